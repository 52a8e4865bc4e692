/*
 * Turns a caller's per-frame fire requests into projectiles for the owning player. setWeapon
 * stores the current SpawnData and swaps the HUD bullet icon when the weapon name changes.
 * updateFire records the latest position and facing and, under a time gate, calls spawnBullet.
 * spawnBullet builds a FireBall for the weapon named "Weapon_0" and a RollerBody for any other.
 * setWeapon has to run before the first shot, because spawnBullet reads weapon unconditionally.
 */
package app.chest;

import com.badlogic.gdx.utils.Array;

import app.achieve.GameplayScreen;
import app.scene.GameLevel;
import app.ui.SoundManager;
import game.actor.DamageableActor;
import game.actor.Player;
import game.actor.SpawnData;
import com.badlogic.gdx.math.Vector2;

public class FireballSpawner {

    public GameLevel game;
    public Player owner;
    public Vector2 position;
    public long lastShotTime;
    public int fireCount;
    public float spawnTimer;
    public float spread;
    public float angle;
    public boolean facingRight;
    public String weaponName;
    public SpawnData weapon;
    public Array<DamageableActor> projectiles;

    public FireballSpawner(GameLevel game, Player owner, Vector2 position, float interval) {
        this.lastShotTime = 0L;
        this.fireCount = 10;
        this.spawnTimer = 0.0F;
        this.spread = 10.0F;
        this.angle = 0.0F;
        this.facingRight = true;
        this.weaponName = "FireBall";
        this.projectiles = new Array<>();
        this.game = game;
        this.owner = owner;
        this.position = position;
    }

    public void setWeapon(SpawnData weapon) {
        this.weapon = weapon;
        String name = weapon.getName();
        String texture = this.weapon.getLabel();
        // The initial name "FireBall" means the first weapon with any other name always updates
        // the icon, while setting the same weapon again leaves the icon alone.
        if (!this.weaponName.equals(name)) {
            this.weaponName = name;
            GameplayScreen.instance.setBulletIcon(texture);
        }

    }

    public void updateFire(float delta, Vector2 position, boolean facingRight) {
        this.position = position;
        this.facingRight = facingRight;
        long currentTime = System.nanoTime();
        // fires at most once every 0.2 seconds
        if (currentTime - this.lastShotTime >= 200000000L) {
            this.spawnBullet(delta);
            // The time is read again after spawning, so the next 0.2 s window starts only after
            // the spawn work has finished.
            this.lastShotTime = System.nanoTime();
        }

    }

    public void spawnBullet(float delta) {
        String texName = this.weapon.getLabel();
        // The weapon's radius is truncated to give the level, e.g. 2.9 becomes 2.
        int level = (int)this.weapon.getRadius();
        if (this.weaponName.equals("Weapon_0")) {
            SoundManager.instance.stopTrack("fireball");
            SoundManager.instance.playTrack("fireball");
            new FireBall(delta, this.game, this.position.x, this.position.y, this.facingRight, this.game.getResources(), 3);
        } else {
            SoundManager.instance.stopTrack("fireball");
            SoundManager.instance.playTrack("fireball");
            new RollerBody(delta, this.game, this.position.x, this.position.y, this.facingRight, this.game.getResources(), 1, texName, level);
        }

    }
}
