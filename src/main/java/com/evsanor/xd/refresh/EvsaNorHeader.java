/*
 * Builds a pull-to-refresh header showing an arrow or result icon, a loading spinner and a status
 * text, and switches among them as the pull layout calls its OnPullListener callbacks. The
 * constructor inflates the layout once, and each callback then sets the text, icon, rotation and
 * visibility for one stage: below the trigger, past the trigger, refreshing, finished with success
 * or failure, and reset. The five tip texts are fields, so setRefreshTip can replace them and
 * every later callback reads the new values.
 */
package com.evsanor.xd.refresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class EvsaNorHeader extends NestedRelativeLayout implements PullRefreshLayout.OnPullListener {
    private View headView;
    private ImageView refreshImageView;
    private IosLoadingView refreshProgressBar;
    private TextView refreshTextView;
    private Context context;
    private String pullToRefresh = "下拉刷新";
    private String releaseToRefresh = "松开刷新";
    private String refreshing = "正在刷新";
    private String refreshFail = "刷新失败";
    private String refreshSuccess = "刷新成功";

    public EvsaNorHeader(Context context) {
        super(context);
        this.context = context;
        initHeadView();
    }

    private void initHeadView() {
        // The header stays at least 80dp tall, converted to pixels for this device, whatever the
        // inflated layout measures.
        setMinimumHeight((int) PRLCommonUtils.dipToPx(context, 80));
        // Inflated without a parent, so the params built below are the ones that apply when the
        // view is added.
        this.headView = LayoutInflater.from(this.context).inflate(R.layout.layout_refresh_head, null);
        this.refreshProgressBar = (IosLoadingView) this.headView.findViewById(R.id.pb_view);
        this.refreshTextView = (TextView) this.headView.findViewById(R.id.text_view);
        this.refreshTextView.setText(pullToRefresh);
        this.refreshImageView = (ImageView) this.headView.findViewById(R.id.image_view);
        // The starting state matches onPullHoldUnTrigger: down arrow shown, spinner hidden.
        this.refreshImageView.setVisibility(VISIBLE);
        this.refreshImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
        this.refreshProgressBar.setVisibility(INVISIBLE);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, centered vertically in the
        // header.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1,-2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(this.headView, layoutParams);
    }

    /**
     * The pull fraction is ignored, so nothing moves with the drag distance between state changes.
     */
    public void onPullChange(float percent) {
    }

    public void onPullHoldTrigger() {
        this.refreshTextView.setText(releaseToRefresh);
        this.refreshImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
        this.refreshImageView.setVisibility(VISIBLE);
        // Past the trigger the same down arrow is flipped 180 degrees rather than swapped for
        // another drawable.
        this.refreshImageView.setRotation(180.0F);
        this.refreshProgressBar.setVisibility(INVISIBLE);
    }

    public void onPullHoldUnTrigger() {
        this.refreshTextView.setText(pullToRefresh);
        this.refreshImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_down));
        this.refreshImageView.setVisibility(VISIBLE);
        // The rotation must go back to 0 because onPullHoldTrigger may have left the arrow at 180.
        this.refreshImageView.setRotation(0.0F);
        this.refreshProgressBar.setVisibility(INVISIBLE);
    }

    public void onPullHolding() {
        this.refreshTextView.setText(refreshing);
        // GONE frees the arrow's space for the spinner, and the refreshing text stays until
        // onPullFinish.
        this.refreshImageView.setVisibility(GONE);
        this.refreshProgressBar.setVisibility(VISIBLE);
        this.refreshProgressBar.startAnimation();
    }

    public void onPullFinish(boolean success) {
        if (success) {
            this.refreshTextView.setText(refreshSuccess);
            this.refreshImageView.setVisibility(VISIBLE);
            this.refreshImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_refresh_finished));
            // The arrow may still be rotated from the trigger state, so it is reset before showing
            // the result icon.
            this.refreshImageView.setRotation(0.0F);
            // The spinner's animation is cancelled before it is hidden.
            this.refreshProgressBar.cancelAnim();
            this.refreshProgressBar.setVisibility(INVISIBLE);
            return;
        }
        this.refreshTextView.setText(refreshFail);
        this.refreshImageView.setVisibility(VISIBLE);
        this.refreshImageView.setRotation(0.0F);
        this.refreshImageView.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_refresh_fail));
        this.refreshProgressBar.setVisibility(GONE);
    }

    public void onPullReset() {
        // Reuses the untriggered state, which also puts back the down arrow that replaced the
        // finish icons.
        onPullHoldUnTrigger();
    }

    /*
        下拉刷新、松开刷新、正在刷新、刷新失败、刷新成功
     */
    public void setRefreshTip(String[] tips) {
        // Only an array of exactly five is taken, in the order pull, release, refreshing, fail,
        // success; null or any other length leaves every tip unchanged.
        if (tips != null && tips.length == 5) {
            pullToRefresh = tips[0];
            releaseToRefresh = tips[1];
            refreshing = tips[2];
            refreshFail = tips[3];
            refreshSuccess = tips[4];
            // Only the pull tip shows at once; the others appear at the next matching callback.
            refreshTextView.setText(pullToRefresh);
        }
    }
}
