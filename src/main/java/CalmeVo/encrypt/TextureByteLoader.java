/*
 * An AssetManager loader that builds Textures from files whose bytes first pass through
 * EncryptUtil.getProceededByte. loadAsync restores the bytes, builds prepared TextureData and
 * keeps it in the loader's single info object. loadSync, called afterwards on the GL thread, turns
 * that data into a Texture and applies filter and wrap settings. The two calls for a file
 * communicate only through info.
 */
package CalmeVo.encrypt;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public class TextureByteLoader extends AsynchronousAssetLoader<Texture, TextureLoader.TextureParameter> {
  public TextureLoaderInfo info = new TextureLoaderInfo();

  public TextureByteLoader(FileHandleResolver resolver) {
    super(resolver);
  }

  @Override
  public void loadAsync(com.badlogic.gdx.assets.AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
    info.filename = fileName;
    // the texture file is stored processed and is turned back into image bytes here
    byte[] bytes = EncryptUtil.getProceededByte(Gdx.files.internal(fileName).readBytes());
    // Without parameter.textureData, new data is built from the restored bytes. Format, mipmaps and the
    // target texture come from the parameter when one is given.
    if (parameter == null || parameter.textureData == null) {
      Pixmap.Format format = null;
      boolean genMipMaps = false;
      info.texture = null;

      if (parameter != null) {
        format = parameter.format;
        genMipMaps = parameter.genMipMaps;
        info.texture = parameter.texture;
      }
      // The FileTextureData keeps the file handle but is given the pixmap decoded from the
      // restored bytes, so the texture shows the restored image.
      info.data = new com.badlogic.gdx.graphics.glutils.FileTextureData(file, new Pixmap(bytes, 0, bytes.length), format, genMipMaps);
    } else {
      info.data = parameter.textureData;
      info.texture = parameter.texture;
    }
    info.bytes = bytes;
    // Preparing here, off the GL thread, leaves loadSync only the upload.
    if (!info.data.isPrepared()) {
      info.data.prepare();
    }
  }

  @Override
  public Texture loadSync(com.badlogic.gdx.assets.AssetManager manager, String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
    if (info == null) {
      return null;
    }
    Texture texture = info.texture;
    // A texture passed in through the parameter is reloaded in place with the new data, so no
    // second Texture is created.
    if (texture != null) {
      texture.load(info.data);
    } else {
      texture = new Texture(info.data);
    }
    if (parameter != null) {
      texture.setFilter(parameter.minFilter, parameter.magFilter);
      texture.setWrap(parameter.wrapU, parameter.wrapV);
    }
    return texture;
  }

  @Override
  public Array<com.badlogic.gdx.assets.AssetDescriptor> getDependencies(String fileName, FileHandle file, TextureLoader.TextureParameter parameter) {
    // No other assets are loaded before this texture.
    return null;
  }

  static public class TextureLoaderInfo {
    public String filename;
    public com.badlogic.gdx.graphics.TextureData data;
    public Texture texture;
    public byte[] bytes;
  }
}
