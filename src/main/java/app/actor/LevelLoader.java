/*
 * Turns the level's Tiled map into game objects and background settings. loadMap reads the map and
 * its size from the GameLevel and then calls loadObjects, which walks layers 3 to 9 by fixed index
 * and builds a different kind of object from each. Rectangle objects on layer 6 go through
 * spawnObject, whose type property chooses between scene markers, items from spawnItem and enemies
 * from spawnEnemy. A BGMap marker's Data string is parsed by loadBackground into a RegionList
 * handed to the LayerRenderer, and the animation frame arrays are filled separately by loadFrames.
 */
package app.actor;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.World;

import app.ads.MainGame;
import app.chest.Brick;
import app.chest.BrickItem;
import app.chest.Cogwheel;
import app.chest.Coin;
import app.chest.DisappearingGround;
import app.chest.Gate;
import app.chest.GiftBox;
import app.chest.GoalPlatform;
import app.chest.KeyChestItem;
import app.chest.LevelTrigger;
import app.chest.MovingPlatform;
import app.chest.MovingPlatform2;
import app.chest.MushroomPowerItem;
import app.chest.PathTrap;
import app.chest.Princess;
import app.chest.RandomDropper;
import app.chest.ShieldItem;
import app.chest.StarItem;
import app.chest.TiledPlatform;
import app.enemy.MeleeEnemy;
import app.enemy.Turret;
import app.enemy.ground.EchEnemy;
import app.enemy.ground.MoleEnemy;
import app.enemy.fly.ChasingEnemy;
import app.enemy.fly.FlyEnemy;
import app.enemy.fly.FlyingEnemy;
import app.enemy.fly.HoveringEnemy;
import app.enemy.fly.SwimmingEnemy;
import app.enemy3.ArmoredThrower;
import app.enemy3.ChopperBoss;
import app.enemy3.MimicChest;
import app.enemy4.BuaLuaEnemy;
import app.enemy4.MugiapEnemy;
import app.enemy4.RuaBayEnemy;
import app.enemy4.ThrowerEnemy;
import app.actor.enemy.DropEnemy;
import app.actor.enemy.FirePlant;
import app.actor.enemy.FishEnemy;
import app.actor.enemy.Piranha;
import app.actor.enemy.PinFlame;
import app.actor.enemy.RockDropperEnemy;
import app.actor.enemy.SawBlade;
import app.actor.enemy.SwimEnemy;
import app.actor.enemy.TurretEnemy;
import app.actor.enemy.WalkerEnemy;
import app.items.RegionList;
import app.physics.PhysicsActor;
import app.scene.BaseScene;
import app.scene.GameLevel;
import game.boss.Boss;
import game.boss.BossEnemy;
import game.boss.BossEnemy2;
import game.boss.BossEnemy3;
import game.boss.BossEnemy4;
import game.boss.BossEnemy5;
import game.boss.BossEnemy6;
import game.boss.BossEnemy7;
import game.boss.BossEnemy8;
import game.boss.BossEnemy9;
import game.boss.HelmetBoss;
import game.boss.WheelBoss;
import game.minecart.MineCart;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Rectangle;

import java.util.Iterator;

public class LevelLoader {
    public TiledMap map;
    public World world;
    /**
     * Holds the map width in tiles only until loadMap finishes; it is then overwritten with the
     * camera's right limit in world units, while mapHeight stays in tiles.
     */
    public float mapWidth = 0;
    public float mapHeight = 0;
    /**
     * Full map width in world units, computed before mapWidth is reduced.
     */
    public float tileScale = 0;
    public float pixelWidth = 0;
    public float pixelHeight = 0;
    public LayerRenderer renderer;
    public MapLayer behindLayer;
    /**
     * Set by the first BGMap marker so later ones are ignored; loadMap clears it for each new map.
     */
    public boolean bgLoaded = false;
    public BaseScene screen;
    public TextureRegion[] coinFrames;
    public TextureRegion[] boxFrames;
    public TextureRegion[] starFrames;
    public GameLevel game;

    public LevelLoader(GameLevel game, LayerRenderer renderer) {
        this.renderer = renderer;
        this.game = game;
        this.screen = game.getContext();

    }

