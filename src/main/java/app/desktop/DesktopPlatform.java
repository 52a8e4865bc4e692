/*
 * Implements the game's Preferences for the desktop build, with fixed answers in place of Android
 * services.
 */
package app.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonValue;

import app.ads.MainGame;
import app.settings.Preferences;

/**
 * The desktop side of the platform: ads are enabled until removed, as on Android, but none is
 * ever ready, and each ad request calls its listener back at once as not shown; remote values
 * answer their defaults, and analytics only log.
 */
public class DesktopPlatform implements Preferences {
    public boolean isReady() { return false; }
    /**
     * Reads the static MainGame.iapController, so it depends on the game's store controller being
     * set up first.
     */
    public boolean isEnabled() { return !MainGame.iapController.isRemovedAd(); }
    public void reset() {}
    /**
     * A fixed language and country, whatever the machine's locale.
     */
    public String getLanguage() { return "en"; }
    public String getCountry() { return "US"; }
    public String getToken() { return null; }
    public void setToken(String token) { log(token); }
    public void setLocked(boolean locked) {}
    public void setPosition(Boolean posX, float posY, float posZ) {}
    public void setMode(int mode) {}
    public void setIndex(int index) {}
    public void setVolume(int volume) {}
    public void setVisible(Boolean visible) {}
    /**
     * The three listeners are called on the caller's thread before the method returns, whereas the
     * Android side posts its answers to the game thread.
     */
    public void registerListener(ToggleListener listener) { listener.onToggle(false); }
    public void setStateListener(StateListener listener) { listener.onStateChanged(false); }
    public void setValueListener(ValueListener listener) { listener.onValueChanged(false); }
    public void putJson(String name, JsonValue json) {}
    public int getInt(String name, int value) { return value; }
    public float getFloat(String name, float value) { return value; }
    public String getString(String name, String value) { return value; }
    public void clear() {}
    public boolean isBillingAvailable() { return true; }
    /**
     * Always reports connected; no network check is made.
     */
    public boolean isNetworkConnected() { return true; }
    public boolean isSupported() { return true; }
    public void rate() {}
    /**
     * Gdx.app is null until the Lwjgl3Application exists, so messages sent before then are dropped
     * rather than throwing.
     */
    public void log(String message) { if (Gdx.app != null) Gdx.app.log("Platform", message); }
    public void logEvent(String name) { log(name); }
    public void logEventWithParams(String name, JsonValue params) { log(name + " " + params); }
    public void logLevelStart(int level) { log("level start " + level); }
    public void logLevelComplete(int level) { log("level complete " + level); }
    public void logLevelFail(int level) { log("level fail " + level); }
    public void updateLevel(int level) { log("level " + level); }
}
