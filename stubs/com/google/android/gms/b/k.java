package com.google.android.gms.b;

/**
 * Stand-in for the analytics tracker, which no registry serves. It takes its flag and sends
 * nothing.
 */
public final class k {
    public void c(boolean flag) {
    }
}
