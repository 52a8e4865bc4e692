/*
 * Holds the settings of one background layer as public fields with matching getters; the full
 * constructor copies each argument into its field unchanged. LayerRenderer.buildSprites reads the
 * flipped flag and the kind of each entry to decide whether its sprite is drawn and in which list.
 */
package app.actor;

import com.badlogic.gdx.math.Vector2;

public class LayerEntry {
    public boolean flipped;
    /**
     * Starts empty rather than null, so an entry made with the no-argument constructor still
     * returns a string from getName.
     */
    public String name = "";
    public Vector2 position;
    public FitSize.FitAxis style;
    public float speed;
    public int kind;
    public float width, height;
    public float offsetX, offsetY;
    public int repeatCount;

    public String getName() {
        return name;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public Vector2 getPosition() {
        return position;
    }

    public float getSpeed() {
        return speed;
    }

    public int getKind() {
        return kind;
    }

    public FitSize.FitAxis getStyle() {
        return style;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public LayerEntry() {
    }

    /**
     * The Vector2 is stored by reference, so later changes to the passed vector show through
     * getPosition.
     */
    public LayerEntry(boolean flipped, String name, Vector2 position, FitSize.FitAxis style, float speed, int kind, float width, float height, float offsetX, float offsetY, int repeatCount) {
        this.flipped = flipped;
        this.name = name;
        this.position = position;
        this.style = style;
        this.speed = speed;
        this.kind = kind;
        this.width = width;
        this.height = height;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.repeatCount = repeatCount;
    }
}
