/*
 * A static ground block built from a map object that can vanish and come back. The constructor
 * reads the map properties, lets the base class build the body, and re-tags every fixture with
 * category 256. For Type 1 it also takes the tile art under the body and registers itself as a
 * level trigger. hide() sets scale to zero and deactivates the body, so the block neither shows
 * nor collides; onReset restores both and clears touchingGround and hidden.
 */
package app.chest;

import app.scene.GameLevel;

public class DisappearingGround extends PhysicsActor {

    public boolean touchingGround = false;

    public int repeatCount = 0;

    public boolean hidden = false;

    public DisappearingGround(GameLevel screen, com.badlogic.gdx.maps.MapObject config) {
        super(screen, config);
        readProperties();
        createShape();
        setCollisionCategory((short) 256);
        getBody().setUserData(getComponent());
        // Type 1 copies the cell's texture into this actor and empties the map cell, so the block
        // draws the tile itself and the art can disappear with it.
        if (getIntProperty("Type") == 1) {
            applyRegionData(getSpawnData());
            getSpawnData().setTile(null);
            screen.addTrigger(this);
        }
        if (region != null) {
            setPosition(getBody().getPosition().x - getWidth() / 2.0F, getBody().getPosition().y - getHeight() / 2.0F);

        }
        // Sizing to the body and re-centring on the body position here overrides the tile-sized
        // setSize done by applyRegionData.
        setSize(getBodyWidth(), getBodyHeight());
        setPosition(getBody().getPosition().x - getWidth() / 2.0F, getBody().getPosition().y - getHeight() / 2.0F);

        addChild(this, "Ground");
    }


    @Override
    public void updatePlayerContact() {
        if (usesData) {
            getGame().setSliding();
            getGame().getBodyState().setOnPolygonGround(true);
        }
        if (!checkOnGround()) {
            return;
        }
        getGame().setSliding();
    }

    @Override
    public void updateGround() {
        // touchingGround latches: once the player is on top and checkStartPhase is true, this
        // check stops running until onReset clears the flag.
        if (!touchingGround) {
            if (checkOnGround()) {
                touchingGround = (getGame().checkStartPhase());
            }
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float alpha) {
        if (hidden) {
            return;
        }
        super.draw(batch, alpha);
    }

    public void hide() {
        hidden = true;
        setScale(0);
        getBody().setActive(false);
    }

    @Override
    public void onReset() {
        super.onReset();
        setScale(1);
        getBody().setActive(true);
        touchingGround = false;
        hidden = false;
    }

    @Override
    public void readProperties() {
        super.readProperties();
        setTouching(getBooleanProperty("Through"));
        setAlive(getBooleanProperty("NotCheckDieGround"));
        if (isTouching()) {
            contactHandler.setPassThrough(isTouching(), 0);
        }
    }

    @Override
    public void updateVisibility(float delta) {
        // The zero scale and inactive body are applied again here, then hidden is cleared. After
        // the next update, draw is no longer skipped, but the actor stays at scale 0.
        if (hidden) {
            setScale(0);
            getBody().setActive(false);
            hidden = false;
        }
    }

    @Override
    public void onOverlapStay() {

    }

    /** The boss sequence drops the level's trigger grounds one by one (GameLevel.updateScript). */
    public void collapse() {
        hide();
    }
}
