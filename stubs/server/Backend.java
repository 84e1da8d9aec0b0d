/*
 * Replacement for the app's own backend, which can't be had here: the JSON API under
 * /service/v2/ (and the same under /knowledgecenter/kotg/ for CK tenants), uploads, content
 * downloads, the CK comment (jiathis) and people-directory (userpi, pipeline) calls, the CCI token
 * refresh and the push endpoint (PushServer). Part of stubs/server.
 * It keeps what is posted, in memory, and answers from what it keeps. Dates are UTC
 * yyyy-MM-dd'T'HH:mm:ss'Z'; sync keys and comment/message ids are zero-padded and increasing.
 * Public fields and methods are for tests; read the maps while holding this object's lock.
 */
package server;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers the app's HTTP calls from in-memory maps. handle passes socket.io traffic to the push
 * server. For a web-capture asset POST it fetches the page before taking this object's lock, then
 * routes under the lock by path prefix: the JSON API, CK comments, people lookup, CCI token calls,
 * content downloads and the learning-site token. Under the API paths, every call except token,
 * register, server list, latest version and device registration answers 401 without a bearer token
 * found in tokens. Ids and sync keys come from the single counter seq and are zero-padded, so
 * string order follows creation order; this is what the since and limit paging of sync, comments
 * and unseen counts compares. Each asset change calls touch to give the asset a fresh sync key,
 * and refreshShares rebuilds the assets that recipients hold through shared tags.
 */
public final class Backend {

	public static final class Account {
		public String id, name, email, avatar = "", profession = "", phoneNumber = "", tenant = "", password;
		public long registeredAt;
		public boolean admin;
	}

	public static final class Device {
		public String id, accountId, token, os, osVersion;
		public Object information;
		/** Set by requestWipe; the app reads it through GET device/current/wiped. */
		public boolean wipeRequested;
		/** Set when the app reports the wipe done (PUT device/current/wiped). */
		public boolean wiped;
	}

	/** Stored bytes: uploads, note bodies, captured pages, avatars. */
	public static final class Content {
		public String id, name, type;
		public byte[] bytes;
	}

	public static final class Doc {
		public String id, type, title = "", url = "", filename = "", name = "", author = "", digest = "", body = "";
		public String contentId;
		public long createdAt;
		public int revision;
		public List<Map<String, Object>> attachments = new ArrayList<Map<String, Object>>();
	}

	/** An account's asset; its id is the document id (one asset per document and account). */
	public static final class Asset {
		public String id, owner, syncKey;
		public long createdAt, lastModified;
		public List<String> tags = new ArrayList<String>();
		public List<Map<String, Object>> sources = new ArrayList<Map<String, Object>>();
		public List<Object> highlight = new ArrayList<Object>();
		public String annotation = "[]";
		public boolean deleted;
		/** Shared tags this asset is held through, and whether it exists only through them. */
		public Set<String> via = new LinkedHashSet<String>();
		public boolean viaOnly;
	}

	public static final class Tag {
		public String id, label, owner;
		public boolean adminContent, deleted;
		public List<String> userList = new ArrayList<String>();
	}

	public static final class Contact {
		public String email, name = "";
		public List<String> groups = new ArrayList<String>();
	}

	public static final class Group {
		public String id, name;
	}

	public static final class Session {
		public String id, documentId, syncKey;
		public List<String> members = new ArrayList<String>();
	}

	public static final class Post {
		public String id, sessionId, authorId, text;
		public long date;
	}

	public static final class Message {
		public String id, owner, title, userId, postId;
		public long date;
	}

	/** A CK (jiathis) comment. */
	public static final class CkComment {
		public String oid, entity, entityType, comment, account, tenant, displayName;
		public long id, topic, replyTo, createdAt, updatedAt;
		public List<Object> likes = new ArrayList<Object>();
	}

	static final String[] SYSTEM_TAGS = { "note", "voicenote", "web", "folder-share", "starred", "favorite", "friend-share" };

	private final PushServer push;
	private final FixedHosts fixed;
	int port;
	private String serverLabel = "Local server";
	private boolean registerDisabled;
	private long wifiDownloadSize = 1024;
	private long uploadLimit = 200L * 1024 * 1024;
	private long seq;
	/** The client ("id:secret") the password grant accepts by its Basic header; null accepts any. */
	private String clientCredentials;

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** Access token -> account id (also the CK push token of account/ckog/token). */
	public final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private final Map<String, String> refreshTokens = new LinkedHashMap<String, String>();
	private final Map<String, String> cciRefreshTokens = new LinkedHashMap<String, String>();
	/** Learning-site (Moodle) token of login/token.php -> account id. */
	public final Map<String, String> moodleTokens = new LinkedHashMap<String, String>();
	/** Refresh token -> the access token last issued with it (so a new one keeps the device). */
	private final Map<String, String> lastAccess = new LinkedHashMap<String, String>();
	public final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** Access token -> device id: the "current device" of device/current/wiped. */
	public final Map<String, String> tokenDevice = new LinkedHashMap<String, String>();
	private String unboundDevice;
	public final Map<String, Content> contents = new LinkedHashMap<String, Content>();
	public final Map<String, Doc> documents = new LinkedHashMap<String, Doc>();
	/** Account id -> document id -> asset. */
	public final Map<String, Map<String, Asset>> assets = new LinkedHashMap<String, Map<String, Asset>>();
	public final Map<String, Tag> tags = new LinkedHashMap<String, Tag>();
	/** Account id -> lower-case e-mail -> contact. */
	public final Map<String, Map<String, Contact>> contacts = new LinkedHashMap<String, Map<String, Contact>>();
	public final Map<String, Map<String, Group>> groups = new LinkedHashMap<String, Map<String, Group>>();
	public final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
	public final List<Post> posts = new ArrayList<Post>();
	public final List<Message> messages = new ArrayList<Message>();
	private final Map<String, String> lastSeen = new LinkedHashMap<String, String>();
	public final List<Map<String, Object>> assetEvents = new ArrayList<Map<String, Object>>();
	public final List<CkComment> ckComments = new ArrayList<CkComment>();

	Backend(PushServer push, FixedHosts fixed) {
		this.push = push;
		this.fixed = fixed;
	}

	// ---- configuration and accessors for tests and the start command ----

	/** The one server-list entry (server/all) describing this server. */
	public synchronized void setServerEntry(String label, boolean registerDisabled, long wifiDownloadSizeKb) {
		this.serverLabel = label;
		this.registerDisabled = registerDisabled;
		this.wifiDownloadSize = wifiDownloadSizeKb;
	}

	/** Only this client ("id:secret") may use the password grant; others get invalid_client. Null: any. */
	public synchronized void setClientCredentials(String idColonSecret) {
		clientCredentials = idColonSecret;
	}

	/** Uploads larger than this are refused with 413. */
	public synchronized void setUploadLimit(long bytes) {
		uploadLimit = bytes;
	}

	/** Creates an account as registration does; returns it. */
	public synchronized Account createAccount(String email, String name, String password) {
		Account a = new Account();
		a.id = pid("U");
		a.email = email;
		a.name = name == null ? "" : name;
		a.password = password;
		a.registeredAt = System.currentTimeMillis();
		accounts.put(a.id, a);
		return a;
	}

	public synchronized Account account(String email) {
		for (Account a : accounts.values()) {
			if (a.email != null && a.email.equalsIgnoreCase(email)) {
				return a;
			}
		}
		return null;
	}

	public synchronized void setAdmin(String email, boolean admin) {
		account(email).admin = admin;
	}

