/*
 * Non-cancelable notice shown after a connection. Its text is init_successfully while
 * MainActivity.firstRun is set and connected_successfully otherwise. Tapping got_it dismisses it,
 * closes any interstitial passed in, and sends a "chaping_3" log with payload kind 2 when
 * adLogMode is 1. Then, 500 ms later, it opens GetHourDialog through DelayedDialogShower.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ads.loader.AdLoader;
import app.api.AccountStore;
import app.api.ApiClient;
import app.model.ProxySession;

import common.util.PacketUtils;

import com.valviza.net.request.R;
import com.valviza.net.request.act.MainActivity;

public class ConnectSuccessDialog extends BaseDialog {
    public AdLoader adLoader;

    public ConnectSuccessDialog(Context context, AdLoader adLoader) {
        super(context);
        this.adLoader = adLoader;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_connect_successfully, null, false);
        adjustWindow();
        setContentView(contentView);
        setCancelable(false);
        contentView.findViewById(R.id.got_it).setOnClickListener(this);
        // firstRun selects the init wording instead of the connected wording.
        String string = context.getString(MainActivity.firstRun ? R.string.init_successfully : R.string.connected_successfully);
        ((TextView) contentView.findViewById(R.id.safe_tip)).setText(string);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.got_it) {
            dismiss();
            if (adLoader != null) {
                adLoader.saveAndClose();
            }

            ProxySession account = AccountStore.loadAccount();
            try {
                // Unlike AddHourDialog, AddTimeDialog and ClaimRewardClickListener, this log is
                // sent even when no adLoader was given.
                if (account.adLogMode == 1) {
                    ApiClient.sendAdLog(context, "chaping_3", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getInterstitialIds()), 2), 2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // GetHourDialog is built from this dialog's context, so after the delay its show()
            // still checks that the activity is not finishing.
            new Handler().postDelayed(new DelayedDialogShower(this), 500);
        }
    }
}
