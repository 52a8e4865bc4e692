/*
 * Defines what every ad network backend offers: it is set up once with an activity, settings and
 * banner container, then shows interstitial, fullscreen or rewarded ads and reports through
 * Callback's two flags.
 */
package app.ads;

import android.app.Activity;
import android.widget.FrameLayout;

import app.settings.Preferences;

public interface AdController {
    /**
     * The first flag reports whether an ad was loaded and the second whether a reward was earned.
     */
    public interface Callback { public void onResult(boolean isLoaded, boolean rewarded); };
    public boolean isAvailable();
    public boolean isReady();
    public void init(Activity a, Preferences p, FrameLayout b, boolean enabled);
    public void setEnabled(boolean enabled);
    public void showInterstitial(Callback c);
    public void showFullscreen(Callback c);
    public void showRewarded(Callback c);
    public void onPause();
    public void onResume();
    public void onDestroy();
}
