package com.g5e;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dismisses the close question and keeps the launcher.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
	CancelClickListener(Activity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
