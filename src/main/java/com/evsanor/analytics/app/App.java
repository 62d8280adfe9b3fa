package com.evsanor.analytics.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.evsanor.analytics.app.internal.di.components.ApplicationComponent;
import com.evsanor.analytics.app.internal.di.components.DaggerApplicationComponent;
import com.evsanor.analytics.app.internal.di.modules.ApplicationModule;
import com.evsanor.analytics.app.view.UpgradeActivity;
import com.evsanor.analytics.domain.model.User;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;
import com.tencent.bugly.beta.upgrade.UpgradeListener;
import com.tinkerpatch.sdk.TinkerPatch;

/**
 * Holds the signed-in user and the application component. Whether a session is remembered
 * survives restarts, so the splash screen can restore the user from the stored cookie. A new
 * version found by Bugly, or a patch applied by TinkerPatch, opens the upgrade screen.
 */
public class App extends Application {

    private static final String PREFS = "app";
    private static final String KEY_REMEMBER = "remember";

    public static App app;

    private ApplicationComponent applicationComponent;
    private User user;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        applicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();
        Beta.upgradeListener = new UpgradeListener() {
            @Override
            public void onUpgrade(int ret, UpgradeInfo info, boolean isManual, boolean isSilence) {
                if (info != null) {
                    startUpgrade(false);
                }
            }
        };
        Bugly.init(this, AppConfig.BUGLY_APP_ID, false,
                new BuglyStrategy().setUploadProcess(AppConfig.BUGLY_UPLOAD));
        TinkerPatch.init(this).setPatchListener(new TinkerPatch.PatchListener() {
            @Override
            public void onPatchApplied() {
                startUpgrade(true);
            }
        });
    }

    private void startUpgrade(boolean hotfix) {
        startActivity(new Intent(this, UpgradeActivity.class)
                .putExtra("hotfix", hotfix)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public ApplicationComponent getApplicationComponent() {
        return applicationComponent;
    }

    public User getCurrentUser() {
        return user;
    }

    /**
     * True once a user has signed in and not signed out since.
     */
    public boolean remember() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_REMEMBER, false);
    }

    public void setUser(User user) {
        this.user = user;
        getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_REMEMBER, user != null)
                .apply();
    }
}
