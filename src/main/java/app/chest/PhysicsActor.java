/*
 * Base for map-placed physics objects such as ground and platforms; it ties a scene2d actor, a
 * Box2D static body and an Ashley entity together. The MapObject constructor turns a rectangle or
 * polygon map shape into a Box2D shape, and subclasses then call createShape to build the body
 * from it. Each update runs updateLogic. There, view tracking pauses or resumes the spine and
 * drawing, a destroyed actor drops its body once, and riders that drift too far vertically are
 * released. Contact data from the ContactHandler flows through handleContact, updateCollisions and
 * updateOverlaps, which dispatch to subclass hooks by category and mask bits. Map pixels are
 * divided by 100 to get world units throughout.
 */
package app.chest;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;

import game.actor.Player;
import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsBody;
import app.scene.GameLevel;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import java.text.DecimalFormat;
import java.util.ArrayList;
import app.ads.MainGame;

public abstract class PhysicsActor extends app.physics.PhysicsActor {


    /**
     * True while the actor was in view at the last updateSpineState; it makes onEnterView and
     * onExitView fire only on transitions.
     */
    public boolean standing;

    /**
     * Returned by isStanding.
     */
    public boolean extraFlag;

    public com.badlogic.gdx.graphics.g2d.TextureRegion region;
    public Animation animation;
    public Player game;

    public com.badlogic.gdx.scenes.scene2d.ui.Image image;
    public GSpine spine;

    /**
     * When allowStay is set, entering view clears drawDisabled only if wasStaying is also set.
     * allowStay also widens the upward tolerance in isNearPlatformTop.
     */
    public boolean allowStay;
    public boolean wasStaying;

    public boolean passable;

    /**
     * Body size in world units, written by createShape.
     */
    public float bodyWidth = 0;
    public float bodyHeight = 0;
    public com.badlogic.gdx.maps.tiled.TiledMap worldData;

    /**
     * Set only for polygon map objects, by loadPolygonData; getDrawX and getDrawRight prefer it
     * over shapeData.
     */
    public com.badlogic.gdx.math.Polygon polygonData;

    /**
     * Set only for rectangle map objects, by createPolygon; createShape reads it when usesData is
     * false.
     */
    public com.badlogic.gdx.math.Rectangle shapeData;

    /**
     * Shape used for the single fixture in createShape unless isPolyChain is set.
     */
    public PolygonShape shape;
    public EdgeShape edgeShape;

    /**
     * 多边形数据
     */
    public com.badlogic.gdx.math.Vector2[] polyPoints;

    /**
     * True when the polygon has more than 16 coordinates, that is more than 8 vertices; the body
     * is then built from closed edges in polyPoints.
     */
    public boolean isPolyChain;

    /**
     * Actors currently passing through this ground. handleContact adds them and updateLogic or
     * onReset removes them; the list holds no duplicates.
     */
    public ArrayList<app.physics.PhysicsActor> touchingObjects = new ArrayList<>();

    public World world;
    public boolean outOfView = false;

    /**
     * The polygon's map origin divided by 100, used as the body position and the draw x. Despite
     * the names, these are not a size.
     */
    public float dataWidth, dataHeight;

    public EnemyBase owner;

    public int scaleFactor = 1;
    /**
     * True for polygon map objects; createShape then positions and sizes the body from
     * polygonData.
     */
    public boolean usesData = false;

    /**
     * Nothing is loaded from map data here, so no shape exists; a subclass must create its own
     * body (TiledPlatform.createBody).
     */
    public PhysicsActor(GameLevel screen) {
        this.shape = new PolygonShape();
        this.edgeShape = new EdgeShape();
        this.screen = screen;
        world = this.screen.getWorld();
        worldData = this.screen.getTiledMap();
        game = this.screen.getPlayer();
        initComponents();

        this.screen.getContext().addToLayer(11, this);
        this.screen.addActor(this);
    }

    public PhysicsActor(GameLevel screen, com.badlogic.gdx.maps.MapObject config) {
        this.shape = new PolygonShape();
        this.edgeShape = new EdgeShape();
        // properties must be assigned before loadShapeFromData, which reads them to choose the
        // shape.
        this.properties = config;
        this.screen = screen;
        world = this.screen.getWorld();
        worldData = this.screen.getTiledMap();
        game = this.screen.getPlayer();
        loadShapeFromData();
        initComponents();

        this.screen.getContext().addToLayer(11, this);
        this.screen.addActor(this);
    }

