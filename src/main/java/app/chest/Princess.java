/*
 * A pickup that shows a Spine character on a kinematic sensor body. The constructor reads the
 * texture and animation prefix from map properties and loads the asset. activate then builds the
 * Spine object, sizes the actor, creates the body and registers with the level through initSpine.
 * playJumpAnim switches to the Jump animation with a sound, onReset returns to Standby, and
 * collecting it does nothing here.
 */
package app.chest;

import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.actor.Player;
import app.ui.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Shape;

public class Princess extends PickupItem {
    public String textureName;
    public String animName;

    public Princess(GameLevel canvas, Vector2 spawnPoint, com.badlogic.gdx.maps.MapObject config) {
        super(canvas, spawnPoint, config);
        this.textureName = getStringProperty("DataTexture");
        this.animName = getStringProperty("NameAnm");
        // The Spine asset is loaded here. The Spine object is only built later, in activate.
        loadAssets();
    }

    @Override
    public void activate() {
        super.activate();
        this.initSpine();
        setOrigin(1);
    }

    public void playJumpAnim() {
        SoundManager.instance.playTrack("princess_audio");
        this.spine.setAnim(this.animName + "_" + "Jump", true);
    }

    @Override
    public void onCollect(Player player) {

    }

    public void initSpine() {
        // Animations are named by the prefix plus _Standby or _Jump. The Spine size is in pixels,
        // so the actor size is divided by 100 and the Spine is drawn at scale 0.01, bottom-centred
        // in the actor.
        this.spine = new GSpine(this.textureName, 0, 0, 12, this, this.animName + "_" + "Standby");
        float w = this.spine.getWidth();
        float h = this.spine.getHeight();
        setSize(w / 100f, h / 100f);
        this.spine.setPosition(getWidth() / 2, 0);
        this.spine.setScale(0.01f);
        // The body is created after setSize, at getX and getY, and the level is given that same
        // position.
        createPhysics();
        screen.addPrincess(new Vector2(getX(), getY()), this);
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, this.textureName);
    }

    @Override
    public void onReset() {
        super.onReset();
        this.spine.setAnim(this.animName + "_" + "Standby", false);
    }

    @Override
    public void updateBehavior(float delta) {
    }

    @Override
    public void createPhysics() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());

        // Kinematic, so gravity and collisions do not move it.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();
        // A sensor never pushes other bodies; with zero radius, overlaps are found at the single
        // point of the actor's lower-left position.
        shape.setRadius(0);
        // sensor fixture with its category and mask bits
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = 512;
        fixtureDef.filter.maskBits = 256;
        fixtureDef.shape = shape;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getComponent());
        shape.dispose();
    }
}
