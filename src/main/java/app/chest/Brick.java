/*
 * A static, tile-sized block that reacts when the player's head strikes it from below. If the
 * player's state allows breaking bricks, it breaks into Spikes debris and its contact filter is
 * changed. Otherwise it plays a hit sound and starts a short bump. updateGround makes that choice
 * and arms the bump through bouncing and bounceLimit. updateVisibility then moves the body each
 * frame until it settles at startPosition, and onReset switches the contact filter back.
 */
package app.chest;

import app.actor.enemy.FlyEnemy;
import game.GameManager;
import app.ui.SoundManager;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.math.Vector2;
import app.scene.GameLevel;

import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Brick extends PhysicsActor {

    public boolean bouncing;
    /**
     * Target height of the current bump phase: startPosition.y + 0.3 while rising, then
     * startPosition.y while falling, so updateVisibility reads the phase from this value. Both
     * sides of its equality tests use the same expression, which keeps the float comparison exact.
     */
    public float bounceLimit = 0;
    public String brickName = "Brick_1";
    public int tutorialStep = 0;
    public boolean tutoKill = false;
    public Vector2 startPosition;
    /**
     * Id of the spawn tile, passed to Spikes when the brick breaks; it stays 0 if the spawn data
     * has no tile.
     */
    public int contentId;

    public Brick(GameLevel screen, com.badlogic.gdx.maps.MapObject config) {
        super(screen, config);
        // Map values are in pixels; dividing by 100 converts them to world units, so a 100-pixel
        // tile becomes a 1 x 1 body.
        setSize(app.ads.MainGame.tileWidth / 100f, app.ads.MainGame.tileHeight / 100f);
        setPosition(shapeData.getX() / 100f, shapeData.getY() / 100f);
        // Box2D places a body by its centre, so the lower-left actor position is shifted by half
        // the size.
        initBody(getX() + getWidth() / 2f, getY() + getHeight() / 2f);
        startPosition = new Vector2(getBody().getPosition().x, getBody().getPosition().y);
        savedPosition = new Vector2(getBody().getPosition().x, getBody().getPosition().y);
        // An exception while reading the spawn tile falls back to onEnable instead of aborting
        // construction.
        try {
            if (getSpawnData().getTile() != null) contentId = getSpawnData().getTile().getId();
        } catch (Exception e) {
            onEnable();
        }
        addChild(this, "Brick");
        if (getBooleanProperty("isTutoKill")) {
            applyRegionData(getSpawnData());
            screen.setLayerB(this);
            tutoKill = true;
        }
        tutorialStep = getIntProperty("StepTutorial");
        title = "Brick";
    }

    @Override
    public void updateGround() {
        if (!isNearPlatformTop()) return;
        if (getGame().getState().isDead())
            return;
        if (getGame().getState().isLocked())
            return;
        if (getGame().getState().isHeadHit())
            return;
        // The head-hit flag is raised before the tutorial check, so a tutorial brick that ignores
        // the hit still consumes it, and other blocks testing isHeadHit return early until the
        // flag is cleared.
        getGame().getState().setHeadHit(true);
        if (tutoKill&&!screen.isTutorialStep(tutorialStep))
            return;

        // stop the player's upward motion
        getGame().getBody().setLinearVelocity(getGame().getBody().getLinearVelocity().x, 0);
        getGame().onHitBlock();
        applyRegionData(getSpawnData());
        boolean candie = getGame().getState().canBreakBricks();
        // A FlyEnemy owner whose body centre lies within 0.95 world units of the brick centre
        // takes 50 damage. owner is then cleared so the next hit does not repeat the damage.
        if (owner != null) {
            if (getOwner() instanceof FlyEnemy) {
                if (owner.getBody() != null)
                    if (GameManager.distance(new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2), new Vector2(owner.getBody().getWorldCenter().x, owner.getBody().getWorldCenter().y)) <= 0.95f) {
                        owner.takeDamage(50);
                        owner=null;
                    }
            }
        }

        if (!candie) {
            if (!bouncing) {
                SoundManager.playTrack("blockhit");
                layer = screen.bringToFront(this);
                bouncing = true;
                bounceLimit = startPosition.y + 0.3f;
            } else {
                // A hit during a running bump snaps the brick back to its start height, scale 1
                // and saved z-index before restarting, so repeated hits restart one bump instead
                // of stacking.
                bouncing = false;
                this.setScale(1f);
                this.getBody().setTransform(this.getBody().getPosition().x, startPosition.y, 0);
                this.setZIndex(layer);
                SoundManager.playTrack("blockhit");
                layer = screen.bringToFront(this);
                bouncing = true;
                bounceLimit = startPosition.y + 0.3f;
            }
        } else {
            // On breaking, debris spawns at the body centre with the tile id. The filter change
            // for bit 4 is undone by onReset.
            SoundManager.playRandomTrack(1, 2, "brick");
            new Spikes(getBody().getWorldCenter(), contentId, screen);
            setContactFilter(true, (short) 4);
            owner = null;
            requestStop(true);
        }
    }

    @Override
    public void updatePlayerContact() {
        if (!checkOnGround()) return;
        getGame().onLanded();
    }

    public void initBody(float x, float y) {
        BodyDef def = new BodyDef();
        def.position.set(x, y);
        // Static, so the physics step never moves it; only setTransform in the bump animation
        // does.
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
    public void onReset() {
        super.onReset();
        if (stopped)
            requestStop(true);
        setContactFilter(false, (short) 4);
    }

    @Override
    public void updateVisibility(float delta) {
        syncPosition(delta);
        // bump animation: rise up to bounceLimit, then settle back to the start position
        if (bouncing)
            if (getBody() != null) {
                // Rising phase: at 60 frames per second delta is about 0.0167, so the body climbs
                // about 0.033 units and grows about 0.025 in scale per frame, reaching the 0.3
                // peak in roughly nine frames.
                if (this.getBody().getPosition().y < bounceLimit && bounceLimit == startPosition.y + 0.3f) {
                    float newY = this.getBody().getPosition().y + delta * 2;
                    this.setScale(this.getScaleX() + delta * 1.5f, this.getScaleY() + delta * 1.5f);
                    this.getBody().setTransform(this.getBody().getPosition().x, newY, 0);
                } else if (this.getBody().getPosition().y >= bounceLimit) {
                    // Falling phase: the target drops to startPosition.y, so this branch keeps
                    // lowering and shrinking the brick while it is still at or above its start.
                    this.setScale(this.getScaleX() - delta * 1.5f, this.getScaleY() - delta * 1.5f);
                    float newY = this.getBody().getPosition().y - delta * 2;
                    this.getBody().setTransform(this.getBody().getPosition().x, newY, 0);
                    bounceLimit = startPosition.y;
                } else if (this.getBody().getPosition().y <= bounceLimit && bounceLimit == startPosition.y) {
                    // Settled: the undershoot of the last step is snapped back to the exact start
                    // height and scale 1, and the z-index saved before bringToFront is restored.
                    this.setScale(1f);
                    this.getBody().setTransform(this.getBody().getPosition().x, startPosition.y, 0);
                    bouncing = false;
                    this.setZIndex(layer);
                }
            }
    }

    @Override
    public void onOverlapStay() {

    }

    /** The z-index the brick had before a hit brought it to the front. */
    public int layer;
}
