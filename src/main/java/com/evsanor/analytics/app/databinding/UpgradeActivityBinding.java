/*
 * Finds the upgrade screen's message text, progress bar and progress text, and its confirm and
 * cancel buttons, once under the root. This layout has no toolbar field.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evsanor.analytics.R;

/**
 * Binding of upgrade_activity.
 */
public class UpgradeActivityBinding extends PlainBinding {
    public final TextView messageText;
    public final ProgressBar progressBar;
    public final TextView progressText;
    public final Button confirmButton;
    public final Button cancelButton;

    public UpgradeActivityBinding(DataBindingComponent component, View root) {
        super(component, root);
        // Each lookup returns null if the id is absent from the layout, and each cast throws if
        // the view found there has another type.
        messageText = (TextView) root.findViewById(R.id.message_text);
        progressBar = (ProgressBar) root.findViewById(R.id.progress_bar);
        progressText = (TextView) root.findViewById(R.id.progress_text);
        confirmButton = (Button) root.findViewById(R.id.confirm_button);
        cancelButton = (Button) root.findViewById(R.id.cancel_button);
    }
}
