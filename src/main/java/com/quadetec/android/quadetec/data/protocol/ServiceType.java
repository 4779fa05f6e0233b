package com.quadetec.android.quadetec.data.protocol;

/**
 * Sent on the wire as its ordinal.
 */
public enum ServiceType {
    KPI,
    HISTORY
}
