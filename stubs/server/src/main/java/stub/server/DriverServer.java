// Stand-in for the driver service (and the pass service), which cannot be had here: a small HTTP
// server on 127.0.0.1 that answers each path from a data file and records every request. It also
// stands in for the push server: a websocket on the next port (pushUrl()).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

/**
 * Answers GET and POST on any path with the data file path + ".json" under the first data folder
 * that has it; a folder or file named "_" stands for any one path segment (an id). A path with no
 * file gets {"errno":404,...}. A file in the folder of the path's name, named name=value.json,
 * answers instead when the request's query or form body holds that pair (e.g. the code a login
 * sends). A file's bytes go out as they are (a package to download may be binary). Each request is
 * kept in {@link #requests} and printed.
 * The push server's websocket (RFC 6455, unfragmented frames) listens on port + 1 (any free port when
 * port is 0): each connection's opening request is recorded like the others, each text a client
 * sends is kept in {@link #pushReceived}, and {@link #push} (or a POST to /push/send, whose body is
 * the message) sends a text to every open connection.
 * Start: java -cp target/classes stub.server.DriverServer [port] [data folder]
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

    public final List<Recorded> requests = Collections.synchronizedList(new ArrayList<>());
    /** The texts the push connections sent (receipts, feedbacks), in order. */
    public final List<String> pushReceived = Collections.synchronizedList(new ArrayList<>());
    private final List<Socket> pushClients = Collections.synchronizedList(new ArrayList<>());
    private final File[] dataDirs;
    private final HttpServer server;
    private final ServerSocket pushServer;

    public DriverServer(int port, File... dataDirs) throws IOException {
        this.dataDirs = dataDirs;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::answer);
        server.start();
        pushServer = new ServerSocket();
        pushServer.setReuseAddress(true);
        pushServer.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port == 0 ? 0 : port + 1));
        daemon(this::acceptPush);
    }

    /** The address the "url" developer setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address the "pushUrl" developer setting takes. */
    public String pushUrl() {
        return "http://127.0.0.1:" + pushServer.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        try {
            pushServer.close();
            synchronized (pushClients) {
                for (Socket client : pushClients) client.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Sends text to every open push connection; answers how many took it. */
    public int push(String text) {
        int sent = 0;
        for (Socket client : new ArrayList<>(pushClients)) {
            try {
                send(client, 0x81, text.getBytes(StandardCharsets.UTF_8));
                sent++;
            } catch (IOException e) {
                pushClients.remove(client);
            }
        }
        System.out.println("DriverServer: pushed to " + sent + ": " + text);
        return sent;
    }

    private static void daemon(Runnable task) {
        Thread thread = new Thread(task, "DriverServer push");
        thread.setDaemon(true);
        thread.start();
    }

    private void acceptPush() {
        while (!pushServer.isClosed()) {
            try {
                Socket client = pushServer.accept();
                daemon(() -> servePush(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void servePush(Socket client) {
        try (client) {
            InputStream in = client.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            while (!head.toString(StandardCharsets.ISO_8859_1).endsWith("\r\n\r\n")) {
                int b = in.read();
                if (b < 0) return;
                head.write(b);
            }
            String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
            String[] target = lines[0].split(" ")[1].split("\\?", 2);
            Recorded request = new Recorded("GET", target[0], target.length > 1 ? target[1] : null, "");
            requests.add(request);
            System.out.println("DriverServer: push " + request);
            String key = "";
            for (String line : lines) {
                if (line.toLowerCase().startsWith("sec-websocket-key:")) key = line.substring(18).trim();
            }
            byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(
                    (key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1));
            client.getOutputStream().write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\n"
                    + "Connection: Upgrade\r\nSec-WebSocket-Accept: " + Base64.getEncoder().encodeToString(sha1)
                    + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            pushClients.add(client);
            while (true) {
                int first = in.read(), second = in.read();
                if (first < 0 || second < 0) return;
                long length = second & 0x7f;
                int extra = length == 126 ? 2 : length == 127 ? 8 : 0;
                if (extra > 0) length = 0;
                for (int i = 0; i < extra; i++) length = length << 8 | in.read();
                byte[] mask = (second & 0x80) != 0 ? in.readNBytes(4) : null;
                byte[] payload = in.readNBytes((int) length);
                for (int i = 0; mask != null && i < payload.length; i++) payload[i] ^= mask[i % 4];
                int opcode = first & 0x0f;
                if (opcode == 8) {
                    send(client, 0x88, payload);
                    return;
                } else if (opcode == 9) {
                    send(client, 0x8a, payload);
                } else if (opcode == 1) {
                    String text = new String(payload, StandardCharsets.UTF_8);
                    pushReceived.add(text);
                    System.out.println("DriverServer: push received " + text);
                }
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            // The connection dropped.
        } finally {
            pushClients.remove(client);
        }
    }

    /** One unmasked frame, as a server sends it. */
    private static void send(Socket client, int first, byte[] payload) throws IOException {
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(first);
        if (payload.length < 126) {
            frame.write(payload.length);
        } else if (payload.length < 65536) {
            frame.write(126);
            frame.write(payload.length >> 8);
            frame.write(payload.length & 0xff);
        } else {
            frame.write(127);
            for (int i = 7; i >= 0; i--) frame.write((int) ((long) payload.length >> (8 * i)) & 0xff);
        }
        frame.write(payload, 0, payload.length);
        synchronized (client) {
            client.getOutputStream().write(frame.toByteArray());
        }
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
