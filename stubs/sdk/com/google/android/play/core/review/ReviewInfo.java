// Part of the Play In-App Review stand-in (see ReviewManagerFactory).
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
