/*
 * A selector card for one world: an icon tinted black while locked and white once unlocked, a
 * world title, and a collected/total star counter computed by the ItemState map. Unlock state is
 * kept in Prefs by world index. tryUnlock sets it once the star count reaches starsRequired.
 * startUnlockAnim then works in steps: one call plays the lock effect, a later call starts a
 * two-second fade that act runs and that ends by removing the lock effect. A press on the icon
 * acts when the pointer exits, selecting and scrolling to the world.
 */
package app.planet;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import app.achieve.LevelMapScreen;
import game.prefs.Prefs;

import app.ui.SoundManager;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

public class WorldCard extends GGroup {
	/**
	 * Smoothstep fade parameters; startUnlockAnim sets them to 0 to 1 over 2 s before act uses
	 * them.
	 */
	public float animStart, animTarget = 5, animDuration = 5, animTime;

	public Label starLabel, worldLabel;
	public Image starIcon;
	public LockedPlanet lockEffect;
	/**
	 * justUnlocked is set by tryUnlock and cleared by finishUnlock when the fade ends.
	 */
	public boolean unlocked, animating, justUnlocked;
    public float animProgress = 0;
    public String regionName;

    public Group iconGroup;
    public Image icon;
    public boolean pressed;
	/**
	 * worldIndex is zero-based, so the title shows worldIndex + 1.
	 */
	public int worldIndex = 0, starsRequired = 0;
    public ItemState map;

    /**
     * 1 before the lock effect plays, 2 during the fade, 3 once it has finished.
     */
    public int animStep = 1;
	
	public WorldCard(String image, String starThreshold, int star, int index, float width, ItemState map) {
        this.map = map;
		this.regionName = image;

		Group iconGroup = new GGroup();
		addActor(iconGroup);
		this.iconGroup = iconGroup;
		Image icon = UI.NewImage(Loader.getRegion(regionName), iconGroup);
		this.icon = icon;
		icon.setSize(icon.getWidth() * 1.0f, icon.getHeight() * 1.0f);
		iconGroup.setSize(icon.getWidth(), icon.getHeight());
		icon.setPosition(0.0f, 0.0f);
		icon.setColor(Color.BLACK);

		setSize(width, iconGroup.getHeight());
		iconGroup.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, 1);
		
		worldIndex = index; starsRequired = star;
		
		unlocked = Prefs.isUnlockPlanet(index);

		// Unlocked cards never create lockEffect, so it stays null for them.
		if (unlocked) icon.setColor(Color.WHITE);
		iconGroup.setOrigin(1);
		setOrigin(1);
		
