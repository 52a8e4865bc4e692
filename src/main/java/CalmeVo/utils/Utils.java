/*
 * Helpers for scene2d actors, for assets read through EncryptUtil, and for JSON parsing of those
 * assets.
 */
package CalmeVo.utils;

import CalmeVo.GDX;
import CalmeVo.JsonUtils;
import CalmeVo.encrypt.EncryptUtil;

import java.util.Iterator;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.assets.AssetManager;

public class Utils {
    public static void clearActionAll(Actor actor) {
        actor.clearActions();
        // Recurses through every descendant, so a whole tree of actors stops its actions.
        if (actor instanceof Group) {

            Iterator childs = ((Group) actor).getChildren().iterator();

            while (childs.hasNext()) {
                clearActionAll((Actor) childs.next());
            }
        }
    }

    public static TextureRegion getRegionEncrypt(String name) {
        Pixmap pixmap = GDX.getPixmap(EncryptUtil.getBytes(name));
        // The Texture keeps its own copy of the pixels on the GPU, so the pixmap is freed in
        // finally, even when texture creation throws.
        try {
            return new TextureRegion(new Texture(pixmap));
        } finally {
            pixmap.dispose();
        }
    }

    public static <T> T parseJson(Class<T> type, FileHandle file) {
        // The bytes become a String in the platform's default charset.
        return JsonUtils.fromJsom(type, new String(EncryptUtil.getBytes(file)));
    }

    public static void protectAssets(boolean isEncrypt, AssetManager loader, String... listFileNeedEncrypt) {
        EncryptUtil.ProtectAssets(isEncrypt, loader, listFileNeedEncrypt);
    }
}
