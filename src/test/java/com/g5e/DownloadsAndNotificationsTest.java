/*
 * Tests the download and local-notification bridges of the native context under Robolectric.
 * Downloads are created through kdCreateDownload, and their DownloadManager requests are inspected
 * and driven through ShadowDownloadManager. State reads go through a cursor that follows the
 * request live. Notifications are posted into a stored schedule, delivered by WorkManager work
 * tagged with the Sender class name, and opened back into MainActivity with their launch tag.
 * Before every test the WorkManager and AppInitializer static singletons and the notification init
 * flag are reset, so each test gets fresh providers and channel setup.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Looper;
import android.util.Pair;

import androidx.startup.AppInitializer;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import kdhost.Engine;
import kdhost.Providers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class DownloadsAndNotificationsTest {

	@Before
	public void startProviders() throws Exception {
		// each test here is a new process: WorkManager and the channel start anew
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
		ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
		ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
		Providers.install();
		((AtomicBoolean) ReflectionHelpers.getStaticField(KDNativeNotification.class, "isInitialized")).set(false);
	}

	// Robolectric's download cursor reads the request live but lacks requery, which the platform's has.
	static KDNativeDownload withRequery(KDNativeDownload download) {
		// Only the cursor is replaced: the wrapper passes every other call through to the
		// original, so reads still follow the request, and requery just reports success.
		Cursor cursor = download.m_Cursor;
		ReflectionHelpers.setField(download, "m_Cursor", new CursorWrapper(cursor) {
			@Override
			public boolean requery() {
				return true;
			}
		});
		return download;
	}

	static ShadowDownloadManager.ShadowRequest request(DownloadManager manager, long id) {
		// getRequest returns the platform Request; Shadow.extract yields its shadow, which exposes
		// the headers, the metered flag, the destination and the status setters.
		return Shadow.extract(shadowOf(manager).getRequest(id));
	}

	@Test
	public void downloadIsEnqueuedFollowedAndFinished() throws Exception {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

		// The header string is split on CRLF into name-value pairs, kept in order; false as the
		// last argument leaves the request barred from metered networks, while true, for the
		// second download, allows them.
		KDNativeDownload download = nativeContext.kdCreateDownload("https://example.com/data/pack.bin", "X-Token: abc\r\nX-Other: 1", false);
		// getID is reached by reflection and returns the DownloadManager id as a string.
		long id = Long.parseLong(ReflectionHelpers.callInstanceMethod(download, "getID"));
		ShadowDownloadManager.ShadowRequest request = request(manager, id);
		assertEquals(Arrays.asList(Pair.create("X-Token", "abc"), Pair.create("X-Other", "1")), request.getRequestHeaders());
		assertFalse(request.getAllowedOverMetered());
		// The file goes to the app's external files directory under its URL name plus the
		// .G5_download suffix.
		assertEquals(Uri.fromFile(new File(activity.getExternalFilesDir(null), "pack.bin.G5_download")), request.getDestination());
		assertEquals("https://example.com/data/pack.bin", download.GetURL());

		request.setStatus(DownloadManager.STATUS_RUNNING);
		request.setTotalSize(10);
		request.setBytesSoFar(4);
		// kdQueryDownload finds the download again by its id string, giving a second object over
		// the same request.
		KDNativeDownload again = withRequery(nativeContext.kdQueryDownload(String.valueOf(id)));
		assertEquals(KDNativeDownload.KD_DOWNLOAD_RUNNING, again.GetState());
		assertEquals(4, again.GetBytes());
		assertEquals(10, again.GetBytesTotal());
		assertNull(again.GetLocalizedError());
		// DownloadManager statuses map to engine states in pairs: pending counts as running, and
		// paused, failed and successful map one to one.
		int[][] states = {
				{ DownloadManager.STATUS_PENDING, KDNativeDownload.KD_DOWNLOAD_RUNNING },
				{ DownloadManager.STATUS_PAUSED, KDNativeDownload.KD_DOWNLOAD_PAUSED },
				{ DownloadManager.STATUS_FAILED, KDNativeDownload.KD_DOWNLOAD_FAILED },
				{ DownloadManager.STATUS_SUCCESSFUL, KDNativeDownload.KD_DOWNLOAD_COMPLETED } };
		for (int[] state : states) {
			request.setStatus(state[0]);
			assertEquals(state[1], again.GetState());
		}

		File downloaded = new File(activity.getExternalFilesDir(null), "pack.bin.G5_download");
		Files.write(downloaded.toPath(), "payload".getBytes());
		File target = new File(activity.getFilesDir(), "pack.bin");
		// Finish moves the .G5_download file to the target path: the contents arrive there and the
		// temporary file is gone.
		again.Finish(target.getPath());
		assertEquals("payload", new String(Files.readAllBytes(target.toPath())));
		assertFalse(downloaded.exists());
		// Once destroyed the id is no longer found and querying it throws KD_ENOENT; an empty id
		// fails the same way.
		again.destroy();
		try {
			nativeContext.kdQueryDownload(String.valueOf(id));
			fail();
		} catch (KDNativeError removed) {
			assertEquals(KDNativeError.KD_ENOENT, removed.code);
		}
		try {
			nativeContext.kdQueryDownload("");
			fail();
		} catch (KDNativeError empty) {
			assertEquals(KDNativeError.KD_ENOENT, empty.code);
		}

		KDNativeDownload other = nativeContext.kdCreateDownload("https://example.com/other.bin", null, true);
		assertTrue(request(manager, Long.parseLong(ReflectionHelpers.callInstanceMethod(other, "getID"))).getAllowedOverMetered());
		other.Cancel();
		other.destroy();
		// No request is left after destroying the first download and cancelling and destroying the
		// second.
		assertEquals(0, shadowOf(manager).getRequestCount());
	}

	@Test
	public void notificationIsScheduledShownAndOpensTheGame() throws Exception {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		KDNativeNotification notification = nativeContext.kdCreateNotification(3);
		// due now (its time starts at the app's clock)
		notification.setText("Your crops are ready");
		notification.setTitle("Farm");
		// missing.png names no real image, yet the notification must still be shown.
		notification.setImage("missing.png");
		notification.setTag("crops");
		notification.post();
		// After post the scheduled list holds the notification until it has been shown.
		Object[] scheduled = nativeContext.kdQueryScheduledNotifications();
		assertEquals(1, scheduled.length);
		assertEquals("Your crops are ready", ((KDNativeNotification) scheduled[0]).getText());

		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		WorkManager work = WorkManager.getInstance(activity);
		// Waits at most 500 rounds of a looper idle plus a 20 ms sleep, about 10 seconds, for the
		// first work item tagged with Sender's class name to finish; the sleep gives the work real
		// time between idles.
		for (int i = 0; i < 500 && !work.getWorkInfosByTag(KDNativeNotification.Sender.class.getName()).get().get(0).getState().isFinished(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep();
		}
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		// The notification must appear on the "default" channel with the title and text as set,
		// and be gone from the schedule once shown.
		assertEquals("default", shown.getChannelId());
		assertEquals("Farm", shadowOf(shown).getContentTitle());
		assertEquals("Your crops are ready", shadowOf(shown).getContentText());
		assertEquals(0, nativeContext.kdQueryScheduledNotifications().length);

		// The saved intent behind the PendingIntent carries the tag as the LaunchTag extra, and
		// starting MainActivity from it makes the tag readable through
		// kdQueryNotificationLaunchTag.
		Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals("crops", opened.getStringExtra("LaunchTag"));
		MainActivity reopened = GameStart.controller(opened).get();
		assertEquals("crops", GameStart.nativeContext(reopened).kdQueryNotificationLaunchTag());
	}

	/**
	 * Pauses the test thread in real time; an interrupt becomes an unchecked exception so callers
	 * need no throws clause.
	 */
	static void sleep() {
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@Test
	public void cancelledNotificationIsNotShownAndBadRecordsAreDropped() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		KDNativeNotification notification = nativeContext.kdCreateNotification(3);
		// Moves the due time 1000 units ahead so the notification is still pending when it is
		// cancelled.
		notification.setTime(notification.getTime() + 1_000);
		notification.post();
		notification.cancel();
		assertEquals(0, nativeContext.kdQueryScheduledNotifications().length);
		// Twenty one-second looper advances with short sleeps between them give any work left
		// behind time to run before the notification manager is checked.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			sleep();
		}
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());

		// A "list" entry that cannot be parsed is dropped: the query returns nothing and rewrites
		// the stored list as an empty string.
		KDNativeNotification.getPreferences(activity).edit().putString("list", "not-a-uuid:").commit();
		assertEquals(0, nativeContext.kdQueryScheduledNotifications().length);
		assertEquals("", KDNativeNotification.getPreferences(activity).getString("list", null));
	}
}
