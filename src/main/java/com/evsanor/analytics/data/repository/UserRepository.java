package com.evsanor.analytics.data.repository;

import com.evsanor.analytics.data.entity.UserEntity;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.User;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Func1;

/**
 * The signed-in user's account on the backend.
 */
public class UserRepository {

    /** A user as the backend sends it, made the app's. */
    static final Func1<UserEntity, User> TO_USER = new Func1<UserEntity, User>() {
        @Override
        public User call(UserEntity entity) {
            return entity.toUser();
        }
    };

    private final RestClient client;

    @Inject
    public UserRepository(RestClient client) {
        this.client = client;
    }

    public Observable<User> currentUser() {
        return client.<UserEntity>get("user/current", UserEntity.class).map(TO_USER);
    }

    /**
     * Signs in; the backend's session cookie is kept in the client's cookie jar.
     */
    public Observable<User> login(String email, String password) {
        Map<String, String> credentials = new HashMap<>();
        credentials.put("email", email);
        credentials.put("password", password);
        return client.<UserEntity>post("user/login", credentials, UserEntity.class).map(TO_USER);
    }

    public Observable<Void> resetPassword(String email) {
        return client.post("user/password/reset", Collections.singletonMap("email", email), Void.class);
    }
}
