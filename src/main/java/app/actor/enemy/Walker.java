/*
 * Controls a walker enemy that patrols vertically along waypoints given to startPatrol, pausing at
 * each end before turning. It reports its progress to a PathTrap marker. The constructor parses
 * the spawn string in onFly, activate builds a kinematic sensor box, and updateMovement steps the
 * patrol with waypointIndex, direction and pauseTimer. takeDamage lowers health; at zero it stops
 * the patrol, awards coins and sets the dead flag. onDeathUpdate then plays Die once and schedules
 * setRemoved(false) after half a second.
 */
package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.GameManager;
import app.ui.SoundManager;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import app.enemy.EnemyBase;
import app.chest.PathTrap;
import game.actor.Player;
import app.scene.GameLevel;

public class Walker extends EnemyBase {
    public boolean patrolling = false;
    public Array<Vector2> path = new Array<Vector2>();
    public int waypointIndex = 0;
    /**
     * Either 1 or -1. On arrival the index decreases by direction, so -1 walks forward through the
     * path.
     */
    public int direction = -1;
    public float walkSpeed = 0;
    public boolean grounded = false;
    public float walkRange = 0;
    public float pathLength = 0;
    /**
     * pauseTime is the wait in seconds at each path end. pauseTimer starts at 0, so the first end
     * reached turns around at once.
     */
    public float pauseTime = 1;
    public float pauseTimer = 0;
    public PathTrap callback;

    /**
     * callback must not be null, because startPatrol, takeDamage and updateMovement call it
     * without a check.
     */
    public Walker(GameLevel scene, float x, float y, String assetPath, PathTrap callback) {
        super(scene, new Vector2(x, y), assetPath);
        this.callback = callback;
        this.setOrigin(Align.center);
        this.onFly();
        this.onDispose();
    }

