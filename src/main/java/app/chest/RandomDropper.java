package app.chest;

import CalmeVo.GDX;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import app.achieve.ShopScreen;
import app.ads.MainGame;
import app.scene.GameLevel;
import game.actor.Player;

// Controls a spawner that creates two gift boxes with different random indices
public class RandomDropper extends PickupItem
{
    // These store the index given to each gift box
    // These are randomly picked when the object is activated or reset
    public int firstCount, secondCount;

    public float timer = 0f;

    public boolean spawned = false;

    // This sets the maximum range for the random indices
    public int maxCount = 4;

    public GiftBox leftPiece, rightPiece;

    public boolean oneCoin = false;

    public RandomDropper(GameLevel level, Vector2 pos, MapObject config)
    {
        super(level, pos, config);

        dataName = getStringProperty("Data");

        oneCoin = getBooleanProperty("OneCoin");

        centerBody();
    }

    @Override
    public void activate()
    {
        super.activate();

        boolean can = rollCounts();

        // The offsets are 1.5 tiles left and 2 tiles right of the body center, with /100 turning
        // pixels into world units. With a tileWidth of 64 they are -0.96 and +1.28.
        Vector2 leftPos = new Vector2(getCenterBody().x - (MainGame.tileWidth * 1.5f) / 100f, getCenterBody().y);
        Vector2 rightPos = new Vector2(getCenterBody().x + (MainGame.tileWidth * 2f) / 100f, getCenterBody().y);

        if(can)
        {
            // firstCount is forced to 5 only after the roll, so secondCount was checked against
            // the rolled value, not against 5.
            if(oneCoin) firstCount = 5;
            leftPiece = new GiftBox(screen, leftPos, false, firstCount, false);
            rightPiece = new GiftBox(screen, rightPos, false, secondCount, false);
        }
    }

    public void centerBody()
    {
        setSize(0.8f,0.8f);
        // Shifts by half the size so the config position becomes the center. A position of (5, 3)
        // gives (4.6, 2.6).
        setPosition(getX() - getWidth() / 2f, getY() - getHeight() / 2f);
    }

    // This picks a random index for each gift box
    public final boolean rollCounts()
    {
        boolean x = ShopScreen.isRandomPoolEmpty(2, 15, false);

        // Once the pool check passes, maxCount drops to 3 and is never raised again for this
        // object.
        if(x && maxCount != 3) maxCount = 3;

        firstCount = GDX.RandomInt(1, maxCount);

        boolean result = false;

        result = rerollUntilDifferent(firstCount);

        return result;
    }

    // This makes sure the two gift boxes do not get the same index
    public final boolean rerollUntilDifferent(int selected)
    {
        boolean okay = true;

        secondCount = GDX.RandomInt(1, maxCount);

        // Rerolls by recursion until the two values differ. The range must hold at least two
        // values, or this never ends. The result is always true.
        if(secondCount == selected) okay = rerollUntilDifferent(selected);

        return okay;
    }

    // This picks new indices when the object is reset
    @Override
    public void onReset()
    {
        super.onReset();

        boolean can = rollCounts();

        if(can)
        {
            if(oneCoin) firstCount = 5;
            // leftPiece and rightPiece are created in activate, so a reset before activate throws.
            leftPiece.setGiftIndex(firstCount);
            rightPiece.setGiftIndex(secondCount);

            leftPiece.resetBox();
            rightPiece.resetBox();
        }
    }

    @Override
    public void createPhysics()
    {
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(getX(), getY());
        bodyDef.type = BodyDef.BodyType.KinematicBody;

        setBody(world.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();

        shape.setRadius(getWidth() * 0);

        // Category 512 with mask 16. As a sensor it only reports overlaps with category 16 and
        // pushes nothing.
        fixtureDef.filter.categoryBits = 512;
        fixtureDef.filter.maskBits = 16;

        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;

        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getComponent());

        shape.dispose();
    }

    @Override
    public void updateBehavior(float delay)
    {

    }

    @Override
    public void onCollect(Player player)
    {

    }
}
