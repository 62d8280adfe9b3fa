/* Stand-in for MPAndroidChart's IDataSet (a renderer no registry serves): a labelled series of entries. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The entry whose x is closest to xPos, or null when there is none. */
    T getEntryForXPos(float xPos);

    int getEntryIndex(T entry);

    int getColor(int index);
}
