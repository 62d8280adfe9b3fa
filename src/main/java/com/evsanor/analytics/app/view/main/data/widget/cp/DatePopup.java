package com.evsanor.analytics.app.view.main.data.widget.cp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.utils.TimeZones;
import com.evsanor.analytics.domain.AppLocales;

/**
 * The time-zone note of a data screen whose project counts in another zone than the device: its
 * window, 257dp wide, is shown by the caller.
 */
public class DatePopup {

    public final PopupWindow popupWindow;

    public DatePopup(Context context, int timeZone) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView note = new TextView(context);
        note.setText(context.getString(R.string.main_time_zone_note, TimeZones.get(timeZone).getID(),
                AppLocales.getTimeZone().getID()));
        note.setTextColor(context.getResources().getColor(R.color.bw_66));
        int padding = Math.round(12 * density);
        note.setPadding(padding, padding, padding, padding);
        popupWindow = new PopupWindow(note, Math.round(257 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
    }
}
