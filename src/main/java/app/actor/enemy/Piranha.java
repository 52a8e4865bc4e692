/*
 * Drives a plant enemy that repeatedly rises to a top position, pauses there, sinks below it and
 * waits, moving a kinematic body by its velocity. Three fields carry the cycle between frames:
 * attacking, attackMode and attackDelayTimer. activate fixes the top position in resetPoss. When
 * the centre offset's y is negative, activate flips the plant 180 degrees and sets moveType to -1,
 * so every vertical test and velocity in updateMovement is mirrored. takeDamage handles death by
 * marking the plant carried, playing a sound, showing "+200" and spawning a particle.
 */
package app.actor.enemy;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import game.GameManager;
import app.ui.SoundManager;

import com.badlogic.gdx.physics.box2d.PolygonShape;

import app.enemy.EnemyBase;
import game.actor.Player;
import app.ads.MainGame;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import app.scene.GameLevel;

public class Piranha extends EnemyBase {

    /**
     * x is the body's starting x. y is the top of the rise: half the actor height above getY(), or
     * below it for a hanging plant.
     */
    public Vector2 resetPoss;

    /**
     * 1 for a plant that rises upward, -1 for a hanging plant that extends downward.
     */
    public float moveType;

    public Piranha(GameLevel context, Vector2 startPoint, MapObject config) {
        super(context, startPoint, config);
        onFly();

        dispose();
    }

    @Override
    public void activate() {
        super.activate();

        moveType = 1;

        createVisuals();

        // alignment 1 = center
        setOrigin(1);

        // The body below is sized from the actor after this scale is applied.
        setScale(0.9f);

        createBody();

        // Gives a 1-second wait before the first rise, because attacking starts false.
        attackDelayTimer = 1;

        resetPoss = new Vector2(getBody().getPosition().x, getBody().getPosition().y);

        resetPoss.y = getY() + (getHeight() / 2);

        setBodyOffsetB(new Vector2(getBody().getPosition().x, getBody().getPosition().y));

        screen.getContext().addToLayer(0, this);

        // hanging upside down: turn around and move the other way
        if (getCenterOffset().y < 0) {
            setOrigin(1);
            setRotation(180);

            resetPoss.y = getY() - (getHeight() / 2);

            moveType = -1;
        }
        loadGraphic("piranhaplant", 2);

        // Lowers the spine drawing by 6% of the height, the mirror of FirePlant's offset.
        getSpineRef().setY(-(getHeight() * 0.06f));

        setMovingFlag(true);
        setOrigin(1);
    }


    public void createBody() {
        BodyDef bd = new BodyDef();
        // The body is raised by half the width, not half the height.
        bd.position.set(getX(), getY() + (getWidth() / 2));
        bd.type = BodyDef.BodyType.KinematicBody;
        setBody(world.createBody(bd));

        FixtureDef fdef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox((getWidth() / 2.0f) / 2, (MainGame.tileHeight - 15) / 100f);

        fdef.filter.categoryBits = 16;
        // Mask 130 lets the body collide only with categories that have bit 2 or bit 128.
        fdef.filter.maskBits = 130;
        fdef.shape = shape;
        getBody().createFixture(fdef).setUserData(getComponent());
        getBody().setUserData(getComponent());

        shape.dispose();


    }

    @Override
    public void onPlayerEnter(Player otherActor) {

    }

    @Override
    public void onPlayerExit(Player otherActor) {

    }

    @Override
    public void dispose() {
        super.dispose();
        Loader.loadForLevel(GNode.Kind.spine, getTextureName());

    }

    /**
     * True during the rise–hold–sink cycle, false during the wait between cycles.
     */
    public boolean attacking = false;

    /**
     * True while rising or holding at the top, false while sinking.
     */
    public boolean attackMode = true;

    /**
     * Counts seconds down. It is set to 1 for the hold at the top and to 2 for the wait after
     * sinking.
     */
    public float attackDelayTimer = 0;

