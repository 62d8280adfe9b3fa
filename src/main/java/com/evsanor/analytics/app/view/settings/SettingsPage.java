package com.evsanor.analytics.app.view.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.internal.di.ComponentProvider;
import com.evsanor.analytics.app.internal.di.components.ActivityComponent;
import com.evsanor.analytics.app.presenter.Presenter;
import com.evsanor.analytics.app.view.PageFragment;

import rx.Observable;
import rx.functions.Action1;

/**
 * A page of the settings screen: its title, the screen's presenter that it opens pages and loads
 * its data through, and the rows of its lists.
 */
abstract class SettingsPage extends PageFragment {

    /** The page's title, a string resource. */
    abstract int getTitle();

    Presenter presenter() {
        return ((ActivityComponent) ((ComponentProvider) getActivity()).getComponent()).presenter();
    }

    <T> void load(Observable<T> request, Action1<T> onAnswer) {
        presenter().load(this, request, onAnswer);
    }

    /**
     * Adds a row of the settings_item layout to the list and returns it.
     */
    View addItem(ViewGroup list, CharSequence title, CharSequence detail) {
        View item = LayoutInflater.from(list.getContext()).inflate(R.layout.settings_item, list, false);
        ((TextView) item.findViewById(R.id.title)).setText(title);
        ((TextView) item.findViewById(R.id.detail)).setText(detail);
        list.addView(item);
        return item;
    }
}
