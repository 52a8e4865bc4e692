/*
 * Draws a hub with an arm of flame images that turns steadily at a configured speed and direction.
 * The arm's length, its starting angle, whether it has all links or only the outer one, and its
 * speed come from map properties read in onFly. activate builds the images and a body of sensor
 * circles laid out the same way along +y. Each frame updateMovement turns the image group and then
 * sets the body's angle to match, so the sensors sweep along with the images. The flame cannot be
 * damaged, because takeDamage does nothing.
 */
package app.actor.enemy;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

import app.enemy.EnemyBase;
import game.actor.Player;
import app.ads.MainGame;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

public class PinFlame extends EnemyBase {

    /**
     * Multiplies speed; onFly sets it to -1 when IsMoveRight is false.
     */
    public int direction = 1;

    /**
     * Defaults to 4. ChildAmount can only raise it, never lower it.
     */
    public int childCount = 4;

    /**
     * Starting angle in degrees, applied in activate and again in reset.
     */
    public int firstRotate = 0;

    public Group flameGroup;

    /**
     * Degrees per second for the arm; each flame image spins at twice this rate.
     */
    public float speed = 100;
    public int type = 0;


    /**
     * The arm's flame images, kept so each can be spun on its own.
     */
    public ArrayList<Image> flames;
    public float radius = 0;

    public boolean rotating = false;
    /**
     * Written when the arm lines up with a nearby player; it is not read anywhere else.
     */
    public float lockAngle = 0;

    public PinFlame(GameLevel context, Vector2 startPoint, MapObject config) {
        super(context, startPoint, config);
        // onFly replaces this name with the DataTexture property.
        setName("PinFlame");
        onFly();

        dispose();
    }

    @Override
    public void activate() {
        super.activate();

        flames = new ArrayList<>();

        // alignment 1 = center
        setOrigin(1);

        TextureRegion flameCenterTex = Loader.getRegion("CenterCircle");
        // The hub is half a tile square in world units and centred on the actor.
        Image flameCenter = UI.NewImage(flameCenterTex, MainGame.tileWidth / 2 / 100f, MainGame.tileWidth / 2 / 100f, this);
        flameCenter.setPosition(getWidth() / 2f, getHeight() / 2f + (0 * (MainGame.tileWidth / 2 / 100f)) - 0, 1);
        flameCenter.setOrigin(1);

        flameGroup = new GGroup();
        addActor(flameGroup);

        // The group is tiny and centred on the actor's local point (0,0), with its origin at its
        // centre, so the whole arm rotates around that point.
        flameGroup.setSize(0.2f, 0.2f);
        flameGroup.setPosition(0, 0, 1);
        flameGroup.setOrigin(1);
        // type 0 builds every link of the arm, any other type only the outermost one
        for (int i = 1; i < childCount; i++) {
            if (type == 0) {
                TextureRegion flameTex = Loader.getRegion(getTextureName());
                Image flame = UI.NewImage(flameTex, MainGame.tileWidth / 2 / 100f, MainGame.tileWidth / 2 / 100f, flameGroup);
                // The loop starts at 1 because the hub fills slot 0. Link i sits i half-tiles
                // above the centre. With childCount 4, type 0 builds links at 1, 2 and 3
                // half-tiles; any other type builds only the one at 3.
                flame.setPosition(flameGroup.getWidth() / 2f, flameGroup.getHeight() / 2f + (i * (MainGame.tileWidth / 2 / 100f)), 1);
                flame.setOrigin(1);

                flames.add(flame);


            } else if (i == childCount - 1) {
                TextureRegion flameTex = Loader.getRegion(getTextureName());
                Image flame = UI.NewImage(flameTex, MainGame.tileWidth / 2 / 100f, MainGame.tileWidth / 2 / 100f, flameGroup);
                flame.setPosition(flameGroup.getWidth() / 2f, flameGroup.getHeight() / 2f + (i * (MainGame.tileWidth / 2 / 100f)), 1);
                flame.setOrigin(1);

                flames.add(flame);
            }
        }


        createBody();
        setMovingFlag(true);

        // For example, childCount 4 gives a radius of 1.8, used as both the left and right extent.
        radius = childCount * 0.45f;

        setLeftOffset(radius);
        setRightOffset(radius);
        setBodyOffsetB(new Vector2(getX(), getY()));

        setFlipped(true);

        flameGroup.setRotation(firstRotate);

        setPaused(true);

    }

