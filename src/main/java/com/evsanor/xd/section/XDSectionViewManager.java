/*
 * Exposes XDSection to JavaScript as XDSectionView. It creates the views, forwards the
 * sectionIndex and texts props to them, and declares the bubbling event that XDSection.onSelect
 * emits. A plain LayoutShadowNode lays the view out as an ordinary box.
 */
package com.evsanor.xd.section;

import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class XDSectionViewManager extends ViewManager {

    public static final String REACT_CLASS = "XDSectionView";
    @Override
    public String getName() {
        return REACT_CLASS;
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
        return new XDSection(reactContext);
    }

    /**
     * No extra data from the shadow node is applied to the view.
     */
    @Override
    public void updateExtraData(View root, Object extraData) {

    }

    @ReactProp(name = "sectionIndex")
    public void setSectionIndex(XDSection view, @Nullable String sectionIndex) {
        // A cleared prop arrives here as null, and setSelectedIndex ignores it.
        view.setSelectedIndex(sectionIndex);
    }

    @ReactProp(name = "texts")
    public void setContentTexts(XDSection view, ReadableArray textsArray) {
        // If the array is null, the current labels are kept.
        if (textsArray != null) {
            String[] dataArray;
            dataArray = new String[3];
            // Only the first three entries are read, and any entries after them are ignored.
            dataArray[0] = textsArray.getString(0);
            dataArray[1] = textsArray.getString(1);
            dataArray[2] = textsArray.getString(2);
            view.setTexts(dataArray);
        }
    }

    /**
     * Maps the native event name to the onSelectSection prop that the JavaScript component handles
     * in the bubble phase.
     */
    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        return MapBuilder.builder()
                .put(
                        "onSelectSection",
                        MapBuilder.of(
                                "phasedRegistrationNames",
                                MapBuilder.of("bubbled", "onSelectSection")))
                .build();
    }
}
