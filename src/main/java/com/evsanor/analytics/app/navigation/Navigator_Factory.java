/*
 * A single-instance factory whose get builds a new Navigator on every call.
 */
package com.evsanor.analytics.app.navigation;

import dagger.internal.Factory;

public enum Navigator_Factory implements Factory<Navigator> {
	INSTANCE;

	@Override
	public Navigator get() {
		return new Navigator();
	}

	public static Factory<Navigator> create() {
		return INSTANCE;
	}
}
