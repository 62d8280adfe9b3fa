/*
 * Builds the editor's first page. It lists the offered fields as rows, each showing the values
 * FilterChoice holds for it or the "all" text, together with the project's saved filters, a save
 * checkbox and a name. Tapping a saved filter loads its filters into the shared FilterChoice,
 * takes its id and name, and redraws the field rows. Done collects FilterChoice.chosen(). Without
 * save it finishes at once; with save it stores the filter through SaveFilterUseCase and finishes
 * with the id the save returns. The fragment must be made by newInstance, because onCreate and
 * showFilters read its "page", "name" and "id" arguments.
 */
package com.evsanor.analytics.app.view.main.filter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.internal.di.ComponentProvider;
import com.evsanor.analytics.app.internal.di.components.FilterComponent;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.PageFragment;
import com.evsanor.analytics.data.entity.main.ModifyRemoteFilterEntity;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.filter.RemoteFiltersUseCase;
import com.evsanor.analytics.domain.interactor.filter.SaveFilterUseCase;
import com.evsanor.analytics.domain.model.main.Dimension;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The filter editor's first page: the fields the data page can be filtered by, each with the values
 * chosen for it, the project's saved filters, and whether to save the choice under a name. Done
 * returns "filters", "save", "name" and "id".
 */
public class FilterListFragment extends PageFragment {

    /** The fields offered, with their titles in the array main_filter_fields. */
    private static final Dimension[] FIELDS = {Dimension.ch, Dimension.utmsrc, Dimension.id, Dimension.os,
            Dimension.ver};

    @Inject FilterChoice choice;
    @Inject RemoteFiltersUseCase remoteFilters;
    @Inject SaveFilterUseCase saveFilter;
    private LinearLayout fields;
    private LinearLayout saved;
    private CheckBox save;
    private EditText name;
    /** The saved filter being edited, null for a new one. */
    private String filterId;

    /**
     * id is null for a new filter; it also decides whether save starts out checked.
     */
    public static FilterListFragment newInstance(String page, String name, String id) {
        Bundle args = new Bundle();
        args.putString("page", page);
        args.putString("name", name);
        args.putString("id", id);
        FilterListFragment fragment = new FilterListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Read once here; tapping a saved filter replaces it later.
        filterId = getArguments().getString("id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((FilterComponent) ((ComponentProvider) getActivity()).getComponent()).inject(this);
        View root = inflater.inflate(R.layout.main_filter_list_fragment, container, false);
        fields = (LinearLayout) root.findViewById(R.id.fields);
        saved = (LinearLayout) root.findViewById(R.id.saved);
        save = (CheckBox) root.findViewById(R.id.save);
        name = (EditText) root.findViewById(R.id.name);
        name.setText(getArguments().getString("name"));
        // Editing a saved filter starts with save checked; a new filter starts unchecked.
        save.setChecked(filterId != null);
        showFilters();
        remoteFilters.setProjectId(choice.projectId);
        remoteFilters.execute(new SimpleSubscriber<List<RemoteFilter>>() {
            @Override
            public void onNext(List<RemoteFilter> filters) {
                showSaved(filters);
            }
        });
        return root;
    }

    /**
     * One row a field, tagged with its Filter, so that a tap reaches FilterActivity.onItemClick.
     */
    public void showFilters() {
        // showFilters is public and may be called before onCreateView has built the views, in
        // which case it does nothing.
        if (fields == null) {
            return;
        }
        String[] titles = getResources().getStringArray(R.array.main_filter_fields);
        List<Filter> offered = new ArrayList<>();
        // FIELDS and titles are matched by index, so main_filter_fields needs at least as many
        // entries as FIELDS.
        for (int i = 0; i < FIELDS.length; i++) {
            // Each offered field is a fresh Filter with no data, keyed by the enum constant's
            // name, which stands for "all values".
            Filter filter = new Filter();
            filter.page = getArguments().getString("page");
            filter.id = FIELDS[i].name();
            filter.title = titles[i];
            filter.operator = "=";
            offered.add(filter);
        }
        fields.removeAllViews();
        // rows lays each chosen filter over the blank field with the same id and appends chosen
        // filters for other ids. It leaves out whatever the role may not filter.
        for (Filter filter : choice.rows(offered)) {
            // Null or empty data means no restriction and shows the "all" text; otherwise the
            // values are joined by commas, e.g. "a,b".
            boolean all = filter.data == null || filter.data.isEmpty();
            addRow(fields, filter.title, all ? getString(R.string.main_filter_all) : TextUtils.join(",", filter.data))
                    .setTag(filter);
        }
    }

    private void showSaved(List<RemoteFilter> filters) {
        saved.removeAllViews();
        for (final RemoteFilter filter : filters) {
            addRow(saved, filter.name, "").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replaces the current choice rather than merging with it. filterId now points
                    // at this filter, so a save is sent with its id.
                    choice.set(filter.toFilters());
                    filterId = filter.id;
                    name.setText(filter.name);
                    showFilters();
                }
            });
        }
    }

    private View addRow(LinearLayout list, String title, String value) {
        View row = LayoutInflater.from(getActivity()).inflate(R.layout.main_filter_item, list, false);
        ((TextView) row.findViewById(R.id.title)).setText(title);
        ((TextView) row.findViewById(R.id.value)).setText(value);
        list.addView(row);
        return row;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_filter, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.done) {
            return super.onOptionsItemSelected(item);
        }
        // Only filters that have values and that the role may filter go back.
        final ArrayList<Filter> filters = choice.chosen();
        final String filterName = name.getText().toString();
        if (!save.isChecked()) {
            // With save unchecked, nothing is sent; the id returned is the edited filter's, or
            // null for a new one.
            finish(filters, false, filterName, filterId);
            return true;
        }
        RemoteFilter remote = RemoteFilter.saved(filterId, filterName, filters);
        // The request carries filterId, which is null for a new filter. The result then uses the
        // id the save returns, not filterId.
        saveFilter.setFilter(new ModifyRemoteFilterEntity(filterId, choice.projectId, remote));
        saveFilter.execute(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String id) {
                finish(filters, true, filterName, id);
            }

            // The page is not finished on failure, so the choice stays on screen and Done can be
            // pressed again.
            @Override
            public void onTapError(TapException error) {
                ((BaseActivity) getActivity()).showToast(error.getMessage());
            }
        });
        return true;
    }

    /**
     * The result extras are "filters" (a Serializable ArrayList of Filter), "save", "name" and
     * "id".
     */
    private void finish(ArrayList<Filter> filters, boolean save, String name, String id) {
        getActivity().setResult(Activity.RESULT_OK, new Intent()
                .putExtra("filters", filters)
                .putExtra("save", save)
                .putExtra("name", name)
                .putExtra("id", id));
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the saved-filter load and any save still running.
        remoteFilters.unsubscribe();
        saveFilter.unsubscribe();
    }
}
