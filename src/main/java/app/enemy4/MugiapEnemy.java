/*
 * A ShellEnemy that uses the Mugiap skeleton at scale 0.01. The ShellEnemy constructor calls
 * onFly, which sets the spine name and speed, before loadAssets runs here. activate must build the
 * body with createBodies before the actor is positioned from it. It then saves the speed and
 * facing that onReset restores. Stomping it shows the Hide animation.
 */
package app.enemy4;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

public class MugiapEnemy extends ShellEnemy {
	public MugiapEnemy(GameLevel s, Vector2 loc, MapObject cs){
		super(s,loc,cs);
		loadAssets();
	}

	@Override
	public void activate() {
		super.activate();
		createVisuals();
		createBodies();
		getSpineRef().setScale(0.01f);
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
		// Replaces the default In animation shown when it becomes a standing shell.
		setIdleAnim("Hide");
		setDeadNow(true);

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
		setCenterOffset(new Vector2(getBodyOffset()));
		setScaleX(getJumpScale());
	}

	@Override
	public void onFly() {
		super.onFly();
		setAirborne(true);
		setSoundName(getStringProperty("DataTexture"));
		setSpineName("Mugiap");

		this.setMoveRight(getBoolProperty("IsMoveRight"));
		this.setCenterOffset(new Vector2(getSignedWidth(), 0));
		this.setDead(getBoolProperty("CheckOutPlatf"));
		setAttackSpeed(getNumberProperty("DistMove"));

	}

}
