/*
 * Moves a header, one content child and an optional footer together by a vertical translation. A
 * drag that begins with the content at its top pulls the header into view, and releasing past the
 * header's height starts a refresh. A drag with the content at its end pushes the footer up, and
 * releasing past its height starts a load more. Touches pass from onInterceptTouchEvent or
 * onTouchEvent into startDrag, which picks the mode; drag then follows the finger, and release
 * settles the offset. The refreshing and loadingMore flags hold the header or footer open and
 * block new drags until setRefreshing, refreshFailed or stopLoading clears them.
 */
package com.evsanor.analytics.app.view.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Holds a header above one content child and, once set, a footer below it; pulling the content
 * down past the header refreshes, pulling it up past the footer loads more.
 */
public class PullRefreshLayout extends ViewGroup {

    private static final String TAG = "PullRefreshLayout";
    /**
     * Drag modes: NONE until startDrag picks a direction for the gesture, and reset on each down
     * and at release.
     */
    private static final int NONE = 0, PULL = 1, PUSH = 2;

    /**
     * Least finger travel, in pixels, before a move counts as a drag rather than a tap.
     */
    private final int touchSlop;
    private View headerView;
    private View footerView;
    private PullRefreshListener pullRefreshListener;
    private PushLoadMoreListener pushLoadMoreListener;
    /**
     * The running offset animation, cancelled before another starts or a drag takes over, so two
     * never set the offset at once.
     */
    private ValueAnimator animator;

    private boolean refreshing;
    private boolean loadingMore;
    private int mode = NONE;
    /**
     * Finger y at the down event; drag distance is measured from here, slop included.
     */
    private float downY;
    /**
     * Current translation of every child: positive shows the header, negative shows the footer, 0
     * is at rest.
     */
    private int offset;

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(View view) {
        // Replaces the previous header; the new view becomes a child, which content() skips by
        // identity.
        removeView(headerView);
        headerView = view;
        addView(view);
    }

    public void setFooterView(View view) {
        removeView(footerView);
        footerView = view;
        addView(view);
    }

    /**
     * Pulls only start once this listener is set, because isPullRefreshEnabled requires it.
     */
    protected void setOnPullRefreshListener(PullRefreshListener pullRefreshListener) {
        this.pullRefreshListener = pullRefreshListener;
    }

    public void setOnPushLoadMoreListener(PushLoadMoreListener pushLoadMoreListener) {
        this.pushLoadMoreListener = pushLoadMoreListener;
    }

