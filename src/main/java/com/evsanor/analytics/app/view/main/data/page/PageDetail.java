/*
 * Shows a detail table for one dimension and period of a project. onCreate reads the project,
 * date, interval and dim from the intent, injects the presenter, and sets up the table adapter and
 * the date title. It then configures the presenter and loads, and pull to refresh repeats the load
 * with the same setup. Results come back through the DetailView callbacks, and the table columns
 * are taken straight from the response.
 */
package com.evsanor.analytics.app.view.main.data.page;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.PageDetailBinding;
import com.evsanor.analytics.app.di.internal.components.AppComponent;
import com.evsanor.analytics.app.di.internal.modules.ProjectModule;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.presenter.PageDetailPresenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.main.data.adapter.PageAdapter;
import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.Project;

import java.util.Calendar;

import javax.inject.Inject;

public class PageDetail extends BaseActivity implements DetailView {
    @Inject
    PageDetailPresenter presenter;

    PageAdapter adapter;
    PageDetailBinding binding;

    private Project project;
    private String interval;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.data_page_detail_activity);

        project = (Project) getIntent().getSerializableExtra("project");

        AppComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .projectModule(new ProjectModule(project))
                .build()
                .inject(this);

        Intent intent = getIntent();
        // The date is parsed from a String extra, and a missing or non-numeric value throws. The
        // interval chooses the title format and the adapter date type.
        long date = Long.parseLong(intent.getStringExtra("date"));
        interval = intent.getStringExtra("interval");
        String dim = intent.getStringExtra("dim");

        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adapter = new PageAdapter(this);
        adapter.setTimeZone(project.timeZone);
        binding.table.setIsFixBottom(true);
        binding.table.setAdapter(adapter);

        // Runs after the adapter is created, because showDateTitle also sets the adapter's date
        // type.
        showDateTitle(date);

        presenter.attachView(this);
        // setup must come before load. The refresh listener calls load again with that same setup.
        presenter.setup(project.id, dim, date, interval);
        presenter.load();

        binding.refreshLayout.setOnRefreshListener(new TapSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                presenter.load();
            }
        });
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
        // The error message is shown to the user and the refresh animation ends as failed.
        showMessage(message);
        binding.refreshLayout.refreshFailed();
    }

    @Override
    public void showSummary(IndexDataSummary responseData) {
        // Uses a fixed path with no params, and the column keys are taken directly from the
        // response's own index.
        adapter.setData("ga-active/channel-detail", null, responseData);
        adapter.setKeys(responseData.index);
        adapter.refresh();
        binding.table.scrollTo(0, 0);
    }

    // Monthly intervals show year and month, otherwise year and week number.
    private void showDateTitle(long date) {
        // Uses the project time zone. Setting minimal days to 3 makes week 1 the first week that
        // has at least three days in the new year, which affects only the week number.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZones.get(project.timeZone));
        calendar.setMinimalDaysInFirstWeek(3);
        calendar.setTimeInMillis(date);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        // Only the exact interval "m" gets the year-and-month title with date type 3. Every other
        // interval shows the week's own year and WEEK_OF_YEAR with date type 2.
        if (interval.equals("m")) {
            binding.date.setText(String.format(AppLocales.getLocale(), "%d年%d月", year, month));
            adapter.setDateType(3);
        } else {
            int week = calendar.get(Calendar.WEEK_OF_YEAR);
            binding.date.setText(String.format(AppLocales.getLocale(), "%d年第%d周", calendar.getWeekYear(), week));
            adapter.setDateType(2);
        }
    }
}
