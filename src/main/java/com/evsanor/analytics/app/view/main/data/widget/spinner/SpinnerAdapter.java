/*
 * Turns an item array into the list SingleChoiceAdapter works on. It changes only each row's text,
 * which the subclass supplies through label.
 */
package com.evsanor.analytics.app.view.main.data.widget.spinner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsanor.analytics.app.dependency.spinner.SingleChoiceAdapter;

import java.util.Arrays;

/**
 * The items of a data Spinner, each row showing the item's label.
 */
public abstract class SpinnerAdapter extends SingleChoiceAdapter {

    protected SpinnerAdapter(Object[] items) {
        // Arrays.asList gives a fixed-size list backed by the array, so items can be neither added
        // nor removed.
        super(Arrays.asList(items));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base row must be a TextView, or this cast fails.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(label(parent.getContext(), getItem(position)));
        return view;
    }

    protected abstract CharSequence label(Context context, Object item);
}
