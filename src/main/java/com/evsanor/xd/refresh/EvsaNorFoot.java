/*
 * Builds a pull-to-load footer from an inflated layout that holds a spinner, a text and an image,
 * and reacts to pull callbacks by showing or hiding the text and spinner. The spinner animation
 * starts once when the footer is built and is not stopped here; the callbacks only change
 * visibility. Only onPullHolding makes the text and spinner visible, while trigger, untrigger,
 * finish and reset all hide them, and the image stays hidden throughout.
 */
package com.evsanor.xd.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 刷新
 */
public class EvsaNorFoot extends NestedRelativeLayout implements PullRefreshLayout.OnPullListener {

    private Context context;

    private View footView;
    private TextView loadMoreTextView;
    private IosLoadingView loadMoreProgressBar;
    private ImageView loadMoreImageView;

    public EvsaNorFoot(Context context) {
        super(context);
        this.context = context;
        initFootView();
    }

    public void initFootView() {
        // Keeps the footer at least 50 dp tall, converted to pixels, even when the inflated layout
        // is shorter.
        this.setMinimumHeight(PRLCommonUtils.dipToPx(context, 50.0F));
        // Inflating with a null root drops the layout's own root layout params, so explicit params
        // are attached when the view is added below.
        footView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_head, null);
        loadMoreProgressBar = (IosLoadingView) footView.findViewById(R.id.pb_view);
        loadMoreTextView = (TextView) footView.findViewById(R.id.text_view);
        loadMoreTextView.setText("加载中...");
        loadMoreImageView = (ImageView) footView.findViewById(R.id.image_view);
        loadMoreImageView.setVisibility(View.GONE);
        loadMoreProgressBar.setVisibility(View.VISIBLE);
        loadMoreProgressBar.startAnimation();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(footView, layoutParams);
    }

    @Override
    public void onPullChange(float fraction) {

    }

    @Override
    public void onPullHoldTrigger() {
        loadMoreTextView.setVisibility(View.GONE);
        loadMoreProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPullHoldUnTrigger() {
        loadMoreTextView.setVisibility(View.GONE);
        loadMoreProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPullHolding() {
        loadMoreTextView.setVisibility(View.VISIBLE);
        loadMoreTextView.setText("加载中...");
        loadMoreProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullFinish(boolean isHolding) {
        if (isHolding) {
            loadMoreTextView.setVisibility(View.GONE);
            loadMoreProgressBar.setVisibility(View.GONE);
        } else {
            loadMoreTextView.setVisibility(View.GONE);
            loadMoreProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullReset() {
        // Reset reuses the untrigger handling, so it hides the same two views.
        onPullHoldUnTrigger();
    }
}
