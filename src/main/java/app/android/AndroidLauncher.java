/*
 * Hosts the libGDX game in an Android activity and answers the game's Preferences calls. onCreate
 * builds the game view, gives both purchase managers an UnpaidPurchaseManager, layers a banner
 * container over the game view, then creates the ad manager, starts loading the app-open ad and
 * prepares the review helper. Ad requests go to AdManager or AppOpenManager, and each result is
 * reposted to the game thread before the game's listener hears it. Remote values return their
 * defaults, and analytics only write to Android's log.
 */
package app.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Locale;

import app.ads.AdManager;
import app.ads.AppOpenManager;
import app.ads.MainGame;
import app.ads.ReviewHelper;
import app.settings.Preferences;
import app.store.UnpaidPurchaseManager;

/**
 * The Android start: runs the game and serves its platform calls through the ads, the app-open
 * ad, the in-app review and the store.
 */
public class AndroidLauncher extends AndroidApplication implements Preferences {
    public AdManager adManager;
    public AppOpenManager appOpenManager;
    public ReviewHelper reviewHelper;
    public FrameLayout bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // The game is created and wrapped in a view first; the purchase managers are set on
        // MainGame's static iapController only after that.
        View gameView = initializeForView(new MainGame(this), config);
        MainGame.iapController.iapMangerNC.setPurchaseManager(new UnpaidPurchaseManager());
        MainGame.iapController.iapMangerSUB.setPurchaseManager(new UnpaidPurchaseManager());

        FrameLayout root = new FrameLayout(this);
        // FrameLayout draws later children on top, so adding the game view first puts the banner
        // container above it.
        root.addView(gameView);
        bannerContainer = new FrameLayout(this);
        root.addView(bannerContainer);
        setContentView(root);

        adManager = new AdManager();
        adManager.currentTime = System.currentTimeMillis();
        // The activity is passed twice, as the Activity and as the Preferences, along with the
        // banner container built above.
        adManager.init(this, this, bannerContainer);
        appOpenManager = new AppOpenManager(this);
        appOpenManager.loadAd();
        reviewHelper = new ReviewHelper(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        adManager.pauseMediation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adManager != null) adManager.resumeMediation();
    }

    @Override
    protected void onDestroy() {
        adManager.destroyMediation();
        super.onDestroy();
    }

    /** Ad results come back on the game thread. */
    private void onGameThread(Runnable r) {
        // Gdx.app.postRunnable queues r to run on the libGDX render thread before a later frame,
        // so listeners never run on the thread the ad code calls back on.
        Gdx.app.postRunnable(r);
    }

    public boolean isReady() {
        // True when the adfly video exists and is ready, or when the mediation reports an ad
        // available; setValueListener checks this before asking for a video.
        return (adManager.adflyVideo != null && adManager.adflyVideo.isReady()) || adManager.isMediationAvailable();
    }

    /** Ads are shown while they have not been removed by a purchase. */
    public boolean isEnabled() {
        return !MainGame.iapController.isRemovedAd();
    }

    public void reset() {}

    public String getLanguage() { return Locale.getDefault().getLanguage(); }

    public String getCountry() { return Locale.getDefault().getCountry(); }

    public String getToken() { return null; }

    public void setToken(String token) { logEvent(token); }

    /**
     * The locked flag is passed straight through as the mediation's enabled flag.
     */
    public void setLocked(boolean locked) { adManager.setMediationEnabled(locked); }

    public void setPosition(Boolean visible, float x, float y) { adManager.updateBannerPosition(visible, x, y); }

    public void setMode(int mode) {}

    public void setIndex(int index) {}

    public void setVolume(int volume) {}

    public void setVisible(Boolean visible) { adManager.updateBannerVisible(visible); }

    /** An interstitial, then the listener is told whether the game may proceed. */
    public void registerListener(final ToggleListener listener) {
        adManager.showFullscreenAd(proceed -> onGameThread(() -> listener.onToggle(proceed)));
    }

    /** The app-open ad, then the listener is told whether one was shown. */
    public void setStateListener(final StateListener listener) {
        // Only the callback's first value, whether an ad loaded, reaches the listener; the
        // rewarded value is dropped.
        appOpenManager.showAd((loaded, rewarded) -> onGameThread(() -> listener.onStateChanged(loaded)));
    }

    /** A rewarded video; the listener hears true only if the reward was earned. */
    public void setValueListener(final ValueListener listener) {
        // With nothing ready, the listener still hears false on the game thread, so the caller
        // gets an answer even when no video can play.
        if (!isReady()) {
            onGameThread(() -> listener.onValueChanged(false));
            return;
        }
        adManager.showRewardVideo(earned -> onGameThread(() -> listener.onValueChanged(earned)));
    }

    public void putJson(String name, JsonValue json) { logEventWithParams(name, json); }

    /**
     * The name is ignored; the caller's default comes back unchanged, as in the two methods below.
     */
    public int getInt(String name, int value) { return value; }

    public float getFloat(String name, float value) { return value; }

    public String getString(String name, String value) { return value; }

    public void clear() {}

    public boolean isBillingAvailable() { return true; }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager gives a null info and so false, as does no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isSupported() { return true; }

    /** The in-app review, when the store has one ready. */
    public void rate() {
        // The review flow is launched from the Android UI thread with this activity; isSuccessful
        // is false while the review request is unfinished or has failed, and then only a log line
        // is written.
        runOnUiThread(() -> {
            if (reviewHelper.reviewTask.isSuccessful())
                reviewHelper.reviewManager.launchReviewFlow(this, reviewHelper.reviewTask.getResult());
            else log("review unavailable");
        });
    }

    /**
     * Every analytics and log call below ends here, under the tag Platform.
     */
    public void log(String message) { Log.i("Platform", message); }

    public void logEvent(String name) { log("event " + name); }

    public void logEventWithParams(String name, JsonValue params) { log("event " + name + " " + params); }

    public void logLevelStart(int level) { log("level start " + level); }

    public void logLevelComplete(int level) { log("level complete " + level); }

    public void logLevelFail(int level) { log("level fail " + level); }

    public void updateLevel(int level) { log("level " + level); }
}
