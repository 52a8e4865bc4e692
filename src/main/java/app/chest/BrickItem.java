/*
 * A static block that releases items when struck from below. Each hit spends one of the CountItem
 * charges kept in scaleFactor to schedule a Coin, MushroomPowerItem, ShieldItem or vine Gate, and
 * bumps the block. After the last charge it shows the empty-box image and switches its contact
 * filter. The constructor reads map properties and builds the body, activate builds the animated
 * image through spawnContent, and updateGround handles hits and calls releaseItem.
 * updateVisibility drives the animation, the bump and the delayed vine, and onReset refills the
 * charges. With IsHiding set, the block starts as an invisible sensor whose hits can arrive
 * through onContacts.
 */
package app.chest;

import CalmeVo.Animation;
import CalmeVo.UI;
import CalmeVo.loader.Loader;

import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import game.GameManager;
import app.ui.SoundManager;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

public class BrickItem extends PhysicsActor {

    public boolean bouncing;
    public int typeImage = 0;
    public int itemType = 0;
    public int initialCount = 0;
    public String extraData;
    public TextureRegion currentRegion;
    public Vector2 startPosition;
    public float bounceTarget = 0;
    /**
     * Static and shared by every instance; each constructor overwrites it with tile set 0 of the
     * map.
     */
    public static com.badlogic.gdx.maps.tiled.TiledMapTileSet defaultRegion;
    public boolean tutorialMode;
    public boolean spawnVine = false;
    public int maxCount = 5;
    public int tutorialStep = 0;

    public BrickItem(GameLevel canvas, com.badlogic.gdx.maps.MapObject component) {
        super(canvas, component);
        // Properties are read first because allowStay and the charge count set there are used by
        // the rest of the constructor.
        readProperties();
        defaultRegion = worldData.getTileSets().getTileSet(0);
        setSize(app.ads.MainGame.tileWidth / 100f, app.ads.MainGame.tileHeight / 100f);
        setPosition(shapeData.getX() / 100f, shapeData.getY() / 100f);
        initBody(getX() + getWidth() / 2f, getY() + getHeight() / 2f);
        startPosition = new Vector2(getBody().getPosition().x, getBody().getPosition().y);
        savedPosition = new Vector2(getBody().getPosition().x, getBody().getPosition().y);
        // A hiding block starts as a sensor flagged hidden; updateVisibility makes it solid when
        // its first bump ends.
        if (allowStay) {
            getFixture().setSensor(true);
            hidden = true;
        }
        setOrigin(1);
        addChild(this, "BrickItem");
        title = "BrickITem";
        loadAssets();
    }

    /**
     * These return the box's level; the delayed tasks in releaseItem reach the level through them
     * when spawning an item.
     */
    public static GameLevel getLevelForStar(BrickItem j) {
        return j.screen;
    }

    public static GameLevel getLevelForPower(BrickItem j) {
        return j.screen;
    }

    public static GameLevel getLevelForCoin(BrickItem j) {
        return j.screen;
    }

    @Override
    public void activate() {
        super.activate();
        try {
            // Box frames are only built when the spawn data carries a tile; an exception here
            // falls back to onEnable.
            if (getSpawnData().getTile() != null)
                spawnContent();
        } catch (Exception e) {
            onEnable();
        }
    }

    @Override
    public void loadAssets() {
        super.loadAssets();
    }

