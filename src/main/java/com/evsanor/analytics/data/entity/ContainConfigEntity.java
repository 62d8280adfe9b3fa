/*
 * Abstract base whose setConfig hook discards the given ConfigEntity unless a subclass overrides
 * it.
 */
package com.evsanor.analytics.data.entity;

import android.support.annotation.Keep;

@Keep
public abstract class ContainConfigEntity {

    public void setConfig(ConfigEntity config) {

    }
}