    public void createBody() {
        BodyDef bd = new BodyDef();
        bd.position.set(getX(), getY());
        // The body is dynamic but has zero gravity, and it is moved only by setTransform.
        bd.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bd));

        getBody().setGravityScale(0);

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(0, 0);
        fdef.filter.categoryBits = 16;
        // All fixtures are sensors that report only fixtures in category 2.
        fdef.filter.maskBits = 2;
        fdef.shape = shape;
        fdef.isSensor = true;
        getBody().createFixture(fdef).setUserData(getComponent());


        CircleShape circle = new CircleShape();

        circle.setRadius((MainGame.tileWidth / 2 / 2) / 100f);
        fdef.filter.categoryBits = 16;
        fdef.filter.maskBits = 2;
        fdef.shape = circle;
        fdef.isSensor = true;
        getBody().createFixture(fdef).setUserData(getComponent());


        // Each circle is a quarter tile in radius, placed i half-tiles up the body's y axis to
        // match the image links, following the same type rule.
        for (int i = 0; i < childCount; i++) {
            if (type == 0) {
                circle.setRadius((MainGame.tileWidth / 2 / 2) / 100f);
                circle.setPosition(new Vector2(0, ((MainGame.tileWidth / 2) * i) / 100f));

                fdef.isSensor = true;
                getBody().createFixture(fdef).setUserData(getComponent());
            } else if (i == childCount - 1) {
                circle.setRadius((MainGame.tileWidth / 2 / 2) / 100f);
                circle.setPosition(new Vector2(0, ((MainGame.tileWidth / 2) * i) / 100f));

                fdef.isSensor = true;
                getBody().createFixture(fdef).setUserData(getComponent());
            }
        }

        getBody().setUserData(getComponent());
        // Both shapes are freed only after the last fixture that uses them has been created.
        circle.dispose();
        shape.dispose();


    }

    @Override
    public void onPlayerEnter(Player playerObj) {

    }

    @Override
    public void onPlayerExit(Player playerObj) {

    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void updateMovement(float dt) {
        if (isAttackLocked())
            return;


        Vector2 playerDis = getPlayer().getCenterBody().sub(getCenterBody());
        // Subtracting 90 makes 0 mean "straight up", the direction the arm is laid out along at
        // rotation 0. For example, angleDeg 10 becomes -80, and the wrap below turns that into
        // 280.
        float angle = GDX.ChiaFloatVect((GDX.magnitude(playerDis.x, playerDis.y)), playerDis).angleDeg() - 90;


        // Negative values wrap around, so -10 becomes 350.
        if (angle > 360) {
            angle = 0;
        }
        if (angle < 0) {
            angle += 360;
        }

        // At speed 100 and dt 0.016, the arm turns 1.6 degrees per frame, negative when direction
        // is -1.
        flameGroup.setRotation(
                flameGroup.getRotation() + ((speed * direction) * dt));

        // Snapping keeps the rotation between 0 and 360 for the comparison
        // below.
        if (flameGroup.getRotation() > 360) {
            flameGroup.setRotation(0);
        }
        if (flameGroup.getRotation() < 0) {
            flameGroup.setRotation(360);
        }


        // the arm is pointing at the player and the player is within its reach
        if (Math.abs(flameGroup.getRotation() - angle) <= 1 && playerDis.len() <= ((childCount / 2f) * 0.8f)) {
            lockAngle = angle;

            // Adds 0.01 to the player's horizontal velocity and leaves the vertical velocity
            // unchanged.
            getPlayer().getBody().setLinearVelocity(getPlayer().getBody().getLinearVelocity().x + 0.01f, getPlayer().getBody().getLinearVelocity().y);

        }


        for (int i = 0; i < flames.size(); i++) {
            // Even-indexed links spin against the arm's spin, odd-indexed links spin with it, both
            // at double speed.
            if (i % 2 == 0) {
                flames.get(i).setRotation(
                        flames.get(i).getRotation() + (-(speed * 2) * dt));
            } else {
                flames.get(i).setRotation(
                        flames.get(i).getRotation() + ((speed * 2) * dt));
            }
        }


        // degrees to radians
        getBody().setTransform(getX() + getWidth() / 2f, getY(), flameGroup.getRotation() * 0.01745329251f);
    }

    @Override
    public void reset() {
        super.reset();

        flameGroup.setRotation(firstRotate);

        // Puts the body back at the starting angle, so the sensors match the reset images.
        getBody().setTransform(getX() + getWidth() / 2f, getY(), flameGroup.getRotation() * 0.01745329251f);
    }

    @Override
    public void onFly() {
        super.onFly();

        setName(getStringProperty("DataTexture"));
        type = getIntProperty("TypeCreate");

        int childAmount = getIntProperty("ChildAmount");
        int rotate = getIntProperty("FirstRotate");

        // Takes FirstRotate as given, including 0 and negative values.
        if (rotate != firstRotate) {
            firstRotate = rotate;
        }
        if (childAmount > this.childCount) {
            this.childCount = childAmount;
        }

        // SpeedZ always replaces the default of 100.
        speed = getFloatProperty("SpeedZ");

        setMoveRight(getBooleanProperty("IsMoveRight"));

        if (!isMoveRight()) {
            // Starting from 1, this makes direction -1 when the flame does not move right.
            direction = -direction;
        }
    }

    @Override
    public void takeDamage(int amount) {

    }
}
