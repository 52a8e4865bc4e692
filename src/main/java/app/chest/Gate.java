/*
 * Runs a trigger zone for the player, made as a kinematic sensor body in one of two ways. One is
 * built from a map object and sized by its move type; the other is a vine strip that grows upward
 * to a target height. While a contact with mask bits 2 lasts, the gate marks the player as
 * climbing. It then either hands its types to the player or, when forced open, starts the level
 * named by dataKey once, guarded by signalSent until onReset.
 */
package app.chest;

import CalmeVo.loader.Loader;

import game.actor.Player;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import game.GameManager;
import com.badlogic.gdx.maps.MapObject;
import app.scene.GameLevel;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class Gate extends PhysicsActor {

    /**
     * This stays 0 for map-object gates. Vine gates set it to the level height minus their y, and
     * a positive value makes onReset call onEnable.
     */
    public float targetHeight = 0.0f;
	public boolean playerTouching = false;

    public int gateType = 0;
    public int moveType = 0;
    public String dataKey = "";
    public boolean animating;
    public boolean signalSent = false;
    public boolean returnPoint = false;
	public boolean locked2 = false; 
	public boolean forceOpen = false;
    
    public Gate(GameLevel level, MapObject settings) {
        
        super(level, settings);
        gateType = getIntProperty("TypeGate");
        moveType = getIntProperty("TypeMove");
        returnPoint = getBooleanProperty("ReturnPoint");
        dataKey = getStringProperty("DataGate");

        // Shape positions are in pixels; dividing by 100 gives world units.
        float tempX = shapeData.getX()/100;
        float tempY = shapeData.getY()/100;

        float w = 0;
        float h = 0;

        // Move type 1 is a 0.8 by 0.3 bar moved left 0.4, half its width. Move type 2 is 0.3 wide
        // and moved left 0.3; it is 1.2 high and moved down 0.6, or 1.6 high with no vertical
        // shift for gate type 3. Other move types get zero size.
        if (moveType==1) {
            w = .8f;
            h = .3f;
            tempX-=.4f;
        } else if(moveType==2) {if (gateType!=3) {
            w = .3f;
            h = 1.2f;
            tempX-=.3f;
            tempY-=.6f;
        }else{
            w = .3f;
            h = 1.6f;
            tempX-=.3f;
        }
        } else {
            w = 0;
            h = 0;
        }

        setSize(w, h);
        setPosition(tempX, tempY);

        
        createBody(getX()+getWidth()/2, getY()+getHeight()/2);


        level.getContext().register(1, this);

    }
    public Gate(GameLevel level, Vector2 pos, int gt, int mt, int drop, String dataKey) {
        super(level);
        this.gateType = gt;
        this.moveType = mt;
        this.dataKey = dataKey;
        // Any positive drop value marks the gate as a return point.
        if (drop>0) returnPoint=true;

        // For example, a level height of 12 and pos.y of 4 give vines 8 units tall.
        targetHeight = level.getLevelRunner().getLevelHeight()-pos.y;

        Texture textureSet = (region = Loader.getRegion("Vines")).getTexture();
		// Repeat wrapping lets the region grow taller than the texture by tiling it.
		textureSet.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);

		region = new TextureRegion(textureSet);

        // Growth starts from zero height, and updateVisibility raises it.
        region.setRegion(0, 0, textureSet.getWidth(), 0);        

        setRegionAndSize(region, textureSet.getWidth(), 0);

		region.setRegionHeight(0);

        setHeight(targetHeight);
        setPosition(pos.x, pos.y + targetHeight / 2 - .25f);
        createBody(getX(), getY());
        syncPosition(0);
        animating = true;
        level.getContext().register(1, this);
    }
 
    @Override
    public void updatePlayerContact() {
        super.updatePlayerContact();
		if (screen.isHeroGrounded() && gateType==1 && moveType==1) {
            screen.resumeAudio();
			screen.setHeroAction(17);
		}		
        getGame().setClimbing(true); playerTouching = true;
        openGate(getGame());
    }

    @Override
    public void onOverlapStay() {}

    @Override
    public void updateGround() {
        super.updateGround();
    }
    @Override
    public void checkSensorContacts() {
        super.checkSensorContacts();
        for (ContactEntry contact : contactHandler.getContactMap(1, true).values()) {
            ContactConfig config = contact.getOwner().getComponent(ContactConfig.class);
            ContactHandler handler = contact.getOwner().getComponent(ContactHandler.class);
            contact.getCategoryBits();
            short maskBit = contact.getMaskBits();

                if (maskBit==2) {
                    updatePlayerContact();
                }


        }
    }

    public void openGate(Player player) {
        if (signalSent) return;
        if (forceOpen && !signalSent) {
           GameManager.instance.startLevelWithTrack(dataKey, false, true, returnPoint, false, false);
           this.signalSent = true;
           forceOpen = false;
        }
        else
        {
            player.handleLevelEvent(gateType, moveType);
            GameManager.instance.setPlayerState(this);
        }
    }

	public void setForceOpen(boolean f) {
		this.forceOpen = f;
		// Passing null works because forceOpen is now true. openGate then takes the branch that
		// does not use the player, or returns early if the signal was already sent.
		if (f) openGate(null);
	}

    public Vector2 getCenter() {return new Vector2(getX()+getWidth()/2, getY()+getHeight()/2);}

    @Override
    public void onReset() {
        super.onReset();

         // Clearing the guard lets openGate start the level again after a restart.
         signalSent = false;

         if (targetHeight>0) onEnable();
    }

    @Override
	public void updateVisibility(float delta)
	{
        if (playerTouching && !isPlayerAbove()) {
            getGame().setClimbing(false); playerTouching = false;
        }
        // grow the vines up to the target height
        if (animating){
			// Height rises by half the target per second, so full growth takes about two seconds;
			// with a target of 8 and delta 0.016, one frame adds 0.064. The region height is that
			// value in pixels.
			if (image.getHeight()<targetHeight)
		{
			float height = image.getHeight() + targetHeight/2*delta;
			region.setRegionHeight((int)(height * 100));
			image.setHeight(height);
		}
		else
		{animating = false; 
			// The last step can overshoot, so height and region are snapped to the exact target.
			image.setHeight(targetHeight);
			region.setRegionHeight((int)(targetHeight * 100));

		}}
	}

    /**
     * Returns true while the player's hit box overlaps the gate's horizontal span and the player
     * is not moving up. updateVisibility ends climbing when this turns false.
     */
    public boolean isPlayerAbove() {
        Vector2 vel = getGame().getBody().getLinearVelocity();
        return getGame().getHitRight()>=getX() && getGame().getHitLeft()<=getX()+getWidth() && vel.y<=0;
    }

	public void createBody(float x, float y) {
		BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
		
		bodyDef.type = BodyType.KinematicBody;
		setBody(world.createBody(bodyDef));

        getBody().setAngularVelocity(0.0f);

		FixtureDef fixtureDef = new FixtureDef();

		PolygonShape shape = new PolygonShape();
		shape.setAsBox(getWidth()/2, getHeight()/2);

		// With category 2048 and mask 2, Box2D reports overlaps only with fixtures whose category
		// has bit 2 set.
		fixtureDef.filter.categoryBits = 2048;
		fixtureDef.filter.maskBits = 2;
		fixtureDef.isSensor = true;
		fixtureDef.shape = shape;
		setFixture(getBody().createFixture(fixtureDef));
		shape.dispose();
		getBody().setUserData(getComponent());
	}

    public Vector2 getPosition() {
        return getBody().getPosition();
    }
}
