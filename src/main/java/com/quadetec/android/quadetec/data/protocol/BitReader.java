package com.quadetec.android.quadetec.data.protocol;

import java.nio.charset.StandardCharsets;

/**
 * Reads big-endian fields, most significant bit first, from the first bitLength bits of data.
 */
public class BitReader implements DataReader {
    /**
     * Bits read so far.
     */
    public int position;
    private final byte[] data;
    private final int bitLength;

    public BitReader(byte[] data, int bitLength) {
        this.data = data;
        this.bitLength = bitLength;
    }

    @Override
    public int readBits(int n) {
        if (position + n > bitLength) {
            throw new IndexOutOfBoundsException("read past " + bitLength + " bits");
        }
        int value = 0;
        for (int i = 0; i < n; i++, position++) {
            value = (value << 1) | ((data[position >> 3] >> (7 - (position & 7))) & 1);
        }
        return value;
    }

    public float readFloat() {
        return Float.intBitsToFloat(readBits(32));
    }

    /**
     * An 8-bit byte length, then that many bytes of UTF-8.
     */
    public String readString() {
        byte[] bytes = new byte[readBits(8)];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) readBits(8);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public void skip(int n) {
        skipBytes(n);
    }

    public void skipBytes(int n) {
        position += n * 8;
    }
}
