/*
 * Checks that the section's texts land on the three radio buttons of its layout. It also checks
 * that a tap reports the tapped button's index through onSelect, while the checked button stays
 * where the selectedIndex prop put it.
 */
package com.evsanor.xd.section;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XDSectionTest {

    @Test
    public void textsGoToTheThreeButtonsOfTheSectionLayout() {
        XDSection section = new XDSection(RuntimeEnvironment.getApplication());
        section.setTexts(new String[]{"Day", "Week", "Month"});

        RadioGroup rg = (RadioGroup) section.findViewById(R.id.rg);
        // The group holds five children with the buttons at 0, 2 and 4, so the button with index i
        // is child 2 × i.
        assertEquals(5, rg.getChildCount());
        assertEquals("Day", ((RadioButton) rg.getChildAt(0)).getText().toString());
        assertEquals("Week", ((RadioButton) rg.getChildAt(2)).getText().toString());
        assertEquals("Month", ((RadioButton) rg.getChildAt(4)).getText().toString());
    }

    @Test
    public void onlyATapReportsItsIndexAndTheCheckFollowsTheProp() {
        final List<Integer> events = new ArrayList<>();
        XDSection section = new XDSection(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSelect(int i) {
                events.add(i);
            }
        };
        RadioGroup rg = (RadioGroup) section.findViewById(R.id.rg);
        // The index comes in as a string, and "1" puts the check on child 2; setting it sends no
        // onSelect, since events ends up holding only the tap.
        section.setSelectedIndex("1");
        // a cleared prop keeps the button
        section.setSelectedIndex(null);
        // Tapping child 4 reports index 2, the button's position, not its child index.
        rg.getChildAt(4).performClick();
        assertEquals(Collections.singletonList(2), events);
        // The check is still on child 2 after the tap on child 4, so a tap reports an index but
        // does not move the check.
        assertEquals(rg.getChildAt(2).getId(), rg.getCheckedRadioButtonId());
    }
}
