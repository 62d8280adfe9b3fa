package com.evsanor.analytics.app.view.main.data.widget.cp;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.di.internal.components.AppComponent;
import com.evsanor.analytics.app.di.internal.modules.ProjectModule;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.domain.interactor.filter.RemoteFiltersUseCase;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The filter list dropped down from a data screen's control panel, over a shade: "no filter", the
 * project's saved filters and "new filter". A tap on a saved filter applies it, a long press edits
 * it, and a tap on the shade dismisses the screen's popups.
 */
public class FilterPopup extends PopupWindow {

    @Inject
    RemoteFiltersUseCase remoteFilters;
    private final Activity activity;
    private final List<RemoteFilter> filters = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final ListView list;
    private FilterListener listener;
    /** The saved filter in use; -1 for "no filter", -2 for none of the rows. */
    private int selection = -2;

    public FilterPopup(Activity activity, Project project) {
        super(View.inflate(activity, R.layout.data_filter_popup, null), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.activity = activity;
        BaseActivity screen = (BaseActivity) activity;
        AppComponent.builder().applicationComponent(screen.getApplicationComponent())
                .activityModule(screen.getActivityModule()).projectModule(new ProjectModule(project))
                .build().inject(this);
        getContentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.dismissPopups();
            }
        });
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice);
        list = (ListView) getContentView().findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position > filters.size()) {
                    listener.openFilterEditor(getDefaultName());
                } else {
                    setSelection(position - 1, true);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0 || position > filters.size()) {
                    return false;
                }
                listener.applyRemoteFilter(filters.get(position - 1));
                return true;
            }
        });
        refresh();
        remoteFilters.setProjectId(project.id);
        remoteFilters.execute(new SimpleSubscriber<List<RemoteFilter>>() {
            @Override
            public void onNext(List<RemoteFilter> saved) {
                filters.clear();
                filters.addAll(saved);
                refresh();
            }
        });
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    public int getFilterCount() {
        return filters.size();
    }

    /**
     * The name a new filter is offered under, e.g. "筛选1" while none is saved.
     */
    public String getDefaultName() {
        return activity.getString(R.string.main_filter_default_name, filters.size() + 1);
    }

    /**
     * Marks the saved filter at the position in use (-1: "no filter", -2: none of them); apply
     * hands its filters to the listener.
     */
    public void setSelection(int position, boolean apply) {
        selection = position;
        refresh();
        if (apply) {
            listener.applyFilters(position >= 0 ? filters.get(position).toFilters() : null);
        }
    }

    /**
     * Keeps the filters that the filter editor has saved under the name and id, and marks them in
     * use.
     */
    public void saveFilter(List<Filter> saved, String name, String id) {
        int index = filters.size();
        for (int i = 0; i < filters.size(); i++) {
            if (filters.get(i).id.equals(id)) {
                index = i;
            }
        }
        if (index == filters.size()) {
            filters.add(RemoteFilter.saved(id, name, saved));
        } else {
            filters.set(index, RemoteFilter.saved(id, name, saved));
        }
        setSelection(index, false);
    }

    /**
     * Fills the rows and checks the one in use.
     */
    private void refresh() {
        adapter.clear();
        adapter.add(activity.getString(R.string.main_filter_clear));
        for (RemoteFilter filter : filters) {
            adapter.add(filter.name);
        }
        adapter.add(activity.getString(R.string.main_filter_new));
        list.clearChoices();
        if (selection >= -1) {
            list.setItemChecked(selection + 1, true);
        }
    }

    /**
     * What the rows of the popup ask the screen for.
     */
    public interface FilterListener {
        void applyFilters(List<Filter> filters);

        void applyRemoteFilter(RemoteFilter filter);

        void openFilterEditor(String name);

        void dismissPopups();
    }
}
