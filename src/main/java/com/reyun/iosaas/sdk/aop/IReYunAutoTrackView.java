/*
 * Lets an Activity supply its own page URL and extra properties for page-view tracking.
 */
package com.reyun.iosaas.sdk.aop;

import java.util.Map;

public interface IReYunAutoTrackView {

    String getTrackViewUrl();

    Map<String, Object> getTrackViewProperties();
}
