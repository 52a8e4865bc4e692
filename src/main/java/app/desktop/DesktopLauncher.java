package app.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

import app.ads.MainGame;
import app.store.UnpaidPurchaseManager;

/**
 * Starts the game in a desktop window. Run it with assets/ as the working directory.
 */
public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Platformer");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(create(), config);
    }

    /**
     * The game with the desktop platform and the store stand-in in both purchase managers.
     */
    public static MainGame create() {
        MainGame game = new MainGame(new DesktopPlatform());
        MainGame.iapController.iapMangerNC.setPurchaseManager(new UnpaidPurchaseManager());
        MainGame.iapController.iapMangerSUB.setPurchaseManager(new UnpaidPurchaseManager());
        return game;
    }
}
