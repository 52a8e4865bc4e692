package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.PlayTest.key;
import static app.PlayTest.player;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.MainScene;
import app.chest.GiftBox;
import app.desktop.DesktopPlatform;
import app.physics.PhysicsActor;
import app.scene.BaseScene;
import game.GameManager;
import game.prefs.Prefs;

/**
 * On map L1, whose gift box (GirlAds, WhatGift 3: 20 bullets) stands at x 29.6: it shows
 * while the platform has ads enabled (the desktop's until ads are removed), opens when walked
 * into, and offers its gift for an ad. Here no ad is ready: the offer is refused and nothing is granted.
 */
public class GiftBoxTest {
    /** The desktop platform with an ad that, when ready, always plays to the end. */
    static class AdPlatform extends DesktopPlatform {
        boolean ready;
        @Override public boolean isReady() { return ready; }
        @Override public void setValueListener(ValueListener listener) { listener.onValueChanged(ready); }
    }

    static GiftBox box() {
        for (PhysicsActor a : LevelMapTest.level().actors) if (a instanceof GiftBox) return (GiftBox) a;
        return null;
    }

    static BaseScene scene() {
        return GameManager.instance.mainBoard;
    }

    /** Runs right from x into the box. */
    static GameHarness.Step walkFrom(float x) {
        return after(0.3f, () -> {
            player().getBody().setTransform(x, 2.5f, 0);
            key(Input.Keys.RIGHT, true);
        });
    }

    @Test
    public void theOpenedBoxOffersItsGiftForAnAdThatIsRefusedWithoutOne() {
        ReviveTest.playLevel(0,
                walkFrom(27f),
                when("box opened", () -> box().opened, () -> key(Input.Keys.RIGHT, false)),
                when("watch-ad button", () -> scene().adButton.getScaleX() == 1f, () -> {
                    assertTrue(LevelMapTest.level().isInteractionLocked());
                    GameHarness.tap(scene().adButton);
                    assertTrue("no ad", MainScene.instance.notiShowing);
                }),
                after(0.5f, () -> {
                    assertEquals(0, scene().adButton.getScaleX(), 0);
                    assertFalse(LevelMapTest.level().isInteractionLocked());
                    assertEquals(0, Prefs.instance.getBomb());
                }));
    }
}
