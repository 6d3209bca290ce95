/*
 * Click handler bound to a SafeTipDialog. It dismisses that dialog and, when an interstitial
 * AdLoader was supplied, closes the ad. If the account's adLogMode is 1, it then sends a
 * "chaping_4" log with payload kind 3. With a null loader only the dismiss happens.
 */
package app.dialog;

import android.content.Context;
import android.view.View;

import app.ads.loader.AdLoader;
import app.api.AccountStore;
import app.api.ApiClient;
import app.model.ProxySession;

import common.util.PacketUtils;

public final class ClaimRewardClickListener implements View.OnClickListener {
    public final SafeTipDialog dialog;

    public final AdLoader adLoader;

    public final Context context;

    public ClaimRewardClickListener(SafeTipDialog dialog, AdLoader adLoader, Context context) {
        this.dialog = dialog;
        this.adLoader = adLoader;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        AdLoader adLoader = this.adLoader;
        Context context = this.context;
        ProxySession account = AccountStore.loadAccount();
        if (adLoader != null) {
            adLoader.saveAndClose();
            try {
                // Any exception from building or sending the log is printed and swallowed, so the
                // click never fails because of logging.
                if (account.adLogMode == 1) {
                    ApiClient.sendAdLog(context, "chaping_4", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getInterstitialIds()), 3), 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
