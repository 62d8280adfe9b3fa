/*
 * Builds a vertical list of tappable rows from the menu resource named by the view's menu
 * attribute, with a thin divider between rows, and passes the menu item of a tapped row to the one
 * registered listener. The constructor inflates the resource into a NavigationMenu and then calls
 * buildItems, which turns each visible item into a MenuItemView; onClick maps a tapped row back to
 * its item through the row's item data.
 */
package com.evsanor.analytics.app.view.main.overview.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.design.internal.NavigationMenu;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuItemImpl;
import android.util.AttributeSet;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

public class MenuView extends LinearLayout implements View.OnClickListener {
    private static final String XMLNS_ANDROID = "http://schemas.android.com/apk/res/android";
    private static final String XMLNS_APP = "http://schemas.android.com/apk/res-auto";

    /**
     * Stays empty when no menu attribute is given, and buildItems then adds no rows.
     */
    private final NavigationMenu menu;

    private OnMenuItemSelectedListener listener;

    public MenuView(Context context) {
        this(context, null);
    }

    public MenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        menu = new NavigationMenu(context);
        // An orientation set in the layout is kept; otherwise the rows stack vertically.
        if (attrs == null || attrs.getAttributeValue(XMLNS_ANDROID, "orientation") == null) {
            setOrientation(LinearLayout.VERTICAL);
        }

        // getAttributeResourceValue returns the default 0 when the attribute is absent, so a menu
        // is inflated only for a real resource id.
        int id = attrs == null ? 0 : attrs.getAttributeResourceValue(XMLNS_APP, "menu", 0);
        if (id > 0) {
            MenuInflater inflater = new SupportMenuInflater(context);
            inflater.inflate(id, menu);
        }
        buildItems();
    }

    public void buildItems() {
        final Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;
        int itemHeight = (int) (55 * density);

        // Clearing first lets buildItems run again after the menu changes without duplicating
        // rows.
        this.removeAllViews();
        for (MenuItemImpl item : menu.getVisibleItems()) {
            // A divider goes before every row but the first, so n items give n - 1 dividers, each
            // one pixel-truncated dp tall and inset 16dp on the left.
            if (getChildCount() > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.parseColor("#efefef"));
                LayoutParams params = new LayoutParams(
                        LayoutParams.MATCH_PARENT, (int) density);
                params.leftMargin = (int) (16 * density);
                this.addView(divider, params);
            }
            MenuItemView itemView = new MenuItemView(context);
            itemView.setItemData(item);
            itemView.setOnClickListener(this);
            this.addView(itemView, LayoutParams.MATCH_PARENT, itemHeight);
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof MenuItemView) {
            if (listener != null) {
                listener.onMenuItemSelected((((MenuItemView) v).getItemData()));
            }
        }
    }

    public void setOnMenuItemSelectedListener(OnMenuItemSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnMenuItemSelectedListener {
        boolean onMenuItemSelected(MenuItem item);
    }
}
