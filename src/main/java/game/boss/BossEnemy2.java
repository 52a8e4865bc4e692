/*
 * Runs a flying boss that picks one of three attacks at random: a volley of bullet fish, a volley
 * of swimmers, or a dash at the player followed by a tired spell in which the player can stomp it.
 * updateLogic picks an attack only while facing is locked and both isFlagA1 and isAttackLocked are
 * false. The onAttack1Update, onAttack2Update and onAttack3Update methods then drive that attack
 * until it clears its active flag and locks facing again. Each timed step starts a Spine
 * animation, stores track 0 with setHitListener and acts once getLayer's track time passes a share
 * of getAnimationEnd. Damage and stomps lower health and move the boss into the dying state that
 * onDead1Update plays out.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.ads.MainGame;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import app.enemy2.BulletFish;
import app.enemy2.Swimmer;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class BossEnemy2 extends PlayerActor {

    /**
     * Set once by onHitTarget from the player's center x and this actor's y, and kept after that.
     */
    public Vector2 targetPoint;
    /**
     * Reset to 0 whenever a dash starts.
     */
    public float dashElapsed;
    public Fixture bodyFixture;
    /**
     * The initial value is replaced in activate, and each volley rewrites x and y before it spawns
     * anything, so only the last shot position survives.
     */
    public Vector2 spawnPoint = new Vector2(0.0f, 0.0f);
    /**
     * Map property ExtraData_1, read in onFly and handed to every BulletFish.
     */
    public String bulletData = "";
    /**
     * Map property ExtraData_2, read in onFly and handed to every Swimmer.
     */
    public String swimmerData = "";

    // set to 1 once the running dash has to stop
    public int dashStop = 0;

    public float shotDelay = 2.0f;
    public int shotCount = 0;
    public float dashTimer = 0.0f;
    /**
     * Tracks the dash: 1 while it is under way, 2 during the tired spell; onPlayerExit accepts a
     * stomp only at 2.
     */
    public int dashMode = 1;
    public int dashPhase = 1;
    public Vector2 dashVelocity = new Vector2();

    public int attackCycle = 1;

    /**
     * The constructor runs onFly before dispose so that dispose queues the texture name that onFly
     * has just read.
     */
    public BossEnemy2(GameLevel level, Vector2 position, MapObject config) {
        super(level, position, config);
        this.setBoss(true);
        onFly();
        dispose();
    }

    @Override
    public void activate() {
        // createBody runs after the superclass call and after createVisuals, because it sizes its
        // fixtures from getWidth and getHeight.
        super.activate();
        createVisuals();
        createBody();
        this.setOrigin(1);
        // Places the actor so that the body's x is its horizontal center and the body's y is its
        // bottom edge.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
        this.setSpawnPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        // Saves the center offset and the scale so that spawnEffects can restore them later.
        this.setBodyOffset(new Vector2(getCenterOffset()));
        this.setJumpScale(getScaleX());
        this.spawnPoint = new Vector2(getX() - 0.0f, getY() + getHeight());
        this.setMoving(true);
        this.setWasAirborne(true);
        this.spawnEffects();
        this.getSpineRef().setAnim("Idle", true);
        this.setHit(true);
    }

    @Override
    public void updateLogic(float delta) {
        // Every frame the boss turns toward the player unless a dash is running or the boss is
        // paused, so a dash keeps the heading it was aimed with.
        super.updateLogic(delta);
        if (!this.isAttack3Active() && !this.paused) {
            this.turnAtPoint(this.getPlayer().getCenterBody());
        }
        if (this.isFacingLocked2() && !this.isFlagA1() && !this.isAttackLocked()) {
            if (this.getDeadY() > 0) {
                setVerticalOffset(this.getDeadY() - delta);
                playAnimation(delta, "Idle");
            } else {
                // pick the next attack: 1 = bullet, 2 = swimmer, 3 = dash
                float index = (float) GDX.RandomInt(1, 3);
                Vector2 targetOffset = this.getPlayer().getCenterBody().sub(this.getCenterBody());
                float centerDistY = Math.abs(targetOffset.y);
                float absX = Math.abs(targetOffset.x);
                // If the player is more than half the boss height plus 1.6 above or below it, the
                // swimmer is ruled out and the roll is redone as bullet or dash; with height 4 the
                // limit is 3.6.
                if (centerDistY > this.getHeight() / 2 + 1.6f) {
                    index = (GDX.RandomInt(1, 3) == 1 ? 1.0f : 3.0f);
                }
                // A dash chosen while the player is within one boss width horizontally becomes a
                // bullet volley.
                if (index == 3.0f && absX <= this.getWidth()) {
                    index = 1.0f;
                }
                if (attackCycle > 3) attackCycle = 1;
                if (index == 1.0f) {
                    // Each branch makes the body solid, sets the next pause, and reloads that
                    // attack's counter from the value onFly stored, so every attack begins full.
                    this.bodyFixture.setSensor(false);
                    setVerticalOffset(getDeadSpeed());
                    setHitIndex(getFrameIndex());
                    setDeadFlagValue(false);
                    setHitListener(null);
                    this.setAttack1Active(true);
                    this.setFacingLock(false);
                } else if (index == 2.0f) {
                    this.bodyFixture.setSensor(false);
                    setVerticalOffset(getDeadSpeed());
                    setLoopCount(getFrameCount());
                    setDeadFlagValue(false);
                    setHitListener(null);
                    this.setRotation(0);
                    this.setAttack2Active(true);
                    this.setFacingLock(false);
                } else {
                    this.bodyFixture.setSensor(false);
                    setVerticalOffset(getDeadSpeed());
                    // The tired-spell timer jumpX is reloaded to 8 here; onAttack3Update counts it
                    // down and may shorten it.
                    setJumpX(getJumpSpeedValue());
                    setHitCount(getLoopIndex());
                    setHitListener(null);
                    setDeadFlagValue(false);
                    this.setFacingLock(false);
                    this.dashStop = 0;
                    this.dashElapsed = 0;
                    this.dashTimer = 0;
                    this.dashPhase = 1;
                    this.velocity2.set(0, 0);
                    this.setAttack3Active(true);
                }
                attackCycle++;
            }
        }
        if (this.isAttack3Active()) {
            // During a dash, hitDelay holds the distance travelled from the start position in
            // velocity2; all three dashStop checks compare it with multiples of the width.
            Vector2 targetOffset = new Vector2(this.getCenterBody().x, this.getCenterBody().y).sub(velocity2);
            this.hitDelay = Math.abs(GDX.magnitude(targetOffset.x, targetOffset.y));
        }
        // Keeps the body 0.35 of the height above the actor's bottom edge, which is a different
        // anchor from the one activate uses.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y - getHeight() * 0.35f);
        // stop the dash once it leaves the play area or stops falling
        if (this.isAttack3Active() && dashStop < 1) {
            if (getX() < this.screen.getLeftEdge().x || getX() + getWidth() > this.screen.getRightEdge().x || getY() + getHeight() * 0.8f >= this.screen.getContext().getTop() || getBody().getLinearVelocity().y == 0) {
                // The first 0.7 widths of travel are ignored, so a dash that starts next to an
                // edge, or before its velocity is applied, does not end at once.
                if (getLayer() != null && this.hitDelay > getWidth() * 0.7f) {
                    this.dashStop = 1;
                }
            }
        }
    }

    @Override
    public void spawnEffects() {
        // Enables fixture index 2 and resets health, then sets isFlagA1 so that takeDamage ignores
        // hits until that flag is cleared.
        this.runEvent(2);
        this.getHealth().reset();
        this.setAirborne(true);
        this.getSpineRef().setAnim("Idle", true);
        this.setCenterOffset(new Vector2(getBodyOffset()));
        this.setScaleX(getJumpScale());
        this.setFlagA1(true);
        // Starts the pause that runs before the first attack.
        setVerticalOffset(getDeadSpeed());
        this.bodyFixture.setSensor(false);
        this.setFacingLock(true);
        this.setRotation(0f);
        this.attackCycle = 1;
        this.setHit(true);
    }

    @Override
    public void onHitTarget(PhysicsActor target) {
        // Keeps only the first non-null target it is given.
        if (target != null && this.getEffectSpawner() == null) {
            this.setEffectSpawner(target);
        }
        // createBody sets gravity scale to 0; the first hit restores normal gravity.
        if (getBody().getGravityScale() != 1) getBody().setGravityScale(1);
        this.setHit(true);
        if (this.targetPoint == null) {
            this.targetPoint = new Vector2(this.getPlayer().getCenterBody().x, this.getY());
        }
        this.paused = false;
    }

    @Override
    public void flipDirection() {
        super.flipDirection();
        // Any flip stops the body, and after more than two widths of travel it also ends a running
        // dash.
        getBody().setLinearVelocity(0, 0);
        if (this.isAttack3Active() && this.getLayer() != null && this.hitDelay > this.getWidth() * 2) {
            this.dashStop = 1;
        }
    }

    @Override
    public void onPlayerEnter(Player player) {
    }

    @Override
    public void dispose() {
        super.dispose();
        // Queues the spine asset named in onFly for loading with the level; the constructor calls
        // onFly just before this.
        Loader.loadForLevel(GNode.Kind.spine, this.getTextureName());
    }

    @Override
    public void reset(float delta) {
        super.reset(delta);
        this.runEvent(2);
        // Makes sure the solid body fixture is not left as a sensor, which the dash sets.
        if (this.bodyFixture.isSensor()) {
            this.bodyFixture.setSensor(false);
        }
    }

    public void createBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        this.setBody(world.createBody(bodyDef));
        // Gravity scale 0 lets the boss hover until onHitTarget turns gravity back on.
        getBody().setGravityScale(0);
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape polygonShape = new PolygonShape();
        // The half-extents are a quarter of the size, so the solid box is half the actor's width
        // by half its height; for a width of 4 and a height of 6 it is 2 by 3.
        polygonShape.setAsBox((getWidth() / 2) / 2, (getHeight() / 2) / 2);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 386;
        fixtureDef.density = 1f;
        fixtureDef.shape = polygonShape;
        this.bodyFixture = getBody().createFixture(fixtureDef);
        this.setFixture(this.bodyFixture);
        // The same component is set as user data after each fixture, so it is what the body
        // reports in every case.
        getBody().setUserData(this.getComponent());

        PolygonShape groundCheck = new PolygonShape();
        // A zero-height strip across the full width, centered on the body.
        groundCheck.setAsBox(getWidth() * 0.5f, 0, new Vector2(0, 0), 0);
        // fixtureDef is reused, with no density for the sensors; the solid fixture was created before
        // isSensor was set, so only the two later fixtures are sensors.
        fixtureDef.density = 0f; // box2d cannot weigh the flat ground check
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.shape = groundCheck;
        fixtureDef.isSensor = true;
        this.setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(this.getComponent());

        PolygonShape headCheck = new PolygonShape();
        // A box 0.8 of the width by 0.4 of the height, centered 0.35 of the height above the body
        // center.
        headCheck.setAsBox(getWidth() * 0.4f, getHeight() * 0.2f, new Vector2(0, getHeight() * 0.35f), 0);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = headCheck;
        fixtureDef.isSensor = true;
        this.setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(this.getComponent());

        // Box2D copies shapes into the fixtures, so the shapes can be freed once all three
        // fixtures exist.
        polygonShape.dispose();
        groundCheck.dispose();
        headCheck.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void takeDamage(int amount) {
        super.takeDamage(amount);
        // Hits count only while the boss is not dying and isFlagA1 is false.
        if (!this.isDying() && !this.isFlagA1()) {
            SoundManager.instance.playRandomTrack(1, 2, "Hit");
            getHealth().add(-amount);
            updateHud();
            this.setHurt(true);
            // At zero health or below, all three attacks are stopped and the dying state with type
            // 1 begins.
            if (this.getHealth().getValue() <= 0) {
                this.setAttack1Active(false);
                this.setAttack2Active(false);
                this.setAttack3Active(false);
                this.setHitListener(null);
                this.setDying(true, 1);
                setDeadFlagValue(false);
            }
        }
    }

    @Override
    public void onPlayerExit(Player player) {
        super.onPlayerExit(player);
        if (!this.isDying() && !player.getBodyState().isDead() && !player.getBodyState().isProtected()) {
            // The condition reduces to: a dash is active and dashPhase is at least 2, which means
            // only during the tired spell.
            if (this.isAttack3Active() && (!this.isAttack3Active() || this.dashPhase >= 2)) {
                getBody().setLinearVelocity(0, 0);
                // The player bounces with a value of 2 and the boss loses a fixed 50 health,
                // however much health it has left.
                player.stompEnemy(2.0f);
                this.setHurt(true);
                getHealth().add(-50);
                updateHud();
                if (this.getHealth().getValue() <= 0) {
                    this.setAttack1Active(false);
                    this.setAttack2Active(false);
                    this.setAttack3Active(false);
                    this.setHitListener(null);
                    this.setDying(true, 1);
                    setDeadFlagValue(false);
                }
            }
        }
    }

    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
        // When the attack is locked, this method does nothing.
        if (this.isAttackLocked()) return;
        getBody().setLinearVelocity(0, 0);
        if (!this.isRunningState()) {
            // hitIndex counts the shots left, loaded from frameIndex, which is 4; moveX is the gap
            // between shots, set to runSpeed, 1.5, after each shot, so a volley takes about 4.5
            // seconds after the first shot.
            if (this.getHitIndex() > 0) {
                if (this.getMoveX() > 0) {
                    this.setMoveX(this.getMoveX() - delta);
                } else {
                    // Starts the shot animation on track 0 and stores that track, so the block
                    // below can time the release.
                    this.getSpineRef().setAnim("Attack2", false);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                    this.setHitIndex(this.getHitIndex() - 1);
                    setDeadFlagValue(true);
                }
            } else {
                // When no shots are left, the volley ends, facing is relocked and the aim rotation
                // is reset.
                this.setAttack1Active(false);
                this.setFacingLock(true);
                this.setHitListener(null);
                this.setRotation(0);
            }
        }
        // A shot is fired only once getLayer().getTrackTime() reaches 0.6 of getLayer().getAnimationEnd().
        if (this.isRunningState() && getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.6f) {
            Vector2 targetOffset = this.getPlayer().getCenterBody().sub(this.getCenterBody());
            // The sprite is rotated toward the player, with the angle shifted by 180 degrees when
            // scaleX is 1.
            float rotation = GDX.ChiaFloatVect(GDX.magnitude(targetOffset.x, targetOffset.y), targetOffset).angle();
            this.setRotation(getScaleX() == 1.0f ? rotation - 180 : rotation);
            boolean flip = getScaleX() != 1.0f;
            spawnPoint.y = this.getY() + this.getHeight() * 0.25f;
            // The muzzle sits a quarter of the height up, at 0.8 of the width when flipped and 0.2
            // otherwise; for x = 10 and width 5, that is 14 or 11.
            if (flip) spawnPoint.x = this.getX() + this.getWidth() * 0.8f;
            else spawnPoint.x = this.getX() + this.getWidth() * 0.2f;
            // The BulletFish registers itself from this call; its reference is not kept here.
            new BulletFish(this.screen, spawnPoint, bulletData, (int) getScaleX(), this);
            shotDelay = 3;
            shotCount = 0;
            // Clears the running state so that the countdown branch above takes over on the next
            // frame.
            this.getSpineRef().resetNameAnm();
            this.setMoveX(this.getRunSpeed());
            this.getSpineRef().setAnim("Idle", true);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onAttack2Update(float delta) {
        super.onAttack2Update(delta);
        if (this.isAttackLocked()) return;
        getBody().setLinearVelocity(0, 0);
        if (!this.isRunningState()) {
            // This mirrors the bullet volley: loopCount starts at frameCount, which is 3 swimmers,
            // spaced by attackX, 3.5 seconds, with no aiming and no rotation.
            if (this.getLoopCount() > 0) {
                if (this.getAttackX() > 0) {
                    this.setAttackX(this.getAttackX() - delta);
                } else {
                    this.getSpineRef().setAnim("Attack2", false);
                    this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                    this.setLoopCount(this.getLoopCount() - 1);
                    setDeadFlagValue(true);
                }
            } else {
                this.setAttack2Active(false);
                this.setFacingLock(true);
                this.setHitListener(null);
            }
        }
        if (this.isRunningState() && getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() * 0.6f) {
            boolean flip = getScaleX() != 1.0f;
            spawnPoint.y = this.getY() + this.getHeight() * 0.25f;
            if (flip) spawnPoint.x = this.getX() + this.getWidth() * 0.8f;
            else spawnPoint.x = this.getX() + this.getWidth() * 0.2f;
            new Swimmer(this.screen, spawnPoint, swimmerData, (int) getScaleX(), this);
            shotDelay = 3;
            shotCount = 0;
            this.getSpineRef().resetNameAnm();
            // Unlike the bullet volley, the animation is not switched back to Idle here.
            this.setAttackX(getAttackSpeedValue());
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttack3Update(float dt) {
        super.onAttack3Update(dt);
        if (!this.isRunningState()) {
            // With no track stored, the dash starts: the boss faces the player, swims, and its
            // solid fixture becomes a sensor so that it passes through.
            if (getLayer() == null) {
                getBody().setLinearVelocity(0f, 0f);
                this.turnAtPoint(this.getPlayer().getCenterBody());
                this.getSpineRef().setAnim("Attack1_Swim", true);
                this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                this.bodyFixture.setSensor(true);
                // Aims at the player's center x and top edge rather than at the center.
                Vector2 targetOffset = new Vector2(this.getPlayer().getCenterBody().x, this.getPlayer().getY() + this.getPlayer().getHeight()).sub(this.getCenterBody());
                Vector2 normalized = GDX.ChiaFloatVect(GDX.magnitude(targetOffset.x, targetOffset.y), targetOffset);
                float rotation = normalized.angle();
                this.setRotation(getScaleX() == 1.0f ? rotation - 180 : rotation);
                // Fixes the dash velocity as the aim direction from GDX.NhanFloatVect with 5; it
                // is reapplied every frame in the branch below.
                dashVelocity.set(GDX.NhanFloatVect(5, normalized));
                // Records the start position that updateLogic measures hitDelay from.
                this.velocity2.set(this.getCenterBody());
            }
            if (getLayer() != null) {
                getBody().setLinearVelocity(dashVelocity);
                if (dashStop >= 1) {
                    // When the dash stops within 0.4 of the view width of the player horizontally,
                    // the tired spell is cut to 0.6 of 8, so 4.8 seconds instead of 8.
                    if (getDistance(this.getCenterBody(), this.getPlayer().getCenterBody()).x < this.screen.getViewWidth() * 0.4f) {
                        setJumpX(getJumpSpeedValue() * 0.6f);
                    }
                    setDeadFlagValue(true);
                    this.dashPhase = 1;
                    getBody().setLinearVelocity(0f, 0f);
                }
            }
        }
        if (getLayer() != null && this.isRunningState()) {
            getBody().setLinearVelocity(0f, 0f);
            // If the boss has ended up in the top 15% of the context, the dash ends at once with
            // no tired spell, so it cannot be stomped up there.
            if (this.getCenterBody().y + this.getHeight() / 2 >= (double) this.screen.getContext().getTop() * 0.85) {
                this.bodyFixture.setSensor(false);
                this.setHitListener(null);
                setDeadFlagValue(false);
                this.setAttack3Active(false);
                this.setFacingLock(true);
                this.setRotation(0f);
                this.runEvent(2);
                return;
            }
            // Fixture index 2 stays disabled for the whole tired spell; both ways of ending the
            // dash enable it again.
            this.removeEvent(2);
            // Phase 1 runs once: it makes the body solid, plays Tired and moves on to phase 2 in
            // the same frame.
            if (this.dashPhase == 1) {
                this.bodyFixture.setSensor(false);
                this.setRotation(0f);
                this.getSpineRef().setAnim("Tired", true);
                this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
                setDeadFlagValue(true);
                this.dashPhase = 2;
            }
            if (this.dashPhase == 2) {
                // Keeps any horizontal drift but cancels vertical motion while the boss is tired.
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, 0f);
                if (this.getJumpX() > 0) {
                    this.setJumpX(this.getJumpX() - dt);
                } else {
                    this.bodyFixture.setSensor(false);
                    this.setHitListener(null);
                    setDeadFlagValue(false);
                    this.setAttack3Active(false);
                    this.setFacingLock(true);
                    this.setRotation(0f);
                    this.runEvent(2);
                }
            }
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        this.setFallFlag(true);
        this.setTextureName(this.getStringData("DataTexture"));
        bulletData = this.getStringData("ExtraData_1");
        swimmerData = this.getStringData("ExtraData_2");
        // A nonzero remote value for health_boss_3 overrides the map's Heath property, and zero
        // falls back to it; the key and the property name are used exactly as written.
        int si = MainGame.platform.getInt("health_boss_3", getIntData("Heath")) != 0 ? MainGame.platform.getInt("health_boss_3", getIntData("Heath")) : 0;
        int sm = si > 0 ? si : getIntData("Heath");
        getHealth().setMax(sm);
        setCenterOffset(new Vector2(getSignedWidth(), 4));
        // Each attack's starting counter is paired with its reload value here: shots 4 and 3, gaps
        // 1.5 and 3.5, dash count 1, tired time 8, and the pause after an attack is 4.
        setFrameIndex(4);
        setHitIndex(getFrameIndex());
        setRunSpeed(1.5f);
        setFrameCount(3);
        setLoopCount(getFrameCount());
        setAttackSpeedValue(3.5f);
        setLoopIndex(1);
        setHitCount(getLoopIndex());
        setJumpSpeedValue(8);
        setJumpX(getJumpSpeedValue());
        setHurtSpeed(1);
        setHurtX(getHurtSpeed());
        setDeadSpeed(4);
    }

    @Override
    public void update() {
        super.update();
        // The same two-width stop as flipDirection, checked on every update and not only at screen
        // edges.
        if (this.isAttack3Active() && getLayer() != null && this.hitDelay > getWidth() * 2) {
            this.dashStop = 1;
        }
        // Turns toward the camera center on every update call.
        this.turnAtPoint(this.screen.getCameraCenter());
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        if (this.getBody() != null) {
            // Index 1 is the second fixture createBody adds, the flat strip; it is made a sensor
            // once the boss is dead.
            Fixture secondaryFixture = this.getBody().getFixtureList().get(1);
            if (!secondaryFixture.isSensor()) {
                secondaryFixture.setSensor(true);
            }
        }
        getBody().setLinearVelocity(0, 0);
        // The death pays out once: the body is deactivated, a +1000 message is shown, and
        // GameManager.setSoundVolume is called with 1000.
        if (!this.isRunningState() && getLayer() == null && this.isRunningFlagNow()) {
            this.getBody().setActive(false);
            this.screen.showMessage("+1000", this.getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(1000);
            Vector2 t = new Vector2(getX() + getWidth() / 2, getY() + getHeight());
            // Spawns the CoinBurst at the top center of the actor, with arguments 10, 10 and 1.
            new CoinBurst(this.screen, 10, 10, t, 1);
            this.getSpineRef().setAnim("Die", false);
            this.setHitListener(this.getSpineRef().mySpine.state.getCurrent(0));
            setDeadFlagValue(true);
        }
        // Waits until the Die animation reaches its end before leaving the dying state.
        if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
            if (this.isRunningState() && this.isRunningFlagNow()) {
                // The body is either queued for a type change or reactivated and set idle,
                // depending on whether the world is locked (stepping) while the body is active.
                if (this.screen.isWorldLocked() && this.getBody().isActive()) {
                    // While the world is locked the body cannot be changed directly, so a
                    // DynamicBody type change is queued; otherwise the body is reactivated and set
                    // idle at once.
                    this.setPendingBodyType(true, false, BodyDef.BodyType.DynamicBody);
                } else {
                    this.getBody().setActive(true);
                    this.startIdle(true);
                }
                setDeadFlagValue(false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onFalling() {
        super.onFalling();
    }

    // This boss calls the shared boss members under its own names; each one below is the member
    // its sibling bosses call in the same place.

    public void setAttack1Active(boolean b) {
        setNearDieState(b);
    }

    public void setAttack2Active(boolean b) {
        setAttack1(b);
    }

    /** Starts or ends the dash of onAttack3Update, the state isAttack3Active reads. */
    public void setAttack3Active(boolean b) {
        setAttack2(b);
    }

    public boolean isDying() {
        return isCarriedNow();
    }

    public void setDying(boolean dying, int type) {
        setCarried(dying, type);
    }

    /**
     * Despite the name, this enables the fixture at fixtureIndex, and removeEvent disables it;
     * both are used here only with index 2.
     */
    public void runEvent(int fixtureIndex) {
        enableFixture(fixtureIndex);
    }

    public void removeEvent(int fixtureIndex) {
        disableFixture(fixtureIndex);
    }

    public String getStringData(String key) {
        return getStringProperty(key);
    }

    public int getIntData(String key) {
        return getIntProperty(key);
    }

    public void setFallFlag(boolean b) {
        setAirborne(b);
    }

    public void setWasAirborne(boolean b) {
        setBlocked(b);
    }

    /**
     * Returns getAxisDistance; its x is compared with the view width in onAttack3Update.
     */
    public Vector2 getDistance(Vector2 from, Vector2 to) {
        return getAxisDistance(from, to);
    }
}
