/*
 * Called on the connection's reader thread for each reply frame that matches its registration.
 */
package com.quadetec.android.quadetec.data.client;

import com.quadetec.android.quadetec.data.protocol.Packet;

public interface ResponseHandler {
    void onReceive(Packet pkt);
}
