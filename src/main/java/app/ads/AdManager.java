/*
 * Routes ads between a mediation controller and the AdFly network. init builds and starts
 * mediation first, then starts AdFly on newer devices; when AdFly reports success it reads the
 * useAdfly setting and sets up the banner and the rewarded video. A rewarded request goes through
 * showRewardVideo, which picks a network by a remote percentage that depends on whether the app
 * was installed less than a day ago, and falls back to the other network. AdFly video events
 * answer the callback parked in pendingRewardCallback. Banner visibility is kept in bannerVisible
 * and overridden by isShowAdfly, and fullscreen ads are spaced by fullscreenTime.
 */
package app.ads;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.adfly.sdk.interactive.InteractiveAdView;
import com.badlogic.gdx.utils.Timer;

import java.util.concurrent.TimeUnit;

import app.settings.Preferences;

public class AdManager {
    public Activity activity;
    public InteractiveAdView adflyBanner;
    /**
     * This is null after a video has shown or failed to load, until initAdFlyVideo runs again, so
     * every show path checks both null and isReady.
     */
    public l.a.a.l3.i_2 adflyVideo;
    public Preferences config;
    public FrameLayout bannerContainer;
    /**
     * Read as the current time in milliseconds by getFirstInstallTime and getAdflyPercent.
     */
    public long currentTime;
    public AdController mediation = null;
    /**
     * Because this starts at 0, the first fullscreen request is always past the threshold.
     */
    public long lastFullscreenTime = 0;
    /**
     * Stays 0 until AdFly setup succeeds, and while it is 0 showRewardVideo sends every request to
     * mediation.
     */
    public int adflyEnabled = 0;
    /**
     * bannerVisible holds the requested visibility, so a banner created later can apply it.
     */
    public boolean bannerVisible = false, adflyReady = false;
    public RewardCallback pendingRewardCallback = null;
    public int adflyRetryCount = 0;

    public interface RewardCallback { public void onReward(boolean earned); }
    public interface ShowResultCallback { public void onResult(boolean shown); }
    public interface TimedAdCallback { public void onResult(boolean proceed); }

    public void init(Activity a, Preferences p, FrameLayout b) {
        activity = a; config = p; bannerContainer = b;
        mediation = new MediationAdController();
        mediation.init(a, p, b, true);
        // N_MR1 is API level 25; on older devices AdFly is never set up, so adflyEnabled stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) initAdFly();
    }

    public void initAdFly() {
        Log.i("ZenAds", "InitAdFly");
        try {
            l.a.a.s0.j_2 o = new l.a.a.s0.j_2.a().a("YOUR_ADFLY_APP_KEY")
                .b("YOUR_ADFLY_APP_SECRET").c();
            l.a.a.s0.g_2.r(activity.getApplication(), o, new l.a.a.s0.k_2() {
                @Override public void a() {
                    Log.i("ZenAds", "InitAdFly Success");
                    // The setting defaults to 1, so the banner and video are set up unless
                    // useAdfly is set to 0.
                    adflyEnabled = config.getInt("useAdfly", 1);
                    if (adflyEnabled == 1) {
                        initAdFlyBanner();
                        initAdFlyVideo();
                    }
                }
            });
        } catch (Exception e) { e.printStackTrace(); }
    }

    public void initAdFlyBanner() {
        adflyBanner = new InteractiveAdView(activity);
        RelativeLayout r = new RelativeLayout(activity);
        // The banner sits inside its own RelativeLayout at full width and wrapped height, added on
        // top of whatever the container already holds.
        bannerContainer.addView(r);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        r.addView(adflyBanner, p);
        try {
            adflyReady = true;
            Log.i("ZenAds", "adsflyReady: " + adflyReady);
            // larger banner on screens bigger than 1280x720
            float maxSize = Math.max(720, 1280), minSize = Math.min(720, 1280), size = 90f;
            // Example: a 1920x1080 screen has width 1920 > 1280, so size becomes 150; a 1280x720
            // screen passes neither test and keeps 90.
            if (com.badlogic.gdx.Gdx.graphics.getWidth() > maxSize || com.badlogic.gdx.Gdx.graphics.getHeight() > minSize) size = 150f;
            adflyBanner.g((int) size, (int) size, false, "YOUR_ADFLY_BANNER_UNIT_ID");
            // Applies any visibility that was requested before the banner existed.
            setBannerVisible(bannerVisible);
        } catch (Exception e) { e.printStackTrace(); }
    }

