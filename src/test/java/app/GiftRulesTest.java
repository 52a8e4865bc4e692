package app;

import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import app.achieve.LevelMapScreen;
import game.GameManager;

/** Rule: with only level 1 open there is no gift; "Go to level 1" starts it at once. */
public class GiftRulesTest {
    @Test
    public void levelOneStartsWithoutAGift() {
        GiftTest.goToLevel(1,
                when("level running", LevelMapTest::levelRunning, () -> {
                    assertFalse(LevelMapScreen.instance.giftOverlay.isVisible());
                    assertEquals(0, GameManager.instance.getMoney());
                    assertEquals(1, GiftTest.selected());
                }));
    }
}
