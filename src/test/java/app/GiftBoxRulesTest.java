/*
 * Plays level 0 three times past the gift box, with each pass started by walkFrom and checked 1.5
 * s later or once a condition holds. In the first pass ads are marked removed, so the box must
 * stay shut and scaled to nothing. In the second pass ads are back on and an ad is ready, so
 * walking in opens the box, the ad button plays the ad and the claim popup grants the bullets. In
 * the third pass the button must stay hidden and the count must not change. The pref and
 * MainGame.platform are global state, so these steps only work in this order.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.GiftBoxTest.box;
import static app.GiftBoxTest.scene;
import static app.GiftBoxTest.walkFrom;
import static app.PlayTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import CalmeVo.GDX;
import app.achieve.ClaimPopup;
import app.ads.MainGame;
import game.prefs.Prefs;

/** Rules: with ads removed the box stays hidden and shut; with a finished ad its gift is granted, once. */
public class GiftBoxRulesTest {
    @Test
    public void noBoxWithoutAdsAndOneGiftForAWatchedAd() {
        GiftBoxTest.AdPlatform ads = new GiftBoxTest.AdPlatform();
        // With ready true, isReady answers true and the value listener is told true at once, so
        // the ad counts as finished.
        ads.ready = true;
        ReviveTest.playLevel(0,
                after(0.01f, () -> GDX.SetPrefBoolean("removedAds_SampleDev", true)),
                walkFrom(28f),
                after(1.5f, () -> {
                    key(Input.Keys.RIGHT, false);
                    // Past x 31 means the player ran through where the box stands without opening
                    // it.
                    assertTrue(PlayTest.x() > 31);
                    assertFalse(box().opened);
                    assertEquals(0, box().getScaleX(), 0);
                    // The pref is cleared and the ready platform installed only after the first
                    // pass, so only the second walk sees ads enabled.
                    GDX.SetPrefBoolean("removedAds_SampleDev", false);
                    MainGame.platform = ads;
                }),
                walkFrom(27f),
                when("box opened", () -> box().opened, () -> key(Input.Keys.RIGHT, false)),
                when("watch-ad button", () -> scene().adButton.getScaleX() == 1f, () -> GameHarness.tap(scene().adButton)),
                when("gift offered", DailyGiftTest::claimShown, () -> {
                    // A "Bullet" gift shows up in Prefs.getBomb, which reads 20 half a second
                    // after the claim is tapped.
                    assertEquals("Bullet", ClaimPopup.instance.giftType);
                    GameHarness.tap(ClaimPopup.instance.buttonImage);
                }),
                after(0.5f, () -> assertEquals(20, Prefs.instance.getBomb())),
                walkFrom(27f),
                after(1.5f, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertTrue(PlayTest.x() > 31);
                    // A zero scale on the third pass means the opened box offers no second gift,
                    // and the bomb count stays at 20.
                    assertEquals("once", 0, scene().adButton.getScaleX(), 0);
                    assertEquals(20, Prefs.instance.getBomb());
                }));
    }
}
