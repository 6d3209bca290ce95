/*
 * Stand-in for AndroidX ResourcesCompat: only the colour lookup the project calls.
 */
package androidx.core.content.res;

import android.content.res.Resources;

public final class ResourcesCompat {
    private ResourcesCompat() {
    }

    /** Returns the colour resource id, resolved against theme (which may be null). */
    public static int getColor(Resources resources, int id, Resources.Theme theme) {
        return resources.getColor(id, theme);
    }
}
