/*
 * Runs a boss that alternates a snowball-throwing attack with a hidden rolling attack that turns
 * at the screen edges, and pauses for a few seconds between attacks. activate builds the sprite
 * group and the Box2D body, then spawnEffects puts every counter back to its start. updateLogic
 * counts down the wait between attacks and uses phaseCount to start attack 1 or attack 2.
 * onAttack1Update and onAttack2Update then move each attack forward frame by frame, sharing the
 * current spine track entry (layer) and the isRunningNow flag to know which stage they are in.
 * Damage comes through takeDamage and onPlayerExit, and onDead1Update runs the death and reward
 * sequence.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import app.enemy2.SnowBullet;
import app.scene.GameLevel;
import app.ui.SoundManager;
import app.ads.MainGame;
import game.GameManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class BossEnemy8 extends PlayerActor {
    /**
     * Spawn point for snowballs, rewritten before each SnowBullet is created in onAttack1Update.
     */
    public Vector2 bulletPos = new Vector2(0, 0);
    /**
     * Stays null until the first onHitTarget, which sets it once to the player's center x and this
     * actor's y.
     */
    public Vector2 spawnPoint;
    /**
     * The two circle fixtures from createPhysicsBody; every sensor switch in this class flips both
     * together.
     */
    public Fixture fixtureBody;
    public Fixture fixtureBoder;
    /**
     * Read from the ExtraData_1 map property in onFly and passed to every SnowBullet.
     */
    public String id = "";
    /**
     * Counts flipDirection calls during attack 2; the third wall turn ends the roll. Zeroed when
     * attack 2 starts.
     */
    public int hitCount=0;
    /**
     * Seconds since the roll, or the slowdown after it, began; feeds the SmoothStep eases.
     */
    public float phaseTime;
    /**
     * Seconds over which the roll speed ramps from lastSpeedRun to maxSpeed.
     */
    public float time = 5f;
    /**
     * Current roll speed in units per second.
     */
    public float speed = 0f;
    public float maxSpeed = 10f;
    /**
     * Roll direction, taken each frame from the sign of the center offset x.
     */
    public int dir = 1;
    /**
     * Degrees added to sprGroup's rotation each frame of the roll.
     */
    public float rotationSpeed = 0f;
    public float scaleSpeed = 0f;
    /**
     * Used as sprGroup's y position, not as a rotation.
     */
    public float yRotationSpeed = 0f;
    /**
     * Which snowball of the current throw comes next: 1 fires at 40% of the Throw animation, 2 at
     * 80%.
     */
    public int phaseFire = 1;
    /**
     * Stage of attack 2: 1 rolling and slowing, 2 the Out animation, 3 resting with Tired. Below 2
     * the boss ignores damage and stomps.
     */
    public int phase =1;
    /**
     * Start speed of the roll's ease.
     */
    public float lastSpeedRun;
    public int phaseStrike = 1;

    /**
     * onFly must come before dispose, because dispose asks the loader for the spine asset named by
     * the texture that onFly sets.
     */
    public BossEnemy8(GameLevel screen, Vector2 position, MapObject actor) {
        super(screen, position, actor);
        setBoss(true);
        onFly();
        dispose();
    }

    /**
     * Health is the stored health_boss_5 value when that value is positive, else the Heath
     * property. For example, a stored 0 with Heath 300 gives 300.
     */
    @Override
    public void onFly() {
        super.onFly();
        setFlyAttack(true);
        // lấy gia trị từ file mapData
        setTextureName(getStringProperty("DataTexture"));
        id=getStringProperty("ExtraData_1");
        int savedHealth = MainGame.platform.getInt("health_boss_5", getIntProperty("Heath"));
        int health = savedHealth > 0 ? savedHealth : 0;
        health = health > 0 ? health : getIntProperty("Heath");
        getHealth().e(health);
        setCenterOffset(new Vector2(getSignedWidth(), 4f));
        // Five throws per attack 1, each firing two snowballs.
        setHitFrameIndex(5);
        setHitIndex(getHitFrameIndex());
        // The run speed also serves as the pause between throws: after each throw, 1.5 s is put
        // into moveX.
        setRunSpeed(1.5f);

        setOverMapFrameCount(1);
        setOverMapIndex(getOverMapFrameCount());

        // The rest time, in seconds, of attack 2's phase 3.
        setAttackSpeed(5f);
        setAttackIndex(getAttackSpeed());

        setFireFrameCount(1);
        setFireFrameIndex(getFireFrameCount());

        setJumpSpeed(3f);
        setJumpIndex(getJumpSpeed());

        setHurtSpeed(1f);

        setHurtIndex(getHurtSpeed());

        // dead speed
        setDeadSpeed(3f);
    }

    /**
     * Each frame this turns toward the player, runs the wait between attacks and the attack
     * picker, turns at the screen edges during the roll, and then moves the actor onto the body.
     */
    @Override
    public void updateLogic(float delta) {
        super.updateLogic(delta);
        if (isCarriedNow()) return;
        if (isOnGround() && !isAttack1Mode() && !isAttack2Mode() && !isFireFail) {
            // Facing is held while an attack runs or while isFireFail is set.
            moveTo(getPlayer().getCenterBody());
        }
        if (isFacingLocked2() && !isFlagA1() && !isAttackLocked()) {
            // Clears any spin, scale or lift the roll left on sprGroup before idling.
            if (sprGroup.getRotation() != 0f) {
                sprGroup.setRotation(0f);
            }
            if (sprGroup.getScaleX() != 1f) {
                sprGroup.setScale(1f);
            }
            if (sprGroup.getY() != -0.05f) {
                sprGroup.setY(-0.05f);
            }
            // The vertical offset holds the wait in seconds. It is set to the dead speed (3) when
            // an attack starts and counted down only here, so the boss idles 3 s after each attack
            // ends.
            if (getVerticalOffset() > 0f) {
                setVerticalOffset(getVerticalOffset() - delta);
                setHit(true);
                updateAnim(delta, "Idle");
            } else {
                // alternate between the throw attack and the rolling attack
                phaseCount++;
                // phaseCount cycles through 1 (attack 1), 2 (attack 2) and 3. At 3 it resets to 0
                // without starting an attack, which costs one frame, and the next frame starts
                // attack 1.
                if (phaseCount == 1) {
                    // Makes the circles solid again in case a roll left them as sensors.
                    fixtureBody.setSensor(false);
                    fixtureBoder.setSensor(false);
                    setVerticalOffset(getDeadSpeed());
                    setHitIndex(getHitFrameIndex());
                    setRunningNow(false);
                    setLayer(null);
                    phaseFire = 1;
                    setAttack1Mode(true);
                    setFacingLock(false);
                } else if (phaseCount == 2) {
                    fixtureBody.setSensor(false);
                    fixtureBoder.setSensor(false);
                    setVerticalOffset(getDeadSpeed());
                    // Refills the 5 s rest used by phase 3.
                    setAttackIndex(getAttackSpeed());
                    setOverMapIndex(getOverMapFrameCount());
                    setLayer(null);
                    setRunningNow(false);
                    setFacingLock(false);
                    hitCount = 0;
                    phaseTime = 0f;
                    speed = 0f;
                    phase = 1;
                    setAttack2Mode(true);
                }
                if (phaseCount > 2) {
                    phaseCount = 0;
                }
            }
        }
        // During the roll the boss turns when its right edge passes the screen's right edge while
        // moving right, or when its left edge comes within 0.8 of the left edge while moving left.
        if (isAttack2Mode() && (getX() + getWidth() > screen.getRightEdge().x && getCenterOffset().x > 0f
                || getX() <= screen.getLeftEdge().x + 0.8f && getCenterOffset().x < 0f)) {
            flipDirection();
        }
        // Actor x is the body x minus half the width, which keeps the sprite centered on the body.
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
    }

    /**
     * Keeps the first non-null actor as the effect spawner and sets gravity back to normal, since
     * onFalling raises it to 5. It also clears isFireFail so chasing and fast falling resume.
     */
    @Override
    public void onHitTarget(PhysicsActor phisicActor) {
        if (phisicActor != null && getEffectSpawner() == null) {
            setEffectSpawner(phisicActor);
        }
        if (getBody().getGravityScale() != 1f)
            getBody().setGravityScale(1f);
        setHit(true);
        if (spawnPoint == null) {
            spawnPoint = new Vector2(getPlayer().getCenterBody().x, getY());
        }

        isFireFail = false;
    }

    /**
     * Stops the body before turning. During attack 2 the turn is counted even when isNear() skips
     * the base turn.
     */
    @Override
    public void flipDirection() {
        if (isAttack2Mode()) {
            this.hitCount ++;
        }
        getBody().setLinearVelocity(0, 0);
        if (!isNear())
            super.flipDirection();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }
    /**
     * Ignored while carried, while flagA1 is set, and during the roll. Otherwise it plays a hit
     * sound, stops the body, applies val to the health object and shows the hurt state.
     */
    @Override
    public void takeDamage(int val) {
        if (isCarriedNow() || isFlagA1()) return;
        if  (isAttack2Mode() && phase<2) return;

        SoundManager.instance.playRandomTrack(1, 2, "Hit");
        getBody().setLinearVelocity(0, 0);
        getHealth().d(-val);
        updateHud();
        setHurt(true);

        // When b() reaches zero or below, all three attack modes and the layer are cleared before
        // death starts.
        if (getHealth().b() <= 0) {
            setAttack1Mode(false);
            setAttack2Mode(false);
            setAttack3Mode(false);
            setLayer(null);
            setDead(true, 1);
            setRunningNow(false);
        }
    }

    /**
     * Contact only hurts the boss during attack 2 after the roll, in the Out or Tired stages.
     * There the player is bounced with stompEnemy(10f) and a fixed 50 is applied to health, with
     * the same death check as takeDamage.
     */
    @Override
    public void onPlayerExit(Player player) {
        if (isCarriedNow() || player.getBodyState().isDead()|| player.getBodyState().isImmune()) return;
        if (isAttack2Mode() && phase<2) return;
        if (isAttack2Mode()) {
            getBody().setLinearVelocity(0, 0);
            player.stompEnemy(10f);
            setHurt(true);
            getHealth().d(-50);
            updateHud();
            if (getHealth().b() <= 0) {
                setAttack1Mode(false);
                setAttack2Mode(false);
                setAttack3Mode(false);
                setLayer(null);
                setDead(true, 1);
                setRunningNow(false);
            }
        }
    }

    /**
     * Throw loop: the boss stands still, waits moveX seconds, plays Throw and fires two snowballs
     * along its timeline, then waits again. When the throw count reaches 0, it ends attack 1 and
     * relocks facing for the idle wait.
     */
    @Override
    public void onAttack1Update(float dt) {
        super.onAttack1Update(dt);
        if (isAttackLocked()) return;
        getBody().setLinearVelocity(0, 0);

        if (!isRunningNow()) {
            if (getHitIndex() > 0){

                if (getMoveX() > 0) {
                    setMoveX(getMoveX() - dt);

                } else {

                    getSpineRef().setAnim("Throw", false);
                    // Keeps the track entry so the snowball timing can read its track time.
                    setLayer(getSpineRef().mySpine.state.getCurrent(0));
                    setHitIndex(getHitIndex() - 1);
                    phaseFire = 1;
                    setRunningNow(true);

                }
            } else {
                setAttack1Mode(false);
                setFacingLock(true);
                setLayer(null);
                setRotation(0f);
            }

        }

        // first snowball
        if (phaseFire == 1 && isRunningNow() && getLayer() != null &&getLayer().getTrackTime() >= getLayer().getAnimationEnd()*0.4f) {
            // Fires once, when the track time reaches 40% of the animation end. A scale X other
            // than 1 puts the muzzle at x plus 0.8 width, otherwise at x minus 0.2 width; with
            // width 2 and x 10 that gives 11.6 or 9.6.
            boolean ins = getScaleX() != 1;
            bulletPos.y = getY() + getHeight()*0.6f;
            if (ins)
                bulletPos.x = getX() + getWidth()*0.8f;
            else
                bulletPos.x = getX() - getWidth()*0.2f;
            // The bullet gets the facing scale truncated to an int.
            new SnowBullet(screen, bulletPos, id, (int) getScaleX(),this);
            phaseFire = 2;
        }
        // second snowball
        if (phaseFire == 2 && isRunningNow() && getLayer() != null &&getLayer().getTrackTime() >= getLayer().getAnimationEnd()*0.8f) {
            // At 80% the second snowball leaves lower (40% of height) and closer in (0.6 or -0.4
            // width). Then Idle returns, the pause is refilled and isRunningNow clears, so the
            // next throw or the end of the attack is picked.
            boolean ins = getScaleX() != 1;
            bulletPos.y = getY() + getHeight()*0.4f;
            if (ins)
                bulletPos.x = getX() + getWidth()*0.6f;
            else
                bulletPos.x = getX() - getWidth()*0.4f;
            new SnowBullet(screen, bulletPos, id, (int) getScaleX(),this);
            getSpineRef().resetNameAnm();
            setMoveX(getRunSpeed());
            getSpineRef().setAnim("Idle", true);
            setRunningNow(false);
        }

    }
    /**
     * The roll has two halves, keyed by isRunningNow: false while hiding and rolling, true while
     * slowing, coming out and resting. A null layer on entry means Hide has not started yet.
     */
    @Override
    public void onAttack2Update(float dt) {
        super.onAttack2Update(dt);
        if (!isRunningNow()) {
            //enter attack2
            if (getLayer() == null) {
                // libGDX Align bottom (4), so the spin and scale center on the feet. The circles
                // become sensors, so they no longer collide while rolling.
                setOrigin(4);
                fixtureBody.setSensor(true);
                fixtureBoder.setSensor(true);
                getSpineRef().setAnim("Hide", false);
                setLayer(getSpineRef().mySpine.state.getCurrent(0));

            }
            // Rolling starts when Hide ends. Over 4 s the spin eases from 5 to 15 degrees per
            // frame, the scale from 1 to 1.3 and the lift from -0.05 to 0.18.
            if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
                sprGroup.setY(-0.05f);
                speed = GDX.SmoothStep(lastSpeedRun, maxSpeed, phaseTime / time);
                rotationSpeed = GDX.SmoothStep(5, 15, phaseTime / 4);
                scaleSpeed = GDX.SmoothStep(1f, 1.3f, phaseTime / 4);
                yRotationSpeed = GDX.SmoothStep(-0.05f, 0.18f, phaseTime / 4);
                dir = getCenterOffset().x > 0 ? 1 : -1;

                // The body is moved with setTransform, so each frame steps exactly speed times dt,
                // for example 10 × 1/60 ≈ 0.17 units. The -10 y velocity keeps it pressed down.
                float newx = getBody().getPosition().x + dir * (speed * dt);
                getBody().setLinearVelocity(0f, -10f);

                getBody().setTransform(newx, getBody().getPosition().y, 0f);
                sprGroup.setRotation(sprGroup.getRotation() + rotationSpeed);
                sprGroup.setScale(scaleSpeed);
                sprGroup.setY(yRotationSpeed);
                phaseTime += dt;
                // After three wall turns, physics takes over the roll: the body gets an x velocity
                // of three times the center offset x, and phaseTime restarts for the slowdown.
                if (hitCount>=3) {
                    phaseTime =0;
                    setRunningNow(true);
                    getBody().setLinearVelocity(getCenterOffset().x*3, 0);
                    sprGroup.setRotation(0);
                }
            }
        }

        //update fly
        if (getLayer() != null && isRunningNow()) {

            // The slowdown reverses the eases over 2 s and runs until the body's x velocity is
            // exactly zero.
            if (phase == 1) {
                rotationSpeed = GDX.SmoothStep(5, 1, phaseTime / 2);
                scaleSpeed = GDX.SmoothStep(1.3f, 1f, phaseTime / 2);
                yRotationSpeed = GDX.SmoothStep(0.18f, -0.05f, phaseTime / 2);
                //từ lúc di chuyển 1 speed > 0 tới spead = 0
                if (getBody().getLinearVelocity().x == 0) {
                    sprGroup.setScale(1f);
                    sprGroup.setY(-0.05f);
                    sprGroup.setRotation(0);
                    getSpineRef().setAnim("Out", false);
                    setLayer(getSpineRef().mySpine.state.getCurrent(0));
                    phase = 2;
                } else {
                    sprGroup.setScale(scaleSpeed);
                    sprGroup.setRotation(sprGroup.getRotation() + rotationSpeed);
                    sprGroup.setY(yRotationSpeed);
                }
            }
            if (phase == 2 && getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
                // While the level number is above 25, the boss has an even chance of resting
                // (phase 3) or ending the attack at once. At 25 or below it always rests.
                if (screen.getLevelNumber() > 25) {
                    if (GDX.RandomInt(1, 2) == 2) {
                        // Resting loops Tired and only ends through phase 3's timer.
                        disableFixture(7);
                        getSpineRef().setAnim("Tired", true);
                        setLayer(getSpineRef().mySpine.state.getCurrent(0));
                        setRunningNow(true);
                        phase = 3;
                    } else {
                        // Ending at once restores the same state as the end of phase 3.
                        enableFixture(7);
                        fixtureBody.setSensor(false);
                        fixtureBoder.setSensor(false);
                        setLayer(null);
                        setRunningNow(false);
                        setAttack2Mode(false);
                        setFacingLock(true);
                        setOrigin(1);
                        sprGroup.setY(0);
                    }

                } else {
                    disableFixture(7);
                    getSpineRef().setAnim("Tired", true);
                    setLayer(getSpineRef().mySpine.state.getCurrent(0));
                    setRunningNow(true);
                    phase = 3;
                }
            }
            // Holds the body down at -20 y velocity while the 5 s rest counts down; the boss can
            // be damaged and stomped the whole time.
            if (phase == 3) {
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, -20f);
                if (getAttackIndex() > 0) {
                    setAttackIndex(getAttackIndex() - dt);
                } else {
                    enableFixture(7);
                    fixtureBody.setSensor(false);
                    fixtureBoder.setSensor(false);
                    setLayer(null);
                    setRunningNow(false);
                    setAttack2Mode(false);
                    setFacingLock(true);
                    setOrigin(1);
                    sprGroup.setY(0);
                }
            }
            // phaseTime advances in every stage after the roll.
            phaseTime += dt;
        }
    }

    /**
     * While falling, the second fixture created (the upper foot edge) is a sensor, and the sprite
     * sits 10% of its height below the body.
     */
    @Override
    public void onDead1Update() {
        super.onDead1Update();
        if (getBody() != null && !((Fixture) getBody().getFixtureList().get(1)).isSensor())
            ((Fixture) getBody().getFixtureList().get(1)).setSensor(true);
        setY(getBody().getPosition().y - getHeight() * 0.1f);
        //enter dead2
        if (!isRunningNow() && getLayer()==null && isOnGround()) {
            // On landing the body is deactivated, +1000 is shown, 1000 is passed to
            // setSoundVolume, a CoinBurst spawns at the top center and Die plays.
            getBody().setActive(false);
            screen.showMessage("+1000", getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(1000);
            new CoinBurst(screen, 10, 10,
                    new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 1);
            getSpineRef().setAnim("Die", false);
            setLayer(getSpineRef().mySpine.state.getCurrent(0));
            setRunningNow(true);
        }

        // Runs once, because isRunningNow is cleared. If the world is locked and the body is
        // active, the body type change goes through setPendingBodyType; otherwise the body is
        // reactivated and idles.
        if (getLayer() != null && getLayer().getTrackTime() >= getLayer().getAnimationEnd() && isRunningNow() && isOnGround()) {
            if (screen.isWorldLocked() && getBody().isActive()) {
                setPendingBodyType(true, false, BodyDef.BodyType.DynamicBody);
            } else {
                getBody().setActive(true);
                startIdle(true);
            }
            setRunningNow(false);
        }

    }

    /**
     * Falling below the body's start y (bodyOffsetB, from activate) while moving down passes the
     * whole b() value, negated, to d(). The HUD refreshes on every call.
     */
    @Override
    public void checkFall() {
        super.checkFall();
        if (getBody().getLinearVelocity().y < 0 && getCenterBody().y < getBodyOffsetB().y) {
            getHealth().d(-getHealth().b());
        }
        updateHud();
    }

    @Override
    public void onJumpingUpdate() {
        super.onJumpingUpdate();
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }

    @Override
    public void update() {
        super.update();
        // Faces the player on every call, whatever the updateLogic gates say.
        moveTo(screen.getPlayerCenter());
    }

    @Override
    public void onPlayerEnter(Player player) {
    }

    @Override
    public void onFalling() {
        // Gravity scale is 5 while falling unless isFireFail is set; onHitTarget puts it back to
        // 1.
        super.onFalling();
        if (isOnGround())
            setHit(false);
        if (getBody().getGravityScale() != 5f && !isFireFail)
            getBody().setGravityScale(5f);
    }

    /**
     * Holds the spine sprite. The roll spins, scales and lifts this group rather than the actor,
     * so the body is not affected. Null until activate.
     */
    public Group sprGroup;

    @Override
    public void dispose() {
        super.dispose();
        Loader.loadForLevel(GNode.Kind.spine, getTextureName());
    }

    /**
     * Checking only fixtureBody is enough, because both circles are always switched together.
     */
    @Override
    public void reset(float pos) {
        super.reset(pos);
        enableFixture(7);
        if (fixtureBody.isSensor()) {
            fixtureBody.setSensor(false);
            fixtureBoder.setSensor(false);
        }
    }

    /**
     * The 70% shrink comes before the body is built, so the fixtures use the reduced size.
     */
    @Override
    public void activate() {
        super.activate();
        createSprite();
        setSize(getWidth() * 0.7f, getHeight() * 0.7f);
        createPhysicsBody();

        setOrigin(1);
        setPosition(getBody().getPosition().x - getWidth() / 2.f, getBody().getPosition().y - getHeight() / 2.f);
        // bodyOffsetB is the fall line for checkFall; bodyOffset and jumpScale are restored by
        // spawnEffects.
        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale(getScaleX());
        setMovingFlag(true);
        setRun(true);

        getSpineRef().setAnim("Idle", true);
        getSpineRef().setScale(0.007f);
        // sprGroup only exists after activate. updateLogic, spawnEffects and the attacks all use it,
        // so spawnEffects is called last.
        sprGroup = new GGroup();
        this.addActor(sprGroup);
        sprGroup.setSize(1.82f, 1.82f);
        // The group is placed at the actor's mid width, bottom-aligned.
        sprGroup.setPosition(getWidth() / 2, 0, 4);
        sprGroup.setOrigin(1);
        sprGroup.addActor(getSpineRef());
        getSpineRef().setPosition(sprGroup.getWidth()/2,0);
        spawnEffects();

    }

    /**
     * Order matters: getFixtureList keeps creation order, so index 1 is the upper foot edge that
     * onDead1Update and spawnEffects toggle.
     */
    public void createPhysicsBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bodyDef));

        FixtureDef fixtureDef2 = new FixtureDef();
        // One EdgeShape is reset four times; Box2D copies the shape into each fixture, so the
        // edges outline a 0.7 by 0.05 box at the feet.
        EdgeShape edgeShape = new EdgeShape();
        edgeShape.set(new Vector2(-0.35f, 0f), new Vector2(0.35f, 0f));
        fixtureDef2.filter.categoryBits = 32;
        fixtureDef2.filter.maskBits = 1280;
        fixtureDef2.shape = edgeShape;
        setFixture(getBody().createFixture(fixtureDef2));
        edgeShape.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(fixtureDef2));
        edgeShape.set(new Vector2(-0.35f, 0f), new Vector2(-0.35f, 0.05f));
        setFixture(getBody().createFixture(fixtureDef2));
        edgeShape.set(new Vector2(0.35f, 0f), new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(fixtureDef2));


        // The circles have a radius of half a tile width over 100 and sit at 20% and 40% of
        // height. The FixtureDef is reused, so later fixtures keep its friction of 1.
        CircleShape shape = new CircleShape();
        shape.setRadius(MainGame.tileWidth/2 / 100f);
        shape.setPosition(new Vector2(0, getHeight() * 0.2f));
        fixtureDef2.filter.categoryBits = 16;
        fixtureDef2.filter.maskBits = 386;
        fixtureDef2.friction = 1f;
        fixtureDef2.shape = shape;
        setFixture(fixtureBody = getBody().createFixture(fixtureDef2));
        shape.setRadius(MainGame.tileWidth/2 / 100f);
        shape.setPosition(new Vector2(0, getHeight() * 0.4f));

        setFixture(fixtureBoder = getBody().createFixture(fixtureDef2));

        PolygonShape polygonShape1 = new PolygonShape();
        // Flat sensor with half width 0.25 of the width and zero half height, centered at a
        // quarter of the height.
        polygonShape1.setAsBox(getWidth() * 0.25f, 0f, new Vector2(0, getHeight() / 2 / 2f), 0f);
        fixtureDef2.filter.categoryBits = 4096;
        fixtureDef2.filter.maskBits = 3328;
        fixtureDef2.isSensor=true;

        fixtureDef2.shape = polygonShape1;
        setFixture(getBody().createFixture(fixtureDef2));
        getBody().setUserData(getComponent());
        PolygonShape polygonShape = new PolygonShape();
        // Upper sensor box, 0.7 of the width by 0.4 of the height, centered at 65% of the height;
        // its user data is the entity.
        polygonShape.setAsBox(getWidth() * 0.35f, getHeight() * 0.2f, new Vector2(0, getHeight() * 0.65f), 0f);
        fixtureDef2.filter.categoryBits = 64;
        fixtureDef2.filter.maskBits = 2;
        fixtureDef2.shape = polygonShape;
        fixtureDef2.isSensor=true;
        getBody().createFixture(fixtureDef2).setUserData(getConstance());
        getBody().setUserData(getComponent());
        // The shapes can be disposed here because each fixture holds its own copy.
        edgeShape.dispose();
        shape.dispose();
        polygonShape1.dispose();
        polygonShape.dispose();
    }

    /**
     * Resets the boss to its idle start: center origin, unrotated group, a 3 s wait and phaseCount
     * 0. Once flagA1 clears, the first attack after the wait is attack 1.
     */
    @Override
    public void spawnEffects() {
        if (getBody() != null && ((Fixture) getBody().getFixtureList().get(1)).isSensor())
            ((Fixture) getBody().getFixtureList().get(1)).setSensor(false);
        enableFixture(7);
        getHealth().a();
        setFlying(true);
        getSpineRef().setAnim("Idle", true);
        setCenterOffset(new Vector2(getBodyOffset()));
        setScaleX(getJumpScale());
        setFlagA1(true);
        setVerticalOffset(getDeadSpeed());
        setFacingLock(true);
        fixtureBody.setSensor(false);
        fixtureBoder.setSensor(false);
        setOrigin(1);
        sprGroup.setRotation(0);
        sprGroup.setY(0);
        sprGroup.setScale(1f);
        phaseCount = 0;

    }

    public int phaseCount = 0;

    public Vector2 velocity = new Vector2(0, 0);

    @Override
    public void onAttack3Update(float delta) {
        super.onAttack3Update(delta);
    }


    // This boss reads the shared boss counters and flags under its own names; each one below is
    // the member its sibling bosses use in the same place.

    /** Set only by onHitTarget, back to false; while true the boss neither chases nor falls fast. */
    public boolean isFireFail;

    /** Throws per attack 1 (5 from onFly). */
    public int getHitFrameIndex() {
        return getFrameIndex();
    }

    public void setHitFrameIndex(int i) {
        setFrameIndex(i);
    }

    /**
     * onFly sets this to 1, and the start of attack 2 copies it through setOverMapIndex.
     */
    public int getOverMapFrameCount() {
        return getFrameCount();
    }

    public void setOverMapFrameCount(int i) {
        setFrameCount(i);
    }

    public void setOverMapIndex(int i) {
        setLoopCount(i);
    }

    public int getFireFrameCount() {
        return getLoopIndex();
    }

    public void setFireFrameCount(int i) {
        setLoopIndex(i);
    }

    public void setFireFrameIndex(int i) {
        setHitCount(i);
    }

    /** Rest time of attack 2, counted down in phase 3. */
    public float getAttackIndex() {
        return getAttackX();
    }

    public void setAttackIndex(float f) {
        setAttackX(f);
    }

    public void setJumpIndex(float f) {
        setJumpX(f);
    }

    public void setHurtIndex(float f) {
        setHurtX(f);
    }

    public void moveTo(Vector2 point) {
        turnAtPoint(point);
    }

    public void updateAnim(float delta, String anim) {
        playAnimation(delta, anim);
    }

    public void createSprite() {
        createVisuals();
    }

    public void setRun(boolean b) {
        setBlocked(b);
    }


    /**
     * User data for the upper sensor fixture.
     */
    public com.badlogic.ashley.core.Entity getConstance() {
        return getComponent();
    }

    public void setFlyAttack(boolean b) {
        setAirborne(b);
    }
}
