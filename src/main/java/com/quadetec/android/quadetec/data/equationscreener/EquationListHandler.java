/*
 * Decodes a bit-packed list response into stock codes held in the shared eq_paser state, and
 * reports through eq_paser.notifyResult once the last packet of a response arrives. Stocks are
 * read between StockDecoder.begin and end, and each stock's trailing summary entries are skipped
 * rather than kept.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import com.quadetec.android.quadetec.data.client.ResponseHandler;
import com.quadetec.android.quadetec.data.decoder.StockDecoder;
import com.quadetec.android.quadetec.data.protocol.BitReader;
import com.quadetec.android.quadetec.data.protocol.DataReader;
import com.quadetec.android.quadetec.data.protocol.Packet;
import com.quadetec.android.quadetec.data.stock.Stock;

public class EquationListHandler implements ResponseHandler {
    @Override
    public void onReceive(Packet pkt) {
        // The reader is bounded in bits, so a 3-byte packet allows 24 bits of reads.
        BitReader source = new BitReader(pkt.data, pkt.length * 8);
        int reqId = source.readBits(8);
        eq_paser.status = source.readBits(16);
        // On the error status the loop is skipped and the callback gets status 65534 instead.
        if (eq_paser.status != eq_paser.errorStatus) {
            eq_paser.count = source.readBits(8);
            beginRead();
            for (int i = 0; i < eq_paser.count; i++) {
                eq_paser.current = readStock(source);
                // The cap is checked after a stock is read but before its code is stored, so codes
                // stop growing at 100.
                if (eq_paser.codes.size() >= 100) {
                    break;
                }
                eq_paser.codes.add(eq_paser.current.getCode());
                // the summary entries are not needed here
                int sumf = source.readBits(8);
                // Each summary entry is an 8-bit value passed to skip, followed by a further skip
                // of 4.
                for (int j = 0; j < sumf; j++) {
                    source.skip(source.readBits(8));
                    source.skip(4);
                }
            }
            endRead();
            // Codes gather over several packets; only the packet with nothing remaining triggers
            // the callback.
            if (pkt.remaining == 0) {
                eq_paser.notifyResult(reqId, eq_paser.index, 0, eq_paser.status, null, "");
            }
            return;
        }
        eq_paser.notifyResult(reqId, eq_paser.index, 0, 65534, null, "");
    }

    private static Stock readStock(DataReader reader) {
        return StockDecoder.read(reader);
    }

    private static void beginRead() {
        StockDecoder.begin();
    }

    private static void endRead() {
        StockDecoder.end();
    }
}
