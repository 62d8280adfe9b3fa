package com.evsanor.analytics.app.view.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts dp to pixels for the context's display.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    // The fraction is dropped, e.g. 20dp at density 2.75 gives 55.
    public static int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
