/*
 * A ListView that caps its own measured height at a pixel limit read from the ListViewMaxHeight
 * styleable. It does this by rewriting the height measure spec before ListView measures itself.
 */
package com.evsanor.analytics.app.dependency.spinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import com.evsanor.analytics.R;

public class ListViewMaxHeight extends ListView {

    /**
     * This is the pixel cap; 0 or less means no cap. Only the two-argument constructor reads the
     * attribute, so the three-argument constructor leaves the cap at 0.
     */
    private int maxHeight = 0;

    public ListViewMaxHeight(Context context) {
        this(context, null);
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.ListViewMaxHeight);
            // When the attribute is absent, the default Integer.MAX_VALUE is larger than any spec
            // size, so no clamping happens.
            maxHeight = array.getDimensionPixelSize(R.styleable.ListViewMaxHeight_maxHeight, Integer.MAX_VALUE);
            array.recycle();
        } else {
            maxHeight = 0;
        }
    }

    public ListViewMaxHeight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int height = MeasureSpec.getSize(heightSpec);
        // Example: a spec size of 900 with a cap of 400 becomes 400 in the same mode. An
        // UNSPECIFIED spec with size 0 is left alone, because 400 < 0 fails.
        if (maxHeight > 0 && maxHeight < height) {
            int mode = MeasureSpec.getMode(heightSpec);
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, mode);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
