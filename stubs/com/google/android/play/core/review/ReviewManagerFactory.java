// Stand-in for Google Play's in-app review API (com.google.android.play:review), which is not rebuilt here.
// Without the Play Store there is no review to show: every request fails.
package com.google.android.play.core.review;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.failed(new IllegalStateException("in-app review is not available"));
            }

            public Task<Void> launchReviewFlow(android.app.Activity activity, ReviewInfo info) {
                return Task.failed(new IllegalStateException("in-app review is not available"));
            }
        };
    }
}
