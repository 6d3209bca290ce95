package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.valviza.net.request.act.MainActivity;
import com.valviza.net.request.act.RateActivity;

public final class RateClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public RateClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Calls drawerLayout.closeDrawers(false) before starting RateActivity, the same order the share and
     * privacy listeners use.
     */
    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;
        act.drawerLayout.closeDrawers(false);
        act.startActivity(new Intent(act.context, RateActivity.class));
    }
}
