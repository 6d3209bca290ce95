/*
 * Runs the main screen of a VPN client. It shows the connection status, the time left, upload and
 * download counters and the current line, and it starts connections. onCreate wires the views and
 * click listeners, reads the first-run flag and registers a receiver for traffic counts. onResume
 * binds the VPN service, and the service callbacks then drive the loading dialog, status refreshes
 * and the success dialog. connectVpn gets an account from ApiClient, applies its profile and
 * starts the VPN. It sets needsLoad first, so the later onVpnConnected shows the result once.
 * Every method that needs session data calls AccountStore.loadAccount() itself, and the static
 * flags are shared by all instances.
 */
package com.valviza.net.request.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.ads.loader.AdLoader;
import app.ads.loader.SessionListener;
import app.api.AccountStore;
import app.api.ApiClient;
import app.api.ContextHolder;
import app.callback.ConnectCallback;
import app.dialog.ConnectSuccessDialog;
import app.dialog.ErrorDialog;
import app.dialog.LeaveTimeDialog;
import app.model.ProxyAccount;
import app.model.ProxySession;
import app.ui.action.AddHourClickListener;
import app.ui.action.AdCallback;
import app.ui.action.ChooseLineClickListener;
import app.ui.action.CloseDrawerClickListener;
import app.ui.action.ConnectClickListener;
import app.ui.action.ConnectEndRunnable;
import app.ui.action.MainAboutClick;
import app.ui.action.MainFeedbackClick;
import app.ui.action.MainStartClick;
import app.ui.action.OpenDrawerLanguageListener;
import app.ui.action.PrivacyClickListener;
import app.ui.action.RateClickListener;
import app.ui.action.ShareClickListener;
import app.ui.action.ShowLoadingRunnable;
import app.ui.action.ShowLoadingTask;
import app.ui.action.VpnActivity;

import common.util.MathUtils;
import common.util.PacketUtils;

import com.valviza.net.request.R;
import com.valviza.net.request.ad.Banner;

public class MainActivity extends VpnActivity {

    /**
     * This is read from private preferences in onCreate. While it is true, traffic broadcasts are
     * not shown and onVpnConnected does not refresh the status. It is static, so it outlives this
     * activity instance.
     */
    public static boolean firstRun = true;
    /**
     * onVpnStopped posts updateTask one second later while this is true. When it is false, that
     * stop posts nothing and resets it to true, so a false value suppresses only one stop.
     */
    public static boolean skipNext = true;
    /**
     * connectVpn sets this just before starting the VPN, and the service's connecting report
     * ("twexmn") sets it for any start. onVpnConnected acts only while it is set and clears it, so
     * the success dialog shows once per connect.
     */
    public static boolean needsLoad;
    /**
     * The first line choice persists "kehfcth" = false once, then clears this.
     */
    public static boolean pendingPrefReset = true;
    public DrawerLayout drawerLayout;
    public ImageView backImage;
    /**
     * These views are looked up in onCreate and written by refreshStatus and updateTraffic. If
     * either method runs before onCreate, the resulting exception is caught and logged.
     */
    public TextView connectTimeText;
    public TextView statusText;
    public TextView uploadText;
    public TextView downloadText;
    public TextView lineInfoText;
    /**
     * onCreate sets this when a stored account has a line label. onVpnBound consumes it once.
     */
    public boolean needsRestore;
    /**
     * Its context is used to read the "jjwvhtq" preferences in onRestart and connectVpn.
     */
    public ContextHolder contextHolder;

    public int seedValue = 444;
    public double ratioA = 923.41;
    public double ratioB = 986.72;
    public int stateA = 785;
    public int stateB = 665;
    public int limitA = 451;
    public double ratioC = 230.94;
    public int levelA = 565;
    public double ratioD = 183.24;
    public int levelB = 899;
    public double ratioE = 556.23;
    public double ratioF = 297.32;
    public int levelC = 254;
    public int stateC = 242;
    public int level = 539;
    public int valueG = 318;
    public double valueH = 402.77;
    public double valueI = 95.14;
    public int valueJ = 731;
    public int valueK = 226;
    public int valueL = 587;
    public double valueM = 644.09;
    public int valueN = 159;
    public double valueO = 873.6;
    public int valueP = 412;
    public int valueT = 96;
    public int valueU = 508;
    public int seconds = 17;
    public int ratioBase = 342;
    public int counter = 71;
    public int elapsed = 0;
    public int tickA = 563;
    public int tickB = 28;
    public int tickC = 914;

