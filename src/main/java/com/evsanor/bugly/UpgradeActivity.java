/*
 * Shows a dimmed upgrade dialog for the pending Bugly version and drives its download. onCreate
 * reads the language extra, fills the version and release notes from Beta.getUpgradeInfo(),
 * localizes the labels and registers a download listener. Each download event, whether from the
 * start button or from the listener, goes through updateDownloadState, which shows or hides the
 * progress ring and the shadow overlay. Forced upgrades hide the cancel button and keep the dialog
 * open after the download completes. onDestroy removes the listener registered in onCreate.
 */
package com.evsanor.bugly;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.download.DownloadListener;
import com.tencent.bugly.beta.download.DownloadTask;

public class UpgradeActivity extends AppCompatActivity {

    /**
     * Matched against UpgradeInfo.upgradeType; FORCE is the value that makes the upgrade mandatory
     * below.
     */
    private static final int RECOMMEND = 1;
    private static final int FORCE = 2;
    private static final int MANUAL = 3;

    TextView title;
    TextView version;
    TextView cancel;
    TextView content;
    FrameLayout shadow;
    Button start;
    CircleProgressBar progress;

    /**
     * Replaced in onCreate by the extra from BuglyAnalyticsModule. splitContent and resetText both
     * test substrings of it.
     */
    String language = "zh-CN";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        language = getIntent().getStringExtra("language");

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 1.0f;
        // Darkens what lies behind the window to 35% while the window itself stays fully opaque.
        // The dim takes effect only with FLAG_DIM_BEHIND, which is added next.
        params.dimAmount = 0.35f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.bugly_upgrade_activity);

        title = (TextView) findViewById(R.id.title);
        version = (TextView) findViewById(R.id.version);
        progress = (CircleProgressBar) findViewById(R.id.progress);
        progress.setProgress(50);
        cancel = (TextView)findViewById(R.id.cancel);

        content = (TextView) findViewById(R.id.content);
        // Lets long release notes scroll inside the TextView.
        content.setMovementMethod(ScrollingMovementMethod.getInstance());

        start = (Button)findViewById(R.id.start);
        shadow = (FrameLayout)findViewById(R.id.shadow);

        version.setText(Beta.getUpgradeInfo().versionName);
        // newFeature may hold several language sections, and splitContent picks one; null shows
        // empty text.
        content.setText(Beta.getUpgradeInfo().newFeature==null?"":splitContent(Beta.getUpgradeInfo().newFeature));
        // This has to follow the findViewById calls because it sets the title, cancel and start
        // texts.
        resetText();

        cancel.setVisibility(Beta.getUpgradeInfo().upgradeType == FORCE ? View.GONE : View.VISIBLE);
        // A clickable shadow consumes touches, so the buttons beneath cannot be pressed while it
        // is shown during a download.
        shadow.setClickable(true);

        LinearLayout.LayoutParams startLayout = (LinearLayout.LayoutParams) start.getLayoutParams();
        // When there is no cancel button, start is centred with no left margin; otherwise it sits
        // at the start of its row.
        if(Beta.getUpgradeInfo().upgradeType==FORCE){
            startLayout.leftMargin = 0;
            startLayout.gravity = Gravity.CENTER;
        }
        else{
            startLayout.gravity = Gravity.START;
        }
        start.setLayoutParams(startLayout);

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The returned task is rendered at once, before the listener reports any progress.
                DownloadTask task = Beta.startDownload();
                updateDownloadState(task);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops any running download and closes the dialog.
                Beta.cancelDownload();
                finish();
            }
        });

        // Every download event funnels into updateDownloadState, and onDestroy undoes this
        // registration.
        Beta.registerDownloadListener(new DownloadListener() {
            @Override
            public void onReceive(DownloadTask task) {
                updateDownloadState(task);
            }

            @Override
            public void onCompleted(DownloadTask task) {
                updateDownloadState(task);
            }

            @Override
            public void onFailed(DownloadTask task, int code, String extMsg) {
                updateDownloadState(task);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Beta.unregisterDownloadListener();
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored, so the dialog closes only through cancel or a completed
        // non-forced download.
        return;
    }

    public void updateDownloadState(DownloadTask task){
        // INIT falls through to DELETED, so both hide the ring and the shadow.
        switch (task.getStatus()) {
            // 初始状态
            case DownloadTask.INIT:
            // 已删除
            case DownloadTask.DELETED:
                Log.e("bugly", "download deleted");
                progress.setVisibility(View.INVISIBLE);
                shadow.setVisibility(View.INVISIBLE);
                break;

            case DownloadTask.DOWNLOADING:
                String msg = "new package downloading...." + calculateProgress(task);
                Log.e("bugly", msg);
                progress.setVisibility(View.VISIBLE);
                shadow.setVisibility(View.VISIBLE);
                progress.setProgress(calculateProgress(task));
                break;
            case DownloadTask.COMPLETE:
                Log.e("bugly", "download complete");
                progress.setVisibility(View.INVISIBLE);
                shadow.setVisibility(View.INVISIBLE);
                // A forced upgrade keeps the dialog open after completion; any other upgrade type
                // closes it.
                if(Beta.getUpgradeInfo().upgradeType!=FORCE){
                    finish();
                }
                break;
            case DownloadTask.FAILED:
                Log.e("bugly", "download failed");
                progress.setVisibility(View.INVISIBLE);
                shadow.setVisibility(View.INVISIBLE);
                Toast.makeText(UpgradeActivity.this, String.valueOf(getText(R.string.upgrade_failed)), Toast.LENGTH_SHORT).show();
                break;
            // A pause is handled like a failure, with the same hidden progress and upgrade_failed
            // toast.
            case DownloadTask.PAUSED:
                Log.e("bugly", "download paused");
                progress.setVisibility(View.INVISIBLE);
                shadow.setVisibility(View.INVISIBLE);
                Toast.makeText(UpgradeActivity.this, String.valueOf(getText(R.string.upgrade_failed)), Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
        }
    }

    private int calculateProgress(DownloadTask task) {
        // The zero check prevents division by zero before the total length is known. Float maths
        // keeps fractions until the cast truncates them. Example: 249 saved of 1000 gives 24.9,
        // which becomes 24.
        return task.getTotalLength() == 0 ? 0 : (int)(100.0f * task.getSavedLength() / task.getTotalLength());
    }

    private String splitContent(String content) {
        // Sections are separated by three asterisks and are indexed in the order tested below: CN,
        // then HK or TW, then en, then JP. Text without a separator is returned as it is.
        String[] contents = content.split("\\*\\*\\*");

        if (contents.length > 1) {
            // Checks run in order, so any value containing CN takes the first section, and
            // unmatched languages, or notes without their section, also fall back to it. Example:
            // en-US selects contents[2].
            if (language.contains("CN")) {
                content = contents[0];
            } else if (language.contains("HK") || language.contains("TW")) {
                content = contents[1];
            } else if (language.contains("en") && contents.length > 2) {
                content = contents[2];
            } else if (language.contains("JP") && contents.length > 3) {
                content = contents[3];
            } else {
                content = contents[0];
            }
        }
        return content;
    }

    private void resetText() {
        // All four arrays hold the same nine labels in the same order. Index 0 is the title, 1 the
        // start button and 4 the cancel text.
        String[] cn = new String[]{"新版本更新", "立即更新", "立即重启", "更新失败", "以后再说", "检查更新", "当前版本", "正在检查更新", "更新将在重启后生效"};
        String[] jp = new String[]{"新バージョン更新", "即時更新", "直ちに再", "更新に失敗する", "また後で", "検査更新", "現在版", "更新を検査中です", "アップデートは再起動後に効力が発生します"};
        String[] en = new String[]{"New version update", "Update now", "Immediately restart", "Update failed", "later", "Check the update", "The current version", "Checking for updates", "The update will take effect after the restart "};
        String[] tw = new String[]{"新版本更新", "立即更新", "立即重啟", "更新失敗", "以後再說", "檢查更新", "當前版本", "正在檢查更新", "更新將在重啟後生效"};

        String[] current = cn;

        // Unlike splitContent, Chinese is the default here and CN is never tested. TW or HK is
        // checked first, so zh-TW picks tw and fr-FR keeps cn.
        if (language.contains("TW") || language.contains("HK")) {
            current = tw;
        } else if (language.contains("en")) {
            current = en;
        } else if (language.contains("JP")) {
            current = jp;
        }

        title.setText(current[0]);
        cancel.setText(current[4]);
        start.setText(current[1]);
    }
}
