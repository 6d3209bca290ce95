/*
 * Read-only view of a TCP header's port fields in a shared packet array. Ports come back as signed
 * shorts, so callers mask with 0xffff to read values above 32767.
 */
package app.proxy.client.core.relay.packet;

import common.util.PacketUtils;

/**
 * A view of a TCP header at offset in buffer (source port at 0, destination port at 2,
 * checksum at 16). The service moves offset to the real IP header length before use.
 */
public class TcpHeader {
    public byte[] buffer;
    public int offset;
    public double sequence; // filler the service writes; no TCP meaning
    public double sequenceBase;

    public TcpHeader(byte[] buffer, int offset) {
        this.buffer = buffer;
        this.offset = offset;
    }

    public short getSourcePort() {
        return PacketUtils.readShort(buffer, offset);
    }

    public short getDestinationPort() {
        return PacketUtils.readShort(buffer, offset + 2);
    }
}
