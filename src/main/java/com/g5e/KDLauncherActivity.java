/*
 * Launcher activity that checks the expansion files listed in the bundled manifest, then either
 * starts the game activity or shows a progress overlay while a background download runs. onCreate
 * asks for external storage write permission, then verifyFiles parses fsExtra.manifest into the
 * shared obbFiles set and checks each entry's size on disk. When every file checks out, launchGame
 * posts an intent for the configured class after the configured delay. Otherwise
 * setupProgressViews builds the overlay, and a DownloadThread is started with this activity, which
 * implements the launcher callbacks.
 */
package com.g5e;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collection;
import java.util.HashSet;

public class KDLauncherActivity extends BaseActivity implements LauncherCallbacks {

	/**
	 * These views and the dialog are created only on the download path, so they stay null when the
	 * files verify and the game launches at once.
	 */
	ProgressBar progressBar;
	int progressPercent;
	TextView messageView;
	/**
	 * Non-null only while a download started by onCreate may still be running; launchGame clears
	 * it so onDestroy does not interrupt a finished thread.
	 */
	DownloadThread downloadThread;
	AlertDialog dialog;

	private Collection<ObbFile> obbFiles = new HashSet<ObbFile>();

	// Reads size/path entries from the manifest, one per line
	static void parseManifest(Collection<ObbFile> target, Reader manifestReader) throws IOException
	{
		BufferedReader reader = new BufferedReader(manifestReader);

		while (true) {
			String line = reader.readLine();

			if (line == null)
				break;

			line = line.trim();

			int slashPos = line.indexOf('/');

			// With no slash, indexOf returns -1 and the whole line becomes the name, but the size
			// parse below then fails on substring(0, -2).
			String name = line.substring(slashPos+1);

			ObbFile f = new ObbFile();

			// The character just before the slash is dropped, so "1024 /main.obb" yields size 1024
			// and name "main.obb". A blank or malformed line is skipped, and parsing goes on.
			try {
				f.size = Long.parseLong(line.substring(0, slashPos - 1));
			} catch (RuntimeException e) {
				continue;
			}
			f.file = new File(name);
			Log.i("g5launcher",f.toString());
			target.add(f);
		}
	}

	private void setupProgressViews()
	{
		AbsoluteLayout layout = getRootLayout();

		layout.setBackgroundColor(0xa0000000);

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics( metrics);

		progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
		// Sizes scale with the screen; for example, width 1080, height 1920 and 480 dpi give a bar
		// 540 wide, (13*480)/240 = 26 high, at x 270 and y 1536 + 60 = 1596. The division by 80
		// truncates before the dpi scaling.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(metrics.widthPixels / 2, (metrics.widthPixels/80)*metrics.densityDpi/240, metrics.widthPixels/4, metrics.heightPixels * 4 / 5 + ( 30 * metrics.densityDpi) / 240 ));
		// Progress is expressed on a 0 to 1000 scale rather than 0 to 100.
		progressBar.setMax(1000);

		layout.addView(progressBar);

		messageView = new TextView(this);
		// With the same screen, the message box is 720 by 200 at x 180 and y 1536 - 150 = 1386, so
		// its bottom edge (1586) sits just above the progress bar.
		messageView.setLayoutParams(new AbsoluteLayout.LayoutParams(metrics.widthPixels * 2/3, (100 * metrics.densityDpi) / 240, metrics.widthPixels/6, metrics.heightPixels * 4 / 5 - (75 * metrics.densityDpi) / 240));
		messageView.setTextColor(0xffffffff);

		messageView.setShadowLayer(2, 0, 0, 0xff000000);

		messageView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

		layout.addView(messageView);

		// Built without a message and not shown here; cancelling it or pressing OK is routed to
		// the listeners given this activity.
		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnCancelListener(new CancelListener(this));
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, getString(android.R.string.ok), new OkClickListener(this));
	}

	final void launchGame()
	{
		final Intent launchIntent = new Intent();
		launchIntent.setClassName(this, getConfigString("KD_LAUNCH_EXE"));

		for (ObbFile f : obbFiles)
			launchIntent.putExtra("KD_OBB_PATH", new File(new File(DownloadThread.getObbDirectory(this)), f.file.toString()).getAbsolutePath());

		handler.postDelayed(new LaunchRunnable(this, launchIntent), getConfigLong("KD_LAUNCH_DELAY"));
		downloadThread = null;
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void showStatus(int status) {
		runOnUiThread(new ProgressRunnable(this, status));
	}

	@Override
	public void setDownloadProgress(long currentValue, long maxValue) {
		runOnUiThread(new ProgressUpdateRunnable(this, currentValue, maxValue));
	}

	@Override
	public Downloader createDownloader() {
		// The downloader is chosen by package name alone: any package containing ".amzn" gets the
		// Amazon variant.
		if (getPackageName().contains(".amzn"))
			return new AmazonDownloader(this);
		return new DefaultDownloader(this);
	}

	boolean verifyFiles() {
		// A missing or unreadable manifest is only printed, and verification goes on with whatever
		// entries were parsed. With no entries the loop below does nothing and the method returns
		// true.
		try (Reader manifestReader = new InputStreamReader(getAssets().open("fsExtra.manifest"))) {
			parseManifest(obbFiles, manifestReader);
		} catch (Exception e)
		{
			System.err.println(e);
		}

		for (ObbFile f : obbFiles)
		{
			if (!DownloadThread.verifyFile(this, f.file.toString(), f.size, false))
				return false;
		}

		return true;
	}

	@Override
	public void onBackPressed() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setMessage(this.getString(StringRes.text_close));
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, this.getString(StringRes.text_button_yes),
				new YesClickListener(this)
		);
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, this.getString(StringRes.text_button_no),
				new NoClickListener(this)
		);
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, this.getString(StringRes.text_button_cancel),
				new CancelClickListener(this)
		);
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestPermissions returns at once; verification and the download start without waiting
		// for the user's answer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (this.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
					!= PackageManager.PERMISSION_GRANTED) {
				this.requestPermissions(new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
						0);
			}
		}

		if (verifyFiles())
		{
			launchGame();
			return;
		}

		setupProgressViews();
		downloadThread = new DownloadThread(this);
		downloadThread.start();
	}

	@Override
	protected void onDestroy() {
		// Stops a download still in progress when the activity goes away; after launchGame the
		// field is null and nothing is interrupted.
		if (downloadThread != null)
			downloadThread.interrupt();

		super.onDestroy();
	}

	@Override
	public boolean onSearchRequested() {
		// Returning false stops the search key from opening search UI over the launcher.
		return false;
	}
}
