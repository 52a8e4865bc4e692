/*
 * Checks the free skin offered on every fourth win and the shop's refusal when no ad can play. The
 * win counter and the pending-skin preference are read after each call to watchAdForSkin, and
 * FreeSkinDialog's queue is driven with processQueue. A milestone skin is queued ahead of a
 * fourth-win skin, the popup is closed, and the shop is then opened on the skins tab, where the ad
 * button is refused and nothing is unlocked.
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
import CalmeVo.Language;
import app.achieve.FreeSkinDialog;
import app.achieve.MainMenu;
import app.achieve.MainScene;
import app.achieve.ShopScreen;
import app.chest.ShopItemView;
import game.GameManager;

/**
 * Every fourth won level offers a free skin (GameManager.watchAdForSkin, as the win path in
 * ItemState.onLevelComplete calls it); with no ad on desktop it is kept pending (NotTakeFGs2) and
 * the shop refuses the ad.
 */
public class FreeSkinTest {
    /**
     * The fourth-win skin is shop item 2.
     */
    static ShopItemView skin2() {
        return ShopScreen.instance.findItemById(2);
    }

    @Test
    public void everyFourthWinLeavesAFreeSkinPendingAndTheAdIsRefused() {
        GameHarness.play(when("main menu", ShopTest::menuUp, () -> {
            // Three wins only count up; the dialog stays idle and nothing is pending.
            for (int i = 0; i < 3; i++) GameManager.instance.watchAdForSkin();
            assertEquals(3, GDX.GetPrefInteger("Matteo_Count_WinGift", -1));
            assertFalse(FreeSkinDialog.instance.isBusy2());
            assertEquals(0, GDX.GetPrefInteger("NotTakeFGs2Charact2", 0));
            // The fourth win resets the counter to 0 and leaves the dialog busy.
            GameManager.instance.watchAdForSkin();
            assertEquals(0, GDX.GetPrefInteger("Matteo_Count_WinGift", -1));
            assertTrue(FreeSkinDialog.instance.isBusy2());
            // With no ad, handling the queue hides the dialog and records the skin as pending
            // instead.
            FreeSkinDialog.instance.processQueue();
        }), after(0.5f, () -> {
            assertFalse(FreeSkinDialog.instance.isVisible());
            assertFalse(FreeSkinDialog.instance.isBusy2());
            assertEquals(1, GDX.GetPrefInteger("NotTakeFGs2Charact2", 0));
            assertTrue(skin2().isFreeGiftAvailable());
            // A milestone skin ("TakeFreeSkin", as GameManager.unlockFreeSkin queues it) then the fourth win's skin.
            ShopItemView milestone = ShopScreen.instance.findItemById(34);
            // The milestone skin is queued and marked taken in the shop before four more wins
            // queue another skin behind it.
            FreeSkinDialog.instance.enqueueAndShow(milestone.getRegionName(), ShopScreen.instance, "TakeFreeSkin", milestone);
            ShopScreen.instance.markItemTaken(milestone);
            for (int i = 0; i < 4; i++) GameManager.instance.watchAdForSkin();
            FreeSkinDialog.instance.processQueue();
        }), when("free skin popup open", () -> FreeSkinDialog.instance.panel.getScaleX() == 1 && !FreeSkinDialog.instance.panel.hasActions(),
                () -> tap(FreeSkinDialog.instance.closeGroup)),
                when("free skins handed out", () -> FreeSkinDialog.instance.queue.isEmpty() && !FreeSkinDialog.instance.pendingShow, () -> {
                }), after(0.3f, () -> {
            assertFalse("after closing the free-skin popup its dark backdrop still covers the menu",
                    FreeSkinDialog.instance.getStage() != null && FreeSkinDialog.instance.isVisible());
            tap(MainMenu.instance.shopGroup);
        }), after(0.5f, () -> {
            // isBusy is how the test sees the shop is open.
            assertTrue("tapping the menu's shop button opens the shop", ShopScreen.instance.isBusy());
            tap(ShopScreen.instance.tabButtons.get(ShopScreen.TAB_SKINS));
        }),
                after(0.3f, () -> tap(ShopScreen.instance.skinTabs.get(1))),
                after(0.3f, () -> tap(skin2())), after(0.3f, () -> tap(ShopScreen.instance.actionButton)), after(0.3f, () -> {
            // The notice must be the localized no-ads text.
            assertEquals(Language.instance.GetLang("NoAdsAvail"), MainScene.instance.notiLabel.getText().toString());
            // The refused ad changes nothing: the skin stays locked and still pending.
            assertFalse(skin2().isUnlocked());
            assertEquals(1, GDX.GetPrefInteger("NotTakeFGs2Charact2", 0));
            assertEquals(0, GDX.GetPrefInteger("Charact2_S2", 0));
        }));
    }
}
