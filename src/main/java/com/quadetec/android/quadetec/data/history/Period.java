/*
 * HistoryManager sends this as its ordinal, so DAILY goes out as 0.
 */
package com.quadetec.android.quadetec.data.history;

public enum Period {
    DAILY
}
