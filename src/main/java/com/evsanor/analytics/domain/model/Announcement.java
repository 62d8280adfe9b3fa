/*
 * Holds one announcement's id and message text, both set by the constructor.
 */
package com.evsanor.analytics.domain.model;

public class Announcement {
    public String id;
    public String message;

    public Announcement(String id, String message) {
        this.id = id;
        this.message = message;
    }
}
