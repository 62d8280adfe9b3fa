/*
 * Checks how IndexModel orders items by income, and the arrow, text and colour of an item's rate,
 * using items built straight from strings.
 */
package com.evsanor.analytics.app.model;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.domain.model.Project;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class IndexModelTest {

    /**
     * Wraps an empty Project and sets the income and rate text directly.
     */
    private static IndexModel.Item item(String income, String rate) {
        IndexModel.Item item = new IndexModel.Item(new Project());
        item.income = income;
        item.rate = rate;
        return item;
    }

    @Test
    public void sortsByIncomeHighestFirstEvenWhenLessThanOneApart() {
        IndexModel model = new IndexModel();
        model.addItem(item("10.2", "1"));
        // Income text may carry a currency sign and thousands separators: "$1,234.5" must still
        // sort as 1234.5. The values 10.7 and 10.2 are only 0.5 apart and must still come out in
        // order.
        model.addItem(item("$1,234.5", "1"));
        model.addItem(item("10.7", "1"));
        model.sortByIncome();
        assertEquals("$1,234.5", model.getItem(0).income);
        assertEquals("10.7", model.getItem(1).income);
        assertEquals("10.2", model.getItem(2).income);
        // Asking past the last item gives null, not an exception.
        assertNull(model.getItem(3));
    }

    @Test
    public void rateTextShowsTheArrowAndColourOfItsSign() {
        Spanned rise = (Spanned) item("0", "12.5").getRateText();
        assertEquals("▲ 12.5%", rise.toString());
        assertEquals(App.app.getResources().getColor(R.color.rise),
                rise.getSpans(0, rise.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        Spanned fall = (Spanned) item("0", "-3.2").getRateText();
        // A negative rate shows the down arrow and drops its minus sign: "-3.2" becomes "▼ 3.2%".
        assertEquals("▼ 3.2%", fall.toString());
        assertEquals(App.app.getResources().getColor(R.color.fall),
                fall.getSpans(0, fall.length(), ForegroundColorSpan.class)[0].getForegroundColor());
    }
}
