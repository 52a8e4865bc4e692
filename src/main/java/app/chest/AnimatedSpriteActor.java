package app.chest;

import CalmeVo.ui.GGroup;
import l.d.b.v.s.Batch;
import l.d.b.v.s.p_2;

/**
 * Draws one frame per draw call, chosen from the total elapsed time, which is never reset.
 */
public class AnimatedSpriteActor extends GGroup {
    public l.d.b.v.s.a frames;
    public p_2 currentFrame;
    public float elapsed;

    public AnimatedSpriteActor(l.d.b.v.s.a frameList) {
        this.frames = frameList;
        this.currentFrame = (p_2) frames.a(0);
        // Size comes from the first frame. Width is drawn scaled by scaleX, height unscaled.
        setSize(currentFrame.c(), currentFrame.b());
    }

    public void act(float delta) {
        elapsed += delta;
        currentFrame = (p_2) frames.a(elapsed);
    }

    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.k(currentFrame, getX(), getY(), getWidth() * getScaleX(), getHeight());
    }
}
