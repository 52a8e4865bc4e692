/*
 * Draws and runs an ad-reward gift box on a level: a spinning light, two swinging flaps, a box
 * image and a gift icon. buildImages lays these out, fills five default gift entries and records
 * startPos. updateBehavior bobs and flaps the box each frame and shows or hides it. Each time the
 * box is shown, showGiftIcon picks a gift, copies its fields into the box's reward fields and
 * replaces the icon. onCollect then freezes the player, hands those fields to the level through
 * reportOpen and asks for the reward screen 0.2 s later.
 */
package app.chest;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.loader.Loader;

import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.Timer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.ads.MainGame;
import app.scene.GameLevel;
import app.achieve.ShopScreen;
import app.ui.SoundManager;
import game.actor.Player;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * Pickup box that bobs and flaps while unopened. It becomes visible and rolls its gift when
 * MainGame.platform.isEnabled() turns true, and hides again when it turns false.
 */
public class GiftBox extends PickupItem {

    public Image boxBackground;
    public Image rightFlap;
    public Image leftFlap;
    public Image giftIcon;
    /**
     * Set once the box has been collected, or when a skin gift could not be granted; while it is
     * true the box neither animates nor shows.
     */
    public boolean opened;
    /**
     * True while the box is shown; updateBehavior sets it when the platform flag turns on, not a
     * physics contact.
     */
    public boolean playerInside;

    public boolean canOpen;

    public boolean waiting;
    public boolean readyToClaim;

    public int frameCounter;

    public int giftCount;
    public String rewardTexture;
    public String iconName;

    public List<GiftBox.GiftItem> allItems;
    public Random rng;
    public GiftBox.GiftItem pickedGift;
    public int giftType;
    public String giftName;
    /**
     * Sum of the weights given to addGift; the defaults give 4 × 50 + 20 = 220.
     */
    public double totalWeight;

    public boolean randomGift;
    public int giftIndex;

    public boolean opening;
    public boolean closing;
    public boolean autoOpen;
    public boolean rising;
    public boolean falling;

    /**
     * Holds +1 while the flaps swing toward +30 degrees and -1 while they swing back toward -30.
     */
    public int flapDirection;

    public GiftBox(GameLevel owner, Vector2 pos, MapObject config) {
        super(owner, pos, config);
        this.game = owner;
        this.opened = false;
        this.playerInside = false;

        this.rewardTexture = "";
        this.iconName = "";
        this.allItems = new ArrayList<>();
        this.rng = new Random();
        this.giftName = "";
        this.randomGift = false;
        this.giftIndex = 1;
        this.autoOpen = true;
        this.flapDirection = 1;
        this.dataName = this.getStringProperty("Data");
        // This call must come before the WhatGift clamp below, because addDefaultGifts inside it
        // is what fills allItems.
        this.buildImages();
        this.randomGift = this.getBooleanProperty("RandomGift");
        this.giftIndex = this.getIntProperty("WhatGift");
        // showGiftIcon reads allItems at giftIndex - 1. With the five default gifts, WhatGift above
        // 5 becomes 5, the Money entry.
        if (this.giftIndex > this.allItems.size()) {
            this.giftIndex = this.allItems.size();
        }
    }

    /**
     * Builds a box from code rather than from map data. index is taken as given, so callers pass a
     * 1-based value within allItems; autoNext decides whether reset restarts the box.
     */
    public GiftBox(GameLevel owner, Vector2 pos, boolean random, int index, boolean autoNext) {
        super(owner, pos, "");
        this.game = owner;
        this.opened = false;
        this.playerInside = false;

        this.rewardTexture = "";
        this.iconName = "";
        this.allItems = new ArrayList<>();
        this.rng = new Random();
        this.giftName = "";
        this.randomGift = false;
        this.giftIndex = 1;
        this.autoOpen = true;
        this.flapDirection = 1;

        this.buildImages();
        this.randomGift = random;
        this.giftIndex = index;
        this.autoOpen = autoNext;
        if (index >= this.allItems.size()) {
            this.allItems.size();
        }
        this.widthPadding = owner.getViewWidth() * 0.5F;
    }

    public void resetBox() {
        if (frozen)requestFreeze(true) ;
        
        // Restarts the bob and flap cycle from startPos, in the same phase buildImages starts it
        // in.
        this.flapDirection = 1;
        this.rising = true;
        this.falling = false;
        this.opening = true;
        this.closing = false;
        this.rightFlap.setRotation(0.0F);
        this.leftFlap.setRotation(0.0F);
        this.boxBackground.setRotation(0.0F);
        this.setPosition(this.startPos.x, this.startPos.y);
        this.frameCounter = 0;
        this.opened = false;
        this.playerInside = false;
        this.setScale(0.0F);
        this.canOpen = true;
    }

