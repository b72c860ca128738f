/*
 * Starts three local servers in one synchronized call: plain HTTP and HTTPS share a single file
 * handler, and chat users live in a map keyed by socket.io session that stop empties. Start
 * returns at once while the HTTP server field is set, and stop returns at once while it is null,
 * so calls pair up. The HTTPS key comes from a PKCS12 keystore that is opened with the same
 * password used for its key.
 */
package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DataListener;
import com.corundumstudio.socketio.listener.DisconnectListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls, which can't be had here, all on 127.0.0.1 (stubs/hosts
 * maps their names to it):
 * - api.example and news.example on port 80, downloads.example over HTTPS on 443: each answers
 *   from the file stubs/data/HOST/PATH (a query string appended as _QUERY), 404 without one;
 *   /get_chapter/LANG/ID/N/W/H lists the page images under stubs/data/api.example/pages/ID/N as a
 *   JSON array of their URLs ([] when there are none);
 * - chat.example:3000, a socket.io chat server: "nickname" joins, "user message" reaches the
 *   other users, and joins and leaves are announced with the new "nicknames".
 * Settings: system properties stub.data, stub.keystore and stub.pass (see pom.xml).
 */
public class StubServers {

	static HttpServer http;
	static HttpsServer https;
	static SocketIOServer chat;
	static final Map<UUID, String> nicknames = new ConcurrentHashMap<UUID, String>();

	public static synchronized void start() throws Exception {
		if (http != null)
			return;
		HttpHandler files = new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		};
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", files);
		http.start();

		char[] pass = System.getProperty("stub.pass").toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
			keyStore.load(in, pass);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, pass);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", files);
		https.start();

		startChat();
	}

	public static synchronized void stop() {
		if (http == null)
			return;
		http.stop(0);
		https.stop(0);
		chat.stop();
		http = null;
		https = null;
		chat = null;
		nicknames.clear();
	}

	static void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		File data = new File(System.getProperty("stub.data"));
		byte[] body = null;
		if (path.startsWith("/get_chapter/")) {
			// get_chapter/LANG/ID/N/W/H
			String[] parts = path.split("/");
			File dir = new File(data, host + "/pages/" + parts[3] + "/" + parts[4]);
			String[] pages = dir.list();
			StringBuilder json = new StringBuilder("[");
			if (pages != null) {
				Arrays.sort(pages);
				for (String page : pages) {
					if (json.length() > 1)
						json.append(",");
					json.append("\"http://").append(host).append("/pages/").append(parts[3]).append("/")
							.append(parts[4]).append("/").append(page).append("\"");
				}
			}
			body = json.append("]").toString().getBytes(StandardCharsets.UTF_8);
		} else {
			File file = new File(data, host + path + (query == null ? "" : "_" + query));
			if (file.getCanonicalPath().startsWith(data.getCanonicalPath()) && file.isFile())
				body = Files.readAllBytes(file.toPath());
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	static void startChat() {
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(3000);
		config.getSocketConfig().setReuseAddress(true);
		chat = new SocketIOServer(config);
		chat.addEventListener("nickname", String.class, new DataListener<String>() {
			public void onData(SocketIOClient client, String nickname, com.corundumstudio.socketio.AckRequest ack) {
				nicknames.put(client.getSessionId(), nickname);
				announce(nickname, "connected");
			}
		});
		chat.addEventListener("user message", String.class, new DataListener<String>() {
			public void onData(SocketIOClient client, String message, com.corundumstudio.socketio.AckRequest ack) {
				Map<String, String> data = new LinkedHashMap<String, String>();
				data.put("user", nicknames.get(client.getSessionId()));
				data.put("message", message);
				for (SocketIOClient other : chat.getAllClients())
					if (!other.getSessionId().equals(client.getSessionId()))
						other.sendEvent("user message", data);
			}
		});
		chat.addDisconnectListener(new DisconnectListener() {
			public void onDisconnect(SocketIOClient client) {
				String nickname = nicknames.remove(client.getSessionId());
				if (nickname != null)
					announce(nickname, "disconnected");
			}
		});
		chat.start();
	}

	static void announce(String nickname, String action) {
		Map<String, String> data = new LinkedHashMap<String, String>();
		data.put("user", nickname);
		data.put("action", action);
		chat.getBroadcastOperations().sendEvent("announcement", data);
		Map<String, String> names = new TreeMap<String, String>();
		for (String name : nicknames.values())
			names.put(name, name);
		chat.getBroadcastOperations().sendEvent("nicknames", names);
	}
}
