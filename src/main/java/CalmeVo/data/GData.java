/*
 * Builds and reads a JSON index of the game's asset files, grouped by GNode.Kind. On desktop the
 * constructor first walks the folder of each kind from GNode.folders, adds one array of entries
 * per kind to jsonAsset and saves it to data/assets.txt. On every device it then reads that file
 * into mapAssets, keyed by kind and then by asset name. The atlas and texture walks share
 * lstAtlas: Kind declares atlas before texture, so the atlas walk records every .atlas file before
 * the texture walk indexes their regions.
 */
package CalmeVo.data;

import CalmeVo.Device;
import CalmeVo.JsonUtils;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonValue;

import java.util.HashMap;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class GData {
  public HashMap<GNode.Kind, HashMap<String, GNode>> mapAssets = new HashMap<>();
  private JsonValue jsonAsset;
  private String DS_Store = "DS_Store";
  private String path = "data/assets.txt";

  public GData() {
    jsonAsset = new JsonValue(JsonValue.ValueType.object);
    // on desktop the asset index is rebuilt from the asset folders before loading
    if (Device.desktop()) {
      writeAssets();
    }
    loadAssets();
  }

  /**
   * Spine keeps only json and skel files, font and both particle kinds drop png and json files,
   * and every other kind keeps all files.
   */
  private boolean isFileWrite(GNode.Kind kind, FileHandle file) {
    if (kind == GNode.Kind.spine) {
      if (!Array.with("json", "skel").contains(file.extension(), false)) {
        return false;
      }
    }
    Array<String> lst = new Array<>();
    lst.addAll("png", "json");
    if (kind == GNode.Kind.font || kind == GNode.Kind.particleAtlas || kind == GNode.Kind.particleNoAtlas) {
      return !lst.contains(file.extension(), false);
    }
    return true;
  }

  private void loadAssets() {
    JsonValue valueJson = JsonUtils.read_Path(path);
    // Each top-level name must match a Kind, or valueOf throws. An entry whose name repeats
    // replaces the earlier one in the inner map.
    for (JsonValue valueType : valueJson) {
      GNode.Kind kind = GNode.Kind.valueOf(valueType.name);
      if (!mapAssets.containsKey(kind)) {
        mapAssets.put(kind, new HashMap<String, GNode>());
      }
      for (JsonValue valueName : valueType) {
        GNode node = new GNode(kind, valueName);
        mapAssets.get(kind).put(node.name, node);
      }
    }
  }

  private void writeAsset(GNode.Kind kind, String folder, Array<String> lstAtlas) {
    JsonValue value = new JsonValue(JsonValue.ValueType.array);
    boolean isAtlas = false;
    if (kind == GNode.Kind.atlas) {
      isAtlas = true;
    }
    writeAsset(kind, Gdx.files.local(folder), value, lstAtlas, isAtlas);
    // Of the two kinds that writeAssets sends here, only texture reaches this branch, so atlas
    // regions are indexed under texture.
    if (!isAtlas) {
      // each entry is "name:path" of an atlas; index every region it contains
      for (String s : lstAtlas) {
        String[] str = s.split(":");
        Loader.inst.assets.load(str[1], TextureAtlas.class);
        // finishLoading blocks until the atlas is ready so its regions can be read. The atlas is
        // unloaded again right after.
        Loader.inst.assets.finishLoading();
        for (TextureAtlas.AtlasRegion region : Loader.inst.assets.get(str[1], TextureAtlas.class).getRegions()) {
          // For example, region btn inside ui.atlas adds {name: btn, pack: ui}.
          value.addChild(new GNode(kind).toJson(region.name, str[0]));
        }
        Loader.inst.assets.unload(str[1]);
      }
    }
    jsonAsset.addChild(kind.toString(), value);
  }

  private void writeAssets() {
    Array<String> lstAtlas = new Array<>();
    String folder = "";
    for (GNode.Kind kind : GNode.Kind.values()) {
      if (kind == GNode.Kind.atlas || kind == GNode.Kind.texture) {
        writeAsset(kind, GNode.folders[kind.ordinal()], lstAtlas);
      } else {
        folder = GNode.folders[kind.ordinal()];
        // A kind whose folder lists nothing gets no array, so loadAssets creates no map for it.
        // Atlas and texture always get an array.
        if (Gdx.files.internal(folder).list().length > 0) {
          writeAsset(kind, folder);
        }
      }
    }
    JsonUtils.saveFile(path, jsonAsset);
  }

  private void writeAsset(GNode.Kind kind, FileHandle file, JsonValue value, Array<String> lstAtlas, boolean isAtlas) {
    if (file.isDirectory()) {
      for (FileHandle fileTmp : file.list()) {
        writeAsset(kind, fileTmp, value, lstAtlas, isAtlas);
      }
    } else {
      // Files with the DS_Store extension are deleted from disk rather than indexed.
      if (file.extension().equals(DS_Store)) {
        file.delete();
      } else {
        if (!isAtlas) {
          value.addChild(new GNode(kind).toJson(file));
        } else {
          // The atlas walk indexes only .atlas files and leaves their page images out.
          if (file.extension().equals("atlas")) {
            value.addChild(new GNode(kind).toJson(file));
            lstAtlas.add(file.nameWithoutExtension() + ":" + file.path());
          }
        }
      }
    }
  }

  private void writeAsset(GNode.Kind kind, FileHandle file, JsonValue value) {
    if (file.isDirectory()) {
      for (FileHandle fileTmp : file.list()) {
        writeAsset(kind, fileTmp, value);
      }
    } else {
      if (file.extension().equals(DS_Store)) {
        file.delete();
      } else {
        if (isFileWrite(kind, file)) {
          value.addChild(new GNode(kind).toJson(file));
        }
      }
    }
  }

  private void writeAsset(GNode.Kind kind, String folder) {
    JsonValue value = new JsonValue(JsonValue.ValueType.array);
    writeAsset(kind, Gdx.files.local(folder), value);
    jsonAsset.addChild(kind.toString(), value);
  }
}
