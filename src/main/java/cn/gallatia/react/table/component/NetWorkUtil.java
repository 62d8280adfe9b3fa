package cn.gallatia.react.table.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;

/** Loads a cell's icon from its URL and shows it before the cell's text. */
class NetWorkUtil {

    private final Context context;

    NetWorkUtil(Context context) {
        this.context = context;
    }

    /**
     * The placeholder shows while the icon loads and the error drawable if it fails; each is drawn
     * size pixels square.
     */
    void getImage(String url, TextView textView, Drawable placeholder, Drawable error, final int size) {
        Glide.with(context).load(url).asBitmap().override(size, size).placeholder(placeholder).error(error)
                .into(new ViewTarget<TextView, Bitmap>(textView) {
                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        show(view, drawable, size);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable drawable) {
                        show(view, drawable, size);
                    }

                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        show(view, new BitmapDrawable(view.getResources(), bitmap), size);
                    }
                });
    }

    private static void show(TextView view, Drawable drawable, int size) {
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        view.setCompoundDrawables(drawable, null, null, null);
    }
}
