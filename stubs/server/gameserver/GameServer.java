// Stand-in for the game server, on loopback: each endpoint the plug-in calls, its answer computed
// from the request's form fields. Started in-process by the tests and the example.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Serves five endpoints on loopback; each parses the URL-encoded form body, keeps it in last, and
 * answers HTTP 200 with a JSON code: 200, or 401 or 400 when a required field is missing or empty.
 */
public class GameServer {

	/** The last request of each endpoint, by its name. */
	public final Map<String, Map<String, String>> last = new ConcurrentHashMap<>();
	private final AtomicLong orders = new AtomicLong();
	private final HttpServer server;

	/** Port 0: any free port. */
	public GameServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		for (String api : new String[] {"thirdLogin", "thirdPay", "submitUserData", "logout", "submitSessionTime"}) {
			server.createContext("/" + api, exchange -> answer(api, exchange));
		}
		server.start();
	}

	/** What the plug-in's "serverUrl" param is set to. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(String api, HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		}
		last.put(api, form);
		String json;
		if (api.equals("thirdLogin")) {
			if (!given(form, "uid") || !given(form, "token")) {
				json = "{\"code\":401,\"msg\":\"uid and token are needed\"}";
			} else {
				String username = "bsj_" + form.get("uid");
				long time = System.currentTimeMillis() / 1000;
				// The sign is the hex String hashCode of username, time and token joined.
				String sign = Integer.toHexString((username + time + form.get("token")).hashCode());
				json = "{\"code\":200,\"data\":{\"username\":\"" + username + "\",\"time\":" + time + ",\"sign\":\"" + sign + "\"}}";
			}
		} else if (api.equals("thirdPay")) {
			json = !given(form, "username") || !given(form, "money")
					? "{\"code\":400,\"msg\":\"username and money are needed\"}"
					: "{\"code\":200,\"orderid\":\"LB" + System.currentTimeMillis() + orders.incrementAndGet() + "\"}";
		} else {
			json = !given(form, "username")
					? "{\"code\":400,\"msg\":\"username is needed\"}" : "{\"code\":200}";
		}
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static boolean given(Map<String, String> form, String key) {
		return form.get(key) != null && !form.get(key).isEmpty();
	}
}
