/*
 * Shows one texture region as an image scaled down by a resolution factor, inside a group that
 * adds itself to a parent at a bottom-anchored position and turns about its centre.
 */
package game.minecart;

import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Vector2;

public class Wheel extends GGroup {

    public Image image;

    public Wheel(String name, Group parent, Vector2 position, float resolution) {
        // Pixel size is divided by resolution: a 50-pixel image with resolution 100 becomes 0.5
        // wide.
        image = UI.NewImage(Loader.getRegion(name), this);

        image.setSize(
                image.getWidth() / resolution,
                image.getHeight() / resolution
        );

        // The group takes the image size so its centre origin matches the image centre.
        setSize(image.getWidth(), image.getHeight());

        image.setPosition(0, 0);

        // 1 = center
        setOrigin(1);

        parent.addActor(this);

        // 4 = bottom
        setPosition(position.x, position.y, 4);
    }

    public void reset() {
        setRotation(0);
    }

    /**
     * Rotation accumulates without wrapping. Only reset() returns it to 0.
     */
    public void spin(float rotation) {
        setRotation(getRotation() + rotation);
    }

    /**
     * Same accumulation as spin.
     */
    public void rotate(float rotation) {
        spin(rotation);
    }


}
