/*
 * Process-wide map from the app's TCP source port to that connection's remote end and traffic
 * figures. lookup locks entries, so writers must lock the same object for reads to see consistent
 * entries.
 */
package app.tunnel.relay;

import android.util.SparseArray;

/**
 * The TCP connections the tunnel has seen, keyed by the app's source port (a short widened to
 * int, so ports from 32768 up are negative keys). The tunnel thread writes entries; the relay
 * threads of TcpTunnelServer read them through lookup.
 */
public class SessionCache {
    public static final SparseArray<CacheEntry> entries = new SparseArray<>();

    /** The entry stored under port, or null. Same widening as entries.put(short, …). */
    public static CacheEntry lookup(short port) {
        synchronized (entries) {
            // Port 50000 as a short is −15536, and that negative int is the key looked up.
            return entries.get(port);
        }
    }

    public static class CacheEntry {
        public long lastAccessNanos;
        public int remoteAddress; // the remote IPv4 address
        public short remotePort; // the remote port
        public volatile String host; // dotted address, or the name sniffed from the first payload
        public int packetCount;
        public int payloadBytes;
    }
}
