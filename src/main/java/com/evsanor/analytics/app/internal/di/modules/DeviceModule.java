package com.evsanor.analytics.app.internal.di.modules;

import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.data.repository.DeviceRepository;

import dagger.Module;
import dagger.Provides;

/**
 * What the test device screen binds through: the test devices' repository on the backend client,
 * with the app's cookies.
 */
@Module(includes = {AppModule.class, CookieModule.class})
public class DeviceModule {

    @Provides
    DeviceRepository provideDeviceRepository(RestClient client) {
        return new DeviceRepository(client);
    }
}
