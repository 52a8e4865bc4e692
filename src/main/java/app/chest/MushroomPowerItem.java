/*
 * A mushroom power-up that rises out of its spawn point, then becomes a dynamic body and walks
 * sideways until it is taken or falls out of the level. updateBehavior moves the kinematic body up
 * and switches it to dynamic once it has risen half its height. From then on it feeds velocity.x
 * into the body whenever the body has no vertical motion. Both collecting and resetting remove the
 * item through kill.
 */
package app.chest;

import CalmeVo.GSpine.GSpine;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;

import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;

public class MushroomPowerItem extends PickupItem {

    public boolean landed3 = false;
    public float floatSpeed = .3f;

    public MushroomPowerItem(GameLevel screen, Vector2 position, com.badlogic.gdx.maps.MapObject properties) {
        super(screen, position, properties);
        dataName = getStringProperty("Data");
        initVisuals();
        setScale(0.8f);
        // The body is shifted a quarter width left and half a height down. updateBehavior later
        // places the actor over the body using matching offsets.
        getBody().setTransform(getX() - (getWidth() / 2 / 2), getY() - getHeight() / 2, 0);
    }
    @Override
    public void activate() {
        super.activate();
    }
    @Override
    public void kill() {
        super.kill();
    }
    public MushroomPowerItem(GameLevel screen, Vector2 position, String dataName) {
        super(screen, position, dataName);
        initVisuals();
        setScale(0.8f);
        getBody().setTransform(getX() - (getWidth() / 2 / 2), getY() - getHeight() / 2, 0);
    }

    public void initVisuals() {
        // Walking speed along x. The contact handling in PickupItem may reverse its sign.
        this.velocity = new Vector2(3f, 0);
        setOrigin(getWidth() / 2, 0);
        getBody().setType(BodyDef.BodyType.KinematicBody);
        spine = new GSpine("ItemPower", 0f, 0f, 12, this, "Idle");
        spine.setOrigin(1);
        spine.setScale(0.01f);
        spine.setPosition(getWidth() * 1.2f, getHeight() * .8f, 1);
		SoundManager.instance.playTrack("mushroom");
    }

    @Override
    public void resetPosition() {
        super.resetPosition();
        kill();
    }

    @Override
    public void onCollect(Player player) {
        if (player.getBodyState().isShielded()) {
            return;
        }
		// The points show only on the first collect. The power-up, cutscene and kill below run on
		// every call made while the player is not shielded.
		if (!collected) {
			collected = true;
			if (getBody() != null) {
				screen.showMessage("+100", getBody().getWorldCenter(), Color.WHITE);
			}
			GameManager.instance.setSoundVolume(100);
		}

        screen.getContext().setPickupActive(true);
        screen.setCutsceneActive(true);

        player.applyPowerUp();

        kill();
    }

    @Override
    public void updateBehavior(float delta) {
        if (!landed3) {
            // Rises one world unit per second, since delta is added each frame. With height h it
            // stops h/2 above startPos and turns dynamic so gravity takes over.
            if (getBody().getPosition().y < startPos.y + (getHeight() / 2)) {
                getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y + delta, 0);
            } else {
                getBody().setType(BodyDef.BodyType.DynamicBody);
                landed3 = true;
            }
        }
        setPosition(getBody().getPosition().x -(getWidth()/2)/2, getBody().getPosition().y -(getHeight()/2)/2);
        // A vertical velocity of exactly zero means the body is resting, so the horizontal speed
        // is restored after each landing or bounce.
        if (landed3 && getBody().getLinearVelocity().y == 0) {
			getBody().setLinearVelocity(velocity.x, getBody().getLinearVelocity().y);
		}
        // The item is removed once its top edge drops below y = 0.
        if (getY() + getHeight() < 0) {
            kill();
        }
    }

    @Override
    public void createPhysics() {
        BodyDef bdef = new BodyDef();
        bdef.position.set(getX(), getY());
        bdef.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(bdef));

        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(getWidth() * .33f);
        fdef.filter.categoryBits = 512;
        // A solid circle with category 512, colliding with bits 2, 256 and 1024 (1282).
        fdef.filter.maskBits = 1282;
        fdef.shape = shape;
        getBody().createFixture(fdef).setUserData(this);

        EdgeShape groundShape = new EdgeShape();
        // A thin sensor edge along the bottom. Its 4096/256 filter is the same pair that
        // checkContactsBegin tests before calling bounceOff.
        groundShape.set(-getWidth() * .5f, 0.05f, getWidth() * .5f, 0.02f);
        fdef.filter.categoryBits = 4096;
        fdef.filter.maskBits = 256;
        fdef.shape = groundShape;
        fdef.isSensor = true;

        setFixture(getBody().createFixture(fdef));
        getBody().setUserData(getComponent());

        // Box2D copies a shape into each fixture, so both shapes can be disposed here.
        shape.dispose();
        groundShape.dispose();
    }
}
