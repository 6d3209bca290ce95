/*
 * Handles a tap on a line row by passing the chosen line and its position to the hosting screen.
 * It reaches that screen by casting the adapter's selection listener to LineAdapterCallback. It
 * then shows a loading dialog, clears the first-run flag, resets one stored preference when a
 * reset is pending, stops a running VPN connection and finally selects the line.
 */
package app.vpn.profile;

import android.content.Context;
import android.view.View;

import com.valviza.net.request.act.ChooseLineActivity;
import com.valviza.net.request.act.MainActivity;

import app.model.ProxyAccount;
import app.ui.action.LineAdapterCallback;

public final class ChooseLineClickListener implements View.OnClickListener {
    public final ChildLineAdapter owner;
    public final int position;
    public final ProxyAccount lineInfo;

    public ChooseLineClickListener(ChildLineAdapter owner, int position, ProxyAccount lineInfo) {
        this.owner = owner;
        this.position = position;
        this.lineInfo = lineInfo;
    }

    @Override
    public final void onClick(View view) {
        BaseProfileAdapter baseProfileAdapter = this.owner;
        int i = this.position;
        ProxyAccount proxyAccount = this.lineInfo;
        // With no selection listener the tap does nothing; a listener of another type fails the
        // cast outside the try block and throws ClassCastException.
        BaseProfileAdapter.SelectListener selectListener = baseProfileAdapter.selectionListener;
        if (selectListener != null) {
            ChooseLineActivity chooseLineActivity = ((LineAdapterCallback) selectListener).activity;
            try {
                chooseLineActivity.showLoadingDialog();
                MainActivity.firstRun = false;
                // The pending flag is cleared after the preference write, so the write runs once
                // each time the flag is raised.
                if (MainActivity.pendingPrefReset) {
                    chooseLineActivity.contextHolder.context.getSharedPreferences("jjwvhtq", Context.MODE_PRIVATE).edit().putBoolean("kehfcth", false).apply();
                    MainActivity.pendingPrefReset = false;
                }
                // The running connection is stopped before selectLine is called with the new line.
                if (chooseLineActivity.isVpnConnected()) {
                    chooseLineActivity.stopVpn();
                }
                chooseLineActivity.selectLine(proxyAccount, i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
