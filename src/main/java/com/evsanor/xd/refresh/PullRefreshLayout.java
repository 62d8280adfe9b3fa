/*
 * Every child, header and footer included, is shifted by one shared offset, move, through moveTo,
 * so a pull never needs a new layout. dispatchTouchEvent watches each gesture and, once canPull
 * allows it, takes the gesture from the content. On lift, release either animates back to rest, or
 * holds the side open and calls the OnRefreshListener. moveTo reports the pull's progress and each
 * trigger crossing to a header or footer that implements OnPullListener. The flags pulling,
 * pullDown, triggered, refreshing and loading, together with animator, carry the state between
 * these calls.
 */
package com.evsanor.xd.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one content child, a header above it and an optional footer below it. Pulling the content
 * down past the header's height refreshes, pulling it up past the footer's height loads more; the
 * header or footer stays open until refreshComplete or loadMoreComplete closes it.
 */
public class PullRefreshLayout extends ViewGroup {

    /** The states of a pull, reported to a header or footer that implements it. */
    public interface OnPullListener {
        /**
         * percent is the offset divided by the side's height, so 1 means the side is fully shown
         * and a longer pull gives more than 1; it is reported only while the finger pulls.
         */
        void onPullChange(float percent);

        /**
         * Called once each time percent climbs from below 1 to 1 or more.
         */
        void onPullHoldTrigger();

        /**
         * Called when percent falls back below 1 before the finger is lifted.
         */
        void onPullHoldUnTrigger();

        /**
         * Called on release past the trigger, before the side animates open to its full height.
         */
        void onPullHolding();

        /**
         * flag is the value passed to refreshComplete or loadMoreComplete.
         */
        void onPullFinish(boolean flag);

        /**
         * Called when the closing animation ends, whether it follows a completed refresh or load
         * or a release short of the trigger.
         */
        void onPullReset();
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    /**
     * Empty bodies, so a caller overrides only the callback it needs.
     */
    public static class OnRefreshListenerAdapter implements OnRefreshListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoading() {
        }
    }

    /**
     * Length in milliseconds of every offset animation.
     */
    private static final int DURATION = 300;

    private View headerView;
    private View footerView;
    private OnRefreshListener onRefreshListener;
    /**
     * False until set, and while it is false canPull never starts an upward pull.
     */
    private boolean loadMoreEnable;
    private boolean dispatchTouchAble = true;
    /** Offset of every child: positive while the header shows, negative while the footer shows. */
    private float move;
    /**
     * The Y of the previous event, so each move's dy is measured from the last event, not from the
     * touch-down.
     */
    private float lastY;
    /**
     * pullDown is fixed when a pull starts and holds for the rest of that gesture; triggered is
     * true while the last reported percent was at least 1.
     */
    private boolean pulling, pullDown, triggered, refreshing, loading;
    /**
     * Only one offset animation exists at a time; each animateTo replaces it.
     */
    private ValueAnimator animator;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The old header is removed first, so the layout never holds two headers; onLayout finds the
     * header by identity.
     */
    public void setHeaderView(View header) {
        removeView(headerView);
        headerView = header;
        addView(header);
    }

    public void setFooterView(View footer) {
        removeView(footerView);
        footerView = footer;
        addView(footer);
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnable = loadMoreEnable;
    }

