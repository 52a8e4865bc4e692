/*
 * Loads integer settings into the MONEY_* fields from data/config/config.txt, a JSON array of [key
 * name, value] pairs. On desktop, ProtectFile first rewrites the file from the built-in defaults
 * in Value. On any platform it then reads the bytes, decrypts them when EncryptUtil flags them as
 * encrypted, parses the JSON and fills the fields. Lookups go by ConfigKey ordinal, so the order
 * of ConfigKey, Value and the file entries must match, and a missing or unreadable entry falls
 * back to the matching Value default.
 */
package CalmeVo;

import CalmeVo.encrypt.EncryptUtil;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import app.ads.MainGame;

public class Config {

    public static int MONEY_5;
    public static int MONEY_10;
    public static int MONEY_20;

    private static JsonValue json;
    /**
     * Defaults are indexed by ConfigKey ordinal: MONEY_5 is "5", MONEY_10 is "10" and MONEY_20 is
     * "20".
     */
    private static String[] Value = new String[]

            {
                    "5",
                    "10",
                    "20",};

    public static String folder = "data/config/";
    private static JsonReader jsonReader = new JsonReader();

    /**
     * Must run after json is set; ProtectFile calls it last.
     */
    private static void ConvertParameter() {
        MONEY_5 = getValue(ConfigKey.MONEY_5);
        MONEY_10 = getValue(ConfigKey.MONEY_10);
        MONEY_20 = getValue(ConfigKey.MONEY_20);

    }


    public static void ProtectFile() {

        boolean isDesktop = GDX.isDesktop();
        FileHandle file = getFile(isDesktop, folder + "config.txt");

        // on desktop the config file is regenerated from the default values
        if (isDesktop) {

            // Builds [["MONEY_5","5"],["MONEY_10","10"],["MONEY_20","20"]], one pair per
            // ConfigKey, so Value needs as many entries as ConfigKey has constants.
            JsonValue _root = new JsonValue(JsonValue.ValueType.array);
            for (int i = 0; i < ConfigKey.values().length; i++) {
                JsonValue _item = new JsonValue(JsonValue.ValueType.array);
                _item.addChild(new JsonValue(ConfigKey.values()[i].name()));
                _item.addChild(new JsonValue(Value[i]));
                _root.addChild(_item);

            }
            file.writeString(_root.toJson(JsonWriter.OutputType.json), false);
        }

        byte[] data = file.readBytes();


        if (EncryptUtil.isEncyptedFile(data))
            data = EncryptUtil.getDecryptBytes(data);

        String str = new String(data);
        json = Config.readJson_Value(str);

        ConvertParameter();

    }

    private static FileHandle getFile(boolean isDesktop, String resolvedUrl) {
        // Desktop uses an external file so it can be written in ProtectFile; other platforms read
        // the internal asset, which libGDX treats as read-only.
        return isDesktop ? Gdx.files.external(resolvedUrl) : Gdx.files.internal(resolvedUrl);
    }


    private static int getValue(ConfigKey key) {
        try {
            // If the entry is missing, json failed to parse or the value is not an int, the
            // exception lands in the catch and the built-in default is used, so MONEY_10 falls
            // back to 10.
            return getValueFromJson(key).asInt();

        } catch (Exception ex) {

            return parseInt(key);
        }
    }

    private static JsonValue getValueFromJson(ConfigKey key) {
        try {
            // Reads by position, not by name: the entry at the key's ordinal, whose second element
            // holds the value.
            return json.get(key.ordinal()).get(1);
        } catch (Exception ex) {
            return null;
        }

    }

    private static int[] getValues(ConfigKey key) {
        try {
            return parseInts(getValueFromJson(key).asString());
        } catch (Exception ex) {
            return parseInts(key);
        }
    }

    private static int parseInt(ConfigKey key) {
        int index = key.ordinal();
        return parseInt(Value[index]);
    }

    private static int[] parseInts(ConfigKey key) {
        int index = key.ordinal();
        String values = Value[index];
        return parseInts(values);
    }

    /**
     * Json reader
     */
    public static JsonValue readJson_File(FileHandle file) {
        JsonValue json = null;

        // Parse errors are swallowed and give null, so callers must check for null.
        try {
            json = jsonReader.parse(file);

        } catch (Exception e) {

        }

        return json;

    }

    public static JsonValue readJson_Path(String folderPath) {
        FileHandle file = Gdx.files.internal(folderPath);
        JsonValue json = null;

        json = readJson_File(file);

        return json;
    }

    public static JsonValue readJson_Value(String data) {
        JsonValue json = null;

        try {
            json = jsonReader.parse(data);

        } catch (Exception e) {

        }

        return json;

    }

    public static void saveFileJson(String folderPath, JsonValue value) {
        try {
            FileHandle file = Gdx.files.external(folderPath);

            file.writeString(value.toJson(JsonWriter.OutputType.json), false);
        } catch (Exception ex) {

        }
    }


    private static int getValue(ConfigKey key, String preferenceKey) {
        try {
            // Asks MainGame.platform for preferenceKey, passing the JSON value as the fallback
            // argument; any failure uses the built-in default.
            return MainGame.platform.getInt(preferenceKey, getValueFromJson(key).asInt());
        } catch (Exception ex) {

            return parseInt(key);
        }
    }

    private static int[] getValues(ConfigKey key, String preferenceKey) {
        try {
            return parseInts(MainGame.platform.getString(preferenceKey, getValueFromJson(key).asString()));
        } catch (Exception ex) {
            return parseInts(key);
        }
    }

    private static int parseInt(String value) {
        int rawValue = Integer.parseInt(value);
        return getInt(rawValue, 0);
    }

    private static int[] parseInts(String value) {
        // Splits a comma list, so "1,2,3" gives {1, 2, 3}; a part that is not a number throws
        // NumberFormatException.
        String[] rawValues = value.split(",");
        int[] values = new int[rawValues.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = parseInt(rawValues[i]);
        }
        return values;
    }

    private static int getInt(int value, int defaultValue) {
        return value;
    }

    public static enum ConfigKey {
        MONEY_5,
        MONEY_10,
        MONEY_20,
    }
}
