package com.evsanor.analytics.app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.DateUtils;

import com.evsanor.analytics.app.AppConfig;
import com.evsanor.analytics.app.view.MaintainActivity;
import com.evsanor.analytics.app.view.date.DatePickerActivity;
import com.evsanor.analytics.app.view.index.IndexActivity;
import com.evsanor.analytics.app.view.login.LoginActivity;
import com.evsanor.analytics.app.view.indication.IndicationActivity;
import com.evsanor.analytics.app.view.main.data.DataActivity;
import com.evsanor.analytics.app.view.login.PasswordActivity;
import com.evsanor.analytics.app.view.main.data.page.DayActiveDetailActivity;
import com.evsanor.analytics.app.view.main.data.page.PageDetail;
import com.evsanor.analytics.app.view.main.data.provider.Provider;
import com.evsanor.analytics.app.view.main.filter.FilterActivity;
import com.evsanor.analytics.app.view.main.overview.OverviewActivity;
import com.evsanor.analytics.app.view.settings.SettingsActivity;
import com.evsanor.analytics.app.view.main.table.TableActivity;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Params;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the app's screens.
 */
public class Navigator {

    public Navigator() {
    }

    public static void toPassword(Activity activity) {
        activity.startActivity(new Intent(activity, PasswordActivity.class));
    }

    public static void toIndications(Activity activity) {
        activity.startActivity(new Intent(activity, IndicationActivity.class));
    }

    /**
     * Home's date filter: the range from and to (ms) in the device's zone, shown under the label.
     */
    public static void toDateFilter(Activity activity, int requestCode, long from, long to, String timeZoneLabel) {
        int offset = (int) (AppLocales.getTimeZone().getRawOffset() / DateUtils.HOUR_IN_MILLIS);
        activity.startActivityForResult(datePicker(activity, -1, offset, from, to, -1)
                .putExtra("extra.time.zone.label", timeZoneLabel), requestCode);
    }

    /**
     * The overview's time filter: the range from start to end (ms) in the project's zone.
     */
    public static void navigateToTimeFilter(Activity activity, int requestCode, long start, int timeZone, long end) {
        activity.startActivityForResult(datePicker(activity, -1, timeZone, start, end, -1), requestCode);
    }

    /**
     * The data pages' date picker (the table report's too): the selection and the range {from, to}
     * in the project's zone; limitDays, the control panel's, caps the range (-1: no cap).
     */
    public static void navigateToDatePicker(Activity activity, int requestCode, int selection, int timeZone,
            long[] range, int limitDays) {
        activity.startActivityForResult(datePicker(activity, selection, timeZone, range[0], range[1], limitDays),
                requestCode);
    }

    /**
     * The one date-range picker; it returns "selection", "from" and "to".
     */
    private static Intent datePicker(Activity activity, int selection, int timeZone, long from, long to,
            int limitDays) {
        return new Intent(activity, DatePickerActivity.class)
                .putExtra("extra.selection", selection)
                .putExtra("extra.time.zone", timeZone)
                .putExtra("extra.from", from)
                .putExtra("extra.to", to)
                .putExtra("extra.limit.days", limitDays);
    }

    /**
     * The filter editor for a data page (page: its tag, "" for the table report), prefilled with
     * the filters (may be null) and the saved filter's name and id (null for a new one). It returns
     * "filters", "save", "name" and "id".
     */
    public static void navigateToFilterEditor(Activity activity, int requestCode, Project project,
            List<Filter> filters, String page, String name, String id) {
        Intent intent = new Intent(activity, FilterActivity.class)
                .putExtra("extra.project", project)
                .putExtra("extra.page", page)
                .putExtra("extra.name", name)
                .putExtra("extra.id", id);
        if (filters != null) {
            intent.putExtra("extra.default.filters", new ArrayList<>(filters));
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The overview of the project.
     */
    public static void toProject(Activity activity, Project project) {
        activity.startActivity(new Intent(activity, OverviewActivity.class).putExtra("extra.project", project));
    }

    /**
     * A debug project's screen; no debug screen exists, so it is the project's overview.
     */
    public static void toDebugProject(Activity activity, Project project) {
        toProject(activity, project);
    }

    /**
     * Home, the list of projects, in place of the screens opened before it (splash, sign-in,
     * maintenance).
     */
    public static void toIndex(Activity activity) {
        activity.startActivity(new Intent(activity, IndexActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void toSettings(Activity activity) {
        activity.startActivity(new Intent(activity, SettingsActivity.class));
    }

    /**
     * The day detail of the date (ms, the day's start in the project's zone): the provider's table
     * for the params narrowed to that day.
     */
    public static void toDayActiveDetail(Activity activity, Project project, long date, Provider provider, Params params) {
        activity.startActivity(new Intent(activity, DayActiveDetailActivity.class)
                .putExtra("project", project)
                .putExtra("date", String.valueOf(date))
                .putExtra("provider", provider)
                .putExtra("params", params));
    }

    /**
     * The period detail of the dimension dim (a Dimension's name) over the month (interval "m") or
     * else the week of the date (ms).
     */
    public static void toPageDetail(Activity activity, Project project, long date, String interval, String dim) {
        activity.startActivity(new Intent(activity, PageDetail.class)
                .putExtra("project", project)
                .putExtra("date", String.valueOf(date))
                .putExtra("interval", interval)
                .putExtra("dim", dim));
    }

    /**
     * The table report of the params; config holds the control panel's hidden items ("hidePlatform",
     * "hideFilter", "maxLimit7Days"), or is null. It returns "selection", "params", "item",
     * "yearStartTime" and "yearEndTime".
     */
    public static void navigateToTable(Activity activity, int requestCode, Project project, Params params,
            String[] config) {
        activity.startActivityForResult(new Intent(activity, TableActivity.class)
                .putExtra("project", project)
                .putExtra("params", params)
                .putExtra("config", config), requestCode);
    }

    /**
     * The data pages of a data area (the provider key: 0 source, 1 active, 2 retention, 3 pay,
     * 5 active with online) under the filters. It returns "filters".
     */
    public static void navigateToFilter(Activity activity, int requestCode, Project project, int providerKey,
            ArrayList<Filter> filters) {
        activity.startActivityForResult(new Intent(activity, DataActivity.class)
                .putExtra("extra.project", project)
                .putExtra("extra.provider.key", providerKey)
                .putExtra("extra.filters", filters), requestCode);
    }

    /**
     * Sign-in, in place of every screen open.
     */
    public static void openLogin(Activity activity) {
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    /**
     * The backend's registration page (the app has no register screen), in the browser.
     */
    public static void toRegister(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.BASE_URL + "register")));
    }

    /**
     * The maintenance screen with the server's message, over the open screens; one already on top
     * stays.
     */
    public static void toMaintain(Context context, String msg) {
        context.startActivity(new Intent(context, MaintainActivity.class).putExtra("msg", msg)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }
}