    /**
     * Maps the object's name from the map to an enemy, platform or boss class; several names use
     * classes with the same simple name from different packages, so the qualified names must stay.
     * An unknown name creates nothing and returns null. A created actor gets the map name and is
     * registered under z, which is the object's id when called from spawnObject.
     */
    public final PhysicsActor spawnEnemy(String name, MapObject actorConfig, Vector2 pos, int z) {
        PhysicsActor obj = null;
        switch (name) {
            case "Pin":
                obj = new PinFlame(game, pos, actorConfig);
                break;
            case "TurtlePike":
                obj = new app.enemy4.WalkerEnemy(game, pos, actorConfig);
                break;
            case "Turtle":
                obj = new RuaBayEnemy(game, pos, actorConfig);
                break;
            case "TurtleFire":
                obj = new BuaLuaEnemy(game, pos, actorConfig);
                break;
            case "TurtleFly":
                obj = new app.enemy4.FlyingEnemy(game, pos, actorConfig);
                break;
            case "TurtleHamer":
                obj = new ThrowerEnemy(game, pos, actorConfig);
                break;
            case "TurtleArmor":
                obj = new MugiapEnemy(game, pos, actorConfig);
                break;
            case "SmallMole":
                obj = new MoleEnemy(game, pos, actorConfig);
                break;
            case "EnemyArmorNoHead":
                obj = new ArmoredThrower(game, pos, actorConfig);
                break;
            case "EnemyBox":
                obj = new MimicChest(game, pos, actorConfig);
                break;
            case "MoveGround":
                obj = new MovingPlatform(game, pos, actorConfig);
                break;
            case "Saw":
                obj = new SawBlade(game, pos, actorConfig);
                break;
            case "Cuttle":
                obj = new FishEnemy(game, pos, actorConfig);
                break;
            case "Crab":
                obj = new WalkerEnemy(game, pos, actorConfig);
                break;
            case "DropStatue":
                obj = new RockDropperEnemy(game, pos, actorConfig);
                break;
            case "EnemyFrog":
                obj = new EchEnemy(game, pos, actorConfig);
                break;
            case "BombFish":
                obj = new TurretEnemy(game, pos, actorConfig);
                break;
            case "PathObject":
                obj = new PathTrap(game, pos, actorConfig);
                break;
            case "BossHedgehog":
                obj = new WheelBoss(game, pos, actorConfig);
                break;
            case "Springs":
                obj = new MovingPlatform2(game, pos, actorConfig);
                break;
            case "Bats":
                obj = new FlyingEnemy(game, pos, actorConfig);
                break;
            case "Birds":
                obj = new HoveringEnemy(game, pos, actorConfig);
                break;
            case "Ghost":
                obj = new FlyEnemy(game, pos, actorConfig);
                break;
            case "Goomba":
                obj = new app.actor.enemy.FlyEnemy(game, pos, actorConfig);
                break;
            case "PlantFire":
                obj = new FirePlant(game, pos, actorConfig);
                break;
            case "Plant":
                obj = new Piranha(game, pos, actorConfig);
                break;
            case "Fish":
                obj = new SwimEnemy(game, pos, actorConfig);
                break;
            case "PiratesBoat":
                obj = new app.enemy3.Turret(game, pos, actorConfig);
                break;
            case "Car":
                obj = new MineCart(game, pos, actorConfig);
                break;
            case "EnemyBee":
                obj = new ChasingEnemy(game, pos, actorConfig);
                break;
            case "EnemyRock":
                obj = new MeleeEnemy(game, pos, actorConfig);
                break;
            case "Turret":
                obj = new Turret(game, pos, actorConfig);
                break;
            case "FireBallJump":
                obj = new DropEnemy(game, pos, actorConfig);
                break;
            case "RotateGround":
                obj = new Cogwheel(game, pos, actorConfig);
                break;
            case "SmallFoxFly":
                obj = new ChopperBoss(game, pos, actorConfig);
                break;
            case "BossFox":
                obj = new BossEnemy3(game, pos, actorConfig);
                break;
            case "BossKingArmor":
                obj = new BossEnemy4(game, pos, actorConfig);
                break;
            case "BossDragonT":
                obj = new BossEnemy(game, pos, actorConfig);
                break;
            case "BossTurtle":
                obj = new HelmetBoss(game, pos, actorConfig);
                break;
            case "BossBigPlant":
                obj = new Boss(game, pos, actorConfig);
                break;
            case "BossMole":
                obj = new BossEnemy5(game, pos, actorConfig);
                break;
            case "MonkeyClimb":
                obj = new app.enemy3.BossEnemy(game, pos, actorConfig);
                break;
            case "MonkeyStand":
                obj = new app.enemy3.WalkerEnemy(game, pos, actorConfig);
                break;
            case "BossOctopus":
                obj = new BossEnemy7(game, pos, actorConfig);
                break;
            case "BossWood":
                obj = new BossEnemy9(game, pos, actorConfig);
                break;
            case "BossMonkeyKing":
                obj = new BossEnemy6(game, pos, actorConfig);
                break;
            case "BossFish":
                obj = new BossEnemy2(game, pos, actorConfig);
                break;
            case "BossSnow":
                obj = new BossEnemy8(game, pos, actorConfig);
                break;

            case "ImageBehind":
                obj = new TiledPlatform(game, pos, actorConfig);
                break;
            case "FishJump":
                obj = new SwimmingEnemy(game, pos, actorConfig);
                break;
        }
        if (obj != null) {
            obj.name = name;
            game.registerActor(obj, z, true);
        }
        return obj;

    }

