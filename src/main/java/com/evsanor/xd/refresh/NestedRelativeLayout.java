package com.evsanor.xd.refresh;

import android.content.Context;
import android.widget.RelativeLayout;

/** The RelativeLayout that the refresh header and footer are built on. */
public class NestedRelativeLayout extends RelativeLayout {

    public NestedRelativeLayout(Context context) {
        super(context);
    }
}
