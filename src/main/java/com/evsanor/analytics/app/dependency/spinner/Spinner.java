/*
 * A clickable TextView that stands in for a drop-down. It holds a list of items and a selection of
 * them keyed by item index, shows the first selected value as its text, and on click opens a
 * single-choice or multi-choice dialog. The dialog reports back through onSelectionChanged, which
 * stores the new selection, updates the text and forwards it to the registered listener. setItems
 * must run first, because performClick and dispatchSelection do nothing while selection is null.
 */
package com.evsanor.analytics.app.dependency.spinner;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.TextView;

import com.evsanor.analytics.R;

import java.util.List;

public class Spinner extends TextView implements SelectionObserver<Object> {
    /**
     * The setters keep minSelection >= 0, maxSelection >= 1 and minSelection <= maxSelection. A
     * maxSelection of 1 picks the single-choice dialog.
     */
    private int minSelection = 1;
    private int maxSelection = 1;

    private List<?> items;

    /**
     * Maps item index to item. It is replaced wholesale by setItems and by each dialog result.
     */
    private SparseArray<Object> selection;
    private SelectionListener listener;

    public Spinner(Context context) {
        this(context, null);
    }

    public Spinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        // The arrow is sized to the text height and tinted with the text colors, so it follows the
        // text's state colors. Its bounds must be set because setCompoundDrawables uses them as
        // given.
        arrowDrawable = getResources().getDrawable(R.drawable.ic_expand_more_black_24dp);
        if (arrowDrawable != null) {
            arrowDrawable = DrawableCompat.wrap(arrowDrawable);
            DrawableCompat.setTintList(arrowDrawable, getTextColors());
            int size = (int) (getTextSize());
            arrowDrawable.setBounds(0, 0, size, size);
        }
        Drawable[] drawables = getCompoundDrawables();
        // An end drawable already given in XML is kept in place of the arrow.
        if (drawables[2] == null) {
            drawables[2] = arrowDrawable;
        }
        setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    private Drawable arrowDrawable;

    @Override
    public void setHighlightColor(int color) {
        if (arrowDrawable != null) {
            DrawableCompat.setTint(arrowDrawable, color);
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (arrowDrawable != null) {
            int s = (int) (getTextSize());
            arrowDrawable.setBounds(0, 0, s, s);
        }
    }

    /**
     * Negative values become 0. Raising the minimum above the maximum pulls the maximum up too;
     * for example, min 3 with max 1 gives max 3.
     */
    public void setMinSelection(int minSelection) {
        if (minSelection < 0) {
            minSelection = 0;
        }
        if (this.minSelection != minSelection) {
            this.minSelection = minSelection;
            if (this.maxSelection < minSelection) {
                this.maxSelection = minSelection;
            }
        }
    }

    /**
     * Values below 1 become 1. Lowering the maximum below the minimum pulls the minimum down; for
     * example, max 2 with min 3 gives min 2.
     */
    public void setMaxSelection(int maxSelection) {
        if (maxSelection < 1) {
            maxSelection = 1;
        }
        if (this.maxSelection != maxSelection) {
            this.maxSelection = maxSelection;
            if (this.minSelection > maxSelection) {
                this.minSelection = maxSelection;
            }
        }
    }

    /**
     * Resets the selection to the first minSelection items; for example, minSelection 2 with items
     * [a, b, c] gives {0: a, 1: b}. With null items the selection is empty but not null. The arrow
     * shows only when there are at least two items; an end drawable given in XML is left alone.
     */
    public void setItems(List<?> items) {
        this.items = items;
        selection = new SparseArray<>(minSelection);
        if (items != null) {
            for (int i = 0; i < minSelection && i < items.size(); i++) {
                selection.put(i, items.get(i));
            }
            Drawable[] drawables = getCompoundDrawables();
            // An end drawable given in XML stays; only the arrow comes and goes.
            if (drawables[2] == null || drawables[2] == arrowDrawable) {
                if (items.size() <= 1) {
                    drawables[2] = null;
                } else {
                    drawables[2] = arrowDrawable;
                }
                setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
            }
        }
        dispatchSelection();
    }

    public static interface OnItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    /**
     * Wraps the position-based callback and reports the current selection at once, so a listener
     * set after setItems still receives the initial choice.
     */
    public void setOnSelectedListener(OnItemSelectedListener listener) {
        this.listener = new SelectionCallbackAdapter(listener);
        dispatchSelection();
    }

    public void setOnSelectedListener(SelectionListener listener) {
        this.listener = listener;
        dispatchSelection();
    }

    private void dispatchSelection() {
        // No selection exists until items have been set
        if (selection != null) {
            onSelectionChanged(selection);
        }
    }

    @Override
    public boolean performClick() {
        if (selection != null) {
            if (maxSelection == 1) {
                new SingleChoiceDialog.SingleChoiceDialogBuilder(getContext())
                        .setAdapter(new SingleChoiceAdapter(items))
                        .setSelectedPosition(selection.size() > 0 ? selection.keyAt(0) : -1)
                        .setSelectionObserver(this)
                        .create()
                        .show();
            } else {
                new MultiChoiceDialog.MultiChoiceDialogBuilder(getContext())
                        .setMinSelection(minSelection)
                        .setMaxSelection(maxSelection)
                        .setAdapter(new SpinnerItemsAdapter(items))
                        .setSelection(selection)
                        .setSelectionObserver(this)
                        .create()
                        .show();
            }
        }
        return super.performClick();
    }

    @Override
    public void onSelectionChanged(SparseArray<Object> selection) {
        this.selection = selection;
        // An empty selection leaves the previous text in place.
        if (selection.size() > 0) {
            Object selected = selection.valueAt(0);
            setText(selected == null ? null : String.valueOf(selected));
        }
        if (listener != null) {
            listener.onSelectionChanged(selection);
        }
    }

    /**
     * Adapts the selection map to position callbacks. One entry reports its index and value, and
     * an empty map reports -1 and null. Larger selections are not reported at all.
     */
    private static class SelectionCallbackAdapter implements SelectionListener {
        OnItemSelectedListener callback;

        public SelectionCallbackAdapter(OnItemSelectedListener callback) {
            this.callback = callback;
        }

        @Override
        public void onSelectionChanged(SparseArray<Object> selection) {
            if (selection.size() == 1) {
                this.callback.onItemSelected(selection.keyAt(0), selection.valueAt(0));
            } else if (selection.size() == 0) {
                this.callback.onItemSelected(-1, null);
            }
        }
    }


    public interface SelectionListener extends SelectionObserver<Object> {
    }
}