    /**
     * Same scheme as spawnEnemy for collectible and story items; an unknown name returns null
     * without registering anything.
     */
    public final PhysicsActor spawnItem(String itemSource, MapObject actorConfig, Vector2 position, int z) {
        PhysicsActor obj = null;
        String data = actorConfig.getProperties().get("Data", String.class);
        switch (itemSource) {
            case "Coin":
                obj = new Coin(game, position, actorConfig);
                break;
            case "ItemPower":
                obj = new MushroomPowerItem(game, position, actorConfig);
                break;
            case "ItemSupper":
                obj = new ShieldItem(game, position, actorConfig);
                break;
            case "ItemStar":
                obj = new StarItem(game, position, actorConfig);
                break;
            case "Princess":
                obj = new Princess(game, position, actorConfig);
                break;
            case "Keys":
                obj = new KeyChestItem(game, position, actorConfig);
                break;
            case "BoxAdsCT":
                obj = new RandomDropper(game, position, actorConfig);
                break;
            case "GirlAds":
                obj = new GiftBox(game, position, actorConfig);
                break;
        }
        if (obj != null) {
            obj.name = itemSource;
            game.registerActor(obj, z, true);
        }
        return obj;
    }

    /**
     * Looks up regions box_run_0 to box_run_24; the coin and star loaders below do the same for 20
     * frames each.
     */
    public final void loadBoxFrames() {
        boxFrames = new TextureRegion[25];
        for (int i = 0; i < boxFrames.length; i++) {
            boxFrames[i] = Loader.getRegion("box_run_" + i);
        }
    }

    public final void loadCoinFrames() {
        coinFrames = new TextureRegion[20];
        for (int i = 0; i < coinFrames.length; i++) {
            coinFrames[i] = Loader.getRegion("coin_rotate_" + i);
        }
    }

    public final void loadStarFrames() {
        starFrames = new TextureRegion[20];
        for (int i = 0; i < starFrames.length; i++) {
            starFrames[i] = Loader.getRegion("starrotate_" + i);
        }
    }

