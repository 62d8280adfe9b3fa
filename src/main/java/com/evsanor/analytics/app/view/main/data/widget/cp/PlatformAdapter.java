/*
 * Serves three fixed rows from two parallel arrays. getItemId gives the platform's view id,
 * getItem gives the string resource id of its label, and getView renders that label as plain text.
 * Index i of IDS and of LABELS must describe the same platform.
 */
package com.evsanor.analytics.app.view.main.data.widget.cp;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.analytics.R;

/**
 * The platforms to pick from: all (id NO_ID), iOS (R.id.platform_ios) and Android
 * (R.id.platform_android), labelled as the control panel shows them, without its image.
 */
public class PlatformAdapter extends BaseAdapter {

    /**
     * View.NO_ID (-1) stands for all platforms.
     */
    private static final int[] IDS = {View.NO_ID, R.id.platform_ios, R.id.platform_android};
    private static final int[] LABELS = {R.string.main_platform_all, R.string.main_platform_ios,
            R.string.main_platform_android};

    @Override
    public int getCount() {
        return IDS.length;
    }

    @Override
    public Object getItem(int position) {
        return LABELS[position];
    }

    @Override
    public long getItemId(int position) {
        return IDS[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; otherwise it inflates the platform's
        // single-line list layout.
        TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
        // The label strings are HTML with an image. With a null ImageGetter, fromHtml leaves a
        // U+FFFC object-replacement character where each image was, so that character is removed
        // and the rest is trimmed.
        String label = Html.fromHtml(parent.getContext().getString(LABELS[position]), null, null).toString();
        view.setText(label.replace("\uFFFC", "").trim());
        return view;
    }
}
