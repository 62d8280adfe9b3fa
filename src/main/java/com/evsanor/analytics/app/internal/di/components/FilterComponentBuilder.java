package com.evsanor.analytics.app.internal.di.components;

/**
 * Where the filter editor starts building its FilterComponent.
 */
public final class FilterComponentBuilder {

    private FilterComponentBuilder() {
    }

    public static FilterComponent.Builder builder() {
        return DaggerFilterComponent.builder();
    }
}
