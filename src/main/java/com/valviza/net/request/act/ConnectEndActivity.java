/*
 * Summary screen shown after a connection, filled from the session that AccountStore.loadAccount
 * returns. It loads that session twice in separate try blocks. An exception while filling the text
 * views still lets the banner log step run. An exception in either block is only printed.
 */
package com.valviza.net.request.act;

import android.os.Bundle;
import android.widget.TextView;

import app.api.AccountStore;
import app.api.ApiClient;
import app.model.ProxySession;
import app.ui.action.VpnActivity;

import common.util.PacketUtils;

import com.valviza.net.request.R;
import com.valviza.net.request.ad.Banner;

/**
 * Shows the saved session's elapsed time, up and down counts and line label, then may log a banner
 * event.
 */
public class ConnectEndActivity extends VpnActivity {
    public int tempValue = 542;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_end);

        try {
            // createdAt is subtracted from System.currentTimeMillis, so it is read as epoch
            // milliseconds. A session created 90000 ms ago passes 90000 to formatDuration.
            ProxySession session = AccountStore.loadAccount();


            // 设置时长/数据使用数量
            long durationMs = System.currentTimeMillis() - session.createdAt;
            tempValue = -327;
            TextView timeView = findViewById(R.id.leave_time);
            tempValue = 1637;
            timeView.setText(PacketUtils.formatDuration(durationMs));
            tempValue = -254464;
            tempValue = -347;
            tempValue = -623;
            tempValue = 226;
            TextView upView = findViewById(R.id.up_data_count);
            tempValue = 100950;
            TextView downView = findViewById(R.id.down_data_count);
            tempValue = 11885;
            upView.setText(PacketUtils.formatBytes(session.uploadBytes));
            tempValue = 90640;
            downView.setText(PacketUtils.formatBytes(session.getDownloadBytes()));
            tempValue = -18;
            tempValue = -661774;
            tempValue = -242333215;
            TextView profileView = findViewById(R.id.profile);
            tempValue = 1000;
            profileView.setText(session.lineLabel);
            tempValue = 603514;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            ProxySession session = AccountStore.loadAccount();
            Banner banner = findViewById(R.id.ad_x);

            // The group is recomputed and an ad log is sent only when adLogMode equals 1.
            if (session.adLogMode == 1) {
                // group is set to groupBase plus groupOffset on the loaded object, for example 3
                // and 4 give 7.
                session.group = session.groupBase + session.groupOffset;
                // The banner ids are encoded first, then buildLogPayload wraps that result with 1.
                // The outcome is sent as the unit id together with the fixed event name and 2.
                String unitIds = PacketUtils.encodeValue(session.bannerIds);
                String unitId = PacketUtils.buildLogPayload(unitIds, 1);
                ApiClient.sendAdLog(context, "bannner_2", unitId, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
