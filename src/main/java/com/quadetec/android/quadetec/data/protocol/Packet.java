package com.quadetec.android.quadetec.data.protocol;

/**
 * One reply frame's data; remaining counts the packets still to come for the same reply.
 */
public class Packet {
    public byte[] data;
    public int length;
    public int remaining;

    public Packet(byte[] data, int length, int remaining) {
        this.data = data;
        this.length = length;
        this.remaining = remaining;
    }
}
