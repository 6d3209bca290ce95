/*
 * Opens the privacy policy screen from the About screen when the bound view is clicked.
 */
package app.ui.action;

import android.content.Intent;
import android.view.View;

import com.valviza.net.request.act.AboutActivity;
import com.valviza.net.request.act.PrivacyPolicyActivity;

import java.util.Objects;

public final class AboutPrivacyClick implements View.OnClickListener {
    public final AboutActivity activity;

    public AboutPrivacyClick(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AboutActivity aboutActivity = this.activity;
        // Fails with a NullPointerException before anything starts if no activity was given.
        Objects.requireNonNull(aboutActivity);
        aboutActivity.startActivity(new Intent(aboutActivity.context, PrivacyPolicyActivity.class));
    }
}
