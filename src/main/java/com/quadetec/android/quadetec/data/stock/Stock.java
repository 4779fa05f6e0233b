/*
 * Wraps a stock's integer code; StockDecoder reads it from 16 bits.
 */
package com.quadetec.android.quadetec.data.stock;

public class Stock {
    private final int code;

    public Stock(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
