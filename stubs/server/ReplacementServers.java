/*
 * Entry point of the replacement servers (stubs/server), which stand in for servers that can't be
 * had here: the app's backend with its push endpoint (HTTPS on 127.0.0.1, ephemeral port) and
 * the fixed hosts the app names, Box included (HTTPS on 127.0.0.1:443, by Host header).
 * Started in-process by the tests and by the README's start command (main). Loopback only.
 * System properties: server.port (backend, default 0 = ephemeral), server.fixedPort (default
 * 443), server.keystore (default: the JVM trust store when it is a .p12, else target/server.p12),
 * server.pollMillis (push long-poll hold, default 20000).
 */
package server;

public final class ReplacementServers {

	private static ReplacementServers running;

	public final PushServer push = new PushServer();
	public final Box box = new Box();
	public final FixedHosts fixedHosts = new FixedHosts(box);
	public final Backend backend = new Backend(push, fixedHosts);
	private Web.Listener main;
	private Web.Listener fixed;

	private ReplacementServers() {
	}

	/** Starts the servers once; later calls return the running instance. */
	public static synchronized ReplacementServers start() {
		if (running != null) {
			return running;
		}
		ReplacementServers s = new ReplacementServers();
		try {
			s.main = new Web.Listener(Integer.getInteger("server.port", 0), r -> s.backend.handle(r));
			s.backend.port = s.main.port();
		} catch (Exception e) {
			throw new IllegalStateException("replacement servers could not start: " + e, e);
		}
		try {
			// The company sign-in pages (/idb/) are the backend's, on port 443 of the host that the
			// tenant mapping names: the app's refresh grant keeps only that host, not its port.
			s.fixed = new Web.Listener(Integer.getInteger("server.fixedPort", 443),
					r -> { if (r.path.startsWith("/idb/")) s.backend.handle(r); else s.fixedHosts.handle(r); });
		} catch (Exception e) {
			// the backend still runs; calls to the fixed hosts will find nothing listening
			System.err.println("replacement servers: fixed hosts not served, port "
					+ Integer.getInteger("server.fixedPort", 443) + " unavailable: " + e);
		}
		running = s;
		return s;
	}

	/** The running instance, or null. */
	public static synchronized ReplacementServers get() {
		return running;
	}

	/** The app's base URL: https://127.0.0.1:PORT (no trailing slash). */
	public String baseUrl() {
		return "https://127.0.0.1:" + main.port();
	}

	public int port() {
		return main.port();
	}

	/** Port of the fixed-host listener (443 unless server.fixedPort says otherwise), -1 if it could not bind. */
	public int fixedPort() {
		return fixed == null ? -1 : fixed.port();
	}

	/** The app's API URL for an ordinary (non-CK) server. */
	public String apiUrl() {
		return baseUrl() + "/service/v2/";
	}

	/** The push client's URL (base URL + "/notification/bind"). */
	public String pushUrl() {
		return baseUrl() + "/notification/bind";
	}

	/** Sends a push event of the app's shape {alert, type, docId} to the clients bound with the token. */
	public int push(String token, String type, String alert, String docId) {
		return push.send(token, "notification", Json.map("alert", alert, "type", type, "docId", docId));
	}

	public void stop() {
		synchronized (ReplacementServers.class) {
			push.stop();
			main.stop();
			if (fixed != null) {
				fixed.stop();
			}
			if (running == this) {
				running = null;
			}
		}
	}

	/** The start command: runs the servers until the process ends. */
	public static void main(String[] args) throws InterruptedException {
		ReplacementServers s = start();
		System.out.println("Replacement servers: base URL " + s.baseUrl() + ", fixed hosts on 127.0.0.1:" + s.fixedPort());
		Thread.currentThread().join();
	}
}
