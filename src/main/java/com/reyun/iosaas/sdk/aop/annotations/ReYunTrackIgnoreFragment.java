/*
 * Runtime-retained marker for classes, so its presence can be checked by reflection on the class.
 */
package com.reyun.iosaas.sdk.aop.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ReYunTrackIgnoreFragment {
}
