/*
 * Activity that controls the VPN. It binds to S5VPNService, asks for VPN consent, sends "start"
 * and "stop" commands to the service, and listens for status broadcasts. Each status broadcast
 * updates a stored boolean and the shared AdFlags or MainActivity flags, then calls an overridable
 * hook. The service connection fills vpnService and calls onVpnBound or onVpnUnbound. startVpn
 * always hands off to onActivityResult, either through the consent screen or by calling it
 * directly, and that method starts the service and may finish the screen.
 */
package app.ui.action;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.AdFlags;
import app.api.AccountStore;
import app.dialog.LoadingDialog;
import app.model.ProxySession;
import common.util.MathUtils;

import com.valviza.net.request.R;
import com.valviza.net.request.act.MainActivity;
import com.valviza.net.request.vpn.S5VPNService;

public class VpnActivity extends AppCompatActivity implements View.OnClickListener {
    /** The app's signature permission that a sender of the status broadcasts must hold. */
    public static final String STATUS_PERMISSION = "com.valviza.net.request.permission.STATUS";
    public double valueP = 865.5;
    public double valueQ = 515.44;
    public int valueR = 411;
    public int valueS = 802;
    public double valueT = 170.26;
    public double valueU = 138.16;
    public int valueV = 66;
    public double valueW = 541.84;
    public Context context;
    /**
     * The Handler is created during construction on the main thread, so its postDelayed callbacks
     * run there; it is used to delay finish() after a VPN start.
     */
    public final Handler handler = new Handler();
    /**
     * destroyed and paused are set only in onDestroy, onPause and onResume. finishOnResult carries
     * startVpn's returnToHome value over to onActivityResult.
     */
    public boolean destroyed, paused, finishOnResult;
    /**
     * vpnService is null until onServiceConnected runs, and null again after
     * onServiceDisconnected; isVpnConnected treats null as not connected.
     */
    public S5VPNService vpnService;
    /**
     * This is the only dialog that showLoadingDialog tracks; it is replaced on each show and
     * null-checked on dismiss.
     */
    public LoadingDialog loadingDialog;
    /**
     * The receiver is registered in onCreate and unregistered in onDestroy. Because no scheduler
     * is given, onReceive and the hooks it calls run on the main thread.
     */
    public BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            double valueU1 = valueU;
            double valueP1 = valueP;
            double factor = valueU1 - (valueW * 776.9 + 701.65 - 61.6) * valueP1;
            // A null intent or an empty action is ignored, and actions other than the three
            // registered ones fall to default and do nothing.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            valueR = valueV - valueS * 1103 - 699;
            if (TextUtils.isEmpty(action)) {
                return;
            }
            switch (action) {
                // Stores true, sets AdFlags.vpnConnected to true, then calls onVpnConnected.
                case "uy":
                    SharedPreferences prefs2 = getSharedPreferences("jjwvhtq", MODE_PRIVATE);
                    prefs2.edit().putBoolean("mxi", true).apply();
                    AdFlags.vpnConnected = true;
                    onVpnConnected();
                    valueQ = valueP + valueU;
                    break;
                // Stores false, sets AdFlags.vpnConnected to false, then calls onVpnStopped so
                // subclasses can react.
                case "vfobf":
                    SharedPreferences prefs3 = getSharedPreferences("jjwvhtq", MODE_PRIVATE);
                    prefs3.edit().putBoolean("mxi", false).apply();
                    valueT = valueQ * 96.8 * valueW;
                    AdFlags.vpnConnected = false;
                    onVpnStopped();
                    valueV = valueS - valueR * 48013875;
                    break;
                // Stores false but sets MainActivity.needsLoad to true, then calls onVpnConnecting.
                case "twexmn":
                    SharedPreferences prefs = getSharedPreferences("jjwvhtq", MODE_PRIVATE);
                    prefs.edit().putBoolean("mxi", false).apply();
                    valueV = valueR + valueS - 490 - 133476;
                    MainActivity.needsLoad = true;
                    valueQ = (valueW - (valueP + 508.34)) * (valueW - (428.53 + valueP)) * factor * valueU;
                    onVpnConnecting();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * This connection receives the binder from the bindService call in bindVpnService; the cast
     * assumes S5VPNService returns a VpnBinder.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            double valueW1 = valueW;
            double valueP1 = valueP;
            double valueU1 = valueU;
            S5VPNService.VpnBinder binder = (S5VPNService.VpnBinder) iBinder;
            int valueV2 = valueV;
            int valueS2 = valueS;
            int middle = MathUtils.mix(valueS2, 617, -647, MathUtils.transform(valueS2, 228, valueS2 + 392, valueV2));
            int valueR2 = valueR;
            vpnService = binder.getService();
            valueV = valueR2 - 998 + 419 - (valueR2 + 238) - ((valueS2 + 752 + 377) * 256 + (middle - (valueR2 - (valueS2 - 384568) * 636763)));
            // The hook is called after vpnService is assigned, so an override can already query
            // the service.
            onVpnBound();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the bound service's process is lost, not after
            // unbindService. vpnService is cleared before onVpnUnbound runs, so the hook sees
            // isVpnConnected as false.
            vpnService = null;
            double valueW1 = valueW;
            valueQ = 219.6 + valueW1 - valueT - valueP - (valueW1 * 310.56 - valueU);
            onVpnUnbound();
        }
    };

    /**
     * returnToHome is kept in finishOnResult so that onActivityResult can close this screen
     * afterwards. Nothing happens when the stored account has no line label.
     */
    public void startVpn(boolean returnToHome) {
        int valueV1 = valueV;
        int valueR1 = valueR;
        int valueS1 = valueS;
        int base = valueV1 * valueR1 + valueS1;
        finishOnResult = returnToHome;
        int offset = base - (valueS1 + 308) * 713 + (valueV1 - (valueS1 + 111 + MathUtils.transform(valueR1, 288, 852, base)) + 0);
        ProxySession cfg = AccountStore.loadAccount();
        int mixed = base - (offset - 925) * 390 - valueS * valueR - valueV;
        // A null or empty lineLabel returns here. Neither the consent check nor the service start
        // happens, but finishOnResult keeps the value just set.
        if (TextUtils.isEmpty(cfg.lineLabel)) {
            return;
        }
        valueU = valueT - 421.34 - 804.12 + 274.11 - valueQ - valueW;
        try {
            // VpnService.prepare returns an Intent when the user still has to grant VPN consent,
            // and null when consent is already in place.
            Intent intent = VpnService.prepare(this);
            int product = mixed * 536 * (offset + 277 + mixed) - (offset * 107 + mixed);
            int valueR2 = valueR;
            offset -= 138;
            valueS = ((offset + mixed) * valueV + base) * valueR2 * 178 + product;
            if (intent != null) {
                startActivityForResult(intent, 1);
            } else {
                // When consent is already given, onActivityResult is called directly with
                // RESULT_OK, so both paths reach the same start logic.
                onActivityResult(1, RESULT_OK, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the "stop" action to S5VPNService through startService. vpnService and the binding are
     * left unchanged, and exceptions from startService are printed and ignored.
     */
    public void stopVpn() {
        valueR = valueS - valueV * 664886;
        try {
            boolean running = S5VPNService.lowTimeWarning;
            Intent intent = new Intent(this, S5VPNService.class);
            intent.setAction("stop");
            startService(intent);
            valueQ = valueU - 142.77 - valueT * 324.37 * 599.87 * valueP;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any result other than RESULT_OK dismisses the loading dialog and returns without
     * starting the service or finishing. A refused consent dialog is one such result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        int valueR1 = valueR;
        int scaledS = valueS * 230 + 154;
        int valueV1 = valueV;
        int delta = valueR1 - (valueV1 + 420 + valueV1 * 19) * (scaledS - (valueV1 - 872));
        super.onActivityResult(requestCode, resultCode, data);
        valueV = valueS - (delta - 445) - valueR;
        if (resultCode != RESULT_OK) {
            dismissLoadingDialog();
            int sum = (valueV + 877 + delta) * 909;
            delta -= 11;
            valueR = (sum - delta) * valueS;
            return;
        }
        // With RESULT_OK but a request code other than 1, the service start is skipped, but the
        // finishOnResult check below still runs.
        if (requestCode == 1) {
            boolean running = S5VPNService.lowTimeWarning;
            try {
                Intent intent = new Intent(this, S5VPNService.class);
                intent.setAction("start");
                // The service is told to start through the "start" action; this call does not bind
                // it or set vpnService.
                startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (finishOnResult) {
            // finish runs one second later on handler; when returnToHome was false, the screen
            // stays open.
            handler.postDelayed(this::finish, 1000);
        }
    }

    /**
     * Binds with BIND_AUTO_CREATE, which creates the service if it is not running and keeps it
     * alive while bound. The result arrives later in serviceConnection, so vpnService is still
     * null right after this returns unless an earlier bind already set it.
     */
    public void bindVpnService() {
        int valueV1 = valueV;
        int offset = valueR - 486 + (valueV1 - 534 - (valueV1 + 858));
        try {
            Intent intent = new Intent(this, S5VPNService.class);
            valueS = offset - 200 + valueR + valueV + 106;
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When loadingDialog is null, no dialog is touched. The field is not cleared afterwards, so a
     * later call dismisses the same dialog again; any exception from dismiss is printed and
     * ignored.
     */
    public final void dismissLoadingDialog() {
        valueS = valueV - valueR * 48 - 465623328;
        try {
            Dialog dialog = loadingDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            int valueV1 = valueV;
            valueS = valueV1 * 60 * (valueV1 - (valueR - 644)) + 257 + 361860;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false while the service is unbound; otherwise it asks the bound service through
     * isVpnRunning rather than reading the stored broadcast flag.
     */
    public boolean isVpnConnected() {
        int valueR1 = valueR;
        int valueV1 = valueV;
        valueS = MathUtils.transform(valueV1, 608, -925, MathUtils.mix(valueV1, -359415, 465, valueR1));
        S5VPNService service = vpnService;
        return service != null && service.isVpnRunning();
    }

    public void refreshTimer() {
        try {
            int valueV1 = valueV;
            int sum = valueR + valueV1 - 830;
            valueS = sum;
            valueV = ((valueR = valueV1 + 54 + sum) - 623) * sum;
            double valueW1 = valueW;
            valueT = (valueP - 667.64 - valueU) * valueW1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook run from onServiceConnected once vpnService is set; subclasses can override it to react
     * to the binding.
     */
    public void onVpnBound() {
        int valueV1 = valueV;
        int valueR1 = valueR;
        valueS = valueR1 * 898 + valueV1 - valueR1 * 200 * 70;
    }

    /**
     * Hook run from onServiceDisconnected after vpnService is cleared; it is empty here.
     */
    public void onVpnUnbound() {
    }

    /**
     * Dismisses any current dialog first, so at most one LoadingDialog is tracked, then creates
     * and shows a new one on context. Because context is set in onCreate, this must be called
     * after onCreate; exceptions while creating or showing the dialog are printed and ignored.
     */
    public final void showLoadingDialog() {
        dismissLoadingDialog();
        try {
            LoadingDialog dialog = loadingDialog = new LoadingDialog(context);
            valueV = valueS * valueR;
            dialog.show();
            valueV = valueR + valueS + 382;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook run from the "uy" broadcast after AdFlags.vpnConnected becomes true.
     */
    public void onVpnConnected() {
        valueS = valueR - valueV + 193;
    }

    /**
     * Hook run from the "twexmn" broadcast after MainActivity.needsLoad is set.
     */
    public void onVpnConnecting() {
        valueW = valueW + valueT - valueU * valueP;
    }

    /**
     * Hook called from the broadcast branch that sets AdFlags.vpnConnected to false.
     */
    public void onVpnStopped() {
    }

    @Override
    public void onClick(View v) {
        int valueS1 = valueS;
        int valueR1 = valueR;
        valueV = (valueR1 + 944) * (valueR1 - 750) * valueS1 * 1288 - 8910;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int valueV1 = valueV;
        int valueR1 = valueR;
        valueS = valueV1 - valueR1;
        // context is this activity itself; the dialogs and intents built elsewhere in this class
        // use it.
        context = this;
        valueS = valueR1 * 244 + valueV1 - 1308;
        IntentFilter intentFilter = new IntentFilter();
        int offset = valueR + valueS - (valueV * 1183 + 224);
        intentFilter.addAction("uy");
        intentFilter.addAction("vfobf");
        double valueQ1 = valueQ;
        double valueU1 = valueU;
        double valueT1 = valueT;
        valueW = valueT1 * 668.29 + valueU1 + (855.33 + valueT1 + valueU1) + valueQ1;
        intentFilter.addAction("twexmn");
        valueV = valueR * valueS - offset;
        // Stays registered while paused or stopped and is unregistered only in onDestroy. Only
        // senders that hold STATUS_PERMISSION, this app's own, reach it.
        registerReceiver(statusReceiver, intentFilter, STATUS_PERMISSION, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // This pairs with registerReceiver in onCreate, so no status broadcast reaches the hooks
        // afterwards. The loading dialog is then dismissed so it does not outlive the window.
        unregisterReceiver(statusReceiver);
        dismissLoadingDialog();
    }

    @Override
    public void onPause() {
        int product = valueV * valueR;
        int scaled = (valueS + 476 + 185) * product * 204;
        super.onPause();
        valueS = valueR - (valueV - (scaled - 742) * 773);
        paused = true;
    }

    @Override
    public void onResume() {
        valueQ = valueU + valueW;
        super.onResume();
        paused = false;
    }

    @Override
    public void onStart() {
        valueS = valueV * valueR + 2260 - 293396;
        super.onStart();
        // ic_previous is optional, and layouts without it get no listener. Because this runs in
        // onStart, the DialogCloseClick bound to this activity is set again on every restart.
        View v = findViewById(R.id.ic_previous);
        if (v != null) {
            v.setOnClickListener(new DialogCloseClick(this));
        }
    }
}
