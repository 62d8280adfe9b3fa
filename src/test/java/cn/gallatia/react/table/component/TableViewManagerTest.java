/*
 * Runs TableViewManager under Robolectric, setting its props through updateProperties as the React
 * bridge would, then finding cells by their row and column tags. The tests cover mapped cell text
 * and style, sorting on a header tap with the total row kept last, copying a cell from its
 * long-click popup, rows appended in series, and a default sort column with its arrow.
 */
package cn.gallatia.react.table.component;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.RecordingCatalystInstance;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.inqbarna.tablefixheaders.R;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TableViewManagerTest {

    /**
     * JUnit makes a new test instance for each test, so every test starts with a new manager and
     * table.
     */
    private final TableViewManager manager = new TableViewManager();
    private Activity activity;
    private TableFixHeaders table;

    @Before
    public void createTheViewAsTheBridgeDoes() {
        // A started activity gives the table a window, which the popup and the clipboard need.
        activity = Robolectric.setupActivity(Activity.class);
        ReactApplicationContext context = new ReactApplicationContext(activity.getApplication());
        context.initializeWithInstance(RecordingCatalystInstance.create(new ArrayList<String>()));
        table = manager.createView(new ThemedReactContext(context, activity), null);
        activity.setContentView(table);
        // A header row, two data rows and a total row; A's revenue cell is a map that carries a
        // background colour, and dataTypes gives one type for each column.
        props("data", JavaOnlyArray.of(
                JavaOnlyArray.of("渠道", "新增", "收入"),
                JavaOnlyArray.of("A", "5", JavaOnlyMap.of("text", "30", "bg", "#FF0000")),
                JavaOnlyArray.of("B", "12", "10"),
                JavaOnlyArray.of("合计", "17", "40")),
                "dataTypes", JavaOnlyArray.of("text", "number", "number"));
    }

    /**
     * keysAndValues alternates keys and values, all applied as one diff; the looper then runs
     * whatever the update posted.
     */
    private void props(Object... keysAndValues) {
        manager.updateProperties(table, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
        idle();
    }

    /** Each cell gets its long-click listener in a post. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The cell shown for the data array's row and column. */
    private TextView cell(int row, int column) {
        // After a sort, row counts the rows as shown, since firstColumn reads the sorted order
        // through it.
        for (int i = 0; i < table.getChildCount(); i++) {
            View child = table.getChildAt(i);
            if (child.getTag(R.id.tag_item_row).equals(row) && child.getTag(R.id.tag_item_column).equals(column)) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no cell " + row + "," + column);
    }

    private List<String> firstColumn() {
        List<String> texts = new ArrayList<>();
        // With three columns, one child per cell: 4 rows give 12 children, and rows 0 to 3 are
        // read.
        for (int row = 0; row * 3 < table.getChildCount(); row++) {
            texts.add(cell(row, 0).getText().toString());
        }
        return texts;
    }

    @Test
    public void showsMappedCellsSortsOnAHeaderTapAndCopiesACell() {
        assertEquals(Arrays.asList("渠道", "A", "B", "合计"), firstColumn());
        assertEquals("30", cell(1, 2).getText().toString());
        // The "bg" value "#FF0000" becomes the opaque ARGB colour 0xFFFF0000.
        assertEquals(0xFFFF0000, ((ColorDrawable) cell(1, 2).getBackground()).getColor());
        // Row 3 is the total row, which is drawn in bold.
        assertEquals(Typeface.BOLD, cell(3, 1).getTypeface().getStyle());

        // the first tap sorts down, the second up; the total row stays last
        cell(0, 1).performClick();
        // Sorting down on 新增 puts B's 12 above A's 5.
        assertEquals(Arrays.asList("渠道", "B", "A", "合计"), firstColumn());
        cell(0, 1).performClick();
        assertEquals(Arrays.asList("渠道", "A", "B", "合计"), firstColumn());

        // The sorts redrew the cells, so the looper runs again to attach their long-click
        // listeners.
        idle();
        cell(2, 1).performLongClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // The popup's third child is the copy item.
        TextView copy = (TextView) ((LinearLayout) popup.getContentView()).getChildAt(2);
        assertEquals("复制", copy.getText().toString());
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // After the second tap row 2 is B, so its 12 is copied.
        assertEquals("12", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appendedRowsGoBeforeTheTotalRowSeriesAfterSeries() {
        // With a length of 2, appended rows stay hidden until two appendData series have arrived,
        // and then C and D both go before the total row.
        props("appendDataLength", 2);
        // Each appendData value holds the rows in its first element and null in its second.
        props("appendData", JavaOnlyArray.of(JavaOnlyArray.of(JavaOnlyArray.of("C", "1", "1")), null));
        assertEquals(Arrays.asList("渠道", "A", "B", "合计"), firstColumn());
        props("appendData", JavaOnlyArray.of(JavaOnlyArray.of(JavaOnlyArray.of("D", "2", "2")), null));
        assertEquals(Arrays.asList("渠道", "A", "B", "C", "D", "合计"), firstColumn());

        // With a length of 1, a single series shows at once.
        props("appendDataLength", 1);
        props("appendData", JavaOnlyArray.of(JavaOnlyArray.of(JavaOnlyArray.of("E", "3", "3")), null));
        assertEquals(Arrays.asList("渠道", "A", "B", "C", "D", "E", "合计"), firstColumn());
    }

    private int arrow() {
        // Index 2 is the right-hand drawable of the 新增 header cell; the resource it was created
        // from tells the sort direction.
        return shadowOf(cell(0, 1).getCompoundDrawables()[2]).getCreatedFromResId();
    }

    @Test
    public void theDefaultSortKeepsTheGivenOrderAndATapTurnsIt() {
        props("defaultSortDesc", false, "defaultSortColumnIndex", 1, "data", JavaOnlyArray.of(
                JavaOnlyArray.of("渠道", "新增", "收入"),
                JavaOnlyArray.of("A", "40", "1"),
                JavaOnlyArray.of("B", "7", "1"),
                JavaOnlyArray.of("C", "23", "1"),
                JavaOnlyArray.of("D", "311", "1"),
                JavaOnlyArray.of("合计", "381", "4")));
        // With defaultSortDesc false, column 1 sorts up by value: 7, 23, 40, 311.
        assertEquals(Arrays.asList("渠道", "B", "C", "A", "D", "合计"), firstColumn());
        assertEquals(R.drawable.ic_sey_toptriangles, arrow());

        cell(0, 1).performClick();
        // A tap on the default column turns the sort down: 311, 40, 23, 7, with the bottom arrow.
        assertEquals(Arrays.asList("渠道", "D", "A", "C", "B", "合计"), firstColumn());
        assertEquals(R.drawable.ic_sey_bottomtriangles, arrow());
    }

    @Test
    public void withoutADefaultSortAHeaderTapRedrawsAfterAnAppendSeries() {
        props("appendDataLength", 1);
        props("appendData", JavaOnlyArray.of(JavaOnlyArray.of(JavaOnlyArray.of("C", "20", "1")), null));
        assertEquals(Arrays.asList("渠道", "A", "B", "C", "合计"), firstColumn());

        cell(0, 1).performClick();
        // Without a default sort, the first tap sorts down: C's 20, B's 12, A's 5.
        assertEquals(Arrays.asList("渠道", "C", "B", "A", "合计"), firstColumn());
        assertEquals(R.drawable.ic_sey_bottomtriangles, arrow());
    }
}
