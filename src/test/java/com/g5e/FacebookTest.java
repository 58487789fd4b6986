/*
 * Tests the Facebook wrapper reached through R8FacebookWrapperAndroidTools: session login, user
 * info from the Graph API, and sharing. Each test starts MainActivity and takes the wrapper
 * singleton. It answers each page the wrapper opens by passing that page's request code and a
 * chosen result back to onActivityResult. Outcomes are checked on the wrapper's getters and on the
 * native callbacks recorded by Engine.calls. After each test the access token, the singleton, the
 * share-dialog flag and the recorded Graph posts are reset.
 */
package com.g5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;

import kdhost.Engine;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	@After
	public void signOut() {
		AccessToken.setCurrentAccessToken(null);
		ReflectionHelpers.setStaticField(R8FacebookWrapperAndroidTools.class, "instance", null);
		ShareDialog.available = true;
		GraphRequest.posts.clear();
	}

	/**
	 * Set by start and read by answer, which looks up the pages this activity launched.
	 */
	MainActivity activity;

	R8FacebookWrapperAndroidTools start() {
		activity = GameStart.start();
		return R8FacebookWrapperAndroidTools.getInstance();
	}

	/** The page the wrapper opened answers; the engine hands the result back as it gets it. */
	void answer(R8FacebookWrapperAndroidTools facebook, int resultCode, Intent data) {
		// Takes and removes the next launched page, so every page the wrapper opens must be
		// answered in order; its request code is passed back so the wrapper can match the result.
		ShadowActivity.IntentForResult page = shadowOf(activity).getNextStartedActivityForResult();
		facebook.onActivityResult(activity, page.requestCode, resultCode, data);
		Stores.idle();
	}

	@Test
	public void sessionOpensClosesAndFails() {
		R8FacebookWrapperAndroidTools facebook = start();
		// getInstance returns the same object each time, and starting it leaves the Facebook SDK
		// initialized.
		assertSame(facebook, R8FacebookWrapperAndroidTools.getInstance());
		assertTrue(FacebookSdk.isInitialized());
		assertFalse(facebook.IsSessionActive());

		facebook.OpenSession();
		// A cancelled login reports CLOSED with an empty string, a failed one ERROR with the
		// failure text, and a sign-in OPENED with the token.
		answer(facebook, Activity.RESULT_CANCELED, null);
		facebook.RequestPublishPermissions();
		answer(facebook, Activity.RESULT_OK, LoginManager.failed("network"));
		facebook.OpenSession();
		answer(facebook, Activity.RESULT_OK, LoginManager.signedIn("token-1", "public_profile", "publish_actions"));
		assertEquals("[nativeSessionStateCallback[CLOSED, ], nativeSessionStateCallback[ERROR, network], nativeSessionStateCallback[OPENED, token-1]]",
				Engine.calls("nativeSessionStateCallback").toString());
		assertTrue(facebook.IsSessionActive());
		// Publish permission follows the permissions granted at sign-in, and publish_actions was
		// among them here.
		assertTrue(facebook.HasPublishPermissions());
		assertEquals("token-1", R8FacebookWrapperAndroidTools.getAccessToken());

		// Closing clears the session, the publish permission and the token, which then reads as an
		// empty string.
		facebook.CloseSession(true);
		assertFalse(facebook.IsSessionActive());
		assertFalse(facebook.HasPublishPermissions());
		assertEquals("", R8FacebookWrapperAndroidTools.getAccessToken());
	}

	@Test
	public void userInfoComesFromTheGraph() throws Exception {
		R8FacebookWrapperAndroidTools facebook = start();
		GraphRequest.profile = new JSONObject().put("id", "42").put("first_name", "Ann").put("last_name", "Lee")
				.put("name", "Ann Lee").put("gender", "female").put("link", "https://example.com/ann").put("email", "ann@example.com");
		// Before any session, InitUserData makes no user-info callback.
		facebook.InitUserData();
		Stores.idle();
		assertTrue(Engine.calls("nativeUserInfoCallback").isEmpty());

		facebook.OpenSession();
		answer(facebook, Activity.RESULT_OK, LoginManager.signedIn("token-1", "public_profile"));
		facebook.InitUserData();
		Stores.idle();
		// Six values come back in this order; the email in the profile is not among them.
		assertEquals(Arrays.asList("42", "Ann", "Lee", "Ann Lee", "female", "https://example.com/ann"),
				Arrays.asList(Engine.calls("nativeUserInfoCallback").get(0).args));
	}

	@Test
	public void sharingThroughDialogApiAndFeed() {
		R8FacebookWrapperAndroidTools facebook = start();
		facebook.OpenSession();
		answer(facebook, Activity.RESULT_OK, LoginManager.signedIn("token-1", "public_profile"));

		facebook.PublishFeedDialog("Title", "Caption", "Text", "https://example.com/game", "https://example.com/pic.png");
		Stores.idle();
		// peek leaves the dialog in place for answer to consume; the dialog's "title" extra
		// carries the second argument, the caption.
		ShadowActivity.IntentForResult dialog = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals("Caption", dialog.intent.getStringExtra("title"));
		answer(facebook, Activity.RESULT_OK, new Intent().putExtra("postId", "p-9"));
		facebook.PublishFeedDialog("Title", "Caption", "Text", "https://example.com/game", "https://example.com/pic.png");
		Stores.idle();
		answer(facebook, Activity.RESULT_CANCELED, null);
		// With the share dialog unavailable no third publish callback is recorded, so the list
		// holds only the success and the cancel.
		ShareDialog.available = false;
		facebook.PublishFeedDialog("Title", "Caption", "Text", "https://example.com/game", "https://example.com/pic.png");
		Stores.idle();
		assertEquals("[nativePublishFeedCallback[true, p-9], nativePublishFeedCallback[false, cancelled]]",
				Engine.calls("nativePublishFeedCallback").toString());

		// without publish permission the share API and the feed are refused
		facebook.PostUserState("Level 5!");
		facebook.AutoPostMessage("Title", "Caption", "Description", "Message", "https://example.com/game", "https://example.com/pic.png");
		Stores.idle();
		// The two refusals carry different text: the user-state callback's starts with
		// "FacebookException: (#200)", the auto-post one's with "(#200)".
		assertTrue(Engine.calls("nativePostUserStateCallback").get(0).args[0].toString().startsWith("FacebookException: (#200)"));
		assertTrue(Engine.calls("nativeAutoPostMessageCallback").get(0).args[0].toString().startsWith("(#200)"));

		facebook.OpenSession();
		answer(facebook, Activity.RESULT_OK, LoginManager.signedIn("token-2", "publish_actions"));
		facebook.PostUserState("Level 5!");
		facebook.AutoPostMessage("Title", "Caption", "Description", "Message", "https://example.com/game", "https://example.com/pic.png");
		Stores.idle();
		// After signing in again with publish_actions, posts get ids in call order, post-1 then
		// post-2, and the second Graph post records the caption.
		assertEquals("post-1", Engine.calls("nativePostUserStateCallback").get(1).args[0]);
		assertEquals("post-2", Engine.calls("nativeAutoPostMessageCallback").get(1).args[0]);
		assertEquals("Caption", GraphRequest.posts.get(1).getString("caption"));
	}
}
