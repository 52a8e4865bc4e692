/*
 * Gives 1500 coins, opens the shop, checks that the first skin card's picture resolves in the
 * atlas, then buys skin 1 and equips it. The same action button first buys and then, once the skin
 * is owned, equips. Money and the unlock are checked both in memory and in the saved prefs.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import org.junit.Test;

import CalmeVo.GDX;
import CalmeVo.loader.Loader;
import app.achieve.MainMenu;
import app.achieve.MainScene;
import app.achieve.ShopScreen;
import app.chest.ShopItemView;
import game.GameManager;
import game.prefs.Prefs;

/** The shop sells skins, weapons and power-ups for coins, and equips what is owned. */
public class ShopTest {
    /**
     * The null check comes first because the scene may not exist in the first frames. Intro step 2
     * is taken as the menu being ready.
     */
    static boolean menuUp() {
        return MainScene.instance != null && MainScene.instance.getIntroStep() == 2;
    }

    static ShopItemView skin1() {
        return ShopScreen.instance.findItemById(1);
    }

    @Test
    public void buysASkinWithCoinsAndEquipsIt() {
        GameHarness.play(when("main menu", ShopTest::menuUp, () -> {
            // 1500 − 1000 for skin 1 leaves the 500 checked later.
            GameManager.instance.addMoney(1500);
            tap(MainMenu.instance.shopGroup);
        }), after(0.5f, () -> {
            assertTrue(ShopScreen.instance.isBusy());
            tap(ShopScreen.instance.tabButtons.get(ShopScreen.TAB_SKINS));
        }), after(0.5f, () -> {
            String hero = ShopScreen.instance.findItemById(0).getRegionName();
            // The card's region name must resolve to an atlas region of that same name.
            assertEquals("the hero's card has a picture", hero, ((TextureAtlas.AtlasRegion) Loader.getRegion(hero)).name);
            tap(skin1());
        }), after(0.3f, () -> tap(ShopScreen.instance.actionButton)), after(0.3f, () -> {
            assertEquals(500, GameManager.instance.getMoney());
            // The saved money must match the in-memory 500.
            assertEquals(500, GDX.GetPrefInteger("MyMoney2", -1));
            assertEquals(1, GDX.GetPrefInteger("Charact1_S2", 0));
            assertTrue(skin1().isUnlocked());
            assertFalse(skin1().isInUse());
            tap(ShopScreen.instance.actionButton);
        }), after(0.3f, () -> {
            assertTrue(skin1().isInUse());
            assertFalse(ShopScreen.instance.findItemById(0).isInUse());
            assertEquals(1, Prefs.instance.getCharacter());
            // Equipping leaves the money at 500.
            assertEquals(500, GameManager.instance.getMoney());
        }));
    }
}
