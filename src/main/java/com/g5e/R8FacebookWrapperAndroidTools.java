/*
 * Wraps Facebook SDK login, sharing and Graph requests in one lazily created instance, and
 * declares native methods that report results back to native code. getInstance builds the instance
 * and runs Init against the current MainActivity, which initializes the SDK and creates one
 * callback manager shared by the share dialog and the login manager. onActivityResult must be
 * forwarded here for those registered callbacks to fire. The public posting and user-data methods
 * only post a runnable to the MainActivity UI thread. The InThread methods run a share dialog, a
 * ShareApi post or an asynchronous Graph request, each handing its result to a callback object
 * built with this instance.
 */
package com.g5e;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.share.ShareApi;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

public class R8FacebookWrapperAndroidTools
{
	/**
	 * Assigned only in Init and stays null if SDK initialization throws first; onActivityResult
	 * dereferences it unconditionally.
	 */
	private CallbackManager mCallbackManager;
	/**
	 * Bound to the activity that was current when Init ran, and reused for every later feed
	 * dialog.
	 */
	ShareDialog shareDialog;

	boolean isClosedByUser = false;
	boolean isLoggingWithToken = false;

	static final String FACEBOOK_TOKEN_KEY = "facebook_token";
	static final String FACEBOOK_TOKEN_EXPIRATION_KEY = "facebook_token_expiration";
	/**
	 * Evaluates to "id,first_name,last_name,name,gender,link" and is sent as the fields parameter,
	 * so the me request returns only those fields.
	 */
	static final String REQUEST_FIELDS = TextUtils.join(",",
			new String[] {"id", "first_name", "last_name", "name", "gender", "link"});

	static final String STR_PUBLISH_ACTIONS = "publish_actions";
	static final String STR_FIELDS = "fields";

	static final String STR_ID = "id";
	static final String STR_FIRST_MAME = "first_name";
	static final String STR_LAST_NAME = "last_name";
	static final String STR_NAME = "name";
	static final String STR_GENDER = "gender";
	static final String STR_LINK = "link";

	static final String STR_OPENED = "OPENED";
	static final String STR_CLOSED = "CLOSED";
	static final String STR_ERROR = "ERROR";


	/**
	 * Bodies are supplied through JNI; calling one before its native implementation is registered
	 * throws UnsatisfiedLinkError.
	 */
	public native void nativeSessionStateCallback(String state, String token);
	public native void nativeUserInfoCallback(String id, String firstname, String lastname, String name, String gender, String link);
	public native void nativePublishFeedCallback(String isSuccess, String message);
	public native void nativePostUserStateCallback(String message);
	public native void nativeAutoPostMessageCallback(String message);

	private void SaveFacebookToken(SharedPreferences data, String value, Date expiration)
	{
		Log.d("GPMessage", "SaveFacebookToken ==============");

		Log.e("GPMessage", "-----------------------------------------------------");
		Log.e("GPMessage", "SaveFacebookToken ");
		Log.e("GPMessage", "-----------------------------------------------------");
	}

	private void ClearTokenInfo()
	{
		Log.d("GPMessage", "ClearTokenInfo ==============");

		Log.e("GPMessage", "-----------------------------------------------------");
		Log.e("GPMessage", "ClearTokenInfo ");
		Log.e("GPMessage", "-----------------------------------------------------");
	}

	/**
	 * Returns an empty string both when no token exists and when reading it throws, so callers
	 * cannot tell the two apart.
	 */
	public static String getAccessToken()
	{
		String current_token = "";
		try
		{
			AccessToken at = AccessToken.getCurrentAccessToken();
			if (at != null)
			{
				current_token = at.getToken();
			}
			else
			{
				Log.d("GPMessage", "current_token == null");
			}
		}
		catch (Exception ex)
		{
		}

		return current_token;
	}