    public com.badlogic.gdx.scenes.scene2d.ui.Image getImage() {
        return image;
    }

    public float getBodyHeight() {
        return bodyHeight;
    }

    public EnemyBase getOwner() {
        return owner;
    }

    public com.badlogic.gdx.graphics.g2d.TextureRegion getRegion() {
        return region;
    }

    /**
     * Fetches the player lazily in case it was still null when the constructor ran.
     */
    public Player getGame() {
        if (game == null) {
            game = screen.getPlayer();
        }
        return game;
    }

    /**
     * Builds a new entity with pooled ContactHandler, ContactConfig (at most 4 contacts) and
     * PhysicsBody components. The entity is added to the engine only after its components are
     * attached. createShape stores this entity as the body's user data so contacts can be mapped
     * back to this actor.
     */
    public void initComponents() {
        com.badlogic.ashley.core.PooledEngine engine = screen.getEngine();
        setComponent(new com.badlogic.ashley.core.Entity());
        contactHandler = engine.createComponent(ContactHandler.class);
        contactHandler.setActor(this);
        config = engine.createComponent(ContactConfig.class);
        config.maxContacts = 4;
        physics = engine.createComponent(PhysicsBody.class);
        addComponent(contactHandler);
        addComponent(config);
        addComponent(physics);
        engine.addEntity(getComponent());
    }

    public com.badlogic.gdx.math.Vector2 getCenterPos() {
        // Returns the bottom-left corner the actor has when centred on the body: the body position
        // minus half the actor size.
        return new com.badlogic.gdx.math.Vector2(getBody().getPosition().x - getWidth() / 2.0F, getBody().getPosition().y - getHeight() / 2.0F);
    }

    public float getDrawX() {
        // The polygon origin wins over the rectangle case. The result is 0 when neither applies,
        // or when a rectangle actor has no body yet.
        float drawX = 0;
        if (shapeData != null && getBody() != null) {
            drawX = getX();
        }
        if (polygonData != null) {
            drawX = dataWidth;
        }
        return drawX;
    }

    public float distance(com.badlogic.gdx.math.Vector2 begin, com.badlogic.gdx.math.Vector2 end) {
        return (float) Math.sqrt(Math.pow(end.x - begin.x, 2) + Math.pow(end.y - begin.y, 2));
    }

    /**
     * Tile layer cell under the body's position.
     */
    public com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell getSpawnData() {
        // Layer index 2 is cast to a tile layer. The body position times 100 gives map pixels, and
        // both axes are divided by tileWidth to get the cell. With tileWidth 32, a body at (3.2,
        // 1.6) reads cell (10, 5).
        return ((com.badlogic.gdx.maps.tiled.TiledMapTileLayer) worldData.getLayers().get(2))
                .getCell((int) (getBody().getPosition().x * 100.0F / MainGame.tileWidth), (int) (getBody().getPosition().y * 100.0F / MainGame.tileWidth));
    }

    public void setCollisionCategory(short category) {
        // A new Filter is made per fixture: only the category changes, and each fixture's own mask
        // bits are copied over.
        for (int i = 0; i < getBody().getFixtureList().size; i++) {
            com.badlogic.gdx.physics.box2d.Filter filterData = new com.badlogic.gdx.physics.box2d.Filter();
            filterData.categoryBits = category;
            Fixture fixture = (Fixture) getBody().getFixtureList().get(i);
            filterData.maskBits = fixture.getFilterData().maskBits;
            ((Fixture) getBody().getFixtureList().get(i)).setFilterData(filterData);
        }
    }

    /**
     * Produces half-extents in world units and records the rectangle in shapeData for createShape.
     * A 64x32 rectangle gives a box with half-size 0.32 x 0.16.
     */
    public final PolygonShape createPolygon(com.badlogic.gdx.maps.objects.RectangleMapObject shapeDatas) {
        shapeData = shapeDatas.getRectangle();
        PolygonShape shape = new PolygonShape();
        float width = shapeData.getWidth() / 2.0F / 100.0F;
        float height = shapeData.getHeight() / 2.0F / 100.0F;
        shape.setAsBox(width, height);
        return shape;
    }

