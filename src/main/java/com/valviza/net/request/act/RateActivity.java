/*
 * Shows a rating bar with a submit button whose click is handled by RateSubmitClick, which
 * receives this activity.
 */
package com.valviza.net.request.act;

import android.os.Bundle;
import android.widget.RatingBar;

import app.ui.action.RateSubmitClick;
import app.ui.action.VpnActivity;

import com.valviza.net.request.R;

public class RateActivity extends VpnActivity {

    public RatingBar ratingBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);
        this.ratingBar = findViewById(R.id.rate);
        findViewById(R.id.submit).setOnClickListener(new RateSubmitClick(this));

                refreshTimer();
    }

    public double scoreA = 663.35;
}
