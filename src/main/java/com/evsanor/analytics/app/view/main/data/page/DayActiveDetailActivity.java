/*
 * Shows one day's data for a provider as a table, using the project, provider and params passed in
 * the intent. onCreate builds the injection and narrows params to the day given by the date extra,
 * from that instant through 23:59:59 in the project time zone. It then configures the table
 * adapter, attaches and initializes the presenter, and only after that hands it the params and
 * loads the provider's first path. The presenter answers through the DetailView callbacks, and
 * showSummary fills the table with column keys chosen by matchIndexes.
 */
package com.evsanor.analytics.app.view.main.data.page;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.DayActiveDetailBinding;
import com.evsanor.analytics.app.di.internal.components.AppComponent;
import com.evsanor.analytics.app.di.internal.modules.ProjectModule;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.presenter.DayActivePresenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.main.data.adapter.PageAdapter;
import com.evsanor.analytics.app.view.main.data.provider.Provider;
import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Params;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

public class DayActiveDetailActivity extends BaseActivity implements TapSwipeRefreshLayout.RefreshListener, DetailView {
    @Inject
    DayActivePresenter presenter;

    Project project;
    Provider provider;
    Params params;

    PageAdapter adapter;

    DayActiveDetailBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.data_page_active_day_activity);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        project = (Project) getIntent().getSerializableExtra("project");
        AppComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .projectModule(new ProjectModule(project))
                .build()
                .inject(this);

        Intent intent = getIntent();
        // The date arrives as a String extra and is parsed with Long.parseLong, which throws if
        // the extra is missing or not numeric.
        long date = Long.parseLong(intent.getStringExtra("date"));
        showDate(date);
        provider = (Provider) intent.getSerializableExtra("provider");
        params = (Params) intent.getSerializableExtra("params");
        // The passed params object is changed in place. "to" keeps the same calendar day as "from"
        // in the project time zone.
        params.from = date;
        params.to = endOfDay(date);

        binding.refreshLayout.setOnRefreshListener(this);

        adapter = new PageAdapter(this);
        adapter.setDateType(5);
        adapter.setTimeZone(project.timeZone);
        // Column widths and, later, column keys come from the provider, so both follow the same
        // column order.
        adapter.setWidths(provider.getTableWidths());
        binding.table.setIsFixBottom(true);
        binding.table.setAdapter(adapter);

        presenter.attachView(this);
        presenter.initialize();

        // Params are set only after initialize. The interval falls back to "hour" only when the
        // caller supplied none.
        presenter.setParams(params);
        if (params.interval == null) {
            presenter.setInterval("hour");
        }
        // Only the provider's first path is loaded here.
        presenter.loadPath(provider.getPaths()[0]);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showLoading() {
        binding.refreshLayout.setRefreshing(true);
        if (binding.progress.getVisibility() == View.GONE) {
            binding.progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        binding.refreshLayout.setRefreshing(false);
        if (binding.progress.getVisibility() == View.VISIBLE) {
            binding.progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRetry() {

    }

    @Override
    public void hideRetry() {

    }

    @Override
    public void showError(String message) {
        // Ends the refresh animation as failed; the message is not shown here.
        binding.refreshLayout.refreshFailed();
    }

    @Override
    public void showSummary(IndexDataSummary summary) {
        // Keys are set before the data so the adapter lays out columns in the matched order, and
        // the table then scrolls back to its top-left corner.
        adapter.setKeys(matchIndexes(provider.getTableKeys(), summary));
        adapter.setData(presenter.getPath(), presenter.getParams(), summary);
        adapter.refresh();
        binding.table.scrollTo(0, 0);
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onDestroy() {
        // After destroy, the presenter is also marked inactive.
        super.onDestroy();
        presenter.destroy();
        presenter.setActive(false);
    }

    /**
     * Moves the time to 23:59:59 of the same day in the project time zone. Milliseconds are not
     * cleared, so 10:30:15.250 becomes 23:59:59.250.
     */
    private long endOfDay(long timestamp) {
        Calendar calendar = Calendar.getInstance(TimeZones.get(project.timeZone));
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTimeInMillis();
    }

    // Falls back to the response's own index when it lacks any of the provider's keys.
    private String[] matchIndexes(String[] providerIndex, IndexDataSummary responseData) {
        String[] matchedKeys = providerIndex;

        // A null or empty response index keeps the provider keys, and null provider keys stay
        // null. If any provider key is absent from the response, a copy of the whole response
        // index is used instead. For example, provider {a, b} with response {a, c} gives {a, c},
        // while response {b, a, x} keeps {a, b}.
        if (responseData.index == null || responseData.index.length == 0) {
            return matchedKeys;
        }

        if (matchedKeys == null) {
            return matchedKeys;
        }

        for (String key : providerIndex) {
            List<String> responseKeys = Arrays.asList(responseData.index);
            if (!responseKeys.contains(key)) {
                matchedKeys = Arrays.copyOfRange(responseData.index, 0, responseData.index.length);
                return matchedKeys;
            }
        }

        return matchedKeys;
    }

    /**
     * Formats the date as year, month and day in the project time zone. One is added to
     * Calendar.MONTH because it counts from 0.
     */
    private void showDate(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZones.get(project.timeZone));
        calendar.setMinimalDaysInFirstWeek(3);
        calendar.setTimeInMillis(timestamp);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        binding.date.setText(String.format(AppLocales.getLocale(), "%d年%d月%d日", year, month, day));
    }
}
