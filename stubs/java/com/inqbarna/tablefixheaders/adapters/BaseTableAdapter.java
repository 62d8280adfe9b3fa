package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReadableArray;

/**
 * Stands in for the adapter base of TableFixHeaders (a fork that also takes appended rows): the
 * table asks it for the size and the view of each cell; row and column -1 are the header row and
 * the first column.
 */
public abstract class BaseTableAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract View getView(int row, int column, View convertView, ViewGroup parent);

    public abstract int getWidth(int column);

    public abstract int getHeight(int row);

    public abstract int getItemViewType(int row, int column);

    public abstract int getViewTypeCount();

    public abstract void setAppendData(ReadableArray appendData);
}
