/*
 * Checks Spinner's starting selection, its choice dialog and its minimum and maximum limits under
 * Robolectric. Each test reads the latest selection the spinner reported through reported, and
 * finds the dialog's list through ShadowDialog.
 */
package com.evsanor.analytics.app.dependency.spinner;

import android.app.Dialog;
import android.util.SparseArray;
import android.widget.ListView;

import com.evsanor.analytics.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SpinnerTest {

    private Spinner spinner;
    private SparseArray<Object> reported;

    @Before
    public void setUp() {
        spinner = new Spinner(RuntimeEnvironment.getApplication());
        spinner.setOnSelectedListener(new Spinner.SelectionListener() {
            @Override
            public void onSelectionChanged(SparseArray<Object> selection) {
                // Keeps only the latest report, a SparseArray keyed by item position.
                reported = selection;
            }
        });
    }

    @Test
    public void itemsStartWithTheFirstMinSelectionOnes() {
        spinner.setMinSelection(3);
        // lowering the maximum below the minimum pulls the minimum down to 2
        spinner.setMaxSelection(2);
        spinner.setItems(Arrays.asList("a", "b", "c"));
        // With the minimum pulled down to 2, setItems preselects positions 0 and 1 and reports
        // them at once, while the text shows only the first item, "a".
        assertEquals(2, reported.size());
        assertEquals("b", reported.get(1));
        assertEquals("a", spinner.getText().toString());
    }

    @Test
    public void singleChoiceReportsTheTappedItem() {
        spinner.setItems(Arrays.asList("a", "b", "c"));
        spinner.performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // With no limits set the spinner acts as single choice: one tap on position 2 replaces the
        // selection and reports it with no confirm.
        list.performItemClick(null, 2, 2);
        assertEquals(1, reported.size());
        assertEquals("c", reported.get(2));
        assertEquals("c", spinner.getText().toString());
    }

    @Test
    public void singleChoiceWithNothingSelectedOpensWithNoRowChecked() {
        spinner.setItems(Collections.emptyList());
        spinner.performClick();
        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // An empty list selects nothing, so no row is checked; the second case has items but a
        // minimum of 0, so again nothing is preselected.
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());

        spinner.setMinSelection(0);
        spinner.setItems(Arrays.asList("a", "b"));
        spinner.performClick();
        list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list);
        assertEquals(ListView.INVALID_POSITION, list.getCheckedItemPosition());
    }

    @Test
    public void multiChoiceRefusesChecksPastTheMaximum() {
        spinner.setMaxSelection(2);
        spinner.setItems(Arrays.asList("a", "b", "c"));
        spinner.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        // "a" is already selected from the start, so the tap on "b" reaches the maximum of 2 and
        // the tap on "c" is refused; confirm then reports a and b.
        list.performItemClick(null, 1, 1);
        list.performItemClick(null, 2, 2);
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(2, reported.size());
        assertEquals("a", reported.get(0));
        assertEquals("b", reported.get(1));
    }
}
