package com.quadetec.android.quadetec.data.decoder;

import com.quadetec.android.quadetec.data.protocol.DataReader;
import com.quadetec.android.quadetec.data.stock.Stock;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Reads stocks from a reply; begin and end bracket one packet's list so that two replies never
 * fill the shared lists at once.
 */
public class StockDecoder {
    private static final ReentrantLock lock = new ReentrantLock();

    public static Stock read(DataReader reader) {
        return new Stock(reader.readBits(16));
    }

    public static void begin() {
        lock.lock();
    }

    public static void end() {
        lock.unlock();
    }
}
