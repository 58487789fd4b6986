/*
 * Robolectric tests that start MainActivity or a service, call the xpromo classes as the app
 * would, and check what reached static fields of the SDK classes or Engine's call log. Engine
 * keeps one log for the whole process, so start() clears it and tests pick calls out by method
 * name. The SDK fields outlive a test, which is why clearStandIns empties them after each one.
 */
package com.g5e.xpromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.g5e.KDNativeContext;
import com.g5e.MainActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;

import kdhost.Engine;
import kdhost.ShadowHelperServiceImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class XpromoTest {
	Context context = RuntimeEnvironment.getApplication();

	@After
	public void clearStandIns() {
		Adjust.events.clear();
		Adjust.deeplinks.clear();
		Adjust.adRevenues.clear();
		Adjust.pushToken = null;
		FirebaseMessaging.token = null;
		AdvertisingIdClient.id = null;
	}

	/**
	 * setup() takes the activity through create, start and resume before the test body runs.
	 */
	static MainActivity start(Intent intent) {
		Engine.reset();
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static Intent launch() {
		return new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.g5e.MainActivity");
	}

	static KDNativeContext nativeContext(MainActivity activity) {
		// m_NativeContext is private; tests send later intents straight to its onNewIntent.
		return ReflectionHelpers.getField(activity, "m_NativeContext");
	}

	@Test
	public void deepLinksReachTheEngine() {
		MainActivity activity = start(launch().setData(Uri.parse("game://invite/7")));
		KDNativeContext nativeContext = nativeContext(activity);
		URLHandler handler = new URLHandler(nativeContext);
		handler.onInitialize(activity);
		nativeContext.onNewIntent(activity, new Intent().setData(Uri.parse("game://gift/1")));
		handler.onShutdown();
		// Sent after onShutdown, gift/2 must not reach the engine: only the launch link and gift/1
		// are expected, in that order.
		nativeContext.onNewIntent(activity, new Intent().setData(Uri.parse("game://gift/2")));
		assertEquals("[handleOpenURL[game://invite/7], handleOpenURL[game://gift/1]]", Engine.calls("handleOpenURL").toString());
	}

	@Test
	public void deviceIds() throws Exception {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// The Amazon id is read from the secure setting named advertising_id, so the test stores
		// it there.
		Settings.Secure.putString(context.getContentResolver(), "advertising_id", "amazon-ad");
		AdvertisingIdClient.id = "google-ad";
		assertEquals("a1b2", Platform.getAndroidID(context));
		assertEquals("amazon-ad", Platform.getAmazonAdvertisingID(context));
		assertEquals("google-ad", Platform.getGoogleAdvertisingID(context));
		assertEquals("", Platform.getG5TrackerID(context));
		try {
			// Without Huawei Mobile Services this must throw IOException; reaching fail() means it
			// returned.
			Platform.getHuaweiAdvertisingID(context);
			fail();
		} catch (java.io.IOException noHms) {
		}
		// Asia/Tokyo has no daylight saving, so the expected offset is 9 whole hours in any
		// season.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		assertEquals("Asia/Tokyo", Platform.getTimezoneName());
		assertEquals(9, Platform.getTimezoneOffset());
	}

	@Test
	public void adjustTracksWhatTheGameReports() {
		FirebaseMessaging.token = "push-1";
		MainActivity activity = start(launch().setData(Uri.parse("game://campaign")));
		KDNativeContext nativeContext = nativeContext(activity);
		// Arguments as used here: app token, a flag that with true selects sandbox, the udid sent
		// as a global callback parameter, the purchase event token, report names mapped to event
		// tokens, and the native context.
		AdjustBloatware adjust = new AdjustBloatware("app-token", true, "udid-9", "purchase-token", Map.of("tutorial", "tut-token"), nativeContext);
		// A report before onInitialize is not tracked, so events stays empty.
		adjust.onReport("tutorial", "start", new String[0]);
		assertTrue(Adjust.events.isEmpty());

		adjust.onInitialize(activity);
		// Runs the work posted to the main looper before the checks read the start settings and
		// push token.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("sandbox", Adjust.started.environment);
		assertEquals("udid-9", Adjust.globalCallbackParameters.get("udid"));
		assertEquals("push-1", Adjust.pushToken);
		nativeContext.onNewIntent(activity, new Intent().setData(Uri.parse("game://later")));
		assertEquals(Arrays.asList("game://campaign", "game://later"),
				Arrays.asList(Adjust.deeplinks.get(0).url.toString(), Adjust.deeplinks.get(1).url.toString()));

		adjust.onSuspend();
		adjust.onResume();
		assertEquals(1, Adjust.paused);
		// The price is in hundredths: 499 / 100 = 4.99 revenue, in USD though no currency is
		// passed; GPA.1 serves as both order id and deduplication id, and gems goes into the
		// pp_purchase_id partner parameter.
		adjust.onPurchaseEx("GPA.1", "gems", "google", 499);
		adjust.onReport("tutorial", "done", new String[0]);
		// unmapped has no token in the map, so only the purchase and the tutorial report become
		// events, two in all.
		adjust.onReport("unmapped", "x", new String[0]);
		AdjustEvent purchase = Adjust.events.get(0);
		assertEquals(Arrays.asList("purchase-token", 4.99, "USD", "GPA.1", "GPA.1"),
				Arrays.asList(purchase.eventToken, purchase.revenue, purchase.currency, purchase.orderId, purchase.deduplicationId));
		assertEquals("gems", purchase.partnerParameters.get("pp_purchase_id"));
		assertEquals("tut-token", Adjust.events.get(1).eventToken);
		assertEquals(2, Adjust.events.size());

		adjust.trackAdRevenue("applovin_max_sdk", 0.02, "USD", "Network", "unit", "lobby");
		assertEquals("lobby", Adjust.adRevenues.get(0).placement);
		Adjust.adid = "adid-5";
		// getAdIDAsync hands Adjust's adid to the engine through setAdID; the call is in the log
		// with no looper idle between.
		adjust.getAdIDAsync();
		assertEquals("[setAdID[adid-5]]", Engine.calls("setAdID").toString());
		adjust.onShutdown();
	}

	@Test
	public void firebaseLogsMappedEventsAndLevels() {
		FirebaseBloatware firebase = new FirebaseBloatware(Map.of("purchase", "ecommerce_purchase"));
		firebase.onInitialize(context);
		firebase.onReport("purchase", "shop", new String[0]);
		// The level pair sent with inc_level is logged as level_up, its 12 stored as a long that
		// getLong reads back below.
		firebase.onReport("progress", "inc_level", new String[] { "level", "12" });
		FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
		List<String> names = new ArrayList<>();
		analytics.events.forEach(event -> names.add(event.first));
		assertEquals(Arrays.asList("ecommerce_purchase", "level_up"), names);
		assertEquals(12L, analytics.events.get(1).second.getLong("level"));
	}

	@Test
	public void helperServiceReportsUninstallsAndBinds() throws Exception {
		Engine.reset();
		// The playground JSON the engine hands back; its id pg-3 must appear in the uninstall
		// report.
		ShadowHelperServiceImpl.playgroundJson = "{\"id\":\"pg-3\"}";
		IsolatedHelperService service = Robolectric.buildService(IsolatedHelperService.class).create().get();
		assertEquals(1, Engine.calls("nativeCreate").size());
		assertEquals(1, Engine.calls("kdInitNative").size());

		// A full removal of another package sends a report to com.g5e.uninstalltracker whose data
		// names the removed package, this app's package and the playground id, in that order.
		service.onHandleWork(new Intent(Intent.ACTION_PACKAGE_FULLY_REMOVED, Uri.parse("package:org.example.other")));
		Engine.Call report = Engine.calls("sendReport").get(0);
		assertEquals("com.g5e.uninstalltracker", report.args[0]);
		assertTrue(report.args[1].toString().contains("uninstall_android('org.example.other', '" + context.getPackageName() + "', 'pg-3')"));

		// The bound binder's calls answer with the playground JSON and report true.
		IBinder binder = service.onBind(new Intent(IHelperService.class.getName()));
		IHelperService helper = IHelperService.Stub.asInterface(binder);
		assertEquals("{\"id\":\"pg-3\"}", helper.getPlaygroundJson());
		assertTrue(helper.sendReport("type", "data"));
	}

	@Test
	public void sharedFilesAreReadOnlyAndStayInTheFilesFolder() throws Exception {
		DataFileProvider provider = Robolectric.setupContentProvider(DataFileProvider.class, "org.example.kdgame.xpromo.files");
		File shared = new File(context.getFilesDir(), "save/profile.json");
		shared.getParentFile().mkdirs();
		Files.write(shared.toPath(), "{}".getBytes());
		try (ParcelFileDescriptor fd = provider.openFile(Uri.parse("content://org.example.kdgame.xpromo.files/save/profile.json"), "r");
				FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
			assertEquals("{}", new String(in.readAllBytes()));
		}
		assertEquals("application/octet-stream", provider.getType(Uri.parse("content://x/save/profile.json")));
		// Each must throw: a path climbing out of the files folder with .., a write mode, a query
		// and a delete.
		Runnable[] refused = {
				() -> open(provider, "content://org.example.kdgame.xpromo.files/../shared_prefs/x.xml", "r"),
				() -> open(provider, "content://org.example.kdgame.xpromo.files/save/profile.json", "w"),
				() -> provider.query(Uri.parse("content://x/a"), null, null, null, null),
				() -> provider.delete(Uri.parse("content://x/a"), null, null) };
		for (Runnable call : refused) {
			try {
				call.run();
				fail();
			} catch (IllegalArgumentException | UnsupportedOperationException expected) {
			}
		}
	}

	/**
	 * Wraps openFile's checked IOException so the call fits a Runnable; it then becomes a
	 * RuntimeException, which the refused loop does not catch, so the test fails.
	 */
	static void open(DataFileProvider provider, String uri, String mode) {
		try {
			provider.openFile(Uri.parse(uri), mode).close();
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Public and static so it can be created from its class name; received is static and never
	 * cleared, so it collects across every instance.
	 */
	public static class Forwarded extends BroadcastReceiver {
		static final List<String> received = new ArrayList<>();

		@Override
		public void onReceive(Context context, Intent intent) {
			received.add(intent.getAction());
		}
	}

	@Test
	public void broadcastsFanOutToTheNamedReceivers() {
		// Edits the package info Robolectric keeps for this app, giving CompositeBroadcastReceiver
		// meta-data in which forward.one names Forwarded and other holds a plain value.
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		for (ActivityInfo receiver : info.receivers)
			if (receiver.name.equals(CompositeBroadcastReceiver.class.getName())) {
				receiver.metaData = new Bundle();
				receiver.metaData.putString("forward.one", Forwarded.class.getName());
				receiver.metaData.putString("other", "ignored");
			}
		new CompositeBroadcastReceiver().onReceive(context, new Intent("com.example.PING"));
		assertEquals(Arrays.asList("com.example.PING"), Forwarded.received);
	}
}
