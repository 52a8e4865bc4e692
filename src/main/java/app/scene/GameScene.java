/*
 * The game-side scene singleton. Its constructor publishes itself in instance, enables itself and
 * sets adReady.
 */
package app.scene;

import app.ads.MainGame;

public class GameScene extends BaseScene{
   public static GameScene instance;

    public GameScene(MainGame host, String world, float playerWidth, float playerHeight){
        super(host, world, playerWidth, playerHeight);
        instance = this; // Keep reference to instance

        setEnabled(true);

    setAdReady(true);
    }
    @Override
    public void update(float delta) {
        super.update(delta);
    }

    @Override
    public void select(String worldMapComponent, boolean returned, boolean cancellable, boolean mainStage) {
        // A cancellable call that is not a return re-enables this scene and makes ShopScene change
        // the map (with returned true and cancellable false). The base select then only freezes
        // and unlocks.
        if(cancellable){
            if(!returned){
                setEnabled(true);
                ShopScene.instance.select(worldMapComponent, true, false, mainStage);
            }
        }
        super.select(worldMapComponent, returned, cancellable , mainStage);
    }


    @Override
    public void setEnabled(boolean value){
        super.setEnabled(value);
    }
}
