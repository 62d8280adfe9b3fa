/*
 * Finds the scanner screen's toolbar and the layout that holds the scanner once, by id, under the
 * root view, and keeps both in final fields.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import com.evsanor.analytics.R;

/**
 * Binding of scanner_activity.
 */
public class ScannerActivityBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final LinearLayout scannerContainer;

    public ScannerActivityBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        // The field is typed LinearLayout, so the view at scanner_container must be one or
        // construction fails on the cast.
        scannerContainer = (LinearLayout) root.findViewById(R.id.scanner_container);
    }
}
