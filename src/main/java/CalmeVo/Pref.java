/*
 * Static wrapper around one libGDX Preferences store named "Save". The store is opened when the
 * class is first used, so Gdx.app must exist by then. Each put writes the value and flushes at
 * once through setChange, so nothing is lost if the app is closed afterwards. The one-argument
 * getters return false, -1 or "" when a key is missing.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Pref {

	private static Preferences pref = Gdx.app.getPreferences("Save");
	private static boolean isChange = false;

	public static void flush() {
		pref.flush();
	}

	public static boolean getBool(String Name) {
		return getBool(Name, false);
	}

	public static float getFloat(String Name) {
		return getFloat(Name, -1);
	}

	public static int getInt(String Name) {
		return getInt(Name, -1);
	}

	public static long getLong(String Name) {
		return getLong(Name, -1);
	}

	public static String getString(String Name) {
		return getString(Name, "");
	}

	public static void putBool(String Name, boolean data) {
		pref.putBoolean(Name, data);
		setChange();
	}

	public static void putFloat(String Name, float data) {
		pref.putFloat(Name, data);
		setChange();
	}

	public static void putInt(String Name, int data) {
		pref.putInteger(Name, data);
		setChange();
	}

	public static void putLong(String Name, long data) {
		pref.putLong(Name, data);
		setChange();
	}

	public static void putString(String Name, String data) {
		pref.putString(Name, data);
		setChange();
	}

	private static void setChange() {
		// Flushing on every put writes to storage each time, so many puts in a row cost one write
		// each.
		pref.flush();
	}
	public static boolean getBool(String Name, boolean def) {
		return pref.getBoolean(Name, def);
	}

	public static float getFloat(String Name, float def) {
		return pref.getFloat(Name, def);
	}

	public static int getInt(String Name, int def) {
		// getInt("coins") on a fresh store returns -1, so -1 cannot be told apart from a missing
		// key.
		return pref.getInteger(Name, def);
	}

	public static long getLong(String Name, long def) {
		return pref.getLong(Name, def);
	}

	public static String getString(String Name, String def) {
		return pref.getString(Name, def);
	}


	public static void update() {


	}
}
