package com.evsanor.analytics.app.view.main.data.widget.cp;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;

/**
 * The platform list dropped down from an anchor; picking an item closes it and reports the item to
 * the listener.
 */
public class PlatformSpinner {

    private final ListPopupWindow popup;
    private AdapterView.OnItemSelectedListener listener;

    public PlatformSpinner(View anchor) {
        popup = new ListPopupWindow(anchor.getContext());
        popup.setAnchorView(anchor);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                close();
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }
        });
    }

    /**
     * The screen's density in px a dp: the list drops one dp below the anchor, 160dp wide.
     */
    public void setDensity(int density) {
        popup.setVerticalOffset(density);
        popup.setContentWidth(160 * density);
    }

    public void setAdapter(PlatformAdapter adapter) {
        popup.setAdapter(adapter);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public boolean isOpen() {
        return popup.isShowing();
    }

    public void open() {
        popup.show();
    }

    public void close() {
        popup.dismiss();
    }
}
