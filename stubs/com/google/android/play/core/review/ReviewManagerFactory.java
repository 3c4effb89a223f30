// Stand-in for the Play Core ReviewManagerFactory; no registry serves Play Core 1.x.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    private ReviewManagerFactory() {}

    public static ReviewManager create(Context context) { return new ReviewManager(); }
}
