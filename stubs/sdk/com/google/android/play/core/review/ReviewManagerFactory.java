// Stand-in for Play In-App Review. Shows no review card: a request gives a ReviewInfo (or the
// error a test's own call sets), and each launched flow is counted.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;

public class ReviewManagerFactory {
    public static Exception requestError;
    public static int flowsLaunched;

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return requestError != null ? Task.forException(requestError) : Task.forResult(new ReviewInfo());
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                flowsLaunched++;
                return Task.forResult(null);
            }
        };
    }
}
