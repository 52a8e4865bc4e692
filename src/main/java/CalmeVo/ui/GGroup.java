/*
 * A scene2d Group that can be paused and that switches its transform on only while it is scaled or
 * rotated. Each scale setter override and the rotation hook call checkTransform after the parent
 * has stored the new value, so the flag follows the current scale and rotation. The chaining
 * helpers origin, pos and size return the same group so calls can be strung together.
 */
package CalmeVo.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;

public class GGroup extends Group {
    private boolean pause;

    public GGroup() {
        setTransform(false);
    }

    public GGroup(boolean isTransform) {
        setTransform(isTransform);
    }

    /**
     * Transform is needed only when scale differs from 1 on either axis or rotation is non-zero.
     * Otherwise it is switched off, which also replaces whatever the constructor chose.
     */
    private void checkTransform() {
        boolean isTransform = false;

        if (getScaleX() != 1f || getScaleY() != 1f) {
            isTransform = true;
        }

        if (getRotation() != 0) {
            isTransform = true;
        }

        setTransform(isTransform);
    }

    @Override
    public void act(float delta) {
        // While paused, neither this group's actions nor any child's act run, because Group.act is
        // what steps the children.
        if (!pause) {
            super.act(delta);
        }

    }

    public Vector2 getCenterBody() {
        // A new Vector2 is allocated on every call, so callers may keep or change it freely.
        return new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);
    }

    public Vector2 getCenterPosition() {
        return new Vector2(getX(Align.center), getY(Align.center));
    }

    public boolean isPause() {
        return pause;
    }

    public GGroup origin(int align) {
        setOrigin(align);
        return this;
    }

    /**
     * The point is taken as the center, so pos(100, 50) puts the group's middle at (100, 50).
     */
    public GGroup pos(float x, float y) {
        return pos(x, y, Align.center);
    }

    @Override
    public void rotationChanged() {
        super.rotationChanged();
        checkTransform();

    }

    @Override
    public void scaleBy(float scale) {
        super.scaleBy(scale);
        checkTransform();
    }

    @Override
    public void scaleBy(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
        checkTransform();
    }

    public void setPause(boolean pause) {
        this.pause = pause;
    }

    public void setPos(Vector2 vector2, int align) {
        setPosition(vector2.x, vector2.y, align);
    }

    @Override
    public void setScale(float scale) {
        super.setScale(scale);
        checkTransform();
    }

    @Override
    public void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        checkTransform();
    }

    @Override
    public void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        checkTransform();
    }

    @Override
    public void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        checkTransform();
    }

    public GGroup size(float width, float height) {
        setSize(width, height);
        return this;
    }

    public GGroup pos(float x, float y, int align) {
        setPosition(x, y, align);
        return this;
    }
}
