/*
 * Draws a placeholder list, a header row and seven item rows built from shaped image views, and
 * runs a tint sweep over them. Each row adds exactly three images to images, in order, so the list
 * holds 24 and every group of three indexes is one row. A Runnable on a Handler tints one row per
 * step, walking down the list and back up. The colours are blended between startColor and
 * endColor, and stop() removes any pending step.
 */
package com.evsanor.analytics.app.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evsanor.analytics.R;

import java.util.ArrayList;

public class IndexDummyLoading extends LinearLayout {

    public IndexDummyLoading(Context context) {
        this(context, null);
    }

    Context context;
    /**
     * Filled only by addHeaderRow and addItemRow, three per row, in the order icon, upper bar,
     * lower block; the sweep's index stepping needs the size to be a multiple of three.
     */
    ArrayList<ImageView> images;

    public IndexDummyLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        images = new ArrayList<>();
        setBackgroundColor(context.getResources().getColor(R.color.bw_f5));
        setOrientation(VERTICAL);
        addHeaderRow(context);
        for (int i=0; i<7; i++) {
            addItemRow(context);
        }
    }

    /**
     * currentIndex is the first index of the row tinted next and stays a multiple of 3 between 0
     * and size − 3. backward gives the direction, and reversed picks which colour formula applies.
     */
    private int currentIndex = 0;
    private int counter = 0;
    private boolean reversed = false;
    private boolean ready = false;
    private boolean backward = false;
    private int startColor;
    private int endColor;

    /**
     * Linear blend of RGB from startColor to endColor, rounded to nearest and fully opaque; ratio
     * 0.5 between 0 and 200 gives 100.
     */
    public int blendColor(float ratio) {
        int fromRed = Color.red(startColor);
        int fromBlue = Color.blue(startColor);
        int fromGreen = Color.green(startColor);
        int toRed = Color.red(endColor);
        int toBlue = Color.blue(endColor);
        int toGreen = Color.green(endColor);
        int red = (int) (fromRed+((toRed-fromRed)*ratio+0.5));
        int green = (int) ((toGreen-fromGreen)*ratio+0.5+fromGreen);
        int blue = (int) ((toBlue-fromBlue)*ratio+0.5+fromBlue);
        return Color.argb(255, red, green, blue);
    }
    private Handler handler = new Handler();
    // Tints the next group of three placeholders and bounces back at either end of the list.
    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            final int size = images.size();
            // Steps at either end wait 200 ms instead of 100 ms: the last row going forward and
            // the first row going backward.
            int duration = (currentIndex == 0 && backward || currentIndex == size - 3 && !backward)?200:100;
            for (int i = 0; i < 3; i++) {
                ImageView target = images.get(currentIndex + i);
                Drawable drawable = target.getDrawable();
                drawable.clearColorFilter();
                // Forward colours rise with the row: 0.1·index/3 gives 0.0, 0.1 … 0.7 on 24
                // images. Reversed colours fall: 0.1·(size/3 − index/3) gives 0.8 at row 0 and 0.1
                // at the last row.
                if (!reversed)
                    drawable.setColorFilter(blendColor(0.1f*(currentIndex)/3), PorterDuff.Mode.SRC_IN);
                else
                    drawable.setColorFilter(blendColor(0.1f*(size/3-currentIndex/3)), PorterDuff.Mode.SRC_IN);
                target.setImageDrawable(drawable);
            }
            if (!backward) currentIndex += 3;
            else currentIndex -= 3;
            // Example with 24 images: after tinting row 21 going forward, the index becomes 24, so
            // it is set back to 21 and both the direction and the colour formula flip. The last
            // row is thus tinted twice in a row, once each way; row 0 gets the same treatment
            // going backward.
            if (currentIndex >= size) {
                currentIndex = size - 3;
                backward = true;
                reversed = !reversed;
            }
            if (currentIndex < 0) {
                reversed = !reversed;
                backward = false;
                currentIndex = 0;
            }
            // Reposts itself, so the sweep keeps going until stop() removes the pending callback.
            handler.postDelayed(animationTask, duration);
        }
    };

    private void addHeaderRow(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The header row is 74 dp tall with 8 dp top padding and holds a 19 dp oval, a 260×12 dp
        // bar to its right, and a full-width 36 dp block 36 dp from the top. The 1 dp top margin
        // lets the layout's own background show between rows.
        LayoutParams itemRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, toPx(74));
        itemRowParams.topMargin = toPx(1);
        relativeLayout.setPadding(0, toPx(8), 0, 0);
        relativeLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
        relativeLayout.setGravity(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.setLayoutParams(itemRowParams);

        ImageView image = new ImageView(context);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(toPx(19), toPx(19));
        iconParams.leftMargin = (int) context.getResources().getDimension(R.dimen.nav_icon_padding);
        iconParams.topMargin = toPx(8);
        image.setImageDrawable(context.getResources().getDrawable(R.drawable.dummy_oval));
        relativeLayout.addView(image, iconParams);

        ImageView image2 = new ImageView(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(toPx(260), toPx(12));
        titleParams.leftMargin = toPx(35) + (int) context.getResources().getDimension(R.dimen.nav_icon_padding);
        titleParams.topMargin = toPx(12);
        image2.setImageDrawable(context.getResources().getDrawable(R.drawable.dummy_corner_rectangle));
        relativeLayout.addView(image2, titleParams);

        ImageView image3 = new ImageView(context);
        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, toPx(36));
        image3.setLayoutParams(dateParams);
        image3.setImageDrawable(context.getResources().getDrawable(R.drawable.dummy_rectangle));
        // dateParams is the same object already set on image3, so changing its top margin here
        // still takes effect.
        dateParams.topMargin = toPx(36);
        relativeLayout.addView(image3, dateParams);
        images.add(image);
        images.add(image2);
        images.add(image3);
        addView(relativeLayout);
    }

    private void addItemRow(Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        LayoutParams itemRowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        itemRowParams.topMargin = toPx(1);
        relativeLayout.setBackground(new ColorDrawable(context.getResources().getColor(R.color.white)));
        relativeLayout.setLayoutParams(itemRowParams);

        ImageView image = new ImageView(context);
        // An item row holds a 50 dp square on the left and two 12 dp bars, 110 dp and 164 dp wide,
        // both starting 82 dp from the left edge.
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(toPx(50), toPx(50));
        iconParams.leftMargin = (int) context.getResources().getDimension(R.dimen.activity_horizontal_margin);
        iconParams.topMargin = (int) context.getResources().getDimension(R.dimen.activity_vertical_margin_10);
        iconParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.activity_vertical_margin_10);
        image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        image.setImageDrawable(context.getResources().getDrawable(R.drawable.dummy_corner_rectangle));
        relativeLayout.addView(image, iconParams);

        ImageView image2 = new ImageView(context);
        RelativeLayout.LayoutParams nameParams = new RelativeLayout.LayoutParams(toPx(110), toPx(12));
        nameParams.leftMargin = toPx(82);
        nameParams.topMargin = (int) context.getResources().getDimension(R.dimen.activity_vertical_margin_12);
        image2.setImageDrawable(context.getResources().getDrawable(R.drawable.dummy_corner_rectangle));
        relativeLayout.addView(image2, nameParams);

        ImageView image3 = new ImageView(context);
        RelativeLayout.LayoutParams dateParams = new RelativeLayout.LayoutParams(toPx(164), toPx(12));
        dateParams.leftMargin = toPx(82);
        dateParams.topMargin = toPx(48);
        image3.setImageDrawable(context.getResources().getDrawable(R.drawable.dummy_corner_rectangle));
        relativeLayout.addView(image3, dateParams);
        images.add(image);
        images.add(image2);
        images.add(image3);
        addView(relativeLayout);
    }

    /**
     * Uses the context field, which the constructors set before building the rows.
     */
    private int toPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public void stop() {
        // Cancels the next queued step; tints already applied stay on the images.
        handler.removeCallbacks(animationTask);
    }
}
