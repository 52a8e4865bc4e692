/*
 * Plays the second level with a rewarded-ad platform and loses the last heart in the pit. It then
 * steps through the result screen: the watch-ad button opens a claim popup for bullets, and
 * claiming raises the saved bomb count. After that the revive-ad button brings the hero back.
 */
package app;

import static app.GameHarness.when;
import static app.PlayTest.key;
import static app.PlayTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.ClaimPopup;
import app.achieve.ResultScreen;
import app.ads.MainGame;
import game.GameManager;
import game.prefs.Prefs;

/**
 * With a platform whose rewarded ads play to the end: past level 1 the lost round first offers
 * 20 bullets for an ad (ShopScreen.addBullets), then the ad revive gives back every heart.
 */
public class ReviveAdTest {
    @Test
    public void anAdBuysTwentyBulletsThenAnAdReviveRefillsTheHearts() {
        // Set ready before the level starts, so it is in place when the ad buttons are tapped.
        GiftBoxTest.AdPlatform ads = new GiftBoxTest.AdPlatform();
        ads.ready = true;
        // Index 1 is the second level. The first step's condition is always true, so the ad
        // platform is installed as soon as the level is running.
        ReviveTest.playLevel(1,
                when("level 2", () -> true, () -> MainGame.platform = ads),
                ReviveTest.lastHeartInThePit(),
                when("bullet offer", () -> ResultScreen.instance.overlayGroup.isVisible() && ResultScreen.instance.achievePanel.getScaleX() == 1f
                        && !ResultScreen.instance.achievePanel.hasActions(), () -> {
                    key(Input.Keys.RIGHT, false);
                    // Bullets start at 0, so the 20 checked after the claim come from the ad
                    // offer.
                    assertEquals(0, Prefs.instance.getBomb());
                    GameHarness.tap(ResultScreen.instance.watchAdButton);
                }),
                when("bullets offered", DailyGiftTest::claimShown, () -> {
                    assertEquals("Bullet", ClaimPopup.instance.giftType);
                    GameHarness.tap(ClaimPopup.instance.buttonImage);
                }),
                when("revive offered", ReviveTest::reviveOffered, () -> {
                    assertEquals(20, Prefs.instance.getBomb());
                    GameHarness.tap(ResultScreen.instance.reviveAdButton);
                }),
                when("revived", () -> !player().getBodyState().isDead() && ResultScreen.instance.getStage() == null,
                        () -> assertEquals(GameManager.instance.getTier(), GameManager.instance.heartCount)));
    }
}
