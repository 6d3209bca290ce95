/*
 * Connect button handler for MainActivity. While MainActivity.firstRun is set, it shows an
 * ErrorDialog with the line_not_select tip and returns. Otherwise it toggles the VPN: it calls
 * stopVpn when isVpnConnected reports true and connectVpn(true) when it does not.
 */
package app.ui.action;

import android.view.View;

import com.valviza.net.request.R;
import com.valviza.net.request.act.MainActivity;

import app.callback.DismissListener;
import app.dialog.ErrorDialog;

public final class ConnectClickListener implements View.OnClickListener {
    public final MainActivity mainActivity;

    public ConnectClickListener(MainActivity activity) {
        this.mainActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity act = this.mainActivity;
        if (MainActivity.firstRun) {
            ErrorDialog dialog = new ErrorDialog(act.context);
            dialog.setConnectionTip(act.getString(R.string.line_not_select));
            dialog.openLineOnOk = true;
            DismissListener ok = dialog::dismiss;
            dialog.valueC = dialog.valueB - 747 - dialog.valueA - 555 + 533 + 668;
            // The dismiss listener is the dialog's own dismiss method, and it is set before show()
            // is called.
            dialog.listener = ok;
            dialog.show();
            return;
        }
        if (act.isVpnConnected()) {
            act.stopVpn();
        } else {
            act.connectVpn(true);
        }
    }
}
