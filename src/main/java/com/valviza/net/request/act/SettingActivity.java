/*
 * Builds the settings screen. Its language, rate, share, feedback, privacy and about entries each
 * get their own click listener, constructed with this activity. The screen keeps no state of its
 * own, and refreshTimer from VpnActivity runs after the listeners are attached.
 */
package com.valviza.net.request.act;

import android.os.Bundle;

import app.ui.action.SettingAboutClick;
import app.ui.action.SettingFeedbackClick;
import app.ui.action.SettingLanguageClick;
import app.ui.action.SettingPrivacyClick;
import app.ui.action.SettingRateClick;
import app.ui.action.ShareClick;
import app.ui.action.VpnActivity;

import com.valviza.net.request.R;

public class SettingActivity extends VpnActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.language_setting).setOnClickListener(new SettingLanguageClick(this));
        findViewById(R.id.menu_rate).setOnClickListener(new SettingRateClick(this));
        findViewById(R.id.menu_share).setOnClickListener(new ShareClick(this));
        findViewById(R.id.menu_feed_back).setOnClickListener(new SettingFeedbackClick(this));
        findViewById(R.id.menu_privacy).setOnClickListener(new SettingPrivacyClick(this));
        findViewById(R.id.menu_about).setOnClickListener(new SettingAboutClick(this));
        refreshTimer();
    }
}
