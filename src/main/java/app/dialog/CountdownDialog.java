package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.ads.loader.AdLoader;
import app.ads.loader.AltAdLoader;
import app.ads.loader.SessionListener;
import app.api.AccountStore;
import app.api.ApiClient;
import app.model.ProxySession;

import common.util.PacketUtils;

import com.valviza.net.request.R;

public class CountdownDialog extends BaseDialog {
    public AltAdLoader adLoader;
    public boolean showAdOnFinish;
    public TextView leaveTimeView;
    public final Handler handler;

    public CountdownDialog(Context context, AltAdLoader adLoader, boolean z) {
        super(context);
        this.handler = new Handler();
        this.adLoader = adLoader;
        this.showAdOnFinish = z;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_2_hour_end, null, false);
        adjustWindow();
        setContentView(contentView);
        contentView.findViewById(R.id.got_it).setOnClickListener(this);
        contentView.findViewById(R.id.ic_close).setOnClickListener(this);
        leaveTimeView = contentView.findViewById(R.id.leave_time);
        setCancelable(false);
        // ticker is a field initializer, so it is already set when posted here; the first tick
        // runs after the caller's show().
        handler.post(ticker);
    }

    /**
     * Shows the remaining session time as HH:MM:SS, refreshing every second while visible.
     */
    public Runnable ticker = new Runnable() {
        @Override
        public void run() {
            try {
                ProxySession account = AccountStore.loadAccount();
                long currentTimeMillis = System.currentTimeMillis();
                // Remaining ms until expiryTime; a time already past is clamped to 0, which shows
                // 00:00:00.
                long j = account.expiryTime - currentTimeMillis;
                if (j < 0) {
                    j = 0;
                }

                long j2 = j / 1000;
                String valueOf = String.valueOf(j2 / 3600);
                String valueOf2 = String.valueOf((j2 % 60));
                // Minutes drop the seconds part, then take what is left below an hour. Example:
                // 3725 s gives 01:02:05. Hours are not capped, so 100 or more shows three digits.
                String valueOf3 = String.valueOf(((j2 - ((long) (Integer.parseInt(valueOf2)))) % 3600) / 60);

                if (Integer.parseInt(valueOf) < 10) {
                    valueOf = '0' + valueOf;
                }

                if (Integer.parseInt(valueOf3) < 10) {
                    valueOf3 = '0' + valueOf3;
                }

                if (Integer.parseInt(valueOf2) < 10) {
                    valueOf2 = '0' + valueOf2;
                }

                leaveTimeView.setText(valueOf + ":" + valueOf3 + ":" + valueOf2);

                // Stops once the dialog is hidden or the time reaches 0; an exception also stops
                // it because the repost is skipped.
                if (isShowing() && j2 > 0) {
                    handler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.got_it) {
            AltAdLoader altAdLoader = adLoader;
            if (altAdLoader != null) {
                altAdLoader.saveAndCloseAlt();
                try {
                    ProxySession account = AccountStore.loadAccount();
                    int i = account.adLogMode;
                    if (i == 1) {
                        ApiClient.sendAdLog(context, "reward_2", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getRewardedIds()), 1), 2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            dismiss();
            // An interstitial loads only when showAdOnFinish is set and cyFive is
            // 1; a non-null result opens AddHourDialog, which grants the hour on its got_it.
            if (showAdOnFinish) {
                showLoadingDialog();
                ProxySession account2 = AccountStore.loadAccount();
                if (account2.cyFive == 1) {
                    SessionListener sessionListener = new SessionListener() {
                        @Override
                        public void onSessionStarted(AdLoader loader) {
                            if (loader != null) {
                                new AddHourDialog(context, loader, context.getString(R.string.add_1_hour)).show();
                                try {
                                    if (account2.adLogMode == 1) {
                                        ApiClient.sendAdLog(context, "chaping_5", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account2.getInterstitialIds()), 4), 1);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // The loading dialog closes whether or not an ad loaded.
                            dismissLoadingDialog();
                        }
                    };

                    new AdLoader((Activity) context, false, true, sessionListener)
                            .showInterstitial(4);
                } else {
                    dismissLoadingDialog();
                }
            }
        } else if (id == R.id.ic_close) {
            // Close skips the ad and the logging.
            dismiss();
        }
    }

}
