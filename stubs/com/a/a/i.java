package com.a.a;

import android.animation.ObjectAnimator;

/**
 * Stand-in for an outside animation library that no registry serves: the property animator that
 * MainActivity calls, handed on to the platform's ObjectAnimator.
 */
public final class i {
    private final ObjectAnimator animator;

    private i(ObjectAnimator animator) {
        this.animator = animator;
    }

    /** Animates the float property of target through values. */
    public static i a(Object target, String property, float[] values) {
        return new i(ObjectAnimator.ofFloat(target, property, values));
    }

    /** Sets the duration in ms. */
    public i a(long duration) {
        animator.setDuration(duration);
        return this;
    }

    /** Starts the animation. */
    public void a() {
        animator.start();
    }
}
