/*
 * Opens the feedback screen from the settings screen, starting it through the activity's context
 * field.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.valviza.net.request.act.FeedBackActivity;
import com.valviza.net.request.act.SettingActivity;

import java.util.Objects;

public final class SettingFeedbackClick implements View.OnClickListener {
    public final SettingActivity activity;

    public SettingFeedbackClick(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SettingActivity settingActivity = this.activity;
        // Throws a NullPointerException before any start if the activity is null.
        Objects.requireNonNull(settingActivity);
        settingActivity.startActivity(new Intent(settingActivity.context, FeedBackActivity.class));
    }
}
