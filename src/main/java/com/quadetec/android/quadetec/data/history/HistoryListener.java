/*
 * Receives one update for each history reply that HistoryManager forwards.
 */
package com.quadetec.android.quadetec.data.history;

import com.quadetec.android.quadetec.data.event.UpdateEvent;

public interface HistoryListener {
    void onUpdate(UpdateEvent update);
}