    /**
     * Requires loadShapeFromData to have run; otherwise shapeData is null when usesData is false
     * and this throws.
     */
    public void createShape() {
        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        com.badlogic.gdx.physics.box2d.FixtureDef fixtureDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        float width;
        float height;
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody;
        if (!usesData) {

            DecimalFormat df = new DecimalFormat("0.");
            // The body sits at the rectangle's centre. A rectangle at (320, 64) sized 64x32 gives
            // a body position of (3.52, 0.8).
            float x = (shapeData.getX() + shapeData.getWidth() / 2.0F);
            float y = (shapeData.getY() + shapeData.getHeight() / 2.0F);
            x /= 100.0;
            y /= 100.0;
            def.position.set(x, y);
            // In float arithmetic, dividing and then multiplying by tileWidth leaves the width
            // essentially unchanged, so the body size is the rectangle size divided by 100.
            width = shapeData.getWidth() / MainGame.tileWidth * MainGame.tileWidth;
            height = shapeData.getHeight() / MainGame.tileWidth * MainGame.tileWidth;
            width = width / 100;
            height = height / 100;
            setBodyWidth(width);
            setBodyHeight(height);
        } else {
            // Polygon vertices are relative to the polygon origin, so the body goes at that origin
            // and the size comes from the bounding rectangle.
            def.position.set(dataWidth, dataHeight);
            width = polygonData.getBoundingRectangle().getWidth() / 100;
            height = polygonData.getBoundingRectangle().getHeight() / 100;
            setBodyWidth(width);
            setBodyHeight(height);
        }
        setBody(world.createBody(def));
        // Default category 1024 with mask 7870. Subclasses can overwrite the category afterwards
        // with setCollisionCategory, as DisappearingGround does with 256.
        fixtureDef.filter.categoryBits = 1024;
        fixtureDef.filter.maskBits = 7870;

        if (isPolyChain) {
            // One fixture is made per edge, and the last point joins back to the first. Box2D
            // copies the shape into each fixture, so reusing one EdgeShape is enough. After the
            // loop, getFixture holds only the last edge. With 10 points, 10 fixtures are created.
            edgeShape.dispose();
            fixtureDef.shape = edgeShape = new EdgeShape();

            for (int i = 0; i < polyPoints.length; i++) {
                com.badlogic.gdx.math.Vector2 v1 = polyPoints[i];
                com.badlogic.gdx.math.Vector2 v2 = i == polyPoints.length - 1 ? polyPoints[0] : polyPoints[i + 1];
                edgeShape.set(v1, v2);
                setFixture(getBody().createFixture(fixtureDef));
            }
        } else {
            fixtureDef.shape = shape;
        }


        if (!isPolyChain) {
            setFixture(getBody().createFixture(fixtureDef));
        }

        getBody().setUserData(getComponent());
    }

    public void applyRegionData(com.badlogic.gdx.maps.tiled.TiledMapTileLayer.Cell spawnData) {
        // Runs only when there is no image yet and alwaysDraw is off. A cell without a tile yields
        // a null region, which setRegionAndSize accepts. The cell is emptied so the tile layer
        // stops drawing the tile, and the actor is sized to one tile.
        if (image == null && !alwaysDraw) {
            com.badlogic.gdx.graphics.g2d.TextureRegion textureRegion = spawnData.getTile() != null ? spawnData.getTile().getTextureRegion() : null;
            spawnData.setTile(null);
            setRegionAndSize(textureRegion, MainGame.tileWidth, MainGame.tileHeight);
        }
    }

