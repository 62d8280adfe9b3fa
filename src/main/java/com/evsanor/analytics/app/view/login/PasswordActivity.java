/*
 * Runs a two-step password reset. The user types an email, the injected PasswordUseCase sends the
 * reset mail, and the screen then switches to a resend state whose button sends to the same
 * address again. InputState holds the current step and reconfigures the email field and the action
 * button, and the button's click handler branches on that step. A SendSubscriber shows and hides a
 * cancellable LoadingDialog, moves to the resend state after a send, records a tracking event on
 * completion and reports errors.
 */
package com.evsanor.analytics.app.view.login;

import android.content.Context;
import android.content.DialogInterface;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.PasswordBinding;
import com.evsanor.analytics.app.dependency.view.ProgressView;
import com.evsanor.analytics.app.internal.di.components.ComponentBuilder;
import com.evsanor.analytics.app.internal.di.modules.AppModule;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.tracking.Presenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.LoadingDialog;
import com.evsanor.analytics.app.view.utils.InputValidator;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.account.PasswordUseCase;
import com.tencent.bugly.crashreport.CrashReport;

import javax.inject.Inject;

public class PasswordActivity extends BaseActivity
        implements ProgressView {

    PasswordBinding binding;
    @Inject PasswordUseCase passwordUseCase;
    @Inject Presenter tracker;
    private LoadingDialog progressDialog;
    private InputState inputState;
    private String pendingEmail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.login_password_activity);

        setupToolbar(binding.toolbar);

        ComponentBuilder.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .appModule(new AppModule())
                .build()
                .inject(this);

        // state starts at 0, which equals STATE_INPUT_EMAIL, so the setState call that follows
        // returns at once and the field keeps the settings from its layout.
        inputState = new InputState(binding.email, binding.actionButton);
        inputState.setState(InputState.STATE_INPUT_EMAIL);

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the resend state, the address saved by submitEmail is reused rather than the
                // field text, which setState has cleared.
                switch (inputState.getState()) {
                    case InputState.STATE_INPUT_EMAIL:
                        submitEmail();
                        break;
                    case InputState.STATE_SEND_COMPLETE:
                        sendEmail(pendingEmail);
                        break;
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        passwordUseCase.unsubscribe();
        hideLoading();
    }

    private void setupToolbar(Toolbar toolbar) {
        toolbar.setNavigationIcon(R.drawable.ic_back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void showResendState() {
        inputState.setState(InputState.STATE_SEND_COMPLETE);
    }

    @Override
    public void showLoading() {
        // Built once and then kept, because hideLoading only dismisses it. Later sends reuse the
        // same dialog and its cancel listener.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    passwordUseCase.unsubscribe();
                }
            });
        }
        progressDialog.show();
    }

    @Override
    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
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

    private void submitEmail() {
        // Ignored while a send is in progress, which is judged by whether the dialog is showing.
        if (progressDialog == null || !progressDialog.isShowing()) {
            EditText view = binding.email;
            // Reset errors.
            view.setError(null);
            String email = view.getText().toString();
            if (!InputValidator.validateEmail(view)) {
                view.requestFocus();
            } else {
                // Saved for later resends, since the field is cleared and disabled once a send
                // succeeds.
                pendingEmail = email;
                sendEmail(pendingEmail);
            }
        }
    }

    private void sendEmail(String email) {
        // Drops any earlier send before starting this one.
        passwordUseCase.unsubscribe();
        passwordUseCase.setEmail(email);
        passwordUseCase.execute(new SendSubscriber());
    }

    private class SendSubscriber extends SimpleSubscriber {

        @Override
        public void onNext(Object object) {
            // The send emits no payload, so any emission counts as a successful send.
            onSent((Void) object);
        }

        @Override
        public void onRequestStart() {
            showLoading();
        }

        public void onSent(Void aVoid) {
            showResendState();
        }

        @Override
        public void onCompleted() {
            hideLoading();
            // The reset is tracked on completion, after the dialog is hidden.
            tracker.trackPasswordReset();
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
    }

    /**
     * A small state machine that ties the email field and the action button to the current step.
     * Only the two constants are handled, and any other value leaves the views and the state
     * unchanged.
     */
    private static final class InputState {

        public static final int STATE_INPUT_EMAIL = 0;
        public static final int STATE_SEND_COMPLETE = 1;

        private EditText input;
        private Button action;
        private int state;

        public InputState(EditText input, Button action) {
            this.input = input;
            this.action = action;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            // Setting the current state again does nothing, so the field text is not cleared a
            // second time.
            if (this.state == state) {
                return;
            }
            switch (state) {
                case STATE_INPUT_EMAIL:
                    input.setHint(R.string.login_prompt_input_email);
                    // Returns the field to one line with normal spacing, empty and editable.
                    input.setLineSpacing(0.0f, 1.0f);
                    input.setMaxLines(1);
                    input.setSingleLine(true);
                    input.setText(null);
                    input.setEnabled(true);
                    action.setText(R.string.login_action_confirm);
                    this.state = state;
                    break;
                case STATE_SEND_COMPLETE:
                    input.setEnabled(false);
                    // The entered email is read and formatted before setText(null) clears it, and
                    // then placed into the hint that tells the user to check that address. The
                    // field is disabled while in this state.
                    String text = InputValidator.formatEmail(input.getText().toString());
                    input.setHint(input.getResources().getString(R.string.login_prompt_check_email, text));
                    // Lets the hint wrap over up to three lines with wider spacing.
                    input.setLineSpacing(0.0f, 1.4f);
                    input.setMaxLines(3);
                    input.setSingleLine(false);
                    input.setText(null);
                    action.setText(R.string.login_action_send_again);
                    this.state = state;
                    break;
            }
        }
    }
}
