/*
 * Shows a table report in a full-screen WebView under a control panel for date, platform and
 * filters, and finishes with the presenter's result data. onCreate reads the project, params and
 * hidden-item config from the intent, builds the injection component, creates the WebView and
 * hands control to the presenter, which calls back through the TableView methods. Monthly and
 * weekly reports switch into period mode, where a year is picked in a DatePopup instead of through
 * the range picker. Filters change through the drop-down FilterPopup or through the filter editor,
 * whose result returns under request code 2.
 */
package com.evsanor.analytics.app.view.main.table;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.TableActivityBinding;
import com.evsanor.analytics.app.di.internal.components.AppComponent;
import com.evsanor.analytics.app.di.internal.modules.ProjectModule;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.presenter.TablePresenter;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.LoadingDialog;
import com.evsanor.analytics.app.view.main.data.widget.cp.ControlPanel;
import com.evsanor.analytics.app.view.main.data.widget.cp.FilterPopup;
import com.evsanor.analytics.app.view.main.data.widget.cp.PlatformAdapter;
import com.evsanor.analytics.app.view.main.data.widget.cp.PlatformSpinner;
import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.app.view.widget.DatePopup;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.domain.model.main.Platform;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

public class TableActivity extends BaseActivity implements
        ControlPanel.Callback, FilterPopup.FilterListener, TableView, DatePopup.Callback {
    private long lastClickTime = 0;
    private TableActivityBinding binding;
    private FilterPopup filterPopup;
    private PlatformSpinner platformSpinner;
    private DatePopup datePopup = null;
    /**
     * Set once in onCreate from the time granularity; it decides whether date taps open the year
     * popup and whether the date label shows a year or a range.
     */
    private boolean periodMode = false;

    @Inject
    TablePresenter presenter;
    @Inject
    Project project;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setBackgroundDrawableResource(R.drawable.background_dark);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.table_activity);
        // The project from the intent replaces any injected value before the component is built,
        // because ProjectModule needs it.
        project = (Project) getIntent().getSerializableExtra("project");

        AppComponent.builder().applicationComponent(getApplicationComponent()).activityModule(getActivityModule())
                .projectModule(new ProjectModule(project)).build()
                .inject(this);
        // The WebView has to be in the container before the presenter can load a page, because
        // loadWebUrl looks it up by R.id.web and does nothing when it is missing.
        initWebView(binding.webContainer);

        // Wrapping gives a drawable that DrawableCompat can tint, here with the accent highlight
        // colour.
        Drawable drawable = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_clear));
        DrawableCompat.setTint(drawable, getResources().getColor(R.color.colorAccentHighlight));
        binding.closeButton.setImageDrawable(drawable);
        binding.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The view is attached before initialize so callbacks made during initialization reach
        // this activity.
        presenter.setView(this);
        presenter.initialize();

        Intent intent = getIntent();
        Params params = (Params) intent.getSerializableExtra("params");

        // monthly and weekly data are picked by year in a popup
        if(params.timeGranularity != null && (params.timeGranularity.equals("MONTH") || params.timeGranularity.equals("WEEK"))){
            periodMode = true;
            datePopup = new DatePopup(this, project.releasedAt, project.timeZone);
            datePopup.setCallback(this);
            // activeDate must hold a numeric millisecond timestamp; Long.parseLong throws
            // NumberFormatException otherwise.
            datePopup.setSelectedDate(Long.parseLong(params.activeDate));
            binding.controlPanel.setDate(formatYear(Long.parseLong(params.activeDate)));
        }else{
            periodMode = false;
        }

        binding.controlPanel.setTimeZone(project.timeZone);
        binding.controlPanel.setPlatform(presenter.getParams().platform);
        String config[] = intent.getStringArrayExtra("config");
        // Each config string names a control panel item to hide; without the extra nothing is
        // hidden here.
        if (config != null)
            binding.controlPanel.applyHiddenItems(new HashSet<>(Arrays.asList(config)));
        binding.controlPanel.setCallback(TableActivity.this);
        // The popup is created once and reused; it holds the saved filters that onActivityResult
        // may add to.
        if (filterPopup == null) {
            filterPopup = new FilterPopup(this, project);
            filterPopup.setListener(TableActivity.this);
        }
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
        clearWebView((ViewGroup) binding.webContainer);
        presenter.destroy();
        presenter.setActive(false);
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish for the caller to receive it; a year popup
        // still showing is dismissed afterwards.
        setResult(RESULT_OK, presenter.getResultData());
        super.finish();
        if (datePopup != null && datePopup.isShowing()) {
            datePopup.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are used; request 1 carries a selection index and a from/to
        // range, which default to -1 and 0 when absent, and request 2 is the filter editor opened
        // below with that code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                int selection = data.getIntExtra("selection", -1);
                long from = data.getLongExtra("from", 0);
                long to = data.getLongExtra("to", 0);
                presenter.setDateRange(selection, from, to);
            } else if (requestCode == 2) {
                List<Filter> filters = (List<Filter>) data.getSerializableExtra("filters");
                boolean save = data.getBooleanExtra("save", false);
                // When the editor asks to save, the filters are stored in the popup under the
                // returned name and id before being applied.
                if (save) {
                    String name = data.getStringExtra("name");
                    String id = data.getStringExtra("id");
                    filterPopup.saveFilter(filters, name, id);
                }
                presenter.setFilters(filters);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(FrameLayout container) {
        final WebView webView;
        webView = new WebView(this);
        // The id lets clearWebView and loadWebUrl find the view later, and the transparent
        // background lets the window's dark background show through.
        webView.setId(R.id.web);
        webView.setBackgroundColor(0x00000000);
        webView.setHorizontalScrollBarEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        container.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setAppCachePath(getCacheDir().getPath());
        // Wide viewport with overview mode fits the page to the screen width; zoom works by
        // gesture while the on-screen zoom buttons stay hidden.
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setDomStorageEnabled(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);

        ws.setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= 11) {
        }
        webView.setWebViewClient(new WebViewClient() {
            // One dialog per page load: the null check keeps repeated onPageStarted calls from
            // stacking dialogs, and clearing it on finish lets the next load show a new one.
            private LoadingDialog loading;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (loading == null) {
                    loading = new LoadingDialog(view.getContext());
                    loading.show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (loading != null) {
                    loading.dismiss();
                    loading = null;
                }
            }
        });
    }

    private void clearWebView(ViewGroup container) {
        WebView webView = (WebView) container.findViewById(R.id.web);
        if (webView != null) {
            // The view is detached and its page blanked before destroy, so it is neither attached
            // nor loading when destroyed.
            container.removeView(webView);
            webView.stopLoading();
            webView.loadUrl("about:blank");
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void setDateRange(long from, long to) {
        // In period mode from and to are ignored and the label shows the year of the presenter's
        // active date.
        if(periodMode){
            binding.controlPanel.setDate(formatYear(Long.parseLong(presenter.getParams().activeDate)));
        }else{
            binding.controlPanel.setDateRange(from, to);
        }
    }

    @Override
    public void setFilters(List<Filter> filters) {
        binding.controlPanel.setFilters(filters);
    }

    @Override
    public void loadWebUrl(String url) {
        // Takes the text after the last "loginCookie=" and before "&postData=", e.g.
        // "…&loginCookie=a%3Db&postData=x" gives "a%3Db", decoded to "a=b"; a url without
        // "loginCookie=" is kept whole up to any "&postData=".
        String loginCookie = url.replaceAll(".*loginCookie=", "").replaceAll("&postData=.*", "");
        loginCookie = URLDecoder.decode(loginCookie);
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // The cookie is set for the page url and synced before loading so the page request can
        // carry it.
        cookieManager.setCookie(url, loginCookie);
        CookieSyncManager.getInstance().sync();

        WebView webView = (WebView) binding.webContainer.findViewById(R.id.web);
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void updatePlatform(Platform platform) {
        binding.controlPanel.setPlatform(platform);
    }

    @Override
    public void showFilters(List<Filter> filters) {
        binding.controlPanel.setFilters(filters);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDateClick(View anchor, int limitDays) {
        // Period mode shows the year popup over the whole window from its top-left corner;
        // otherwise the presenter opens the range picker with the day limit.
        if(periodMode){
            datePopup.showAtLocation(binding.getRoot(),Gravity.NO_GRAVITY,0,0);
        }else {
            presenter.openDateRangePicker(this, limitDays);
        }
    }

    @Override
    public void onDatePopupRequested() {
        // onDateClick has opened the picker for the tap already.
    }

    @Override
    public void onPlatformChanged(View anchor) {
        // The spinner is built on the first tap, anchored to that anchor, and each tap then
        // toggles it; opening it while the filter popup shows dismisses that popup 150 ms later.
        initPlatformSpinner(anchor);
        if (platformSpinner.isOpen()) {
            platformSpinner.close();
        } else {
            platformSpinner.open();
            if (filterPopup.isShowing()) {
                anchor.postDelayed( new Runnable() {
                    @Override
                    public void run() {
                        filterPopup.dismiss();
                    }
                }, 150);
            }
        }
    }

    @Override
    public void onFilterClick(View anchor) {
        if (filterPopup.isShowing()) {
            filterPopup.dismiss();

        } else {
            // With no saved filters in the popup and none active, the editor opens directly under
            // request code 2 with the default name, after any open spinner closes.
            if (filterPopup.getFilterCount() == 0 && (presenter.getParams().filters == null || presenter.getParams().filters.size() == 0)) {
                if (platformSpinner != null && platformSpinner.isOpen()) {
                    platformSpinner.close();
                }
                Navigator.navigateToFilterEditor(this, 2, project, null, "", filterPopup.getDefaultName(), null);
            } else {
                // Otherwise the drop-down shows, and an open spinner closes 150 ms later.
                filterPopup.showAsDropDown(anchor);
                if (platformSpinner != null && platformSpinner.isOpen()) {
                    anchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            platformSpinner.close();
                        }
                    }, 150);
                }
            }
        }
    }

    @Override
    public void dismissPopups() {
        filterPopup.dismiss();
        if (platformSpinner != null && platformSpinner.isOpen()) {
            platformSpinner.close();
        }
    }

    public String formatYear(long timestamp) {
        // The year is read in the project's time zone, so a moment near a year boundary counts by
        // the project's local calendar; the year number is followed by 年.
        Calendar cal = Calendar.getInstance(TimeZones.get(project.timeZone));
        cal.setTimeInMillis(timestamp);
        return cal.get(Calendar.YEAR) +"年";
    }

    /**
     * Called from the year popup: the label shows the period text and the presenter receives the
     * period with its bounds.
     */
    @Override
    public void onDateRangeChanged(String period, long from, long to) {
        binding.controlPanel.setDate(period);
        presenter.setPeriod(period, from, to);
    }

    @Override
    public void applyFilters(List<Filter> filters) {
        presenter.setFilters(filters);
        filterPopup.dismiss();
    }

    @Override
    public void applyRemoteFilter(RemoteFilter filter) {
        // A remote filter opens the editor pre-filled with its filters, name and id, answered
        // under request code 2; a null filter only closes the popup.
        if (filter != null) {
            Navigator.navigateToFilterEditor(this, 2, project, filter.toFilters(), "", filter.name, filter.id);
        }
        filterPopup.dismiss();
    }

    @Override
    public void openFilterEditor(String name) {
        filterPopup.dismiss();
        // Opens an empty editor under the given name; its result also returns under request code
        // 2.
        Navigator.navigateToFilterEditor(this, 2, project, null, "", name, null);
    }

    private void initPlatformSpinner(View anchor) {
        // Built once, on the first platform tap; the density is cut to a whole number, e.g. 2.625
        // becomes 2.
        if (platformSpinner == null) {
            float density = getResources().getDisplayMetrics().density;
            platformSpinner = new PlatformSpinner(anchor);
            platformSpinner.setDensity((int) (density));
            platformSpinner.setAdapter(new PlatformAdapter());
            platformSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Platform platform = null;
                    // The row id picks the platform; any id other than the two platform rows
                    // passes null to the presenter.
                    switch ((int) id) {
                        case R.id.platform_ios:
                            platform = Platform.iOS;
                            break;
                        case R.id.platform_android:
                            platform = Platform.Android;
                            break;
                    }
                    presenter.setPlatform(platform);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

}
