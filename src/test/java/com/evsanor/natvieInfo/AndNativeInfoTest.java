/*
 * Checks three parts of the native info module: reading a cookie from the old one-file-per-URL
 * layout and deleting that file, storing only the remember part of a Set-Cookie value, and
 * answering two OAID requests made at once. The OAID test keeps the first caller's SDK callback
 * parked, starts a second caller, then answers only that one callback and expects both callers to
 * get its value.
 */
package com.evsanor.natvieInfo;

import android.app.Application;
import android.content.Context;
import android.webkit.CookieManager;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IdSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.PrintWriter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AndNativeInfoTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void oldCookieFileGivesItsFirstCookie() throws Exception {
        String url = "http://localhost:8421";
        // With no old cookie file, getCookie gives an empty string rather than null.
        assertEquals("", AndNativeInfo.getCookie(app, url));

        // the old layout: one file a URL, its "://" turned into a directory
        File file = new File(app.getDir("cookies", Context.MODE_PRIVATE), "http/localhost:8421");
        // The "http" directory does not exist yet, and the PrintWriter cannot create the file
        // without it.
        file.getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(file, "UTF-8")) {
            writer.println("session=abc; path=/");
            writer.println("lang=en; path=/");
        }
        // Only the file's first line comes back, with its attributes, even though the file holds
        // two cookies.
        assertEquals("session=abc; path=/", AndNativeInfo.getCookie(app, url));

        AndNativeInfo.deleteOldCookieFile(app, url);
        assertEquals("", AndNativeInfo.getCookie(app, url));
    }

    @Test
    public void savedCookieKeepsOnlyTheRememberPartAndReplacesTheOldOne() {
        String url = "http://localhost:8421/";
        AndNativeInfo.addCookie(url, "lang=en");
        AndNativeInfo.addCookie(url, "lang=en; remember_web_1=token; path=/");
        // The first value had no remember part and the second also held lang and path, yet only
        // remember_web_1=token is left, so each save keeps that part alone and the earlier one is
        // gone.
        assertEquals("remember_web_1=token", CookieManager.getInstance().getCookie(url));
    }

    @Test
    public void twoCallersAskingForTheOaidAtOnceBothGetIt() throws Exception {
        // While hold is set, the first caller's request is parked in MdidSdkHelper.held, which the
        // loop below polls for.
        MdidSdkHelper.hold = true;
        final String[] oaids = new String[2];
        Thread[] callers = new Thread[2];
        for (int i = 0; i < 2; i++) {
            final int caller = i;
            callers[i] = new Thread(new Runnable() {
                @Override
                public void run() {
                    oaids[caller] = OaidHelper.getOAID(app);
                }
            });
        }
        callers[0].start();
        while (MdidSdkHelper.held.isEmpty()) {
            Thread.sleep(10);
        }
        // The second caller starts only after the first one's request is parked, so it asks while
        // that request is still waiting.
        callers[1].start();
        // The pause gives the second caller time to reach its own wait before the answer is sent.
        Thread.sleep(300);
        MdidSdkHelper.hold = false;
        // Only the first parked callback gets an answer, so "oaid-1" for both callers means the
        // second one waited for that answer rather than starting its own request.
        MdidSdkHelper.held.get(0).OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return "oaid-1";
            }
        });
        // The join timeouts make a caller that never returns fail the assertion with a null,
        // instead of hanging the test.
        callers[0].join(4000);
        callers[1].join(4000);
        assertArrayEquals(new String[]{"oaid-1", "oaid-1"}, oaids);
    }
}
