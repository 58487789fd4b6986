/*
 * Finishes the stored activity on any click, ignoring both the dialog and which button was
 * pressed.
 */
package com.g5e;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the launcher.
 */
class OkClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	OkClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
