/*
 * Base for a background sprite that LayerRenderer tiles across the camera view; subclasses supply
 * the drawing and the tile size. The renderer multiplies the camera position by position for the
 * parallax, steps columns by getItemHeight and rows by getItemWidth, and applies startMode
 * horizontally and endMode vertically. In auto start mode the renderer lowers time by delay times
 * delta each frame and uses it as the column start.
 */
package app.actor;

import app.ads.MainGame;
import app.scene.GameLevel;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

public abstract class RepeatedSprite {
    public Vector2 position;
    public TextureRegion region;
    public float size, scale;
    public int count = 1;
    public GameLevel owner;
    /**
     * By default a layer tiles horizontally and draws one row.
     */
    public RepeatMode startMode = RepeatMode.repeat;
    public RepeatMode endMode = RepeatMode.single;
    public float rotation = 0F;
    public float time = 0;
    public float delay = 0;
    public Stage assets;
    public int frameIndex = 0;
    public float spacing = 0;
    public float length = 0;
    public float moveSpeed = 0;
    public float phase = 0;
    public float startX = 0;
    public float startY = 0;
    public float offsetX = 0;
    public float offsetY = 0;
    public float alpha = 0;

    public float getMoveSpeed() {
        return moveSpeed;
    }

    public enum RepeatMode {
        repeat,
        single,
        auto
    }

    /**
     * LayerRenderer passes the tile's corner with the smallest x and y, and the sprite's count as
     * the last argument.
     */
    public abstract void draw(Batch renderer, Vector2 position, float delta);

    public abstract float getItemWidth();

    public abstract float getItemHeight();

    public void setMoveSpeed(float moveSpeed) {
        this.moveSpeed = moveSpeed;
    }

    public float getSpacing() {
        return spacing;
    }

    public float getLength() {
        return length;
    }

    public float getPhase() {
        return phase;
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getTime() {
        return time;
    }

    public float getSize() {
        return size;
    }

    public float getScale() {
        return scale;
    }

    public int getCount() {
        return count;
    }

    public float getDelay() {
        return delay;
    }

    public TextureRegion getRegion() {
        return region;
    }

    public RepeatMode getStartMode() {
        return startMode;
    }

    public RepeatMode getEndMode() {
        return endMode;
    }

    public void setSpacing(float spacing) {
        // Also resets time, so an auto-mode layer restarts its drift from the spacing value.
        this.spacing = spacing;
        setTime(spacing);
    }

    public void addOffset(Vector2 offset) {
        // Creates the vector on first use, so offsets can be added before a position is set.
        if (position == null) {
            position = new Vector2();
        }
        position.add(offset);
    }

    public void setTime(float time) {
        this.time = time;
    }

    public void setSize(float size) {
        // When frameIndex is 2 the argument is ignored and size becomes MainGame.screenHeight
        // divided by 100.
        this.size = frameIndex == 2 ? MainGame.screenHeight / 100f : size;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
    }
}
