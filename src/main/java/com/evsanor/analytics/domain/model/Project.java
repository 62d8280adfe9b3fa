/*
 * Serializable record of one project: ids, name, currency, logo, creation and release times, time
 * zone, role, online and debug flags, and sticky.
 */
package com.evsanor.analytics.domain.model;

import java.io.Serializable;

public class Project implements Serializable {
    public String id;
    public String orgId;
    public String name;
    public String currencyType;
    public String logo;
    public long createdAt;
    public long releasedAt;
    public int timeZone = 8;

    /**
     * See the constants in {@link Role}.
     */
    public int role;

    public int onlineOpened;

    public int debug;
    public boolean sticky;
}
