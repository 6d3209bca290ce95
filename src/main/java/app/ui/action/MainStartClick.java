/*
 * Handles the main start button. If the stored account's rewardedOne is 1, it shows an ad through
 * AltAdLoader with a RewardCallback bound to the loaded session. Otherwise it adds two hours to
 * expiryTime, saves, and shows CountdownDialog.
 */
package app.ui.action;

import android.app.Activity;
import android.view.View;

import com.valviza.net.request.act.MainActivity;

import app.api.AccountStore;
import app.dialog.CountdownDialog;
import app.ads.loader.AltAdLoader;
import app.model.ProxySession;

public final class MainStartClick implements View.OnClickListener {
    public final MainActivity activity;

    public MainStartClick(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        mainActivity.showLoadingDialog();
        ProxySession session = AccountStore.loadAccount();
        if (session.getRewardedOne() == 1) {
            new AltAdLoader((Activity) mainActivity.context, false, true, new RewardCallback(mainActivity, session)).showAltInterstitial(0);
            // The loading dialog is not dismissed on this path before returning.
            return;
        }
        mainActivity.dismissLoadingDialog();
        // Without a rewarded ad, grant two extra hours directly
        ProxySession current = AccountStore.loadAccount();
        // expiryTime is in milliseconds, so 7,200,000 = 2 × 3,600,000 is added on top of any time
        // left.
        current.expiryTime += 7200000L;
        AccountStore.saveAccount(current);
        new CountdownDialog(mainActivity.context, null, false).show();
    }
}
