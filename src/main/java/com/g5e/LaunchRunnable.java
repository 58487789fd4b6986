/*
 * When run, starts the given intent from the stored activity and then finishes that activity.
 */
package com.g5e;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the game's activity and closes the launcher.
 */
class LaunchRunnable implements Runnable {
	private final Activity activity;
	private final Intent intent;

	LaunchRunnable(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	@Override
	public void run() {
		// finish comes after startActivity, so the activity is still alive when it sends the
		// intent.
		activity.startActivity(intent);
		activity.finish();
	}
}
