/*
 * Action provider that shows a menu item as a plain text label. The setters only store the text,
 * colour, size and click listener. onCreateActionView reads them when it builds a new LinearLayout
 * holding one TextView, so values set after that view exists do not reach it.
 */
package com.evsanor.analytics.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.support.v4.view.ActionProvider;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

@Keep
public class MenuActionProvider extends ActionProvider {

    LinearLayout customMenu;
    TextView tvTitle;
    View.OnClickListener clickListener;
    String content = "";
    int color = Color.WHITE;
    /**
     * Passed to TextView.setTextSize(float), which takes scaled pixels, so the default is 17 sp.
     */
    int textSize = 17;
    Context context;

    public MenuActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        Log.e("toolbar-menu", "onCreateActionView");
        customMenu = new LinearLayout(getContext());
        tvTitle = new TextView(getContext());
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The right padding of 20 is in pixels, not dp.
        tvTitle.setPadding(0, 0, 20, 0);
        tvTitle.setText(content);
        tvTitle.setTextSize(textSize);
        tvTitle.setTextColor(color);
        customMenu.addView(tvTitle, param);
        // The listener is set on the whole layout, so a tap anywhere on the item fires it.
        customMenu.setOnClickListener(clickListener);
        return customMenu;
    }

    @Override
    public boolean hasSubMenu() {
        return false;
    }

    public void setonClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public void setText(String content) {
        this.content = content;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

}
