// Stand-in for Google Play's in-app review API (com.google.android.play:review), which is not rebuilt here.
package com.google.android.play.core.review;

/** What a review flow is launched with. */
public class ReviewInfo {
}
