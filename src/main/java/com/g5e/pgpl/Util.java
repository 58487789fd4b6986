package com.g5e.pgpl;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Surface;
import android.view.WindowManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.g5e.KDNativeContext;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * Static bridge to native code. Install referrer and last push payload are held in static fields,
 * so they outlive any single activity.
 */
public class Util
{
	private static Util mInstance;
	private static String mInstallReferrer;
	private static String mLastCustomPushData;

	public native void OnPushReceived(String customData);
	public static native void ClipboardCallbak(String text);

	public static final String PGPL_PREFS = "com.g5e.pgpl.prefs";
	public static final String PGPL_KEY_REFERRER = "pgplReferrerId";
	public static final String KEY_REFERRER = "referrer";

	public static final int DEVICE_ORIENTATION_UNKNOWN = 0x00;
	public static final int DEVICE_ORIENTATION_PORTRAIT = 0x01;
	public static final int DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN = 0x02;
	public static final int DEVICE_ORIENTATION_LANDSCAPE_LEFT = 0x03;
	public static final int DEVICE_ORIENTATION_LANDSCAPE_RIGHT = 0x04;

	/**
	 * Lazy singleton with no locking, so it must be first reached from one thread.
	 */
	public static Util GetInstance()
	{
		if (mInstance == null) mInstance = new Util();
		return mInstance;
	}

	/**
	 * Maps the display rotation to the DEVICE_ORIENTATION_* codes. Rotation 0 is taken as
	 * portrait, so on devices whose natural orientation is landscape the result is off by a
	 * quarter turn.
	 */
	public static int GetDeviceOrientation(KDNativeContext nativeContext)
	{
		Context cx = nativeContext.getActivity();
		WindowManager wm = (WindowManager) cx.getSystemService(Context.WINDOW_SERVICE);
		int orientation = wm.getDefaultDisplay().getOrientation();
		switch (orientation)
		{
			case Surface.ROTATION_0:
				return DEVICE_ORIENTATION_PORTRAIT;
			case Surface.ROTATION_90:
				return DEVICE_ORIENTATION_LANDSCAPE_RIGHT;
			case Surface.ROTATION_180:
				return DEVICE_ORIENTATION_PORTRAIT_UPSIDE_DOWN;
			case Surface.ROTATION_270:
				return DEVICE_ORIENTATION_LANDSCAPE_LEFT;
		}
		// Only reached if the display reports a value outside the four Surface rotations.
		return DEVICE_ORIENTATION_UNKNOWN;
	}

	/**
	 * Any failure, such as no activity able to handle the intent, is logged and swallowed, so the
	 * caller never learns whether the page opened.
	 */
	public static void OpenURLInCustomTabs(KDNativeContext nativeContext, String url)
	{
		try
		{
			CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
			launchCustomTabsUrl(customTabsIntent, nativeContext.getActivity(), Uri.parse(url));
		}
		catch (Exception e)
		{
			System.out.println("[pgpl] exception: " + e.getMessage());
		}
	}

	/**
	 * Does nothing once a referrer has been stored. Storing "" still counts as present, so after
	 * GetInstallReferrer resets it the API is never queried again.
	 */
	public static void RetrieveInstallReferrer(KDNativeContext _nativeContext)
	{
		boolean installReferrerExists = _nativeContext.getActivity().getSharedPreferences(PGPL_PREFS, Context.MODE_PRIVATE).contains(KEY_REFERRER);
		if (installReferrerExists) return;

		InstallReferrerClient referrerClient;

		referrerClient = InstallReferrerClient.newBuilder(_nativeContext.getActivity()).build();

		System.out.println("[pgpl] Install Referrer API client created");

		referrerClient.startConnection(new InstallReferrerStateListener()
		{
			@Override
			public void onInstallReferrerSetupFinished(int responseCode)
			{
				switch (responseCode)
				{
				// Saves the referrer, then closes the connection, also when that fails.
				case InstallReferrerResponse.OK:
					try
					{
						ReferrerDetails response = null;
						response = referrerClient.getInstallReferrer();
						mInstallReferrer = response.getInstallReferrer();
						_nativeContext.getActivity()
							.getSharedPreferences(PGPL_PREFS, Context.MODE_PRIVATE)
							.edit().putString(KEY_REFERRER, mInstallReferrer).apply();
						System.out.println("[pgpl] received install referrer: " + mInstallReferrer);
					}
					catch (Exception ex)
					{
						System.err.println("[pgpl] Install Referrer API exception. getInstallReferrer will be unavailable: " + ex.getMessage());
						ex.printStackTrace(System.err);
					}
					finally
					{
						referrerClient.endConnection();
					}
					break;
				case InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
					System.out.println("[pgpl] Install Referrer API not supported by the app");
					break;
				case InstallReferrerResponse.SERVICE_UNAVAILABLE:
					System.out.println("[pgpl] Install Referrer API failed to initiate connection");
					break;
				}
			}

			@Override
			public void onInstallReferrerServiceDisconnected()
			{
				System.out.println("[pgpl] Install Referrer API disconnected");
			}
		});
	}

