package com.evsanor.analytics.app.view.main.data.widget.cp2;

import android.content.Context;

import com.evsanor.analytics.app.view.main.data.widget.spinner.SpinnerAdapter;

/**
 * The query paths of a data page.
 */
public class PathAdapter extends SpinnerAdapter {

    public PathAdapter(String[] paths) {
        super(paths);
    }

    /**
     * A path shows as its part after the area, e.g. "active-user" for "ga-active/active-user".
     */
    public static CharSequence label(Context context, String path) {
        return path.substring(path.indexOf('/') + 1);
    }

    @Override
    protected CharSequence label(Context context, Object item) {
        return label(context, (String) item);
    }
}
