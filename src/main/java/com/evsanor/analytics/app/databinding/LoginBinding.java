/*
 * Holds the login screen's email and password fields and its two buttons, each found by id under
 * the root when the binding is constructed.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evsanor.analytics.R;

/**
 * Binding of login_activity.
 */
public class LoginBinding extends PlainBinding {
    public final EditText email;
    public final EditText password;
    public final Button loginButton;
    public final Button testDeviceButton;

    /**
     * Each cast throws ClassCastException if the layout holds another class; a missing id leaves
     * the field null.
     */
    public LoginBinding(DataBindingComponent component, View root) {
        super(component, root);
        email = (EditText) root.findViewById(R.id.email);
        password = (EditText) root.findViewById(R.id.password);
        loginButton = (Button) root.findViewById(R.id.login_button);
        testDeviceButton = (Button) root.findViewById(R.id.test_device_button);
    }
}
