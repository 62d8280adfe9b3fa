package com.evsanor.analytics.app;

import com.evsanor.analytics.R;

/**
 * The attribute sets that custom views read with obtainStyledAttributes.
 */
public final class AttrResources {

    private AttrResources() {
    }

    public static final class Styleable {

        private Styleable() {
        }

        // index 0: maxHeight, a dimension
        public static final int[] ListViewMaxHeight = R.styleable.ListViewMaxHeight;

        // indices 0 margin top, 1 margin left, 2 margin right (dimensions), 3 color, 4 size (int)
        public static final int[] ProgressPlaceHolder = R.styleable.ProgressPlaceHolder;
    }
}
