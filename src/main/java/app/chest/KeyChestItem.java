/*
 * Shows a key chest pickup that pays out once per life and that, with RandomInit set, appears only
 * when a chance roll passes. Whether the chest is present is kept in collected together with the
 * base item's frozen state: a hidden or taken chest is collected and frozen, and a live one is
 * neither. The constructor, resetPosition and updateBehavior revive the chest only while the
 * hero's energy is below 3. updateBehavior also hides any live chest once that energy reaches 3.
 */
package app.chest;

import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.CircleShape;

import java.util.Random;

import app.scene.GameLevel;
import app.ads.MainGame;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class KeyChestItem extends PickupItem {
	public Particle starFlare;
	public String spriteName = "";
	public boolean randomInit = false;
	public double chancePercent = 0;
	public Random random = new Random();
	public KeyChestItem(GameLevel screen, Vector2 position, com.badlogic.gdx.maps.MapObject properties) {
        super(screen, position, properties);
        this.type = getIntProperty("Type");
        spriteName = "Chest_Keys";
		randomInit = getBooleanProperty("RandomInit");
		chancePercent = 50;
		// Defaults to 50 percent. A nonzero platform value replaces it, clamped to 0..100, so 150
		// becomes 100 and a negative value becomes 0.
		if(MainGame.platform.getInt("keyschest_percent",0)!=0){
			chancePercent = MathUtils.clamp(MainGame.platform.getInt("keyschest_percent",0), 0, 100);
		}
        initChest();
		// The roll happens only at spawn and on reset, and only while energy is below 3. Without
		// RandomInit the chest is simply present.
		if(randomInit){
			if(screen.getHeroEnergy()<3)
				updateChestState();
		}
    }
	
	public boolean rollChance() {
		// Example: 50 percent gives 0.5, so Math.random(), which returns a value in [0,1), passes
		// about half the time. A value of 100 always passes and 0 practically never does.
		float rand = (float)(chancePercent / 100);
		return (float)Math.random() <= rand;
	}

    public void initChest() {
        // The image is scaled from pixels to world units (divided by 100) and then to 85 percent.
        // The actor takes that size and is centered on the body, which createPhysics has already
        // built.
        Actor flameImage = UI.NewImage(Loader.getRegion(spriteName), this);
        flameImage.setSize(flameImage.getWidth() / 100 * .85f, flameImage.getHeight() / 100 * .85f);
        flameImage.setPosition(0, 0);
        this.setSize(flameImage.getWidth(), flameImage.getHeight());
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() / 2);
        starFlare = screen.spawnParticleAt("StarFlare", new Vector3(getWidth() / 2, getHeight() / 2, 0), true, false, 1, true, this);
    }
	public final void updateChestState() {
		// A failed roll hides the chest. A passed roll sends a freeze request only when the chest
		// is frozen, which updateItem treats as unfreezing, and it restarts the flare that
		// collection stopped.
		boolean enabled = rollChance();
		if (!enabled) {
			if(!frozen)
				requestFreeze(true);
			collected = true;

		} else {
			if(frozen)
				requestFreeze(true);
			if(collected)
				starFlare.setStop(false);
			collected = false;
		}

	}

    @Override
    public void resetPosition() {
        super.resetPosition();
        if (screen.getHeroEnergy() < 3) {
			if(randomInit){
				updateChestState();
			}else{
				if(frozen)
					requestFreeze(true);
				if(collected)
					starFlare.setStop(false);

				collected = false;
			}
		}

    }

    @Override
    public void onCollect(Player player) {
		// Nothing happens while the level's player is shielded. The collected flag makes the
		// reward pay only once until the chest is revived.
		if (getPlayer().getBodyState().isShielded()) {
			return;
		}
        if (!collected) {
			if (getBody() != null) {
				screen.showMessage("+200", getBody().getWorldCenter(), Color.WHITE);
			}
			GameManager.instance.setSoundVolume(200);
			SoundManager.instance.playRandomTrack(1, 3, "Star_");
			screen.heroDash();
            starFlare.setStop(true);
            requestFreeze(true);
            collected = true;
        }
    }

    @Override
    public void updateBehavior(float delta) {
        if (isOffscreen() && starFlare != null) {
            if (!starFlare.isRun()) {
                starFlare.setStop(false);
            }
        }
        // A collected chest whose body is still awake is revived while energy is below 3. Once its
        // body sleeps, the next check freezes it instead.
        if (collected && !frozen && getBody().isAwake() && screen.getHeroEnergy() < 3) {
            collected = false;
        }
        if (collected && !frozen && !getBody().isAwake()) {
            requestFreeze(true);
        }
        if (!collected && !frozen && !getBody().isAwake()) {
            getBody().setAwake(true);
        }
        if (screen.getHeroEnergy() >= 3 && !frozen && !collected) {
            starFlare.setStop(true);
            requestFreeze(true);
            collected = true;
        }
    }

    @Override
    public void createPhysics() {
        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(def));
        getBody().setGravityScale(0);

        FixtureDef fdef = new FixtureDef();

        CircleShape shape = new CircleShape();
        // The sensor detects contacts but never pushes. Mask 2 limits those contacts to fixtures
        // carrying category bit 2.
        shape.setRadius(.4f);
        fdef.filter.categoryBits = 512;
        fdef.filter.maskBits = 2;
        fdef.shape = shape;
        fdef.isSensor = true;
        setFixture(getBody().createFixture(fdef));
        getBody().setUserData(getComponent());

        shape.dispose();
    }
}
