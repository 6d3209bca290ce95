/*
 * Writes UDP header fields in place in a shared packet array; PacketRelay builds DNS replies with
 * it. Ports are shorts, so 50000 is held as −15536.
 */
package app.proxy.client.core.relay.packet;

import common.util.PacketUtils;

/**
 * A view of a UDP header at offset in buffer (source port at 0, destination port at 2,
 * length at 4, checksum at 6).
 */
public class UdpHeader {
    public byte[] buffer;
    public int offset;

    public UdpHeader(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    public void setSourcePort(short port) {
        PacketUtils.writeShort(buffer, offset, port);
    }

    public short getDestinationPort() {
        return PacketUtils.readShort(buffer, offset + 2);
    }

    public void setDestinationPort(short port) {
        PacketUtils.writeShort(buffer, offset + 2, port);
    }

    public void setLength(int length) {
        // The length counts the 8-byte header plus the payload; the cast keeps the low 16 bits.
        PacketUtils.writeShort(buffer, offset + 4, (short) length);
    }

    public void setChecksum(short checksum) {
        PacketUtils.writeShort(buffer, offset + 6, checksum);
    }
}
