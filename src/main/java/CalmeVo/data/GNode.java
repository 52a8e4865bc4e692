/*
 * Describes one entry of the asset index: its kind, a name, and either a url holding the file path
 * or a pack holding the atlas name. The toJson methods build entries while the index is written.
 * The JSON constructor reads an entry back and, for sound and music, registers the name with
 * Loader.
 */
package CalmeVo.data;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.utils.JsonValue;

import com.badlogic.gdx.files.FileHandle;

public class GNode {
  public String name;
  public String url;
  public String pack;
  public String extension;
  public Kind kind;

  public static enum Kind {
    preload, atlas, texture, font, particleAtlas,
    particleNoAtlas, sound, music, spine
  }

  /**
   * Read by Kind.ordinal(), so this array must keep the same order and length as Kind.
   */
  public static String[] folders = new String[]{
    "preload", "atlas", "texture", "font", "particle/atlas/particle",
    "particle/noAtlas", "audio/sound", "audio/music", "spine"
  };

  // keys of an entry in the asset index
  public static enum JsonKey {
    name, url, extension, pack
  }

  public GNode(Kind kind) {
    this.kind = kind;
  }

  public JsonValue toJson(FileHandle file) {
    JsonValue json = new JsonValue(JsonValue.ValueType.object);
    json.addChild(JsonKey.name.name(), new JsonValue(file.nameWithoutExtension()));
    json.addChild(JsonKey.url.name(), new JsonValue(file.path()));
    return json;
  }

  public JsonValue toJson(String name, String pack) {
    JsonValue json = new JsonValue(JsonValue.ValueType.object);
    json.addChild(JsonKey.name.name(), new JsonValue(name));
    json.addChild(JsonKey.pack.name(), new JsonValue(pack));
    return json;
  }

  public GNode(Kind kind, JsonValue json) {
    this.kind = kind;
    name = json.getString(JsonKey.name.name());
    if (kind.toString().equals("sound")) {
      Loader.addNameSound(name);
    } else if (kind.toString().equals("music")) {
      Loader.addNameMusic(name);
    }
    // Each optional key is read on its own, so a missing key leaves its field null instead of
    // failing the entry. Neither toJson method writes extension.
    try {
      url = json.getString(JsonKey.url.name());
    } catch (Exception e) {

    }
    try {
      pack = json.getString(JsonKey.pack.name());
    } catch (Exception e) {

    }
    try {
      extension = json.getString(JsonKey.extension.name());
    } catch (Exception e) {

    }
  }
}