	/**
	 * Renders the stack trace into a string so the whole trace lands in logcat as one debug entry
	 * instead of going to standard error.
	 */
	public static void TraceThrowable(Throwable ex)
	{
		Log.d("GPMessage", "MainActivity: exception: " + ex);

		StringWriter errors = new StringWriter();
		PrintWriter pw = new PrintWriter(errors);
		ex.printStackTrace(pw);
		pw.flush();
		Log.d("GPMessage", errors.toString());
	}

	/**
	 * Asks for publish_actions straight away, with friends audience and the native app falling
	 * back to web login. The outcome arrives later through the LoginCallback registered in Init,
	 * which requires onActivityResult to be forwarded. Any Throwable is only logged.
	 */
	public void OpenSession()
	{
		Log.d("GPMessage", "OpenSession ==============");

		try
		{
			LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS).setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK).logInWithPublishPermissions(MainActivity.getCurrentMainActivity(), Arrays.asList(STR_PUBLISH_ACTIONS));
		}
		catch (Throwable tr)
		{
			Log.d("GPMessage", "OpenSession failed!!!");
			TraceThrowable(tr);
		}
	}

	public void CloseSession(boolean clear)
	{
		Log.d("GPMessage", "CloseSession ==============");

		Log.e("GPMessage", "-----------------------------------------------------");
		Log.e("GPMessage", "CloseSession ");
		Log.e("GPMessage", "-----------------------------------------------------");

		// logOut clears the SDK's current access token, so IsSessionActive returns false
		// afterwards.
		LoginManager.getInstance().logOut();
	}

	public void RequestPublishPermissions()
	{
		Log.d("GPMessage", "RequestPublishPermissions ==============");

		Log.e("GPMessage", "-----------------------------------------------------");
		Log.e("GPMessage", "RequestPublishPermissions ");
		Log.e("GPMessage", "-----------------------------------------------------");

		Activity mCurrentActivity = MainActivity.getCurrentMainActivity();
		// Same login call as OpenSession but without a catch, so a failure here propagates to the
		// caller.
		LoginManager.getInstance().setDefaultAudience(DefaultAudience.FRIENDS).setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK).logInWithPublishPermissions(mCurrentActivity, Arrays.asList(STR_PUBLISH_ACTIONS));
	}

	public boolean IsSessionActive()
	{
		// True whenever any current token exists, even one lacking publish_actions; use
		// HasPublishPermissions for that check.
		return (AccessToken.getCurrentAccessToken() != null);
	}

	public boolean HasPublishPermissions()
	{
		Log.d("GPMessage", "==== R8FacebookWrapperAndroidTools::HasPublishPermissions ====");

		boolean result = false;
		AccessToken currentToken = AccessToken.getCurrentAccessToken();
		if (currentToken != null)
		{
			// With no current token the result stays false and no permissions are logged.
			result = currentToken.getPermissions().contains(STR_PUBLISH_ACTIONS);
		}

		Log.e("GPMessage", "-----------------------------------------------------");
		Log.e("GPMessage", "result =" + (result ? "TRUE" : "FALSE"));
		Log.e("GPMessage", "-----------------------------------------------------");

		if (currentToken != null)
		{
			Iterator<String> iter = currentToken.getPermissions().iterator();
			while(iter.hasNext())
			{
				String p = iter.next();
				Log.d("GPMessage", "======== permission = " + p);
			}
		}
		Log.d("GPMessage", "=====================================================");

		return result;
	}

	final void PublishFeedDialogInThread(String title, String caption, String text, String link, String pictureUrl)
	{
		Log.d("GPMessage", "PublishFeedDialog ==============");

		Log.e("GPMessage", "-----------------------------------------------------");
		Log.e("GPMessage", "PublishFeedDialog ");
		Log.e("GPMessage", "-----------------------------------------------------");

		Log.e("GPMessage", "name:" + title);
		Log.e("GPMessage", "caption:" + caption);
		Log.e("GPMessage", "description:" + text);
		Log.e("GPMessage", "link:" + link);
		Log.e("GPMessage", "picture:" + pictureUrl);

		Log.e("GPMessage", "-----------------------------------------------------");

		// If the share dialog cannot show link content, the method returns silently and no share
		// callback fires. The title argument is only logged; caption becomes the content title.
		if (ShareDialog.canShow(ShareLinkContent.class))
		{
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentTitle(caption)
				.setContentDescription(text)
				.setContentUrl(Uri.parse(link))
				.setImageUrl(Uri.parse(pictureUrl))
				.build();
			shareDialog.show(linkContent);
		}
	}

	public void PublishFeedDialog(final String title, String caption, String text, String link, String pictureUrl)
	{
		Log.d("GPMessage", "=== R8FacebookWrapperAndroidTools::PublishFeedDialog() ====");

		try
		{
			// A null current activity throws NullPointerException on the next line, which the
			// catch turns into a log entry, so the post is dropped.
			MainActivity currentMainActivity = MainActivity.getCurrentMainActivity();
			currentMainActivity.runOnUiThread( new PublishFeedRunnable(this, title, caption, text, link, pictureUrl) );
		}
		catch (Exception ex)
		{
			Log.e("GPMessage", "error in InitUserData : " + ex.getMessage());
		}
	}

	public void AutoPostMessage(String title, String caption, String description, String message, String link, String imgUrl)
	{
		Log.d("GPMessage", "=== R8FacebookWrapperAndroidTools::AutoPostMessage() ====");

		try
		{
			MainActivity currentMainActivity = MainActivity.getCurrentMainActivity();
			currentMainActivity.runOnUiThread( new AutoPostRunnable(this, title, caption, description, message, link, imgUrl) );
		}
		catch (Exception ex)
		{
			Log.e("GPMessage", "error in InitUserData : " + ex.getMessage());
		}
	}

	public void InitUserData()
	{
		Log.d("GPMessage", "=== R8FacebookWrapperAndroidTools::InitUserData() ====");

		try
		{
			MainActivity currentMainActivity = MainActivity.getCurrentMainActivity();
			currentMainActivity.runOnUiThread( new InitUserDataRunnable(this) );
		}
		catch (Exception ex)
		{
			Log.e("GPMessage", "error in InitUserData : " + ex.getMessage());
		}
	}

	public void PostUserState(String message)
	{
		Log.d("GPMessage", "=== R8FacebookWrapperAndroidTools::PublishFeedDialog() ====");

		try
		{
			MainActivity currentMainActivity = MainActivity.getCurrentMainActivity();
			currentMainActivity.runOnUiThread( new PostUserStateRunnable(this, message) );
		}
		catch (Exception ex)
		{
			Log.e("GPMessage", "error in InitUserData : " + ex.getMessage());
		}
	}

	public void PostUserStateInThread(String message)
	{
		Log.d("GPMessage", "PostUserState ==============");

		Log.e("GPMessage", "-----------------------------------------------------");
		Log.e("GPMessage", "PostUserState ");
		Log.e("GPMessage", "message=" + message);
		Log.e("GPMessage", "-----------------------------------------------------");

		// The content carries no URL; ShareApi posts the message without showing any dialog and
		// reports to PostStateCallback.
		ShareLinkContent linkContent = new ShareLinkContent.Builder()
				.setContentUrl(null)
				.build();
		ShareApi shareApi = new ShareApi(linkContent);
		shareApi.setMessage(message);
		shareApi.share(new PostStateCallback(this));
	}

	public void AutoPostMessageInThread(String title, String caption, String description, String message, String link, String imgUrl)
	{
		Log.d("GPMessage", "AutoPostMessage ==============");

		Log.e("GPMessage", "-----------------------------------------------------");
		Log.e("GPMessage", "AutoPostMessage ");
		Log.e("GPMessage", "-----------------------------------------------------");

		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// Without a token nothing is sent and AutoPostCallback is never invoked, so callers get no
		// answer.
		if (accessToken != null)
		{
			try
			{
				// Posts to the user's feed with the six values below as parameters; executeAsync
				// returns immediately and the reply goes to AutoPostCallback.
				GraphRequest request = GraphRequest.newPostRequest(accessToken, "/me/feed",null, new AutoPostCallback(this));
				Bundle params = new Bundle();

				params.putString("name", title);
				params.putString("caption", caption);
				params.putString("description", description);
				params.putString("message", message);
				params.putString("link", link);
				params.putString("picture", imgUrl);

				request.setParameters(params);
				request.executeAsync();
			}
			catch (Exception ex)
			{
				Log.e("GPMessage", "error in InitUserData : " + ex.getMessage());
			}
		}
		else
		{
			Log.e("GPMessage", "error: current_token == null");
		}
	}

	public void InitUserDataInThread()
	{
		Log.d("GPMessage", "=== R8FacebookWrapperAndroidTools::InitUserDataInThread ====");

		AccessToken cred = AccessToken.getCurrentAccessToken();
		if (cred != null)
		{
			try
			{
				// The reply goes to UserInfoCallback asynchronously; without a token only an error
				// is logged.
				GraphRequest request = GraphRequest.newMeRequest(cred, new UserInfoCallback(this));
				Bundle params = new Bundle();
				params.putString(STR_FIELDS, REQUEST_FIELDS);
				request.setParameters(params);
				request.executeAsync();
			}
			catch (Exception ex)
			{
				Log.e("GPMessage", "error in InitUserData : " + ex.getMessage());
			}
		}
		else
		{
			Log.e("GPMessage", "error: current_token == null");
		}
	}

	/**
	 * Lazily created on first getInstance; Init runs only then, so a failed Init is never retried
	 * for the kept instance.
	 */
	static private R8FacebookWrapperAndroidTools instance = null;
	public static R8FacebookWrapperAndroidTools getInstance()
	{
		Log.d("GPMessage", "=== R8FacebookWrapperAndroidTools::getInstance ===");

		if (instance == null)
		{
			instance = new R8FacebookWrapperAndroidTools();
			instance.Init();
		}
		return instance;
	}

	public R8FacebookWrapperAndroidTools()
	{
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data)
	{
		Log.d("GPMessage", "=== R8FacebookWrapperAndroidTools::onActivityResult ===");

		mCallbackManager.onActivityResult(requestCode, resultCode, data);
		// Always returns false, whether or not the SDK consumed the result.
		return false;
	}

	void Init()
	{
		Log.d("GPMessage", "==== R8FacebookWrapperAndroidTools::Init ====");
		Activity currentMainActivity = MainActivity.getCurrentMainActivity();

		try
		{
			// The SDK must be initialized before the callback manager, share dialog and login
			// callback are created. Both callbacks share one manager so a single forwarded
			// activity result reaches either.
			FacebookSdk.sdkInitialize(currentMainActivity.getApplicationContext());
			mCallbackManager = CallbackManager.Factory.create();

			shareDialog = new ShareDialog(currentMainActivity);
			shareDialog.registerCallback(mCallbackManager, new ShareCallback(this));

			LoginManager.getInstance().registerCallback(mCallbackManager, new LoginCallback(this));
		}
		catch (Exception ex)
		{
			Log.e("GPMessage", "Failed to load meta-data, NameNotFound: " + ex.getMessage());
		}
		catch (Throwable th)
		{
			TraceThrowable(th);
		}
	}

	/**
	 * Returns the error's simple class name, such as "FacebookException" for that exception type,
	 * or an empty string for null.
	 */
	String getErrorString(Object error)
	{
		Log.d("GPMessage", "getErrorString ==============");

		String result = "";
		if (error != null)
		{
			result = error.getClass().getSimpleName();
		}
		return result;
	}
}
