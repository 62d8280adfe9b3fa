/*
 * Draws a spinner of twelve rounded line segments around the view center, each with its own alpha,
 * and animates it by shifting that alpha pattern. startAnimation lazily builds an endless
 * ValueAnimator whose ticks write the control field and invalidate, and onDraw reads control to
 * shade the segments. The center comes from onMeasure, and segment length and stroke width come
 * from the setters in dp.
 */
package com.evsanor.xd.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

public class IosLoadingView extends View {

    private final int mDefaultColor = 0xff999999;
    private final int mDefaultSegmentWidth = 5;
    private final int mDefaultSegmentLength = 11;

    private Paint mPaint;

    /**
     * segmentWidth and segmentColor only seed the paint in init; the setters write to the paint
     * directly and leave these fields unchanged.
     */
    private int segmentWidth = mDefaultSegmentWidth;
    private int segmentColor = mDefaultColor;
    private int segmentLength = mDefaultSegmentLength;
    // 中心坐标
    private int mCenterX, mCenterY;
    private long animDuration = 1200;
    private Interpolator interpolator = new LinearInterpolator();
    private int control = 1;
    private ValueAnimator valueAnimator;

    public IosLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public IosLoadingView(Context context) {
        this(context, null);
    }

    public IosLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(segmentColor);
        mPaint.setStrokeWidth(segmentWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        mCenterX = w/2;
        mCenterY = h/2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 12 段线条，每段透明度随 control 依次变化
        for (int i = 0; i < 12; i++) {
            // The alpha of segment i is ((1 + i + control) % 12) * 255 / 12, ranging from 0 to
            // 233; with control at 1, segment 0 gets 42 and segment 10 gets 0, and as control
            // counts down the brightest segment moves one step forward.
            mPaint.setAlpha((1 + i + control) % 12 * 255 / 12);
            // Each segment runs radially from segmentLength to twice segmentLength above the
            // center.
            canvas.drawLine(mCenterX, mCenterY - segmentLength, mCenterX, mCenterY - segmentLength * 2, mPaint);
            // Twelve rotations of 30 degrees make a full turn, which leaves the canvas back at its
            // starting angle after the loop.
            canvas.rotate(30, mCenterX, mCenterY);
        }
    }

    public void setSegmentWidth(int segmentWidth)
    {
        // The value is in dp and converted to pixels, so setSegmentWidth(3) gives 3 px at density
        // 1 and 6 px at density 2.
        mPaint.setStrokeWidth(getDpDimension(segmentWidth));
    }

    public void setSegmentColor(int segmentColor)
    {
        mPaint.setColor(segmentColor);
    }

    public void setSegmentLength(int length)
    {
        this.segmentLength = getDpDimension(length);
    }

    /**
     * Duration and interpolator are read only when startAnimation first builds the animator, so
     * changes made after that have no effect.
     */
    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
    }

    public void setInterpolator(Interpolator interpolator)
    {
        this.interpolator = interpolator;
    }

    /**
     * A running spinner pauses while it is off the window, so its animator lets the view go, and
     * goes on when it is attached again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (valueAnimator != null) valueAnimator.resume();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (valueAnimator != null) valueAnimator.pause();
    }

    private void destroy() {
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
            clearAnimation();
        }
    }

    public void startAnimation()
    {
        if (valueAnimator == null) {
            // control runs from 12 down to 1 over animDuration, 1200 ms by default, and then
            // restarts endlessly.
            valueAnimator = ValueAnimator.ofInt(12, 1);
            valueAnimator.setDuration(animDuration);
            valueAnimator.setInterpolator(interpolator);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    control = (Integer) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        // A second call while the animator is running does nothing, so the same animator is never
        // started twice.
        if (!valueAnimator.isRunning())
        {
            valueAnimator.start();
        }
    }

    public void cancelAnim()
    {
        if (valueAnimator != null && valueAnimator.isRunning())
            valueAnimator.cancel();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    private int getDpDimension(int dpValue)
    {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getContext().getResources().getDisplayMetrics());
    }
}
