/*
 * A single operation that sends a screening Request built from an id and arguments.
 */
package com.quadetec.android.quadetec.data.client;

import com.quadetec.android.quadetec.data.protocol.Request;

public interface RequestSender {
    void sendKpiRequest(Request req);
}
