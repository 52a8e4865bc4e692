/*
 * The shop-side scene singleton. Its constructor publishes itself in instance and becomes
 * GameManager's current stage.
 */
package app.scene;

import game.GameManager;

import app.ads.MainGame;

public class ShopScene extends BaseScene{
    public static ShopScene instance;

    public ShopScene(MainGame host, String world, float playerWidth, float playerHeight) {
        super(host, world, playerWidth, playerHeight);
        instance = this; // Keep reference to instance
        GameManager.instance.setCurrentStage(this);
    }

    @Override
    public void update(float delta) {
        super.update(delta);

    }

    @Override
    public void select(String worldMapComponent, boolean returned, boolean cancellable, boolean mainStage) {
        // Mirrors GameScene.select: a cancellable call that is not a return re-enables this scene
        // and has GameScene change the map. GameScene.instance must already exist.
        if(cancellable){
            if(!returned){
                setEnabled(true);
                GameScene.instance.select(worldMapComponent, true, false, mainStage);
            }
        }
        super.select(worldMapComponent, returned, cancellable , mainStage);
    }

    @Override
    public void setEnabled(boolean value){
        super.setEnabled(value);
    }
}
