/*
 * Stand-in for ResourcesCompat of the shrunk build: only the colour lookup the project calls.
 */
package b.i.c.b;

import android.content.res.Resources;

public final class j {
    private j() {
    }

    /** Returns the colour resource colorRes, resolved against theme (which may be null). */
    public static int a(Resources resources, int colorRes, Resources.Theme theme) {
        return resources.getColor(colorRes, theme);
    }
}
