package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

import app.achieve.ClaimPopup;
import app.achieve.LuckySpinDialog;
import app.achieve.MainMenu;
import app.achieve.MainScene;
import game.GameManager;
import game.prefs.Prefs;
import CalmeVo.GDX;

/** The lucky spin pays the piece the wheel stops on, then waits out its cooldown. */
public class LuckySpinTest {
    /** Fixes the wheel's next random turn (16838 stops on the 100 coins, 103947 on 10 bullets, 1 on star power). */
    static void seed(long seed) {
        try {
            java.lang.reflect.Field f = GDX.class.getDeclaredField("random");
            f.setAccessible(true);
            ((Random) f.get(GDX.instance)).setSeed(seed);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void spinPaysTheStoppedPieceAndWaitsOutTheCooldown() {
        GameHarness.play(
                when("menu", DailyGiftTest::menuReady, () -> tap(MainMenu.instance.spinGroup)),
                after(1, () -> {
                    assertTrue(MainMenu.instance.isBadgeVisible(1));
                    seed(16838);
                    tap(LuckySpinDialog.instance.spinGroup);
                    assertEquals(1800, Prefs.instance.getTimeSpin(), 0);
                }),
                when("reward offered", DailyGiftTest::claimShown, () -> {
                    assertEquals("Money", ClaimPopup.instance.giftType);
                    assertEquals(100, ClaimPopup.instance.amount);
                    tap(ClaimPopup.instance.buttonImage);
                }),
                after(0.5f, () -> {
                    assertEquals(100, GameManager.instance.getMoney());
                    assertFalse(MainMenu.instance.isBadgeVisible(1));
                    // The cooldown runs: neither the spin button nor the video (no ad here) turns the wheel.
                    tap(LuckySpinDialog.instance.spinGroup);
                    tap(LuckySpinDialog.instance.watchAdGroup);
                    assertFalse(LuckySpinDialog.instance.spinning);
                    assertTrue(MainScene.instance.notiShowing);
                }),
                after(5, () -> {
                    assertFalse(DailyGiftTest.claimShown());
                    assertEquals(100, GameManager.instance.getMoney());
                    // The cooldown is over (as when the menu is entered again half an hour later).
                    Prefs.instance.setTimeSpin(0);
                    LuckySpinDialog.instance.updateTimer();
                }),
                after(0.5f, () -> {
                    assertTrue(MainMenu.instance.isBadgeVisible(1));
                    seed(103947);
                    tap(LuckySpinDialog.instance.spinGroup);
                }),
                DailyGiftTest.claim(),
                after(0.5f, () -> {
                    assertEquals(10, Prefs.getBomb());
                    Prefs.instance.setTimeSpin(0);
                    LuckySpinDialog.instance.updateTimer();
                }),
                after(0.5f, () -> {
                    seed(1); // stops on star power (Supper)
                    tap(LuckySpinDialog.instance.spinGroup);
                }),
                when("star power offered", DailyGiftTest::claimShown, () -> {
                    assertEquals("Supper", ClaimPopup.instance.giftType);
                    tap(ClaimPopup.instance.buttonImage);
                }),
                after(1, () -> {
                    // Won on the menu, before any level: its time waits for the next level to run.
                    assertTrue(GameManager.instance.isSuperBg);
                    assertEquals(40, GameManager.instance.getShieldTime(), 0);
                    tap(LuckySpinDialog.instance.closeGroup);
                }),
                after(0.5f, () -> assertFalse(LuckySpinDialog.instance.isVisible())));
    }
}
