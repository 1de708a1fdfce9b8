/*
 * Stand-in for the app's server, which these machines lack: a small HTTP server on 127.0.0.1 that
 * serves one agent's data from a JSON file and stores what the app sends.
 *   POST /sync?workspace=&user=&syncType=   body: the historicals (a JSON array), stored;
 *                                           answer: the data file, read anew on every request
 *   POST /media?workspace=&user=&name=      body: a media file, stored under its name
 *   GET  /media/<name>                      an image file of the folder media beside the data
 *                                           file (logo, icons); 404 when there is none
 *   GET  /permissions?workspace=&user=      200 when that is the agent's workspace and user
 *   GET  /chat?workspace=&user=&taskId=     the task's chat page: its messages and a form that
 *   POST /chat?...  body message=...        adds one
 * Any other workspace or user gets 403. Run:
 *   java stubs/server/SyncServer.java [port] [data file] [store folder] [workspace] [user]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SyncServer {

	private final HttpServer server;
	private final Path dataFile;
	private final Path storeFolder;
	private final String workspace;
	private final String user;
	private final List<String> receivedHistoricals = new CopyOnWriteArrayList<>();
	private final Map<String, byte[]> receivedMedia = new HashMap<>();
	private final Map<String, List<String>> chatMessages = new HashMap<>();

	private SyncServer(int port, Path dataFile, Path storeFolder, String workspace, String user) throws IOException {
		this.dataFile = dataFile;
		this.storeFolder = storeFolder;
		this.workspace = workspace;
		this.user = user;
		Files.createDirectories(storeFolder);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sync", this::sync);
		server.createContext("/media", this::media);
		server.createContext("/media/", this::mediaFile);
		server.createContext("/chat", this::chat);
		server.createContext("/permissions", exchange -> answer(exchange, isAgent(exchange) ? 200 : 403, new byte[0]));
		server.start();
	}

	public static SyncServer start(int port, Path dataFile, Path storeFolder, String workspace, String user) throws IOException {
		return new SyncServer(port, dataFile, storeFolder, workspace, user);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/agent-data.json");
		Path storeFolder = Paths.get(args.length > 2 ? args[2] : "target/server-received");
		start(port, dataFile, storeFolder, args.length > 3 ? args[3] : "demo", args.length > 4 ? args[4] : "agent");
		System.out.println("Server stand-in on http://127.0.0.1:" + port + "/ serving " + dataFile + ", storing in " + storeFolder);
	}

	public void stop() {
		server.stop(0);
	}

	public List<String> getReceivedHistoricals() {
		return receivedHistoricals;
	}

	public synchronized Map<String, byte[]> getReceivedMedia() {
		return new HashMap<>(receivedMedia);
	}

	private void sync(HttpExchange exchange) throws IOException {
		if (!isAgent(exchange) || !"POST".equals(exchange.getRequestMethod())) {
			answer(exchange, 403, new byte[0]);
			return;
		}
		String historicals = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		receivedHistoricals.add(historicals);
		Files.write(storeFolder.resolve("historicals.jsonl"), (historicals + "\n").getBytes(StandardCharsets.UTF_8),
				StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		answer(exchange, 200, Files.readAllBytes(dataFile));
	}

	private void media(HttpExchange exchange) throws IOException {
		String name = query(exchange).get("name");
		if (!isAgent(exchange) || name == null || name.contains("/") || name.startsWith(".")) {
			answer(exchange, 403, new byte[0]);
			return;
		}
		byte[] content = exchange.getRequestBody().readAllBytes();
		synchronized (this) {
			receivedMedia.put(name, content);
		}
		Files.write(storeFolder.resolve(name), content);
		answer(exchange, 200, new byte[0]);
	}

	private void mediaFile(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/media/".length());
		Path file = dataFile.toAbsolutePath().getParent().resolve("media").resolve(name);
		if (name.contains("/") || name.startsWith(".") || !Files.isRegularFile(file)) {
			answer(exchange, 404, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "image/png");
		answer(exchange, 200, Files.readAllBytes(file));
	}

	private synchronized void chat(HttpExchange exchange) throws IOException {
		Map<String, String> query = query(exchange);
		if (!isAgent(exchange) || query.get("taskId") == null) {
			answer(exchange, 403, new byte[0]);
			return;
		}
		List<String> messages = chatMessages.computeIfAbsent(query.get("taskId"), taskId -> new CopyOnWriteArrayList<>());
		if ("POST".equals(exchange.getRequestMethod())) {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (form.startsWith("message="))
				messages.add(URLDecoder.decode(form.substring("message=".length()), StandardCharsets.UTF_8));
		}
		StringBuilder page = new StringBuilder("<html><body><h3>Task ").append(escape(query.get("taskId"))).append("</h3>");
		for (String message : messages)
			page.append("<p>").append(escape(message)).append("</p>");
		page.append("<form method='post'><input name='message'><button>Send</button></form></body></html>");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		byte[] body = page.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private boolean isAgent(HttpExchange exchange) {
		Map<String, String> query = query(exchange);
		return workspace.equals(query.get("workspace")) && user.equals(query.get("user"));
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> parameters = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String parameter : query.split("&")) {
				String[] pair = parameter.split("=", 2);
				parameters.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
			}
		}
		return parameters;
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().putIfAbsent("Content-Type", List.of("application/json; charset=utf-8"));
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
