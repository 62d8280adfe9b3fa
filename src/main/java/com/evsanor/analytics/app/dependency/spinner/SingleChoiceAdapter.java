package com.evsanor.analytics.app.dependency.spinner;

import java.util.List;

/**
 * The same rows with a radio mark instead of a check box.
 */
public class SingleChoiceAdapter extends SpinnerItemsAdapter {

    public SingleChoiceAdapter(List<?> items) {
        super(items);
    }

    @Override
    protected int getRowLayout() {
        return android.R.layout.simple_list_item_single_choice;
    }
}
