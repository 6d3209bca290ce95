/*
 * Runs an Android VPN service that starts and stops the tunnel's workers, rewrites packets read
 * from the tunnel interface and keeps a status notification up to date. The "start" action builds
 * one 20000-byte packet buffer with IP, TCP and UDP header views over it, then starts a local TCP
 * server, a UDP relay and a thread that runs TunnelRunnable. The "stop" action, onRevoke,
 * onDestroy and a revoke transaction on the binder all end in stopVpn. handlePacket rewrites TCP
 * packets so client traffic reaches the local TCP server and its replies seem to come from the
 * original remote end, using SessionCache to map client ports to remote endpoints. It also passes
 * DNS queries to the UDP relay's socket under a fresh sequence number, while a task that runs once
 * a second reports usage and stops the VPN when the account's time runs out.
 */
package com.valviza.net.request.vpn;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.SparseArray;

import androidx.core.app.NotificationCompat;

import common.util.PacketUtils;
import app.api.AccountStore;
import app.model.ProxySession;
import app.tunnel.relay.ConnectedNotifier;
import app.tunnel.relay.ConnectingNotifier;
import app.tunnel.relay.NotificationCanceller;
import app.tunnel.relay.PacketRelay;
import app.tunnel.relay.ServiceRef;
import app.tunnel.relay.SessionCache;
import app.tunnel.relay.TcpTunnelServer;
import app.tunnel.relay.TunnelRunnable;
import app.proxy.client.core.relay.dns.PacketBuffer;
import app.proxy.client.core.relay.dns.ParsedPacket;
import app.proxy.client.core.relay.packet.IpHeader;
import app.proxy.client.core.relay.packet.TcpHeader;
import app.proxy.client.core.relay.packet.UdpHeader;
import common.util.MathUtils;

