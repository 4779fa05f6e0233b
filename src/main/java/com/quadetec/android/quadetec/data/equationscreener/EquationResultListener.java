/*
 * Callback for a screening response carrying request id, index, total, status, result items and
 * start id.
 */
package com.quadetec.android.quadetec.data.equationscreener;

import java.util.List;

public interface EquationResultListener {
    void onResult(int requestId, int index, int total, int status, List<eq_paser.resultitem> results, String startId);
}
