/*
 * Click handler that starts ChooseLineActivity with a plain Intent built from MainActivity's
 * context; it sets no extras or flags and ignores the clicked view.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.valviza.net.request.act.ChooseLineActivity;
import com.valviza.net.request.act.MainActivity;

/**
 * Opens the ChooseLine activity when clicked.
 */
public final class ChooseLineClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ChooseLineClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;

        Intent i = new Intent(act.context, ChooseLineActivity.class);
        act.startActivity(i);
    }
}
