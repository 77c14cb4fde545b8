// Stand-in for the SmsPortal web server, on a loopback port: java smsportal.SmsPortalServer PORT CONTACTS_FILE [--new-version]
// The app reaches it through -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT. Login.asp is a sign-in stand-in that
// takes any non-empty user id and password; SaveCompose.asp checks the session and the numbers and "sends" each SMS
// by printing it; Contacts.asp serves the contacts file. --new-version adds the offer that the app shows as Download.
package smsportal;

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
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class SmsPortalServer {
	public static boolean newVersion, chunked;
	static final Set<String> sessions = ConcurrentHashMap.newKeySet();

	public static void main(String[] args) throws IOException {
		byte[] contacts = Files.readAllBytes(Paths.get(args[1]));
		newVersion = args.length > 2 && args[2].equals("--new-version");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/j2me/Login.asp", x -> {
			Map<String, String> q = query(x);
			if (q.getOrDefault("Uid", "").isEmpty() || q.getOrDefault("Pwd", "").isEmpty()) {
				reply(x, 403, "Login failed".getBytes());
				return;
			}
			String id = UUID.randomUUID().toString();
			sessions.add(id);
			reply(x, 200, id.getBytes());
		});
		server.createContext("/j2me/SaveCompose.asp", x -> {
			Map<String, String> q = query(x);
			reply(x, 200, (saveCompose(q.getOrDefault("Mno", ""), q.getOrDefault("Msg", ""), q.get("i")) + "©"
					+ (newVersion ? "New version available. Download!!!" : "")).getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/j2me/Contacts.asp", x -> {
			if (sessions.contains(query(x).get("i")))
				reply(x, 200, contacts);
			else
				reply(x, 403, "Session expired".getBytes());
		});
		server.start();
		System.out.println("SmsPortal server stand-in on 127.0.0.1:" + args[0]);
	}

	// The alert text up to '£' (what follows a '\r' in it is the app's next Login ticker), then the ticker text.
	static String saveCompose(String mno, String msg, String session) {
		if (!sessions.contains(session))
			return "Your session has expired. Please login again.£";
		List<String> numbers = new ArrayList<>();
		for (String number : mno.split(",")) {
			number = number.trim();
			if (number.isEmpty())
				continue;
			if (!number.matches("[0-9]{10}"))
				return "Invalid mobile number: " + number + "£";
			numbers.add(number);
		}
		for (String number : numbers)
			System.out.println("SMS to " + number + ": " + msg);
		return "Message sent to " + numbers.size() + " number(s).\rThank you for using SmsPortal£Sent to " + String.join(",", numbers);
	}

	static Map<String, String> query(HttpExchange x) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = x.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}

	static void reply(HttpExchange x, int code, byte[] body) throws IOException {
		x.sendResponseHeaders(code, chunked ? 0 : body.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(body);
		}
	}
}
