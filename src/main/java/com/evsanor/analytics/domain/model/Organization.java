/*
 * Holds an organization's id, name and logo strings.
 */
package com.evsanor.analytics.domain.model;

public class Organization {
    public String id;
    public String name;
    public String logo;
}
