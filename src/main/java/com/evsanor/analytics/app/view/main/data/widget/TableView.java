/*
 * A horizontally scrolling table that shares drag and fling gestures with scrollable ancestors
 * through the support-library nested scrolling protocol. Each drag move first offers its delta to
 * the nested parent, clamps what remains to the table's own scroll range, scrolls by that amount
 * and reports the leftover back to the parent. Ancestors are barred from intercepting touches
 * until a horizontal drag pushes past the edge the gesture began at, or until there is no
 * horizontal range at all. On release, a fling runs inside the table and may also be passed to the
 * parent.
 */
package com.evsanor.analytics.app.view.main.data.widget;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewParent;

import com.table.view.ScrollableTableView;

public class TableView extends ScrollableTableView implements NestedScrollingChild {
  /**
   * Reused on every move event as the window-offset output of the nested dispatch calls.
   */
  private final int[] offsetInWindow = new int[2];
  /**
   * Filled by dispatchNestedPreScroll with the part of the delta the parent took.
   */
  private final int[] consumedOffset = new int[2];
  private final NestedScrollingChildHelper nestedHelper;
  private boolean debugLogging = false;
  /**
   * Edge first pushed against during the current gesture: 1 for the end of the horizontal range,
   * -1 for the start, 0 for none. Reset on each down.
   */
  private int interceptDirection = 0;
  /**
   * Edge the table rested at when the gesture began, using the same signs. It drops to 0 once a
   * horizontal move happens away from both edges, so reaching an edge mid-gesture never releases
   * the ancestors.
   */
  private int edgeDirection = 0;

