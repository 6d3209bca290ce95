/*
 * Static helpers used across the app: duration and byte formatting for display, packing stored ad
 * unit ids into a Base64 JSON array and picking one back out, copying a chosen proxy line into the
 * persisted session, and big-endian reads, writes and checksums over raw IPv4/TCP packet buffers.
 * None keeps state of its own. applyProfile reads and writes the session through AccountStore, and
 * the checksum helpers edit packet bytes in place.
 */
package common.util;

import android.content.Context;

import app.api.AccountStore;
import app.model.ProxyAccount;
import app.model.ProxySession;
import app.proxy.client.core.relay.packet.IpHeader;
import app.proxy.client.core.relay.packet.TcpHeader;

import com.valviza.net.request.UnlimitedApplication;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Formatting, ad-log payloads, line selection and the byte-level helpers of the packet views.
 */
public final class PacketUtils {

    /**
     * Formats milliseconds as HH:MM:SS. Hours are not wrapped at 24, and a negative value shows
     * 00:00:00.
     */
    public static String formatDuration(long ms) {
        long seconds = Math.max(ms, 0) / 1000;
        // For example, 3,725,000 ms is 3725 s, shown as 01:02:05.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /**
     * Byte counts below 1024 show as "512 B"; larger ones with one decimal, e.g. "1.5 KB", "2.0 MB".
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Stops at TB, so even larger counts stay in TB with a value above 1024.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }

    /**
     * Takes the stored JSON array of ad unit ids and returns it with each id Base64-encoded, as the
     * log request carries them. Text that is not an array gives "[]".
     */
    public static String encodeValue(String list) {
        JSONArray encoded = new JSONArray();
        try {
            JSONArray ids = new JSONArray(list);
            for (int i = 0; i < ids.length(); i++) {
                encoded.put(Base64.getEncoder().encodeToString(ids.optString(i).getBytes(StandardCharsets.UTF_8)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encoded.toString();
    }

    /**
     * The entry at slot of an array made by encodeValue, or "" when there is none.
     */
    public static String buildLogPayload(String encoded, int slot) {
        try {
            // A slot outside the array falls back to the empty default; text that is not an array
            // lands in the catch.
            return new JSONArray(encoded).optString(slot, "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Saves a line into the session: the label the list shows ("US-Line 2"), the proxy's user,
     * password, address and SOCKS5 port, the country and the line id. With remember, the list
     * index is also kept in preferences, where MainActivity reads it back on reconnect.
     */
    public static void applyProfile(ProxyAccount line, boolean remember, boolean fromUser, int index) {
        ProxySession session = AccountStore.loadAccount();
        session.lineLabel = line.countryCode + "-Line " + (index + 1);
        session.password = line.password;
        session.proxyUser = line.username;
        session.setAddress(line.proxyAddress);
        session.proxyPort = line.proxyPort;
        session.countryCode = line.countryCode;
        session.setLineId(line.lineId);
        if (remember) {
            UnlimitedApplication.instance.getSharedPreferences("jjwvhtq", Context.MODE_PRIVATE).edit().putInt("olnizf", index).apply();
        }
        AccountStore.saveAccount(session);
    }

    public static short readShort(byte[] buffer, int offset) {
        // Masking each byte with 0xff stops sign extension: bytes 0x12, 0x34 give 0x1234, and
        // 0xff, 0xfe give (short) 0xfffe, which is -2.
        return (short) (((buffer[offset] & 0xff) << 8) | (buffer[offset + 1] & 0xff));
    }

    public static void writeShort(byte[] buffer, int offset, short value) {
        buffer[offset] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    public static int readInt(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16) | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    public static void writeInt(byte[] buffer, int offset, int value) {
        buffer[offset] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    public static String ipToString(int address) {
        // The unsigned shift keeps the first octet positive even when the int is negative:
        // 0xC0A80001 prints as 192.168.0.1.
        return (address >>> 24) + "." + ((address >> 16) & 0xff) + "." + ((address >> 8) & 0xff) + "." + (address & 0xff);
    }

    /**
     * Internet checksum (RFC 1071) of length bytes at offset, starting from a partial sum such as a
     * pseudo-header's.
     */
    public static short checksum(long sum, byte[] buffer, int offset, int length) {
        int end = offset + length;
        // Adds whole 16-bit big-endian words; with an odd length the loop stops before the last
        // byte.
        for (int i = offset; i < end - 1; i += 2) {
            sum += ((buffer[i] & 0xff) << 8) | (buffer[i + 1] & 0xff);
        }
        if ((length & 1) != 0) {
            // The odd trailing byte counts as the high half of a word padded with zero.
            sum += (buffer[end - 1] & 0xff) << 8;
        }
        // Folds carries back into the low 16 bits until none remain; for example, 0x1FFFE becomes
        // 0xFFFF.
        while ((sum >> 16) != 0) {
            sum = (sum & 0xffff) + (sum >> 16);
        }
        return (short) ~sum;
    }

    /**
     * Pseudo-header sum of an IPv4 packet: both addresses, the protocol and the given length.
     */
    public static long pseudoHeaderSum(IpHeader ip, int length) {
        int source = ip.getSourceAddress();
        int destination = ip.getDestinationAddress();
        // Adds the 16-bit halves of each address rather than the ints themselves, so the sum stays
        // positive in a long and checksum can fold it.
        return (source >>> 16) + (source & 0xffff) + (destination >>> 16) + (destination & 0xffff) + ip.getProtocol() + length;
    }

    /**
     * Recomputes the IP header checksum and the TCP checksum after addresses or ports changed.
     */
    public static void updateTcpChecksum(IpHeader ip, TcpHeader tcp) {
        ip.updateChecksum();
        // The TCP segment length is everything after the IP header; it is used both in the
        // pseudo-header and as the number of bytes to sum.
        int segmentLength = ip.getTotalLength() - ip.getHeaderLength();
        // The checksum field, 16 bytes into the TCP header, is among the bytes summed, so it is
        // zeroed before the new value is computed.
        writeShort(tcp.buffer, tcp.offset + 16, (short) 0);
        writeShort(tcp.buffer, tcp.offset + 16, checksum(pseudoHeaderSum(ip, segmentLength), tcp.buffer, tcp.offset, segmentLength));
    }

    /**
     * The host name of an HTTP request's Host header, without a port, or null when the request
     * has none.
     */
    public static String parseHttpHost(byte[] buffer, int offset, int length) {
        // ISO-8859-1 maps each byte to one char, so any byte sequence decodes without loss or
        // errors.
        String request = new String(buffer, offset, length, StandardCharsets.ISO_8859_1);
        for (String line : request.split("\r\n")) {
            if (line.isEmpty()) {
                // An empty line ends the headers, so nothing in a body is read as a Host header.
                break;
            }
            // The header name is matched case-insensitively and any port after a colon is dropped,
            // so 'host: example.com:8080' gives example.com.
            if (line.regionMatches(true, 0, "Host:", 0, 5)) {
                String host = line.substring(5).trim();
                int colon = host.indexOf(':');
                return colon >= 0 ? host.substring(0, colon) : host;
            }
        }
        return null;
    }
}
