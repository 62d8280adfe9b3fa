/*
 * Stores OkHttp cookies as plain text files named after each request's host, one cookie per line.
 * A save reads the host's file, merges the new cookies over it by name and rewrites the whole
 * file. A load reads the file and returns the cookies that have not expired and match the URL.
 * Both methods are synchronized on the jar, so within one process a save and a load never
 * interleave.
 */
package com.evsanor.analytics.data.remote;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the backend's cookies in a directory, one file a host, so a session outlives the client
 * and the app's process.
 */
public class DiskCookieJar implements CookieJar {

    private final File dir;

    public DiskCookieJar(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        // Keeps first-insertion order, and a new cookie whose name already exists replaces the old
        // one in its place. Expired cookies stay on disk until a new one with the same name
        // replaces them.
        Map<String, Cookie> kept = new LinkedHashMap<>();
        for (Cookie cookie : read(url)) {
            kept.put(cookie.name(), cookie);
        }
        for (Cookie cookie : cookies) {
            kept.put(cookie.name(), cookie);
        }
        write(url, kept.values());
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        for (Cookie cookie : read(url)) {
            // Expiry is checked on each load, against the current clock.
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private List<Cookie> read(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        // One file per host, so subdomains that share a parent domain keep separate files.
        File file = new File(dir, url.host());
        if (file.exists()) {
            try (Scanner scanner = new Scanner(file, "UTF-8")) {
                while (scanner.hasNextLine()) {
                    // Each line is parsed against the request URL, so attributes such as domain
                    // are checked for that URL; lines that fail to parse give null and are
                    // dropped.
                    Cookie cookie = Cookie.parse(url, scanner.nextLine());
                    if (cookie != null) {
                        cookies.add(cookie);
                    }
                }
            } catch (FileNotFoundException ignored) {
            }
        }
        return cookies;
    }

    private void write(HttpUrl url, Collection<Cookie> cookies) {
        // Creates the directory on the first save.
        dir.mkdirs();
        try (PrintWriter writer = new PrintWriter(new File(dir, url.host()), "UTF-8")) {
            for (Cookie cookie : cookies) {
                // A Cookie's string form is a Set-Cookie value, which Cookie.parse reads back in
                // read().
                writer.println(cookie);
            }
        } catch (Exception ignored) {
        }
    }
}
