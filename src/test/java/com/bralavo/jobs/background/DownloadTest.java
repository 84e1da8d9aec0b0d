package com.bralavo.jobs.background;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.bralavo.AppDriver;

import app.bralavo.service.InitDataService;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.model.Attachment;
import kotg.bralavo.model.Document;
import kotg.bralavo.util.DownloadManager2;
import kotg.bralavo.util.FileCipher;
import server.Backend;

/**
 * Job 36: the download queue fetches document content, stores it encrypted and reports progress;
 * the Wi-Fi-only setting keeps files over its size limit for Wi-Fi; the attachment status follows.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private static final int KB = 1024;

	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private int startId;

	@Before
	public void deviceState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		network(ConnectivityManager.TYPE_MOBILE);
	}

	@Test
	public void downloadsFollowTheNetworkAndTheWifiOnlySetting() throws Exception {
		AppDriver.signIn("dan.download@school.test");
		final Backend backend = AppDriver.servers().backend;
		String token = backend.tokensOf("dan.download@school.test").get(0);
		String tag = api("POST", "tag/", token, "{\"label\":\"Photos\"}").getString("id");
		// Wi-Fi only is on after sign-in; the server allows 1024 KB off Wi-Fi.
		byte[] small1 = bytes(4 * KB), small2 = bytes(5 * KB), big1 = bytes(1200 * KB), big2 = bytes(1300 * KB), lost = bytes(3 * KB);
		final String s1 = image(token, tag, "s1", small1), s2 = image(token, tag, "s2", small2);
		final String b1 = image(token, tag, "b1", big1), b2 = image(token, tag, "b2", big2), gone = image(token, tag, "gone", lost);
		waitWithServices("the sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return InitDataService.getCurrentType() == 1036 && !InitDataService.isReady();
			}
		});
		synchronized (backend) {
			backend.contents.remove(backend.document(gone).contentId);
		}

		// On mobile data: the small files are queued, the big ones wait for Wi-Fi.
		DownloadManager2.startDownload("refresh");
		AppDriver.waitFor("the queue", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DownloadQueue.getInstance().size() == 3 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		String[] queued = { status(s1), status(s2), status(gone) };
		java.util.Arrays.sort(queued);
		assertEquals("[downloading, queuing, queuing]", java.util.Arrays.toString(queued));
		assertEquals("waitingWIFI", status(b1));
		waitWithServices("the downloads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return broadcasts("android_download_service_download_transaction_complete") == 1;
			}
		});
		assertEquals(3, broadcasts("android_download_service_download_task_complete"));
		assertTrue(broadcasts("android_download_service_download_progress") >= 4);
		assertEquals("downloaded", status(s1));
		assertEquals("downloaded", status(s2));
		assertEquals("downloadFailed", status(gone));
		assertEquals("waitingWIFI", status(b1));
		assertEquals("waitingWIFI", status(b2));
		String path = DownloadQueue.getInstance().getPicturePath(BralaVoDbUtil.getDocument(s1).href);
		assertFalse("stored encrypted", java.util.Arrays.equals(small1, java.nio.file.Files.readAllBytes(new File(path).toPath())));
		assertArrayEquals(small1, FileCipher.getInstance().decryptFileToBytes(path));

		// Wi-Fi comes and goes while the first file is on its way: the big files stay queued only on Wi-Fi.
		synchronized (backend) {
			network(ConnectivityManager.TYPE_WIFI);
			waitWithServices("downloads on Wi-Fi", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					Notification n = notification(1000);
					return DownloadQueue.getInstance().size() == 3 && n != null && "Sync started".equals(String.valueOf(n.tickerText));
				}
			});
			network(ConnectivityManager.TYPE_MOBILE);
			waitWithServices("the big files dropped", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return DownloadQueue.getInstance().size() == 1;
				}
			});
		}
		waitWithServices("the downloads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return broadcasts("android_download_service_download_transaction_complete") == 2;
			}
		});
		assertEquals("waitingWIFI", status(b1));
		assertEquals("waitingWIFI", status(b2));

		// Back on Wi-Fi: everything left is fetched; what the server lost stays failed.
		network(ConnectivityManager.TYPE_WIFI);
		waitWithServices("the downloads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return broadcasts("android_download_service_download_transaction_complete") == 3;
			}
		});
		assertEquals("downloaded", status(b1));
		assertEquals("downloaded", status(b2));
		assertEquals("downloadFailed", status(gone));
		assertArrayEquals(big2, FileCipher.getInstance().decryptFileToBytes(DownloadQueue.getInstance().getPicturePath(BralaVoDbUtil.getDocument(b2).href)));
		assertEquals("Sync complete", String.valueOf(notification(1000).tickerText));
	}

	/** What the document screen shows for an image document's content. */
	private static String status(String docId) {
		Document d = BralaVoDbUtil.getDocument(docId);
		Attachment a = new Attachment();
		a.href = d.href;
		a.contentLength = d.contentLength;
		return DownloadManager2.downloadStatus(a);
	}

	private static byte[] bytes(int n) {
		byte[] b = new byte[n];
		new java.util.Random(n).nextBytes(b);
		return b;
	}

	/** An image uploaded to the server as another client of the account, tagged; returns the document id. */
	private static String image(String token, String tag, String name, byte[] data) throws Exception {
		Backend backend = AppDriver.servers().backend;
		Backend.Content c = new Backend.Content();
		c.id = "download-test-" + name;
		c.name = name + ".png";
		c.type = "image/png";
		c.bytes = data;
		synchronized (backend) {
			backend.contents.put(c.id, c);
		}
		return api("POST", "asset", token, "{\"type\":\"File\",\"id\":\"" + c.id + "\",\"tags\":[\"" + tag + "\"]}").getString("id");
	}

	private static int broadcasts(String action) {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			if (action.equals(i.getAction()))
				n++;
		return n;
	}

	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

	/** Sets the connected network (a ConnectivityManager type, -1 for none) and sends the system's sticky broadcast. */
	private static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(t == type ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
					t, 0, t == type, t == type ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		}
		app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Plays the system's part for services: one instance per class, start commands delivered, stopped ones destroyed. */
	private void runServices() {
		org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent intent;
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(intent.getComponent().getClassName());
			if (c != null)
				c.destroy();
		}
		while ((intent = app.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> c = services.get(name);
			if (c == null) {
				try {
					c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				} catch (ClassNotFoundException e) {
					throw new AssertionError(e);
				}
				services.put(name, c);
			}
			c.withIntent(intent).startCommand(0, ++startId);
		}
	}

	private void waitWithServices(String what, final Callable<Boolean> condition) {
		AppDriver.waitFor(what, new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				runServices();
				return condition.call();
			}
		});
	}

	/** A call to the backend's API as another client of the account. */
	private static JSONObject api(String method, String path, String token, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(AppDriver.servers().apiUrl() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Bearer " + token);
		if (body != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		assertTrue(method + " " + path + ": " + c.getResponseCode(), c.getResponseCode() < 300);
		InputStream in = c.getInputStream();
		String text = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return new JSONObject(text.isEmpty() ? "{}" : text);
	}
}
