/*
 * Serves as the libGDX game entry point and keeps static references to the platform Preferences,
 * itself and the IAP controller. create fixes the screen size, builds the shared singletons and
 * starts a Loader a quarter second later, whose completion creates the font and wires a state
 * listener that refreshes the HUD. Each render clears the screen, steps the game and the loading
 * screen, then sleeps to hold the frame rate. pause and resume track time spent in the background
 * and, after a long enough absence, install a listener that resumes the music. trackPopup keeps a
 * set of open popup keys and locks the platform while any is open.
 */
package app.ads;

import CalmeVo.Config;
import CalmeVo.Font;
import CalmeVo.GDX;
import CalmeVo.IAP.IAPController;
import CalmeVo.Language;
import CalmeVo.Pref;
import CalmeVo.Scene;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import app.achieve.LoadingScreen;
import app.settings.Preferences;
import app.ui.SoundManager;
import game.GameManager;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import game.prefs.Prefs;

public class MainGame extends Game {
    /**
     * These statics are set in the constructor, so they are null until a MainGame has been built.
     */
    public static Preferences platform;
    public static MainGame instance;
    /**
     * These are defaults until create() sets the screen to 1680 by 960.
     */
    public static int screenWidth = 256, screenHeight = 208,
        tileWidth = 80, tileHeight = 80,
        tilePadding = 18, tileMargin = 18,
        buttonWidth = 130, buttonHeight = 105;
    /**
     * lastFrameTime is the end of the previous frame for limitFrameRate; pausedAt is when the game
     * was last paused.
     */
    public long frameElapsed, lastAdTime = 0, lastFrameTime = System.currentTimeMillis(), pausedAt;
    public int fps = 60;
    /**
     * A one-shot flag: resume skips its listener while this is true, then clears it.
     */
    public Boolean skipAppOpen = false;
    /**
     * Keys of the popups currently open, with no duplicates; the platform stays locked while this
     * list is not empty.
     */
    public Array<String> activeKeys;
    public boolean isForeground = true, paused = false;
    public static IAPController iapController;
    public static MainGame adController;

    public MainGame(Preferences p) {
        activeKeys = new Array<String>();
        instance = this;
        adController = this;
        platform = p;
        iapController = new IAPController();
    }

    @Override
    public void create() {
        screenHeight = 960;
        screenWidth = 1680;
        // The platform is reset before any of the singletons below are created.
        platform.reset();

        new SoundManager(); new GDX(); new Pref(); new Prefs();
        new Language(); new Scene(); new Config(); new LoadingScreen();
        isForeground = true;
        // After a 0.25 s delay the Loader runs, and its completion calls startGame.
        Timer.schedule(new Timer.Task() {
            public void run() {
                new Loader(() -> startGame());
            }
            private void startGame() {
                new Font();
                // The state listener is only installed while ads have not been removed; otherwise
                // the HUD is refreshed once right away.
                if (iapController == null || !iapController.isRemovedAd())
                    platform.setStateListener(new Preferences.StateListener() {
                        public void onStateChanged(boolean a) {
                            GameManager.instance.updateHud();
                        }
                    });
                else GameManager.instance.updateHud();
            }
        }, 0.25f);
    }

    @Override
    public void render() {
        // While paused nothing is drawn or updated, and no frame limiting happens.
        if (paused) return;
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // color and depth buffer bits
        Gdx.gl.glClear(16640);
        GameManager gameManager = GameManager.instance;
        if (gameManager != null) {
            // Both updates get the same frame delta; the second call reads the instance again
            // instead of the local copy.
            gameManager.updateShield(Gdx.graphics.getDeltaTime());
            GameManager.instance.updateGame(Gdx.graphics.getDeltaTime());
        }
        LoadingScreen.instance.update2(Gdx.graphics.getDeltaTime());
        super.render();
        // Called after all drawing, so the sleep also covers this frame's own work.
        limitFrameRate(fps);
    }

    @Override
    public void resize(int w, int h) {
        LoadingScreen.instance.resize(w, h);
        super.resize(w, h);
    }

    public void trackPopup(String key, boolean isShow) {
        // When ads are removed popups are not tracked at all, so no lock is ever set from here.
        if (iapController != null && iapController.isRemovedAd()) return;
        // Example: opening "shop" with nothing else open locks and adds it, opening "menu" only
        // adds it, closing "menu" only removes it, and closing "shop" as the last key unlocks.
        if (isShow && !activeKeys.contains(key, false)) {
            if (activeKeys.size == 0) platform.setLocked(isShow);
            activeKeys.add(key);
        }
        if (!isShow) {
            if (!isShow && activeKeys.size == 1 && activeKeys.contains(key, false))
                platform.setLocked(isShow);
            activeKeys.removeValue(key, false);
        }
    }

    public void dispose() {
        GameManager gameManager = GameManager.instance;
        if (gameManager != null) gameManager.dispose();
        super.dispose();
    }

    public int getInGameIapRate() { return platform.getInt("Remote_ShowIAP_InGame", 0); }
    public int getRateLevel() { return platform.getInt("Remote_RateLevel", 0); }
    public void resetAdState() { platform.setLocked(false); activeKeys.clear(); }

    public void limitFrameRate(int f) {
        if (f > 0) {
            frameElapsed = System.currentTimeMillis() - lastFrameTime;
            // Example: at 60 fps the target is 1000/60 = 16 ms by integer division; a frame that
            // took 10 ms then sleeps 6 ms, and one that took 20 ms does not sleep.
            long target = 1000 / f;
            if (frameElapsed < target) {
                try { Thread.sleep(target - frameElapsed); }
                catch (InterruptedException e) {}
            }
            // The timestamp is taken after the sleep, so the next frame's elapsed time counts only
            // its own work.
            lastFrameTime = System.currentTimeMillis();
        }
    }

    @Override
    public void pause() {
        paused = true;
        SoundManager soundManager = SoundManager.instance;
        if (soundManager != null) soundManager.pauseMusic();
        // isForeground stays false after this, and resume checks it together with pausedAt.
        isForeground = false;
        pausedAt = System.currentTimeMillis();
    }

    @Override
    public void resume() {
        paused = false;
        // With ads removed, resume only clears paused and leaves skipAppOpen unchanged.
        if (iapController != null && iapController.isRemovedAd()) return;
        long elapsed = System.currentTimeMillis() - pausedAt;
        // Example: back after 12 s with showAppOpenResume left at its default 1 installs the music
        // listener; back after 5 s does not.
        if (!isForeground && platform.getInt("showAppOpenResume", 1) == 1 && elapsed >= 10000 && skipAppOpen != true) {
            platform.setStateListener(new Preferences.StateListener() {
                public void onStateChanged(boolean a) {
                    SoundManager.instance.resumeMusic();
                }
            });
        }
        // The skip flag covers one resume only.
        if (skipAppOpen == true) skipAppOpen = false;
    }
}
