/*
 * Pins ValueFormat's shortening rules. The no-argument constructor uses ten-thousand-based units,
 * while Locale.US steps by thousands. One decimal is kept, and dropped when whole.
 */
package com.evsanor.analytics.app.view.main.overview;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class ValueFormatTest {

    @Test
    public void shortensByTenThousandsInChineseAndByThousandsOtherwise() {
        ValueFormat chinese = new ValueFormat();
        assertEquals("999", chinese.makePretty(999));
        // 12345 is 1.2345 ten-thousands, shown as "1.2万"; 123456 gives "12.3万".
        assertEquals("1.2万", chinese.makePretty(12345));
        assertEquals("12.3万", chinese.makePretty(123456));
        assertEquals("1.2亿", chinese.makePretty(123456789));

        ValueFormat english = new ValueFormat(Locale.US);
        // 123456 is 123.456k, shown as "123k" with no decimal.
        assertEquals("1.2k", english.makePretty(1234));
        assertEquals("123k", english.makePretty(123456));
        assertEquals("-12k", english.makePretty(-12345));
    }

    @Test
    public void aWholeValueCarriesNoPointZeroBeforeItsUnit() {
        assertEquals("1万", new ValueFormat().makePretty(10000));
        assertEquals("5k", new ValueFormat(Locale.US).makePretty(5000));
    }

    @Test
    public void valuesPastTheLastUnitAndNegativeOnesKeepTheirWholeDigits() {
        // 1.5e12 is 15000 of the largest unit; past that unit, the whole digits stay.
        assertEquals("15000亿", new ValueFormat().makePretty(1.5e12));
        assertEquals("2000t", new ValueFormat(Locale.US).makePretty(2e15));
        // A negative value below one unit keeps its grouping separator.
        assertEquals("-5,000", new ValueFormat().makePretty(-5000));
        assertEquals("-1235万", new ValueFormat().makePretty(-12345678));
    }

    @Test
    public void valuesBelowOneTakeNoUnit() {
        assertEquals("0.5", new ValueFormat().makePretty(0.5));
        assertEquals("0", new ValueFormat(Locale.US).makePretty(0));
    }

    @Test
    public void aCurrencyPrefixGoesBeforeTheValue() {
        ValueFormat format = new ValueFormat();
        format.setCurrency("$");
        assertEquals("$1.2万", format.format(12345));
        // An empty currency adds no prefix.
        format.setCurrency("");
        assertEquals("1.2万", format.format(12345));
    }
}
