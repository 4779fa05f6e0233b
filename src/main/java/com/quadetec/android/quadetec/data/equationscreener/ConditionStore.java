/*
 * Stores the conditions and the ids marked updated during one monitoring run. Every access goes
 * through the class lock, so the reader thread and callers can share the data. A run is finished
 * once every stored condition's id is in the updated set.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The stored conditions and which of them were updated in the current monitoring run.
 */
public class ConditionStore {
    private static final List<Condition> conditions = new ArrayList<>();
    private static final Set<Integer> updated = new HashSet<>();

    public static synchronized void add(Condition condition) {
        conditions.add(condition);
    }

    public static synchronized void markUpdated(int id) {
        updated.add(id);
    }

    static synchronized void clearUpdated() {
        updated.clear();
    }

    static synchronized List<Condition> all() {
        // Returns a copy, so callers can iterate without holding the lock.
        return new ArrayList<>(conditions);
    }

    static synchronized Condition findByKey(int key) {
        for (Condition condition : conditions) {
            // If two conditions watch the same key, the first one added wins; the method returns
            // null when no condition watches the key.
            if (condition.getKey() == key) {
                return condition;
            }
        }
        return null;
    }

    static synchronized boolean allUpdated() {
        // An empty store counts as fully updated, because there is nothing left to wait for.
        for (Condition condition : conditions) {
            if (!updated.contains(condition.getId())) {
                return false;
            }
        }
        return true;
    }
}
