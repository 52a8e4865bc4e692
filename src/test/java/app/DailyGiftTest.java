package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.achieve.ClaimPopup;
import app.achieve.DailyGiftPanel;
import app.achieve.MainMenu;
import app.achieve.MainScene;
import game.GameManager;
import game.prefs.Prefs;
import CalmeVo.GDX;

/** Job 11: the daily gift pays today's tile once, then waits for its timer. */
public class DailyGiftTest {
    static boolean menuReady() {
        return MainMenu.instance != null && MainMenu.instance.menuGroup != null && MainMenu.instance.menuGroup.isVisible()
                && MainScene.instance.getIntroStep() >= 2;
    }

    static boolean claimShown() {
        return ClaimPopup.instance != null && ClaimPopup.instance.getParent() != null && ClaimPopup.instance.isVisible()
                && ClaimPopup.instance.contentGroup.isVisible();
    }

    /** Waits for the reward popup, then taps its claim button. */
    static GameHarness.Step claim() {
        return when("reward offered", DailyGiftTest::claimShown, () -> tap(ClaimPopup.instance.buttonImage));
    }

    static DailyGiftPanel.DayTile tile(int i) {
        return DailyGiftPanel.instance.dayTiles.get(i);
    }

    @Test
    public void claimsTodaysGiftOnceThenTheNextDayAfterTheTimer() {
        GameHarness.play(
                when("menu", DailyGiftTest::menuReady, () -> tap(MainMenu.instance.giftGroup)),
                after(1, () -> {
                    assertTrue(DailyGiftPanel.instance.isVisible());
                    tap(tile(0));
                }),
                when("reward offered", DailyGiftTest::claimShown, () -> {
                    assertEquals("with its message", "Daily gift reward", ClaimPopup.instance.messageLabel.getText().toString());
                    tap(ClaimPopup.instance.buttonImage);
                }),
                after(0.5f, () -> {
                    assertEquals(50, GameManager.instance.getMoney());
                    assertEquals(50, GDX.GetPrefInteger("MyMoney2", 0));
                    assertEquals(2, GDX.GetPrefInteger("Day_Gift2", 0));
                    assertTrue(Prefs.instance.getTimeGift() > 0);
                    assertFalse(MainMenu.instance.isBadgeVisible(2));
                    // Already claimed, and tomorrow's tile while the timer runs: nothing is paid.
                    tap(tile(0));
                    tap(tile(1));
                }),
                after(1, () -> {
                    assertFalse(claimShown());
                    assertEquals(50, GameManager.instance.getMoney());
                    // The timer runs out (as when the menu is entered again a day later).
                    Prefs.instance.setTimeGift(0);
                    DailyGiftPanel.instance.updateTimer();
                }),
                after(0.5f, () -> {
                    assertTrue(MainMenu.instance.isBadgeVisible(2));
                    tap(tile(1));
                }),
                claim(),
                after(0.5f, () -> {
                    assertEquals(150, GameManager.instance.getMoney());
                    assertEquals(3, GDX.GetPrefInteger("Day_Gift2", 0));
                    tap(DailyGiftPanel.instance.closeButton);
                }),
                after(0.5f, () -> assertFalse(DailyGiftPanel.instance.isVisible())));
    }
}
