/*
 * Builds and runs a level map popup with four parts: a layer of per-planet level nodes, a bobbing
 * character marker, a bar of buttons, a gift dialog and a horizontally scrolling strip of planet
 * cards. onHide constructs every part in a fixed order from the inventory planets and the saved
 * planet index. show starts the screen, and act drives the per-frame animation until closeMap or
 * onHide4 stops it. The flags isOpen, isPanning, isAnimating and isSwitching gate the buttons,
 * while snapIndex, selectedLevel and selectedPage tie the strip's scroll position to the chosen
 * planet. libGDX timers delay strip scrolling and gift steps so that they run after the planet
 * layer is shown.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.Scene;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import app.actor.ScrollPanel;
import app.chest.ItemActor;
import app.chest.LevelStarButton;
import game.GameManager;
import game.prefs.Prefs;
import app.map.LevelChild;
import app.map.MapLevel;
import app.map.Planet;
import app.ui.SoundManager;
import app.settings.Preferences.ValueListener;
import app.ads.MainGame;
import app.planet.ItemState;
import app.planet.WorldCard;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class LevelMapScreen extends PopupBase {

    /**
     * Set by the constructor to the latest created screen, so other classes and this class's own
     * callbacks reach it without holding a reference.
     */
    public static LevelMapScreen instance;
    /**
     * Stage width at construction; buildLevelNodes shifts the children of level j right by j times
     * this value, so each level occupies one screen width.
     */
    public float unitSize;
    public boolean isActive = false;
    /**
     * Sign of the marker's vertical motion; act flips it between 1 and -1 each time bobTimer runs
     * out.
     */
    public int bobDirection = 1;
    /**
     * bobTimer counts down the seconds left in the current half of the bob and is reset to 0.6
     * when it runs out.
     */
    public float bobTimer = 0.6f, bobSpeed = 0.1f;
    /**
     * selectedLevel stays -1 until onHide reads the chosen planet index from Prefs, and it indexes
     * levelNodes everywhere after that.
     */
    public int pageIndex = 0, selectedLevel = -1;
    /**
     * These flags, with isOpen, block the back, skin and menu actions while any of them is true.
     */
    public boolean isPanning, isAnimating, isSwitching;
    public boolean isOpen;
    public int gateLevel;
    public boolean isDisabled = false;
    /**
     * One ItemState per planet in mapData, in the same order, created by buildLevelNodes into the
     * list made by initLevelLayer.
     */
    public ArrayList<ItemState> levelNodes;
    public Group levelLayer, skinGroup, giftOverlay, giftPanel;
    public Image backButton, backIcon, bannerImage, coinBar, starIcon, skinButtonImage, goToLevelButton,
            planetButton, planetButtonIcon, localBgCharac, localCharac, avatarImage, giftBoard, planetBg,
            planetBackButton, planetBackIcon;
    public Table planetStrip;
    public ScrollPanel scrollView;
    public Label skinLabel, giftTitleLabel, goToLevelLabel, giftAmountLabel, doubleBonusLabel, takeLabel, progressLabel;
    public ArrayList<WorldCard> planetButtons;
    public ArrayList<Planet> mapData;
    /**
     * isDoubleBonus doubles as the planet-screen mode flag: while true, the planet back button
     * does not leave the strip and showLevelMap skips its delayed snap.
     */
    public boolean isBonusGiven, isRewardClaimed;
    public Group adButton, takeButton, characterGroup, planetLayer;
    public boolean isScrollAtEnd;
    public ItemState currentLevel;
    /**
     * bonusVisible enables the ad-button pulse in act, and pulseShrinking and pulseGrowing say
     * which half of the pulse is running. adGiftPending is set when tryAdReward opens the gift and
     * is cleared by onUpdate or the close button.
     */
    public boolean isDoubleBonus,
            bonusVisible, pulseShrinking, pulseGrowing, adGiftPending;
    /**
     * snapIndex is the planet card index derived from the strip's scroll offset, and selectedPage
     * is the card that scheduleGiftReveal scrolls to and animates.
     */
    public int selectedPage, snapIndex;
    /**
     * isFreeGiftPending holds a gift reveal back while the game-over view is shown.
     * isPlanetInitialized makes show open the planet strip only on its first call.
     */
    public boolean isFreeGiftPending, isSkinUnlocked, isPlanetInitialized;


    /**
     * Starts stopped, so act does nothing until show calls setStop(false).
     */
    public LevelMapScreen(Stage device, Group theme) {
        super(device, theme);
        this.unitSize = device.getWidth();
        this.instance = this;
        setAlpha(1f);
        setStop(true);
    }




    /**
     * Reads the maximum and the recalculated score of the selected planet's node and writes them
     * as "earned", a fixed character, then "maximum". UI.SetText is then applied with a 0.5
     * factor. selectedLevel must already index levelNodes.
     */
    public void updateProgressLabel() {
        int maxStars = levelNodes.get(selectedLevel).getMaxScore();
        int stars = levelNodes.get(selectedLevel).recalculateScore();
        progressLabel.setText(stars + "Ỵ" + maxStars);
        UI.SetText(progressLabel, progressLabel.getText().toString(), 0.5f, true);
    }

    public int getCurrentLevelStars() {
        return currentLevel.getSelectedLevelScore();
    }

    public int getCurrentLevelTotal() {
        return currentLevel.getSelectedLevelStars();
    }

    /**
     * Both this and resumeCurrentLevel do nothing when no level has been selected yet.
     */
    public void pauseCurrentLevel() {
        if (currentLevel != null) {
            currentLevel.selectPrevious();
        }
    }

    public void resumeCurrentLevel() {
        if (currentLevel != null) {
            currentLevel.resetStageIndex();
        }
    }

    public boolean isOpen() {
        return isOpen;
    }


    /**
     * A "FreeGift" message points the free-gift hint at the skin button, passing the button's
     * current position as both vectors.
     */
    @Override
    public void onMessage(String json, int status_code) {
        super.onMessage(json, status_code);
        if ("FreeGift".equals(json)) {
            Vector2 pos = new Vector2(skinGroup.getX(), skinGroup.getY());
            FreeGiftHint.instance.attachTarget(skinGroup, pos, pos);
        }
    }

    public boolean isScrollAtEnd() {
        return isScrollAtEnd;
    }

    /**
     * When a current level exists it must be interactive. With no open, panning, animating or
     * switching state, the map is closed before the level screen is loaded in "menu" mode.
     */
    public void tryOpenMenu() {
        if (getCurrentLevel() != null)
            if (!getCurrentLevel().isInteractive()) {
                return;
            }
        if (!isOpen && !isPanning && !isAnimating && !isSwitching) {
            closeMap();
            GameManager.instance.loadLevelScreen(true, "menu");
        }
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public void cancelCurrentLevel() {
        currentLevel.onLevelComplete();
    }


    public boolean isSkinUnlocked() {
        return isSkinUnlocked;
    }

    /**
     * Clears the pulse flags so act stops scaling the ad button, then shrinks the panel to zero
     * over 0.1 seconds. The supplied Action clears its actor's actions, which removes it, and
     * hides the whole overlay, so returning false does not leave it running.
     */
    public void hideGift() {
        bonusVisible = false;
        pulseShrinking = true;
        pulseGrowing = false;
        adButton.setVisible(false);
        GAction.ScaleTo(giftPanel, 0f, 0f, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                giftOverlay.setVisible(false);
                return false;
            }
        });
    }



    public boolean isDoubleBonus() {
        return isDoubleBonus;
    }

    /**
     * Order: stop the per-frame act first, clear the popup flag, run the hide hook that stops the
     * level nodes and the bob, then detach from the stage.
     */
    public void closeMap() {
        setStop(true);
        MainScene.instance.setPopupShowing(false);
        onHide4();
        detach();
    }

    /**
     * Animates the marker to p over half a second, unlike moveCharacterTo and placeCharacterAt,
     * which jump there at once.
     */
    public void moveGiftTo(Vector2 p) {
        GAction.MoveTo(characterGroup, p.x, p.y, 1, 0.5f, Interpolation.linear, null);
    }

    /**
     * Shows the overlay, scales the panel in, refreshes the localized texts and then picks one of
     * two layouts. When the ad platform is ready, the amount, the double-bonus text, the take
     * button and the ad button stack at 0.8, 0.5, 0.32 and 0.13 of the panel height, and the pulse
     * starts. Otherwise only the amount at 0.6 and the take button at 0.26 stay visible. The shown
     * amount of 100 matches the coins paid by claimTakeReward.
     */
    public void showGiftOverlay() {
        giftOverlay.setVisible(true);
        Scene.ScaleSmooth(giftPanel, 1.1f, 0.1f);
        giftTitleLabel.setText(Language.instance.GetLang("Gift"));
        giftAmountLabel.setText(Language.instance.GetLang("Given") + " 100 " + Language.instance.GetLang("Money"));
        takeLabel.setText(Language.instance.GetLang("Take"));
        doubleBonusLabel.setText(Language.instance.GetLang("DoubleBonus"));
        UI.SetText(giftAmountLabel, giftAmountLabel.getText().toString(), 0.9f, true);
        UI.SetText(doubleBonusLabel, doubleBonusLabel.getText().toString(), 0.9f, true);
        giftAmountLabel.setPosition(giftPanel.getWidth() / 2, giftPanel.getHeight() * 0.65f, 1);
        takeButton.setPosition(giftPanel.getWidth() * 0.5f, giftPanel.getHeight() * 0.26f, 1);
        doubleBonusLabel.setVisible(false);
        adButton.setVisible(false);
        bonusVisible = false;
        pulseShrinking = true;
        pulseGrowing = false;
        takeButton.setVisible(true);
        if (MainGame.platform.isReady()) {
            giftAmountLabel.setPosition(giftPanel.getWidth() / 2, giftPanel.getHeight() * 0.8f, 1);
            doubleBonusLabel.setPosition(giftPanel.getWidth() / 2, giftPanel.getHeight() * 0.5f, 1);
            takeButton.setPosition(giftPanel.getWidth() * 0.5f, giftPanel.getHeight() * 0.32f, 1);
            adButton.setPosition(giftPanel.getWidth() * 0.5f, giftPanel.getHeight() * 0.13f, 1);
            doubleBonusLabel.setVisible(true);
            adButton.setVisible(true);
            bonusVisible = true;
            pulseShrinking = true;
            pulseGrowing = false;
        } else {
            giftAmountLabel.setPosition(giftPanel.getWidth() / 2, giftPanel.getHeight() * 0.6f, 1);
            takeButton.setPosition(giftPanel.getWidth() * 0.5f, giftPanel.getHeight() * 0.26f, 1);
            doubleBonusLabel.setVisible(false);
            adButton.setVisible(false);
            bonusVisible = false;
            pulseShrinking = true;
            pulseGrowing = false;
        }
    }

    /**
     * Copies the centre point before passing it on, so moving the marker never edits the item's
     * own vector.
     */
    public void placeCharacterAtCurrent() {
        Vector2 p = currentLevel.getCurrentItem().getCenterPoint();
        placeCharacterAt(new Vector2(p.x, p.y));
    }

    /**
     * Hides the ad button at once so it cannot be pressed again, then registers a listener on the
     * ad platform. On success it logs the rewarded video, hides the take button and the dialog,
     * and grants 200 coins, double the take reward. An exception while registering, or a platform
     * that is not ready, shows the "no ads" notice instead.
     */
    public void watchAdForGift() {
        adButton.setVisible(false);
        if (MainGame.platform.isReady()) {
            try {
                MainGame.platform.setValueListener(new ValueListener() {
                    @Override
                    public void onValueChanged(boolean success) {
                        if (success) {
                            TrackEventController.trackVideo_Reward("x2Coin");
                            takeButton.setVisible(false);
                            hideGift();
                            MainScene.instance.showReward(LevelMapScreen.this, "Money", 200, "Icon_Coin", "", "GiftCoin", false);
                        }
                    }
                });
            } catch (Exception e) {
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), com.badlogic.gdx.graphics.Color.WHITE);
            }
        } else {
            MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), com.badlogic.gdx.graphics.Color.WHITE);
        }
    }

    public void updatePlanets(float dt) {
        // isScrollAtEnd is true while the strip is dragged or still flinging.
        isScrollAtEnd = scrollView.isAtEnd();
        // Net effect: the flag is true when the strip sits at either end, not just the right end.
        if (!scrollView.isAtEnd()) {
            isScrollAtEnd = scrollView.isAtStart();
        }
        // The current level gets the frame time and the marker group so it can update its
        // selection.
        if (currentLevel != null) {
            currentLevel.updateSelection(dt, characterGroup);
        }
    }

    /**
     * Clamps the requested card and scrolls to it, then moves snapIndex one step in the given
     * direction. With direction +1 a target of 0 or less becomes 1, and with direction -1 a target
     * at or past the card count becomes count-2. One card step is a card's share of the view
     * width, plus the strip's right pad, plus half a share. Example: 5 cards, view 1000 wide, pad
     * 100: 200+100+100 = 400, so target 2 scrolls to x=800, and snapIndex ends as 3 for direction
     * +1, clamped to 0..5.
     */
    public void scrollToPlanet(int direction, int target) {
        snapIndex = target;
        if (direction > 0 && snapIndex <= 0) snapIndex = 1;
        if (direction < 0 && snapIndex >= planetButtons.size()) {
            snapIndex = planetButtons.size() - 2;
        }
        float childMax = (1f / planetButtons.size()) * scrollView.getWidth()
                + planetStrip.getPadRight()
                + (1f / planetButtons.size()) * scrollView.getWidth() / 2;
        float targetX = snapIndex * childMax;
        scrollView.scrollTo(targetX);
        snapIndex += direction * 1;
        snapIndex = MathUtils.clamp(snapIndex, 0, planetButtons.size());
    }

    public void moveCharacterTo(Vector2 p) {
        characterGroup.setPosition(p.x, p.y);
    }

    public void setSelectedPage(int page) {
        selectedPage = page;
    }

    public void placeCharacterAt(Vector2 p) {
        characterGroup.setPosition(p.x, p.y);
    }

    public void setSkinUnlocked(boolean unlocked) {
        isSkinUnlocked = unlocked;
    }

    public void setDoubleBonus(boolean bonus) {
        isDoubleBonus = bonus;
    }

    /**
     * When b is true, touch on the planet strip is turned off; when false, it is turned on. b is
     * also stored as the double-bonus flag and page as the selected page used later by
     * scheduleGiftReveal.
     */
    public void setInteractable(boolean b, int page) {
        if (b) {
            scrollView.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        } else {
            scrollView.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        }
        setDoubleBonus(b);
        setSelectedPage(page);
    }

    /**
     * Refreshes the progress label in both cases. Hiding the strip re-shows only the selected
     * level's map and rewrites the go-to label with the saved level. Showing the strip hides every
     * level map. Outside double-bonus mode, if the selected level is not the card under the
     * scroll, the strip snaps to it after 0.3 seconds.
     */
    public void showLevelMap(boolean show) {
        refreshLevelInfo();
        planetLayer.setVisible(show);
        if (!show) {
            if ((goToLevelLabel != null) & (currentLevel != null)) {
                setLevelSelected(selectedLevel, true);
                goToLevelLabel.setText(Language.instance.GetLang("GoToLv") + " " + currentLevel.getSavedLevel());
            }
        }
        if (show) {
            for (int i = 0; i < levelNodes.size(); i++) {
                levelNodes.get(i).setMapVisible(false);
            }
            if (!isDoubleBonus()) {
                if (getSelectedLevel() != getSnapIndex()) {
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            // Scrolls toward the card: direction -1 when the selected level lies
                            // left of snapIndex, otherwise +1.
                            int direction = getSelectedLevel() < snapIndex ? -1 : 1;
                            scrollToPlanet(direction, getSelectedLevel());
                            levelNodes.get(selectedLevel).updateNodeVisibility();
                        }
                    }, 0.3f);
                }
            }
        }
    }

    /**
     * Stops every level node; the argument does not change what is done.
     */
    public final void setLevelNodesActive(boolean selected) {
        for (int i = 0; i < levelNodes.size(); i++) {
            levelNodes.get(i).setAllStopped(true);
        }
    }

    /**
     * Pays 100 coins through the shared reward view after hiding the dialog.
     */
    public final void claimTakeReward() {
        takeButton.setVisible(false);
        hideGift();
        MainScene.instance.showReward(this, "Money", 100, "Icon_Coin", "", "GiftCoin", false);
    }

    /**
     * Returns true unless the coins earned are below 10 and count is positive. In that case the
     * gift dialog opens, adGiftPending is set for onUpdate, and false is returned. Example: 7
     * coins and count 1 gives false; 12 coins gives true with nothing shown.
     */
    public boolean tryAdReward(int count) {
        int combo = GameManager.instance.getCoinsEarned();
        boolean pausedGame = true;
        if (combo < 10) {
            if (count > 0) {
                adGiftPending = true;
                pausedGame = false;
                showGiftOverlay();
            }
        }
        return pausedGame;
    }

    public void resetGiftCount() {
        GameManager.instance.setCombo(0);
        MainScene.instance.setPopupShowing(true);
        refreshLevelInfo();
    }

    /**
     * Stores world as the gate, then saves the gameplay score as best on item only when it is
     * strictly above the gate. Example: gate 10, score 12 saves 12, while score 10 saves nothing.
     */
    public void applyWorldBonus(int world, ItemState item) {
        gateLevel = world;
        int currentLevel = GameplayScreen.instance.getScore();
        if (currentLevel > gateLevel) {
            item.saveBestScore(currentLevel);
        }
    }


    @Override
    public void act(float delta) {
        // While stopped, nothing below runs, including super.act, so actions on this group pause
        // too.
        if (isStop()) return;
        // snapIndex is recomputed only while the strip is dragged or flinging.
        if (scrollView.isAtEnd() || scrollView.isAtStart()) {
            updateScrollOffset();
        }
        // Bob the character marker up and down
        if (isActive) {
            // The marker moves 35 units per second for 0.6 seconds, about 21 units, then reverses.
            // The frame that flips direction does not move it, and the bob pauses while the level
            // is completing.
            if (!currentLevel.isCompleting()) {
                if (bobTimer > 0f) {
                    bobTimer -= delta;
                    characterGroup.setY(characterGroup.getY() + bobDirection * (35f * delta));
                } else {
                    bobDirection = -bobDirection;
                    bobTimer = 0.6f;
                }
            }
        }
        updatePlanets(delta);
        // A held-back gift is cleared once the game-over view is gone.
        if (isFreeGiftPending) {
            if (!MainScene.instance.isGameOverShown()) {
                isFreeGiftPending = false;
            }
        }
        // Pulse the ad button between 0.8 and 1.0 scale
        if (bonusVisible) {
            // Shrinks by 0.5 per second until the scale drops below 0.8, then snaps to 0.8 and
            // switches to growing. It grows at the same rate up to 1, so each half lasts about 0.4
            // seconds.
            if (pulseShrinking) {
                if (adButton.getScaleX() >= 0.8f) {
                    float newScale = adButton.getScaleX() - delta * 0.5f;
                    adButton.setScale(newScale);
                } else {
                    pulseShrinking = false;
                    adButton.setScale(0.8f);
                    pulseGrowing = true;
                }
            }
            if (pulseGrowing) {
                if (adButton.getScaleX() < 1f) {
                    float newScale = adButton.getScaleX() + 0.5f * delta;
                    adButton.setScale(newScale);
                } else {
                    pulseGrowing = false;
                    adButton.setScale(1f);
                    pulseShrinking = true;
                }
            }
        }
        // Keeps the planet scroll view centred in this group while the strip is shown, moving it
        // only when either axis is off centre; align 1 is centre in libGDX.
        if (planetLayer.isVisible()) {
            if (scrollView.getX() != getWidth() / 2 - scrollView.getWidth() / 2
                    || scrollView.getY() != getHeight() / 2 - scrollView.getHeight() / 2) {
                scrollView.setPosition(getWidth() / 2, getHeight() / 2, 1);
            }
        }
        super.act(delta);
    }

    /**
     * Besides the base hide, this clears the popup flag, stops all level nodes and stops the
     * marker bob.
     */
    @Override
    public void onHide4() {
        super.onHide4();
        MainScene.instance.setPopupShowing(false);
        setLevelNodesActive(true);
        isActive = false;
    }

    public boolean isCurrentLevelReady() {
        return (currentLevel != null) && currentLevel.canAdvance();
    }

    @Override
    public void onBackPressed() {
        closeMap();
    }

    /**
     * Reassigns every image its named region and then lets each planet card and level node reload
     * its own graphics.
     */
    @Override
    public void onAttach() {
        Loader.setDrawableImage(backButton, "Bttn_Blue");
        Loader.setDrawableImage(backIcon, "Icon_Back");
        Loader.setDrawableImage(coinBar, "BarBG_Number");
        Loader.setDrawableImage(starIcon, "Star");
        Loader.setDrawableImage(skinButtonImage, "Bttn_Skin");
        Loader.setDrawableImage(goToLevelButton, "Bttn_Red2");
        Loader.setDrawableImage(planetButton, "Bttn_Blue");
        Loader.setDrawableImage(planetButtonIcon, "bt_planet");
        Loader.setDrawableImage(localBgCharac, "LocalBG_Charac");
        Loader.setDrawableImage(localCharac, "Local_Charac");
        Loader.setDrawableImage(avatarImage, "Av_Matino");
        Loader.setDrawableImage(giftBoard, "Board_DGift_Achive");
        Loader.setDrawableImage(bannerImage, "Banner_green");
        Loader.setDrawableImage(planetBg, "planet_bg");
        Loader.setDrawableImage(planetBackButton, "Bttn_Blue");
        Loader.setDrawableImage(planetBackIcon, "Icon_Back");
        for (int i = 0; i < planetButtons.size(); i++) {
            planetButtons.get(i).reloadImages();
        }
        for (int i = 0; i < levelNodes.size(); i++) {
            levelNodes.get(i).updateAll();
        }
    }

    public ItemState getCurrentLevel() {
        return currentLevel;
    }

    public int getSelectedLevel() {
        return selectedLevel;
    }

    public int getCurrentLevelId() {
        return currentLevel.getSelectedLevel();
    }

    public int getCurrentLevelMax() {
        return currentLevel.getCurrentLevel();
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float alpha) {
        super.draw(batch, alpha);
    }

    /**
     * Builds the whole screen. The order matters: levelNodes must exist before nodes are added,
     * and nodes before planet cards, which each take a node. The marker and progress label must
     * exist before the planet screen calls showLevelMap and before selectLevel attaches the
     * marker. selectedLevel is read from Prefs first because showLevelMap and selectLevel index
     * levelNodes with it.
     */
    @Override
    public void onHide() {
        setInputBlocked(true);
        initBackdrop();
        mapData = GameManager.instance.getInventoryItems();
        selectedLevel = Prefs.instance.getChosenPlanetIndex();
        initLevelLayer();
        buildLevelNodes();
        buildBottomBar();
        buildCharacterGroup();
        buildGiftOverlay();
        buildPlanetScreen();
        selectLevel(selectedLevel);
        updateLevelStars();
        goToLevelLabel.setText(Language.instance.GetLang("GoToLv") + " " + getCurrentLevelMax());
    }

    /**
     * Reattaches, resumes act and resets the gift count, which marks the popup as showing.
     * isActive then starts the marker bob. A double-bonus gift is scheduled only with no pending
     * gift, no game-over view, and a current level that is interactive and not selecting. The
     * planet strip is opened automatically on the first show only.
     */
    @Override
    public void show() {
        reattach();
        setStop(false);
        MainScene.instance.setScreenBlocked(false);
        resetGiftCount();
        super.show();
        pulseShrinking = true;
        pulseGrowing = false;
        isActive = true;
        if (isDoubleBonus() && !isFreeGiftPending && !MainScene.instance.isGameOverShown()) {
            if (getCurrentLevel().isInteractive() && !getCurrentLevel().isSelecting()) {
                scheduleGiftReveal();
            }
        }
        goToLevelLabel.setText(Language.instance.GetLang("GoToLv") + " " + currentLevel.getSavedLevel());
        if (!isPlanetInitialized) {
            showLevelMap(true);
            isPlanetInitialized = true;
        }
    }

    /**
     * Chooses among three paths. During game over, the gift is marked pending and nothing else
     * happens. When double bonus is on, the strip is hidden, no gift is pending and the pending
     * action is not 5, prompt 5 is shown after 0.6 seconds. Otherwise, in double-bonus mode, the
     * strip is opened, scrolled to the selected page after 0.2 seconds, and that card's unlock
     * animation starts after 1 second.
     */
    public void scheduleGiftReveal() {
        if (MainScene.instance.isGameOverShown()) {
            isFreeGiftPending = true;
            return;
        }
        boolean planetVisible = planetLayer != null && planetLayer.isVisible();
        boolean shouldWait = isDoubleBonus() && !planetVisible && !MainScene.instance.isGameOverShown()
                && MainScene.instance.getPendingAction() != 5
                && !isFreeGiftPending;

        if (shouldWait) {
            // Set before the timer so that a second call while waiting fails the shouldWait test
            // and does not schedule another prompt.
            isFreeGiftPending = true;
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    if (!MainScene.instance.isGameOverShown()) {
                        MainScene.instance.showPrompt(5);
                    }
                }
            }, 0.6f);
        } else if (isDoubleBonus()) {
            showLevelMap(true);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    // Ratio is the page's share of the strip, plus half the first card's width
                    // over the strip width, clamped to 0..1. Example: page 2 of 5 children, first
                    // card 400 wide in a 5000-wide strip gives 0.4 + 0.04 = 0.44.
                    float ratio = getSelectedPage() / (float) planetStrip.getChildren().size
                            + ((com.badlogic.gdx.scenes.scene2d.Actor) planetStrip.getChildren().get(0)).getWidth() / 2 / planetStrip.getWidth();
                    ratio = MathUtils.clamp(ratio, 0f, 1f);
                    scrollView.setRatio(ratio);
                    int direction = getSelectedPage() < snapIndex ? -1 : 1;
                    scrollToPlanet(direction, getSelectedPage());
                }
            }, 0.2f);

            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    planetButtons.get(getSelectedPage()).startUnlockAnim(true);
                }
            }, 1.0f);
        }
    }

    @Override
    public void onShow() {
        show();
    }

    /**
     * Each planet card receives the star total summed over all planets and decides for itself
     * whether that unlocks it.
     */
    public void updateLevelStars() {
        int totalStars = countTotalProgress();
        for (int i = 0; i < planetButtons.size(); i++) {
            planetButtons.get(i).tryUnlock(totalStars);
        }
    }

    /**
     * Returns false when a level is already current and index is the same or past the end. On the
     * first call, with no current level, there is no check, so index must be valid. Otherwise the
     * old level map is hidden, the index is saved to Prefs, the marker is attached to the new
     * level and placed on its current item, and only that level's map is shown.
     */
    public boolean selectLevel(int index) {
        if (currentLevel != null && (selectedLevel == index || index >= levelNodes.size())) {
            return false;
        }
        if (currentLevel != null) {
            setLevelSelected(selectedLevel, false);
        }
        selectedLevel = index;
        Prefs.instance.setChosenPlanetIndex(index);
        currentLevel = levelNodes.get(selectedLevel);
        currentLevel.attachContent(characterGroup);
        placeCharacterAtCurrent();
        setLevelSelected(selectedLevel, true);
        return true;
    }

    /**
     * Consumes the flag set by tryAdReward and resets the current level's stage index once.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        if (adGiftPending) {
            adGiftPending = false;
            resumeCurrentLevel();
        }
    }

    /**
     * A full-screen layer holds the background and a scroll view centred on the screen, scrollable
     * on x and not on y, wrapping the card table. It ends hidden through showLevelMap(false),
     * which also needs the progress label and the selected index to exist.
     */
    public final void buildPlanetScreen() {
        planetButtons = new ArrayList<>();
        planetLayer = new GGroup();
        planetLayer.setSize(getWidth(), getHeight());
        planetBg = UI.NewImage(Loader.getRegion("planet_bg"), planetLayer);
        planetBg.setOrigin(1);
        planetBg.setSize(getWidth(), getHeight());
        planetBg.setPosition(0, 0);
        addActor(planetLayer);
        planetStrip = new Table();
        planetStrip.setPosition(0, 0);
        planetStrip.align(1);
        scrollView = UI.newScrollView(planetStrip, getWidth() / 2, getHeight() / 2, 1, getWidth() * 1f, getHeight(), planetLayer);
        scrollView.setScrollingDisabled(false, true);
        scrollView.setOrigin(1);
        scrollView.setFadeScrollBars(true);
        buildPlanetButtons();
        showLevelMap(false);
    }

    /**
     * A 5x5 group anchors the marker images at its bottom centre. It and its images ignore touch,
     * so taps reach the level nodes below.
     */
    public void buildCharacterGroup() {
        characterGroup = new GGroup();
        characterGroup.setSize(5, 5);
        characterGroup.setPosition(getWidth() / 2, getHeight() / 2);
        localBgCharac = UI.NewImage(Loader.getRegion("LocalBG_Charac"), characterGroup.getWidth() / 2, 2f, 4, characterGroup);
        localCharac = UI.NewImage(Loader.getRegion("Local_Charac"), characterGroup.getWidth() / 2, 0f, 4, characterGroup);
        localCharac.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        avatarImage = UI.NewImage(Loader.getRegion("Av_Matino"), characterGroup.getWidth() / 2, localCharac.getHeight() * 0.08f, 4, characterGroup);
        avatarImage.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        avatarImage.setOrigin(1);
        characterGroup.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }


    /**
     * A "FreeGift" text input moves the free-gift hint to its next step.
     */
    @Override
    public void onTextInput(String json, int status_code)
    {
        super.onTextInput(json, status_code);
        if ("FreeGift".equals(json)){
            FreeGiftHint.instance.advanceGiftStep();
        }
    }
    /**
     * Creates one ItemState per planet, then one node per level and one star button per level
     * child. Children of level j are shifted right by j*unitSize. Example: with unitSize 720, a
     * child at x=100 in level 2 is placed at 1540. curNode numbers the buttons from 1 across all
     * planets, so the third child overall is 3. The last child of each level also gets the level's
     * avatar name. loadLevels runs only after every planet is built.
     */
    public void buildLevelNodes() {
        if (mapData != null && mapData.size() > 0) {
            int itemCounts = mapData.size();
            int curNode = 1;
            for (int i = 0; i < itemCounts; i++) {
                Planet planet = mapData.get(i);
                int levelsCounts = planet.getLevelCount();
                ItemState itemState = new ItemState(levelLayer, levelsCounts, unitSize, getWidth(), getHeight(), i);
                levelNodes.add(itemState);
                for (int j = 0; j < levelsCounts; j++) {
                    MapLevel mapLevel = planet.getLevel(j);
                    ItemActor node = itemState.createNode(
                            mapLevel.getTextureName(),
                            mapLevel.hasDoor(),
                            mapLevel.getEffect(),
                            j,
                            getWidth(),
                            getHeight()
                    );
                    int mapChildrenCount = mapLevel.getChildCount();
                    for (int k = 0; k < mapChildrenCount; k++) {
                        LevelChild child = mapLevel.getChild(k);
                        Vector2 childPos = child.getPosition().cpy();
                        float levelShift = j * unitSize;
                        LevelStarButton starButton = itemState.createItem(
                                childPos,
                                childPos.x + levelShift,
                                child.getLoadName(),
                                node,
                                node,
                                j,
                                k,
                                getWidth(),
                                curNode
                        );
                        node.addUpdater(starButton);
                        if (k == (mapChildrenCount - 1)) {
                            starButton.setBossSpec(mapLevel.getAvatarName());
                        }
                        curNode += 1;
                    }
                }
            }
            for (int i = 0; i < levelNodes.size(); i++) {
                levelNodes.get(i).loadLevels();
            }
        }
    }

    /**
     * Builds the gift dialog hidden at scale 0. It has a 65% black backdrop over the whole screen
     * and a board at 80% of its texture height, with the panel sized to the board and centred. The
     * green banner is centred on the panel's top edge, so half of it sits above. It also holds the
     * x2 ad button, the take button, sized like the ad button so they match, and a close button
     * overhanging the top-right corner.
     */
    public void buildGiftOverlay() {
        giftOverlay = new GGroup();
        addActor(giftOverlay);
        com.badlogic.gdx.scenes.scene2d.Actor dimImage = UI.NewImage(new com.badlogic.gdx.graphics.Color(0f, 0f, 0f, 0.65f), 0f, 0f, 12, (int) getWidth(), (int) getHeight(), giftOverlay);
        dimImage.setSize((int) getWidth(), (int) getHeight());
        dimImage.setPosition(0, 0);
        giftOverlay.setSize(getWidth(), getHeight());
        giftOverlay.setOrigin(1);
        giftPanel = new GGroup();
        giftOverlay.addActor(giftPanel);

        giftBoard = UI.NewImage(Loader.getRegion("Board_DGift_Achive"), giftPanel);
        giftBoard.setSize(giftBoard.getWidth(), giftBoard.getHeight() * 0.8f);
        giftPanel.setSize(giftBoard.getWidth(), giftBoard.getHeight());
        giftPanel.setPosition(getWidth() / 2, getHeight() / 2, 1);
        giftBoard.setPosition(0, 0);

        GGroup bannerGroup = new GGroup();
        giftPanel.addActor(bannerGroup);
        bannerImage = UI.NewImage(Loader.getRegion("Banner_green"), bannerGroup);
        bannerGroup.setSize(bannerImage.getWidth(), bannerImage.getHeight());
        bannerGroup.setPosition(giftPanel.getWidth() / 2, giftPanel.getHeight(), 1);
        bannerImage.setPosition(0, 0);

        giftAmountLabel = UI.NewLabel(
                Language.instance.GetLang("Given") + " 100 " + Language.instance.GetLang("Money"),
                com.badlogic.gdx.graphics.Color.WHITE, 1.2f, giftPanel.getWidth() / 2, giftPanel.getHeight() * 0.75f, 1,
                giftPanel.getWidth() * 0.8f, giftPanel.getHeight() * 0.65f, giftPanel);
        giftAmountLabel.setWrap(true);
        giftAmountLabel.setAlignment(1);
        UI.SetText(giftAmountLabel, giftAmountLabel.getText().toString(), 1.0f, true);

        giftPanel.setOrigin(1);

        doubleBonusLabel = UI.NewLabel(
                Language.instance.GetLang("DoubleBonus"),
                com.badlogic.gdx.graphics.Color.YELLOW,
                1.2f,
                giftPanel.getWidth() / 2,
                giftPanel.getHeight() * 0.5f, 1,
                giftPanel.getWidth() * 0.8f,
                giftPanel.getHeight() * 0.65f,
                giftPanel);
        doubleBonusLabel.setWrap(true);
        doubleBonusLabel.setAlignment(1);
        UI.SetText(doubleBonusLabel, doubleBonusLabel.getText().toString(), 1.0f, true);

        GGroup titleGroup = new GGroup();
        bannerGroup.addActor(titleGroup);
        titleGroup.setSize(bannerGroup.getWidth(), bannerGroup.getHeight());
        titleGroup.setPosition(bannerGroup.getWidth() / 2, bannerGroup.getHeight() * 0.6f, 1);
        giftTitleLabel = UI.NewLabel(Language.instance.GetLang("GIFT"),
                com.badlogic.gdx.graphics.Color.YELLOW, 1.15f, titleGroup.getWidth() * 0.5f,
                titleGroup.getHeight() * 0.6f, 1,
                titleGroup.getWidth() * 0.95f, titleGroup.getHeight(), titleGroup);

        adButton = new GGroup();
        giftPanel.addActor(adButton);
        com.badlogic.gdx.scenes.scene2d.Actor adImage = UI.NewImage(Loader.getRegion("Bttn_watchAD"), adButton);
        adButton.setSize(adImage.getWidth(), adImage.getHeight());
        adButton.setPosition(giftPanel.getWidth() * 0.5f, giftPanel.getHeight() * 0.13f, 1);
        UI.NewLabel("x2", com.badlogic.gdx.graphics.Color.GOLD, 1f, adButton.getWidth() * 0.65f, adButton.getHeight() / 2, 1,
                adButton.getWidth() * 0.7f, adButton.getHeight() * 0.9f, adButton);
        adImage.setPosition(0, 0);
        adButton.setOrigin(1);
        adButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.ScaleSmooth(adButton, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                watchAdForGift();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        takeButton = new GGroup();
        giftPanel.addActor(takeButton);
        com.badlogic.gdx.scenes.scene2d.Actor takeImage = UI.NewImage(Loader.getRegion("Bttn_Green2"), takeButton);
        takeImage.setSize(adImage.getWidth(), adImage.getHeight());
        takeButton.setSize(takeImage.getWidth(), takeImage.getHeight());
        takeButton.setPosition(giftPanel.getWidth() * 0.5f, giftPanel.getHeight() * 0.32f, 1);
        takeImage.setPosition(0, 0);
        takeLabel = UI.NewLabel(Language.instance.GetLang("Take"), com.badlogic.gdx.graphics.Color.WHITE, 0.85f, takeButton.getWidth() / 2,
                takeButton.getHeight() * 0.55f, 1,
                takeButton.getWidth(), takeButton.getHeight(), takeButton);
        takeButton.setOrigin(1);
        takeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.ScaleSmooth(takeButton, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                claimTakeReward();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Two listeners on the close button: the first gives the press feedback and the second
        // hides the dialog on release and drops any pending ad gift.
        Group closeButton = new GGroup();
        giftPanel.addActor(closeButton);
        com.badlogic.gdx.scenes.scene2d.Actor closeImage = UI.NewImage(Loader.getRegion("Bttn_Red"), closeButton);
        closeButton.setSize(closeImage.getWidth(), closeImage.getHeight());
        closeImage.setPosition(0, 0);
        com.badlogic.gdx.scenes.scene2d.Actor exitIcon = UI.NewImage(Loader.getRegion("Icon_Exit"), closeButton);
        exitIcon.setPosition(closeButton.getWidth() / 2, closeButton.getHeight() / 2, 1);
        closeButton.setPosition(giftPanel.getWidth() - closeButton.getWidth() * 0.2f, giftPanel.getHeight() - closeButton.getHeight() * 0.2f, 1);
        closeButton.setOrigin(1);
        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.ScaleSmooth(closeButton, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        closeButton.addListener(new ClickEvent() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                hideGift();
                if (adGiftPending) {
                    adGiftPending = false;
                }
            }
        });
        giftPanel.setScale(0f);
        giftOverlay.setVisible(false);
    }



    /**
     * Adds one card per planet to the table and sizes the strip to one screen width per planet. If
     * there are fewer nodes than planets, the card uses the last node. Half a card's width of
     * padding on each side lets the first and last cards reach the centre. The planet back button
     * is pinned to the top-left by its top alignment, 2.
     */
    public void buildPlanetButtons() {
        if (mapData == null || mapData.size() <= 0) return;
        int planetCounts = mapData.size();
        planetStrip.setSize(getWidth() * planetCounts, getHeight());
        float btnWidth = 0f;
        for (int i = 0; i < planetCounts; i++) {
            Planet planet = mapData.get(i);
            int levelIndex = i >= levelNodes.size() ? levelNodes.size() - 1 : i;
            WorldCard btn = new WorldCard(planet.getDataImage(), planet.getDataImageGlow(), planet.getStar(), i, getWidth() * 0.5f,
                    levelNodes.get(levelIndex));
            btnWidth = btn.getWidth();
            planetStrip.add(btn);
            planetButtons.add(btn);
        }
        float padding = btnWidth / 2;
        planetStrip.padLeft(padding);
        planetStrip.padRight(padding);
        Group backButtonGroup = new GGroup();
        planetLayer.addActor(backButtonGroup);
        planetBackButton = UI.NewImage(Loader.getRegion("Bttn_Blue"), 0f, 0f, 12, backButtonGroup);
        backButtonGroup.setSize(planetBackButton.getWidth(), planetBackButton.getHeight());
        backButtonGroup.setPosition(planetBackButton.getWidth() - 15, getHeight() - 15, 2);
        planetBackButton.setPosition(0, 0);
        planetBackIcon = UI.NewImage(Loader.getRegion("Icon_Back"), backButtonGroup.getWidth() / 2,
                backButtonGroup.getHeight() / 2, 1, backButtonGroup);
        backButtonGroup.setOrigin(1);
        backButtonGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.ScaleSmooth(backButtonGroup, 1, 1, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // In double-bonus mode the back button leaves the strip open.
                if (!isDoubleBonus()) {
                    showLevelMap(false);
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public void initLevelLayer() {
        levelNodes = new ArrayList<>();
        addActor(levelLayer = new GGroup());
    }

    /**
     * Builds the top-left back button with its icon. Next to it are the planet button, the
     * top-right star bar with progress label and star, the bottom-left skin button and the
     * bottom-right go-to-level button.
     */
    public void buildBottomBar() {
        backButton = UI.NewImage(Loader.getRegion("Bttn_Blue"), 0f, 0f, 12, this);
        backButton.setPosition(backButton.getWidth() - 15, getHeight() - 15, 2);
        backButton.setOrigin(1);
        backIcon = UI.NewImage(Loader.getRegion("Icon_Back"), backButton.getX() + backButton.getWidth() / 2,
                backButton.getY() + backButton.getHeight() / 2, 1, this);
        backIcon.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        backIcon.setOrigin(1);
        backButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!isOpen) {
                    if (!isPanning && !isAnimating && !isSwitching) {
                        ScaleSmooth(backButton, 1, 1, 0.05f);
                        ScaleSmooth(backIcon, 1, 1, 0.05f);
                    }
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Leaving to the menu needs an interactive current level and MainScene allowing
                // exit; tryOpenMenu then checks the busy flags again.
                if (getCurrentLevel() != null)
                    if (getCurrentLevel().isInteractive()) {
                        if (MainScene.instance.canExit())
                            tryOpenMenu();
                    }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        coinBar = UI.NewImage(Loader.getRegion("BarBG_Number"), this);
        coinBar.setPosition(getWidth() * 0.9f, getHeight() * 0.9f, 1);

        progressLabel = UI.NewLabel("0", com.badlogic.gdx.graphics.Color.YELLOW, 0.75f, coinBar.getX() + coinBar.getWidth() * 0.35f,
                coinBar.getY() + coinBar.getHeight() * 0.55f, 1,
                coinBar.getWidth() * 0.7f, coinBar.getHeight(), this);
        progressLabel.setAlignment(1);
        starIcon = UI.NewImage(Loader.getRegion("Star"), this);
        starIcon.setSize(starIcon.getWidth() * 0.7f, starIcon.getHeight() * 0.7f);
        starIcon.setPosition(coinBar.getX() + coinBar.getWidth() * 0.9f,
                coinBar.getY() + coinBar.getHeight() / 2, 1);

        addActor(skinGroup = new GGroup());
        skinButtonImage = UI.NewImage(Loader.getRegion("Bttn_Skin"), skinGroup);
        skinGroup.setSize(skinButtonImage.getWidth(), skinButtonImage.getHeight());
        skinGroup.setPosition(getWidth() * 0.08f, 70, 1);
        skinGroup.setOrigin(1);
        skinButtonImage.setPosition(0, 0);
        skinLabel = UI.NewLabel("txtSkin", true, com.badlogic.gdx.graphics.Color.WHITE, 0.4f,
                skinGroup.getWidth() / 2, 30f, 4,
                skinGroup.getWidth(), 15f, skinGroup);
        skinGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (GameManager.instance.canPlay()) {
                    if (!isOpen) {
                        if (!isPanning && !isAnimating && !isSwitching) {
                            super.ScaleSmooth(skinGroup, 1, 1, 0.05f);
                        }
                    }
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The shop opens only when no scene fade is running, play is allowed, nothing is
                // open or busy, and the current level is interactive and allowed to exit.
                if (!MainScene.instance.isFadingIn() && !MainScene.instance.isFadingOut() & GameManager.instance.canPlay() && !isOpen) {
                    if (!isPanning && !isAnimating && !isSwitching) {
                        if (getCurrentLevel() != null) {
                            if (getCurrentLevel().isInteractive()) {
                                if (MainScene.instance.canExit())
                                    ShopScreen.instance.openShop(LevelMapScreen.this, false, false, 1);
                            }
                        }
                    }
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
        goToLevelButton = UI.NewImage(Loader.getRegion("Bttn_Red2"), this);
        goToLevelButton.setSize(goToLevelButton.getWidth(), goToLevelButton.getHeight() * 1.2f);
        goToLevelButton.setPosition(getWidth() - goToLevelButton.getWidth() * 1.1f,
                getHeight() * 0.025f);
        goToLevelButton.setOrigin(1);

        goToLevelLabel = UI.NewLabel(Language.instance.GetLang("GoToLv"),
                com.badlogic.gdx.graphics.Color.WHITE,0.6f, goToLevelButton.getX() + goToLevelButton.getWidth() / 2,
                goToLevelButton.getY() + goToLevelButton.getHeight() / 2, 1,
                goToLevelButton.getWidth(), goToLevelButton.getHeight(), this);
        UI.SetText(goToLevelLabel, goToLevelLabel.getText().toString(), 0.6f, true);
        goToLevelButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.ScaleSmooth(goToLevelButton, 1, 1, 0.05f);
                // On press, outside a level and with play allowed, the current level steps back to
                // its previous selection; release only does the base handling.
                if (!GameManager.instance.isInLevel()) {
                    if (GameManager.instance.canPlay()) {
                        pauseCurrentLevel();
                    }
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

        planetButton = UI.NewImage(Loader.getRegion("Bttn_Blue"), this);
        // Alignment 12 is bottom plus left in libGDX, so the button's bottom-left corner sits at
        // the given point, a quarter width to the right of the back button.
        planetButton.setPosition(backButton.getX() + backButton.getWidth() * 1.25f, backButton.getY(), 12);
        planetButton.setOrigin(1);
        planetButtonIcon = UI.NewImage(Loader.getRegion("bt_planet"), this);
        planetButtonIcon.setPosition(planetButton.getX() + planetButton.getWidth() / 2, planetButton.getY() + planetButton.getHeight() / 2, 1);
        planetButtonIcon.setOrigin(1);
        planetButtonIcon.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
        planetButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.ScaleSmooth(planetButton, 1, 1, 0.05f);
                return true;
            }
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Both the selected node and the current level must be interactive before the
                // strip opens.
                if (levelNodes.get(selectedLevel).isInteractive()) {
                    if (getCurrentLevel() != null)
                        if (getCurrentLevel().isInteractive()) {
                            if (MainScene.instance.canExit()) showLevelMap(true);
                        }
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    public void setLevelIndex(int world) {
        applyWorldBonus(world, currentLevel);
    }

    /**
     * Plays a sound through playRandomTrack from the "Star_" set, then runs a one-shot particle at
     * pos inside the given level group.
     */
    public void spawnStarParticle(Vector2 pos, Group level) {
        SoundManager.instance.playRandomTrack(1, 3, "Star_");
        Particle particle = new Particle("StarPoin", level, pos.x, pos.y);
        particle.setPOS(pos.x, pos.y, 0);
        particle.Loop(false);
        particle.Start(true);
    }

    public void spawnUnlockParticle(Vector2 pos, Group level) {
        Particle particle = new Particle("UnlockLevel", level, pos.x, pos.y);
        particle.setPOS(pos.x, pos.y, 0);
        particle.Loop(false);
        particle.Start(true);
    }

    /**
     * With selected true, only itemIndex shows its map and every other node is hidden. With
     * selected false, every map is hidden, whatever itemIndex is. Example: three nodes, index 1,
     * true gives hidden, shown, hidden.
     */
    public void setLevelSelected(int itemIndex, boolean selected) {
        for (int i = 0; i < levelNodes.size(); i++) {
            if (selected && i == itemIndex) {
                levelNodes.get(i).setMapVisible(selected);
            } else if (selected && i != itemIndex) {
                levelNodes.get(i).setMapVisible(!selected);
            } else {
                levelNodes.get(i).setMapVisible(selected);
            }

        }
    }

    public int getGateLevel() {
        return gateLevel;
    }

    /**
     * Sums the recalculated score of every node. Empty levelNodes gives 0.
     */
    public int countTotalProgress() {
        int totalStars = 0;
        for (int i = 0; i < levelNodes.size(); i++) {
            int maxStars = levelNodes.get(i).getMaxScore();
            int stars = levelNodes.get(i).recalculateScore();
            totalStars += stars;
        }
        return totalStars;
    }

    /**
     * Converts the scroll percent into a card index. Each block is the strip width minus both
     * pads, divided by the child count. Example: 4 cards, strip 4000 wide, pads 200 each, gives
     * 900 per block; 50% scroll is 2000, so index 2 after truncation.
     */
    public void updateScrollOffset() {
        float blockWidth = 1f / planetStrip.getChildren().size * (planetStrip.getWidth() - planetStrip.getPadLeft() - planetStrip.getPadRight());
        float scrolledWidth = 0 + scrollView.getScrollPercentX() * planetStrip.getWidth();
        snapIndex = (int) (scrolledWidth / blockWidth);
    }

    /**
     * Needs levelNodes and selectedLevel to be valid because updateProgressLabel indexes them;
     * currentLevel may still be null.
     */
    public void refreshLevelInfo() {
        updateProgressLabel();
        if (currentLevel != null) {
            currentLevel.startScroll();
        }
    }

    public int getSnapIndex() {
        return snapIndex;
    }

    public int getSelectedPage() {
        return selectedPage;
    }

    /**
     * Empties the game manager's inventory list, then queues the three level-map atlases for
     * loading before the screen is built.
     */
    @Override
    public void initContent() {
        GameManager.instance.clearInventory();
        Loader.loadForLevel(GNode.Kind.atlas, "ui_levelmap");
        Loader.loadForLevel(GNode.Kind.atlas, "ui_levelmap_bg");
        Loader.loadForLevel(GNode.Kind.atlas, "ui_plannet");
    }

}
