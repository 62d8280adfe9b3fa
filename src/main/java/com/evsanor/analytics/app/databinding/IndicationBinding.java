/*
 * Holds the indication screen's toolbar and list, found by id when the binding is built.
 */
package com.evsanor.analytics.app.databinding;

import android.databinding.DataBindingComponent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.indication.IndicationAdapter;

/**
 * Binding of indication_activity; its variable "adapter" feeds the list.
 */
public class IndicationBinding extends PlainBinding {
    public final Toolbar toolbar;
    public final RecyclerView list;

    public IndicationBinding(DataBindingComponent component, View root) {
        super(component, root);
        toolbar = (Toolbar) root.findViewById(R.id.toolbar);
        list = (RecyclerView) root.findViewById(R.id.list);
    }

    /**
     * Passes the adapter straight to the list, and a later call replaces the previous adapter. The
     * list field must be non-null or this throws.
     */
    public void setAdapter(IndicationAdapter adapter) {
        list.setAdapter(adapter);
    }
}
