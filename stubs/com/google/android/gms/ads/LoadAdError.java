// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads); ad services are not rebuilt here.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(String message) {
        super(message);
    }
}
