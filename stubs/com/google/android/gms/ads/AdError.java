// Stand-in for Google Mobile Ads (com.google.android.gms:play-services-ads); ad services are not rebuilt here.
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
