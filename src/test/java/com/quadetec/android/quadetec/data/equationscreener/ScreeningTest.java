package com.quadetec.android.quadetec.data.equationscreener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadetec.android.quadetec.data.client.Connection;
import com.quadetec.android.quadetec.data.protocol.BitWriter;
import com.quadetec.android.quadetec.data.protocol.Packet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.EquationServer;

@RunWith(RobolectricTestRunner.class)
public class ScreeningTest {
    /**
     * Copy-on-write because the listener may add from another thread while Await.until polls the
     * size on the test thread.
     */
    private final List<Object[]> calls = new CopyOnWriteArrayList<>();

    @Before
    public void listen() {
        // Both lists are static on eq_paser, so without clearing them codes or results from an
        // earlier test would carry over.
        eq_paser.codes.clear();
        eq_paser.results.clear();
        eq_paser.setListener((id, index, total, status, results, startId) ->
                calls.add(new Object[]{id, index, total, status, results == null ? null : lines(results), startId}));
    }

    @Test
    public void listThenScreenThroughTheStandIn() throws Exception {
        try (ServerSocket server = EquationServer.start(0)) {
            eq_paser.connect("localhost", server.getLocalPort());
            eq_paser.requestList(1, 1);
            Await.until(() -> calls.size() == 1);
            assertArrayEquals(new Object[]{1, 1, 0, 0, null, ""}, calls.get(0));
            assertEquals(Arrays.asList(2330, 2317), eq_paser.codes);

            eq_paser.requestKpi(2, eq_paser.codes.toArray(new Integer[0]), "D0MA5 > 10", 80);
            Await.until(() -> calls.size() == 2);
            assertArrayEquals(new Object[]{2, 0, 2, 0, Arrays.asList("2330 80.0 45000.0 1", "2317 80.0 30000.0 1"), "2330"}, calls.get(1));

            eq_paser.requestList(3, 9);
            Await.until(() -> calls.size() == 3);
            assertEquals(65534, calls.get(2)[3]);
        } finally {
            // The connection is static, so it is closed here and the next test does not start on
            // this socket.
            Connection.close();
        }
    }

    @Test
    public void resultsOverTwoPacketsAllGetTheArrowOfTheLastAfterASkippedHeader() {
        EquationResultHandler handler = new EquationResultHandler();
        // Remaining 1 means more packets follow, so the handler only collects and the listener is
        // not called yet.
        handler.onReceive(resultPacket(0, 1, 2, 0, 1, 0));
        assertTrue(calls.isEmpty());
        // This last packet pads its header by two bytes, which must be skipped by the header
        // length. Its total of 1 and its arrow 0x8000 then apply to all three collected items,
        // giving arrow 1.
        handler.onReceive(resultPacket(0, 3, 1, 0x8000, 0, 2));
        assertArrayEquals(new Object[]{5, 7, 1, 0, Arrays.asList("1 50.0 0.0 1", "2 50.0 0.0 1", "3 50.0 0.0 1"), ""}, calls.get(0));
    }

    @Test
    public void onlyHundredResultsAreKeptAndTheArrowIsStillRead() {
        // 101 codes arrive in one packet and the 101st is dropped, yet the arrow word after it is
        // still read, as the trailing 1 shows.
        new EquationResultHandler().onReceive(resultPacket(0, 1, 101, 0x8000, 0, 0));
        List results = (List) calls.get(0)[4];
        assertEquals(100, results.size());
        assertEquals("100 50.0 0.0 1", results.get(99));
    }

    @Test
    public void errorStatusPassesOnThatStatusAndTheCollectedResults() {
        EquationResultHandler handler = new EquationResultHandler();
        handler.onReceive(resultPacket(0, 1, 2, 0, 1, 0));
        // An error body holds only id and status. The listener gets that status, total 0 and the
        // two results collected so far, each with arrow 0.
        handler.onReceive(resultPacket(eq_paser.errorStatus, 0, 0, 0, 0, 0));
        assertArrayEquals(new Object[]{5, 7, 0, 0xFFFF, Arrays.asList("1 50.0 0.0 0", "2 50.0 0.0 0"), ""}, calls.get(0));
    }

    @Test
    public void listKeepsAtMostHundredCodesOverItsPackets() {
        EquationListHandler handler = new EquationListHandler();
        handler.onReceive(listPacket(1, 60, 1));
        assertTrue(calls.isEmpty());
        // Codes 1 to 120 arrive over two packets; only the first 100 are kept, so the last one is
        // 100.
        handler.onReceive(listPacket(61, 60, 0));
        assertEquals(100, eq_paser.codes.size());
        assertEquals(100, (int) eq_paser.codes.get(99));
        assertArrayEquals(new Object[]{4, 0, 0, 0, null, ""}, calls.get(0));
    }

    private static List<String> lines(List<eq_paser.resultitem> results) {
        List<String> lines = new ArrayList<>();
        for (eq_paser.resultitem item : results) {
            lines.add(item.getCode() + " " + item.getProbability() + " " + item.getVolume() + " " + item.getArrow());
        }
        return lines;
    }

    /**
     * Request 4's list of count codes from first on, each with one summary to skip.
     */
    private static Packet listPacket(int first, int count, int remaining) {
        BitWriter writer = new BitWriter(4, 16);
        writer.write(16, 0);
        writer.write(8, count);
        for (int code = first; code < first + count; code++) {
            writer.write(16, code);
            // One summary with a 2-byte name "ab" and value 1.0, which the handler has to step
            // over.
            writer.write(8, 1);
            writer.write(8, 2);
            writer.writeString("ab", 2);
            writer.write(32, Float.floatToIntBits(1f));
        }
        // Rounds the bit length up to whole bytes, e.g. 12 bits give 2 bytes.
        return new Packet(writer.buffer, (writer.bitLength + 7) / 8, remaining);
    }

    /**
     * Request 5's result with index 7, a header padded by padding bytes, and count codes from
     * first on, each of probability 50 with no summary.
     */
    private static Packet resultPacket(int status, int first, int count, int arrow, int remaining, int padding) {
        // the writer's id byte is the high byte of the 16-bit header length
        BitWriter writer = new BitWriter(0, 16);
        // The header length counts the 0x80 byte, the 16-bit index and the padding, e.g. 5 for
        // padding 2.
        writer.write(8, 3 + padding);
        writer.write(8, 0x80);
        writer.write(16, 7);
        writer.write(8 * padding, -1);
        // Body length is id 1, status 2, total 2, count 1, 7 per item and arrow 2, e.g. 22 for two
        // items; an error body is 3.
        writer.write(16, status == eq_paser.errorStatus ? 3 : 8 + 7 * count);
        writer.write(8, 5);
        writer.write(16, status);
        if (status != eq_paser.errorStatus) {
            writer.write(16, count);
            writer.write(8, count);
            for (int code = first; code < first + count; code++) {
                writer.write(16, code);
                writer.write(32, Float.floatToIntBits(50f));
                writer.write(8, 0);
            }
            writer.write(16, arrow);
        }
        return new Packet(writer.buffer, (writer.bitLength + 7) / 8, remaining);
    }
}