	/** The profile's tenant (text before '?' is the Moodle site for the app). */
	public synchronized void setTenant(String email, String tenant) {
		account(email).tenant = tenant;
	}

	/** A CCI refresh token for the account, as the CCI sign-in page hands out in its cookie. */
	public synchronized String issueCciRefreshToken(String email) {
		String rt = Web.randomToken();
		cciRefreshTokens.put(rt, account(email).id);
		return rt;
	}

	/** Marks the account's devices for wiping and pushes "Wipe" to them; returns how many. */
	public synchronized int requestWipe(String email) {
		Account a = account(email);
		int n = 0;
		for (Device d : devices.values()) {
			if (a != null && a.id.equals(d.accountId)) {
				d.wipeRequested = true;
				d.wiped = false;
				if (d.token != null) {
					push.send(d.token, "notification", Json.map("alert", "Wipe", "type", "Wipe", "docId", ""));
				}
				n++;
			}
		}
		return n;
	}

	public synchronized List<Asset> assetsOf(String email) {
		return new ArrayList<Asset>(assets(account(email).id).values());
	}

	public synchronized Doc document(String id) {
		return documents.get(id);
	}

	public synchronized List<Tag> tagsOf(String email) {
		List<Tag> l = new ArrayList<Tag>();
		for (Tag t : tags.values()) {
			if (visible(t, account(email))) {
				l.add(t);
			}
		}
		return l;
	}

	public synchronized List<Contact> contactsOf(String email) {
		return new ArrayList<Contact>(contacts(account(email).id).values());
	}

	public synchronized List<Group> groupsOf(String email) {
		return new ArrayList<Group>(groups(account(email).id).values());
	}

	public synchronized List<Device> devicesOf(String email) {
		List<Device> l = new ArrayList<Device>();
		for (Device d : devices.values()) {
			if (account(email).id.equals(d.accountId)) {
				l.add(d);
			}
		}
		return l;
	}

	public synchronized List<String> tokensOf(String email) {
		List<String> l = new ArrayList<String>();
		for (Map.Entry<String, String> e : tokens.entrySet()) {
			if (e.getValue().equals(account(email).id)) {
				l.add(e.getKey());
			}
		}
		return l;
	}

	public synchronized List<Message> messagesOf(String email) {
		List<Message> l = new ArrayList<Message>();
		for (Message m : messages) {
			if (m.owner.equals(account(email).id)) {
				l.add(m);
			}
		}
		return l;
	}

	// ---- dispatch ----

	void handle(Web.Req r) throws IOException {
		String p = r.path;
		int sio = p.indexOf("/socket.io/1/");
		if (sio >= 0) {
			push.handle(r, p.substring(sio + 13));
			return;
		}
		Content fetched = null;
		if (r.method.equals("POST") && (p.endsWith("/asset") || p.endsWith("/asset/"))) {
			// a captured page is fetched before taking the lock: it may be served by this server
			Map<String, Object> b = r.jsonObj();
			String type = Json.str(b, "type");
			if ("Web".equals(type) || "WebClipImage".equals(type)) {
				fetched = fetch(Json.str(b, "url"));
			}
		}
		synchronized (this) {
			route(r, p, fetched);
		}
	}

	private void route(Web.Req r, String p, Content fetched) throws IOException {
		if (p.startsWith("/service/v2/")) {
			api(r, p.substring(12), fetched);
		} else if (p.startsWith("/knowledgecenter/kotg/")) {
			api(r, p.substring(22), fetched);
		} else if (p.startsWith("/knowledgecenter/jiathis/")) {
			jiathis(r, p.substring(25));
		} else if (p.startsWith("/knowledgecenter/userpi/user/")) {
			userpi(r, p.substring(29));
		} else if (p.equals("/knowledgecenter/pipeline/_search") && r.method.equals("POST")) {
			people(r);
		} else if (p.equals("/idb/oauth2/v1/access_token") && r.method.equals("POST")) {
			cciRefresh(r);
		} else if (p.equals("/idb/login")) {
			cciLogin(r);
		} else if (p.startsWith("/content/") && r.method.equals("GET")) {
			Content c = contents.get(p.substring(9));
			if (c == null) {
				r.status(404);
			} else {
				r.send(200, c.type, c.bytes);
			}
		} else if (p.endsWith("/login/token.php")) {
			Account a = account(r.query.get("username"));
			if (a != null && a.password != null && a.password.equals(r.query.get("password"))) {
				String t = Web.randomToken();
				moodleTokens.put(t, a.id);
				r.json(200, Json.map("token", t));
			} else {
				r.json(200, Json.map("error", "Invalid login, please try again", "errorcode", "invalidlogin"));
			}
		} else if (MoodleApp.handle(r, p, this)) {
			return;
		} else {
			r.status(404);
		}
	}

	private void api(Web.Req r, String path, Content fetched) throws IOException {
		List<String> s = new ArrayList<String>();
		for (String seg : path.split("/")) {
			if (!seg.isEmpty()) {
				s.add(Web.decodePath(seg));
			}
		}
		String m = r.method;
		String all = String.join("/", s);
		if (all.equals("account/default/token") && m.equals("POST")) {
			passwordGrant(r);
			return;
		}
		if (all.equals("account/default/register") && m.equals("POST")) {
			register(r);
			return;
		}
		if (all.equals("server/all") && m.equals("GET")) {
			r.json(200, Collections.singletonList(Json.map("label", serverLabel, "url", "127.0.0.1:" + port,
					"registerDisabled", registerDisabled, "wifiDownloadSize", wifiDownloadSize)));
			return;
		}
		if (all.equals("latest-version/android") && m.equals("GET")) {
			Map<String, Object> v = fixed.latestVersion();
			r.json(v == null ? 404 : 200, v == null ? Json.map("error", "not found") : v);
			return;
		}
		Account a = tokenAccount(r);
		if (all.equals("device") && m.equals("POST")) {
			registerDevice(r, a);
			return;
		}
		if (a == null) {
			r.json(401, Json.map("error", "invalid_token"));
			return;
		}
		String k0 = s.isEmpty() ? "" : s.get(0);
		int n = s.size();
		if (k0.equals("account")) {
			accountCall(r, a, s);
		} else if (all.equals("device/current/wiped")) {
			Device d = currentDevice(r);
			if (m.equals("GET")) {
				r.json(200, Json.map("result", d != null && d.wipeRequested));
			} else if (m.equals("PUT")) {
				if (d != null) {
					d.wipeRequested = false;
					d.wiped = true;
				}
				r.status(204);
			} else {
				r.status(405);
			}
		} else if (k0.equals("sync") && n == 2 && m.equals("GET")) {
			sync(r, a, s.get(1));
		} else if (all.equals("search/asset") && m.equals("GET")) {
			search(r, a);
		} else if (k0.equals("asset")) {
			assetCall(r, a, s, fetched);
		} else if (all.equals("batch/deleted/asset") && m.equals("POST")) {
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			for (Object id : Json.arr(r.json())) {
				Asset x = assets(a.id).get(String.valueOf(id));
				if (x != null && !x.deleted) {
					x.deleted = true;
					touch(x);
				}
				result.put(String.valueOf(id), Json.map("status", x != null ? 200 : 404));
			}
			refreshShares();
			r.json(200, Json.map("result", result));
		} else if (all.equals("batch/deleted/tag") && m.equals("POST")) {
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			for (Object id : Json.arr(r.json())) {
				Tag t = tags.get(String.valueOf(id));
				boolean own = t != null && !t.deleted && t.owner.equals(a.id);
				if (own) {
					deleteTag(t);
				}
				result.put(String.valueOf(id), Json.map("status", own ? 200 : 404));
			}
			r.json(200, Json.map("result", result));
		} else if (all.equals("event/asset") && m.equals("POST")) {
			Map<String, Object> e = r.jsonObj();
			e.put("accountId", a.id);
			e.put("date", Web.date(System.currentTimeMillis()));
			assetEvents.add(e);
			r.json(200, Json.map());
		} else if (k0.equals("tag")) {
			tagCall(r, a, s);
		} else if (k0.equals("contact")) {
			contactCall(r, a, s);
		} else if (k0.equals("contact-group")) {
			groupCall(r, a, s);
		} else if (k0.equals("comment") && n == 2) {
			commentCall(r, a, s.get(1));
		} else if (all.equals("share/document") && m.equals("POST")) {
			shareDocument(r, a);
		} else if (all.equals("message/unseen-count") && m.equals("GET")) {
			String seen = lastSeen.containsKey(a.id) ? lastSeen.get(a.id) : "";
			int count = 0;
			for (Message msg : messages) {
				if (msg.owner.equals(a.id) && msg.id.compareTo(seen) > 0) {
					count++;
				}
			}
			r.json(200, Json.map("result", count));
		} else if (all.equals("message/last-seen") && m.equals("PUT")) {
			lastSeen.put(a.id, Json.str(r.jsonObj(), "lastSeen"));
			r.status(204);
		} else if ((all.equals("fileupload") || all.equals("avatarupload")) && m.equals("POST")) {
			upload(r, a, all.equals("avatarupload"));
		} else {
			r.json(404, Json.map("error", "not found"));
		}
	}

