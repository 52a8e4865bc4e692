/*
 * Presents one item as three layers at x = index × width: the actor itself, an image layer and an
 * optional looping particle layer. Each layer sits in a caller-supplied parent group, so a row of
 * items lines up side by side. Progress, scrolling, star and touch queries are forwarded to the
 * shared ItemState. While stopped the actor neither acts nor draws, and setStop keeps the
 * particle, its group and any spine in step with that flag. Each frame while running, act passes
 * the current scroll position to every registered LevelStarButton.
 */
package app.chest;

import CalmeVo.GDX;
import CalmeVo.GSpine.GSpine;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.planet.ItemState;

import java.util.ArrayList;

public class ItemActor extends GGroup {
   public ItemState state;
    
    public Group particleGroup;
    public Image image;
    public GSpine spine;
    public ArrayList<LevelStarButton> updaters;
    public boolean stopped = true;
    public int index = 0;
    public boolean rewardTaken;
   public Particle particle;
    public String name;
    /**
     * Adds itself to group before sizing. The image and particles live in sibling groups under
     * imgGroup and touchGroup, each offset by the same amount, so index 2 with width 100 places
     * all layers at x = 200.
     */
    public ItemActor(String n, boolean trail, String particlesNames, int index, float width, float height, Group group, Group imgGroup, Group touchGroup, ItemState state) {
        group.addActor(this);
        this.updaters = new ArrayList<LevelStarButton>();
        this.setSize(width, height);
        this.setPosition((float) index * width, 0f);
        this.index = index;
        this.state = state;
        name = n; 
        GGroup imgGrp = new GGroup();
        imgGroup.addActor(imgGrp);
        imgGrp.setSize(width, height);
        imgGrp.setPosition((float) index * width, 0f);
        this.image = UI.NewImage(Loader.getRegion(n), imgGrp);
        image.setSize(this.getWidth(), this.getHeight());
        // Alignment 1 centres the image on the middle of its group.
        image.setPosition(this.getWidth() / 2f, this.getHeight() / 2f, 1);
        
        // A null particlesNames leaves particle and particleGroup null, which is why setStop
        // checks particle before using either.
        if (particlesNames != null) {
            this.particleGroup = new GGroup();
            ((GGroup)this.particleGroup).setTransform(true);
            touchGroup.addActor(this.particleGroup);
            this.particleGroup.setSize(width, height);
            this.particleGroup.setPosition((float) index * width, 0f);
            // The particle layer is excluded from touch handling, so it does not receive touch
            // events.
            this.particleGroup.setTouchable(Touchable.disabled);
           
            particle = new Particle(particlesNames, this.particleGroup, width *.6f, 0);
            particle.setTransform(true);
            particle.setPOS(width *.6f, 0, 0);
            particle.Loop(true);
            // stopped starts true, so the effect begins paused and hidden until setStop(false).
            particle.Start(!this.stopped);
            particle.setVisible(!this.stopped);
            this.particleGroup.setVisible(!this.stopped);
        }
    }

    public void resetState() {
        this.state.advance();
    }

    @Override
    public void act(float delta) {
        // While stopped, the updaters are not refreshed and child actions do not advance.
        if (this.stopped) {
            return;
        }
        // Each updater receives the state's scroll position plus this item's x and width, to
        // decide its own visibility.
        for (int i = 0; i < this.updaters.size(); ++i) {
            this.updaters.get(i).updateVisibility(this.state.getScrollPosition(), this.getX(), this.getWidth());
        }
        super.act(delta);
    }

    public void handleTouchDown(Vector2 position) {
        this.state.playLevelEffect(position);
    }

    public void handleTouchUp(Vector2 position) {
        this.state.playCurrentEffect(position);
    }

    public void collect(boolean reward) {
        if (!reward) {
            return;
        }
        // collect(false) does nothing. The preference keyed by name is written only on the first
        // rewarded collect, but onScrollStep runs on every rewarded collect.
        if (!this.rewardTaken) {
            GDX.SetPrefBoolean(name, true);
        }
        this.rewardTaken = true;
        this.state.onScrollStep();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (this.stopped) {
            return;
        }
        super.draw(batch, parentAlpha);
    }

    public void addUpdater(LevelStarButton updater) {
        // Duplicates are ignored, so act calls each updater once per frame.
        if (!this.updaters.contains(updater)) {
            this.updaters.add(updater);
        }
    }

    public int getCount() {
        return this.state.getCurrentLevel();
    }

    public boolean isAvailable(int level) {
        return this.state.isLevelCompleted(level);
    }

    public float getOffset() {
        return this.state.getScrollPosition();
    }

    public int getValue(int parameter) {
        return this.state.getStars(parameter);
    }

    public float getRatio() {
        return this.state.getScrollOffset();
    }

    public boolean isReady() {
        return this.state.updateTouching();
    }

    public boolean isStopped() {
        return this.stopped;
    }

    public boolean isActive() {
        return this.state.isInteractive();
    }

    public void refreshImage() {
        Loader.setDrawableImage(this.image, name);
    }

    public void configure(int index, int value) {
        this.state.setLevelStars(index, value);
    }

    public void select(int index) {
        this.state.selectLevel(index);
    }

    public void setUnlocked(int index, boolean value) {
        this.state.setLevelUnlocked(index, value);
    }

    /**
     * A null spine is skipped. The particle is restarted or stopped only when the flag actually
     * changes; particleGroup is always non-null when particle is.
     */
    public void setStop(boolean value) {
        if (this.spine != null) {
            this.spine.setStop(value);
        }
        if (this.particle != null && value != this.stopped) {
            this.particle.Start(!value);
            this.particle.setVisible(!value);
            this.particleGroup.setVisible(!value);
        }
        this.stopped = value;
    }
}
