package com.evsanor.analytics.app.dependency.view;

import android.content.Context;

/**
 * A screen that shows the progress and outcome of a load.
 */
public interface ProgressView {
    void showLoading();

    void hideLoading();

    void onLoadFailed();

    void onLoadComplete();

    void showMessage(String message);

    Context getContext();
}
