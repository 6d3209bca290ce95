/*
 * Ends the tunnel's TCP connections locally and carries each one through a SOCKS5 proxy. The
 * accept loop on this thread finds each connection's SessionCache entry and starts a relay thread
 * running serve. serve waits briefly for the app's first bytes, opens and protects a proxy socket
 * and runs socks5Connect. It then relays with two pumps: upload on a new thread and download on
 * the relay thread itself. Every live socket sits in open so interrupt can close them all, and
 * byte counts go to the current ProxySession under countLock.
 */
package app.tunnel.relay;

import android.util.Log;

import app.api.AccountStore;
import app.model.ProxySession;
import common.util.PacketUtils;

import com.valviza.net.request.vpn.S5VPNService;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The local end of every TCP connection the tunnel carries. handlePacket turns an app's packets
 * toward listenPort, so the app's connection is accepted here with its own source port as the
 * peer port; the SessionCache entry under that port names the remote end. Each connection is
 * carried through the saved line's SOCKS5 proxy.
 */
public class TcpTunnelServer extends Thread {
    static final String TAG = "TcpTunnelServer";
    /** How long to wait for the app's first bytes, so a host sniffed from them is used. */
    static final int FIRST_DATA_WAIT_MS = 300;
    /**
     * Both are 15 seconds: one limits the connect to the proxy, the other each read during the
     * handshake.
     */
    static final int CONNECT_TIMEOUT_MS = 15000;
    static final int HANDSHAKE_TIMEOUT_MS = 15000;
    /** Guards the session's byte counters (uploadBytes up, downloadBytes down). */
    public static final Object countLock = new Object();

    public final ServiceRef ref;
    public final ServerSocket serverSocket;
    /**
     * Held as a short, like the header ports. A port such as 40000 is stored as −25536, so read it
     * with & 0xffff.
     */
    public short listenPort;
    /** Every socket of a live connection, closed when the server stops. */
    final Set<Socket> open = ConcurrentHashMap.newKeySet();

