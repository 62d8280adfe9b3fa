/*
 * A dialog-styled screen with two modes, chosen by the boolean "hotfix" extra. In hotfix mode it
 * offers to restart the app or close. Otherwise it shows Beta's upgrade notes and starts or
 * cancels Beta's download. It follows the download through a listener that feeds each task state
 * to updateForTask. The listener is registered only in upgrade mode, so onDestroy unregisters it
 * only then.
 */
package com.evsanor.analytics.app.view;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.evsanor.analytics.R;
import com.evsanor.analytics.app.databinding.UpgradeActivityBinding;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;
import com.tinkerpatch.sdk.TinkerPatch;

public class UpgradeActivity extends BaseActivity {

    private UpgradeActivityBinding binding;
    private boolean hotfix = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hotfix = getIntent().getBooleanExtra("hotfix", false);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window stays fully opaque while the content behind it is dimmed. dimAmount takes
        // effect only with FLAG_DIM_BEHIND set.
        params.alpha = 1f;
        params.dimAmount = 0.35f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        binding = DataBindingUtil.setContentView(this, R.layout.upgrade_activity);

        // This is a starting value; updateForTask replaces it with the real percentage while the
        // download runs or is paused.
        binding.progressBar.setProgress(50);

        if (hotfix) {
            binding.messageText.setText(R.string.hotfix_alert);
            binding.confirmButton.setText(getText(R.string.restart_now));
            binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Starts a fresh task for the launcher activity first, because nothing after
                    // exit(0) runs.
                    startActivity(Intent.makeRestartActivityTask(getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent()));

                    Runtime.getRuntime().exit(0);
                }
            });

            binding.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } else {

            binding.messageText.setText(
                    Beta.getUpgradeInfo().newFeature == null
                            ? ""
                            : Beta.getUpgradeInfo().newFeature
            );
            // When upgradeType is 2, the cancel button is hidden and the confirm button is centred
            // with no left margin. Any other value shows both buttons, with confirm at the left.
            binding.cancelButton.setVisibility(
                    Beta.getUpgradeInfo().upgradeType == 2
                            ? View.GONE
                            : View.VISIBLE
            );

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) binding.confirmButton.getLayoutParams();
            if (Beta.getUpgradeInfo().upgradeType == 2) {
                layoutParams.leftMargin = 0;
                layoutParams.gravity = Gravity.CENTER;
            } else {
                layoutParams.gravity = Gravity.LEFT;
            }

            binding.confirmButton.setLayoutParams(layoutParams);

            binding.confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The returned task is rendered at once, before the listener reports any
                    // change.
                    DownloadTask task = Beta.startDownload();
                    updateForTask(task);
                }
            });

            binding.cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Beta.cancelDownload();

                    // Cancelling also calls TinkerPatch fetchPatchUpdate(true), except when
                    // upgradeType is 3.
                    if (Beta.getUpgradeInfo().upgradeType != 3) {
                        TinkerPatch.with().fetchPatchUpdate(true);
                    }

                    finish();
                }
            });

            Beta.registerDownloadListener(new DownloadListener() {
                @Override
                public void onReceive(DownloadTask downloadTask) {
                    updateForTask(downloadTask);
                }

                @Override
                public void onCompleted(DownloadTask downloadTask) {
                    updateForTask(downloadTask);
                }

                @Override
                public void onFailed(DownloadTask downloadTask, int i, String s) {
                    updateForTask(downloadTask);
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!hotfix) {
            Beta.unregisterDownloadListener();
        }
    }

    @Override
    public void onBackPressed() {
        // Ignored: the dialog is closed only through its buttons
    }

    /**
     * Maps the download status to the progress views. INIT and DELETED hide them. COMPLETE hides
     * them and closes the screen unless upgradeType is 2. DOWNLOADING and PAUSED show them with the
     * current percentage. FAILED hides them and shows a failure toast. Other values change nothing.
     */
    public void updateForTask(DownloadTask downloadTask) {

        switch (downloadTask.getStatus()) {
            case DownloadTask.INIT:
            case DownloadTask.DELETED: {
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.progressText.setVisibility(View.INVISIBLE);
                break;
            }
            case DownloadTask.COMPLETE: {
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.progressText.setVisibility(View.INVISIBLE);

                if (Beta.getUpgradeInfo().upgradeType != 2) {
                    finish();
                }
                break;
            }
            case DownloadTask.DOWNLOADING: {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.progressText.setVisibility(View.VISIBLE);

                binding.progressBar.setProgress(getProgressPercent(downloadTask));
                break;
            }
            case DownloadTask.PAUSED: {
                binding.progressBar.setVisibility(View.VISIBLE);
                binding.progressText.setVisibility(View.VISIBLE);

                binding.progressBar.setProgress(getProgressPercent(downloadTask));
                break;
            }
            case DownloadTask.FAILED: {
                binding.progressBar.setVisibility(View.INVISIBLE);
                binding.progressText.setVisibility(View.INVISIBLE);
                showToast(String.valueOf(getText(R.string.upgrade_failed)));
                break;
            }

        }
    }

    /**
     * Returns the percentage of bytes saved and returns 0 for a zero total. Multiplying by 100f
     * first makes the division floating point, so 3,000,000 of 12,000,000 gives 25 rather than the
     * 0 that long division would give.
     */
    private int getProgressPercent(DownloadTask downloadTask) {
        if (downloadTask.getTotalLength() == 0) {
            return 0;
        } else {
            return (int) (100f * downloadTask.getSavedLength() / downloadTask.getTotalLength());
        }
    }
}
