package com.evsanor.analytics.app.internal.di;

/**
 * A screen that hands its component to the fragments it shows.
 */
public interface ComponentProvider {
    Object getComponent();
}
