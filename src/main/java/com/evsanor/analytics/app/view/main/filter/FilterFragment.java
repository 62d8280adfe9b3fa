/*
 * Shows a multi-choice list of one field's values, which FieldValuesUseCase loads for the project
 * of the shared FilterChoice. values holds everything loaded, shown holds the part the search text
 * matches, and chosen holds the picked values. List positions index into shown, so shown and the
 * adapter are always rebuilt together. The first checks come from FilterChoice, and each tap
 * writes the field's Filter with its new values back there, where the editor's other pages read
 * it.
 */
package com.evsanor.analytics.app.view.main.filter;

import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.internal.di.ComponentProvider;
import com.evsanor.analytics.app.internal.di.components.FilterComponent;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.PageFragment;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.filter.FieldValuesUseCase;
import com.evsanor.analytics.domain.model.main.Filter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * One field's page in the filter editor (argument "filter"): the values the field takes in the
 * project, narrowed by the search text, the chosen ones checked; each tap updates the choice.
 */
public class FilterFragment extends PageFragment {

    @Inject FilterChoice choice;
    @Inject FieldValuesUseCase fieldValues;
    private Filter filter;
    private ListView list;
    private final List<String> values = new ArrayList<>();
    /** The values that the search text matches, as listed. */
    private final List<String> shown = new ArrayList<>();
    /**
     * LinkedHashSet keeps the values in the order they were picked, and that becomes the order of
     * filter.data.
     */
    private final Set<String> chosen = new LinkedHashSet<>();
    /**
     * Empty text matches every value, so the whole list shows until something is typed.
     */
    private String query = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((FilterComponent) ((ComponentProvider) getActivity()).getComponent()).inject(this);
        filter = (Filter) getArguments().getSerializable("filter");
        // Whatever FilterChoice already holds for this field, such as a loaded saved filter, seeds
        // the checked values.
        Filter current = choice.get(filter.id);
        if (current != null && current.data != null) {
            chosen.addAll(current.data);
        }
        View root = inflater.inflate(R.layout.main_filter_fragment, container, false);
        list = (ListView) root.findViewById(R.id.list);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes shown, the filtered list the adapter was built from, not
                // values.
                String value = shown.get(position);
                // remove returns false when the value was not chosen, so one tap toggles it: the
                // first tap adds it, the second removes it.
                if (!chosen.remove(value)) {
                    chosen.add(value);
                }
                // A fresh copy, so later taps do not change the list FilterChoice holds.
                // Unchecking everything leaves data empty, and FilterChoice.chosen then drops the
                // field.
                filter.data = new ArrayList<>(chosen);
                choice.put(filter);
            }
        });
        ((SearchView) root.findViewById(R.id.search)).setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Returning false leaves submit to the SearchView; filtering already happens as
                // the text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String text) {
                query = text;
                showValues();
                return true;
            }
        });
        fieldValues.setField(choice.projectId, filter.id);
        fieldValues.execute(new SimpleSubscriber<List<String>>() {
            @Override
            public void onNext(List<String> result) {
                values.clear();
                values.addAll(result);
                showValues();
            }

            @Override
            public void onTapError(TapException error) {
                ((BaseActivity) getActivity()).showToast(getString(R.string.error_load_failed));
            }
        });
        return root;
    }

    private void showValues() {
        shown.clear();
        for (String value : values) {
            // Matching is a case-insensitive substring test, so the text "os" shows both "iOS" and
            // "OS X".
            if (value.toLowerCase().contains(query.toLowerCase())) {
                shown.add(value);
            }
        }
        // A new adapter clears the checks, so each shown row is checked again from chosen.
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, shown));
        for (int i = 0; i < shown.size(); i++) {
            list.setItemChecked(i, chosen.contains(shown.get(i)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the value load started in onCreateView.
        fieldValues.unsubscribe();
    }
}
