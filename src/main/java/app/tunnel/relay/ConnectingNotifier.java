/*
 * Runnable that first shows the foreground notification with the app name and the connecting text,
 * then broadcasts twexmn, in that order, so the service is already in the foreground when the
 * screens hear of it.
 */
package app.tunnel.relay;

import android.content.Intent;

import com.valviza.net.request.R;
import com.valviza.net.request.vpn.S5VPNService;

/**
 * Posted at "start": puts the service in the foreground while the tunnel comes up and tells the
 * screens that a connection is under way ("twexmn").
 */
public class ConnectingNotifier implements Runnable {
    public final S5VPNService service;

    public ConnectingNotifier(S5VPNService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.showForegroundNotification(service.getString(R.string.app_name), service.getString(R.string.noti_connecting), false);
        service.sendBroadcast(new Intent("twexmn"));
    }
}
