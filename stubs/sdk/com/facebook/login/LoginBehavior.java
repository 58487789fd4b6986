// Part of the Facebook SDK 4.x stand-in (see LoginManager).
package com.facebook.login;

public enum LoginBehavior { NATIVE_WITH_FALLBACK, NATIVE_ONLY, WEB_ONLY }
