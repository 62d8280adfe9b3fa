package com.evsanor.analytics.app.navigation;

import android.app.Activity;
import android.content.Intent;

import com.evsanor.analytics.app.view.indication.IndicationActivity;
import com.evsanor.analytics.app.view.login.PasswordActivity;
import com.evsanor.analytics.app.view.main.data.page.DayActiveDetailActivity;
import com.evsanor.analytics.app.view.main.data.page.PageDetail;
import com.evsanor.analytics.app.view.main.data.provider.Provider;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Params;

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
}
