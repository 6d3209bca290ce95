/*
 * Rewarded-ad callback for AltAdLoader sessions on MainActivity. When onSessionUpdated gets
 * addTime true, it may report a "reward_1" log and extends the saved account by two hours.
 * onSessionEnded dismisses the loading dialog and, when a loader is present, reports another log
 * and opens a CountdownDialog. Logging uses the ProxySession passed to the constructor, while the
 * time extension works on the account freshly loaded from AccountStore.
 */
package app.ui.action;

import app.ads.loader.AltAdLoader;
import app.ads.loader.SessionListener;
import app.api.AccountStore;
import app.api.ApiClient;
import app.dialog.CountdownDialog;
import app.model.ProxySession;
import common.util.PacketUtils;

import com.valviza.net.request.act.MainActivity;

public class RewardCallback extends SessionListener {

    public final MainActivity activity;
    public final ProxySession settings;

    public RewardCallback(MainActivity activity, ProxySession settings) {
        this.activity = activity;
        this.settings = settings;
    }

    @Override
    public void onSessionUpdated(AltAdLoader loader, boolean addTime) {
        int valueP = activity.valueP;
        int valueS = activity.valueS;
        activity.valueT = valueP + valueS;
        // With addTime false, nothing is logged or saved.
        if (addTime) {
            try {
                ProxySession cfg = this.settings;
                if (cfg.adLogMode == 1) {
                    String encryptedId = PacketUtils.encodeValue(cfg.getRewardedIds());
                    String payload = PacketUtils.buildLogPayload(encryptedId, 0);
                    ApiClient.sendAdLog(activity.context, "reward_1", payload, 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ProxySession cfg = AccountStore.loadAccount();
            int valueU = activity.valueU;
            activity.valueS = valueU + 129 + activity.valueK - activity.valueN - (activity.valueG - (activity.valueJ - 695) + valueU);
            // 2 * (3600 * 1000) is 7,200,000 ms, which is two hours; for example, an expiryTime of
            // 1,000,000 becomes 8,200,000.
            cfg.expiryTime += 2 * (3600 * 1000);
            double valueM = activity.valueM;
            activity.valueI = valueM - 890.36 + (343.6 * valueM + activity.valueR - activity.valueQ);
            // The object saved is the same one that was loaded above, so the added two hours
            // persist.
            AccountStore.saveAccount(cfg);
        }
    }

    @Override
    public void onSessionEnded(AltAdLoader loader) {
        int valueS = activity.valueS;
        activity.valueK = (activity.valueL - 752) * 842 * valueS - activity.valueJ;
        activity.dismissLoadingDialog();
        activity.valueP = activity.valueS * activity.valueG;

        // With a null loader this only dismisses the loading dialog. Otherwise it logs when
        // adLogMode is 1 and shows the CountdownDialog, even if logging throws.
        if (loader != null) {
            try {
                ProxySession cfg = this.settings;
                if (cfg.adLogMode == 1) {
                    String encryptedId = PacketUtils.encodeValue(cfg.getRewardedIds());
                    String payload = PacketUtils.buildLogPayload(encryptedId, 0);
                    // This uses the same tag as onSessionUpdated, but passes 1 instead of 2 as the
                    // last argument to sendAdLog.
                    ApiClient.sendAdLog(activity.context, "reward_1", payload, 1);
                }
                int valueL = activity.valueL;
                int factor = valueL * 957 - 387 + 368 + activity.valueJ;
                activity.valueN = (activity.valueG - (valueL + 38) + 745 - activity.valueT) * factor - activity.valueP;
            } catch (Exception e) {
                e.printStackTrace();
            }
            new CountdownDialog(activity.context, loader, false).show();
        }
    }

}
