package com.google.android.gms.b;

import android.content.Context;

/**
 * Stand-in for the analytics service's entry point, which no registry serves. Analytics is not
 * rebuilt: this hands out trackers that send nothing.
 */
public final class c {
    private static c instance;

    /** The one instance. */
    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** A tracker for the configuration resource configId. */
    public k a(int configId) {
        return new k();
    }
}
