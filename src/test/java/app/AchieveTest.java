package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.achieve.AchieveScreen;
import app.achieve.MainMenu;
import game.GameManager;
import game.prefs.Prefs;
import CalmeVo.GDX;

/** A goal reached by total stars pays goal + 24 coins once; a goal not reached pays nothing. */
public class AchieveTest {
    @Test
    public void reachedGoalPaysOnceAndLockedGoalPaysNothing() {
        AchieveScreen.AchieveItem[] item = new AchieveScreen.AchieveItem[3];
        GameHarness.play(
                // Before the menu builds its screens: 15 stars earned on the shipped worlds' 30 levels.
                when("game manager", () -> GameManager.instance != null && AchieveScreen.instance == null,
                        () -> Prefs.instance.setMatteoCollectAllStar(0, 15)),
                when("menu", DailyGiftTest::menuReady, () -> {
                    // Goals 6 and 15 are reached and counted on the menu's badge.
                    assertTrue(MainMenu.instance.achieveBadgeGroup.isVisible());
                    assertEquals("2", MainMenu.instance.achieveCountLabel.getText().toString());
                    // The menu's achievements button calls onShow.
                    AchieveScreen.instance.onShow();
                }),
                after(0.5f, () -> {
                    assertEquals("three goals per ten levels", 9, AchieveScreen.instance.items.size());
                    for (int i = 0; i < 3; i++) item[i] = AchieveScreen.instance.items.get(i);
                    assertEquals(30, item[2].requiredStars);
                    tap(item[0].claimButton);
                    tap(item[2].claimButton);
                    assertEquals(1, GDX.GetPrefInteger("Star26", 0));
                    assertEquals(0, GDX.GetPrefInteger("Star230", 0));
                    assertEquals("1", MainMenu.instance.achieveCountLabel.getText().toString());
                }),
                when("coins credited", () -> GameManager.instance.getMoney() > 0, () -> {
                    assertEquals(30, GameManager.instance.getMoney());
                    // Claimed already: the button is gone and a tap pays nothing.
                    tap(item[0].claimButton);
                }),
                after(2.5f, () -> {
                    assertEquals(30, GameManager.instance.getMoney());
                    tap(AchieveScreen.instance.closeButton);
                }),
                after(0.5f, () -> assertFalse(AchieveScreen.instance.isVisible())));
    }
}