    public TcpTunnelServer(S5VPNService service, int port, ServiceRef ref) throws IOException {
        super(TAG);
        this.ref = ref;
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(port)); // 0.0.0.0; port 0 = any free port
        listenPort = (short) serverSocket.getLocalPort();
        setDaemon(true);
    }

    @Override
    public void interrupt() {
        super.interrupt();
        // Closing the server socket makes accept throw, which ends run; closing each open socket
        // ends blocked reads in the relay threads.
        close(serverSocket);
        for (Socket socket : open) {
            close(socket);
        }
    }

    @Override
    public void run() {
        while (!isInterrupted() && !serverSocket.isClosed()) {
            Socket client;
            try {
                client = serverSocket.accept();
            } catch (IOException e) {
                // A closed server socket means interrupt was called, so the loop ends; any other
                // accept error is logged and accepting continues.
                if (serverSocket.isClosed()) {
                    break;
                }
                Log.w(TAG, "accept: " + e);
                continue;
            }
            // The peer port is the app's source port, the key handlePacket stored the entry under.
            SessionCache.CacheEntry entry = SessionCache.lookup((short) client.getPort());
            // With no entry for that port, the connection is closed without contacting the proxy.
            if (entry == null) {
                close(client);
                continue;
            }
            open.add(client);
            Thread relay = new Thread(() -> serve(client, entry), TAG + " " + (entry.remotePort & 0xffff));
            relay.setDaemon(true);
            relay.start();
        }
    }

    /** Connects client through the proxy to the entry's remote end and relays both ways. */
    void serve(Socket client, SessionCache.CacheEntry entry) {
        Socket proxy = null;
        try {
            client.setTcpNoDelay(true);
            // The app's first bytes pass handlePacket (which sniffs the host) before they reach
            // this socket, so after reading them entry.host holds the name when there is one.
            // Protocols where the server speaks first only lose the short wait.
            byte[] first = new byte[16384];
            int firstLength = 0;
            // The timeout applies to each read. After 300 ms with nothing sent, the read throws
            // SocketTimeoutException, which is taken as zero bytes.
            client.setSoTimeout(FIRST_DATA_WAIT_MS);
            try {
                firstLength = client.getInputStream().read(first);
            } catch (SocketTimeoutException e) {
                firstLength = 0;
            }
            client.setSoTimeout(0);
            if (firstLength < 0) {
                return; // the app closed before sending anything
            }
            ProxySession session = AccountStore.loadAccount();
            // A channel's socket has its descriptor at once, so protect can mark it before connect.
            proxy = SocketChannel.open().socket();
            open.add(proxy);
            // A false result goes to the catch below, and finally closes both sockets.
            if (!ref.protect(proxy)) {
                throw new IOException("protect failed");
            }
            proxy.connect(new InetSocketAddress(session.address, session.proxyPort), CONNECT_TIMEOUT_MS);
            proxy.setTcpNoDelay(true);
            proxy.setSoTimeout(HANDSHAKE_TIMEOUT_MS);
            // entry.host is read once here; it is volatile because the tunnel thread writes it.
            String host = entry.host != null ? entry.host : PacketUtils.ipToString(entry.remoteAddress);
            // Masked so that a port stored as the negative short 0xC350 reaches the proxy as
            // 50000.
            socks5Connect(proxy, session.proxyUser, session.password, host, entry.remotePort & 0xffff);
            proxy.setSoTimeout(0); // back to blocking before two threads share the socket
            if (firstLength > 0) {
                // The bytes already read from the app go first, so nothing the app sent is lost
                // before the pumps start.
                proxy.getOutputStream().write(first, 0, firstLength);
                count(true, firstLength);
            }
            Socket upstream = proxy;
            Thread up = new Thread(() -> pump(client, upstream, true), getName() + " up");
            up.setDaemon(true);
            up.start();
            pump(proxy, client, false);
        } catch (Exception e) {
            Log.w(TAG, "connection to " + entry.host + ":" + (entry.remotePort & 0xffff) + " failed: " + e);
        } finally {
            // After a failure these close both; after a relay pump already did.
            close(client);
            close(proxy);
        }
    }

    /**
     * SOCKS5 (RFC 1928) greeting, login by RFC 1929 when a user is set, then CONNECT to host
     * (ATYP 1 for a dotted IPv4 address, else ATYP 3) and port. Any refusal throws.
     */
    static void socks5Connect(Socket proxy, String user, String password, String host, int port) throws IOException {
        InputStream in = proxy.getInputStream();
        OutputStream out = proxy.getOutputStream();
        boolean login = user != null && !user.isEmpty();
        // The greeting is version 5, a method count, then the methods: 0 for no auth, plus 2 for
        // username/password when a user is set.
        out.write(login ? new byte[]{5, 2, 0, 2} : new byte[]{5, 1, 0});
        out.flush();
        byte[] choice = readFully(in, 2);
        if (choice[0] != 5) {
            throw new IOException("not a SOCKS5 server");
        }
        // If the server picks 2 but no user is set, control reaches the else branch and throws,
        // since 2 is not 0. A refusal byte of 0xFF reads as −1 and throws the same way.
        if (choice[1] == 2 && login) {
            byte[] name = user.getBytes(StandardCharsets.UTF_8);
            byte[] secret = (password == null ? "" : password).getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream auth = new ByteArrayOutputStream();
            // Sub-negotiation: version 1, then the length-prefixed name and the length-prefixed
            // password; the reply's second byte must be 0.
            auth.write(1);
            auth.write(name.length);
            auth.write(name, 0, name.length);
            auth.write(secret.length);
            auth.write(secret, 0, secret.length);
            out.write(auth.toByteArray());
            out.flush();
            if (readFully(in, 2)[1] != 0) {
                throw new IOException("proxy refused the login");
            }
        } else if (choice[1] != 0) {
            throw new IOException("proxy accepts none of the offered methods");
        }

        ByteArrayOutputStream request = new ByteArrayOutputStream();
        request.write(5);
        request.write(1); // CONNECT
        request.write(0);
        // Four dot-separated groups of one to three digits are sent as four raw bytes; any other
        // host is sent as a length-prefixed name.
        if (host.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            request.write(1);
            for (String part : host.split("\\.")) {
                request.write(Integer.parseInt(part));
            }
        } else {
            byte[] name = host.getBytes(StandardCharsets.UTF_8);
            request.write(3);
            request.write(name.length);
            request.write(name, 0, name.length);
        }
        // The port goes high byte first, and write keeps only the low 8 bits, so 443 is sent as
        // 0x01 0xBB.
        request.write(port >> 8);
        request.write(port);
        out.write(request.toByteArray());
        out.flush();

        // The reply header is version, status, reserved and bound address type; status 0 means
        // success.
        byte[] reply = readFully(in, 4);
        if (reply[0] != 5 || reply[1] != 0) {
            throw new IOException("proxy CONNECT failed, reply " + reply[1]);
        }
        int boundLength;
        switch (reply[3]) {
            case 1:
                boundLength = 4;
                break;
            case 4:
                boundLength = 16;
                break;
            case 3:
                boundLength = readFully(in, 1)[0] & 0xff;
                break;
            default:
                throw new IOException("bad address type in proxy reply");
        }
        // Consuming the bound address and port leaves the stream at the first byte from the remote
        // end; left unread, they would reach the app as data.
        readFully(in, boundLength + 2); // bound address and port, not needed
    }

    static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] bytes = new byte[length];
        int read = 0;
        // read may return fewer bytes than asked, so it loops until length bytes have arrived.
        while (read < length) {
            int n = in.read(bytes, read, length - read);
            if (n < 0) {
                throw new EOFException("proxy closed the connection");
            }
            read += n;
        }
        return bytes;
    }

    /** Copies from one socket to the other until either ends; then closes both. */
    void pump(Socket from, Socket to, boolean up) {
        byte[] buffer = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                count(up, n);
            }
        } catch (IOException e) {
            // a reset or a close from the other pump: the connection is over either way
        } finally {
            // Closing both ends makes the opposite pump's blocked read fail, so that direction
            // stops too and both threads finish.
            close(from);
            close(to);
        }
    }

    /** Adds to the current session's counters, which the service reports each second. */
    static void count(boolean up, int bytes) {
        // Many pumps add at once and += is not atomic, so the lock keeps counts from being lost;
        // the session is fetched each time, so counts go to whichever session is current.
        synchronized (countLock) {
            ProxySession session = AccountStore.loadAccount();
            if (up) {
                session.uploadBytes += bytes;
            } else {
                session.downloadBytes += bytes;
            }
        }
    }

    void close(Socket socket) {
        if (socket != null) {
            open.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    static void close(ServerSocket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
