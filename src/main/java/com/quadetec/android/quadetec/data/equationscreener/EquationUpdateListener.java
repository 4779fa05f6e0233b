package com.quadetec.android.quadetec.data.equationscreener;

import android.util.Log;

import com.quadetec.android.quadetec.data.event.UpdateEvent;
import com.quadetec.android.quadetec.data.history.HistoryListener;
import com.quadetec.android.quadetec.data.history.HistoryManager;
import com.quadetec.android.quadetec.data.history.Period;

/**
 * Feeds history updates to condition monitoring and detaches itself from HistoryManager once
 * monitoring reports completion.
 */
class EquationUpdateListener implements HistoryListener {
    private final int id;
    private final Period source;

    EquationUpdateListener(Period source, int id) {
        this.source = source;
        this.id = id;
    }

    @Override
    public void onUpdate(UpdateEvent update) {
        if (ConditionMonitor.accepts(update)) {
            Condition cs = ConditionMonitor.findCondition(update.getKey());
            if (cs != null) {
                // The condition is marked updated before it is evaluated.
                ConditionStore.markUpdated(cs.getId());
                ConditionMonitor.evaluate(this.source, update, cs, this.id);
            }
            // Checked even when no condition matched the update's key.
            if (ConditionMonitor.isUpdateFinished()) {
                HistoryManager.setListener((HistoryListener) null);
                ConditionMonitor.onUpdateFinished();
                Log.d("CAM", "update finish");
            }
        }
    }
}
