/*
 * Hosts one animated IosLoadingView spinner on a white background, laid out from the size, color
 * and margin fields. The constructor builds it from the field defaults. Each public setter stores
 * its value and then throws the spinner away and builds a new one, so a setting takes effect only
 * through that rebuild.
 */
package com.evsanor.xd.placeholder;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evsanor.xd.refresh.IosLoadingView;

public class ProgressPlaceHolder extends RelativeLayout {

    public static final String NAME = "ProgressPlaceHolder";

    /**
     * These are the values setProgressSize accepts; any other int takes the default branch and is
     * drawn the same as PROGRESS_SIZE_SMALL.
     */
    public static final int PROGRESS_SIZE_SMALL = 0;
    public static final int PROGRESS_SIZE_MIDDLE = 1;
    public static final int PROGRESS_SIZE_LARGE = 2;

    private int progressMarginTop = 0;
    private int progressMarginLeft = 0;
    private int progressMarginRight = 0;
    private int progressSize = PROGRESS_SIZE_SMALL;
    private int progressColor = 0xff999999;

    public ProgressPlaceHolder(Context context) {
        this(context, null);
    }

    public ProgressPlaceHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initProgressView(context);
        this.setBackgroundColor(Color.WHITE);
    }

    private void initProgressView(Context context) {
        // This is the square box size in pixels for the layout params, while segment width and
        // length are in dp and converted by the spinner; the large case gives a 200 px box whose
        // segments run from 14 dp to 28 dp out from the center.
        int progressSizeInt;
        IosLoadingView progressBar = new IosLoadingView(context);
        switch (progressSize) {
            case PROGRESS_SIZE_SMALL:
                progressSizeInt = 100;
                progressBar.setSegmentWidth(3);
                progressBar.setSegmentLength(6);
                break;
            case PROGRESS_SIZE_MIDDLE:
                progressSizeInt = 150;
                progressBar.setSegmentWidth(4);
                progressBar.setSegmentLength(8);
                break;
            case PROGRESS_SIZE_LARGE:
                progressSizeInt = 200;
                progressBar.setSegmentWidth(7);
                progressBar.setSegmentLength(14);
                break;
            default:
                progressSizeInt = 100;
                progressBar.setSegmentWidth(3);
                progressBar.setSegmentLength(6);
                break;
        }

        progressBar.setSegmentColor(progressColor);
        LayoutParams layoutParams = new LayoutParams(progressSizeInt, progressSizeInt);

        // With all three margins at zero the spinner is centered on both axes; any nonzero margin
        // switches to horizontal centering only, so setProgressMarginTop(40) leaves it 40 px below
        // the top edge, and the bottom margin is always 0.
        if (progressMarginTop == 0 && progressMarginLeft == 0 && progressMarginRight == 0) {
            this.setGravity(Gravity.CENTER);
        } else {
            layoutParams.setMargins(progressMarginLeft, progressMarginTop, progressMarginRight, 0);
            this.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        this.addView(progressBar, layoutParams);
        progressBar.startAnimation();
    }

    public void setProgressMarginTop(int progressMarginTop) {
        this.progressMarginTop = progressMarginTop;
        rebuildProgressView();
    }

    /**
     * The arguments come in the order top, left, right, while setMargins takes left, top, right,
     * bottom.
     */
    public void setProgressMargin(int top, int left, int right) {
        this.progressMarginRight = right;
        this.progressMarginLeft = left;
        this.progressMarginTop = top;
        rebuildProgressView();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        rebuildProgressView();
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
        rebuildProgressView();
    }

    /**
     * Clears the old spinner before adding a new one, so only one child exists; its endless
     * animation is stopped first, since a spinner that never reached the window is not paused.
     */
    private void rebuildProgressView() {
        ((IosLoadingView) getChildAt(0)).cancelAnim();
        removeAllViews();
        initProgressView(getContext());
    }
}
