/*
 * Platform-facing contract that game code uses for stored settings, a token and language, store
 * and network checks, and analytics logging. Typed getters and putJson read and write named
 * entries, and clear and reset are separate operations. Three nested single-method listener types
 * report boolean changes to whatever the implementation registers. Which events trigger them is
 * left to the implementation.
 */
package app.settings;

import com.badlogic.gdx.utils.JsonValue;

public interface Preferences {

    boolean isReady();

    boolean isEnabled();

    void reset();

    String getLanguage();

    String getToken();

    void setToken(String token);

    void setLocked(boolean locked);

    void setPosition(Boolean posX, float posY, float posZ);

    void setMode(int mode);

    void setIndex(int index);

    void setVolume(int volume);

    void setVisible(Boolean visible);

    void registerListener(ToggleListener listener);

    void setStateListener(StateListener listener);

    void setValueListener(ValueListener listener);

    void putJson(String name, JsonValue json);

    /**
     * The second argument of each typed getter is passed alongside the name. What it means for a
     * missing entry depends on the implementation.
     */
    int getInt(String name, int value);

    float getFloat(String name, float value);

    String getString(String name, String value);

    void clear();

    /**
     * Whether the store can take purchases now.
     */
    boolean isBillingAvailable();

    boolean isNetworkConnected();

    /**
     * Whether links can be opened on this platform.
     */
    boolean isSupported();

    String getCountry();

    /**
     * Asks the player to rate the game.
     */
    void rate();

    void log(String message);

    void logEvent(String name);

    /**
     * Same as logEvent, but it carries extra named values as a JsonValue.
     */
    void logEventWithParams(String name, JsonValue params);

    /**
     * Level analytics take the level number: start, complete and fail are logged separately from
     * updateLevel.
     */
    void logLevelStart(int level);

    void logLevelComplete(int level);

    void logLevelFail(int level);

    void updateLevel(int level);

    /**
     * Each listener interface carries a single boolean, which lets callers pass a lambda.
     */
    interface ToggleListener {

        void onToggle(boolean enabled);

    }

    interface StateListener {

        void onStateChanged(boolean changed);

    }

    interface ValueListener {

        void onValueChanged(boolean changed);

    }

}
