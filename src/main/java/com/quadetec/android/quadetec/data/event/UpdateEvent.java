package com.quadetec.android.quadetec.data.event;

/**
 * Tells that the history of the stock with this code was updated.
 */
public class UpdateEvent {
    private final int key;

    public UpdateEvent(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
