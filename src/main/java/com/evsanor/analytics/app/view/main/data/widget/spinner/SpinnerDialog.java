/*
 * Builds a dialog with no title from spinner_dialog, with its confirm button hidden so that one
 * tap picks a row. The caller sets the adapter, the checked position and the Spinner before
 * showing it. A tap dismisses the dialog and then forwards the click to the Spinner.
 */
package com.evsanor.analytics.app.view.main.data.widget.spinner;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evsanor.analytics.R;

/**
 * A data Spinner's choices with the selected one checked; a tap closes it and hands the row to
 * the spinner.
 */
public class SpinnerDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final ListView list;
    private Spinner spinner;

    public SpinnerDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spinner_dialog);
        // The button is hidden because a tap already commits the choice.
        findViewById(R.id.confirm).setVisibility(View.GONE);
        list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setOnItemClickListener(this);
    }

    public void setAdapter(SpinnerAdapter adapter) {
        list.setAdapter(adapter);
    }

    public void setSelectedPosition(int position) {
        list.setItemChecked(position, true);
    }

    /**
     * The Spinner must be set before any tap, since onItemClick calls it without a null check.
     */
    public void setSpinner(Spinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog closes before the spinner reacts to the picked row.
        dismiss();
        spinner.onItemClick(parent, view, position, id);
    }
}
