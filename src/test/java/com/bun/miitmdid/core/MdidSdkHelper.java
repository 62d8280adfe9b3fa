package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in, for tests, for the device id SDK's entry: it answers "not supported" at once, or,
 * while hold is set, keeps each listener for the test to answer.
 */
public class MdidSdkHelper {
    public static volatile boolean hold;
    public static final List<IIdentifierListener> held = new CopyOnWriteArrayList<>();

    public static int InitSdk(Context context, boolean log, IIdentifierListener listener) {
        if (hold) {
            held.add(listener);
        } else {
            listener.OnSupport(false, null);
        }
        return 1008614;
    }
}
