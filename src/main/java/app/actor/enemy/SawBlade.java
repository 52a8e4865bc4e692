/*
 * Drives a spinning saw hazard in one of two modes. In the first, it shuttles along one axis and
 * reverses after travelling distMove. In the second, it follows a list of waypoints once startPath
 * is called. Settings come either from map properties through configure or from a comma-separated
 * spawn string through onFly. activate then builds the sensor body that updateMovement moves every
 * frame. The velocity, sign and cooldown fields tie setup to updateMovement: sign sets the spin
 * direction and flips with each reversal. A PathTrap given to startPath is notified from onEnd.
 */
package app.actor.enemy;

import CalmeVo.GDX;

import game.GameManager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import app.enemy.EnemyBase;
import app.chest.PathTrap;
import game.actor.Player;
import app.scene.GameLevel;

import com.badlogic.gdx.maps.MapObject;

public class SawBlade extends EnemyBase {
    /**
     * True selects vertical shuttling, where velocity is on y and the reversal test uses the y
     * distance; false shuttles horizontally on x.
     */
    public boolean runDown = false;
    /**
     * Only the magnitude is kept, because setup negates negative values. A value of zero turns
     * reversal off entirely, since updateMovement requires distMove != 0.
     */
    public float distMove = 0.0F;
    public float speed;
    public float rotateSpeed;
    public boolean alerted = false;
    public boolean onPath = false;
    public PathTrap callback;
    public Array<Vector2> waypoints = new Array<Vector2>();
    public int waypointIndex = 0;
    /**
     * Subtracted from waypointIndex on each arrival, so -1 moves forward through waypoints and 1
     * moves backward.
     */
    public int waypointStep = -1;
    public boolean initialized = false;
    public boolean paused = false;
    public boolean active = false;
    public boolean dead = false;
    public boolean hasSound = false;
    public boolean hit = false;
    public float pathLength = 0.0F;
    /**
     * Fraction of the first path segment's length by which startPath lowers the body.
     */
    public float offset;
    /**
     * Seconds left before another reversal is allowed. It is set to 1 on each reversal so the
     * blade, still beyond distMove, does not flip again on the next frame.
     */
    public float cooldown = 0.0F;
    public boolean resetsOnHide = false;
    public float resetDelay = 0.0F;
    public float resetTimer = 0.0F;
    public int sign = -1;

    /**
     * Map-placed blades take their settings from object properties through configure.
     */
    public SawBlade(GameLevel gameLevel, Vector2 position, MapObject actorConfig) {
        super(gameLevel, position, actorConfig);
        this.setOrigin(Align.center);
        configure();
        this.onDispose();
    }

    @Override
    public void activate(){
        super.activate();
        createVisuals();
        createBodies();
        this.setBodyCenter(getCenterBody());
        this.setStoredVelocity(new Vector2(getVelocity()));
        this.setScaleFactor(getScaleX());
        this.setCollidable(true);
        this.setFlipped(true);
        this.setPaused(true);
    }

    @Override
    public void onFly(){
        super.onFly();
        this.setTurning(true);
        // Comma-separated spawn data: texture, distance, speed, rotate speed, run down, then optional extras
        String[] texString = getSpawnData().split(",");
        // Fields 0 to 4 are required and a shorter string throws on indexing; for example
        // "saw,-3,2,90,false" gives distMove 3, speed 2, rotateSpeed 180 and horizontal motion.
        this.setTextureName(texString[0]);
        this.distMove = Float.parseFloat(texString[1]);
        if (this.distMove < 0.0F) {
            this.distMove *= -1.0F;
        }

        this.speed = Float.parseFloat(texString[2]);
        this.rotateSpeed = Float.parseFloat(texString[3]);
        // Doubled so that, for example, a configured 90 spins the blade 180 degrees per second in
        // updateMovement.
        this.rotateSpeed *= 2.0F;
        this.runDown = Boolean.parseBoolean(texString[4]);
        if (texString.length > 5) {
            this.offset = Float.parseFloat(texString[5]);
        }

        if (texString.length > 6) {
            // Field 6 is either a single sound flag or "sound:layer". A true second part adds this
            // actor to layer 2 of the screen context.
            if (texString[6].contains(":")) {
                String[] parts = texString[6].split(":");
                this.hasSound = Boolean.parseBoolean(parts[0]);
                if (Boolean.parseBoolean(parts[1])) {
                    screen.getContext().addToLayer(2, this);
                }
            } else {
                this.hasSound = Boolean.parseBoolean(texString[6]);
            }
        }
        if (texString.length > 7) {
            // Field 7 must contain a colon; "true:1.5" enables resetsOnHide and sets both
            // resetDelay and resetTimer to 1.5.
            String[] parts = texString[7].split(":");
            this.resetsOnHide = Boolean.parseBoolean(parts[0]);
            this.resetDelay = Float.parseFloat(parts[1]);
            this.resetTimer = this.resetDelay;
        }
        // Velocity here comes from the base vertical or horizontal speed, not from the parsed
        // speed field. That field only sets the step size for path movement.
        if (this.runDown) {
            this.setVelocity(new Vector2(0.0F, this.getVerticalSpeed()));
        } else {
            this.setVelocity(new Vector2(this.getHorizontalSpeed(), 0.0F));
        }
        // A leftward velocity gives sign 1 and anything else gives -1, so vertical blades, whose x
        // is zero, start with sign -1.
        this.sign = this.getVelocity().x < 0.0F ? 1 : -1;
        this.initialized = true;
        GDX.Show("CheckDaraSaw");
    }

