/*
 * Sends history requests as HISTORY function 1 frames. As the handler registered for their
 * replies, it turns the first 16 bits of each reply into an UpdateEvent for the static listener.
 * Replies that arrive while no listener is set are dropped.
 */
package com.quadetec.android.quadetec.data.history;

import com.quadetec.android.quadetec.data.client.Connection;
import com.quadetec.android.quadetec.data.client.ResponseHandler;
import com.quadetec.android.quadetec.data.event.UpdateEvent;
import com.quadetec.android.quadetec.data.protocol.BitReader;
import com.quadetec.android.quadetec.data.protocol.BitWriter;
import com.quadetec.android.quadetec.data.protocol.Packet;
import com.quadetec.android.quadetec.data.protocol.ServiceType;

/**
 * Asks the server for a stock's history and passes each update on to the one listener.
 */
public class HistoryManager implements ResponseHandler {
    private static volatile HistoryListener listener;

    public static void setListener(HistoryListener historyListener) {
        listener = historyListener;
    }

    public static HistoryListener getListener() {
        return listener;
    }

    public static void request(int code, Period period) {
        // Request id 0 fills the first byte, then a 16-bit code and an 8-bit period ordinal
        // follow: 32 bits, so 4 bytes are sent.
        BitWriter writer = new BitWriter(0, 4);
        writer.write(16, code);
        writer.write(8, period.ordinal());
        Connection.send(writer.buffer, (writer.bitLength + 7) / 8, ServiceType.HISTORY, 1);
    }

    @Override
    public void onReceive(Packet pkt) {
        HistoryListener current = listener;
        if (current != null) {
            // Only the leading 16-bit code is read: data bytes 0x04 0x4D give key 1101.
            current.onUpdate(new UpdateEvent(new BitReader(pkt.data, pkt.length * 8).readBits(16)));
        }
    }
}
