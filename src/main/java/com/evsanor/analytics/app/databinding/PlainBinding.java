package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

/**
 * Base of the hand-written bindings: they hold views and set no expressions, so there is never
 * anything to rebind.
 */
public abstract class PlainBinding extends ViewDataBinding {

    protected PlainBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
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
}
