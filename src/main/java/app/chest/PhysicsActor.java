package app.chest;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;
import CalmeVo.UI;

import game.actor.Player;
import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.GameActor;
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

/**
 * Base for map-placed actors with a static Box2D body built from map shape data. Map values are
 * pixels, divided by 100 to get world units.
 */
public abstract class PhysicsActor extends GameActor {


    public boolean standing;

    public boolean extraFlag;

    public l.d.b.v.s.p_2 region;
    public Animation animation;
    public Player game;

    public l.d.b.c0.a.k.d_2 image;
    public GSpine spine;

    public boolean allowStay;
    public boolean wasStaying;

    public boolean passable;

    public float bodyWidth = 0;
    public float bodyHeight = 0;
    public l.d.b.x.j.b_2 worldData;

    public l.d.b.y.n_2 polygonData;

    public l.d.b.y.r_2 shapeData;

    public PolygonShape shape;
    public EdgeShape edgeShape;

    /**
     * 多边形数据
     */
    public l.d.b.y.s_2[] polyPoints;

    public boolean isPolyChain;

    public ArrayList<GameActor> touchingObjects = new ArrayList<>();

    public World world;
    public boolean outOfView = false;

    public float dataWidth, dataHeight;

    public EnemyBase owner;

    public int scaleFactor = 1;
    public boolean usesData = false;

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

    public PhysicsActor(GameLevel screen, l.d.b.x.f_2 config) {
        this.shape = new PolygonShape();
        this.edgeShape = new EdgeShape();
        this.properties = config;
        this.screen = screen;
        world = this.screen.getWorld();
        worldData = this.screen.getTiledMap();
        game = this.screen.getPlayer();
        // Must run after properties is assigned, because the shape is chosen by the type of
        // properties.
        loadShapeFromData();
        initComponents();

        this.screen.getContext().addToLayer(11, this);
        this.screen.addActor(this);
    }

    public l.d.b.c0.a.k.d_2 getImage() {
        return image;
    }

    public float getBodyHeight() {
        return bodyHeight;
    }

    public EnemyBase getOwner() {
        return owner;
    }

    public l.d.b.v.s.p_2 getRegion() {
        return region;
    }

    public Player getGame() {
        // The player is fetched lazily if it was missing at construction.
        if (game == null) {
            game = screen.getPlayer();
        }
        return game;
    }

    public void initComponents() {
        l.d.a.a.i_2 engine = screen.getEngine();
        setComponent(new l.d.a.a.e_2());
        contactHandler = engine.u(ContactHandler.class);
        contactHandler.setActor(this);
        config = engine.u(ContactConfig.class);
        config.maxContacts = 4;
        physics = engine.u(PhysicsBody.class);
        addComponent(contactHandler);
        addComponent(config);
        addComponent(physics);
        engine.e(getComponent());
    }

    public l.d.b.y.s_2 getCenterPos() {
        // Lower-left corner from the body centre: centre (2, 1) with size 1 x 0.5 gives (1.5,
        // 0.75).
        return new l.d.b.y.s_2(getBody().k().e - getWidth() / 2.0F, getBody().k().f - getHeight() / 2.0F);
    }

    public float getDrawX() {
        float drawX = 0;
        if (shapeData != null && getBody() != null) {
            drawX = getX();
        }
        // Polygon data overrides the body-based value.
        if (polygonData != null) {
            drawX = dataWidth;
        }
        return drawX;
    }

    public float distance(l.d.b.y.s_2 begin, l.d.b.y.s_2 end) {
        return (float) Math.sqrt(Math.pow(end.e - begin.e, 2) + Math.pow(end.f - begin.f, 2));
    }

    /**
     * Tile layer cell under the body's position.
     */
    public l.d.b.x.j.f_2.a getSpawnData() {
        // Cell index in layer 2. Body x 3.2 with tileWidth 64 gives column 320 / 64 = 5. tileWidth
        // is used for both axes.
        return ((l.d.b.x.j.f_2) worldData.g().d(2))
                .p((int) (getBody().k().e * 100.0F / MainGame.tileWidth), (int) (getBody().k().f * 100.0F / MainGame.tileWidth));
    }