    @Override
    public void updateMovement(float dt) {

        if (isAttackLocked()) return;


        // come out, wait, go back in, then wait before the next attack
        if (attacking) {

            if (moveType == 1) {
                if (getBody().getPosition().y < resetPoss.y && attackMode) {
                    // Upward speed grows by 10·dt each frame. Above 0.5 it is cut by 30%, so 0.55
                    // becomes 0.385, which keeps the rise slow.
                    getBody().setLinearVelocity(0, getBody().getLinearVelocity().y + (10 * dt));

                    if (getBody().getLinearVelocity().y > 0.5f) {
                        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y * 0.7f);
                    }

                } else if (getBody().getPosition().y >= resetPoss.y && attackMode) {
                    // Hold at the top. When the timer runs out, attackMode turns false, and the
                    // check below starts the sink in the same frame.
                    if (attackDelayTimer > 0) {
                        attackDelayTimer -= dt;
                    } else {

                        attackMode = false;
                    }

                    getBody().setLinearVelocity(0, 0);
                }


                // Sinking speeds up by 20·dt each frame with no cap, until the body is a body
                // height plus one tile below the top. With height 1 and a tile of 64, that is 1.64
                // units below.
                if ((getBody().getPosition().y > (resetPoss.y - (getHeight() + (MainGame.tileHeight / 100f)))) && !attackMode) {
                    getBody().setLinearVelocity(0, getBody().getLinearVelocity().y - 20 * dt);
                } else if ((getBody().getPosition().y <= (resetPoss.y - (getHeight() + (MainGame.tileHeight / 100f)))) && !attackMode) {
                    attacking = false;
                    // Starts a 2-second wait before the next rise.
                    attackDelayTimer = 2;
                    getBody().setLinearVelocity(0, 0);
                }
            } else {
                // Mirror of the upward branch: a hanging plant moves down to extend and back up to
                // hide.
                if (getBody().getPosition().y > resetPoss.y && attackMode) {
                    getBody().setLinearVelocity(0, getBody().getLinearVelocity().y - (10 * dt));

                    if (getBody().getLinearVelocity().y < -0.5f) {
                        getBody().setLinearVelocity(0, getBody().getLinearVelocity().y * 0.7f);
                    }
                } else if (getBody().getPosition().y <= resetPoss.y && attackMode) {
                    if (attackDelayTimer > 0) {
                        attackDelayTimer -= dt;
                    } else {

                        attackMode = false;
                    }

                    getBody().setLinearVelocity(0, 0);
                }


                if ((getBody().getPosition().y < (resetPoss.y + (getHeight() + (MainGame.tileHeight / 100f)))) && !attackMode) {
                    getBody().setLinearVelocity(0, getBody().getLinearVelocity().y + 20 * dt);
                } else if ((getBody().getPosition().y >= (resetPoss.y + (getHeight() + (MainGame.tileHeight / 100f)))) && !attackMode) {
                    attacking = false;
                    attackDelayTimer = 2;
                    getBody().setLinearVelocity(0, 0);
                }
            }

        } else {

            // Between cycles, counts down, then starts a new rise with a fresh 1-second hold
            // timer.
            if (attackDelayTimer > 0) {
                attackDelayTimer -= dt;
            } else {
                attacking = true;
                attackDelayTimer = 1;
                attackMode = true;
            }
        }


        // Syncs the actor from the body centre after any velocity change, so the drawing follows
        // the physics.
        setPosition(getBody().getPosition().x - (getWidth() / 2), getBody().getPosition().y - (getHeight() / 2));
    }

    @Override
    public void reset() {
        super.reset();
        // Reapplies the 180-degree turn for hanging plants. resetPoss and the cycle fields are
        // left as they were.
        if (moveType == -1) {
            setOrigin(1);
            setRotation(180);
            moveType = -1;
        }
    }

    @Override
    public void takeDamage(int amount) {
        // A plant that is already carried ignores further hits.
        if (isCarriedNow()) return;
        getHealth().d(-amount);
        // The death branch runs once getHealth().b() reaches zero or less.
        if (getHealth().b() <= 0) {
            setCarried(true, 1);
            startIdle(true);

            SoundManager.instance.playTrack("enemy_die");

            screen.showMessage("+200", getCenterBody(), Color.WHITE);
            GameManager.instance.setSoundVolume(200);
            screen.spawnParticle("LaCay", new Vector3(getCenterBody().x, getCenterBody().y, 0), false, false, 1, true);
            startIdle(true);

            setFlying(false);
        }
    }

    @Override
    public void onFly() {
        super.onFly();
        setAirborne(true);
        setName(getStringProperty("DataTexture"));

        // The MoveDown property is negated, so it is false when the property reads true.
        setMoveUp(!getBooleanProperty("MoveDown"));

        // The sign of this y value decides in activate whether the plant hangs.
        setCenterOffset(new Vector2(0, getSignedHeight()));
    }

    @Override
    public void update() {
        super.update();
        if (getTextGraphic() != null) {
            // Stops the text graphic on every update, whenever one exists.
            getTextGraphic().stop();
        }
    }
}
