package com.evsanor.analytics.app.internal.di.modules;

import com.evsanor.analytics.app.AppConfig;
import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.interactor.account.UserUseCase;
import com.evsanor.analytics.domain.model.User;

import dagger.Module;
import dagger.Provides;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * The backend client a screen talks through, and the use cases screens ask for by their type.
 */
@Module
public class AppModule {

    @Provides
    @PerActivity
    RestClient provideRestClient(CookieJar cookieJar) {
        return new RestClient(new OkHttpClient.Builder().cookieJar(cookieJar).build(), AppConfig.BASE_URL);
    }

    @Provides
    UseCase<User> provideUserUseCase(UserUseCase useCase) {
        return useCase;
    }
}
