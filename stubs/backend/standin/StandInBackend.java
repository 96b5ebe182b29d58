// Stand-in for the app's server and the satellite image host, which can't be reached here: a small
// working backend on localhost. The app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort, and
// its https server through -Dhttps.proxyHost/-Dhttps.proxyPort with the certificate of
// -Djavax.net.ssl.trustStore (made by the build's keytool) as its own.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the app's POSTs over https by their tag from data.json and the sellers and sale requests
 * it has received (kept in memory), and serves by GET the files under files/ at their URL's path.
 */
public class StandInBackend implements HttpHandler {
	/** data.json as read; a run may change it, e.g. the version. */
	public final JSONObject data;
	/** How many POSTs were answered. */
	public int posts;
	private final Map<String, JSONObject> sellers = new HashMap<String, JSONObject>();
	private final List<JSONObject> sellRequests = new ArrayList<JSONObject>();
	private final File dir;
	private final HttpServer server;
	private final HttpsServer httpsServer;
	private final ServerSocket tunnels;

	/** Serves http on port, and takes the https proxy's CONNECT requests on httpsPort. */
	public StandInBackend(File dir, int port, int httpsPort) throws Exception {
		this.dir = dir;
		data = new JSONObject(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), "UTF-8"));
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();

		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			keys.load(in, password);
		}
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keyManagers.getKeyManagers(), null, null);
		httpsServer = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		httpsServer.createContext("/", this);
		httpsServer.start();
		tunnels = new ServerSocket(httpsPort, 0, InetAddress.getByName("localhost"));
		new Thread(this::tunnel).start();
	}

	/** Runs on its own: java standin.StandInBackend PORT HTTPSPORT (from the project's folder). */
	public static void main(String[] args) throws Exception {
		new StandInBackend(new File("stubs/backend"), Integer.parseInt(args[0]), Integer.parseInt(args[1]));
	}

	public void stop() {
		try {
			tunnels.close();
		} catch (IOException e) {
		}
		server.stop(0);
		httpsServer.stop(0);
	}

	/**
	 * Answers each CONNECT with 200, then passes the bytes both ways to the https server; closes the
	 * client's socket when that fails, so that its request fails at once.
	 */
	private void tunnel() {
		while (true) {
			Socket client;
			try {
				client = tunnels.accept();
			} catch (IOException e) {
				if (tunnels.isClosed())
					return;
				continue;
			}
			try {
				InputStream in = client.getInputStream();
				for (int last4 = 0; last4 != 0x0d0a0d0a;) { // the request's head ends with a blank line
					int b = in.read();
					if (b < 0)
						throw new IOException("no request");
					last4 = (last4 << 8) | b;
				}
				client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
				Socket server = new Socket("localhost", httpsServer.getAddress().getPort());
				pass(in, server.getOutputStream(), client, server);
				pass(server.getInputStream(), client.getOutputStream(), client, server);
			} catch (IOException e) {
				try {
					client.close();
				} catch (IOException closing) {
				}
			}
		}
	}

	private static void pass(InputStream from, OutputStream to, Socket client, Socket server) {
		new Thread(() -> {
			try {
				from.transferTo(to);
			} catch (IOException e) {
			}
			try {
				client.close();
				server.close();
			} catch (IOException e) {
			}
		}).start();
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body;
		try {
			if (exchange.getRequestMethod().equals("GET")) {
				body = Files.readAllBytes(new File(dir, "files" + exchange.getRequestURI().getPath()).toPath());
			} else if (exchange instanceof HttpsExchange) {
				posts++;
				Map<String, String> params = new HashMap<String, String>();
				for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
					String[] nameValue = pair.split("=", 2);
					params.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
				}
				body = answer(params).toString().getBytes("UTF-8");
			} else {
				throw new NoSuchFileException("the app's server answers over https");
			}
		} catch (Exception e) {
			status = e instanceof NoSuchFileException ? 404 : 500;
			body = e.toString().getBytes("UTF-8");
		}
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private JSONObject answer(Map<String, String> params) throws Exception {
		JSONObject reply = new JSONObject();
		JSONObject talukas = data.getJSONObject("talukas");
		String tag = params.get("tag");
		if (tag.equals("marketspinner")) {
			reply.put("marketList", data.get("markets"));
			reply.put("version", data.get("version"));
		} else if (tag.equals("version")) {
			reply.put("version", data.get("version"));
		} else if (tag.equals("cropprice")) {
			JSONObject prices = data.getJSONObject("prices").getJSONObject(params.get("marketid"));
			reply.put("success", "1");
			reply.put("priceDate", prices.get("date"));
			reply.put("cropPrice", prices.get("crops"));
		} else if (tag.equals("getcropSpinner")) {
			reply.put("cropList", data.get("crops"));
		} else if (tag.equals("registerscreen") || tag.equals("sellrequestscreen")) {
			if (tag.equals("sellrequestscreen"))
				reply.put("cropList", data.get("crops"));
			reply.put("districtList", data.get("districts"));
			JSONObject allTalukas = new JSONObject();
			for (Iterator<String> d = talukas.keys(); d.hasNext();) {
				JSONObject districtTalukas = talukas.getJSONObject(d.next());
				for (Iterator<String> t = districtTalukas.keys(); t.hasNext();) {
					String id = t.next();
					allTalukas.put(id, districtTalukas.get(id));
				}
			}
			reply.put("talukaList", allTalukas);
		} else if (tag.equals("getTalukaSpinner")) {
			reply.put("talukaList", talukas.get(params.get("districtid")));
		} else if (tag.equals("register")) {
			sellers.put(params.get("mobile"), new JSONObject(params));
			reply.put("success", "1");
		} else if (tag.equals("sellcrop")) {
			if (sellers.containsKey(params.get("mobile"))) {
				sellRequests.add(new JSONObject(params));
				reply.put("error", "0");
			} else {
				reply.put("error", "not registerd");
			}
		} else if (tag.equals("sellRequestList")) {
			JSONArray list = new JSONArray();
			for (JSONObject request : sellRequests) {
				JSONObject seller = sellers.get(request.getString("mobile"));
				if (request.getString("cropID").equals(params.get("cropID"))
						&& seller.getString("district_id").equals(params.get("district_id"))
						&& seller.getString("taluka_id").equals(params.get("taluka_id"))) {
					list.put(new JSONObject().put("weight", request.get("weight")).put("name", seller.get("name"))
							.put("mobile", seller.get("mobile")).put("village", seller.get("village")));
				}
			}
			reply.put("success", "1");
			reply.put("sellRequestMap", list);
		} else {
			throw new IllegalArgumentException("unknown tag " + tag);
		}
		return reply;
	}
}
