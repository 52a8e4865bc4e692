/*
 * Holds references to one fireball spawner, five particle effects, a Spine animation track entry
 * and an audio clip in public fields with get and set methods. It has no logic of its own and sets
 * no values, so every slot stays null until it is assigned.
 */
package game.actor;

import CalmeVo.Particle;

import app.chest.AudioClip;
import app.chest.FireballSpawner;
import com.esotericsoftware.spine.AnimationState.TrackEntry;

public class CartSlots {

    public FireballSpawner region;
    public Particle smoke;
    public Particle spark;
    public Particle dust;
    public Particle trail;
    /**
     * An entry of a Spine AnimationState track, stored as given; nothing here reads or changes it.
     */
    public TrackEntry meta;
    public AudioClip sound;
    public Particle magnet;

    public Particle getMagnet() {
        return magnet;
    }

    public void setMagnet(Particle magnet) {
        this.magnet = magnet;
    }

    public AudioClip getSound() {
        return sound;
    }

    public FireballSpawner getRegion() {
        return region;
    }

    public Particle getDust() {
        return dust;
    }

    public Particle getTrail() {
        return trail;
    }

    public Particle getSmoke() {
        return smoke;
    }

    public Particle getSpark() {
        return spark;
    }

    public TrackEntry getMeta() {
        return meta;
    }

    public void setSound(AudioClip sound) {
        this.sound = sound;
    }

    public void setRegion(FireballSpawner region) {
        this.region = region;
    }

    public void setDust(Particle dust) {
        this.dust = dust;
    }

    public void setTrail(Particle trail) {
        this.trail = trail;
    }

    public void setSmoke(Particle smoke) {
        this.smoke = smoke;
    }

    public void setSpark(Particle spark) {
        this.spark = spark;
    }

    public void setMeta(TrackEntry meta) {
        this.meta = meta;
    }
}
