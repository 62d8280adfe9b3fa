/*
 * A single-instance factory whose get builds a new Navigator on every call.
 */
package com.evsanor.analytics.app.navigation;

import dagger.a.b;

public enum Navigator_Factory implements b<Navigator> {
	INSTANCE;

	@Override
	public Navigator get() {
		return new Navigator();
	}

	public static b<Navigator> create() {
		return INSTANCE;
	}
}
