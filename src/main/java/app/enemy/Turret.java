/*
 * A fixed turret placed from a map object that fires one shot per cycle toward the side of
 * getGame()'s x. The constructor copies the placement point and reads properties. activate then
 * sizes the turret from its texture, builds a kinematic box body, and computes a muzzle point on
 * each side. Each frame, updateVisibility counts down the shooting timer, then a rest timer. When
 * the rest is over, shoot spawns a Turret2 with the bullet data and restarts the cycle.
 */
package app.enemy;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.chest.PhysicsActor;
import app.enemy2.Turret2;
import app.ui.SoundManager;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class Turret extends PhysicsActor {

    /**
     * Length of the countdown before each rest, in seconds. readProperties sets it and the first
     * countdown to 3.5.
     */
    public float shootDelay;
    public float shootTimer;
    /**
     * Rest length. It keeps the default 0 unless assigned, and then the shot comes in the same
     * frame the 3.5 second countdown ends.
     */
    public float shootInterval;
    public String bulletData;
    public Vector2 barrelPosition = new Vector2(0, 0);
    public boolean isShooting;
    public Vector2 leftMuzzle = new Vector2(0, 0);
    public Vector2 rightMuzzle = new Vector2(0, 0);
    /**
     * -1 fires from the left muzzle and 1 from the right. It starts at 0, which picks the right
     * muzzle.
     */
    public float facingSign;
    public boolean isTwoPoint = false;
    public boolean isCoolingDown;
    public float pauseTimer = 0;
    public int burstCount = 0;
    // Set once a shot has picked its facing; cleared when a volley ends.
    public boolean disabled = false;
    public Turret(GameLevel level, Vector2 vector, MapObject mapObject) {
        super(level, mapObject);
        // Vector2.set copies the components, so the caller's vector can change later without
        // moving the turret.
        barrelPosition.set(vector);
        setOrigin(1);
        readProperties();
        initialize();
    }

    @Override
    public void readProperties() {
        super.readProperties();
        this.textureName = this.getStringProperty("DataTexture");
        this.isTwoPoint = this.getBooleanProperty("ShootTwoPoint");
        this.shootDelay = 3.5f;
        this.shootTimer = 3.5f;
        this.bulletData = this.getStringProperty("ExtraData");

    }

    @Override
    public void activate() {
        super.activate();
        setRegion(new TextureRegion(Loader.getRegion(this.textureName)));
        // World size is the region's pixel size divided by 100: a 120×80 region gives 1.2×0.8. The
        // next line multiplies back by 100 to pass pixel sizes.
        setSize(getRegion().getRegionWidth() / 100.0f, getRegion().getRegionHeight() / 100.0f);
        setRegionAndSize(getRegion(), getWidth() * 100, getHeight() * 100);
        this.setPosition(this.barrelPosition.x, this.barrelPosition.y);

        this.createBody();
        // Body center that onReset uses to put the body back.
        this.savedPosition = new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2);
        // Muzzles sit 0.4 widths outside each side, at three quarters of the height. With x 5 and
        // width 2, the left muzzle is at x 4.2 and the right at 7.8.
        this.leftMuzzle = new Vector2(getX() - getWidth() * 0.40f, getY() + getHeight() * 0.75f);
        this.rightMuzzle = new Vector2(getX() + getWidth() + getWidth() * 0.40f, getY() + getHeight() * 0.75f);
        this.isShooting = true;
        this.getBody().setTransform(this.getX() + this.getWidth() / 2, this.getY() + this.getHeight() / 2, 0);
    }

    @Override
    public void updateVisibility(float deltaTime) {

        // While standing is false, both timers freeze and no shot is fired.
        if (!standing) return;
        if (isShooting && ((this.shootTimer > 0))) {
            this.shootTimer -= deltaTime;
        } else if (isShooting && (this.shootTimer <= 0)) {
            isShooting = false;
            pauseTimer = shootInterval; // Thời gian nghỉ
            disabled = false;
            isCoolingDown = true;
        }

        // shoot clears isCoolingDown on its first call, so each rest ends in exactly one shot.
        if (isCoolingDown) {
            if (pauseTimer > 0) {
                pauseTimer -= deltaTime;
            } else {
                shoot(deltaTime); // Bắn
            }
        }
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void onReset() {
        super.onReset();
        this.getBody().setTransform(this.savedPosition.x, this.savedPosition.y, 0);
    }

    @Override
    public void updatePlayerContact() {

        super.updatePlayerContact();
        // The game's onTouchEnemy is reached only when checkOnGround holds after the base contact
        // update.
        if (!checkOnGround()) return;
        this.getGame().onTouchEnemy();
    }

    @Override
    public void onOverlapStay() {

        super.onOverlapStay();
    }

    @Override
    public void updateGround() {
        super.updateGround();
    }

    public void createBody() {

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX() + getWidth() / 2, getY() + getHeight() / 2);
        // Kinematic with zero gravity, so the simulation does not move it; activate and onReset
        // place it with setTransform.
        bodyDef.type = BodyDef.BodyType.KinematicBody;
        this.setBody(world.createBody(bodyDef));
        this.getBody().setGravityScale(0);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2, getHeight() / 2);
        fixtureDef.filter.categoryBits = 256;
        fixtureDef.filter.maskBits = 10;
        fixtureDef.shape = shape;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        // The body's user data is the entity from getComponent, so a lookup starting from the body
        // can reach it.
        this.getBody().setUserData(getComponent());

        // Box2D copies the shape into the fixture, so the shape can be disposed once the fixture
        // exists.
        shape.dispose();
    }

    public void shoot(float deltaTime) {

        if (!disabled) {
            // Compares getGame()'s x with the turret's center. With the center at 6, an x of 4
            // gives -1 and an x of 8 gives 1; an equal x keeps the previous sign.
            if ((this.getGame().getX()) < this.getX() + this.getWidth() / 2) {
                this.facingSign = -1;
            } else if ((this.getGame().getX()) > this.getX() + this.getWidth() / 2) {
                this.facingSign = 1;
            }

            this.disabled = true;
        }

        if (disabled) {
            SoundManager.instance.playTrack("Turret_s");
            Vector2 spawnPos = this.facingSign < 0 ? this.leftMuzzle : this.rightMuzzle;
            // The flash goes at the left edge when facing -1 and the right edge when facing 1,
            // since (sign·w + w)/2 is 0 or w added to getX. It sits 0.1 above the muzzle.
            this.screen.spawnParticle("Shoot_Par", new Vector3(this.getX() + (this.facingSign * this.getWidth() + this.getWidth()) / 2, spawnPos.y + 0.1f, 0), false, false, 1, true);
            // The shot receives the negated facing sign and a reference to this turret.
            new Turret2(this.screen, spawnPos, this.bulletData, (-(int) this.facingSign), this);
            this.isCoolingDown = false;
            // Restarting the countdown with isCoolingDown off begins the next cycle: a 3.5 second
            // countdown, then a rest, then another shot.
            this.shootTimer = this.shootDelay;
            this.isShooting = true;
        }
    }
}
