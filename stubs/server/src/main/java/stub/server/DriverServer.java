// Stand-in for the driver service (and the pass service), which cannot be had here: a small HTTP
// server on 127.0.0.1 that answers each path from a data file and records every request. It also
// stands in for the push server: a websocket on the next port (pushUrl()).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Answers GET and POST on any path with the data file path + ".json" under the first data folder
 * that has it; a folder or file named "_" stands for any one path segment (an id). A path with no
 * file gets {"errno":404,...}. A file in the folder of the path's name, named name=value.json,
 * answers instead when the request's query or form body holds that pair (e.g. the code a login
 * sends). A file's bytes go out as they are (a package to download may be binary). Each request is
 * kept in {@link #requests} and printed.
 * The push server's websocket (Java-WebSocket, org.java-websocket) listens on port + 1 (any free port
 * when port is 0): each connection's opening request is recorded like the others, each text a client
 * sends is kept in {@link #pushReceived}, and {@link #push} (or a POST to /push/send, whose body is
 * the message) sends a text to every open connection.
 * Start (after mvn compile): mvn exec:java -Dexec.mainClass=stub.server.DriverServer "-Dexec.args=[port] [data folder]"
 */
public class DriverServer {
    public static final int NO_DATA = 404;

    /** One request as it came in. */
    public static class Recorded {
        public final String method, path, query, body;

        Recorded(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + (body.isEmpty() ? "" : " " + body);
        }
    }

    public final List<Recorded> requests = new CopyOnWriteArrayList<>();
    /** The texts the push connections sent (receipts, feedbacks), in order. */
    public final List<String> pushReceived = new CopyOnWriteArrayList<>();
    private final File[] dataDirs;
    private final HttpServer server;
    private final WebSocketServer pushServer;

    public DriverServer(int port, File... dataDirs) throws IOException {
        this.dataDirs = dataDirs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
        CountDownLatch listening = new CountDownLatch(1);
        pushServer = new WebSocketServer(new InetSocketAddress(InetAddress.getLoopbackAddress(), port == 0 ? 0 : port + 1)) {
            @Override
            public void onStart() {
                listening.countDown();
            }

            @Override
            public void onOpen(WebSocket client, ClientHandshake handshake) {
                String[] target = handshake.getResourceDescriptor().split("\\?", 2);
                Recorded request = new Recorded("GET", target[0], target.length > 1 ? target[1] : null, "");
                requests.add(request);
                System.out.println("DriverServer: push " + request);
            }

            @Override
            public void onMessage(WebSocket client, String text) {
                pushReceived.add(text);
                System.out.println("DriverServer: push received " + text);
            }

            @Override
            public void onClose(WebSocket client, int code, String reason, boolean remote) {
            }

            @Override
            public void onError(WebSocket client, Exception e) {
                listening.countDown();
            }
        };
        pushServer.setReuseAddr(true);
        pushServer.start();
        try {
            listening.await();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The address the "url" developer setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address the "pushUrl" developer setting takes. */
    public String pushUrl() {
        return "http://127.0.0.1:" + pushServer.getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            pushServer.stop();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Sends text to every open push connection; answers how many took it. */
    public int push(String text) {
        int sent = 0;
        for (WebSocket client : pushServer.getConnections()) {
            if (client.isOpen()) {
                client.send(text);
                sent++;
            }
        }
        System.out.println("DriverServer: pushed to " + sent + ": " + text);
        return sent;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Recorded request = new Recorded(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body);
        requests.add(request);
        System.out.println("DriverServer: " + request);
        if (path.equals("/push/send")) push(body);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        // A multipart body (an uploaded file) holds no name=value pairs to choose an answer by.
        String form = type != null && type.startsWith("multipart/") ? "" : body;
        File file = findVariant(path, (request.query == null ? "" : request.query) + "&" + form);
        if (file == null) file = find(path);
        byte[] bytes = file != null ? Files.readAllBytes(file.toPath())
                : ("{\"errno\":" + NO_DATA + ",\"errmsg\":\"no data for " + path + "\",\"servertime\":"
                + System.currentTimeMillis() + ",\"result\":null}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private File findVariant(String path, String pairs) {
        for (String pair : pairs.split("&")) {
            if (!pair.contains("=")) continue;
            String name = java.net.URLDecoder.decode(pair, StandardCharsets.UTF_8);
            File file = find(path.replaceAll("/+$", "") + "/" + name);
            // Only a file of the pair's own name: "_" (an id) stands for a path segment, not a pair.
            if (file != null && file.getName().equals(name + ".json")) return file;
        }
        return null;
    }

    private File find(String path) {
        String[] segments = path.replaceAll("^/+|/+$", "").split("/+");
        for (File dir : dataDirs) {
            File file = find(dir, segments, 0);
            if (file != null) return file;
        }
        return null;
    }

    private static File find(File dir, String[] segments, int i) {
        boolean last = i == segments.length - 1;
        for (String name : new String[]{segments[i], "_"}) {
            File next = new File(dir, last ? name + ".json" : name);
            File found = last ? (next.isFile() ? next : null) : (next.isDirectory() ? find(next, segments, i + 1) : null);
            if (found != null) return found;
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        DriverServer server = new DriverServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("DriverServer on " + server.url() + "; set the developer setting \"url\" to it, and"
                + " \"pushUrl\" to " + server.pushUrl());
    }
}
