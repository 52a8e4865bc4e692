package app.ads;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;

import l.g.b.c.a.d.b_2;
import l.g.b.c.a.d.c;

public class ReviewHelper {
    public Activity activity;
    public b_2 reviewManager;
    public Task<ReviewInfo> reviewTask;

    public ReviewHelper(Activity a) {
        activity = a;
        reviewManager = c.a(a);
        // The review info request starts at construction, and callers read reviewTask for its
        // result.
        reviewTask = reviewManager.a();
    }
}
