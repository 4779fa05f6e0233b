package com.quadetec.android.quadetec.data.equationscreener;

import com.quadetec.android.quadetec.data.event.UpdateEvent;
import com.quadetec.android.quadetec.data.history.HistoryManager;
import com.quadetec.android.quadetec.data.history.Period;

/**
 * Screens each stored condition's stock again as its history is updated, until all were.
 */
public class ConditionMonitor {
    private static volatile boolean running;

    /**
     * Asks for the history of every stored condition's stock; results come under request id.
     */
    public static void start(Period period, int id) {
        ConditionStore.clearUpdated();
        running = true;
        HistoryManager.setListener(new EquationUpdateListener(period, id));
        for (Condition condition : ConditionStore.all()) {
            HistoryManager.request(condition.getKey(), period);
        }
    }

    static boolean accepts(UpdateEvent update) {
        return running;
    }

    static Condition findCondition(int key) {
        return ConditionStore.findByKey(key);
    }

    static void evaluate(Period period, UpdateEvent update, Condition condition, int id) {
        eq_paser.requestKpi(id, new Integer[]{update.getKey()}, condition.getEquation(), condition.getPercent());
    }

    static boolean isUpdateFinished() {
        return ConditionStore.allUpdated();
    }

    static void onUpdateFinished() {
        running = false;
    }
}
