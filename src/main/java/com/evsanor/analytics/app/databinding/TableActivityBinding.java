/*
 * Finds the table screen's control panel, close button and web container once under the root. The
 * screen reaches them through these final fields rather than by id.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.main.data.widget.cp.ControlPanel;

/**
 * Binding of layout table_activity, written by hand; the layout has no variables.
 */
public class TableActivityBinding extends PlainBinding {

    /**
     * The view is cast to the app's own ControlPanel, so the layout must declare that view class
     * at control_panel or construction throws.
     */
    public final ControlPanel controlPanel;
    public final ImageView closeButton;
    public final FrameLayout webContainer;

    public TableActivityBinding(DataBindingComponent component, View root) {
        super(component, root);
        controlPanel = (ControlPanel) root.findViewById(R.id.control_panel);
        closeButton = (ImageView) root.findViewById(R.id.close_button);
        webContainer = (FrameLayout) root.findViewById(R.id.web_container);
    }
}
