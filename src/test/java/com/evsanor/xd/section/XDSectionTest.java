package com.evsanor.xd.section;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class XDSectionTest {

    @Test
    public void textsGoToTheThreeButtonsOfTheSectionLayout() {
        XDSection section = new XDSection(RuntimeEnvironment.getApplication());
        section.setTexts(new String[]{"Day", "Week", "Month"});

        RadioGroup rg = (RadioGroup) section.findViewById(R.id.rg);
        assertEquals(5, rg.getChildCount());
        assertEquals("Day", ((RadioButton) rg.getChildAt(0)).getText().toString());
        assertEquals("Week", ((RadioButton) rg.getChildAt(2)).getText().toString());
        assertEquals("Month", ((RadioButton) rg.getChildAt(4)).getText().toString());
    }
}