	// ---- accounts, tokens, devices ----

	private Account tokenAccount(Web.Req r) {
		String t = r.bearer();
		String id = t == null ? null : tokens.get(t);
		return id == null ? null : accounts.get(id);
	}

	private Map<String, Object> issueTokens(Account a, String previousAccess) {
		String access = Web.randomToken();
		String refresh = Web.randomToken();
		tokens.put(access, a.id);
		refreshTokens.put(refresh, a.id);
		lastAccess.put(refresh, access);
		bindDevice(access, a, previousAccess);
		return Json.map("access_token", access, "token_type", "bearer", "expires_in", 86400, "refresh_token", refresh);
	}

	/** The new token keeps the device of the token it replaces, else takes the last device registered without one. */
	private void bindDevice(String access, Account a, String previousAccess) {
		String dev = previousAccess != null ? tokenDevice.get(previousAccess) : null;
		if (dev == null && unboundDevice != null) {
			dev = unboundDevice;
			unboundDevice = null;
		}
		if (dev != null && devices.containsKey(dev)) {
			tokenDevice.put(access, dev);
			devices.get(dev).token = access;
			devices.get(dev).accountId = a.id;
		}
	}

	private Device currentDevice(Web.Req r) {
		String id = tokenDevice.get(r.bearer());
		if (id == null && r.header("X-Device-Id") != null) {
			id = r.header("X-Device-Id");
		}
		if (id == null) {
			// a token issued without a device binding: the account's last registered device
			String account = tokens.get(r.bearer());
			for (Device d : devices.values()) {
				if (d.accountId != null && d.accountId.equals(account)) {
					id = d.id;
				}
			}
		}
		return id == null ? null : devices.get(id);
	}

	private void passwordGrant(Web.Req r) throws IOException {
		Map<String, String> f = r.form();
		String grant = f.get("grant_type");
		String basic = r.header("Authorization");
		if (clientCredentials != null && (basic == null || !basic.startsWith("Basic ") || !clientCredentials.equals(
				new String(java.util.Base64.getMimeDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8)))) {
			r.json(400, Json.map("error", "invalid_client"));
		} else if ("password".equals(grant)) {
			Account a = account(f.get("username"));
			if (a == null || a.password == null || !a.password.equals(f.get("password"))) {
				r.json(400, Json.map("error", "invalid_grant"));
			} else {
				r.json(200, issueTokens(a, null));
			}
		} else if ("refresh_token".equals(grant)) {
			String rt = f.get("refresh_token");
			String id = refreshTokens.remove(rt);
			if (id == null) {
				r.json(400, Json.map("error", "invalid_grant"));
			} else {
				r.json(200, issueTokens(accounts.get(id), lastAccess.remove(rt)));
			}
		} else {
			r.json(400, Json.map("error", "unsupported_grant_type"));
		}
	}

