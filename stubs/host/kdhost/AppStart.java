package kdhost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.g5e.KDLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.net.URI;
import java.time.Duration;

/**
 * Starts the app as Android would, under Robolectric: the launcher checks its expansion files,
 * downloads the missing ones from the stand-in file server (serving stubs/files), then starts
 * the activity named by KD_LAUNCH_EXE. Prints what happens. Run: see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.addExternalDir("sdcard");
		String url = context.getPackageManager().getActivityInfo(new ComponentName(context, KDLauncherActivity.class),
				PackageManager.GET_META_DATA).metaData.getString("KD_DOWNLOAD_URL");

		try (FileServer server = new FileServer(URI.create(url).getPort(), new File("stubs/files"))) {
			System.out.println("[start] file server for " + url + " serves stubs/files");
			KDLauncherActivity launcher = Robolectric.buildActivity(KDLauncherActivity.class).setup().get();
			Intent launch = null;
			String shown = null;
			for (int i = 0; i < 600 && launch == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
				String screen = describe(launcher);
				if (!screen.equals(shown))
					System.out.println("[launcher] " + (shown = screen));
				for (Intent started; (started = shadowOf(launcher).getNextStartedActivity()) != null; ) {
					System.out.println("[launcher] started " + started + " extras " + started.getExtras());
					if (started.getComponent() != null)
						launch = started;
				}
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				if (dialog != null && dialog.isShowing()) {
					System.out.println("[launcher] dialog: " + shadowOf(dialog).getMessage());
					return;
				}
				Thread.sleep(10);
			}
			System.out.println("[launcher] finishing: " + launcher.isFinishing());
			if (launch != null)
				startGame(launch);
		}
	}

	/** Starts the activity the launcher named, as Android would, and prints what the engine got. */
	private static void startGame(Intent launch) throws Exception {
		Class<? extends Activity> type = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity game = Robolectric.buildActivity(type, launch).setup().get();
		for (Engine.Call call : Engine.calls())
			System.out.println("[engine] " + call);
		System.out.println("[game] content view: " + ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
		System.out.println("[game] windows: " + android.view.WindowManagerGlobal.getInstance().getWindowViews());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ShadowKDNativeActivity.FIRST_FRAMES_MS));
		// Robolectric runs the 600 ms fade's frames at once
		System.out.println("[game] splash dismissed and faded out: " + android.view.WindowManagerGlobal.getInstance().getWindowViews());
		System.out.println("[game] crash reports on: " + !com.g5e.crashreport.CrashReporter.isInitializationFailed());
	}

	private static String describe(KDLauncherActivity launcher) {
		ProgressBar bar = find(launcher, ProgressBar.class);
		TextView message = find(launcher, TextView.class);
		if (bar == null)
			return "files verified, no progress views";
		return "progress " + bar.getProgress() + "/" + bar.getMax() + ", message \"" + message.getText() + "\"";
	}

	private static <T> T find(KDLauncherActivity launcher, Class<T> type) {
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; root != null && i < root.getChildCount(); i++)
			if (type.isInstance(root.getChildAt(i)))
				return type.cast(root.getChildAt(i));
		return null;
	}
}
