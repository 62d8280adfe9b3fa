/*
 * Shows a maintenance screen whose text comes from the "msg" intent extra and lets the user retry
 * by running the injected user use case. A tap disables the retry button until an error comes
 * back. A returned user is stored on the app, and completion opens the main screen. A 406 error
 * shows a toast built from the error message, while any other error opens login. Back leaves the
 * whole app.
 */
package com.evsanor.analytics.app.view;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.databinding.MaintainActivityBinding;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.internal.di.components.ComponentBuilder;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.UseCase;
import com.evsanor.analytics.domain.model.User;

import javax.inject.Inject;

public class MaintainActivity extends BaseActivity {

    private MaintainActivityBinding binding;

    @Inject
    UseCase<User> maintainUseCase;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills maintainUseCase before any retry click can reach it.
        ComponentBuilder.builder().applicationComponent(getApplicationComponent()).activityModule(getActivityModule()).appModule(new AppModule()).build().inject(this);
        binding = DataBindingUtil.setContentView(this, R.layout.maintain_activity);
        String msg = getIntent().getStringExtra("msg");
        // Without the extra, the layout's own text stays.
        if (msg != null) binding.messageText.setText(msg);
        binding.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                maintainUseCase.execute(new MaintainSubscriber());
                // Disabling blocks overlapping executions from repeated taps; onTapError turns it
                // back on, while success leaves it off as the screen moves on.
                binding.retryButton.setEnabled(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishAffinity();
        // finishAffinity closes this task's activities, then System.exit ends the process as well.
        System.exit(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases any retry still running when the screen goes away.
        if (maintainUseCase != null) maintainUseCase.unsubscribe();
    }

    private class MaintainSubscriber extends SimpleSubscriber {
        @Override
        public void onNext(Object o) {
            // The cast relies on the use case emitting only User values.
            saveUser((User) o);
        }
        public void saveUser(User user){
            App.app.setUser(user);
        }
        @Override
        public void onCompleted() {
            navigateToMain();
        }

        @Override
        public void onTapError(TapException exception) {
            binding.retryButton.setEnabled(true);
            // 406: still under maintenance, the message holds the time
            if (exception.code == 406) {
                showToast(String.format(getString(R.string.maintain_time_toast), exception.getMessage()));
            } else {
                // Every code other than 406 leads to login.
                navigateToLogin();
            }
        }
    }

    void navigateToMain() {
        Navigator.toIndex(this);
    }

    void navigateToLogin() {
        Navigator.openLogin(this);
    }
}
