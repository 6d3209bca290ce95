/*
 * Cleanup after a failed start. It cancels the pending updateTask, interrupts the three worker
 * threads and closes the tunnel interface, nulling each field. It then leaves the foreground,
 * broadcasts vfobf and stops the service.
 */
package app.tunnel.relay;

import android.content.Intent;

import com.valviza.net.request.vpn.S5VPNService;

/**
 * Posted when a start fails. stopVpn would do nothing here (without an interface the service
 * does not count as running), so this closes by itself whatever the start had opened, then drops
 * the foreground notification, reports "vfobf" and stops the service.
 */
public class NotificationCanceller implements Runnable {
    public final S5VPNService service;

    public NotificationCanceller(S5VPNService service) {
        this.service = service;
    }

    @Override
    public void run() {
        S5VPNService s = service;
        // Removed first, so no pending update runs against the half-closed state below.
        S5VPNService.mainHandler.removeCallbacks(s.updateTask);
        try {
            if (s.vpnThread != null) {
                s.vpnThread.interrupt();
                s.vpnThread = null;
            }
            if (s.tcpWorker != null) {
                s.tcpWorker.interrupt();
                s.tcpWorker = null;
            }
            if (s.udpWorker != null) {
                s.udpWorker.interrupt();
                s.udpWorker = null;
            }
            if (s.vpnInterface != null) {
                s.vpnInterface.close();
                s.vpnInterface = null;
            }
        } catch (Exception e) {
            // A failing step skips the closes after it, but leaving the foreground, the broadcast
            // and the stop below still run.
            e.printStackTrace();
        }
        s.stopForeground(true);
        s.sendBroadcast(new Intent("vfobf"));
        s.stopSelf();
    }
}
