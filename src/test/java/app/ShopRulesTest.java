/*
 * Gives 400 coins in the shop and spends them step by step. It buys a power-up, fails on a dearer
 * skin, and buys weapon 1. It then equips weapon 1 and equips weapon 0 again, checking the saved
 * weapon, the in-use marks and that equipping costs nothing.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import CalmeVo.GDX;
import app.achieve.MainMenu;
import app.achieve.ShopScreen;
import app.chest.ShopItemView;
import game.GameManager;
import game.prefs.Prefs;

/** Rules: too few coins refuse; a power-up is bought; a bought weapon lasts 5 stages and equipping switches the saved weapon. */
public class ShopRulesTest {
    /**
     * Weapon cards are looked up by id in group 4, the group the weapons tab shows.
     */
    static ShopItemView weapon(int id) {
        return ShopScreen.instance.findItem(4, id);
    }

    @Test
    public void refusesWithoutMoneyAndSwitchesTheSavedWeapon() {
        GameHarness.play(when("main menu", ShopTest::menuUp, () -> tap(MainMenu.instance.shopGroup)), after(0.5f, () -> {
            // Worked coins: 400 − 100 for the power-up leaves 300. That is too few for the
            // 1000-coin skin. Weapon 1 then takes 200, leaving 100.
            GameManager.instance.addMoney(400);
            tap(ShopScreen.instance.findItem(1, 0).coinButton);
            assertEquals(1, Prefs.instance.getPower());
            assertEquals(300, GameManager.instance.getMoney());
            tap(ShopScreen.instance.tabButtons.get(ShopScreen.TAB_SKINS));
        }), after(0.5f, () -> tap(ShopTest.skin1())), after(0.3f, () -> tap(ShopScreen.instance.actionButton)), after(0.3f, () -> {
            // 300 coins do not buy a 1000-coin skin.
            assertFalse(ShopTest.skin1().isUnlocked());
            // The saved skin flag stays 0 after the refused purchase.
            assertEquals(0, GDX.GetPrefInteger("Charact1_S2", 0));
            assertEquals(300, GameManager.instance.getMoney());
            tap(ShopScreen.instance.tabButtons.get(ShopScreen.TAB_WEAPONS));
        }), after(0.5f, () -> {
            assertTrue(weapon(0).isInUse());
            tap(weapon(1).coinButton);
        }), after(0.3f, () -> {
            assertEquals(100, GameManager.instance.getMoney());
            // Buying stores 5 for weapon 1, the five stages it lasts. Its buy button hides once it
            // is owned.
            assertEquals(5, GDX.GetPrefInteger("Check2Weapon_1", 0));
            assertFalse(weapon(1).coinButton.isVisible());
            tap(weapon(1).useButton);
        }), after(0.3f, () -> {
            assertEquals(1, Prefs.instance.getWeapon());
            assertTrue(weapon(1).isInUse());
            assertFalse(weapon(0).isInUse());
            tap(weapon(0).useButton);
        }), after(0.3f, () -> {
            assertEquals(0, Prefs.instance.getWeapon());
            assertFalse(weapon(1).isInUse());
            // Still 100: equipping and switching weapons spends nothing.
            assertEquals(100, GameManager.instance.getMoney());
        }));
    }
}
