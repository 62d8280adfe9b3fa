/*
 * Exercises the report table screen, which shows a report loaded in a WebView from the stub
 * server. open() signs in through a RestClient on the app's cookie jar, then launches
 * TableActivity via Navigator.navigateToTable with the given Params. Tests read the WebView's last
 * loaded URL and decode its postData to check the query sent. They also fetch the URL themselves
 * with the WebView's cookie and compare the server's table rows against line(), which recomputes
 * them from stubs/server/data.json. Finishing the screen hands back the chosen selection and
 * Params, which the tests check too.
 */
package com.evsanor.analytics.app.view.main.table;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsanor.analytics.R;
import com.evsanor.analytics.ServerRule;
import com.evsanor.analytics.app.App;
import com.evsanor.analytics.app.navigation.Navigator;
import com.evsanor.analytics.app.view.date.DatePickerActivity;
import com.evsanor.analytics.data.entity.UserEntity;
import com.evsanor.analytics.data.entity.main.ModifyRemoteFilterEntity;
import com.evsanor.analytics.data.remote.DiskCookieJar;
import com.evsanor.analytics.data.remote.RestClient;
import com.evsanor.analytics.domain.model.Project;
import com.evsanor.analytics.domain.model.main.Filter;
import com.evsanor.analytics.domain.model.main.Params;
import com.evsanor.analytics.domain.model.main.Platform;
import com.evsanor.analytics.domain.model.main.RemoteFilter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.net.HttpURLConnection;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TableActivityTest {

    /** 2025-06-02 00:00 and 2025-06-08 23:59:59.999 at GMT+8. */
    private static final long JUNE_2 = 1748793600000L;
    /**
     * JUNE_8_END - JUNE_2 + 1 = 604800000 = 7 × 86400000, exactly one week.
     */
    private static final long JUNE_8_END = 1749398399999L;

    @Rule
    public ServerRule rule = new ServerRule();

    /** A client on the app's cookie jar, so it shares the screen's session. */
    private RestClient client() {
        return new RestClient(new OkHttpClient.Builder().cookieJar(new DiskCookieJar(App.app.getDir("cookies",
                Context.MODE_PRIVATE))).build(), rule.server.getUrl());
    }

    private TableActivity open(Params params) {
        Map<String, String> body = new HashMap<>();
        body.put("email", "ada@example.com");
        body.put("password", "secret1");
        // The blocking login stores the session cookie in the shared jar before the screen opens;
        // the screen's report load depends on it.
        client().<UserEntity>post("user/login", body, UserEntity.class).toBlocking().single();
        Project project = new Project();
        project.id = "p1";
        project.releasedAt = 1738368000000L;
        Activity host = Robolectric.setupActivity(Activity.class);
        Navigator.navigateToTable(host, 3, project, params, null);
        // The table is started for a result, so its intent comes from
        // getNextStartedActivityForResult.
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(TableActivity.class, intent).setup().get();
    }

    private static Params june() {
        Params params = new Params("p1", "USD");
        params.from = JUNE_2;
        params.to = JUNE_8_END;
        return params;
    }

    private static String url(TableActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadedUrl();
    }

    private static JSONObject postData(TableActivity activity) throws Exception {
        // The greedy match drops everything up to the last "&postData=". The rest is URL-decoded
        // and parsed as JSON, which relies on postData being the URL's last parameter.
        return JSON.parseObject(URLDecoder.decode(url(activity).replaceAll(".*&postData=", ""), "UTF-8"));
    }

    /**
     * The status and page of the URL, asked with the cookie (null: none).
     */
    private static String fetch(String url, String cookie) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        // Any status other than 200 comes back as its code, such as "401". Otherwise the \A
        // delimiter makes Scanner.next() return the whole body.
        if (connection.getResponseCode() != 200) {
            return String.valueOf(connection.getResponseCode());
        }
        return new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /**
     * The table line of the stored rows of p1 dated from..to on the platform (null: both): the
     * label, then the sums of the report's metrics.
     */
    private static String line(String label, String from, String to, String platform) throws Exception {
        String data = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8");
        StringBuilder line = new StringBuilder("<tr><td>" + label + "</td>");
        // The metrics are summed in this order to match the report's column order.
        for (String metric : Arrays.asList("active", "newUser", "payUser", "income")) {
            BigDecimal sum = BigDecimal.ZERO;
            for (Object item : JSON.parseObject(data).getJSONArray("rows")) {
                JSONObject row = (JSONObject) item;
                String date = row.getString("date");
                if (row.getString("project").equals("p1") && date.compareTo(from) >= 0 && date.compareTo(to) <= 0
                        && (platform == null || platform.equals(row.getString("platform"))) && row.containsKey(metric)) {
                    sum = sum.add(row.getBigDecimal(metric));
                }
            }
            // stripTrailingZeros().toPlainString() prints 12.50 as "12.5" and 100 as "100" rather
            // than "1E+2".
            line.append("<td>").append(sum.stripTrailingZeros().toPlainString()).append("</td>");
        }
        return line.append("</tr>").toString();
    }

    @Test
    public void loadsTheReportWithTheSessionAndTheServerSumsTheStoredRows() throws Exception {
        TableActivity activity = open(june());
        String url = url(activity);
        // The report is loaded with a loginCookie query parameter, and CookieManager must hold an
        // sid session cookie for its URL.
        assertTrue(url, url.startsWith(rule.server.getUrl() + "report?loginCookie="));
        String cookie = CookieManager.getInstance().getCookie(url);
        assertTrue(cookie, cookie.startsWith("sid="));
        assertEquals("25/06/02 - 25/06/08", ((TextView) activity.findViewById(R.id.date)).getText().toString());

        String page = fetch(url, cookie);
        // A day's own row is labelled by its date; the total row spans the whole week.
        assertTrue(page, page.contains(line("2025-06-02", "2025-06-02", "2025-06-02", null)));
        assertTrue(page, page.contains(line("合计", "2025-06-02", "2025-06-08", null)));
        // without the session the server refuses the page
        assertEquals("401", fetch(url, null));
    }

    @Test
    public void aPickedDateRangeAndPlatformReloadTheQueryAndComeBackAsTheResult() throws Exception {
        TableActivity activity = open(june());
        activity.findViewById(R.id.date).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(DatePickerActivity.class.getName(), picker.getComponent().getClassName());
        // The picker opens with the current start as its "extra.from".
        assertEquals(JUNE_2, picker.getLongExtra("extra.from", 0));

        // june9 is the millisecond after JUNE_8_END. The picked range runs seven days from there,
        // ending one millisecond before the eighth. The reload's "db" must be the new start.
        long june9 = JUNE_8_END + 1;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("selection", DatePickerActivity.CUSTOM).putExtra("from", june9).putExtra("to", june9 + 7 * 86400000L - 1));
        assertEquals(june9, postData(activity).getLongValue("db"));

        activity.findViewById(R.id.platform).performClick();
        // Item 1 of the platform popup is iOS. It sets "pf" to "ios" and the label then starts
        // with iOS.
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        assertEquals("ios", postData(activity).getString("pf"));
        assertTrue(((TextView) activity.findViewById(R.id.platform)).getText().toString().startsWith("iOS"));
        String page = fetch(url(activity), CookieManager.getInstance().getCookie(url(activity)));
        assertTrue(page, page.contains(line("合计", "2025-06-09", "2025-06-15", "ios")));

        // Finishing returns RESULT_OK with the CUSTOM selection and Params carrying the new start
        // and platform.
        activity.finish();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(DatePickerActivity.CUSTOM, result.getIntExtra("selection", -1));
        Params params = (Params) result.getSerializableExtra("params");
        assertEquals(june9, params.from);
        assertEquals(Platform.iOS, params.platform);
    }

    /**
     * Builds a single-value equality filter whose id is the field key.
     */
    private static Filter filter(String field, String value) {
        Filter filter = new Filter();
        filter.id = field;
        filter.operator = "=";
        filter.data = Arrays.asList(value);
        return filter;
    }

    @Test
    public void theFilterListAppliesASavedFilterAndKeepsANewOne() throws Exception {
        RemoteFilter saved = new RemoteFilter();
        saved.name = "常用1";
        saved.data = new ArrayList<>();
        saved.data.add(new RemoteFilter.FilterItem());
        saved.data.get(0).setFilter(filter("ch", "TapTap"));
        // The filter is saved on the server before the screen opens, so the screen's list loads
        // with it.
        client().<String>post("filters/save", new ModifyRemoteFilterEntity(null, "p1", saved), String.class)
                .toBlocking().single();
        TableActivity activity = open(june());
        final View button = activity.findViewById(R.id.filter);
        // with the saved filter loaded, the button drops the list down instead of opening the editor
        ServerRule.waitFor(() -> {
            button.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        assertEquals(Arrays.asList("不筛选", "常用1", "新建筛选"), Arrays.asList(list.getItemAtPosition(0),
                list.getItemAtPosition(1), list.getItemAtPosition(2)));
        // Picking row 1 applies the saved filter. The query's first "flts" entry joins key,
        // operator and values into ch = ["TapTap"].
        list.performItemClick(null, 1, 1);
        JSONObject flt = postData(activity).getJSONArray("flts").getJSONObject(0);
        assertEquals("ch = [\"TapTap\"]", flt.getString("k") + " " + flt.getString("l") + " " + flt.getJSONArray("v"));

        button.performClick();
        list.performItemClick(null, 2, 2);
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("筛选2", editor.getStringExtra("extra.name"));
        // The editor's saved result replaces the query's filter. Its name takes the last list row,
        // which becomes the checked one.
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, new Intent()
                .putExtra("filters", new ArrayList<>(Arrays.asList(filter("os", "iOS")))).putExtra("save", true)
                .putExtra("name", "筛选2").putExtra("id", "f2"));
        assertEquals("os", postData(activity).getJSONArray("flts").getJSONObject(0).getString("k"));
        assertEquals("筛选2", list.getItemAtPosition(2));
        assertEquals(2, list.getCheckedItemPosition());
        activity.finish();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(-1, result.getIntExtra("selection", 0));
        assertEquals("os", ((Params) result.getSerializableExtra("params")).filters.get(0).id);
    }

    @Test
    public void aMonthlyReportPicksAYear() throws Exception {
        Params params = june();
        // With MONTH granularity and activeDate set, the date line shows a year instead of a
        // range.
        params.timeGranularity = "MONTH";
        params.activeDate = String.valueOf(JUNE_2);
        TableActivity activity = open(params);
        TextView date = (TextView) activity.findViewById(R.id.date);
        assertEquals("2025年", date.getText().toString());

        date.performClick();
        ListView years = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The year list holds thisYear - 2025 + 1 rows. The current choice is checked at position
        // thisYear - 2025, and that same row is clicked.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        assertEquals(thisYear - 2025 + 1, years.getCount());
        assertEquals(thisYear - 2025, years.getCheckedItemPosition());
        years.performItemClick(null, thisYear - 2025, 0);

        // The query's bounds and the result's yearStartTime and yearEndTime must carry the same
        // pair of values.
        assertEquals(1735660800000L, postData(activity).getLongValue("db"));
        assertEquals(1767196799999L, postData(activity).getLongValue("de"));
        assertTrue(fetch(url(activity), CookieManager.getInstance().getCookie(url(activity)))
                .contains(line("2025-06-01", "2025-06-01", "2025-06-30", null)));
        activity.finish();
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(-5, result.getIntExtra("selection", 0));
        assertEquals("2025年", result.getStringExtra("item"));
        assertEquals(1735660800000L, result.getLongExtra("yearStartTime", 0));
        assertEquals(1767196799999L, result.getLongExtra("yearEndTime", 0));
    }
}
