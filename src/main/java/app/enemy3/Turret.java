/*
 * A turret enemy with a static body that glides horizontally toward a target point, counts down
 * between volleys and fires shots from three muzzle points in turn; each shot is a new
 * app.enemy2.Turret built at a muzzle. After a volley the target moves to the right side of the
 * camera view. Once the screen asks to pause, the turret stops attacking, stops its three
 * "LockPoin" particles and slides back inside the right screen edge. The particles are created in
 * activate and removed in dispose.
 */
package app.enemy3;

import CalmeVo.Particle;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import java.util.ArrayList;

import app.enemy.EnemyBase;
import app.ui.SoundManager;

public class Turret extends EnemyBase {
    public String extraData;
    /**
     * Camera centre captured at activation; target starts as this same object, and onReset points
     * target back to it.
     */
    public Vector2 startTarget;
    public Vector2 target;
    /**
     * Shot spawn points, recomputed from the sprite position on every shot so they follow the
     * moving turret.
     */
    public Vector2[] muzzlePoints;
    public boolean spawnMid;
    public boolean spawnedOutside;
    public boolean stopped;
    /**
     * Muzzle for the next shot, cycling 0, 1, 2; set to 0 when a volley starts.
     */
    public int shotIndex;
    public ArrayList<Particle> particles;

    public Turret(app.scene.GameLevel gameLevel, Vector2 position, com.badlogic.gdx.maps.MapObject config) {
        super(gameLevel, position, config);
        this.extraData = "";
        this.muzzlePoints = new Vector2[3];
        this.spawnMid = false;
        this.spawnedOutside = false;
        this.stopped = false;
        this.shotIndex = 1;
        this.particles = new ArrayList<>();
        this.onFly();
        this.loadAssets();
    }

