/*
 * Stand-in for the app's TV server, which can't be had here: a small HTTP server on this
 * machine that answers the app's requests from data.json beside it. It lists the channels
 * (and, with like=1, the favourites among them), tells the notification status, serves the
 * images under media/ and a plain page for any other path. It counts the requests for each
 * path, so that a caller can tell whether one was made.
 * Run from the project's root: TvServer [port], port 80 by default.
 */
package tvserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvServer implements HttpHandler {

	private static final Map<String, Integer> hits = new HashMap<String, Integer>();
	private final File dir = new File("stubs/tvserver");
	private final JSONObject data;

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
	}

	/**
	 * Starts the server on the port, unless a server already listens there.
	 */
	public static void start(int port) throws IOException, JSONException {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
			server.createContext("/", new TvServer());
			server.start();
		} catch (BindException e) {
			System.out.println("TvServer: port " + port + " is taken, using the server there");
		}
	}

	public static int hits(String path) {
		synchronized (hits) {
			Integer n = hits.get(path);
			return n == null ? 0 : n;
		}
	}

	TvServer() throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8"));
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		synchronized (hits) {
			hits.put(path, hits(path) + 1);
		}
		try {
			if (path.equals("/api/channels")) {
				reply(exchange, 200, "application/json", channels(query(exchange)).toString());
			} else if (path.equals("/notification_status")) {
				reply(exchange, 200, "application/json", new JSONObject().put("status", data.getInt("status")).toString());
			} else if (path.startsWith("/media/")) {
				File image = new File(dir, path.substring(1));
				if (image.isFile()) {
					reply(exchange, 200, "image/png", Files.readAllBytes(image.toPath()));
				} else {
					reply(exchange, 404, "text/plain", "not found");
				}
			} else {
				reply(exchange, 200, "text/html", "<html><body><h1>" + path + "</h1></body></html>");
			}
		} catch (JSONException e) {
			reply(exchange, 500, "text/plain", e.toString());
		}
	}

	/**
	 * All categories; with like=1 one "favorite" group of the channels whose ids are in id, or
	 * success 0 when there are none.
	 */
	private JSONObject channels(Map<String, String> query) throws JSONException {
		JSONArray categorys = data.getJSONArray("categorys");
		if (!"1".equals(query.get("like"))) {
			return new JSONObject().put("success", 1).put("categorys", categorys);
		}
		List<String> ids = Arrays.asList(String.valueOf(query.get("id")).split(","));
		JSONArray favorites = new JSONArray();
		for (int i = 0; i < categorys.length(); i++) {
			JSONArray channels = categorys.getJSONObject(i).getJSONArray("channels");
			for (int j = 0; j < channels.length(); j++) {
				if (ids.contains(channels.getJSONObject(j).getString("id"))) {
					favorites.put(channels.getJSONObject(j));
				}
			}
		}
		if (favorites.length() == 0) {
			return new JSONObject().put("success", 0);
		}
		JSONObject group = new JSONObject().put("id", "0").put("image", data.getString("favorite_image"))
				.put("name_th", "favorite").put("name_en", "favorite").put("channels", favorites);
		return new JSONObject().put("success", 1).put("categorys", new JSONArray().put(group));
	}

	private static Map<String, String> query(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			query.put(URLDecoder.decode(nameValue[0], "UTF-8"),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
		}
		return query;
	}

	private static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
		reply(exchange, status, type + "; charset=utf-8", body.getBytes("UTF-8"));
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
