/*
 * Stands in for cn.jzvd.JZVideoPlayer, the base view of the JiaoZi video player, which is not
 * served: only the members the app calls. Nothing plays, so nothing is ever running or full screen.
 */
package cn.jzvd;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class JZVideoPlayer extends FrameLayout {

    public JZVideoPlayer(Context context) {
        super(context);
    }

    public void setUp(String url, int screen, Object... objects) {
    }

    public static void releaseAllVideos() {
    }

    // True when a full-screen player took the back press.
    public static boolean backPress() {
        return false;
    }
}