    /**
     * Layers are taken by position, so the map's layer order must match these indexes. BrickItem
     * objects and the objects on layers 6 and 7 need an integer id property, since it is unboxed
     * into an int z and a missing one throws.
     */
    public void loadObjects() {
        GNode.Kind spine = GNode.Kind.spine;
        // Queues the spine assets for the power and shield items; the finishLoading call after it
        // blocks until every queued asset is loaded, so the objects built below can use them.
        Loader.loadForLevel(spine, "ItemPower");
        Loader.loadForLevel(spine, "ItemShield");
        // A power item placed on the map builds its spine in its constructor, below.
        Loader.inst.assets.finishLoading();

        // Every object on layer 3 becomes a DisappearingGround; unlike BrickItem and the triggers
        // below, the loader itself does not register these under an id.
        for (MapObject obj : map.getLayers().get(3).getObjects()) {
            new DisappearingGround(game, obj);
        }
        // Layers 4 and 5 skip objects whose name is missing or is not exactly Brick or BrickItem.
        for (MapObject object : map.getLayers().get(4).getObjects()) {
            if (object.getName() != null && object.getName().equals("Brick")) {
                new Brick(game, object);
            }
        }

        for (MapObject object : map.getLayers().get(5).getObjects()) {
            if (object.getName() != null && object.getName().equals("BrickItem")) {
                int z = object.getProperties().get("id", Integer.class);
                BrickItem brickItem = new BrickItem(game, object);
                game.registerActor(brickItem, z, true);
            }

        }

        // getByType keeps only rectangle objects, which spawnObject relies on when it casts to
        // RectangleMapObject.
        Iterator list = map.getLayers().get(6).getObjects().getByType(RectangleMapObject.class).iterator();
        while (list.hasNext()) {
            MapObject object = (MapObject) list.next();
            int z = object.getProperties().get("id", Integer.class);
            spawnObject(object, z);
        }

        Iterator list7 = map.getLayers().get(7).getObjects().getByType(RectangleMapObject.class).iterator();
        while (list7.hasNext()) {
            MapObject object = (MapObject) list7.next();
            int z = object.getProperties().get("id", Integer.class);
            // Triggers are registered under their id, like the items and enemies from layer 6.
            LevelTrigger trigger = new LevelTrigger(game, object);
            game.registerActor(trigger, z, true);
        }

        Iterator list8 = map.getLayers().get(8).getObjects().getByType(RectangleMapObject.class).iterator();
        while (list8.hasNext()) {
            MapObject object = (MapObject) list8.next();
            // Gates are constructed but not registered here.
            new Gate(game, object);

        }

        Iterator list9 = map.getLayers().get(9).getObjects().getByType(RectangleMapObject.class).iterator();
        while (list9.hasNext()) {
            MapObject object = (MapObject) list9.next();
            // Unlike the other layers, the goal's z is its index within layer 9 rather than its
            // id, and the same index goes to the GoalPlatform constructor.
            int z = map.getLayers().get(9).getObjects().getIndex(object);
            String notes = object.getProperties().get("type", String.class);
            float width = 1;
            // The type property holds the goal width as text: missing or empty gives 1, "2.5"
            // gives 2.5, and text that is not a number throws NumberFormatException.
            if (notes != null && !notes.equals("")) {
                width = Float.parseFloat(notes);
            }
            GoalPlatform goal = new GoalPlatform(game, object, z, width);
            game.registerActor(goal, z, true);
        }
        // Called once every layer's objects have been built.
        game.startLoading();
    }

    public void loadFrames() {
        loadCoinFrames();
        loadBoxFrames();
        loadStarFrames();
    }

    // Entries are separated by '#', fields by ':':
    // name:count[/size]:width:height:pivotX:x:y[:power:delay][:flipped]
    public final void loadBackground(String value) {
        // With value "hills:3/2:4:2:0.5:0.3:0.1#sea:1:8:3:0:0.2:0:1:2:true", the first entry gets
        // count 3, size 2, width 4, height 2, pivotX 0.5, x 0.3, y 0.1 and no power or delay; the
        // second gets count 1, size 1, power 1, delay 2 and flipped true.
        String[] bgList = value.split("#");
        RegionList layer = new RegionList();
        int count = -1;
        int size = -1;
        for (int i = 0; i < bgList.length; i++) {
            String bg = bgList[i];
            String[] cfg = bg.split(":");
            String tex_name = cfg[0];
            // Count and size go back to 1 for each entry, so a count field without a slash gives
            // size 1.
            count = 1;
            size = 1;
            if (!cfg[1].contains("/")) {
                count = Integer.parseInt(cfg[1]);
            } else {
                String[] num = cfg[1].split("/");
                count = Integer.parseInt(num[0]);
                size = Integer.parseInt(num[1]);
            }
            float width = Float.parseFloat(cfg[2]);
            float height = Float.parseFloat(cfg[3]);
            float pivotX = Float.parseFloat(cfg[4]);

            float x = Float.parseFloat(cfg[5]);
            float y = Float.parseFloat(cfg[6]);
            float power = 0;
            float delay = 0;

            // The optional pair is read together, so an entry with exactly 8 fields throws
            // ArrayIndexOutOfBoundsException; the flipped flag is read only when there are exactly
            // 10 fields.
            if (cfg.length > 7) {
                power = Float.parseFloat(cfg[7]);
                delay = Float.parseFloat(cfg[8]);
            }
            boolean flipped = false;

            if (cfg.length == 10) {
                flipped = Boolean.parseBoolean(cfg[9]);
            }
            // Any flipped entry sets the camera zoom to 3.5; several flipped entries set the same
            // value.
            if (flipped) {
                game.setCameraZoom(3.5f);
            }
            layer.addRegion(tex_name, flipped, new Vector2(x, y), FitSize.FitAxis.width, pivotX, count, width, height, power, delay, size);
        }
        // Replaces the renderer's level data without building sprites; LayerRenderer.reset or
        // buildSprites must run afterwards for the layers to appear.
        renderer.setLevelData(layer);
    }

