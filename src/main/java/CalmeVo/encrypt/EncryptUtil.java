package CalmeVo.encrypt;

import CalmeVo.loader.SkeletonLoader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

/**
 * Asset protection hooks. The shipped assets are plain files: no file is recognised as
 * encrypted, and bytes pass through unchanged.
 */
public class EncryptUtil {

    public static boolean isEncyptedFile(byte[] bytes) {
        return false;
    }

    public static byte[] getDecryptBytes(byte[] bytes) {
        return bytes;
    }

    public static byte[] getProceededByte(byte[] bytes) {
        return isEncyptedFile(bytes) ? getDecryptBytes(bytes) : bytes;
    }

    public static byte[] getBytes(FileHandle file) {
        return getProceededByte(file.readBytes());
    }

    public static byte[] getBytes(String name) {
        return getBytes(Gdx.files.internal(name));
    }

    /**
     * Textures and spine skeletons are loaded through the loaders that read the bytes first;
     * the listed folders are the ones whose files may be protected.
     */
    public static void ProtectAssets(boolean isEncrypt, AssetManager loader, String... listFileNeedEncrypt) {
        if (!isEncrypt) return;
        InternalFileHandleResolver resolver = new InternalFileHandleResolver();
        loader.setLoader(Texture.class, new TextureByteLoader(resolver));
        loader.setLoader(SkeletonLoader.GSkeletonData.class, new SkeletonLoader(resolver));
    }
}
