/*
 * Shows the remaining session time, taken from the stored expiryTime, as a ticking HH:MM:SS clock
 * with a got_it button and a close icon. got_it closes any rewarded AltAdLoader it was given and
 * logs "reward_2". When showAdOnFinish is set, it may also load an interstitial whose non-null
 * result opens AddHourDialog. The ticker is posted from the constructor and re-posts itself each
 * second while the dialog shows and time remains.
 */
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
    /**
     * When true, got_it starts the follow-up interstitial flow. GetHourDialog sets it from adMode
     * 2 after a rewarded ad, and always on its direct-grant path.
     */
    public boolean showAdOnFinish;
    public TextView leaveTimeView;
    public final Handler handler;

    public CountdownDialog(Context context, AltAdLoader adLoader, boolean showAdOnFinish) {
        super(context);
        this.handler = new Handler();
        this.adLoader = adLoader;
        this.showAdOnFinish = showAdOnFinish;
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_2_hour_end, null, false);
        adjustWindow();
        setContentView(contentView);
        contentView.findViewById(R.id.got_it).setOnClickListener(this);
        contentView.findViewById(R.id.ic_close).setOnClickListener(this);
        leaveTimeView = contentView.findViewById(R.id.leave_time);
        setCancelable(false);
        // Java runs the ticker field initializer after super() and before this body, so the
        // runnable exists here. Its first run comes on a later pass of the main looper, so a
        // show() made right after construction is already in effect. If the dialog is not showing
        // then, the text is set once and nothing more is scheduled.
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
                long remaining = account.expiryTime - currentTimeMillis;
                if (remaining < 0) {
                    remaining = 0;
                }

                // Worked example: 3725000 ms left gives seconds 3725, hours 3725 / 3600 = 1 and
                // secs 3725 % 60 = 5.
                long seconds = remaining / 1000;
                String hours = String.valueOf(seconds / 3600);
                String secs = String.valueOf((seconds % 60));
                // Taking away the leftover seconds and then the remainder within the hour leaves
                // whole minutes: (3725 - 5) % 3600 = 120, and 120 / 60 = 2, so the text becomes
                // 01:02:05.
                String minutes = String.valueOf(((seconds - Integer.parseInt(secs)) % 3600) / 60);

                // Single digits are padded to two; hours of 10 or more are shown as they are, e.g.
                // 27 stays "27".
                if (Integer.parseInt(hours) < 10) {
                    hours = '0' + hours;
                }

                if (Integer.parseInt(minutes) < 10) {
                    minutes = '0' + minutes;
                }

                if (Integer.parseInt(secs) < 10) {
                    secs = '0' + secs;
                }

                leaveTimeView.setText(hours + ":" + minutes + ":" + secs);

                // Re-posting stops once the dialog is hidden or the count reaches zero. At zero
                // the clock stays at 00:00:00 and this dialog does not update it again.
                if (isShowing() && seconds > 0) {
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
                // The rewarded loader is closed and "reward_2" is logged with send argument 2 only
                // when a loader was given. GetHourDialog's direct-grant path passes null, which
                // skips both.
                altAdLoader.saveAndCloseAlt();
                try {
                    ProxySession account = AccountStore.loadAccount();
                    if (account.adLogMode == 1) {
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
                // The spinner stays up until the ad callback runs, or is dismissed at once when
                // cyFive is not 1.
                showLoadingDialog();
                ProxySession account = AccountStore.loadAccount();
                if (account.cyFive == 1) {
                    SessionListener sessionListener = new SessionListener() {
                        @Override
                        public void onSessionStarted(AdLoader loader) {
                            if (loader != null) {
                                new AddHourDialog(context, loader, context.getString(R.string.add_1_hour)).show();
                                try {
                                    if (account.adLogMode == 1) {
                                        // Send argument 1 is used when the ad result arrives.
                                        // AddHourDialog later sends the same "chaping_5" tag with
                                        // 2 when it closes the ad. adLogMode is read from the
                                        // account captured at click time.
                                        ApiClient.sendAdLog(context, "chaping_5", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getInterstitialIds()), 4), 1);
                                    }
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                            }
                            // The spinner is dismissed whether or not a loader arrived, so a null
                            // result ends with nothing shown.
                            dismissLoadingDialog();
                        }
                    };

                    // The context is cast to Activity here. The slot 4 matches the payload kind 4
                    // used in both "chaping_5" logs.
                    new AdLoader((Activity) context, false, true, sessionListener)
                            .showInterstitial(4);
                } else {
                    dismissLoadingDialog();
                }
            }
        } else if (id == R.id.ic_close) {
            // The close icon only dismisses. It does not close the rewarded loader, send a log or
            // start the interstitial.
            dismiss();
        }
    }

}
