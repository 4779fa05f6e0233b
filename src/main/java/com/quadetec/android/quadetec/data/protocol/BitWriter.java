package com.quadetec.android.quadetec.data.protocol;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Writes big-endian fields, most significant bit first, after an 8-bit request id.
 */
public class BitWriter {
    public byte[] buffer;
    public int bitLength;

    public BitWriter(int id, int size) {
        buffer = new byte[size];
        write(8, id);
    }

    public void write(int bits, int value) {
        for (int i = bits - 1; i >= 0; i--, bitLength++) {
            if (bitLength >> 3 >= buffer.length) {
                buffer = Arrays.copyOf(buffer, buffer.length * 2 + 1);
            }
            if (((value >>> i) & 1) != 0) {
                buffer[bitLength >> 3] |= (byte) (0x80 >>> (bitLength & 7));
            }
        }
    }

    /**
     * Writes the first len bytes of s in UTF-8.
     */
    public void writeString(String s, int len) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < len; i++) {
            write(8, bytes[i]);
        }
    }
}
