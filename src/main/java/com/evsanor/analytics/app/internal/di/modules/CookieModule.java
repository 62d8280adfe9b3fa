package com.evsanor.analytics.app.internal.di.modules;

import android.content.Context;

import com.evsanor.analytics.data.remote.DiskCookieJar;

import java.io.File;

import dagger.Module;
import dagger.Provides;
import okhttp3.CookieJar;

/**
 * The backend's cookies, kept in the given directory; a screen that gives none gets the app's
 * "cookies" directory, the one every screen hands in.
 */
@Module
public class CookieModule {

    private final File dir;

    public CookieModule() {
        this(null);
    }

    public CookieModule(File dir) {
        this.dir = dir;
    }

    @Provides
    CookieJar provideCookieJar(Context context) {
        return new DiskCookieJar(dir != null ? dir : context.getDir("cookies", Context.MODE_PRIVATE));
    }
}
