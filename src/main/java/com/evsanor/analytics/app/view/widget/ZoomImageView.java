package com.evsanor.analytics.app.view.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.evsanor.analytics.app.dependency.img.NetImageView;

/**
 * Image that two fingers zoom between 1x and 4x about the pinch point. Web addresses load through
 * NetImageView; inline images come as data strings.
 */
public class ZoomImageView extends NetImageView {

    private final ScaleGestureDetector scaleDetector;
    private float scale = 1;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(1, Math.min(4, scale * detector.getScaleFactor()));
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // A pinch is not also a click.
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }

    public void reset() {
        scale = 1;
        setScaleX(1);
        setScaleY(1);
    }

    /**
     * Decodes Base64 image data, with or without a "data:image/...;base64," prefix.
     */
    public void setImageData(String data) {
        byte[] bytes = Base64.decode(data.substring(data.indexOf(',') + 1), Base64.DEFAULT);
        setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }
}
