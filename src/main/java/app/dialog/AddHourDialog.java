/*
 * Shows a non-cancelable notice whose title text comes from the caller. When its got_it button is
 * tapped, it closes itself and adds one hour to the stored session's expiryTime. If an
 * interstitial AdLoader was passed in, it also closes that ad and may send a "chaping_5" log.
 * CountdownDialog opens it with the loader that the interstitial load returned.
 */
package app.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ads.loader.AdLoader;
import app.api.AccountStore;
import app.api.ApiClient;
import app.model.ProxySession;

import common.util.PacketUtils;

import com.valviza.net.request.R;

public class AddHourDialog extends BaseDialog {
    public TextView addTimeTitle;
    public AdLoader adLoader;

    public AddHourDialog(Context context, AdLoader adLoader, String str) {
        super(context);
        this.adLoader = adLoader;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_hour_end, null, false);
        adjustWindow();
        setContentView(contentView);
        addTimeTitle = contentView.findViewById(R.id.add_time_title);
        addTimeTitle.setText(str);
        contentView.findViewById(R.id.got_it).setOnClickListener(this);
        // The dialog cannot be left with back or an outside tap, so got_it is its one exit and the
        // hour is granted on that tap.
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.got_it) {
            dismiss();
            // One extra hour is granted either way
            if (adLoader != null) {
                adLoader.saveAndClose();
                ProxySession account = AccountStore.loadAccount();
                // expiryTime is in ms (CountdownDialog subtracts currentTimeMillis from it);
                // 3600000 ms is 1 hour, applied by loading, adding and saving.
                account.expiryTime += 3600000;
                AccountStore.saveAccount(account);
                try {
                    // Logged only when adLogMode is 1, using payload kind 4, the same 4 passed to
                    // showInterstitial for this loader. A failure while building or sending the
                    // log is printed and ignored, after the hour has already been saved.
                    if (account.adLogMode == 1) {
                        ApiClient.sendAdLog(context, "chaping_5", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getInterstitialIds()), 4), 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ProxySession account = AccountStore.loadAccount();
                account.expiryTime += 3600000;
                AccountStore.saveAccount(account);
            }
        }
    }
}
