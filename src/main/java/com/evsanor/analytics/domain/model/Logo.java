/*
 * Holds a single logo string.
 */
package com.evsanor.analytics.domain.model;

public class Logo {
    public String logo;
}
