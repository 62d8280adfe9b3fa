package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the TableFixHeaders table view: a grid whose header row and first column stay in
 * place while the body scrolls under them by drag. It asks its adapter for every cell and builds
 * them again each time the adapter's data changes.
 */
public class TableFixHeaders extends ViewGroup {

    private BaseTableAdapter adapter;
    /** Row and column of each child, in child order: body, first column, header row, corner. */
    private final List<int[]> cells = new ArrayList<>();
    /** Left and top edge of each column and row, the first column and header row first. */
    private int[] lefts = new int[1], tops = new int[1];
    private float offsetX, offsetY, lastX, lastY;
    private final int touchSlop;

    public TableFixHeaders(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public BaseTableAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                build();
            }
        });
        build();
    }

    private void build() {
        removeAllViews();
        cells.clear();
        int rows = adapter.getRowCount();
        int columns = adapter.getColumnCount();
        lefts = new int[columns + 2];
        for (int column = -1; column < columns; column++) {
            lefts[column + 2] = lefts[column + 1] + adapter.getWidth(column);
        }
        tops = new int[rows + 2];
        for (int row = -1; row < rows; row++) {
            tops[row + 2] = tops[row + 1] + adapter.getHeight(row);
        }
        if (rows == 0 && columns == 0) {
            return; // no table yet
        }
        // the fixed cells come last, so they are drawn over the body
        addCells(0, rows, 0, columns);
        addCells(0, rows, -1, 0);
        addCells(-1, 0, 0, columns);
        addCells(-1, 0, -1, 0);
        scrollCells(0, 0);
    }

    private void addCells(int fromRow, int toRow, int fromColumn, int toColumn) {
        for (int row = fromRow; row < toRow; row++) {
            for (int column = fromColumn; column < toColumn; column++) {
                addView(adapter.getView(row, column, null, this));
                cells.add(new int[]{row, column});
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            int[] cell = cells.get(i);
            getChildAt(i).measure(
                    MeasureSpec.makeMeasureSpec(lefts[cell[1] + 2] - lefts[cell[1] + 1], MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tops[cell[0] + 2] - tops[cell[0] + 1], MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            int[] cell = cells.get(i);
            getChildAt(i).layout(lefts[cell[1] + 1], tops[cell[0] + 1], lefts[cell[1] + 2], tops[cell[0] + 2]);
        }
        scrollCells(0, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.hypot(ev.getX() - lastX, ev.getY() - lastY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            scrollCells(lastX - ev.getX(), lastY - ev.getY());
        }
        lastX = ev.getX();
        lastY = ev.getY();
        return true;
    }

    /** Moves the body by the distance, within its bounds; the header row moves only across. */
    private void scrollCells(float dx, float dy) {
        offsetX = Math.max(0, Math.min(offsetX + dx, lefts[lefts.length - 1] - getWidth()));
        offsetY = Math.max(0, Math.min(offsetY + dy, tops[tops.length - 1] - getHeight()));
        for (int i = 0; i < getChildCount(); i++) {
            int[] cell = cells.get(i);
            getChildAt(i).setTranslationX(cell[1] < 0 ? 0 : -offsetX);
            getChildAt(i).setTranslationY(cell[0] < 0 ? 0 : -offsetY);
        }
    }
}
