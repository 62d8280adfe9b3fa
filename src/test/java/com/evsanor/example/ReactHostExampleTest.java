/*
 * Runs the example host once, writing into an in-memory UTF-8 stream, and checks that its printed
 * report holds each expected line about the modules, the views and the calls sent to JavaScript.
 */
package com.evsanor.example;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReactHostExampleTest {

    @Test
    public void theHostCreatesEveryModuleAndViewAndPrintsWhatComesBack() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The second argument turns on autoflush, and the same charset is used to encode here and
        // decode below, so the Chinese texts compare equal.
        new ReactHostExample().run(new PrintStream(bytes, true, "UTF-8"));
        // Splitting on "\n" alone makes each expected string below an exact match for one whole
        // printed line, not a substring of one.
        List<String> lines = Arrays.asList(bytes.toString("UTF-8").split("\n"));

        for (String line : new String[]{
                "native modules: [BuglyAnalytics, JPushUtilModule, AndNativeInfo, TapSwipeRefreshLayout, ProgressPlaceHolder, XDSection]",
                "BuglyAnalytics: user demo@localhost, language zh-CN",
                "getVersionName -> [1.0]",
                "getCookie -> [remember_web_1=token]",
                "TapSwipeRefreshLayout after a pull: 正在刷新",
                "TapSwipeRefreshLayout with isRefreshing false: 刷新成功",
                "XDSectionView: 日 周 月",
                "TableView, sorted down by 新增: [{0=渠道, 1=新增, 2=收入}, {0=华为, 1=12, 2=10}, {0=应用宝, 1=5, 2=30}, {0=合计, 1=17, 2=40}]",
                "to JavaScript: [RCTEventEmitter.receiveEvent(1, onRefresh, null)]"}) {
            assertTrue(line, lines.contains(line));
        }
        // This one is a substring check on the joined list, so the printed line may carry more
        // text after the shadow node's name.
        assertTrue(lines.toString(), lines.toString().contains("view manager TableView: shadow node LayoutShadowNode"));
    }
}
