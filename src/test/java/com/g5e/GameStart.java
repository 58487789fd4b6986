/*
 * Starts MainActivity through Robolectric's setup lifecycle, clearing the Engine call record on
 * every start, and reads the native context the helpers need from the activity's m_NativeContext
 * field by reflection.
 */
package com.g5e;

import android.content.Context;
import android.content.Intent;

import kdhost.Engine;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts MainActivity as the launcher does, with the engine stand-in's record cleared.
 */
final class GameStart {
	private GameStart() {
	}

	static Intent launchIntent() {
		Context context = RuntimeEnvironment.getApplication();
		return new Intent().setClassName(context, "com.g5e.MainActivity");
	}

	static ActivityController<MainActivity> controller(Intent intent) {
		// The reset comes first, so calls made for an earlier activity never appear in a test's
		// checks.
		Engine.reset();
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	static MainActivity start() {
		return controller(launchIntent()).get();
	}

	static KDNativeContext nativeContext(KDNativeActivity activity) {
		return ReflectionHelpers.getField(activity, "m_NativeContext");
	}
}
