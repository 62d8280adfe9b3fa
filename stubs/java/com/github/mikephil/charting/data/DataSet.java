/* Stand-in for MPAndroidChart's DataSet (a renderer no registry serves): entries, a label, a colour. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    private final List<T> values;
    private final String label;
    private int color = 0xFF8CEAFF;

    public DataSet(List<T> values, String label) {
        this.values = values;
        this.label = label;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return values.get(index);
    }

    @Override
    public T getEntryForXPos(float xPos) {
        T closest = null;
        for (T entry : values) {
            if (closest == null || Math.abs(entry.getX() - xPos) < Math.abs(closest.getX() - xPos)) {
                closest = entry;
            }
        }
        return closest;
    }

    @Override
    public int getEntryIndex(T entry) {
        return values.indexOf(entry);
    }

    /**
     * Ignores index and gives the one colour, whereas MPAndroidChart's DataSet picks from its
     * colour list by index.
     */
    @Override
    public int getColor(int index) {
        return color;
    }
}
