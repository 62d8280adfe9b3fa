/*
 * Adapts a list of arbitrary objects for the spinner dialogs, one row per item, each labelled by
 * String.valueOf. Subclasses choose the row layout by overriding getRowLayout.
 */
package com.evsanor.analytics.app.dependency.spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows each item as String.valueOf(item) in a check-box row; null items give an empty list.
 */
public class SpinnerItemsAdapter extends BaseAdapter {

    private final List<?> items;

    public SpinnerItemsAdapter(List<?> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id tells where it sits, not which item it shows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given; a recycled row just has its text
        // replaced. The platform row layouts used here have a text view at their root, which the
        // cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getRowLayout(), parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(getItem(position)));
        return convertView;
    }

    protected int getRowLayout() {
        return android.R.layout.simple_list_item_multiple_choice;
    }
}
