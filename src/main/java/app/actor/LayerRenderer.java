/*
 * Draws parallax background layers by tiling each RepeatedSprite across the part of an
 * orthographic camera's view it overlaps. buildSprites fills a front list and a back list from the
 * RegionList given through setLevelData, and drawFront and drawBack each pass one list to
 * drawSprites. For each sprite, drawSprites moves the camera by that sprite's position factor and
 * draws the tiles inside the view; after the last sprite it restores the saved camera state. The
 * constructor's initLists call creates the lists and the scratch storage used for saving.
 */
package app.actor;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import app.items.RegionList;
import app.scene.BaseScene;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class LayerRenderer {
    public Vector3 cameraTransform;
    public Matrix4 matrix;
    public float zoom;
    public RegionList levelData;
    public BaseScene screen;
    public Array<RepeatedSprite> frontSprites, backSprites;
    public ArrayList<Vector2> points = new ArrayList<>();
    public Stage context;

    public LayerRenderer(BaseScene screen, Stage context) {
        this.screen = screen;
        this.context = context;
        initLists();
    }

    /**
     * Empties and drops the level data as well as both sprite lists, so buildSprites does nothing
     * until setLevelData is called again.
     */
    public void clear() {
        if (levelData != null) {
            levelData.clear();
        }
        levelData = null;
        frontSprites.clear();
        backSprites.clear();
    }

    public void addFront(RepeatedSprite sprite) {
        frontSprites.add(sprite);
    }

    public void addBack(RepeatedSprite sprite) {
        backSprites.add(sprite);
    }

    public void drawFront(OrthographicCamera controller, Batch batch, float delta) {
        if (frontSprites.size > 0) {
            drawSprites(frontSprites, controller, batch, delta);
        }
    }

    public final void drawSprites(Array<RepeatedSprite> sprites, OrthographicCamera controller, Batch batch, float delta) {
        // Remember camera state
        matrix.set(controller.combined);
        cameraTransform.set(controller.position);
        zoom = controller.zoom;
        for (int i = 0; i < sprites.size; i++) {
            RepeatedSprite sprite = sprites.get(i);
            // Change position
            Vector2 matrixPos = new Vector2(cameraTransform.x, cameraTransform.y);
            // Multiplies the camera position by the sprite's position component by component,
            // which gives the parallax: with the camera at (10, 4) and a sprite position of (0.5,
            // 1), the camera moves to (5, 4), so that layer scrolls at half speed horizontally.
            Vector2 target = matrixPos.scl(sprite.getPosition());
            controller.position.set(target, cameraTransform.z);
            controller.update();
            // Start of sprite
            float x0 = sprite.getStartMode() != RepeatedSprite.RepeatMode.auto ? (sprite.getStartMode() == RepeatedSprite.RepeatMode.single ? controller.position.x - controller.viewportWidth * 0.15f
                    : (int) ((controller.position.x - (controller.viewportWidth * 0.5f * controller.zoom)) / sprite.getItemHeight()) * sprite.getItemHeight())
                    - Math.abs((1 - sprite.getPosition().x) % 1) * (controller.viewportWidth * 0.5f) : sprite.getTime();
            // x0 is the left edge of the first column. In single mode it is 0.15 of a viewport
            // width left of the camera; in repeat mode it is the view's left edge truncated to a
            // whole multiple of getItemHeight (edge 7.3, item height 2 gives 6). Either is then
            // shifted left by the fractional part of 1 - position.x times half the viewport width.
            // In auto mode time drops by delay times delta each frame and becomes x0, so the layer
            // drifts left on its own.
            if (sprite.getStartMode() == RepeatedSprite.RepeatMode.auto) {
                sprite.setTime(sprite.getTime() - sprite.getDelay() * delta);
                x0 = sprite.getTime();
            }
            int index = sprite.getCount();
            float x = x0;
            float y0, y;
            // Each column recomputes y0 like repeat-mode x0, but along y with getItemWidth as the
            // step; in single end mode the base is 0, so only the fractional offset of position.y
            // places the row.
            do {
                // Start Y
                y0 = (sprite.getEndMode() != RepeatedSprite.RepeatMode.single ? (int) ((controller.position.y - controller.viewportHeight * 0.5f * controller.zoom) / sprite.getItemWidth()) * sprite.getItemWidth() : 0)
                        - ((1 - sprite.getPosition().y) % 1) * (controller.viewportHeight * 0.5f);
                y = y0;
                // Check
                do {
                    // Skips a tile whose box, getItemHeight wide and getItemWidth tall from (x,
                    // y), lies wholly outside the zoomed view; otherwise the moved camera's matrix
                    // goes to the batch, since it differs per sprite.
                    if ((controller.position.x - controller.viewportWidth * controller.zoom * 0.5f > x + sprite.getItemHeight())
                            || (controller.position.x + controller.viewportWidth * controller.zoom * 0.5f < x)
                            || (controller.position.y - controller.viewportHeight * controller.zoom * 0.5f > y + sprite.getItemWidth())
                            || (controller.position.y + controller.viewportHeight * controller.zoom * 0.5f < y)) {
                    } else {
                        batch.setProjectionMatrix(controller.combined);
                        sprite.draw(batch, new Vector2(x, y), index);
                    }
                    // Both loops are do-while, so at least one tile position is tested per sprite;
                    // single mode stops there, other modes continue until the top (rows) or right
                    // side (columns) of the view is passed.
                    y += sprite.getItemWidth();
                } while ((!sprite.getEndMode().equals(RepeatedSprite.RepeatMode.single)) && y < controller.position.y + controller.viewportHeight * controller.zoom * 0.5f);
                x += sprite.getItemHeight();
            } while ((!sprite.getStartMode().equals(RepeatedSprite.RepeatMode.single)) && x < controller.position.x + controller.viewportWidth * controller.zoom * 0.5f);
        }
        // Restore
        controller.combined.set(matrix);
        // update rebuilds combined from the restored position and zoom, so later draws with this
        // camera are unaffected.
        controller.position.set(cameraTransform);
        controller.zoom = zoom;
        controller.update();
    }

    public void drawBack(OrthographicCamera controller, Batch batch, float delta) {
        if (backSprites.size > 0) {
            drawSprites(backSprites, controller, batch, delta);
        }
    }

    public final void initLists() {
        frontSprites = new Array<RepeatedSprite>();
        backSprites = new Array<RepeatedSprite>();
        cameraTransform = new Vector3();
        matrix = new Matrix4();
    }

    public void setLevelData(RegionList levelData) {
        this.levelData = levelData;
    }

    /**
     * Creates one AnimatedActor per non-null entry; kind 4 entries are constructed but added to
     * neither list, unflipped ones go to the front and flipped ones are marked flipped and go to
     * the back. Calling it twice without clearing adds every sprite again.
     */
    public void buildSprites() {
        if (levelData == null) {
            return;
        }
        ArrayList<LayerEntry> spriteList = levelData.getRegions();
        if (spriteList != null && spriteList.size() > 0) {
            LayerEntry data;
            for (int i = 0; i < spriteList.size(); i++) {
                data = spriteList.get(i);
                if (data != null) {
                    boolean flip = data.isFlipped();
                    int size = data.getKind();
                    AnimatedActor sprite = new AnimatedActor(screen.getFlow(), context, data);
                    if (size != 4) {
                        if (!flip) {
                            addFront(sprite);
                        } else {
                            sprite.setFlipped(true);
                            addBack(sprite);
                        }
                    }
                }
            }
        }
    }

    /** Rebuilds the background sprites from the level data the loader set (GameLevel.startLevel). */
    public void reset() {
        frontSprites.clear();
        backSprites.clear();
        buildSprites();
    }

    /** Flipped entries, drawn behind the stages. */
    public void drawBackground(OrthographicCamera controller, Batch batch, float delta) {
        drawBack(controller, batch, delta);
    }

    public void drawForeground(OrthographicCamera controller, Batch batch, float delta) {
        drawFront(controller, batch, delta);
    }
}
