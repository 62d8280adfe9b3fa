/*
 * Builds each event's properties as an org.json object and hands it, with the event's name, to the
 * tracker's static event call. The data-page events start from a shared base holding the provider
 * key and page, and the date and filter events add their own fields to it. The password-reset
 * event carries no properties.
 */
package com.evsanor.analytics.app.tracking;

import com.evsanor.analytics.domain.model.main.Filter;
import com.zenlelix.tyrantdb.TyrantdbGameTracker;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import javax.inject.Inject;

/**
 * Sends what the user does to the tracker.
 */
public class Presenter {

    @Inject
    public Presenter() {
    }

    public void trackPasswordReset() {
        TyrantdbGameTracker.event("password_reset", null);
    }

    /**
     * Sends the numbered event; the sign-in screen sends 1 for each sign-in.
     */
    public void track(int event) {
        // The number goes under "event", so every numbered event shares the one event name
        // "track".
        JSONObject properties = new JSONObject();
        put(properties, "event", event);
        TyrantdbGameTracker.event("track", properties);
    }

    /**
     * A data area's (provider key's) page shown.
     */
    public void trackPageSelected(int providerKey, int page) {
        TyrantdbGameTracker.event("data_page", properties(providerKey, page));
    }

    public void trackDateChanged(int selection, long from, long to, int providerKey, int page) {
        // Alongside the provider and page, the date event carries the picker's selection code and
        // the range's from and to in ms.
        JSONObject properties = properties(providerKey, page);
        put(properties, "selection", selection);
        put(properties, "from", from);
        put(properties, "to", to);
        TyrantdbGameTracker.event("data_date", properties);
    }

    /**
     * The fields (ids) filtered by.
     */
    public void trackFiltersChanged(List<Filter> filters, int providerKey, int page) {
        StringBuilder fields = new StringBuilder();
        // A null filter list sends an empty "filters" string. Ids are joined by commas with no
        // spaces, so ids 3 and 7 give "3,7".
        for (int i = 0; filters != null && i < filters.size(); i++) {
            fields.append(i > 0 ? "," : "").append(filters.get(i).id);
        }
        JSONObject properties = properties(providerKey, page);
        put(properties, "filters", fields.toString());
        TyrantdbGameTracker.event("data_filters", properties);
    }

    private static JSONObject properties(int providerKey, int page) {
        JSONObject properties = new JSONObject();
        put(properties, "provider", providerKey);
        put(properties, "page", page);
        return properties;
    }

    /**
     * JSONObject.put declares the checked JSONException, so this rethrows it unchecked and the
     * track methods need no throws clause.
     */
    private static void put(JSONObject properties, String name, Object value) {
        try {
            properties.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
