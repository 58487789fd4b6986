package com.g5e;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;

import kdhost.Engine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

/**
 * What the store tests share: the STORE_CONFIG meta-data, a key pair of the test's own to sign
 * purchases, and the requests the engine was told about.
 */
final class Stores {
	/**
	 * One key pair, generated once for all tests in the run.
	 */
	static final KeyPair KEYS = keys();

	private Stores() {
	}

	private static KeyPair keys() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			generator.initialize(2048);
			return generator.generateKeyPair();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static String publicKey() {
		// NO_WRAP keeps the Base64 text on one line, so it can go into a JSON string as it is.
		return Base64.encodeToString(KEYS.getPublic().getEncoded(), Base64.NO_WRAP);
	}

	static String sign(String algorithm, String data) throws Exception {
		Signature signature = Signature.getInstance(algorithm);
		signature.initSign(KEYS.getPrivate());
		signature.update(data.getBytes());
		return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
	}

	/** Puts STORE_CONFIG in MainActivity's meta-data, where the store reads it. */
	static void config(String json) {
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
		for (ActivityInfo activity : info.activities)
			if (activity.name.equals("com.g5e.MainActivity")) {
				if (activity.metaData == null)
					activity.metaData = new Bundle();
				activity.metaData.putString(context.getPackageName() + ".STORE_CONFIG", json);
			}
	}

	/** An activity of an app whose package name picks another store. */
	public static class StoreActivity extends Activity {
		/**
		 * Static because Robolectric builds the activity itself. It has to be set before
		 * buildActivity.
		 */
		static String packageName;
		KDNativeContext nativeContext;

		@Override
		public String getPackageName() {
			// Another package name makes KDNativeContext pick another store.
			return packageName;
		}

		// as KDNativeActivity hands results on
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			nativeContext.onActivityResult(requestCode, resultCode, data);
		}
	}

	static StoreActivity activity;

	/**
	 * Creates the store of an app named packageName, with STORE_CONFIG in its application
	 * meta-data (config may be null).
	 */
	static KDNativeStore openAs(String packageName, String config) throws Exception {
		// Clears engine calls, so reported() and finished() see only this store.
		Engine.reset();
		Context context = RuntimeEnvironment.getApplication();
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		app.applicationInfo.metaData = new Bundle();
		if (config != null)
			app.applicationInfo.metaData.putString(packageName + ".STORE_CONFIG", config);
		// Installing the package makes its meta-data readable through the package manager, where
		// the store reads STORE_CONFIG.
		shadowOf(context.getPackageManager()).installPackage(app);
		StoreActivity.packageName = packageName;
		activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
		activity.nativeContext = new KDNativeContext(activity);
		KDNativeStore store = activity.nativeContext.kdCreateStore(5, "store");
		// Runs the work the store posted to the main looper while it was created.
		idle();
		return store;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "product:state" for each request the engine was told about, in order. */
	static List<String> reported() {
		List<String> seen = new ArrayList<>();
		for (Engine.Call call : Engine.calls("OnRequestStateChanged"))
			seen.add(((KDNativeStore.Request) call.args[0]).GetProductID() + ":" + call.args[1]);
		return seen;
	}

	static List<Object> finished() {
		List<Object> codes = new ArrayList<>();
		for (Engine.Call call : Engine.calls("OnFinishCallback"))
			codes.add(call.args[1]);
		return codes;
	}

	/**
	 * Fails when no KDNativeError is thrown. Other exceptions pass through.
	 */
	static int errorCode(Runnable call) {
		try {
			call.run();
		} catch (KDNativeError error) {
			return error.code;
		}
		throw new AssertionError("no KDNativeError");
	}
}
