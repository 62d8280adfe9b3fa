/*
 * Stands in for the stickyheaders library's StickyHeaderLayoutManager (org.zakariya.stickyheaders),
 * which no registry serves: a vertical list of a SectioningAdapter's rows whose top section keeps
 * its header at the top.
 */
package org.zakariya.stickyheaders;

import android.graphics.Canvas;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays the rows out as a vertical list and draws the header of the top section over its top edge
 * while the header's own row has scrolled up; the next section's header pushes it away.
 */
public class StickyHeaderLayoutManager extends LinearLayoutManager {

    private final RecyclerView.ItemDecoration pin = new RecyclerView.ItemDecoration() {
        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            drawHeader(canvas, parent);
        }
    };
    /** The holder drawn at the top, made once from the adapter. */
    private SectioningAdapter.ViewHolder header;

    public StickyHeaderLayoutManager() {
        super(null);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(pin);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(pin);
    }

    private void drawHeader(Canvas canvas, RecyclerView parent) {
        if (getChildCount() == 0 || !(parent.getAdapter() instanceof SectioningAdapter)) {
            return;
        }
        SectioningAdapter adapter = (SectioningAdapter) parent.getAdapter();
        View first = getChildAt(0);
        int position = adapter.getAdapterPositionForSectionHeader(adapter.getSectionForAdapterPosition(getPosition(first)));
        if (position < 0 || position == getPosition(first) && first.getTop() >= 0) {
            return;
        }
        if (header == null) {
            header = adapter.createViewHolder(parent, SectioningAdapter.TYPE_HEADER);
        }
        adapter.bindViewHolder(header, position);
        View view = header.itemView;
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (adapter.getItemViewType(getPosition(child)) == SectioningAdapter.TYPE_HEADER) {
                offset = Math.min(0, child.getTop() - view.getHeight());
                break;
            }
        }
        canvas.save();
        canvas.translate(0, offset);
        view.draw(canvas);
        canvas.restore();
    }
}
