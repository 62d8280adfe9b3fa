/*
 * Base for settings pages that offer one choice among several: subclasses supply the names, the
 * chosen index and what choosing does. onCreateView keeps the list and calls show, which rebuilds
 * every row and marks the one whose index equals getChosen.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.analytics.R;

/**
 * A page that lists choices with the chosen one marked; choosing one stores it.
 */
abstract class ChoicePage extends SettingsPage {

    private ViewGroup list;

    abstract String[] getNames();

    abstract int getChosen();

    abstract void choose(int choice);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_list, container, false);
        list = (ViewGroup) view.findViewById(R.id.list);
        show();
        return view;
    }

    private void show() {
        // Rows are rebuilt from scratch, so the mark moves without tracking the previous row.
        list.removeAllViews();
        String[] names = getNames();
        for (int i = 0; i < names.length; i++) {
            final int choice = i;
            // getChosen is asked per row, so it reflects a choice made by choose just before.
            View item = addItem(list, names[i], choice == getChosen() ? getString(R.string.settings_current) : "");
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(choice);
                    // Redraws after choose so the new choice gets the mark.
                    show();
                }
            });
        }
    }
}
