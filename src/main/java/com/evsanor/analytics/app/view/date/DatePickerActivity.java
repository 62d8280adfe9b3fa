/*
 * Reads the zone offset, the optional day cap, the current range and the selection from the
 * intent, then turns the current time into a day number in that zone. The preset options and the
 * two custom-day pickers start from these. A preset computes a span of days ending today or
 * yesterday. Confirming reads both pickers as days, puts them in order and trims them to the cap.
 * Both paths end in pick, which turns the day numbers back into the first and last ms in the zone
 * and finishes. The code treats day numbers as consecutive integers, with yesterday being today -
 * 1.
 */
package com.evsanor.analytics.app.view.date;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.BaseActivity;
import com.evsanor.analytics.app.view.utils.Calendars;
import com.evsanor.analytics.app.view.utils.TimeZones;

import java.util.Calendar;

/**
 * The date-range picker every date filter opens: a preset range or a custom start and end day,
 * told in the passed zone. Picking returns RESULT_OK with "selection", "from" and "to" (the first
 * and the last ms of the range); back returns nothing.
 */
public class DatePickerActivity extends BaseActivity {

    /**
     * These codes index DAYS and match the radio options' tags, which are parsed as integers.
     * CUSTOM sits at 3, so DAYS holds 0 there.
     */
    public static final int TODAY = 0;
    public static final int YESTERDAY = 1;
    public static final int LAST_7_DAYS = 2;
    public static final int CUSTOM = 3;
    public static final int LAST_30_DAYS = 4;
    /** Days each selection spans, ending today (yesterday's a day earlier); 0 for custom. */
    private static final int[] DAYS = {1, 1, 7, 0, 30};

    private int timeZone;
    private int limitDays;
    private int today;
    private View custom;
    private DatePicker start;
    private DatePicker end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_picker_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        Intent intent = getIntent();
        // When the extras are absent, the zone offset is 8, the cap is -1 (none), and from and to
        // are 0, meaning no range.
        timeZone = intent.getIntExtra("extra.time.zone", 8);
        limitDays = intent.getIntExtra("extra.limit.days", -1);
        long from = intent.getLongExtra("extra.from", 0);
        long to = intent.getLongExtra("extra.to", 0);
        int selection = intent.getIntExtra("extra.selection", -1);
        // Today is fixed once at creation, and both the presets and selectionOf count from it.
        today = Calendars.INSTANCE.toDay(System.currentTimeMillis(), timeZone);
        // With no selection passed, it is derived from the range. For example, days today-6
        // through today give LAST_7_DAYS.
        if (selection < 0) {
            selection = selectionOf(from, to);
        }
        String label = intent.getStringExtra("extra.time.zone.label");
        ((TextView) findViewById(R.id.time_zone)).setText(label != null ? label : TimeZones.get(timeZone).getID());

        custom = findViewById(R.id.custom);
        start = (DatePicker) findViewById(R.id.start);
        end = (DatePicker) findViewById(R.id.end);
        // A range of 0 shows the current date in both pickers.
        showDate(start, from > 0 ? from : System.currentTimeMillis());
        showDate(end, to > 0 ? to : System.currentTimeMillis());
        custom.setVisibility(selection == CUSTOM ? View.VISIBLE : View.GONE);

        RadioGroup options = (RadioGroup) findViewById(R.id.options);
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int option = Integer.parseInt((String) v.getTag());
                if (option == CUSTOM) {
                    custom.setVisibility(View.VISIBLE);
                } else {
                    // With today = 100, YESTERDAY gives days 99 to 99, and LAST_30_DAYS gives 100
                    // - 30 + 1 = 71 to 100.
                    int last = option == YESTERDAY ? today - 1 : today;
                    pick(option, last - DAYS[option] + 1, last);
                }
            }
        };
        // CUSTOM's span is 0, so the cap never hides it. Only the option whose tag equals the
        // selection is checked, so a selection of -1 checks none.
        for (int i = 0; i < options.getChildCount(); i++) {
            View option = options.getChildAt(i);
            int days = DAYS[Integer.parseInt((String) option.getTag())];
            // A preset longer than the caller allows is not offered.
            option.setVisibility(limitDays > 0 && days > limitDays ? View.GONE : View.VISIBLE);
            option.setOnClickListener(onClick);
            if (option.getTag().equals(String.valueOf(selection))) {
                options.check(option.getId());
            }
        }
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int first = dayOf(start);
                int last = dayOf(end);
                // Pickers set the wrong way round are swapped, so a start on day 50 and an end on
                // day 40 give 40 to 50.
                if (last < first) {
                    int day = first;
                    first = last;
                    last = day;
                }
                // A custom range longer than the caller allows keeps its last days.
                if (limitDays > 0 && last - first + 1 > limitDays) {
                    // With a cap of 7, days 10 to 30 span 21 days, so first becomes 30 - 7 + 1 =
                    // 24.
                    first = last - limitDays + 1;
                }
                pick(CUSTOM, first, last);
            }
        });
    }

    /**
     * The preset whose days are the range's, else custom for a range that has a start, else none.
     */
    private int selectionOf(long from, long to) {
        // CUSTOM is skipped in the loop. A range with no start (from 0) that matches no preset
        // gives -1, which leaves custom hidden.
        int first = Calendars.INSTANCE.toDay(from, timeZone);
        int last = Calendars.INSTANCE.toDay(to, timeZone);
        for (int option = 0; option < DAYS.length; option++) {
            int optionLast = option == YESTERDAY ? today - 1 : today;
            if (option != CUSTOM && last == optionLast && first == optionLast - DAYS[option] + 1) {
                return option;
            }
        }
        return from > 0 ? CUSTOM : -1;
    }

    private void pick(int selection, int firstDay, int lastDay) {
        // "to" is one ms before the start of the day after lastDay, so the range covers all of its
        // last day.
        setResult(RESULT_OK, new Intent()
                .putExtra("selection", selection)
                .putExtra("from", Calendars.INSTANCE.fromDay(firstDay, timeZone))
                .putExtra("to", Calendars.INSTANCE.fromDay(lastDay + 1, timeZone) - 1));
        finish();
    }

    /**
     * The year, month and day are read in the offset's zone, so the picker shows the day as seen
     * in that zone rather than the device's.
     */
    private void showDate(DatePicker picker, long time) {
        Calendar calendar = Calendar.getInstance(TimeZones.get(timeZone));
        calendar.setTimeInMillis(time);
        picker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * clear() zeroes the time fields, so the calendar holds midnight of the picked date in the
     * zone before it is turned into a day number.
     */
    private int dayOf(DatePicker picker) {
        Calendar calendar = Calendar.getInstance(TimeZones.get(timeZone));
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return Calendars.INSTANCE.toDay(calendar.getTimeInMillis(), timeZone);
    }
}
