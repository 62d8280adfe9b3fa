/*
 * Enum of the two platforms, Android and iOS, held in Params.platform.
 */
package com.evsanor.analytics.domain.model.main;

public enum Platform {
  Android,
  iOS,
}
