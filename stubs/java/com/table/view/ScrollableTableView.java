/*
 * Stands in for com.table.view.ScrollableTableView, a table widget that no registry serves: only
 * the members the app calls. A grid of the cells its adapter makes, with the header row (row -1)
 * and the first column (column -1) fixed, and the last row too when asked; the rest scrolls both
 * ways, by scrollBy/scrollTo and by the fling of its scrollHelper.
 */
package com.table.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

public class ScrollableTableView extends ViewGroup {

    protected VelocityTracker velocityTracker;
    protected ScrollHelper scrollHelper;
    protected int lastTouchX;
    protected int lastTouchY;

    private final int touchSlop;
    private Adapter adapter;
    private boolean fixBottom;
    private int actualScrollX;
    private int actualScrollY;
    /** The row and column of each child, in child order. */
    private final List<int[]> cells = new ArrayList<>();

    public ScrollableTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollHelper = new ScrollHelper(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.table = this;
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps the adapter's last row at the bottom while the others scroll.
     */
    public void setIsFixBottom(boolean fixBottom) {
        this.fixBottom = fixBottom;
        requestLayout();
    }

    public int getActualScrollX() {
        return actualScrollX;
    }

    public int getActualScrollY() {
        return actualScrollY;
    }

    public int getMaxScrollX() {
        return Math.max(0, span(false) - getWidth());
    }

    public int getMaxScrollY() {
        return Math.max(0, span(true) - getHeight());
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollTo(actualScrollX + x, actualScrollY + y);
    }

    @Override
    public void scrollTo(int x, int y) {
        actualScrollX = Math.max(0, Math.min(x, getMaxScrollX()));
        actualScrollY = Math.max(0, Math.min(y, getMaxScrollY()));
        placeCells();
    }

    @Override
    public void computeScroll() {
        if (scrollHelper.scroller.computeScrollOffset()) {
            scrollTo(scrollHelper.scroller.getCurrX(), scrollHelper.scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    /**
     * Takes a gesture over from the cells once it has moved past the touch slop.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastTouchX = (int) ev.getRawX();
            lastTouchY = (int) ev.getRawY();
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.max(Math.abs(ev.getRawX() - lastTouchX), Math.abs(ev.getRawY() - lastTouchY)) > touchSlop;
    }

    /**
     * Makes a view for every cell again, laid out in layers so that fixed cells cover the ones
     * that scroll under them. A table without rows shows nothing, not even its header.
     */
    private void reload() {
        removeAllViews();
        cells.clear();
        for (int layer = 0; layer <= 2; layer++) {
            for (int row = adapter.getRowCount() > 0 ? -1 : 0; row < adapter.getRowCount(); row++) {
                for (int column = -1; column < adapter.getColumnCount(); column++) {
                    if ((fixedRow(row) ? 1 : 0) + (column == -1 ? 1 : 0) == layer) {
                        cells.add(new int[]{row, column});
                        addView(adapter.getView(row, column, this));
                    }
                }
            }
        }
        requestLayout();
    }

    private boolean fixedRow(int row) {
        return row == -1 || fixBottom && row == adapter.getRowCount() - 1;
    }

    /**
     * The table's full height (rows) or width (columns) in pixels.
     */
    private int span(boolean rows) {
        int span = 0;
        for (int i = -1; adapter != null && i < (rows ? adapter.getRowCount() : adapter.getColumnCount()); i++) {
            span += rows ? adapter.getHeight(i) : adapter.getWidth(i);
        }
        return span;
    }

    private int offset(boolean rows, int index) {
        int offset = 0;
        for (int i = -1; i < index; i++) {
            offset += rows ? adapter.getHeight(i) : adapter.getWidth(i);
        }
        return offset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(span(false), widthMeasureSpec), resolveSize(span(true), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            int[] cell = cells.get(i);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(cell[1]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(adapter.getHeight(cell[0]), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollTo(actualScrollX, actualScrollY);
    }

    private void placeCells() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int[] cell = cells.get(i);
            int left = offset(false, cell[1]) - (cell[1] == -1 ? 0 : actualScrollX);
            int top = offset(true, cell[0]) - (cell[0] == -1 ? 0 : actualScrollY);
            if (cell[0] != -1 && fixedRow(cell[0])) {
                top = Math.min(offset(true, cell[0]), getHeight() - adapter.getHeight(cell[0]));
            }
            child.layout(left, top, left + adapter.getWidth(cell[1]), top + adapter.getHeight(cell[0]));
        }
    }

    /**
     * What the table shows: data rows 0 to getRowCount() - 1 under the header row -1, columns 0 to
     * getColumnCount() - 1 beside the first column -1; sizes in pixels.
     */
    public abstract static class Adapter {
        private ScrollableTableView table;

        public abstract int getRowCount();

        public abstract int getColumnCount();

        public abstract View getView(int row, int column, ViewGroup parent);

        public abstract int getWidth(int column);

        public abstract int getHeight(int row);

        public void notifyDataSetChanged() {
            if (table != null) {
                table.reload();
            }
        }
    }

    /**
     * Flings the table: a finger's velocity moves the content the other way, within 0..max.
     */
    public class ScrollHelper {
        private final OverScroller scroller;

        ScrollHelper(Context context) {
            scroller = new OverScroller(context);
        }

        public boolean isFinished() {
            return scroller.isFinished();
        }

        public void abortAnimation() {
            scroller.abortAnimation();
        }

        public void fling(int x, int y, int velocityX, int velocityY, int maxX, int maxY) {
            scroller.fling(x, y, -velocityX, -velocityY, 0, maxX, 0, maxY);
            postInvalidateOnAnimation();
        }
    }
}
