/*
 * Holds the announcement bar's button image and text, each found by id once when the binding is
 * built.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.analytics.R;

/**
 * Binding of layout main_announcement, written by hand; the layout has no variables.
 */
public class MainAnnouncementBinding extends PlainBinding {

    public final ImageView announcementButton;
    public final TextView announcementText;

    /**
     * A cast throws if the layout uses another class for an id; a missing id leaves the field
     * null.
     */
    public MainAnnouncementBinding(DataBindingComponent component, View root) {
        super(component, root);
        announcementButton = (ImageView) root.findViewById(R.id.announcement_button);
        announcementText = (TextView) root.findViewById(R.id.announcement_text);
    }
}
