/*
 * Exposes a fixed-header table to React Native. createViewInstance pairs each new TableFixHeaders
 * with its own TableAdapter. Every prop setter fetches that adapter back from the view and hands
 * it the converted prop, and onAfterUpdateTransaction redraws once after a batch of props. Clicks
 * that the adapter reports are packed, with the adapter's current sort state, into a map and sent
 * back to JavaScript as a bubbling onItemClick event on the view's id.
 */
package cn.gallatia.react.table.component;

import android.view.View;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.inqbarna.tablefixheaders.TableFixHeaders;

import java.util.Map;

/**
 * The table as a React Native view: a TableFixHeaders whose TableAdapter takes the view's props;
 * the adapter's item clicks reach JavaScript as onItemClick events.
 */
public class TableViewManager extends SimpleViewManager<TableFixHeaders> {

    /**
     * JavaScript must require the native component by this exact name.
     */
    public static final String REACT_CLASS = "TableView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected TableFixHeaders createViewInstance(ThemedReactContext reactContext) {
        final TableFixHeaders table = new TableFixHeaders(reactContext);
        // One adapter per view instance, so tables on the same screen keep separate data and sort
        // state.
        final TableAdapter adapter = new TableAdapter(reactContext);
        adapter.setOnItemClickListener(new TableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Item item, int col, int row, boolean useLongClick) {
                // The event carries the clicked cell's position and the adapter's sort column and
                // direction as read at click time. It is sent through RCTEventEmitter under the
                // table's view id, using the same onItemClick name that
                // getExportedCustomBubblingEventTypeConstants registers.
                WritableMap event = Arguments.createMap();
                event.putInt("col", col);
                event.putInt("row", row);
                event.putBoolean("useLongClick", useLongClick);
                event.putInt("sortColumn", adapter.sortColumn);
                event.putBoolean("sortWithdesc", adapter.sortWithdesc);
                // With a null item the event has no text or extra keys, only the position and sort
                // fields.
                if (item != null) {
                    event.putString("text", item.text);
                    if (item.extra != null) {
                        // The item's extra entries are copied by merge into a new writable map
                        // before it is put into the event.
                        WritableMap extra = Arguments.createMap();
                        extra.merge(item.extra);
                        event.putMap("extra", extra);
                    }
                }
                ((ReactContext) table.getContext()).getJSModule(RCTEventEmitter.class)
                        .receiveEvent(table.getId(), "onItemClick", event);
            }
        });
        table.setAdapter(adapter);
        return table;
    }

    /**
     * Every prop setter goes through this cast, so each relies on createViewInstance having set a
     * TableAdapter on the table.
     */
    private static TableAdapter adapter(TableFixHeaders table) {
        return (TableAdapter) table.getAdapter();
    }

    /** Rows of cells, row 0 the header; a cell is a string or a map (see DataMapper). */
    @ReactProp(name = "data")
    public void setData(TableFixHeaders table, ReadableArray data) {
        // Each data change is converted by DataMapper and passed on; the redraw waits for
        // onAfterUpdateTransaction.
        adapter(table).setData(DataMapper.map(data));
    }

    @ReactProp(name = "comparedData")
    public void setComparedData(TableFixHeaders table, ReadableArray comparedData) {
        adapter(table).setComparedData(DataMapper.map(comparedData));
    }

    /** One type name a column: text, number, version, resolution or date. */
    @ReactProp(name = "dataTypes")
    public void setDataTypes(TableFixHeaders table, ReadableArray types) {
        // A null types array passes null to the adapter. Otherwise each entry is converted in
        // column order, so a two-entry array gives two DataType values, column 0 first.
        DataComparator.DataType[] dataTypes = null;
        if (types != null) {
            dataTypes = new DataComparator.DataType[types.size()];
            for (int i = 0; i < dataTypes.length; i++) {
                dataTypes[i] = DataComparator.convertStringToDataType(types.getString(i));
            }
        }
        adapter(table).setDataTypes(dataTypes);
    }

    /** The least width of every column, in dp. */
    @ReactProp(name = "cellWidth", defaultInt = 100)
    public void setCellWidth(TableFixHeaders table, int width) {
        adapter(table).setWidth(width);
    }

    /** The least width of each column, in dp, the first column first. */
    @ReactProp(name = "cellWidths")
    public void setCellWidths(TableFixHeaders table, ReadableArray widths) {
        // A null widths array passes null. Otherwise the dp values are copied in order, so [120,
        // 80] gives int[]{120, 80}.
        int[] values = null;
        if (widths != null) {
            values = new int[widths.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = widths.getInt(i);
            }
        }
        adapter(table).setWidth(values);
    }

    @ReactProp(name = "supportSort", defaultBoolean = true)
    public void setSupportSort(TableFixHeaders table, boolean supportSort) {
        adapter(table).setSupportSort(supportSort);
    }

    @ReactProp(name = "defaultSortDesc", defaultBoolean = true)
    public void setDefaultSortDesc(TableFixHeaders table, boolean desc) {
        adapter(table).setDefaultSortOrder(desc);
    }

    /** The array column sorted first; -1 for none. */
    @ReactProp(name = "defaultSortColumnIndex", defaultInt = -1)
    public void setDefaultSortColumnIndex(TableFixHeaders table, int index) {
        adapter(table).setDefaultSortColumnIndex(index);
    }

    @ReactProp(name = "useLastRowData", defaultBoolean = false)
    public void setUseLastRowData(TableFixHeaders table, boolean useLastRowData) {
        adapter(table).setUseLastRowData(useLastRowData);
    }

    /** With true a header tap only sends onItemClick with the new sort, for JavaScript to sort. */
    @ReactProp(name = "sortedFromData", defaultBoolean = false)
    public void setSortedFromData(TableFixHeaders table, boolean sortedFromData) {
        adapter(table).setSortedFromData(sortedFromData);
    }

    @ReactProp(name = "dataKey")
    public void setDataKey(TableFixHeaders table, String dataKey) {
        adapter(table).setDataKey(dataKey);
    }

    @ReactProp(name = "language")
    public void setLanguage(TableFixHeaders table, String language) {
        adapter(table).setLanguage(language);
    }

    /** The number of rows that the coming appendData chunks bring together; set before them. */
    @ReactProp(name = "appendDataLength", defaultInt = 0)
    public void setAppendDataLength(TableFixHeaders table, int length) {
        adapter(table).setAppendDataLength(length);
    }

    /** One chunk: [rows, compared rows]. */
    @ReactProp(name = "appendData")
    public void setAppendData(TableFixHeaders table, ReadableArray appendData) {
        adapter(table).setAppendData(appendData);
    }

    @Override
    protected void onAfterUpdateTransaction(TableFixHeaders table) {
        // React Native calls this once after it has applied all changed props of one update, so
        // several props set together cause a single notifyDataSetChanged.
        adapter(table).notifyDataSetChanged();
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Registers onItemClick as a bubbling event whose JavaScript prop is also onItemClick;
        // receiveEvent above must use this same name.
        return MapBuilder.of("onItemClick",
                MapBuilder.of("phasedRegistrationNames", MapBuilder.of("bubbled", "onItemClick")));
    }
}
