/*
 * Handles a tap on a line's test view: it replaces any open loading dialog with a new one, then
 * reads the stored session to choose a path. When cyFour is 1 an interstitial is shown and
 * LineTestCallback continues once its session starts. Otherwise DelayedDialogTask closes the
 * loading dialog and opens the tip dialog after 1.5 seconds.
 */
package app.vpn.profile;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import app.ads.loader.AdLoader;
import app.api.AccountStore;
import app.dialog.LoadingDialog;
import app.model.ProxyAccount;
import app.model.ProxySession;

public final class ConnectClickListener implements View.OnClickListener {
    public final ChildLineAdapter owner;
    public final String lineName;
    public final ProxyAccount lineInfo;

    public ConnectClickListener(ChildLineAdapter owner, String lineName, ProxyAccount lineInfo) {
        this.owner = owner;
        this.lineName = lineName;
        this.lineInfo = lineInfo;
    }

    @Override
    public final void onClick(View view) {
        ChildLineAdapter childLineAdapter = this.owner;
        String str = this.lineName;
        ProxyAccount proxyAccount = this.lineInfo;
        // Dismissing first keeps a repeated tap from leaving an earlier dialog open behind the new
        // one.
        childLineAdapter.dismissDialog();
        try {
            childLineAdapter.loadingDialog = new LoadingDialog(childLineAdapter.context);
            childLineAdapter.loadingDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ProxySession proxySession = AccountStore.loadAccount();
        if (proxySession.cyFour == 1) {
            // The adapter's context is cast to Activity, so this adapter must be built with an
            // activity context.
            new AdLoader((Activity) childLineAdapter.context, false, true, new LineTestCallback(childLineAdapter, proxySession, str, proxyAccount)).showInterstitial(3);
        } else {
            // A Handler built without a looper uses the calling thread's looper, here the main
            // thread that delivers clicks.
            new Handler().postDelayed(new DelayedDialogTask(childLineAdapter, str, proxyAccount), 1500L);
        }
    }
}
