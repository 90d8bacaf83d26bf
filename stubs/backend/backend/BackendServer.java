/*
 * Stand-in for the app's backend, which is not had here: a small HTTP server (JDK HttpServer) with
 * accounts in memory (a sample one from stubs/backend/content.json) and the sections' items read
 * from that file. Item images are plain placeholders it draws, sounds a short tone it writes. It also
 * keeps the stats hits it gets.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class BackendServer {

    private static final ObjectMapper JSON = new ObjectMapper();

    /** Accounts by id; each holds "id", "email", "first_name", "last_name" and "password". */
    private final Map<String, ObjectNode> accounts = new ConcurrentHashMap<>();
    /** Emails for which a password reset was asked. */
    public final List<String> resetRequests = new CopyOnWriteArrayList<>();
    /** The stats hits received, as JSON texts. */
    public final List<String> statsHits = new CopyOnWriteArrayList<>();
    private final JsonNode content;
    private final HttpServer server;

    public BackendServer(int port) throws Exception {
        content = JSON.readTree(new File("stubs/backend/content.json"));
        for (JsonNode account : content.path("accounts")) createAccount(account.get("email").asText(), account.get("password").asText());
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** An account made without the app, as an existing user. */
    public ObjectNode createAccount(String email, String password) {
        ObjectNode account = JSON.createObjectNode().put("id", String.valueOf(accounts.size() + 1))
                .put("email", email).put("first_name", "").put("last_name", "").put("password", password);
        accounts.put(account.get("id").asText(), account);
        return account;
    }

    public ObjectNode account(String email) {
        return accounts.values().stream().filter(a -> a.get("email").asText().equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private void handle(HttpExchange exchange) {
        try {
            String method = exchange.getRequestMethod();
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            JsonNode body = "GET".equals(method) ? null : JSON.readTree(exchange.getRequestBody().readAllBytes());
            if (path[0].equals("sections") && path.length == 3 && content.get("sections").has(path[1])) {
                send(exchange, 200, "application/json", JSON.writeValueAsBytes(content.get("sections").get(path[1])));
            } else if (path[0].equals("images") && path.length == 2) {
                send(exchange, 200, "image/png", placeholder(path[1]));
            } else if (path[0].equals("audio") && path.length == 2) {
                send(exchange, 200, "audio/wav", tone());
            } else if (path[0].equals("stats")) {
                statsHits.add(body.toString());
                send(exchange, 204, null, null);
            } else if (path[0].equals("users")) {
                users(exchange, method, path, body);
            } else {
                send(exchange, 404, null, null);
            }
        } catch (Exception e) {
            try {
                send(exchange, 500, null, null);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private void users(HttpExchange exchange, String method, String[] path, JsonNode body) throws Exception {
        String email = body.path("email").asText("");
        if (path.length == 1 && method.equals("POST")) {                          // create
            if (email.isEmpty() || body.path("password").asText("").isEmpty()) {
                send(exchange, 400, null, null);
            } else if (account(email) != null) {
                send(exchange, 409, null, null);
            } else {
                user(exchange, 201, createAccount(email, body.get("password").asText()));
            }
        } else if (path.length == 2 && path[1].equals("login")) {
            ObjectNode account = account(email);
            if (account != null && account.get("password").asText().equals(body.path("password").asText())) {
                user(exchange, 200, account);
            } else {
                send(exchange, 401, null, null);
            }
        } else if (path.length == 3 && path[1].equals("password") && path[2].equals("reset")) {
            boolean known = account(email) != null;
            if (known) resetRequests.add(email);
            send(exchange, known ? 200 : 404, null, null);
        } else if (path.length == 3 && path[2].equals("password") && accounts.containsKey(path[1])) {
            ObjectNode account = accounts.get(path[1]);
            if (account.get("password").asText().equals(body.path("current").asText())) {
                account.put("password", body.path("new").asText());
                send(exchange, 200, null, null);
            } else {
                send(exchange, 403, null, null);
            }
        } else if (path.length == 2 && method.equals("PUT") && accounts.containsKey(path[1])) {  // profile
            ObjectNode account = accounts.get(path[1]);
            ObjectNode other = account(email);
            if (other != null && other != account) {
                send(exchange, 409, null, null);
                return;
            }
            for (String key : new String[]{"email", "first_name", "last_name"}) {
                if (body.has(key)) account.put(key, body.get(key).asText());
            }
            user(exchange, 200, account);
        } else {
            send(exchange, 404, null, null);
        }
    }

    private void user(HttpExchange exchange, int status, ObjectNode account) throws Exception {
        send(exchange, status, "application/json", JSON.writeValueAsBytes(account.deepCopy().without("password")));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws Exception {
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    /** A plain image of one color, picked from the name. */
    private static byte[] placeholder(String name) throws Exception {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
        for (int x = 0; x < 320; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Three seconds of a 440 Hz tone, 8 kHz mono 16-bit WAV. */
    private static byte[] tone() {
        int rate = 8000, samples = rate * 3;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / rate)));
        return wav.array();
    }

    /** Runs the stand-in on the given port (8089 by default) until the process ends. */
    public static void main(String[] args) throws Exception {
        new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Backend stand-in on http://localhost:" + (args.length > 0 ? args[0] : "8089"));
    }
}
