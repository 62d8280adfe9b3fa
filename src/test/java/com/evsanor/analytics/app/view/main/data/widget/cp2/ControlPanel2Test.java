/*
 * Robolectric tests of ControlPanel2's interval buttons and dimension spinner. The panel is built
 * on a themed activity, and its callback appends each reported dimension name, path or interval to
 * `reports`, so the order of reports is asserted too.
 */
package com.evsanor.analytics.app.view.main.data.widget.cp2;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.domain.model.main.Dimension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ControlPanel2Test {

    /**
     * `last` reads the newest entry, so it fails if nothing has been reported.
     */
    private final List<String> reports = new ArrayList<>();

    private String last() {
        return reports.get(reports.size() - 1);
    }

    private ControlPanel2 panel() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The theme is applied before the panel is built, so its views take their styled
        // attributes.
        activity.setTheme(R.style.AppTheme);
        ControlPanel2 panel = new ControlPanel2(activity);
        panel.setCallback(new ControlPanel2.Callback() {
            @Override
            public void onHeaderClick(View view) {
            }

            @Override
            public void onDimensionSelected(Dimension dimension) {
                reports.add(dimension.name());
            }

            @Override
            public void onPathSelected(String path) {
                reports.add(path);
            }

            @Override
            public void onIntervalSelected(String interval) {
                reports.add(interval);
            }
        });
        return panel;
    }

    @Test
    public void intervalsShorterThanTheRangeFromItsStartAreDisabledAndFallBackToTheDay() {
        ControlPanel2 panel = panel();
        // Each interval gets a RadioButton tagged with its name. Setting intervals checks the
        // first one and reports it, which is why "day" is already the last report.
        panel.setIntervals("day", "week", "month");
        RadioButton week = (RadioButton) panel.findViewWithTag("week");
        RadioButton month = (RadioButton) panel.findViewWithTag("month");
        assertEquals("月", month.getText().toString());
        assertEquals("day", last());
        month.performClick();
        assertEquals("month", last());

        long now = System.currentTimeMillis();
        // Over a 10-day range, month is disabled and week stays enabled. Because month was
        // checked, the selection falls back to day, which is checked and reported again.
        panel.updateIntervalEnabled(now - 10 * 86400000L, now);
        assertFalse(month.isEnabled());
        assertTrue(week.isEnabled());
        assertTrue(((RadioButton) panel.findViewWithTag("day")).isChecked());
        assertEquals("day", last());

        // A range starting at 0 is long enough to enable month again.
        panel.updateIntervalEnabled(0, now);
        assertTrue(month.isEnabled());

        // new intervals select and report their first one again
        reports.clear();
        panel.setIntervals("hour", "day");
        assertTrue(((RadioButton) panel.findViewWithTag("hour")).isChecked());
        assertEquals("hour", last());
    }

    @Test
    public void theDimensionSpinnerShowsLabelsAndReportsTheChosenDimension() {
        ControlPanel2 panel = panel();
        // Setting dimensions reports the first one, "date", and setting paths reports the path.
        // With the single path given here, the path spinner is expected to be hidden.
        panel.setDimensions(new Dimension[]{Dimension.date, Dimension.ch, Dimension.pm});
        panel.setPaths("ga-active/active-user");
        TextView spinner = (TextView) panel.findViewById(R.id.dimension_spinner);
        assertEquals("日期", spinner.getText().toString());
        assertEquals(View.GONE, panel.findViewById(R.id.path_spinner).getVisibility());

        spinner.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // Position 2 is `Dimension.pm`, which has no label, so its row must show its name.
        View row = list.getAdapter().getView(2, null, list);
        // a dimension without a label shows its name
        assertEquals("pm", ((TextView) row).getText().toString());
        // Choosing position 1 must close the dialog, label the spinner with ch's label and report
        // "ch", after the two earlier reports.
        list.performItemClick(row, 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals("渠道", spinner.getText().toString());
        assertEquals("[date, ga-active/active-user, ch]", reports.toString());
    }
}
