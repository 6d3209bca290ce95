/*
 * Checks that a ByteBuffer holds at least a DNS header and records where that header lies, along
 * with its id and question count, in a PacketBuffer. The buffer's position is left untouched, so
 * the caller can still forward the whole message.
 */
package app.proxy.client.core.relay.dns;

import common.util.PacketUtils;

import java.nio.ByteBuffer;

/**
 * A DNS message found in a buffer: its header fields and its length. Only the 12-byte header is
 * read; the questions are passed on as they are.
 */
public class ParsedPacket {
    public static final int HEADER_LENGTH = 12;

    public PacketBuffer packet;
    public int length; // the message length: the buffer's remaining bytes

    /**
     * Reads the header at the buffer's position without moving it. Null when fewer than 12 bytes
     * remain. A heap buffer is referenced in place (arrayOffset + position, since the service's
     * buffer is a slice); any other is copied.
     */
    public static ParsedPacket parse(ByteBuffer data) {
        if (data == null || data.remaining() < HEADER_LENGTH) {
            return null;
        }
        PacketBuffer packet = new PacketBuffer();
        if (data.hasArray()) {
            packet.buffer = data.array();
            packet.offset = data.arrayOffset() + data.position();
        } else {
            packet.buffer = new byte[data.remaining()];
            // duplicate has its own position, so this copy does not advance data.
            data.duplicate().get(packet.buffer);
            packet.offset = 0;
        }
        packet.id = PacketUtils.readShort(packet.buffer, packet.offset);
        // Masked to 0..65535: a count stored as 0x8000 reads as 32768, not as a negative short.
        packet.questionCount = PacketUtils.readShort(packet.buffer, packet.offset + 4) & 0xffff;
        ParsedPacket parsed = new ParsedPacket();
        parsed.packet = packet;
        // Everything from position to limit counts, including any bytes after the DNS message.
        parsed.length = data.remaining();
        return parsed;
    }
}
