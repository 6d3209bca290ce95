/*
 * Stand-in for the Facebook SDK argument validator.
 */
package com.facebook.internal;

public final class Validate {
    private Validate() {
    }

    /** Throws NullPointerException naming the argument when it is null. */
    public static void notNull(Object arg, String name) {
        if (arg == null) {
            throw new NullPointerException("Argument '" + name + "' cannot be null");
        }
    }
}