    /** Answers the waiting AdFly reward callback once, if any. */
    private void answerPendingReward(boolean earned) {
        // Clearing after the first answer stops a later event from answering again: completion
        // answers true, and the close that follows finds nothing left to answer with false.
        if (pendingRewardCallback != null) {
            pendingRewardCallback.onReward(earned);
            pendingRewardCallback = null;
        }
    }

    public void initAdFlyVideo() {
        Log.i("ZenAds", "InitAdFlyVideo");
        adflyVideo = l.a.a.l3.i_2.c("YOUR_ADFLY_VIDEO_UNIT_ID");
        adflyVideo.a(new l.a.a.l3.j_2() {
            @Override public void g(l.a.a.s0.i_2 a) {
                Log.i("ZenAds", "InitAdFlyVideo onRewardedAdLoadSuccess");
                // A successful load resets the count, so a later run of failures gets the full
                // seven retries again.
                adflyRetryCount = 0;
            }
            @Override public void a(l.a.a.s0.i_2 a, l.a.a.s0.f_2 e) {
                Log.i("ZenAds", "InitAdFlyVideo onRewardedAdShowError: " + e);
                // A show error answers the waiting caller with no reward.
                answerPendingReward(false);
            }
            @Override public void c(l.a.a.s0.i_2 a) {
                Log.i("ZenAds", "InitAdFlyVideo onRewardedAdCompleted");
                answerPendingReward(true);
            }
            @Override public void b(l.a.a.s0.i_2 a) {
                Log.i("ZenAds", "InitAdFlyVideo onRewardedAdShowed");
                // The video object is dropped once shown; the close handler loads a fresh one.
                adflyVideo = null;
            }
            @Override public void d(l.a.a.s0.i_2 a, l.a.a.s0.f_2 e) {
                adflyVideo = null;
                // retry with growing delay, at most 7 times
                if (++adflyRetryCount > 7) return;
                // The delay is 3^count seconds: 3 s after the first failure, 9 s after the second,
                // up to 2187 s after the seventh; the reload runs on the UI thread.
                Timer.schedule(new Timer.Task() {
                    @Override public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override public void run() { initAdFlyVideo(); }
                        });
                    }
                }, (float) Math.pow(3, adflyRetryCount));
            }
            @Override public void e(l.a.a.s0.i_2 a) {
                Log.i("ZenAds", "onRewardedAdClick");
            }
            @Override public void f(l.a.a.s0.i_2 a) {
                Log.i("ZenAds", "onRewardedAdClosed");
                // Closed before completion: no reward, but the game still hears back.
                answerPendingReward(false);
                // Closing always starts a fresh load, so the next request can find a ready video.
                initAdFlyVideo();
            }
        });
        adflyVideo.loadAd();
    }

    public boolean isMediationAvailable() { return mediation.isReady(); }

    public final void showAdflyVideo(RewardCallback cb) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (adflyVideo != null && adflyVideo.isReady()) {
                    Log.i("ZenAds", "ShowAdflyVideo show");
                    // The callback is parked before show so the video's completion, error or close
                    // events can answer it.
                    pendingRewardCallback = cb;
                    adflyVideo.show();
                } else {
                    Log.i("ZenAds", "ShowAdflyVideo not ready, mediation instead");
                    // Any older parked callback is dropped here, and the request goes through
                    // showRewardVideo, which only picks AdFly again if its video is ready.
                    pendingRewardCallback = null;
                    showRewardVideo(earned -> cb.onReward(earned));
                }
            }
        });
    }

    public void showMediationVideo(RewardCallback cb) {
        mediation.showRewarded(new AdController.Callback() {
            // Only the reward flag reaches the caller; the loaded flag is dropped.
            public void onResult(boolean s, boolean r) { cb.onReward(r); }
        });
    }

    public void showMediationInterstitial(ShowResultCallback cb) {
        mediation.showInterstitial(new AdController.Callback() {
            // Only the first flag is passed on, as whether the interstitial was shown.
            public void onResult(boolean s, boolean b) { cb.onResult(s); }
        });
    }

    public void setMediationEnabled(boolean e) {
        mediation.setEnabled(e);
    }

    public void setBannerVisible(boolean v) {
        try {
            if (adflyBanner == null) return;
            // An isShowAdfly value of 0 hides the banner whatever visibility was requested; any
            // exception is swallowed.
            if (config.getInt("isShowAdfly", 1) == 0) {
                activity.runOnUiThread(() -> adflyBanner.setVisibility(View.GONE));
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() { adflyBanner.setVisibility(v ? View.VISIBLE : View.GONE); }
            });
        } catch (Exception e) {}
    }

    public void setBannerVisiblePosition(boolean v, float x, float y) {
        try {
            if (adflyBanner == null) return;
            if (config.getInt("isShowAdfly", 1) == 0) {
                activity.runOnUiThread(() -> adflyBanner.setVisibility(View.GONE));
                return;
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    adflyBanner.setVisibility(v ? View.VISIBLE : View.GONE);
                    // Hiding also moves the banner back to 0,0; showing places it at the given x
                    // and y.
                    adflyBanner.setX(v ? x : 0);
                    adflyBanner.setY(v ? y : 0);
                }
            });
        } catch (Exception e) {}
    }

    public void showFullscreenAd(TimedAdCallback cb) {
        // With no mediation, the caller is told to go on at once.
        if (!mediation.isAvailable()) { cb.onResult(true); return; }
        long threshold = config.getInt("fullscreenTime", 100000);
        // Example: with the default 100000 ms, a request 60 s after the last ad gets true with no
        // ad; one 120 s after it shows an ad.
        if (System.currentTimeMillis() - lastFullscreenTime > threshold) {
            mediation.showFullscreen(new AdController.Callback() {
                public void onResult(boolean s, boolean b) { cb.onResult(s); }
            });
            // The time is stamped when the ad is requested, not when it closes.
            lastFullscreenTime = System.currentTimeMillis();
        } else cb.onResult(true);
    }

    public void showRewardVideo(RewardCallback cb) {
        // When the AdFly check on g_2.s() fails or AdFly is turned off, mediation is used with no
        // percentage roll.
        if (!l.a.a.s0.g_2.s() || adflyEnabled == 0) {
            Log.i("ZenAds", "ShowVideoReward Mediation");
            showMediationVideo(cb); return;
        }
        int percent = getAdflyPercent();
        Log.i("ZenAds", "ShowVideoReward percentAdFly " + percent);
        // MathUtils.random includes both ends, so a percent of 30 prefers AdFly on rolls 1 to 30;
        // 0 never prefers it and 100 always does.
        if (com.badlogic.gdx.math.MathUtils.random(1, 100) <= percent) {
            Log.i("ZenAds", "ShowVideoReward Adfly ");
            // Each branch tries its preferred network, then the other one, and answers false only
            // if neither is ready.
            if (adflyVideo != null && adflyVideo.isReady()) showAdflyVideo(cb);
            else if (isMediationAvailable()) showMediationVideo(cb);
            else cb.onReward(false);
        } else {
            Log.i("ZenAds", "ShowVideoReward Mediation");
            if (isMediationAvailable()) showMediationVideo(cb);
            else if (adflyVideo != null && adflyVideo.isReady()) showAdflyVideo(cb);
            else cb.onReward(false);
        }
    }

    public long getFirstInstallTime() {
        SharedPreferences p = activity.getSharedPreferences("ZenAds", 0);
        // -1 marks a stored time that has never been written.
        long t = p.getLong("firstInstallTime", -1);
        // The first read stores currentTime, so later reads return that same moment.
        if (t == -1) { t = currentTime; saveFirstInstallTime(t); Log.i("ZenAds", "firstInstall"); }
        return t;
    }

    public void saveFirstInstallTime(long t) {
        // Mode 0 is a private preferences file, and commit writes at once instead of in the
        // background.
        activity.getSharedPreferences("ZenAds", 0).edit().putLong("firstInstallTime", t).commit();
    }

    public int getAdflyPercent() {
        long installedTime = currentTime - getFirstInstallTime(),
             secondsSinceInstall = TimeUnit.MILLISECONDS.toSeconds(installedTime);
        // Within 86400 seconds (one day) of the first install the new-user percent is used,
        // otherwise the old-user percent; both default to 0.
        if (secondsSinceInstall < TimeUnit.DAYS.toSeconds(1)) {
            Log.i("ZenAds", "getPercentAdfly new " + secondsSinceInstall);
            return config.getInt("adfly_percent_new", 0);
        }
        Log.i("ZenAds", "getPercentAdfly old " + secondsSinceInstall);
        return config.getInt("adfly_percent_old", 0);
    }

    public void destroyMediation() { if (mediation != null) mediation.onDestroy(); }
    public void pauseMediation() { if (mediation != null) mediation.onPause(); }
    public void resumeMediation() { if (mediation != null) mediation.onResume(); }
    /**
     * The value is also stored so that a banner created after this call takes the same state.
     */
    public void updateBannerVisible(Boolean v) { setBannerVisible(v); bannerVisible = v; }
    public void updateBannerPosition(Boolean v, float x, float y) { setBannerVisiblePosition(v, x, y); bannerVisible = v; }
}
