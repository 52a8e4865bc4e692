package app.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import app.settings.Preferences;

/**
 * Stand-in for the ad mediation service, which is not rebuilt here: no ad is ever available or
 * ready, and every show calls back at once as not shown.
 */
public class MediationAdController implements AdController {
    public boolean enabled;

    public boolean isAvailable() { return false; }
    public boolean isReady() { return false; }
    public void init(Activity a, Preferences p, FrameLayout b, boolean enabled) { this.enabled = enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }
    public void showInterstitial(Callback c) { c.onResult(false, false); }
    public void showFullscreen(Callback c) { c.onResult(false, false); }
    public void showRewarded(Callback c) { c.onResult(false, false); }
    public void onPause() {}
    public void onResume() {}
    public void onDestroy() {}
}
