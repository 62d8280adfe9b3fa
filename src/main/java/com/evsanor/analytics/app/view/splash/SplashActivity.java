/*
 * Decides where the app starts. It first starts the analytics tracker with the installed version
 * name, or "unknow" if the package lookup fails. If a current user is already set, it goes
 * straight home. Otherwise it injects the user use case, shows a centred logo, and either reloads
 * the remembered user or opens login, then starts an upgrade check.
 */
package com.evsanor.analytics.app.view.splash;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.AppConfig;
import com.evsanor.analytics.app.internal.di.components.ComponentBuilder;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.domain.interactor.DefaultSubscriber;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.model.User;
import com.tencent.bugly.beta.Beta;
import com.zenlelix.tyrantdb.TyrantdbGameTracker;

import javax.inject.Inject;

public class SplashActivity extends BaseActivity {

    @Inject UseCase<User> userUseCase;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getPackageName();
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            TyrantdbGameTracker.init(this, "YOUR_EVSANOR_APP_ID", AppConfig.CHANNEL, packageInfo.versionName, false);
        } catch (PackageManager.NameNotFoundException e) {
            TyrantdbGameTracker.init(this, "YOUR_EVSANOR_APP_ID", AppConfig.CHANNEL, "unknow", false);
        }
        // With a user already in memory no injection happens, so userUseCase stays null; onDestroy
        // checks for that before unsubscribing.
        if (App.app.getCurrentUser() != null) {
            navigateToHome();
        } else {
            ComponentBuilder.builder()
                    .applicationComponent(getApplicationComponent())
                    .activityModule(getActivityModule())
                    .appModule(new AppModule())
                    .cookieModule(new CookieModule(getDir("cookies", MODE_PRIVATE)))
                    .build()
                    .inject(this);
            Point size = new Point();
            getWindowManager().getDefaultDisplay().getSize(size);
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(R.drawable.splash_logo);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // The logo width is two thirds of the screen width, and the bottom margin of a sixth
            // of the height lifts it above centre. On a 1080x1920 screen that gives 720 px and 320
            // px.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size.x * 2/3, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.bottomMargin = size.y/6;
            layoutParams.gravity = Gravity.CENTER;
            setContentView(imageView, layoutParams);

            if (App.app.remember()) {
                // The subscriber stores the user on each emission and navigates only on
                // completion, to home, or on error, to login.
                userUseCase.execute(new UserSubscriber());
            } else {
                navigateToLogin();
            }
            Beta.checkUpgrade(false, false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (userUseCase != null) {
            userUseCase.unsubscribe();
        }
    }

    void navigateToHome() {
        Navigator.toIndex(this);
    }

    void navigateToLogin() {
        Navigator.openLogin(this);
    }

    private class UserSubscriber extends DefaultSubscriber<User> {

        @Override
        public void onNext(User user) {
            saveUser(user);
        }

        public void saveUser(User user) {
            App.app.setUser(user);
        }

        @Override
        public void onCompleted() {
            // If the use case emitted a user, onNext has already stored it in App.app before this
            // runs.
            navigateToHome();
        }

        @Override public void onError(Throwable e) {
            navigateToLogin();
        }
    }
}