  public TableView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The helper must exist before the next line, because the overridden setNestedScrollingEnabled
    // delegates to it.
    nestedHelper = new NestedScrollingChildHelper(this);
    setNestedScrollingEnabled(true);
  }

  public TableView(Context context) {
    this(context, null);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Every touch stream starts with all ancestors barred from intercepting; onTouchEvent lifts
    // this only in the edge cases below.
    setDisallowIntercept(true);
    // Interception is left to the inherited logic.
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        if (!scrollHelper.isFinished()) {
          scrollHelper.abortAnimation();
        }
        // With no horizontal range (max 0, actual 0), this first test already matches, so such a
        // table counts as resting at the end.
        if (getMaxScrollX() - getActualScrollX() <= 0) {
          edgeDirection = 1;
        } else if (getActualScrollX() == 0) {
          edgeDirection = -1;
        } else {
          edgeDirection = 0;
        }
        interceptDirection = 0;
        lastTouchX = (int) event.getRawX();
        lastTouchY = (int) event.getRawY();

        if (velocityTracker == null) {
          velocityTracker = VelocityTracker.obtain();
        }

        velocityTracker.clear();
        velocityTracker.addMovement(event);
        break;

      case MotionEvent.ACTION_MOVE:
        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();
        // Deltas are previous minus current, so dragging the finger left gives a positive dx,
        // which scrolls toward the end of the range.
        int dx = lastTouchX - x;
        int dy = lastTouchY - y;

        lastTouchX = x;
        lastTouchY = y;
        int direction = ViewCompat.SCROLL_AXIS_VERTICAL;
        if (Math.abs(dx) > Math.abs(dy)) {
          direction = ViewCompat.SCROLL_AXIS_HORIZONTAL;
          if (dx > 0 && getMaxScrollX() > 0 && getMaxScrollX() - getActualScrollX() <= 0) {
            // Only the first edge reached in a gesture is kept. The ancestors are released only
            // when that edge is also the one the gesture started at.
            interceptDirection = interceptDirection == 0 ? 1 : interceptDirection;
            if (interceptDirection == 1 && edgeDirection == 1) {
              setDisallowIntercept(false);
            }
          } else if (dx < 0 && getMaxScrollX() > 0 && getActualScrollX() <= 0) {
            interceptDirection = interceptDirection == 0 ? -1 : interceptDirection;
            if (interceptDirection == -1 && edgeDirection == -1) {
              setDisallowIntercept(false);
            }
          } else if (getMaxScrollX() <= 0) {
            setDisallowIntercept(false);
          } else {
            // Moving while clear of both edges cancels the start edge for the rest of this
            // gesture.
            edgeDirection = 0;
          }
        }
        logDebug(" diffX = " + dx + " diffY = " + dy + " Direction = " + direction);
        // The parent may take part of the delta before the table scrolls; only the rest is applied
        // here.
        if (startNestedScroll(direction)) {
          if (dispatchNestedPreScroll(dx, dy, consumedOffset, offsetInWindow)) {
            dx -= consumedOffset[0];
            dy -= consumedOffset[1];
          }
        }
        event.offsetLocation(dx, dy);
        velocityTracker.addMovement(event);

        final int scrollY = clampScrollY(dy);
        // Example: actual 90, max 100, dx 25 gives scrollX 10, and the unconsumed 15 is passed to
        // the parent on the next lines.
        final int scrollX = clampScrollX(dx);
        scrollBy(scrollX, scrollY);
        dispatchNestedScroll(scrollX, scrollY, dx - scrollX, dy - scrollY, offsetInWindow);
        break;

      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        // With 1000 the velocities are in pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        final int vX = (int) velocityTracker.getXVelocity();
        final int vY = (int) velocityTracker.getYVelocity();
        if ((Math.abs(vX) > 5 || Math.abs(vY) > 5)) {
          // Flinging down (faster than 5 px/s) while at the top: the parent gets the negated
          // velocity with 500 px/s more, so it scrolls even after a slow fling.
          if (vY > 5 && getActualScrollY() <= 0 && getMaxScrollY() != 0) {
            dispatchNestedFling(0, (vY + 500) * (-1), false);
            scrollHelper.fling(getActualScrollX(), getActualScrollY(), vX, vY, getMaxScrollX(),
                getMaxScrollY());
          } else if (vY < -5 && getActualScrollY() >= getMaxScrollY()
              && getMaxScrollY() != 0) {
            // At the bottom of the vertical range, an upward fling sends the parent the negated
            // velocity with 500 px/s more. For example, vY -800 sends 1300.
            dispatchNestedFling(0, (vY - 500) * (-1), false);
            scrollHelper.fling(getActualScrollX(), getActualScrollY(), vX, vY, getMaxScrollX(),
                getMaxScrollY());
          } else if (getMaxScrollY() == 0) {
            // The table has no vertical range, so the parent gets the plain negated velocity.
            dispatchNestedFling(0, (vY) * (-1), false);
            scrollHelper.fling(getActualScrollX(), getActualScrollY(), vX, vY, getMaxScrollX(),
                getMaxScrollY());
          } else {
            scrollHelper.fling(getActualScrollX(), getActualScrollY(), vX, vY, getMaxScrollX(),
                getMaxScrollY());
          }
        }
        if (velocityTracker != null) {
          velocityTracker.recycle();
          velocityTracker = null;
        }
        stopNestedScroll();
        break;
      default:
        break;
    }
    // The table keeps every touch event, including those it does not scroll for.
    return true;
  }

  /**
   * Limits a horizontal delta so the scroll position stays within 0 to getMaxScrollX(). It returns
   * 0 when the move points past an edge the table already sits at.
   */
  private int clampScrollX(int dx) {
    int deltaX;
    if (dx < 0 && getActualScrollX() > 0) {
      deltaX = getActualScrollX() + dx < 0
          ? -getActualScrollX() :
          dx;
    } else if (dx > 0 && getActualScrollX() < getMaxScrollX()) {
      deltaX = getActualScrollX() + dx > getMaxScrollX()
          ? getMaxScrollX() - getActualScrollX() :
          dx;
    } else {
      deltaX = 0;
    }
    logDebug(
        "tabview  maxX = " + getMaxScrollX() + " actualX = " + getActualScrollX() + "diffX = " + dx
            + " deltax = " + deltaX);
    return deltaX;
  }

  /**
   * Same clamping as clampScrollX, applied to the vertical range.
   */
  private int clampScrollY(int dy) {
    int deltaY;
    if (dy < 0 && getActualScrollY() > 0) {
      deltaY = getActualScrollY() + dy < 0
          ? -getActualScrollY() :
          dy;
    } else if (dy > 0 && getActualScrollY() < getMaxScrollY()) {
      deltaY = getActualScrollY() + dy > getMaxScrollY()
          ? getMaxScrollY() - getActualScrollY() : dy;
    } else {
      deltaY = 0;
    }
    logDebug(
        "tabview  maxY = " + getMaxScrollY() + " actualY = " + getActualScrollY() + "diffY = " + dy
            + " deltaY = " + deltaY);
    return deltaY;
  }

  /**
   * Sends the request to every ancestor up to the root, not only the direct parent.
   */
  private void setDisallowIntercept(boolean isDisAllow) {
    logDebug("set all disAllow = " + isDisAllow);
    ViewParent parent = getParent();
    while (parent != null) {
      parent.requestDisallowInterceptTouchEvent(isDisAllow);
      parent = parent.getParent();
    }
  }

  @Override
  public void setNestedScrollingEnabled(boolean enabled) {
    nestedHelper.setNestedScrollingEnabled(enabled);
  }

  @Override
  public boolean isNestedScrollingEnabled() {
    return nestedHelper.isNestedScrollingEnabled();
  }

  @Override
  public boolean startNestedScroll(int axes) {
    return nestedHelper.startNestedScroll(axes);
  }

  @Override
  public void stopNestedScroll() {
    nestedHelper.stopNestedScroll();
  }

  @Override
  public boolean hasNestedScrollingParent() {
    return nestedHelper.hasNestedScrollingParent();
  }

  @Override
  public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed,
      int dyUnconsumed, int[] offsetInWindow) {
    return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed,
        offsetInWindow);
  }

  @Override
  public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed,
      int[] offsetInWindow) {
    return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
  }

  @Override
  public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
    return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
  }

  @Override
  public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
    return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
  }

  /**
   * Stops any fling that is still running, leaving the current scroll position as it is.
   */
  public void reset() {
    scrollHelper.abortAnimation();
  }

  /**
   * Writes to logcat only while debugLogging is true.
   */
  private void logDebug(String msg) {
    if (debugLogging) {
      Log.d("TableView", msg);
    }
  }
}