    public TextureRegion[] getBoxFrames() {
        return boxFrames;
    }

    public TextureRegion[] getCoinFrames() {
        return coinFrames;
    }

    public TextureRegion[] getStarFrames() {
        return starFrames;
    }

    public float getMapHeight() {
        return mapHeight;
    }

    public float getPixelWidth() {
        return pixelWidth;
    }

    public float getMapWidth() {
        return mapWidth;
    }

    public float getTileScale() {
        return tileScale;
    }

    public void spawnObject(MapObject object, int z) {
        String notes = object.getProperties().get("type", String.class);
        String objectName = object.getName();
        // A missing type counts as 0; a non-numeric type throws NumberFormatException, and values
        // other than 0, 1 and 2 create nothing.
        int type = Integer.parseInt(notes == null ? "0" : notes);
        Rectangle pos = ((RectangleMapObject) object).getRectangle();
        // Map pixels are divided by 100 to get world units, so a rectangle at (250, 120) places
        // the object at (2.5, 1.2).
        Vector2 position = new Vector2(pos.getX() / 100.0f, pos.getY() / 100.0f);

        switch (type) {
            case 0:
                // Type 0 objects are scene markers matched by exact name; the names differ, so one
                // object matches at most one marker, which reads its setting from the Data
                // property or from its position.
                if (objectName.equals("BGMap") && !bgLoaded) {
                    bgLoaded = true;
                    String value = object.getProperties().get("Data", String.class);
                    loadBackground(value);
                }

                if (objectName.equals("Music")) {
                    String value = object.getProperties().get("Data", String.class);
                    screen.getFlow().playMusic(value);
                }

                if (objectName.equals("Spawn")) {
                    screen.addStep(new Vector2(position.x, position.y));
                }

                if (objectName.equals("Return")) {
                    screen.getFlow().setReturnPoint(new Vector2(position.x, position.y), object);
                }
                break;
            case 1:
                // Each spawn call gets its own Vector2 copy of the position.
                spawnItem(objectName, object, new Vector2(position.x, position.y), z);
                break;
            case 2:
                spawnEnemy(objectName, object, new Vector2(position.x, position.y), z);
                break;
        }
    }

    /**
     * Must run after the GameLevel has its world and tiled map, since both are read here; it ends
     * by building all objects through loadObjects.
     */
    public void loadMap() {
        this.world = game.getWorld();
        map = this.game.getTiledMap();
        MapProperties net = map.getProperties();
        mapWidth = net.get("width", Integer.class);
        mapHeight = net.get("height", Integer.class);
        int tilePixelWidth = net.get("tilewidth", Integer.class);
        int tilePixelHeight = net.get("tileheight", Integer.class);
        // Pixel sizes: a 200 by 15 map of 32-pixel tiles gives 6400 by 480.
        pixelWidth = mapWidth * tilePixelWidth;
        pixelHeight = mapHeight * tilePixelHeight;
        // With 200 tiles and a MainGame.tileWidth of 64, tileScale is 128 world units; with a view
        // width of 8, mapWidth then becomes 128 - 4 = 124.
        tileScale = mapWidth * MainGame.tileWidth / 100.0f;
        // Converts to world units and subtracts half of game.getViewWidth().
        mapWidth = (mapWidth * MainGame.tileWidth / 100.0f) - (game.getViewWidth() * 0.5f);
        // This layer is looked up by name rather than by index like the others.
        behindLayer = map.getLayers().get("BehindObject");
        // Cleared before loadObjects so the new map's BGMap marker is read even if an earlier map
        // set it.
        bgLoaded = false;
        loadObjects();

    }

    /** The camera's right limit: the map width less half a view (see loadMap). */
    public float getEndX() {
        return mapWidth;
    }

    /** The map's height in world units. */
    public float getLevelHeight() {
        return mapHeight * MainGame.tileHeight / 100.0f;
    }

    /**
     * Returns the same value as getLevelHeight.
     */
    public float getBottom() {
        return getLevelHeight();
    }
}
