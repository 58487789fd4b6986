package com.g5e;

/**
 * Shows a download state on the launcher: a message while it runs, the game's start once all
 * files are in, the error dialog on failure.
 */
class ProgressRunnable implements Runnable {
	private final KDLauncherActivity activity;
	private final int status;

	ProgressRunnable(KDLauncherActivity activity, int status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public void run() {
		// Status values other than the four states do nothing.
		switch (status) {
			case DownloadThread.STATE_CONNECTING:
				activity.messageView.setText(StringRes.text_download_connecting);
				break;
			case DownloadThread.STATE_DOWNLOADING:
				// Reuses the last percentage set by ProgressUpdateRunnable.
				activity.messageView.setText(activity.getString(StringRes.text_download_progress, activity.progressPercent));
				break;
			case DownloadThread.STATE_COMPLETED:
				activity.messageView.setText(StringRes.text_download_complete);
				// The text is set before launchGame, which starts the game and may close the
				// launcher.
				activity.launchGame();
				break;
			case DownloadThread.STATE_FAILED:
				activity.dialog.setMessage(activity.getString(StringRes.text_download_failed));
				activity.dialog.show();
				break;
		}
	}
}
