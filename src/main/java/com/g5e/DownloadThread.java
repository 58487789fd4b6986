/*
 * Reads the expected file names and sizes from the fsExtra.manifest asset and keeps only those
 * whose copies are not already in place at the right size, deleting wrong-sized copies. It then
 * downloads each remaining file through the callbacks' Downloader. Each file streams into a .part
 * file beside its target and is renamed only once complete, then its size is checked again. Status
 * goes CONNECTING, DOWNLOADING for each file, then COMPLETED, or FAILED on an IOException unless
 * the thread was interrupted.
 */
package com.g5e;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Downloads each file of fsExtra.manifest that fails verifyFile into the OBB folder, reporting
 * progress and states to the launcher.
 */
public class DownloadThread extends Thread {
	/**
	 * Values passed to LauncherCallbacks.showStatus, numbered in the order they are sent.
	 */
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_DOWNLOADING = 2;
	public static final int STATE_COMPLETED = 3;
	public static final int STATE_FAILED = 4;

	private final LauncherCallbacks callbacks;

	public DownloadThread(LauncherCallbacks callbacks) {
		super("DownloadThread");
		this.callbacks = callbacks;
	}

	public static String getObbDirectory(Context context) {
		File dir = context.getObbDir();
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/**
	 * True when the file exists in the OBB folder with the given size. With deleteOnMismatch a
	 * file of another size is removed.
	 */
	public static boolean verifyFile(Context context, String name, long size, boolean deleteOnMismatch) {
		File file = new File(getObbDirectory(context), name);
		if (!file.isFile())
			return false;
		if (file.length() == size)
			return true;
		if (deleteOnMismatch)
			file.delete();
		return false;
	}

	@Override
	public void run() {
		Context context = callbacks.getContext();
		try {
			// parseManifest fills this with every listed file; the loop below trims it down to the
			// missing ones.
			Collection<ObbFile> missing = new ArrayList<ObbFile>();
			try (Reader reader = new InputStreamReader(context.getAssets().open("fsExtra.manifest"))) {
				KDLauncherActivity.parseManifest(missing, reader);
			}

			// total sums only the sizes still to fetch: with listed files of 100 and 50 bytes
			// where the 100-byte one is present, total is 50.
			long total = 0;
			// Iterates a copy because entries are removed from missing inside the loop, which
			// would otherwise throw ConcurrentModificationException.
			for (ObbFile f : new ArrayList<ObbFile>(missing)) {
				if (verifyFile(context, f.file.toString(), f.size, true))
					missing.remove(f);
				else
					total += f.size;
			}

			// CONNECTING is sent even when nothing is missing, in which case COMPLETED follows
			// straight away.
			callbacks.showStatus(STATE_CONNECTING);
			Downloader downloader = callbacks.createDownloader();
			long done = 0;
			byte[] buffer = new byte[65536];
			for (ObbFile f : missing) {
				File target = new File(getObbDirectory(context), f.file.toString());
				// Writing under a .part name keeps a half-written file from ever passing
				// verifyFile under the real name.
				File partial = new File(target.getPath() + ".part");
				try (InputStream in = downloader.open(f.file.toString());
						OutputStream out = new FileOutputStream(partial)) {
					// Sent only after open succeeded, that is after an HTTP 200.
					callbacks.showStatus(STATE_DOWNLOADING);
					int n;
					while ((n = in.read(buffer)) > 0) {
						// On interrupt, try-with-resources closes both streams and run returns
						// with no status sent; the .part file stays on disk.
						if (isInterrupted())
							return;
						out.write(buffer, 0, n);
						// done runs across all files, so progress is overall: after 30 bytes of a
						// 50-byte total the call is setDownloadProgress(30, 50).
						done += n;
						callbacks.setDownloadProgress(done, total);
					}
				}
				// Either a failed rename or a size mismatch, which also deletes the file, aborts
				// every later file through the catch below.
				if (!partial.renameTo(target) || !verifyFile(context, f.file.toString(), f.size, true))
					throw new IOException("Downloaded file has the wrong size: " + f);
			}
			callbacks.showStatus(STATE_COMPLETED);
		} catch (IOException e) {
			Log.e("g5launcher", "Download failed", e);
			// An IOException that arrives after an interrupt shows no FAILED status.
			if (!isInterrupted())
				callbacks.showStatus(STATE_FAILED);
		}
	}
}
