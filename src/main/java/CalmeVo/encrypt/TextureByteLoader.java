package CalmeVo.encrypt;

import com.badlogic.gdx.utils.Array;

import l.d.b.i_2;
import l.d.b.r.f.b_2;
import l.d.b.r.f.e_2;
import l.d.b.r.f.p_2;
import l.d.b.u.a;
import l.d.b.v.k_2;
import l.d.b.v.m_2;

/**
 * loadSync reads the info left by the latest loadAsync, so the two calls for one file must run in
 * sequence with no other file in between.
 */
public class TextureByteLoader extends b_2<m_2, p_2.b_2> {
  public TextureLoaderInfo info = new TextureLoaderInfo();

  public TextureByteLoader(e_2 resolver) {
    super(resolver);
  }

  @Override
  public void loadAsync(l.d.b.r.e_2 manager, String fileName, a file, p_2.b_2 parameter) {
    info.filename = fileName;
    // the texture file is stored processed and is turned back into image bytes here
    byte[] bytes = EncryptUtil.getProceededByte(i_2.e.a(fileName).r());
    // Without parameter.d, new data is built from the restored bytes. Format, mipmaps and the
    // target texture come from the parameter when one is given.
    if (parameter == null || parameter.d == null) {
      k_2.c format = null;
      boolean genMipMaps = false;
      info.texture = null;

      if (parameter != null) {
        format = parameter.a;
        genMipMaps = parameter.b;
        info.texture = parameter.c_3;
      }
      info.data = new l.d.b.v.u.b_2(file, new k_2(bytes, 0, bytes.length), format, genMipMaps);
    } else {
      info.data = parameter.d;
      info.texture = parameter.c_3;
    }
    info.bytes = bytes;
    if (!info.data.c()) {
      info.data.b();
    }
  }

  @Override
  public m_2 loadSync(l.d.b.r.e_2 manager, String fileName, a file, p_2.b_2 parameter) {
    if (info == null) {
      return null;
    }
    // A texture supplied by the parameter is reused and given the new data; otherwise a new one is
    // made.
    m_2 texture = info.texture;
    if (texture != null) {
      texture.h0(info.data);
    } else {
      texture = new m_2(info.data);
    }
    // With no parameter, the texture keeps its default settings.
    if (parameter != null) {
      texture.L(parameter.e, parameter.f);
      texture.T(parameter.g, parameter.h);
    }
    return texture;
  }

  @Override
  public Array<l.d.b.r.a> getDependencies(String fileName, a file, p_2.b_2 parameter) {
    // The texture has no assets to load first.
    return null;
  }

  static public class TextureLoaderInfo {
    public String filename;
    public l.d.b.v.p_2 data;
    public m_2 texture;
    public byte[] bytes;
  }
}
