/*
 * Checks the order in which DataComparator sorts cell texts for each data type. The helper wraps
 * each text in an Item, sorts the items with a comparator set to that type, and returns the texts
 * in their new order, so each assertion reads as the expected order of its inputs.
 */
package cn.gallatia.react.table.component;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class DataComparatorTest {

    /**
     * Collections.sort is stable, so texts the comparator counts as equal keep their given order.
     */
    private static List<String> sort(DataComparator.DataType type, String... texts) {
        List<Item> items = new ArrayList<>();
        for (String text : texts) {
            Item item = new Item();
            item.text = text;
            items.add(item);
        }
        DataComparator comparator = new DataComparator();
        comparator.setDataType(type);
        Collections.sort(items, comparator);
        List<String> sorted = new ArrayList<>();
        for (Item item : items) {
            sorted.add(item.text);
        }
        return sorted;
    }

    @Test
    public void numbersSortByValueWithSignAndUnitsAndEmptyCellsLast() {
        // "" is what DataMapper makes of a null cell; "--" and "." hold no digit
        assertEquals(Arrays.asList("-", "-12.5%", "3", "1,234", "2万", "约5亿", "", "--", "."),
                sort(DataComparator.DataType.NUMBER, "", "2万", "1,234", "-12.5%", "约5亿", "3", "-", "--", "."));
        // A range whose bounds are both negative sorts before 3.
        assertEquals(Arrays.asList("-5~-3", "3"), sort(DataComparator.DataType.NUMBER, "3", "-5~-3"));
    }

    @Test
    public void textPutsLatinFirstAndHanByPinyin() {
        // The empty text comes first and Latin before Han, and "北京" comes before "北京市" since it is
        // a prefix of it.
        assertEquals(Arrays.asList("", "Tokyo", "北京", "北京市", "广州", "上海", "深圳"),
                sort(DataComparator.DataType.TEXT, "深圳", "北京市", "上海", "", "Tokyo", "广州", "北京"));
    }

    @Test
    public void datesCompareEveryDigitRunWithTheYearFirst() {
        // "9日3月2021年" falls between the March 2021 dates and 2022, so its year decides although it
        // is written last.
        assertEquals(Arrays.asList("2021-03-05", "2021-03-07", "9日3月2021年", "2022/1/2"),
                sort(DataComparator.DataType.DATE, "2022/1/2", "2021-03-07", "9日3月2021年", "2021-03-05"));
        // For dates, unlike numbers, the empty cell sorts first.
        assertEquals(Arrays.asList("", "2021-03-05", "2021-03-07"),
                sort(DataComparator.DataType.DATE, "2021-03-07", "", "2021-03-05"));
    }

    @Test
    public void versionsAndResolutionsCompareTheirParts() {
        assertEquals(Arrays.asList("2.3.1", "2.4.0"), sort(DataComparator.DataType.VERSION, "2.4.0", "2.3.1"));
        // Parts compare as numbers, not as text: 1.10 comes after 1.2.1 because 10 is greater than
        // 2, 1.2 comes before 1.2.1 as its prefix, and 9.0 comes before 10.0.
        assertEquals(Arrays.asList("1.2", "1.2.1", "1.10", "9.0", "10.0"),
                sort(DataComparator.DataType.VERSION, "10.0", "1.2.1", "9.0", "1.10", "1.2"));
        // The width decides first; for the equal widths of 1080 the height decides.
        assertEquals(Arrays.asList("720*1280", "1080*1920", "1080*2340"),
                sort(DataComparator.DataType.RESOLUTION, "1080*2340", "720*1280", "1080*1920"));
        // an empty cell and one without '*' sort after every resolution
        assertEquals(Arrays.asList("720*1280", "1080*1920", "1080", ""),
                sort(DataComparator.DataType.RESOLUTION, "1080*1920", "", "1080", "720*1280"));
    }
}
