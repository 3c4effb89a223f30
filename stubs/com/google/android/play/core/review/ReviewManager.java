// Stand-in for the Play Core ReviewManager; no registry serves Play Core 1.x. There is no store
// here: both calls give a task that completes unsuccessfully.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    ReviewManager() {}

    /**
     * The SDK's task can succeed with a ReviewInfo.
     */
    public Task<ReviewInfo> requestReviewFlow() { return new Task<>(); }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) { return new Task<>(); }
}
