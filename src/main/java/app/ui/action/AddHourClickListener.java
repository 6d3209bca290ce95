/*
 * Click handler that shows the loading dialog and then branches on the stored account's cyTwo
 * flag. When cyTwo is 1, it shows an interstitial through an AdLoader, and the AdRewardCallback
 * attached to it later dismisses the dialog and opens AddTimeDialog. With any other value, it
 * dismisses the dialog itself and opens AddTimeDialog with no loader.
 */
package app.ui.action;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.valviza.net.request.R;
import com.valviza.net.request.act.MainActivity;

import app.ads.loader.AdLoader;
import app.api.AccountStore;
import app.dialog.AddTimeDialog;
import app.model.ProxySession;

public final class AddHourClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public AddHourClickListener(MainActivity activity) { this.activity = activity; }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.activity;
        act.showLoadingDialog();
        ProxySession cfg = AccountStore.loadAccount();
        cfg.scaleFactor = cfg.bias * cfg.alpha;
        if (cfg.cyTwo == 1) {
            AdLoader loader = new AdLoader((Activity) act.context, false, true, new AdRewardCallback(act, cfg));
            // The loading dialog stays up on this path; AdRewardCallback.onSessionStarted is what
            // dismisses it.
            loader.showInterstitial(1);
        } else {
            act.dismissLoadingDialog();
            ProxySession account = AccountStore.loadAccount();
            cfg.expiryTime += 1000 * 3600;
            AccountStore.saveAccount(account);
            Context ctx = act.context;
            String msg = act.getString(R.string.add_1_hour);
            AddTimeDialog dialog = new AddTimeDialog(ctx, null, msg);
            dialog.show();
        }
    }
}
