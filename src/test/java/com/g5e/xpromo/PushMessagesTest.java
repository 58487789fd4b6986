/*
 * Exercises push messaging end to end: choosing Firebase or ADM at process start, delivering the
 * registration token, showing notifications and passing message payloads to the engine.
 * startProcess sets up which platform is available and then creates the PushNotificationInit
 * provider, which must run before any A3LMessaging call because it decides the platform. Static
 * fields on FirebaseMessaging and ADM set tokens, topics and ADM support; they are reset after
 * each test, and the cached ADM helper instance is cleared before each. Work that finishes on
 * other threads, such as image downloads and token tasks, is waited for with await, which idles
 * the main looper between polls.
 */
package com.g5e.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.amazon.device.messaging.ADM;
import com.g5e.KDNativeContext;
import com.g5e.MainActivity;
import com.g5e.xpromo.messaging.A3LMessaging;
import com.g5e.xpromo.messaging.ADM.ADMMessagingHelper;
import com.g5e.xpromo.messaging.exception.PlatformNotSupportedException;
import com.g5e.xpromo.messaging.exception.TopicSubscriptionException;
import com.g5e.xpromo.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import kdhost.Engine;
import kdhost.FileServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {
	static final String MESSAGE = "{\"offer\":\"gems\"}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	Context context = RuntimeEnvironment.getApplication();
	NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void resetPlatforms() {
		// The helper keeps its ADM instance in a static field; clearing it makes each test's
		// startProcess detect the platform afresh.
		ReflectionHelpers.setStaticField(ADMMessagingHelper.class, "admInstance", null);
		Engine.reset();
	}

	@After
	public void clearStandIns() {
		// These static fields hold the tokens, topics and ADM support used by the messaging
		// classes, so they are emptied to keep one test's setup out of the next.
		FirebaseMessaging.token = null;
		FirebaseMessaging.topics.clear();
		ADM.supported = false;
		ADM.registrationId = null;
		ADM.topics.clear();
	}

	/** Starts the process as Android does: the provider initialises messaging. */
	void startProcess(boolean playServices, boolean adm) {
		// Play Services counts as present only when a package named com.google.android.gms is
		// installed, so it is installed or deleted to pick the case.
		PackageInfo gms = new PackageInfo();
		gms.packageName = "com.google.android.gms";
		if (playServices)
			shadowOf(context.getPackageManager()).installPackage(gms);
		else
			shadowOf(context.getPackageManager()).deletePackage(gms.packageName);
		ADM.supported = adm;
		// Creating the provider under this authority performs the start-up work Android would do
		// when the process starts.
		Robolectric.setupContentProvider(PushNotificationInit.class, "org.example.kdgame.xpromo.messaging");
	}

	void inBackground() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(context.getPackageName(), Process.myPid(), null);
		// A cached process counts as not in the foreground, which sends incoming messages down the
		// notification path instead of straight into a running game.
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 500 rounds of 10 ms, about five seconds, idling the main looper each
		// round so posted callbacks run, then fails if the condition is still false.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	static <T> Task<T> done(Task<T> task) throws InterruptedException {
		// A one-element array lets the listener lambda set the flag, since a captured local would
		// have to be final.
		boolean[] complete = {false};
		task.addOnCompleteListener(t -> complete[0] = true);
		await(() -> complete[0]);
		return task;
	}

	File image(String name) throws Exception {
		File file = folder.newFile(name);
		// Writes an 8 by 8 PNG into the temporary folder that the FileServer serves, so the
		// notification code can download it.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
		return file;
	}

	Intent fcmMessage(String g5Message) {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("from", "1234")
				.putExtra("a3l.notification.title", "Offer").putExtra("a3l.notification.body", "Gems on sale");
		// Without g5_msg the message carries only the notification title and body, with no payload
		// for the engine.
		return g5Message == null ? intent : intent.putExtra("g5_msg", g5Message);
	}

	void deliverToFcm(Intent intent) {
		// The service is created and handed the message intent as a start command; idling
		// afterwards runs what it posts to the main looper.
		Robolectric.buildService(PushNotificationFCM.class, intent).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startUpPicksThePlatformAndCreatesThePassiveChannel() {
		startProcess(true, false);
		assertEquals("FCM_PLATFORM", A3LMessaging.getCurrentPlatform(context));
		NotificationChannel passive = notifications.getNotificationChannel("g5_passive");
		// The passive channel is created with low importance and the system's unknown-name string
		// as its name.
		assertEquals(NotificationManager.IMPORTANCE_LOW, passive.getImportance());
		assertEquals(context.getString(android.R.string.unknownName), passive.getName());

		// With both platforms available ADM is chosen over Firebase.
		startProcess(true, true);
		assertEquals("ADM_PLATFORM", A3LMessaging.getCurrentPlatform(context));
	}

	@Test
	public void tokenReachesTheEngineFromEitherPlatform() throws Exception {
		FirebaseMessaging.token = "fcm-token";
		ADM.registrationId = "adm-token";
		for (String platform : new String[] { "fcm", "adm" }) {
			// Only one platform is made available per round, so the token reaching the engine
			// shows which platform supplied it.
			startProcess(platform.equals("fcm"), platform.equals("adm"));
			MainActivity activity = XpromoTest.start(XpromoTest.launch());
			new PushNotificationService(XpromoTest.nativeContext(activity)).onInitialize(activity);
			await(() -> !Engine.calls("gotRegistrationToken").isEmpty());
			assertEquals("[gotRegistrationToken[" + platform + "-token]]", Engine.calls("gotRegistrationToken").toString());
		}
	}

	@Test
	public void failedOrMissingTokenIsOnlyLogged() throws Exception {
		startProcess(true, false);
		// With Play Services but no Firebase token set, the token task fails with an IOException;
		// with no platform at all it fails with PlatformNotSupportedException.
		assertTrue(done(A3LMessaging.getToken()).getException() instanceof java.io.IOException);
		startProcess(false, false);
		assertTrue(done(A3LMessaging.getToken()).getException() instanceof PlatformNotSupportedException);
		MainActivity activity = XpromoTest.start(XpromoTest.launch());
		new PushNotificationService(XpromoTest.nativeContext(activity)).onInitialize(activity);
		shadowOf(Looper.getMainLooper()).idle();
		// A failed token lookup reaches no engine callback.
		assertTrue(Engine.calls("gotRegistrationToken").isEmpty());
	}

	@Test
	public void pushThatOpenedTheGameReachesTheEngineUntilShutdown() {
		startProcess(true, false);
		// The message in the launch intent is the one that opened the game, so it is reported with
		// true as its second argument.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, XpromoTest.launch().putExtra("g5_msg", MESSAGE)).setup();
		Engine.reset();
		KDNativeContext nativeContext = XpromoTest.nativeContext(controller.get());
		PushNotificationService service = new PushNotificationService(nativeContext);
		service.onInitialize(controller.get());
		shadowOf(Looper.getMainLooper()).idle();
		controller.newIntent(new Intent().putExtra("g5_msg", "{\"second\":1}"));
		// An intent without g5_msg reports nothing, and after onShutdown the third message is
		// dropped, leaving two reports.
		controller.newIntent(new Intent());
		service.onShutdown();
		controller.newIntent(new Intent().putExtra("g5_msg", "{\"third\":1}"));
		assertEquals("[gotPushMessage[" + MESSAGE + ", true], gotPushMessage[{\"second\":1}, true]]", Engine.calls("gotPushMessage").toString());
	}

	@Test
	public void fcmMessageInTheBackgroundShowsItsImagesAndReachesTheEngine() throws Exception {
		startProcess(true, false);
		inBackground();
		try (FileServer server = new FileServer(18090, folder.getRoot())) {
			image("icon.png");
			image("picture.png");
			String message = "{\"large_icon\":\"http://localhost:18090/icon.png\"}";
			Intent intent = fcmMessage(message).putExtra("a3l.notification.image", "http://localhost:18090/picture.png");
			deliverToFcm(intent);
			// Setting gcm.n.noui to "1" on the incoming intent keeps Firebase from showing its own
			// notification, since this message is shown with its downloaded images instead.
			assertEquals("1", intent.getStringExtra("gcm.n.noui"));
			await(() -> shadowOf(notifications).size() == 1);
			Notification shown = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals("Offer", shown.extras.getString(Notification.EXTRA_TITLE));
			assertNotNull(shown.getLargeIcon());
			// The large_icon URL from the payload becomes the large icon and the image extra
			// becomes a big-picture notification.
			assertEquals(Notification.BigPictureStyle.class.getName(), shown.extras.getString(Notification.EXTRA_TEMPLATE));
			// In the background the payload still reaches the engine, with false because the
			// message did not open the game.
			assertEquals("[gotPushMessage[" + message + ", false]]", Engine.calls("gotPushMessage").toString());
		}
	}

	@Test
	public void imageThatFailsStillShowsTheNotification() throws Exception {
		startProcess(true, false);
		inBackground();
		try (FileServer server = new FileServer(18090, folder.getRoot())) {
			deliverToFcm(fcmMessage("{\"large_icon\":\"http://localhost:18090/missing.png\"}"));
			await(() -> shadowOf(notifications).size() == 1);
			// A download that fails leaves the notification without a large icon instead of
			// dropping it.
			assertNull(shadowOf(notifications).getAllNotifications().get(0).getLargeIcon());
		}
	}

	@Test
	public void messagesWithoutIconOrPayloadShowNothingHere() {
		startProcess(true, false);
		inBackground();
		Intent plain = fcmMessage(MESSAGE);
		deliverToFcm(plain);
		deliverToFcm(fcmMessage(null));
		// Without an icon or image the message is left to the platform's default display, so no
		// flag is set and nothing is posted here; only the message with a payload reaches the
		// engine.
		assertNull(plain.getStringExtra("gcm.n.noui"));
		assertEquals(0, shadowOf(notifications).size());
		assertEquals("[gotPushMessage[" + MESSAGE + ", false]]", Engine.calls("gotPushMessage").toString());
	}

	@Test
	public void admMessageShowsTheDefaultNotificationAndReachesTheEngine() throws Exception {
		startProcess(false, true);
		inBackground();
		Intent message = new Intent("com.amazon.device.messaging.intent.RECEIVE").addCategory(context.getPackageName())
				.putExtra("g5_msg", MESSAGE).putExtra("a3l.notification.title", "Offer").putExtra("a3l.notification.channel_id", "unknown");
		context.sendBroadcast(message);
		await(() -> shadowOf(notifications).size() == 1);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		// A channel id the app has not created is replaced by the ADM fallback channel.
		assertEquals("adm_fallback_notification_channel", shown.getChannelId());
		assertEquals("Offer", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("[gotPushMessage[" + MESSAGE + ", false]]", Engine.calls("gotPushMessage").toString());

		// a second one opens the game with its own extras
		context.sendBroadcast(new Intent(message).putExtra("a3l.notification.tag", "second").putExtra("offer", "2"));
		await(() -> shadowOf(notifications).size() == 2);
		Notification second = shadowOf(notifications).getNotification("second", 0);
		// The second notification's content intent carries the extras of its own message, so
		// tapping it opens the game with offer "2".
		assertEquals("2", shadowOf(second.contentIntent).getSavedIntent().getStringExtra("offer"));
	}

	@Test
	public void topicsGoThroughThePlatformsSubscriber() throws Exception {
		startProcess(true, false);
		// Subscribing through Firebase fails with an IOException until a token exists, and then
		// adds the topic to the subscribed set.
		assertTrue(done(A3LMessaging.subscribeToTopic("news")).getException() instanceof java.io.IOException);
		FirebaseMessaging.token = "fcm-token";
		assertTrue(done(A3LMessaging.subscribeToTopic("news")).isSuccessful());
		assertEquals(Collections.singleton("news"), FirebaseMessaging.topics);
		assertTrue(done(A3LMessaging.unsubscribeFromTopic("news")).isSuccessful());
		assertTrue(FirebaseMessaging.topics.isEmpty());

		startProcess(false, true);
		// On ADM a subscription before any registration fails; fetching the token first registers,
		// after which the topic is added.
		assertTrue(done(A3LMessaging.subscribeToTopic("news")).getException() instanceof TopicSubscriptionException);
		ADM.registrationId = "adm-token";
		done(A3LMessaging.getToken());
		assertTrue(done(A3LMessaging.subscribeToTopic("news")).isSuccessful());
		assertEquals(Collections.singleton("news"), ADM.topics);

		startProcess(false, false);
		// With no platform available, unsubscribing fails with PlatformNotSupportedException.
		assertTrue(done(A3LMessaging.unsubscribeFromTopic("news")).getException() instanceof PlatformNotSupportedException);
	}
}
