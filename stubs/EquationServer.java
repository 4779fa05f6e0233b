/*
 * Stand-in for the quote server, which is not part of this project and evaluates equations on its
 * own market data. This one holds a small table of stocks per market and answers the list, screen
 * and history requests from that table; it does not evaluate equations. Run it alone with
 * `java stubs/EquationServer.java [port]` (default 9010), or start it in-process with start(port).
 */
package stubs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EquationServer {
    static final int ERROR_STATUS = 0xFFFF;
    static final int KPI = 0;
    static final int HISTORY = 1;
    /** Per market: stock code to volume, in list order. */
    static final List<Map<Integer, Integer>> MARKETS = List.of(
            stocks(1101, 5200, 1102, 3100, 1216, 8700),
            stocks(2330, 45000, 2317, 30000));

    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9010;
        start(port);
        System.out.println("EquationServer listening on port " + port);
        Thread.currentThread().join();
    }

    /**
     * Listens on port (0 for any free one) in a daemon thread; close the returned socket to stop.
     */
    public static ServerSocket start(int port) throws IOException {
        ServerSocket server = new ServerSocket(port);
        Thread acceptor = new Thread(() -> {
            try {
                while (true) {
                    Socket client = server.accept();
                    Thread session = new Thread(() -> serve(client));
                    session.setDaemon(true);
                    session.start();
                }
            } catch (IOException e) {
                // the server socket was closed
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return server;
    }

    private static Map<Integer, Integer> stocks(int... codeVolume) {
        Map<Integer, Integer> stocks = new LinkedHashMap<>();
        for (int i = 0; i < codeVolume.length; i += 2) {
            stocks.put(codeVolume[i], codeVolume[i + 1]);
        }
        return stocks;
    }

    private static void serve(Socket client) {
        try (client) {
            DataInputStream in = new DataInputStream(client.getInputStream());
            DataOutputStream out = new DataOutputStream(client.getOutputStream());
            while (true) {
                int type = in.readUnsignedByte();
                int function = in.readUnsignedByte();
                byte[] data = new byte[in.readUnsignedShort()];
                in.readFully(data);
                DataInputStream request = new DataInputStream(new ByteArrayInputStream(data));
                byte[] reply;
                if (type == KPI && function == 4) {
                    reply = list(request);
                } else if (type == KPI && function == 5) {
                    reply = screen(request);
                } else if (type == HISTORY && function == 1) {
                    reply = Arrays.copyOfRange(data, 1, 3);
                } else {
                    continue;
                }
                out.writeByte(type);
                out.writeByte(function);
                out.writeByte(0);
                out.writeShort(reply.length);
                out.write(reply);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Request: id 8, market 16. Reply: id 8, status 16, count 8, per stock: code 16, summaries. */
    private static byte[] list(DataInputStream request) throws IOException {
        int id = request.readUnsignedByte();
        int market = request.readUnsignedShort();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(bytes);
        reply.writeByte(id);
        if (market >= MARKETS.size()) {
            reply.writeShort(ERROR_STATUS);
            return bytes.toByteArray();
        }
        reply.writeShort(0);
        reply.writeByte(MARKETS.get(market).size());
        for (Map.Entry<Integer, Integer> stock : MARKETS.get(market).entrySet()) {
            reply.writeShort(stock.getKey());
            writeVolume(reply, stock.getValue());
        }
        return bytes.toByteArray();
    }

    /**
     * Request: id 8, count 8, codes 16 each, 8, percent 8, 8, equation length 16, equation.
     * Reply: a header with index 0 and the first code as start id, then a body with an item for
     * each requested code held, its probability the request's percent, and an arrow word.
     */
    private static byte[] screen(DataInputStream request) throws IOException {
        int id = request.readUnsignedByte();
        List<Integer> codes = new ArrayList<>();
        for (int i = request.readUnsignedByte(); i > 0; i--) {
            codes.add(request.readUnsignedShort());
        }
        request.readUnsignedByte();
        int percent = request.readUnsignedByte();
        ByteArrayOutputStream bodyBytes = new ByteArrayOutputStream();
        DataOutputStream body = new DataOutputStream(bodyBytes);
        body.writeByte(id);
        body.writeShort(0);
        body.writeShort(codes.size());
        List<int[]> held = new ArrayList<>();
        for (int code : codes) {
            Integer volume = volume(code);
            if (volume != null) {
                held.add(new int[]{code, volume});
            }
        }
        body.writeByte(held.size());
        for (int[] stock : held) {
            body.writeShort(stock[0]);
            body.writeFloat(percent);
            writeVolume(body, stock[1]);
        }
        body.writeShort(0x8000);
        byte[] startId = (codes.isEmpty() ? "" : String.valueOf(codes.get(0))).getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream reply = new DataOutputStream(bytes);
        reply.writeShort(1 + 2 + 1 + startId.length);
        reply.writeByte(0xA0);
        reply.writeShort(0);
        reply.writeByte(startId.length);
        reply.write(startId);
        reply.writeShort(bodyBytes.size());
        bodyBytes.writeTo(reply);
        return bytes.toByteArray();
    }

    private static Integer volume(int code) {
        for (Map<Integer, Integer> market : MARKETS) {
            if (market.containsKey(code)) {
                return market.get(code);
            }
        }
        return null;
    }

    /** One summary: its name "成交量" (8-bit length, UTF-8), then the volume as a float. */
    private static void writeVolume(DataOutputStream out, int volume) throws IOException {
        byte[] name = "成交量".getBytes(StandardCharsets.UTF_8);
        out.writeByte(1);
        out.writeByte(name.length);
        out.write(name);
        out.writeFloat(volume);
    }
}
