package com.evsanor.analytics.app.view.main;

import android.content.Context;

import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.domain.AppLocales;
import com.evsanor.analytics.domain.model.main.Dimension;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The texts of the data pages' names: a dimension's (data_dim_*), an interval's (data_interval_*)
 * and a column key's (data_key_*); a name without a string shows as it is.
 */
public final class DataLabels {

    private DataLabels() {
    }

    public static CharSequence label(Context context, Dimension dimension) {
        return text(context, "data_dim_", dimension.name());
    }

    public static CharSequence label(Context context, String interval) {
        return text(context, "data_interval_", interval);
    }

    public static String key(Context context, String key) {
        return text(context, "data_key_", key);
    }

    /**
     * A time in ms as the date type says, in the zone of the offset: 5 its hour, 3 its month, any
     * other its day.
     */
    public static String time(long time, int dateType, int timeZone) {
        String pattern = dateType == 5 ? "HH:mm" : dateType == 3 ? "yyyy/MM" : "yyyy/MM/dd";
        SimpleDateFormat format = new SimpleDateFormat(pattern, AppLocales.getLocale());
        format.setTimeZone(TimeZones.get(timeZone));
        return format.format(new Date(time));
    }

    private static String text(Context context, String prefix, String name) {
        int id = context.getResources().getIdentifier(prefix + name, "string", context.getPackageName());
        return id == 0 ? name : context.getString(id);
    }
}