    @Override
    public void updateGround() {
        if (!isNearPlatformTop()) return;
        if (getGame().getState().isDead())
            return;
        if (getGame().getState().isLocked())
            return;
        // Either tutorial flag makes the box ignore hits outside its StepTutorial step.
        if (tutorialMode&&!screen.isTutorialStep(tutorialStep))
            return;


        // stop the player's upward motion
        getGame().getBody().setLinearVelocity(getGame().getBody().getLinearVelocity().x, 0);
        getGame().onHitBlock();
        // The stop, onHitBlock and the hit sound all happen before the charge check, so an empty
        // box still stops the player and still sounds.
        SoundManager.playTrack("blockhit");
        if (scaleFactor <= 0) return;
        // The head-hit flag is checked only after that, so it guards the enemy damage and the
        // release, not the stop.
        if (getGame().getState().isHeadHit())
            return;
        getGame().getState().setHeadHit(true);
        // Here any owner type within 0.95 world units of the box centre takes 50 damage, and owner
        // is then cleared.
        if (owner != null) {
            if (owner.getBody() != null)
                if (GameManager.distance(new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2), new Vector2(owner.getBody().getWorldCenter().x, owner.getBody().getWorldCenter().y)) <= 0.95f) {
                    owner.takeDamage(50);
                    owner=null;
                }
        }

        // For a hiding block the player gets a downward impulse of 5. The item is released only if
        // the player's y is at least half a tile below the box's y. With 100-pixel tiles and the
        // box at y = 3, a player at 2.6 gets the push but no item, while one at 2.4 gets both.
        if (allowStay) {
            getGame().getBody().applyLinearImpulse(new Vector2(0, -5), getGame().getBody().getWorldCenter(), true);
            if (getGame().getY() > getY() - app.ads.MainGame.tileHeight / 100f / 2)
                return;
        }

