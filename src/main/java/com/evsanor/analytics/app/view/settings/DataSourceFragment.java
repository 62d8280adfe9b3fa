/*
 * Lists each project the repository returns as one row, its name with its currency type, in the
 * order received. Rows are added in the load callback, so the list stays empty until the projects
 * arrive.
 */
package com.evsanor.analytics.app.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.analytics.R;
import com.evsanor.analytics.domain.model.Project;

import java.util.List;

import rx.functions.Action1;

/**
 * The projects (data sources) the account reaches, with the currency each counts in.
 */
public class DataSourceFragment extends SettingsPage {

    @Override
    int getTitle() {
        return R.string.settings_data_source;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_list, container, false);
        final ViewGroup list = (ViewGroup) view.findViewById(R.id.list);
        load(presenter().repository.projects(), new Action1<List<Project>>() {
            @Override
            public void call(List<Project> projects) {
                for (Project project : projects) {
                    addItem(list, project.name, project.currencyType);
                }
            }
        });
        return view;
    }
}