    @Override
    public void activate(){
        super.activate();
        createVisuals();
        createBody();
        // The body is sized to half the actor width and 1.1 times its height.
        setBodySize(this.getWidth() / 2.0F, this.getHeight() * 1.1F);
        this.setBodyCenter(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y));
        this.setStoredVelocity(new Vector2(this.getVelocity()));
        this.setScaleFactor(this.getScaleX());
        this.setCollidable(true);
        this.getSpine().setAnim("Idle", true);
        this.setFlipped(true);
        this.setPaused(true);
    }

    public void createBody() {
        BodyDef definition = new BodyDef();
        definition.position.set(this.getX(), this.getY());
        // A kinematic body moves only by the velocity set in updateMovement and is not pushed by
        // forces.
        definition.type = BodyDef.BodyType.KinematicBody;
        this.setBody(world.createBody(definition));
        FixtureDef fixture = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        // setAsBox takes half extents, so the sensor box matches the actor's full size.
        shape.setAsBox(this.getWidth() / 2.0F, this.getHeight() / 2.0F);
        fixture.filter.categoryBits = 16;
        fixture.filter.maskBits = 130;
        fixture.shape = shape;
        fixture.isSensor = true;
        this.getBody().createFixture(fixture).setUserData(this.getUserData());
        shape.dispose();
        this.getBody().setUserData(this.getUserData());
    }

    public void startPatrol(boolean facingRight, Array<Vector2> waypointBase) {
        this.path = new Array<Vector2>(waypointBase);
        this.waypointIndex = 0;
        // Needs at least two waypoints. pathLength is the first segment's length and serves as the
        // divisor in updateMovement.
        this.pathLength = GameManager.getDistance(waypointBase.get(0), this.path.get(1));
        // The body starts lowered by walkRange times pathLength, for example 0.25 * 4 = 1 unit.
        this.getBody().setTransform(this.getBody().getPosition().x, this.getBody().getPosition().y - this.walkRange * this.pathLength, 0.0F);
        // pathLength cancels, so the marker receives direction*walkRange; for example, -1 and 0.25
        // give -0.25.
        this.callback.moveMarker(0, this.direction * (this.walkRange * this.pathLength) / this.pathLength, 0.0F);
        this.setBodyCenter(new Vector2(this.getBody().getWorldCenter().x, this.getBody().getWorldCenter().y));
        this.patrolling = true;
        this.getSpine().setAnim("Walk", true);
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void takeDamage(int damage) {
        // While invulnerable, damage is ignored entirely, including the hurt state.
        if (this.isInvulnerable()) {
            return;
        }
        this.setHurt(true);
        this.getHealth().adjust(-damage);
        this.updateHealthBar();
        // With max health 100, two hits of 50 reach zero and run the death branch once health is
        // at or below zero.
        if (this.getHealth().current() <= 0) {
            this.patrolling = false;
            this.callback.moveMarker(0, 1.0F, 0.0F);
            this.setCarried(true, 2);
            screen.showMessage("+100", this.getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            // Coins appear at the horizontal center of the actor's top edge.
            screen.spawnCoins(2, new Vector2(this.getX() + this.getWidth() / 2.0F, this.getY() + this.getHeight()));
            GameManager.instance.setSoundVolume(100);
            this.startIdle(true);
            SoundManager.instance.playTrack("enemy_die");
            this.setDeadFlag(true);
        }
    }

    @Override
    public void updateMovement(float deltaTime) {
        if (this.isStopped()) {
            return;
        }

        if (this.patrolling) {
            // At the end of the path: wait, then turn around
            if ((this.waypointIndex >= this.path.size - 1 || this.direction != -1) && (this.waypointIndex <= 0 || this.direction != 1)) {
                this.getBody().setLinearVelocity(0.0F, 0.0F);
                // At the path end, the idle animation plays while the timer counts down, then the
                // walker flips direction and refills the timer.
                if (this.pauseTimer > 0.0F) {
                    this.getSpine().setAnim("Idle", true);
                    this.pauseTimer -= deltaTime;
                } else {
                    this.direction *= -1;
                    this.pauseTimer = this.pauseTime;
                    this.getSpine().setAnim("Walk", true);
                }
            } else {
                this.getSpine().setAnim("Walk", true);
                Vector2 position = this.getBody().getWorldCenter();
                Vector2 speed = this.path.get(this.waypointIndex);
                float dist = GameManager.getDistance(speed, position);
                // Progress toward the current waypoint: dist 1 on a path of length 4 gives ratio
                // 0.75, signed by direction before being sent to the marker.
                float ratio = 1.0F - dist / this.pathLength;
                float pos = this.direction * ratio;
                // Both branches use the same 0.15 threshold, so arrival does not depend on
                // direction.
                boolean arrivedPos = dist <= 0.15F && this.direction > 0 || dist <= 0.15F && this.direction < 0;
                if (arrivedPos) {
                    this.getBody().setLinearVelocity(0.0F, 0.0F);
                    // Direction -1 moves to the next index and 1 to the previous one.
                    this.waypointIndex -= this.direction;
                } else {
                    // Only y is set, so the walker moves vertically at walkSpeed in the facing
                    // direction.
                    this.getVelocity().y = this.direction * this.walkSpeed;
                    this.getBody().setLinearVelocity(this.getVelocity());
                }

                this.callback.moveMarker(0, pos, 0.0F);
            }
        }

        // The actor is centered horizontally on the body and placed 0.6 units below its position.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y - 0.6F);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void onEnd() {
        if (this.callback != null) {
            this.callback.onEnd();
        }

        super.onEnd();
    }

    @Override
    public void onPlayerEnter(Player player) {

    }

    @Override
    public void onPlayerExit(Player player) {

    }

    @Override
    public void reset() {
        super.reset();
        this.updateHealthBar();
        this.getSpine().setAnim("Idle", true);
        // Patrol resumes on the stored path without recomputing the offset or pathLength.
        this.patrolling = true;
    }

    @Override
    public void onDispose() {
        super.onDispose();
        // After base disposal, the walker passes its spine name with the spine kind to
        // Loader.loadForLevel.
        Loader.loadForLevel(GNode.Kind.spine, this.getSpineName());
    }

    @Override
    public void onFly() {
        super.onFly();
        this.setAirborne(true);
        // Colon-separated spawn data: texture, pause time, walk range
        String[] sc = this.getSpawnData().split(":");
        // Fields 0 to 2 are required; "walker:1.5:0.25" gives pauseTime 1.5 and walkRange 0.25.
        this.setTextureName(sc[0]);
        this.setVelocity(new Vector2(0.0F, this.getVerticalSpeed()));
        this.pauseTime = Float.parseFloat(sc[1]);
        this.walkRange = Float.parseFloat(sc[2]);
        // walkSpeed is the negated initial vertical speed; speed -2 gives walkSpeed 2, so
        // direction -1 moves at -2.
        this.walkSpeed = -this.getVelocity().y;
        // Health is capped at 100 and refilled before the first patrol.
        this.getHealth().setMax(100);
        this.getHealth().reset();
    }

    @Override
    public void update() {
        super.update();
        // Body velocity is cleared after the base update; updateMovement sets it again while
        // walking.
        this.getBody().setLinearVelocity(0.0F, 0.0F);
    }

    @Override
    public void onDeathUpdate() {
        super.onDeathUpdate();
        // The deadState flag makes the death effects run only on the first call.
        if (!this.isDeadState()) {
            this.setDeadState(true);
            screen.showMessage("+300", this.getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            GameManager.instance.setSoundVolume(300);
            this.getSpine().mySpine.cur_animation = "";
            this.getSpine().setAnim("Die", false);
            // libGDX Timer runs this task once, half a second later.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    Walker.this.setRemoved(false);
                }
            }, 0.5F);
        }
    }
}
