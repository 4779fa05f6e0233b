/*
 * Serializes a screening request into a bit-packed buffer and sends it on the KPI service: the
 * stock codes, fixed header bytes, a percentage and the equation string with its length.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import com.quadetec.android.quadetec.data.client.Connection;
import com.quadetec.android.quadetec.data.client.RequestSender;
import com.quadetec.android.quadetec.data.protocol.BitWriter;
import com.quadetec.android.quadetec.data.protocol.Request;
import com.quadetec.android.quadetec.data.protocol.ServiceType;

class EquationRequestSender implements RequestSender {
    EquationRequestSender() {
    }

    @Override
    public void sendKpiRequest(Request req) {
        // Arguments are positional (codes, equation length, equation text, percentage); a wrong
        // type in any slot throws ClassCastException.
        Integer[] codes = (Integer[]) req.args[0];
        Integer eqLen = (Integer) req.args[1];
        String eq = (String) req.args[2];
        Integer percent = (Integer) req.args[3];
        BitWriter sender = new BitWriter(req.id, 40);
        // The count is written in 8 bits and each code in 16 bits.
        sender.write(8, codes.length);
        for (int i = 0; i < codes.length; i++) {
            sender.write(16, codes[i].intValue());
        }
        sender.write(8, 1);
        sender.write(8, percent.intValue());
        sender.write(8, 100);
        sender.write(16, eqLen.intValue());
        sender.writeString(eq, eqLen.intValue());
        // Bits are rounded up to whole bytes, e.g. 43 bits send 6 bytes.
        Connection.send(sender.buffer, (sender.bitLength + 7) / 8, ServiceType.KPI, 5);
    }
}
