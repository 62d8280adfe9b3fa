/*
 * Mutable holder for one table cell, filled by DataMapper and sorted by DataComparator.
 */
package cn.gallatia.react.table.component;

import com.facebook.react.bridge.ReadableMap;

/** Cell value of the table. */
class Item {
    int backgroundColor;
    int textColor;
    String text;
    String iconUri;
    double time;
    ReadableMap extra;
}
