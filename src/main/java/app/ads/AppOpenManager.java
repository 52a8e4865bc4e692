/*
 * Keeps at most one app open ad loaded, shows it on request, and reloads it after it closes or
 * fails to show. The constructor registers the manager for activity lifecycle events, so it always
 * knows the last started or resumed activity, which is where the ad is shown. The loading, loaded
 * and showing flags and the stored callback are shared by the load and show paths. showAd answers
 * its callback with false at once when an ad is already showing or none is loaded yet, triggering
 * a load in that second case, and otherwise with true once the ad is dismissed or fails to show.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks {
    public Activity activity, currentActivity;
    public AppOpenAd appOpenAd = null;
    /**
     * loading stays true from the load request until either load callback clears it; showing is
     * true only between the showed and dismissed or failed events.
     */
    public boolean loading = false, showing = false, loaded = false;
    // app open ad orientation passed to AppOpenAd.load (landscape)
    public int orientation = 2;
    public AdController.Callback callback = null;

    public AppOpenManager(Activity activity) {
        this.activity = activity;
        // Without this registration currentActivity would stay null and the ad would have no
        // activity to show on.
        activity.getApplication().registerActivityLifecycleCallbacks(this);
    }

    public void loadAd() {
        // This guard blocks a second request while one is in flight and while an unused ad is
        // still held.
        if (loading || appOpenAd != null) return;
        loading = true;
        AdRequest r = new AdRequest.Builder().build();
        AppOpenAd.load(activity, "YOUR_APP_OPEN_AD_UNIT_ID",
            r, orientation, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd a) {
                    Log.d("AppOpenManager", "InitAppOpen Loaded");
                    appOpenAd = a; loading = false; loaded = true;
                }
                @Override
                public void onAdFailedToLoad(LoadAdError e) {
                    Log.d("AppOpenManager", "InitAppOpen Failed " + e.getMessage());
                    // A failed load leaves appOpenAd null, so the next showAd starts another load.
                    loading = false; loaded = false;
                }
            });
    }

    public void showAd(AdController.Callback cb) {
        // All of the checks and the show call run on the UI thread.
        activity.runOnUiThread(new Runnable() { public void run() {
            if (showing) { Log.d("AppOpenManager", "The app open ad is already showing."); if (cb != null) cb.onResult(false, false); return; }
            if (appOpenAd == null) {
                Log.d("AppOpenManager", "The app open ad is not ready yet.");
                loadAd();
                if (cb != null) cb.onResult(false, false);
                // Clearing callback here keeps an older stored callback from being answered by a
                // later event.
                callback = null; return;
            }
            // Stored so the dismiss or failure event can answer it later; it is cleared after that
            // single answer.
            callback = cb;
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override public void onAdClicked() { Log.d("AppOpenManager", "onAdOpenClicked"); }
                @Override public void onAdDismissedFullScreenContent() {
                    Log.d("AppOpenManager", "onAdOpenDismissedFullScreenContent");
                    // appOpenAd must be cleared before loadAd, or its guard would return early and
                    // no new ad would load.
                    appOpenAd = null; showing = false;
                    if (callback != null) { callback.onResult(true,false); callback = null; }
                    loadAd();
                }
                @Override public void onAdFailedToShowFullScreenContent(AdError e) {
                    Log.d("AppOpenManager", "onAdOpenFailedToShowFullScreenContent");
                    appOpenAd = null; showing = false;
                    // A failure to show is reported the same way as a dismissal, (true, false),
                    // and also starts a reload.
                    if (callback != null) { callback.onResult(true,false); callback = null; }
                    loadAd();
                }
                @Override public void onAdImpression() { Log.d("AppOpenManager", "onAdOpenImpression"); }
                @Override public void onAdShowedFullScreenContent() {
                    // showing is set only here, when the ad actually appears, and not when show is
                    // called.
                    showing = true; Log.d("AppOpenManager", "onAdOpenShowedFullScreenContent");
                }
            });
            // currentActivity is the last started or resumed activity, and it becomes null once
            // that activity is destroyed.
            appOpenAd.show(currentActivity);
            // The token is set right after the show call, before any ad events arrive.
            MainGame.platform.setToken("showAppOpen");
        } });
    }

    @Override public void onActivityCreated(Activity a, Bundle b) {}
    @Override public void onActivityStarted(Activity a) { currentActivity = a; }
    @Override public void onActivityResumed(Activity a) { currentActivity = a; }
    @Override public void onActivityPaused(Activity a) {}
    @Override public void onActivityStopped(Activity a) {}
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
    /**
     * The reference is cleared only when the destroyed activity is the one being tracked.
     */
    @Override public void onActivityDestroyed(Activity a) { if (a == currentActivity) currentActivity = null; }
}
