package com.evsanor.analytics.app.internal.di.components;

/**
 * Where screens start building their ActivityComponent.
 */
public final class ComponentBuilder {

    private ComponentBuilder() {
    }

    public static DaggerActivityComponent.Builder builder() {
        return DaggerActivityComponent.builder();
    }
}
