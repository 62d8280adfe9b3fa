/*
 * Drives the app's React Native package without a JavaScript runtime, printing every result to
 * out. run builds a ReactApplicationContext on a recording catalyst instance that collects what
 * native code sends to JavaScript into js, then creates the package's modules and view managers
 * and keys each by its getName. callModules calls the module methods in a fixed order, and
 * callbacks made by print write their replies as they are invoked. createViews builds each view,
 * sets its props through its manager and lays it out at 480 by 800 before reading it back. The js
 * list is printed last, so it gathers messages from both modules and views.
 */
package com.evsanor.example;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evsanor.EvsaNorReactPackage;
import com.evsanor.analytics.app.AppConfig;
import com.evsanor.bugly.BuglyAnalyticsModule;
import com.evsanor.jpush.JPushUtilModule;
import com.evsanor.natvieInfo.AndNativeInfoModule;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.RecordingCatalystInstance;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.ViewManager;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the React Native host's part for the app's package, as the bridge would, and prints what
 * comes back: it creates the package's modules and view managers with a ReactApplicationContext,
 * calls each module method, creates each view and sets its props. What native code sends to
 * JavaScript goes to a recording bridge and is printed. Runs under Robolectric (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostExample {

    /**
     * Filled by the recording catalyst instance and printed only at the end of run.
     */
    private final List<String> js = new ArrayList<>();
    /**
     * Set by run before any module is called; the print callbacks read it when they are invoked,
     * not when they are made.
     */
    private PrintStream out;

    @Test
    public void run() {
        run(System.out);
    }

    /**
     * Package-private so a test in this package can pass its own stream and check the text instead
     * of System.out.
     */
    void run(PrintStream out) {
        this.out = out;
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The instance must be in place before modules are created, since anything they send to
        // JavaScript goes through the context's instance.
        context.initializeWithInstance(RecordingCatalystInstance.create(js));
        EvsaNorReactPackage reactPackage = new EvsaNorReactPackage();

        // LinkedHashMap keeps the package's creation order for the printed key set; two modules
        // with the same name would leave only the last.
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        for (NativeModule module : reactPackage.createNativeModules(context)) {
            modules.put(module.getName(), module);
        }
        out.println("native modules: " + modules.keySet());
        callModules(modules);

        Map<String, ViewManager> managers = new LinkedHashMap<>();
        for (ViewManager manager : reactPackage.createViewManagers(context)) {
            managers.put(manager.getName(), manager);
            // The shadow node is created only to print its class name.
            out.println("view manager " + manager.getName() + ": shadow node "
                    + manager.createShadowNodeInstance().getClass().getSimpleName()
                    + ", events " + manager.getExportedCustomBubblingEventTypeConstants());
        }
        // The same context serves as both the Android base context and the React context.
        createViews(managers, new ThemedReactContext(context, context));
        out.println("to JavaScript: " + js);
    }

    /**
     * Wraps a callback that prints the method name and its arguments, e.g. "getVersionCode ->
     * [...]" with whatever the module passed.
     */
    private Callback print(final String method) {
        return new Callback() {
            @Override
            public void invoke(Object... args) {
                out.println(method + " -> " + Arrays.toString(args));
            }
        };
    }

    /**
     * Modules are looked up by name and cast, so a renamed module gives null and a
     * NullPointerException here, and a different type a ClassCastException.
     */
    private void callModules(Map<String, NativeModule> modules) {
        BuglyAnalyticsModule bugly = (BuglyAnalyticsModule) modules.get("BuglyAnalytics");
        bugly.init(AppConfig.BUGLY_APP_ID, AppConfig.CHANNEL, "1.0");
        bugly.setUserIdentifier("demo@localhost");
        bugly.setTag(1);
        bugly.setUserValue("zh-CN", "language");
        bugly.log("I", "example");
        bugly.reportException("crash", JavaOnlyMap.of("message", "example"));
        bugly.checkUpgrade(false, "当前已是最新版本", "zh-CN");
        // Reads the values back from the crash SDK to show that the setters reached it.
        out.println("BuglyAnalytics: user " + CrashReport.getUserId() + ", language "
                + CrashReport.getUserData(RuntimeEnvironment.getApplication(), "language"));

        JPushUtilModule jpush = (JPushUtilModule) modules.get("JPushUtilModule");
        jpush.init();
        jpush.setTags(JavaOnlyArray.of("android", "zh-CN"));
        jpush.addTags(JavaOnlyArray.of("beta"));
        jpush.deleteTags(JavaOnlyArray.of("beta"));
        jpush.cleanTags();
        jpush.stopPush();
        jpush.resumePush();
        // The JPush calls return nothing and print nothing, so only this line marks that they ran.
        out.println("JPushUtilModule: calls made, no push service here");

        AndNativeInfoModule info = (AndNativeInfoModule) modules.get("AndNativeInfo");
        info.getAndroidID(print("getAndroidID"));
        info.getOAID(print("getOAID"));
        info.getIPAddress(print("getIPAddress"));
        info.getGoogleID(print("getGoogleID"));
        info.getVersionCode(print("getVersionCode"));
        info.getVersionName(print("getVersionName"));
        // Saved before getCookie so that the read finds it; removeAllCookie comes after
        // getCookieSize so the size still counts it.
        info.saveCookie(AppConfig.BASE_URL, "remember_web_1=token");
        info.getCookie(AppConfig.BASE_URL, print("getCookie"));
        info.getCookieSize(print("getCookieSize"));
        info.removeAllCookie();
        info.toastMessage("你好");
        // The latest toast Robolectric recorded, which is the one toastMessage just showed only if
        // it showed it on this thread.
        out.println("toastMessage -> " + ShadowToast.getTextOfLatestToast());
        info.goSettingPage();
        // Takes the started intent off Robolectric's list; prints null if nothing was started.
        out.println("goSettingPage -> " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * keysAndValues alternate key and value, as JavaOnlyMap.of takes them; updateProperties
     * applies each prop as the UI manager would.
     */
    private void props(ViewManager manager, View view, Object... keysAndValues) {
        manager.updateProperties(view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
    }

    private void createViews(Map<String, ViewManager> managers, ThemedReactContext context) {
        ViewGroupManager refreshManager = (ViewGroupManager) managers.get("TapSwipeRefreshLayout");
        ViewGroup refresh = (ViewGroup) refreshManager.createView(context, null);
        refresh.setId(1);
        props(refreshManager, refresh, "useLoadMore", true,
                "refreshTips", JavaOnlyArray.of("下拉刷新", "松开刷新", "正在刷新", "刷新失败", "刷新成功"));
        // Added through the manager so its own child handling runs; the plain View is the content
        // at index 0.
        refreshManager.addView(refresh, new View(context), 0);
        // Laid out before the touches so the view has a size that the pull is measured against.
        layout(refresh);
        // a user's pull, down by 400 pixels
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 100, 500, 0));
        // The up comes at the same point as the move, so the pull ends at its full 400 pixels from
        // y 100 to y 500.
        refresh.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 100, 500, 0));
        TextView tip = (TextView) refresh.findViewById(com.evsanor.xd.refresh.R.id.text_view);
        out.println("TapSwipeRefreshLayout after a pull: " + tip.getText());
        // Ends the refresh as JavaScript would, then prints the tip again to show the text it
        // changed to.
        props(refreshManager, refresh, "isRefreshing", false);
        out.println("TapSwipeRefreshLayout with isRefreshing false: " + tip.getText());

        ViewManager placeholderManager = managers.get("ProgressPlaceHolder");
        View placeholder = placeholderManager.createView(context, null);
        props(placeholderManager, placeholder, "progressSize", 1, "progressColor", 0xFF2196F3, "progressMarginTop", 20);
        out.println("ProgressPlaceHolder: " + placeholder.getClass().getSimpleName());

        // a tap is left out: its event goes through React Native's native map
        ViewManager sectionManager = managers.get("XDSectionView");
        View section = sectionManager.createView(context, null);
        // sectionIndex is passed as the string "1", not a number.
        props(sectionManager, section, "texts", JavaOnlyArray.of("日", "周", "月"), "sectionIndex", "1");
        RadioGroup buttons = (RadioGroup) section.findViewById(com.evsanor.xd.section.R.id.rg);
        // Children 0, 2 and 4 of the group are read back as the three labels.
        out.println("XDSectionView: " + ((TextView) buttons.getChildAt(0)).getText() + " "
                + ((TextView) buttons.getChildAt(2)).getText() + " " + ((TextView) buttons.getChildAt(4)).getText());

        ViewManager tableManager = managers.get("TableView");
        ViewGroup table = (ViewGroup) tableManager.createView(context, null);
        // The first row is the header; a cell may be a map carrying text and textColor instead of
        // a string. dataTypes gives each column's type, and defaultSortColumnIndex 1 picks the 新增
        // column, with 5, 12 and 17.
        props(tableManager, table, "data", JavaOnlyArray.of(
                JavaOnlyArray.of("渠道", "新增", "收入"),
                JavaOnlyArray.of("应用宝", "5", JavaOnlyMap.of("text", "30", "textColor", "#E53935")),
                JavaOnlyArray.of("华为", "12", "10"),
                JavaOnlyArray.of("合计", "17", "40")),
                "dataTypes", JavaOnlyArray.of("text", "number", "number"),
                "defaultSortColumnIndex", 1);
        // Cells are read from the table's children after layout, so only cells placed within 480
        // by 800 are counted.
        layout(table);
        // Sorted maps keyed by the row tag and then the column tag order cells by position,
        // whatever their child order; the tags must compare with each other, and each child is
        // assumed to be a TextView.
        Map<Object, Map<Object, CharSequence>> rows = new TreeMap<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            View cell = table.getChildAt(i);
            Object row = cell.getTag(com.inqbarna.tablefixheaders.R.id.tag_item_row);
            if (!rows.containsKey(row)) {
                rows.put(row, new TreeMap<Object, CharSequence>());
            }
            rows.get(row).put(cell.getTag(com.inqbarna.tablefixheaders.R.id.tag_item_column), ((TextView) cell).getText());
        }
        out.println("TableView, sorted down by 新增: " + rows.values());
    }

    /**
     * Exact specs force the view to 480 by 800 pixels regardless of what it asks for.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }
}
