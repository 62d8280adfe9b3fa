/*
 * Holds a user's id, name, avatar, email and currency strings.
 */
package com.evsanor.analytics.domain.model;

public class User {
    public String id;
    public String name;
    public String avatar;
    public String email;
    public String currency;

}
