package com.evsanor.analytics.app.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.UIThreadScheduler;
import com.evsanor.analytics.app.internal.di.PerActivity;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.view.settings.SettingsActivity;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.data.executor.JobExecutor;
import com.evsanor.analytics.data.repository.SettingsRepository;
import com.evsanor.analytics.domain.interactor.RequestUseCase;
import com.evsanor.analytics.domain.model.User;

import javax.inject.Inject;

import rx.Observable;
import rx.functions.Action1;

/**
 * The settings screen's presenter: opens its pages, and runs the requests that the pages make,
 * handing each answer back to its page while the page is shown.
 */
@PerActivity
public class Presenter {

    /** Sent when the user's currency has changed; home reloads on it. */
    public static final String ACTION_CURRENCY_CHANGED = "action.setting.currency.changed";

    public final SettingsRepository repository;
    private final SettingsActivity view;
    private final JobExecutor jobExecutor;
    private final UIThreadScheduler uiThread;
    private final LocalBroadcastManager broadcasts;

    @Inject
    public Presenter(Activity activity, SettingsRepository repository, JobExecutor jobExecutor,
                     UIThreadScheduler uiThread, LocalBroadcastManager broadcasts) {
        this.view = (SettingsActivity) activity;
        this.repository = repository;
        this.jobExecutor = jobExecutor;
        this.uiThread = uiThread;
        this.broadcasts = broadcasts;
    }

    public void initialize() {
        view.showProfile();
    }

    /**
     * Opens the page of a profile row, named by the row's view id.
     */
    public void open(int row) {
        switch (row) {
            case R.id.notifications: view.showNotifications(); break;
            case R.id.currency: view.showCurrencies(); break;
            case R.id.account: view.showAccount(); break;
            case R.id.language: view.showLanguage(); break;
            case R.id.theme: view.showThemes(); break;
            case R.id.data_source: view.showDataSources(); break;
            case R.id.help: view.showHelp(); break;
            case R.id.about: view.showAbout(); break;
            case R.id.privacy: view.showPrivacy(); break;
        }
    }

    public void showCurrencyDetail(int id) {
        view.showCurrencyDetail(id);
    }

    /**
     * Saves the code as the user's currency, then the app's user becomes the saved one and the
     * change is broadcast.
     */
    public void setCurrency(final Fragment page, String code, final Action1<User> onSaved) {
        load(null, repository.setCurrency(code), new Action1<User>() {
            @Override
            public void call(User user) {
                App.app.setUser(user);
                broadcasts.sendBroadcast(new Intent(ACTION_CURRENCY_CHANGED));
                if (page.isAdded()) {
                    onSaved.call(user);
                }
            }
        });
    }

    /**
     * Runs the request off the main thread; its answer is handed on while the page is added (always
     * without a page), a failure shows its message.
     */
    public <T> void load(final Fragment page, final Observable<T> request, final Action1<T> onAnswer) {
        new RequestUseCase<T>(jobExecutor, uiThread).setRequest(request).execute(new SimpleSubscriber<T>() {
            @Override
            public void onNext(T answer) {
                if (page == null || page.isAdded()) {
                    onAnswer.call(answer);
                }
            }

            @Override
            public void onTapError(TapException error) {
                view.showMessage(error.getMessage());
            }
        });
    }
}
