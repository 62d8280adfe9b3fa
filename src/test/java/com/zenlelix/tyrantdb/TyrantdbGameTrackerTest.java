package com.zenlelix.tyrantdb;

import android.app.Activity;

import com.evsanor.analytics.app.AppConfig;
import com.sun.net.httpserver.HttpServer;
import com.zenlelix.util.SDStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class TyrantdbGameTrackerTest {

    @Test
    public void initAndEventPostToTheTrackerHost() throws Exception {
        // Each post as "path body", the body URL-decoded back to its JSON text.
        final BlockingQueue<String> posts = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            posts.add(exchange.getRequestURI().getPath() + " " + URLDecoder.decode(body.toString("UTF-8"), "UTF-8"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        String host = AppConfig.TRACKER_HOST;
        try {
            // init applies AppConfig.TRACKER_HOST through setHost, so the setting is what points
            // the tracker here.
            AppConfig.TRACKER_HOST = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            TyrantdbGameTracker.init(activity, "app1", "official", "1.2", false);
            TyrantdbGameTracker.event("open", new JSONObject().put("screen", "home"));

            JSONObject identify = take(posts, "/identify ");
            assertEquals("app1", identify.getString("index"));
            assertNotNull(identify.getString("identify"));
            JSONObject start = take(posts, "/event ");
            assertEquals("start", start.getString("name"));
            assertEquals("official", start.getJSONObject("properties").getString("channel"));
            assertEquals("1.2", start.getJSONObject("properties").getString("version"));
            JSONObject event = take(posts, "/event ");
            assertEquals("open", event.getString("name"));
            assertEquals("home", event.getJSONObject("properties").getString("screen"));
            assertEquals(identify.getString("identify"), event.getString("identify"));
        } finally {
            AppConfig.TRACKER_HOST = host;
            server.stop(0);
        }
    }

    /** The worker sends one request at a time in order, so the next post is the expected one. */
    private static JSONObject take(BlockingQueue<String> posts, String path) throws Exception {
        String post = posts.poll(5, TimeUnit.SECONDS);
        assertNotNull("no post to " + path, post);
        assertEquals(path, post.substring(0, path.length()));
        return new JSONObject(post.substring(path.length()));
    }

    @Test
    public void sdStorageKeepsValueAcrossInstancesUntilCleaned() {
        new SDStorage("test_storage", RuntimeEnvironment.getApplication()).writeProperties("k", "v");
        SDStorage storage = new SDStorage("test_storage", RuntimeEnvironment.getApplication());
        assertEquals("v", storage.readValue("k"));
        storage.cleanValue("k");
        assertNull(new SDStorage("test_storage", RuntimeEnvironment.getApplication()).readValue("k"));
    }
}
