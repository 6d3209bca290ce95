/*
 * Exercises the VPN service's packet engine against the SOCKS server at Host.socksPort. connect
 * saves a session whose line is that server, starts the service with the start action as the app
 * does, and then swaps the service's TUN output for an in-memory queue. The tests build IPv4 TCP
 * and UDP packets by hand, feed them to handlePacket through the service's packetBuffer, and check
 * the rewritten addresses, ports and checksums of what comes back. TCP is turned toward the
 * service's local tunnel server, which carries it through the SOCKS line, and DNS over UDP is
 * relayed by udpWorker. The lifecycle tests follow the broadcasts, the foreground notification and
 * the shutdown of both workers.
 */
package com.valviza.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import app.api.AccountStore;
import app.model.ProxySession;
import app.tunnel.relay.PacketRelay;
import app.tunnel.relay.SessionCache;
import app.tunnel.relay.TcpTunnelServer;

import com.valviza.net.request.vpn.S5VPNService;

import common.util.PacketUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.Host;
import start.TunShadow;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TunShadow.class, TunShadow.Builder.class})
public class VpnEngineTest {
    static final int VPN = 0x0a080002; // 10.8.0.2
    static final int REMOTE = 0x5db8d822; // 93.184.216.34

    /** Stands in for the TUN device's output: keeps each packet the service writes. */
    static class Tun extends FileOutputStream {
        final LinkedBlockingQueue<byte[]> packets = new LinkedBlockingQueue<>();

        Tun() throws Exception {
            // The superclass needs a file it can open, so a temporary one is made for it.
            super(File.createTempFile("tun-out", null));
        }

        @Override
        public void write(byte[] b, int off, int len) {
            // A copy of just the written slice is kept, since the caller's array may be reused for
            // the next packet.
            packets.add(Arrays.copyOfRange(b, off, off + len));
        }
    }

    Host host;
    S5VPNService service;
    Tun tun;

    /** The app's saved line points at this run's microsocks; the VPN is started as the app does. */
    void connect(long millisLeft) throws Exception {
        host = new Host(false);
        service = host.service;
        ProxySession session = AccountStore.loadAccount();
        session.lineLabel = "US-Line 1";
        session.address = "127.0.0.1";
        session.proxyPort = Host.socksPort;
        // The proxy credentials come from the backend, so the SOCKS server accepts this line.
        session.proxyUser = host.backend.proxyUser();
        session.password = host.backend.proxyPassword();
        session.expiryTime = System.currentTimeMillis() + millisLeft;
        AccountStore.saveAccount(session);
        service.onStartCommand(new Intent(host.app, S5VPNService.class).setAction("start"), 0, 1);
        host.until(() -> service.isVpnRunning());
        // The short run lets the start finish before the output is replaced, so the queue holds
        // only replies to the test's own packets.
        host.run(10);
        tun = new Tun();
        service.tunOutput = tun;
    }

    static byte[] tcp(int src, int sport, int dst, int dport, byte[] payload) {
        // A 40-byte IPv4+TCP header: 0x45 is version 4 with a 5-word header, protocol 6 is TCP,
        // 0x50 at byte 32 is a 5-word TCP header, and flags and checksums are left at zero.
        byte[] p = new byte[40 + payload.length];
        p[0] = 0x45;
        PacketUtils.writeShort(p, 2, (short) p.length);
        p[9] = 6;
        PacketUtils.writeInt(p, 12, src);
        PacketUtils.writeInt(p, 16, dst);
        PacketUtils.writeShort(p, 20, (short) sport);
        PacketUtils.writeShort(p, 22, (short) dport);
        p[32] = 0x50;
        System.arraycopy(payload, 0, p, 40, payload.length);
        return p;
    }

    byte[] send(byte[] packet) throws Exception {
        System.arraycopy(packet, 0, service.packetBuffer, 0, packet.length);
        // poll returns null when the service wrote nothing, which the tests read as a dropped
        // packet.
        service.handlePacket(service.packetView, packet.length);
        return tun.packets.poll();
    }

