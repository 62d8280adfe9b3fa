/*
 * Lists the given Dimension values as spinner rows and takes each row's text from DataLabels.
 */
package com.evsanor.analytics.app.view.main.data.widget.cp2;

import android.content.Context;

import com.evsanor.analytics.app.view.main.DataLabels;
import com.evsanor.analytics.app.view.main.data.widget.spinner.SpinnerAdapter;
import com.evsanor.analytics.domain.model.main.Dimension;

/**
 * The dimensions a data page can be grouped by.
 */
public class DimensionAdapter extends SpinnerAdapter {

    public DimensionAdapter(Dimension[] dimensions) {
        super(dimensions);
    }

    @Override
    protected CharSequence label(Context context, Object item) {
        // The items come from the Dimension array given to the constructor, so the cast fits them.
        return DataLabels.label(context, (Dimension) item);
    }
}
