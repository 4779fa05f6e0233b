/*
 * A request id plus loosely typed arguments, whose order the sender must know.
 */
package com.quadetec.android.quadetec.data.protocol;

public class Request {
    public int id;
    public Object[] args;

    public Request(int id, Object[] args) {
        this.id = id;
        this.args = args;
    }
}
