package app;

import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.achieve.MainMenu;
import game.prefs.Prefs;
import CalmeVo.GDX;

/** The game starts, loads, and shows the main menu; the first run saves its defaults. */
public class BootTest {
    @Test
    public void bootsToTheMainMenuAndSavesFirstRunDefaults() {
        GameHarness.play(when("main menu built", () -> MainMenu.instance != null && MainMenu.instance.playGroup != null
                && MainMenu.instance.playGroup.getStage() != null, () -> {
            assertTrue(MainMenu.instance.isVisible());
            assertEquals(0, GDX.GetPrefInteger("MyMoney2", -1));
        }));
    }
}
