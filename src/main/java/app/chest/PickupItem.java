/*
 * Base for every pickup. It wires each item into the level's entity engine and contact system, has
 * the subclass build its physics, and runs one update loop that handles screen culling, removal,
 * freezing and bouncing. The loop reaches the abstract updateBehavior only when the item is on
 * screen, has a body and is not frozen. Freezing works by request: requestFreeze only raises
 * freezeRequested, and updateItem later freezes an awake body or unfreezes a frozen sleeping one.
 * Contacts reported by the ContactHandler lead to onCollect, onExpire, a velocity reversal or
 * bounceOff.
 */
package app.chest;

import CalmeVo.Animation;
import CalmeVo.GSpine.GSpine;

import com.badlogic.gdx.physics.box2d.World;

import app.ads.MainGame;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import app.physics.PhysicsBody;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.actor.Player;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;

public abstract class PickupItem extends PhysicsActor {
public String dataName = "";
    public Vector2 velocity = new Vector2(0.0F, 0.0F);
    /**
     * Subclasses use this as a one-shot reward guard and, together with frozen, as a hidden
     * marker.
     */
    public boolean collected = false;
    /**
     * Raised by requestFreeze and cleared by updateItem once it has frozen or unfrozen the item.
     */
    public boolean freezeRequested = false;
    public boolean frozen = false;

    /**
     * Type 3 can freeze even when its body is already asleep, and it stays asleep when unfrozen.
     */
    public int type = 0;
    /**
     * True while the item is on screen; inactive holds the opposite. updateItem is the only place
     * that switches either one.
     */
    public boolean active4;

    public boolean inactive;
    public World world;

    public float baseSpeed;
    public float maxSpeed;
    public float jumpSpeed = 4f;
    public float fallSpeed = 2f;
    public float range = 35f;

    public boolean offscreen = false;
    public float widthPadding = 0f;

    /**
     * spawnPoint is where reset and unfreeze put the body, while startPos is the base for subclass
     * rise targets. Both are new vectors, so later moves of the constructor's position do not
     * change them.
     */
    public Vector2 spawnPoint;
    public Vector2 startPos;

    public GSpine spine;

    public TextureRegion region;
    public Animation animation;
    public Image flameImage;
    public Vector2 getDrawOffset(){
        return drawOffset;
    }
    public Vector2 drawOffset = new Vector2(0.0F, 0.0F);
    public boolean bouncing = false;
    public boolean turning = false;
    public float bounceX = 1f;
    public float scaleX = 1f;
    public float bounceDir = 1f;
    public float scaleY = 1f;
    public AudioClip sound;
    public Image image;
    public boolean isOffscreen(){
        return offscreen;
    }
    public boolean isBouncing(){
        return bouncing;
    }
    public void flipVelocity(boolean flipX, boolean flipY){
        if (flipX) {
            velocity.x = -velocity.x;
        }
        if (flipY) {
            velocity.y = -velocity.y;
        }
    }
    public void setTurning(boolean isTurning){
        turning = isTurning;
    }
    public void playSound(String sound, int maxTracks){
		this.sound = SoundManager.instance.findTrack(sound, maxTracks);
    }

    public void setBouncing(boolean isBouncing){
        bouncing = isBouncing;
    }

    public void setBounceDir(float dir){
        bounceDir = dir;
    }
    public void setBounceX(float dir){
        bounceX = dir;
    }
    public void setDrawOffset(Vector2 value){
            drawOffset = value;
    }


