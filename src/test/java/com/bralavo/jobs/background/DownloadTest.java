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
import com.bralavo.jobs.SystemPart;

import app.bralavo.service.InitDataService;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.model.Attachment;
import kotg.bralavo.model.Document;
import kotg.bralavo.util.DownloadScheduler;
import kotg.bralavo.util.FileCipher;
import server.Backend;

/**
 * Job 36: the download queue fetches document content, stores it encrypted and reports progress;
 * the Wi-Fi-only setting keeps files over its size limit for Wi-Fi; the attachment status follows.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private final SystemPart system = new SystemPart();

	private static final int KB = 1024;


	@Before
	public void deviceState() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SystemPart.network(ConnectivityManager.TYPE_MOBILE);
	}

	@Test
	public void downloadsFollowTheNetworkAndTheWifiOnlySetting() throws Exception {
		AppDriver.signIn("dan.download@school.test");
		final Backend backend = AppDriver.servers().backend;
		String token = backend.tokensOf("dan.download@school.test").get(0);
		String tag = SystemPart.api("POST", "tag/", token, "{\"label\":\"Photos\"}").getString("id");
		// Wi-Fi only is on after sign-in; the server allows 1024 KB off Wi-Fi.
		byte[] small1 = bytes(4 * KB), small2 = bytes(5 * KB), big1 = bytes(1200 * KB), big2 = bytes(1300 * KB), lost = bytes(3 * KB);
		final String s1 = image(token, tag, "s1", small1), s2 = image(token, tag, "s2", small2);
		final String b1 = image(token, tag, "b1", big1), b2 = image(token, tag, "b2", big2), gone = image(token, tag, "gone", lost);
		system.waitWithServices("the sync", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return InitDataService.getCurrentType() == 1036 && !InitDataService.isReady();
			}
		});
		synchronized (backend) {
			backend.contents.remove(backend.document(gone).contentId);
		}

		// On mobile data: the small files are queued, the big ones wait for Wi-Fi.
		DownloadScheduler.startDownload("refresh");
		AppDriver.waitFor("the queue", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return DownloadQueue.getInstance().size() == 3 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
			}
		});
		assertEquals("nothing is in flight yet", "[queuing, queuing, queuing]", statuses(s1, s2, gone));
		assertEquals("waitingWIFI", status(b1));
		system.waitWithServices("the downloads", new Callable<Boolean>() {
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
			SystemPart.network(ConnectivityManager.TYPE_WIFI);
			system.waitWithServices("downloads on Wi-Fi", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					Notification n = notification(1000);
					return DownloadQueue.getInstance().size() == 3 && n != null && "Sync started".equals(String.valueOf(n.tickerText));
				}
			});
			system.waitWithServices("the first file on its way", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return DownloadQueue.getInstance().getPosition() == 1;
				}
			});
			assertEquals("the file in flight is downloading", "[downloading, queuing, queuing]", statuses(b1, b2, gone));
			SystemPart.network(ConnectivityManager.TYPE_MOBILE);
			system.waitWithServices("the big files dropped", new Callable<Boolean>() {
				@Override
				public Boolean call() {
					// checked by name: the small file left may finish and the queue be cleared before a look
					DownloadQueue q = DownloadQueue.getInstance();
					return q.indexOf(BralaVoDbUtil.getDocument(b1).href) < 0 && q.indexOf(BralaVoDbUtil.getDocument(b2).href) < 0;
				}
			});
		}
		system.waitWithServices("the downloads", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return broadcasts("android_download_service_download_transaction_complete") == 2;
			}
		});
		assertEquals("waitingWIFI", status(b1));
		assertEquals("waitingWIFI", status(b2));

		// Back on Wi-Fi: everything left is fetched; what the server lost stays failed.
		SystemPart.network(ConnectivityManager.TYPE_WIFI);
		system.waitWithServices("the downloads", new Callable<Boolean>() {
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
		assertEquals("2 items up to date, 1 failed.", notification(1000).extras.getString(Notification.EXTRA_TEXT));
	}

	/** What the document screen shows for an image document's content. */
	private static String status(String docId) {
		Document d = BralaVoDbUtil.getDocument(docId);
		Attachment a = new Attachment();
		a.href = d.href;
		a.contentLength = d.contentLength;
		return DownloadScheduler.downloadStatus(a);
	}

	/** The statuses of the documents, sorted: the queue's order is the server's. */
	private static String statuses(String... docIds) {
		String[] all = new String[docIds.length];
		for (int i = 0; i < docIds.length; i++)
			all[i] = status(docIds[i]);
		java.util.Arrays.sort(all);
		return java.util.Arrays.toString(all);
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
		return SystemPart.api("POST", "asset", token, "{\"type\":\"File\",\"id\":\"" + c.id + "\",\"tags\":[\"" + tag + "\"]}").getString("id");
	}

	/** How many broadcasts of the action the app has sent. */
	public static int broadcasts(String action) {
		int n = 0;
		// a copy: the app's download thread may broadcast meanwhile
		for (Intent i : new java.util.ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()))
			if (action.equals(i.getAction()))
				n++;
		return n;
	}

	private static Notification notification(int id) {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(id);
	}

}
