/*
 * Decodes a screening result packet: a header of optional fields selected by update flags, then a
 * body of stocks, each with a probability and named summary values. Items are appended to the
 * shared eq_paser.results list across packets. On the final packet a direction bit is applied to
 * every stored item and eq_paser.notifyResult reports index, total, status, results and start id.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import com.quadetec.android.quadetec.data.client.ResponseHandler;
import com.quadetec.android.quadetec.data.decoder.StockDecoder;
import com.quadetec.android.quadetec.data.protocol.BitReader;
import com.quadetec.android.quadetec.data.protocol.DataReader;
import com.quadetec.android.quadetec.data.protocol.Packet;
import com.quadetec.android.quadetec.data.stock.Stock;

import java.util.Iterator;

public class EquationResultHandler implements ResponseHandler {
    @Override
    public void onReceive(Packet pkt) {
        BitReader source = new BitReader(pkt.data, pkt.length * 8);
        // extOff is the header length in bytes; diff records the bit position where the header
        // starts, so unread header bytes can be skipped.
        int extOff = source.readBits(16);
        int diff = source.position;
        String flags = eq_paser.readUpdateFlags(source);
        int idx = -1;
        String startId = "";
        // Flag 0 carries the index, flag 1 a 16-bit value that is read and dropped, flag 2 the
        // start id; absent fields keep -1 and "".
        if (eq_paser.hasFlag(flags, 0)) {
            idx = source.readBits(16);
        }
        if (eq_paser.hasFlag(flags, 1)) {
            source.readBits(16);
        }
        if (eq_paser.hasFlag(flags, 2)) {
            startId = source.readString();
        }
        // skip what is left of the header block
        int r = extOff - ((source.position - diff) / 8);
        if (r > 0) {
            source.skipBytes(r);
        }
        // size is the body length in bytes, counted from diff2 the same way as the header.
        int size = source.readBits(16);
        int diff2 = source.position;
        int reqid = source.readBits(8);
        eq_paser.status = source.readBits(16);
        if (eq_paser.status != eq_paser.errorStatus) {
            // size2 is passed on as the total in the callback.
            int size2 = source.readBits(16);
            eq_paser.count = source.readBits(8);
            beginRead();
            for (int i = 0; i < eq_paser.count; i++) {
                eq_paser.current = readStock(source);
                float probability = source.readFloat();
                eq_paser.resultitem item = new eq_paser.resultitem(eq_paser.current.getCode(), probability);
                int sumDataCnt = source.readBits(8);
                for (int j = 0; j < sumDataCnt; j++) {
                    String sumf = source.readString();
                    float value = source.readFloat();
                    // Only the summary entry matching the fixed label is kept, as the item's
                    // volume; the others are read and dropped.
                    if (sumf.equals("成交量")) {
                        item.setVolume(value);
                    }
                }
                // Past 100 stored results an entry is still fully read but not added.
                if (eq_paser.results.size() < 100) {
                    eq_paser.results.add(item);
                }
            }
            endRead();
            // Only the top bit of the 16-bit field survives the shift, e.g. 0x8003 gives 1 and
            // 0x7FFF gives 0.
            int arrow = source.readBits(16) >> 15;
            int s = size - ((source.position - diff2) / 8);
            if (s > 0) {
                source.skipBytes(s);
            }
            if (pkt.remaining == 0) {
                // The arrow is set on every stored result, including those from earlier packets.
                if (arrow > 0 && eq_paser.results.size() > 0) {
                    Iterator<eq_paser.resultitem> it = eq_paser.results.iterator();
                    while (it.hasNext()) {
                        eq_paser.resultitem re = it.next();
                        re.setArrow(arrow);
                    }
                }
                eq_paser.notifyResult(reqid, idx, size2, eq_paser.status, eq_paser.results, startId);
            }
            return;
        }
        // On the error status the callback still fires, with total 0 and whatever results are
        // already stored.
        eq_paser.notifyResult(reqid, idx, 0, eq_paser.status, eq_paser.results, startId);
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
