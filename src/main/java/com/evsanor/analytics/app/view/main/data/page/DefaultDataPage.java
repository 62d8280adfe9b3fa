/*
 * Loads and shows one provider's data for the query the pages share, narrowed by the dimension,
 * path and interval picked on this page. setParams stores the shared params, mirrors them on the
 * first control panel and reloads. Each pick on the second panel stores its value and reloads.
 * load builds a fresh query and runs the use case, and show hands the answer to the chart and
 * table. Nothing loads until setParams has run and a path has been picked. The last summary and
 * query stay in fields: the currency formatter, row taps, the full-table link and subclasses'
 * openRow read them.
 */
package com.evsanor.analytics.app.view.main.data.page;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.di.internal.components.DataComponent;
import com.evsanor.analytics.app.internal.di.ComponentProvider;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.subscriber.SimpleSubscriber;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.main.data.DataView;
import com.evsanor.analytics.app.view.main.data.adapter.PageAdapter;
import com.evsanor.analytics.app.view.main.data.provider.Provider;
import com.evsanor.analytics.app.view.main.data.widget.TableView;
import com.evsanor.analytics.app.view.main.data.widget.chart.ChartFormatter;
import com.evsanor.analytics.app.view.main.data.widget.chart.ChartView;
import com.evsanor.analytics.app.view.main.data.widget.cp.ControlPanel;
import com.evsanor.analytics.app.view.main.data.widget.cp2.ControlPanel2;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.domain.interactor.main.DataQueryUseCase;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Dimension;
import com.evsanor.analytics.domain.model.main.Params;

import java.util.Arrays;

import javax.inject.Inject;

/**
 * A provider's page: the shared query's control panel, whose taps go to the screen; its
 * dimension, path and interval over that query, the data as the path's chart type (by date) or
 * the dimension's chart, its table and a link to its full table (the table report, request 3). It
 * is made in a screen that provides the DataComponent, and its tag is the page's filter tag (the
 * provider's first path).
 */
