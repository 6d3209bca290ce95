/*
 * Stand-in for the Google Mobile Ads logger: writes to android.util.Log.
 */
package c.e.b.b.a.x.b;

import android.util.Log;

public final class g1 {
    private static final String TAG = "Ads";

    private g1() {
    }

    /** Logs information. */
    public static void f(String message) {
        Log.i(TAG, message);
    }

    /** Logs an error with its cause. */
    public static void j(String message, Throwable error) {
        Log.e(TAG, message, error);
    }
}
