/*
 * Holds a title and a content string, both public and unset.
 */
package com.evsanor.analytics.domain.model;

public class Indication {
    public String title;
    public String content;
}
