// Stand-in for RuStore's review SDK: shows no review form; a request gives a ReviewInfo and each
// launched flow is counted.
package ru.rustore.sdk.review;

import android.content.Context;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.review.model.ReviewInfo;

public final class RuStoreReviewManagerFactory {
    public static final RuStoreReviewManagerFactory INSTANCE = new RuStoreReviewManagerFactory();
    /**
     * Shared by every manager from create() and never reset here.
     */
    public static int flowsLaunched;

    public RuStoreReviewManager create(Context context) {
        return new RuStoreReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.of(new ReviewInfo(), null);
            }

            @Override
            public Task<Void> launchReviewFlow(ReviewInfo reviewInfo) {
                flowsLaunched++;
                return Task.of(null, null);
            }
        };
    }
}
