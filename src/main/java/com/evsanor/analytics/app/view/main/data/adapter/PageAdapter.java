package com.evsanor.analytics.app.view.main.data.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.main.DataLabels;
import com.evsanor.analytics.app.view.utils.DensityUtils;
import com.evsanor.analytics.domain.model.IndexDataSummary;
import com.evsanor.analytics.domain.model.main.Params;
import com.table.view.ScrollableTableView;

/**
 * The cells of a data table: a header row of the keys' labels, one row per data row of the
 * summary and its totals last. A value of the "key" column that is a time in ms shows as the date
 * type says: 5 its hour, 3 its month, any other its day; any other value shows as it is.
 */
public class PageAdapter extends ScrollableTableView.Adapter {

    private static final int DEFAULT_WIDTH = 80;
    private static final int ROW_HEIGHT = 40;

    private final Context context;
    private int dateType;
    private int timeZone;
    private int[] widths = {};
    private String[] keys = {};
    private IndexDataSummary summary;

    public PageAdapter(Context context) {
        this.context = context;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }

    public void setTimeZone(int timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * The columns' widths in dp, in the order of the keys; a column past them is 80dp wide.
     */
    public void setWidths(int[] widths) {
        this.widths = widths;
    }

    /**
     * The summary's columns to show, the first one fixed.
     */
    public void setKeys(String[] keys) {
        this.keys = keys == null ? new String[0] : keys;
    }

    /**
     * The summary is the answer of the path's query for the params.
     */
    public void setData(String path, Params params, IndexDataSummary summary) {
        this.summary = summary;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getRowCount() {
        return summary == null || summary.data == null ? 0 : summary.data.length + (summary.summary == null ? 0 : 1);
    }

    @Override
    public int getColumnCount() {
        return Math.max(0, keys.length - 1);
    }

    @Override
    public View getView(int row, int column, ViewGroup parent) {
        TextView cell = new TextView(context);
        cell.setGravity(Gravity.CENTER);
        cell.setSingleLine();
        cell.setTextColor(ContextCompat.getColor(context, R.color.bw_66));
        cell.setBackgroundColor(ContextCompat.getColor(context, row == -1 || column == -1 ? R.color.bw_f5 : R.color.white));
        String key = keys[column + 1];
        if (row == -1) {
            cell.setText(DataLabels.key(context, key));
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        } else if (row == summary.data.length) {
            cell.setText(column == -1 ? context.getString(R.string.data_total) : value(summary.summary, key));
            cell.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            cell.setText(value(summary.data[row], key));
        }
        return cell;
    }

    @Override
    public int getWidth(int column) {
        return DensityUtils.dpToPx(context, column + 1 < widths.length ? widths[column + 1] : DEFAULT_WIDTH);
    }

    @Override
    public int getHeight(int row) {
        return DensityUtils.dpToPx(context, ROW_HEIGHT);
    }

    private String value(String[] line, String key) {
        int column = summary.index(key);
        String value = column < 0 || column >= line.length ? null : line[column];
        if (value == null) {
            return "";
        }
        if (key.equals("key") && value.matches("\\d{10,}")) {
            return DataLabels.time(Long.parseLong(value), dateType, timeZone);
        }
        return value;
    }
}
