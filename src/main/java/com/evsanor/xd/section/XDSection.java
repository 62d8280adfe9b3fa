/*
 * Shows a three-option selector whose checked option is driven only by the JavaScript prop. The
 * constructor inflates the layout and installs a listener that reverts each tap. setSelectedIndex
 * records the chosen button's id in validId, and the listener compares every change against it. A
 * tap on another button is sent to JavaScript through onSelect as an onSelectSection event
 * carrying the option index, and the check then returns to validId.
 */
package com.evsanor.xd.section;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

public class XDSection extends FrameLayout {

    /**
     * View id of the button last chosen through setSelectedIndex; it stays 0 until that method
     * first runs.
     */
    private int validId;
    private RadioGroup rg;

    public XDSection(@NonNull Context context) {
        super(context);
        FrameLayout root = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.section, null);
        addView(root);
        rg = (RadioGroup) findViewById(R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // The checked state only changes through setSelectedIndex; report user taps and
                // revert them
                if (checkedId != validId) {
                    // Radio buttons occupy every other child of the group
                    XDSection.this.onSelect(radioGroup.indexOfChild(XDSection.this.findViewById(checkedId)) / 2);
                    // This check fires the listener again with checkedId equal to validId, so it
                    // does nothing and does not loop.
                    rg.check(validId);
                }
            }
        });

    }

    /**
     * Unlike the single-argument constructor, this one does not inflate the layout, so rg stays
     * null.
     */
    public XDSection(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public XDSection(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSelectedIndex(String index) {

        // A cleared prop (null) keeps the checked button; non-numeric text throws
        // NumberFormatException.
        if (index == null) {
            return;
        }
        int selectedIndex = Integer.parseInt(index);

        if (null != rg) {
            // Example: option 1 maps to child 2, and that child's id becomes validId. An index
            // past the last button makes getChildAt return null.
            validId = rg.getChildAt(selectedIndex * 2).getId();
            rg.check(validId);

        }

    }

    public void onSelect(int i) {

        WritableMap event = Arguments.createMap();
        event.putInt("index", i);
        // The cast holds for views built by the view manager, which passes a ThemedReactContext.
        ReactContext reactContext = (ReactContext) getContext();
        // getId() is the React tag, so the event reaches this view's JavaScript component.
        reactContext.getJSModule(RCTEventEmitter.class)
                .receiveEvent(getId(), "onSelectSection", event);

    }

    /**
     * The array needs at least three entries, one for each of the buttons at children 0, 2 and 4.
     */
    public void setTexts(String[] array) {
        ((RadioButton)rg.getChildAt(0)).setText(array[0]);
        ((RadioButton)rg.getChildAt(2)).setText(array[1]);
        ((RadioButton)rg.getChildAt(4)).setText(array[2]);
    }
}