    public void setCollisionCategory(short category) {
        for (int i = 0; i < getBody().e().size; i++) {
            // A fresh filter per fixture takes the new category and keeps that fixture's current
            // mask.
            l.d.b.b0.a.e_2 filterData = new l.d.b.b0.a.e_2();
            filterData.a = category;
            Fixture fixture = (Fixture) getBody().e().get(i);
            filterData.b = fixture.b().b;
            ((Fixture) getBody().e().get(i)).e(filterData);
        }
    }

    public final PolygonShape createPolygon(l.d.b.x.i.d_2 shapeDatas) {
        shapeData = shapeDatas.e();
        PolygonShape shape = new PolygonShape();
        // Half extents in world units: a shape 128 px wide gives 0.64.
        float width = shapeData.d() / 2.0F / 100.0F;
        float height = shapeData.c() / 2.0F / 100.0F;
        shape.e(width, height);
        return shape;
    }

    public void createShape() {
        l.d.b.b0.a.a def = new l.d.b.b0.a.a();
        l.d.b.b0.a.f_2 fixtureDef = new l.d.b.b0.a.f_2();
        float width;
        float height;
        def.a_4 = l.d.b.b0.a.a.a_2.StaticBody;
        if (!usesData) {

            DecimalFormat df = new DecimalFormat("0.");
            // The body origin is the shape centre: x 64 with width 128 gives 128 px, which is 1.28
            // units.
            float x = (shapeData.e() + shapeData.d() / 2.0F);
            float y = (shapeData.f() + shapeData.c() / 2.0F);
            x /= 100.0;
            y /= 100.0;
            def.b.n(x, y);
            width = shapeData.d() / MainGame.tileWidth * MainGame.tileWidth;
            height = shapeData.c() / MainGame.tileWidth * MainGame.tileWidth;
            width = width / 100;
            height = height / 100;
            setBodyWidth(width);
            setBodyHeight(height);
        } else {
            width = polygonData.a().d() / 100;
            height = polygonData.a().c() / 100;
            setBodyWidth(width);
            setBodyHeight(height);
        }
        setBody(world.g(def));
        // Category 1024 and mask 7870. updateCollisions and the subclasses match on these bit
        // values.
        fixtureDef.f.a = 1024;
        fixtureDef.f.b = 7870;

        if (isPolyChain) {
            fixtureDef.a = edgeShape = new EdgeShape();

            // A single EdgeShape is reused. Its vertices are reset before each fixture is created,
            // and the last point joins back to the first to close the loop.
            for (int i = 0; i < polyPoints.length; i++) {
                l.d.b.y.s_2 v1 = polyPoints[i];
                l.d.b.y.s_2 v2 = i == polyPoints.length - 1 ? polyPoints[0] : polyPoints[i + 1];
                edgeShape.d(v1, v2);
                setFixture(getBody().c(fixtureDef));
            }
        } else {
            fixtureDef.a = shape;
        }


        setFixture(getBody().c(fixtureDef));

        getBody().z(getComponent());
    }

    public void applyRegionData(l.d.b.x.j.f_2.a spawnData) {
        if (image == null && !alwaysDraw) {
            l.d.b.v.s.p_2 textureRegion = spawnData.d() != null ? spawnData.d().g() : null;
            spawnData.h(null);
            setRegionAndSize(textureRegion, MainGame.tileWidth, MainGame.tileHeight);
        }
    }

    public void setBodyHeight(float bodyHeight) {
        this.bodyHeight = bodyHeight;
    }