    @Override
    public void onRemove(){
        super.onRemove();
    }

    /**
     * Property-driven counterpart of onFly: here the Speed property becomes the velocity directly,
     * so Speed -2 on a horizontal blade gives velocity (-2, 0) and sign 1. isTrigger sets the
     * locked state.
     */
    public final void configure(){
        this.setTurning(true);
        this.setTextureName(this.getStringProperty("DataTexture"));
        this.distMove = this.getFloatProperty("DistMove");
        if (this.distMove < 0.0F) {
            this.distMove *= -1.0F;
        }

        this.speed = this.getFloatProperty("Speed");
        this.rotateSpeed = this.getFloatProperty("RotateSpeed");
        this.rotateSpeed *= 2.0F;
        this.runDown = this.getBooleanProperty("RunDown");
        this.setLocked(this.getBooleanProperty("isTrigger"));
        if (this.runDown) {
            this.setVelocity(new Vector2(0.0F, this.speed));
        } else {
            this.setVelocity(new Vector2(this.speed, 0.0F));
        }

        this.sign = this.getVelocity().x < 0.0F ? 1 : -1;
        this.initialized = true;
    }

    /**
     * Zero gravity means the dynamic body moves only by the velocity or transform set in
     * updateMovement.
     */
    public void createBodies() {
        BodyDef definition = new BodyDef();
        definition.position.set(this.getX(), this.getY());
        definition.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(definition));
        this.getBody().setGravityScale(0.0F);
        FixtureDef fixture = new FixtureDef();
        Shape circle = new CircleShape();
        circle.setRadius(this.getWidth() / 2.0F);
        fixture.isSensor = true;
        fixture.filter.categoryBits = 16;
        fixture.filter.maskBits = 2;
        fixture.shape = circle;
        fixture.isSensor = true;
        // The first fixture is a sensor circle with a radius of half the actor width.
        this.getBody().createFixture(fixture).setUserData(this.getUserData());
        // The same FixtureDef is reused, so its filter, shape and sensor flag are reassigned
        // before the second createFixture. The edge spans 1.8 units across at y 0.07.
        EdgeShape bladeShape = new EdgeShape();
        bladeShape.set(-0.9F, 0.07F, 0.9F, 0.07F);
        fixture.filter.categoryBits = 4096;
        fixture.filter.maskBits = 4352;
        fixture.shape = bladeShape;
        fixture.isSensor = true;
        this.getBody().createFixture(fixture).setUserData(this.getUserData());
        this.getBody().setUserData(this.getUserData());
        // Shapes are disposed only after both fixtures exist, because Box2D copies shape data into
        // each fixture at creation.
        circle.dispose();
        bladeShape.dispose();
    }

    /**
     * Blades spawned from a data string are configured by parsing it in onFly.
     */
    public SawBlade(GameLevel gameLevel, float cx, float cy, String data) {
        super(gameLevel, new Vector2(cx, cy), data);
        this.setOrigin(Align.center);
        this.onFly();
        this.onDispose();
    }

    /**
     * The waypoint list is copied and needs at least two points. pathLength is the length of the
     * first segment, and the body drops by offset times that length; for example, offset 0.5 and
     * length 4 move it down 2 units.
     */
    public void startPath(boolean flipped, Array<Vector2> path, PathTrap callback) {
        this.callback = callback;
        this.waypoints = new Array<Vector2>(path);
        this.waypointIndex = 0;
        this.pathLength = GameManager.getDistance(path.get(0), this.waypoints.get(1));
        this.getBody().setTransform(this.getBody().getPosition().x, this.getBody().getPosition().y - this.offset * this.pathLength, 0.0F);
        this.setBodyCenter(new Vector2(this.getBody().getWorldCenter().x, this.getBody().getWorldCenter().y));
        this.onPath = true;
    }

    @Override
    public void flipDirection() {
        super.flipDirection();
    }

    @Override
    public void takeDamage(int damage) {

    }

    @Override
    public void updateMovement(float deltaTime) {
        // A stopped blade gets no movement, rotation or actor position sync this frame.
        if (this.isStopped()) {
            return;
        }

        if (!this.onPath) {
            Vector2 distSpeed = this.getAxisDistance(this.getCenterBody(), this.getTargetPosition());
            if (this.cooldown > 0.0F) {
                this.cooldown -= deltaTime;
            }

            // Reverse direction once the travelled distance reaches distMove
            if (this.runDown) {
                // The four conditions are: past the limit, limit nonzero, moving on that axis and
                // cooldown expired. Body velocity is zeroed here, and the reversed velocity is
                // applied again below in the same call.
                if (distSpeed.y >= this.distMove && this.distMove != 0.0F && this.getVelocity().y != 0.0F && this.cooldown <= 0.0F) {
                    this.cooldown = 1.0F;
                    this.getVelocity().y *= -1.0F;
                    this.sign *= -1;
                    this.getBody().setLinearVelocity(0.0F, 0.0F);
                }
            } else if (distSpeed.x >= this.distMove && this.distMove != 0.0F && this.getVelocity().x != 0.0F && this.cooldown <= 0.0F) {
                this.cooldown = 1.0F;
                this.getVelocity().x *= -1.0F;
                this.sign *= -1;
                this.getBody().setLinearVelocity(0.0F, 0.0F);
            }
        } else {
            Vector2 position = this.waypoints.get(this.waypointIndex);
            // The step per call is speed*2/100, regardless of deltaTime; speed 5 gives 0.1 units
            // per frame.
            Vector2 newPoss = GDX.MoveTowards(this.getCenterBody(), position, this.speed * 2.0F / 100.0F);
            this.getBody().setTransform(newPoss.x, newPoss.y, 0.0F);
            Vector2 dist = this.getCenterBody().sub(position);
            float d = GDX.magnitude(dist.x, dist.y);
            // A waypoint counts as reached within 0.1 units.
            if (d < 0.1F) {
                // Advance to the next waypoint, wrapping around at the ends
                this.waypointIndex -= this.waypointStep;
                // With three waypoints and step -1, the index runs 0, 1, 2, then 3, which wraps to
                // 0. An index below zero wraps to 1.
                if (this.waypointIndex >= this.waypoints.size || this.waypointIndex < 0) {
                    this.waypointStep = -1;
                    if (this.waypointIndex >= this.waypoints.size) {
                        this.waypointIndex = 0;
                    } else {
                        this.waypointIndex = 1;
                    }
                }

                // Once the next index is chosen, the step is recomputed from whether that waypoint
                // lies to the right: right gives -1 and left gives 1.
                if (this.waypoints.get(this.waypointIndex).x > this.getCenterBody().x) {
                    this.waypointStep = -1;
                } else {
                    this.waypointStep = 1;
                }
            }
        }

        if (!this.onPath) {
            // Only shuttling blades are driven by velocity; path blades are placed with
            // setTransform above.
            this.getBody().setLinearVelocity(this.getVelocity());
        }

        // The body sits at the actor's center, so subtracting half the size gives the actor's
        // lower-left position.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y - this.getHeight() / 2.0F);
        // Spin per frame: rotateSpeed 180, deltaTime 0.016 and sign -1 give -2.88 degrees.
        float rotation = this.sign * (this.rotateSpeed * deltaTime);
        this.setRotation(this.getRotation() + rotation);
    }

    @Override
    public void onEnd() {
        // callback is set only by startPath, so it is null for blades that never followed a path.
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
        // Path traversal restarts at the first waypoint moving forward; resetTimer is refilled
        // only when resetsOnHide is on.
        this.waypointStep = -1;
        this.waypointIndex = 0;
        if (this.resetsOnHide) {
            this.resetTimer = this.resetDelay;
        }

    }

    @Override
    public void onDispose() {
        super.onDispose();
    }

    @Override
    public void update() {
        super.update();
        // Body velocity is cleared after the base update; updateMovement sets it again for
        // shuttling blades.
        this.getBody().setLinearVelocity(0.0F, 0.0F);
        if (this.resetsOnHide) {
            this.resetTimer = this.resetDelay;
        }

    }
}
