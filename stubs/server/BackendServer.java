/*
 * Stand-in for the app's backend (the pay portal and the life host). It keeps its state in memory
 * (State) and computes every answer from the request and that state. A request is a POST to
 * .../<Method><suffix>; its fields come as form fields, as the app's network layer sends them, or
 * in the query. Every answer is one flat JSON object with returnCode (MCA00000 on success),
 * returnMsg, serviceTime (yyyyMMddHHmmss) and the method's own fields.
 * It listens on 443 (TLS, key store from -Dserver.keystore) and on 80 of -Dserver.address (a
 * loopback address, 127.0.0.1 by default); the app reaches it through a hosts file that maps the
 * backend's host names to that address.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

	/** One server method: reads the call's fields and the state, fills the answer. */
	public interface Method {
		void handle(Call call);
	}

	/** A request and its answer. */
	public static class Call {
		public final String method;
		public final Map<String, String> fields;
		public final Map<String, Object> answer = new LinkedHashMap<>();

		Call(String method, Map<String, String> fields) {
			this.method = method;
			this.fields = fields;
		}

		/** A field as sent, or "" when it was not sent. */
		public String get(String name) {
			String value = fields.get(name);
			return value == null ? "" : value;
		}

		public Call put(String name, Object value) {
			answer.put(name, value);
			return this;
		}

		/** Ends the call with a failure code and its message. */
		public void fail(String code, String message) {
			answer.put("returnCode", code);
			answer.put("returnMsg", message);
		}
	}

	private static BackendServer instance;

	public final State state = new State();
	private final Map<String, Method> methods = new HashMap<>();
	private final java.util.List<java.util.function.BiConsumer<State.User, Call>> userInfoParts = new java.util.ArrayList<>();
	private HttpsServer https;
	private HttpServer http;

	/** The one server of this JVM, started on first use. */
	public static synchronized BackendServer get() {
		if (instance == null) {
			instance = new BackendServer();
			instance.start();
		}
		return instance;
	}

	public static void main(String[] args) throws InterruptedException {
		get();
		System.out.println("backend stand-in listening on 443 and 80");
		Thread.currentThread().join();
	}

	private BackendServer() {
		AppMethods.register(this);
		AccountMethods.register(this);
		CardMethods.register(this);
		MoneyMethods.register(this);
		PayMethods.register(this);
		LifeMethods.register(this);
		ShopMethods.register(this);
	}

	/** Serves the method by this handler; gives the handler it replaces. */
	public Method register(String name, Method method) {
		return methods.put(name, method);
	}

	/** Adds the fields of another part of the backend (cards, bank cards ...) to a user summary. */
	public void addUserInfo(java.util.function.BiConsumer<State.User, Call> part) {
		userInfoParts.add(part);
	}

	void fillUserInfo(State.User user, Call call) {
		for (java.util.function.BiConsumer<State.User, Call> part : userInfoParts) {
			part.accept(user, call);
		}
	}

	/**
	 * The user named by the call's userNo (or usrNo) when this device is logged in as that user;
	 * otherwise the call fails with MCA60015 and this returns null.
	 */
	public State.User sessionUser(Call call) {
		String userNo = call.get("userNo").isEmpty() ? call.get("usrNo") : call.get("userNo");
		State.Client client = state.client(call.get("deviceID"));
		State.User user = state.users.get(userNo);
		if (user == null || !userNo.equals(client.userNo)) {
			call.fail("MCA60015", "登录已失效，请重新登录");
			return null;
		}
		return user;
	}

	private void start() {
		try {
			String keystore = System.getProperty("server.keystore", "target/server.jks");
			char[] password = "changeit".toCharArray();
			KeyStore keys = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(keystore)) {
				keys.load(in, password);
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext ssl = SSLContext.getInstance("TLS");
			ssl.init(kmf.getKeyManagers(), null, null);
			String address = System.getProperty("server.address", "127.0.0.1");
			https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(ssl));
			https.createContext("/", this::serve);
			https.setExecutor(Executors.newCachedThreadPool());
			https.start();
			http = HttpServer.create(new InetSocketAddress(address, 80), 0);
			http.createContext("/", this::serve);
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
		} catch (Exception e) {
			throw new IllegalStateException("backend stand-in could not start", e);
		}
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (name.indexOf('.') >= 0) {
			name = name.substring(0, name.indexOf('.'));
		}
		Map<String, String> fields = new LinkedHashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), fields);
		byte[] body = readAll(exchange.getRequestBody());
		if (!Multipart.parse(exchange.getRequestHeaders().getFirst("Content-Type"), body, fields)) {
			parseForm(new String(body, StandardCharsets.UTF_8), fields);
		}
		Call call = new Call(name, fields);
		Method method = methods.get(name);
		synchronized (state) {
			call.put("returnCode", "MCA00000").put("returnMsg", "交易成功");
			if (method == null) {
				call.fail("MCA99999", "unknown method " + name);
			} else {
				method.handle(call);
			}
			call.answer.put("serviceTime", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			state.log.add(call);
		}
		System.out.println("backend stand-in: " + name + " " + fields + " -> " + call.answer.get("returnCode"));
		byte[] reply = Json.write(call.answer).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	static void parseForm(String text, Map<String, String> fields) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