	private void register(Web.Req r) throws IOException {
		Map<String, Object> b = r.jsonObj();
		Map<String, Object> acc = Json.obj(b.get("account"));
		String email = Json.str(acc, "email");
		String password = Json.str(b, "password");
		if (registerDisabled) {
			r.json(403, Json.map("error", "registration disabled"));
		} else if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
			r.json(400, Json.map("error", "invalid_request"));
		} else if (account(email.trim()) != null) {
			r.json(409, Json.map("error", "email exists"));
		} else {
			Account a = createAccount(email.trim(), Json.str(acc, "name"), password);
			r.json(201, issueTokens(a, null));
		}
	}

	private void registerDevice(Web.Req r, Account a) throws IOException {
		Map<String, Object> b = r.jsonObj();
		Device d = new Device();
		d.id = pid("V");
		d.os = Json.str(b, "os");
		d.osVersion = Json.str(b, "osVersion");
		d.information = b.get("information");
		devices.put(d.id, d);
		if (a != null) {
			d.accountId = a.id;
			d.token = r.bearer();
			tokenDevice.put(d.token, d.id);
		} else {
			unboundDevice = d.id;
		}
		r.json(201, Json.map("deviceId", d.id));
	}

	private void accountCall(Web.Req r, Account a, List<String> s) throws IOException {
		String m = r.method;
		if (s.size() == 2 && s.get(1).equals("profile") && m.equals("GET")) {
			r.json(200, accountJson(a, true));
		} else if (s.size() == 2 && s.get(1).equals("profile") && m.equals("PUT")) {
			Map<String, Object> b = r.jsonObj();
			for (String k : new String[] { "name", "avatar", "profession", "phoneNumber" }) {
				if (b.containsKey(k)) {
					String v = Json.str(b, k);
					v = v == null ? "" : v;
					if (k.equals("name")) {
						a.name = v;
					} else if (k.equals("avatar")) {
						a.avatar = v;
					} else if (k.equals("profession")) {
						a.profession = v;
					} else {
						a.phoneNumber = v;
					}
				}
			}
			r.json(200, accountJson(a, true));
		} else if (s.size() == 3 && s.get(1).equals("profile") && m.equals("GET")) {
			String[] ids = s.get(2).split(",");
			if (ids.length == 1) {
				Account o = accounts.get(ids[0]);
				if (o == null) {
					r.json(404, Json.map("error", "not found"));
				} else {
					r.json(200, accountJson(o, o == a));
				}
			} else {
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				for (String id : ids) {
					if (accounts.containsKey(id)) {
						out.put(id, accountJson(accounts.get(id), false));
					}
				}
				r.json(200, out);
			}
		} else if (s.size() == 3 && s.get(1).equals("ckog") && s.get(2).equals("token") && m.equals("GET")) {
			String t = Web.randomToken();
			tokens.put(t, a.id);
			r.json(200, Json.map("accessToken", t));
		} else {
			r.json(404, Json.map("error", "not found"));
		}
	}

	private Map<String, Object> accountJson(Account a, boolean own) {
		Map<String, Object> m = Json.map("id", a.id, "name", a.name, "email", a.email, "avatar", a.avatar,
				"profession", a.profession, "phoneNumber", a.phoneNumber, "registeredAt", Web.date(a.registeredAt),
				"admin", a.admin);
		if (own) {
			m.put("tenant", a.tenant);
		}
		return m;
	}

	private void cciRefresh(Web.Req r) throws IOException {
		Map<String, String> f = r.form();
		String rt = f.get("refresh_token");
		String id = "refresh_token".equals(f.get("grant_type")) ? cciRefreshTokens.get(rt) : null;
		if (id == null) {
			r.json(400, Json.map("error", "invalid_grant"));
			return;
		}
		String access = Web.randomToken();
		tokens.put(access, id);
		bindDevice(access, accounts.get(id), lastAccess.get(rt));
		lastAccess.put(rt, access);
		r.json(200, Json.map("access_token", access, "expires_in", 3600, "token_type", "Bearer"));
	}

	/** The CCI sign-in page: a form; on success it sets the refresh-token and auth-token cookies. */
	private void cciLogin(Web.Req r) throws IOException {
		String email = r.query.get("email") == null ? "" : r.query.get("email");
		String error = "";
		if (r.method.equals("POST")) {
			Map<String, String> f = r.form();
			email = f.get("email") == null ? "" : f.get("email");
			Account a = account(email);
			if (a != null && a.password != null && a.password.equals(f.get("password"))) {
				String rt = issueCciRefreshToken(email);
				String access = Web.randomToken();
				tokens.put(access, a.id);
				lastAccess.put(rt, access);
				// the tenant's cookie comes first: the CK client reads the first cookie as a
				// name/value pair (its tenant-token) and the others by name
				r.send(200, "text/html; charset=utf-8", "<html><body>Signed in</body></html>".getBytes(StandardCharsets.UTF_8),
						"Set-Cookie", "tenant-token=" + Web.randomToken() + "; Path=/",
						"Set-Cookie", "refresh-token=" + rt + "; Path=/", "Set-Cookie", "auth-token=" + access + "; Path=/");
				return;
			}
			error = "<p>Wrong e-mail or password</p>";
		}
		String page = "<html><body>" + error + "<form method=\"post\" action=\"/idb/login\">"
				+ "<input name=\"email\" value=\"" + email.replace("\"", "&quot;").replace("<", "&lt;") + "\">"
				+ "<input name=\"password\" type=\"password\"><input type=\"submit\"></form></body></html>";
		r.send(error.isEmpty() ? 200 : 401, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	// ---- assets and documents ----

	private String pid(String prefix) {
		return prefix + String.format("%012d", ++seq);
	}

	private String key() {
		return String.format("%016d", ++seq);
	}

	private static String since(Web.Req r) {
		String s = r.query.get("since");
		return s == null || s.equals("null") ? "" : s;
	}

	private static int limit(Web.Req r, int def) {
		try {
			return Integer.parseInt(r.query.get("limit"));
		} catch (RuntimeException e) {
			return def;
		}
	}

	private Map<String, Asset> assets(String accountId) {
		if (!assets.containsKey(accountId)) {
			assets.put(accountId, new LinkedHashMap<String, Asset>());
		}
		return assets.get(accountId);
	}

	private Asset newAsset(String accountId, String docId) {
		Asset x = new Asset();
		x.id = docId;
		x.owner = accountId;
		x.createdAt = System.currentTimeMillis();
		assets(accountId).put(docId, x);
		touch(x);
		return x;
	}

	private void touch(Asset x) {
		x.syncKey = key();
		x.lastModified = System.currentTimeMillis();
	}

	private void touchDocument(String docId) {
		for (Map<String, Asset> m : assets.values()) {
			Asset x = m.get(docId);
			if (x != null && !x.deleted) {
				touch(x);
			}
		}
	}

	private static String typeTag(Doc d) {
		if (d.type.equals("Note")) {
			return "note";
		}
		if (d.type.equals("VoiceNote")) {
			return "voicenote";
		}
		return d.type.equals("Web") || d.type.equals("WebClip") ? "web" : null;
	}

	private Map<String, Object> assetJson(Asset x) {
		return Json.map("id", x.id, "documentId", x.id, "syncKey", x.syncKey, "createdAt", Web.date(x.createdAt),
				"lastModified", Web.date(x.lastModified),
				"tags", x.deleted ? Collections.singletonList("deleted") : x.tags,
				"sources", x.sources, "highlight", x.highlight, "annotation", x.annotation);
	}

	private Map<String, Object> docJson(Doc d, Web.Req r) {
		Map<String, Object> m = Json.map("id", d.id, "type", d.type, "title", d.title, "url", d.url,
				"href", d.contentId == null ? "" : r.origin() + "/content/" + d.contentId, "digest", d.digest,
				"createdAt", Web.date(d.createdAt));
		if (d.type.equals("File") || d.type.equals("Image") || d.type.equals("VoiceNote")) {
			Content c = d.contentId == null ? null : contents.get(d.contentId);
			m.put("filename", d.filename);
			m.put("name", d.name);
			m.put("contentLength", c == null ? 0 : c.bytes.length);
		} else if (d.type.equals("Web") || d.type.equals("WebClip")) {
			List<Object> atts = new ArrayList<Object>();
			for (Map<String, Object> at : d.attachments) {
				Map<String, Object> copy = new LinkedHashMap<String, Object>(at);
				copy.put("href", r.origin() + "/content/" + at.get("contentId"));
				copy.remove("contentId");
				atts.add(copy);
			}
			m.put("attachments", atts);
		} else if (d.type.equals("Note")) {
			m.put("author", d.author);
			m.put("revsion", String.valueOf(d.revision));
		}
		return m;
	}

	private void sync(Web.Req r, Account a, String what) throws IOException {
		String since = since(r);
		int limit = limit(r, 1000);
		List<Object> out = new ArrayList<Object>();
		if (what.equals("asset")) {
			List<Asset> list = new ArrayList<Asset>();
			for (Asset x : assets(a.id).values()) {
				if (since.isEmpty() ? !x.deleted : x.syncKey.compareTo(since) > 0) {
					list.add(x);
				}
			}
			Collections.sort(list, new Comparator<Asset>() {
				@Override
				public int compare(Asset p, Asset q) {
					return p.syncKey.compareTo(q.syncKey);
				}
			});
			for (Asset x : list) {
				if (out.size() < limit) {
					out.add(Json.map("asset", assetJson(x), "document", docJson(documents.get(x.id), r)));
				}
			}
		} else if (what.equals("session")) {
			List<Session> list = new ArrayList<Session>();
			for (Session ses : sessions.values()) {
				if (ses.members.contains(a.id) && ses.syncKey.compareTo(since) > 0) {
					list.add(ses);
				}
			}
			Collections.sort(list, new Comparator<Session>() {
				@Override
				public int compare(Session p, Session q) {
					return p.syncKey.compareTo(q.syncKey);
				}
			});
			for (Session ses : list) {
				if (out.size() < limit) {
					out.add(Json.map("id", ses.id, "documentId", ses.documentId, "syncKey", ses.syncKey,
							"members", Json.write(ses.members)));
				}
			}
		} else if (what.equals("message")) {
			for (Message msg : messages) {
				if (msg.owner.equals(a.id) && msg.id.compareTo(since) > 0 && out.size() < limit) {
					out.add(Json.map("id", msg.id, "syncKey", msg.id, "title", msg.title, "userId", msg.userId,
							"postId", msg.postId, "date", Web.date(msg.date)));
				}
			}
		} else {
			r.json(404, Json.map("error", "not found"));
			return;
		}
		r.json(200, Json.map("result", out));
	}

	private void search(Web.Req r, Account a) throws IOException {
		String query = r.query.get("query") == null ? "" : r.query.get("query").toLowerCase();
		List<String> want = new ArrayList<String>();
		for (String t : (r.query.get("tag") == null ? "" : r.query.get("tag")).split(",")) {
			if (!t.isEmpty()) {
				want.add(t);
			}
		}
		String max = r.query.get("max_asset_id");
		max = max == null || max.equals("null") ? "" : max;
		int limit = limit(r, 100);
		List<Asset> found = new ArrayList<Asset>();
		for (Asset x : assets(a.id).values()) {
			Doc d = documents.get(x.id);
			if (x.deleted || (!max.isEmpty() && x.id.compareTo(max) >= 0)) {
				continue;
			}
			boolean tagged = want.isEmpty();
			for (String t : want) {
				tagged |= x.tags.contains(t);
			}
			String text = (d.title + " " + d.name + " " + d.filename + " " + d.url + " " + d.digest + " " + d.body).toLowerCase();
			boolean words = true;
			for (String w : query.split("\\s+")) {
				words &= w.isEmpty() || text.contains(w);
			}
			if (tagged && words) {
				found.add(x);
			}
		}
		Collections.sort(found, new Comparator<Asset>() {
			@Override
			public int compare(Asset p, Asset q) {
				return q.id.compareTo(p.id);
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (Asset x : found) {
			if (out.size() < limit) {
				out.add(Json.map("asset", assetJson(x), "document", docJson(documents.get(x.id), r)));
			}
		}
		r.json(200, Json.map("result", out));
	}

	private void assetCall(Web.Req r, Account a, List<String> s, Content fetched) throws IOException {
		String m = r.method;
		if (s.size() == 1 && m.equals("POST")) {
			createAsset(r, a, fetched);
			return;
		}
		Asset x = s.size() >= 3 ? assets(a.id).get(s.get(1)) : null;
		if (x == null || x.deleted) {
			r.json(404, Json.map("error", "not found"));
		} else if (s.size() == 4 && s.get(2).equals("tags") && (m.equals("PUT") || m.equals("DELETE"))) {
			String tagId = s.get(3);
			// "starred" is the system tag of starred documents (the app's starred list)
			if (!visible(tags.get(tagId), a) && !tagId.equals("starred")) {
				r.json(404, Json.map("error", "not found"));
				return;
			}
			if (m.equals("PUT") && !x.tags.contains(tagId)) {
				x.tags.add(tagId);
			} else if (m.equals("DELETE")) {
				x.tags.remove(tagId);
				x.via.remove(tagId);
			}
			touch(x);
			refreshShares();
			r.status(204);
		} else if (s.size() == 3 && s.get(2).equals("highlight") && m.equals("PUT")) {
			x.highlight = Json.list(r.json());
			touch(x);
			r.status(202);
		} else if (s.size() == 3 && s.get(2).equals("annotation") && m.equals("PUT")) {
			x.annotation = Json.write(Json.list(r.json()));
			touch(x);
			r.status(202);
		} else {
			r.json(404, Json.map("error", "not found"));
		}
	}

	private Content store(String name, String type, byte[] bytes) {
		Content c = new Content();
		c.id = pid("C");
		c.name = name == null ? "" : name;
		c.type = type == null ? "application/octet-stream" : type;
		c.bytes = bytes;
		contents.put(c.id, c);
		return c;
	}

	private static String plain(String html) {
		String t = html.replaceAll("(?is)<(script|style|head)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]*>", " ")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
				.replaceAll("\\s+", " ").trim();
		return t.length() > 200 ? t.substring(0, 200) : t;
	}

	private void createAsset(Web.Req r, Account a, Content fetched) throws IOException {
		Map<String, Object> b = r.jsonObj();
		String type = Json.str(b, "type");
		type = type == null ? "" : type;
		String id = Json.str(b, "id");
		Doc d = new Doc();
		d.createdAt = System.currentTimeMillis();
		d.author = a.id;
		if (type.equals("Note")) {
			d.title = Json.str(b, "title") == null ? "" : Json.str(b, "title");
			d.body = Json.str(b, "body") == null ? "" : Json.str(b, "body");
			if (id != null && !id.isEmpty()) {
				Asset x = assets(a.id).get(id);
				Doc old = documents.get(id);
				if (x == null || x.deleted || old == null || !old.type.equals("Note")) {
					r.json(404, Json.map("error", "not found"));
					return;
				}
				contents.remove(old.contentId);
				old.title = d.title;
				old.body = d.body;
				old.digest = plain(d.body);
				old.revision++;
				old.contentId = store("note.html", "text/html; charset=utf-8", d.body.getBytes(StandardCharsets.UTF_8)).id;
				touchDocument(id);
				r.json(201, Json.map("id", id));
				return;
			}
			d.type = "Note";
			d.digest = plain(d.body);
			d.revision = 1;
			d.contentId = store("note.html", "text/html; charset=utf-8", d.body.getBytes(StandardCharsets.UTF_8)).id;
		} else if (type.equals("File") || type.equals("VoiceNote")) {
			Content c = id == null ? null : contents.get(id);
			if (c == null) {
				r.json(404, Json.map("error", "upload not found"));
				return;
			}
			d.type = type.equals("VoiceNote") ? "VoiceNote" : c.type.startsWith("image/") ? "Image" : "File";
			d.name = Json.str(b, "name") == null ? c.name : Json.str(b, "name");
			d.filename = Json.str(b, "filename") == null ? c.name : Json.str(b, "filename");
			d.title = d.name;
			d.contentId = c.id;
		} else if (type.equals("Web") || type.equals("WebClipImage")) {
			String url = Json.str(b, "url");
			if (fetched == null) {
				r.json(400, Json.map("error", "the page could not be read"));
				return;
			}
			d.url = url;
			fetched.id = pid("C");
			contents.put(fetched.id, fetched);
			d.contentId = fetched.id;
			String page = new String(fetched.bytes, StandardCharsets.UTF_8);
			java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?is)<title[^>]*>(.*?)</title>").matcher(page);
			if (type.equals("Web")) {
				d.type = "Web";
				d.title = t.find() ? t.group(1).trim() : url;
				d.digest = plain(page);
				d.body = d.digest;
			} else {
				// a clip is its picture: the fetched file stands for the capture, the body only places it
				d.type = "WebClip";
				d.title = fetched.type.contains("html") && t.find() ? t.group(1).trim() : fetched.name;
				d.digest = d.title;
				d.attachments.add(Json.map("contentId", fetched.id, "order", 0, "url", url, "contentLength", fetched.bytes.length));
				d.contentId = store("clip.html", "text/html; charset=utf-8", "<img data-order=\"0\">".getBytes(StandardCharsets.UTF_8)).id;
			}
		} else {
			r.json(400, Json.map("error", "unknown type"));
			return;
		}
		d.id = pid("D");
		documents.put(d.id, d);
		Asset x = newAsset(a.id, d.id);
		if (typeTag(d) != null) {
			x.tags.add(typeTag(d));
		}
		if (!d.type.equals("Note") && !d.type.equals("VoiceNote")) {
			// captured pages and uploaded files go to the owner's collection (system tag "favorite")
			x.tags.add("favorite");
		}
		for (Object t : Json.list(b.get("tags"))) {
			if (visible(tags.get(String.valueOf(t)), a) && !x.tags.contains(String.valueOf(t))) {
				x.tags.add(String.valueOf(t));
			}
		}
		refreshShares();
		r.json(201, Json.map("id", d.id));
	}

	/** Reads a page or image for a web capture (outside the lock); null when it can't be read. */
	private static Content fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (c.getResponseCode() != 200) {
				return null;
			}
			Content out = new Content();
			try (InputStream in = c.getInputStream()) {
				out.bytes = Web.readAll(in);
			}
			out.type = c.getContentType() == null ? "application/octet-stream" : c.getContentType();
			String path = new URL(url).getPath();
			out.name = path.substring(path.lastIndexOf('/') + 1);
			return out;
		} catch (IOException | RuntimeException e) {
			return null;
		}
	}

	private void upload(Web.Req r, Account a, boolean avatar) throws IOException {
		Web.Part file = null;
		for (Web.Part p : r.parts()) {
			if (file == null && ("file".equals(p.name) || p.filename != null)) {
				file = p;
			}
		}
		if (file == null) {
			r.text(400, "no file part");
		} else if (file.data.length > uploadLimit) {
			r.text(413, "file too large");
		} else {
			Content c = store(file.filename, file.type, file.data);
			if (avatar) {
				a.avatar = r.origin() + "/content/" + c.id;
				r.json(201, accountJson(a, true));
			} else {
				r.text(201, c.id);
			}
		}
	}

	// ---- tags and tag shares ----

	private List<String> recipients(Tag t) {
		List<String> l = new ArrayList<String>();
		if (t.adminContent) {
			for (String id : accounts.keySet()) {
				if (!id.equals(t.owner)) {
					l.add(id);
				}
			}
		} else {
			l.addAll(t.userList);
		}
		return l;
	}

	private boolean visible(Tag t, Account a) {
		return t != null && !t.deleted && a != null && (t.owner.equals(a.id) || recipients(t).contains(a.id));
	}

	private static Map<String, Object> tagJson(Tag t) {
		Map<String, Object> m = Json.map("id", t.id, "label", t.label, "immutable", false);
		if (t.adminContent || !t.userList.isEmpty()) {
			m.put("share", Json.map("owner", t.owner, "userList", t.userList, "adminContent", t.adminContent));
		}
		return m;
	}

	private void deleteTag(Tag t) {
		t.deleted = true;
		for (Asset x : assets(t.owner).values()) {
			if (x.tags.remove(t.id)) {
				touch(x);
			}
		}
		refreshShares();
	}

	/**
	 * Keeps the assets held through shared tags in step: each recipient of a shared tag holds every
	 * asset of the owner carrying it (tagged "folder-share" and the tag); what no longer qualifies is
	 * dropped.
	 */
	private void refreshShares() {
		for (Map<String, Asset> m : assets.values()) {
			for (Asset x : m.values()) {
				if (x.deleted || x.via.isEmpty()) {
					continue;
				}
				for (Iterator<String> it = x.via.iterator(); it.hasNext();) {
					Tag t = tags.get(it.next());
					Asset o = t == null ? null : assets(t.owner).get(x.id);
					if (t == null || t.deleted || !recipients(t).contains(x.owner) || o == null || o.deleted || !o.tags.contains(t.id)) {
						it.remove();
						x.tags.remove(t == null ? "" : t.id);
						touch(x);
					}
				}
				if (x.via.isEmpty() && x.viaOnly) {
					x.deleted = true;
					touch(x);
				}
			}
		}
		for (Tag t : tags.values()) {
			if (t.deleted) {
				continue;
			}
			for (String who : recipients(t)) {
				for (Asset o : new ArrayList<Asset>(assets(t.owner).values())) {
					if (o.deleted || !o.tags.contains(t.id)) {
						continue;
					}
					Asset x = assets(who).get(o.id);
					if (x == null || x.deleted) {
						x = newAsset(who, o.id);
						x.viaOnly = true;
						x.tags.add("folder-share");
						x.sources.add(Json.map("accountId", t.owner, "comment", "", "date", Web.date(System.currentTimeMillis())));
					}
					if (x.via.add(t.id)) {
						x.tags.add(t.id);
						touch(x);
					}
				}
			}
		}
	}

	private void tagCall(Web.Req r, Account a, List<String> s) throws IOException {
		String m = r.method;
		int n = s.size();
		if (n == 1 && m.equals("GET")) {
			List<Object> out = new ArrayList<Object>();
			for (String id : SYSTEM_TAGS) {
				out.add(Json.map("id", id, "label", id, "immutable", true));
			}
			for (Tag t : tags.values()) {
				if (visible(t, a)) {
					out.add(tagJson(t));
				}
			}
			r.json(200, Json.map("result", out));
		} else if (n == 1 && m.equals("POST")) {
			String label = Json.str(r.jsonObj(), "label");
			if (label == null || label.trim().isEmpty()) {
				r.json(400, Json.map("error", "label required"));
				return;
			}
			Tag t = new Tag();
			t.id = pid("T");
			t.label = label.trim();
			t.owner = a.id;
			tags.put(t.id, t);
			r.json(201, tagJson(t));
		} else if (n == 2 && s.get(1).equals("shared") && m.equals("PUT")) {
			Map<String, Object> b = r.jsonObj();
			Tag t = tags.get(Json.str(b, "ownerTagId"));
			if (t == null || t.deleted || !t.owner.equals(a.id)) {
				r.json(404, Json.map("error", "not found"));
				return;
			}
			if (Boolean.TRUE.equals(b.get("adminContent"))) {
				t.adminContent = true;
			}
			for (Object u : Json.list(b.get("userList"))) {
				String uid = String.valueOf(u);
				Account o = accounts.containsKey(uid) ? accounts.get(uid) : account(uid);
				if (o != null && !o.id.equals(a.id) && !t.userList.contains(o.id)) {
					t.userList.add(o.id);
				}
			}
			refreshShares();
			r.json(200, Json.map("result", t.adminContent ? recipients(t) : t.userList));
		} else if (n == 4 && s.get(1).equals("shared") && s.get(2).equals("adminContent") && m.equals("DELETE")) {
			Tag t = tags.get(s.get(3));
			if (t == null || t.deleted || !t.owner.equals(a.id)) {
				r.json(404, Json.map("error", "not found"));
				return;
			}
			t.adminContent = false;
			refreshShares();
			r.status(204);
		} else if (n == 4 && s.get(1).equals("shared") && m.equals("DELETE")) {
			Tag t = tags.get(s.get(2));
			if (!visible(t, a) || !t.userList.contains(s.get(3)) || !(t.owner.equals(a.id) || s.get(3).equals(a.id))) {
				r.json(404, Json.map("error", "not found"));
				return;
			}
			t.userList.remove(s.get(3));
			refreshShares();
			r.status(204);
		} else if (n == 2 && m.equals("GET")) {
			Tag t = tags.get(s.get(1));
			if (visible(t, a)) {
				r.json(200, tagJson(t));
			} else {
				r.json(404, Json.map("error", "not found"));
			}
		} else if (n == 2 && m.equals("DELETE")) {
			Tag t = tags.get(s.get(1));
			if (t != null && !t.deleted && t.owner.equals(a.id)) {
				deleteTag(t);
				r.status(204);
			} else if (visible(t, a) && t.userList.remove(a.id)) {
				refreshShares();
				r.status(204);
			} else {
				r.json(404, Json.map("error", "not found"));
			}
		} else if (n == 3 && s.get(2).equals("label") && m.equals("PUT")) {
			Tag t = tags.get(s.get(1));
			if (t == null || t.deleted || !t.owner.equals(a.id)) {
				r.json(404, Json.map("error", "not found"));
				return;
			}
			if (r.text().trim().isEmpty()) {
				r.json(400, Json.map("error", "label required"));
				return;
			}
			t.label = r.text().trim();
			r.status(204);
		} else {
			r.json(404, Json.map("error", "not found"));
		}
	}

	// ---- contacts and groups ----

	private Map<String, Contact> contacts(String accountId) {
		if (!contacts.containsKey(accountId)) {
			contacts.put(accountId, new LinkedHashMap<String, Contact>());
		}
		return contacts.get(accountId);
	}

	private Map<String, Group> groups(String accountId) {
		if (!groups.containsKey(accountId)) {
			groups.put(accountId, new LinkedHashMap<String, Group>());
		}
		return groups.get(accountId);
	}

	private Map<String, Object> contactJson(Contact c) {
		Account o = account(c.email);
		return Json.map("email", c.email, "name", c.name, "username", c.name,
				"account", o == null ? null : accountJson(o, false), "groups", c.groups);
	}

	private void contactCall(Web.Req r, Account a, List<String> s) throws IOException {
		String m = r.method;
		int n = s.size();
		Map<String, Contact> mine = contacts(a.id);
		if (n == 1 && m.equals("GET")) {
			List<Object> out = new ArrayList<Object>();
			for (Contact c : mine.values()) {
				out.add(contactJson(c));
			}
			r.json(200, Json.map("result", out));
			return;
		}
		String email = n >= 2 ? s.get(1) : "";
		Contact c = mine.get(email.toLowerCase());
		if (n == 2 && m.equals("PUT")) {
			Map<String, Object> b = r.jsonObj();
			if (c == null) {
				c = new Contact();
				c.email = email;
				mine.put(email.toLowerCase(), c);
			}
			if (b.containsKey("name")) {
				c.name = Json.str(b, "name") == null ? "" : Json.str(b, "name");
			}
			if (b.containsKey("groups")) {
				c.groups.clear();
				for (Object g : Json.list(b.get("groups"))) {
					if (groups(a.id).containsKey(String.valueOf(g)) && !c.groups.contains(String.valueOf(g))) {
						c.groups.add(String.valueOf(g));
					}
				}
			}
			r.json(200, contactJson(c));
		} else if (n == 2 && m.equals("DELETE") && c != null) {
			mine.remove(email.toLowerCase());
			r.status(204);
		} else if (n == 4 && s.get(2).equals("groups") && c != null && groups(a.id).containsKey(s.get(3))
				&& (m.equals("PUT") || m.equals("DELETE"))) {
			c.groups.remove(s.get(3));
			if (m.equals("PUT")) {
				c.groups.add(s.get(3));
			}
			r.status(204);
		} else {
			r.json(404, Json.map("error", "not found"));
		}
	}

	private void groupCall(Web.Req r, Account a, List<String> s) throws IOException {
		String m = r.method;
		Map<String, Group> mine = groups(a.id);
		if (s.size() == 1 && m.equals("GET")) {
			List<Object> out = new ArrayList<Object>();
			for (Group g : mine.values()) {
				out.add(Json.map("id", g.id, "name", g.name));
			}
			r.json(200, Json.map("result", out));
		} else if (s.size() == 1 && m.equals("POST")) {
			Group g = new Group();
			g.id = pid("G");
			g.name = Json.str(r.jsonObj(), "name");
			mine.put(g.id, g);
			r.json(201, Json.map("id", g.id, "name", g.name));
		} else if (s.size() == 2 && mine.containsKey(s.get(1)) && m.equals("PUT")) {
			Group g = mine.get(s.get(1));
			g.name = Json.str(r.jsonObj(), "name");
			r.json(200, Json.map("id", g.id, "name", g.name));
		} else if (s.size() == 2 && mine.containsKey(s.get(1)) && m.equals("DELETE")) {
			mine.remove(s.get(1));
			for (Contact c : contacts(a.id).values()) {
				c.groups.removeAll(Collections.singleton(s.get(1)));
			}
			r.status(204);
		} else {
			r.json(404, Json.map("error", "not found"));
		}
	}

	// ---- document shares, comment sessions, comments, messages ----

	private void pushTo(String accountId, String type, String alert, String docId) {
		for (Map.Entry<String, String> e : tokens.entrySet()) {
			if (e.getValue().equals(accountId)) {
				push.send(e.getKey(), "notification", Json.map("alert", alert, "type", type, "docId", docId));
			}
		}
	}

	private void shareDocument(Web.Req r, Account a) throws IOException {
		Map<String, Object> b = r.jsonObj();
		String docId = Json.str(b, "documentId");
		String comment = Json.str(b, "comment") == null ? "" : Json.str(b, "comment");
		Asset own = docId == null ? null : assets(a.id).get(docId);
		if (own == null || own.deleted) {
			r.json(404, Json.map("error", "not found"));
			return;
		}
		Doc d = documents.get(docId);
		Session ses = null;
		for (Session x : sessions.values()) {
			if (x.documentId.equals(docId) && x.members.contains(a.id)) {
				ses = x;
			}
		}
		if (ses == null) {
			ses = new Session();
			ses.id = pid("S");
			ses.documentId = docId;
			ses.members.add(a.id);
			sessions.put(ses.id, ses);
		}
		List<String> recipients = new ArrayList<String>();
		for (Object o : Json.list(b.get("recipient"))) {
			// a recipient naming one of the sharer's contact groups stands for its members
			if (groups(a.id).containsKey(String.valueOf(o))) {
				for (Contact c : contacts(a.id).values()) {
					if (c.groups.contains(String.valueOf(o))) {
						recipients.add(c.email);
					}
				}
			} else {
				recipients.add(String.valueOf(o));
			}
		}
		for (String who : recipients) {
			Account to = accounts.containsKey(who) ? accounts.get(who) : account(who);
			if (to == null || to.id.equals(a.id)) {
				continue;
			}
			Asset x = assets(to.id).get(docId);
			if (x == null || x.deleted) {
				x = newAsset(to.id, docId);
				if (typeTag(d) != null) {
					x.tags.add(typeTag(d));
				}
			}
			x.viaOnly = false;
			// documents shared by a friend are listed under the system tag "friend-share"
			if (!x.tags.contains("friend-share")) {
				x.tags.add("friend-share");
			}
			x.sources.add(Json.map("accountId", a.id, "comment", comment, "date", Web.date(System.currentTimeMillis())));
			touch(x);
			if (!ses.members.contains(to.id)) {
				ses.members.add(to.id);
			}
			pushTo(to.id, "Friend-Share", a.name + ": " + (d.title.isEmpty() ? d.name : d.title), docId);
		}
		ses.syncKey = key();
		r.json(200, Json.map());
	}

	private void commentCall(Web.Req r, Account a, String id) throws IOException {
		Session ses = sessions.get(id);
		if (ses == null) {
			for (Session x : sessions.values()) {
				if (x.documentId.equals(id) && x.members.contains(a.id)) {
					ses = x;
				}
			}
		}
		if (ses == null || !ses.members.contains(a.id)) {
			r.json(404, Json.map("error", "not found"));
		} else if (r.method.equals("GET")) {
			String since = since(r);
			int limit = limit(r, 1000);
			List<Object> out = new ArrayList<Object>();
			for (Post p : posts) {
				if (p.sessionId.equals(ses.id) && p.id.compareTo(since) > 0 && out.size() < limit) {
					out.add(Json.map("id", p.id, "sessionId", p.sessionId, "authorId", p.authorId, "text", p.text,
							"date", Web.date(p.date)));
				}
			}
			r.json(200, Json.map("result", out));
		} else if (r.method.equals("POST")) {
			Post p = new Post();
			p.id = key();
			p.sessionId = ses.id;
			p.authorId = a.id;
			p.text = Json.str(r.jsonObj(), "body") == null ? "" : Json.str(r.jsonObj(), "body");
			p.date = System.currentTimeMillis();
			posts.add(p);
			// a new comment changes its session: the next sync/session returns it
			ses.syncKey = key();
			for (String member : ses.members) {
				if (member.equals(a.id)) {
					continue;
				}
				Message msg = new Message();
				msg.id = key();
				msg.owner = member;
				msg.title = p.text;
				msg.userId = a.id;
				msg.postId = p.id;
				msg.date = p.date;
				messages.add(msg);
				pushTo(member, "Message", a.name + ": " + p.text, ses.documentId);
			}
			r.json(200, Json.map("id", p.id));
		} else {
			r.status(405);
		}
	}

	// ---- CK comments (jiathis) and people directory ----

	private static long number(Object o) {
		if (o instanceof Number) {
			return ((Number) o).longValue();
		}
		try {
			return o == null ? 0 : Long.parseLong(String.valueOf(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, Object> ckJson(CkComment c) {
		return Json.map("_id", c.oid, "id", c.id, "entity", c.entity, "entityType", c.entityType, "comment", c.comment,
				"topic", c.topic, "replyTo", c.replyTo, "like", c.likes.size(), "likes", c.likes, "account", c.account,
				"tenant", c.tenant, "displayName", c.displayName, "createdAt", Web.date(c.createdAt),
				"updatedAt", Web.date(c.updatedAt));
	}

	private void jiathis(Web.Req r, String op) throws IOException {
		Account a = tokenAccount(r);
		if (a == null) {
			r.json(401, Json.map("error", "invalid_token"));
			return;
		}
		if (op.equals("addComment") && r.method.equals("POST")) {
			Map<String, Object> b = r.jsonObj();
			CkComment c = new CkComment();
			c.oid = Web.randomToken().substring(0, 24);
			c.id = ++seq;
			c.entity = Json.str(b, "entityId");
			c.entityType = Json.str(b, "entityType");
			c.comment = Json.str(b, "comment");
			c.replyTo = number(b.get("replyTo"));
			c.topic = b.get("topicId") == null ? c.id : number(b.get("topicId"));
			c.account = a.email;
			c.tenant = a.tenant;
			c.displayName = a.name;
			c.createdAt = c.updatedAt = System.currentTimeMillis();
			ckComments.add(c);
			r.json(200, ckJson(c));
		} else if (op.equals("getComments") && r.method.equals("GET")) {
			String entity = r.query.get("entityId");
			String type = r.query.get("entityType");
			List<CkComment> list = new ArrayList<CkComment>();
			for (CkComment c : ckComments) {
				if (String.valueOf(entity).equals(c.entity) && (type == null || type.isEmpty() || type.equals(c.entityType))) {
					list.add(c);
				}
			}
			if ("desc".equalsIgnoreCase(r.query.get("sort"))) {
				Collections.reverse(list);
			}
			int start = (int) number(r.query.get("start"));
			int limit = limit(r, 3000);
			List<Object> out = new ArrayList<Object>();
			for (int k = start; k < list.size() && out.size() < limit; k++) {
				// the app reads this list's dates with milliseconds (yyyy-MM-dd'T'hh:mm:ss.SSS'Z')
				Map<String, Object> c = ckJson(list.get(k));
				c.put("createdAt", Web.date(list.get(k).createdAt).replace("Z", String.format(".%03dZ", list.get(k).createdAt % 1000)));
				c.put("updatedAt", Web.date(list.get(k).updatedAt).replace("Z", String.format(".%03dZ", list.get(k).updatedAt % 1000)));
				out.add(c);
			}
			r.json(200, out);
		} else if (op.equals("countComments") && r.method.equals("GET")) {
			int count = 0;
			for (CkComment c : ckComments) {
				if (String.valueOf(r.query.get("entityId")).equals(c.entity)) {
					count++;
				}
			}
			r.json(200, Json.map("count", count));
		} else if ((op.equals("likeComment") || op.equals("deleteComment")) && r.method.equals("POST")) {
			long id = number(r.jsonObj().get("id"));
			for (CkComment c : ckComments) {
				if (c.id == id) {
					if (op.equals("deleteComment")) {
						ckComments.remove(c);
						r.json(200, Json.map());
					} else {
						if (!c.likes.contains(a.email)) {
							c.likes.add(a.email);
						}
						c.updatedAt = System.currentTimeMillis();
						r.json(200, ckJson(c));
					}
					return;
				}
			}
			r.json(404, Json.map("error", "not found"));
		} else {
			r.json(404, Json.map("error", "not found"));
		}
	}

	private void userpi(Web.Req r, String rest) throws IOException {
		Account me = tokenAccount(r);
		int slash = rest.indexOf('/');
		Account a = slash < 0 ? null : account(Web.decodePath(rest.substring(0, slash)));
		String what = slash < 0 ? "" : rest.substring(slash);
		if (me == null) {
			r.json(401, Json.map("error", "invalid_token"));
		} else if (a == null || !r.method.equals("GET")) {
			r.json(404, Json.map("error", "not found"));
		} else if (what.equals("/profile")) {
			r.json(200, Json.map("contactNumber", a.phoneNumber, "managerName", "", "lastUpdated", Web.date(a.registeredAt),
					"organization", a.tenant, "username", a.email, "email", a.email, "description", a.profession,
					"education", "", "active", true, "fullName", a.name, "shortName", a.name, "webexId", "",
					"jobTitle", a.profession, "termsAndConditionsVersion", 0, "isCurrentUser", a == me));
		} else if (what.equals("/profile/image/_profile")) {
			int at = a.avatar.indexOf("/content/");
			Content c = at < 0 ? null : contents.get(a.avatar.substring(at + 9));
			if (c == null) {
				r.status(404);
			} else {
				r.send(200, c.type, c.bytes);
			}
		} else {
			r.json(404, Json.map("error", "not found"));
		}
	}

	/** People search: accounts, with "+expertise:[* TO *]" read as "has a profession". */
	private void people(Web.Req r) throws IOException {
		Account me = tokenAccount(r);
		if (me == null) {
			r.json(401, Json.map("error", "invalid_token"));
			return;
		}
		Map<String, Object> b = r.jsonObj();
		boolean expertise = String.valueOf(b.get("luceneQuery")).contains("expertise");
		List<Account> found = new ArrayList<Account>();
		for (Account a : accounts.values()) {
			if (!expertise || !a.profession.isEmpty()) {
				found.add(a);
			}
		}
		int size = Math.max(1, (int) number(b.get("pageSize")));
		int page = (int) number(b.get("pageNumber"));
		List<Object> results = new ArrayList<Object>();
		for (int k = page * size; k < found.size() && results.size() < size; k++) {
			Account a = found.get(k);
			Contact c = contacts(me.id).get(a.email.toLowerCase());
			results.add(Json.map("resource", Json.map("email", a.email, "name", a.name, "username", a.name,
					"account", accountJson(a, false), "groups", c == null ? new ArrayList<Object>() : c.groups)));
		}
		r.json(200, Json.map("users", Json.map("totalResults", found.size(), "results", results)));
	}
}
