/*
 * Resolves each img source in the app's HTML strings to the drawable resource of the same name. It
 * then sizes that drawable to its own width and height, so Html.fromHtml can place it inline in
 * the text.
 */
package com.evsanor.analytics.app.view.main.data.widget.cp;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;

/**
 * Shows an &lt;img src="name"&gt; of the app's HTML strings as the drawable of that name.
 */
public class HtmlImageGetter implements Html.ImageGetter {

    private final Context context;

    public HtmlImageGetter(Context context) {
        this.context = context;
    }

    @Override
    public Drawable getDrawable(String source) {
        Resources resources = context.getResources();
        // getIdentifier returns 0 when no drawable has that name, and getDrawable then throws
        // rather than returning null.
        Drawable drawable = resources.getDrawable(resources.getIdentifier(source, "drawable", context.getPackageName()));
        // A drawable without bounds has zero size, so it would not show in the text.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