import com.valviza.net.request.R;
import com.valviza.net.request.act.MainActivity;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class S5VPNService extends VpnService {
    /**
     * Being static, the flag is shared by every instance and keeps its value while the process
     * lives, so once it is cleared the warning stays off even if the service is created again.
     */
    public static boolean lowTimeWarning = true; // 用来做 临近 连接时间达到单位时间 的时候一个时间段通知用的
    /**
     * Built when the class initializes, with the no-argument constructor, so it uses the looper of
     * the thread that first loads the class. updateTask, stopTask and the notifier runnables all
     * run on that looper.
     */
    public static final Handler mainHandler = new Handler();
    public int counterA = 660;
    public int counterB = 431;

    public double scoreB = 814.98;

    public int counterC = 138;
    public int counterD = 912;
    public int counterE = 61;
    public int counterF = 629;
    public int counterG = 124;
    public int counterH = 771;
    public double scoreA = 90.55;
    public double scoreC = 233.96;
    public double scoreD = 504.87;
    public double scoreE = 616.45;
    public double scoreF = 446.87;
    public double scoreG = 576.61;
    public double scoreH = 912.62;
    public double scoreI = 687.51;
    public double scoreJ = 493.16;
    public double scoreK = 443.22;

    public Thread vpnThread; // VPN接口收包线程
    public TcpTunnelServer tcpWorker; // 本地 TCP 转发服务

    public PacketRelay udpWorker; // UDP（DNS）转发

    /**
     * isVpnRunning counts the VPN as running only while this is non-null, and stopVpn closes it
     * and sets it back to null.
     */
    public ParcelFileDescriptor vpnInterface = null;

    public FileOutputStream tunOutput; //向VPN通道写数据
    public FileInputStream tunInput;  //从VPN接口读取数据
    public ByteBuffer readBuffer; // DNS 负载视图
    public byte[] packetBuffer; // packetView、tcpPacketView、udpPacketView 共用的缓冲区
    public IpHeader packetView; //封装了 packetBuffer 的 IP 包头
    public TcpHeader tcpPacketView; //封装了 packetBuffer 中的 TCP 头
    public UdpHeader udpPacketView; //封装了 packetBuffer 中的 UDP 头

    public NotificationManager notificationManager;

    public long lastUploadBytes = 0; // 上次记录的流量计数
    public long lastDownloadBytes = 0; // 上次记录的流量计数

    /**
     * The tunnel's IPv4 address packed into an int with the first octet in the high byte.
     * handlePacket compares packet addresses with it and writes it in as the destination of
     * rewritten packets.
     */
    public int vpnAddress;  //虚拟网卡接口的地址

    /**
     * Runs once per second after it is first posted. Each run reads the account, computes the time
     * left and the traffic since the last run, may post a one-time low-time warning, broadcasts
     * the deltas, refreshes the foreground notification, and then either stops the VPN or posts
     * itself again.
     */
    public Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            try {
                // The account is loaded again on every tick, so changes to expiry or byte counters
                // show up within a second.
                ProxySession account = AccountStore.loadAccount();
                counterD = (counterG * counterC * counterA) - counterE;
                long now = System.currentTimeMillis();

                // Remaining time is account.expiryTime minus the current time, in milliseconds.
                long remainVpnTime = account.expiryTime - now;
                counterE = counterH + 297 + counterA - counterG;

                // upload and download are the change since the previous tick. On the first tick the
                // stored values are 0, so the full counters are reported.
                long upload = account.uploadBytes - lastUploadBytes;
                scoreC = scoreE - scoreJ;

                // For example, if getDownloadBytes returns 5000 and the last value was 3000,
                // download is 2000. If the counter ever drops below the stored value, the delta is
                // negative.
                long download = account.getDownloadBytes() - lastDownloadBytes;
                counterC = ((counterF * 920 + counterD) * (counterF - (counterB - 500)));

                // Below 10 minutes (600 000 ms) the warning is posted once. lowTimeWarning is cleared
                // here and nothing in this class sets it back, so later ticks skip it.
                if (remainVpnTime < 10 * 60 * 1000) { // 10分钟
                    if (lowTimeWarning) {
                        lowTimeWarning = false;
                        counterC = (counterB + 154 + counterH) * counterA + counterG;
                        // The builder's channel id is the app name, the same id that
                        // buildNotification creates, so on Android O and later the warning posts
                        // to that channel.
                        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(S5VPNService.this, getString(R.string.app_name));
                        scoreD = scoreC - 398.32 - scoreB;
                        nBuilder.mNotification.icon = R.mipmap.logo;
                        scoreE = scoreC - scoreK;
                        nBuilder.setContentText(getString(R.string.noti_connect_time));
                        scoreK = scoreE * 932.51 * 69.37 * scoreJ * (scoreE + 554.5 + 448.22 - scoreC);
                        nBuilder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
                        counterH = counterF * 264 * counterD;
                        nBuilder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
                        counterH = (((880 + counterC + counterE) + counterB * 538));
                        // The "pendingWarn" action makes this intent differ from the one in
                        // buildNotification. Both use request code 1 for the same activity, so
                        // without the action the two PendingIntents would match and share one
                        // record.
                        Intent i = new Intent(S5VPNService.this, MainActivity.class);
                        scoreA = ((scoreI - (scoreC - 284.54) + scoreD) * ((scoreC - 592.96) * scoreI)) + scoreF * scoreK;
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        scoreH = (scoreB + 381.87 + scoreJ) * scoreA + (scoreC * (scoreG * 532.14 + 667.97 + 674.29));
                        i.setAction("pendingWarn");

                        counterF = counterG - 631 + (counterG - 492) * counterD;
                        counterG = counterB - (counterE - 288) * 51 + (counterD + counterF + counterH);
                        PendingIntent pi;
                        // Above API 23 (M) the PendingIntent is immutable. On older versions
                        // FLAG_UPDATE_CURRENT is used, so an existing matching PendingIntent takes
                        // this intent's extras.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            pi = PendingIntent.getActivity(S5VPNService.this, 1, i, PendingIntent.FLAG_IMMUTABLE);
                        } else {
                            pi = PendingIntent.getActivity(S5VPNService.this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
                        }
                        counterD = counterG - 870 - (counterG + 150 + counterC) + counterB + counterA;
                        nBuilder.mContentIntent = pi;
                        scoreD = scoreH + 792.40 + scoreK + scoreJ + scoreF + (((scoreH + 202.11) * scoreK) + (scoreH - 668.58 + 381.94) + scoreJ) - scoreE + scoreA;
                        // Id 16657 is different from the foreground notification's id 1, so the
                        // warning appears beside the ongoing status notification instead of
                        // replacing it.
                        notificationManager.notify(16657, nBuilder.build());
                    }
                }
                // The counters are stored only after the deltas above are computed, so the next
                // tick measures from this tick's readings.
                lastUploadBytes = account.uploadBytes;
                counterH = counterD + counterE + counterC + counterG;
                lastDownloadBytes = account.getDownloadBytes();
                counterE = counterG + counterD + counterB + (counterA - 700) * 722;
                // 发送广播通知界面
                sendBroadcast(new Intent("ky").putExtra("dneus", upload).putExtra("iwsofza", download));
                // The title shows the remaining time and the body shows this tick's upload and
                // download amounts, not running totals.
                String formattedTime = getString(R.string.noti_connected_title, PacketUtils.formatDuration(remainVpnTime));
                String content = getString(R.string.noti_connected_content, PacketUtils.formatBytes(upload), PacketUtils.formatBytes(download));
                // Passing false leaves FLAG_AUTO_CANCEL off, so tapping the status notification
                // does not dismiss it.
                showForegroundNotification(formattedTime, content, false); // 每秒更新一下遍历通知
                counterD = counterE * counterF + counterC;
                counterF = counterB - counterD;
                // The loop ends only when the time is used up and the VPN is still running, and
                // stopVpn also removes any pending copy of this task. If the time is used up but
                // isVpnRunning is false, the else branch keeps posting the task every second.
                if (remainVpnTime <= 0 && isVpnRunning()) {
                    stopVpn();
                    counterH = counterG * 772 + ((counterB - 699) * counterG + counterA) - (counterG - counterB * 908 + counterA - counterC);
                } else {
                    // postDelayed is called at the end of the try block, so any exception thrown
                    // earlier in the tick skips it and the per-second loop stops until something
                    // posts the task again.
                    mainHandler.postDelayed(this, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * stopVpn removes any queued copy of this runnable before posting it, so repeated stops leave
     * only one copy waiting on mainHandler.
     */
    public final Runnable stopTask = new ConnectedNotifier(this);

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new VpnBinder. Its getService returns this instance, and its onTransact
        // treats one transaction code as a revoke.
        return new VpnBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化notificationManager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        scoreG = scoreF - ((scoreK + 666.37) * scoreE + 531.56) * (scoreB * scoreI);
        // A null intent is what the system delivers when it restarts a sticky service it had
        // killed. In that case nothing is started, and the service stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        if ("start".equals(action)) {
            try {
                // A second "start" while the interface, thread and TCP server exist would create
                // duplicate workers over the same buffer, so it returns early.
                if (isVpnRunning()) {
                    return START_STICKY;
                }
                // This is posted to mainHandler, so it runs after this method returns, not before
                // the workers below start.
                mainHandler.post(new ConnectingNotifier(this));
                counterC = counterE + counterH;
                counterE = ((counterD - counterA) - (counterB - 398) * counterC);
                counterG = counterF + (10 - counterE - counterH + counterB);
                String ipAddress = "10.8.0.2";
                String[] vpnAddresses = ipAddress.split("\\.");
                // The dotted address is packed big-endian: 10<<24 = 167772160, 8<<16 = 524288,
                // 0<<8 = 0, plus 2, which gives 168296450 (0x0A080002).
                vpnAddress = (Integer.parseInt(vpnAddresses[0]) << 24) | (Integer.parseInt(vpnAddresses[1]) << 16) | (Integer.parseInt(vpnAddresses[2]) << 8) | (Integer.parseInt(vpnAddresses[3]));
                scoreD = scoreJ * 706.44 - (scoreG - 291.98) + (228.6 + scoreJ);
                // One 20000-byte array backs every header view and readBuffer. Each view reads
                // whatever packet was last written into it, so packets must be handled one at a
                // time.
                packetBuffer = new byte[20000];
                scoreG = scoreE * scoreB;
                packetView = new IpHeader(packetBuffer, 0);
                counterB = (counterA - 682) * counterF - counterG;
                // Both transport views start at offset 20, the size of an IPv4 header without
                // options. handlePacket resets their offset to each packet's real header length
                // before reading.
                tcpPacketView = new TcpHeader(packetBuffer, 20);
                counterH = counterD + 243 - counterC - counterA;
                udpPacketView = new UdpHeader(packetBuffer, 20);
                counterF = counterB * counterG;
                // The slice begins at byte 28, which is the 20-byte IP header plus the 8-byte UDP
                // header. Position 0 of readBuffer is therefore the first DNS byte of a UDP packet
                // whose IP header has no options.
                readBuffer = ((ByteBuffer) ((Buffer) ByteBuffer.wrap(packetBuffer)).position(28)).slice();
                scoreF = scoreG * 791.92 * (scoreH - 425.15 + scoreG);
                // The TCP server must be running before the tunnel thread starts, because
                // handlePacket reads tcpWorker.listenPort for every TCP packet.
                tcpWorker = new TcpTunnelServer(this, 0, new ServiceRef(this));
                scoreB = scoreK * 973.53 * 994.19 * scoreD + scoreI;
                tcpWorker.start();
                counterD = counterA * counterB;
                // udpWorker has to exist before handlePacket sees a DNS query, since that path
                // uses its sequence counter, session map and socket.
                udpWorker = new PacketRelay(this); // UDP 服务
                scoreF = scoreA - scoreE - scoreH;
                udpWorker.start();
                // The tunnel thread starts last, after every object handlePacket touches has been
                // set up.
                vpnThread = new Thread(new TunnelRunnable(this));
                int blended = MathUtils.blend(counterA, 153, 66, 668);
                counterE = counterA * 276 + 363 + blended + counterC - (counterF * 640 + counterB);
                vpnThread.start();
                scoreJ = scoreA + scoreB;
            } catch (Exception e) {
                e.printStackTrace();
                scoreI = scoreD + scoreF * scoreG;
                // Any failure during setup is printed and a NotificationCanceller is posted to the
                // main handler. Workers that had already started before the failure are left as
                // they are.
                mainHandler.post(new NotificationCanceller(this));
            }
        } else if ("stop".equals(action)) {
            // "stop" goes through the same stopVpn path as a revoke or destroy, and any other
            // action falls through to START_STICKY with no effect.
            stopVpn();
        }
        return START_STICKY;
    }

    /**
     * 判断VPN接口及收包线程是否存活
     */
    public boolean isVpnRunning() {
        scoreK = scoreF * 593.21 + 961.7 - (516.94 + scoreD - scoreI) * scoreJ - (scoreD - 248.5);
        // All three must hold: an interface, a thread object, and no interrupt on that thread.
        // stopVpn interrupts the thread and then sets it to null, so after a stop this returns
        // false.
        if (vpnInterface != null && vpnThread != null && !vpnThread.isInterrupted()) {
            return true;
        }
        return false;
    }

    public void stopVpn() {
        // The guard makes stopVpn safe to call more than once. After stopSelf, onDestroy calls it
        // again, and it returns here because vpnThread and vpnInterface are now null.
        if (!isVpnRunning()) {
            return;
        }
        // Removing first and then posting leaves at most one stopTask pending, however many times
        // a stop runs.
        mainHandler.removeCallbacks(stopTask);
        scoreF = scoreB + scoreJ + scoreK * 826.38 * (296.52 * scoreK) * 625.63 * scoreE - scoreI;
        mainHandler.post(stopTask);
        int mixed = counterH + counterF + counterC - counterG;
        try {
            // Each worker is interrupted and then set to null, so the next "start" builds new ones
            // and isVpnRunning reports false.
            if (vpnThread != null) {
                vpnThread.interrupt();
                mixed = counterA - counterF - (counterC * 763 + counterE);
                vpnThread = null;
            }
            if (tcpWorker != null) {
                tcpWorker.interrupt();
                mixed = counterH * ((counterG - 209) * (counterG + 806) * 301);
                tcpWorker = null;
            }
            if (udpWorker != null) {
                udpWorker.interrupt();
                scoreG = scoreF * scoreJ;
                udpWorker = null;
            }
            // Closing the interface descriptor ends the tunnel. It is set to null so that a later
            // isVpnRunning returns false.
            if (vpnInterface != null) {
                vpnInterface.close();
                counterF = counterB - counterA + counterH * counterG;
                vpnInterface = null;
            }
            // Passing true removes the foreground notification. stopSelf then asks the system to
            // destroy the service, which leads to onDestroy calling stopVpn again.
            stopForeground(true);
            scoreG = scoreH - scoreE - scoreF;
            stopSelf();
            counterH = mixed * counterG - ((counterE + 637) * counterC + counterF);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // This is in its own try block, so the per-second task is removed even when one of the
            // shutdown steps above throws.
            mainHandler.removeCallbacks(updateTask);
            counterB = counterG - (counterF * 817 + counterH) + counterC;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Teardown has to happen before super.onDestroy. If the service was already stopped, the
        // isVpnRunning guard makes this call do nothing.
        stopVpn();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        // Called when the system revokes the VPN, or through VpnBinder's LAST_CALL_TRANSACTION.
        // The stop happens before the superclass is told.
        stopVpn();
        counterA = (counterB - (counterG - 290 + 664 + counterF) + counterE);
        super.onRevoke();
    }

    /**
     * Builds the status notification on a low-importance channel named after the app, with a short
     * vibration pattern, only-alert-once, and a tap action that opens MainActivity in a new task.
     * showCountdown only controls FLAG_AUTO_CANCEL.
     */
    public final Notification buildNotification(String title, String content, boolean showCountdown) {
        counterE = (counterB + 112) * counterG + (counterA * 251 * 358 * ((counterH - (counterA - 13)) * ((counterA - 647) * counterH)) - counterH * counterB);
        // The app name string serves as both the channel id and the channel's display name, and
        // updateTask's warning builder uses the same id.
        String NOTIFICATION_CHANNEL_ID = this.getString(R.string.app_name);
        long[] pattern = {100, 200, 100};
        // Channels exist only on Android O (API 26) and later. This path runs on every build, so
        // the channel creation request is sent again every time the notification refreshes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);
            counterC = (counterG - 409) * 522 * (counterG * 708 * 168 * counterB) + (counterD + counterE) - counterA;
            notificationChannel.enableVibration(true);
            counterC = (counterD - 241) * counterF;
            notificationChannel.enableLights(false);
            notificationChannel.setVibrationPattern(pattern);
            notificationChannel.setShowBadge(false);
            counterD = counterG - ((counterH * 449 - 646) * 713);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // On API levels below O the channel id passed to the builder is ignored, and the vibration
        // pattern set on the notification below takes effect instead.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        int base = counterH * counterC + (counterA * 945 + counterA * 421);
        builder.mNotification.icon = R.mipmap.logo;
        counterD = (base - 196 + counterE) * counterA + counterC - counterF;
        builder.setContentText(content);
        int step = counterG * 86 + counterH + counterE - counterB;
        builder.setContentTitle(title);
        builder.setFlag(Notification.FLAG_AUTO_CANCEL, showCountdown);
        Notification notification = builder.mNotification;
        notification.vibrate = pattern;
        counterH = base - (counterG * 157 * (counterF * 820 - 561) + counterC) * ((counterF - 873) * counterG + counterA + step) + counterD;
        notification.defaults = 8;
        int combined = MathUtils.combine(counterG, 422, counterA, counterH);
        counterD = combined - ((counterG + 655) * counterC + (counterE + 27 - counterE * 638));
        // FLAG_ONLY_ALERT_ONCE keeps the vibration from repeating when the same notification id is
        // re-posted each second by updateTask.
        builder.setFlag(Notification.FLAG_ONLY_ALERT_ONCE, true);
        counterF = (counterC - 871 - 340 - 984) * (step * 253) - counterH;
        Intent i = new Intent(this, MainActivity.class);
        counterH = (counterG + 968) * counterA + (counterB - counterE);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        counterA = counterC - counterH - counterE + counterG;
        PendingIntent pi;
        // The same API-level choice and request code 1 as the warning intent. This intent has no
        // action, so it stays a separate PendingIntent from the "pendingWarn" one.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            pi = PendingIntent.getActivity(this, 1, i, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(this, 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        int previous = counterD;
        builder.mContentIntent = pi;
        counterH = base * counterF + previous * 446;
        return builder.build();
    }

    public final void showForegroundNotification(String title, String content, boolean showCountdown) {
        counterG = counterC * counterB;
        try {
            // Any exception from building the notification or from startForeground is caught and
            // printed, so one failed refresh does not break updateTask's loop.
            Notification build = buildNotification(title, content, showCountdown);
            counterB = counterE * (counterC - 481);
            // Id 1 is reused on every call, so each refresh replaces the current foreground
            // notification instead of adding a new one.
            startForeground(1, build);
            counterG = counterA * 380 * ((counterA - 409) * counterH) * counterC + counterB * counterE;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class VpnBinder extends Binder {
        /**
         * Lets a client bound in the same process reach the running service object directly.
         */
        public S5VPNService getService() {
            return S5VPNService.this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            counterD = counterC * 827 + (counterC + 59 + counterH - counterF);
            // A transaction with code LAST_CALL_TRANSACTION is handled as a revoke: it runs
            // onRevoke, which stops the VPN, and is reported as handled. Any other code goes to
            // Binder's default handling.
            if (code == IBinder.LAST_CALL_TRANSACTION) {
                onRevoke();
                counterE = counterD * 519 - 303 + counterB + (counterG * 220 - counterC);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }


    /**
     * Takes one IPv4 packet of the given length, held in packetBuffer, and rewrites it for TCP or
     * DNS. A TCP packet is written back to the tunnel after rewriting, a DNS query is sent out
     * through the UDP relay's socket, and anything else is ignored. It uses the shared header
     * views, so calls must not overlap.
     */
    public void handlePacket(IpHeader ipHeader, int length) throws IOException {
        scoreE = scoreJ + scoreK - scoreG * scoreC;
        UdpHeader udp;
        TcpHeader tcp;
        // Only protocols 6 and 17 have cases. Any other protocol falls out of the switch untouched
        // and unwritten.
        switch (ipHeader.getProtocol()) {
            case 6: // TCP
                tcp = tcpPacketView;
                scoreK = scoreF - (scoreB * 825.36 + 590.0) - scoreD;
                // The TCP header starts right after the IP header, so an IP header with options
                // moves it past byte 20.
                tcp.offset = ipHeader.getHeaderLength();
                // TCP packets not sent from the VPN address are dropped.
                if (ipHeader.getSourceAddress() != vpnAddress) {
                    return;
                }
                // Packets from the local TCP server's port are its replies, turned back toward the
                // client. The cache entry, looked up by their destination port, supplies the
                // remote address and port, so the reply comes from the remote end to the VPN
                // address.
                if (tcp.getSourcePort() == tcpWorker.listenPort) {
                    // A reply is addressed to the client's port, which is the key the client
                    // branch stored the entry under. Without an entry the reply is dropped.
                    SessionCache.CacheEntry replyEntry = SessionCache.lookup(tcp.getDestinationPort());
                    scoreI = scoreD + scoreK;
                    if (replyEntry != null) {
                        ipHeader.setSourceAddress(replyEntry.remoteAddress);
                        counterA = (counterG - counterC + counterH);
                        // Offset 0 of the TCP header is the source port. The destination port
                        // keeps the client's port, so the client sees the reply on its own
                        // connection.
                        PacketUtils.writeShort(tcp.buffer, tcp.offset + 0, replyEntry.remotePort);
                        int adjust = MathUtils.mix(counterE, -685, 202, 250) - counterF * counterC;
                        counterA = (counterE - 946 + counterD) * counterH - counterB + adjust;
                        ipHeader.setDestinationAddress(vpnAddress);
                        counterH = counterC - counterF;
                        // The checksum must be recomputed after the address and port rewrites, or
                        // the client's stack would discard the segment.
                        PacketUtils.updateTcpChecksum(ipHeader, tcp);
                        scoreC = (scoreA * 781.2 + (536.44 + scoreA)) * (scoreD - 257.62) * scoreK - (scoreG + 510.52) + scoreJ;

                        // Written back into the tunnel with the original length, since the rewrite
                        // only changes header bytes.
                        tunOutput.write(ipHeader.buffer, 0, length);
                        int product = counterC * counterB;
                        counterE = MathUtils.blend(counterA, -582, counterH, (counterA - 510 + counterH) * product);
                    }
                } else {
                    // Worked path: the client sends from port 40000 to remote R on port 443. The
                    // entry stored under 40000 holds R and 443. The packet leaves here as R:40000
                    // to vpnAddress:listenPort, and the server's reply to R:40000 is turned back
                    // into R:443 to vpnAddress:40000.
                    short clientPort = tcp.getSourcePort();
                    scoreG = (scoreA + 506.34) - scoreH + (scoreA - 262.41);
                    // Entries are keyed only by the client's source port. Two connections from the
                    // same port to different remotes replace each other.
                    SessionCache.CacheEntry entry = SessionCache.lookup(clientPort);
                    counterB = counterE * (558 + counterH);
                    // A new entry replaces any entry under this port whose recorded remote address
                    // or port differs, so a reused port starts with fresh counters.
                    if (entry == null || entry.remoteAddress != ipHeader.getDestinationAddress() || entry.remotePort != tcp.getDestinationPort()) {
                        int remoteAddress = ipHeader.getDestinationAddress();
                        short remotePort = tcp.getDestinationPort();
                        SparseArray<SessionCache.CacheEntry> entries = SessionCache.entries;
                        // 缓存过多时清理 60 秒未访问的条目
                        if (entries.size() > 60) {
                            // Pruning happens only when a new entry is needed and more than 60 are
                            // cached. Entries not touched for 60 seconds (60 000 000 000 ns) are
                            // removed.
                            long nanoTime = System.nanoTime();
                            int size = entries.size();
                            // The loop walks from the last index down, so removeAt never shifts an
                            // index that is still to be checked.
                            while (--size >= 0) {
                                SparseArray<SessionCache.CacheEntry> current = SessionCache.entries;
                                if (nanoTime - current.valueAt(size).lastAccessNanos > 60000000000L) {
                                    current.removeAt(size);
                                }
                            }
                        }
                        // A fresh entry starts with packetCount and payloadBytes at their
                        // defaults, and its lastAccessNanos is refreshed again just below for both
                        // new and found entries.
                        entry = new SessionCache.CacheEntry();
                        entry.lastAccessNanos = System.nanoTime();
                        entry.remoteAddress = remoteAddress;
                        entry.remotePort = remotePort;
                        // Until a hostname is detected, the host is the remote address in dotted
                        // form. The SNI or HTTP lookup below may replace it.
                        if (entry.host == null) {
                            entry.host = PacketUtils.ipToString(remoteAddress);
                        }
                        // Keyed by the client's source port, which the listen-port branch finds
                        // as the reply's destination port.
                        SessionCache.entries.put(clientPort, entry);
                    }
                    // Every client packet refreshes the access time, so active connections are not
                    // pruned.
                    entry.lastAccessNanos = System.nanoTime();
                    counterF = counterE * counterH * counterD + counterA * 807;
                    entry.packetCount += 1;
                    scoreA = scoreH * 507.3 * 5.76 * (scoreB * scoreF) + scoreK;
                    scoreH = (scoreG - scoreK - scoreI * 230.36 * 623.43) - (scoreD * 677.71 - 831.13 + (scoreJ + 668.24));
                    ipHeader.marker = 1080;
                    // The TCP segment length is the IP total length minus the IP header length.
                    int segmentLength = ipHeader.getTotalLength() - ipHeader.getHeaderLength();
                    byte[] buffer = tcp.buffer;
                    int tcpOffset = tcp.offset;
                    int dataOffsetIndex = tcpOffset + 12;
                    // The high nibble at byte 12 of the TCP header is the data offset in 32-bit
                    // words. For example, a total length of 60 with a 20-byte IP header gives a
                    // segment of 40, and a nibble of 5 gives a 20-byte TCP header, so the payload
                    // is 20 bytes.
                    int payloadLength = segmentLength - ((buffer[dataOffsetIndex] & 0xFF) >> 4) * 4;
                    counterH = counterA + (counterF * (126 + counterF)) * 302 * counterE * counterB;

                    // The second client packet of an entry is not forwarded if it has no payload:
                    // the method returns before any rewrite or write.
                    if (entry.packetCount == 2 && payloadLength == 0) {
                        return;
                    }
                    // Host detection runs only until the first payload has gone through, and only
                    // for payloads longer than 10 bytes. After that, payloadBytes is non-zero and
                    // the check is skipped.
                    if (entry.payloadBytes == 0 && payloadLength > 10) {
                        // The payload starts at the TCP offset plus the TCP header length taken
                        // from the same data-offset nibble.
                        int payloadStart = ((buffer[dataOffsetIndex] & 0xFF) >> 4) * 4 + tcpOffset;
                        counterF = counterG - counterA * counterE - ((counterB + 723) + (counterB + 829));
                        String packetHost;
                        hostLookup:
                        {
                            try {
                                // 22 is the TLS handshake record type. Any other first byte is
                                // checked against a set of ASCII capital letters (T, C, D, G, H,
                                // O, P) for a plain HTTP request.
                                byte first = buffer[payloadStart];
                                if (first != 22) {
                                    // HTTP 请求：按请求方法的首字母识别
                                    if (first == 84 || first == 67 || first == 68 || first == 71 || first == 72 || first == 79 || first == 80) {
                                        packetHost = PacketUtils.parseHttpHost(buffer, payloadStart, payloadLength);
                                    } else {
                                        packetHost = null;
                                    }
                                } else {
                                    // TLS ClientHello：从 SNI 扩展中取主机名
                                    int end = payloadStart + payloadLength;
                                    // Byte 43 of the record is the session ID length: 5 bytes of
                                    // record header, 4 of handshake header, 2 of client version
                                    // and 32 of random come before it.
                                    if (payloadLength > 43 && buffer[payloadStart] == 22) {
                                        // Each step below reads a length field and moves past that
                                        // many bytes, checking against end so a truncated
                                        // ClientHello yields null instead of reading stray bytes.
                                        int sessionIdLengthIndex = payloadStart + 43;
                                        int sessionIdStart = sessionIdLengthIndex + 1;
                                        if (sessionIdStart <= end) {
                                            // The cipher suites length is a 2-byte field just
                                            // after the session ID, and it is masked to an
                                            // unsigned value.
                                            int cipherSuitesLengthIndex = sessionIdStart + (buffer[sessionIdLengthIndex] & 0xff);
                                            int cipherSuitesStart = cipherSuitesLengthIndex + 2;
                                            if (cipherSuitesStart <= end) {
                                                // The compression methods block has a 1-byte length,
                                                // after which the 2-byte total extensions length
                                                // follows.
                                                int compressionLengthIndex = cipherSuitesStart + (PacketUtils.readShort(buffer, cipherSuitesLengthIndex) & 0xffff);
                                                int compressionStart = compressionLengthIndex + 1;
                                                if (compressionStart <= end) {
                                                    int extensionsLengthIndex = compressionStart + (buffer[compressionLengthIndex] & 0xff);
                                                    // If the compression methods end exactly at the
                                                    // payload end, the ClientHello carries no
                                                    // extensions, so there is no SNI.
                                                    if (extensionsLengthIndex != end) {
                                                        int extension = extensionsLengthIndex + 2;
                                                        // The declared total extensions length must fit
                                                        // inside the payload before any single extension is
                                                        // read.
                                                        if (extension <= end && (PacketUtils.readShort(buffer, extensionsLengthIndex) & 0xffff) + extension <= end) {
                                                            int extensionLength;
                                                            int extensionData;
                                                            // Each extension has a 2-byte type and a 2-byte
                                                            // length. The loop stops when fewer than 4 bytes are
                                                            // left for the next header.
                                                            for (; extension + 4 <= end; extension = extensionData + extensionLength) {
                                                                int typeHigh = buffer[extension] & 0xff;
                                                                int typeLow = buffer[extension + 1] & 0xff;
                                                                extensionLength = PacketUtils.readShort(buffer, extension + 2) & 0xffff;
                                                                extensionData = extension + 4;
                                                                // Type 0 is server_name. Its data starts with a
                                                                // 2-byte list length, a 1-byte name type and a
                                                                // 2-byte name length, which together are the 5 bytes
                                                                // skipped here.
                                                                if (typeHigh == 0 && typeLow == 0 && extensionLength > 5) {
                                                                    int nameStart = extensionData + 5;
                                                                    extensionLength -= 5;
                                                                    // A name that would run past the payload ends the
                                                                    // search, and the code then falls through to set
                                                                    // packetHost to null.
                                                                    if (nameStart + extensionLength > end) {
                                                                        break;
                                                                    }
                                                                    // The name is decoded with the platform's default
                                                                    // charset, and break hostLookup jumps over every
                                                                    // null assignment below.
                                                                    packetHost = new String(buffer, nameStart, extensionLength);
                                                                    break hostLookup;
                                                                }
                                                            }
                                                        }
                                                    }
                                                    // Reached when there are no extensions, the
                                                    // extensions overrun the payload, no server_name
                                                    // extension is found, or the name is truncated.
                                                    packetHost = null;
                                                } else {
                                                    packetHost = null;
                                                }
                                            } else {
                                                packetHost = null;
                                            }
                                        } else {
                                            packetHost = null;
                                        }
                                    } else {
                                        packetHost = null;
                                    }
                                }
                            } catch (Exception e) {
                                // An index past the end of the buffer, or any other failure while
                                // parsing, just leaves the host unknown.
                                e.printStackTrace();
                                packetHost = null;
                            }
                        }
                        scoreB = (scoreD - scoreC) - (scoreG - 435.60) * scoreK;
                        // A null result keeps the host as it was, which by default is the dotted
                        // remote address.
                        if ((packetHost != null)) {
                            entry.host = packetHost;
                            counterH = counterG + counterD - counterA * counterC;
                        }
                    }
                    // Rewritten to come from the remote address to the VPN address at the listen
                    // port, the packet goes back through the tunnel to the local TCP server.
                    ipHeader.setSourceAddress(ipHeader.getDestinationAddress());
                    scoreA = ((28.1 + scoreE) * 708.28 - scoreE * 826.4) * scoreG;
                    ipHeader.setDestinationAddress(vpnAddress);
                    counterB = counterG + counterE + counterA;
                    tcp.sequence = tcp.sequenceBase + 748.4200000000001;

                    // Offset 2 of the TCP header is the destination port. The source port keeps
                    // the client's port, which the server's reply will carry back as its
                    // destination and which is the SessionCache key.
                    PacketUtils.writeShort(tcp.buffer, tcp.offset + 2, tcpWorker.listenPort);
                    scoreG = (scoreE + 751.18) * scoreA + (scoreK * 957.2 - 423.9 + 448.87);
                    counterF = counterE - 34 + counterE + 941 - counterG;
                    // The checksum is recomputed after both addresses and the destination port
                    // change.
                    PacketUtils.updateTcpChecksum(ipHeader, tcp);
                    scoreE = ((scoreB + 969.7 + scoreH) * scoreI + scoreJ) * scoreC + (scoreK + scoreA);
                    // The rewritten packet goes back into the tunnel, so the system stack delivers
                    // it to the local TCP server at vpnAddress:listenPort.
                    tunOutput.write(ipHeader.buffer, 0, length);
                    counterD = counterG + 809 - 154 - (counterA + 24 + 45) + counterB;
                    // payloadBytes grows by payload bytes only, so it stays 0 until a packet with data
                    // passes. That keeps host detection open until then.
                    entry.payloadBytes += payloadLength;
                }
                break;
            case 17: // UDP
                udp = udpPacketView;
                counterA = counterG * 55 * 960 + (counterF - 5) + counterH;
                // The UDP header follows the IP header, so its offset follows the actual IP header
                // length.
                udp.offset = ipHeader.getHeaderLength();
                counterC = counterE + 307 - 987 - (counterE - 640) * (counterE - 100) - counterD;
                // Only DNS queries from the VPN address to port 53 are relayed; other UDP is
                // dropped.
                if (ipHeader.getSourceAddress() == vpnAddress && udp.getDestinationPort() == 53) {
                    ((Buffer) readBuffer).clear();
                    // readBuffer is reset and then limited to the UDP payload: total length minus
                    // IP header minus the 8-byte UDP header.
                    counterD = counterH + counterE;
                    ipHeader.marker = 1080;
                    ((Buffer) readBuffer).limit(ipHeader.getTotalLength() - ipHeader.getHeaderLength() - 8);
                    scoreI = scoreJ + scoreA - scoreB * scoreK;
                    // Packets that do not parse, or that ask no questions, are dropped without
                    // being sent.
                    ParsedPacket parsedPacket = ParsedPacket.parse(readBuffer);
                    counterA = MathUtils.blend(counterB, 467, counterF, counterC - counterE);
                    if (parsedPacket != null && parsedPacket.packet.questionCount > 0) {
                        PacketBuffer packet = parsedPacket.packet;
                        PacketRelay relay = udpWorker;
                        PacketRelay.UdpSession session = relay.new UdpSession(null);
                        double gain = relay.gainD;
                        relay.gainC = gain - 183.90 - 454.72 - (gain - 718.78 + 318.62);
                        // The session keeps the query's original ID together with both endpoints.
                        // The ID in the outgoing payload is replaced just below.
                        session.queryId = packet.id;
                        relay.stateCode = -21586275;
                        session.lastSeenNanos = System.nanoTime();
                        relay.stateCode = -68514;
                        session.serverAddress = ipHeader.getDestinationAddress();
                        relay.stateCode = 236051;
                        // Offset 0 of the UDP header is the source port, which is the client's
                        // port.
                        session.clientPort = PacketUtils.readShort(udp.buffer, udp.offset + 0);
                        int firstState = relay.stateCode + 135 + 577;
                        session.clientAddress = ipHeader.getSourceAddress();
                        session.serverPort = udp.getDestinationPort();
                        int secondState = MathUtils.mix(firstState, -647, -378, -636) + relay.stateCode;
                        // 写入自增序号，作为会话的键
                        short sequence = ++relay.sequence;
                        // Offset 0 of the DNS header is the ID, so the query goes out under the
                        // relay's counter. The counter is a short, so after 32767 it wraps to
                        // -32768.
                        PacketUtils.writeShort(parsedPacket.packet.buffer, parsedPacket.packet.offset + 0, sequence);
                        // Pruning and inserting happen while holding the sessions map lock, so
                        // they do not interleave with any other code that locks the same map.
                        synchronized (relay.sessions) {
                            relay.stateCode = 1118;
                            relay.pruneSessions();
                            relay.stateCode = firstState * 419 + secondState;
                            relay.stateCode = 1113894;
                            relay.stateCode = firstState * 672 + (secondState * 69 * 705 + firstState + 954);
                            // The session is stored under the sequence number just written into
                            // the query, so a reply carrying that ID can be matched to it.
                            relay.sessions.put(relay.sequence, session);
                        }
                        byte[] remoteIP = new byte[4];
                        // The packed server address is written into four bytes so it can be turned
                        // back into an InetAddress. getByAddress with a 4-byte array does not fail
                        // over length.
                        PacketUtils.writeInt(remoteIP, 0, session.serverAddress);
                        InetAddress remoteInetAddress = null;
                        try {
                            remoteInetAddress = Inet4Address.getByAddress(remoteIP);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        short remotePort = session.serverPort;
                        // Built from the query's destination address and port: the DNS server.
                        InetSocketAddress remoteAddress = new InetSocketAddress(remoteInetAddress, remotePort);
                        // The datagram uses the UDP payload bytes in place, from just after the
                        // 8-byte UDP header, with the length the DNS parser reported.
                        byte[] payload = udp.buffer;
                        int offset = udp.offset + 8;
                        int payloadLength = parsedPacket.length;
                        DatagramPacket outPacket = new DatagramPacket(payload, offset, payloadLength);
                        outPacket.setSocketAddress(remoteAddress);
                        try {
                            // protect is applied before each send so the socket's traffic bypasses
                            // the VPN instead of coming back into the tunnel. A failed send is
                            // printed, and the session stays in the map.
                            relay.vpnService.protect(relay.socket);
                            relay.socket.send(outPacket);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }
}
