/*
 * Drives a boss enemy that switches between firing homing projectiles and a hide, move and rise
 * attack, using three Box2D bodies that updateLogic keeps in step. The inherited body carries
 * ground edges and a sensor. mainBody carries the stacked head, torso and base fixtures.
 * attackBody is a static sensor box that is switched on only from the Fall animation until
 * recovery. onFly reads map properties for health, timings and counters; activate then builds the
 * bodies, and spawnEffects restores the starting pose. jumpPhase picks the next pattern and
 * attackPhase steps through the rise, while hits and stomps both lead into the same carried death
 * steps.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Timer;

import app.chest.CoinBurst;
import app.chest.PhysicsActor;

import app.ads.MainGame;
import app.enemy2.HomingProjectile;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;

public class Boss extends PlayerActor
{
    /**
     * Direction sign, 1 or -1, recomputed from the sign of centerOffset.x during Move; it
     * multiplies currentSpeed to give the horizontal velocity.
     */
    public int facing;
    /**
     * Target for mainBody: x is copied from the inherited body on each updateLogic, and y is body
     * y minus 0.5 at rest or minus half the height while hidden.
     */
    public Vector2 targetPosition;
    public Vector2 tempVector;
    /**
     * Step of the rise sequence in onAttack2Update, 1 through 5; takeDamage and onPlayerExit
     * ignore hits while it is below 2 during attack1.
     */
    public int attackPhase;

    /**
     * currentSpeed is passed through GDX.SmoothStep from moveStart toward maxSpeed, using moveTime
     * over moveDuration as the fraction; with moveDuration 6, after 3 seconds of Move the fraction
     * is 0.5.
     */
    public float currentSpeed;
    public float maxSpeed;
    public float moveDuration;
    public float moveTime;
    public float moveStart;

    /**
     * Extra bodies beside the inherited one; both are repositioned in updateLogic and destroyed in
     * onPhysicsStep.
     */
    public Body mainBody;
    public Body attackBody;

    /**
     * Selects the next pattern in updateLogic: 1 starts the shooting pattern, 2 starts the rise
     * pattern, and then it wraps back to 1.
     */
    public int jumpPhase;

    /**
     * Fixtures of mainBody, switched to sensors together while hidden and back to solid together
     * on recovery, spawn, timer ticks and death.
     */
    public Fixture headFixture;
    public Fixture torsoFixture;
    public Fixture baseFixture;

    /**
     * Reused spawn point for projectiles, overwritten before each HomingProjectile; activate seeds
     * it at the actor's top-left corner.
     */
    public Vector2 spawnPosition = new Vector2(0, 0);
    /**
     * Read from the ExtraData_1 property in onFly and passed unchanged to each HomingProjectile.
     */
    public String extraData = "";
    /**
     * Counts flipDirection calls; Move stops once it reaches 1, and it is zeroed when the rise
     * pattern starts.
     */
    public int bounceCount = 0;
    public float floatDamping = 2.0f;
    /**
     * Raised in takeDamage when isNear is true and attack3 is not active.
     */
    public int comboCount = 0;

    public Boss(GameLevel level, Vector2 position, com.badlogic.gdx.maps.MapObject config)
    {
        // onFly must run before loadAssets, because loadAssets loads the spine named by
        // getTextureName, which onFly sets from the DataTexture property.
        super(level, position, config);
        this.currentSpeed = 0.0F;
        this.maxSpeed = 10.0F;
        this.moveDuration = 6.0F;
        this.facing = 1;
        this.attackPhase = 1;
        this.targetPosition = new Vector2();
        this.tempVector = new Vector2();
        this.jumpPhase = 1;
        this.setHurtFlag(true);
        this.onFly();
        this.loadAssets();
        // Moved to layer 0 of the context, above the other actors.
        level.getContext().addToLayer(0, this);
    }

    @Override
    public void setFlagA1(boolean flag)
    {
        // While the flag is set the spine stays hidden; onSpawnEnd is what makes it visible again.
        super.setFlagA1(flag);
        if (this.isFlagA1())
            this.getSpineRef().setVisible(false);
    }

    @Override
    public void onSpawnEnd()
    {
        super.onSpawnEnd();
        // Returns early if the spine is already visible, so the Up intro plays only after
        // spawnEffects has hidden it through setFlagA1(true).
        if (getSpineRef().isVisible()) return;
        getSpineRef().setVisible(true);
        getSpineRef().setAnim("Up", false);
        // After 1.5 seconds on the libGDX Timer, the intro gives way to the looping Idle
        // animation.
        Timer.schedule(new Timer.Task()
        {
            @Override
            public void run()
            {
                Boss.this.getSpineRef().setAnim("Idle", true);
            }
        }, 1.5f);
    }

    @Override
    public void activate()
    {
        super.activate();
        this.createVisuals();
        this.getSpineRef().setScale(0.008F);
        // Shrinks the actor to 80 percent before any body is built, so every fixture size taken
        // from getWidth and getHeight uses the reduced size; a 2.5 by 2 actor becomes 2 by 1.6.
        this.setSize(this.getWidth() * 0.8F, this.getHeight() * 0.8F);
        this.getSpineRef().setX(this.getWidth() / 2.0F);
        // Order matters here. createGroundSensors creates the inherited body, which createMainBody
        // reads for targetPosition. spawnEffects below uses headFixture and attackBody, so all
        // three bodies must exist first.
        this.createGroundSensors();
        this.createMainBody();
        this.createAttackBody();
        this.setOrigin(1);
        // Places the actor so that its horizontal center sits on the body and its bottom sits at
        // the body's y.
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y);
        // Recorded once here. checkFall compares against it, and spawnEffects restores
        // centerOffset and scaleX from the two copies below.
        this.setBodyOffsetB(new Vector2(this.getBody().getPosition().x, this.getBody().getPosition().y));
        this.setBodyOffset(new Vector2(this.getCenterOffset()));
        this.setJumpScale(this.getScaleX());
        this.spawnPosition = new Vector2(this.getX() - 0.0F, this.getY() + this.getHeight());
        this.setMovingFlag(true);
        this.setBlocked(true);
        this.spawnEffects();
        this.getSpineRef().setAnim("Idle", true);
        this.setHurtBox(true);
    }

    @Override
    public void updateLogic(float delta)
    {
        super.updateLogic(delta);
        // Nothing else runs while carried, which is the state set when health runs out.
        if (this.isCarriedNow()) return;
        // Turns to face the player unless attack1 is active or paused is set.
        if (this.isRunningFlagNow() && !this.isAttack1Active() && !this.paused)
            this.turnAtPoint(this.getPlayer().getCenterBody());
        // A pattern starts only when facing is locked, flagA1 is not hiding the spine, and attacks
        // are not locked.
        if (this.isFacingLocked2() && !this.isFlagA1() && !this.isAttackLocked())
            if (this.getDeadY() > 0.0F)
            {
                // While getDeadY is positive the boss idles and setVerticalOffset receives
                // getDeadY minus delta; each pattern start writes getDeadSpeed, 2.0 from onFly,
                // back in.
                this.setVerticalOffset(this.getDeadY() - delta);
                this.getSpineRef().setAnim("Idle", true);
            } else
            {
                // alternates between the two attack patterns
                if (this.jumpPhase > 2)
                    this.jumpPhase = 1;
                // Trace: jumpPhase 1 starts shooting and becomes 2. The next start runs the rise
                // pattern and becomes 3, and the check above turns 3 back into 1 on the start
                // after that.
                if (this.jumpPhase == 1)
                {
                    // Shooting setup: the head is made solid and hitIndex is refilled from
                    // frameIndex. That value is 5 from onFly, which is how many Shoot cycles
                    // onAttack1Update runs before it locks facing again.
                    this.headFixture.setSensor(false);
                    this.setVerticalOffset(this.getDeadSpeed());
                    this.setHitIndex(this.getFrameIndex());
                    this.setDeadFlagValue(false);
                    this.setHitListener(null);
                    this.setNearDieState(true);
                    this.setFacingLock(false);
                } else
                {
                    // Rise setup: attackX is refilled for the Tired wait and loopCount is set from
                    // frameCount. The Move counters, bounceCount and attackPhase are reset, so
                    // onAttack2Update starts at Hide and Up.
                    this.setVerticalOffset(this.getDeadSpeed());
                    this.setAttackX(this.getAttackSpeedValue());
                    this.setLoopCount(this.getFrameCount());
                    this.setHitListener(null);
                    this.setDeadFlagValue(false);
                    this.setFacingLock(false);
                    this.bounceCount = 0;
                    this.moveTime = 0.0F;
                    this.currentSpeed = 0.0F;
                    this.attackPhase = 1;
                    this.setAttack1(true);
                }
                ++jumpPhase;
            }
        // During attack1 the boss turns around when its right edge passes the max bound while
        // moving right, or when its left edge is within 0.8 of the min bound while moving left.
        if (this.isAttack1Active())
            if (this.getX() + this.getWidth() > this.screen.getMaxBound().x && this.getCenterOffset().x > 0.0F || this.getX() <= this.screen.getMinBound().x + 0.8F && this.getCenterOffset().x < 0.0F)
                this.flipDirection();
        // Keeps both extra bodies under the inherited body each frame: mainBody takes the shared x
        // and targetPosition.y, attackBody keeps its own y, and the actor is redrawn centered on
        // the body.
        this.targetPosition.x = this.getBody().getPosition().x;
        this.mainBody.setTransform(this.targetPosition, 0.0F);
        this.attackBody.setTransform(this.getBody().getPosition().x, this.attackBody.getPosition().y, 0.0F);
        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y);
    }

    @Override
    public void spawnEffects()
    {
        // Makes the second fixture of the inherited body solid again, undoing the sensor switch
        // made in onDead1Update.
        if (this.getBody() != null && this.getBody().getFixtureList().get(1).isSensor())
            this.getBody().getFixtureList().get(1).setSensor(false);
        this.enableFixture(6);
        // Restores what activate recorded: full health, centerOffset and scaleX from their saved
        // copies, and the spine hidden through setFlagA1(true), so a later onSpawnEnd replays the
        // Up intro.
        this.getHealth().refill();
        this.setFlying(true);
        this.getSpineRef().setAnim("Idle", true);
        this.setCenterOffset(new Vector2(this.getBodyOffset()));
        this.setScaleX(this.getJumpScale());
        this.setFlagA1(true);
        this.setVerticalOffset(this.getDeadSpeed());
        if (this.headFixture.isSensor())
        {
            this.headFixture.setSensor(false);
            this.torsoFixture.setSensor(false);
            this.baseFixture.setSensor(false);
        }
        // Leaves attackBody off and mainBody on, the resting arrangement in which only the
        // blocking fixtures collide.
        if (this.attackBody.isActive())
        {
            this.attackBody.setActive(false);
        }
        if (!this.mainBody.isActive())
        {
            this.mainBody.setActive(true);
        }
        // The resting y for mainBody is half a unit below the body.
        this.targetPosition.y = this.getBody().getPosition().y - 0.5F;
        this.setFacingLock(true);
    }

    @Override
    public void onHitTarget(PhysicsActor target)
    {
        // Only the first non-null target is kept as the effect spawner; later hits leave it
        // unchanged.
        if (target != null && this.getEffectSpawner() == null)
        {
            this.setEffectSpawner(target);
        }
        // Restores normal gravity and clears paused, which also lets updateLogic turn toward the
        // player again.
        if (this.getBody().getGravityScale() != 1.0F)
        {
            this.getBody().setGravityScale(1.0F);
        }
        this.setHurtBox(true);
        this.paused = false;
    }

    @Override
    public void flipDirection()
    {
        // Zeroing velocity ends the current Move run, and the count raised here is what
        // onAttack2Update checks to stop after one bounce.
        super.flipDirection();
        this.getBody().setLinearVelocity(0.0F, 0.0F);
        ++bounceCount;
    }

    @Override
    public void updateTimers(float delta)
    {
        super.updateTimers(delta);
        // Runs on every tick, so each call refreshes mainBody's target y, forces the blocking
        // fixtures solid and turns attackBody off.
        this.respawn(delta);
        this.targetPosition.y = this.getBody().getPosition().y - 0.5F;
        if (this.headFixture.isSensor())
        {
            this.headFixture.setSensor(false);
            this.torsoFixture.setSensor(false);
            this.baseFixture.setSensor(false);
        }
        if (this.attackBody.isActive())
        {
            this.attackBody.setActive(false);
        }
    }

    @Override
    public void loadAssets()
    {
        // Loads the boss spine named by DataTexture and the Poison spine for the level.
        super.loadAssets();
        GNode.Kind spine = GNode.Kind.spine;
        Loader.loadForLevel(spine, this.getTextureName());
        Loader.loadForLevel(spine, "Poison");
    }

    @Override
    public void reset(float delta)
    {
        super.reset(delta);
        // Re-enables fixture 6 and makes the head solid; torso and base are left as they are.
        this.enableFixture(6);
        if (this.headFixture.isSensor())
            this.headFixture.setSensor(false);
    }

    /**
     * Builds the dynamic blocking body from three fixtures that share one FixtureDef: two circles
     * of radius width/8 stacked upward from the bottom, and a box above them. With width 2 the
     * radius is 0.25 and the circle centers sit at 0.25 and 0.75, so the circles touch. The box is
     * 1.4 wide by 0.4 of the height, centered at 0.65 of the height. The shapes are disposed
     * because Box2D copies them into each fixture.
     */
    public void createMainBody()
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyType.DynamicBody;
        mainBody = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        CircleShape circle = new CircleShape();
        circle.setRadius(this.getWidth() / 2.0F / 2.0F / 2.0F);
        circle.setPosition(new Vector2(0.0F, this.getWidth() / 2.0F / 2.0F / 2.0F));
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 386;
        fixtureDef.friction = 1.0F;
        fixtureDef.shape = circle;
        this.headFixture = mainBody.createFixture(fixtureDef);

        circle.setRadius(this.getWidth() / 2.0F / 2.0F / 2.0F);
        circle.setPosition(new Vector2(0.0F, this.getWidth() / 2.0F / 2.0F / 2.0F * 3.0F));
        this.torsoFixture = mainBody.createFixture(fixtureDef);

        PolygonShape box = new PolygonShape();
        fixtureDef.shape = box;
        box.setAsBox(this.getWidth() * 0.35F, this.getHeight() * 0.2F, new Vector2(0.0F, this.getHeight() * 0.65F), 0.0F);
        this.baseFixture = mainBody.createFixture(fixtureDef);

        mainBody.setUserData(this.getComponent());
        // Reads getBody(), so createGroundSensors must have run first.
        this.targetPosition.set(new Vector2(this.getBody().getPosition().x, mainBody.getPosition().y));
        circle.dispose();
        box.dispose();
    }

    @Override
    public void onPhysicsStep(World world)
    {
        // Destroys the two extra bodies and nulls the fields, so a repeated call skips them
        // instead of destroying them twice.
        super.onPhysicsStep(world);
        if (this.attackBody != null)
        {
            world.destroyBody(this.attackBody);
            this.attackBody = null;
        }
        if (this.mainBody != null)
        {
            world.destroyBody(this.mainBody);
            this.mainBody = null;
        }
    }

    /**
     * Creates the inherited dynamic body. Four edges sharing one filter outline a 0.7 by 0.05
     * rectangle at its foot. A zero-height sensor box, 0.6 of the width wide and placed at one
     * eighth of the height, gets a separate filter. setFixture is called once per fixture, so the
     * last fixture it receives is the sensor.
     */
    public void createGroundSensors()
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        EdgeShape edge = new EdgeShape();
        edge.set(new Vector2(-0.35F, 0.0F), new Vector2(0.35F, 0.0F));
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = edge;
        this.setFixture(this.getBody().createFixture(fixtureDef));

        edge.set(new Vector2(-0.35F, 0.05F), new Vector2(0.35F, 0.05F));
        this.setFixture(this.getBody().createFixture(fixtureDef));

        edge.set(new Vector2(-0.35F, 0.0F), new Vector2(-0.35F, 0.05F));
        this.setFixture(this.getBody().createFixture(fixtureDef));

        edge.set(new Vector2(0.35F, 0.0F), new Vector2(0.35F, 0.05F));
        this.setFixture(this.getBody().createFixture(fixtureDef));

        PolygonShape box = new PolygonShape();
        box.setAsBox(this.getWidth() * 0.3F, 0.0F, new Vector2(0.0F, this.getHeight() / 2.0F / 2.0F / 2.0F), 0.0F);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.shape = box;
        // isSensor is set after the edges exist, so only this last fixture is a sensor.
        fixtureDef.isSensor = true;
        this.setFixture(this.getBody().createFixture(fixtureDef));

        this.getBody().setUserData(this.getComponent());
        edge.dispose();
        box.dispose();
    }

    /**
     * No body type is set, so Box2D's default static type is used, and the body moves only through
     * setTransform in updateLogic. The sensor box is 0.8 of the width by half the height, centered
     * at 0.2 of the height, and it starts inactive until the Fall phase turns it on.
     */
    public void createAttackBody()
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        attackBody = world.createBody(bodyDef);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape box = new PolygonShape();
        box.setAsBox(this.getWidth() * 0.4F, this.getHeight() * 0.25F, new Vector2(0.0F, this.getHeight() * 0.2F), 0.0F);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 138;
        fixtureDef.shape = box;
        fixtureDef.isSensor = true;
        attackBody.createFixture(fixtureDef);

        attackBody.setUserData(this.getComponent());
        attackBody.setActive(false);
        box.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void takeDamage(int damage)
    {
        // super.takeDamage runs even when the checks below then ignore the hit.
        super.takeDamage(damage);
        // No damage is taken while carried, while hidden by flagA1, or during attack1 before the
        // rise has reached phase 2.
        if (this.isCarriedNow() || this.isFlagA1()) return;
        if (this.isAttack1Active() && attackPhase < 2) return;
        SoundManager.instance.playRandomTrack(1, 2, "Hit");
        this.getBody().setLinearVelocity(0.0F, 0.0F);
        this.getHealth().add(-damage);
        this.updateHud();
        this.setHurt(true);
        if (this.isNear() && !this.isAttack3Active())
            ++comboCount;
        // Death: the blocking fixtures are made solid, both extra bodies are switched off, all
        // attack states are cleared, and the boss enters the carried state with argument 1;
        // onPlayerExit repeats the same steps.
        if (this.getHealth().getValue() <= 0)
        {
            if (this.headFixture.isSensor())
            {
                this.headFixture.setSensor(false);
                this.torsoFixture.setSensor(false);
                this.baseFixture.setSensor(false);
            }
            this.attackBody.setActive(false);
            this.mainBody.setActive(false);
            this.setNearDieState(false);
            this.setAttack1(false);
            this.setAttack2(false);
            this.setHitListener(null);
            this.setCarried(true, 1);
            this.setDeadFlagValue(false);
        }
    }

    /**
     * Entering contact does nothing; the stomp is handled when the player leaves.
     */
    @Override
    public void onPlayerEnter(Player player)
    {
    }

    @Override
    public void onPlayerExit(Player player)
    {
        super.onPlayerExit(player);
        if (this.isCarriedNow() || player.getStatus().isHurt() || player.getStatus().isDead()) return;
        // only vulnerable to stomps once the rise sequence has started
        if (!this.isAttack1Active() || (this.isAttack1Active() && attackPhase < 2)) return;

        // A stomp deals a fixed 50, unlike takeDamage's variable amount, and player.stompEnemy
        // receives 14.0. From 120 health, stomps leave 70, then 20, and the third leaves -30 and
        // starts the death steps.
        this.getBody().setLinearVelocity(0.0F, 0.0F);
        player.stompEnemy(14.0F);
        this.setHurt(true);
        this.getHealth().add(-50);
        this.updateHud();
        if (this.getHealth().getValue() <= 0)
        {
            if (this.headFixture.isSensor())
            {
                this.headFixture.setSensor(false);
                this.torsoFixture.setSensor(false);
                this.baseFixture.setSensor(false);
            }
            this.attackBody.setActive(false);
            this.mainBody.setActive(false);
            this.setNearDieState(false);
            this.setAttack1(false);
            this.setAttack2(false);
            this.setHitListener(null);
            this.setCarried(true, 1);
            this.setDeadFlagValue(false);
        }
    }

    @Override
    public void onAttack1Update(float delta)
    {
        super.onAttack1Update(delta);
        if (this.isAttackLocked()) return;
        // Zeroes velocity on each tick so the boss stands still while shooting.
        this.getBody().setLinearVelocity(0.0F, 0.0F);
        // Outside the running state, moveX counts down by delta; when it runs out a Shoot plays
        // and hitIndex drops by one. hitIndex starts at 5 and moveX resets to runSpeed 1.0 after
        // each shot, so the five shots come about a second apart. At 0 the pattern ends by locking
        // facing and clearing rotation.
        if (!this.isRunningState())
        {
            if (this.getHitIndex() > 0)
            {
                if (this.getMoveX() > 0.0F)
                {
                    this.setMoveX(this.getMoveX() - delta);
                } else
                {
                    this.getSpineRef().setAnim("Shoot", false);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                    this.setHitIndex(this.getHitIndex() - 1);
                    this.setDeadFlagValue(true);
                }
            } else
            {
                this.setNearDieState(false);
                this.setFacingLock(true);
                this.setHitListener(null);
                this.setRotation(0.0F);
            }
        }
        // The projectile fires at 60 percent of the Shoot track time. Its spawn x is 0.8 of the
        // width from the left when scaleX is not 1, and 0.2 otherwise; for x 10 and width 2 that
        // gives 11.6 or 10.4, at 0.55 of the height.
        if (this.isRunningState())
            if (this.getLayer() != null)
                if (this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd() * 0.6F)
                {
                    boolean flipped = this.getScaleX() != 1.0F;
                    spawnPosition.y = this.getY() + this.getHeight() * 0.55F;
                    if (flipped)
                    {
                        spawnPosition.x = this.getX() + this.getWidth() * 0.8F;
                    } else
                    {
                        spawnPosition.x = this.getX() + this.getWidth() * 0.2F;
                    }
                    // The truncated scaleX is passed as the direction.
                    new HomingProjectile(this.screen, spawnPosition, extraData, (int) this.getScaleX(), this);
                    this.getSpineRef().resetNameAnm();
                    this.setMoveX(this.getRunSpeed());
                    this.getSpineRef().setAnim("Idle", true);
                    this.setDeadFlagValue(false);
                }
    }

    @Override
    public void onAttack2Update(float delta)
    {
        super.onAttack2Update(delta);
        // Hide step: with no layer yet, Hide plays, the blocking fixtures become sensors, and
        // mainBody's target drops by half the height so the blockers sink below the boss.
        if (!this.isRunningState())
        {
            this.getBody().setLinearVelocity(0.0F, 0.0F);
            if (this.getLayer() == null)
            {
                this.getSpineRef().setAnim("Hide", false);
                this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                this.headFixture.setSensor(true);
                this.torsoFixture.setSensor(true);
                this.baseFixture.setSensor(true);
                this.targetPosition.y = -this.getHeight() / 2.0F;
            }
            // Once Hide ends, Move loops and the body slides at facing times currentSpeed while
            // moveTime grows; one flipDirection call ends the run and sets attackPhase back to 1.
            if (this.getLayer() != null && this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd())
            {
                this.getSpineRef().setAnim("Move", true);
                this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                this.currentSpeed = GDX.SmoothStep(moveStart, maxSpeed, moveTime / moveDuration);
                this.facing = getCenterOffset().x > 0.0F ? 1 : -1;
                float velocityX = this.facing * this.currentSpeed;
                this.getBody().setLinearVelocity(velocityX, 0.0F);
                this.moveTime += delta;
                if (bounceCount >= 1)
                {
                    this.setDeadFlagValue(true);
                    this.attackPhase = 1;
                    this.getBody().setLinearVelocity(0.0F, 0.0F);
                }
            }
        }
        // phases: 1 Up, 2 Fall or recover, 3 Tired, 4 wait then Wake, 5 recover
        if (this.getLayer() != null && this.isRunningState())
        {
            // In the running state the body is pushed down at 5 on each tick, and the phase checks
            // below run in sequence, so more than one phase can advance in a single call.
            this.getBody().setLinearVelocity(0.0F, -5.0F);
            if (this.attackPhase == 1)
            {
                this.getSpineRef().setAnim("Up", false);
                this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                this.attackPhase = 2;
            }
            // Phase 2 waits for Up to end. After level 25, Fall plays only when GDX.RandomInt(1,
            // 2) returns 2; any other result recovers at once, skipping the Tired window. At level
            // 25 or below, Fall follows in every case.
            if (this.attackPhase == 2)
                if (this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd())
                    if (this.screen.getLevelIndex() > 25)
                    {
                        if (GDX.RandomInt(1, 2) == 2)
                        {
                            this.getSpineRef().setAnim("Fall", false);
                            this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                            this.setDeadFlagValue(true);
                            this.attackPhase = 3;
                            // attackBody is active from Fall until recovery, which makes the
                            // damaging sensor live for that window.
                            this.attackBody.setActive(true);
                        } else
                        {
                            this.targetPosition.y = this.getBody().getPosition().y - 0.5F;
                            this.attackBody.setActive(false);
                            this.headFixture.setSensor(false);
                            this.torsoFixture.setSensor(false);
                            this.baseFixture.setSensor(false);
                            this.setHitListener(null);
                            this.setDeadFlagValue(false);
                            this.setAttack1(false);
                            this.setFacingLock(true);
                        }
                    } else
                    {
                        this.attackBody.setActive(true);
                        this.getSpineRef().setAnim("Fall", false);
                        this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                        this.setDeadFlagValue(true);
                        this.attackPhase = 3;
                    }
            if (this.attackPhase == 3)
            {
                if (this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd())
                {
                    this.getSpineRef().setAnim("Tired", true);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                    this.attackPhase = 4;
                }
            }
            if (this.attackPhase == 4)
            {
                this.getBody().setLinearVelocity(this.getBody().getLinearVelocity().x, -5.0F);
                // Tired lasts attackX seconds, 5.0 from onFly and refilled by updateLogic, before
                // Wake plays.
                if (this.getAttackX() > 0.0F)
                {
                    this.setAttackX(this.getAttackX() - delta);
                } else
                {
                    this.getSpineRef().setAnim("Wake", false);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                    this.attackPhase = 5;
                }
            }
            if (this.attackPhase == 5)
            {
                // Recovery starts at 90 percent of Wake. It restores the resting mainBody target,
                // solid fixtures and an inactive attackBody, then ends attack1 and locks facing
                // for the next pattern.
                if (this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd() * 0.9F)
                {
                    this.targetPosition.y = this.getBody().getPosition().y - 0.5F;
                    this.attackBody.setActive(false);
                    this.headFixture.setSensor(false);
                    this.torsoFixture.setSensor(false);
                    this.baseFixture.setSensor(false);
                    this.setHitListener(null);
                    this.setDeadFlagValue(false);
                    this.setAttack1(false);
                    this.setFacingLock(true);
                }
            }
        }
    }

    @Override
    public void onRelease()
    {
        super.onRelease();
    }

    @Override
    public void onAttack3Update(float delta)
    {
        super.onAttack3Update(delta);
        this.isRunningState();
        // Counts jumpX down from 3.0, set in onFly, then leaves attack2 and sets the near-die
        // state.
        if (this.isRunningState())
            if (this.getJumpX() > 0.0F)
            {
                this.setJumpX(this.getJumpX() - delta);
            } else
            {
                this.setDeadFlagValue(false);
                this.setAttack2(false);
                this.setNearDieState(true);
            }
    }

    @Override
    public void onFly()
    {
        super.onFly();
        this.setAirborne(true);
        // The texture name and the data passed to projectiles both come from the map object's
        // properties.
        this.setTextureName(this.getStringProperty("DataTexture"));
        this.extraData = this.getStringProperty("ExtraData_1");
        int health;
        // The platform value for health_boss_6 is used only when it is positive, with the Heath
        // property as its default. A result of 0 or below falls back to Heath: for example, -5
        // passes the nonzero check, fails the positive check, and Heath is used.
        if (MainGame.platform.getInt("health_boss_6", this.getIntProperty("Heath")) != 0)
        {
            health = MainGame.platform.getInt("health_boss_6", this.getIntProperty("Heath"));
        } else
        {
            health = 0;
        }

        if (health <= 0)
        {
            health = this.getIntProperty("Heath");
        }
        this.getHealth().setMax(health);
        this.setCenterOffset(new Vector2(this.getSignedWidth(), 4.0F));
        // Counters read elsewhere: frameIndex gives 5 shots, runSpeed 1.0 the gap between shots,
        // attackSpeedValue 5.0 the Tired wait, jumpSpeedValue 3.0 the attack3 wait, and deadSpeed
        // 2.0 the pause between patterns.
        this.setFrameIndex(5);
        this.setHitIndex(this.getFrameIndex());
        this.setRunSpeed(1.0F);
        this.setFrameCount(1);
        this.setLoopCount(this.getFrameCount());
        this.setAttackSpeedValue(5.0F);
        this.setAttackX(this.getAttackSpeedValue());
        this.setLoopIndex(1);
        this.setHitCount(this.getLoopIndex());
        this.setJumpSpeedValue(3.0F);
        this.setJumpX(this.getJumpSpeedValue());
        this.setHurtSpeed(1.0F);
        this.setHurtX(this.getHurtSpeed());
        this.setDeadSpeed(2.0F);
    }

    @Override
    public void update()
    {
        super.update();
        // Turns toward the screen's focus point on every update.
        this.turnAtPoint(this.screen.getFocusPoint());
    }

    @Override
    public void onDead1Update()
    {
        super.onDead1Update();
        // Makes the second fixture of the inherited body a sensor; spawnEffects undoes this.
        if (this.getBody() != null && !this.getBody().getFixtureList().get(1).isSensor())
            this.getBody().getFixtureList().get(1).setSensor(true);
        // First pass after death: the body is switched off, a +1000 floating text and
        // setSoundVolume(1000) run, a CoinBurst appears above the actor's top center, and Die
        // plays.
        if (!this.isRunningState() && this.getLayer() == null && this.isRunningFlagNow())
        {
            this.getBody().setActive(false);
            this.screen.showFloatingText("+1000", this.getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(1000);
            new CoinBurst(this.screen, 10, 10, new Vector2(this.getX() + this.getWidth() / 2.0F, this.getY() + this.getHeight()), 1);
            this.getSpineRef().setAnim("Die", false);
            this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
            this.setDeadFlagValue(true);
        }
        // When Die finishes, the inherited body comes back and idle starts, while both extra
        // bodies stay off.
        if (this.getLayer() != null && this.getLayer().getTrackTime() >= this.getLayer().getAnimationEnd() && this.isRunningState() && this.isRunningFlagNow())
        {
            // body changes have to wait while the world is locked
            if (this.screen.isWorldLocked() && this.getBody().isActive())
                this.setPendingBodyType(true, false, BodyType.DynamicBody);
            else
            {
                this.getBody().setActive(true);
                this.startIdle(true);
                this.mainBody.setActive(false);
                this.attackBody.setActive(false);
            }
            this.setDeadFlagValue(false);
        }
    }

    @Override
    public void checkFall()
    {
        super.checkFall();
        // Falling below the y recorded in activate drains health to zero by subtracting its
        // current value; updateHud runs either way.
        if (this.getBody().getLinearVelocity().y < 0.0F && this.getCenterBody().y < this.getBodyOffsetB().y)
            this.getHealth().add(-this.getHealth().getValue());
        this.updateHud();
    }

    @Override
    public void onFalling()
    {
        super.onFalling();
        // While the running flag is set, the hurt box is turned off during a fall.
        if (this.isRunningFlagNow())
            this.setHurtBox(false);
    }
}
