/*
 * Holds a list of items tied to the scene that owns it; clear empties the list.
 */
package game;

import app.scene.BaseScene;

import java.util.ArrayList;

public class ItemQueue {
    public ArrayList<?> items = new ArrayList<>();
    public BaseScene host;

    public ItemQueue(BaseScene scene) {
        host = scene;
    }

    public void clear() {
        items.clear();
    }
}
