/*
 * Extends PullRefreshLayout with an inflated header for pull-to-refresh and, once a load-more
 * listener is set, a footer. Listeners handed in are wrapped so that the header or footer text,
 * arrow and spinner change first, and then the caller's callback runs. Children can turn off touch
 * interception through requestDisallowInterceptTouchEvent, but only while interceptLocked is
 * false. setRefreshing and updateRefreshing also report loading state to an optional
 * LoadingListener. When pull refresh is disabled, setRefreshing goes only to the
 * RefreshingStateListener.
 */
package com.evsanor.analytics.app.dependency;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.widget.PullRefreshLayout;
import com.evsanor.xd.refresh.IosLoadingView;

public class TapSwipeRefreshLayout extends PullRefreshLayout {

    /**
     * Kept so that setOnPushLoadMoreListener can inflate the footer after construction.
     */
    private Context context;
    private View headerView;
    /**
     * Stays null until setOnPushLoadMoreListener is called, which is why setAnimViewBackground
     * checks it.
     */
    private View footerView;

    private ImageView headerArrow;
    private IosLoadingView headerProgress;
    private TextView headerText;

    private ImageView footerArrow;
    private IosLoadingView footerProgress;
    private TextView footerText;

    private LoadingListener loadingListener;
    private RefreshingStateListener refreshingStateListener;

    // 可以传递一些信号给TapSwipeRefreshLayout
    private boolean interceptDisabled = false;
    /**
     * While true, requestDisallowInterceptTouchEvent leaves interceptDisabled at its current
     * value, so the intercept decision is frozen.
     */
    private boolean interceptLocked = false;

