/*
 * Drawer item handler that starts PrivacyPolicyActivity with a plain Intent built from
 * MainActivity's context; no extras are passed and the clicked view is ignored.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.valviza.net.request.act.MainActivity;
import com.valviza.net.request.act.PrivacyPolicyActivity;

public final class PrivacyClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public PrivacyClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;
        // Calls drawerLayout.closeDrawers(false) first, as the rate and share listeners do.
        act.drawerLayout.closeDrawers(false);
        act.startActivity(new Intent(act.context, PrivacyPolicyActivity.class));
    }
}