public class DefaultDataPage extends LinearLayout implements DataPage, TitledPage, ControlPanel.Callback,
        ControlPanel2.Callback {

    /**
     * Filled by the DataComponent injection in the constructor; use and project are null before
     * that call.
     */
    @Inject
    DataQueryUseCase useCase;
    @Inject
    Project project;

    /**
     * Describes this page's paths, types, intervals, dimensions, chart keys and table columns.
     */
    protected final Provider provider;
    private final DataView dataView;
    private final ChartView chart;
    private final PageAdapter adapter;
    private final ControlPanel controlPanel;
    private final ControlPanel2 controlPanel2;
    /**
     * The chosen dimension, path and interval stay null until the second control panel picks them.
     */
    private Dimension dimension;
    private String path;
    private int type;
    protected String interval;
    /**
     * The params the pages share; this page reads them and never changes them.
     */
    private Params shared;
    /**
     * The query of the latest load, with the page's own dimension and interval added; subclasses
     * read it in openRow.
     */
    protected Params query;
    private IndexDataSummary summary;

    /**
     * Income values get the currency symbol of the last summary; any other key's value shows as it
     * is.
     */
    private final ChartFormatter formatter = (key, value) ->
            "income".equals(key) && summary.currencySymbol != null ? summary.currencySymbol + value : value;

    public DefaultDataPage(Context context, Provider provider) {
        super(context);
        this.provider = provider;
        // The context must be the data screen, as a DataView and a ComponentProvider with a
        // DataComponent; otherwise these casts throw.
        this.dataView = (DataView) context;
        ((DataComponent) ((ComponentProvider) context).getComponent()).inject(this);
        setOrientation(VERTICAL);
        // The first path is the tag by which the page's filters are found.
        setTag(provider.getPaths()[0]);
        LayoutInflater.from(context).inflate(R.layout.data_page, this);
        controlPanel = (ControlPanel) findViewById(R.id.control_panel);
        controlPanel.setCallback(this);
        controlPanel.setTimeZone(project.timeZone);
        controlPanel.applyHiddenItems(provider.getExtraConfig());
        // Opens the table report (request 3) with the query of the last load and the provider's
        // hidden items.
        findViewById(R.id.full_table).setOnClickListener(v -> Navigator.navigateToTable((Activity) getContext(), 3,
                project, query, provider.getExtraConfig().toArray(new String[0])));
        chart = (ChartView) findViewById(R.id.chart);
        chart.setTimeZone(project.timeZone);
        // Only the first cell of a data row can be tapped. The header row (-1) and the totals row
        // (index data.length) cannot. With 7 data rows, rows 0 to 6 open and row 7 does not.
        adapter = new PageAdapter(context) {
            @Override
            public View getView(final int row, int column, ViewGroup parent) {
                View cell = super.getView(row, column, parent);
                if (column == -1 && row >= 0 && row < summary.data.length) {
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads the row's key from the page's last shown summary at tap time;
                            // by date the key is a time in ms.
                            openRow(summary.data[row][summary.index("key")]);
                        }
                    });
                }
                return cell;
            }
        };
        adapter.setTimeZone(project.timeZone);
        ((TableView) findViewById(R.id.table)).setAdapter(adapter);
        controlPanel2 = (ControlPanel2) findViewById(R.id.control_panel2);
        controlPanel2.setCallback(this);
        controlPanel2.setDimensions(provider.getDimensions());
        controlPanel2.setPaths(provider.getPaths());
        controlPanel2.setIntervals(provider.getIntervals());
    }

    @Override
    public CharSequence getTitle() {
        return provider.getTitle();
    }

    @Override
    public void setParams(Params params, String dateItem) {
        shared = params;
        // A null date item means an explicit range, params.from to params.to.
        if (dateItem == null) {
            controlPanel.setDateRange(params.from, params.to);
        } else {
            controlPanel.setDate(dateItem);
        }
        controlPanel.setPlatform(params.platform);
        controlPanel.setFilters(params.filters);
        // Lets the second panel enable only the intervals that suit the range's length.
        controlPanel2.updateIntervalEnabled(params.from, params.to);
        load();
    }

    @Override
    public void destroy() {
        // Drops any pending load, so no answer arrives after the page is gone.
        useCase.unsubscribe();
    }

    @Override
    public void onDateClick(View v, int limitDays) {
        dataView.openDatePicker(v, limitDays);
    }

    @Override
    public void onDatePopupRequested() {
    }

    @Override
    public void onFilterClick(View v) {
        dataView.onFilterClick(v);
    }

    @Override
    public void onPlatformChanged(View v) {
        dataView.onPlatformChanged(v);
    }

    @Override
    public void onHeaderClick(View view) {
        dataView.dismissPopups();
    }

    @Override
    public void onDimensionSelected(Dimension dimension) {
        this.dimension = dimension;
        // Clears the chart type so the new dimension's chart is chosen afresh.
        chart.clearChartType();
        chart.setChartKeys(provider.getChartKeys(dimension.name()));
        adapter.setWidths(provider.getTableWidths(dimension.name()));
        load();
    }

    @Override
    public void onPathSelected(String path) {
        this.path = path;
        // Types run parallel to paths, so the path's index picks its chart type; the path must be
        // one of the provider's paths. Example: path "ga-online/online-user" at index 0 with types
        // {"0"} gives type 0.
        type = Integer.parseInt(provider.getTypes()[Arrays.asList(provider.getPaths()).indexOf(path)]);
        chart.setPath(path);
        load();
    }

    @Override
    public void onIntervalSelected(String interval) {
        this.interval = interval;
        load();
    }

    /**
     * A row of the table tapped by its first cell: its key, a time in ms by date.
     */
    protected void openRow(String key) {
    }

    private void load() {
        // Runs only once both setParams and a path selection have happened.
        if (shared == null || path == null) {
            return;
        }
        // A new Params on each load keeps the shared params unchanged and leaves the last query
        // for the table link and openRow.
        query = new Params(shared.pid, shared.currencyType);
        query.from = shared.from;
        query.to = shared.to;
        query.platform = shared.platform;
        query.filters = shared.filters;
        query.dimension = dimension;
        query.interval = interval;
        // Cancels the previous request, so an older answer cannot replace the newer one.
        useCase.unsubscribe();
        useCase.setQuery(path, query);
        useCase.execute(new SimpleSubscriber<IndexDataSummary>() {
            @Override
            public void onNext(IndexDataSummary summary) {
                show(summary);
            }

            @Override
            public void onTapError(TapException error) {
                ((BaseActivity) getContext()).showMessage(error.getMessage());
            }
        });
    }

    private void show(IndexDataSummary summary) {
        this.summary = summary;
        // Maps the interval to a date type: "hour" 5, "month" 3, "week" 2, anything else, "day" or
        // null included, 1.
        int dateType = "hour".equals(interval) ? 5 : "month".equals(interval) ? 3 : "week".equals(interval) ? 2 : 1;
        // A date dimension draws the path's chart type over time; any other dimension gets the
        // per-dimension chart.
        if (dimension == Dimension.date) {
            chart.setXDateFormat(dateType);
            chart.setData(type, summary, formatter);
        } else {
            chart.setDimensionData(dimension, summary, formatter);
        }
        adapter.setDateType(dateType);
        // Keys are read on each show, so a change of dimension also changes the columns.
        adapter.setKeys(provider.getTableKeys(dimension.name()));
        adapter.setData(path, query, summary);
        adapter.refresh();
    }
}
