/*
 * An ImageView whose setImageURI sends http and https URIs through Glide on this
 * view, and leaves every other URI, including null, to the framework's own handling.
 */
package com.evsanor.analytics.app.dependency.img;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class NetImageView extends ImageView {
    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri != null) {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                Glide.with(getContext()).load(uri).crossFade().into(this);
                return;
            }
        }
        super.setImageURI(uri);
    }

    /**
     * A null string is ignored entirely, so the current image is kept rather than cleared.
     */
    public void setImageURI(String logo) {
        if (logo != null) {
            setImageURI(Uri.parse(logo));
        }
    }
}
