/*
 * Stand-in for the Google Mobile Ads flag registry. a(Context) loads nothing;
 * i3 is the flag UnlimitedApplication reads (on).
 */
package c.e.b.b.g.a;

import android.content.Context;

public class mu {
    public static final eu<Boolean> i3 = new eu<>(Boolean.TRUE);

    public static void a(Context context) {
    }
}
