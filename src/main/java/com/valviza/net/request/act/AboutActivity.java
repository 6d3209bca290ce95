/*
 * Screen that shows the about layout and wires its privacy row to an AboutPrivacyClick bound to
 * this activity.
 */
package com.valviza.net.request.act;

import android.os.Bundle;

import app.ui.action.AboutPrivacyClick;
import app.ui.action.VpnActivity;

import com.valviza.net.request.R;

/**
 * Shows the app's name and version, with a row that opens the privacy policy.
 */
public class AboutActivity extends VpnActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, which would otherwise find no view.
        setContentView(R.layout.activity_about);
        findViewById(R.id.about_privacy).setOnClickListener(new AboutPrivacyClick(this));
        refreshTimer();
    }
}
