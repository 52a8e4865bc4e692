/*
 * Runs a bouncing fireball body that is launched diagonally downward toward one side and bounces
 * with no energy loss. It is ended when it reverses, slows to 3 units per second or less, or its
 * fuse runs out. onHitReaction only marks the ball destroyed. onUpdate does the teardown: it plays
 * a sound, spawns a burst, destroys the Box2D body and removes the actor, and once the body is
 * null it skips all further updates.
 */
package app.chest;

import game.actor.DamageableActor;
import app.physics.ContactHandler;
import app.ui.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Stage;
import app.scene.GameLevel;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

public class FireBall extends DamageableActor {

    public boolean fuseEnabled=false;

	public float fuseTimer = 0.0f;
	public float speed = 0f;
    
    public FireBall(float x, GameLevel level, float y, float p, boolean b, Stage movingActor, int i) {
		super(x,level,y,p,b, "FireBall", movingActor, i);
		setTrail(true, 0.05f);
		// The 2.85-second fuse is counted down in onUpdate; at 60 frames per second it runs out
		// after about 171 frames.
		fuseTimer = 2.85f; this.contactHandler.setFiltering(true); fuseEnabled = true;
	}
	@Override	
	public void onContact(Contact contact, Fixture fixture, short fa, Fixture fixtureB, short fb, ContactHandler handler) {
		super.onContact(contact, fixture, fa, fixtureB, fb, handler);

		// A contact whose second short value is 16 stops the ball.
		if (fb == 16)
		{stop();}
	}	
    @Override
    public void onSetup (){
		BodyDef bDef = new BodyDef();
		// The spawn point moves a quarter unit toward the launch side: to the right when solidFlag
		// is set, to the left otherwise.
		bDef.position.set(solidFlag?getX() +.25f: getX()-.25f, getY());
		bDef.type = BodyType.DynamicBody;
		setBody(physicsWorld.createBody(bDef));
		FixtureDef circleFixtureDef = new FixtureDef();
		Shape shape = new CircleShape();
		shape.setRadius(.25f);
		circleFixtureDef.filter.categoryBits = 128;
		circleFixtureDef.filter.maskBits = 1360;
		circleFixtureDef.shape = shape;
		// full restitution so the ball keeps bouncing
		circleFixtureDef.restitution = 1f;	
		circleFixtureDef.friction = 0f;
		setFixture(getBody().createFixture(circleFixtureDef)); 
		shape.dispose();
		getBody().setUserData(getComponent());
		// Horizontal speed is startX plus 8 toward the launch side, with a fixed downward speed of
		// 3.
		getBody().setLinearVelocity(new Vector2(startX + (solidFlag?8:-8),-3));	    	
    }

    @Override
    public void onHitReaction () {
        if (!outOfBounds) {
            lifeTimer = 0f;
			outOfBounds=true;
        }
		setDestroyed(true);
    }

    @Override
    public void onUpdate (float delta) {
		
		// setGrounded(true) marks the teardown as done, so this block runs once even though
		// isDestroyed stays true.
		if (isDestroyed() && !isGrounded()) {
			if (getBody()!=null) {
				SoundManager.instance.playTrack("Disap");
                screen.spawnParticle("CollFireBall", new Vector3(getX()+.1f, getY(1), 0), false, false, 1f, true);
				if (particleEffect!=null) particleEffect.remove();	
			physicsWorld.destroyBody(getBody());setBody(null);
			setGrounded(true);
			remove();
			}
		}   

		if (getBody()==null) return;

        if (outOfBounds)
        if (getBody().getLinearVelocity().x>3) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x*.1f, .5f);
        }

        if (getBody().getLinearVelocity().y>3) {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 2f);
        }		   

		// A velocity pointing against the launch direction ends the ball, unless it is stopped
		// with no hit pending.
		if (((solidFlag && getBody().getLinearVelocity().x<0 && !outOfBounds) || (!solidFlag && getBody().getLinearVelocity().x>0 && !outOfBounds))
        && (!stopped || (stopped) && hitPending))
        onHitReaction();

		// A ball still moving the launch way but at 3 or less ends too; for example x = 2.5 with
		// solidFlag set.
		if ((solidFlag && getBody().getLinearVelocity().x<=3 && getBody().getLinearVelocity().x>0 && !outOfBounds) || 
        (!solidFlag && getBody().getLinearVelocity().x>=-3 && getBody().getLinearVelocity().x<0 && !outOfBounds)) 
        {
            if (!stopped || (stopped) && hitPending)
            onHitReaction();
        }

        if (fuseEnabled)
		if (fuseTimer>0) fuseTimer-=delta; else
		{
			onHitReaction();
		}

        setPosition(getBody().getPosition().x -getWidth() / 2f,
		 getBody().getPosition().y - getHeight() / 2f);  
	}	   

}
