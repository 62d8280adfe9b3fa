/*
 * Shows the overview dashboard for one project. Its parts are summary tabs (income, active, device
 * and, when enabled, online), a paged chart whose pages choose day, week or month granularity, a
 * separate online chart, a date label that opens a date picker, an optional time zone popup, an
 * announcement banner and a menu that opens filter screens. presenter and chartController are
 * injected from a component built with the project. The presenter drives loading and calls back
 * through the OverviewView methods, while chartController is reset, refreshed or given a new
 * period as tabs, granularity or dates change. Lifecycle events go to the presenter in order:
 * attach and start at the end of onCreate, then resume, pause and destroy. Filters returned by the
 * filter screen are kept and passed to later filter navigation.
 */
package com.evsanor.analytics.app.view.main.overview;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.controller.Presenter;
import com.evsanor.analytics.app.databinding.OverviewBinding;
import com.evsanor.analytics.app.di.internal.components.AppComponent;
import com.evsanor.analytics.app.di.internal.modules.ProjectModule;
import com.evsanor.analytics.app.dependency.TapSwipeRefreshLayout;
import com.evsanor.analytics.app.presenter.OverviewPresenter;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.date.DatePickerActivity;
import com.evsanor.analytics.app.view.main.data.widget.cp.DatePopup;
import com.evsanor.analytics.app.view.main.overview.chart.OnlineChart;
import com.evsanor.analytics.app.view.main.overview.widget.MenuView;
import com.evsanor.analytics.app.view.utils.Calendars;
import com.evsanor.analytics.app.view.utils.DensityUtils;
import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.app.view.widget.ScrollAnnouncement;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.Announcement;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Overview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.inject.Inject;