    public void addGift(String name, String tex, int type, int extra, double weight) {
        this.totalWeight += weight;
        GiftBox.GiftItem newItem = new GiftBox.GiftItem(weight, name, type, extra, tex);
        this.allItems.add(newItem);
    }

    public final void addDefaultGifts() {
        // setupByType forces extra to 1 for types 3, 4 and 7, so SkinOneGame ends with 1 rather
        // than 20, while Bullet keeps 20 and Money keeps 200.
        this.addGift("Supper", "", 3, 1, 50.0D);
        this.addGift("Magnet", "", 4, 1, 50.0D);
        this.addGift("Bullet", "", 5, 20, 50.0D);
        this.addGift("SkinOneGame", "", 7, 20, 50.0D);
        this.addGift("Money", "GiftCoin", 1, 200, 20.0D);
    }

    public final void reportOpen(boolean success) {

        // The reward position is the box's horizontal center, three box heights above its bottom;
        // e.g. a box at y 2 with height 0.5 gives y 3.5.
        game.applyCharacterSetup(success, this.giftType, this.giftName, this.iconName, this.giftCount, this.rewardTexture, new Vector2(this.getX() + this.getWidth() / 2.0F, this.getY() + this.getHeight() * 3.0F));
    }

    public void buildImages() {
        this.boxBackground = UI.NewImage(Loader.getRegion("BoxAds_Light"), this);
        // Each image's pixel size is divided by 100 into world units and then shrunk, e.g. a
        // 200-pixel-wide light becomes 1.6 wide.
        this.boxBackground.setSize(this.boxBackground.getWidth() / 100.0F * 0.8F, this.boxBackground.getHeight() / 100.0F * 0.8F);
        this.rightFlap = UI.NewImage(Loader.getRegion("BoxAds_Right"), this);
        this.rightFlap.setSize(this.rightFlap.getWidth() / 100.0F * 0.8F, this.rightFlap.getHeight() / 100.0F * 0.8F);
        this.leftFlap = UI.NewImage(Loader.getRegion("BoxAds_Left"), this);
        this.leftFlap.setSize(this.leftFlap.getWidth() / 100.0F * 0.8F, this.leftFlap.getHeight() / 100.0F * 0.8F);
        this.image = UI.NewImage(Loader.getRegion("Box_AdsGP"), this);
        this.image.setSize(this.image.getWidth() / 100.0F * 0.7F, this.image.getHeight() / 100.0F * 0.7F);
        this.setSize(this.image.getWidth(), this.image.getHeight());
        this.image.setPosition(0.0F, 0.0F);
        this.boxBackground.setOrigin(1);
        this.boxBackground.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.8F, 1);
        // Align 16 is the right edge and 8 the left edge. The right flap hangs and rotates from
        // its right edge at 15% of the width, and the left flap from its left edge at 85%, both at
        // 65% of the height.
        this.rightFlap.setPosition(this.getWidth() * 0.15F, this.getHeight() * 0.65F, 16);
        this.rightFlap.setOrigin(16);
        this.leftFlap.setPosition(this.getWidth() * 0.85F, this.getHeight() * 0.65F, 8);
        this.leftFlap.setOrigin(8);
        // A blank 50×50 image at scale 0.01 occupies giftIcon until showGiftIcon replaces it.
        this.giftIcon = UI.NewImage(UI.NewTexture(50, 50), this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1, this);
        this.giftIcon.setOrigin(1);
        this.giftIcon.setScale(0.01F);
        // Shifts the actor so that the spawn position becomes its center; startPos below is taken
        // after this shift.
        this.setPosition(this.getX() - this.getWidth() / 2.0F, this.getY() - this.getHeight() / 2.0F);
        this.setOrigin(1);
        this.addDefaultGifts();
        // The body sits at the box's horizontal center, 30% of the way up its height, rather than
        // at the actor's corner.
        this.getBody().setTransform(this.getX() + this.getWidth() / 2.0F, this.getY() + this.getHeight() * 0.3F, 0.0F);
        this.startPos = new Vector2(this.getX(), this.getY());
        this.rising = true;
        this.canOpen = true;
        this.opening = true;
        this.setScale(0.0F);
    }

    public void collectSpecial() {
        if (this.pickedGift != null && this.pickedGift.type == 7) {
            this.game.resetHeroState();
        }

    }

    public GiftBox.GiftItem randomPick() {
        int dice = GDX.RandomInt(1, 4);
        // The rolled number is used as a 1-based index, the same way giftIndex is; the gift
        // weights are not consulted here.
        GiftBox.GiftItem chosen = this.allItems.get(dice - 1);
        return chosen;
    }

    /**
     * The fields copied here are the ones reportOpen sends to the level.
     */
    public final void copyGift(GiftBox.GiftItem item) {
        this.giftType = item.type;
        this.giftName = item.name;
        this.iconName = item.iconName;
        this.rewardTexture = item.rewardTextureName;
        this.giftCount = item.extra;
    }

    public void setGiftIndex(int i) {
        this.giftIndex = i;
    }

    public final void showGiftIcon() {
        boolean ready = true;
        if (this.randomGift) {
            this.pickedGift = this.randomPick();
            // tryGrant can fail only for the skin gift (type 7), when the shop has no skin to
            // offer; every other type succeeds.
            ready = this.pickedGift.tryGrant();
        } else {
            this.pickedGift = this.allItems.get(this.giftIndex - 1);
            ready = this.pickedGift.tryGrant();
        }

        if (ready) {
            this.copyGift(this.pickedGift);
            float boost = 0.8F;
            // The skin icon is drawn at 0.45 of its pixel size instead of 0.8. With scale 0.01, a
            // 100-pixel icon shows 0.8 or 0.45 world units wide.
            boost -= this.pickedGift.type == 7 ? 0.35F : 0.0F;
            float hBoost = 0.8F;
            hBoost -= this.pickedGift.type == 7 ? 0.35F : 0.0F;
            if (this.giftIcon != null) {
                this.giftIcon.remove();
            }

            TextureRegion iconRegion = Loader.getRegion(this.pickedGift.rewardIcon);
            this.giftIcon = UI.NewImage(iconRegion, this);
            this.giftIcon.setSize(iconRegion.getRegionWidth() * boost, iconRegion.getRegionHeight() * hBoost);
            this.giftIcon.setPosition(this.getWidth() / 2.0F, this.getHeight() * 0.35F, 1);
            this.giftIcon.setOrigin(1);
            this.giftIcon.setScale(0.01F);
        } else if (this.pickedGift.type == 7) {
            this.opened = true;
            this.canOpen = false;
            this.setScale(0.0F);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // Only boxes with autoOpen return to the hidden start state on a level reset; the others
        // keep their current state.
        if (autoOpen)this.resetBox();
       
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCollect(Player player) {
        // The box must be unopened and shown, and the touching player must not be locked, so a
        // hidden box or a second contact after opening does nothing.
        if (!this.opened && this.playerInside && !this.getTouchingPlayer().getBodyState().isLocked()) {
            // Marking the box opened and hiding it first stops updateBehavior from showing it
            // again while the reward flow runs.
            this.opened = true;
            this.canOpen = false;
            this.setScale(0.0F);
           // Input is locked and the player's velocity and move flags are cleared, so the player
           // stands still through the cutscene.
           game.setInteractionLocked(true);
            this.game.getPlayer().getBody().setLinearVelocity(0.0F, 0.0F);
            this.game.getPlayer().setMoveRight(false);
            this.game.getPlayer().setMoveLeft(false);
            SoundManager.instance.playTrack("open_box");
            this.game.spawnParticle("FW", new Vector3(this.getX(1), this.getY(1), 0.0F), false, false, 1.0F, true);
            this.reportOpen(true);
            
            game.setCutscene(this);
            // The reward screen is requested 0.2 s after opening, through the libGDX timer, not
            // inside this call.
            Timer.schedule(new Timer.Task(){

    @Override
    public void run()
    {
     game.getContext().showReward();
    }

            }, 0.2F);
        }
    }

    

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void updateBehavior(float delta) {
        
        // Off-screen boxes skip both the animation and the show/hide checks below.
        if(isOffscreen())return ;
        
        if (!this.opened) {
            this.boxBackground.setRotation(this.boxBackground.getRotation() + 60.0F * delta);
            if (this.opening) {
                // The flaps swing in opposite directions at 180 degrees per second between about
                // +30 and -30 degrees, so each 60-degree swing takes about a third of a second.
                // The closing check runs right after this one, so a turn-around takes effect in
                // the same frame.
                if (this.rightFlap.getRotation() < 30.0F) {
                    this.rightFlap.setRotation(this.rightFlap.getRotation() + (float)this.flapDirection * 180.0F * delta);
                    this.leftFlap.setRotation(this.leftFlap.getRotation() + (float)(-this.flapDirection) * 180.0F * delta);
                } else {
                    this.opening = false;
                    this.closing = true;
                    this.flapDirection = -1;
                }
            }

            if (this.closing) {
                if (this.rightFlap.getRotation() > -30.0F) {
                    this.rightFlap.setRotation(this.rightFlap.getRotation() + (float)this.flapDirection * 180.0F * delta);
                    this.leftFlap.setRotation(this.leftFlap.getRotation() + (float)(-this.flapDirection) * 180.0F * delta);
                } else {
                    this.opening = true;
                    this.closing = false;
                    this.flapDirection = 1;
                }
            }

            if (this.rising) {
                // The box bobs at one world unit per second between 15% of its height above and
                // below startPos; e.g. height 0.6 gives ±0.09, so each traverse takes about 0.18
                // s.
                if (this.getY() < this.startPos.y + this.getHeight() * 0.15F) {
                    this.setY(this.getY() + delta);
                } else {
                    this.rising = false;
                    this.falling = true;
                }
            }

            if (this.falling) {
                if (this.getY() > this.startPos.y - this.getHeight() * 0.15F) {
                    this.setY(this.getY() - delta);
                } else {
                    this.rising = true;
                    this.falling = false;
                }
            }
        }

        // Each time the platform flag turns on, the box is shown and showGiftIcon runs again, so a
        // random gift is rerolled and tryGrant runs again.
        if (!this.opened && !this.playerInside && MainGame.platform.isEnabled()) {
            this.setScale(1.0F);
            this.showGiftIcon();
            this.playerInside = true;
        }

        // If the flag turns off before collection, the box hides and playerInside is cleared, so
        // the next show repeats the pick.
        if (!this.opened && !MainGame.platform.isEnabled() && this.playerInside) {
            this.frameCounter = 0;
            this.opened = false;
            this.playerInside = false;
            this.setScale(0.0F);
        }

       
    }


   

    @Override
    public void createPhysics() {
        // A static sensor square of 0.8 × 0.8 world units; category 512 with mask 2 means it
        // reports contacts only with fixtures in category bit 2.
        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(this.getX(), this.getY());
        bodyDef.type = BodyDef.BodyType.StaticBody;
        this.setBody(this.world.createBody(bodyDef));
        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape poly = new PolygonShape();
        poly.setAsBox(0.4F, 0.4F);
        fixtureDef.isSensor = true;
        fixtureDef.filter.categoryBits = 512;
        fixtureDef.filter.maskBits = 2;
        fixtureDef.shape = poly;
        fixtureDef.isSensor = true;
        this.setFixture(this.getBody().createFixture(fixtureDef));
        this.getBody().setUserData(this.getComponent());
        poly.dispose();
    }


 /**
  * One gift entry. The constructor stores the given values, then setupByType fills the icon names
  * by type and may overwrite extra.
  */
 public class GiftItem {

    public double weight;
    public String name;
    public String iconName;
    public String rewardIcon;
    public String rewardTextureName;
    public int type;
    public int extra;

    public GiftItem(double w, String n, int t, int ct, String tex) {
        this.name = "";
        this.iconName = "";
        this.rewardIcon = "";
        this.rewardTextureName = "GiftCoin";
        this.type = 1;
        this.extra = 0;
        this.weight = w;
        this.name = n;
        this.type = t;
        this.extra = ct;
        // tex replaces the "GiftCoin" default, so every default entry except Money ends with an
        // empty reward texture name.
        this.rewardTextureName = tex;
        this.setupByType(t);
    }

    /**
     * Type 7 leaves both icon names empty until tryGrant fills them from a shop skin; types 2 and
     * 6 are not among the defaults.
     */
    public final void setupByType(int type) {
        switch (type) {
            case 1:
                this.iconName = "Icon_Coin";
                this.rewardIcon = "Icon_Coin";
                break;
            case 3:
                this.iconName = "Icon_Supper";
                this.rewardIcon = "Icon_BoxSucmanh";
                this.extra = 1;
                break;
            case 4:
                this.iconName = "Icon_Magnet";
                this.rewardIcon = "Icon_Boxmagnet";
                this.extra = 1;
                break;
            case 5:
                this.iconName = "Icon_Bullet";
                this.rewardIcon = "Icon_Boxdan";
                break;
            case 6:
                this.iconName = "Item_heart2";
                this.extra = 1;
                break;
            case 7:
                this.extra = 1;
                break;
            case 2:
                this.iconName = "Icon_Power";
                this.rewardIcon = "";
                this.extra = 1;
                break;
        }

    }

    /**
     * For type 7 this asks the shop for a skin. On success it uses the skin's region as both icons
     * and gives the skin to the hero through the level. It runs whenever showGiftIcon picks the
     * entry, not when the box is opened.
     */
    public boolean tryGrant() {
        boolean ok = true;
        if (this.type == 7) {
            ShopItemView skin = ShopScreen.instance.pickItem(2, 31, true);
            if (skin != null) {
                this.iconName = skin.regionName;
                this.rewardIcon = skin.regionName;
                game.setHeroPower(true, skin);
            } else {
                ok = false;
            }
        }

        return ok;
    }
}

    /** The level the box belongs to. */
    public GameLevel game;

    /**
     * onCollect checks this player's lock state; it returns the inherited getPlayer().
     */
    public Player getTouchingPlayer() {
        return getPlayer();
    }
}