	/**
	 * Returns the value that follows "pgplReferrerId=" in the decoded referrer, or "" if it is
	 * absent or cannot be decoded. For "a=1&pgplReferrerId=42&b=2" it returns "42".
	 */
	public static String GetInstallReferrer(KDNativeContext _nativeContext)
	{
		if(mInstallReferrer == null)
			mInstallReferrer = _nativeContext.getActivity().getSharedPreferences(PGPL_PREFS, Context.MODE_PRIVATE).getString(KEY_REFERRER, "");

		System.out.println("[pgpl] received install referrer: " + mInstallReferrer);
		String referrerId;
		String referrer;

		try
		{
			// Decoded into a local, so the field keeps the stored form and each call decodes it once.
			referrer = URLDecoder.decode(mInstallReferrer, "UTF-8");
		}
		catch (Throwable e)
		{
			return "";
		}
		int targetPos = referrer.indexOf(PGPL_KEY_REFERRER);
		if (targetPos == -1)
		{
			System.out.println("[pgpl] pgplReferrerId not found");
			return "";
		}
		// Reset the stored referrer
		_nativeContext.getActivity()
			.getSharedPreferences(PGPL_PREFS, Context.MODE_PRIVATE)
			.edit().putString(KEY_REFERRER, "").apply();
		// The + 1 skips the separator after the key, taken to be "="; a key at the very end gives "".
		referrerId = referrer.substring(Math.min(targetPos + PGPL_KEY_REFERRER.length() + 1, referrer.length()));
		// Remove tail after next '&'
		int referrerTailPos = referrerId.indexOf('&');
		if (referrerTailPos != -1)
			referrerId = referrerId.substring(0, referrerTailPos);

		return referrerId;
	}

	/**
	 * Returns the intent data only for ACTION_VIEW launches, and "" otherwise.
	 */
	public static String GetLaunchURL(KDNativeContext _nativeContext)
	{
		String url = "";
		Activity activity = _nativeContext.getActivity();
		Intent intent = activity.getIntent();
		String action = intent.getAction();

		if (Intent.ACTION_VIEW.equals(action))
		{
			Uri data = intent.getData();
			if (data != null)
				url = data.toString();
		}

		return url;
	}

	public static void SetClipboardText(KDNativeContext _nativeContext, final String _clipText)
	{
		ClipboardManager clipboard = (ClipboardManager) _nativeContext.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// The text is used both as the clip label and as its content.
		ClipData clip = ClipData.newPlainText(_clipText, _clipText);
		if(clipboard != null && clip != null)
		{
			clipboard.setPrimaryClip(clip);
		}
	}

	/**
	 * The result goes to native code through ClipboardCallbak rather than a return value. An empty
	 * clipboard, a missing clip item, or a non-text clip all end up in the catch and report "".
	 */
	public static void GetClipboardText(KDNativeContext _nativeContext)
	{
		try
		{
			ClipboardManager clipboard = (ClipboardManager) _nativeContext.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
			String text = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
			ClipboardCallbak(text);
		}
		catch (Exception ignored)
		{
			ClipboardCallbak("");
		}
	}

	public static String GetLastCustomPushData()
	{
		if (mLastCustomPushData == null) return "";
		return mLastCustomPushData;
	}

	/**
	 * Forwards only payloads with onStart true. optString returns "" and not null for a missing
	 * key, so a payload without "u" is still forwarded as "". The value is recorded even if the
	 * native call throws.
	 */
	public void OnPushReceived(final JSONObject data)
	{
		String customString = data.optString("u");
		boolean onStart = data.optBoolean("onStart");
		if (customString == null || !onStart) return;
		try
		{
			OnPushReceived(customString);
		}
		catch(Throwable e) {}
		mLastCustomPushData = customString;
	}

	public static void launchCustomTabsUrl(CustomTabsIntent intent, Context context, Uri uri)
	{
		// Log marker emitted before every launch; keep it next to the launchUrl call.
		if (uri == null) return;
		intent.launchUrl(context, uri);
	}

}
