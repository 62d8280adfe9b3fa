/*
 * Robolectric tests of the date picker screen. Each test starts the picker through Navigator from
 * a blank host activity, then builds the picker from the intent the host recorded. It acts on the
 * picker and reads the result the picker set before finishing. Day boundaries use a fixed GMT+8
 * offset, so the expected millisecond values do not depend on the machine's zone.
 */
package com.evsanor.analytics.app.view.date;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RadioButton;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.navigation.Navigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.time.ZoneOffset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DatePickerActivityTest {

    /**
     * The offset every expected boundary is computed in; start() turns a day into its first
     * millisecond here.
     */
    private static final ZoneOffset ZONE = ZoneOffset.ofHours(8);

    @Test
    public void returnsTheRangeOfAChosenOption() {
        LocalDate today = LocalDate.now(ZONE);
        Activity host = Robolectric.setupActivity(Activity.class);
        // The picker opens with YESTERDAY checked. The last argument is -1 here, against 7 in
        // capsRangesAtTheCallersLimit, where the limit is applied.
        Navigator.navigateToDatePicker(host, 1, DatePickerActivity.YESTERDAY, 8, new long[]{0, 0}, -1);
        DatePickerActivity picker = open(host);
        assertTrue(((RadioButton) picker.findViewById(R.id.date_yesterday)).isChecked());

        // Tapping a preset alone ends the picker with a result, with no confirm step; last 7 days
        // is today and the six days before it.
        picker.findViewById(R.id.date_last_7_days).performClick();
        assertResult(picker, DatePickerActivity.LAST_7_DAYS, today.minusDays(6), today);
    }

    @Test
    public void returnsACustomRange() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The end passed in is the last millisecond of March 5, one before the start of March 6.
        Navigator.navigateToTimeFilter(host, 1, start(LocalDate.of(2025, 3, 1)), 8,
                start(LocalDate.of(2025, 3, 6)) - 1);
        DatePickerActivity picker = open(host);
        assertTrue(((RadioButton) picker.findViewById(R.id.date_custom)).isChecked());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.custom).getVisibility());
        assertEquals(1, ((DatePicker) picker.findViewById(R.id.start)).getDayOfMonth());

        ((DatePicker) picker.findViewById(R.id.end)).updateDate(2025, 2, 10);
        picker.findViewById(R.id.confirm).performClick();
        assertResult(picker, DatePickerActivity.CUSTOM, LocalDate.of(2025, 3, 1), LocalDate.of(2025, 3, 10));
    }

    @Test
    public void capsRangesAtTheCallersLimit() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // A range from March 1 to the end of March 19 with a limit of 7. Longer presets are
        // hidden, and the range keeps its end while being cut to 7 days, March 13 to March 19.
        Navigator.navigateToDatePicker(host, 1, DatePickerActivity.CUSTOM, 8,
                new long[]{start(LocalDate.of(2025, 3, 1)), start(LocalDate.of(2025, 3, 20)) - 1}, 7);
        DatePickerActivity picker = open(host);
        assertEquals(View.GONE, picker.findViewById(R.id.date_last_30_days).getVisibility());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.date_last_7_days).getVisibility());

        picker.findViewById(R.id.confirm).performClick();
        assertResult(picker, DatePickerActivity.CUSTOM, LocalDate.of(2025, 3, 13), LocalDate.of(2025, 3, 19));
    }

    private static DatePickerActivity open(Activity host) {
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
    }

    private static long start(LocalDate day) {
        return day.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    /**
     * The expected to is the start of the day after last minus one, e.g. for March 10 the start of
     * March 11 minus 1 ms.
     */
    private static void assertResult(DatePickerActivity picker, int selection, LocalDate first, LocalDate last) {
        ShadowActivity shadow = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(selection, result.getIntExtra("selection", -1));
        assertEquals(start(first), result.getLongExtra("from", 0));
        assertEquals(start(last.plusDays(1)) - 1, result.getLongExtra("to", 0));
        assertTrue(picker.isFinishing());
    }
}
