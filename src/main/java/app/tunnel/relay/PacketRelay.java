/*
 * Answers DNS queries inside the tunnel. Queries leave through one ordinary UDP socket, and this
 * daemon thread rebuilds each answer into a full IPv4/UDP packet and writes it to the service's
 * tunOutput. The sessions map, keyed by rewritten id, is shared with the service and guarded by
 * locking the map itself. interrupt closes the socket so the blocking receive ends.
 */
package app.tunnel.relay;

import android.util.SparseArray;

import app.proxy.client.core.relay.dns.ParsedPacket;
import app.proxy.client.core.relay.packet.IpHeader;
import app.proxy.client.core.relay.packet.UdpHeader;
import common.util.PacketUtils;

import com.valviza.net.request.vpn.S5VPNService;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * The DNS side of the tunnel. The service sends each query out of socket with its id replaced by
 * sequence and records a UdpSession under that id; this thread receives the answers, puts the
 * query's own id back and writes them into the tunnel as IPv4/UDP packets from the server the
 * app asked, so the app sees an ordinary reply.
 */
public class PacketRelay extends Thread {
    /** A query unanswered for this long is dropped by pruneSessions. */
    public static final long SESSION_TIMEOUT_NANOS = 30_000_000_000L;
    static final int HEADERS = 28; // IPv4 (20, no options) + UDP (8)

    public final S5VPNService vpnService;
    public final DatagramSocket socket;
    public short sequence; // last id handed out; the service increments it
    public final SparseArray<UdpSession> sessions = new SparseArray<>(); // by rewritten id
    public double gainC = 0; // filler the service writes
    public double gainD = 0;
    public int stateCode;

    public PacketRelay(S5VPNService vpnService) throws SocketException {
        super("PacketRelay");
        this.vpnService = vpnService;
        // The socket is unconnected, so receive takes datagrams from any server, and answers are
        // matched by id alone.
        this.socket = new DatagramSocket(); // any free port
        setDaemon(true);
    }

    /** Drops sessions whose answer never came. Callers may already hold the sessions lock. */
    public void pruneSessions() {
        long now = System.nanoTime();
        synchronized (sessions) {
            // The walk goes backwards so that removeAt does not shift entries not yet visited.
            // With the 30 s timeout, a session last seen 31 s ago is removed and one seen 29 s ago
            // stays.
            for (int i = sessions.size() - 1; i >= 0; i--) {
                if (now - sessions.valueAt(i).lastSeenNanos > SESSION_TIMEOUT_NANOS) {
                    sessions.removeAt(i);
                }
            }
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        socket.close(); // unblocks receive
    }

    @Override
    public void run() {
        // Own buffer: the service's packetBuffer belongs to the tunnel thread.
        byte[] packet = new byte[HEADERS + 65507];
        // 65507 is the largest IPv4 UDP payload (65535 − 20 − 8), so any answer fits after the 28
        // header bytes. The UDP view starts at 20 because the IP header written here has no
        // options.
        IpHeader ip = new IpHeader(packet, 0);
        UdpHeader udp = new UdpHeader(packet, 20);
        // Received data starts at HEADERS, so the headers can be written in front of it without
        // moving the answer.
        DatagramPacket answer = new DatagramPacket(packet, HEADERS, packet.length - HEADERS);
        while (!isInterrupted() && !socket.isClosed()) {
            try {
                // receive shrinks the packet's length to the datagram it got, so the length is
                // reset every round; otherwise a later, longer answer would be cut off.
                answer.setLength(packet.length - HEADERS);
                socket.receive(answer);
                int length = answer.getLength();
                if (length < ParsedPacket.HEADER_LENGTH) {
                    continue; // not a DNS message
                }
                UdpSession session;
                synchronized (sessions) {
                    // The answer's first two bytes are the rewritten id; they widen to an int key
                    // just as a short key does when stored.
                    short id = PacketUtils.readShort(packet, HEADERS);
                    session = sessions.get(id);
                    if (session != null) {
                        sessions.remove(id); // one answer per query
                    }
                }
                // Ids that are unknown or already answered are dropped, such as late duplicates or
                // answers that arrive after pruning.
                if (session == null) {
                    continue;
                }
                // Restores the app's own id so the answer matches the query the app sent.
                PacketUtils.writeShort(packet, HEADERS, session.queryId);

                // A 100-byte answer gives a UDP length of 108 and an IP total length of 128.
                int udpLength = 8 + length;
                ip.setVersionAndHeaderLength(4, 20);
                ip.setTypeOfService(0);
                ip.setTotalLength(20 + udpLength);
                ip.setIdentification((short) 0);
                ip.setFlagsAndFragmentOffset((short) 0x4000); // don't fragment
                ip.setTtl(64);
                ip.setProtocol(17);
                ip.setSourceAddress(session.serverAddress);
                ip.setDestinationAddress(session.clientAddress);
                ip.updateChecksum();

                udp.setSourcePort(session.serverPort);
                udp.setDestinationPort(session.clientPort);
                udp.setLength(udpLength);
                // Zeroed before summing, because the field lies inside the summed range.
                udp.setChecksum((short) 0);
                // The sum starts from the pseudo-header sum, then adds the UDP header and the
                // answer from offset 20.
                short sum = PacketUtils.checksum(PacketUtils.pseudoHeaderSum(ip, udpLength), packet, 20, udpLength);
                udp.setChecksum(sum == 0 ? (short) 0xffff : sum); // 0 would mean "no checksum"

                FileOutputStream out = vpnService.tunOutput;
                if (out != null) {
                    // The tunnel thread writes to the same stream.
                    synchronized (out) {
                        out.write(packet, 0, 20 + udpLength);
                    }
                }
            } catch (IOException e) {
                // Closing the socket in interrupt makes receive throw, and that ends the loop; any
                // other I/O error is logged and the loop goes on.
                if (isInterrupted() || socket.isClosed()) {
                    break;
                }
                e.printStackTrace();
            }
        }
    }

    /** One DNS query waiting for its answer. */
    public class UdpSession {
        public short queryId; // the query's own id, restored in the answer
        public long lastSeenNanos;
        public int serverAddress; // the DNS server the app asked
        public short clientPort; // the app's source port
        public int clientAddress; // the app's address
        public short serverPort; // the server's port, 53

        /** The argument is not used; callers pass null. */
        public UdpSession(Object unused) {
        }
    }
}
