/*
 * Replacement for the app's push server (socket.io 0.9, namespace /notification/bind), which can't
 * be had here. Part of stubs/server, served by the backend listener.
 * Transport: xhr-polling with socket.io 0.9 frames, as the client stand-in io.socket.SocketIO
 * speaks it. GET {origin}/socket.io/1/ (also accepted under any path prefix, e.g. the namespace;
 * header "token") gives "SID:60:60:xhr-polling"; GET .../socket.io/1/xhr-polling/SID is a long poll
 * answering what is queued ("1::" first, then "1::/ns" after the client's namespace connect, then
 * events "5::/ns:{name,args}"; several frames as �LEN�FRAME...), or "8::" (noop) when
 * nothing came; POST there carries client frames ("0::/ns" disconnect, "1::/ns" namespace connect,
 * "2::" heartbeat, "6:::id" ack), answered "1".
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class PushServer {

	/** How long a poll is held when nothing is queued. */
	static final long POLL_MILLIS = Long.getLong("server.pollMillis", 20000L);
	/** A client neither polling nor seen for this long is dropped (the close timeout, 60 s). */
	static final long CLOSE_MILLIS = 60000L;

	/** One socket.io session. */
	public static final class Client {
		public final String sid;
		public final String token;
		/** The namespace the client connected to ("" for the default one). */
		public String namespace = "";
		final LinkedList<String> queue = new LinkedList<String>();
		int polling;
		long lastSeen = System.currentTimeMillis();
		boolean closed;

		Client(String sid, String token) {
			this.sid = sid;
			this.token = token;
		}

		boolean alive(long now) {
			return !closed && (polling > 0 || now - lastSeen < CLOSE_MILLIS);
		}
	}

	private final Map<String, Client> clients = new LinkedHashMap<String, Client>();
	private boolean stopped;

	/** rest is what follows "/socket.io/1/" in the path. */
	void handle(Web.Req r, String rest) throws IOException {
		if (rest.isEmpty()) {
			String token = r.header("token");
			if (token == null) {
				token = r.query.get("token");
			}
			Client c = new Client(Web.randomToken(), token == null ? "" : token);
			c.queue.add("1::");
			synchronized (this) {
				clients.put(c.sid, c);
			}
			r.text(200, c.sid + ":60:60:xhr-polling");
			return;
		}
		if (!rest.startsWith("xhr-polling/")) {
			r.text(404, "7:::0");
			return;
		}
		String sid = rest.substring(12);
		if (sid.endsWith("/")) {
			sid = sid.substring(0, sid.length() - 1);
		}
		Client c;
		synchronized (this) {
			c = clients.get(sid);
		}
		if (c == null || c.closed) {
			r.text(404, "7:::1+0");
			return;
		}
		if ("POST".equals(r.method)) {
			for (String frame : frames(r.text())) {
				receive(c, frame);
			}
			r.text(200, "1");
			return;
		}
		String frame;
		synchronized (this) {
			c.polling++;
			long end = System.currentTimeMillis() + POLL_MILLIS;
			try {
				while (c.queue.isEmpty() && !c.closed && !stopped) {
					long left = end - System.currentTimeMillis();
					if (left <= 0) {
						break;
					}
					wait(left);
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			} finally {
				c.polling--;
				c.lastSeen = System.currentTimeMillis();
			}
			if (c.closed) {
				frame = "0::" + c.namespace;
			} else if (c.queue.isEmpty()) {
				frame = "8::";
			} else if (c.queue.size() == 1) {
				frame = c.queue.removeFirst();
			} else {
				StringBuilder b = new StringBuilder();
				while (!c.queue.isEmpty()) {
					String f = c.queue.removeFirst();
					b.append('\ufffd').append(f.length()).append('\ufffd').append(f);
				}
				frame = b.toString();
			}
		}
		r.send(200, "text/plain; charset=UTF-8", frame.getBytes("UTF-8"));
	}

	/** Splits a payload of several frames (\ufffdlen\ufffdframe...) or returns the one frame. */
	private static List<String> frames(String payload) {
		List<String> out = new ArrayList<String>();
		if (!payload.startsWith("\ufffd")) {
			if (!payload.isEmpty()) {
				out.add(payload);
			}
			return out;
		}
		int i = 0;
		while (i < payload.length() && payload.charAt(i) == '\ufffd') {
			int end = payload.indexOf('\ufffd', i + 1);
			if (end < 0) {
				break;
			}
			int len = Integer.parseInt(payload.substring(i + 1, end));
			out.add(payload.substring(end + 1, Math.min(payload.length(), end + 1 + len)));
			i = end + 1 + len;
		}
		return out;
	}

	private synchronized void receive(Client c, String frame) {
		c.lastSeen = System.currentTimeMillis();
		String[] f = frame.split(":", 4);
		String type = f[0];
		String endpoint = f.length > 2 ? f[2] : "";
		if ("0".equals(type)) {
			if (endpoint.isEmpty() || endpoint.equals(c.namespace)) {
				c.closed = true;
				clients.remove(c.sid);
			}
		} else if ("1".equals(type) && !endpoint.isEmpty()) {
			c.namespace = endpoint;
			c.queue.add("1::" + endpoint);
		}
		notifyAll();
	}

	/**
	 * Sends an event to every live client bound with the token; returns how many were reached.
	 * args are the event's arguments (JSON objects as maps).
	 */
	public synchronized int send(String token, String name, Object... args) {
		List<Object> list = new ArrayList<Object>();
		for (Object a : args) {
			list.add(a);
		}
		String json = Json.write(Json.map("name", name, "args", list));
		long now = System.currentTimeMillis();
		int n = 0;
		for (Iterator<Client> it = clients.values().iterator(); it.hasNext();) {
			Client c = it.next();
			if (!c.alive(now)) {
				it.remove();
				continue;
			}
			if (c.token.equals(token)) {
				c.queue.add("5::" + c.namespace + ":" + json);
				n++;
			}
		}
		notifyAll();
		return n;
	}

	/** How many live clients are bound with the token. */
	public synchronized int connected(String token) {
		long now = System.currentTimeMillis();
		int n = 0;
		for (Client c : clients.values()) {
			if (c.alive(now) && c.token.equals(token)) {
				n++;
			}
		}
		return n;
	}

	/** Waits until a client bound with the token is connected; false on timeout. */
	public boolean awaitClient(String token, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		synchronized (this) {
			while (connected(token) == 0) {
				long left = end - System.currentTimeMillis();
				if (left <= 0 || stopped) {
					return false;
				}
				wait(Math.min(left, 200));
			}
			return true;
		}
	}

	synchronized void stop() {
		stopped = true;
		notifyAll();
	}
}
