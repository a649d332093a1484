package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the upload server, on loopback with the JDK's HTTP server. A POST of
 * SendDataTask's JSON with upload.installation and the array upload.sensor_data is accepted and
 * its rows kept; any other body gets a non-zero error_internal. A HEAD gets 200, for the ping.
 */
public class UploadServer {
    private final HttpServer server;
    private final List<JSONObject> rows = new ArrayList<JSONObject>();

    public UploadServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that SendDataTask posts to. */
    public String uploadUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/v1/upload/android/";
    }

    /** The rows received so far, in order. */
    public synchronized List<JSONObject> rows() {
        return new ArrayList<JSONObject>(rows);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        int errorInternal = 0;
        try {
            JSONObject upload = new JSONObject(body).getJSONObject("upload");
            upload.getJSONObject("installation");
            JSONArray sensorData = upload.getJSONArray("sensor_data");
            synchronized (this) {
                for (int i = 0; i < sensorData.length(); i++) {
                    rows.add(sensorData.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            errorInternal = 1;
        }
        byte[] answer = ("{\"meta\":{\"code\":" + (errorInternal == 0 ? 200 : 400)
                + ",\"error_internal\":" + errorInternal + "}}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }
}