    public float getDrawRight() {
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

    /**
     * True when the player's bottom is within 0.05 of this actor's y while not rising, or, with
     * allowStay, within 0.23 while not falling. Zero vertical speed satisfies both.
     */
    public boolean isNearPlatformTop() {
        float playerBottom = getGame().getBody().k().f + getGame().getHeight();
        float minSpeed = 0;
        boolean plusSpeed = getGame().getBody().h().f >= minSpeed;
        boolean minSpeeds = getGame().getBody().h().f <= minSpeed;
        return (playerBottom - getY() <= 0.05F && minSpeeds) || (allowStay && playerBottom - getY() <= 0.23F && plusSpeed);
    }

    public final void removeTouching(GameActor actor) {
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
        float objectTop = getY() + getHeight();
        float objectBottom = getY() + getHeight();
        l.d.b.y.s_2 pos = getGame().getBody().k();
        l.d.b.y.s_2 velocity = getGame().getBody().h();
        boolean facingRight = getGame().getBodyState().isFacingRight();

        // A player within 0.16 below the top edge who is not counted as touching is still
        // registered as nearby ground.
        float dis = objectBottom - pos.f;
        boolean touchingGround = dis >= 0 && dis <= 0.16F;
        // Touching needs the player's leading hit edge past this actor's near side, the body at or
        // above the top, and no upward speed.
        if (facingRight && getGame().getHitRight() > getX()) {
            if (pos.f >= objectTop && velocity.f <= 0)
                touching = true;
        }
        if (!facingRight && getGame().getHitLeft() < getX() + getWidth()) {
            if (pos.f >= objectTop && velocity.f <= 0)
                touching = true;
        }

        if (!touching && touchingGround) {
            getGame().getBodyState().setNearbyGround(this);
        }

        return touching;
    }

    public void updateOutOfView(float before) {
        // before widens only the left-hand test: the actor is out of view once its right edge plus
        // before is left of the view.
        float total = getWidth() + before;
        outOfView = getX() > screen.getContext().getViewRight() ||
                getX() + total < screen.getContext().getViewLeft();
    }

    public final void loadShapeFromData() {
        if (properties instanceof l.d.b.x.i.d_2) {
            shape = createPolygon((l.d.b.x.i.d_2) properties);
        } else if (properties instanceof l.d.b.x.i.b_2) {
            usesData = true;
            setVisible2(true);
            loadPolygonData((l.d.b.x.i.b_2) properties);
        }
    }

    public abstract void updateVisibility(float delta);

    public final void loadPolygonData(l.d.b.x.i.b_2 shapeDatas) {
        polygonData = shapeDatas.e();
        float width = shapeDatas.e().c() / 100;
        float height = shapeDatas.e().d() / 100;
        dataWidth = width;
        dataHeight = height;
        float[] va = shapeDatas.e().b();
        if (va.length > 0) {
            // Up to 16 floats (8 vertices, the Box2D polygon limit) form one polygon. Longer
            // outlines become a closed chain of edges in polyPoints.
            if (va.length <= 16) {
                PolygonShape polygon = new PolygonShape();
                float[] vertices = new float[va.length];
                for (int i = 0; i < va.length; i++) {
                    vertices[i] = va[i] / 100;
                }
                polygon.c(vertices);
                shape = polygon;
            } else {
                polyPoints = new l.d.b.y.s_2[va.length / 2];
                for (int i = 0; i < va.length / 2; i++) {
                    this.polyPoints[i] = new l.d.b.y.s_2();
                    this.polyPoints[i].e = va[i * 2] / 100;
                    this.polyPoints[i].f = va[i * 2 + 1] / 100;
                }
                isPolyChain = true;
            }
        }


    }

    public final boolean containsTouching(GameActor actor) {
        return touchingObjects.contains(actor);
    }

    public String title = "";



    public String tag2 = "0";

    public String extraText = "";

    public int extraCount = 0;



    @Override
    public String getTag() {
        return tag2;
    }

    public void handleContact(Contact contact, Fixture a, Fixture b, ContactHandler ch) {
        GameActor act = ch.getActor();
        // Actors that are neither dragging nor collidable are ignored.
        if (!act.isDragging() && !act.isCollidable()) {
            return;
        }
        // An actor already recorded gets d(false) on every contact while it stays in the list.
        if (isTouching() && containsTouching(act)) {
            contact.d(false);
            return;
        }
        int pointCount = contact.c().a();
        l.d.b.y.s_2[] points = contact.c().b();
        // Every contact point must pass both checks. The first failure returns, leaving the actor
        // unrecorded and the contact untouched.
        for (int i = 0; i < pointCount; i++) {
            points[i].a(100);
            l.d.b.y.s_2 a2 = b.a().i(points[i]);
            l.d.b.y.s_2 b2 = a.a().i(points[i]);
            l.d.b.y.s_2 diff = new l.d.b.y.s_2(a2.e - b2.e, a2.f - b2.f);
            if (diff.f <= 0) {
                return;
            }
            float aHeight = b.a().k().f;
            float bHeight = a.a().k().f;
            if (aHeight > bHeight) {
                return;
            }
        }
        if (!containsTouching(act)) {
            addTouching(act);
            contact.d(false);
        }
    }


    public boolean alwaysDraw = false;
    public boolean stopRequested = false;
    public boolean stopped = false;
    public boolean drawable = false;
    public l.d.b.y.s_2 savedPosition = new l.d.b.y.s_2();

    public boolean drawDisabled = false;

    public void setOwner(EnemyBase owner) {
        this.owner = owner;
    }

    @Override
    public void setTag(String tag) {
        this.tag2 = tag;
    }

    public void setRegion(l.d.b.v.s.p_2 region) {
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
        for (ContactEntry contactEntry : contactHandler.getContactMap(1, false).values()) {
            l.d.a.a.e_2 entity1 = contactEntry.getOwner();
            short category = contactEntry.getCategoryBits();
            short mask = contactEntry.getMaskBits();

            ContactConfig config = entity1.d(ContactConfig.class);
            ContactHandler contact = entity1.d(ContactHandler.class);
            GameActor act = contact.getActor();
            // Category 256 meeting mask 8 or 32 makes the other actor carry this one, but only
            // when this actor is pass-through and the other is collidable.
            if (category == 256 && (mask == 8 || mask == 32) &&
                    isTouching() && act.isCollidable()) {
                act.addRider(this);
            }
            // 1024 meeting 256, or 1024 meeting 1024 when the other actor has no PieceRock child,
            // goes to onOtherContact.
            if ((category == 1024 && mask == 256) ||
                    (act.getChild("PieceRock") == null &&
                            category == 1024 && mask == 1024
                    )) {
                onOtherContact(mask, act);
            }
        }
    }

    @Override
    public void draw(l.d.b.v.s.b_2 batch, float parentAlpha) {
        // Nothing is drawn when out of view, stopped or disabled, or when there is no region and
        // neither drawable nor alwaysDraw is set.
        if (isOutOfView() ||
                !(drawable || alwaysDraw || region != null) || stopped || drawDisabled) {
            return;
        }
        super.draw(batch, parentAlpha);
    }

    public void setRegionAndSize(l.d.b.v.s.p_2 region, float w, float h) {
        this.region = region;
        // A null region is stored, but size and image stay as they were.
        if (region == null) {
            return;
        }
        // Pixels to world units: 64 gives 0.64.
        float width = w / 100;
        float height = h / 100;
        setSize(width, height);
        if (image == null) {
            image = UI.NewImage(this.region, width, height, this);
        } else {

            image.a(new l.d.b.c0.a.l.n_2(this.region));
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

        for (ContactEntry contactEntry : contactHandler.getContactMap(2, false).values()) {

            l.d.a.a.e_2 entity1 = contactEntry.getOwner();
            short category = contactEntry.getCategoryBits();
            short mask = contactEntry.getMaskBits();

            ContactConfig config = entity1.d(ContactConfig.class);
            ContactHandler contact = entity1.d(ContactHandler.class);
            GameActor act = contact.getActor();
            if ((category == 256) && (mask == 8 || mask == 32)) {
                // Detaches once the other body's y reaches this actor's top edge.
                if (isAttached() && (mask == 8 || mask == 32)
                        && act.getBody().k().f >= getY() + getHeight()) {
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
        // Enabling marks the actor destroyed, so the next updateLogic removes its body and the
        // actor.
        setDestroyed(true);
    }

    @Override
    public void onReset() {
        super.onReset();
        if (isTouching()) {
            if (touchingObjects.size() > 0) {
                for (int i = 0; i < touchingObjects.size(); i++) {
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
        updateLogic(delta);
    }

    @Override
    public void onContact(Contact contact, Fixture _this, short thisMask, Fixture that, short thatMask, ContactHandler ch) {
        super.onContact(contact, _this, thisMask, that, thatMask, ch);
        if (isTouching()) {
            handleContact(contact, _this, that, ch);
        }
    }

    public void updatePlayerContact() {

    }

    public void updateSpineState() {
        // Passable actors keep their last outOfView value instead of recomputing it.
        if (!isPassable()) {
            updateOutOfView(bodyWidth);
        }
        // The spine animation is paused out of view and resumed in view.
        if (!isOutOfView() && (spine != null && spine.mySpine.isStop())) {
            if (spine != null)
                spine.mySpine.setStop(false);
        } else if (isOutOfView() && ((spine != null && !spine.mySpine.isStop()))) {
            if (spine != null)
                spine.mySpine.setStop(true);
        }

        // standing holds the last view state, so onEnterView and onExitView fire once per
        // crossing.
        if (!isOutOfView() && !standing) {
            // With allowStay, drawing is re-enabled on entry only after wasStaying is set.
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
        stopRequested = true;
    }

    public void onOtherContact(short mask, GameActor otherContact) {

    }

    public void updateLogic(float delta) {
        updateSpineState();
        // isGrounded also marks that the body was already removed, so this teardown runs once.
        if (isDestroyed()) {
            if (!isGrounded() && getBody() != null) {
                screen.getWorld().i(getBody());
                setBody(null);
                setGrounded(true);
                remove();
            }
        }

        if (getBody() == null) {
            return;
        }
        // Drops riders whose centres are further apart vertically than half this height plus 0.55
        // of theirs. Heights 1 and 2 give 0.5 + 1.1 = 1.6.
        if (touchingObjects.size() > 0) {
            for (int i = 0; i < touchingObjects.size(); i++) {
                GameActor act = touchingObjects.get(i);
                if (act == null || act.getBody() == null) {
                    removeTouching(act);
                    continue;
                }
                l.d.b.y.s_2 axisDis = getAxisDistance(getCenterBody(), act.getCenterBody());
                if (axisDis.f > this.getHeight() / 2.0F + act.getHeight() * 0.55F) {
                    removeTouching(act);
                }
            }
        }

        updateVisibility(delta);
    }

    public void syncPosition(float delta) {
        // A pending request stops the body when p() is true and it is not yet stopped. It resumes
        // when p() is false and it is stopped, moving the body back to savedPosition. Otherwise
        // the request stays pending.
        if (stopRequested && getBody().p() && !stopped) {
            if (spine != null) {
                spine.mySpine.setStop(true);
            }
            getBody().r(false);
            stopRequested = false;
            stopped = true;
        }

        if (getBody() != null && stopRequested && !getBody().p() && stopped) {
            if (spine != null) {
                spine.mySpine.setStop(false);
            }
            getBody().r(true);
            stopRequested = false;
            stopped = false;
            getBody().x(savedPosition, 0);
        }

        setPosition(getBody().k().e - getWidth() / 2.0F, getBody().k().f - getHeight() / 2.0F);
    }

    public void addTouching(GameActor otherObj) {
        if (!touchingObjects.contains(otherObj)) {
            touchingObjects.add(otherObj);
        }
    }

    public void readProperties() {
    }
}
