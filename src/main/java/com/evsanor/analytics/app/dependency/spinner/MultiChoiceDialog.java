/*
 * Shows a titleless dialog that lists the adapter's items in multiple-choice mode, with the given
 * positions pre-checked. On confirm it hands the checked positions and their items to the
 * observer. The builder collects the settings, and create() passes the builder to the private
 * constructor, which wires up the list and the confirm button. Each row tap checks the count
 * against both limits.
 */
package com.evsanor.analytics.app.dependency.spinner;

import android.app.Dialog;
import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evsanor.analytics.R;

/**
 * Lists the items with check boxes, the given selection checked. At most maxSelection can be
 * checked, and confirm, enabled while at least minSelection are, reports them and closes.
 */
public class MultiChoiceDialog extends Dialog implements AdapterView.OnItemClickListener,
        View.OnClickListener {

    private final SpinnerItemsAdapter adapter;
    private final SelectionObserver<Object> observer;
    private final int minSelection;
    private final int maxSelection;
    private final ListView list;
    private final View confirm;

    private MultiChoiceDialog(MultiChoiceDialogBuilder builder) {
        super(builder.context);
        adapter = builder.adapter;
        observer = builder.observer;
        minSelection = builder.minSelection;
        maxSelection = builder.maxSelection;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.spinner_dialog);
        list = (ListView) findViewById(R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        // Only the selection's keys are used, as list positions; its values are ignored here.
        if (builder.selection != null) {
            for (int i = 0; i < builder.selection.size(); i++) {
                list.setItemChecked(builder.selection.keyAt(i), true);
            }
        }
        list.setOnItemClickListener(this);
        confirm = findViewById(R.id.confirm);
        confirm.setOnClickListener(this);
        // Confirm is enabled here as well as on each tap, so it starts disabled when fewer than
        // minSelection positions are given. With minSelection left at 0 it starts enabled.
        confirm.setEnabled(list.getCheckedItemCount() >= minSelection);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A check past the maximum is taken back at once.
        if (list.getCheckedItemCount() > maxSelection) {
            // Example: with maxSelection 2 and two rows checked, a tap that checks a third makes
            // the count 3, so that tap's position is unchecked again. A maxSelection left at 0
            // undoes every check.
            list.setItemChecked(position, false);
        }
        confirm.setEnabled(list.getCheckedItemCount() >= minSelection);
    }

    @Override
    public void onClick(View v) {
        // Positions that were unchecked can stay in this array with the value false. That is why
        // each entry's value is tested before it goes into the result.
        SparseBooleanArray checked = list.getCheckedItemPositions();
        SparseArray<Object> selection = new SparseArray<>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                selection.put(checked.keyAt(i), adapter.getItem(checked.keyAt(i)));
            }
        }
        // The dialog closes before the observer runs. With a null observer, confirm only closes
        // it.
        dismiss();
        if (observer != null) {
            observer.onSelectionChanged(selection);
        }
    }

    /**
     * Any field left unset keeps its default: 0 for both limits, and null for the adapter,
     * selection and observer.
     */
    public static class MultiChoiceDialogBuilder {
        private final Context context;
        private int minSelection;
        private int maxSelection;
        private SpinnerItemsAdapter adapter;
        private SparseArray<Object> selection;
        private SelectionObserver<Object> observer;

        public MultiChoiceDialogBuilder(Context context) {
            this.context = context;
        }

        public MultiChoiceDialogBuilder setMinSelection(int minSelection) {
            this.minSelection = minSelection;
            return this;
        }

        public MultiChoiceDialogBuilder setMaxSelection(int maxSelection) {
            this.maxSelection = maxSelection;
            return this;
        }

        public MultiChoiceDialogBuilder setAdapter(SpinnerItemsAdapter adapter) {
            this.adapter = adapter;
            return this;
        }

        public MultiChoiceDialogBuilder setSelection(SparseArray<Object> selection) {
            this.selection = selection;
            return this;
        }

        public MultiChoiceDialogBuilder setSelectionObserver(SelectionObserver<Object> observer) {
            this.observer = observer;
            return this;
        }

        public MultiChoiceDialog create() {
            return new MultiChoiceDialog(this);
        }
    }
}
