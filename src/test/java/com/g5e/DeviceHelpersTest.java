/*
 * Exercises the device helpers against Robolectric's simulated system: address book, geolocation,
 * photo capture and assorted utilities. Each test starts MainActivity through GameStart and takes
 * the native context the helpers need. It then drives the Android service shadows and checks
 * either direct return values or the calls recorded by name in Engine.calls. Helpers kept in
 * static singletons or static caches are cleared after every test by freshProcess, so no state
 * carries between tests. utilities also calls it mid-test to force values to be read again.
 */
package com.g5e;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.Surface;

import com.g5e.pgpl.AddressBook;
import com.g5e.pgpl.GeoLocation;
import com.g5e.pgpl.PhotoHelper;
import com.g5e.pgpl.Util;

import kdhost.Engine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DeviceHelpersTest {
	@After
	public void freshProcess() {
		// Nulling the singleton fields means the next test's GetInstance does not hand back an
		// object built in an earlier test.
		ReflectionHelpers.setStaticField(GeoLocation.class, "mInstance", null);
		ReflectionHelpers.setStaticField(PhotoHelper.class, "mInstance", null);
		// The two Util caches are cleared too, so the install referrer and the last push data are
		// read as if the process had just started.
		ReflectionHelpers.setStaticField(Util.class, "mInstallReferrer", null);
		ReflectionHelpers.setStaticField(Util.class, "mLastCustomPushData", null);
	}

	/** The contacts provider: rows of emails, as the system's answers the query. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor's columns are whatever projection the caller asked for, so every row
			// below must have exactly as many values as that projection; the email query is
			// answered with six-value rows.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Ann appears twice with the same key and emails differing only in case, and only Bob
			// has a photo URI, in the fifth column; the test expects two friends, with Ann's first
			// lowercase address kept.
			if (uri.getPath().startsWith("/data/emails")) {
				cursor.addRow(new Object[] { "k1", "Ann Lee", null, null, null, "ann@example.com" });
				cursor.addRow(new Object[] { "k1", "Ann Lee", null, null, null, "ANN@example.com" });
				cursor.addRow(new Object[] { "k2", "Bob", "7", null, "content://photos/2", "bob@example.com" });
			} else if (projection.length == 2) {
				cursor.addRow(new Object[] { null, "content://photos/2" });
			} else {
				cursor.addRow(new Object[] { 2L });
			}
			return cursor;
		}

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void contactsAreListedOneRowPerEmail() {
		MainActivity activity = GameStart.start();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		// The test expects 4 when the permission is missing and no rationale is due, 3 once the
		// package manager says a rationale should be shown, and 1 after the permission is granted.
		assertEquals(4, AddressBook.CheckPermissionAccessibilty(nativeContext, Manifest.permission.READ_CONTACTS));
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS, true);
		assertEquals(3, AddressBook.CheckPermissionAccessibilty(nativeContext, Manifest.permission.READ_CONTACTS));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		assertEquals(1, AddressBook.CheckPermissionAccessibilty(nativeContext, Manifest.permission.READ_CONTACTS));

		// The provider is registered under the real contacts authority, so AddressBook's queries
		// reach Contacts.query.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		String[][] friends = AddressBook.GetFriends(nativeContext);
		assertEquals(2, friends.length);
		assertArrayEquals(new String[] { "k1", "Ann Lee", "ann@example.com", "" }, friends[0]);
		// Bob's picture field is a URI built from his key, while Ann, who has no photo, gets an
		// empty string.
		assertArrayEquals(new String[] { "k2", "Bob", "bob@example.com", "abidpic://k2" }, friends[1]);
		// no thumbnail: the full photo is loaded, as JPEG
		byte[] picture = AddressBook.GetFriendPicture(nativeContext, "k2");
		// 0xFF 0xD8 is the JPEG start-of-image marker, so only the encoding is checked, not the
		// picture content.
		assertEquals((byte) 0xFF, picture[0]);
		assertEquals((byte) 0xD8, picture[1]);
	}

	@Test
	public void locationIsReportedOnceKnownThenFresh() {
		MainActivity activity = GameStart.start();
		GeoLocation geo = GeoLocation.GetInstance(GameStart.nativeContext(activity));
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// With the network provider off the check returns 5; switched on but without location
		// permission it returns 4, and a position request is refused.
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		assertEquals(5, geo.CheckAccessibility());
		shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		assertEquals(4, geo.CheckAccessibility());
		assertFalse(geo.GetCurrentGeoPosition());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		assertEquals(1, geo.CheckAccessibility());
		// Once permission is granted a request is accepted even though no location is known yet;
		// that first answer reaches the engine as status 1 with zero coordinates.
		assertTrue(geo.GetCurrentGeoPosition());
		Stores.idle();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		// Both values are exact in float, so they print as 52.5 and 13.25 in the recorded
		// callback.
		here.setLatitude(52.5f);
		here.setLongitude(13.25f);
		shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		assertTrue(geo.GetCurrentGeoPosition());
		Stores.idle();
		geo.onLocationChanged(here);
		// Three callbacks are expected: the unknown-position one, one from the last known location
		// on the second request, and one from onLocationChanged.
		assertEquals("[CallbackGetPosition[1, 0.0, 0.0], CallbackGetPosition[0, 52.5, 13.25], CallbackGetPosition[0, 52.5, 13.25]]",
				Engine.calls("CallbackGetPosition").toString());
		geo.Shutdown();
	}

	@Test
	public void photosComeBackScaledAsJpeg() {
		MainActivity activity = GameStart.start();
		PhotoHelper photos = PhotoHelper.GetInstance(GameStart.nativeContext(activity));
		photos.Init();
		shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		assertTrue(photos.GetCameraSupported());

		assertTrue(photos.TakeCameraPicture(64, 48));
		// The camera request goes out as ACTION_IMAGE_CAPTURE started for result; the test answers
		// it with a 640 by 480 bitmap in the "data" extra, and the single OnPictureTaken argument
		// must be JPEG bytes.
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		Intent data = new Intent().putExtra("data", Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888));
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, data);
		byte[] jpeg = (byte[]) Engine.calls("OnPictureTaken").get(0).args[0];
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);

		assertTrue(photos.TakeAlbumPicture(64, 48));
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		// A cancelled album pick must not reach the engine, so OnPictureTaken still has only one
		// call.
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
		assertEquals(1, Engine.calls("OnPictureTaken").size());

		photos.Shutdown();
		// Shutdown has to remove the helper from the activity's result listeners, or later results
		// would still be handed to it.
		assertFalse(GameStart.nativeContext(activity).onResultListeners.contains(photos));
	}

	@Test
	public void utilities() throws Exception {
		// The activity is started from a VIEW intent so GetLaunchURL has data to return.
		Intent view = GameStart.launchIntent().setAction(Intent.ACTION_VIEW).setData(Uri.parse("game://open/shop"));
		MainActivity activity = GameStart.controller(view).get();
		KDNativeContext nativeContext = GameStart.nativeContext(activity);
		assertEquals("game://open/shop", Util.GetLaunchURL(nativeContext));
		// ROTATION_90 must map to DEVICE_ORIENTATION_LANDSCAPE_RIGHT.
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		assertEquals(Util.DEVICE_ORIENTATION_LANDSCAPE_RIGHT, Util.GetDeviceOrientation(nativeContext));

		Util.OpenURLInCustomTabs(nativeContext, "https://example.com/help");
		assertEquals("https://example.com/help", shadowOf(activity).getNextStartedActivity().getDataString());

		// Reading the clipboard before anything is set records a callback with nothing in it;
		// after SetClipboardText the next read reports the set text.
		Util.GetClipboardText(nativeContext);
		Util.SetClipboardText(nativeContext, "code-123");
		Util.GetClipboardText(nativeContext);
		assertEquals("[ClipboardCallbak[], ClipboardCallbak[code-123]]", Engine.calls("ClipboardCallbak").toString());

		// The stored referrer is URL-encoded; decoded it reads
		// utm_source=ads&pgplReferrerId=42&x=1, and the value of pgplReferrerId, 42, is what comes
		// back.
		activity.getSharedPreferences(Util.PGPL_PREFS, Context.MODE_PRIVATE).edit()
				.putString(Util.KEY_REFERRER, "utm_source%3Dads%26pgplReferrerId%3D42%26x%3D1").commit();
		assertEquals("42", Util.GetInstallReferrer(nativeContext));
		// After the cache is cleared the same stored value yields an empty string, and a stored
		// referrer whose pgplReferrerId has no value also yields an empty string.
		freshProcess();
		assertEquals("", Util.GetInstallReferrer(nativeContext));
		activity.getSharedPreferences(Util.PGPL_PREFS, Context.MODE_PRIVATE).edit()
				.putString(Util.KEY_REFERRER, "utm_source%3Dads%26pgplReferrerId").commit();
		freshProcess();
		assertEquals("", Util.GetInstallReferrer(nativeContext));

		assertEquals("", Util.GetLastCustomPushData());
		// Only the payload flagged onStart is kept and forwarded; the second one, without that
		// flag, leaves the stored data at reward=5 and adds no engine call.
		Util.GetInstance().OnPushReceived(new JSONObject().put("u", "reward=5").put("onStart", true));
		Util.GetInstance().OnPushReceived(new JSONObject().put("u", "ignored"));
		assertEquals("reward=5", Util.GetLastCustomPushData());
		assertEquals("[OnPushReceived[reward=5]]", Engine.calls("OnPushReceived").toString());
	}
}
