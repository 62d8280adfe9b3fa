/*
 * A vertical LinearLayout that scrolls its own content by at most the measured height of its first
 * child plus margins, so that child can be scrolled out of view while the rest fills the screen.
 * It takes part in nested scrolling as both child and parent. A touch drag first offers its
 * distance to this view's own parent through pre-scroll. It then scrolls this view within 0 and
 * maxScrollValue and passes on what is left. Scroll distance that a nested child leaves unused is
 * taken up in onNestedScroll. Flings run through a Scroller that computeScroll steps each frame,
 * and the upper limit exists only after onMeasure has run.
 */
package com.evsanor.analytics.app.view.main.data.widget;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class Container extends LinearLayout implements NestedScrollingChild, NestedScrollingParent, ScrollingView {

    /**
     * Gates every log call; while false, log does nothing.
     */
    private boolean debugEnabled = false;

    private void log(String message) {
        if (debugEnabled)
            Log.d("Container", message);
    }
    /**
     * Set by requestDisallowInterceptTouchEvent and cleared on each ACTION_DOWN, so a child's
     * request lasts only for its own gesture.
     */
    private boolean disallowIntercept = false;
    /**
     * Becomes true once a move passes the 2 px threshold, and false again on up or cancel.
     */
    private boolean dragging = false;
    /**
     * Y of the last processed event; each move computes its scroll distance against it, then
     * updates it.
     */
    private int lastTouchY;
    private int activePointerId = INVALID_POINTER;
    /**
     * Added to the copy of each event in onTouchEvent; set to zero on a down and when a drag
     * starts.
     */
    private int touchOffsetY;
    private static final int INVALID_POINTER = -1;
    /**
     * Reused output arrays for nested dispatch calls; index 1 holds the vertical value.
     */
    private final int[] nestedScrollOffset = new int[2];
    private final int[] nestedScrollConsumed = new int[2];
    /**
     * Stays -1 until the first measure, and with that value scrollWithinBounds returns 0 for any
     * dy, so nothing scrolls before layout.
     */
    private int maxScrollValue = -1;
    private Scroller scroller;
    private VelocityTracker velocityTracker;


    private NestedScrollingParentHelper parentHelper = new NestedScrollingParentHelper(this);
    private NestedScrollingChildHelper childHelper = new NestedScrollingChildHelper(this);

    public Container(Context context) {
        this(context, null);
        setNestedScrollingEnabled(true);
    }

    public Container(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Created before any touch or fling method can use it.
        scroller = new Scroller(context);
        setNestedScrollingEnabled(true);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first child's height sets the scroll range.
        View child = getChildAt(0);
        int childHeight = 0;
        if (child != null && child.getVisibility() != GONE) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) child.getLayoutParams();
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            childHeight += child.getMeasuredHeight() + layoutParams.topMargin;
            childHeight += layoutParams.bottomMargin;
        }


        int newHeight = 0;
        // The reference height comes from the view three levels up, which must exist when this is
        // measured.
        View findParent = (View) getParent().getParent().getParent();
        if(findParent != null) {
            newHeight = findParent.getMeasuredHeight();
            if(newHeight > 0){
                //skip tab and margin
                newHeight -= (45.0F * getResources().getDisplayMetrics().density);
                newHeight += childHeight;
            }
        }


        int newHeightSpec = heightMeasureSpec;
        if(newHeight > 0) {
            newHeightSpec = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
        }

         // The scroll range equals the first child's measured height plus margins.
         maxScrollValue = childHeight;
        // Children are measured against the enlarged exact height, so the content extends below
        // the visible area by the scroll range.
        super.onMeasure(widthMeasureSpec, newHeightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Once a drag is under way, every further move is intercepted without the checks below,
        // even if a child asked otherwise.
        if ((action == MotionEvent.ACTION_MOVE) && (dragging)) {
            return true;
        }
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE: {
                final int activePointerId = this.activePointerId;
                if (activePointerId == INVALID_POINTER) {
                    break;
                }
                final int pointerIndex = ev.findPointerIndex(activePointerId);
                if (pointerIndex == -1) {
                    break;
                }
                final int y = (int) ev.getY(pointerIndex);
                final int yDiff = Math.abs(y - lastTouchY);
                // a nested child is already scrolling vertically
                if ((getNestedScrollAxes() & ViewCompat.SCROLL_AXIS_VERTICAL) != 0) {
                    break;
                }
                if (yDiff > 2) {
                    dragging = true;
                    lastTouchY = y;
                    ensureVelocityTracker();
                    velocityTracker.addMovement(ev);

                    touchOffsetY = 0;

                    // Disallow parent views to intercept touch for this gesture.
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_DOWN: {
                // A touch stops a running fling on the spot.
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                // We save where the user touched down, so we can respond to and
                // differentiate scroll gestures.
                lastTouchY = (int) ev.getY();
                activePointerId = ev.getPointerId(0);
                // A child's request not to intercept held for its own gesture only.
                disallowIntercept = false;

                // init velocity tracker for fling calculations
                resetVelocityTracker();
                velocityTracker.addMovement(ev);

                scroller.computeScrollOffset();
                dragging = !scroller.isFinished();

                // Registers with the nested scrolling parent so later pre-scroll and scroll
                // dispatches reach it.
                startNestedScroll(SCROLL_AXIS_VERTICAL);

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                activePointerId = INVALID_POINTER;
                recycleVelocityTracker();
                stopNestedScroll();
                break;
        }
        // Events are taken from children only while dragging and no child has asked this view not
        // to intercept.
        return dragging && !disallowIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent rawEvent) {
        log("onTouchEvent");
        ensureVelocityTracker();

        // The copy can be offset without changing the event the framework owns; it is recycled at
        // the end.
        final MotionEvent event = MotionEvent.obtain(rawEvent);
        final int action = MotionEventCompat.getActionMasked(rawEvent);

        if (action == MotionEvent.ACTION_DOWN) {
            touchOffsetY = 0;
        }

        // Offset rawEvent coordinates to account for manipulation to
        // rawEvent.getY()
        event.offsetLocation(0, touchOffsetY);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Asks both the parent and the grandparent to leave this gesture to this view.
                getParent().requestDisallowInterceptTouchEvent(true);
                getParent().getParent().requestDisallowInterceptTouchEvent(true);
                startNestedScroll(SCROLL_AXIS_VERTICAL);
                lastTouchY = (int) rawEvent.getY();
                activePointerId = rawEvent.getPointerId(0);
                if (velocityTracker == null)
                    velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(rawEvent);
                if (!scroller.isFinished()) {
                    scroller.forceFinished(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int activePointerIndex = rawEvent.findPointerIndex(activePointerId);
                if (activePointerIndex == -1)
                    break;
                velocityTracker.addMovement(rawEvent);
                // Positive when the finger moves up, which raises scrollY. Example: last Y 500 and
                // now 480 give dy 20.
                int dy = (int) (lastTouchY - rawEvent.getY());
                lastTouchY = (int) rawEvent.getY();

                // Nested Scrolling Pre Pass
                if (dispatchNestedPreScroll(0, dy, nestedScrollConsumed, nestedScrollOffset)) {
                    dy -= nestedScrollConsumed[1];
                }

                if (!dragging && Math.abs(dy) > 2) {
                    // Start scrolling!
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    dragging = true;
                    // Dropping the 2 px threshold makes the drag start from the slop edge.
                    // Example: dy 7 scrolls 5, and dy -7 scrolls -5.
                    if (dy > 0) {
                        dy -= 2;
                    } else {
                        dy += 2;
                    }
                }

                if (dragging) {
                        int allowedScrollDistance = scrollWithinBounds(dy);
                        // Example: scrollY 280, maximum 300, dy 30 scrolls 20 here, and the parent
                        // receives 20 consumed and 10 unconsumed.
                        if (allowedScrollDistance != dy) {
                            dispatchNestedScroll(0, allowedScrollDistance, 0, dy - allowedScrollDistance, nestedScrollOffset);
                        }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    final VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second.
                    velocityTracker.computeCurrentVelocity(1000);
                    int initialVelocity = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);

                    if (Math.abs(initialVelocity) > 5) {
                        // Finger velocity is negative when moving up, so the sign is flipped to
                        // match scroll direction.
                        fling(-initialVelocity);
                    }
                }
                activePointerId = INVALID_POINTER;
                endTouch();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                activePointerId = INVALID_POINTER;
                endTouch();
                break;
        }

        // After up or cancel the tracker has already been recycled by endTouch, so the copy is
        // added only for down and move.
        if (velocityTracker != null)
            velocityTracker.addMovement(event);
        event.recycle();
        // Every event is reported as handled.
        return true;
    }

    /**
     * Clamps dy so that scrollY stays within getMinScrollY and getMaxScrollY, scrolls by the
     * result and returns it. Example: scrollY 10, dy -25 scrolls -10; scrollY already at the
     * minimum scrolls 0.
     */
    private int scrollWithinBounds(int dy) {
        log("doNestedScroll dy = " + dy);
        int dyTry = dy;

        if(dy < 0){
            if(getCurrentScrollY() > getMinScrollY()){
                if(getCurrentScrollY() + dy < getMinScrollY()){
                    dyTry = getMinScrollY() - getCurrentScrollY();
                }
            } else {
                dyTry = 0;
            }
        } else if(dy > 0){
            if(getCurrentScrollY() < getMaxScrollY()){
                if(getCurrentScrollY() + dy > getMaxScrollY()){
                    dyTry = getMaxScrollY() - getCurrentScrollY();
                }
            } else {
                dyTry = 0;
            }
        }

        scrollBy(0, dyTry);
        return dyTry;
    }

    /**
     * The Scroller keeps the fling between 0 and the maximum; invalidate leads to computeScroll,
     * which applies each step.
     */
    public void fling(int velocityY) {
        log(" doFling velocityY = " + velocityY);
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, getMinScrollY(), getMaxScrollY());
        invalidate();
    }

    public void nestedFling(int velY) {
        log(" doNestedFling velocityY = " + velY);
        scroller.fling(0, getScrollY(), 0, velY, 0, 0, getMinScrollY(), getMaxScrollY());
        invalidate();
    }


    /**
     * Runs during drawing. Each step moves to the Scroller's position and requests another frame
     * until the fling ends.
     */
    @Override
    public void computeScroll() {
        log(" computeScroll  ");

        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }


    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // We only care about vertical scrolling. Horizontal is not supported.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // Let the parent know we are scrolling vertically.
        parentHelper.onNestedScrollAccepted(child, target, axes);
        // Also becomes a nested child of its own parent, so scroll this view cannot use can travel
        // further up.
        startNestedScroll(SCROLL_AXIS_VERTICAL);
    }

    @Override
    public void onStopNestedScroll(View target) {
        parentHelper.onStopNestedScroll(target);
        stopNestedScroll();
    }

    /**
     * Takes leftover vertical scroll only when it outweighs the horizontal movement and exceeds
     * the touch slop. Example: dyUnconsumed 20 with slop 16 and no horizontal movement scrolls up
     * to 20 here, and any rest goes to the own parent.
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        log(" onNestedScroll dyConsumed = " + dyConsumed + " dyUnconsumed = " + dyUnconsumed + " dxConsumed = " + dxConsumed + " dxUnconsumed = " + dxUnconsumed);
        int myConsumed = 0;
        int myUnconsumed = dyUnconsumed;

        if (Math.abs(dxConsumed + dxUnconsumed) < Math.abs(dyUnconsumed) &&
                Math.abs(dyUnconsumed) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            myConsumed = scrollWithinBounds(dyUnconsumed);
        }

        dispatchNestedScroll(dxConsumed, dyConsumed + myConsumed, dxUnconsumed, myUnconsumed - myConsumed, nestedScrollOffset);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        log(" onNestedPreScroll dy = " + dy + " dx = " + dx);
        // Forward the pre-scroll to our own nested scrolling parent; what it takes is the child's
        // consumed distance.
        dispatchNestedPreScroll(dx, dy, consumed, nestedScrollOffset);
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        log("onNestedFling velocity = " + velocityY + " consumed = " + consumed);
        boolean myConsumed = false;
        // A fling the child did not use becomes this view's own fling and is reported as consumed;
        // it is not passed further up.
        if (!consumed) {
            nestedFling((int) velocityY);
            myConsumed = true;
        }
        return  myConsumed;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    /**
     * Reaching the maximum stops any running fling.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (getCurrentScrollY() >= getMaxScrollY()) {
            scroller.abortAnimation();
        }
    }


    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll( int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }


    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    public int getMinScrollY() {
        return 0;
    }

    public int getMaxScrollY() {
        return maxScrollValue;
    }

    public int getCurrentScrollY() {
        return getScrollY();
    }

    /**
     * Recycling returns the tracker to the system pool, so the field is cleared and a new one must
     * be obtained before use.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    private void ensureVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * Obtains a new velocity tracker or clears the existing one.
     */
    private void resetVelocityTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    /**
     * Called on <code>ACTION_CANCEL</code> and <code>ACTION_UP</code>
     */
    private void endTouch() {
        dragging = false;
        recycleVelocityTracker();
        stopNestedScroll();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Dropping the tracker means a later fling must gather velocity again.
        if (disallowIntercept) {
            recycleVelocityTracker();
        }
        this.disallowIntercept = disallowIntercept;
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public int computeHorizontalScrollRange() {
        return super.computeHorizontalScrollRange();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return super.computeHorizontalScrollOffset();
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return super.computeHorizontalScrollExtent();
    }

    /**
     * Range is the bottom of the last child plus the extra scroll. Example: bottom 1210 with a
     * maximum of 300 gives 1510.
     */
    @Override
    public int computeVerticalScrollRange() {
        final int count = getChildCount();
        final int contentHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        if (count == 0) {
            return contentHeight;
        }

        return getChildAt(count - 1).getBottom() + getMaxScrollY();
    }

    @Override
    public int computeVerticalScrollOffset() {
        // Keeps the reported offset from going negative.
        return Math.max(0, super.computeVerticalScrollOffset());
    }

    @Override
    public int computeVerticalScrollExtent() {
        return super.computeVerticalScrollExtent();
    }

}
