package com.quadetec.android.quadetec.data.protocol;

public interface DataReader {
    /**
     * Reads the next n bits, most significant first.
     */
    int readBits(int n);
}
