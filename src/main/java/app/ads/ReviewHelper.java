/*
 * Creates a review manager for an activity and asks for a review flow straight away, keeping the
 * pending task so a later caller can start the review from it.
 */
package app.ads;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

public class ReviewHelper {
    public Activity activity;
    public ReviewManager reviewManager;
    public Task<ReviewInfo> reviewTask;

    public ReviewHelper(Activity a) {
        activity = a;
        reviewManager = ReviewManagerFactory.create(a);
        reviewTask = reviewManager.requestReviewFlow();
    }
}
