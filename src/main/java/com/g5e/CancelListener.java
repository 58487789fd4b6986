package com.g5e;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * A cancelled error dialog closes the launcher, as its OK button does.
 */
class CancelListener implements DialogInterface.OnCancelListener {
	private final Activity activity;

	CancelListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the dialog is dismissed with Back or a touch outside it.
		activity.finish();
	}
}
