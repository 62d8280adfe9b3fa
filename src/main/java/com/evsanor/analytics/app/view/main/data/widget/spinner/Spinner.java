/*
 * A TextView that works as a drop-down picker: it shows a down-arrow drawable at its right edge,
 * tinted to the text colors and sized to the text, and on click opens a SpinnerDialog filled from
 * the adapter with the current position marked. onItemClick stores a clicked position and passes
 * the item to the listener. Setting either the adapter or the listener reports the stored position
 * (0 at first) right away, once both are set. The dialog is held through a SoftReference, so it is
 * reused across clicks but can be rebuilt after the garbage collector clears it.
 */
package com.evsanor.analytics.app.view.main.data.widget.spinner;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evsanor.analytics.R;

import java.lang.ref.SoftReference;

public class Spinner extends TextView implements AdapterView.OnItemClickListener {

    private SpinnerAdapter adapter;
    private OnItemSelectedListener onItemSelectedListener;
    /**
     * Cleared by the garbage collector under memory pressure; performClick then builds a new
     * dialog.
     */
    private SoftReference<SpinnerDialog> popupRef;
    private Drawable arrowDrawable;
    /**
     * Starts at 0, so the first notifyItemSelected reports the adapter's first item.
     */
    private int selectedPosition;

    public Spinner(Context context) {
        this(context, null);
    }

    public Spinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public Spinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);

        arrowDrawable = getResources().getDrawable(R.drawable.ic_expand_more_black_24dp);
        if (arrowDrawable != null) {
            // Wrapping lets DrawableCompat tint the arrow on platform versions without native tint
            // support.
            arrowDrawable = DrawableCompat.wrap(arrowDrawable);
            DrawableCompat.setTintList(arrowDrawable, getTextColors());
            int size = (int) getTextSize();
            // setCompoundDrawables draws with the current bounds, so they must be set: a 42px text
            // size gives a 42x42 arrow.
            arrowDrawable.setBounds(0, 0, size, size);
        }
        Drawable[] compoundDrawables = getCompoundDrawables();
        // Slot 2 is the right drawable; one set from XML is kept, and then the tinted arrow is
        // never shown.
        if (compoundDrawables[2] == null) {
            compoundDrawables[2] = arrowDrawable;
        }
        setCompoundDrawables(compoundDrawables[0], compoundDrawables[1], compoundDrawables[2], compoundDrawables[3]);
    }

    @Override
    public void setHighlightColor(int color) {
        // Tints the arrow with one flat color; the text view's own highlight color is not set
        // here.
        if (arrowDrawable != null) {
            DrawableCompat.setTint(arrowDrawable, color);
        }
    }


    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        if (arrowDrawable != null) {
            // Re-read after super so the arrow follows the new color states.
            DrawableCompat.setTintList(arrowDrawable, getTextColors());
        }
    }

    @Override
    public void setTextColor(ColorStateList colorStateList) {
        super.setTextColor(colorStateList);
        if (arrowDrawable != null) {
            DrawableCompat.setTintList(arrowDrawable, getTextColors());
        }
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        if (arrowDrawable != null) {
            int s = (int) getTextSize();
            // Keeps the arrow square and equal to the new text size in pixels.
            arrowDrawable.setBounds(0, 0, s, s);
        }
    }

    public void setAdapter(SpinnerAdapter adapter) {
        this.adapter = adapter;
        notifyItemSelected();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
        notifyItemSelected();
    }

    private void notifyItemSelected() {
        if (adapter != null && onItemSelectedListener != null) {
            // The item comes from this spinner's adapter at the stored position.
            Object item = adapter.getItem(selectedPosition);
            onItemSelectedListener.onItemSelected(this, selectedPosition, item);
        }
    }

    @Override
    public boolean performClick() {
        SpinnerDialog dialog = null;

        if (popupRef != null) {
            dialog = popupRef.get();
        }

        if (dialog == null) {
            dialog = new SpinnerDialog(getContext());
            popupRef = new SoftReference<SpinnerDialog>(dialog);
        }

        // Adapter, position and owner are pushed on every show, because a reused dialog may hold
        // values from an earlier open.
        dialog.setAdapter(adapter);
        dialog.setSelectedPosition(selectedPosition);
        dialog.setSpinner(this);
        dialog.show();

        // Runs any OnClickListener as well; the dialog is already showing by then.
        return super.performClick();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stored so the next dialog opens on this row and later setAdapter or
        // setOnItemSelectedListener calls report it.
        selectedPosition = position;
        // The item is read from the clicked AdapterView's adapter, not from the spinner's own
        // field.
        Object item = parent.getAdapter().getItem(position);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(this, position, item);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(Spinner parent, int position, Object item);
    }

}