    @Override
    public void activate() {
        super.activate();
        this.createVisuals();
        this.createBody();
        this.setBodyOffsetB(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y));
        this.setBodyOffset(new Vector2(this.getCenterOffset()));
        this.setJumpScale(this.getScaleX());
        this.setMovingFlag(true);
        this.setFacingLock(true);
        this.setOrigin(1);
        this.createParticles();
        // target shares this Vector2 with startTarget, but retargeting assigns a new vector, so
        // startTarget keeps the activation camera centre.
        this.startTarget = new Vector2(this.screen.getCameraCenter());
        this.target = this.startTarget;
        if (!this.spawnMid) {

            this.spawnedOutside = true;
        }
        screen.getContext().register(-1, this);
    }

    /**
     * One particle per muzzle index, all from particle data 3; setParticleActive expects exactly
     * these three at indices 0 to 2.
     */
    public final void createParticles() {
        for (int i = 0; i < 3; ++i) {
            final Particle item = new Particle("LockPoin", this.screen.getContext().getParticleData(3), 0.0f, 0.0f);
            item.setScaleE(1.0f);
            item.setStop(false);
            item.Start(false);
            this.particles.add(item);
        }
    }

    /**
     * Unless spawnMid, the body starts at x = -0.3 widths instead of the actor's x and glides in
     * from there. Its y is the camera zoom plus 0.48 heights, and the static body carries a
     * zero-size sensor box.
     */
    public void createBody() {
        float x = this.getX();
        if (!this.spawnMid) {
            x = -getWidth() * 0.3f;
        }
        final BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, this.screen.getCameraZoom() + this.getHeight() * 0.48f);
        bodyDef.type = BodyDef.BodyType.StaticBody;
        this.setBody(world.createBody(bodyDef));
        final FixtureDef fixtureDef = new FixtureDef();
        final PolygonShape polygonShape = new PolygonShape();
        polygonShape.setAsBox(0.0f, 0.0f);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 256;
        fixtureDef.shape = polygonShape;
        fixtureDef.isSensor = true;
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        this.getBody().setUserData(this.getComponent());
        polygonShape.dispose();
    }

    /**
     * With stop false every particle is stopped and restarted with Start(false), and index and
     * position are ignored; with stop true only the particle at index is moved, rescaled and
     * started with Start(true).
     */
    public void setParticleActive(final int index, final boolean stop, final Vector2 position) {
        if (!stop) {
            for (int i = 0; i < 3; ++i) {
                final Particle particle = this.particles.get(i);
                particle.setStop(true);
                particle.Start(false);
            }
        }
        if (stop) {
            final Particle particle2 = this.particles.get(index);
            particle2.setPosition(position.x, position.y, 0);
            particle2.setScaleE(1.0f);
            particle2.setStop(false);
            particle2.Start(true);
        }
    }

    @Override
    public void flipDirection() {
        if (this.isNear()) {
            return;
        }
        super.flipDirection();
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
    }

    /**
     * The chase and countdown run only until stopped is set; only onReset clears it again.
     */
    @Override
    public void updateMovement(final float delta) {
        if (!this.stopped) {
            if (this.screen.shouldPause()) {
                this.getBody().setLinearVelocity(0.0f, 0.0f);
                this.setNearDieState(false);
                this.stopped = true;
                this.setParticleActive(0, false, new Vector2(0.0f, 0.0f));
            }
            if (this.isFacingLocked2() && !this.getPlayer().getBodyState().isDead()) {
                // Countdown to the next volley: the value from getDeadY() falls by delta while it
                // is positive, so with dead speed 3 a volley starts about 3 s after the last. It
                // then begins with shotIndex 0, moveX 0 so the first shot comes at once, and
                // hitIndex refilled from CountAttack.
                if (this.getDeadY() > 0.0f) {
                    this.setVerticalOffset(this.getDeadY() - delta);
                } else {
                    this.shotIndex = 0;
                    this.setVerticalOffset(this.getDeadSpeed());
                    this.setMoveX(0.0f);
                    this.setHitIndex(this.getFrameIndex());
                    this.setDeadFlagValue(false);
                    this.setHitListener(null);
                    this.setNearDieState(true);
                    this.setFacingLock(false);
                }
            }
            this.getAxisDistance(this.getCenterBody(), this.target);
            // Moves 3% of the remaining x distance per call, whatever the delta: from 0 toward 10
            // it goes 0.3, then 0.591.
            final float smoothLerp = this.smoothLerp(this.getBody().getPosition().x, this.target.x, 0.03f);
            this.getBody().setTransform(smoothLerp, this.getBody().getPosition().y, 0.0f);
        }
        // Once stopped, slide back inside the right edge of the screen.
        if (this.stopped && this.getBody().getPosition().x > this.screen.getContext().getScreenWidth() - this.getWidth() / 2.0f) {
            this.getBody().setTransform(this.getBody().getPosition().x - delta * 5.0f, this.getBody().getPosition().y, 0.0f);
        }
        // Unlike the other body-driven updates, the actor is placed by its centre on both axes.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0f, this.getBody().getPosition().y - this.getHeight() / 2.0f);
    }


    /**
     * Particles are stopped and removed before the base dispose, and the list is emptied so none
     * is removed twice.
     */
    @Override
    public void dispose() {
        this.setParticleActive(0, false, new Vector2(0.0f, 0.0f));
        for (int i = 0; i < this.particles.size(); ++i) {
            this.particles.get(i).remove();
        }
        this.particles.clear();
        super.dispose();
    }

    @Override
    public void onReset() {
        super.onReset();
        this.setNearDieState(false);
        this.setMoveX(this.getRunSpeed());
        this.setVerticalOffset(this.getDeadSpeed());
        this.target = this.startTarget;
        this.setFacingLock(true);
        this.stopped = false;
    }

    /**
     * While not running, each remaining shot waits moveX seconds and is then consumed; with none
     * left, the target moves 40% of the view width right of the camera centre and the countdown
     * restarts. While running, one shot fires and moveX takes TimeNextAttack. CountAttack 3 and
     * TimeNextAttack 0.5 give shots from muzzles 0, 1, 2 spaced 0.5 s apart.
     */
    @Override
    public void onAttack1Update(final float delta) {
        super.onAttack1Update(delta);
        if (!this.isRunningState()) {
            if (this.getHitIndex() > 0) {
                if (this.getMoveX() > 0.0f) {
                    this.setMoveX(this.getMoveX() - delta);
                } else {
                    this.setHitIndex(this.getHitIndex() - 1);
                    this.setDeadFlagValue(true);
                }
            } else {
                this.target = new Vector2(this.screen.getCameraCenter().x + this.screen.getViewWidth() * 0.4f, this.screen.getCameraCenter().y);
                this.setNearDieState(false);
                this.setVerticalOffset(this.getDeadSpeed());
                this.setFacingLock(true);
            }
        }
        if (this.isRunningState()) {
            this.muzzlePoints[0] = new Vector2(this.getX() + this.getWidth() * 0.263f, this.getY() + this.getHeight() * 0.129f);
            this.muzzlePoints[1] = new Vector2(this.getX() + this.getWidth() * 0.334f, this.getY() + this.getHeight() * 0.134f);
            this.muzzlePoints[2] = new Vector2(this.getX() + this.getWidth() * 0.4037f, this.getY() + this.getHeight() * 0.136f);
            SoundManager.instance.playTrack("Turret_s");
            this.screen.spawnParticle("Shoot_Par", new Vector3(this.muzzlePoints[this.shotIndex], 0.0f), false, false, 1.0f, true);
            final app.enemy2.Turret turret = new app.enemy2.Turret(this.screen, this.muzzlePoints[this.shotIndex], this.extraData, 1, this, this.shotIndex, this);
            this.shotIndex = (this.shotIndex + 1) % this.muzzlePoints.length;
            this.setMoveX(this.getRunSpeed());
            this.setDeadFlagValue(false);
        }
    }

    /**
     * ExtraData goes to every shot, DataTexture becomes the name, CountAttack sets the shots per
     * volley (frameIndex, copied into hitIndex) and TimeNextAttack the gap between shots.
     */
    @Override
    public void onFly() {
        super.onFly();
        this.setTurning(true);
        this.extraData = this.getStringProperty("ExtraData");
        this.setName(this.getStringProperty("DataTexture"));
        this.spawnMid = this.getBooleanProperty("SpawnMid");
        this.setMoveRight(true);
        this.setCenterOffset(new Vector2(this.getSignedWidth(), 0.0f));

        this.setDeadSpeed(3f);
        this.setVerticalOffset(this.getDeadSpeed());
        this.setFrameIndex(this.getIntProperty("CountAttack"));
        this.setHitIndex(this.getFrameIndex());
        this.setRunSpeed(this.getFloatProperty("TimeNextAttack"));
        this.setFacingLock(true);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();

    }

    @Override
    public void onFalling() {
        super.onFalling();
    }

    @Override
    public void onPlayerEnter(final game.actor.Player player) {
    }

    @Override
    public void onPlayerExit(final game.actor.Player player) {
    }

    /**
     * Empty, so the turret cannot be damaged.
     */
    @Override
    public void takeDamage(final int damage) {
    }

    /**
     * Linear interpolation: alpha 0 gives from, 1 gives to and 0.5 the midpoint.
     */
    public float smoothLerp(final float from, final float to, final float alpha) {
        return from + alpha * (to - from);
    }
}
