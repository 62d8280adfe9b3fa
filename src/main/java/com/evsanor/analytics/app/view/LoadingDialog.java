package com.evsanor.analytics.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A small spinner shown while a request runs; the back key cancels it.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        setCancelable(true);
    }
}
