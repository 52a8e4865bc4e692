/*
 * Runs a platform that sinks under the player and springs back. A grounded contact starts a
 * descent when the platform is idle. updateVisibility then moves the kinematic body down one
 * platform height while squashing it, raises it, snaps it to its start, and launches the player if
 * they stayed on. onOverlapStay sets playerOnBoard, which updateVisibility checks and clears each
 * frame to notice the player stepping off.
 */
package app.chest;

import CalmeVo.loader.Loader;

import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import com.badlogic.gdx.maps.MapObject;
import app.scene.GameLevel;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

public class MovingPlatform2 extends PhysicsActor {
    public boolean descending;
    public boolean ascending;
    /**
     * Marks a ride started by the player. It is cleared when the player steps off or the ride
     * ends, so only a player who stays on is launched.
     */
    public boolean triggered;
    public boolean playerOnBoard;
    public Vector2 startPosition;

    public MovingPlatform2(final GameLevel level, Vector2 pos, MapObject settings) {
        super(level, settings);

        startPosition = new Vector2(pos);
        readProperties();
        loadAssets();
    }

    @Override
    public void activate() {
        super.activate();

        region = new TextureRegion(Loader.getRegion(textureName));

        setSize(0.9f, 0.9f);
        setRegionAndSize(region, getWidth()*100, getHeight()*100);

        setPosition(startPosition.x, startPosition.y);
        // From here on, startPosition is the body centre: the rest point for the ride, for onReset
        // and for the riding offset.
        startPosition = new Vector2(getX()+getWidth()/2, getY()+getHeight()/2);

        // A bottom origin makes the squash in updateVisibility shrink the sprite toward its base.
        setOrigin(Align.bottom);

        createPlatformBody();
    }

    @Override
    public void onOverlapStay() {
        super.onOverlapStay();

        playerOnBoard = true;
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
    }

    @Override
    public void updatePlayerContact() {
        super.updatePlayerContact();

        if (!checkOnGround()) return;
        playerOnBoard = false;

        getGame().getBodyState().setRiding(true, startPosition.x);
        getGame().setSliding();

        // A ride starts only when the platform is idle, so repeated contacts during a ride change
        // nothing.
        if (!descending) {
            if (!ascending)
            if (!triggered) {
                descending = true;
                ascending = false;
                triggered = true;
            }
        }
    }

    @Override
    public void checkOnExit() {
        super.checkOnExit();

        for (ContactEntry contact : contactHandler.getContactMap(2, true).values()) {
            short categoryBit = contact.getCategoryBits();
            short maskBit = contact.getMaskBits();
            ContactConfig config = contact.getOwner().getComponent(ContactConfig.class);
            contact.getOwner().getComponent(ContactHandler.class).getActor();

            // Entries with category bits 256 and mask bits 8 or 2 count as an overlap and refresh
            // playerOnBoard.
            if (categoryBit==256){
                if (maskBit==8 || maskBit==2)
                onOverlapStay();
            }

        }
    }

    public void createPlatformBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX()+getWidth()/2, getY()+getHeight()/2);
        bodyDef.type = BodyType.KinematicBody;
        setBody(world.createBody(bodyDef));

        getBody().setAngularVelocity(0.0f);

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth()/2, getHeight()/2);

        fixtureDef.filter.categoryBits = 256;
        // Mask 10 is bits 2 and 8, the same two mask values checkOnExit accepts.
        fixtureDef.filter.maskBits = 10;
        fixtureDef.shape = shape;

        getBody().createFixture(fixtureDef).setUserData(getComponent());
        shape.dispose();
        getBody().setUserData(getComponent());
    }

    @Override
    public void onReset() {
        super.onReset();

        triggered = false;
        descending = false;
        ascending = false;
        setScaleY(1);
        getBody().setLinearVelocity(0, 0);

        getBody().setTransform(startPosition.x, startPosition.y, 0);
    }

    @Override
    public void readProperties() {
        super.readProperties();

        textureName = getStringProperty("Data");
    }

    @Override
    public void updateVisibility(float delta) {

        if (playerOnBoard) {
            boolean onGround = checkOnGround();
            Vector2 dist = getAxisDistance(getCenterBody(), getGame().getBody().getPosition());
            // The player counts as gone when off ground, or when their centre is more than one
            // platform height away vertically or beyond half the width plus their hitbox radius
            // sideways. The platform then rises with triggered cleared, so no launch follows.
            if (dist.y > getHeight() || dist.x > getWidth() / 2 + getGame().getHitboxRadius() || !onGround) {
                if (getGame()!=null)
                getGame().getBodyState().setRiding(false, startPosition.x);
                triggered = false;
                descending = false;
                ascending = true;
                setGame(null);
            }
            playerOnBoard = false;
        }

        if (descending && !ascending) {
            if (getBody().getPosition().y > startPosition.y - getHeight()) {
                setScaleY(getScaleY() - (3.5f*delta));
                // Speed is scaled by delta. At 60 frames per second the platform sinks at about
                // 5.8 units per second and loses 3.5 of its y scale per second, until its centre
                // is 0.9 below the start.
                getBody().setLinearVelocity(0, (-350f) * delta);
            } else {
                descending = false;
                getBody().setLinearVelocity(0, 0);
                ascending = true;
            }
        }

        if (ascending && !descending) {
            // Rising stops half a height below the start, 0.45 units for the 0.9 size. The body is
            // then moved straight to its start position.
            if (getBody().getPosition().y < startPosition.y - getHeight()/2) {
                setScaleY(1);
                getBody().setLinearVelocity(0, (350f) * delta);
            } else {
                setScaleY(1);
                ascending = false;
                getBody().setLinearVelocity(0, 0);
                getBody().setTransform(startPosition.x, startPosition.y, 0);

                // launch the player if still standing on the platform when it returns
                Vector2 dist = getGame() == null ? null : getAxisDistance(getCenterBody(), getGame().getBody().getPosition());
                // The launch needs the player still within one height and the side reach, and
                // triggered showing they never stepped off.
                if (dist != null && dist.y < getHeight() && dist.x < getWidth()/2 + getGame().getHitboxRadius()) {
                    if (getGame()!=null)
                    if(triggered) {
                    getGame().setBouncing(true);
                    getGame().jumpImmediately(20f);
                    getGame().applyScaledImpulse(new Vector2(1, 0));
                    }
                }

                triggered = false;
            }
        }

    }
}
