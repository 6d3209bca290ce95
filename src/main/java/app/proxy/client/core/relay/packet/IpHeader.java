/*
 * Reads and writes IPv4 header fields directly in a shared byte array at a fixed offset, using
 * PacketUtils for two- and four-byte fields. No setter touches the checksum, so updateChecksum
 * must run last, once the header length and every other field are final.
 */
package app.proxy.client.core.relay.packet;

import common.util.PacketUtils;

/**
 * A view of an IPv4 header at offset in buffer (standard layout: source address at 12,
 * destination at 16). It copies nothing, so reads and writes go straight to the packet.
 */
public class IpHeader {
    public byte[] buffer;
    public int offset;
    public int marker; // set by the service when a packet is taken; not read here

    public IpHeader(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    /** IHL × 4: the header length in bytes, options included. */
    public int getHeaderLength() {
        // A first byte of 0x45 has IHL 5, which gives 20 bytes; the version nibble is masked off.
        return (buffer[offset] & 0x0f) * 4;
    }

    /** Writes version and IHL together, as they share the first byte. */
    public void setVersionAndHeaderLength(int version, int headerLength) {
        // Version 4 with 20 bytes gives (4 << 4) | 5 = 0x45; a length not divisible by 4 loses its
        // remainder.
        buffer[offset] = (byte) ((version << 4) | ((headerLength / 4) & 0x0f));
    }

    public void setTypeOfService(int tos) {
        buffer[offset + 1] = (byte) tos;
    }

    public int getTotalLength() {
        // Masked so that lengths above 32767 stay positive.
        return PacketUtils.readShort(buffer, offset + 2) & 0xffff;
    }

    public void setTotalLength(int length) {
        // The cast keeps only the low 16 bits, so values above 65535 wrap.
        PacketUtils.writeShort(buffer, offset + 2, (short) length);
    }

    public void setIdentification(short id) {
        PacketUtils.writeShort(buffer, offset + 4, id);
    }

    /** Flags (top 3 bits) and fragment offset, e.g. 0x4000 for "don't fragment". */
    public void setFlagsAndFragmentOffset(short value) {
        PacketUtils.writeShort(buffer, offset + 6, value);
    }

    public void setTtl(int ttl) {
        buffer[offset + 8] = (byte) ttl;
    }

    public int getProtocol() {
        return buffer[offset + 9] & 0xff;
    }

    public void setProtocol(int protocol) {
        buffer[offset + 9] = (byte) protocol;
    }

    public void setChecksum(short checksum) {
        PacketUtils.writeShort(buffer, offset + 10, checksum);
    }

    /** Recomputes the header checksum; call after every other header field is written. */
    public void updateChecksum() {
        // The checksum field lies inside the summed range, so it is zeroed first; otherwise the
        // old value would be folded into the new one.
        setChecksum((short) 0);
        // The sum covers getHeaderLength bytes, so the IHL must already be written.
        setChecksum(PacketUtils.checksum(0, buffer, offset, getHeaderLength()));
    }

    public int getSourceAddress() {
        return PacketUtils.readInt(buffer, offset + 12);
    }

    public void setSourceAddress(int address) {
        PacketUtils.writeInt(buffer, offset + 12, address);
    }

    public int getDestinationAddress() {
        return PacketUtils.readInt(buffer, offset + 16);
    }

    public void setDestinationAddress(int address) {
        PacketUtils.writeInt(buffer, offset + 16, address);
    }
}
