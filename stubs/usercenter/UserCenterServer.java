/*
 * Replacement for the user centre behind Connector.UserCenterUrl, which can't be had here: a small
 * HTTP server on this machine. It reads the messages from a JSON file named at its start, a list
 * of {"webuserid", "msgid", "title", "content", "issee"}, keeps them in memory and answers the
 * form posts of VolleyTool (fields Action and content):
 * - MessageList {webuserid, issee, currentpage, pagesize}: {"content":[{msgid, title, content}]},
 *   the user's messages, only unseen ones when issee is false, newest (highest msgid) first, paged;
 * - MessageRead {webuserid, msgid}: marks that message seen, answering {"result":true|false}.
 * Start: usercenter.UserCenterServer <messages.json> [port, default 8090]
 */
package usercenter;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterServer {

	static class Message {
		String webuserid;
		long msgid;
		String title;
		String content;
		boolean issee;
	}

	/** The content field of both actions. */
	static class Query {
		String webuserid;
		String msgid;
		boolean issee;
		int currentpage;
		int pagesize;
	}

	private final Gson gson = new Gson();
	private final List<Message> messages;
	private final HttpServer server;

	public UserCenterServer(String messagesFile, int port) throws IOException {
		String json = new String(Files.readAllBytes(Paths.get(messagesFile)), StandardCharsets.UTF_8);
		messages = gson.fromJson(json, new TypeToken<List<Message>>() {}.getType());
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address to set as Connector.UserCenterUrl. */
	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/Services/UserCenter.ashx?";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String action = form.get("Action");
		Query query = gson.fromJson(form.get("content"), Query.class);
		String answer;
		int status = 200;
		if (query != null && "MessageList".equals(action)) {
			answer = list(query);
		} else if (query != null && "MessageRead".equals(action)) {
			answer = read(query);
		} else {
			status = 400;
			answer = "{\"error\":\"unknown Action or no content\"}";
		}
		System.out.println("user centre: " + action + " " + form.get("content") + " -> " + answer);
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized String list(Query query) {
		List<Message> found = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.webuserid.equals(query.webuserid) && (query.issee || !m.issee)) {
				found.add(m);
			}
		}
		found.sort((a, b) -> Long.compare(b.msgid, a.msgid));
		int from = Math.min(found.size(), Math.max(query.currentpage - 1, 0) * query.pagesize);
		int to = Math.min(found.size(), from + query.pagesize);
		JsonArray content = new JsonArray();
		for (Message m : found.subList(from, to)) {
			JsonObject item = new JsonObject();
			item.addProperty("msgid", m.msgid);
			item.addProperty("title", m.title);
			item.addProperty("content", m.content);
			content.add(item);
		}
		JsonObject answer = new JsonObject();
		answer.add("content", content);
		return answer.toString();
	}

	private synchronized String read(Query query) {
		boolean marked = false;
		for (Message m : messages) {
			if (m.webuserid.equals(query.webuserid) && String.valueOf(m.msgid).equals(query.msgid)) {
				m.issee = true;
				marked = true;
			}
		}
		return "{\"result\":" + marked + "}";
	}

	public static void main(String[] args) throws IOException {
		UserCenterServer server = new UserCenterServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8090);
		System.out.println("user centre at " + server.url());
	}
}
