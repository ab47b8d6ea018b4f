// Stand-in for the podcast hosts that the app's URLs name (feeds, episode audio, a live stream's
// status page): a small HTTP server on this machine's loopback address that serves the files of a
// data folder by host name and path (data/<host>/<path>), answering 404 for the others. Java's
// http.proxyHost / http.proxyPort settings point the app's connections at it.
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class PodcastHost {
	private final HttpServer server;
	private final File dataFolder;

	private PodcastHost(File dataFolder) throws IOException {
		this.dataFolder = dataFolder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	// starts a host for the files under dataFolder and points the http proxy settings at it
	public static PodcastHost start(File dataFolder) throws IOException {
		PodcastHost host = new PodcastHost(dataFolder);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(host.server.getAddress().getPort()));
		return host;
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		String hostName = exchange.getRequestHeaders().getFirst("Host");
		if (hostName != null && hostName.contains(":")) {
			hostName = hostName.substring(0, hostName.indexOf(':'));
		}
		File file = new File(new File(dataFolder, String.valueOf(hostName)), exchange.getRequestURI().getPath());
		boolean found = file.isFile() && file.getCanonicalPath().startsWith(dataFolder.getCanonicalPath());
		byte[] body = found ? Files.readAllBytes(file.toPath()) : "Not found".getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", found ? contentType(file.getName()) : "text/plain");
		exchange.sendResponseHeaders(found ? 200 : 404, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String contentType(String name) {
		if (name.endsWith(".xml")) {
			return "application/rss+xml";
		}
		if (name.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		return name.endsWith(".html") ? "text/html" : "application/octet-stream";
	}
}
