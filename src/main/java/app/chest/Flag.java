/*
 * Runs a level-end flag on a pole. It starts as a static sensor and becomes a dynamic solid body
 * when the pole is finished. It turns kinematic when a contact with mask bits 256 reaches it. Once
 * a release is requested and the player's body-state count is zero, it returns to a static sensor
 * at its saved spot. Body type changes are only recorded in bodyType and needsBodyUpdate and are
 * applied in updateVisibility, which also draws the actor at the body's position.
 */
package app.chest;

import CalmeVo.GSpine.GSpine;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.scene.GameLevel;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Align;

public class Flag extends PhysicsActor {

    public boolean needsBodyUpdate = false;
    public BodyType bodyType;
    public boolean triggered = false;

    public Flag(GameLevel level, Vector2 pos) {
        super(level);
        // A copy is stored, so later changes to the caller's vector do not move the flag.
        savedPosition = new Vector2(pos);
        loadAssets();
    }

    @Override
    public void activate(){
        super.activate();
        alwaysDraw = true;

        spine = new GSpine("Flag", 0, 0f, 12, this , "Fly");
        setSize(spine.getWidth()/100f, spine.getHeight()/100f);
        spine.setOrigin(Align.center);

        // Spine sizes are in pixels; the 1/100 scale here and the /100 size above give world
        // units.
        spine.setScale(1/100f);

        setPosition(savedPosition.x, savedPosition.y);
		createBody();
        spine.setPosition(getWidth()*1.53f, getHeight()/2, Align.center);

        // The saved spot becomes the body's actual position, which is where a release puts the
        // body back.
        savedPosition = new Vector2(getBody().getPosition().x, getBody().getPosition().y);

        screen.getContext().register(1, this);
        screen.setCallback(this);

    }

    @Override
    public void loadAssets() {
        super.loadAssets();
        Loader.loadForLevel(GNode.Kind.spine, "Flag");
    }


    @Override
    public void updateCollisions() {
        super.updateCollisions();

        for (ContactEntry contact : contactHandler.getContactMap(1, false).values()) {
            contact.getCategoryBits();
            short maskBit = contact.getMaskBits();
            ContactConfig config = contact.getOwner().getComponent(ContactConfig.class);
            ContactHandler handler = contact.getOwner().getComponent(ContactHandler.class);
            // Only contacts with mask bits 256 trigger the flag, and the triggered field in
            // onFlagTriggered stops repeats.
            if (maskBit==256) {
                onFlagTriggered();
            }
        }

    }

    public void setDynamic() {
        bodyType = BodyType.DynamicBody;
        needsBodyUpdate = true;
    }

    @Override
    public void onReset() {
        super.onReset();
        requestStop(true);
    }

    public void onFlagTriggered() {
        if (!triggered) {triggered = true;
            bodyType = BodyType.KinematicBody;
            needsBodyUpdate = true;
            screen.getPlayer().setCanDive();
        }
    }

    public void createBody() {
        BodyDef bodyDef = new BodyDef();
            // The body centre sits half a size below and left of the actor position. For a 2 by 3
            // flag at (10, 5) the body is at (9, 3.5), and updateVisibility then draws the actor
            // at (8, 2).
            bodyDef.position.set(getX()-getWidth()/2, getY()-getHeight()/2);
        bodyDef.type = BodyType.StaticBody;
        setBody(world.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();

        PolygonShape shape = new PolygonShape();
        shape.setAsBox(getWidth()/2, getHeight()/2);
        fixtureDef.filter.categoryBits = 2048;
        fixtureDef.filter.maskBits = 256;
        fixtureDef.isSensor = true;
        fixtureDef.shape = shape;
        setFixture(getBody().createFixture(fixtureDef));
        getBody().setUserData(getComponent());
        shape.dispose();
    }

    @Override
	public void updateVisibility(float delta) {
        // put the flag back once nothing rests on it any more
        if (releasePending && getBody().getType() == BodyType.KinematicBody &&
        screen.getPlayer().getBodyState().getCount()==0) {
        // The flag goes back to a static sensor at the saved spot, with triggered cleared so the
        // next contact can drop it again.
        getBody().setType(BodyType.StaticBody);
        getBody().setTransform(savedPosition, 0);
        getFixture().setSensor(true);
        triggered = false;
        releasePending = false;
        }

        if (needsBodyUpdate) {
            // Turning the sensor off makes the flag solid. This block runs after the release
            // block, so a release and a new type in the same frame end with the new type.
            getFixture().setSensor(false);

            getBody().setType(bodyType);
            needsBodyUpdate = false;
        }

        setPosition(  getBody().getPosition().x -getWidth() / 2f,
                      getBody().getPosition().y - getHeight() / 2f);
	}

    /** Set when the level is finished; updateVisibility then puts the flag back once nothing rests on it. */
    public boolean releasePending = false;

    public void raise() {
        releasePending = true;
    }

    /** A restart (onReset) asks for the flag back at the top of its pole: the release above. */
    @Override
    public void requestStop(boolean request) {
        super.requestStop(request);
        releasePending = request;
    }

    /** The pole was touched: the flag drops down it until it meets the ground (onFlagTriggered). */
    public void onFinish() {
        setDynamic();
    }
}
