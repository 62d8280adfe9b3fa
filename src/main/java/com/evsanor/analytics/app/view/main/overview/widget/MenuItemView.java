/*
 * A text view that shows one menu item: its title as text and its icon drawn to the left, padded
 * 16dp on both sides and between icon and text.
 */
package com.evsanor.analytics.app.view.main.overview.widget;

import android.content.Context;
import android.support.v7.view.menu.MenuItemImpl;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * One MenuView row: the item's icon, then its title, centred vertically with 16dp insets.
 */
public class MenuItemView extends AppCompatTextView {

    private MenuItemImpl itemData;

    public MenuItemView(Context context) {
        super(context);
        // dp to pixels: at density 2 the insets are 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(padding, 0, padding, 0);
        setCompoundDrawablePadding(padding);
    }

    public void setItemData(MenuItemImpl itemData) {
        this.itemData = itemData;
        setText(itemData.getTitle());
        setCompoundDrawablesWithIntrinsicBounds(itemData.getIcon(), null, null, null);
    }

    /**
     * Null until setItemData has been called.
     */
    public MenuItemImpl getItemData() {
        return itemData;
    }
}
