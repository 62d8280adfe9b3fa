/*
 * Runtime-retained class marker. ReYunActivityLifecycleCallbacks skips AppView events for any
 * Activity class carrying it.
 */
package com.reyun.iosaas.sdk.aop.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ReyunTrackIgnoreActivity {
}