    public boolean isPullRefreshEnabled() {
        return isEnabled() && pullRefreshListener != null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * True while a refresh or a load more runs.
     */
    public boolean isLoading() {
        return refreshing || loadingMore;
    }

    /**
     * A refresh started here does not call onRefresh back; its end reports onRefreshFinished.
     */
    public void setRefreshing(boolean refreshing) {
        // A call that matches the current state returns early in updateRefreshing, so it animates
        // and reports nothing.
        updateRefreshing(refreshing, !refreshing);
    }

    protected void updateRefreshing(boolean refreshing, boolean notify) {
        // Same state: no animation and no callback.
        if (this.refreshing == refreshing) {
            return;
        }
        this.refreshing = refreshing;
        // While refreshing, the offset holds the whole header in view at its measured height;
        // ending it slides back to 0.
        animateOffset(refreshing ? height(headerView) : 0);
        if (notify && pullRefreshListener != null) {
            if (refreshing) {
                pullRefreshListener.onRefresh();
            } else {
                pullRefreshListener.onRefreshFinished();
            }
        }
    }

    /**
     * Ends the running refresh as failed: the listener hears onRefreshFail and the header springs
     * back.
     */
    public void refreshFailed() {
        // onRefreshFail is reported only while a refresh runs; the update after it passes notify
        // false, so nothing more is reported.
        if (refreshing && pullRefreshListener != null) {
            pullRefreshListener.onRefreshFail();
        }
        updateRefreshing(false, false);
    }

    /**
     * Ends a running refresh or load more without reporting either.
     */
    public void stopLoading() {
        // Ends the refresh first and then the load more, each animating to 0; when both run, the
        // second animation replaces the first.
        updateRefreshing(false, false);
        if (loadingMore) {
            loadingMore = false;
            animateOffset(0);
        }
    }

    protected void log(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * The first child that is neither header nor footer, or null while only those two exist.
     */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    private static int height(View view) {
        // A missing view counts as 0 high, and so does one that has not been measured yet.
        return view == null ? 0 : view.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every child is forced to the layout's own width.
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        View content = content();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content fills the layout's height exactly; the header and footer take their
            // natural height, which the pull and push thresholds then use.
            child.measure(width, child == content
                    ? MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l, height = b - t;
        // The header sits just above the layout's top and the footer just below its bottom, out of
        // sight until the offset moves every child.
        if (headerView != null) {
            headerView.layout(0, -height(headerView), width, 0);
        }
        View content = content();
        if (content != null) {
            // The content fills the box. The offset is applied by translation rather than by
            // layout, so a new layout pass keeps the drag position.
            content.layout(0, 0, width, height);
        }
        if (footerView != null) {
            footerView.layout(0, height, width, height + height(footerView));
        }
    }

    private void setOffset(int offset) {
        this.offset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            // Translation moves every child, header and footer included, by the same amount
            // without scrolling the content.
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateOffset(int target) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted drag or animation settles smoothly
        // from where it stopped.
        animator = ValueAnimator.ofInt(offset, target);
        // Every settle takes 300 ms.
        animator.setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Starts a pull when the finger has gone down past the slop while the content is at its top,
     * or a push when it has gone up while the content is at its end and a footer can load more.
     */
    private boolean startDrag(float y) {
        View content = content();
        // A gesture keeps the first mode it gets, and no drag starts while a refresh or load more
        // runs.
        if (mode == NONE && !isLoading() && content != null) {
            float dy = y - downY;
            // canScrollVertically(-1) being false means the content is at its top. With a slop of
            // 16 px, a finger 20 px below the down point there starts a PULL.
            if (dy > touchSlop && isPullRefreshEnabled() && !content.canScrollVertically(-1)) {
                mode = PULL;
            } else if (dy < -touchSlop && footerView != null && pushLoadMoreListener != null
                    && !content.canScrollVertically(1)) {
                mode = PUSH;
            }
            // Taking over stops any settle animation, so the finger alone drives the offset.
            if (mode != NONE && animator != null) {
                animator.cancel();
            }
        }
        return mode != NONE;
    }

    /**
     * A child's request not to intercept holds for its own gesture only, so its end clears it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The down point is recorded here too, because after a child takes the down,
            // onTouchEvent never sees it.
            downY = ev.getY();
            mode = NONE;
        }
        // Only a move can be taken from a child, and only once startDrag picks a mode; the child
        // then receives a cancel.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev.getY());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            // Reached when no child took the down; returning true keeps the rest of the gesture
            // coming here.
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Picks the mode here for gestures no child took, since then nothing was
                // intercepted.
                if (startDrag(ev.getY())) {
                    // Halving the finger's travel gives resistance: 120 px of finger movement
                    // moves the children 60 px.
                    drag((int) ((ev.getY() - downY) / 2));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Settles whatever the mode; with NONE it only springs a leftover offset back to
                // 0.
                release();
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the content with the finger at half its speed.
     */
    private void drag(int distance) {
        if (mode == PULL) {
            // Clamped at 0, so moving the finger back above the down point cannot push the content
            // up during a pull.
            int pulled = Math.max(0, distance);
            // At least 1, so the ratio stays finite without a header. With a 100 px header, a 60
            // px pull gives not enabled and 0.6; a 140 px pull gives enabled and 1.
            int headerHeight = Math.max(1, height(headerView));
            setOffset(pulled);
            pullRefreshListener.onPullDistance(pulled);
            pullRefreshListener.onPullEnable(pulled >= headerHeight, Math.min(1f, (float) pulled / headerHeight));
        } else {
            int pushed = Math.max(0, -distance);
            setOffset(-pushed);
            pushLoadMoreListener.onPushDistance(pushed);
            // Unlike a pull, a push reports no ratio, only whether the footer's height has been
            // reached.
            pushLoadMoreListener.onPushEnable(pushed >= height(footerView));
        }
    }

    private void release() {
        // offset > 0 means a pull dragged back to 0 does not refresh, even with a zero-high
        // header.
        if (mode == PULL && offset > 0 && offset >= height(headerView)) {
            // Passes notify true, so onRefresh runs here, unlike with setRefreshing(true).
            updateRefreshing(true, true);
        } else if (mode == PUSH && offset < 0 && -offset >= height(footerView)) {
            // loadingMore keeps isLoading true, blocking new drags until stopLoading clears it.
            loadingMore = true;
            // Holds the footer in view at its height while the load runs.
            animateOffset(-height(footerView));
            pushLoadMoreListener.onLoadMore();
        } else if (offset != 0) {
            // Released short of the threshold: spring back to rest.
            animateOffset(0);
        }
        mode = NONE;
    }

    /**
     * During a pull, onPullDistance and onPullEnable arrive on each move, and onRefresh on a
     * release past the threshold. onRefreshFinished comes from setRefreshing(false), and
     * onRefreshFail from refreshFailed.
     */
    public interface PullRefreshListener {
        void onRefresh();

        void onPullEnable(boolean isPullEnable, float scrollOffset);

        void onRefreshFinished();

        void onRefreshFail();

        void onPullDistance(int offsetY);
    }

    /**
     * onPushDistance and onPushEnable arrive on each push move, and onLoadMore on a release past
     * the footer's height.
     */
    public interface PushLoadMoreListener {
        void onLoadMore();

        void onPushEnable(boolean isPushEnable);

        void onLoadMoreFail();

        void onLoadMoreFinished();

        void onPushDistance(int offsetY);
    }
}
