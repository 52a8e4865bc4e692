/*
 * Drives a boss enemy on top of PlayerActor, with its settings read from map properties and a
 * Box2D body built when it activates. updateLogic alternates on attackCounter between a throw
 * cycle and a jump cycle. onAttack1Update spends hitIndex on throws, onAttack2Update runs a
 * five-step jump tracked by jumpPhase, and onAttack3Update times a tired window with jumpX.
 * spawnEffects restores the state saved in activate. Damage comes from takeDamage, from the stomp
 * check in onPlayerExit and from checkFall, which drains all health once the body drops below its
 * spawn height.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.ads.MainGame;
import game.GameManager;
import app.ui.SoundManager;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import game.actor.Player;
import app.enemy.Creature;
import app.enemy2.SteeringProjectile;
import app.scene.GameLevel;

import com.badlogic.gdx.maps.MapObject;

public class HelmetBoss extends PlayerActor
{
    /**
     * jumpPhase runs 1 to 5 inside onAttack2Update, and attackCounter alternates 1 and 2 in
     * updateLogic. jumpSpeed2 scales the per-frame path step in jump phase 3, for example 4 *
     * 0.016 = 0.064 units.
     */
    public int jumpPhase = 1, attackCounter = 1, cycleStep = 1, jumpSpeed2 = 4;

    /**
     * attackData comes from the ExtraData_1 property and is handed to every SteeringProjectile.
     * firePosition is one shared vector, overwritten before each throw.
     */
    public String attackData = ""; public Vector2 firePosition = new Vector2(0,0);

    /**
     * bodyFixture and footFixture are the two circles from createBody. jumpTarget is created in
     * onHitTarget and must exist before jump phase 1, which writes its x with no null check.
     */
    public Fixture bodyFixture, footFixture; public Vector2 jumpTarget;

    /** The level this boss fights in (the same object as screen). */
    public GameLevel level;

    /**
     * onFly must run before dispose, because dispose loads the spine asset by the name that onFly
     * sets from the DataTexture property.
     */
    public HelmetBoss(GameLevel layer, Vector2 position, MapObject props)
    {
        super(layer, position, props);
        level = layer;
        setHurtFlag(true);
        onFly();
        dispose();
    }

    @Override
    public void activate()
    {
        super.activate();
        // createBody sizes its fixtures from getWidth and getHeight, so the visuals are created
        // first.
        createVisuals();
        createBody();
        // 1 = centered origin
        setOrigin(1);
        setPosition(getBody().getPosition().x - getWidth()/2, getBody().getPosition().y - getHeight()/2);
        // The spawn body position is stored here; checkFall compares against it.
        setBodyOffsetB (new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        // The copies saved here (center offset and scaleX) are what spawnEffects puts back on
        // every respawn.
        setBodyOffset(new Vector2(getCenterOffset()));
        setJumpScale (getScaleX());
        firePosition = new Vector2(getX() - 0, getY() + getHeight()  );
        setMovingFlag (true);
        setBlocked (true);
        // colorEffect has to be assigned before spawnEffects on the next line, since spawnEffects
        // calls colorEffect.stopColor().
        this.colorEffect = getSpineRef().addListSpineFadeColor("Helmet", Color.BLACK, Color.YELLOW, "", "Helmet", false);
        spawnEffects();
    }

    @Override
    public void updateLogic(float deltaTime)
    {
        super.updateLogic(deltaTime);
        // Once the death block has called setCarried, no further movement decisions are made here.
        if (isCarriedNow())return;

        if (isRunningFlagNow() && !isAttack1Active() && !paused)
            turnAtPoint (getPlayer().getCenterBody());

        if (isFacingLocked2() && !isFlagA1() && !isAttackLocked() && !getPlayer().isDying()) {

            // While getDeadY is positive, the boss walks and the value passed to setVerticalOffset
            // drops by deltaTime each frame. The else branch resets it to getDeadSpeed, which is 3
            // from onFly.
            if (getDeadY() > 0) {
                setVerticalOffset(getDeadY() - deltaTime);
                setHurtBox(true);
                playAnimation(deltaTime, "Walk");
            } else {
                GDX.RandomInt(1, 2);
                Vector2 distance = getAxisDistance (getCenterBody(), getPlayer().getCenterBody());
                // attackCounter is wrapped before use and incremented after it, so decisions
                // alternate. For example, 1 takes the throw branch and becomes 2, then 2 takes the
                // jump branch and becomes 3, which wraps back to 1.
                if (attackCounter > 2)
                    attackCounter = 1;

                if (attackCounter == 2) {
                    // In the jump turn, a player closer than 40% of the view width (under 8 units
                    // when the width is 20) makes the boss only slide with velocity -scaleX *
                    // centerOffset.x, keeping its vertical speed. The counter still advances, so
                    // the next decision is a throw.
                    if (distance.x < level.getViewWidth()*0.40f)
                        getBody().setLinearVelocity(-getScaleX() * getCenterOffset().x, getBody().getLinearVelocity().y);
                    else {
                        // stepCount and jumpPhase are reset here because onAttack2Update reads
                        // both from the start of a new jump.
                        stepCount = 0;
                        setVerticalOffset(getDeadSpeed());
                        setAttackX(getAttackSpeedValue());
                        setLoopCount(getFrameCount());
                        setDeadFlagValue(false);
                        setFacingLock(false);
                        setAttack1(true);
                        setHitListener(null);
                        jumpPhase = 1;
                    }
                } else {
                    setVerticalOffset(getDeadSpeed());
                    // The throw budget is refilled from frameIndex (3 from onFly). onAttack1Update
                    // and onJumpingUpdate spend it.
                    setHitIndex(getFrameIndex());
                    setDeadFlagValue(false);
                    setFacingLock(false);
                    setMoving(true);
                }
                attackCounter++;
            }
        }
        // The sprite is centred on the body horizontally, with its bottom at the body y.
        setPosition(getBody().getPosition().x - getWidth() / 2, getBody().getPosition().y);
    }

    @Override
    public void spawnEffects ()
    {
        if (isInvulnerable2())
            level.toggleGlow(this, false,false);

        // Fixture 7 is disabled at the end of a jump landing, so a respawn turns it back on.
        enableFixture(7);
        attackCounter = 1;
        cycleStep = 1;
        if (getBody() != null) {
            // onDead1Update turns the second fixture into a sensor, and this reverses that.
            if (getBody().getFixtureList().get(1).isSensor()) {
                getBody().getFixtureList().get(1).setSensor(false);
            }
        }
        getHealth().reset();
        setFlying(true);
        getSpineRef().setAnim ("Idle", true);
        setCenterOffset (new Vector2(getBodyOffset()));
        setScaleX (getJumpScale());
        // takeDamage and updateLogic's decision block both check isFlagA1.
        setFlagA1 (true);
        setVerticalOffset(getDeadSpeed());
        setFacingLock(true);
        colorEffect.stopColor();
    }

    @Override
    public void onHitTarget(PhysicsActor other)
    {
        // Only the first non-null actor hit is kept as the effect spawner. Later hits do not
        // replace it.
        if (other != null)
            if(getEffectSpawner() == null)
                setEffectSpawner((other));

        // onFalling raises gravity to 5, so a hit brings it back to normal.
        if(getBody().getGravityScale() != 1)
            getBody().setGravityScale (1);


        setHurtBox(true);

        // The target is created only once, with y set to the boss y plus the player height. Each
        // jump then re-aims only its x.
        if (jumpTarget == null)
            jumpTarget = new Vector2(getPlayer().getCenterBody().x,getY() + getPlayer().getHeight ());

        // Clearing paused lets onFalling raise gravity again and ends jump phase 3, which follows
        // its path only while paused is true.
        paused = false;
    }

    @Override
    public void dispose()
    {
        super.dispose();
        // The spine asset is loaded after the parent's dispose, keyed by the current spine name.
        Loader.loadForLevel(GNode.Kind.spine,getSpineName());
    }

    @Override
    public void reset (float deltaTime)
    {
        super.reset (deltaTime);
        // Matches spawnEffects, so fixture 7 is enabled again after a reset.
        enableFixture(7);
    }

    public void createBody()
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(),getY());
        bodyDef.type =  BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(bodyDef));
        // The mass is fixed at 5 rather than taken from fixture densities.
        MassData massData = getBody().getMassData();
        massData.mass = 5;
        getBody().setMassData(massData);

        FixtureDef fixtureDef = new FixtureDef();

        // Four edges outline a 0.7 by 0.05 box at the body origin, all with the same filter.
        // createFixture copies the shape, so one EdgeShape is re-set for each edge and disposed at
        // the end.
        EdgeShape bottomShape = new EdgeShape();
        bottomShape.set(new Vector2(-0.35f, 0.0f), new Vector2(0.35f, 0.0f));
        fixtureDef.filter.categoryBits = 32;
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = bottomShape;
        setFixture(getBody().createFixture(fixtureDef));

        bottomShape.set(new Vector2(-0.35f, 0.05f), new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(fixtureDef));

        bottomShape.set(new Vector2(-0.35f, 0.0f), new Vector2(-0.35f, 0.05f));
        setFixture(getBody().createFixture(fixtureDef));

        bottomShape.set(new Vector2(0.35f, 0.0f), new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(fixtureDef));

        CircleShape shape = new CircleShape();

        // The radius is half a tile over 100, for example 64 / 2 / 100 = 0.32. The upper circle
        // sits at 55% of the height and the lower one at a quarter.
        shape.setRadius (MainGame.tileWidth/2/100.0f);
        shape.setPosition (new Vector2(0, getHeight() * 0.55f));
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 386;
        // fixtureDef is reused, so friction 1 carries into the sensor fixtures below, and isSensor
        // stays true once it is set.
        fixtureDef.friction = 1;
        fixtureDef.shape = shape;
        setFixture(bodyFixture = getBody().createFixture(fixtureDef));

        shape.setRadius (MainGame.tileWidth/2/100.0f);
        shape.setPosition (new Vector2(0, (getHeight()/2)/2));
        setFixture(footFixture = getBody().createFixture(fixtureDef));

        PolygonShape foot = new PolygonShape();
        // A zero half-height makes this sensor a flat line half the sprite width across, at the
        // lower circle's height.
        foot.setAsBox (getWidth() * 0.25f, 0, new Vector2(0,  (getHeight()/2)/2), 0);
        fixtureDef.filter.categoryBits = 4096;
        fixtureDef.filter.maskBits = 3328;
        fixtureDef.isSensor = true;
        fixtureDef.shape = foot;
        setFixture(getBody().createFixture(fixtureDef));

        PolygonShape head = new PolygonShape();
        // The head sensor covers 70% of the width and the top 40% of the height, centred at 80%.
        head.setAsBox (getWidth() * 0.35f, getHeight() * 0.2f, new Vector2(0,  getHeight()*0.8f), 0);
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = head;
        fixtureDef.isSensor = true;
        setFixture(getBody().createFixture(fixtureDef));

        getBody().setUserData(getComponent());

        bottomShape.dispose();
        shape.dispose();
        foot.dispose();
        head.dispose();
    }

    @Override
    public void draw(Batch batch, float delta)
    {
        super.draw(batch, delta);
    }

    @Override
    public void takeDamage(int damage)
    {
        // Hits are ignored after death and while isFlagA1 is set.
        if (isCarriedNow() || isFlagA1()) return;
        SoundManager.instance.playRandomTrack(1, 2, "Hit");
        getBody().setLinearVelocity(0, 0);
        // Health changes pass the negated amount, the same convention used in onPlayerExit and
        // checkFall.
        getHealth().damage(-damage);
        updateHud();
        setHurt (true);

        // The same death block appears in onPlayerExit. It clears both attack flags and the
        // animation listener before calling setCarried.
        if (getHealth().getCurrent() <= 0)
        {
            setNearDieState(false);
            setAttack1(false);
            setAttack2(false);
            setHitListener(null);
            setCarried (true, 1);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onPlayerExit(Player player)
    {
       // Nothing happens if the boss is dead or the player is dead or invincible.
       if (isCarriedNow() || player.getHealth().isDead ()  || player.getHealth().isInvincible() ) return;

        // The player can only stomp the boss while attack 3 is active. Each stomp costs the boss
        // 50 health.
        if (isAttack3Active()) {
            getBody().setLinearVelocity(0.0f, 0.0f);
            float height = 10;
            // When the HaveTutoHead flag is set and the dialog is closed, the glow is turned on
            // and the bounce height drops from 10 to 5.
            if (isInvulnerable2() && level.isDialogClosed()) {
                level.toggleGlow(this, true, true);
                height = 5;
            }

            player.stompEnemy(height);

            setHurt (true);

            getHealth().damage(-50);
            updateHud();

            if (getHealth().getCurrent() <= 0)
            {
                setNearDieState(false);
                setAttack1(false);
                setAttack2(false);
                setHitListener(null);
                setCarried (true, 1);
                setDeadFlagValue(false);
            }
        }
    }

    @Override
    public void onAttack1Update (float deltaTime)
    {
        super.onAttack1Update(deltaTime);

        if (isAttackLocked ()) return;

        if (!isRunningState()) {
            // Between throws the boss walks while moveX counts down. moveX is refilled from
            // getRunRate after every throw.
            if (getMoveX() > 0) {
                setMoveX(getMoveX() - deltaTime);
                setHurtBox(true);
                playAnimation (deltaTime, "Walk");
            }
            else {
                getSpineRef().setAnim("Throw", false);
                setHitListener (getSpineRef().mySpine.state.getCurrent(0));

                // hitIndex counts the throws left. With a refill of 3, the boss throws three times
                // before the else branch stops moving and locks facing.
                if (getHitIndex() > 0)
                {
                    setDeadFlagValue(true);
                }
                else {// nothing left to throw
                    setMoving(false);
                    setNearDieState(false);
                    setFacingLock(true);
                    setHitListener(null);
                }
            }
        }

        if(getLayer() !=  null) {
            if (isRunningState()) {
                // The projectile spawns once the track reaches 80% of the throw animation, for
                // example 0.8 s into a 1.0 s throw.
                if (getLayer().getTrackTime() >= (getLayer().getAnimationEnd() * 0.8f)) {
                    // A scaleX of 1 puts the spawn point at 20% of the width. Any other scale puts
                    // it at 80%. It is always at half the height.
                    boolean is = getScaleX() == 1 ? false : true;
                    firePosition.y = getY() + getHeight() / 2;
                    if (is)
                        firePosition.x = getX() + getWidth() * 0.8f;
                    else
                        firePosition.x = getX() + getWidth() * 0.2f;
                    if(isRunningState())
                    {
                        // The direction argument is -(int) scaleX, so a scale of 1 gives -1.
                        new SteeringProjectile( level,  firePosition,    attackData, -(int) getScaleX(), this);
                        // Clearing the current animation name and setting Idle keeps the same
                        // throw from firing again on the next frame.
                        getSpineRef().mySpine.cur_animation = "";
                        getBody().setGravityScale(1);
                        setMoveX(getRunRate());
                        setDeadFlagValue(false);
                        getSpineRef().setAnim("Idle", true);
                        setHitIndex(getHitIndex() - 1);
                    }
                }
            }
        }
    }

    @Override
    public void onAttack2Update (float deltaTime)
    {
        super.onAttack2Update(deltaTime);

        if (!isRunningState()) {

            // The phase checks are separate ifs, so a change to phase 2 is tested in the same
            // frame.
            if(jumpPhase == 1)
            {
                getSpineRef().setAnim("Jump", false);
                setHitListener (getSpineRef().mySpine.state.getCurrent(0));
                jumpTarget.x = getPlayer().getCenterBody().x;
                // The target x follows the player's current centre. The y stays as onHitTarget set
                // it.
                aimAt (jumpTarget, getCenterBody(), 60);
                getLayer().setTimeScale(1.5f);
                jumpPhase = 2;
            }

            if (jumpPhase == 2) {
                if (getLayer() != null) {
                    // At half the jump animation, gravity returns to 1 and paused is set. paused
                    // stops onFalling from raising gravity while the boss follows the path.
                    if (getLayer().getTrackTime() >= getLayer().getAnimationEnd()*0.5f) {
                        level.spawnParticle("BJump", new Vector3(getCenterBody().x, getY() - getHeight() * 0.05f,0), false, false, 1, true);
                        getBody().setGravityScale(1);
                        paused = true;
                        jumpPhase = 3;
                    }
                }
            }

            if (jumpPhase == 3) {

                // Each frame moves at most jumpSpeed2 * deltaTime toward getPoints()[stepCount].
                // The body origin is placed half a height below the computed centre.
                if (stepCount < getPoints().length && paused) {

                    float step = jumpSpeed2 * deltaTime;

                    Vector2 pos = GDX.MoveTowards(getCenterBody(), getPoints()[stepCount], step);

                    getBody().setTransform (pos.x, pos.y -(getHeight()/2), 0);


                    Vector2 check = getCenterBody().sub(getPoints()[stepCount]);

                    float dist = GDX.magnitude(check.x, check.y);

                    // A point counts as reached within 0.5 units. Running out of points, or paused
                    // being cleared by onHitTarget, moves the jump to phase 4.
                    if (dist < 0.5f) {
                        stepCount++;
                    }
                } else {
                    jumpPhase = 4;
                    setDeadFlagValue(true);
                }
            }
        }

        if(getLayer() !=  null) {
            if (isRunningState()) {
                // Landing is detected when vertical velocity is exactly zero.
                if (jumpPhase == 4 && getBody().getLinearVelocity().y == 0)
                {
                    level.stopPlayer();
                    Vector2 distance = getAxisDistance (getCenterBody(), getPlayer().getCenterBody());
                    // A player within 1.6 units horizontally who is not dying gets setPlayer(this)
                    // at the moment of landing.
                    if (distance.x <= 1.6f) {
                        if(!getPlayer().isDying())
                            getPlayer().setPlayer (this);
                    }
                    getSpineRef().setAnim("Land", false);
                    setHitListener (getSpineRef().mySpine.state.getCurrent(0));
                    jumpPhase = 5;
                    level.spawnParticle("BLanding", new Vector3(getCenterBody().x, getY() - getHeight() * 0.11f,0), false, false, 1, true);
                }

                if (jumpPhase == 5 && getBody().getLinearVelocity().y == 0)
                {
                    getBody().setLinearVelocity(0,getBody().getLinearVelocity().y);
                    // The boss holds still until the landing animation ends. It then disables
                    // fixture 7 and sets jumpX to 5 for the tired window in onAttack3Update.
                    if (getLayer().getTrackTime() >= getLayer().getAnimationEnd()) {
                        level.stopPlayer();
                        disableFixture(7);
                        setAttack1(false);
                        setJumpX(getJumpSpeedValue());
                        setAttack2(true);
                        setDeadFlagValue(false);
                        setHitListener(null);
                    }
                }
            }
        }

    }

    @Override
    public void onRemove()
    {
        super.onRemove();
    }

    @Override
    public void onAttack3Update(float deltaTime)
    {
        super.onAttack3Update(deltaTime);

        // The vertical velocity is forced to -20 every frame of this attack, keeping the boss
        // pressed down while it is tired.
        getBody().setLinearVelocity(getBody().getLinearVelocity().x,-20);

        if (!isRunningState()) {
            if (isInvulnerable2()) {
                level.toggleGlow(this, true,false);
            }
            // Entering the tired state starts the Tired loop and the colour fade that spawnEffects
            // or the exit below stops.
            getSpineRef().setAnim ("Tired", true);
            setHitListener (getSpineRef().mySpine.state.getCurrent(0));
            colorEffect.startFadeNolimit (true);
            setDeadFlagValue(true);
        }

        if (isRunningState()) {

            // jumpX counts down in deltaTime units, so a value of 5 lasts 5 seconds when deltaTime
            // is in seconds.
            if (getJumpX() > 0)
                setJumpX(getJumpX() - deltaTime);
            else {
                if (isInvulnerable2())
                    level.toggleGlow(this, false, false);

                // Leaving the tired state re-enables fixture 7, stops the fade, clears attack 2
                // and locks facing so updateLogic can decide again.
                enableFixture(7);
                colorEffect.stopColor();
                setAttack2(false);
                setFacingLock(true);
            }
        }
    }

    @Override
    public void onFly ()
    {
        super.onFly();
        setAirborne(true);
        setSpineName(getStringProperty("DataTexture"));
        attackData = getStringProperty("ExtraData_1");
        // The platform value "health_boss_1" defaults to the Heath property, and tmp falls back to
        // Heath whenever that value is not positive. For example, a platform 0 with Heath 300
        // gives a max of 300, and a platform 500 gives 500.
        int heath = MainGame.platform.getInt("health_boss_1", getIntProperty("Heath")) == 0 ? 0: MainGame.platform.getInt("health_boss_1", getIntProperty("Heath")),
                tmp = heath <= 0 ? getIntProperty("Heath"): heath;
        getHealth().setMax (tmp);

        // The values below set the throw budget (3), the pause between throws (1), the tired time
        // (5) and the walk time (3) used by the other handlers.
        setCenterOffset (new Vector2 (getSignedWidth(), 4));
        setFrameIndex (3);
        setHitIndex(getFrameIndex());
        setRunSpeed (1);
        setFrameCount (2);
        setLoopCount (getFrameCount());
        setAttackSpeedValue (1);
        setAttackX (getAttackSpeedValue());
        setLoopIndex (1);
        setHitCount (getLoopIndex());
        setJumpSpeedValue (5);
        setJumpX (getJumpSpeedValue());
        setHurtSpeed (1);
        setHurtX (getHurtSpeed());
        setDeadSpeed (3);
        // The HaveTutoHead flag decides whether the toggleGlow calls in spawnEffects, onPlayerExit
        // and the attack handlers run.
        setInvulnerable2(getBooleanProperty("HaveTutoHead"));
    }

    @Override
    public void update ()
    {
        super.update();
        // The boss faces the level point on every call.
        turnAtPoint(level.getPoint());
    }

    @Override
    public void onPlayerEnter (Player player)
    {

    }

    @Override
    public void onDead1Update ()
    {
        super.onDead1Update();

        if (getBody() != null) {
            // The second fixture becomes a sensor while the boss is dead, and spawnEffects turns
            // it back.
            if (!getBody().getFixtureList().get(1).isSensor()) {
                getBody().getFixtureList().get(1).setSensor(true);
            }
        }

        // The death reward runs once. The body is deactivated, +1000 text is shown, a coin burst
        // spawns at the top centre, and the Die animation starts.
        if(!isRunningState() && getLayer() == null && isRunningFlagNow()) {

            if (isInvulnerable2()) {
                level.toggleGlow(this, false, false);
            }

            getBody().setActive(false);

            level.showText("+"+ 1000, getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(1000);
            new CoinBurst( level, 10, 10, new Vector2 (getX() + getWidth()/2,
                    getY() + getHeight()), 1);
            getSpineRef().setAnim ("Die", false);
            setHitListener (getSpineRef().mySpine.state.getCurrent(0));
            setDeadFlagValue(true);
        }

        if(getLayer() !=  null) {
            // After Die finishes, a locked world with an active body defers the change through
            // setPendingBodyType. Otherwise the body is reactivated and idle restarts.
            if (getLayer().getTrackTime() >= getLayer().getAnimationEnd() && isRunningState() && isRunningFlagNow()) {
                if(level.isWorldLocked() && getBody().isActive()){
                    setPendingBodyType (true, false, BodyDef.BodyType.DynamicBody);
                }
                else
                {
                    getBody().setActive(true);
                    startIdle (true);
                }

                setDeadFlagValue(false);
            }
        }
    }

    @Override
    public void checkFall()
    {
        super.checkFall();

        if (getBody().getLinearVelocity().y < 0)
        {
            // The body falling below the spawn position recorded in activate drains all remaining
            // health.
            if (getCenterBody().y < getBodyOffsetB().y) {
                getHealth().damage(-getHealth().getCurrent());
                updateHud();
            }
        }
    }

    @Override
    public void onFalling()
    {
        super.onFalling();

        if(isRunningFlagNow()){
            setHurtBox(false);
        }

        // Falling uses gravity 5 except while path-following has paused set.
        if (getBody().getGravityScale() != 5 && !paused)
            getBody().setGravityScale(5f);
    }

    @Override
    public void onJumpingUpdate()
    {
        super.onJumpingUpdate();

        if (!isRunningState()) {
            if (getHitIndex() > 0) {
                // With throws left and the boss either grounded (vertical velocity 0) or
                // isRunningFlagNow true, it hops with an upward impulse of 7 at its centre and
                // plays the spineName + "_di" loop.
                if (getBody().getLinearVelocity().y ==  0 || isRunningFlagNow()) {
                    setHurtBox(false);
                    getBody().applyLinearImpulse(new Vector2(0, 7f), getCenterBody(), true);
                    currentState = Creature.State.JUMPING;
                    getSpineRef().setAnim(getSpineName() + "_di", true);
                    setNearDieState(true);
                    setDeadFlagValue(false);
                    setMoving(false);
                }
            } else {
                // With no throws left, the boss stops moving, locks facing and keeps the _di loop.
                if (getHitIndex() <= 0) {
                    setMoving(false);
                    setFacingLock(true);
                    getSpineRef().setAnim(getSpineName() + "_di", true);
                    setHitListener(null);
                }
            }
        }
    }


    /** Pause before the next throw, runSpeed seconds. */
    public float getRunRate()
    {
        // onAttack1Update uses this value to refill moveX after each throw. It is 1 from onFly.
        return getRunSpeed();
    }
}
