/*
 * Continues the test-view flow once an interstitial session starts: it closes the adapter's
 * loading dialog, sends an ad log when the session config asks for one, and opens the tip dialog
 * with the ad loader passed along.
 */
package app.vpn.profile;

import app.ads.loader.AdLoader;
import app.ads.loader.SessionListener;
import app.api.ApiClient;
import app.dialog.SafeTipDialog;
import app.model.ProxyAccount;
import app.model.ProxySession;

import common.util.PacketUtils;

public class LineTestCallback extends SessionListener {
    public final ChildLineAdapter owner;
    public final ProxySession config;
    public final String serverName;
    public final ProxyAccount lineInfo;

    public LineTestCallback(ChildLineAdapter owner, ProxySession config, String serverName, ProxyAccount lineInfo) {
        this.owner = owner;
        this.config = config;
        this.serverName = serverName;
        this.lineInfo = lineInfo;
    }

    @Override
    public void onSessionStarted(AdLoader adLoader) {
        owner.scale = 2.9912323680575424E10;
        double adjusted = 2.9912323680575424E10 + 124.58 - 1360.51 - 291.2
                + (1138.33 * 2.9912323680575424E10 * 263.23 - 350.49) + 25.36;
        owner.dismissDialog();
        try {
            // The ad log is sent only when adLogMode is 1.
            if (config.adLogMode == 1) {
                // The payload is built from the encoded interstitial ids of the session config
                // together with the value 3.
                ApiClient.sendAdLog(owner.context, "chaping_4", PacketUtils.buildLogPayload(PacketUtils.encodeValue(config.getInterstitialIds()), 3), 1);
            }
            owner.scale = adjusted * 198.72999999999996 + 310145.09260000003;
        } catch (Exception e) {
            // Failures while building or sending the log are printed and do not stop the tip
            // dialog below.
            e.printStackTrace();
        }
        // Unlike DelayedDialogTask, this passes the ad loader into the tip dialog.
        new SafeTipDialog(owner.context, adLoader, serverName, lineInfo, true).show();
    }
}
