package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.GroundEnemiesTest.put;
import static app.PlayTest.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;

import org.junit.Test;

import app.achieve.GameplayScreen;
import app.scene.GameLevel;
import game.GameManager;
import game.actor.Player;

/**
 * The gates of map layer 8, on map Gates (world 1, level 8): a down pipe (TypeGate 1)
 * to GatesSub, whose side pipe (ReturnPoint) leads back to the Return point; a vine box (BrickItem
 * WhatItem 3) whose vine leads to GatesSky on the same sub board and back; an end pipe (TypeGate 4)
 * that wins the level.
 */
public class GatesTest {
    static GameManager gm() {
        return GameManager.instance;
    }

    /** The board being played and its level. */
    static GameLevel flow() {
        return gm().getStage().getFlow();
    }

    static Player player() {
        return flow().getPlayer();
    }

    static float x() {
        return player().getBody().getPosition().x;
    }

    /** On map running on the board being played, with the player out of any pipe. */
    static boolean on(String map) {
        return LevelMapTest.levelRunning() && map.equals(flow().getMapName()) && flow().state == GameLevel.LevelState.START
                && !player().getBodyState().isLocked() && !player().getBodyState().isInPipe();
    }

    @Test
    public void throughThePipeAndTheVineToTheOtherAreasAndBackThenTheEndPipeWins() {
        ItemsTest.playMap("Gates",
                after(0.5f, () -> put(8f, 1.7f)),
                when("the down button on the pipe", () -> GameplayScreen.instance.downGroup.isVisible(),
                        () -> LevelMapTest.touch(GameplayScreen.instance.downGroup, false)),
                after(0.2f, () -> LevelMapTest.touch(GameplayScreen.instance.downGroup, true)),
                when("in GatesSub", () -> on("GatesSub"), () -> {
                    assertTrue(gm().currentStage == gm().subBoard);
                    assertEquals("at its Spawn", 1.6f, x(), 0.1f);
                    key(Input.Keys.RIGHT, true);
                }),
                when("back out of the Return pipe", () -> on("Gates"), () -> {
                    key(Input.Keys.RIGHT, false);
                    assertTrue(gm().currentStage == gm().mainBoard);
                    assertEquals("at the Return point", 12f, x(), 0.3f);
                    put(16.4f, 1.7f);
                    key(Input.Keys.UP, true);
                }),
                after(0.3f, () -> key(Input.Keys.UP, false)),
                after(2.5f, () -> {
                    assertEquals("the view is whole again after the pipe", 1f, gm().currentStage.getWorld().zoom, 0f);
                    put(16.4f, 4.1f); // on the box, in the grown vine
                }),
                when("up the vine in GatesSky", () -> on("GatesSky"), () -> {
                    assertTrue(gm().currentStage == gm().subBoard);
                    assertEquals(0, gm().getMoney());
                    put(8.4f, 1.7f);
                    key(Input.Keys.UP, true);
                }),
                after(1f, () -> {
                    key(Input.Keys.UP, false);
                    assertEquals("the player's head still hits boxes in the new area", 5, gm().getMoney());
                    key(Input.Keys.RIGHT, true);
                }),
                when("back again", () -> on("Gates"), () -> {
                    key(Input.Keys.RIGHT, false);
                    assertEquals(12f, x(), 0.3f);
                    put(22.5f, 1.7f);
                    key(Input.Keys.RIGHT, true);
                }),
                when("the end pipe wins", WinTest::won, () -> {
                    key(Input.Keys.RIGHT, false);
                    assertTrue(x() > 23f);
                    assertFalse(LevelMapTest.level().getPlayer().getBodyState().isDead());
                }));
    }
}
