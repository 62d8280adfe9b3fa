/*
 * A RelativeLayout holding a single animated IosLoadingView. Its size, segment dimensions, color
 * and margins come from XML attributes or from setters. The constructor reads the attributes first
 * and then builds the loading view. Each setter stores its value and then discards and rebuilds
 * that view, which relies on the loading view being child 0.
 */
package com.evsanor.analytics.app.view.main.data.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.evsanor.analytics.R;
import com.evsanor.xd.refresh.IosLoadingView;

public class ProgressPlaceHolder extends RelativeLayout {
    private int marginTop = 0;
    private int marginLeft = 0;
    private int marginRight = 0;
    /**
     * 1 means large and 2 means extra large; any other value gives the normal size.
     */
    private int progressSize = 0;
    /**
     * Default segment color in ARGB form, used when no attribute or setter gives one.
     */
    private int progressColor = 0xff999999;
    public ProgressPlaceHolder(Context context) {
        this(context, null);
    }

    public ProgressPlaceHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
        addLoadingView(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs){
        if(attrs != null){
            // Only attributes actually set in XML are visited, so the field defaults stay in place
            // for the rest; the array is recycled afterwards.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressPlaceHolder);
            int count = a.getIndexCount();
            for(int i=0; i < count; i++){
                int idx = a.getIndex(i);
                switch (idx){
                    case R.styleable.ProgressPlaceHolder_progressMarginTop:
                        marginTop = a.getDimensionPixelSize(idx, marginTop);
                        break;
                    case R.styleable.ProgressPlaceHolder_progressMarginLeft:
                        marginLeft = a.getDimensionPixelSize(idx, marginLeft);
                        break;
                    case R.styleable.ProgressPlaceHolder_progressMarginRight:
                        marginRight = a.getDimensionPixelSize(idx, marginRight);
                        break;
                    case R.styleable.ProgressPlaceHolder_progressSize:
                        // Read as a plain integer code, not as a dimension.
                        progressSize = a.getInt(idx, 0);
                        break;
                    case R.styleable.ProgressPlaceHolder_progressColor:
                        progressColor = a.getColor(idx, progressColor);
                        break;
                    default: break;
                }
            }
            a.recycle();
        }
    }

    private void addLoadingView(Context context){
        IosLoadingView iosLoadingView = new IosLoadingView(context);
        // Square side in pixels for the normal size.
        int controlSize = 100;
        switch (progressSize){
            case 1:
                //large
                controlSize = 150;
                iosLoadingView.setSegmentWidth(4);
                iosLoadingView.setSegmentLength(8);
                break;
            case 2:
                //extra large
                controlSize = 200;
                iosLoadingView.setSegmentWidth(7);
                iosLoadingView.setSegmentLength(14);
                break;
            default:
                //normal
                iosLoadingView.setSegmentWidth(3);
                iosLoadingView.setSegmentLength(6);
                break;
        }
        iosLoadingView.setSegmentColor(progressColor);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(controlSize, controlSize);
        // Any nonzero margin pins the view to the top, centered horizontally with those margins
        // and no bottom margin; otherwise it is centered both ways.
        if(marginTop != 0 || marginRight != 0 || marginLeft != 0){
            params.setMargins(marginLeft, marginTop, marginRight, 0);
            setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            setGravity(Gravity.CENTER);
        }
        addView(iosLoadingView , params);
        // The animation starts as soon as the view is added.
        iosLoadingView.startAnimation();
    }

    /**
     * The setters store the value and build the loading view again with it.
     */
    public void setProgressMarginTop(int marginTop) {
        this.marginTop = marginTop;
        rebuildLoadingView();
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        rebuildLoadingView();
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
        rebuildLoadingView();
    }

    /** Stops the old loading view's endless animation before it goes. */
    private void rebuildLoadingView() {
        ((IosLoadingView) getChildAt(0)).cancelAnim();
        removeAllViews();
        addLoadingView(getContext());
    }
}
