package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import org.junit.Test;

import app.achieve.LevelMapScreen;
import app.achieve.MainMenu;
import app.chest.LevelStarButton;
import app.planet.ItemState;
import game.prefs.Prefs;

/**
 * The shipped data: world 2 holds twenty levels on two pages of the level map, the
 * second page with the fights of BossTurtle, BossWood, SmallFoxFly and BossSnow. Picked with
 * level 12 to play, the world's map puts the player's marker over level 12 on the second page,
 * and from there its button plays FightBossTurtle. Each level opens by a flag of its own (its map
 * name): no level of one world opens by play in the other.
 */
public class WorldPagesTest {
    static ItemState world2() {
        return LevelMapScreen.instance.levelNodes.get(1);
    }

    @Test
    public void worldTwosSecondPageHoldsItsCurrentLevel() {
        GameHarness.play(
                when("menu", LevelMapTest::menuReady, () -> {
                    Prefs.setUnlockPlanet(1, true);
                    Prefs.setLevelUnlock(1, 12);
                    Prefs.instance.setChosenPlanetIndex(1);
                    GameHarness.tap(MainMenu.instance.playGroup);
                }),
                when("world map", () -> LevelMapTest.mapReady() && LevelMapScreen.instance.planetLayer.isVisible(), () -> { }),
                after(1f, () -> touch(LevelMapScreen.instance.planetButtons.get(1).iconGroup, false)), // scrolled to world 2
                after(0.1f, () -> touch(LevelMapScreen.instance.planetButtons.get(1).iconGroup, true)),
                when("world 2 picked", () -> !LevelMapScreen.instance.planetLayer.isVisible(), () -> {
                    assertEquals(1, LevelMapScreen.instance.getSelectedLevel());
                    assertEquals(20, world2().items.size());
                    assertEquals("the marker on the second page", world2().items.get(11).getCenterPoint().x,
                            LevelMapScreen.instance.characterGroup.getX(), 1f);
                    HashSet<String> keys = new HashSet<>();
                    for (ItemState world : LevelMapScreen.instance.levelNodes)
                        for (LevelStarButton level : world.items) assertTrue("one level per map: " + level.prefKey, keys.add(level.prefKey));
                }),
                after(1f, () -> world2().scroll.setScrollX(world2().levelSpacing)), // once the map stands, swiped to the second page
                after(0.5f, () -> world2().items.get(11).updateSwipe()),
                when("level 12 running", () -> LevelMapTest.levelRunning()
                        && "FightBossTurtle".equals(LevelMapTest.level().getMapName()), () -> { }));
    }
}
