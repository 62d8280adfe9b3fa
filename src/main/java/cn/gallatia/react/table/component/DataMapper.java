/*
 * Converts a React Native nested array into a grid of Item cells. map wraps mapData so that any
 * exception during conversion returns null instead of being thrown. mapData turns each inner array
 * into a row, and mapRow turns each element into an Item. Strings become text-only items, and maps
 * supply colours, text, time, an icon and the raw map. Nulls and other types become items with
 * empty text.
 */
package cn.gallatia.react.table.component;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

class DataMapper {

    /**
     * Callers must handle null, which is returned both for a null array and for any failure during
     * mapping.
     */
    static Item[][] map(ReadableArray array) {
        try {
            return mapData(array);
        } catch (Exception e) {
            return null;
        }
    }

    private static Item[][] mapData(ReadableArray array) {
        if (array == null) {
            return null;
        }

        int rows = array.size();
        Item[][] rawData = new Item[rows][];
        for (int i = 0; i < rows; i++) {
            rawData[i] = mapRow(array.getArray(i));
        }
        return rawData;
    }

    private static Item[] mapRow(ReadableArray array) {
        int columns = array.size();
        Item[] data = new Item[columns];
        for (int j = 0; j < columns; j++) {
            switch (array.getType(j)) {
                case String:
                    data[j] = mapItem(array.getString(j));
                    break;

                case Map:
                    data[j] = mapItem(array.getMap(j));
                    break;

                case Null:
                default:
                    data[j] = mapItem("");
                    break;
            }
        }
        return data;
    }
    
    private static Item mapItem(String s) {
        Item item = new Item();
        item.text = s;

        return item;
    }

    private static Item mapItem(ReadableMap m) {
        Item item = new Item();

        // A missing or unparseable colour falls back to 0, and a missing time also falls back to
        // 0.
        try {
            item.backgroundColor = Color.parseColor(m.getString("bg"));
        } catch (Exception e) {
            item.backgroundColor = 0;
        }

        try {
            item.textColor = Color.parseColor(m.getString("textColor"));
        } catch (Exception e) {
            item.textColor = 0;
        }

        item.text = m.getString("text");

        try {
            item.time = m.getDouble("time");
        } catch (Exception e) {
            item.time = 0;
        }

        try {
            item.iconUri = m.getString("platformIcon");
            // Keeps the icon only when the part from the last '/' on has at least four characters,
            // so '/a.png' stays and '/ab' is cleared. A missing key, or a value with no '/',
            // throws here and the catch also clears it.
            if (item.iconUri.substring(item.iconUri.lastIndexOf("/")).length() < 4) {
                item.iconUri = "";
            }
        } catch (Exception e) {
            item.iconUri = "";
        }

        item.extra = m;

        return item;
    }
}
