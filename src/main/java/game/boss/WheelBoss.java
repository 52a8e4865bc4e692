/*
 * Drives a wheeled boss on a Box2D body. activate builds the body, its fixtures and four Wheel
 * visuals, then spawnEffects puts the boss in its starting pose. Each frame updateLogic turns it
 * toward the player, and whenever the facing lock is set it starts the next of two alternating
 * attacks. One is a burst of thrown SteeringProjectiles, whose counters onAttack1Update consumes.
 * The other is a lunge without wheels that bounces off the screen edges and ends in Hit and Tired
 * phases, run by onAttack2Update. Hits and player stomps are ignored while the lunge is in phase
 * 1, and at zero health the carried state stops further logic while onDead1Update plays the death
 * sequence.
 */
package game.boss;

import CalmeVo.GDX;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.ads.MainGame;
import app.chest.CoinBurst;
import app.chest.PhysicsActor;
import app.enemy2.SteeringProjectile;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.GameManager;
import game.actor.Player;
import game.minecart.Wheel;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class WheelBoss extends PlayerActor {
    /**
     * The two circle fixtures made in createBodyFixtures; the lunge wind-up turns them into
     * sensors, and ending an attack, reset or respawn makes them solid again.
     */
    public Fixture attackSensor,bodySensor;
    /**
     * Lunge stage: 1 while charging, 2 once the Hit reaction starts, 3 while Tired; takeDamage and
     * onPlayerExit ignore hits during the lunge while this is below 2.
     */
    public int phase=1;
    public int facing = 1; // 1 = right, -1 = left
    /**
     * Which attack updateLogic starts next, 1 for throws and 2 for the lunge; it is incremented
     * after each start and wrapped back to 1 once above 2.
     */
    public int attackCycle=1;
    /**
     * lungeStart, lungeSpeed and lungeDuration feed the SmoothStep speed ramp in onAttack2Update;
     * lungeTime is the elapsed charge time and lungeDistance the resulting horizontal speed.
     */
    public float lungeStart = 0f;
    public float lungeSpeed = 10f;
    public float lungeTime = 0f;
    public float lungeDuration = 5f; // Time in seconds to reach max speed
    public float lungeDistance = 0f;

    /**
     * Edge bounces in the current lunge, reset when it starts; at 3 checkEdgeTurn stops bouncing
     * and onAttack2Update ends the charge.
     */
    public int stepCount2= 0;
    /**
     * Where thrown projectiles appear; recomputed from the body centre before each throw.
     */
    public Vector2 spawnPoint = new Vector2(0f, 0f);
    /**
     * Read from the ExtraData_1 property in onFly and handed to each SteeringProjectile.
     */
    public String extraData = "";
    /**
     * Null until createWheels runs, so setWheelsVisible, destroyWheels and spinWheels need
     * activate to have run first.
     */
    public Wheel frontWheelA,frontWheelB;
    public Wheel rearWheelA,rearWheelB;

    public WheelBoss(GameLevel screen, Vector2 loc, com.badlogic.gdx.maps.MapObject cfg) {
        super(screen, loc, cfg);
        setEnemyBounce(true);
        // onFly sets the spine name before loadAssets reads it through getSpineName, so these two
        // calls must stay in this order.
        onFly();
        loadAssets();

    }

    @Override
    public void activate() {
        super.activate();
        prepareActor();
        // The body must exist first: the sprite position, the spawn data and the two sensor fields
        // below all read from it.
        createBodyFixtures();
        setOrigin(1);
        // Puts the sprite so the body's x is its horizontal centre and its bottom sits at the
        // body's y; updateLogic repeats this every frame.
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
        // Position, centre offset and scale are saved here so spawnEffects can restore them
        // through getBodyOffset and getJumpScale.
        setSpawnPosition(new Vector2(getBody().getPosition().x, getBody().getPosition().y));
        setSpawnOffset(new Vector2(getCenterOffset()));
        setSpawnScale(getScaleX());
        spawnPoint = new Vector2(getX() - 0f, getY() + getHeight() * 0.7f);
        setInitialized(true);
        setActiveState(true);
        // Wheels must exist before spawnEffects, which resets them and makes them visible.
        createWheels();
        spawnEffects();
        getSpineRef().setAnim("Idle", true);
        setHurtBox(true);
        setWheelsVisible(true);
    }

    @Override
   public void takeDamage(int dmg){
        super.takeDamage(dmg);
        // Hits are ignored while carried, which includes after death, and while isFlagA1 holds,
        // which spawnEffects sets.
        if (isCarriedNow() || isFlagA1())
            return;
        // During the lunge only phases 2 and 3, the Hit and Tired stages, take damage.
        if (isAttack1Active() && phase<2)
            return;
        SoundManager.instance.playRandomTrack(1,2,"Hit");
       getBody().setLinearVelocity(0, 0);
       getHealth().reduce(-dmg);
        updateHud();
            setHurt(true);
       // At zero or below, the wheels are reset and hidden, both attacks are cleared, and
       // setCarried marks the boss, so from then on updateLogic, takeDamage and onPlayerExit all
       // return early.
       if (getHealth().getCurrent() <= 0) {
           destroyWheels();
           setWheelsVisible(false);
           setNearDieState(false);
            setAttack1(false);
           setAttack2(false);
            setLayer(null);
            setCarried(true,1);
            setDeadFlagValue(false);
        }
    }

    @Override
    public void onPlayerEnter(Player enemy) {

    }

    @Override
   public void onPlayerExit(Player exitEnemy){
        super.onPlayerExit(exitEnemy);
        if (isCarriedNow())return;
        // Dead or invulnerable players cannot stomp.
        if (exitEnemy.getBodyState().isDead()||exitEnemy.getBodyState().isInvulnerable())
            return;
       // A stomp counts only during the lunge and, as in takeDamage, only once phase reaches 2.
       if (!isAttack1Active())
            return;
       if (isAttack1Active() && phase<2){
           return;
       }

       getBody().setLinearVelocity(0, 0);
       // Bounces the player off with strength 12 and deals a fixed 50 to the boss.
       exitEnemy.stompEnemy(12);
        setHurt(true);
       getHealth().reduce(-50);
       updateHud();
       if (getHealth().getCurrent() <= 0) {
           destroyWheels();
           setWheelsVisible(false);
           setNearDieState(false);
            setAttack1(false);
           setAttack2(false);
            setLayer(null);
            setCarried(true,1);
            setDeadFlagValue(false);
        }

    }


    @Override
    public void updateLogic(float dt) {
        super.updateLogic(dt);
        if(isCarriedNow()){ return; }

        // Faces the player between attacks; during the lunge the direction changes only through
        // edge bounces.
        if (isRunningFlagNow()&&!isAttack1Active()&&!paused)
        {
            turnAtPoint(getPlayer().getCenterBody());
        }

        // The facing lock is set when an attack ends or at spawn, and both setups below clear it,
        // so this branch starts exactly one attack per lock.
        if (isFacingLocked2()&&!isFlagA1()&&!isAttackLocked()){
            // While getDeadY is positive the boss idles, and setVerticalOffset is given it less
            // dt; each attack setup stores getDeadSpeed (3 from onFly) through that setter.
            if (getDeadY()>0)
            {
                setVerticalOffset(getDeadY()-dt);
                playAnimation(dt,"Idle");
            }else {
                // Alternates between the throw attack and the lunge attack
                if( attackCycle>2) {
                    attackCycle = 1;
                }
                // Throw setup: moveX gets the delay before the first throw (runSpeed 0.8) and
                // hitIndex the number of throws (frameIndex 5); setNearDieState(true) starts the
                // throw state.
                if ( attackCycle==1) {
                    attackSensor.setSensor(false);
                    bodySensor.setSensor(false);
                    setVerticalOffset(getDeadSpeed());
                    setMoveX(getRunSpeed());
                    setHitIndex(getFrameIndex());
                    setDeadFlagValue(false);
                    setLayer(null);
                    setNearDieState(true);
                    setFacingLock(false);
                }else {
                    // Lunge setup: the wheels are reset and hidden, attackX gets the Tired time (5
                    // s), and the bounce count, ramp time, speed and phase are cleared before
                    // setAttack1(true).
                    destroyWheels();
                    setWheelsVisible(false);
                    enableFixture(7);
                    attackSensor.setSensor(false);
                    bodySensor.setSensor(false);
                    setVerticalOffset(getDeadSpeed());
                    setAttackX(getAttackSpeedValue());
                    setLoopCount(getFrameCount());

                    setLayer(null);
                    setDeadFlagValue(false);
                    setFacingLock(false);
                    stepCount2=0;
                    lungeTime=0f;
                    lungeDistance=0;
                    phase=1;
                    setAttack1(true);
                }
                 // Example: starting the lunge leaves attackCycle at 3, which the check above
                 // turns back to 1 before the next start.
                 attackCycle++;
            }
        }

        // Wheels roll only while not near and not lunging; the lunge hides them.
        if (!isNear() &&  !isAttack1Active())
            spinWheels(dt);

        checkEdgeTurn();
        // Keeps the sprite aligned with the body after physics and edge bounces moved it.
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y);
    }



    @Override
   public void spawnEffects(){
        // Fixture 1 becomes a sensor in onDead1Update; respawning makes it solid again.
        if (getBody() !=null&&  getBody().getFixtureList().get(1).isSensor() ) {
            getBody().getFixtureList().get(1).setSensor(false);
        }
            enableFixture(7);
            getHealth().reset();
            setFlying(true);
            getSpineRef().setAnim("Idle", true);
            // Restores the centre offset and scale saved in activate.
            setCenterOffset(new Vector2(getBodyOffset()));
            setScaleX(getJumpScale());
            setFlagA1(true);
            setVerticalOffset(getDeadSpeed());
            attackSensor.setSensor(false);
            bodySensor.setSensor(false);
            // The wheels are reset but stay visible, and the facing lock lets updateLogic start an
            // attack once its other conditions hold.
            destroyWheels();
            setWheelsVisible(true);
            setFacingLock(true);

        }

    @Override
    public void onHitTarget(PhysicsActor target) {
        // Only the first target is kept as the effect spawner.
        if (target != null && getEffectSpawner() == null) {
                setEffectSpawner(target);
            }
        // Normal gravity is restored, and clearing paused lets updateLogic turn toward the player
        // again.
        if (getBody().getGravityScale() != 1) {
            getBody().setGravityScale(1);
        }
        setHurtBox(true);
        paused =false;
    }

    @Override
   public void flipDirection() {
        // A flip while running adds to stepCount2, on top of the count bounceBack adds.
        if (isRunningNow()) {
            stepCount2++;
        }
        super.flipDirection();
    }

    /**
     * Each bounce stops the body and counts; in the lunge the bounce that brings stepCount2 to 3
     * returns without flipping, so the boss halts at the edge.
     */
    public final void bounceBack(){
        getBody().setLinearVelocity(0,0);
        stepCount2++;
        if (isAttack1Active() && stepCount2>=3  )
            return;
        flipDirection();
    }
    public final void checkEdgeTurn() {
        if  (isAttack1Active() && stepCount2<3) {
            // The right edge is hit when 90% of the width passes it while moving right (centre
            // offset x positive), the left when the 20% mark is within 0.8 of it while moving
            // left; with width 2 and right edge 10 this fires once getX exceeds 8.2.
            if ((getX() + (getWidth()) *0.9f > screen.getRightEdge().x && getCenterOffset().x>0)
                    || (getX() + (getWidth()) *0.2f <= screen.getLeftEdge().x+0.8f&&getCenterOffset().x<0)) {
                bounceBack();
            }
        }
    }



    @Override
    public void onMoveUpdate(float delta) {
        super.onMoveUpdate(delta);
    }
    @Override
    public void loadAssets() {
        super.loadAssets();
        // Queues the spine named by the DataTexture property with the level loader.
        Loader.loadForLevel(GNode.Kind.spine, getSpineName());
    }

    @Override
   public void reset(float dt){
        super.reset(dt);
        // Switches fixture 7 back on and makes the two circles solid, undoing the lunge settings.
        enableFixture(7);
        if ( attackSensor.isSensor()) {
            attackSensor.setSensor(false);
            bodySensor.setSensor(false);
        }
    }


    public void createWheels(){
        // Wheel offsets scale with the sprite width and sit 0.05 below its base; the rear pair
        // gets z index 0.
        frontWheelA = new Wheel("Wheel_1", this, new Vector2( getWidth()*0.42f,-0.05f), 100f);
        frontWheelB = new Wheel("Wheel_1", this, new Vector2( getWidth()*0.67f, -0.05f), 100f);
        rearWheelA = new Wheel("Wheel_2", this, new Vector2( getWidth()*0.3f,-0.05f), 100f);
        rearWheelA.setZIndex(0);
        rearWheelB = new Wheel("Wheel_2", this, new Vector2( getWidth()*0.6f,-0.05f), 100f);
        rearWheelB.setZIndex(0);
    }


    public void createBodyFixtures() {
        // Base props: dynamic body

        BodyDef def = new BodyDef();
        def.position.set(getX(), getY());
        def.type = BodyDef.BodyType.DynamicBody;
        setBody(world.createBody(def));


        // One FixtureDef is reused for every fixture, so filter bits, friction and isSensor carry
        // over unless set again; bodySensor shares attackSensor's bits and friction.
        FixtureDef fd = new FixtureDef();

        // Box2D copies the shape into each fixture, so this edge shape can be re-set and reused,
        // and all shapes are disposed at the end.
        EdgeShape groundEdgeShape = new EdgeShape();
        groundEdgeShape.set( new Vector2(-0.35f, 0.0f), new Vector2(0.35f, 0.0f));
        fd.filter.categoryBits=32;
        fd.filter.maskBits=1280;
        fd.shape = groundEdgeShape;
        // Creation order fixes the list indices: the four edges are 0 to 3, which
        // getFixtureList().get(1) in spawnEffects and onDead1Update relies on.
        setFixture(getBody().createFixture(fd));


        groundEdgeShape.set(new Vector2(-0.35f, 0.05f),new Vector2(-0.35f, 0.05f));
        setFixture(getBody().createFixture(fd));
        groundEdgeShape.set(new Vector2(-0.35f, 0.05f),new Vector2(-0.35f, 0.05f));
        setFixture(getBody().createFixture(fd));
        groundEdgeShape.set(new Vector2(0.35f, 0.0f),new Vector2(0.35f, 0.05f));
        setFixture(getBody().createFixture(fd));

        CircleShape cs=new CircleShape();
        // Circle of radius width/4 centred width/4 above the origin, so its bottom touches the
        // origin; width 2 gives radius 0.5 at height 0.5.
        cs.setRadius((float)getWidth()  / 2f/2);
        Vector2 vertex = new Vector2(0, (float)getWidth()/2 / 2f);
        cs.setPosition(vertex);
        fd.filter.categoryBits=16;
        fd.filter.maskBits=386;
        fd.friction=1f;
        fd.shape=cs;
        attackSensor =getBody().createFixture(fd);


        // The upper circle has radius 0.2 of the width and its centre at 0.75 of the width; width
        // 2 gives radius 0.4 at height 1.5.
        cs.setRadius((float)getWidth()*0.2f);
        Vector2 vertex2 = new Vector2(0, (float)getWidth()/2 / 2f*3.0f);
        cs.setPosition(vertex2);
         bodySensor =getBody().createFixture(fd);

        PolygonShape poly=new PolygonShape();
        // A zero-height box across the full width at a quarter of the height, created as a sensor.
        poly.setAsBox((float)getWidth()/2,0, new Vector2(0,getHeight()/2/2),0);
        fd.filter.categoryBits=4096;
        fd.filter.maskBits=3328;
        fd.shape=poly;
        fd.isSensor=true;
        setFixture(getBody().createFixture(fd));

        PolygonShape poly2=new PolygonShape();
        // Sensor box over the upper half: half-width 0.4w and half-height 0.25h, centred at 0.75h.
        poly2.setAsBox((float)getWidth()*0.4f,(float)getHeight()*0.25f, new Vector2(0,(float)getHeight()*0.75f),0);
        fd.filter.categoryBits=64;
        fd.filter.maskBits=2;
        fd.shape=poly2;
        fd.isSensor=true;
        setFixture(getBody().createFixture(fd));

        getBody().setUserData(getComponent());

        groundEdgeShape.dispose();
        cs.dispose();
        poly.dispose();
        poly2.dispose();

    }


    @Override
    public void update() {
        super.update();
        // In this update path the boss turns toward the camera centre instead of the player.
        turnAtPoint(screen.getCameraCenter());
    }

    @Override
     public void draw(Batch batch, float delta) {
        super.draw(batch, delta);

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
    }

    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);
        setSpineName(getStringProperty("DataTexture"));
        extraData=getStringProperty("ExtraData_1");
        // Health is the platform value health_boss_2 with the Heath property as its default,
        // falling back to that property when the result is zero or less.
        int health2= MainGame.platform.getInt("health_boss_2", getIntProperty("Heath"));
        health2= health2<=0 ? getIntProperty("Heath") :health2;
        getHealth().setMax(health2);
        setCenterOffset(new Vector2(getSignedWidth(),4));
        // Each base value is copied into the working counter that the attack updates count down: 5
        // throws, 0.8 s between throws, 5 s Tired and 3 s in attack 3.
        setFrameIndex(5);
        setHitIndex(getFrameIndex());
        setRunSpeed(0.8f);
        setFrameCount(1);
        setLoopCount(getFrameCount());
        setAttackSpeedValue(5f);
        setAttackX(getAttackSpeedValue());
        setLoopIndex(1);
        setHitCount(getLoopIndex());
        setJumpSpeedValue(3);
        setJumpX(getJumpSpeedValue());
        setHurtSpeed(1f);
        setHurtX(getHurtSpeed());
        setDeadSpeed(3f);

    }


    public final void setWheelsVisible(boolean visible) {
        frontWheelA.setVisible(visible);
        frontWheelB.setVisible(visible);
        rearWheelA.setVisible(visible);
        rearWheelB.setVisible(visible);
    }
    /**
     * Only resets each wheel; visibility is set separately through setWheelsVisible.
     */
    public final void destroyWheels() {
         frontWheelA.reset();
        frontWheelB.reset();
        rearWheelA.reset();
        rearWheelB.reset();

    }

    public final void spinWheels(float dt) {
        // Get movement direction
        Vector2 moveVec = new Vector2(getBody().getLinearVelocity());
        // Normalising keeps only the direction, so the spin rate does not depend on speed.
        GDX.Normalize(moveVec);

        float spinSpeed = 90f;
        float mult = (int) -getScaleX();
        // Example: with scaleX -1, motion to the right and dt 1/60, mult is 1 and each wheel turns
        // 1.5 per frame; flipping the facing or the motion flips the sign.
        float rotation = mult * moveVec.x * (dt * spinSpeed);

        frontWheelA.rotate(rotation);
        frontWheelB.rotate(rotation);
        rearWheelA.rotate(rotation);
        rearWheelB.rotate(rotation);
    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        // Makes fixture 1 a sensor for the death sequence; spawnEffects makes it solid again.
        if (getBody() !=null&&  !getBody().getFixtureList().get(1).isSensor() ) {
            getBody().getFixtureList().get(1).setSensor(true);
        }
        // First dying frame, when there is no death track yet: the body is switched off, +1000 is
        // shown, coins burst from the top centre, and tDie starts and is stored as the layer.
        if (!isRunningState()&&getLayer()==null &&isRunningFlagNow()){
            getBody().setActive(false);
            screen.showMessage("+1000", getBody().getWorldCenter(), Color.WHITE);
            GameManager.instance.setSoundVolume(1000);
            new CoinBurst(screen,10,10,new Vector2(getX()+getWidth()/2,getY()+getHeight()),1);
            getSpineRef().setAnim("tDie", false);
            setLayer(getSpineRef().mySpine.state.getCurrent(0));
            setDeadFlagValue(true);
         }

        // When tDie has played to its end, the body is reactivated and startIdle runs; if the
        // world is locked while the body is active, setPendingBodyType queues the change instead.
        if (getLayer()!=null && getLayer().getTrackTime() >= getLayer().getAnimationEnd()&&isRunningState() && isRunningFlagNow()){
            if (screen.isWorldLocked() && getBody().isActive() ) {
                setPendingBodyType(true,false, BodyDef.BodyType.DynamicBody);
            } else {
                getBody().setActive(true);
                startIdle(true);
            }
            setDeadFlagValue(false);
        }

    }

    @Override
    public void checkFall(){
        super.checkFall();
        // Falling below getBodyOffsetB's y while moving down passes the whole current health to
        // reduce.
        if (getBody().getLinearVelocity().y < 0 && getCenterBody().y < getBodyOffsetB().y) {
            getHealth().reduce(-getHealth().getCurrent());
        }
        updateHud();
    }

    @Override
    public void onFalling() {
        super.onFalling();
        if (isRunningFlagNow())
        setHurtBox(false);
    }

    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
        if (isAttackLocked())return;
        getBody().setLinearVelocity(0,0);
        // Throw loop: moveX counts down the delay, then Throw plays and one throw is used; after
        // the last one, the wheels show again, the throw state is cleared and the facing lock set,
        // which ends the attack.
        if (!isRunningState()) {
            if (getHitIndex()>0){
                if (getMoveX()>0){
                    setMoveX(getMoveX()-delta);
                }else {
                    setWheelsVisible(false);
                    getSpineRef().setAnim("Throw", false);
                    setLayer(getSpineRef().mySpine.state.getCurrent(0));
                    setHitIndex( getHitIndex()-1);
                    setDeadFlagValue(true);
                }
            }else {
                setWheelsVisible(true);
                setNearDieState(false);
                setFacingLock(true);
                setLayer(null);
            }
        }
        // At 80% of the Throw track a projectile spawns 0.4 left of the body centre and 0.3 of the
        // height up, heading by the sign of -scaleX, and the delay is refilled for the next throw.
        if (isRunningState() &&(getLayer()!=null &&getLayer().getTrackTime()>=getLayer().getAnimationEnd()*0.8f)){
            spawnPoint=new Vector2(getCenterBody().x-0.4f, getCenterBody().y+getHeight()*0.3f);
             new SteeringProjectile(screen,spawnPoint,extraData,(int) -getScaleX(),this);
            setMoveX(getRunSpeed());
            getSpineRef().resetNameAnm();
            setMoveX(getRunSpeed());
            setDeadFlagValue(false);
            getSpineRef().setAnim("Idle", true);
            setWheelsVisible(true);
        }

    }

    @Override
    public void onAttack2Update(float delta) {
        super.onAttack2Update(delta);
        if (!isRunningState()) {
            getBody().setLinearVelocity(0, 0);
            // The wind-up starts Attack1 only once, while no layer is stored, and turns both
            // circles into sensors.
            if (getLayer()==null) {
              getSpineRef().setAnim("Attack1", false);
              setLayer(getSpineRef().mySpine.state.getCurrent(0));
                attackSensor.setSensor(true);
                bodySensor.setSensor(true);
            }
            // Past 70% of the wind-up the run loops, and speed follows SmoothStep from lungeStart
            // to lungeSpeed by lungeTime/lungeDuration, so 2.5 s into a 5 s ramp the fraction is
            // 0.5; the sign of the centre offset x picks the direction.
            if (getLayer()!=null && getLayer().getTrackTime()>=getLayer().getAnimationEnd()*0.7f) {
                getSpineRef().setAnim("Attack1_Run", true);
                setLayer(getSpineRef().mySpine.state.getCurrent(0));
                    lungeDistance = GDX.SmoothStep(lungeStart, lungeSpeed, lungeTime / (float) lungeDuration);
                    facing = getCenterOffset().x > 0 ? 1 : -1;
                    getBody().setLinearVelocity(facing * lungeDistance, 0);
                    lungeTime+=delta;
                    // After three bounces the charge stops, and phase 1 leads into the Hit
                    // reaction below.
                    if (stepCount2 >= 3) {
                        setDeadFlagValue(true);
                        phase = 1;
                        getBody().setLinearVelocity(0, 0);
                    }
            }
        }
        if (getLayer() !=null && isRunningState()){
            getBody().setLinearVelocity(0, -10);
            // Phase 1 plays Hit and moves to phase 2; the layer stays null until the 0.5 s timer
            // stores the Hit track, so the end check below waits at least that long.
            if (phase==1) {
                setLayer(null);
              getSpineRef().setAnim("Hit", false);
                phase=2;
                Timer.schedule(new Timer.Task() {
                                   @Override
                                   public void run() {
                                       setLayer(getSpineRef().mySpine.state.getCurrent(0));

                                   }
                               }
                        , 0.5f);
            }

            // When Hit ends with more than 25 coins, a random 1 ends the attack at once and a 2
            // goes Tired; with 25 or fewer it always goes Tired, which disables fixture 7 and
            // faces the player.
            if ( getLayer() !=null && phase==2&& getLayer().getTrackTime() >= getLayer().getAnimationEnd()){
                 if (screen.getCoins()>25){
                     int op=GDX.RandomInt(1,2);
                     if (op==2){
                         getSpineRef().setAnim("Tired", true);
                         setLayer(getSpineRef().mySpine.state.getCurrent(0));
                         setDeadFlagValue(true);
                         phase=3;
                         disableFixture(7);
                         turnAtPoint(getPlayer().getCenterBody());
                     }else {
                         setWheelsVisible(true);
                         enableFixture(7);
                         attackSensor.setSensor(false);
                         bodySensor.setSensor(false);
                         setLayer(null);
                         setDeadFlagValue(false);
                         setAttack1(false);
                         setFacingLock(true);
                     }
                 }else {
                     disableFixture(7);
                     getSpineRef().setAnim("Tired", true);
                     setLayer(getSpineRef().mySpine.state.getCurrent(0));
                     setDeadFlagValue(true);
                     phase=3;
                     turnAtPoint(getPlayer().getCenterBody());
                 }
            }
            // Phase 3 holds the boss down and counts attackX (5 s from the setup) before restoring
            // the wheels, fixture 7 and the solid circles and ending the lunge with the facing
            // lock set.
            if (phase==3){
                getBody().setLinearVelocity(getBody().getLinearVelocity().x, -20);
                if (getAttackX()>0){
                    setAttackX(getAttackX()-delta);
                }else {
                    setWheelsVisible(true);
                    enableFixture(7);
                    attackSensor.setSensor(false);
                    bodySensor.setSensor(false);
                    setLayer(null);
                    setDeadFlagValue(false);
                    setAttack1(false);
                    setFacingLock(true);
                }
            }
        }
    }

    @Override
    public void onAttack3Update(float delta) {
        super.onAttack3Update(delta);
        isRunningState();
        if (isRunningState()   ){
            // Counts jumpX (3 s from onFly) down, then clears attack 2 and sets the near-die
            // state.
            if (getJumpX()>0) {
                setJumpX(getJumpX()-delta);
            }else {
                setDeadFlagValue(false);
                setAttack2(false);
                setNearDieState(true);
            }
        }
    }





    // This boss calls the shared boss members under its own names; each one below is the member
    // its sibling bosses call in the same place.

    public void setEnemyBounce(boolean b) {
        // Used by the constructor; the boss marking goes through setBoss.
        setBoss(b);
    }

    public void prepareActor() {
        // Runs from activate before createBodyFixtures builds the body.
        createVisuals();
    }

    /** The velocity kept for respawn (spawnEffects restores it). */
    public void setSpawnOffset(Vector2 velocity) {
        setBodyOffset(velocity);
    }

    /** The facing kept for respawn. */
    public void setSpawnScale(float scaleX) {
        setJumpScale(scaleX);
    }

    public void setInitialized(boolean b) {
        // activate calls this and setActiveState once the spawn data is stored.
        setMovingFlag(b);
    }

    public void setActiveState(boolean b) {
        setBlocked(b);
    }
}
