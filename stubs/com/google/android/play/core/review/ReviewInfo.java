// Stand-in for the Play Core ReviewInfo; no registry serves Play Core 1.x. Never given out here.
package com.google.android.play.core.review;

public class ReviewInfo {
    private ReviewInfo() {}
}
