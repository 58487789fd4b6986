/*
 * Handles the answer to the Graph API user request. On an error or a missing user object it logs
 * the reason under the tag GPMessage and stops. Otherwise it reads six profile fields by the
 * wrapper's key constants and passes them to nativeUserInfoCallback in a fixed order.
 */
package com.g5e;

import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Hands the user's profile fields to native code; a failed request is only logged.
 */
final class UserInfoCallback implements GraphRequest.GraphJSONObjectCallback {
	private final R8FacebookWrapperAndroidTools wrapper;

	UserInfoCallback(R8FacebookWrapperAndroidTools wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public void onCompleted(JSONObject user, GraphResponse response) {
		// The error is checked first, so a response carrying both an error and an object still
		// counts as failed, and native code gets no call then.
		if (response.getError() != null || user == null) {
			Log.e("GPMessage", "error in InitUserData : " + (response.getError() != null ? response.getError().getErrorMessage() : "no user"));
			return;
		}
		// optString yields an empty string for a missing field, so native code receives "" rather
		// than null.
		wrapper.nativeUserInfoCallback(user.optString(R8FacebookWrapperAndroidTools.STR_ID),
				user.optString(R8FacebookWrapperAndroidTools.STR_FIRST_MAME),
				user.optString(R8FacebookWrapperAndroidTools.STR_LAST_NAME),
				user.optString(R8FacebookWrapperAndroidTools.STR_NAME),
				user.optString(R8FacebookWrapperAndroidTools.STR_GENDER),
				user.optString(R8FacebookWrapperAndroidTools.STR_LINK));
	}
}
