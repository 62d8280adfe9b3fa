package com.evsanor.xd.refresh;

import android.content.Context;
import android.util.TypedValue;

/** Unit conversion for the pull-to-refresh header and footer. */
public class PRLCommonUtils {

    public static int dipToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }
}