    public TapSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only the header is built here; the footer is built when load-more is first configured.
        initHeaderView(context);
    }

    public TapSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    private void initHeaderView(Context context) {
        // Inflated with a null parent and attached through setHeaderView, so the root layout
        // params from the XML are not applied here.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_head, null);
        headerProgress = (IosLoadingView) headerView.findViewById(R.id.pb_view);
        headerText = (TextView) headerView.findViewById(R.id.text_view);
        headerText.setText("下拉刷新");
        headerArrow = (ImageView) headerView.findViewById(R.id.image_view);
        headerArrow.setVisibility(VISIBLE);
        headerArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
        // Starting state: arrow shown and spinner hidden; RefreshWrapper swaps these as the
        // refresh state changes.
        headerProgress.setVisibility(GONE);
        setHeaderView(headerView);
    }


    private void initFooterView(Context context) {
        // The footer reuses the header layout. Its arrow is hidden and rotated 180 degrees so it
        // would point up, and the spinner starts right away.
        footerView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_head, null);
        footerProgress = (IosLoadingView) footerView.findViewById(R.id.pb_view);
        footerText = (TextView) footerView.findViewById(R.id.text_view);
        footerText.setText("加载中...");
        footerArrow = (ImageView) footerView.findViewById(R.id.image_view);
        footerArrow.setVisibility(GONE);
        footerArrow.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
        footerArrow.setRotation(180);
        footerProgress.setVisibility(VISIBLE);
        footerProgress.startAnimation();
        setFooterView(footerView);
    }

    /**
     * Applies the color to whichever views exist; before a load-more listener is set, only the
     * header is colored.
     */
    public void setAnimViewBackground(int color) {
        if (headerView != null) {
            headerView.setBackgroundColor(color);
        }

        if (footerView != null) {
            footerView.setBackgroundColor(color);
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a child has asked to disallow interception, this returns false for every event, so
        // the gesture stays with the child instead of starting a pull.
        if (interceptDisabled) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        log(" tapSwipe requestDisallowInterceptTouchEvent = " + disallowIntercept);
       // interceptLocked 是用于采用锁定interceptDisable状态场景
        if (!interceptLocked) {
            // The flag set here is what onInterceptTouchEvent reads on the next event.
            interceptDisabled = disallowIntercept;
        }
        // Still forwarded, so ancestors receive the request whatever the lock state is.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected void setOnPullRefreshListener(PullRefreshListener pullRefreshListener) {
        // Every pull listener passes through here, including the adapter from
        // setOnRefreshListener, so header updates always happen before the caller's callback.
        super.setOnPullRefreshListener(new RefreshWrapper(pullRefreshListener));
    }

    @Override
    public void setOnPushLoadMoreListener(PushLoadMoreListener pushLoadMoreListener) {
        // The footer is inflated and installed on each call before the wrapped listener is
        // registered.
        initFooterView(this.context);
        super.setOnPushLoadMoreListener(new LoadMoreWrapper(pushLoadMoreListener));
    }

    /**
     * Each callback sets the header views for its state and then delegates, so the delegate must
     * not be null.
     */
    class RefreshWrapper implements PullRefreshListener {
        private PullRefreshListener delegate;

        private RefreshWrapper(PullRefreshListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onRefresh() {
            log("onRefresh");
            // Entering refresh hides the arrow and shows and animates the spinner in the same
            // place.
            headerText.setText("正在刷新");
            headerArrow.setVisibility(GONE);
            headerProgress.setVisibility(VISIBLE);
            headerProgress.startAnimation();
            delegate.onRefresh();
        }

        @Override
        public void onPullEnable(boolean isPullEnable, float scrollOffset) {
            log("onPullEnable");
            headerText.setText(isPullEnable ? "松开刷新" : "下拉刷新");
            // Resets the drawable to the arrow because the finished and fail states replace it
            // with other icons.
            headerArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_arrow_down));
            headerArrow.setVisibility(VISIBLE);
            // Rotation follows the pull, so a scrollOffset of 0.5 gives 90 degrees and 1.0 gives
            // 180; below the trigger point the arrow stays at 0.
            headerArrow.setRotation(isPullEnable ? 180 * scrollOffset : 0);
            headerProgress.setVisibility(GONE);
            delegate.onPullEnable(isPullEnable, scrollOffset);
        }

        @Override
        public void onRefreshFinished() {
            log("onRefreshFinished");
            headerText.setText("刷新完成");
            headerArrow.setVisibility(VISIBLE);
            headerArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_refresh_finished));
            // Rotation is reset so the finished icon is not shown at the angle left over from the
            // pull.
            headerArrow.setRotation(0);
            headerProgress.setVisibility(GONE);
            delegate.onRefreshFinished();
        }

        @Override
        public void onRefreshFail() {
            log("OnRefreshFail");
            headerText.setText("刷新失败");
            headerArrow.setVisibility(VISIBLE);
            // Same reset as the finished state, with the fail icon.
            headerArrow.setRotation(0);
            headerArrow.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_refresh_fail));
            headerProgress.setVisibility(GONE);
            delegate.onRefreshFail();
        }

        @Override
        public void onPullDistance(int offsetY) {
            // Distance is passed through without touching the header.
            delegate.onPullDistance(offsetY);
        }
    }


    /**
     * Only onLoadMore changes the footer; the other callbacks log and delegate, so the footer
     * keeps its loading text and spinner.
     */
    class LoadMoreWrapper implements PushLoadMoreListener {
        private PushLoadMoreListener delegate;

        private LoadMoreWrapper(PushLoadMoreListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onLoadMore() {
            log("onLoadMore");
            footerText.setText("加载中...");
            footerArrow.setVisibility(GONE);
            // The spinner animation began in initFooterView; here it is only made visible again.
            footerProgress.setVisibility(VISIBLE);
            delegate.onLoadMore();
        }


        @Override
        public void onPushEnable(boolean isPushEnable) {
            log("onPushEnable");
            delegate.onPushEnable(isPushEnable);
        }

        @Override
        public void onLoadMoreFail() {
            log("onLoadMoreFail");
            delegate.onLoadMoreFail();
        }

        @Override
        public void onLoadMoreFinished() {
            log("onLoadMoreFinished");
            delegate.onLoadMoreFinished();
        }

        @Override
        public void onPushDistance(int offsetY) {
            delegate.onPushDistance(offsetY);
        }
    }

    /**
     * Adapts a one-method listener, leaving the other callbacks empty; header feedback still works
     * because setOnPullRefreshListener wraps this adapter.
     */
    public void setOnRefreshListener(final RefreshListener listener) {
        setOnPullRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onRefreshFinished() {
            }

            @Override
            public void onRefreshFail() {
            }

            @Override
            public void onPullEnable(boolean isPullEnable, float scrollOffset) {
            }

            @Override
            public void onPullDistance(int offsetY) {
            }
        });

    }

    /**
     * Like setOnRefreshListener, and calling it also builds the footer through
     * setOnPushLoadMoreListener.
     */
    public void setOnLoadMoreListener(final LoadMoreListener listener) {
        setOnPushLoadMoreListener(new PushLoadMoreListener() {
            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }

            @Override
            public void onPushEnable(boolean isPushEnable) {
            }

            @Override
            public void onLoadMoreFail() {
            }

            @Override
            public void onLoadMoreFinished() {
            }

            @Override
            public void onPushDistance(int offsetY) {
            }
        });
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // With pull refresh disabled, the parent is not asked to refresh; only the state listener,
        // if set, is told of the requested state.
        if (isPullRefreshEnabled()) {
            super.setRefreshing(refreshing);
        } else if (refreshingStateListener != null) {
            refreshingStateListener.onRefreshingChanged(refreshing);
        }
        // Only a true value reaches LoadingListener here; setRefreshing(false) sends no
        // onLoadingFinished itself, which comes through updateRefreshing.
        if (loadingListener != null && refreshing) {
            loadingListener.onLoading();
        }
    }

    @Override
    protected void updateRefreshing(boolean refreshing, boolean notify) {
        // The parent processes the change first, and then the loading listener gets onLoading or
        // onLoadingFinished to match the new value.
        super.updateRefreshing(refreshing, notify);
        if (loadingListener != null) {
            if (refreshing) {
                loadingListener.onLoading();
            } else {
                loadingListener.onLoadingFinished();
            }
        }
    }

    public void setOnLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void setRefreshingStateListener(RefreshingStateListener refreshingStateListener) {
        this.refreshingStateListener = refreshingStateListener;
    }

    /**
     * Receives setRefreshing requests made while pull refresh is disabled.
     */
    public interface RefreshingStateListener {
        void onRefreshingChanged(boolean isRefreshing);
    }

    public interface RefreshListener {
        void onRefresh();
    }


    /**
     * Paired callbacks driven by setRefreshing and updateRefreshing.
     */
    public interface LoadingListener {
        void onLoading();

        void onLoadingFinished();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }
}
