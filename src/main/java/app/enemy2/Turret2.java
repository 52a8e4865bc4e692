/*
 * Turret shell that slides along x with no gravity and can be stomped. onFly reads a speed into
 * centerOffset, and updateMovement2 applies it against the facing unless isNear is true. The body
 * has two sensor fixtures, a half-size box and a trapezoid on top. Touching the player explodes
 * the shell, while leaving the player uncarried and unhurt counts as a stomp that scores and puts
 * the shell into its near-die state. onAttack1Update then either deactivates the body or lowers
 * the shell until it is inside the level and explodes it.
 */
package app.enemy2;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;

import game.actor.Player;
import app.physics.PhysicsActor;
import app.ads.MainGame;
import game.GameManager;
import app.ui.SoundManager;
import app.scene.GameLevel;

public class Turret2 extends Projectile {
    public Turret2(GameLevel level, Vector2 position, String name, int facing, PhysicsActor owner) {
        super(level, position, name, facing, owner);
    }

    @Override
    public void updateMovement2(float delta) {
        super.updateMovement2(delta);
        if (!this.isNear()) {
            // Horizontal speed is negated against direction: speed 4 with direction 1 moves at -4;
            // y stays at the 0 from onFly.
            this.getBody().setLinearVelocity(this.getCenterOffset().x * (float)(-this.direction), this.getCenterOffset().y);
        }

        this.setPosition(this.getBody().getPosition().x - this.getWidth() / 2.0F, this.getBody().getPosition().y - this.getHeight() / 2.0F);
    }

    @Override
    public void createBody() {
        super.createBody();
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Gravity scale 0 is set on the definition, so the body never falls.
        bodyDef.gravityScale = 0.0F;
        this.setBody(world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        float width = this.getWidth();
        float height = this.getHeight();
        shape.setAsBox(width / 2.0F / 2.0F, height / 2.0F / 2.0F);
        fixtureDef.filter.categoryBits = 16;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = shape;
        // Sensors report contacts but do not push the body.
        fixtureDef.isSensor = true;
        // User data goes on each fixture and on the body, so contacts on either fixture map back
        // to the component.
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        shape.dispose();
        PolygonShape stompShape = new PolygonShape();
        // Four points scaled by 0.01: a top edge from -0.35 to 0.35 at half a tile height (0.32
        // for a 64-unit tile) down to a narrow bottom from -0.03 to 0.03 at 0.03.
        stompShape.set(new Vector2[]{(new Vector2(-35.0F, (float)(MainGame.tileHeight / 2))).scl(0.01F), (new Vector2(35.0F, (float)(MainGame.tileHeight / 2))).scl(0.01F), (new Vector2(-3.0F, 3.0F)).scl(0.01F), (new Vector2(3.0F, 3.0F)).scl(0.01F)});
        // The same FixtureDef is reused, so isSensor and the fields not reset here carry over from
        // the first fixture.
        fixtureDef.shape = stompShape;
        fixtureDef.restitution = 0.5F;
        fixtureDef.filter.categoryBits = 64;
        fixtureDef.filter.maskBits = 8;
        fixtureDef.isSensor = true;
        this.getBody().createFixture(fixtureDef).setUserData(this.getComponent());
        stompShape.dispose();
        this.getBody().setUserData(this.getComponent());
    }

    @Override
    public void onAttack1Update(float delta) {
        super.onAttack1Update(delta);
        // Outside the running state the body stops taking part in the world and the dead flag is
        // set.
        if (!this.isRunningState()) {
            this.getBody().setActive(false);
            this.setDeadFlagValue(true);
        }

        if (this.isRunningState()) {
            // While the shell's top is above the level height it is moved down 5 units a second;
            // once inside it explodes.
            if (this.getY() + this.getHeight() > screen.getLevelRunner().getLevelHeight()) {
                this.getBody().setTransform(this.getBody().getPosition().x, this.getBody().getPosition().y - delta * 5.0F, 0.0F);
            } else {
                // getX(1) and getY(1) use align 1, the center in libGDX, so the explosion is
                // centered on the shell.
                Vector3 explosion = new Vector3(this.getX(1), this.getY(1), 0.0F);
                screen.spawnParticle("exBulletTurret", explosion, false, false, 1.0F, true);
                this.destroy();
            }
        }

    }

    @Override
    public void onDead1Update() {
        super.onDead1Update();
        // The isDestroyed check keeps a shell that has already gone from exploding twice.
        if (!this.isDestroyed()) {
            Vector3 explosion = new Vector3(this.getX(1), this.getY(1), 0.0F);
            screen.spawnParticle("exBulletTurret", explosion, false, false, 1.0F, true);
            this.destroy();
        }

    }

    @Override
    public void onFly() {
        super.onFly();
        String[] parts = this.spawnData.split("#");
        this.sourceId = Integer.parseInt(parts[0]);
        this.motionType = Integer.parseInt(parts[1]);
        this.setTypeName(parts[2]);
        float speed = Integer.parseInt(parts[3]);
        // The speed becomes the horizontal part of centerOffset: field "4" gives (4, 0).
        this.setCenterOffset(new Vector2(speed, 0.0F));
    }

    @Override
    public void onPlayerEnter(Player player) {
        super.onPlayerEnter(player);
        if (!this.isCarriedNow()) {
            Vector3 explosion = new Vector3(this.getX(1), this.getY(1), 0.0F);
            screen.spawnParticle("exBulletTurret", explosion, false, false, 1.0F, true);
            this.destroy();
        }

    }

    @Override
    public void onPlayerExit(Player player) {
        super.onPlayerExit(player);
        // A stomp counts only if the shell is not carried and the player is neither invulnerable
        // nor dead.
        if (!this.isCarriedNow() && !player.getBodyState().isInvulnerable() && !player.getBodyState().isDead()) {
            // The shell stops, then shows the +200 score message.
            this.getBody().setLinearVelocity(0.0F, 0.0F);
            screen.showMessage("+200", this.getBody().getWorldCenter(), com.badlogic.gdx.graphics.Color.WHITE);
            GameManager.instance.setSoundVolume(200);
            player.stompEnemy(10.0F);
            SoundManager.instance.playTrack("enemy_die");
            this.setDeadFlagValue(false);
            // Dead flag cleared and near-die set, which hands the shell to its stomped state.
            this.setNearDieState(true);
        }

    }
}
