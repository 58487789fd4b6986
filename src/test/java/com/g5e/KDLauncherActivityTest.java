/*
 * Robolectric tests for KDLauncherActivity. The launcher compares the expansion file in
 * DownloadThread.getObbDirectory with the size given in the fsExtra.manifest asset. If the file is
 * there at that size, it starts com.g5e.MainActivity with the file's path in KD_OBB_PATH after a
 * short delay. Otherwise it downloads the file from the KD_DOWNLOAD_URL meta-data with a progress
 * bar, served here by a FileServer on a temporary folder, and shows a dialog if the download
 * fails. The tests also cover manifest parsing, the back-button dialog and the language override
 * kept by KDNativeApplication.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import kdhost.FileServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.StringReader;
import java.net.URI;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class KDLauncherActivityTest {
	/**
	 * File name the launcher is expected to find or download, both in the served folder and in the
	 * OBB directory.
	 */
	static final String OBB = "main.1.org.example.kdgame.obb";

	/**
	 * Root folder that FileServer serves. A test that writes nothing into it gets 404 answers.
	 */
	@Rule
	public TemporaryFolder served = new TemporaryFolder();

	Context context = RuntimeEnvironment.getApplication();

	@Before
	public void mountStorage() {
		ShadowEnvironment.addExternalDir("sdcard");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		obbFile().delete();
	}

	int serverPort() throws Exception {
		// The port comes from the launcher's own KD_DOWNLOAD_URL meta-data, so FileServer listens
		// where the launcher downloads from.
		String url = context.getPackageManager().getActivityInfo(new ComponentName(context, KDLauncherActivity.class),
				PackageManager.GET_META_DATA).metaData.getString("KD_DOWNLOAD_URL");
		return URI.create(url).getPort();
	}

	long manifestSize() throws Exception {
		// Only the first manifest line is read, and its size is the number before the first space;
		// for "64 /a.obb" this gives 64.
		String line = new String(context.getAssets().open("fsExtra.manifest").readAllBytes()).trim();
		return Long.parseLong(line.substring(0, line.indexOf(' ')));
	}

	File obbFile() {
		return new File(DownloadThread.getObbDirectory(context), OBB);
	}

	// Runs the main looper until the launcher starts an activity or shows a dialog.
	static Intent runUntilLaunched(KDLauncherActivity activity) throws InterruptedException {
		// Each of the 400 rounds advances the main looper by 50 ms and then sleeps 10 ms of real
		// time, which gives the download thread time to run. The method returns the first started
		// intent, or null once a dialog is showing or the rounds run out.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (started != null)
				return started;
			if (ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing())
				return null;
			Thread.sleep(10);
		}
		return null;
	}

	@Test
	public void manifestEntriesAfterABlankOrMalformedLineAreRead() throws Exception {
		List<ObbFile> files = new ArrayList<>();
		// The blank line and the line whose size is not a number are skipped, and reading carries
		// on: c.obb is still listed. The leading slash is dropped from the names.
		KDLauncherActivity.parseManifest(files, new StringReader("64 /a.obb\n\nsize /b.obb\n128 /c.obb\n"));
		assertEquals("[a.obb (64 bytes), c.obb (128 bytes)]", files.toString());
	}

	@Test
	public void filesPresentStartsGameAfterDelay() throws Exception {
		// A file of exactly the manifest size counts as present, so no progress bar is created.
		Files.write(obbFile().toPath(), new byte[(int) manifestSize()]);

		KDLauncherActivity activity = Robolectric.buildActivity(KDLauncherActivity.class).setup().get();
		assertNull(activity.progressBar);
		// After 400 ms nothing has started yet, and by 500 ms the game has started, so the
		// launcher waits somewhere in between before launching.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.g5e.MainActivity", started.getComponent().getClassName());
		assertEquals(obbFile().getAbsolutePath(), started.getStringExtra("KD_OBB_PATH"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void filesMissingDownloadThenStartGame() throws Exception {
		// The served copy has the right size; the local 3-byte copy does not.
		Files.write(new File(served.getRoot(), OBB).toPath(), new byte[(int) manifestSize()]);
		// a file of the wrong size is replaced
		Files.write(obbFile().toPath(), new byte[3]);

		try (FileServer server = new FileServer(serverPort(), served.getRoot())) {
			KDLauncherActivity activity = Robolectric.buildActivity(KDLauncherActivity.class).setup().get();
			// The bar shows because the local file failed the size check.
			assertEquals(View.VISIBLE, activity.progressBar.getVisibility());

			Intent started = runUntilLaunched(activity);
			assertNotNull(started);
			// A finished download leaves the bar at 1000 and the percentage at 100, and the local
			// file at the manifest size.
			assertEquals(1000, activity.progressBar.getProgress());
			assertEquals(100, activity.progressPercent);
			assertEquals(manifestSize(), obbFile().length());
			assertEquals(obbFile().getAbsolutePath(), started.getStringExtra("KD_OBB_PATH"));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void failedDownloadShowsErrorDialog() throws Exception {
		// server answers 404: OK finishes
		try (FileServer server = new FileServer(serverPort(), served.getRoot())) {
			KDLauncherActivity activity = Robolectric.buildActivity(KDLauncherActivity.class).setup().get();
			assertNull(runUntilLaunched(activity));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(context.getString(R.string.text_download_failed), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
			// The failed download leaves no partial OBB file behind.
			assertFalse(obbFile().exists());
		}

		// no server: cancelling the dialog finishes too
		ShadowAlertDialog.reset();
		KDLauncherActivity activity = Robolectric.buildActivity(KDLauncherActivity.class).setup().get();
		assertNull(runUntilLaunched(activity));
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backAsksBeforeClosing() throws Exception {
		Files.write(obbFile().toPath(), new byte[(int) manifestSize()]);
		ActivityController<KDLauncherActivity> controller = Robolectric.buildActivity(KDLauncherActivity.class).setup();
		KDLauncherActivity activity = controller.get();

		// Neutral and negative both close the close-confirmation dialog and leave the activity
		// running; only positive finishes it.
		for (int button : new int[] { AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
			activity.onBackPressed();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(context.getString(R.string.text_close), shadowOf(dialog).getMessage().toString());
			dialog.getButton(button).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			assertFalse(activity.isFinishing());
		}

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void languageOverride() {
		// an old preference moves to the system's per-app locale
		android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putString("KD_LOCALE", "fr").commit();
		assertEquals("fr", KDNativeApplication.getLanguageOverride(context));
		assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(context).contains("KD_LOCALE"));

		KDNativeApplication.setLanguageOverride(context, "de");
		assertEquals("de", KDNativeApplication.getLanguageOverride(context));
		Context localized = KDNativeApplication.applyLanguageOverride(context);
		assertEquals(Locale.GERMAN, localized.getResources().getConfiguration().getLocales().get(0));

		KDNativeApplication.setLanguageOverride(context, null);
		assertNull(KDNativeApplication.getLanguageOverride(context));
		// With no override set, applyLanguageOverride returns the very same context instead of a
		// localized copy.
		assertTrue(KDNativeApplication.applyLanguageOverride(context) == context);
	}
}