		iconGroup.addListener(new ClickEvent() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                // Any of the three map flags blocks the press; locked worlds scroll but are not
                // selected.
                if (pressed && !LevelMapScreen.instance.isScrollAtEnd() && !LevelMapScreen.instance.isDoubleBonus() && unlocked && !LevelMapScreen.instance.isSkinUnlocked()) {
                    LevelMapScreen.instance.selectLevel(worldIndex);
                }
                if (pressed && !LevelMapScreen.instance.isScrollAtEnd() && !LevelMapScreen.instance.isDoubleBonus() && !LevelMapScreen.instance.isSkinUnlocked()) {
                    // Scrolls backward (-1) when this world is at or before the map's snap index,
                    // forward otherwise.
                    int direction = worldIndex <= LevelMapScreen.instance.getSnapIndex() ? -1 : 1;
                    LevelMapScreen.instance.scrollToPlanet(direction, worldIndex);
                    if (unlocked) {
                        // The skin-unlocked flag blocks further presses for 0.7 s, after which it
                        // is cleared and showLevelMap(false) is called.
                        LevelMapScreen.instance.setSkinUnlocked(true);
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                LevelMapScreen.instance.setSkinUnlocked(false);
                                LevelMapScreen.instance.showLevelMap(false);
                            }
                        }, 0.7f);
                    }
                }
                // Cleared on every exit so a later exit without a new touchDown does nothing.
                pressed = false;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                pressed = true;
                return super.touchDown(event, x, y, pointer, button);
            }
        });
		
		if (!unlocked) {
			lockEffect = new LockedPlanet(this);
		}
		worldLabel = UI.NewLabel(Language.instance.GetLang("World") + " " + (worldIndex + 1), Color.WHITE, 1.0f, getWidth() / 2.0f, getHeight(), 1, WorldCard.this);
		
		Group starGroup = new GGroup();
		addActor(starGroup);
		starGroup.setSize(getWidth() * 0.3f, getHeight() * 0.1f);
		starGroup.setPosition(getWidth() * 0.5f, 0.0f, 4);

		(starLabel = UI.NewLabel("0", Color.YELLOW, 0.65f, 0.0f, starGroup.getHeight() / 2.0f, 8, starGroup.getWidth() * 0.7f, starGroup.getHeight(), starGroup)).setAlignment(1);
		
		Image starImage = UI.NewImage(Loader.getRegion("Star"), starGroup);
		this.starIcon = starImage;
		starImage.setSize(starImage.getWidth() * 0.5f, starIcon.getHeight() * 0.5f);
		starIcon.setPosition(starGroup.getWidth(), starGroup.getHeight() / 2.0f, 16);
		starIcon.setOrigin(1);
	}

	public static boolean isPressedOf(WorldCard widget) {
		return widget.pressed;
	}

	public static boolean setPressedOf(WorldCard widget, boolean value) {
		widget.pressed = value;
		return value;
	}

	public static boolean isUnlockedOf(WorldCard widget) {
		return widget.unlocked;
	}

	public static int getWorldIndexOf(WorldCard widget) {
		return widget.worldIndex;
	}

    public final void refreshLabels() {
        int collectMax = map.getMaxScore() + 0;
        // recalculateScore may also raise the stored total in Prefs.
        int collected = map.recalculateScore() + 0;
        // The font draws this glyph as the separator between collected and total stars.
        starLabel.setText(collected + "\u1ef4" + collectMax);
        UI.SetText(starLabel, starLabel.getText().toString(), 0.65f, true);
		worldLabel.setText(Language.instance.GetLang("World") + " " + (worldIndex + 1));
	}

    public void finishUnlock() {
        if (unlocked && justUnlocked) {
            justUnlocked = false;
        }
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Only step 2 is animated. The grey level follows the smoothstep from 0 to 1, and the
		// first frame uses animTime 0 before delta is added.
		if (animating) {
			if (animStep == 2) {
				animProgress = GDX.SmoothStep(animStart, animTarget, animTime / animDuration);
				icon.setColor(animProgress, animProgress, animProgress, 1.0f);
				
				animTime += delta;
				// On completion the step advances to 3 and the map's setInteractable is called
				// with false for this world.
				if (animProgress >= 1.0f) {
					animating = false;
					finishUnlock();
					lockEffect.remove();
					animStep++;
					LevelMapScreen.instance.setInteractable(false, worldIndex);
				}
			}
		}		
	}

    public void tryUnlock(int stars) {
		refreshLabels();

		// Labels refresh even when nothing unlocks. With 30 stars required, 29 keeps the card
		// locked, and an unlocked card is never processed twice.
		if (unlocked || stars < starsRequired) return;
		unlocked = true;
		Prefs.setUnlockPlanet(worldIndex, true);
		LevelMapScreen.instance.setInteractable(unlocked, worldIndex);
		justUnlocked = true;
	}

    public void reloadImages() {
        Loader.setDrawableImage(icon, this.regionName);
        Loader.setDrawableImage(starIcon, "Star");
		if (lockEffect != null) lockEffect.reloadImages();
	}

	public void startUnlockAnim(boolean animating) {
        this.animating = animating;
        // A false argument or a card with no lockEffect only stores the flag.
        if (!animating || lockEffect == null) {
            return;
        }
        // The first call plays the lock effect and leaves animating false, so the fade needs a
        // second call once animStep is 2.
        if (animStep == 1) {
            lockEffect.playUnlock(true);
            this.animating = false;
            animStep++;
            return;
        }
        if (animStep != 2) {
            return;
        }
		// Resetting animTime restarts the fade from black each time step 2 is started.
		animStart = 0.0f;
		animTarget = 1.0f;
		animDuration = 2.0f;
		animTime = 0.0f;
		SoundManager.instance.playTrack("Unlock");
	}

}
