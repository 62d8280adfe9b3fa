package com.evsanor.analytics.app.presenter;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.evsanor.analytics.app.AppConfig;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.main.table.TableView;
import com.evsanor.analytics.data.entity.main.ParamsEntity;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.domain.model.main.Platform;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The table report's query: the launch's params, changed by the control panel, each change loading
 * the report page again. The page's URL carries the session cookie (loginCookie) and the query
 * (postData). The result hands the query back: "params", and "selection" (the date picker's, -1
 * while unchanged, -5 with "item", "yearStartTime" and "yearEndTime" after a year was picked).
 */
public class TablePresenter {

    private final Activity activity;
    private final Project project;
    private final CookieJar cookieJar;
    private TableView view;
    private Params params;
    private int selection = -1;
    private String item;
    private long yearStartTime;
    private long yearEndTime;
    private boolean active;

    @Inject
    public TablePresenter(Activity activity, Project project, CookieJar cookieJar) {
        this.activity = activity;
        this.project = project;
        this.cookieJar = cookieJar;
    }

    public void setView(TableView view) {
        this.view = view;
    }

    /**
     * Takes the launch's "params", shows them and loads the page.
     */
    public void initialize() {
        active = true;
        params = (Params) activity.getIntent().getSerializableExtra("params");
        view.setDateRange(params.from, params.to);
        view.setFilters(params.filters);
        load();
    }

    public Params getParams() {
        return params;
    }

    public void setDateRange(int selection, long from, long to) {
        this.selection = selection;
        params.from = from;
        params.to = to;
        view.setDateRange(from, to);
        load();
    }

    /**
     * A year picked for a weekly or monthly report: its label and its first and last ms.
     */
    public void setPeriod(String period, long from, long to) {
        selection = -5;
        item = period;
        yearStartTime = from;
        yearEndTime = to;
        params.activeDate = String.valueOf(from);
        params.from = from;
        params.to = to;
        load();
    }

    public void setFilters(List<Filter> filters) {
        params.filters = filters;
        view.showFilters(filters);
        load();
    }

    public void setPlatform(Platform platform) {
        params.platform = platform;
        view.updatePlatform(platform);
        load();
    }

    /**
     * Opens the date-range picker on the query's range, limitDays capping it (-1: no cap).
     */
    public void openDateRangePicker(Activity activity, int limitDays) {
        Navigator.navigateToDatePicker(activity, 1, selection, project.timeZone,
                new long[]{params.from, params.to}, limitDays);
    }

    public Intent getResultData() {
        return new Intent()
                .putExtra("selection", selection)
                .putExtra("params", params)
                .putExtra("item", item)
                .putExtra("yearStartTime", yearStartTime)
                .putExtra("yearEndTime", yearEndTime);
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The page keeps its state while the screen is away: nothing to do on resume and pause.
     */
    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        view = null;
    }

    private void load() {
        if (!active) {
            return;
        }
        StringBuilder cookies = new StringBuilder();
        for (Cookie cookie : cookieJar.loadForRequest(HttpUrl.parse(AppConfig.BASE_URL))) {
            cookies.append(cookies.length() > 0 ? "; " : "").append(cookie.name()).append('=').append(cookie.value());
        }
        view.loadWebUrl(AppConfig.BASE_URL + "report?loginCookie=" + encode(cookies.toString())
                + "&postData=" + encode(JSON.toJSONString(new ParamsEntity(params))));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
