/*
 * Exposes ProgressPlaceHolder to React Native. Each created view is a new placeholder, and layout
 * is left to a plain LayoutShadowNode. Each of the three props forwards to the matching setter,
 * which rebuilds the spinner.
 */
package com.evsanor.xd.placeholder;

import android.view.View;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

public class ProgressPlaceHolderViewManager extends ViewManager {

    @Override
    public String getName() {
        return ProgressPlaceHolder.NAME;
    }

    @Override
    public Class getShadowNodeClass() {
        return LayoutShadowNode.class;
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new LayoutShadowNode();
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new ProgressPlaceHolder(reactContext);
    }

    @Override
    public void updateExtraData(View root, Object extraData) {
    }

    /**
     * When the prop is missing or cleared the middle size is used, unlike the view's own small
     * default; ints outside 0 to 2 render as small.
     */
    @ReactProp(name = "progressSize", defaultInt = ProgressPlaceHolder.PROGRESS_SIZE_MIDDLE)
    public void setProgressSize(ProgressPlaceHolder progressPlaceHolder, int progressSize) {
        progressPlaceHolder.setProgressSize(progressSize);
    }

    @ReactProp(name = "progressColor", defaultInt = 0x999999)
    public void setProgressColor(ProgressPlaceHolder progressPlaceHolder, int progressColor) {
        progressPlaceHolder.setProgressColor(progressColor);
    }

    /**
     * Only the top margin is exposed here, so left and right stay at zero unless set from Java.
     */
    @ReactProp(name = "progressMarginTop", defaultInt = 0)
    public void setProgressMarginTop(ProgressPlaceHolder progressPlaceHolder, int progressMargin) {
        progressPlaceHolder.setProgressMarginTop(progressMargin);
    }
}