        releaseItem();
    }

    @Override
    public void updatePlayerContact() {
        if (!checkOnGround()) return;
        getGame().onLanded();
    }

    @Override
    public void onContacts() {
        super.onContacts();
        // For a hiding block, which as a sensor produces no solid collision, a contact whose other
        // fixture has mask bits equal to 4 is run through updateGround. updateGround still applies
        // its own position and state checks.
        for (ContactEntry collision : contactHandler.getContactMap(1, true).values()) {
            Entity collider = collision.getOwner();
            collision.getCategoryBits();
            short maskBits = collision.getMaskBits();
            ContactConfig config = collider.getComponent(ContactConfig.class);
            collider.getComponent(ContactHandler.class).getActor();

            if (allowStay)
                if (maskBits == 4) {
                    updateGround();
                }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        wasStaying = false;
        if (stopped)
            requestStop(true);
        setContactFilter(false, (short) 4);
        // Charges are refilled only when used up; a partly used box keeps its remaining count.
        if (scaleFactor <= 0)
            scaleFactor = initialCount;
        if (typeImage == 1) {
            if (image != null)
                image.setDrawable(new TextureRegionDrawable(currentRegion));
        }
        // A hiding block goes back to being an invisible sensor.
        if (allowStay) {
            hidden = true;
            this.getFixture().setSensor(true);
        }
    }

    public void spawnContent() {
        // Animated box: the spawn tile is cleared and empty_box is kept for when the charges run
        // out. A 25-frame animation is built from the level's box frames at 0.02 s per frame. The
        // image is scaled from pixels to world units and centred, and the actor takes the image's
        // size.
        if (typeImage == 0) {
            getSpawnData().setTile(null);
            currentRegion = Loader.getRegion("empty_box");
            setSize(app.ads.MainGame.tileWidth / 100f, app.ads.MainGame.tileHeight / 100f);
            region = screen.getBoxFrames()[0];
            image = UI.NewImage(region, this);
            image.setSize(image.getWidth() / 100f, image.getHeight() / 100f);
            this.animation = new Animation(image, "box_run_0", 0);
            for (int i = 0; i < 25; i++) {
                animation.addTextureRegion(screen.getBoxFrames()[i]);
            }
            this.animation.Start(0.02f);
            setSize(image.getWidth(), image.getHeight());
            image.setPosition(getWidth() / 2, getHeight() / 2, 1);
            image.setOrigin(1);
            // The level gets the same frame time and count; updateVisibility drives this animation
            // with the level's getPulseIndex rather than its own time.
            screen.setBoxAnimation(0.02f, 25);
        } else if (typeImage == 1) {
            if (getSpawnData().getTile() != null)
                this.currentRegion = getSpawnData().getTile().getTextureRegion();
        }
    }

    // itemType: 0 coin, 1 power item, 2 star, 3 vine
    public void releaseItem() {
        // A hiding block becomes visible on its first release; wasStaying is set here and cleared
        // by onReset.
        if (allowStay) {
            wasStaying = true;
            hidden = false;
        }
        // Coin: released only while not bouncing, so hits during a bump give nothing. The coin
        // appears 0.1 s later, half a tile right of the centre and half a tile above the body
        // centre at that moment.
        if (itemType == 0) {
            if (scaleFactor >= 1) {
                applyRegionData(getSpawnData());
                if (!bouncing) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            new Coin(getLevelForStar(BrickItem.this), new Vector2(getCenterPos().x + app.ads.MainGame.tileWidth / 2 / 100f, (getBody().getPosition().y + app.ads.MainGame.tileWidth / 2 / 100f)), "1,CoinAnim,true", 1);
                        }
                    }, 0.1f);
                    layer = screen.bringToFront(this);
                    bouncing = true;
                    bounceTarget = startPosition.y + 0.3f;
                    this.scaleFactor--;
                }
            }
        } else if (itemType == 1) {
            // The other kinds restart the bump even during one and spawn after 0.2 s; the power
            // item appears 0.75 tile right of the centre.
            if (scaleFactor >= 1) {
                applyRegionData(getSpawnData());
                layer = screen.bringToFront(this);
                bouncing = true;
                bounceTarget = startPosition.y + 0.3f;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        new MushroomPowerItem(getLevelForPower(BrickItem.this), new Vector2(getCenterPos().x + app.ads.MainGame.tileWidth * 0.75f / 100f, getBody().getPosition().y + app.ads.MainGame.tileWidth / 2 / 100f), "Icon_Power");
                    }
                }, 0.2f);
                this.scaleFactor--;
            }
        } else if (itemType == 2) {
            // The ShieldItem appears 0.1 tile right of the centre.
            if (scaleFactor >= 1) {
                applyRegionData(getSpawnData());
                layer = screen.bringToFront(this);
                bouncing = true;
                bounceTarget = startPosition.y + 0.3f;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        new ShieldItem(getLevelForCoin(BrickItem.this), new Vector2(getCenterPos().x + app.ads.MainGame.tileWidth * 0.1f / 100f, (getBody().getPosition().y + app.ads.MainGame.tileWidth / 2 / 100f)), "Item_Star");
                    }
                }, 0.2f);
                scaleFactor--;
            }
        } else if (itemType == 3) {
            // The task only sets spawnVine; the Gate itself is created by the next
            // updateVisibility call.
            if (scaleFactor >= 1) {
                applyRegionData(getSpawnData());
                layer = screen.bringToFront(this);
                bouncing = true;
                bounceTarget = startPosition.y + 0.3f;
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        spawnVine = true;
                    }
                }, 0.2f);
                scaleFactor--;
            }
        }
        // Once the last charge is spent, the image is shown and bit 4 of the contact filter is
        // switched. The box is then drawn with currentRegion, one tile square. With CountItem 3
        // this happens on the third release.
        if (scaleFactor <= 0) {
            if (image != null) {
                this.image.setVisible(true);
            }
            setContactFilter(true, (short) 4);
            this.setRegionAndSize(currentRegion, app.ads.MainGame.tileWidth, app.ads.MainGame.tileWidth);
        }
    }

    public void initBody(float x, float y) {
        BodyDef def = new BodyDef();
        def.position.set(x, y);
        // Same static, centre-placed box body as Brick, so only setTransform in the bump moves it.
        def.type = BodyDef.BodyType.StaticBody;
        setBody(world.createBody(def));

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth() / 2f, getHeight() / 2f);

        // category and mask bits of the brick fixture
        fdef.filter.categoryBits = 1024;
        fdef.filter.maskBits = 1726;

        fdef.shape = shape;
        setFixture(getBody().createFixture(fdef));
        shape.dispose();
        getBody().setUserData(this.getComponent());
    }

    @Override
    public void readProperties() {
        super.readProperties();
        extraData = getStringProperty("ExtraData");
        itemType = getIntProperty("WhatItem");
        // CountItem becomes the charge counter; zero or a negative value means one charge, and
        // initialCount keeps it for onReset.
        scaleFactor = getIntProperty("CountItem");
        if (scaleFactor <= 0)
            scaleFactor = 1;
        initialCount = scaleFactor;
        typeImage = getIntProperty("TypeImage");
        // Any other TypeImage is stored as 0, so spawnContent always takes the animated-box
        // branch.
        if (typeImage != 0) {
            typeImage = 0;
        }
        allowStay = getBooleanProperty("IsHiding");
        boolean isTutoGrowup = getBooleanProperty("isTutoGrowup");
        if (isTutoGrowup)
            screen.setTutoGrowupBrick(this);
        boolean isTutoSuper = getBooleanProperty("isTutoSuper");
        if (isTutoSuper)
            screen.setTutoSuperBrick(this);
        tutorialStep = getIntProperty("StepTutorial");
        // Either tutorial flag turns on tutorialMode, which updateGround checks against
        // StepTutorial.
        if (isTutoGrowup || isTutoSuper)
            tutorialMode = true;
    }

    @Override
    public void updateVisibility(float delta) {
        syncPosition(delta);
        // The box animation advances only while on screen and while charges remain.
        if (!isOutOfView()) {
            if (animation != null)
                if (scaleFactor > 0)
                    animation.UpdateAll(screen.getPulseIndex());
        }
        // A hiding block fetches its tile region once, the first time region is still null.
        if (allowStay)
            if (region == null)
                applyRegionData(getSpawnData());
        // bump animation: rise up to bounceTarget, then settle back to the start position
        if (bouncing)
            if (getBody() != null) {
                // Same bump as Brick: up at 2 units and 1.5 scale per second to 0.3 above the
                // start, then back down, with the target value marking the phase.
                if (this.getBody().getPosition().y < bounceTarget && bounceTarget == startPosition.y + 0.3f) {
                    float newY = this.getBody().getPosition().y + delta * 2;
                    this.setScale(this.getScaleX() + delta * 1.5f, this.getScaleY() + delta * 1.5f);
                    this.getBody().setTransform(this.getBody().getPosition().x, newY, 0);
                } else if (this.getBody().getPosition().y >= bounceTarget) {
                    this.setScale(this.getScaleX() - delta * 1.5f, this.getScaleY() - delta * 1.5f);
                    float newY = this.getBody().getPosition().y - delta * 2;
                    this.getBody().setTransform(this.getBody().getPosition().x, newY, 0);
                    bounceTarget = startPosition.y;
                } else if (this.getBody().getPosition().y <= bounceTarget && bounceTarget == startPosition.y) {
                    this.setScale(1f);
                    this.getBody().setTransform(this.getBody().getPosition().x, startPosition.y, 0);
                    bouncing = false;
                    this.setZIndex(layer);
                    // When a hiding block's bump ends it stops being a sensor, so from then on it
                    // collides like a normal block.
                    if (allowStay) {
                        hidden = false;
                        getFixture().setSensor(false);
                    }
                }
            }
        // Consumes the flag set by the vine task. The sound plays, and a Gate is created at the
        // top centre of the box with the ExtraData string.
        if (spawnVine) {
            spawnVine = false;
            SoundManager.playTrack("Vine");
            new Gate(screen, new Vector2(getX() + getWidth() / 2, getY() + getHeight()), 2, 3, 1, extraData);
        }
    }

    @Override
    public void onOverlapStay() {

    }

    /** The z-index the box had before a hit brought it to the front. */
    public int layer;
    public boolean hidden;
}
