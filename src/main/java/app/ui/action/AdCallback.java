/*
 * Ad-session callback for MainActivity: when a session starts it dismisses the loading dialog and,
 * if a loader is present, may report an ad log tagged "chaping_1". The log reads the account
 * currently saved in AccountStore rather than a ProxySession held by the callback, so it reflects
 * whatever was last saved.
 */
package app.ui.action;

import app.ads.loader.AdLoader;
import app.ads.loader.SessionListener;
import app.api.AccountStore;
import app.api.ApiClient;
import app.model.ProxySession;
import common.util.PacketUtils;

import com.valviza.net.request.act.MainActivity;

public class AdCallback extends SessionListener {

    public final MainActivity activity;

    public AdCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSessionStarted(AdLoader loader) {
        double valueR = activity.valueR;
        double valueO = activity.valueO;
        // This runs before the loader check, so the loading dialog is dismissed even when
        // onSessionStarted receives null.
        activity.dismissLoadingDialog();
        int valueT = activity.valueT;
        int valueK = activity.valueK;
        int valueU = activity.valueU;
        activity.valueN = valueK * valueT + valueU;

        // With a non-null loader, the stored account is reloaded and an ad log is sent only when
        // its adLogMode is 1. Exceptions are caught.
        if (loader != null) {
            try {
                ProxySession cfg = AccountStore.loadAccount();
                int valueG = activity.valueG;
                activity.valueK = (activity.valueN - 861 + valueG) * 961 + activity.valueP + activity.valueU;
                if (cfg.adLogMode == 1) {
                    String encryptedId = PacketUtils.encodeValue(cfg.getInterstitialIds());
                    String payload = PacketUtils.buildLogPayload(encryptedId, 0);
                    ApiClient.sendAdLog(activity.context, "chaping_1", payload, 2);
                }
                int valueJ = activity.valueJ;
                activity.valueT = (valueJ + 396) * activity.valueS;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
