package com.g5e;

import android.app.Activity;

/**
 * Yes on the close question closes the launcher, as OK on the error dialog does.
 */
class YesClickListener extends OkClickListener {
	/**
	 * The activity is passed on so Yes finishes it.
	 */
	YesClickListener(Activity activity) {
		super(activity);
	}
}
