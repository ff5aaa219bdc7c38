// Stand-in for the app server (www.app-server.example and app-server.example), which can't be had
// here. It does the work of each call the app makes, in memory, on loopback, from data.json beside
// it, and while it runs the JVM's HTTP proxy setting points the app's unchanged URLs at it.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

public class AppServer
{
	private static final String DIR = "stubs/appserver/";
	/** The contestants that getVoteItems pages through; each vote counts up a votenum. */
	public final JsonArray contestants;
	/** The last code sent to each login name. */
	public final Map<String, String> codes = new ConcurrentHashMap<>();
	/** The login name of each user's token. */
	private final Map<String, String> users = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;

	private AppServer() throws IOException
	{
		JsonObject data = new Gson().fromJson(new FileReader(DIR + "data.json", StandardCharsets.UTF_8), JsonObject.class);
		contestants = data.getAsJsonArray("contestants");
		for (Map.Entry<String, JsonElement> user : data.getAsJsonObject("users").entrySet())
		{
			users.put(user.getKey(), user.getValue().getAsString());
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			File file = new File(DIR + exchange.getRequestURI().getPath());
			if (file.isFile())
			{
				send(exchange, Files.readAllBytes(file.toPath()));
			} else
			{
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.createContext("/AppServer/vote/getVoteItems.action", exchange -> {
			Map<String, String> form = form(exchange);
			int rows = Integer.parseInt(form.get("rows"));
			int from = (Integer.parseInt(form.get("page")) - 1) * rows;
			JsonObject answer = new JsonObject();
			JsonArray page = new JsonArray();
			answer.addProperty("pcode", "success");
			answer.add("data", page);
			synchronized (this)
			{
				for (int i = Math.max(from, 0); i < Math.min(from + rows, contestants.size()); i++)
				{
					page.add(contestants.get(i));
				}
				send(exchange, answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		});
		answer("/AppServer/vote/voteResult.action", form -> {
			for (JsonElement contestant : contestants)
			{
				JsonObject c = contestant.getAsJsonObject();
				if (c.get("vid").getAsString().equals(form.get("vid")))
				{
					c.addProperty("votenum", c.get("votenum").getAsInt() + 1);
					return true;
				}
			}
			return false;
		});
		String user = "/TrsAppServer/userLoginAndRegister/";
		answer(user + "fPwdSendCoad.action", form -> {
			String name = form.get("loginname");
			if (name == null || name.isEmpty())
			{
				return false;
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(name, code);
			// 代替短信或邮件
			System.out.println("AppServer: code for " + name + ": " + code);
			return true;
		});
		answer(user + "userPhoneRegister.action", form -> register(form.get("phone"), form.get("identify")));
		answer(user + "userMailRegister.action", form -> register(form.get("mail"), form.get("identify")));
		answer(user + "fPwdValiCoad.action", form -> codeSent(form.get("loginname"), form.get("identify")));
		String own = "/TrsAppServer/ownInformation/";
		answer(own + "upOwnEmail.action", form -> change(form.get("token"), form.get("mail"), form.get("identify")));
		answer(own + "upOwnPhone.action", form -> change(form.get("token"), form.get("phone"), form.get("identify")));
	}

	/** Starts on a free loopback port and points the JVM's HTTP proxy at it. */
	public static AppServer start() throws IOException
	{
		AppServer appServer = new AppServer();
		appServer.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(appServer.server.getAddress().getPort()));
		return appServer;
	}

	public void stop()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	private boolean codeSent(String name, String code)
	{
		return code != null && code.equals(codes.get(name));
	}

	private boolean register(String name, String code)
	{
		if (!codeSent(name, code) || users.containsValue(name))
		{
			return false;
		}
		users.put(UUID.randomUUID().toString(), name);
		return true;
	}

	private boolean change(String token, String name, String code)
	{
		if (!users.containsKey(token) || !codeSent(name, code))
		{
			return false;
		}
		users.put(token, name);
		return true;
	}

	/** Answers a form post with {"code":"success"} when the call holds, else {"code":"fail"}. */
	private void answer(String path, Predicate<Map<String, String>> call)
	{
		server.createContext(path, exchange -> {
			boolean success;
			synchronized (this)
			{
				success = call.test(form(exchange));
			}
			send(exchange, ("{\"code\":\"" + (success ? "success" : "fail") + "\"}").getBytes(StandardCharsets.UTF_8));
		});
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException
	{
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
			{
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
