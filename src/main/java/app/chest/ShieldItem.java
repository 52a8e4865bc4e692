/*
 * A shield pickup that rises half a tile out of its spawn point and then stays in place as a
 * kinematic body until it is taken. On pickup it shows points, plays a sound, calls
 * setHeroMovement on the level with 15 and spawns an effect, then removes itself. A level reset
 * removes it too.
 */
package app.chest;

import CalmeVo.GSpine.GSpine;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;

import app.ads.MainGame;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class ShieldItem extends PickupItem {
    public boolean landed4 = false;
    public float dropSpeed = .3f;
    public String dataValue = "";
    public float shieldOffset = 0;
    public ShieldItem(GameLevel screen, Vector2 position, com.badlogic.gdx.maps.MapObject properties) {
        super(screen, position, properties);
        this.dataValue = getStringProperty("Data");
        initVisuals();
        setScale(0.8f);
        // The particle is attached to the item itself, so it moves with the actor.
        screen.spawnParticleAt("FxStar", new Vector3(getWidth() / 2, getHeight() / 2, 0f), true, false, 1f, true, this);
    }

    public ShieldItem(GameLevel screen, Vector2 position, String data) {
        super(screen, position, data);
        this.dataValue = data;
        initVisuals();
        setScale(0.8f);
        screen.spawnParticleAt("FxStar", new Vector3(getWidth() / 2, getHeight() / 2, 0f), true, false, 1f, true, this);
    }

    public void initVisuals() {
        this.velocity = new Vector2(.7f, 0);
        setOrigin(getWidth() / 2, 0);
        getBody().setType(BodyDef.BodyType.KinematicBody);
        spine = new GSpine("ItemShield", 0f, 0f, 12, this, "Idle");
        spine.setOrigin(1);
        spine.setScale(0.01f);
        spine.setPosition(getWidth() * 1.2f, getHeight() * .8f, 1);
    }

    @Override
    public void resetPosition() {
        super.resetPosition();
        kill();
    }

    @Override
    public void onCollect(Player player) {
        // There is no collected guard here; kill marks the item for removal right after the
        // payout.
        if (player.getBodyState().isShielded()) {
            return;
        }

        if (getBody() != null) {
            screen.showMessage("+500", getBody().getWorldCenter(), Color.WHITE);
        }
		GameManager.instance.setSoundVolume(500);
        SoundManager.instance.playTrack("Super");

		screen.setHeroMovement(true, false, 15);
        // getX(1) and getY(1) give the actor's center (1 is Align.center), so the effect appears
        // on the item.
        screen.spawnParticle("Item_Super", new Vector3(getX(1), getY(1), 0f), false, false, 1f, true);
        kill();
    }

    @Override
	public void updateBehavior(float delta) {
        // Update position based on physics
        setPosition(getBody().getPosition().x -(getWidth()*.4f), getBody().getPosition().y -(getHeight()*.4f));

        if (!landed4) {
			// Rises one world unit per second until it is half a tile height (tileHeight / 2 / 100
			// world units) above startPos. Unlike the mushroom, it then stays kinematic and does
			// not walk.
			if (getBody().getPosition().y < startPos.y + ((MainGame.tileHeight / 2) / 100f)) {
				getBody().setTransform(getBody().getPosition().x, getBody().getPosition().y + delta, 0);
			} else {
				landed4 = true;
			}
		}
    }

    @Override
    public void createPhysics() {
        BodyDef bdef = new BodyDef();
        // The body starts 0.4 width right of and 0.1 width below the actor's position.
        bdef.position.set(getX() + (getWidth() * .4f), getY() - (getWidth() * .1f));
        bdef.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(bdef));
        FixtureDef fdef = new FixtureDef();
        CircleShape shape = new CircleShape();
        shape.setRadius(getWidth() / 2);
        fdef.filter.categoryBits = 512;
        fdef.filter.maskBits = 1282;
        fdef.shape = shape;
        getBody().createFixture(fdef).setUserData(this);
        EdgeShape groundShape = new EdgeShape();
        // A bottom sensor edge with the 4096/256 filter that checkContactsBegin answers with
        // bounceOff.
        groundShape.set(-getWidth() * .4f, 0.05f, getWidth() * .4f, 0.02f);
        fdef.filter.categoryBits = 4096;
        fdef.filter.maskBits = 256;
        fdef.shape = groundShape;
        fdef.isSensor = true;
        setFixture(getBody().createFixture(fdef));
        getBody().setUserData(getComponent());
        shape.dispose();
        groundShape.dispose();
    }
}
