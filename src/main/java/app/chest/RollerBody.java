/*
 * A circular physics body is launched sideways, spins its image and removes itself once it slows,
 * turns back or stalls. onSetup builds a bouncy, frictionless circle and gives it a launch speed.
 * On each onUpdate the upward speed is capped, the motion is checked, and onHitReaction sets
 * outOfBounds so that the next update destroys the body and removes the actor. solidFlag picks the
 * sign of both the start offset and the launch speed.
 */
package app.chest;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Shape;

import app.physics.ContactHandler;
import app.scene.GameLevel;
import game.actor.DamageableActor;
import com.badlogic.gdx.scenes.scene2d.Stage;

// Controls a rolling projectile that moves across the ground
// This object rolls forward and stops moving if it gets stuck on something
public class RollerBody extends DamageableActor
{
    // Controls if the object is currently moving or stuck
    public boolean stuck = false;
    public float stuckTimer = 0f;

    // Controls how fast the object rotates
    public int spinSpeed = 0;

    // Controls which direction the object spins in
    public int spinDirection = 1;

    public RollerBody(float width, GameLevel screen, float height, float size, boolean stuckData, Stage type, int index, String name, int speed)
    {
        super(width, screen, height, size, stuckData, name, type, index);
        contactHandler.setFiltering(true);
        // When stuckData is true the spin direction is reversed.
        this.spinDirection = stuckData ? -1 : 1;
        spinSpeed = speed;
    }

    // This stops the roller when it touches an object of category 16
    @Override
    public void onContact(Contact contact, Fixture fix_A, short cat_A, Fixture fix_B, short cat_B, ContactHandler handler)
    {
        super.onContact(contact, fix_A, cat_A, fix_B, cat_B, handler);
        if(cat_B == 16)
        {
            stop();
        }
    }

    @Override
    public void onSetup()
    {
        BodyDef bodyDef = new BodyDef();
        // The body starts one radius (0.25) to the side it will travel toward.
        float xPos = solidFlag ? getX() + 0.25f : getX() - 0.25f;
        bodyDef.position.set(xPos, getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;

        setBody(physicsWorld.createBody(bodyDef));

        FixtureDef fixtureDef = new FixtureDef();
        Shape shape = new CircleShape();

        shape.setRadius(0.25f);

        fixtureDef.filter.categoryBits = 128;
        fixtureDef.filter.maskBits = 1360;

        fixtureDef.shape = shape;

        // A restitution of 1 and zero friction let it bounce and roll without losing speed.
        fixtureDef.restitution = 1f;
        fixtureDef.friction = 0f;

        setFixture(getBody().createFixture(fixtureDef));
        shape.dispose();
        getBody().setUserData(getComponent());

        float velocityX = solidFlag ? 8f : -8f;
        // For example, startX 0 with solidFlag true gives a velocity of (8, -3), so it moves
        // sideways and slightly downward.
        getBody().setLinearVelocity(new Vector2(startX + velocityX, -3f));
    }

    // This marks the roller for removal
    @Override
    public void onHitReaction()
    {
        if(!outOfBounds)
        {
            // The outOfBounds guard makes repeat calls do nothing more.
            lifeTimer = 0f;
            outOfBounds = true;
        }
    }

    // This handles the spinning and speed limits for the roller
    @Override
    public void onUpdate(float delay)
    {
        if(outOfBounds || disposed)
        {
            // Once the body is set to null, the check below returns early, so later steps never
            // touch a destroyed body.
            physicsWorld.destroyBody(getBody());

            setBody(null);
            remove();
        }

        if(getBody() == null) return;

        if(outOfBounds && getBody().getLinearVelocity().x > 3f)
        {
            float velY = 0.5f;
            getBody().setLinearVelocity(getBody().getLinearVelocity().x * 0.1f, velY);
        }

        // This caps upward bounces: a vertical speed of 5 is cut to 2.
        if(getBody().getLinearVelocity().y > 3f)
        {
            getBody().setLinearVelocity(getBody().getLinearVelocity().x, 2f);
        }

        // Any frame where one speed axis is exactly zero starts a 0.5 second check window.
        if(!stuck && getBody() != null && (getBody() != null && getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y != 0 ||
                getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y == 0 ||
                !stuck && getBody() != null && getBody().getLinearVelocity().x != 0 && getBody().getLinearVelocity().y == 0))
        {
            stuckTimer = 0.5f;
            stuck = true;
        }


        // The roller ends once it moves against its launch direction.
        if(solidFlag && getBody().getLinearVelocity().x < 0 && !outOfBounds || !solidFlag && getBody().getLinearVelocity().x > 0 && !outOfBounds)
        {
            onHitReaction();
        }

        // The roller also ends once its speed along the launch direction drops to 3 or less, for
        // example solidFlag true with an x speed of 2.5.
        if(solidFlag && getBody().getLinearVelocity().x <= 3 && getBody().getLinearVelocity().x > 0 && !outOfBounds||
                !solidFlag  && getBody().getLinearVelocity().x >= -3 && getBody().getLinearVelocity().x < 0 && !outOfBounds)
        {
            onHitReaction();
        }

        if(stuck)
        {
            if(stuckTimer > 0.0f) stuckTimer -= delay;
            else
            {
                // When the window is over, the roller ends only if an axis is still zero;
                // otherwise stuck clears and it keeps rolling.
                if (getBody() != null && getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y != 0 ||
                        (getBody() != null && getBody().getLinearVelocity().x == 0 && getBody().getLinearVelocity().y == 0) ||
                        (getBody() != null && getBody().getLinearVelocity().x != 0 && getBody().getLinearVelocity().y == 0))
                {
                    onHitReaction();
                }
                stuck = false;
            }
        }

        // The rotation changes by spinSpeed times delay each frame, so a spinSpeed of 90 and a
        // delay of 0.5 turn it 45 degrees.
        setRotation(getRotation() + (spinDirection * (spinSpeed * delay)));
        setPosition(getBody().getPosition().x - getWidth() / 2f, getBody().getPosition().y - getHeight() / 2f);
    }
}
