/*
 * Runtime-retained method annotation. ReYunAopHandler's pointcut matches methods carrying it and
 * passes each finished call to AopUtil, with event name "AppClick" unless set.
 */
package com.reyun.iosaas.sdk.aop.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ReyunAutoTrackMethod {

    String eventName() default "AppClick";

    String eventPropertiesJsonString() default "";
}