public class OverviewActivity extends BaseActivity implements TapSwipeRefreshLayout.RefreshListener,
        TapSwipeRefreshLayout.LoadingListener, OverviewView {

    static {
        // Runs once, when the class loads, before any instance inflates layouts, so AppCompat can
        // load vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private OverviewBinding binding;
    private SummaryView summaryView;
    private OverviewPagerAdapter pagerAdapter;
    private OnlineChart onlineChart;

    @Inject
    Presenter chartController;
    @Inject
    OverviewPresenter presenter;

    private Project project;
    /**
     * Online series cached from showOverview; the online tab redraws from them only when both are
     * non-null.
     */
    private IndexDataSummary onlineSummary;
    private IndexDataSummary onlineDateSummary;

    /**
     * Null until the filter screen returns a result; passed unchanged to each filter navigation.
     */
    private ArrayList<Filter> filters;
    private DatePopup timeZonePopup;
    /**
     * Stays false while onCreate checks the income tab itself, so that first tab change does not
     * reset chartController.
     */
    private boolean initialized = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.drawable.background_dark);
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.main_overview_activity);
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationIcon(R.drawable.ic_back);
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        project = (Project) getIntent().getSerializableExtra("extra.project");
        // The activity label becomes the title and the project name the smaller subtitle; the
        // project extra must be present.
        setTitleWithSubtitle(getTitle(), project.name);

        // Fills presenter and chartController; it runs before any listener that uses them is set
        // up.
        AppComponent.builder()
                .applicationComponent(getApplicationComponent())
                .activityModule(getActivityModule())
                .projectModule(new ProjectModule(project))
                .build()
                .inject(this);

        summaryView = new SummaryView(
                binding.btnIncome, binding.btnOnline, binding.btnActive, binding.btnDevice,
                binding.titlePrimary, binding.titleSecondary, binding.titleTertiary,
                binding.summaryPrimary, binding.summarySecondary, binding.summaryTertiary
        );

        // Must exist before the first tab check below, because the tab listener calls setPageType
        // on it.
        pagerAdapter = new OverviewPagerAdapter(this, project.currencyType, project.timeZone);

        binding.refreshLayout.setOnRefreshListener(this);
        binding.refreshLayout.setOnLoadingListener(this);
        binding.dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.navigateToTimeFilter(OverviewActivity.this, 1,
                        presenter.getStartDate(), project.timeZone, presenter.getEndDate());
            }
        });
        // The time zone label and button appear only when Calendars.isSameTimeZone returns false
        // for the project's zone.
        if (!Calendars.isSameTimeZone(project.timeZone)) {
            binding.timeZoneLabel.setVisibility(View.VISIBLE);
            binding.timeZoneButton.setVisibility(View.VISIBLE);
            binding.timeZoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTimeZonePicker();
                }
            });
        }

        onlineChart = new OnlineChart(this, project.timeZone);
        binding.onlineChartContainer.addView(onlineChart.getView());

        // Three equal columns, e.g. 360px each on a 1080px screen; overwritten below when the
        // online tab is enabled.
        binding.btnIncome.setWidth(DensityUtils.getScreenWidth(this) / 3);
        binding.btnOnline.setWidth(DensityUtils.getScreenWidth(this) / 3);
        binding.btnActive.setWidth(DensityUtils.getScreenWidth(this) / 3);
        binding.btnDevice.setWidth(DensityUtils.getScreenWidth(this) / 3);

        binding.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (initialized) {
                    chartController.reset();
                }
                // Tab mapping: income selects summary 0 and page type 1, active 1 and 2, device 2
                // and 3; online selects summary 3 and swaps the pager for the online chart without
                // changing the page type.
                switch (checkedId) {
                    case R.id.btn_active:
                        setOnlineMode(false);
                        summaryView.select(1);
                        pagerAdapter.setPageType(2);
                        break;
                    case R.id.btn_device:
                        setOnlineMode(false);
                        summaryView.select(2);
                        pagerAdapter.setPageType(3);
                        break;
                    case R.id.btn_online:
                        setOnlineMode(true);
                        // Cleared first so the online tab shows an empty chart, not stale lines,
                        // when no data is cached yet.
                        onlineChart.clear();
                        if (onlineSummary != null && onlineDateSummary != null) {
                            onlineChart.setData(ChartData.build("online", onlineSummary, onlineDateSummary, project.timeZone));
                        }
                        summaryView.select(3);
                        break;
                    case R.id.btn_income:
                        setOnlineMode(false);
                        summaryView.select(0);
                        pagerAdapter.setPageType(1);
                        break;
                    default:
                        // Reached for any other id, such as -1 when the check is cleared.
                        pagerAdapter.setPageType(0);
                        break;
                }
            }
        });
        // 默认选中收益
        binding.tabGroup.check(R.id.btn_income);
        // 隐藏在线人数
        binding.btnOnline.setVisibility(View.GONE);

        binding.chartPager.setAdapter(pagerAdapter);
        binding.granularityIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            // Positions 1 to 3 map to a granularity; position 0 has no entry, so get returns null
            // and null is passed to the presenter.
            private SparseArray<String> granularities = new SparseArray<>();

            {
                granularities.put(1, "day");
                granularities.put(2, "week");
                granularities.put(3, "month");
            }

            @Override
            public void onPageSelected(int position) {
                // Selecting position 2, for example, sets "week" and then refreshes the chart
                // controller.
                presenter.setGranularity(granularities.get(position));
                chartController.refresh();
            }
        });

        binding.granularityIndicator.setViewPager(binding.chartPager, 0);

        binding.menu.setOnMenuItemSelectedListener(new MenuView.OnMenuItemSelectedListener() {
            @Override
            public boolean onMenuItemSelected(MenuItem menuItem) {
                // Each item opens the filter screen with request code 2 and a page index; the
                // active item uses page 5 instead of 1 when online data is enabled.
                switch (menuItem.getItemId()) {
                    case R.id.nav_action_active:
                        if (project.onlineOpened == 0) {
                            Navigator.navigateToFilter(OverviewActivity.this,
                                    2, project, 1, filters);
                        } else {
                            Navigator.navigateToFilter(OverviewActivity.this,
                                    2, project, 5, filters);
                        }
                        break;
                    case R.id.nav_action_pay:
                        Navigator.navigateToFilter(OverviewActivity.this,
                                2, project, 3, filters);
                        break;
                    case R.id.nav_action_retention:
                        Navigator.navigateToFilter(OverviewActivity.this,
                                2, project, 2, filters);
                        break;
                    case R.id.nav_action_source:
                        Navigator.navigateToFilter(OverviewActivity.this,
                                2, project, 0, filters);
                        break;
                }
                // Consumes every menu item, including ids not matched above.
                return true;
            }
        });

        if (project.onlineOpened == 0) {
            binding.btnOnline.setVisibility(View.GONE);
        } else {
            // Four columns after reserving 4dp: on a 1080px screen at density 3, (1080 - 12) / 4
            // gives 267px each, leaving room for the three 1dp margins below.
            binding.btnIncome.setWidth((DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 4)) / 4);
            binding.btnOnline.setWidth((DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 4)) / 4);
            binding.btnActive.setWidth((DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 4)) / 4);
            binding.btnDevice.setWidth((DensityUtils.getScreenWidth(this) - DensityUtils.dpToPx(this, 4)) / 4);

            // Only API 19 gets a 9dp top padding on the four buttons.
            if (Build.VERSION.SDK_INT == 19) {
                binding.btnIncome.setPadding(binding.btnIncome.getPaddingLeft(), DensityUtils.dpToPx(this, 9), binding.btnIncome.getPaddingRight(), binding.btnIncome.getPaddingBottom());
                binding.btnOnline.setPadding(binding.btnOnline.getPaddingLeft(), DensityUtils.dpToPx(this, 9), binding.btnOnline.getPaddingRight(), binding.btnOnline.getPaddingBottom());
                binding.btnActive.setPadding(binding.btnActive.getPaddingLeft(), DensityUtils.dpToPx(this, 9), binding.btnActive.getPaddingRight(), binding.btnActive.getPaddingBottom());
                binding.btnDevice.setPadding(binding.btnDevice.getPaddingLeft(), DensityUtils.dpToPx(this, 9), binding.btnDevice.getPaddingRight(), binding.btnDevice.getPaddingBottom());
            }

            // The cast relies on the buttons being direct children of the RadioGroup.
            RadioGroup.LayoutParams layoutParams = (RadioGroup.LayoutParams) binding.btnOnline.getLayoutParams();
            layoutParams.setMargins(DensityUtils.dpToPx(this, 1), 0, 0, 0);
            binding.btnOnline.setLayoutParams(layoutParams);

            layoutParams = (RadioGroup.LayoutParams) binding.btnActive.getLayoutParams();
            layoutParams.setMargins(DensityUtils.dpToPx(this, 1), 0, 0, 0);
            binding.btnActive.setLayoutParams(layoutParams);

            layoutParams = (RadioGroup.LayoutParams) binding.btnDevice.getLayoutParams();
            layoutParams.setMargins(DensityUtils.dpToPx(this, 1), 0, 0, 0);
            binding.btnDevice.setLayoutParams(layoutParams);

            binding.btnOnline.setVisibility(View.VISIBLE);
        }

        binding.announcement.setCallback(new ScrollAnnouncement.OnAnnouncementClickListener() {
            @Override
            public void onAnnouncementClick(View view) {
                binding.announcement.setVisibility(View.GONE);
                // The banner is hidden at once, and the presenter is given its id to record the
                // dismissal.
                presenter.dismissAnnouncement(binding.announcement.getAnnouncementId());
            }
        });
        // The presenter must be attached before start; initialized is set afterwards so only user
        // tab changes reset chartController.
        presenter.attach(this);
        presenter.start();
        initialized = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.destroy();
        presenter.setActive(false);
        // The time zone popup is dismissed so its window does not stay up once the activity is
        // gone.
        if (timeZonePopup != null && timeZonePopup.popupWindow.isShowing()) {
            timeZonePopup.popupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Request code 1 comes from the date label. A missing "selection" reads as -1 and a
            // missing "from" as 0.
            if (requestCode == 1) {
                int selection = data.getIntExtra("selection", -1);
                long start = data.getLongExtra("from", 0);
                presenter.setRange(selection, start, 0);
                // A custom range passes its start time as the period; any other choice passes the
                // selection code itself, e.g. 3 becomes setPeriod(3).
                chartController.setPeriod(selection == DatePickerActivity.CUSTOM ? start : selection);
            } else if (requestCode == 2) {
                // Replaces the kept filters with the list the filter screen returned (request code
                // 2).
                filters = (ArrayList<Filter>) data.getSerializableExtra("filters");
            }
        }
    }

    public void setTitleWithSubtitle(CharSequence title, CharSequence subtitle) {
        // With title "Overview" and subtitle "Demo", the text is title, divider, subtitle, and the
        // last 4 characters are drawn at 80% size. With an empty subtitle only the title is used;
        // with an empty title the subtitle is shown as is.
        if (!TextUtils.isEmpty(title)) {
            if (!TextUtils.isEmpty(subtitle)) {
                SpannableString spannableString = new SpannableString(title + getString(R.string.vertical_divider) + subtitle);
                int length = spannableString.length();
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.8f);
                spannableString.setSpan(sizeSpan, length - subtitle.length(), length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                subtitle = spannableString;
            } else {
                subtitle = title;
            }
        }
        setTitle(subtitle);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks the presenter to reload everything.
        presenter.reload();
    }

    @Override
    public void showDate(long date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", AppLocales.getLocale());
        // Formatted in the project's time zone, so the shown day matches the project's day rather
        // than the device's.
        dateFormat.setTimeZone(TimeZones.get(project.timeZone));
        binding.dateText.setText(getString(R.string.main_overview_date, dateFormat.format(date)));
    }

    @Override
    public void showOverview(String currencyType, Overview overview, boolean forApp) {
        summaryView.setPredictions(
                overview.incomePrediction,
                overview.onlinePrediction,
                overview.activePrediction,
                overview.devicePrediction,
                overview.currencySymbol
        );
        pagerAdapter.setCurrencySymbol(overview.currencySymbol);
        pagerAdapter.setOverview(currencyType, overview);
        // Online series are drawn and cached only when the project has online data enabled
        // (onlineOpened == 1).
        if (project.onlineOpened == 1) {
            onlineChart.setData(ChartData.build("online", overview.online,
                    overview.dateOnline, project.timeZone));
            onlineSummary = overview.online;
            onlineDateSummary = overview.dateOnline;
        }
    }

    @Override
    public void showAnnouncement(Announcement announcement) {
        // The banner is shown only for an announcement with a non-empty id; anything else hides
        // it.
        if (announcement != null && announcement.id != null && !announcement.id.equals("")) {
            binding.announcement.setVisibility(View.VISIBLE);
            binding.announcement.setAnnouncement(announcement.id, announcement.message);
        } else {
            binding.announcement.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSummary(IndexDataSummary summary) {
        pagerAdapter.setSummary(summary);
    }

    @Override
    public void showRefreshing() {
        // Skips posting when the spinner is already shown.
        if (!binding.refreshLayout.isRefreshing()) {
            binding.refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    binding.refreshLayout.setRefreshing(true);
                }
            });
        }
    }

    @Override
    public void hideRefreshing() {
        // Posted as the show is, so a show still queued before the first layout can't outlast it.
        binding.refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                binding.refreshLayout.setRefreshing(false);
            }
        });
        // Also hides the bottom loading view, in case a refresh ends while a load is in progress.
        if (binding.loadingView.getVisibility() == View.VISIBLE) {
            binding.loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    public void hideEmptyState() {

    }

    @Override
    public void showError(String error) {
        showMessage(error);
        // Stops the bottom loading indicator as well, so it does not keep spinning after the
        // error.
        binding.refreshLayout.stopLoading();
    }

    @Override
    public Context getContext() {
        // The activity serves as the view's context for the presenter.
        return this;
    }

    private void setOnlineMode(boolean online) {
        if (online) {
            // INVISIBLE rather than GONE keeps the hidden parts' space, so the layout does not
            // jump when switching tabs.
            binding.chartPager.setVisibility(View.INVISIBLE);
            binding.onlineChartContainer.setVisibility(View.VISIBLE);
            binding.granularityIndicator.setVisibility(View.INVISIBLE);
        } else {
            binding.chartPager.setVisibility(View.VISIBLE);
            binding.onlineChartContainer.setVisibility(View.INVISIBLE);
            binding.granularityIndicator.setVisibility(View.VISIBLE);
        }
    }

    private void showTimeZonePicker() {
        // Created once and reused; outside touches and focus let it close when the user taps
        // elsewhere.
        if (timeZonePopup == null) {
            timeZonePopup = new DatePopup(getContext(), project.timeZone);
            timeZonePopup.popupWindow.setOutsideTouchable(true);
            timeZonePopup.popupWindow.setFocusable(true);
        }
        if (!timeZonePopup.popupWindow.isShowing()) {
            // On a 1080px screen at density 3, padding is 45 and the picker 780px wide, so it
            // opens 255px right of the date label's left edge.
            int width = getResources().getDisplayMetrics().widthPixels;
            int padding = width / 24;
            int timePickerWidth = Math.round(260 * getResources().getDisplayMetrics().density);
            timeZonePopup.popupWindow.showAsDropDown(binding.dateText, width - timePickerWidth - padding, 0);
        }
    }

    @Override
    public void onLoading() {
        // Shown while more data loads; onLoadingFinished and hideRefreshing hide it again.
        if (binding.loadingView.getVisibility() == View.GONE) {
            binding.loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadingFinished() {
        if (binding.loadingView.getVisibility() == View.VISIBLE) {
            binding.loadingView.setVisibility(View.GONE);
        }
    }

}
