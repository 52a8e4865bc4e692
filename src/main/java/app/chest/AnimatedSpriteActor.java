/*
 * Plays a frame animation as an actor. The first frame sets the actor's size, each act call
 * advances a clock and picks the key frame for it, and draw paints that frame after the group's
 * children.
 */
package app.chest;

import CalmeVo.ui.GGroup;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AnimatedSpriteActor extends GGroup {
    public com.badlogic.gdx.graphics.g2d.Animation frames;
    public TextureRegion currentFrame;
    public float elapsed;

    public AnimatedSpriteActor(com.badlogic.gdx.graphics.g2d.Animation frameList) {
        this.frames = frameList;
        this.currentFrame = (TextureRegion) frames.getKeyFrame(0);
        setSize(currentFrame.getRegionWidth(), currentFrame.getRegionHeight());
    }

    public void act(float delta) {
        super.act(delta);
        elapsed += delta;
        currentFrame = (TextureRegion) frames.getKeyFrame(elapsed);
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Only the width is multiplied by the horizontal scale; the height is drawn unscaled.
        batch.draw(currentFrame, getX(), getY(), getWidth() * getScaleX(), getHeight());
    }
}
