/*
 * Empty supertype that lets one filters array hold both FilterEntity and FilterScaleEntity.
 */
package com.evsanor.analytics.data.entity.main;

import android.support.annotation.Keep;

@Keep
public class BaseFilterEntity {
}
