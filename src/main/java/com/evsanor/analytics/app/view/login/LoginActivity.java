/*
 * Signs a user in with email and password, then opens the index screen. attemptLogin validates
 * both fields, and login hands the credentials to the injected LoginUseCase and runs it with a
 * LoginSubscriber. The subscriber's callbacks show and hide a cancellable LoadingDialog, store the
 * user, record a tracking event or report errors. The use case subscription is dropped when the
 * dialog is cancelled, before each new attempt, and in onDestroy.
 */
package com.evsanor.analytics.app.view.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.databinding.LoginBinding;
import com.evsanor.analytics.app.dependency.view.ProgressView;
import com.evsanor.analytics.app.internal.di.components.ComponentBuilder;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.internal.di.modules.CookieModule;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.tracking.Presenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.LoadingDialog;
import com.evsanor.analytics.app.view.TestDeviceActivity;
import com.evsanor.analytics.app.view.utils.InputValidator;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.account.LoginUseCase;
import com.evsanor.analytics.domain.model.User;
import com.tencent.bugly.crashreport.CrashReport;

import javax.inject.Inject;

public class LoginActivity extends BaseActivity implements ProgressView {

    @Inject LoginUseCase loginUseCase;
    @Inject Presenter tracker;

    private LoginBinding binding;
    private LoadingDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.login_activity);
        // Lets the content extend under the status bar and asks for dark status bar icons.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        // The cookie module is given an app-private directory named cookies.
        ComponentBuilder.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .appModule(new AppModule())
                .cookieModule(new CookieModule(getDir("cookies", Context.MODE_PRIVATE)))
                .build()
                .inject(this);

        binding.password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int id, KeyEvent key) {
                // Both the keyboard's Done action and IME_NULL, which is sent for the Enter key,
                // submit the form. Returning false keeps the editor's default handling.
                if (id == EditorInfo.IME_ACTION_DONE
                        || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                }
                return false;
            }
        });

        binding.loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        binding.testDeviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, TestDeviceActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginUseCase.unsubscribe();
        hideLoading();
    }

    public void toPassword(View v) {
        Navigator.toPassword(LoginActivity.this);
    }

    public void toRegister(View v) {
        Navigator.toRegister(LoginActivity.this);
    }

    public void onLoggedIn(User user) {
        App.app.setUser(user);
        Navigator.toIndex(LoginActivity.this);
    }

    @Override
    public void showLoading() {
        // The dialog is built on first use. Cancelling it unsubscribes the running login.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loginUseCase.unsubscribe();
                }
            });
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        // The dialog is discarded after it is dismissed, so the next showLoading builds a fresh
        // one.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onLoadFailed() {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public Context getContext() {
        return this;
    }

    private void attemptLogin() {
        // Ignored while the dialog is showing, so repeated taps cannot start a second login.
        if (progressDialog == null || !progressDialog.isShowing()) {
            EditText email = binding.email;
            EditText password = binding.password;
            // Reset errors.
            email.setError(null);
            password.setError(null);

            String emailValue = email.getText().toString();
            String passwordValue = password.getText().toString();

            // Email is checked before password. The first field that fails takes focus and ends
            // the attempt.
            if (!InputValidator.validateEmail(email)) {
                email.requestFocus();
                return;
            }

            if (!InputValidator.validatePassword(password)) {
                password.requestFocus();
                return;
            }

            login(emailValue, passwordValue);
        }
    }

    private void login(String email, String password) {
        // Unsubscribing first keeps only one login running. The credentials must be set before
        // execute.
        loginUseCase.unsubscribe();
        loginUseCase.setCredentials(email, password);
        loginUseCase.execute(new LoginSubscriber());
    }

    private class LoginSubscriber extends SimpleSubscriber {

        @Override
        public void onNext(Object object) {
            onUserLoaded((User) object);
        }

        @Override
        public void onRequestStart() {
            showLoading();
        }

        @Override
        public void onCompleted() {
            hideLoading();
        }

        @Override
        public void onTapError(TapException error) {
            // Hides the dialog, reports the exception to the crash reporter and shows its message
            // as a toast.
            hideLoading();
            CrashReport.postCatchedException(error);
            String msg = error.getMessage();
            showMessage(msg);
            onLoadFailed();
        }

        public void onUserLoaded(User user) {
            // Stores the user on App and moves to the index screen, then records tracking event 1.
            onLoggedIn(user);
            tracker.track(1);
        }
    }
}
