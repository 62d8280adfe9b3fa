/*
 * Shows a titleless single-choice list over a SingleChoiceAdapter with one row checked. There is
 * no confirm step: a row tap builds a one-entry selection, closes the dialog and reports it at
 * once. The builder gathers the context, adapter, starting position and observer, and create()
 * hands the builder to the private constructor.
 */
package com.evsanor.analytics.app.dependency.spinner;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evsanor.analytics.R;

/**
 * Lists the items with the selected one checked; a tap reports that item alone and closes.
 */
public class SingleChoiceDialog extends Dialog implements AdapterView.OnItemClickListener {

    private final SingleChoiceAdapter adapter;
    private final SelectionObserver<Object> observer;

    private SingleChoiceDialog(SingleChoiceDialogBuilder builder) {
        super(builder.context);
        adapter = builder.adapter;
        observer = builder.observer;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spinner_dialog);
        // The shared spinner_dialog layout carries a confirm button. It is hidden here because the
        // tap itself is the choice.
        findViewById(R.id.confirm).setVisibility(View.GONE);
        ListView list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(adapter);
        // selectedPosition defaults to 0, so the first row is checked when the builder is never
        // given a position.
        list.setItemChecked(builder.selectedPosition, true);
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The key is the tapped position and the value is the adapter's item there. This is the
        // same shape MultiChoiceDialog reports, so one observer can serve both dialogs.
        SparseArray<Object> selection = new SparseArray<>(1);
        selection.put(position, adapter.getItem(position));
        dismiss();
        if (observer != null) {
            observer.onSelectionChanged(selection);
        }
    }

    public static class SingleChoiceDialogBuilder {
        private final Context context;
        private SingleChoiceAdapter adapter;
        private int selectedPosition;
        private SelectionObserver<Object> observer;

        public SingleChoiceDialogBuilder(Context context) {
            this.context = context;
        }

        public SingleChoiceDialogBuilder setAdapter(SingleChoiceAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public SingleChoiceDialogBuilder setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            return this;
        }

        public SingleChoiceDialogBuilder setSelectionObserver(SelectionObserver<Object> observer) {
            this.observer = observer;
            return this;
        }

        public SingleChoiceDialog create() {
            return new SingleChoiceDialog(this);
        }
    }
}
