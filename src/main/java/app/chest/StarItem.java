/*
 * A star pickup that, once touched, jumps up and drops back before giving a heart and freezing
 * itself. onCollect only starts the motion through startRise. updateBehavior then moves the
 * kinematic body up to 0.8 above startPos and down to 0.5 below it at 5.5 units per second, and
 * the value of targetY tells which leg it is on. When the hero has 3 or more coins, an untouched
 * star is frozen and marked collected instead.
 */
package app.chest;

import CalmeVo.Animation;
import CalmeVo.UI;

import com.badlogic.gdx.physics.box2d.CircleShape;

import app.achieve.GameplayScreen;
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

public class StarItem extends PickupItem {
    public boolean startedRising;
    public float targetY = 0f;
    public boolean collected3 = false;

    public StarItem(GameLevel screen, Vector2 position, com.badlogic.gdx.maps.MapObject properties) {
        super(screen, position, properties);
        dataName = getStringProperty("Data");
        initPhysics();
    }
	@Override
	public void activate(){
		super.activate();
		// The image and its 20-frame spin come from the first 20 regions of screen.getEnemies(),
		// so that array needs at least 20 entries.
		region = screen.getEnemies()[0];
		flameImage = UI.NewImage(region,this);
		flameImage.setSize(flameImage.getWidth() / 100 * .8f, flameImage.getHeight() / 100 * .8f);
		animation = new Animation(flameImage, "starrotate_0", 0f);
		for (int i = 0; i < 20; i++) {
			animation.addTextureRegion(screen.getEnemies()[i]);
		}
		// 20 frames at 0.02 s each make one spin last 0.4 s. The same two values go to
		// setFrameParams.
		animation.Start(.02f);
		setSize(flameImage.getWidth(), flameImage.getHeight());
		flameImage.setPosition(getWidth() / 2, getHeight() / 2, 1);
		flameImage.setOrigin(1);
		screen.setFrameParams(.02f, 20);
	}
    public StarItem(GameLevel screen, Vector2 position, String dataName) {
        super(screen, position, dataName);
        initPhysics();
    }

    public void initPhysics() {
        velocity = new Vector2(.7f, 0);
        setOrigin(getWidth() / 2, 0);
        getBody().setType(BodyDef.BodyType.KinematicBody);
        loadAssets();
    }

    public void startRise() {
        if (!startedRising) {
            setScale(1f);
            startedRising = true;
            // This exact value marks the upward leg. updateBehavior compares targetY with the same
            // expression to tell the phase.
            targetY = startPos.y + .8f;
        }
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
    }

    @Override
    public void resetPosition() {
        super.resetPosition();
        // A frozen star is revived by a freeze request, which updateItem treats as unfreezing, so
        // it can be collected again.
        if(frozen)
        requestFreeze(true);
        collected3 = false;
    }

    @Override
    public void onCollect(Player player) {
        if (player.getBodyState().isShielded()) {
            return;
        }
		// Pays once per life. Later contacts do nothing until resetPosition clears collected3.
		if (!collected3) {
			if (getBody() != null) {
				screen.showMessage("+500", getBody().getWorldCenter(), Color.WHITE);
			}
			GameManager.instance.setSoundVolume(500);
			SoundManager.instance.playTrack("greenstar");
			startRise();
			collected3 = true;
		}
    }

    @Override
    public void updateBehavior(float delta) {
        if (!isOffscreen() && animation != null) {
			animation.Update(delta);
        }
        setPosition(getBody().getPosition().x -(getWidth()/2), getBody().getPosition().y -(getHeight()/2));
        // Marking the star collected here also keeps a later contact from paying out.
        if (!collected3 && (screen.getHeroCoins() >= 3)) {
            getBody().setAwake(true);
            requestFreeze(true);
            collected3 = true;
        }
        // Rising effect: go up to the top target, then down to the bottom target, then finish
        if (startedRising) {
            // Example: from a lower edge at 2, the star climbs at 5.5 units per second until
            // getY() reaches 2.8 (about 0.15 s). The target then becomes 1.5 and it falls until
            // getY() reaches that (about 0.24 s). getY() is the actor's lower edge, half a height
            // below the body center.
            if (getY() < targetY && targetY == startPos.y + .8f) {
                float newY = getBody().getPosition().y + (delta * 5.5f);
                getBody().setTransform(getBody().getPosition().x, newY, 0);
            } else {
                if (getY() >= targetY && targetY == .8f + startPos.y) {
                    targetY = startPos.y - .5f;
                    // Switching the target ends the frame, so the descent starts on the next one.
                    return;
                }
                if (getY() > targetY && targetY == startPos.y - .5f) {
                    float newY = getBody().getPosition().y - (delta * 5.5f);
                    getBody().setTransform(getBody().getPosition().x, newY, 0);
                } else if (getY() <= targetY && targetY == startPos.y - .5f) {
                    startedRising = false;
                    // The body is moved by code and may sleep; only an awake body freezes.
                    getBody().setAwake(true);
                    requestFreeze(true);
                    // One heart per completed rise-and-fall.
                    GameplayScreen.instance.addHearts(1);
                    screen.spawnParticle("TakeStar", new Vector3(getX(1), getY(1), 0), false, false, 1, true);
                } else
                    setScale(1f);
            }
        }
    }

    @Override
    public void createPhysics() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(def));
        FixtureDef fdef = new FixtureDef();

        CircleShape shape = new CircleShape();
        shape.setRadius(getWidth() * .45f);
        // A sensor circle of 0.45 width with category 512, matching bits 2, 256 and 1024.
        fdef.isSensor = true;
        fdef.filter.categoryBits = 512;
        fdef.filter.maskBits = 1282;
        fdef.shape = shape;
        setFixture(getBody().createFixture(fdef));
        getBody().setUserData(getComponent());
        shape.dispose();
    }
}
