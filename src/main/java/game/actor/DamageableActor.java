/*
 * Serves as the base for level actors that damage enemies. The constructor registers the actor,
 * builds its contact components and one of three visual kinds, then calls onSetup. Each act()
 * counts down a timer and marks the actor destroyed the first time its body leaves the level
 * bounds. It then turns the body kinematic after a pending hit, spawns trail particles on an
 * interval and runs the subclass hooks. The three contact passes call onHitBy only when the other
 * entity's ContactConfig has maxContacts 2. onHitBy damages the enemy and sets hitPending, which
 * the next act() consumes.
 */
package game.actor;

import CalmeVo.GSpine.GSpine;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.World;

import app.enemy.EnemyBase;
import app.physics.ContactConfig;
import app.physics.ContactEntry;
import app.physics.ContactHandler;
import app.physics.PhysicsActor;
import app.physics.PhysicsBody;

import app.scene.GameLevel;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.math.Vector3;

public abstract class DamageableActor extends PhysicsActor {
    /**
     * Set to 0 when the actor leaves the bounds.
     */
    public float lifeTimer;

    /*
        Render types
        1:image
        2:spine
        3:particle
     */
    public int renderType = 1;
    public String assetName = "";
    public float startX = 0.0F;
    public int damage = 50;
    public boolean stopped = false;
    public boolean outOfBounds;


    /**
     * Counted down by act each frame, and can go below zero on the last step.
     */
    public float invulnerableTime = 0.5F;
    public float invulnerableDuration = 3.5F;

    /**
     * Filled from invulnerableDuration after onSetup, so a subclass that changes the duration in
     * onSetup changes this starting value too.
     */
    public float invulnerableRemaining = 0.0F;

    public boolean solidFlag;

    public GSpine spineAnimation;
    public Particle particleEffect;
    public Image image;

    public boolean trailEnabled = false;
    public float trailInterval = 0.0F;
    public float trailTimer = 0.0F;
    public boolean disposed;

    // Set on a hit; the body is made kinematic at the start of the next act().
    public boolean hitPending = false;
    public boolean hitFlag = false;
    public World physicsWorld;

    /**
     * Creates the actor, registers it with the level and builds its components and visuals.
     */
    public DamageableActor(float startX, GameLevel screen, float x, float y, boolean solidFlag, String assetName, Stage parent, int renderType) {
        // screen must be assigned before initComponents, which reads its engine; renderType and
        // assetName must be set before initVisuals. onSetup runs last, after the position and
        // centre origin are applied.
        screen.getContext().addActor(2, this);
        this.renderType = renderType;
        this.assetName = assetName;
        this.startX = startX;
        this.solidFlag = solidFlag;
        this.screen = screen;
        this.physicsWorld = screen.getWorld();
        initComponents();
        initVisuals();
        setPosition(x, y);
        setOrigin(1);
        onSetup();
        invulnerableRemaining = invulnerableDuration;
    }

