/*
 * Finds the test device screen's toolbar, its three info text views and its scan control once
 * under the root, and keeps each in a final field.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.evsanor.analytics.R;

/**
 * Binding of test_device_activity.
 */
public class TestDeviceActivityBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final TextView deviceIpText;
    public final TextView androidIdText;
    public final TextView googleIdText;
    /**
     * Kept as a plain View with no cast, so scan_button may be any view type. Its label is reached
     * separately through scanButtonText.
     */
    public final View scanButton;
    public final TextView scanButtonText;

    public TestDeviceActivityBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        deviceIpText = (TextView) root.findViewById(R.id.device_ip_text);
        androidIdText = (TextView) root.findViewById(R.id.android_id_text);
        googleIdText = (TextView) root.findViewById(R.id.google_id_text);
        scanButton = root.findViewById(R.id.scan_button);
        scanButtonText = (TextView) root.findViewById(R.id.scan_button_text);
    }
}
