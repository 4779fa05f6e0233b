/*
 * Holds static fields shared with the KPI reply handlers: status, count, index, the current stock,
 * the collected codes and the results. connect registers the list, result and history handlers
 * before it opens the socket. requestList and requestKpi each clear their own collection before
 * sending. Results reach the app through notifyResult, which forwards them to the single
 * registered listener when one is set.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import com.quadetec.android.quadetec.data.client.Connection;
import com.quadetec.android.quadetec.data.history.HistoryManager;
import com.quadetec.android.quadetec.data.protocol.BitReader;
import com.quadetec.android.quadetec.data.protocol.BitWriter;
import com.quadetec.android.quadetec.data.protocol.Request;
import com.quadetec.android.quadetec.data.protocol.ServiceType;
import com.quadetec.android.quadetec.data.stock.Stock;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the list and result handlers, and the requests that fill it.
 */
public class eq_paser {
    /**
     * eq_main treats this value, 65535, the largest unsigned 16-bit value, as an error status.
     */
    public static final int errorStatus = 0xFFFF;
    public static int status;
    public static int count;
    public static int index;
    public static Stock current;
    /**
     * Public, mutable and not guarded by a lock; requestList clears codes and requestKpi clears
     * results before each send.
     */
    public static List<Integer> codes = new ArrayList<>();
    public static List<resultitem> results = new ArrayList<>();
    private static volatile EquationResultListener listener;

    public static void setListener(EquationResultListener resultListener) {
        listener = resultListener;
    }

    /**
     * The 8 flag bits as '0' and '1' characters, character 0 being the first bit read.
     */
    public static String readUpdateFlags(BitReader source) {
        // For example, bits 1,0,1,1,0,0,0,0 give "10110000", so hasFlag(flags, 2) is true.
        StringBuilder flags = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            flags.append(source.readBits(1));
        }
        return flags.toString();
    }

    public static boolean hasFlag(String flags, int n) {
        // n must be 0..7 for the 8-character string that readUpdateFlags returns, or charAt
        // throws.
        return flags.charAt(n) == '1';
    }

    public static void notifyResult(int requestId, int index, int total, int status, List<resultitem> results, String startId) {
        // Reads the volatile field once, so a listener replaced during the call cannot become null
        // between the check and the use.
        EquationResultListener current = listener;
        if (current != null) {
            current.onResult(requestId, index, total, status, results, startId);
        }
    }

    public static void connect(String host, int port) throws IOException {
        // Handlers are registered before open starts the reader, because frames that arrive
        // without a handler are dropped.
        Connection.setHandler(ServiceType.KPI, 4, new EquationListHandler());
        Connection.setHandler(ServiceType.KPI, 5, new EquationResultHandler());
        // HistoryManager forwards to its static listener, so it does not matter which instance is
        // registered.
        Connection.setHandler(ServiceType.HISTORY, 1, new HistoryManager());
        Connection.open(host, port);
    }

    /**
     * Asks for the stock codes of a market; they are collected in codes.
     */
    public static void requestList(int id, int marketIndex) {
        index = marketIndex;
        codes.clear();
        // The request id fills the first byte, then the 16-bit market index is added: 24 bits in a
        // buffer of 3 bytes.
        BitWriter writer = new BitWriter(id, 3);
        writer.write(16, marketIndex);
        // (bitLength + 7) / 8 rounds the bits up to whole bytes, so 24 bits give 3.
        Connection.send(writer.buffer, (writer.bitLength + 7) / 8, ServiceType.KPI, 4);
    }

    /**
     * Asks the server to screen these codes with the equation; matches are collected in results.
     */
    public static void requestKpi(int id, Integer[] codes, String equation, int percent) {
        // Cleared before sending so that matches from an earlier screen do not mix in.
        results.clear();
        // Measured in UTF-8 bytes, not chars: an ASCII equation of 10 chars gives 10, and each
        // non-ASCII char adds 2 to 4.
        int length = equation.getBytes(StandardCharsets.UTF_8).length;
        new EquationRequestSender().sendKpiRequest(new Request(id, new Object[]{codes, length, equation, percent}));
    }

    /**
     * One screening match. Code and probability are fixed at construction, and volume and arrow
     * are set later; eq_main prints an up arrow when arrow is 1.
     */
    public static class resultitem {
        private final int code;
        private final float probability;
        private float volume;
        private int arrow;

        public resultitem(int code, float probability) {
            this.code = code;
            this.probability = probability;
        }

        public int getCode() {
            return code;
        }

        public float getProbability() {
            return probability;
        }

        public float getVolume() {
            return volume;
        }

        public void setVolume(float volume) {
            this.volume = volume;
        }

        public int getArrow() {
            return arrow;
        }

        public void setArrow(int arrow) {
            this.arrow = arrow;
        }
    }
}