    /** One's-complement sum of 16-bit words, folded to 16 bits. */
    static int onesComplementSum(long sum, byte[] p, int from, int to) {
        for (int i = from; i < to; i += 2) {
            // An odd trailing byte is padded as the high half of a last word.
            sum += ((p[i] & 0xff) << 8) | (i + 1 < to ? p[i + 1] & 0xff : 0);
        }
        while (sum > 0xffff) {
            // Carries are folded back in until the sum fits in 16 bits: 0x1fffe becomes 0xfffe + 1
            // = 0xffff.
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return (int) sum;
    }

    /**
     * A right checksum makes the sum over what it covers, itself included, 0xFFFF: the IPv4 header,
     * and the pseudo header with the TCP/UDP segment.
     */
    static void assertChecksums(byte[] p) {
        assertEquals(0xffff, onesComplementSum(0, p, 0, 20));
        // The pseudo header sums the source and destination addresses (bytes 12 to 20), the
        // protocol byte and the segment length, which is the total minus the 20-byte IP header: 6
        // + 20 for an empty TCP packet.
        long pseudo = onesComplementSum(0, p, 12, 20) + p[9] + p.length - 20;
        assertEquals(0xffff, onesComplementSum(pseudo, p, 20, p.length));
    }

    static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A TLS ClientHello record with one server_name extension, cut to length bytes. */
    static byte[] clientHello(String name, int length) {
        byte[] host = bytes(name);
        // 43 bytes cover the 5-byte record header, the 4-byte handshake header, the version and
        // the 32-byte random. The whole record is 61 bytes plus the name's length.
        byte[] hello = new byte[43 + 1 + 2 + 2 + 1 + 1 + 2 + 9 + host.length];
        hello[0] = 22;
        int i = 43;
        hello[i++] = 0; // session id length
        hello[i + 1] = 2; // cipher suites length 2
        i += 4;
        hello[i++] = 1; // one compression method
        hello[i++] = 0;
        // The extensions block is 9 bytes of headers plus the name; within the extension come the
        // extension length, the list length, a name-type byte left at 0 and the name length, then
        // the name at i + 7.
        PacketUtils.writeShort(hello, i, (short) (9 + host.length));
        i += 2;
        i += 2; // extension type 0: server_name
        PacketUtils.writeShort(hello, i, (short) (5 + host.length));
        PacketUtils.writeShort(hello, i + 2, (short) (3 + host.length));
        PacketUtils.writeShort(hello, i + 5, (short) host.length);
        System.arraycopy(host, 0, hello, i + 7, host.length);
        return Arrays.copyOf(hello, length < 0 ? hello.length : length);
    }

    @Test
    public void tcpPacketsAreTurnedThroughTheLocalServerAndBack() throws Exception {
        connect(3600_000);
        // The worker's port is kept as a signed 16-bit value, so it is masked to read it as
        // unsigned.
        int listen = service.tcpWorker.listenPort & 0xffff;

        // An outgoing packet to REMOTE:80 comes back with the addresses swapped and its
        // destination port set to the tunnel server's port, so the device delivers it to that
        // server, which seems to be reached from REMOTE:40001.
        byte[] out = send(tcp(VPN, 40001, REMOTE, 80, new byte[0]));
        assertEquals(REMOTE, PacketUtils.readInt(out, 12));
        assertEquals(VPN, PacketUtils.readInt(out, 16));
        assertEquals(40001, PacketUtils.readShort(out, 20) & 0xffff);
        assertEquals(listen, PacketUtils.readShort(out, 22) & 0xffff);
        assertChecksums(out);

        // The server's reply to REMOTE:40001 is matched to the entry made by the first packet and
        // restored to REMOTE:80 to VPN:40001.
        byte[] reply = send(tcp(VPN, listen, REMOTE, 40001, new byte[0]));
        assertEquals(REMOTE, PacketUtils.readInt(reply, 12));
        assertEquals(VPN, PacketUtils.readInt(reply, 16));
        assertEquals(80, PacketUtils.readShort(reply, 20));
        assertEquals(40001, PacketUtils.readShort(reply, 22) & 0xffff);
        assertChecksums(reply);

        assertNull("the empty second packet is dropped", send(tcp(VPN, 40001, REMOTE, 80, new byte[0])));
        // A packet with a payload is forwarded, and the name from its Host header, with the port
        // removed, is stored for source port 40001.
        assertNotNull(send(tcp(VPN, 40001, REMOTE, 80, bytes("GET / HTTP/1.1\r\nHost: plain.example:8080\r\n\r\n"))));
        assertEquals("plain.example", SessionCache.lookup((short) 40001).host);

        send(tcp(VPN, 40002, REMOTE, 443, clientHello("secure.example", -1)));
        assertEquals("secure.example", SessionCache.lookup((short) 40002).host);
        // "cut.example" makes a 72-byte record; cutting it to 60 stops in the middle of the
        // name-length field at bytes 59 and 60, so no name can be read and the destination address
        // is stored instead.
        send(tcp(VPN, 40003, REMOTE, 443, clientHello("cut.example", 60)));
        assertEquals("93.184.216.34", SessionCache.lookup((short) 40003).host);

        byte[] icmp = tcp(VPN, 1, REMOTE, 2, new byte[0]);
        // Changing the protocol to 1 makes the engine write nothing back.
        icmp[9] = 1;
        assertNull(send(icmp));
        assertNull("a reply with no entry is dropped", send(tcp(VPN, listen, REMOTE, 40999, new byte[0])));
        assertNull("TCP not from the VPN address is dropped", send(tcp(REMOTE, 80, VPN, 40001, new byte[0])));
    }

    /** An app's connection to a local echo server, sent into the tunnel as the device would. */
    void echoThroughTunnel(ServerSocket echo, String text) throws Exception {
        // Echoes whatever the single accepted connection sends, until that connection closes.
        new Thread(() -> {
            try (Socket peer = echo.accept()) {
                peer.getInputStream().transferTo(peer.getOutputStream());
            } catch (Exception ignored) {
            }
        }).start();
        Socket app = new Socket();
        // The socket is bound before connecting so that its local port is known and can be
        // registered by a packet first.
        app.bind(new InetSocketAddress("127.0.0.1", 0));
        send(tcp(VPN, app.getLocalPort(), 0x7f000001, echo.getLocalPort(), new byte[0]));
        app.connect(new InetSocketAddress("127.0.0.1", service.tcpWorker.listenPort & 0xffff));
        app.getOutputStream().write(bytes(text));
        byte[] back = new byte[text.length()];
        new DataInputStream(app.getInputStream()).readFully(back);
        assertEquals(text, new String(back, StandardCharsets.ISO_8859_1));
        app.close();
        ProxySession session = AccountStore.loadAccount();
        // The byte counts on the session may be updated after the socket closes, so the test waits
        // for the download count and then checks the upload count, both equal to the text's
        // length.
        host.until(() -> session.downloadBytes == text.length());
        assertEquals(text.length(), session.uploadBytes);
    }

    @Test
    public void tunnelServerCarriesConnectionsThroughTheSocksLine() throws Exception {
        connect(3600_000);
        ServerSocket echo = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        echoThroughTunnel(echo, "ping!");
        ProxySession session = AccountStore.loadAccount();

        Socket unknown = new Socket("127.0.0.1", service.tcpWorker.listenPort & 0xffff);
        unknown.setSoTimeout(5000);
        // A connection from a port no packet registered is closed without data: read returns -1.
        assertEquals(-1, unknown.getInputStream().read());

        // A wrong proxy password makes the SOCKS line refuse, so the tunnel closes the app's
        // connection after its first byte; the five-second timeout keeps a hang from blocking the
        // test.
        session.password = "wrong";
        Socket refused = new Socket();
        refused.bind(new InetSocketAddress("127.0.0.1", 0));
        send(tcp(VPN, refused.getLocalPort(), 0x7f000001, echo.getLocalPort(), new byte[0]));
        refused.connect(new InetSocketAddress("127.0.0.1", service.tcpWorker.listenPort & 0xffff));
        refused.getOutputStream().write(bytes("x"));
        refused.setSoTimeout(5000);
        assertEquals(-1, refused.getInputStream().read());
        echo.close();
    }

    @Test
    public void dnsQueriesAreRelayedAndAnswered() throws Exception {
        connect(3600_000);
        int server = 0x7f00004d; // 127.0.0.77
        DatagramSocket dns = new DatagramSocket(new InetSocketAddress("127.0.0.77", 53));
        // A 12-byte DNS header with id 0x1234 and one question, followed by 20 bytes left at zero.
        byte[] query = new byte[12 + 8 + 12];
        query[0] = 0x12;
        query[1] = 0x34;
        query[5] = 1; // one question
        byte[] p = new byte[query.length + 8 + 20];
        p[0] = 0x45;
        PacketUtils.writeShort(p, 2, (short) p.length);
        // Protocol 17 is UDP; the 8-byte UDP header follows the IP header, and its checksum is
        // left at zero.
        p[9] = 17;
        PacketUtils.writeInt(p, 12, VPN);
        PacketUtils.writeInt(p, 16, server);
        PacketUtils.writeShort(p, 20, (short) 5353);
        PacketUtils.writeShort(p, 22, (short) 53);
        PacketUtils.writeShort(p, 24, (short) (8 + query.length));
        System.arraycopy(query, 0, p, 28, query.length);
        // Nothing goes back into the TUN at once: the query leaves through the relay's socket.
        assertNull(send(p));

        DatagramPacket received = new DatagramPacket(new byte[512], 512);
        dns.setSoTimeout(5000);
        dns.receive(received);
        PacketRelay relay = service.udpWorker;
        // The relayed query carries relay.sequence as its id instead of 0x1234; the answer check
        // below shows the original id being put back.
        assertEquals(relay.sequence, PacketUtils.readShort(received.getData(), 0));
        received.getData()[2] = (byte) 0x81; // answer flags
        // Answering to the address the query came from sends the reply into udpWorker's socket.
        dns.send(new DatagramPacket(received.getData(), received.getLength(), received.getSocketAddress()));

        // The answer is written from another thread, so the poll waits up to five seconds.
        byte[] answer = tun.packets.poll(5, TimeUnit.SECONDS);
        assertEquals(server, PacketUtils.readInt(answer, 12));
        assertEquals(VPN, PacketUtils.readInt(answer, 16));
        assertEquals(53, PacketUtils.readShort(answer, 20));
        assertEquals(5353, PacketUtils.readShort(answer, 22));
        // The answer comes from server:53 to VPN:5353 with the original id and the server's flags,
        // and its checksums are recomputed.
        assertEquals(0x1234, PacketUtils.readShort(answer, 28));
        assertEquals((byte) 0x81, answer[30]);
        assertChecksums(answer);
        dns.close();
    }

    // Lists the actions of every broadcast the app has sent, in the order they were sent.
    List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(host.app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @Test
    public void lifecycleReportsConnectsCountsAndStops() throws Exception {
        connect(3600_000);
        // Running past one second gives time for a "ky" broadcast; "twexmn" must come before "uy".
        host.run(1100);
        List<String> actions = broadcasts();
        assertTrue(actions.contains("twexmn") && actions.indexOf("twexmn") < actions.indexOf("uy"));
        assertTrue(actions.contains("ky"));
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertTrue(shadowOf(foreground).getContentTitle().toString().contains(":"));
        // The text is checked for "0 B" before any traffic has passed.
        assertTrue(shadowOf(foreground).getContentText().toString().contains("0 B"));
        ServerSocket echo = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        echoThroughTunnel(echo, "ping!");
        echo.close();
        host.run(1100);

        // The workers are held in locals so their sockets can still be checked after the stop.
        TcpTunnelServer tcpWorker = service.tcpWorker;
        PacketRelay udpWorker = service.udpWorker;
        service.onStartCommand(new Intent(host.app, S5VPNService.class).setAction("stop"), 0, 2);
        host.run(10);
        assertFalse(service.isVpnRunning());
        assertTrue(tcpWorker.serverSocket.isClosed());
        assertTrue(udpWorker.socket.isClosed());
        assertNull(service.vpnInterface);
        assertTrue(broadcasts().contains("vfobf"));

        // The first tick after a new start reports the new connection's bytes, none yet.
        int before = shadowOf(host.app).getBroadcastIntents().size();
        service.onStartCommand(new Intent(host.app, S5VPNService.class).setAction("start"), 0, 3);
        host.until(() -> broadcasts().subList(before, broadcasts().size()).contains("ky"));
        // Finds the first "ky" after the restart. Its "dneus" and "iwsofza" extras are 0 even
        // though the earlier connection carried "ping!", so the counts start again with each
        // start.
        int first = before + broadcasts().subList(before, broadcasts().size()).indexOf("ky");
        Intent tick = shadowOf(host.app).getBroadcastIntents().get(first);
        assertEquals(0, tick.getLongExtra("dneus", -1));
        assertEquals(0, tick.getLongExtra("iwsofza", -1));
        // A revoke stops the VPN just as the stop action does.
        service.onRevoke();
        host.run(10);
        assertFalse(service.isVpnRunning());
    }

    @Test
    public void failedStartCleansUp() throws Exception {
        host = new Host(false);
        service = host.service;
        // refuse makes the shadowed builder fail to establish the interface, so the start fails.
        TunShadow.Builder.refuse = true;
        service.onStartCommand(new Intent(host.app, S5VPNService.class).setAction("start"), 0, 1);
        // After the failed start, "vfobf" is sent, neither worker is left on the service and the
        // service has stopped itself.
        host.until(() -> broadcasts().contains("vfobf"));
        assertNull(service.tcpWorker);
        assertNull(service.udpWorker);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void timeRunningOutStops() throws Exception {
        connect(3600_000);
        host.run(1100);
        ProxySession session = AccountStore.loadAccount();
        // The loaded session is the object the service reads, so an expiry 1 ms in the past stops
        // the VPN at the next check within the following 1100 ms.
        session.expiryTime = System.currentTimeMillis() - 1;
        host.run(1100);
        assertFalse(service.isVpnRunning());
        assertTrue(broadcasts().contains("vfobf"));
    }
}
