/*
 * Starts the game tracker from a real activity against the server held by the rule, sends one
 * event, and reads back the posts in the order the server got them. Three posts come in: identify,
 * then a start event, then the app's own event, all sharing one identify value. A second test
 * checks that a value written through one SDStorage instance can be read through a fresh instance,
 * and is gone once cleaned.
 */
package com.zenlelix.tyrantdb;

import android.app.Activity;

import com.evsanor.analytics.ServerRule;
import com.zenlelix.util.SDStorage;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TyrantdbGameTrackerTest {

    @Rule
    public final ServerRule rule = new ServerRule();

    @Test
    public void initAndEventPostToTheTrackerHost() throws Exception {
        // init applies AppConfig.TRACKER_HOST through setHost, so the setting is what points the
        // tracker at the server stand-in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments map to the asserts below: app1 becomes identify's index, and official and
        // 1.2 become the start event's channel and version.
        TyrantdbGameTracker.init(activity, "app1", "official", "1.2", false);
        TyrantdbGameTracker.event("open", new JSONObject().put("screen", "home"));

        // the worker sends one request at a time in order
        List<com.alibaba.fastjson.JSONObject> posts = rule.server.trackerRecords();
        // Posts arrive on a background worker, so the test waits until all three are in before
        // reading any of them.
        ServerRule.waitFor(() -> posts.size() == 3);
        JSONObject identify = post(posts, 0, "identify");
        assertEquals("app1", identify.getString("index"));
        assertNotNull(identify.getString("identify"));
        JSONObject start = post(posts, 1, "event");
        assertEquals("start", start.getString("name"));
        assertEquals("official", start.getJSONObject("properties").getString("channel"));
        assertEquals("1.2", start.getJSONObject("properties").getString("version"));
        JSONObject event = post(posts, 2, "event");
        assertEquals("open", event.getString("name"));
        assertEquals("home", event.getJSONObject("properties").getString("screen"));
        // The app's event carries the same identify value that the first post registered.
        assertEquals(identify.getString("identify"), event.getString("identify"));
    }

    /**
     * Checks that the post at this position went to the expected api, then parses its body string
     * as an org.json object for the asserts.
     */
    private static JSONObject post(List<com.alibaba.fastjson.JSONObject> posts, int index, String api) throws Exception {
        assertEquals(api, posts.get(index).getString("api"));
        return new JSONObject(posts.get(index).getString("body"));
    }

    @Test
    public void sdStorageKeepsValueAcrossInstancesUntilCleaned() {
        new SDStorage("test_storage", RuntimeEnvironment.getApplication()).writeProperties("k", "v");
        // A fresh instance with the same name reads the value, so it is kept beyond the instance
        // that wrote it.
        SDStorage storage = new SDStorage("test_storage", RuntimeEnvironment.getApplication());
        assertEquals("v", storage.readValue("k"));
        storage.cleanValue("k");
        assertNull(new SDStorage("test_storage", RuntimeEnvironment.getApplication()).readValue("k"));
    }
}
