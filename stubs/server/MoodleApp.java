/*
 * Replacement for the learning (Moodle) site's mobile web app, which can't be had here. Part of
 * stubs/server: the backend serves its start page (res/xml/config.xml names it as the launch page
 * of the app's "My learning" screen) and the site-info call the page makes. The app calls the
 * page's autoLogin(site, token) with the tenant's site and the token login/token.php handed out;
 * autoLogin asks the site who the token belongs to and keeps the session in localStorage under
 * "MoodleMobile", which ydn.db.deleteDatabase("MoodleMobile") (the app's sign-out) removes.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class MoodleApp {

	private static final String PAGE = "<!DOCTYPE html>\n<html>\n<head>\n<meta charset=\"utf-8\">\n"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">\n<title>My learning</title>\n"
			+ "<style>body { margin: 0; padding: 16px; font-family: sans-serif; } p { color: #666; }</style>\n"
			+ "<script>\n"
			+ "var ydn = { db: { deleteDatabase: function (name) { localStorage.removeItem(name); show(); } } };\n"
			+ "function autoLogin(site, token) {\n"
			+ "	var x = new XMLHttpRequest();\n"
			+ "	x.open('GET', site + '/webservice/rest/server.php?moodlewsrestformat=json'\n"
			+ "		+ '&wsfunction=core_webservice_get_site_info&wstoken=' + encodeURIComponent(token));\n"
			+ "	x.onload = function () {\n"
			+ "		var info = JSON.parse(x.responseText);\n"
			+ "		if (info.username) {\n"
			+ "			localStorage.setItem('MoodleMobile', JSON.stringify({ site: site, token: token, user: info.username }));\n"
			+ "		}\n"
			+ "		show();\n"
			+ "	};\n"
			+ "	x.send();\n"
			+ "}\n"
			+ "function show() {\n"
			+ "	var raw = localStorage.getItem('MoodleMobile');\n"
			+ "	var s = raw ? JSON.parse(raw) : null;\n"
			+ "	document.getElementById('status').textContent = s ? 'Signed in to ' + s.site + ' as ' + s.user : 'Signing in...';\n"
			+ "}\n"
			+ "</script>\n</head>\n<body onload=\"show()\">\n<h1>My learning</h1>\n<p id=\"status\"></p>\n</body>\n</html>\n";

	private MoodleApp() {
	}

	/** The start page (any path ending /mobile/index.html) and the site-info call; false for other paths. */
	static boolean handle(Web.Req r, String path, Backend backend) throws IOException {
		if (path.endsWith("/mobile/index.html") && r.method.equals("GET")) {
			r.send(200, "text/html; charset=utf-8", PAGE.getBytes(StandardCharsets.UTF_8));
			return true;
		}
		if (path.endsWith("/webservice/rest/server.php")) {
			String id = backend.moodleTokens.get(r.query.get("wstoken"));
			Backend.Account a = id == null ? null : backend.accounts.get(id);
			if (a == null) {
				r.json(200, Json.map("exception", "moodle_exception", "errorcode", "invalidtoken"));
			} else {
				r.json(200, Json.map("sitename", "My learning", "username", a.email, "fullname", a.name, "userid", a.id));
			}
			return true;
		}
		return false;
	}
}
