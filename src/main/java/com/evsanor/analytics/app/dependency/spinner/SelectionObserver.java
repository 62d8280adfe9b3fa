package com.evsanor.analytics.app.dependency.spinner;

import android.util.SparseArray;

/**
 * Receives a whole new selection, mapping item index to item.
 */
public interface SelectionObserver<T> {
    void onSelectionChanged(SparseArray<T> selection);
}
