/*
 * Closes the main screen's drawers and then opens the About screen, which is started through the
 * activity's context field.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.valviza.net.request.act.AboutActivity;
import com.valviza.net.request.act.MainActivity;

public final class MainAboutClick implements View.OnClickListener {
    public final MainActivity activity;

    public MainAboutClick(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.drawerLayout.closeDrawers(false);
        mainActivity.startActivity(new Intent(mainActivity.context, AboutActivity.class));
    }
}
