/*
 * Finds the login password screen's toolbar, email field and action button once, by id, under the
 * given root. The screen then reads them from these final fields instead of searching the view
 * tree again.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evsanor.analytics.R;

/**
 * Binding of login_password_activity.
 */
public class PasswordBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final EditText email;
    public final Button actionButton;

    public PasswordBinding(DataBindingComponent component, View root) {
        super(component, root);
        // A view missing from the layout leaves its field null, and a view of another type makes
        // its cast throw ClassCastException.
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        email = (EditText) root.findViewById(R.id.email);
        actionButton = (Button) root.findViewById(R.id.action_button);
    }
}
