/*
 * Filled by ParsedPacket.parse; for heap buffers the array is shared, so writes through it change
 * the original message.
 */
package app.proxy.client.core.relay.dns;

/**
 * Where a DNS message lies: the array holding it and the absolute offset of its header there,
 * so the id can be rewritten in place: id is the query id (bytes 0–1), questionCount the
 * question count (bytes 4–5).
 */
public class PacketBuffer {
    public byte[] buffer;
    public int offset;
    public short id;
    public int questionCount;
}
