/*
 * Builds the subscription screen by hand where billing is reported available, then opens it from
 * the shop's subscription pack. Closing it with the green button under the default store grants
 * nothing. After a paying store is installed, buySubscription and the yellow button complete a
 * purchase, and the saved flag, ad removal, skins, tier and coins are then checked.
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
import CalmeVo.IAP.IAPController;
import app.achieve.MainScene;
import app.achieve.ShopScreen;
import app.ads.MainGame;
import app.subscribe.SubscriptionScreen;
import game.GameManager;

/**
 * The subscription offer. Its screen is built as MainScene.buildUi and initGame build it
 * where billing exists (not on desktop); the unpaid store grants nothing, a paid subscription
 * removes ads, unlocks skins, gives 4 hearts and 1500 coins.
 */
public class SubscribeTest {
    @Test
    public void offersTheSubscriptionAndOnlyAPaidOneGrants() {
        GameHarness.play(when("main menu", ShopTest::menuUp, () -> {
            // A precondition: billing and subscriptions must both report available, or the rest
            // means nothing.
            assertTrue(MainGame.platform.isBillingAvailable() && IAPController.instance.isAvailableSubs());
            // onHide and checkSubscription run before the shop click, so the screen starts hidden
            // and is opened only by that click.
            MainScene.instance.uiLayer.addActor(new SubscriptionScreen(MainScene.instance.stage));
            SubscriptionScreen.instance.onHide();
            GameManager.checkSubscription();
            assertFalse(SubscriptionScreen.instance.isVisible());
            ShopScreen.instance.findIapPack("com.example.sub1").handleClick();
            assertTrue(SubscriptionScreen.instance.isBusy());
        }), after(0.5f, () -> {
            // Under the default store the green button closes the screen without any purchase.
            tap(SubscriptionScreen.instance.greenButton);
            assertFalse(SubscriptionScreen.instance.isBusy());
        }), after(0.5f, () -> {
            // Nothing is granted: the flag is unset, ads are still on, and money is still 0.
            assertFalse(GDX.GetPrefBoolean("iap_sub1_Sample", false));
            assertFalse(IAPController.instance.isRemovedAd());
            assertEquals(0, GameManager.instance.getMoney());
            // The paying store is swapped in before buySubscription, so the yellow tap completes
            // the purchase.
            MainGame.iapController.iapMangerSUB.setPurchaseManager(new NoAdsTest.PayingStore());
            GameManager.buySubscription();
        }), after(0.5f, () -> tap(SubscriptionScreen.instance.yellowButton)), after(0.5f, () -> {
            assertTrue(GDX.GetPrefBoolean("iap_sub2_Sample", false));
            assertTrue(IAPController.instance.isRemovedAd() && IAPController.instance.isUnlockAllSkin());
            assertFalse(IAPController.instance.isAvailableSubs());
            assertEquals(4, GameManager.instance.currentTier);
            // A paid subscription sets tier 4 and grants 1500 coins, and the offer is no longer
            // available.
            assertEquals(1500, GameManager.instance.getMoney());
        }));
    }
}
