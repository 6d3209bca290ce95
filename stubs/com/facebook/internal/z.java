/*
 * Stand-in for the Facebook SDK argument validator of the shrunk build.
 */
package com.facebook.internal;

public final class z {
    private z() {
    }

    /** Throws NullPointerException naming the argument when it is null. */
    public static void c(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
