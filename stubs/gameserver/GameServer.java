/*
 * Stand-in for the game's server that FNMissions reaches: an in-process HTTP server on 127.0.0.1.
 * It answers pay_postback with ret 0 and a delay_pay_list of one entry, the pay it received with a new
 * report_id and the ttl it was started with; the other missions with ret 0. It keeps what it received.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private final HttpServer server;
    private final int ttl;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private int lastReportId;

    /** Listens on 127.0.0.1:port (0 = any free port); ttl is the delay, in seconds, of each pay it defers. */
    public GameServer(int port, int ttl) throws IOException {
        this.ttl = ttl;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The URL to give as FN_SERVER_URL. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Each request received, as "mission body". */
    public List<String> received() {
        return received;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String mission = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(mission + " " + body);
        byte[] answer;
        try {
            JSONObject json = new JSONObject().put("ret", 0);
            if (mission.equals("pay_postback")) {
                JSONObject pay = new JSONObject(body).put("report_id", ++lastReportId).put("ttl", ttl);
                json.put("delay_pay_list", new JSONArray().put(pay));
            }
            answer = json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
