package stubs.activation;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the scanner SDK's activation server (HttpUtils.activate posts to it): it listens
 * on 127.0.0.1 and refuses every request, so no licence is ever granted. The SDK names the server
 * by host; the JVM's proxy settings (http.proxyHost/http.proxyPort = this server) point that host
 * at this machine.
 */
public final class ActivationServer {

	private static final byte[] REFUSAL = ("{\"Code\":\"0\",\"Message\":\"\",\"Encrypted\":\"false\","
			+ "\"Data\":{\"Code\":\"1\",\"Msg\":\"activation refused\",\"IsSuccess\":\"false\"}}")
			.getBytes(StandardCharsets.UTF_8);

	private final HttpServer server;
	private final AtomicInteger requests = new AtomicInteger();

	private ActivationServer(HttpServer server) {
		this.server = server;
	}

	/** Starts on a free port of 127.0.0.1. */
	public static ActivationServer start() throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		ActivationServer stand = new ActivationServer(http);
		http.createContext("/", exchange -> {
			try (InputStream in = exchange.getRequestBody()) {
				in.readAllBytes();
			}
			stand.requests.incrementAndGet();
			exchange.sendResponseHeaders(200, REFUSAL.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(REFUSAL);
			}
		});
		http.start();
		return stand;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** How many activation requests were refused. */
	public int getRequestCount() {
		return requests.get();
	}

	public void stop() {
		server.stop(0);
	}
}
