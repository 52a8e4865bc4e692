/*
 * Turns the shell enemy into a flier. activate builds the visuals and bodies, shrinks the spine,
 * faces it by moveRight, loops "Fly" and makes the body kinematic with no gravity. It saves the
 * center offset and x scale so reset can put them back, and attack 2 switches the body to dynamic.
 */
package app.enemy4;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class FlyingEnemy  extends ShellEnemy {

    public FlyingEnemy(GameLevel level, Vector2 pos, MapObject config) {
        super(level, pos, config);
        loadAssets();
    }

    @Override
    public void activate() {
        super.activate();

        createVisuals();
        createBodies();

        getSpineRef().setScale(0.012f);

        if (isMoveRight()) {
            setScaleX(-1.0f);
        }
        setPosition(getBody().getPosition().x - getWidth() / 2.0f, getBody().getPosition().y);
        getSpineRef().setAnim("Fly", true);

        state = State.FLY;

        getBody().setType(BodyDef.BodyType.KinematicBody);
        getBody().setGravityScale(0.0f);
        // reset copies this back into the center offset, which onFly fills from the signed size.
        setBodyOffset(new Vector2(getCenterOffset()));


        // Holds the facing chosen above; reset restores the x scale from it.
        setJumpScale(getScaleX());

        setMovingFlag(true);
        setOrigin(1);
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        // Loads the spine named by getSpineName(), which onFly sets.
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
    public void reset() {
        super.reset();
        setDeadFlagValue(false);
        getSpineRef().setAnim("Fly", true);

        state = State.FLY;
        getBody().setType(BodyDef.BodyType.KinematicBody);
        getBody().setGravityScale(0.0f);
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());
    }

    @Override
    public void onAttack2Update(float delta) {
        super.onAttack2Update(delta);

        // reset makes the body kinematic again.
        getBody().setType(BodyDef.BodyType.DynamicBody);
        setAttack1(false);
    }

    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);

        setSoundName(getDataString("DataTexture"));
        setSpineName("Rua_BayvsThuong");
        setCenterOffset(new Vector2(getSignedWidth(), getSignedHeight()));
        turnDistance = getDataFloat("DistMoveY");
    }
}
