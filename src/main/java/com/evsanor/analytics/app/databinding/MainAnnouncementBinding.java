package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.analytics.R;

/**
 * Binding of layout main_announcement, written by hand; the layout has no variables.
 */
public class MainAnnouncementBinding extends ViewDataBinding {

    public final ImageView announcementButton;
    public final TextView announcementText;

    public MainAnnouncementBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        announcementButton = (ImageView) root.findViewById(R.id.announcement_button);
        announcementText = (TextView) root.findViewById(R.id.announcement_text);
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
