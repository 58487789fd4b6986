package com.g5e;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the launcher.
 */
class YesClickListener implements DialogInterface.OnClickListener {
	private final Activity activity;

	YesClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
