/*
 * Shares one configured Json for converting objects and one JsonReader for parsing files and
 * strings. Saving writes a JsonValue to local storage inside TryCatch.normal.
 */
package CalmeVo;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

public class JsonUtils {
    public static Json json;
    private static JsonReader jsReader = new JsonReader();

    static {
        json = new Json();
        // Without prototypes every field is written even when it holds its default value. Unknown
        // keys in the input are skipped rather than causing an error.
        json.setUsePrototypes(false);
        json.setIgnoreUnknownFields(true);
    }

    public static <T> T fromJsom(Class<T> type, String string) {
        return json.fromJson(type, string);
    }

    public static String toJson(Object obj) {
        return json.toJson(obj);
    }

    public static JsonValue read_Path(String path) {
        FileHandle file = Gdx.files.internal(path);
        return read_File(file);
    }

    public static JsonValue read_Value(String string) {
        return jsValue(jsReader.parse(string));
    }

    public static JsonValue read_File(FileHandle file) {
        return jsValue(jsReader.parse(file));
    }

    private static JsonValue jsValue(JsonValue value) {
        return value;
    }

    public static void saveFile(String path, JsonValue jsVal) {
        TryCatch.normal(() -> {
            // false means the file is replaced, not appended to; the output is compact JSON.
            Gdx.files.local(path).writeString(jsVal.toJson(JsonWriter.OutputType.json), false);
        }, "Save Json");
    }

    public static void saveFile_Pretty(String path, JsonValue jsVal) {
        TryCatch.normal(() -> {
            // With a line limit of 1, nested values go on separate lines.
            Gdx.files.local(path).writeString(jsVal.prettyPrint(JsonWriter.OutputType.json, 1), false);
        }, "Save Json");
    }
}
