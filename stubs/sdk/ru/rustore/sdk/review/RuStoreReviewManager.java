// Part of the RuStore review stand-in (see RuStoreReviewManagerFactory).
package ru.rustore.sdk.review;

import ru.rustore.sdk.core.tasks.Task;
import ru.rustore.sdk.review.model.ReviewInfo;

public interface RuStoreReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(ReviewInfo reviewInfo);
}
