/*
 * Stand-in for a Google Mobile Ads adapter registry: a shared instance in b
 * whose setup call does nothing.
 */
package c.e.b.b.g.a;

import android.content.Context;

public class p40 {
    public static p40 b;

    public void a(Context context, Object extra) {
    }
}
