/*
 * Reacts to history updates by evaluating the matching monitored condition for its fixed period
 * and id, and detaches itself from HistoryManager once ConditionMonitor reports that updating is
 * finished.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import android.util.Log;

import com.quadetec.android.quadetec.data.event.UpdateEvent;
import com.quadetec.android.quadetec.data.history.HistoryListener;
import com.quadetec.android.quadetec.data.history.HistoryManager;
import com.quadetec.android.quadetec.data.history.Period;

class EquationUpdateListener implements HistoryListener {
    private final int id;
    private final Period period;

    EquationUpdateListener(Period period, int id) {
        this.period = period;
        this.id = id;
    }

    @Override
    public void onUpdate(UpdateEvent update) {
        // Updates that ConditionMonitor does not accept are ignored entirely, including the finish
        // check.
        if (ConditionMonitor.accepts(update)) {
            Condition condition = ConditionMonitor.findCondition(update.getKey());
            if (condition != null) {
                // The condition is marked updated in ConditionStore before it is evaluated.
                ConditionStore.markUpdated(condition.getId());
                ConditionMonitor.evaluate(this.period, update, condition, this.id);
            }
            // The finish check runs even when no condition matched the key, so the last accepted
            // update still ends the cycle.
            if (ConditionMonitor.isUpdateFinished()) {
                HistoryManager.setListener(null);
                ConditionMonitor.onUpdateFinished();
                Log.d("CAM", "update finish");
            }
        }
    }
}
