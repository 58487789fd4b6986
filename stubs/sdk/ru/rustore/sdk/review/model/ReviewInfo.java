// Part of the RuStore review stand-in (see RuStoreReviewManagerFactory).
package ru.rustore.sdk.review.model;

public final class ReviewInfo {
}
