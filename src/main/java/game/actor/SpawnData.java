/*
 * Groups the values describing one spawned object, with getters for name, radius and label; type,
 * position and health are read through the public fields.
 */
package game.actor;

import com.badlogic.gdx.math.Vector2;

public class SpawnData {
    public String name;
    public String label;
    public int type;
    public Vector2 position;
    public float radius;
    public int health;

    public SpawnData(
        String name,
        String label,
        int type,
        Vector2 position,
        float radius,
        int health
    ) {
        // These defaults are overwritten by the arguments just below, so after construction each
        // field equals its argument, null included, and position is the caller's Vector2 itself
        // rather than a copy.
        this.name = "";
        this.label = "";
        this.type = 0;
        this.position = new Vector2();
        this.radius = 0;
        this.health = 50;

        this.name = name;
        this.label = label;
        this.type = type;
        this.position = position;
        this.radius = radius;
        this.health = health;
    }

    public String getName() {
        return name;
    }

    public float getRadius() {
        return radius;
    }

    public String getLabel() {
        return label;
    }
}
