/*
 * Checks ConditionMonitor over a real socket. The first test uses EquationServer to see each
 * condition's stock screened and the run end. The second uses a server socket that never answers,
 * so updates are fed by hand to the history listener. Both tests start from connect, which
 * registers handlers and opens the shared static connection, and disconnect closes it after each
 * test.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quadetec.android.quadetec.data.client.Connection;
import com.quadetec.android.quadetec.data.event.UpdateEvent;
import com.quadetec.android.quadetec.data.history.HistoryListener;
import com.quadetec.android.quadetec.data.history.HistoryManager;
import com.quadetec.android.quadetec.data.history.Period;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.EquationServer;

@RunWith(RobolectricTestRunner.class)
public class ConditionMonitorTest {
    @After
    public void disconnect() {
        Connection.close();
    }

    @Test
    public void startScreensEachConditionsStockAgainThenEnds() throws Exception {
        Map<Integer, Float> screened = new ConcurrentHashMap<>();
        eq_paser.setListener((id, index, total, status, results, startId) -> {
            for (eq_paser.resultitem item : results) {
                // Packs the request id and code into one key: id 7 and code 1101 give 71101.
                screened.put(id * 10000 + item.getCode(), item.getProbability());
            }
        });
        // Port 0 lets the system pick a free port, which is read back with getLocalPort.
        try (ServerSocket server = EquationServer.start(0)) {
            eq_paser.connect("localhost", server.getLocalPort());
            ConditionStore.add(new Condition(1, 1101, "D0MA5 > 10", 80));
            ConditionStore.add(new Condition(2, 2330, "D0C > 500", 60));
            ConditionMonitor.start(Period.DAILY, 7);
            // Waits for both results and for the run to stop accepting updates; accepts ignores
            // its argument, so null is passed.
            Await.until(() -> screened.containsKey(71101) && screened.containsKey(72330) && !ConditionMonitor.accepts(null));
        }
        // Each probability is expected to equal its condition's percent.
        assertEquals(80f, screened.get(71101), 0f);
        assertEquals(60f, screened.get(72330), 0f);
        // Ending the run is expected to clear the history listener.
        assertNull(HistoryManager.getListener());
    }

    @Test
    public void unmatchedUpdateEvaluatesNothingButEndsAFinishedRun() throws Exception {
        // Nothing on this socket replies, so only the updates fed below reach the listener.
        try (ServerSocket silent = new ServerSocket(0)) {
            eq_paser.connect("localhost", silent.getLocalPort());
            ConditionStore.add(new Condition(3, 1216, "D0C > 10", 50));
            ConditionMonitor.start(Period.DAILY, 8);
            HistoryListener listener = HistoryManager.getListener();
            // a screening request would clear the results
            eq_paser.resultitem kept = new eq_paser.resultitem(1216, 50);
            eq_paser.results.add(kept);
            // Code 4242 matches no condition, so nothing is screened, and the run stays open while
            // any condition is unmarked.
            listener.onUpdate(new UpdateEvent(4242));
            assertTrue(ConditionMonitor.accepts(null));
            for (Condition condition : ConditionStore.all()) {
                // Marking every stored condition makes allUpdated true, so the next update ends
                // the run even though its code matches none.
                ConditionStore.markUpdated(condition.getId());
            }
            listener.onUpdate(new UpdateEvent(4242));
            assertFalse(ConditionMonitor.accepts(null));
            assertNull(HistoryManager.getListener());
            // The kept item is still present, so neither update caused a screening request.
            assertTrue(eq_paser.results.contains(kept));
        }
    }
}
