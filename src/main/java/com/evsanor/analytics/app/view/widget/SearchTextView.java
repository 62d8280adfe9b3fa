/*
 * Restyles the appcompat SearchView's own child views when the view is inflated from XML: a white
 * search plate, text sized from R.dimen.text_small with hint colour bw_99, and a 20 dp search
 * icon, with margins on the icon and edit frame set to zero. Only the two-argument constructor
 * applies this, so views built with the other constructors keep the default look.
 */
package com.evsanor.analytics.app.view.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.view.utils.DensityUtils;

public class SearchTextView extends SearchView {
    public SearchTextView(Context context) {
        super(context);
    }

    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View searchPlate = findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        EditText  searchTextView = (EditText)findViewById(R.id.search_src_text);
        // The dimension resource is already resolved to pixels, so COMPLEX_UNIT_PX avoids scaling
        // it a second time.
        searchTextView.setTextSize( TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_small));
        searchTextView.setHintTextColor(ContextCompat.getColor(getContext(), R.color.bw_99));

        ImageView searchMagIcon = (ImageView) findViewById(R.id.search_mag_icon);
        // These casts rely on the icon and the edit frame having LinearLayout parents in the
        // SearchView layout, and the edited params are set back so the change is laid out again.
        LinearLayout.LayoutParams magBarParams = (LinearLayout.LayoutParams)searchMagIcon.getLayoutParams();
        magBarParams.width = DensityUtils.dpToPx(getContext(),20);
        magBarParams.height = DensityUtils.dpToPx(getContext(),20);
        magBarParams.setMargins( 0,  0, 0, 0);
        searchMagIcon.setLayoutParams(magBarParams);

        LinearLayout searchEditFrame = (LinearLayout) findViewById(R.id.search_edit_frame);
        LinearLayout.LayoutParams framParams = (LinearLayout.LayoutParams)searchEditFrame.getLayoutParams();
        framParams.setMargins( 0,  0, 0, 0);
        searchEditFrame.setLayoutParams(framParams);
    }

    public SearchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