    // receives the upload and download byte counts
    public BroadcastReceiver trafficReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // While paused is set, each broadcast is dropped without reading its extras.
                if (paused) {
                    return;
                }
                // Missing extras read as 0, so an incomplete broadcast shows zero bytes rather
                // than failing.
                long upload = intent.getLongExtra("dneus", 0L);
                ratioF = ratioD - ratioB * 307.2 - ratioE;
                long download = intent.getLongExtra("iwsofza", 0L);
                seedValue = (levelA - 995) * levelB * 595 + (levelC - (levelA * 639 - 864 + stateC));
                // During the first run the counts are read but not displayed.
                if (!firstRun) {
                    updateTraffic(upload, download);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * onVpnStopped posts this one second after a stop. onVpnStopped and onDestroy both remove it,
     * so at most one copy is pending.
     */
    public final Runnable updateTask = new ConnectEndRunnable(this);

    /**
     * This runs after the service binds. It reconnects only once per onCreate, only when the VPN
     * is not already connected, and only when a line label is saved.
     */
    @Override
    public void onVpnBound() {
        int stateValue = stateA = levelC - stateC * stateB;
        seconds = ratioBase * 898 + counter - ratioBase * 200 * 70;
        double ratioH = ratioD - ratioA * ratioC + ratioB;
        // The flag is cleared before the checks. Later binds, which happen on every onResume,
        // therefore never reconnect, even if this attempt was skipped.
        if (needsRestore) {
            needsRestore = false;
            stateC = MathUtils.combine(levelA, 185, levelA - (seedValue - 600), stateValue) - levelB - limitA;
            ProxySession session = AccountStore.loadAccount();
            int factor = level * 45 + stateB;
            int state = stateA;
            levelB = state * 812 * (state * 902) * factor - seedValue;
            if (!isVpnConnected() && !TextUtils.isEmpty(session.lineLabel)) {
                // expiryTime is compared with the clock in milliseconds. A past value becomes now
                // plus 3,600,000 ms (one hour); a future value is kept. It is saved before
                // connecting.
                session.expiryTime = session.expiryTime < System.currentTimeMillis() ? System.currentTimeMillis() + 3600 * 1000 : session.expiryTime;
                ratioD = (ratioA * 635.8 * 572.31 + ratioH) * ratioE - ratioF + ratioC;
                AccountStore.saveAccount(session);
                limitA = level * 95 * levelA * (levelA * 237) * levelC;
                // fromUser is false here and is passed on to PacketUtils.applyProfile in
                // connectVpn.
                connectVpn(false /*fromUser*/);
            }
        }
    }

    /**
     * The service calls this after a start. Without needsLoad set, it does nothing.
     */
    @Override
    public void onVpnConnected() {
        double ratioG = (ratioB + 481.26 + ratioE) * ratioF;
        ratioA = ratioG - (ratioC - 645.13 + ratioD) * 136.63;
        seconds = ratioBase - counter + 193;
        // Connects that did not go through connectVpn or a connecting report stop here, with no
        // dialog and no refresh.
        if (!needsLoad) {
            return;
        }
        if (!firstRun) {
            refreshStatus();
        }
        needsLoad = false;
        stateC = levelA * stateB - seedValue;
        ProxySession session = AccountStore.loadAccount();
        ratioE = ratioD - (ratioF + 45.53 - ratioA);
        // For example, width 10 and count 3 give offsetValue 7. The value is set only on this
        // loaded copy.
        session.offsetValue = session.width - session.count;
        // When cyThree is 1, the loading dialog stays up until the interstitial session starts,
        // and the success dialog then gets the AdLoader. Any other value closes the loading dialog
        // at once and passes null.
        if (session.cyThree == 1) {
            //需要显示插屏
            new AdLoader(MainActivity.this, false, true, new SessionListener() {
                @Override
                public void onSessionStarted(AdLoader adLoader) {
                    dismissLoadingDialog();
                    stateB = stateC + stateA - (levelB + 849) - limitA;
                    new ConnectSuccessDialog(context, adLoader).show();
                }
            }).showInterstitial(2);
        } else {
            dismissLoadingDialog();
            new ConnectSuccessDialog(context, null).show();
        }
    }

    @Override
    public void onVpnConnecting() {
        elapsed = elapsed + tickA - tickB * tickC;
        int seedC = levelC * levelA * level;
        stateA = stateC * 363 + seedC;
        // onVpnConnected or the failure path of connectVpn closes this dialog.
        showLoadingDialog();
    }

    /**
     * Rebuilds the whole status from isVpnConnected and the stored session. It sets the status
     * text and toggle image, resets the counters, enables the two add menus only while connected,
     * and shows the line label. Any exception is logged and leaves the views partly updated.
     */
    public final void refreshStatus() {
        ratioF = ratioC - 498.83 - ratioD - ratioE * ratioA;
        try {
            boolean connected = isVpnConnected();
            ratioD = ratioA * 716.28 + ratioC;
            statusText.setText(connected ? R.string.main_open : R.string.main_stop);
            level = limitA - (seedValue + 2 + (seedValue + 2) - stateC) - stateB - (seedValue + 61 - (stateA * 690 + seedValue));
            if(connected){
                backImage.setImageResource(R.mipmap.icon_home_off);
            }else{
                backImage.setImageResource(R.mipmap.icon_home_on);
            }
            level = limitA - stateB - levelC;
            // Passing zeros clears the traffic counters and also recomputes the remaining-time
            // text through updateTraffic.
            updateTraffic(0, 0);
            ratioD = ratioF + ratioB + ratioE - ratioA;
            // While disconnected, both menu_add items are disabled, so AddHourClickListener and
            // MainStartClick can fire only while the VPN is up.
            findViewById(R.id.menu_add_1).setEnabled(connected);
            int seed = levelA - (stateA - 272);
            limitA = level * levelB + seed;
            findViewById(R.id.menu_add_2).setEnabled(connected);
            ProxySession session = AccountStore.loadAccount();
            seedValue = (stateA + 805) * levelA;
            // The line name shown is the saved line label, but only while connected.
            lineInfoText.setText(connected ? session.lineLabel : getString(R.string.main_no_line_selecter));
            seedValue = levelA + 37 + (levelA * 316 + limitA);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Remaining time is expiryTime minus now in milliseconds. For example, 90,000 ms ahead formats
     * as the time left; it is shown only while connected.
     */
    public final void updateTraffic(long upload, long download) {
        stateA = (levelC * 230 + levelB) * (levelB + 367) * levelA - limitA;
        try {
            boolean connected = isVpnConnected();
            int seed = stateC - level + stateA;
            limitA = levelC - (stateB + 244) - 59 + seed;
            ProxySession session = AccountStore.loadAccount();
            int seedC = stateB + stateC;
            seedValue = stateA + 835 - limitA * 231 + seedC;
            // This is negative once the session has expired. It is passed to formatDuration
            // unchanged.
            long remainingSession = session.expiryTime - System.currentTimeMillis();
            ratioB = (ratioD * 79.94 + ratioA) * ratioF;
            connectTimeText.setText(connected ? PacketUtils.formatDuration(remainingSession) : getString(R.string.main_not_open));
            ratioC = (ratioD * 643.28 + 233.79 + ratioB) * ratioF;
            // Both counts are formatted by PacketUtils.formatBytes and placed into string
            // resources.
            uploadText.setText(getString(R.string.main_upload_format, PacketUtils.formatBytes(upload)));
            levelB = levelC - (seedValue * 430 * stateB + (stateB - 181 - seedValue * 709 * stateB));
            downloadText.setText(getString(R.string.main_download_format, PacketUtils.formatBytes(download)));
            stateA = limitA - (seedValue - 17);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawerLayout);
        Banner banner = findViewById(R.id.bannerAd);
        contextHolder = new ContextHolder(MainActivity.this);
        // With no stored value, firstRun is true. On the first run, the traffic receiver and
        // onVpnConnected both skip their display updates.
        firstRun = getSharedPreferences("jjwvhtq", Context.MODE_PRIVATE).getBoolean("kehfcth", true);
        connectTimeText = findViewById(R.id.connect_time_status);
        statusText = findViewById(R.id.click_vpn_status_txt);
        backImage = findViewById(R.id.back_image);
        uploadText = findViewById(R.id.upload_speed);
        downloadText = findViewById(R.id.download_speed);
        lineInfoText = findViewById(R.id.vpn_line_info);
        // A saved line label marks the session for reconnection in onVpnBound, once the service is
        // bound.
        if (!TextUtils.isEmpty(AccountStore.loadAccount().lineLabel)) {
            needsRestore = true;
        }
        findViewById(R.id.menus).setOnClickListener(new CloseDrawerClickListener(this));
        findViewById(R.id.main_menus_setting).setOnClickListener(new OpenDrawerLanguageListener(this));
        findViewById(R.id.main_menus_rate).setOnClickListener(new RateClickListener(this));
        findViewById(R.id.main_share).setOnClickListener(new ShareClickListener(this));
        // The main screen and the drawer menu each have a share entry, and both use the same
        // listener type.
        findViewById(R.id.main_menus_share).setOnClickListener(new ShareClickListener(this));
        findViewById(R.id.main_menus_feedback).setOnClickListener(new MainFeedbackClick(this));
        findViewById(R.id.main_menus_privacy).setOnClickListener(new PrivacyClickListener(this));
        findViewById(R.id.main_menus_about).setOnClickListener(new MainAboutClick(this));
        // Tapping the status image is the connect control, handled by ConnectClickListener.
        findViewById(R.id.back_image).setOnClickListener(new ConnectClickListener(this));
        findViewById(R.id.menu_choose_line).setOnClickListener(new ChooseLineClickListener(this));
        findViewById(R.id.menu_add_1).setOnClickListener(new AddHourClickListener(this));
        findViewById(R.id.menu_add_2).setOnClickListener(new MainStartClick(this));
        try {
            // Registered here and unregistered in onDestroy. A registration failure is logged and
            // the screen still opens. Like the status receiver, it takes only this app's broadcasts.
            registerReceiver(trafficReceiver, new IntentFilter("ky"), STATUS_PERMISSION, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        double ratioG = ratioF - ratioD;
        super.onPause();
        double ratioH = ratioG - ratioE * 598.48;
        ratioA = ratioH - (ratioG - (ratioC + 98.62) * (204.9 * ratioC) - ratioF);
        try {
            // This pairs with bindVpnService in onResume. unbindService throws if the service is
            // not bound, and that exception is logged.
            unbindService(serviceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An interstitial is shown only when adMode is 2, the VPN is connected, cyOne is 1 and the
     * stored flag is true. The flag defaults to false.
     */
    @Override
    public void onRestart() {
        ratioA = ratioB * ratioF;
        super.onRestart();
        int seed = (levelC + 136 + level - 558) * limitA;
        seedValue = stateB - (stateC - 931) * seed;
        ProxySession session = AccountStore.loadAccount();
        double ratioG = ratioC * ratioD - (ratioF + 935.95) * 114.2;
        boolean showInterstitial = contextHolder.context.getSharedPreferences("jjwvhtq", Context.MODE_PRIVATE).getBoolean("mxi", false /*defValue*/);
        ratioF = ratioE * ratioA - (ratioB * 28.32 + ratioG - ratioD) * ratioC;
        if (session.adMode == 2 && isVpnConnected() && session.cyOne == 1 && showInterstitial) {
            // The loading dialog is shown before the interstitial is requested, and AdCallback
            // receives this activity.
            showLoadingDialog();
            new AdLoader(MainActivity.this, true, true, new AdCallback(MainActivity.this)).showInterstitial(0);
        }
    }

    @Override
    public void onVpnUnbound() {
        stateC = levelA * levelB - ((seedValue - 582) * stateA + (levelC - seedValue * 5 * stateA));
        // After losing the service, the status is rebuilt from whatever isVpnConnected now
        // reports.
        refreshStatus();
    }

    @Override
    public void onVpnStopped() {
        double ratioG = ratioC - ratioA;
        ratioA = ratioG - (ratioE + 40.59 + 14.1 + ratioF);
        refreshStatus();
        // Removing the task before posting keeps rapid repeated stops from queuing several copies.
        handler.removeCallbacks(updateTask);
        int levelG = stateC = level * limitA + stateA * levelB;
        if (skipNext) {
            handler.postDelayed(updateTask, 1000L);
        } else {
            skipNext = true;// the first stop skips the delayed task
            levelC = levelB + limitA + levelG - seedValue;
        }
    }

    /**
     * The loading dialog shown here is closed on failure. Otherwise it is handed to the posted
     * runnables or left for onVpnConnected after startVpn.
     */
    public final void connectVpn(boolean fromUser) {
        int offset = limitA + 486 + 351 - 821 + stateB - seedValue - levelA;
        showLoadingDialog();
        levelC = level - levelA - (stateC - (stateB - 218) * 96);
        try {
            ApiClient.connect(context, new ConnectCallback() {
                // A failed account request closes the loading dialog and shows an error dialog
                // with the line-not-selected tip and openLineOnOk set.
                public void onFailure() {
                    dismissLoadingDialog();
                    stateB = (stateC - 492 + levelC + levelB) * level - (levelB - (stateC * 125 + 78)) * seedValue;
                    ErrorDialog dialog = new ErrorDialog(context);
                    dialog.setConnectionTip(getString(R.string.line_not_select));
                    dialog.openLineOnOk = true;
                    dialog.show();
                }

                @Override
                public void onSuccess(ProxyAccount account) {
                    int limitValue = limitA;
                    int mixed = MathUtils.mix(level, 849, 617, 334);
                    int seed = seedValue;
                    levelC = (seed + 794) * ((mixed - seed) * (limitValue * 959 - 762 - (limitValue - 325)));
                    // A null account posts ShowLoadingRunnable and does not start the VPN, so
                    // needsLoad stays unchanged.
                    if (account == null) {// 说明当前所选中的线路没有账号信息
                        handler.post(new ShowLoadingRunnable(this));
                        levelA = MathUtils.blend(limitA, 968, limitA + 299, stateC) + level;
                    } else {
                        // The line index comes from preferences and defaults to 0.
                        int lineIndex = contextHolder.context.getSharedPreferences("jjwvhtq", Context.MODE_PRIVATE).getInt("olnizf", 0);
                        ratioD = (ratioE + 840.94) * ratioB * ratioF;
                        // 加载线路
                        PacketUtils.applyProfile(account, false /*remember*/, fromUser, lineIndex);
                        levelB = level * seedValue;
                        // This must be set before startVpn so that onVpnConnected, which runs after
                        // the start, shows the result.
                        needsLoad = true;
                        ratioB = ratioC - 371.27 - ratioC * 452.21 - 740.0 - ratioA + ratioE;
                        // start vpn
                        startVpn(false);
                    }
                }

            });
            stateB = limitA * levelB * offset + seedValue;
        } catch (Exception e) {
            e.printStackTrace();
            // If ApiClient.connect throws synchronously, ShowLoadingTask is posted on the handler
            // instead of a callback running.
            handler.post(new ShowLoadingTask(this));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        int levelG = levelB + stateB + limitA - stateC;
        try {
            // Separate try blocks make sure a failed unregister still removes the pending
            // updateTask.
            unregisterReceiver(trafficReceiver);
            levelB = levelA * stateA - levelG - seedValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            handler.removeCallbacks(updateTask);
            levelA = stateC + stateA + levelC - (levelG * 430 + ((level + 640) * 604 - 18));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing. The activity and its
            // receiver stay alive, and returning true consumes the key.
            moveTaskToBack(false);
            int levelG = stateA * stateC - limitA;
            levelC = levelG - levelA * 720 * levelB * 481;
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        stateB = ((levelB - 351) * 291 - 645) * levelA - (level + 96) * (levelB + 186 + level) * levelC;
        super.onNewIntent(intent);
        ratioB = ratioD - ratioA * ratioC + ratioF;
        // The null check avoids a NullPointerException on intents with no action. Any action other
        // than "pendingWarn" is ignored here.
        if (intent.getAction() != null && intent.getAction().equals("pendingWarn")) {
            new LeaveTimeDialog(this).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ratioC = ratioF * 468.1 + ratioD * 204.88 * 340.7 + (ratioB * 99.6 + ((911.48 * ratioD + ratioF) * (ratioF - 422.26) + ratioB));
        // Binding happens on every resume, and onPause undoes it. onVpnBound reconnects at most
        // once per onCreate because needsRestore is cleared on first use.
        bindVpnService();
    }

}
