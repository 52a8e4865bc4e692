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

import app.achieve.ResultScreen;
import game.GameManager;

/** A death with a heart left respawns the hero, and AGAIN after game over replays the level, each as a fresh start. */
public class ReplayTest {
    static float camera() {
        return LevelMapTest.level().camera.position.x;
    }

    /** A death with a heart left respawns a hero the camera follows; AGAIN after game over plays the level afresh. */
    @Test
    public void aRespawnAndAReplayAfterGameOverPlayAsAFreshStart() {
        float[] at = new float[1];
        ReviveTest.playLevel(0,
                after(0.3f, () -> {
                    GameManager.instance.setHearts(2);
                    key(Input.Keys.RIGHT, true);
                }),
                when("respawned", () -> GameManager.instance.heartCount == 1 && !player().getBodyState().isDead(), () -> {
                    at[0] = camera();
                    key(Input.Keys.RIGHT, true);
                }),
                when("followed by the camera", () -> camera() > at[0] + 1, () -> { }),
                when("revive offered", ReviveTest::reviveOffered, () -> key(Input.Keys.RIGHT, false)),
                when("game over", () -> ResultScreen.instance.loseGroup.getScaleX() == 1f && ResultScreen.instance.buttonRow.isVisible(),
                        () -> GameHarness.tap(ResultScreen.instance.replayButton)),
                when("replayed", () -> LevelMapTest.levelRunning() && ResultScreen.instance.getStage() == null, () -> {
                    assertFalse(player().getBodyState().isDead());
                    at[0] = PlayTest.x();
                    key(Input.Keys.RIGHT, true);
                }),
                after(0.5f, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertTrue("the hero runs", PlayTest.x() > at[0] + 1);
                    assertFalse(player().getBodyState().isDead());
                }));
    }
}
