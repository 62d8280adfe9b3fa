/*
 * Builds a full-width popup list of years, newest first, and turns a tap into that year's label
 * and ms range for the callback. One Calendar, in the project's GMT offset zone, both reads years
 * from ms and computes the range bounds. Because of that, the rows and the bounds agree on where a
 * year begins. setSelectedDate checks a row through the same year lookup.
 */
package com.evsanor.analytics.app.view.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.utils.TimeZones;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The year picker of weekly and monthly reports: the years from the project's release to this
 * one, in the project's zone, the latest first. Picking one reports its label, e.g. "2025年", and
 * its first and last ms.
 */
public class DatePopup extends PopupWindow {

    /**
     * Reused throughout: year() and the click handler both overwrite its time, so no value in it
     * lasts between calls.
     */
    private final Calendar calendar;
    private final ListView list;
    /**
     * Kept parallel to the adapter's labels, so one list position maps to both the year and its
     * label.
     */
    private final List<Integer> years = new ArrayList<>();
    private Callback callback;

    public DatePopup(Context context, long releasedAt, int timeZone) {
        super(new ListView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup's list takes focus and key events such as back.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        calendar = Calendar.getInstance(TimeZones.get(timeZone));
        // The loop counts down from the current year to the release year. A release three years
        // back gives four rows, current year first; a release year after the current one gives
        // none.
        int first = year(releasedAt);
        final List<String> labels = new ArrayList<>();
        for (int year = year(System.currentTimeMillis()); year >= first; year--) {
            years.add(year);
            labels.add(context.getString(R.string.date_year, year));
        }
        list = (ListView) getContentView();
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // clear() drops the time fields left behind by year(), so set() yields midnight of
                // January 1 in the project's zone.
                calendar.clear();
                calendar.set(years.get(position), Calendar.JANUARY, 1);
                long from = calendar.getTimeInMillis();
                // Adding one year and taking one ms off gives the last ms of the chosen year, with
                // leap years handled by the Calendar.
                calendar.add(Calendar.YEAR, 1);
                if (callback != null) {
                    // The label at the same position is reported as the period text.
                    callback.onDateRangeChanged(labels.get(position), from, calendar.getTimeInMillis() - 1);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Checks the year of the date (ms).
     */
    public void setSelectedDate(long date) {
        // The date's year is read in the project's zone, so an instant near the turn of a year
        // maps to that zone's year.
        list.setItemChecked(years.indexOf(year(date)), true);
    }

    private int year(long millis) {
        // Overwrites the shared calendar's time; any caller that needs a particular time sets it
        // again afterwards.
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.YEAR);
    }

    public interface Callback {
        void onDateRangeChanged(String period, long from, long to);
    }
}
