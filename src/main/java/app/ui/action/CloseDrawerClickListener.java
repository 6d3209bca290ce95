/*
 * Click handler that opens the Gravity.START drawer of MainActivity's DrawerLayout with animation;
 * the clicked view is ignored.
 */
package app.ui.action;

import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valviza.net.request.act.MainActivity;

public final class CloseDrawerClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CloseDrawerClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;
        DrawerLayout drawer = act.drawerLayout;
        View drawerView = drawer.findDrawerWithGravity(Gravity.START);
        // If the layout has no start drawer, the click throws IllegalArgumentException, and its
        // message names the gravity through gravityToString.
        if (drawerView == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " +
                    DrawerLayout.gravityToString(Gravity.START));
        }
        drawer.openDrawer(drawerView, true);
    }
}
