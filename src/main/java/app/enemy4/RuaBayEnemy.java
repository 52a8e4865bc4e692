/*
 * A ShellEnemy that uses the Rua_BayvsThuong skeleton at scale 0.012. onFly, run by the ShellEnemy
 * constructor, sets the spine name, speed and map-driven flags before loadAssets here queues the
 * skeleton. activate builds the body, then places the actor and saves the speed and facing. It
 * keeps the default In shell animation, and onReset restores the walking speed and scale from the
 * saved values.
 */
package app.enemy4;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

public class RuaBayEnemy extends ShellEnemy {
	public RuaBayEnemy(GameLevel s, Vector2 loc, MapObject cs){
		super(s,loc,cs);
		loadAssets();
	}

	@Override
	public void activate() {
		super.activate();
		createVisuals();
		createBodies();
		getSpineRef().setScale(0.012f);
		if (isMoveRight()) {
			setScaleX(-1);
		}
		this.setPosition(getBody().getPosition().x - getWidth() / 2,
				getBody().getPosition().y);
		state = State.WALKING;
		setBodyOffset(new Vector2(getCenterOffset()));
		setJumpScale(getScaleX());
		setMovingFlag(true);
		setOrigin(1);

	}

	@Override
	public void loadAssets() {

		super.loadAssets();
		Loader.loadForLevel(GNode.Kind.spine, getSpineName());
	}

	@Override
	public void onReset() {
		super.onReset();

		setDeadFlagValue(false);

		getSpineRef().setAnim("Walk", true);
		state = State.WALKING;
		// A copy, so later edits to centerOffset leave bodyOffset unchanged.
		setCenterOffset(new Vector2(getBodyOffset()));
		setScaleX(getJumpScale());
	}

	@Override
	public void onFly() {
		super.onFly();
		setAirborne(true);
		setSoundName(getStringProperty("DataTexture"));
		setSpineName("Rua_BayvsThuong");

		this.setMoveRight(getBoolProperty("IsMoveRight"));
		this.setCenterOffset(new Vector2(getSignedWidth(), 0));
		this.setDead(getBoolProperty("CheckOutPlatf"));
		setAttackSpeed(getNumberProperty("DistMove"));

	}

}