    public void setBodyHeight(float bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    public float getDrawRight() {
        // Same choice as getDrawX, plus the body width.
        float drawRight = 0;
        if (shapeData != null && getBody() != null) {
            drawRight = getX() + bodyWidth;
        }
        if (polygonData != null) {
            drawRight = dataWidth + bodyWidth;
        }
        return drawRight;
    }

    public float getBodyWidth() {
        return bodyWidth;
    }

    public boolean isPassable() {
        return passable;
    }

    public boolean isOutOfView() {
        return outOfView;
    }

    public boolean isNearPlatformTop() {
        // Despite its name, playerBottom is the player's body y plus the player's height. The
        // first case allows a gap of at most 0.05 while the player is falling or still. With
        // allowStay, a gap of at most 0.23 also passes while the player is rising or still. A
        // negative gap always satisfies the distance test. Example: gap 0.1 and vy -1 gives false;
        // with allowStay and vy 0 it gives true.
        float playerBottom = getGame().getBody().getPosition().y + getGame().getHeight();
        float minSpeed = 0;
        boolean plusSpeed = getGame().getBody().getLinearVelocity().y >= minSpeed;
        boolean minSpeeds = getGame().getBody().getLinearVelocity().y <= minSpeed;
        return (playerBottom - getY() <= 0.05F && minSpeeds) || (allowStay && playerBottom - getY() <= 0.23F && plusSpeed);
    }

    public final void removeTouching(app.physics.PhysicsActor actor) {
        // Does nothing if the actor is not listed. Otherwise it also tells the other actor to drop
        // this one as a rider.
        if (touchingObjects.contains(actor)) {
            actor.removeRider(this);
            touchingObjects.remove(actor);
        }
    }

    public boolean checkOnGround() {
        if (getGame() == null || getGame().getBody() == null || getGame().hasNoSpine()) {
            return false;
        }
        boolean touching = false;
        // Both values are this actor's top edge.
        float objectTop = getY() + getHeight();
        float objectBottom = getY() + getHeight();
        com.badlogic.gdx.math.Vector2 pos = getGame().getBody().getPosition();
        com.badlogic.gdx.math.Vector2 velocity = getGame().getBody().getLinearVelocity();
        boolean facingRight = getGame().getBodyState().isFacingRight();

        float dis = objectBottom - pos.y;
        // The player counts as near when its position is between 0 and 0.16 below that top edge.
        // With the top at 2.0 and the player y at 1.9, dis is 0.1, so the player is near.
        boolean touchingGround = dis >= 0 && dis <= 0.16F;
        // Standing requires the player's leading hit edge to have crossed this actor's near side
        // for its facing direction. The player must also be at or above the top and not rising.
        if (facingRight && getGame().getHitRight() > getX()) {
            if (pos.y >= objectTop && velocity.y <= 0)
                touching = true;
        }
        if (!facingRight && getGame().getHitLeft() < getX() + getWidth()) {
            if (pos.y >= objectTop && velocity.y <= 0)
                touching = true;
        }

        // A player who is near but not standing registers this ground as nearby ground, so it can
        // be treated as ground before it counts as touching.
        if (!touching && touchingGround) {
            getGame().getBodyState().setNearbyGround(this);
        }

        return touching;
    }

    public void updateOutOfView(float before) {
        // before extends only the right edge. With getX 10, width 1, before 1 and a view-left of
        // 12.5, the actor is out of view because 10 + 2 < 12.5.
        float total = getWidth() + before;
        outOfView = getX() > screen.getContext().getViewRight() ||
                getX() + total < screen.getContext().getViewLeft();
    }

    public final void loadShapeFromData() {
        // Rectangles become a box in shape. Polygons set usesData and go to loadPolygonData. Any
        // other map object leaves both shapeData and polygonData null.
        if (properties instanceof com.badlogic.gdx.maps.objects.RectangleMapObject) {
            shape.dispose();
            shape = createPolygon((com.badlogic.gdx.maps.objects.RectangleMapObject) properties);
        } else if (properties instanceof com.badlogic.gdx.maps.objects.PolygonMapObject) {
            usesData = true;
            setVisible2(true);
            loadPolygonData((com.badlogic.gdx.maps.objects.PolygonMapObject) properties);
        }
    }

    public abstract void updateVisibility(float delta);

    public final void loadPolygonData(com.badlogic.gdx.maps.objects.PolygonMapObject shapeDatas) {
        polygonData = shapeDatas.getPolygon();
        float width = shapeDatas.getPolygon().getX() / 100;
        float height = shapeDatas.getPolygon().getY() / 100;
        dataWidth = width;
        dataHeight = height;
        float[] va = shapeDatas.getPolygon().getVertices();
        // Up to 16 floats, or 8 vertices (Box2D's polygon limit), become one polygon shape. More
        // become a closed edge chain in polyPoints. Coordinates are divided by 100 and stay
        // relative to the origin, and an empty vertex array leaves shape untouched.
        if (va.length > 0) {
            if (va.length <= 16) {
                PolygonShape polygon = new PolygonShape();
                float[] vertices = new float[va.length];
                for (int i = 0; i < va.length; i++) {
                    vertices[i] = va[i] / 100;
                }
                polygon.set(vertices);
                shape.dispose();
                shape = polygon;
            } else {
                polyPoints = new com.badlogic.gdx.math.Vector2[va.length / 2];
                for (int i = 0; i < va.length / 2; i++) {
                    this.polyPoints[i] = new com.badlogic.gdx.math.Vector2();
                    this.polyPoints[i].x = va[i * 2] / 100;
                    this.polyPoints[i].y = va[i * 2 + 1] / 100;
                }
                isPolyChain = true;
            }
        }


    }

    public final boolean containsTouching(app.physics.PhysicsActor actor) {
        return touchingObjects.contains(actor);
    }

    public String title = "";

    /** Atlas region name from the map data ("DataTexture"/"Data"). */
    public String textureName = "";



    /**
     * Returned by getTag and replaced by setTag; it starts as "0".
     */
    public String tag2 = "0";

    public String extraText = "";

    public int extraCount = 0;



    @Override
    public String getTag() {
        return tag2;
    }

    /**
     * Runs only for pass-through ground (see onContact). Actors that are neither dragging nor
     * collidable are ignored. Actors already in touchingObjects keep passing through, because
     * their contact is disabled.
     */
    public void handleContact(Contact contact, Fixture a, Fixture b, ContactHandler ch) {
        app.physics.PhysicsActor act = ch.getActor();
        if (!act.isDragging() && !act.isCollidable()) {
            return;
        }
        if (isTouching() && containsTouching(act)) {
            contact.setEnabled(false);
            return;
        }
        int pointCount = contact.getWorldManifold().getNumberOfContactPoints();
        com.badlogic.gdx.math.Vector2[] points = contact.getWorldManifold().getPoints();
        // The contact stays solid if any manifold point has a non-positive y difference between
        // the two bodies' local frames, or if b's body is above a's body. With zero contact
        // points, the loop is skipped and the actor is allowed through.
        for (int i = 0; i < pointCount; i++) {
            points[i].scl(100);
            com.badlogic.gdx.math.Vector2 a2 = b.getBody().getLocalPoint(points[i]);
            com.badlogic.gdx.math.Vector2 b2 = a.getBody().getLocalPoint(points[i]);
            com.badlogic.gdx.math.Vector2 diff = new com.badlogic.gdx.math.Vector2(a2.x - b2.x, a2.y - b2.y);
            if (diff.y <= 0) {
                return;
            }
            float aHeight = b.getBody().getPosition().y;
            float bHeight = a.getBody().getPosition().y;
            if (aHeight > bHeight) {
                return;
            }
        }
        // A new passer is recorded and this contact step is disabled. Later steps take the early
        // return above until updateLogic drops the actor.
        if (!containsTouching(act)) {
            addTouching(act);
            contact.setEnabled(false);
        }
    }


    /**
     * alwaysDraw lets draw run without a region and stops applyRegionData from replacing the art.
     */
    public boolean alwaysDraw = false;
    /**
     * stopRequested and stopped drive the two-step pause and resume in syncPosition; savedPosition
     * is where the body is placed on resume.
     */
    public boolean stopRequested = false;
    public boolean stopped = false;
    public boolean drawable = false;
    public com.badlogic.gdx.math.Vector2 savedPosition = new com.badlogic.gdx.math.Vector2();

    /**
     * Set by updateSpineState while the actor is out of view.
     */
    public boolean drawDisabled = false;

    public void setOwner(EnemyBase owner) {
        this.owner = owner;
    }

    @Override
    public void setTag(String tag) {
        this.tag2 = tag;
    }

    public void setRegion(com.badlogic.gdx.graphics.g2d.TextureRegion region) {
        this.region = region;
    }

    public void setPassable(boolean passable) {
        this.passable = passable;
    }

    public void setGame(Player game) {
        this.game = game;
    }

    @Override
    public void updateCollisions() {
        super.updateCollisions();
        // Entries from contact map 1 are matched by their category and mask bits. A 256 entry with
        // mask 8 or 32 makes a collidable actor carry this pass-through ground as a rider. A 1024
        // entry with mask 256, or mask 1024 when the other actor has no "PieceRock" child, is sent
        // to the onOtherContact hook.
        for (ContactEntry contactEntry : contactHandler.getContactMap(1, false).values()) {
            com.badlogic.ashley.core.Entity entity1 = contactEntry.getOwner();
            short category = contactEntry.getCategoryBits();
            short mask = contactEntry.getMaskBits();

            ContactConfig config = entity1.getComponent(ContactConfig.class);
            ContactHandler contact = entity1.getComponent(ContactHandler.class);
            app.physics.PhysicsActor act = contact.getActor();
            if (category == 256 && (mask == 8 || mask == 32) &&
                    isTouching() && act.isCollidable()) {
                act.addRider(this);
            }
            if ((category == 1024 && mask == 256) ||
                    (act.getChild("PieceRock") == null &&
                            category == 1024 && mask == 1024
                    )) {
                onOtherContact(mask, act);
            }
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        // Skipped when the actor is out of view, has nothing to draw (not drawable, not alwaysDraw
        // and no region), is paused, or has drawing disabled.
        if (isOutOfView() ||
                !(drawable || alwaysDraw || region != null) || stopped || drawDisabled) {
            return;
        }
        super.draw(batch, parentAlpha);
    }

    public void setRegionAndSize(com.badlogic.gdx.graphics.g2d.TextureRegion region, float w, float h) {
        // w and h are in map pixels and are divided by 100. A null region is stored and leaves the
        // size and image unchanged. The image is created once and reused later. setOrigin(1) is
        // Align.center.
        this.region = region;
        if (region == null) {
            return;
        }
        float width = w / 100;
        float height = h / 100;
        setSize(width, height);
        if (image == null) {
            image = UI.NewImage(this.region, width, height, this);
        } else {

            image.setDrawable(new com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable(this.region));
            image.setSize(width, height);

        }
        setOrigin(1);
    }

    public void setBodyWidth(float bodyWidth) {
        this.bodyWidth = bodyWidth;
    }

    @Override
    public void updateOverlaps() {
        super.updateOverlaps();

        // For category 256 entries with mask 8 or 32 in contact map 2: an attached actor is
        // detached once the other body's y reaches this actor's top. onOverlapStay then runs for
        // each such entry.
        for (ContactEntry contactEntry : contactHandler.getContactMap(2, false).values()) {

            com.badlogic.ashley.core.Entity entity1 = contactEntry.getOwner();
            short category = contactEntry.getCategoryBits();
            short mask = contactEntry.getMaskBits();

            ContactConfig config = entity1.getComponent(ContactConfig.class);
            ContactHandler contact = entity1.getComponent(ContactHandler.class);
            app.physics.PhysicsActor act = contact.getActor();
            if ((category == 256) && (mask == 8 || mask == 32)) {
                if (isAttached() && (mask == 8 || mask == 32)
                        && act.getBody().getPosition().y >= getY() + getHeight()) {
                    setAttached(false);
                }
                onOverlapStay();
            }
        }

    }

    public void onOverlapStay() {
    }

    @Override
    public void onEnable() {
        super.onEnable();
        // Marks the actor destroyed, so the next updateLogic frees its body once and removes it.
        setDestroyed(true);
    }

    @Override
    public void onReset() {
        super.onReset();
        // Releases every passer. The list is walked backwards because removeTouching shrinks it.
        if (isTouching()) {
            if (touchingObjects.size() > 0) {
                for (int i = touchingObjects.size() - 1; i >= 0; i--) {
                    if (touchingObjects.get(i) != null) {
                        touchingObjects.get(i).removeRider(this);
                        removeTouching(touchingObjects.get(i));
                    }
                }
            }
        }
        this.setAttached(false);
    }

    public void updateGround() {

    }

    @Override
    public void update(float delta) {
        super.update(delta);
        // The base update runs first, then view handling, destruction, rider pruning and
        // updateVisibility, in that order.
        updateLogic(delta);
    }

    @Override
    public void onContact(Contact contact, Fixture _this, short thisMask, Fixture that, short thatMask, ContactHandler ch) {
        super.onContact(contact, _this, thisMask, that, thatMask, ch);
        // Only pass-through ground filters contacts through handleContact.
        if (isTouching()) {
            handleContact(contact, _this, that, ch);
        }
    }

    public void updatePlayerContact() {

    }

    public void updateSpineState() {
        // Passable actors skip the bounds test, so outOfView keeps whatever value it last had.
        if (!isPassable()) {
            updateOutOfView(bodyWidth);
        }
        // The spine is paused out of view and resumed in view; each branch acts only when the
        // state actually differs.
        if (!isOutOfView() && (spine != null && spine.mySpine.isStop())) {
            if (spine != null)
                spine.mySpine.setStop(false);
        } else if (isOutOfView() && ((spine != null && !spine.mySpine.isStop()))) {
            if (spine != null)
                spine.mySpine.setStop(true);
        }

        if (!isOutOfView() && !standing) {
            if (!allowStay || (allowStay && wasStaying)) {
                drawDisabled = false;
            }
            standing = true;
            onEnterView();
        } else if (isOutOfView() && standing) {
            drawDisabled = true;
            standing = false;
            onExitView();
        }

    }

    public void requestStop(boolean request) {
        stopRequested = request;
    }

    public void onOtherContact(short mask, app.physics.PhysicsActor otherContact) {

    }

    public void updateLogic(float delta) {
        updateSpineState();
        // The grounded flag guards this block, so the body is destroyed and the actor removed only
        // once. Everything below stops once the body is null.
        if (isDestroyed()) {
            if (!isGrounded() && getBody() != null) {
                screen.getWorld().destroyBody(getBody());
                setBody(null);
                setGrounded(true);
                remove();
            }
        }

        if (getBody() == null) {
            return;
        }
        if (touchingObjects.size() > 0) {
            // Walks backwards because removeTouching shrinks the list. An actor is released when
            // it is gone or when the vertical distance between centres exceeds half this height
            // plus 55% of its own height. With heights 0.32 and 0.5, the limit is 0.435.
            for (int i = touchingObjects.size() - 1; i >= 0; i--) {
                app.physics.PhysicsActor act = touchingObjects.get(i);
                if (act == null || act.getBody() == null) {
                    removeTouching(act);
                    continue;
                }
                com.badlogic.gdx.math.Vector2 axisDis = getAxisDistance(getCenterBody(), act.getCenterBody());
                if (axisDis.y > this.getHeight() / 2.0F + act.getHeight() * 0.55F) {
                    removeTouching(act);
                }
            }
        }

        updateVisibility(delta);
    }

    public void syncPosition(float delta) {
        // A request while the body is active pauses it. A further request while paused resumes it
        // at savedPosition with angle 0. Each branch clears stopRequested, so only one of them
        // fires per request.
        if (stopRequested && getBody().isActive() && !stopped) {
            if (spine != null) {
                spine.mySpine.setStop(true);
            }
            getBody().setActive(false);
            stopRequested = false;
            stopped = true;
        }

        if (getBody() != null && stopRequested && !getBody().isActive() && stopped) {
            if (spine != null) {
                spine.mySpine.setStop(false);
            }
            getBody().setActive(true);
            stopRequested = false;
            stopped = false;
            getBody().setTransform(savedPosition, 0);
        }

        // Keeps the actor centred on the body every call.
        setPosition(getBody().getPosition().x - getWidth() / 2.0F, getBody().getPosition().y - getHeight() / 2.0F);
    }

    public void addTouching(app.physics.PhysicsActor otherObj) {
        if (!touchingObjects.contains(otherObj)) {
            touchingObjects.add(otherObj);
        }
    }

    public void readProperties() {
    }

    /** Called once each time the actor comes into view (updateSpineState). */
    public void onEnterView() {
    }

    /** Called once each time the actor leaves the view (updateSpineState): a moving actor stops there (stopBody). */
    public void onExitView() {
        stopBody();
    }

    /** View hooks of the level objects (TiledPlatform, Cogwheel). */
    public void initialize() {
    }

    public void initView() {
    }

    /** Teardown hooks of the level objects (MovingPlatform). */
    public void cleanup() {
    }

    public void stopBody() {
    }

    // The player's feet on this ground call updatePlayerContact unless this is set (Player.checkCollisions).
    // standing is the view state, read as a field by the actors themselves.
    public boolean isStanding() {
        return extraFlag;
    }

    /** Whether this ground carries the player along (MovingPlatform). */
    public void setMoving(boolean moving) {
    }

    /** An enemy standing on this block; a hit from below damages it (Brick, BrickItem). */
    public void addEnemy(EnemyBase enemy) {
        // The base version only records the enemy as owner.
        setOwner(enemy);
    }
}
