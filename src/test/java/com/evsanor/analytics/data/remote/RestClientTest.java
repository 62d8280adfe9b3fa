/*
 * Exercises RestClient against a StubServer that is started from stubs/server/data.json before
 * each test and stopped after it. Each client gets its own OkHttp client whose DiskCookieJar
 * writes to a given folder, so clients that share a folder share the session and a fresh folder
 * means no session. Calls return RxJava observables that are made blocking. A failed call surfaces
 * as a RuntimeException whose cause is a TapException carrying the backend code, and failureCode
 * reads that code.
 */
package com.evsanor.analytics.data.remote;

import com.evsanor.analytics.data.entity.UserEntity;
import com.evsanor.analytics.data.exception.TapException;
import com.evsanor.analytics.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class RestClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StubServer server;

    @Before
    public void setUp() {
        // Started with port 0 and a data file; clients take the base address from getUrl.
        server = StubServer.start(0, new File("stubs/server/data.json"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private RestClient client(File cookies) {
        return new RestClient(new OkHttpClient.Builder().cookieJar(new DiskCookieJar(cookies)).build(), server.getUrl());
    }

    private static Map<String, String> credentials(String email, String password) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        return body;
    }

    /**
     * fail throws AssertionError, which is not a RuntimeException, so a call that unexpectedly
     * succeeds fails the test instead of being caught here.
     */
    private static int failureCode(RestClient client, String path) {
        try {
            client.get(path, UserEntity.class).toBlocking().single();
            fail("no error");
        } catch (RuntimeException e) {
            return ((TapException) e.getCause()).code;
        }
        return 0;
    }

    @Test
    public void aNonSuccessEnvelopeBecomesATapException() {
        RestClient client = client(folder.getRoot());
        try {
            client.post("user/login", credentials("ada@example.com", "wrong"), UserEntity.class).toBlocking().single();
            fail("signed in with a wrong password");
        } catch (RuntimeException e) {
            TapException error = (TapException) e.getCause();
            // A wrong password comes back as a non-success envelope, turned into code 1001 with
            // its message.
            assertEquals(1001, error.code);
            assertEquals("Wrong email or password", error.getMessage());
        }
        // The sign-in failed, so this client has no session and the current-user call fails with
        // 401.
        assertEquals(401, failureCode(client, "user/current"));
    }

    @Test
    public void maintenanceAnswersWithCode406() throws Exception {
        // Replaces the running server with one whose data file carries a maintenance message;
        // tearDown then stops this new one.
        server.stop();
        File data = folder.newFile("data.json");
        Files.write(data.toPath(), "{\"maintenance\":\"Back at noon\",\"users\":[],\"indications\":[]}".getBytes("UTF-8"));
        server = StubServer.start(0, data);
        // During maintenance a call, here to indications, fails with 406.
        assertEquals(406, failureCode(client(folder.newFolder()), "indications"));
    }

    @Test
    public void theCookieJarKeepsTheSessionAcrossClients() throws Exception {
        File cookies = folder.newFolder();
        UserEntity signedIn = client(cookies).<UserEntity>post("user/login",
                credentials("ada@example.com", "secret1"), UserEntity.class).toBlocking().single();

        // A second client on the same cookie folder reads the session the first one stored, so
        // user/current returns the signed-in user, while a client on a fresh folder gets 401.
        UserEntity current = client(cookies).<UserEntity>get("user/current", UserEntity.class).toBlocking().single();
        assertEquals(signedIn.id, current.id);
        assertEquals("ada@example.com", current.email);
        assertEquals(401, failureCode(client(folder.newFolder()), "user/current"));
    }
}
