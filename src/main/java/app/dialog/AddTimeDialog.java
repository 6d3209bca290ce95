/*
 * Uses the same layout and caller-supplied title as AddHourDialog. On got_it it first closes the
 * given interstitial and logs "chaping_2" with payload kind 1 when adLogMode is 1. It then adds
 * one hour to the saved expiryTime whether or not a loader was given, and dismisses itself last.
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

public class AddTimeDialog extends BaseDialog {
    public TextView addTimeTitle;
    public AdLoader adLoader;

    public AddTimeDialog(Context context, AdLoader adLoader, String str) {
        super(context);
        this.adLoader = adLoader;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_hour_end, null, false);
        adjustWindow();
        setContentView(contentView);
        addTimeTitle = contentView.findViewById(R.id.add_time_title);
        addTimeTitle.setText(str);
        contentView.findViewById(R.id.got_it).setOnClickListener(this);
        setCancelable(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.got_it) {
            if (adLoader != null) {
                adLoader.saveAndClose();
                try {
                    // Here loadAccount sits inside the try, so a failure while loading for the log
                    // is printed and the hour grant below still runs with its own load.
                    ProxySession account = AccountStore.loadAccount();
                    if (account.adLogMode == 1) {
                        ApiClient.sendAdLog(context, "chaping_2", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getInterstitialIds()), 1), 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A fresh load after the log step: 3600000 ms (one hour) is added and saved on every
            // got_it tap, with or without an ad.
            ProxySession account = AccountStore.loadAccount();
            account.expiryTime += 3600000;
            AccountStore.saveAccount(account);
            dismiss();
        }
    }
}
