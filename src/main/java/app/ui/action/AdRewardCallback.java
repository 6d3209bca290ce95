/*
 * Ad-session callback for the add-hour interstitial started by AddHourClickListener. When the
 * session starts it dismisses the loading dialog, may report an ad log tagged "chaping_2", and
 * then always opens an AddTimeDialog titled with R.string.add_1_hour. Unlike AdCallback, it logs
 * from the ProxySession handed to its constructor instead of reloading the account.
 */
package app.ui.action;

import android.content.Context;

import app.ads.loader.AdLoader;
import app.ads.loader.SessionListener;
import app.dialog.AddTimeDialog;
import app.model.ProxySession;
import app.api.ApiClient;
import common.util.PacketUtils;

import com.valviza.net.request.R;
import com.valviza.net.request.act.MainActivity;

public class AdRewardCallback extends SessionListener {

    public final MainActivity activity;
    /**
     * Account snapshot supplied by the creator; AddHourClickListener passes the account it loaded
     * just before showing the interstitial.
     */
    public final ProxySession settings;

    public AdRewardCallback(MainActivity activity, ProxySession settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onSessionStarted(AdLoader loader) {
        double valueO = activity.valueO;
        double valueH = activity.valueH;
        double valueQ = activity.valueQ;
        double valueR = activity.valueR;
        double total = valueO + valueH + valueQ + valueR;
        activity.dismissLoadingDialog();
        int valueT = activity.valueT;
        int valueP = activity.valueP;
        try {
            ProxySession cfg = this.settings;
            // An ad log is sent only when this session's adLogMode is 1. Errors while logging
            // are caught, so the dialog below still appears.
            if (cfg.adLogMode == 1) {
                String encryptedId = PacketUtils.encodeValue(cfg.getInterstitialIds());
                String payload = PacketUtils.buildLogPayload(encryptedId, 1);
                ApiClient.sendAdLog(activity.context, "chaping_2", payload, 1);
            }
            activity.valueH = activity.valueI - activity.valueQ - (activity.valueR - 460.69 - 861.61 + total);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MainActivity act = activity;
        Context ctx = act.context;
        String title = act.getString(R.string.add_1_hour);
        // The loader is passed to the dialog as received, even when it is null, and the dialog
        // opens whether or not logging failed.
        new AddTimeDialog(ctx, loader, title).show();
    }
}
