/*
 * Keeps one static socket served by one reader thread. open replaces any earlier connection, and
 * send writes request frames under the class lock. The reader sends each reply frame to the
 * handler registered under a key made from the frame's type byte and function byte. Register
 * handlers with setHandler before replies arrive, because a frame with no handler is read and then
 * dropped. Handlers run on the reader thread, not on the caller's thread.
 */
package com.quadetec.android.quadetec.data.client;

import com.quadetec.android.quadetec.data.protocol.Packet;
import com.quadetec.android.quadetec.data.protocol.ServiceType;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one socket to the quote server. Frames sent: type 8, function 8, length 16, data. Frames
 * received: type 8, function 8, remaining 8, length 16, data; one reader thread hands each to the
 * handler set for its type and function.
 */
public class Connection {
    /**
     * The key has the type ordinal in the high byte and the function in the low byte: KPI function
     * 4 is 4, and HISTORY function 1 is 1 << 8 | 1 = 257.
     */
    private static final Map<Integer, ResponseHandler> handlers = new ConcurrentHashMap<>();
    private static Socket socket;
    private static DataOutputStream out;

    public static synchronized void open(String host, int port) throws IOException {
        // Closing the previous socket makes its reader's blocking read fail, so that reader ends
        // and does not compete with the new one.
        close();
        socket = new Socket(host, port);
        out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
        Thread reader = new Thread(() -> read(in), "connection-reader");
        // A daemon reader that is blocked on the socket does not keep the JVM alive.
        reader.setDaemon(true);
        reader.start();
    }

    public static void setHandler(ServiceType type, int function, ResponseHandler handler) {
        // function must stay within 0..255 so it does not overlap the type bits, matching the
        // single byte the reader reads.
        handlers.put(type.ordinal() << 8 | function, handler);
    }

    /**
     * Synchronized so frames from different threads are written whole, not interleaved; length
     * must fit the 16-bit field and must not exceed data's size.
     */
    public static synchronized void send(byte[] data, int length, ServiceType type, int function) {
        try {
            out.writeByte(type.ordinal());
            out.writeByte(function);
            out.writeShort(length);
            out.write(data, 0, length);
            // Without the flush, the buffered frame could sit unsent while the caller waits for
            // the reply.
            out.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
            socket = null;
            out = null;
        }
    }

    private static void read(DataInputStream in) {
        try {
            while (true) {
                // Reads type and then function, rebuilding the same key that setHandler stores.
                int key = in.readUnsignedByte() << 8 | in.readUnsignedByte();
                int remaining = in.readUnsignedByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                // A frame with no handler has still been read in full, so the stream stays on a
                // frame boundary.
                ResponseHandler handler = handlers.get(key);
                if (handler != null) {
                    handler.onReceive(new Packet(data, data.length, remaining));
                }
            }
        } catch (IOException e) {
            // the socket was closed: this reader ends
        }
    }
}
