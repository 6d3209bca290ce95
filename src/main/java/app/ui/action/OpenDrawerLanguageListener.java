/*
 * Drawer item handler that closes MainActivity's start drawer with animation and then opens
 * LanguageActivity.
 */
package app.ui.action;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valviza.net.request.act.LanguageActivity;
import com.valviza.net.request.act.MainActivity;

public final class OpenDrawerLanguageListener implements View.OnClickListener {
    public final MainActivity activity;

    public OpenDrawerLanguageListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;

        DrawerLayout drawer = act.drawerLayout;
        View drawerView = drawer.findDrawerWithGravity(Gravity.START);
        // If there is no drawer at Gravity.START, the click throws IllegalArgumentException before
        // any activity is started.
        if (drawerView == null) {
            throw new IllegalArgumentException("No drawer view found with gravity " +
                    DrawerLayout.gravityToString(Gravity.START));
        }
        drawer.closeDrawer(drawerView, true);


        // The activity starts right after closeDrawer is called, without waiting for the close
        // animation to finish.
        Intent i = new Intent(act.context, LanguageActivity.class);
        act.startActivity(i);
    }
}
