/*
 * Scales byte counts to the bar's 0..1000 range and to a 0..100 percentage. The percentage is
 * stored on the activity and shown in the message text.
 */
package com.g5e;

/**
 * Moves the launcher's progress bar (0..1000) and percentage text.
 */
class ProgressUpdateRunnable implements Runnable {
	private final KDLauncherActivity activity;
	private final long currentValue;
	private final long maxValue;

	ProgressUpdateRunnable(KDLauncherActivity activity, long currentValue, long maxValue) {
		this.activity = activity;
		this.currentValue = currentValue;
		this.maxValue = maxValue;
	}

	@Override
	public void run() {
		// A non-positive total would divide by zero or give nonsense, so nothing is updated then.
		if (maxValue <= 0)
			return;
		// Multiplying in long before dividing keeps precision, and the division truncates: 30 of
		// 50 bytes gives bar 600 and 60 percent.
		activity.progressBar.setProgress((int) (currentValue * 1000 / maxValue));
		activity.progressPercent = (int) (currentValue * 100 / maxValue);
		activity.messageView.setText(activity.getString(StringRes.text_download_progress, activity.progressPercent));
	}
}
