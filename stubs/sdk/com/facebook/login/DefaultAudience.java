// Part of the Facebook SDK 4.x stand-in (see LoginManager).
package com.facebook.login;

public enum DefaultAudience { NONE, ONLY_ME, FRIENDS, EVERYONE }
