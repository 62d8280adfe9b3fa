package com.evsanor.analytics.data.repository;

import com.evsanor.analytics.data.entity.IndexBundleEntity;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.IndexBundle;

import java.util.Collections;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * What the home screen reads from and sends to the backend for the signed-in user.
 */
public class IndexRepository {

    private final RestClient client;

    @Inject
    public IndexRepository(RestClient client) {
        this.client = client;
    }

    /**
     * The organization, its projects and their summary over from..to (ms; 0: today).
     */
    public Observable<IndexBundle> bundle(long from, long to) {
        return client.<IndexBundleEntity>get(from == 0 || to == 0 ? "index" : "index?db=" + from + "&de=" + to,
                IndexBundleEntity.class).map(new Func1<IndexBundleEntity, IndexBundle>() {
            @Override
            public IndexBundle call(IndexBundleEntity entity) {
                return entity.toIndexBundle();
            }
        });
    }

    public Observable<Object> stick(String pid, boolean stick) {
        return client.post(stick ? "index/stick" : "index/unstick", Collections.singletonMap("pid", pid), Object.class);
    }
}
