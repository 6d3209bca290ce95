/*
 * Runnable that only broadcasts the vfobf intent from the service; it stops and closes nothing
 * itself.
 */
package app.tunnel.relay;

import android.content.Intent;

import com.valviza.net.request.vpn.S5VPNService;

/**
 * The service's stopTask, posted when the VPN stops: tells the screens the connection is over
 * ("vfobf").
 */
public class ConnectedNotifier implements Runnable {
    public final S5VPNService service;

    public ConnectedNotifier(S5VPNService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.sendBroadcast(new Intent("vfobf"));
    }
}
