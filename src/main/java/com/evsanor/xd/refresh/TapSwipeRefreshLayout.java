/*
 * A PullRefreshLayout that installs an EvsaNorHeader in both constructors. It adapts the parent's
 * refresh callbacks into a listener that is handed the layout itself, so one listener can serve
 * many layouts.
 */
package com.evsanor.xd.refresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A PullRefreshLayout that always installs a EvsaNorHeader. The view manager relies on this when it
 * casts the result of getHeaderView().
 */
public class TapSwipeRefreshLayout extends PullRefreshLayout {

    /**
     * This name is returned by both the module and the view manager, so it is the name React
     * Native registers them under.
     */
    public static final String NAME = "TapSwipeRefreshLayout";

    public interface RefreshDataListener {

        void onRefresh(TapSwipeRefreshLayout rl);

        void onLoading(TapSwipeRefreshLayout rl);
    }

    public interface OnLoadMoreListener {
        void onLoadMore(TapSwipeRefreshLayout rl);
    }

    public TapSwipeRefreshLayout(Context context) {
        super(context);
        setHeaderView(new EvsaNorHeader(context));
    }

    public TapSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHeaderView(new EvsaNorHeader(context));

    }


    public void setOnRefreshListener(final RefreshDataListener onRefreshListener) {
        // Each callback first runs the adapter's own behavior and then forwards this layout. The
        // listener is only used when a callback fires, so a null listener fails at that point
        // rather than here.
        super.setOnRefreshListener(new OnRefreshListenerAdapter() {
            @Override
            public void onRefresh() {
                super.onRefresh();
                onRefreshListener.onRefresh(TapSwipeRefreshLayout.this);
            }

            @Override
            public void onLoading() {
                super.onLoading();
                onRefreshListener.onLoading(TapSwipeRefreshLayout.this);
            }
        });
    }

}
