package com.g5e;

import android.app.Activity;

/**
 * Cancel on the close question keeps the launcher, as No does.
 */
class CancelClickListener extends NoClickListener {
	/**
	 * The activity is handed on, but NoClickListener does not keep it.
	 */
	CancelClickListener(Activity activity) {
		super(activity);
	}
}
