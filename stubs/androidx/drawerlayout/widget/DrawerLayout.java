/*
 * Stand-in for AndroidX DrawerLayout, with the members the project calls. A FrameLayout
 * whose child with layout_gravity start is the drawer: it is hidden (GONE) until opened, and an
 * opened drawer is shown (VISIBLE) on top of the content. No sliding animation: the animate flags
 * are accepted and the change is immediate.
 */
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Drawers start closed.
        if (isDrawer(child, Gravity.START)) {
            child.setVisibility(GONE);
        }
    }

    /** Whether the child's layout_gravity holds the given side (the app's drawer is at START). */
    private static boolean isDrawer(View child, int gravity) {
        if (!(child.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return false;
        }
        int childGravity = ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity;
        return childGravity != FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY && (childGravity & gravity) == gravity;
    }

    /** Finds the drawer on the side gravity names, or null. */
    public View findDrawerWithGravity(int gravity) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child, gravity)) {
                return child;
            }
        }
        return null;
    }

    /** Names a gravity for messages: "START", else its hex value. */
    public static String gravityToString(int gravity) {
        // AndroidX names LEFT and RIGHT here, while this stub names only START and gives the hex
        // value for every other side.
        return (gravity & Gravity.START) == Gravity.START ? "START" : Integer.toHexString(gravity);
    }

    /** Opens the given drawer. */
    public void openDrawer(View drawer, boolean animate) {
        // The drawer just appears, with no check that it is a drawer child, unlike AndroidX, which
        // slides it in and throws IllegalArgumentException for a non-drawer view.
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
    }

    /** Closes the given drawer. */
    public void closeDrawer(View drawer, boolean animate) {
        drawer.setVisibility(GONE);
    }

    /** Closes every open drawer (peekingOnly is false in every call: no drawer peeks here). */
    public void closeDrawers(boolean peekingOnly) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (isDrawer(child, Gravity.START) && child.getVisibility() == VISIBLE) {
                closeDrawer(child, false);
            }
        }
    }
}
