/*
 * Replacement for the fixed hosts the app names, which can't be had here: the tenant mapping host
 * (www.mapping-host.example), the tenant directory (directory.example), the update host
 * (updates.example) and Box (api.box.com, view-api.box.com). Part of stubs/server: one HTTPS
 * listener on 127.0.0.1:443 that dispatches by the Host header; the names resolve to 127.0.0.1
 * through the JVM's hosts file. Other named hosts (web pages) answer 404.
 * The lookup data is what the tests or the start command put in through the methods below.
 */
package server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class FixedHosts {

	private final Box box;
	private final Map<String, Map<String, Object>> mappings = new LinkedHashMap<String, Map<String, Object>>();
	private final Map<String, List<Object>> directory = new LinkedHashMap<String, List<Object>>();
	/** The latest-version answer, shared with the backend's own latest-version/android. */
	private Map<String, Object> latestVersion;

	FixedHosts(Box box) {
		this.box = box;
	}

	/**
	 * Tenant mapping answer for an e-mail ("user@x") or a whole domain ("@x"): the app's base URL
	 * and the CCI login page (directurl).
	 */
	public synchronized void mapEmail(String emailOrDomain, String url, String directUrl) {
		mappings.put(emailOrDomain.toLowerCase(), Json.map("url", url, "directurl", directUrl));
	}

	/** Adds a tenant to the directory answer for an e-mail ("user@x") or a domain ("@x"). */
	public synchronized void addDirectoryTenant(String emailOrDomain, String url, String name, boolean isCK, String redirect) {
		String key = emailOrDomain.toLowerCase();
		if (!directory.containsKey(key)) {
			directory.put(key, new ArrayList<Object>());
		}
		directory.get(key).add(Json.map("url", url, "name", name, "isCK", isCK, "redirect", redirect));
	}

	public synchronized void clearLookups() {
		mappings.clear();
		directory.clear();
	}

	/** Sets the update answer; i18n notes (zh_CN, en_US) may be null. Until set, the call answers 404. */
	public synchronized void setLatestVersion(int versionCode, int compatibleFrom, String versionName, String notes,
			String url, String notesZhCn, String notesEnUs) {
		latestVersion = Json.map("versionCode", versionCode, "compatibleFrom", compatibleFrom, "versionName", versionName,
				"notes", notes, "url", url);
		if (notesZhCn != null || notesEnUs != null) {
			latestVersion.put("i18nNotes", Json.map("zh_CN", notesZhCn, "en_US", notesEnUs));
		}
	}

	synchronized Map<String, Object> latestVersion() {
		return latestVersion;
	}

	private static <T> T lookup(Map<String, T> m, String email) {
		String e = email == null ? "" : email.toLowerCase();
		if (m.containsKey(e)) {
			return m.get(e);
		}
		int at = e.lastIndexOf('@');
		return at < 0 ? null : m.get(e.substring(at));
	}

	void handle(Web.Req r) throws IOException {
		String host = r.host();
		if (host.equals("api.box.com") || host.equals("view-api.box.com")) {
			box.handle(r);
			return;
		}
		Object answer = null;
		synchronized (this) {
			if (host.equals("www.mapping-host.example") && r.path.equals("/tenant_mapping/fetch") && r.method.equals("GET")) {
				answer = lookup(mappings, r.query.get("email"));
			} else if (host.equals("directory.example") && r.path.startsWith("/lookup/map/") && r.method.equals("GET")) {
				List<Object> tenants = lookup(directory, Web.decodePath(r.path.substring(12)));
				answer = tenants == null ? null : Json.map("tenants", tenants);
			} else if (host.equals("updates.example") && r.path.equals("/service/v2/latest-version/android")) {
				answer = latestVersion;
			}
		}
		if (answer == null) {
			r.json(404, Json.map("error", "not found"));
		} else {
			r.json(200, answer);
		}
	}
}
