/*
 * Startup screen that inflates its layout and posts an init request with an empty JSON body. The
 * outcome is left to IndexResponseListener and IndexErrorListener, which each receive this
 * activity.
 */
package com.valviza.net.request.act;

import android.os.Bundle;

import app.ui.action.IndexErrorListener;
import app.ui.action.IndexResponseListener;
import app.ui.action.VpnActivity;

import app.net.RequestHelper;

import com.valviza.net.request.R;

import org.json.JSONObject;

public class IndexActivity extends VpnActivity {
    public double timerValue = 909.91;
    /**
     * When set, a successful init saves the config without opening the main screen.
     */
    public boolean suppressLaunch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        timerValue = 492.83;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        try {
            // Only exceptions thrown while the request is being set up are caught here; failures
            // reported later go to IndexErrorListener.
            RequestHelper.postJson(this, "https://vpn-service.example/api?act=init", new JSONObject(), new IndexResponseListener(this), new IndexErrorListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
