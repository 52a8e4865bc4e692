package app.chest;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import app.physics.PhysicsActor;
import app.scene.GameLevel;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

// Controls a physical chunk of rock that flies away with physics
public class RockPiece extends app.chest.PhysicsActor
{
    // This stores the vector that is applied to the body when it is created
    public Vector2 spawnPos;

    public int direction = 1;

    // This controls how long the piece stays in the world after it was hit
    public float lifetime = 0.20f;

    // These mark that the piece was hit and that its time ran out
    public boolean hit, expired;

    // Creates a new rock piece using a texture picked from the level data and prepares it for physics motion
    public RockPiece(Vector2 pos, Vector2 forceVec, int direction, int splitCount, GameLevel screen)
    {
        super(screen);

        this.screen = screen;
        spawnPos = forceVec;
        this.direction = direction;

        // The texture name takes the third "_"-separated part of the first body name in worldData,
        // so "Rock_Big_2" gives "PieceRock_2". A name with fewer than three parts throws.
        TextureRegion region = Loader.getRegion("PieceRock_" + worldData.getTileSets().getTileSet(0).getName().split("_")[2]);

        Actor actor = UI.NewImage(region, this);

        // Applies a random scale of 0.5 to 0.7 to the region size, with /100 turning pixels into
        // world units.
        float scale = GDX.RandomFloat(0.5f, 0.7f);

        actor.setSize(actor.getWidth() / 100f * scale,actor.getHeight() / 100f * scale);
        setSize(actor.getWidth(),actor.getHeight());

        actor.setPosition(0,0);
        setOrigin(Align.center);

        // pos becomes the center of the piece. createBody reads this position, so it must come
        // after.
        setPosition(pos.x, pos.y, Align.center);
        createBody();

        this.region = region;

        addChild(this, "PieceRock");

        // Pushes the piece by its start vector scaled by its mass
        getBody().applyLinearImpulse(new Vector2(spawnPos.x  * getBody().getMass(), spawnPos.y * getBody().getMass()), getBody().getWorldCenter(), true);
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
    }

    // This builds the physical collision shape for the piece
    public void createBody()
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX() + getWidth() / 2f, getY() + getHeight() / 2f);

        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // The piece falls with twice the world gravity.
        bodyDef.gravityScale = 2.0f;

        setBody(screen.getWorld().createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape polygonShape = new PolygonShape();
        // Half-extents of a quarter of the size make the box half the drawn width and height. A
        // 0.4 by 0.3 piece gets a 0.2 by 0.15 box.
        polygonShape.setAsBox(getWidth() / 2f / 2f, getHeight() / 2f / 2f);

        fixtureDef.filter.categoryBits = 1024;
        // 1280 = 1024 + 256, so pieces hit each other and category 256. The roller's mask holds
        // 1024, but this mask lacks 128, so the two never collide.
        fixtureDef.filter.maskBits = 1280;
        fixtureDef.shape = polygonShape;

        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getComponent());

        polygonShape.dispose();
    }

    // This sets the hit flag when the rock piece bounces off something
    @Override
    public void onOtherContact(short category, PhysicsActor actor)
    {
        super.onOtherContact(category, actor);

        // Any contact counts, and it starts the lifetime countdown in updateVisibility.
        hit = true;
    }

    // This handles the spinning and removes the piece when it falls, stops or its time runs out
    @Override
    public void updateVisibility(float delta)
    {
        if(getBody() == null) return;

        // The angle is set directly each frame, at 5 radians per second times direction,
        // overriding the physics spin.
        float newAngle = getBody().getAngle() + direction * (5 * delta);
        getBody().setTransform(getBody().getPosition(), newAngle);

        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() / 2f );

        // After the first hit, the drawn rotation stops following the body.
        if(!hit) setRotation(getBody().getAngle() * MathUtils.radiansToDegrees);

        // Runs down the 0.20 s lifetime, which is about 12 frames at 60 per second.
        if(hit && !expired) if(lifetime > 0) lifetime -= delta; else expired = true;

        // The piece is removed when below y -0.50, when expired, or when not yet hit and its
        // vertical speed is exactly zero.
        if(getY() < -0.50f || expired || !hit && getBody().getLinearVelocity().y == 0 && getBody() != null)
        {
            screen.getWorld().destroyBody(getBody());

            setBody(null);
            remove();
        }
    }
}
