/*
 * Serves the settings pages. GET calls read the organization, currencies, notices and projects,
 * and POST calls set the currency, mark a notice read and send feedback. Replies are parsed by the
 * RestClient into entity classes and, where the entity has a converter, mapped into domain models.
 * Calls with nothing to return are typed Void.
 */
package com.evsanor.analytics.data.repository;

import com.alibaba.fastjson.TypeReference;
import com.evsanor.analytics.data.entity.CurrencyEntity;
import com.evsanor.analytics.data.entity.FeedbackEntity;
import com.evsanor.analytics.data.entity.IDEntity;
import com.evsanor.analytics.data.entity.NoticeEntity;
import com.evsanor.analytics.data.entity.NoticeItemEntity;
import com.evsanor.analytics.data.entity.ProjectEntity;
import com.evsanor.analytics.data.entity.UserEntity;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.Currency;
import com.evsanor.analytics.domain.model.NoticeInfo;
import com.evsanor.analytics.domain.model.NoticeItemInfo;
import com.evsanor.analytics.domain.model.Organization;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * What the settings pages read from and send to the backend for the signed-in user.
 */
public class SettingsRepository {

    private final RestClient client;

    @Inject
    public SettingsRepository(RestClient client) {
        this.client = client;
    }

    public Observable<Organization> organization() {
        return client.get("user/organization", Organization.class);
    }

    public Observable<List<Currency>> currencies() {
        // The list is converted entity by entity, keeping the backend's order; an empty reply
        // gives an empty list.
        return client.<List<CurrencyEntity>>get("currencies", new TypeReference<List<CurrencyEntity>>() {
        }.getType()).map(new Func1<List<CurrencyEntity>, List<Currency>>() {
            @Override
            public List<Currency> call(List<CurrencyEntity> entities) {
                List<Currency> currencies = new ArrayList<>();
                for (CurrencyEntity entity : entities) {
                    currencies.add(entity.toCurrency());
                }
                return currencies;
            }
        });
    }

    /**
     * Makes the code the user's currency; emits the user as the backend now holds it.
     */
    public Observable<User> setCurrency(String code) {
        // The reply is the updated user. It is converted with UserRepository's shared TO_USER
        // mapping, so it yields a User the same way sign-in and the current-user call do.
        return client.<UserEntity>post("user/currency", Collections.singletonMap("currency", code), UserEntity.class)
                .map(UserRepository.TO_USER);
    }

    public Observable<NoticeInfo> notices() {
        return client.<NoticeEntity>get("notices", NoticeEntity.class).map(new Func1<NoticeEntity, NoticeInfo>() {
            @Override
            public NoticeInfo call(NoticeEntity entity) {
                return entity.toNoticeInfo();
            }
        });
    }

    public Observable<NoticeItemInfo> notice(int id) {
        // The int id goes straight into the query string; as a number it needs no URL encoding.
        return client.<NoticeItemEntity>get("notice?id=" + id, NoticeItemEntity.class)
                .map(new Func1<NoticeItemEntity, NoticeItemInfo>() {
                    @Override
                    public NoticeItemInfo call(NoticeItemEntity entity) {
                        return entity.toNoticeItemInfo();
                    }
                });
    }

    public Observable<Void> markNoticeRead(int id) {
        // IDEntity takes a long, so the int id is widened first.
        return client.post("notice/read", new IDEntity((long) id), Void.class);
    }

    public Observable<Void> sendFeedback(FeedbackEntity feedback) {
        // The caller's FeedbackEntity is posted as the request body without changes.
        return client.post("feedback", feedback, Void.class);
    }

    /**
     * The projects of the user's organization: the data sources the account reaches.
     */
    public Observable<List<Project>> projects() {
        // The TypeReference carries the List element type, so the parser can build entity objects
        // from the JSON array.
        return client.get("projects", new TypeReference<List<ProjectEntity>>() {
        }.getType());
    }
}
