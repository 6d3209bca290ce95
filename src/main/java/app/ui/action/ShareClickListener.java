/*
 * Drawer item handler that closes the drawers and opens the system share chooser, titled with
 * R.string.share. The chooser offers plain text linking to this app's Play Store page.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.valviza.net.request.R;
import com.valviza.net.request.act.MainActivity;

public final class ShareClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;
        act.drawerLayout.closeDrawers(false);

        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String pkg = act.getPackageName();
            // The link ends with getPackageName(), so it follows the installed package id.
            String shareText = "https://play.google.com/store/apps/details?id=" + pkg;
            intent.putExtra(Intent.EXTRA_TEXT, shareText);
            intent.setType("text/plain");
            act.context.startActivity(Intent.createChooser(intent, act.getString(R.string.share)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
