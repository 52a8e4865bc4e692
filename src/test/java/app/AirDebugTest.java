package app;

import static app.GameHarness.after;
import static app.GameHarness.when;
import static app.LevelMapTest.level;

import org.junit.Test;

import app.enemy.EnemyBase;
import app.physics.PhysicsActor;
import game.GameManager;

public class AirDebugTest {
    static String map = System.getProperty("map", "AirTest");
    static void dump(String s) {
        StringBuilder b = new StringBuilder("DBG " + s + " player=" + level().getPlayer().getBody().getPosition() + " dead=" + level().getPlayer().getBodyState().isDead() + " pst=" + level().getPlayer().state + " v=" + level().getPlayer().getBody().getLinearVelocity() + " awake=" + level().getPlayer().getBody().isAwake() + " act=" + level().getPlayer().getBody().isActive() + " g=" + level().getPlayer().getBody().getGravityScale() + " type=" + level().getPlayer().getBody().getType() + " hearts=" + GameManager.instance.heartCount + " heroGr=" + level().isHeroGrounded() + " hudH=" + level().isHudHidden() + " locked=" + level().getPlayer().getBodyState().isLocked() + " gmPaused=" + GameManager.instance.isPaused() + " timedOut=" + level().getPlayer().getBodyState().isTimedOut() + " stomping=" + level().getPlayer().getBodyState().isStomping() + " inv=" + level().getPlayer().getBodyState().isInvincible() + "\n");
        for (PhysicsActor a : level().actors) {
            b.append("  ").append(a.name).append(" ").append(a.getClass().getSimpleName()).append(" body=").append(a.getBody() == null ? "null" : a.getBody().getPosition() + " v=" + a.getBody().getLinearVelocity() + " " + a.getBody().getType().name().charAt(0) + (a.getBody().isAwake() ? "" : " asleep") + (a.getBody().isActive() ? "" : " inactive")).append(" xy=").append(a.getX()).append(",").append(a.getY());
            if (a instanceof EnemyBase) {
                EnemyBase e = (EnemyBase) a;
                b.append(" st=").append(e.currentState).append(" hp=").append(e.getHealth().getCurrent()).append(" dead=").append(e.isDead()).append(" fly=").append(e.isFlying())
                        .append(" anim=").append(e.getSpineRef() == null ? "-" : e.getSpineRef().mySpine.cur_animation);
            }
            b.append("\n");
        }
        System.out.println(b);
    }

    static void playMap(String map, GameHarness.Step... rest) {
        java.util.List<GameHarness.Step> steps = new java.util.ArrayList<>(java.util.Arrays.asList(
                when("menu", LevelMapTest::menuReady, () -> GameHarness.tap(app.achieve.MainMenu.instance.playGroup)),
                when("map", LevelMapTest::mapReady, () -> {
                    game.prefs.Prefs.setTutorialGamePlay(1);
                    app.chest.LevelStarButton b = app.achieve.LevelMapScreen.instance.levelNodes.get(0).items.get(0);
                    b.prefKey = map;
                    b.updateSwipe();
                }),
                when("level running", () -> LevelMapTest.levelRunning() && map.equals(level().getMapName()), () -> { })));
        steps.addAll(java.util.Arrays.asList(rest));
        GameHarness.play(steps.toArray(new GameHarness.Step[0]));
    }

    static String fx(com.badlogic.gdx.physics.box2d.Body b) {
        StringBuilder s = new StringBuilder();
        for (com.badlogic.gdx.physics.box2d.Fixture f : b.getFixtureList())
            s.append(f.getFilterData().categoryBits).append("/").append(f.getFilterData().maskBits).append(f.isSensor() ? "s " : " ");
        return s.toString();
    }

    static void logContacts() {
        final com.badlogic.gdx.physics.box2d.ContactListener d = level().contactListener;
        level().world.setContactListener(new com.badlogic.gdx.physics.box2d.ContactListener() {
            public void beginContact(com.badlogic.gdx.physics.box2d.Contact c) {
                System.out.println("DBG begin " + c.getFixtureA().getFilterData().categoryBits + " x " + c.getFixtureB().getFilterData().categoryBits + " onGround=" + level().getPlayer().getBodyState().isOnGround());
                d.beginContact(c);
            }
            public void endContact(com.badlogic.gdx.physics.box2d.Contact c) { d.endContact(c); }
            public void preSolve(com.badlogic.gdx.physics.box2d.Contact c, com.badlogic.gdx.physics.box2d.Manifold m) { d.preSolve(c, m); }
            public void postSolve(com.badlogic.gdx.physics.box2d.Contact c, com.badlogic.gdx.physics.box2d.ContactImpulse i) { d.postSolve(c, i); }
        });
    }

    static PhysicsActor find(String name) {
        for (PhysicsActor a : level().actors) if (name.equals(a.name)) return a;
        return null;
    }

    static void put(float x, float y) {
        level().getPlayer().getBody().setTransform(x, y, 0);
        level().getPlayer().getBody().setLinearVelocity(0, 0);
        level().getPlayer().getBody().setAwake(true);
    }

    @Test
    public void debug() {
        playMap(map,
                after(0.01f, () -> { for (PhysicsActor a : level().actors) System.out.println("DBGTAG " + a.name + " " + a.getTag() + " " + a.getX()); }),
                after(0.5f, () -> dump("1")),
                after(0.5f, () -> dump("2")),
                after(0.5f, () -> dump("3")),
                after(0.5f, () -> dump("4")),
                after(0.5f, () -> dump("5")),
                after(0.5f, () -> dump("6")),
                after(0.5f, () -> dump("7")),
                after(0.5f, () -> dump("8")),
                after(0.5f, () -> dump("9")),
                after(0.5f, () -> dump("10")),
                after(0.5f, () -> dump("11")),
                after(0.5f, () -> dump("12")),
                after(0.5f, () -> dump("13")));
    }

    static void balls(String s) {
        StringBuilder b = new StringBuilder("DBGBALL " + s + " player=" + level().getPlayer().getBody().getPosition());
        for (Object o : level().getPlayer().getEffects().getRegion().projectiles) { app.physics.PhysicsActor p = (app.physics.PhysicsActor) o; b.append(" ball=" + (p.getBody() == null ? "-" : p.getBody().getPosition() + "")); }
        System.out.println(b);
    }
}
