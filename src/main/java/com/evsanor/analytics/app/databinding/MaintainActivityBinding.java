/*
 * Holds the maintenance screen's message text and retry button, found by id when the binding is
 * constructed.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evsanor.analytics.R;

/**
 * Binding of maintain_activity.
 */
public class MaintainActivityBinding extends PlainBinding {
    public final TextView messageText;
    public final Button retryButton;

    /**
     * A missing id leaves its field null; a wrong view class makes the cast throw.
     */
    public MaintainActivityBinding(DataBindingComponent component, View root) {
        super(component, root);
        messageText = (TextView) root.findViewById(R.id.message_text);
        retryButton = (Button) root.findViewById(R.id.retry_button);
    }
}
