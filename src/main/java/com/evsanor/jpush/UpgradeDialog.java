/*
 * Shows a dimmed activity with an upgrade message and two buttons, started by JPushMessageReceiver
 * with "message" and "url" extras. onCreate reads those extras and hands them to init, which
 * builds the layout and wires one click listener to both buttons. The start button opens the URL
 * with an ACTION_VIEW intent, and both buttons then close the activity.
 */
package com.evsanor.jpush;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class UpgradeDialog extends Activity {
    private String contentData ;
    private String url;
    private float density;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra can be null, in which case the text view shows nothing.
            init(this, intent.getStringExtra("message"), intent.getStringExtra("url"));
        }
    }

    public void init(Context context, String data, String url) {
        Resources resources = context.getResources();
        density = resources.getDisplayMetrics().density;

        this.contentData = data;
        this.url = url;
        // 显示背景
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Keeps the window fully opaque while dimming what lies behind it by 35%; the dim only
        // applies because FLAG_DIM_BEHIND is added below.
        params.alpha = 1f;
        params.dimAmount = 0.35f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        setContentView(R.layout.upgrade_dialog);

        TextView textView = findViewById(R.id.upgrade_content);
        textView.setText(contentData);
        // Lets text longer than the view scroll inside it.
        textView.setMovementMethod(ScrollingMovementMethod.getInstance());

        Button bt_start = findViewById(R.id.upgrade_start);
        Button bt_cancel = findViewById(R.id.upgrade_cancel);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // Compares view identity, so any view other than the start button is handled as
                // cancel.
                if (v == bt_start) {
                    onStartDownload(UpgradeDialog.this);
                } else {
                    onCancel();
                }
            }
        };

        bt_start.setOnClickListener(onClickListener);
        bt_cancel.setOnClickListener(onClickListener);
    }


    public void onStartDownload(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        // Started from this activity's own context, so no NEW_TASK flag is needed; finish then
        // removes the dialog from behind the opened page.
        context.startActivity(intent);
        finish();
    }

    public void onCancel() {
        finish();
    }

}
