/*
 * Stand-in for AndroidX LinearLayoutManager: carries the orientation (RecyclerView.VERTICAL = 1,
 * HORIZONTAL = 0), which the RecyclerView stand-in applies.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public final int orientation;

    /**
     * reverseLayout is ignored here, while AndroidX lays items out from the end when it is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
