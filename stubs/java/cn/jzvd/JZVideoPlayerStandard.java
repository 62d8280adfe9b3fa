/*
 * Stands in for cn.jzvd.JZVideoPlayerStandard, the JiaoZi player view with its standard controls,
 * which is not served: only the members the app calls.
 */
package cn.jzvd;

import android.content.Context;

public class JZVideoPlayerStandard extends JZVideoPlayer {

    public JZVideoPlayerStandard(Context context) {
        super(context);
    }
}
