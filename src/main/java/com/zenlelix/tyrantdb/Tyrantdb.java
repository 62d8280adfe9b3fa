/*
 * Records user identity and analytics events for an Android app, and posts each one as URL-encoded
 * JSON to a remote service. setAccount must succeed first, because it fills index, key, the
 * storage handles and the single-thread executor that every other method checks or uses. identify,
 * autoIdentify and alias set the current user id and persist it under key in both
 * SharedPreferences and SDStorage. event and custom refuse to build a payload until that id
 * exists. Every payload goes through sendTyrantdb, which queues it on one worker thread that
 * retries the POST every two seconds until it gets HTTP 200.
 */
package com.zenlelix.tyrantdb;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zenlelix.util.SDStorage;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Tyrantdb {    
    /**
     * Shared by all instances and replaced by setHost. sendTyrantdb appends the api name directly,
     * so the value needs its trailing slash.
     */
    private static String tyrantdbHost = "https://e.evsanor.net/";
    /**
     * Used only by custom. Like tyrantdbHost, it is joined to the api name with no separator.
     */
    private static String customEventHost = "https://ce.evsanor.net/";

    /**
     * File name handed to SDStorage, which keeps a second persistent copy of the identify next to
     * SharedPreferences.
     */
    private String fileName = "__tyrantdb_sdstorage__";

    /**
     * Non-null only after setAccount passed all its checks, and every public method tests it to
     * see whether an account is set. It holds the app key, with "-debug" appended in debug mode.
     */
    private String index;
    private boolean debug;
    /**
     * Storage key for the persisted identify, built by generateKey. It includes the category and
     * the debug flag, so each combination keeps its own saved id.
     */
    private String key;

    private SharedPreferences sharedPreferences;
    private SDStorage sdStorage;

    /**
     * Current user id in memory. It stays null until identify, autoIdentify or alias sets it, and
     * event and custom drop their calls while it is null.
     */
    private String identify;
    /**
     * Stays null unless a nonempty module name is given. It is added to identify, alias and event
     * payloads, but never to custom payloads.
     */
    private String module;

    /**
     * Scratch buffer the worker uses to drain response bodies; its contents are never read.
     */
    private byte[] tmpBytes = new byte[255];

    /**
     * One worker with an unbounded queue, so requests go out one at a time in the order they were
     * submitted.
     */
    private ThreadPoolExecutor threadPool;

    /**
     * Set the host of tyrantdb
     * @param host
     */
    public static void setHost(String host) {
        // Read when a request is built in identify, alias or event, so it affects only requests
        // made after this call.
        Tyrantdb.tyrantdbHost = host;
    }

    /**
     * Set the host for custom event.
     * @param host
     */
    public static void setCustomEventHost(String host) {
        Tyrantdb.customEventHost = host;
    }

    /**
     * Set account information.
     * @param context
     * @param appKey
     * @param moduleName
     * @param catogery
     * @param debug whether store production data into isolated storage.
     */
    public void setAccount(Context context, String appKey, String moduleName, String catogery, boolean debug) {
        // Every failed check returns before any field is assigned, which leaves index null and the
        // instance unusable.
        if(appKey == null || appKey.length() == 0) {
            log("Account is empty, need a nonempty string.");
            return;
        }

        if(catogery == null || catogery.length() == 0) {
            log("Catogery is empty, need a nonempty string.");
            return;
        }

        if(context == null) {
            log("Context is null, Tyrantdb will not work.");
            return;
        }

        this.debug = debug;

        if(this.debug) {
            // For example, appKey "abc" with debug on gives index "abc-debug", keeping debug data
            // under a separate index.
            this.index = appKey + "-debug";
        } else {
            this.index = appKey;
        }

        // A null or empty moduleName leaves any module set by an earlier call in place.
        if(moduleName != null && moduleName.length() != 0) {
            module = moduleName;
        }

        // The storage objects receive the application context rather than whatever context the
        // caller passed.
        context = context.getApplicationContext();
        sdStorage = new SDStorage(fileName,context);
        // Cannot be null here, because generateKey only returns null for inputs already rejected
        // above.
        key = generateKey(appKey,catogery,debug);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An earlier call's pool runs its queued posts, then ends its thread.
        if(threadPool != null) threadPool.shutdown();
        threadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

        // A null value is tolerated, because every later use checks it and falls back to SDStorage
        // alone.
        if(sharedPreferences == null) {
            log("sharedPreferences is not avaliable, some infomation will be lost.");
        }
    }

    /**
     * Get the appkey
     * @return appkey of the tyrantdb
     */
    public String getAccount() {
        if(index == null) {
            return null;
        } else {
            if(debug) {
                // Strips the 6-character "-debug" suffix, so "abc-debug" becomes "abc".
                return index.substring(0,index.length() - 6);
            } else {
                return index;
            }
        }
    }

    /**
     * Return a boolean to tell you whether there is saved identify.
     * @return identify is avaliable or not.
     */
    public boolean hasSavedIdentify() {
        if(index == null) {
            log("Haven't set account yet, please call setAccount first.");

            return false;
        }
        
        String savedIdentify = null;

        // SharedPreferences is read first, and SDStorage is consulted only when that gives no
        // value.
        if(sharedPreferences != null) {
            try {
                savedIdentify = sharedPreferences.getString(key,null);
            } catch(ClassCastException e) {
                log("sharedPreferences data error, reset it.");
                sharedPreferences.edit().putString(key,null).commit();
            }
        }

        // Unlike autoIdentify, this treats an empty stored string as a saved identify.
        if(savedIdentify == null) {
            if(sdStorage.readValue(key) == null) {
                return false;
            } else {
                return true;
            }
        } else {
            if(savedIdentify == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Get the saved identify in local device.
     * @return identify that is saved in local device.
     */
    public String getSavedIdentify() {
        if(index == null) {
            log("Haven't set account yet, please call setAccount first.");

            return null;
        }

        String savedIdentify = null;

        // Takes the SharedPreferences value when there is one. SDStorage is read when the
        // preferences are missing or hold nothing under key.
        if(sharedPreferences != null && sharedPreferences.getString(key,null) != null) {
            savedIdentify = sharedPreferences.getString(key,null);
        } else {
            savedIdentify = sdStorage.readValue(key);
        }

        return savedIdentify;
    }

    /**
     * Uses the saved identify if there is one, otherwise creates one with an uuid, and passes it
     * to the identify method. Does nothing if an identify is already set.
     */
    public void autoIdentify() {
        autoIdentify(null,null,null);
    }

    /**
     * Uses the saved identify if there is one, otherwise creates one with an uuid, and passes it
     * to the identify method. Does nothing if an identify is already set.
     * @param properties customize properties of the user
     */
    public void autoIdentify(JSONObject properties) {
        autoIdentify(properties,null,null);
    }

    /**
     * Uses the saved identify if there is one, otherwise creates one with an uuid, and passes it
     * to the identify method. Does nothing if an identify is already set.
     * @param properties customize properties of the user.
     * @param ip ip address of the user.
     * @param timestamp when you make the operation.
     */
    public void autoIdentify(JSONObject properties, String ip, String timestamp) {
        if(index == null) {
            log("Haven't set account yet, please call setAccount first.");

            return;
        }

        // Only the in-memory id counts here. After clearIdentify both the field and the stored
        // copies are gone, so the next call generates a fresh UUID.
        if(identify != null) {
            log("Already exists identify, will do nothing.");

            return;
        }

        String savedIdentify = null;

        if(sharedPreferences != null) {
            try {
                savedIdentify = sharedPreferences.getString(key,null);
            } catch(ClassCastException e) {
                log("sharedPreferences data error, reset it.");
                sharedPreferences.edit().putString(key,null).commit();
            }
        }

        // Fallback when the preferences are missing, unreadable or empty for this key.
        if(savedIdentify == null) {
            savedIdentify = sdStorage.readValue(key);
        }

        // An empty stored string counts as missing and is replaced by a new random UUID, which
        // identify then persists.
        if(savedIdentify == null || savedIdentify.length() == 0) {
            // this.identify is null at this point, so identify always treats the id as new, stores
            // it and sends a request.
            identify(generateUUID(),properties,ip,timestamp);
        } else {
            identify(savedIdentify,properties,ip,timestamp);
        }
    }

    /**
     * Update the identify attached to the appkey being used.
     * the identify can be changed by casting the alias method.
     * Identify will be saved in local device.
     * @param identify identify of the user
     */
    public void identify(String identify) {
        identify(identify,null,null,null);
    }

    /**
     * Update the identify attached to the appkey being used.
     * the identify can be changed by casting the alias method.
     * Identify will be saved in local device.
     * @param identify identify of the user
     * @param properties customize properties of the user
     */
    public void identify(String identify, JSONObject properties) {
        identify(identify,properties,null,null);
    }

 
    /**
     * set identify properties for your user. An identify has to be set first.
     * @param properties customize properties of the user
     */
    public void setProperties(JSONObject properties) {
        // Passes a null id so identify reuses the current one. It does nothing unless an identify
        // was set earlier and properties is nonempty.
        identify(null,properties,null,null);
    }

    /**
     * Update the identify attached to the appkey being used.
     * the identify can be changed by casting the alias method.
     * Identify will be saved in local device.
     * @param identify identify of the user.
     * @param properties customize properties of the user
     * @param ip ip address of the user.
     * @param timestamp when you make the operation.
     */
    public void identify(String identify, JSONObject properties, String ip, String timestamp) {
        if(index == null) {
            log("Haven't set account yet, please call setAccount first.");

            return;
        }

        // Returns unless there is at least an id or some properties to send.
        if((identify == null || identify.length() == 0) && (properties == null || properties.length() == 0)) {
            log("Identify and properties are both empty, will do nothing.");

            return;
        }

        // Properties given without an id need an existing current id to attach to.
        if((identify == null || identify.length() == 0) && this.identify == null) {
            log("Haven't set identify yet, please specify an identify first.");

            return;
        }

        if(identify != null && identify.length() != 0) {
            // Repeating the current id is a no-op unless properties come with it, so
            // identify("u1") called twice sends only once.
            if(identify.equals(this.identify)) {
                if(properties == null || properties.length() == 0) {
                    return;
                }
            } else {
                // The new id is written to both stores before the request is queued, so it
                // survives a restart even if the send never succeeds.
                this.identify = identify;                

                if(sharedPreferences != null) {
                    sharedPreferences.edit().putString(key,this.identify).commit();
                }

                sdStorage.writeProperties(key,this.identify);
            }
        }

        // Uses this.identify rather than the argument, so setProperties sends the current id.
        JSONObject params = new JSONObject();
        try {
            params.put("identify",this.identify);
            params.put("index", index);
            if(properties != null && properties.length() != 0) {
                params.put("properties", properties);
            }
            if(ip != null && ip.length() != 0) {
                params.put("ip", ip);
            }
            if(timestamp != null && timestamp.length() != 0) {
                params.put("timestamp", timestamp);
            }
            if(module != null) {
                params.put("module", module);
            }
        } catch (JSONException e){
            // When a JSONException is caught, the partly built params are still passed on and sent
            // below.
            e.printStackTrace();
        }

        // Only queues the request and returns before anything is sent.
        sendTyrantdb(params,tyrantdbHost,"identify");
    }

    /**
     * Get the current identify of the user.
     * @return identify of the user, or null if none is set.
     */
    public String getIdentify() {
        return identify;
    }

    /**
     * Clear identify and the saved identify will be deleted. Note: call this method will not send any data
     * to server.
     */
    public void clearIdentify() {
        if(index == null) {
            log("Haven't set account yet, please call setAccount first.");

            return;
        }

        // Clears the id in memory and in both stores. Nothing is sent, so the server still knows
        // the old id.
        identify = null;

        if(sharedPreferences != null) {
            sharedPreferences.edit().remove(key).commit();
        }
        sdStorage.cleanValue(key);
    }

    /**
     * Replace the user's identify with a known aliasId
     * @param alias aliasId for your user.
     */
    public void alias(String alias) {
        alias(alias,null,null);
    }

    /**
     * Replace the user's identify with a known aliasId
     * @param alias aliasId for your user.
     * @param ip ip address of the user.
     * @param timestamp when you make the operation.
     */
    public void alias(String alias, String ip, String timestamp) {
        if(index == null) {
            log("Haven't set account yet, please call setAccount first.");

            return;
        }

        if(identify == null) {
            log("Haven't set identify yet, please call autoIdentify or identify first.");

            return;
        }

        if(alias == null || alias.length() == 0) {
            log("Alias is empty, will do nothing.");
            
            return;
        }

        // Aliasing to the current id sends nothing.
        if(identify.equals(alias)) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            // The payload carries the old id together with the alias, which is why it is built
            // before identify is replaced below.
            params.put("identify",identify);
            params.put("index", index);
            params.put("alias", alias);
            if(ip != null && ip.length() != 0) {
                params.put("ip", ip);
            }
            if(timestamp != null && timestamp.length() != 0) {
                params.put("timestamp", timestamp);
            }
            if(module != null) {
                params.put("module", module);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        // From here on the alias is the current id, persisted to both stores the same way identify
        // does it.
        identify = alias;
        if(sharedPreferences != null) {
            sharedPreferences.edit().putString(key, identify).commit();
        }

        sdStorage.writeProperties(key, identify);

        sendTyrantdb(params,tyrantdbHost,"alias");
    }

    /**
     * This method is used to track events in your application.
     * @param eventName the name of the event you want to record
     */
    public void event(String eventName) {
        event(eventName,null,null,null);
    }

    /**
     * This method is used to track events in your application.
     * @param eventName the name of the event you want to record
     * @param properties the parameters attached to the event
     */
    public void event(String eventName, JSONObject properties) {
        event(eventName,properties,null,null);
    }

    /**
     * This method is used to track events in your application.
     * @param eventName the name of the event you want to record
     * @param properties the parameters attached to the event
     * @param ip ip address of the user.
     * @param timestamp when you make the operation.
     */
    public void event(String eventName, JSONObject properties, String ip, String timestamp) {
        if(index == null) {
            log("Haven't set account yet, please call setAccount first.");

            return;
        }

        // Events are not buffered while no id is set; they are dropped with a log line.
        if(identify == null) {
            log("Haven't set identify yet, please call autoIdentify or identify first.");

            return;
        }

        if(eventName == null || eventName.length() == 0) {
            log("Name is empty, will do nothing.");
            
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("identify",identify);
            params.put("index", index);
            params.put("name", eventName);
            if(properties != null && properties.length() != 0) {
                params.put("properties", properties);
            }
            if(ip != null && ip.length() != 0) {
                params.put("ip", ip);
            }
            if(timestamp != null && timestamp.length() != 0) {
                params.put("timestamp", timestamp);
            }
            if(module != null) {
                params.put("module", module);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        sendTyrantdb(params, tyrantdbHost, "event");
    }

    /**
     * Tracks a custom event, sent to the custom event host.
     * @param eventName the name of the event you want to record
     */
    public void custom(String eventName) {
        custom(eventName,null,null,null);
    }

    /**
     * Tracks a custom event, sent to the custom event host.
     * @param eventName the name of the event you want to record
     * @param properties the parameters attached to the event
     */
    public void custom(String eventName, JSONObject properties) {
        custom(eventName,properties,null,null);
    }

    /**
     * Tracks a custom event, sent to the custom event host.
     * @param eventName the name of the event you want to record
     * @param properties the parameters attached to the event
     * @param ip ip address of the user.
     * @param timestamp when you make the operation.
     */
    public void custom(String eventName, JSONObject properties, String ip, String timestamp) {
        if(index == null) {
            log("Haven't set account yet, please call setAccount first.");

            return;
        }

        if(identify == null) {
            log("Haven't set identify yet, please call autoIdentify or identify first.");

            return;
        }

        if(eventName == null || eventName.length() == 0) {
            log("Name is empty, will do nothing.");
            
            return;
        }

        // Same payload as event except that module is never added, and it is sent to
        // customEventHost.
        JSONObject params = new JSONObject();
        try {
            params.put("identify",identify);
            params.put("index", index);
            params.put("name", eventName);
            if(properties != null && properties.length() != 0) {
                params.put("properties", properties);
            }
            if(ip != null && ip.length() != 0) {
                params.put("ip", ip);
            }
            if(timestamp != null && timestamp.length() != 0) {
                params.put("timestamp", timestamp);
            }
        } catch (JSONException e){
            e.printStackTrace();
        }

        sendTyrantdb(params, customEventHost, "custom");
    }

    /**
     * Get how many operations left to in the send queue.
     * @return operations left to sent.
     */
    public int getOperationCount() {
        // Counts tasks still waiting in the queue, not the one the worker is running. threadPool
        // is only created by a successful setAccount, so that call must come first.
        return threadPool.getQueue().size();
    }

    private void log(String message) {
        Log.d("Tyrantdb", message);
    }

    /**
     * For example, ("abc", "user", true) gives "__tyrantdb__abc__user__1__".
     */
    private String generateKey(String appKey, String catogery, boolean debug) {
        if(appKey == null || appKey.length() == 0 || catogery == null || catogery.length() == 0) {
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("__tyrantdb__").append(appKey).append("__").append(catogery).append("__").append(debug?"1":"0").append("__");
        return stringBuilder.toString();
    }

    private String generateUUID() {
        // Random version-4 UUID in its 36-character text form.
        return UUID.randomUUID().toString();
    }

    private void sendTyrantdb(JSONObject params, String host, String api) {
        try {
            // The whole JSON text is URL-encoded and used as the raw body. URLEncoder writes
            // spaces as "+", which is rewritten to "%20", so {"a":"b c"} becomes
            // %7B%22a%22%3A%22b%20c%22%7D.
            final byte[] postBytes = URLEncoder.encode(params.toString(), "UTF-8").replaceAll("\\+", "%20").getBytes("UTF-8");
            // For example, tyrantdbHost followed by "event".
            final String urlString = host + api;

            // Overflow guard. At 500 or more waiting tasks, shutdownNow discards them and
            // interrupts the worker, a new empty executor takes over, and the current payload is
            // not queued either.
            if(threadPool.getQueue().size() >= 500) {
                threadPool.shutdownNow();
                threadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            } else {
                // The task captures postBytes and urlString, so a later setHost call does not
                // change where it posts.
                threadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Retry every 2 seconds until the server answers 200 or the thread is interrupted
                        while(!Thread.interrupted()) {
                            // Declared inside the loop so the finally block closes only this
                            // attempt's stream and connection.
                            HttpURLConnection urlConnection = null;
                            OutputStream out = null;
                            InputStream in = null;
                            try {
                                URL url = new URL(urlString);
                                urlConnection = (HttpURLConnection) url.openConnection();
                                // Only the read timeout is set; the connect timeout keeps
                                // HttpURLConnection's default.
                                urlConnection.setReadTimeout(5000);
                                urlConnection.setDoOutput(true);
                                urlConnection.setUseCaches(false);
                                urlConnection.setRequestMethod("POST");
                                // Sends a Content-Length equal to the encoded body and streams it
                                // without buffering the whole request.
                                urlConnection.setFixedLengthStreamingMode(postBytes.length);
                                out = urlConnection.getOutputStream();
                                out.write(postBytes);
                                out.flush();

                                in = urlConnection.getInputStream();

                                // The response body is drained and discarded. For 4xx or 5xx
                                // statuses getInputStream throws an IOException, which sends
                                // control to the retry path below.
                                while(in.read(tmpBytes) != -1) {}

                                // Only an exact 200 ends the task. Any other status sleeps and
                                // then resends the same bytes.
                                int statusCode = urlConnection.getResponseCode();
                                if(HttpURLConnection.HTTP_OK == statusCode) {
                                    return;
                                } else {
                                    try {
                                        // An interrupt during the wait, such as the one from
                                        // shutdownNow, ends the task without sending again.
                                        Thread.sleep(2000);
                                    } catch (InterruptedException e) {
                                        return;
                                    }
                                }
                            } catch (IOException e) {
                                // Network failures are retried without limit, two seconds apart.
                                // While this runs the single worker is busy, so later requests
                                // wait in the queue and can push it toward the 500 limit.
                                log("Send tyrantdb http request error. Message: "+ e.getMessage());
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException ex) {
                                    return;
                                }
                            } catch (Exception e) {
                                // Any other exception, such as a malformed host URL, is retried
                                // the same way.
                                log("Unknown error. Message: "+ e.getMessage());
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException ex) {
                                    return;
                                }
                            } finally {
                                // Runs after every attempt, including the one that returns on
                                // success.
                                if(out != null) {
                                    try {
                                        out.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(in != null) {
                                    try {
                                        in.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if(urlConnection != null) {
                                    urlConnection.disconnect();
                                }
                            }
                        }
                    }
                });
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run; if it did, nothing would be queued.
            e.printStackTrace();
        }
    }
}