    @Override
    public void applyHits() {
        super.applyHits();
        // All three contact overrides differ only in the query passed to getContacts. Each
        // DamageableActor sets its own maxContacts to 1, so two of them reach onHitBy from each
        // other only if a subclass changes that value.
        for (ContactEntry c : contactHandler.getContacts(1, false).values()) {
            Entity entity = c.getOwner();
            ContactConfig config = entity.getComponent(ContactConfig.class);
            PhysicsActor p = entity.getComponent(ContactHandler.class).getActor();
            if (config.maxContacts == 2) {
                onHitBy(p.getStateData());
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (invulnerableTime > 0) invulnerableTime = invulnerableTime - delta;
        if (!outOfBounds) {
            // Latched: once outOfBounds is true, this test never runs again. Example: with maxX
            // 50, a body at x 50.2 is destroyed.
            if (getBody().getPosition().x < screen.getContext().getMinX() || getBody().getPosition().x > screen.getContext().getMaxX()
                ||
                getBody().getPosition().y > screen.getContext().getMaxY() ||
                getBody().getPosition().y < screen.getContext().getMinY()
            ) {
                outOfBounds = true;
                setDestroyed(true);
                lifeTimer = 0;
            }
        }

        if (hitPending) {

            getFixture().setSensor(true);
            getBody().setType(com.badlogic.gdx.physics.box2d.BodyDef.BodyType.KinematicBody);
            hitPending = false;
        }
        if (trailEnabled) {
            // The timer starts at 0, so the first trail spawns on the first frame. With an
            // interval of 0.2 and frames of 0.1, spawns then follow every third frame.
            if (trailTimer > 0f) {
                trailTimer -= delta;


            } else {

                screen.spawnParticle(assetName + "Trail", new Vector3(getX(1), getY(1), getRotation()), false, false, 1, true);

                trailTimer = trailInterval;
            }
        }

        // Runs the reaction on every frame that the player's attack flag stays set, not only once.
        if (screen.getPlayer().getBodyState().getAttacking()) {
            if (!outOfBounds) {
                onHitReaction();
            }
        }
        onUpdate(delta);
    }

    @Override
    public void applyHitsOnStart() {
        super.applyHitsOnStart();
        for (ContactEntry c : contactHandler.getContacts(0, false).values()) {

            Entity entity = c.getOwner();
            ContactConfig config = entity.getComponent(ContactConfig.class);
            PhysicsActor p = entity.getComponent(ContactHandler.class).getActor();
            if (config.maxContacts == 2) {
                onHitBy(p.getStateData());
            }

        }
    }

    @Override
    public void applyHitsOnRemove() {
        super.applyHitsOnRemove();
        for (ContactEntry c : contactHandler.getContacts(1, true).values()) {

            Entity entity = c.getOwner();
            ContactConfig config = entity.getComponent(ContactConfig.class);
            PhysicsActor p = entity.getComponent(ContactHandler.class).getActor();
            if (config.maxContacts == 2) {
                onHitBy(p.getStateData());
            }


        }
    }

    /**
     * Handles contact with an enemy: damages it unless it is invulnerable and triggers the hit reaction.
     * Ignored for dead enemies and while a hit is still pending.
     */
    public void onHitBy(EnemyBase enemy) {
        if (enemy.isDead()) {
            return;
        }
        // A second hit before the next act() is ignored; once act clears the flag, a later contact
        // can hit again.
        if (hitPending) {
            return;
        }

        hitPending = true;
        getFixture().setSensor(true);

        // The hit reaction and the sensor switch still happen when the enemy is invulnerable; only
        // the damage is skipped.
        if (!enemy.isInvulnerable()) {
            enemy.takeDamage(damage);
        }


        onHitReaction();
    }

    /**
     * Clears velocity and marks this actor as stopped.
     */
    public void stop() {
        // Zero gravity scale keeps the body from falling again after its velocity is cleared.
        getBody().setGravityScale(0);
        getFixture().setRestitution(0f);
        getBody().setLinearVelocity(0, 0);
        setHitFlag(false);
        stopped = true;
    }

    //Called once to add components.
    public void initComponents() {
        PooledEngine create = screen.getEngine();
        this.setComponent(new Entity());
        contactHandler = create.createComponent(ContactHandler.class);
        contactHandler.setActor(this);
        config = create.createComponent(ContactConfig.class);
        config.maxContacts = 1;
        physics = create.createComponent(PhysicsBody.class);

        this.addComponent(contactHandler);
        this.addComponent(config);
        this.addComponent(physics);

        create.addEntity(getComponent());


    }

    //Called once to setup images and sizes.

    public void initVisuals() {
        switch (renderType) {

            case 1:
                image = UI.NewImage(Loader.getRegion(assetName), this);
                // Pixel size times 0.62/100: a 200x100 region becomes 1.24 x 0.62, and the actor
                // takes the same size.
                image.setSize(image.getWidth() * 0.62f / 100f, image.getHeight() * 0.62f / 100f);
                this.setSize(image.getWidth(), image.getHeight());
                image.setPosition(0, 0);
                break;
            case 2:
                spineAnimation = new GSpine(assetName, 0, 0, 12, this, "animation");
                this.setSize(spineAnimation.getWidth() / 100f, spineAnimation.getHeight() / 100f);
                spineAnimation.setOrigin(1);
                spineAnimation.setScale(0.01f);
                // Alignment 1 is libGDX's Align.center, so the spine is centred at 92% of the
                // width and half the height.
                spineAnimation.setPosition(getWidth() * 0.92f, getHeight() / 2, 1);
                break;
            case 3:
                // The particle case does not set the actor's size, and any other renderType builds
                // no visual at all.
                particleEffect = new Particle(assetName + "_Par", this, 0, 0);
                particleEffect.setPOS(0, 0, 0);
                particleEffect.Loop(false);
                particleEffect.setScaleE(1);
                particleEffect.Start(true);
                break;


        }


    }

    public abstract void onSetup();

    public abstract void onHitReaction();

    public abstract void onUpdate(float dt);


    public void setHitFlag(boolean b) {
        this.hitFlag = b;
    }

    public void setTrail(boolean b, float interval) {
        this.trailInterval = interval;
        this.trailEnabled = b;
    }
}
