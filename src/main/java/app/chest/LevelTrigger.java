/*
 * A map-placed sensor whose behavior is chosen by the map object's name, stored as kind and read
 * in readProperties together with its numeric "type". Contacts reach it through checkOnEnter,
 * which runs applyTriggerEffect on the player, and through checkOnExit, which ends a pending
 * death. The six kinds listed at the top of applyTriggerEffect act on every contact; the other
 * kinds act once and set triggered. activate registers the trigger with the level and builds the
 * boss gates as zero-height repeating textures that openGate and updateVisibility grow or shrink.
 * updateVisibility also finishes the work applyTriggerEffect defers.
 */
package app.chest;

import CalmeVo.GDX;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import app.ads.MainGame;
import app.physics.ContactEntry;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public class LevelTrigger extends PhysicsActor {

    public int triggerType;
    public String kind = "";
    public boolean needsBodyInit = false;
    /**
     * Once this is true, every kind outside the six listed at the top of applyTriggerEffect
     * ignores contacts until onReset clears it.
     */
    public boolean triggered = false;
    public boolean dropping;
    /**
     * targetHeight and direction drive the gate animation: full body height with +1 to raise, 0
     * with -1 to lower.
     */
    public float targetHeight = 0f;
    public int direction = 0;
    /**
     * Gate growth rate in world units per second; readProperties sets it to 5.
     */
    public float riseSpeed = 0f;
    public float videoTime = 0f;
    /**
     * True while a gate animation runs; openGate ignores new requests until updateVisibility
     * reaches the target and clears it.
     */
    public boolean opened;
    public boolean diePending;
    public boolean driverPending;
    /**
     * Stage 1 lets a pending death clear on the next update; stage 2 waits until the player is
     * neither invulnerable nor recovering.
     */
    public int dieStage = 1;
    /** The level this trigger drives (boss script, tutorial, checkpoints); getGame() is the player. */
    public GameLevel game;

    public LevelTrigger(GameLevel owner, MapObject config) {
        super(owner, config);
        this.game = owner;

        this.readProperties();

        this.setSize(shapeData.getWidth() / 100f, shapeData.getHeight() / 100f);
        // Integer division rounds the body size down to whole tiles, e.g. a shape 2.5 tiles wide
        // gets a body 2 tiles wide. The sensor fixture built below still uses the unrounded actor
        // size.
        int fixedWidth = (((int) (shapeData.getWidth() / MainGame.tileWidth)) * MainGame.tileWidth);
        this.setBodyWidth(fixedWidth / 100f);
        int fixedHeight = (((int) (shapeData.getHeight() / MainGame.tileWidth)) * MainGame.tileWidth);
        this.setBodyHeight(fixedHeight / 100f);
        this.setPosition(shapeData.getX() / 100f, shapeData.getY() / 100f);
        this.createBody(getX() + (getWidth() / 2f), getY() + (getHeight() / 2f));
    }

    @Override
    public void activate() {
        super.activate();
        // The next updateVisibility makes the body kinematic, weightless and a sensor again,
        // undoing the static solid state a raised gate leaves behind.
        needsBodyInit = true;

        if (kind.equals("PosVideo")) {
            game.setEndPosition(new Vector2(shapeData.getX() / 100f, shapeData.getY() / 100f));
        }

        if (kind.equals("BossPoin")) {
            if (!textureName.equals("")) {
                region = Loader.getRegion(textureName);
                Texture texture = region.getTexture();
                // The gate is one texture wide; Repeat wrap lets the region below be sized to the
                // body in pixels and tile the texture.
                this.setBodyWidth(texture.getWidth() / 100f);
                // Thiết lập Wrap cho kết cấu
                texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                // Tạo một TextureRegion mới từ kết cấu đã lặp lại
                region = new TextureRegion(texture);

                region.setRegion(0, 0, (int) (getBodyWidth() * 100f), ((int) (getBodyHeight() * 100f)));
                this.setSize(getBodyWidth(), getBodyHeight());

                this.setRegionAndSize(region, getBodyWidth() * 100f, 0f);
                // The gate is offset left by half a tile, turned 180 degrees about its center and
                // shifted down half its height. Its size and region height are then set to 0, so
                // it starts collapsed.
                this.setPosition(getBody().getPosition().x - ((MainGame.tileWidth / 2 / 100f)), getBody().getPosition().y);
                this.setOrigin(getBodyWidth() / 2f, getBodyHeight() / 2f);
                this.setRotation(180f);
                this.setY(getY() - (getBodyHeight() / 2f));

                this.setSize(getBodyWidth(), 0f);
                region.setRegionHeight(0);
            }

            // Registered as the level's start trigger even without a texture, in which case
            // openGate skips the animation.
            game.setStartTrigger(this);
        }

        if (kind.equals("BossGate")) {
            if (!textureName.equals("")) {
                region = Loader.getRegion(textureName);
                Texture texture = region.getTexture();
                this.setBodyWidth(texture.getWidth() / 100f);
                // Thiết lập Wrap cho kết cấu
                texture.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
                // Tạo một TextureRegion mới từ kết cấu đã lặp lại
                region = new TextureRegion(texture);

                region.setRegion(0, 0, (int) (getBodyWidth() * 100f), ((int) (getBodyHeight() * 100f)));
                this.setSize(getBodyWidth(), getBodyHeight());

                this.setRegionAndSize(region, getBodyWidth() * 100f, 0f);
                this.setPosition(getBody().getPosition().x - ((MainGame.tileWidth / 2 / 100f)), getBody().getPosition().y);
                this.setOrigin(getBodyWidth() / 2f, getBodyHeight() / 2f);
                this.setRotation(180f);
                this.setY(getY() - (getBodyHeight() / 2f));

                this.setSize(getBodyWidth(), 0f);
                region.setRegionHeight(0);
                // The end gate starts rising at once.
                openGate(true, 1);
            }
            game.setEndTrigger(this);
        }
    }

    @Override
    public void updatePlayerContact() {
        super.updatePlayerContact();
        applyTriggerEffect(this.getGame());
    }

    @Override
    public void checkOnEnter() {
        super.checkOnEnter();

        // Each contact entry from getContacts(1, true) with mask bits 2 applies the effect to the
        // player from getGame().
        for (ContactEntry entry : contactHandler.getContacts(1, true).values()) {
            if (entry.getMaskBits() == 2)//player chappj cham
            {
                updatePlayerContact();
            }
        }

    }

    @Override
    public void checkOnExit() {
        super.checkOnExit();

        // A matching exit only clears a Die trigger's pending death, which cancels a stage-2 wait
        // if the player leaves first.
        for (ContactEntry entry : contactHandler.getContacts(2, true).values()) {
            if (entry.getMaskBits() == 2)
            {
                endDie();
            }
        }

    }

    @Override
    public void onEnable() {
        // Setting triggered here means one-shot kinds ignore contacts from enable until onReset.
        triggered = true;

        if (triggered && kind.equals("TutoDriver")) {
            game.handleInput(false, false, this.triggerType);
        }

        super.onEnable();
    }

    @Override
    public Vector2 getCenterBody() {
        return super.getCenterBody();
    }

    @Override
    public void onReset() {
        super.onReset();
        driverPending = false;
        triggered = false;
        // BossPoin lowers its gate and BossGate raises its gate again; openGate ignores either
        // request while an animation runs or when no texture was loaded.
        if (kind.equals("BossPoin")) {
            openGate(true, 0);
        }
        if (kind.equals("BossGate")) {
            openGate(true, 1);
        }
        if (triggered && kind.equals("TutoDriver")) {
            game.handleInput(false, false, triggerType);
        }
    }

    public void applyTriggerEffect(Player player) {
        if (triggered && !(kind.equals("Swiming") || kind.equals("StopSwiming") || kind.equals("SwimingOut")
                || kind.equals("OutSwiming") || kind.equals("Die") || kind.equals("DropSwiming"))) {
            return;
        }
        switch (this.kind) {
            case "CheckPoin":

                if (!triggered) {
                    triggered = true;
                    // Map types are 1-based and the level's checkpoints are 0-based, e.g. type 3
                    // sets checkpoint 2.
                    game.getContext().setCheckpoint(triggerType - 1);
                }
                break;

            case "StopSwiming":

                player.resetToStanding();

                break;

            case "Swiming":

                player.setPipeExit(false);

                break;
            case "SwimingOut":
                player.setPipeExit(true);
                break;

            case "Die":

                // A vulnerable player is killed at once. For an invulnerable player, diePending
                // with stage 2 leaves updateVisibility to re-check later.
                if (!player.getBodyState().isInvulnerable()) {
                    player.getBodyState().setKilled(true, this);
                    player.touchObject(null);
                    dieStage = 1;
                } else if (player.getBodyState().isInvulnerable()) {
                    diePending = true;
                    dieStage = 2;
                }

                break;

            case "DropSwiming":
                // dropping makes this run once per drop, until updateVisibility sees the player
                // clear of the trigger.
                if (!dropping) {
                    player.refreshInWater();
                    dropping = true;
                    this.getGame().getBodyState().setDropping(true);
                }

                break;

            case "OutSwiming": {
                player.setPipeMode(2);

            }

            break;

            case "TutoDriver": {

                if (!triggered) {

                    // Acts only while the level is not ready; updateVisibility sends the pending
                    // driver input once the player is carrying.
                    if (game.isReady() == false) {
                        triggered = true;
                        this.getGame().stopClimbing();
                        driverPending = true;
                    }

                }

                break;
            }

            case "TutorialGP": {

                if (!triggered) {

                    // Needs a grounded hero and the item numbered by triggerType; otherwise
                    // triggered stays false and each later contact checks again.
                    if (game.isHeroGrounded()) {

                        if (game.hasItem(triggerType)) {
                            if (triggerType == 3) {
                                game.stopAudio();
                            }
                            game.setHeroAction(triggerType);

                            triggered = true;
                        }

                    }

                }
            }

            break;

            case "MoveToPrincess": {

                if (!triggered) {
                    // Fires only once a boss exists whose health is at or below 0.
                    if (game.getBoss() != null) {
                        if (game.getBoss().getHealth().getHealth() <= 0) {
                            triggered = true;
                            game.setFinalPhase(true);
                        }
                    }

                }
            }
            break;

            case "EndDriver":

                if (!triggered) {
                    triggered = true;
                    game.stopPlayer();
                }

                break;

            case "BossPoin":

                // Starts the boss script once and halts the player's movement flags and velocity.
                if (!triggered) {
                    game.setScriptActive(true);
                    player.setMoveRight(false);
                    player.setMoveLeft(false);
                    player.getBody().setLinearVelocity(0f, 0f);
                    triggered = true;

                }

                break;

        }
    }

    public void createBody(float x, float y) {

        // A kinematic, weightless sensor sized to the actor; mask 4098 is bits 4096 and 2, so it
        // reports contacts with those two categories.
        BodyDef def = new BodyDef();
        def.position.set(x, y);

        def.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(def));
        this.getBody().setGravityScale(0);
        FixtureDef fdef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f, getHeight() / 2f);

        fdef.filter.categoryBits = 2048;

        fdef.filter.maskBits = 4098;
        fdef.isSensor = true;

        fdef.shape = shape;

        setFixture(getBody().createFixture(fdef));

        getBody().setUserData(this.getComponent());

        shape.dispose();

    }

    public final void endDie() {
        if (kind.equals("Die")) {
            diePending = false;
        }
    }


    public void setDiePending(boolean value) {
        diePending = value;
    }


    public void openGate(boolean open, int state) {
        // Without a texture region there is nothing to animate, so only BossPoin's raise request
        // acts, by starting the boss script at once.
        if (region != null) {

            // Ignores requests while an animation runs, and ignores any call with open false.
            if (opened == true || open == false) {
                return;
            }

            // State 1 raises the gate to the full body height; any other state lowers it to 0.
            if (state == 1) {

                direction = 1;
                targetHeight = getBodyHeight();
            } else {
                direction = -1;
                targetHeight = 0f;
            }

            if (game.getBoss() != null) {

                // RollGate plays only while a boss exists and its health is above 0.
                if (opened == false && open == true && game.getBoss().getHealth().getHealth() > 0) {

                    SoundManager.instance.playTrack("RollGate");

                }
            }

            this.opened = open;

        } else if (open == true && this.kind.equals("BossPoin") && state == 1) {
            game.setScriptActive(true);

        }

    }

    @Override
    public void readProperties() {

        super.readProperties();

        kind = properties.getName();

        triggerType = 0;

        try {
            // A non-numeric "type" leaves triggerType at 0 and shows the error message.
            triggerType = Integer.parseInt(this.getStringProperty("type"));

        } catch (Exception ex) {

            GDX.Show("ErrorTrigger");

        }

        textureName = this.getStringProperty("DataTexture");

        riseSpeed = 5f;
        videoTime = this.getFloatProperty("TimeRunVideo");

    }


    @Override
    public void updateVisibility(float dt) {

        if (needsBodyInit) {
            getBody().setType(BodyDef.BodyType.KinematicBody);
            getBody().setGravityScale(0);

            this.getFixture().setSensor(true);

            needsBodyInit = false;

        }


        if (opened) {

            // Raising branch: at 5 units per second a 2-unit gate takes 0.4 s, and the region
            // height follows in pixels, e.g. 1.5 units gives 150.
            if ((targetHeight == this.getBodyHeight() && getHeight() < this.targetHeight)) {

                float newHeight = getHeight() + (direction * (riseSpeed * dt));

                this.setSize(getWidth(), newHeight);
                region.setRegionHeight((int) (newHeight * 100f));

                image.setHeight(newHeight);

            } else if ((targetHeight == 0f && getHeight() > this.targetHeight)) {
                float newHeight = getHeight() + (direction * (riseSpeed * dt));

                this.setSize(getWidth(), newHeight);
                region.setRegionHeight((int) (newHeight * 100f));

                image.setHeight(newHeight);

            } else {

                // Once the target is reached, the size is snapped to it exactly, since the last
                // step can overshoot. A raised gate becomes a solid static body and, for BossPoin,
                // starts the script. A lowered gate becomes a kinematic sensor and, for BossGate,
                // starts the script after 1 s.
                opened = false;

                if ((targetHeight == this.getBodyHeight())) {
                    getBody().setType(BodyDef.BodyType.StaticBody);

                    if (kind.equals("BossPoin")) {
                        game.setScriptActive(true);

                    }

                    this.getFixture().setSensor(false);

                }

                if (targetHeight <= 0f) {
                    getBody().setType(BodyDef.BodyType.KinematicBody);

                    if (kind.equals("BossGate")) {

                        Timer.schedule(new Timer.Task() {

                            @Override
                            public void run() {
                                game.setScriptActive(true);

                            }
                        }, 1f);

                    }

                    this.getFixture().setSensor(true);

                }

                this.setSize(this.getWidth(), targetHeight);
                image.setHeight(targetHeight);
                region.setRegionHeight((int) (targetHeight * 100f));

            }

        }

        if (dropping && kind.equals("DropSwiming")) {

            Vector2 v = getAxisDistance(getCenterBody(), this.getGame().getCenterBody());
            // The drop ends once the vertical gap between the centers exceeds half this trigger's
            // height plus the player's height, and the player's top is below this trigger's y.
            if (v.y > getHeight() / 2f + this.getGame().getHeight()) {

                if ((this.getGame().getY() + this.getGame().getHeight()) < getY()) {

                    dropping = false;
                    this.getGame().getBodyState().setDropping(false);

                }

            }

        }

        if (diePending) {
            // Toggling the body inactive and then active drops and rebuilds its Box2D contacts, so
            // a player still inside is reported again. A player at rest is also given x velocity
            // 1.
            if (dieStage == 1) {
                getBody().setActive(false);
                getBody().setActive(true);
                if ((this.getGame().getBody().getLinearVelocity().x == 0f && this.getGame().getBody().getLinearVelocity().y == 0f)) {
                    this.getGame().getBody().setLinearVelocity(1f, this.getGame().getBody().getLinearVelocity().y);
                }
                diePending = false;
            }
            // Stage 2 does the same, but only after invulnerability and recovery have both ended.
            if (dieStage == 2 && !this.getGame().getBodyState().isInvulnerable() && !this.getGame().getBodyState().isRecovering()) {
                getBody().setActive(false);
                getBody().setActive(true);
                if ((this.getGame().getBody().getLinearVelocity().x == 0f && this.getGame().getBody().getLinearVelocity().y == 0f)) {
                    this.getGame().getBody().setLinearVelocity(1f, this.getGame().getBody().getLinearVelocity().y);
                }
                diePending = false;
            }
        }

        // The driver input deferred by TutoDriver's contact is sent once the player is carrying.
        if (driverPending && this.getGame().isCarrying()) {

            game.handleInput(true, false, triggerType);
            driverPending = false;

        }

    }

    /** The level's boss script opens and closes its gates through these. */
    public void open(boolean open, int state) {
        openGate(open, state);
    }

    public Vector2 getPosition() {
        return getBody().getPosition();
    }
}
