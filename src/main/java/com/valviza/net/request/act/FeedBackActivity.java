/*
 * Feedback screen that inflates its layout and hands submit clicks to a FeedbackSubmitClick bound
 * to this activity, then calls refreshTimer.
 */
package com.valviza.net.request.act;

import android.os.Bundle;

import app.ui.action.FeedbackSubmitClick;
import app.ui.action.VpnActivity;

import com.valviza.net.request.R;

public class FeedBackActivity extends VpnActivity {
    public int tempValue = 65 + 43 + 25;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);

        findViewById(R.id.submit).setOnClickListener(new FeedbackSubmitClick(FeedBackActivity.this));

        // Called after the layout and listener are set, in the same order as the other VpnActivity
        // screens.
        refreshTimer();
    }
}
