/*
 * Non-cancelable offer with get_1_hour and get_later buttons, opened by DelayedDialogShower.
 * get_1_hour either plays a rewarded ad through AltAdLoader, or grants two hours directly and
 * opens CountdownDialog without a loader. On the ad path, two hours are added when the reward
 * callback fires, and the countdown opens when the session ends. get_later may play an
 * interstitial and may then open LeaveTimeDialog after 500 ms, depending on adMode, cySix and
 * adModeTwo. Each tap reads a fresh account, and logs are sent only when adLogMode is 1.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import app.ads.loader.AdLoader;
import app.ads.loader.AltAdLoader;
import app.ads.loader.SessionListener;
import app.api.AccountStore;
import app.api.ApiClient;
import app.model.ProxySession;

import common.util.PacketUtils;

import com.valviza.net.request.R;

public class GetHourDialog extends BaseDialog {
    public GetHourDialog(Context context) {
        super(context);
        setCancelable(false);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_get_hour_tip, null, false);
        adjustWindow();
        setContentView(contentView);
        contentView.findViewById(R.id.get_later).setOnClickListener(this);
        contentView.findViewById(R.id.get_1_hour).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int delayMs;
        int id = view.getId();
        if (id == R.id.get_1_hour) {
            dismiss();
            ProxySession account = AccountStore.loadAccount();
            // getRewardedTwo 1 selects the rewarded-ad path; any other value grants the two hours
            // directly.
            if (account.getRewardedTwo() == 1) {
                // On this path the spinner is dismissed only in onSessionEnded; onSessionUpdated
                // leaves it up.
                showLoadingDialog();
                new AltAdLoader((Activity) context, false, true, new SessionListener() {
                    @Override
                    public void onSessionUpdated(AltAdLoader loader, boolean rewarded) {
                        try {
                            if (account.adLogMode == 1) {
                                ApiClient.sendAdLog(context, "reward_2", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getRewardedIds()), 1), 2);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Reward: two more hours of session time
                        ProxySession current = AccountStore.loadAccount();
                        current.expiryTime += 7200000;
                        AccountStore.saveAccount(current);
                    }

                    @Override
                    public void onSessionEnded(AltAdLoader loader) {
                        dismissLoadingDialog();
                        try {
                            if (account.adLogMode == 1) {
                                // Send argument 1 is used here and 2 in the reward callback, on
                                // the same "reward_2" tag and the payload kind 1 that matches
                                // showAltInterstitial(1).
                                ApiClient.sendAdLog(context, "reward_2", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getRewardedIds()), 1), 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // adMode 2 makes the countdown offer an interstitial when it is
                        // closed; a null loader shows nothing.
                        if (loader != null) {
                            (account.adMode == 2 ? new CountdownDialog(context, loader, true) : new CountdownDialog(context, loader, false)).show();
                        }
                    }
                }).showAltInterstitial(1);
            } else {
                // Direct grant: with a null loader, the countdown's got_it skips the rewarded
                // close and log. Because showAdOnFinish is true, it may still start the
                // interstitial flow.
                new CountdownDialog(context, null, true).show();
                // The countdown's first tick is posted, so it runs after this handler has returned
                // and saveAccount has been called. For example, 30 minutes left first shows as
                // 02:30:00.
                account.expiryTime += 7200000;
                AccountStore.saveAccount(account);
            }
        } else if (id == R.id.get_later) {
            dismiss();
            ProxySession account = AccountStore.loadAccount();
            // Without both adMode 2 and cySix 1 no ad is shown: an adModeTwo of 1 or more opens
            // LeaveTimeDialog after 500 ms, and otherwise nothing happens.
            if (account.adMode != 2 || account.cySix != 1) {
                // For example, adMode 1 with adModeTwo 2 sets the 500 ms delay, while adMode 2
                // with cySix 0 and adModeTwo 0 returns with nothing shown.
                if (account.adModeTwo >= 1) {
                    delayMs = 500;
                } else {
                    return;
                }
            } else {
                // onSessionStarted dismisses this spinner before anything else, whether or not a
                // loader arrived.
                showLoadingDialog();
                new AdLoader((Activity) context, false, true, new SessionListener() {
                    @Override
                    public void onSessionStarted(AdLoader loader) {
                        dismissLoadingDialog();
                        try {
                            if (account.adLogMode == 1) {
                                // Send argument 1 is logged on every result, a null loader
                                // included; argument 2 is logged only after a loaded ad has been
                                // closed.
                                ApiClient.sendAdLog(context, "chaping_6", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getInterstitialIds()), 5), 1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (loader != null) {
                            // The interstitial is closed inside the start callback, so the
                            // LeaveTimeDialog post below is made after that close.
                            loader.saveAndClose();
                            try {
                                if (account.adLogMode == 1) {
                                    ApiClient.sendAdLog(context, "chaping_6", PacketUtils.buildLogPayload(PacketUtils.encodeValue(account.getInterstitialIds()), 5), 2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The same adModeTwo rule applies after the ad result, even when no ad
                        // loaded.
                        if (account.adModeTwo >= 1) {
                            // The anonymous listener captured the click-time account, so adModeTwo
                            // is read from that snapshot.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    new LeaveTimeDialog(context).show();
                                }
                            }, 500);
                        }
                    }
                }).showInterstitial(5);
                // Returning here and at the adModeTwo check means delayMs is assigned on every path
                // that reaches the delayed post.
                return;
            }
            // Only the non-ad branch with adModeTwo of 1 or more reaches this post, so the delay
            // here is always 500 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new LeaveTimeDialog(context).show();
                }
            }, delayMs);
        }
    }
}