    @Override
    public void checkContactsEnd(){
        super.checkContactsEnd();
        // For ended contacts, another entity whose ContactConfig has maxContacts 0 collects this
        // item, and one with 4 expires it. Pickups are configured with 3, so they trigger neither.
        for (ContactEntry contactEntry : contactHandler.getContactMap(1, false).values()) {
            Entity otherEntity = contactEntry.getOwner();
            ContactConfig otherConfig = otherEntity.getComponent(ContactConfig.class);
            ContactHandler otherHandler = otherEntity.getComponent(ContactHandler.class);

            contactEntry.getMaskBits();
            otherHandler.getActor();
            if (otherConfig.maxContacts == 0) {

                onCollect(getPlayer());
            }
            if (otherConfig.maxContacts == 4) {
                onExpire();
            }
        }
    }
    @Override
    public void checkContactsBegin(){
        super.checkContactsBegin();
        // For begun contacts: maxContacts 4 on a 4096 fixture reverses the horizontal direction,
        // mask 2 collects, and the 4096/256 pair starts a bounce. More than one of these can fire
        // for the same contact.
        for (ContactEntry contactEntry : contactHandler.getContactMap(1, true).values()) {
            Entity otherEntity = contactEntry.getOwner();
            short categoryBits = contactEntry.getCategoryBits();
            short maskBits = contactEntry.getMaskBits();
            ContactConfig config = otherEntity.getComponent(ContactConfig.class);
            ContactHandler otherHandler = otherEntity.getComponent(ContactHandler.class);
            PhysicsActor otherActor = otherHandler.getActor();

            if (config.maxContacts == 4 && categoryBits == 4096) {
                flipVelocity(true, false);
            }

            if (maskBits == 2) {
                onCollect(getPlayer());
            }

            if (categoryBits == 4096 && maskBits == 256) {
                bounceOff(otherActor);
            }
        }
    }
    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (frozen || inactive) return;
        if (active4) super.draw(batch, parentAlpha);
    }
    @Override
    public void kill() {
        // Only marks the item. updateItem destroys the body and removes the actor on a later
        // frame.
        super.kill();
        setDestroyed(true);
    }
    @Override
    public void resetPosition() {
        super.resetPosition();
        if (getBody() != null) {
            getBody().setTransform(spawnPoint.x, spawnPoint.y, 0);
        }
    }
    @Override
    public void update(float delta) {
        super.update(delta);
        updateItem(delta);
    }
    public void finishBounce() {
        // Stop the body
        getBody().setLinearVelocity(0, 0);

        // Reverse the velocity if it still points along the bounce direction
        if ((bounceDir > 0 && velocity.x > 0) ||
            (bounceDir < 0 && velocity.x < 0)) {
            // Example: with bounceDir -1 and velocity.x -3, the velocity flips to 3 and y is
            // negated too, so the item moves away from what it hit. With velocity.x 3 nothing
            // changes.
            flipVelocity(true, true);
        }

        setTurning(false);
        setBouncing(false);
    }
    public void onExpire(){

    }
    public void requestFreeze(boolean freeze) {
        // Only raises the flag. updateItem decides on its next run whether this freezes or
        // unfreezes, so calling it on a frozen item is how subclasses revive one.
        freezeRequested = true;
    }
    @Override
	public void onTouchEnded(){
		super.onTouchEnded();
		if(!frozen) requestFreeze(true);
	}
    public void updateItem(float delta) {
        // widthPadding lets an item count as on screen slightly beyond its drawn width.
        float width = getWidth() + widthPadding;
         checkOffscreen(width);

        // The spine pauses off screen and resumes on screen unless the item is frozen, because
        // freezing also controls its stop flag.
        if (!isOffscreen()&&spine!= null &&spine.mySpine.isStop()) {

            if (!frozen) {
                if (spine != null) {
                    spine.mySpine.setStop(false);
                }
            }
        }else if (isOffscreen()) {
            if (spine != null &&!spine.mySpine.isStop()) {
                if (spine != null) {
                    spine.mySpine.setStop(true);
                }
            }
        }

        // Activate when on screen, deactivate when off screen
        if (!isOffscreen() && !active4) {
            active4 = true;
            inactive = false;
            onActivate();
        } else if (isOffscreen() && active4) {
            // The body is stopped as it leaves the screen so it does not drift while the rest of
            // the update is skipped.
            getBody().setLinearVelocity(0, 0);
            active4 = false;
            inactive = true;
            onDeactivate();
        }

        // Handle destruction
        if (isDestroyed() && !isGrounded()) {
            world.destroyBody(getBody());
            setBody(null);
            setGrounded(true);
            this.remove();
        }

        if (getBody() == null) return;
        if (!active4) return;

        // Freeze state check
        if ((freezeRequested && getBody().isAwake()) ||
            (freezeRequested && !getBody().isAwake() && type == 3 && !frozen)) {
            if (spine != null) {
                spine.mySpine.setStop(true);
            }
            getBody().setAwake(false);
            freezeRequested = false;
            frozen = true;
        }

        // Wake up from frozen state
        if (freezeRequested && !getBody().isAwake() && frozen) {
            if (spine != null) {
                spine.mySpine.setStop(false);
            }
            if (type != 3) {
                getBody().setAwake(true);
            }
            freezeRequested = false;
            frozen = false;
            getBody().setTransform(spawnPoint, 0);
        }

        // Don't update if frozen
        if (frozen) return;

        // Handle bouncing
        if (isBouncing()) {
            finishBounce();
        }

        // Update item-specific behavior
        updateBehavior(delta);
    }
    public abstract void updateBehavior(float delta);
    public abstract void onCollect(Player player);

    public abstract void createPhysics();

    /**
     * hitDir compares the other actor's left edge with this body's center, and vDir compares both
     * centers. finishBounce, run from the next updateItem, uses vDir.
     */
    public void bounceOff(PhysicsActor other) {
        float hitDir;
        if (other.getX() < getCenterBody().x) {
            hitDir = -1f;
        } else {
            hitDir = 1f;
        }
        float vDir;
        if (other.getCenterBody().x < getCenterBody().x) {
            vDir = -1f;
        } else {
            vDir = 1f;
        }
        // Apply bounce effect
        setBounceX(hitDir);
        setBounceDir(vDir);
        setTurning(true);
        setBouncing(true);
    }
    public PickupItem(GameLevel screen, Vector2 position, MapObject properties) {
        // createPhysics is a subclass override called from this constructor, before the subclass's
        // own field initializers run. It may therefore rely only on base state such as world,
        // position and size.
        screen.getContext().register(1, this);
        this.screen = screen;
        this.properties = properties;
        this.world = screen.getWorld();
		dataName = getStringProperty("Data");
        initComponents();
        this.spawnPoint = new Vector2(position.x, position.y);
        this.startPos = new Vector2(position.x, position.y);
        // Items start one tile square in world units (tile width over 100 for both sides), and
        // subclasses may resize them afterwards.
        setSize(MainGame.tileWidth / 100f, MainGame.tileWidth / 100f);
        setPosition(position.x, position.y);
        createPhysics();
    }
    public PickupItem(GameLevel screen, Vector2 position, String name) {
        screen.getContext().register(1, this);
        this.screen = screen;
        this.dataName = name;
        this.world = screen.getWorld();
        initComponents();
        this.spawnPoint = new Vector2(position.x, position.y);
        this.startPos = new Vector2(position.x, position.y);
        setSize(MainGame.tileWidth / 100f, MainGame.tileWidth / 100f);
        setPosition(position.x, position.y);
        createPhysics();
		// Only this constructor names the item and adds it to the level; the map-object
		// constructor does neither.
		this.name = "Item :";
        screen.addActor(this);
    }
    
    public AudioClip getSound(){
		return sound;
    }
    
    public Player getPlayer() {
        return screen.getPlayer();
    }
    public void checkOffscreen(float width) {
        // The item is off screen when its left edge is past the right limit, or when its right
        // edge (x plus width) falls short of the left limit.
        offscreen = (getX() > screen.getContext().getRightLimit() ||
            getX() + width < screen.getContext().getLeftLimit());

        // Dropping below the bottom limit marks the item off screen whatever its x is, and
        // requests a freeze through onTouchEnded.
        if (getY() + getHeight() < screen.getContext().getBottomLimit()) {
            onTouchEnded();
            offscreen = true;
        }
    }
    public void initComponents() {
        Engine engine = screen.getEntityWorld();
        setComponent(new Entity());

        contactHandler = engine.createComponent(ContactHandler.class);
        contactHandler.setActor(this);

        config = engine.createComponent(ContactConfig.class);
        // A value of 3 matches neither the 0 nor the 4 that the contact checks above react to.
        config.maxContacts = 3;

        physics = engine.createComponent(PhysicsBody.class);

        addComponent(contactHandler);
        addComponent(config);
        addComponent(physics);

        engine.addEntity(getComponent());
    }

    /** Called when the item comes on screen and when it leaves it (updateItem). */
    public void onActivate() {
    }

    public void onDeactivate() {
    }

    /** A level restart puts every pickup back (GameLevel.restartStage, through onReset). */
    @Override
    public void reset() {
        resetPosition();
    }

    /** The item is used up and leaves the level. */
    public void expire() {
        kill();
    }

    public void onStart() {
    }

    public void onStop() {
    }
}
