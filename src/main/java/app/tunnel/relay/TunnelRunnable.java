/*
 * Runs on its own thread to open the VPN interface, reset the stored session's start time and byte
 * counters, and wake the service's update loop on the main thread. It then moves packets from the
 * interface into the service until the stream ends, a read fails or the thread is interrupted. All
 * user-visible work (notification, broadcast, stopVpn) is posted to S5VPNService.mainHandler
 * rather than done here.
 */
package app.tunnel.relay;

import android.content.Intent;
import android.os.ParcelFileDescriptor;

import app.api.AccountStore;
import app.model.ProxySession;

import com.valviza.net.request.R;
import com.valviza.net.request.vpn.S5VPNService;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The tunnel thread: brings the interface up, marks the start of the session, then reads every
 * packet the system routes into the tunnel and hands it to handlePacket.
 */
public class TunnelRunnable implements Runnable {
    public final S5VPNService service;

    public TunnelRunnable(S5VPNService service) {
        this.service = service;
    }

    @Override
    public void run() {
        S5VPNService s = service;
        try {
            ParcelFileDescriptor pfd = s.new Builder()
                    .addAddress("10.8.0.2", 32)
                    .addRoute("0.0.0.0", 0)
                    .setSession(s.getString(R.string.app_name))
                    .establish();
            if (pfd == null) {
                // Not prepared, or the user took the permission back.
                S5VPNService.mainHandler.post(new NotificationCanceller(s));
                return;
            }
            s.vpnInterface = pfd;
            // Both streams share the interface's descriptor, which vpnInterface owns and closes.
            FileDescriptor fd = pfd.getFileDescriptor();
            s.tunInput = new FileInputStream(fd);
            s.tunOutput = new FileOutputStream(fd);

            // Held with the lock TcpTunnelServer uses for its counters, so the reset cannot
            // interleave with a byte update on another thread.
            synchronized (TcpTunnelServer.countLock) {
                ProxySession session = AccountStore.loadAccount();
                session.setCreatedAt(System.currentTimeMillis());
                session.uploadBytes = 0;
                session.downloadBytes = 0;
                AccountStore.saveAccount(session);
                // The service's last-seen totals start over with the counters, so its first tick
                // reports this connection's bytes.
                s.lastUploadBytes = 0;
                s.lastDownloadBytes = 0;
            }
            S5VPNService.mainHandler.post(() -> s.sendBroadcast(new Intent("uy")));
            // Removing first keeps a single updateTask queued even if one was already pending.
            S5VPNService.mainHandler.removeCallbacks(s.updateTask);
            S5VPNService.mainHandler.post(s.updateTask);
        } catch (RuntimeException e) {
            e.printStackTrace();
            S5VPNService.mainHandler.post(new NotificationCanceller(s));
            return;
        }

        Thread self = Thread.currentThread();
        try {
            while (!self.isInterrupted()) {
                // Blocks until the interface delivers data; a negative count means end of stream
                // and ends the loop, while zero just reads again.
                int n = s.tunInput.read(s.packetBuffer);
                if (n < 0) {
                    break;
                }
                if (n > 0) {
                    s.handlePacket(s.packetView, n);
                }
            }
        } catch (IOException e) {
            // An IOException after interruption is part of shutdown, so only failures on a live
            // thread are printed.
            if (!self.isInterrupted()) {
                e.printStackTrace();
            }
        }
        // Ended by itself (interface gone or a read/write failed), not by stopVpn: stop the service.
        if (!self.isInterrupted()) {
            S5VPNService.mainHandler.post(s::stopVpn);
        }
    }
}
