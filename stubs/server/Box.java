/*
 * Replacement for Box (api.box.com content API and OAuth, view-api.box.com View API), which can't
 * be had here. Part of stubs/server, reached through the fixed-host listener on 127.0.0.1:443.
 * Folders and files live in memory; bearer tokens are the ones it issued.
 * Sign-in: /oauth2/authorize (page and form) ends on the client page /oauth2/client#done, whose
 * script offers getOauthInfo() (the token JSON).
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Box {

	/** Access tokens live this long (seconds). */
	static final long TOKEN_SECONDS = 3600;

	/** A folder or a file. */
	public static final class Item {
		public final String type;
		public final String id;
		public String name;
		public String parentId;
		public long createdAt;
		public long modifiedAt;
		public String owner;
		public byte[] content;
		public String contentType;
		/** The shared link key, null while not shared. */
		public String sharedKey;

		Item(String type, String id) {
			this.type = type;
			this.id = id;
		}
	}

	/** A View API document and its sessions. */
	public static final class ViewDocument {
		public String id;
		public String url;
		public String name;
		public String status;
		public long createdAt;
		public byte[] content;
		public String contentType;
	}

	public final Map<String, Item> items = new LinkedHashMap<String, Item>();
	public final Map<String, ViewDocument> viewDocuments = new LinkedHashMap<String, ViewDocument>();
	private final Map<String, String> viewSessions = new LinkedHashMap<String, String>();
	private final Map<String, String[]> tokens = new LinkedHashMap<String, String[]>(); // access -> {login, expiry ms}
	private final Map<String, String> refreshTokens = new LinkedHashMap<String, String>(); // refresh -> login
	private final Map<String, String> codes = new LinkedHashMap<String, String>(); // auth code -> login
	private long seq = 1000;

	public Box() {
		Item root = new Item("folder", "0");
		root.name = "All Files";
		root.createdAt = root.modifiedAt = System.currentTimeMillis();
		root.owner = "";
		items.put(root.id, root);
	}

	/**
	 * Issues tokens for a Box user as the OAuth token endpoint would; returns the token JSON
	 * (access_token, refresh_token, expires_in seconds, token_type).
	 */
	public synchronized Map<String, Object> issueToken(String login) {
		String access = Web.randomToken();
		String refresh = Web.randomToken();
		tokens.put(access, new String[] { login, String.valueOf(System.currentTimeMillis() + TOKEN_SECONDS * 1000) });
		refreshTokens.put(refresh, login);
		return Json.map("access_token", access, "expires_in", TOKEN_SECONDS, "restricted_to", new ArrayList<Object>(),
				"refresh_token", refresh, "token_type", "bearer");
	}

	/** Adds a folder, as the content API's folder creation would. */
	public synchronized Item addFolder(String parentId, String name, String login) {
		return create("folder", name, parentId, login);
	}

	/** Adds a file with its content, as an upload would. */
	public synchronized Item addFile(String parentId, String name, byte[] content, String contentType, String login) {
		Item it = create("file", name, parentId, login);
		it.content = content;
		it.contentType = contentType;
		return it;
	}

	/** The items in a folder. */
	public synchronized List<Item> childrenOf(String folderId) {
		return children(folderId);
	}

	/** The Box user an access token stands for while it is valid, else null. */
	public synchronized String loginOf(String access) {
		String[] v = access == null ? null : tokens.get(access);
		return v != null && Long.parseLong(v[1]) > System.currentTimeMillis() ? v[0] : null;
	}

	/** Expires an access token at once (to exercise the app's refresh). */
	public synchronized void expireToken(String access) {
		String[] t = tokens.get(access);
		if (t != null) {
			t[1] = "0";
		}
	}

	synchronized void handle(Web.Req r) throws IOException {
		if ("view-api.box.com".equals(r.host())) {
			view(r);
			return;
		}
		String p = r.path;
		if (p.equals("/oauth2/token")) {
			token(r);
			return;
		}
		if (p.equals("/oauth2/authorize")) {
			authorize(r);
			return;
		}
		if (p.equals("/oauth2/client")) {
			client(r);
			return;
		}
		if (p.startsWith("/download/") || p.startsWith("/shared/static/") || p.startsWith("/s/")) {
			download(r, p.substring(p.lastIndexOf('/') + 1));
			return;
		}
		if (!p.startsWith("/2.0/")) {
			r.status(404);
			return;
		}
		String login = login(r);
		if (login == null) {
			r.send(401, null, null, "WWW-Authenticate", "Bearer realm=\"Service\", error=\"invalid_token\"");
			return;
		}
		String[] s = p.substring(5).split("/");
		String m = r.method;
		if (s[0].equals("search") && m.equals("GET")) {
			String q = r.query.get("query") == null ? "" : r.query.get("query").toLowerCase();
			List<Object> found = new ArrayList<Object>();
			for (Item it : items.values()) {
				if (!it.id.equals("0") && it.name.toLowerCase().contains(q)) {
					found.add(json(it));
				}
			}
			r.json(200, Json.map("total_count", found.size(), "entries", found, "limit", 200, "offset", 0));
		} else if (s[0].equals("folders") && s.length == 1 && m.equals("POST")) {
			Map<String, Object> b = r.jsonObj();
			String parent = Json.str(Json.obj(b.get("parent")), "id");
			String name = Json.str(b, "name");
			Item folder = folder(parent);
			if (folder == null || name == null || name.isEmpty()) {
				error(r, folder == null ? 404 : 400, folder == null ? "not_found" : "bad_request");
			} else if (conflict(parent, name, null)) {
				error(r, 409, "item_name_in_use");
			} else {
				r.json(201, json(create("folder", name, parent, login)));
			}
		} else if (s[0].equals("files") && s.length == 2 && s[1].equals("content") && m.equals("POST")) {
			upload(r, login);
		} else if ((s[0].equals("folders") || s[0].equals("files")) && s.length >= 2) {
			boolean isFolder = s[0].equals("folders");
			Item it = items.get(s[1]);
			if (it == null || !it.type.equals(isFolder ? "folder" : "file")) {
				error(r, 404, "not_found");
			} else if (s.length == 3 && isFolder && s[2].equals("items") && m.equals("GET")) {
				// Box caps limit at 1000 entries per page; this stub uses whatever limit the query
				// gives, with 100 only when it is absent or not a number.
				int limit = num(r.query.get("limit"), 100);
				int offset = num(r.query.get("offset"), 0);
				List<Item> kids = children(it.id);
				List<Object> page = new ArrayList<Object>();
				for (int k = offset; k < kids.size() && page.size() < limit; k++) {
					page.add(json(kids.get(k)));
				}
				r.json(200, Json.map("total_count", kids.size(), "entries", page, "offset", offset, "limit", limit));
			} else if (s.length == 3 && !isFolder && s[2].equals("content") && m.equals("GET")) {
				// Box redirects to a separate download host; here the redirect stays on this
				// server's own origin, and its /download/ route serves the bytes.
				r.send(302, null, null, "Location", r.origin() + "/download/" + it.id);
			} else if (s.length == 3 && !isFolder && s[2].equals("content") && m.equals("POST")) {
				Web.Part part = filePart(r.parts());
				if (part == null) {
					error(r, 400, "bad_request");
					return;
				}
				it.content = part.data;
				it.contentType = part.type;
				it.modifiedAt = System.currentTimeMillis();
				r.json(201, Json.map("total_count", 1, "entries", list(json(it))));
			} else if (s.length == 2 && m.equals("GET")) {
				r.json(200, json(it));
			} else if (s.length == 2 && m.equals("PUT")) {
				update(r, it);
			} else if (s.length == 2 && m.equals("DELETE")) {
				if (it.id.equals("0")) {
					error(r, 403, "access_denied_insufficient_permissions");
				} else if (isFolder && !children(it.id).isEmpty() && !"true".equals(r.query.get("recursive"))) {
					error(r, 400, "folder_not_empty");
				} else {
					// Box moves a deleted item to the trash, where it can be restored; this stub
					// drops it and all its descendants from the map for good.
					remove(it);
					r.status(204);
				}
			} else {
				error(r, 405, "method_not_allowed");
			}
		} else {
			error(r, 404, "not_found");
		}
	}

	private void update(Web.Req r, Item it) throws IOException {
		Map<String, Object> b = r.jsonObj();
		String name = b.containsKey("name") ? Json.str(b, "name") : it.name;
		String parent = b.containsKey("parent") ? Json.str(Json.obj(b.get("parent")), "id") : it.parentId;
		if (b.containsKey("parent") && folder(parent) == null) {
			error(r, 404, "not_found");
			return;
		}
		if (name == null || name.isEmpty()) {
			error(r, 400, "bad_request");
			return;
		}
		if (conflict(parent, name, it.id)) {
			error(r, 409, "item_name_in_use");
			return;
		}
		it.name = name;
		it.parentId = parent;
		if (b.containsKey("shared_link")) {
			// Box honours the access level sent in shared_link (open, company, collaborators);
			// this stub ignores the body's shared_link fields and only creates or clears the key,
			// so access is always reported as open.
			it.sharedKey = b.get("shared_link") == null ? null : it.sharedKey != null ? it.sharedKey : Web.randomToken();
		}
		it.modifiedAt = System.currentTimeMillis();
		r.json(200, json(it));
	}

	/** Upload: multipart with "attributes" {name, parent:{id}} (or a parent_id field) and the file part. */
	private void upload(Web.Req r, String login) throws IOException {
		List<Web.Part> parts = r.parts();
		Web.Part file = filePart(parts);
		String name = file == null ? null : file.filename;
		String parent = "0";
		for (Web.Part p : parts) {
			if ("attributes".equals(p.name)) {
				Map<String, Object> a = Json.obj(Json.tryParse(new String(p.data, "UTF-8")));
				name = a.containsKey("name") ? Json.str(a, "name") : name;
				parent = Json.str(Json.obj(a.get("parent")), "id");
			} else if ("parent_id".equals(p.name)) {
				parent = new String(p.data, "UTF-8").trim();
			}
		}
		if (file == null || name == null || name.isEmpty()) {
			error(r, 400, "bad_request");
		} else if (folder(parent) == null) {
			error(r, 404, "not_found");
		} else if (conflict(parent, name, null)) {
			error(r, 409, "item_name_in_use");
		} else {
			Item it = create("file", name, parent, login);
			it.content = file.data;
			it.contentType = file.type;
			r.json(201, Json.map("total_count", 1, "entries", list(json(it))));
		}
	}

	private static Web.Part filePart(List<Web.Part> parts) {
		for (Web.Part p : parts) {
			if (p.filename != null) {
				return p;
			}
		}
		return null;
	}

	private void token(Web.Req r) throws IOException {
		Map<String, String> f = r.form();
		String grant = f.get("grant_type");
		String login = null;
		// Box's token endpoint also requires client_id and client_secret; this stub reads neither
		// and accepts any request that carries a known refresh token or code.
		if ("refresh_token".equals(grant)) {
			login = refreshTokens.remove(f.get("refresh_token"));
		} else if ("authorization_code".equals(grant)) {
			login = codes.remove(f.get("code"));
		}
		if (login == null) {
			r.json(400, Json.map("error", "invalid_grant", "error_description", "Invalid refresh token"));
		} else {
			r.json(200, issueToken(login));
		}
	}

	/**
	 * OAuth authorize. GET shows the sign-in and consent page; its form posts back here, and the
	 * answer sends the browser to redirect_uri with a code (or error=access_denied). Without a
	 * redirect_uri the client's registered one is used: this server's /oauth2/client page, reached
	 * at a URL that ends in #done (code granted) or #fail (denied).
	 */
	private void authorize(Web.Req r) throws IOException {
		if (r.method.equals("GET")) {
			String action = "/oauth2/authorize" + (r.ex.getRequestURI().getRawQuery() != null ? "?" + r.ex.getRequestURI().getRawQuery() : "");
			html(r, 200, "<title>Log in to grant access to Box</title></head><body>"
					+ "<form method=\"post\" action=\"" + action.replace("&", "&amp;").replace("\"", "&quot;") + "\">"
					+ "<p>Email <input type=\"email\" name=\"login\"></p>"
					+ "<p>Password <input type=\"password\" name=\"password\"></p>"
					+ "<p><button name=\"consent\" value=\"grant\">Grant access to Box</button> "
					+ "<button name=\"consent\" value=\"deny\">Deny</button></p></form></body></html>");
			return;
		}
		Map<String, String> f = r.form();
		// Box rejects a redirect_uri that does not match the app's registered one; this stub
		// redirects to any redirect_uri given in the query.
		String back = r.query.get("redirect_uri");
		String state = r.query.get("state");
		boolean granted = "grant".equals(f.get("consent"));
		String answer;
		if (granted) {
			String code = Web.randomToken();
			// Box checks the e-mail and password; this stub never reads the password field and
			// grants a code for any e-mail, or for a fixed login when the field is empty.
			String login = f.get("login") != null && !f.get("login").isEmpty() ? f.get("login") : "user@box.example";
			codes.put(code, login);
			answer = "code=" + code;
		} else {
			answer = "error=access_denied";
		}
		answer += state != null ? "&state=" + java.net.URLEncoder.encode(state, "UTF-8") : "";
		String loc = back != null ? back + (back.contains("?") ? "&" : "?") + answer
				: r.origin() + "/oauth2/client?" + answer + (granted ? "#done" : "#fail");
		r.send(302, null, null, "Location", loc);
	}

	/**
	 * The client's redirect page: exchanges the code for tokens as the token endpoint does and
	 * offers them to the page's script as getOauthInfo() (the token JSON, as text).
	 */
	private void client(Web.Req r) throws IOException {
		String login = r.query.get("code") == null ? null : codes.remove(r.query.get("code"));
		Map<String, Object> info = login != null ? issueToken(login)
				: Json.map("error", r.query.get("error") != null ? r.query.get("error") : "invalid_grant");
		html(r, 200, "<title>Box</title><script>var oauthInfo = " + Json.write(info).replace("</", "<\\/") + ";\n"
				+ "function getOauthInfo() { return JSON.stringify(oauthInfo); }</script></head><body>"
				+ (login != null ? "Access granted." : "Access not granted.") + "</body></html>");
	}

	private static void html(Web.Req r, int code, String rest) throws IOException {
		r.send(code, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\">" + rest).getBytes("UTF-8"));
	}

	private void download(Web.Req r, String key) throws IOException {
		for (Item it : items.values()) {
			if (it.type.equals("file") && (it.id.equals(key) || key.equals(it.sharedKey))) {
				r.send(200, it.contentType != null ? it.contentType : "application/octet-stream", it.content);
				return;
			}
		}
		r.status(404);
	}

	private void view(Web.Req r) throws IOException {
		String[] s = r.path.replaceAll("^/|/$", "").split("/");
		if (s.length == 2 && s[0].equals("1") && s[1].equals("documents") && r.method.equals("POST")) {
			Map<String, Object> b = r.jsonObj();
			String url = Json.str(b, "url");
			if (url == null) {
				r.json(400, Json.map("type", "error", "message", "Bad request", "details", list(Json.map("field", "url", "message", "This field is required."))));
				return;
			}
			ViewDocument d = new ViewDocument();
			d.id = "vd" + (++seq);
			d.url = url;
			d.name = b.containsKey("name") ? Json.str(b, "name") : url.substring(url.lastIndexOf('/') + 1);
			d.createdAt = System.currentTimeMillis();
			fetch(d);
			viewDocuments.put(d.id, d);
			// converted at once: created (201); 202 (accepted, still converting) only when it could not be read
			r.json("done".equals(d.status) ? 201 : 202, viewJson(d));
		} else if (s.length == 3 && s[0].equals("1") && s[1].equals("documents") && r.method.equals("GET")) {
			ViewDocument d = viewDocuments.get(s[2]);
			if (d == null) {
				r.json(404, Json.map("type", "error", "message", "Not found"));
			} else {
				r.json(200, viewJson(d));
			}
		} else if (s.length == 2 && s[0].equals("1") && s[1].equals("sessions") && r.method.equals("POST")) {
			Map<String, Object> b = r.jsonObj();
			ViewDocument d = viewDocuments.get(Json.str(b, "document_id"));
			if (d == null) {
				r.json(404, Json.map("type", "error", "message", "Not found"));
			} else if (!"done".equals(d.status)) {
				r.send(202, "application/json", Json.write(Json.map("type", "error", "message", "Document is not ready")).getBytes("UTF-8"), "Retry-After", "5");
			} else {
				String sid = "vs" + (++seq);
				viewSessions.put(sid, d.id);
				long minutes = b.get("duration") instanceof Number ? ((Number) b.get("duration")).longValue() : 60;
				String base = r.origin() + "/1/sessions/" + sid;
				r.json(201, Json.map("type", "session", "id", sid,
						"document", viewJson(d),
						"expires_at", Web.date(System.currentTimeMillis() + minutes * 60000),
						"urls", Json.map("view", base + "/view", "assets", base + "/assets/", "realtime", base + "/realtime")));
			}
		} else if (s.length >= 4 && s[0].equals("1") && s[1].equals("sessions") && viewSessions.containsKey(s[2])) {
			ViewDocument d = viewDocuments.get(viewSessions.get(s[2]));
			if (s[3].equals("realtime")) {
				r.json(200, Json.map("status", d.status));
			} else {
				r.send(200, d.contentType != null ? d.contentType : "application/octet-stream", d.content);
			}
		} else {
			r.json(404, Json.map("type", "error", "message", "Not found"));
		}
	}

	/** Reads the document: from this store when the url is one of its own links, else over the network. */
	private void fetch(ViewDocument d) {
		try {
			URL u = new URL(d.url);
			if ("api.box.com".equalsIgnoreCase(u.getHost())
					&& (u.getPath().startsWith("/download/") || u.getPath().startsWith("/shared/static/"))) {
				String key = u.getPath().substring(u.getPath().lastIndexOf('/') + 1);
				for (Item it : items.values()) {
					if (it.type.equals("file") && (it.id.equals(key) || key.equals(it.sharedKey))) {
						d.content = it.content;
						d.contentType = it.contentType;
					}
				}
			} else {
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setConnectTimeout(10000);
				c.setReadTimeout(10000);
				if (c.getResponseCode() == 200) {
					try (InputStream in = c.getInputStream()) {
						d.content = Web.readAll(in);
					}
					d.contentType = c.getContentType();
				}
			}
		} catch (IOException e) {
			d.content = null;
		}
		d.status = d.content != null ? "done" : "error";
	}

	private static Map<String, Object> viewJson(ViewDocument d) {
		return Json.map("type", "document", "id", d.id, "status", d.status, "name", d.name,
				"created_at", Web.date(d.createdAt));
	}

	private String login(Web.Req r) {
		return loginOf(r.bearer());
	}

	private Item folder(String id) {
		Item it = id == null ? null : items.get(id);
		return it != null && it.type.equals("folder") ? it : null;
	}

	private boolean conflict(String parent, String name, String self) {
		for (Item it : children(parent)) {
			if (it.name.equalsIgnoreCase(name) && !it.id.equals(self)) {
				return true;
			}
		}
		return false;
	}

	private List<Item> children(String parent) {
		List<Item> kids = new ArrayList<Item>();
		for (Item it : items.values()) {
			if (parent != null && parent.equals(it.parentId)) {
				kids.add(it);
			}
		}
		return kids;
	}

	private Item create(String type, String name, String parent, String login) {
		Item it = new Item(type, String.valueOf(++seq));
		it.name = name;
		it.parentId = parent;
		it.owner = login;
		it.createdAt = it.modifiedAt = System.currentTimeMillis();
		items.put(it.id, it);
		return it;
	}

	private void remove(Item it) {
		for (Item kid : children(it.id)) {
			remove(kid);
		}
		items.remove(it.id);
	}

	private long size(Item it) {
		if (it.type.equals("file")) {
			return it.content == null ? 0 : it.content.length;
		}
		long n = 0;
		for (Item kid : children(it.id)) {
			n += size(kid);
		}
		return n;
	}

	private Map<String, Object> json(Item it) {
		Map<String, Object> user = Json.map("type", "user", "id", String.valueOf(Math.abs(it.owner.hashCode())),
				"name", it.owner, "login", it.owner);
		// In Box, etag and sequence_id change each time the item is modified; this stub always
		// reports "0".
		Map<String, Object> m = Json.map("type", it.type, "id", it.id, "sequence_id", "0", "etag", "0", "name", it.name,
				"created_at", Web.date(it.createdAt), "modified_at", Web.date(it.modifiedAt), "size", size(it),
				"created_by", user, "modified_by", user, "owned_by", user);
		Item parent = it.parentId == null ? null : items.get(it.parentId);
		m.put("parent", parent == null ? null : Json.map("type", "folder", "id", parent.id, "name", parent.name));
		List<Object> path = new ArrayList<Object>();
		for (Item p = parent; p != null; p = p.parentId == null ? null : items.get(p.parentId)) {
			path.add(0, Json.map("type", "folder", "id", p.id, "name", p.name));
		}
		m.put("path_collection", Json.map("total_count", path.size(), "entries", path));
		if (it.sharedKey != null) {
			// Box gives shared links on app.box.com; this stub puts them on api.box.com, where its
			// own /s/ and /shared/static/ routes serve the file.
			String url = "https://api.box.com/s/" + it.sharedKey;
			m.put("shared_link", Json.map("url", url, "download_url",
					it.type.equals("file") ? "https://api.box.com/shared/static/" + it.sharedKey : null,
					"access", "open", "effective_access", "open"));
		} else {
			m.put("shared_link", null);
		}
		if (it.type.equals("folder")) {
			List<Object> kids = new ArrayList<Object>();
			for (Item kid : children(it.id)) {
				kids.add(Json.map("type", kid.type, "id", kid.id, "name", kid.name));
			}
			// Box's item_collection holds only the first page of children; this stub lists every
			// child while still reporting limit 100.
			m.put("item_collection", Json.map("total_count", kids.size(), "entries", kids, "offset", 0, "limit", 100));
		}
		return m;
	}

	private static void error(Web.Req r, int status, String code) throws IOException {
		r.json(status, Json.map("type", "error", "status", status, "code", code, "message", code.replace('_', ' ')));
	}

	private static int num(String v, int def) {
		try {
			return v == null ? def : Integer.parseInt(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static List<Object> list(Object... v) {
		List<Object> l = new ArrayList<Object>();
		for (Object o : v) {
			l.add(o);
		}
		return l;
	}
}