    /** With false, no touch reaches the layout or its content. */
    public void setDispatchTouchAble(boolean dispatchTouchAble) {
        this.dispatchTouchAble = dispatchTouchAble;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Does nothing unless a refresh is being held open, so a second call is ignored.
     */
    public void refreshComplete(boolean flag) {
        if (refreshing) {
            refreshing = false;
            close(headerView, flag);
        }
    }

    public void loadMoreComplete(boolean flag) {
        if (loading) {
            loading = false;
            close(footerView, flag);
        }
    }

    /**
     * The side hears onPullFinish before the offset animates back to 0, and it is reset when that
     * animation ends.
     */
    private void close(final View side, boolean flag) {
        if (side instanceof OnPullListener) {
            ((OnPullListener) side).onPullFinish(flag);
        }
        animateTo(0, side);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false even for ACTION_DOWN means the parent sends this layout no further
        // events of that gesture.
        if (!dispatchTouchAble) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                super.dispatchTouchEvent(ev);
                // Returning true keeps the rest of the gesture coming here, even when no child
                // handled the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Positive while the finger moves down the screen.
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // canPull is tested on each move until a pull starts; after that the direction
                // stays fixed until the finger is lifted.
                if (!pulling && canPull(dy)) {
                    pulling = true;
                    pullDown = dy > 0;
                    // the content loses the gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // The children see ACTION_CANCEL and drop the gesture; the moves that follow
                    // return true before they can reach them.
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    // half the finger's way, never past the rest position
                    float next = move + dy / 2;
                    // From move 0, a dy of 30 gives 15; if the finger then goes up by 40, next is
                    // -5 and a downward pull clamps it to 0, so it can never uncover the footer.
                    moveTo(pullDown ? Math.max(next, 0) : Math.min(next, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        // Moves outside a pull, and all other actions, reach the children as usual.
        return super.dispatchTouchEvent(ev);
    }

    private boolean canPull(float dy) {
        // No new pull starts while a side is held open or while the offset is animating.
        if (refreshing || loading || (animator != null && animator.isRunning())) {
            return false;
        }
        View content = getContent();
        if (dy > 0) {
            // A downward pull needs a header and content already at its top; with no content child
            // it is always allowed.
            return headerView != null && (content == null || !content.canScrollVertically(-1));
        }
        // A dy of 0 never starts a pull.
        return dy < 0 && loadMoreEnable && footerView != null
                && (content == null || !content.canScrollVertically(1));
    }

    /** Past the trigger the header or footer opens and the listener is told; else it closes. */
    private void release() {
        final View side = pullDown ? headerView : footerView;
        // Short of the trigger the offset animates back and the side is reset when it arrives.
        if (!triggered) {
            animateTo(0, side);
            return;
        }
        // Cleared here so the next pull begins untriggered.
        triggered = false;
        final boolean refresh = pullDown;
        if (refresh) {
            refreshing = true;
        } else {
            loading = true;
        }
        if (side instanceof OnPullListener) {
            ((OnPullListener) side).onPullHolding();
        }
        // The side is held exactly open, e.g. a 60 px header gives move 60 and a 60 px footer
        // gives -60; no reset is attached, since the side is reset only after close.
        animateTo(refresh ? side.getHeight() : -side.getHeight(), null);
        // The listener is called as soon as the opening animation starts, not when it ends.
        if (onRefreshListener != null) {
            if (refresh) {
                onRefreshListener.onRefresh();
            } else {
                onRefreshListener.onLoading();
            }
        }
    }

    /** Moves every child to the offset; resetSide, if given, is reset when the move ends. */
    private void animateTo(float to, final View resetSide) {
        if (animator != null) {
            // Listeners are removed before cancel, because cancel fires onAnimationEnd and would
            // otherwise reset a side in the middle of a new animation.
            animator.removeAllListeners();
            animator.cancel();
        }
        // The animation starts from the current offset, so a cut-off animation carries on without
        // a jump.
        animator = ValueAnimator.ofFloat(move, to).setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        if (resetSide instanceof OnPullListener) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    ((OnPullListener) resetSide).onPullReset();
                }
            });
        }
        animator.start();
    }

    private void moveTo(float offset) {
        move = offset;
        // The header is laid out at -height to 0, so a translation of height brings it to 0 to
        // height while the content moves down by the same amount.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
        View side = pullDown ? headerView : footerView;
        // Progress is reported only during a finger pull, never during animations, where pulling
        // is false.
        if (pulling && side instanceof OnPullListener) {
            OnPullListener listener = (OnPullListener) side;
            // The maximum with 1 avoids dividing by zero while the side's height is still 0.
            float percent = Math.abs(offset) / Math.max(side.getHeight(), 1);
            listener.onPullChange(percent);
            // Only a crossing fires a callback: with a 60 px side and offsets 50, 62 and 70, only
            // the move to 62 calls onPullHoldTrigger.
            if (percent >= 1 != triggered) {
                triggered = percent >= 1;
                if (triggered) {
                    listener.onPullHoldTrigger();
                } else {
                    listener.onPullHoldUnTrigger();
                }
            }
        }
    }

    /** The child that is neither header nor footer, added in code by React Native. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first such child in child order is taken.
            if (child != headerView && child != footerView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout takes its size from the specs, not from its children.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean side = child == headerView || child == footerView;
            // The header and footer keep their own height, while the content is made exactly the
            // layout's size.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    side ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                            : MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /** The header sits above the top edge, the footer below the bottom edge. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childHeight = child.getMeasuredHeight();
            if (child == headerView) {
                child.layout(0, -childHeight, width, 0);
            } else if (child == footerView) {
                child.layout(0, height, width, height + childHeight);
            } else {
                // The content fills the layout, and the header and footer lie outside it until the
                // offset moves them in.
                child.layout(0, 0, width, height);
            }
        }
    }
}
