/*
 * Shares a Play Store link to this app as plain text through the system chooser, titled with the
 * share string.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.valviza.net.request.R;
import com.valviza.net.request.act.SettingActivity;

import java.util.Objects;

public final class ShareClick implements View.OnClickListener {
    public final SettingActivity activity;

    public ShareClick(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        Objects.requireNonNull(settingActivity);
        Intent intent = new Intent(Intent.ACTION_SEND);
        StringBuilder startBuilder = new StringBuilder("https://play.google.com/store/apps/details?id=");
        // For package "com.x.y" the text becomes the details URL ending in id=com.x.y.
        startBuilder.append(settingActivity.getPackageName());
        intent.putExtra(Intent.EXTRA_TEXT, startBuilder.toString());
        intent.setType("text/plain");
        // The chooser lets the user pick the target app instead of one fixed handler.
        settingActivity.context.startActivity(Intent.createChooser(intent, settingActivity.getString(R.string.share)));
    }
}
