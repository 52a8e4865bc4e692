/*
 * Installs a paying store, then buys two packs by id from the shop on the main menu, checking the
 * results half a second after each. Between the purchases it runs a restore, and the money still
 * reading 500 afterwards shows the coins were paid once. The skin checked is shown locked before
 * the skin pack and unlocked after it.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import CalmeVo.GDX;
import CalmeVo.IAP.IAPController;
import app.achieve.ShopScreen;
import app.ads.MainGame;
import game.GameManager;

/** Rules: the no-ads pack with coins pays its 500 coins once, also over a restore; the skin pack unlocks every skin. */
public class IapRulesTest {
    @Test
    public void packCoinsArePaidOnceAndTheSkinPackUnlocksSkins() {
        GameHarness.play(when("main menu", ShopTest::menuUp, () -> {
            // The store is swapped before any click, so both purchases and the restore go through
            // PayingStore.
            MainGame.iapController.iapMangerNC.setPurchaseManager(new NoAdsTest.PayingStore());
            assertFalse(ShopScreen.instance.findItemById(5).isUnlocked());
            ShopScreen.instance.findIapPack("com.example.pack2").handleClick();
        }), after(0.5f, () -> {
            assertEquals(500, GameManager.instance.getMoney());
            assertTrue(GDX.GetPrefBoolean("removeadmoney_SampleDev", false));
            assertTrue(IAPController.instance.isRemovedAd());
            // The restore runs before the second step's check, so a second payout would show as
            // 1000.
            MainGame.iapController.purchaseRestore();
            ShopScreen.instance.findIapPack("com.example.pack3").handleClick();
        }), after(0.5f, () -> {
            assertEquals(500, GameManager.instance.getMoney());
            assertTrue(IAPController.instance.isUnlockAllSkin());
            assertTrue(ShopScreen.instance.findItemById(5).isUnlocked());
        }));
    }
}
