/*
 * Shows one announcement as a single line of scrolling text beside a button, inflated from a
 * data-bound layout. setAnnouncement stores the id for later lookup and starts the scroll. Clicks
 * on the button reach the listener registered through setCallback, if there is one.
 */
package com.evsanor.analytics.app.view.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.MainAnnouncementBinding;

public class ScrollAnnouncement extends FrameLayout {

    private MainAnnouncementBinding binding;
    private OnAnnouncementClickListener callback;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String announcementId ;

    public ScrollAnnouncement(@NonNull Context context) {
        this(context, null);
    }

    public ScrollAnnouncement(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollAnnouncement(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attachToRoot is true, so the inflated layout becomes this FrameLayout's child and
        // binding holds references to its views.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.main_announcement, this, true);

        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a registered callback the click is dropped, and the view check means
                // only announcementButton can trigger it.
                if (v == binding.announcementButton && callback != null) {
                    callback.onAnnouncementClick(v);
                }
            }
        };
        binding.announcementButton.setOnClickListener(onClickListener);
    }

    public void setAnnouncement(String announcementId,String content) {
        this.announcementId=announcementId;
        binding.announcementText.setText(content);

        // The posted calls run on the main thread after the current message. Selecting the
        // TextView is what lets a marquee scroll, since a marquee only runs while its view is
        // selected.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                binding.announcementText.setHorizontallyScrolling(true);
                binding.announcementText.setSelected(true);
            }
        });
    }

    public String getAnnouncementId(){
        return this.announcementId;
    }

    public void setCallback(OnAnnouncementClickListener callback) {
        this.callback = callback;
    }

    public interface OnAnnouncementClickListener {
        void onAnnouncementClick(View v);
    }

}
