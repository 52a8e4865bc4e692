/*
 * Scripts the daily gift panel from the main menu: today's tile is claimed through the reward
 * popup, repeated taps are checked to pay nothing, and the timer is forced to zero to open the
 * next day. Money, the saved day counter, the timer and the menu's badge and gift-box animation
 * are checked after each claim. Day 7 is reached by writing the day counter directly, the cycle is
 * seen to wrap to day one, and the elapsed-time clocks are checked by moving their saved stamps
 * back.
 */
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

/** The daily gift pays today's tile once, then waits for its timer. */
public class DailyGiftTest {
    /**
     * The intro step must be at least 2 as well, so taps are not lost while the intro still runs;
     * ChestTest waits on this too.
     */
    static boolean menuReady() {
        return MainMenu.instance != null && MainMenu.instance.menuGroup != null && MainMenu.instance.menuGroup.isVisible()
                && MainScene.instance.getIntroStep() >= 2;
    }

    /**
     * All four must hold, so a popup that has been detached or is closing does not count as shown.
     */
    static boolean claimShown() {
        return ClaimPopup.instance != null && ClaimPopup.instance.getParent() != null && ClaimPopup.instance.isVisible()
                && ClaimPopup.instance.contentGroup.isVisible();
    }

    /** Waits for the reward popup, then taps its claim button. */
    static GameHarness.Step claim() {
        return when("reward offered", DailyGiftTest::claimShown, () -> tap(ClaimPopup.instance.buttonImage));
    }

    /**
     * Tiles are zero-based, so tile(6) is day 7.
     */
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
                when("the count pops before the popup closes",
                        () -> ClaimPopup.instance.getStage() != null && ClaimPopup.instance.popGroup.getScaleX() == 1, () -> { }),
                after(0.5f, () -> {
                    assertEquals(50, GameManager.instance.getMoney());
                    // Money is checked both in memory and in saved preferences; the day counter
                    // moves on to 2.
                    assertEquals(50, GDX.GetPrefInteger("MyMoney2", 0));
                    assertEquals(2, GDX.GetPrefInteger("Day_Gift2", 0));
                    assertTrue(Prefs.instance.getTimeGift() > 0);
                    assertFalse(MainMenu.instance.isBadgeVisible(2));
                    assertEquals("an empty gift box", "GiftBox_Empty", MainMenu.instance.giftBoxSpine.mySpine.cur_animation);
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
                    assertEquals("a new gift in the box", "GiftBox_NewGift", MainMenu.instance.giftBoxSpine.mySpine.cur_animation);
                    tap(tile(1));
                }),
                claim(),
                after(0.5f, () -> {
                    // 150 is 50 plus day 2's 100.
                    assertEquals(150, GameManager.instance.getMoney());
                    assertEquals(3, GDX.GetPrefInteger("Day_Gift2", 0));
                    // Days 3 to 6 claimed the same way: day 7 is next, and its timer runs out.
                    GDX.SetPrefInteger(Prefs.instance.dayGift, 7);
                    Prefs.instance.setTimeGift(0);
                    DailyGiftPanel.instance.updateTimer();
                }),
                after(0.5f, () -> tap(tile(6))),
                claim(),
                after(0.5f, () -> {
                    // 800 is 150 plus day 7's 650.
                    assertEquals(800, GameManager.instance.getMoney());
                    assertEquals("the cycle wraps to day one", 1, GDX.GetPrefInteger("Day_Gift2", 0));
                    // Stamps saved an hour ago (the claim's gift stamp, and a spin stamp) count one hour.
                    Prefs p = Prefs.instance;
                    // The saved hour goes back by one, so about 3600 s have elapsed; the delta of
                    // 30 s allows for time the test itself takes.
                    GDX.SetPrefInteger(p.hoursDailyGift, p.getHoursDailyGift() - 1);
                    assertEquals("gift clock: an hour since the claim", 3600, p.getElapsedDailyGiftSeconds(), 30);
                    // Stamps the current date again, so the earlier change to the hour does not
                    // carry into the next check.
                    p.refreshDate();
                    GDX.SetPrefInteger(p.hours, p.getHours() - 1);
                    assertEquals("spin clock: an hour since the spin", 3600, p.getElapsedSeconds(), 30);
                    // A spin stamp from a week ago in this month, on the same weekday, counts seven days.
                    p.refreshDate();
                    GDX.SetPrefInteger(p.day, java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) - 7);
                    // Seven days are 7 × 86400 = 604800 seconds.
                    assertEquals("spin clock: a week since the spin", 7 * 86400, p.getElapsedSeconds(), 30);
                    Prefs.instance.setTimeGift(0);
                    DailyGiftPanel.instance.updateTimer();
                }),
                after(0.5f, () -> tap(tile(6))),
                after(1, () -> {
                    // After the wrap day one is due, so day 7's tile must not pay.
                    assertFalse("day 7's tile pays nothing on day one", claimShown());
                    assertEquals("money unchanged", 800, GameManager.instance.getMoney());
                    tap(DailyGiftPanel.instance.closeButton);
                }),
                after(0.5f, () -> assertFalse(DailyGiftPanel.instance.isVisible())));
    }
}
