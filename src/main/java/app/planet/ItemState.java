/*
 * Tracks one save slot's progress through a paged level map and drives the horizontal scroll pane
 * that shows it. Unlock level, stars, best scores and played flags are read and written through
 * Prefs keyed by saveSlot. items holds the level buttons and nodes the page actors, both filled
 * through the factory methods after construction. After a level ends, onLevelComplete sets
 * pendingMove, unlocking or atMilestone. updateSelection, which takes a frame delta, and advance
 * then run the scroll jump, the timed unlock of the next item and the gift move in that order, and
 * completing is cleared once the parent group's centre reaches scrollTarget.
 */
package app.planet;

import CalmeVo.GDX;
import CalmeVo.UI;
import CalmeVo.ui.GGroup;

import game.GameManager;

import game.prefs.Prefs;

import com.badlogic.gdx.utils.Timer;

import app.achieve.FreeSkinDialog;
import app.achieve.LevelMapScreen;
import app.achieve.MainScene;
import app.achieve.ResultScreen;
import app.chest.ItemActor;
import app.chest.LevelStarButton;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.math.Vector2;

public class ItemState extends GGroup {
	/**
	 * content is the scrolled layer holding stageBoard, overlay and lockGroup, all created in
	 * build. The code pairs stageBoard.getChild(i) with nodes.get(i) as the same page.
	 */
	public Group content, stageBoard, overlay, lockGroup;
	public Table pager;
	public ScrollPane scroll;
	public boolean touching = false;
    public boolean selecting;
    /**
     * Both are one-based: level n is items.get(n - 1). currentLevel follows the unlock counter in
     * Prefs, and selectedLevel is the level last passed to selectLevel.
     */
    public int currentLevel = 1, selectedLevel = 1;
	public boolean transitioning;
	public int pageCount = 1;
	public Vector2 scrollTarget = new Vector2(0, 0);
    /**
     * Set to 1 by updateSelection's first jump and incremented by onScrollStep; at 2 the gift is
     * moving and updateSelection waits for it to arrive.
     */
    public int scrollPhase = 0;
	public boolean finishing = false, atMilestone = false;
	public boolean completing;
    /**
     * Scroll width of one page: page n starts at n * levelSpacing, and updateSelection centres on
     * n * levelSpacing - levelSpacing / 2.
     */
    public float levelSpacing;
    public int saveSlot = 0;
    public boolean pendingMove, unlocking, moving;
    /**
     * Zero-based item index used by resetStageIndex, set from the saved level in selectPrevious.
     */
    public int stageIndex = 0;

	/**
	 * Static accessors let the Timer tasks below read and write these fields through
	 * ItemState.this.
	 */
	public static int currentLevelOf(ItemState state) {
		return state.currentLevel;
	}

	public static boolean isMovingOf(ItemState state) {
		return state.moving;
	}

	public static boolean isSelectingOf(ItemState state) {
		return state.selecting;
	}

	public static boolean setSelectingOf(ItemState state, boolean value) {
		state.selecting = value;
		return value;
	}

    public int getSavedLevel() {
        return Prefs.getLevelUnlock(saveSlot);
    }

    public LevelStarButton getCurrentItem() {
        return items.get(currentLevel - 1);
    }

    public boolean isLevelCompleted(int levelIndex) {
        return Prefs.isPlanetLevelPlayed(saveSlot, levelIndex);
    }

    /**
     * A stored 0 becomes 1 so that items.get(currentLevel - 1) stays in range; the constructor
     * also raises negative values to 1.
     */
    public int loadCurrentLevel() {
        currentLevel = getSavedLevel();
        if (currentLevel == 0) {
            currentLevel = 1;
        }
        return currentLevel;
    }

    public float getScrollPosition() {
        return scroll.getScrollX();
    }

    public int getStars(int levelIndex) {
        return Prefs.getLevelCollectAllStar(saveSlot, levelIndex);
    }

    public int getSelectedLevelScore() {
        int levelIndex = getSelectedLevel();
        return items.get(levelIndex - 1).getLevelIndex();
    }

    public int getSelectedLevelStars() {
        int levelIndex = getSelectedLevel();
        return items.get(levelIndex - 1).getLevelIndex();
    }

    public float getScrollOffset() {
        return getScrollPosition() + levelSpacing;
    }

    public void selectPrevious() {
        if (completing) {
            return;
        }
        // A stored value of 0 or less is written back as 1, so later reads of the unlock counter
        // agree with this method.
        int level = getSavedLevel();
        if (level <= 0) {
            Prefs.setLevelUnlock(saveSlot, 1);
            level = 1;
        }
        // The gift path starts this level later (resumeCurrentLevel), so it is chosen first.
        stageIndex = level - 1;
        // Saved level 5 gives stageIndex 4; if tryAdReward accepts that index, the item there is
        // refreshed.
        if (LevelMapScreen.instance.tryAdReward(level - 1)) {
            stageIndex = level - 1;
            items.get(level - 1).refreshIfUnlocked();
        }
    }

    /**
     * An index outside items falls back to the current level's item, e.g. stageIndex -1 with
     * currentLevel 3 becomes 2.
     */
    public void resetStageIndex() {
        if (stageIndex < 0 || stageIndex >= items.size()) {
            stageIndex = getCurrentLevel() - 1;
        }
        items.get(stageIndex).tryComplete();
    }

    /**
     * Ends with touching true while the pane is panning or, when not panning, flinging; otherwise
     * the first call leaves it false.
     */
    public boolean updateTouching() {
        setTouching(scroll.isPanning());
        if (scroll.isPanning()) {
            setTouching(scroll.isPanning());
        }
        if (!scroll.isPanning() && scroll.isFlinging()) {
            setTouching(scroll.isFlinging());
        }
        return touching;
    }

    public boolean isCompleting() {
        return completing;
    }

    public boolean isSelecting() {
        return selecting;
    }

    public void updateAll() {
        for (int i = 0; i < items.size(); i++) {
            items.get(i).refreshImages();
        }
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).refreshImage();
        }
    }

	public ArrayList<LevelStarButton> items = new ArrayList<>();
    public ArrayList<ItemActor> nodes = new ArrayList<>();

    /**
     * First part: while completing, the arrival check uses exact float equality between the
     * parent's centre X and scrollTarget.x, then clears the three transition flags and releases
     * the queued skin dialog and gift reveal.
     */
    public void updateSelection(float delta, Group parent) {
        updateTouching();

        updateNodeVisibility();
        if (completing && parent.getX(1) == scrollTarget.x) {
            completing = false;
            transitioning = false;
            finishing = false;

            FreeSkinDialog.instance.processQueue();

            LevelMapScreen.instance.scheduleGiftReveal();
        }

        // The move steps run only while moving and while no scene fade is in progress, so a fade
        // pauses the sequence without losing its phase.
        if (!moving || MainScene.instance.isFadingIn() || MainScene.instance.isFadingOut()) {
            return;
        }

        if (scrollPhase == 0) {
            // items.get(currentLevel) is the next level, because currentLevel is one-based. For
            // its page number 2 and a spacing of 800, the scroll X is 2 * 800 - 400 = 1200.
            int target = items.get(currentLevel).getLevelNumber();
            scroll.setScrollX(target * levelSpacing - (levelSpacing / 2.0f));
            scrollPhase = 1;

            nodes.get(target).collect(true);
        }
        if (scrollPhase == 2) {
            int target = items.get(currentLevel).getLevelNumber();
            scroll.setScrollX(target * levelSpacing - (levelSpacing / 2.0f));
            // Once the gift lands, moving hands over to unlocking, and advance then takes its
            // unlock branch.
            if (parent.getX(1) == scrollTarget.x) {
                moving = false;
                unlocking = true;
                scrollPhase = 0;
                advance();
            }
        }
    }

    public void setLevelStars(int levelIndex, int stars) {
        Prefs.setLevelCollectAllStar(saveSlot, levelIndex, stars);
    }

    public void setLevelBestScore(int levelIndex, int score) {
        Prefs.setLevelBestScore(saveSlot, levelIndex, score);
    }

    /**
     * Writes under the unslotted key format that restoreProgress reads, not through the slot-keyed
     * Prefs calls.
     */
    public void saveBestScore(int score) {
        GDX.SetPrefInteger("BestScores2_" + getSelectedLevel(), score);
    }

    /**
     * levelIndex is one-based; the character walks to that item's centre, and currentLevel is
     * refreshed from Prefs first.
     */
    public void selectLevel(int levelIndex) {
        currentLevel = getSavedLevel();
        selectedLevel = levelIndex;
        LevelMapScreen.instance.moveCharacterTo(items.get(levelIndex - 1).getCenterPoint());
    }

    public void setLevelUnlocked(int levelIndex, boolean unlocked) {
        Prefs.setPlanetLevelPlayed(saveSlot, levelIndex, unlocked);
    }

    public void setTouching(boolean flag) {
		touching = flag;
	}

    /**
     * Showing an already visible map first hides every stageBoard page and stops every node;
     * updateNodeVisibility later shows the pages near the scroll position again.
     */
    public void setMapVisible(boolean visible) {
        if (visible && isVisible()) {
            for (int i = 0; i < nodes.size(); i++) {
                if (stageBoard.getChild(i) != null && stageBoard.getChild(i).isVisible()) {
                    stageBoard.getChild(i).setVisible(false);
                }
                if (!nodes.get(i).isStopped()) {
                    nodes.get(i).setStop(true);
                }
            }
        }
        setVisible(visible);
    }

    public void setAllStopped(boolean stop) {
		for (int j = 0; j < nodes.size(); j++) {
			nodes.get(j).setStop(stop);
		}
	}

    /**
     * A milestone releases the skin dialog queue first. Then exactly one branch runs: unlock of
     * the next item, a page jump, or the gift reveal.
     */
    public void advance() {
        if (atMilestone) {
            finishing = false;
            FreeSkinDialog.instance.processQueue();
        }
        atMilestone = false;

        if (unlocking) {
            unlocking = false;
            transitioning = true;
            // After 1.5 s the next item (index currentLevel) unlocks with animation, and 0.8 s
            // later the gift starts toward its centre. completing stays true until updateSelection
            // sees the arrival.
            Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    activateItem(currentLevelOf(ItemState.this), true);

                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            completing = true;
                            scrollTarget = items.get(currentLevelOf(ItemState.this)).getCenterPoint();
                            LevelMapScreen.instance.moveGiftTo(scrollTarget);
                        }
                    }, 0.8f);
                }
            }, 1.5f);
            return;
        }

        if (pendingMove) {

            // A page jump: scroll to the next item's page and set moving so updateSelection
            // continues from scrollPhase 0.
            scrollTarget = items.get(currentLevel).getCenterPoint();
            int levelNum = items.get(currentLevel).getLevelNumber();
            scroll.setScrollX(levelNum * levelSpacing - (levelSpacing / 2.0f));
            moving = true;

            pendingMove = false;
        } else {
            LevelMapScreen.instance.scheduleGiftReveal();
        }
    }

    /**
     * While unlocking, the frontier level is used, otherwise the selected one; the decrement turns
     * the one-based level into an item index, and the item's level number selects the target page
     * node.
     */
    public void playLevelEffect(Vector2 position) {
        int levelIndex;
        if (unlocking) {
            levelIndex = currentLevel;
        } else {
            levelIndex = getSelectedLevel();
        }

        levelIndex--;
        int index = items.get(levelIndex).getLevelNumber();
        Group targetNode = nodes.get(index);
        LevelMapScreen.instance.spawnStarParticle(position, targetNode);
    }

    /**
     * items.get(currentLevel) is the level after the current one, so particles head to the page of
     * the level being unlocked.
     */
    public void playCurrentEffect(Vector2 position) {
        int levelIndex = items.get(currentLevel).getLevelNumber();
        Group targetNode = nodes.get(levelIndex);
        LevelMapScreen.instance.spawnUnlockParticle(position, targetNode);
    }

    public void onScrollStep() {
        scrollPhase++;
        if (scrollPhase == 2) {
            LevelMapScreen.instance.moveGiftTo(scrollTarget);
        }
    }

    public void activateItem(int levelIndex, boolean animate) {
        items.get(levelIndex).setUnlocked(true, animate);
    }

    public void completeLevel() {
        // The full-game prompt fires at most once, since markCompleteAllGame makes the Prefs check
        // fail afterwards, and only when the selected level is the last unlocked one at or past
        // the item count.
        if (getSelectedLevel() == currentLevel && Prefs.getCompleteAllGame() == 0 && currentLevel >= items.size()) {
            MainScene.instance.showPrompt(4);
            Prefs.markCompleteAllGame();
        }
        LevelStarButton levelItem = items.get(getSelectedLevel() - 1);
        levelItem.applyStars(GameManager.instance.getLevelNumber(), true, true);
        selecting = false;
    }

    /**
     * Duplicates are ignored; insertion order defines level numbers, because every lookup uses
     * items.get(level - 1).
     */
    public void addItem(LevelStarButton levelItem) {
		if (!items.contains(levelItem)) {
			items.add(levelItem);
		}
	}

    public void attachContent(Group content) {
        currentLevel = loadCurrentLevel();
        this.content.addActor(content);
    }

    /**
     * Restarts all nodes, then after 0.1 s jumps to the selected level's page, or to the current
     * one when nothing is selected.
     */
    public void startScroll() {
        int idx;
        if (currentLevel > 0) {
            idx = currentLevel - 1;
        } else {
            idx = 0;
        }

        int page = idx / 10;
        for (int i = 0; i < nodes.size(); i++) {
            nodes.get(i).setStop(false);
        }

        // Unlike updateSelection, this target is the page start, not the centred value.
        final float targetX;
        if (getSelectedLevel() > 0) {
            targetX = items.get(getSelectedLevel() - 1).getLevelNumber() * levelSpacing;
        } else {
            targetX = items.get(currentLevel - 1).getLevelNumber() * levelSpacing;
        }

        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                // Skipped while moving so this jump does not override the one updateSelection is
                // driving.
                if (!isMovingOf(ItemState.this)) {
                    scroll.setScrollX(targetX);
                }
                // selecting is set by onLevelComplete, so completeLevel runs once per finished
                // level and the flag is then cleared.
                if (isSelectingOf(ItemState.this)) {
                    completeLevel();
                }
                setSelectingOf(ItemState.this, false);
                updateNodeVisibility();
            }
        }, 0.1f);
    }

    /**
     * The stored total only grows here: with 12 saved and 10 counted, Prefs keeps 12 and 12 is
     * returned.
     */
    public int recalculateScore() {
		int savedScore = Prefs.getCollectAllStar(saveSlot);
		int currentScore = 0;
		for (int i = 0; i < items.size(); i++) {
			currentScore += items.get(i).refreshStarCount();
		}
		if (currentScore > savedScore) {
            Prefs.setCollectAllStar(saveSlot, currentScore);
        }
        return Prefs.getCollectAllStar(saveSlot);
	}

    public boolean isInteractive() {
        return !moving && !unlocking && !transitioning && !completing;
    }

    /**
     * Same test as the first-time completion prompt in completeLevel.
     */
    public boolean canAdvance() {
        return getSelectedLevel() == currentLevel &&
                Prefs.getCompleteAllGame() == 0 &&
                currentLevel >= items.size();
    }

    /**
     * saveSlot is set before loadCurrentLevel because the Prefs reads are keyed by it, and the
     * size is set before build because the pager and scroll pane take their size from getWidth and
     * getHeight.
     */
    public ItemState(Group parent, int pageCount, float levelSpacing, float width, float height, int saveSlot) {
		this.levelSpacing = levelSpacing;
		this.pageCount = pageCount;
        this.saveSlot = saveSlot;

        loadCurrentLevel();
        if (currentLevel <= 0) {
			currentLevel = 1;
		}
		setSize(width, height);
		build(parent);
		setVisible(false);

    }

    public ItemActor createNode(String tag, boolean flag, String modifier, int id, float param, float radius) {
        // Node index in nodes follows creation order and is used as the page index in
        // updateNodeVisibility and the effect methods.
        ItemActor actor = new ItemActor(tag, flag, modifier, id, param, radius, overlay, stageBoard, lockGroup, this);
        nodes.add(actor);
        return actor;
    }

    // Moves the progress kept under the old preference keys into the slot storage, once.
    public final void restoreProgress() {
        // If either conversion flag is already set, nothing is copied; both are set at the end so
        // the copy is done once.
        boolean bestScoreFixed = Prefs.instance.isConvertBestscore();
        boolean starFixed = Prefs.instance.isConvertCountstar();

        if (bestScoreFixed || starFixed) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            int levelIndex = i + 1;
            int bestScore = GDX.GetPrefInteger("BestScores2_" + levelIndex, 0);
            int levelStatus = GDX.GetPrefInteger("IsPlaying2" + levelIndex, 0);
            int storedStars = GDX.GetPrefInteger(levelIndex + "_Star2", 0);

            // Each old key defaults to 0 when absent, so a level with no stored status is marked
            // not played and gets 0 stars and score.
            boolean unlocked = (levelStatus != 0);

            setLevelStars(levelIndex, storedStars);
            items.get(i).applyStars(storedStars, false, unlocked);
            setLevelUnlocked(levelIndex, unlocked);
            setLevelBestScore(levelIndex, bestScore);
        }

        Prefs.instance.setConvertBestscore(true);
        Prefs.instance.setConvertCountstar(true);
    }


    // Only the pages next to the scroll position stay visible and animated.
    public void updateNodeVisibility() {
        float scrollPos = scroll.getScrollX();

        // The page index is the scroll position in pages, rounded up: scrollX 1200 with spacing
        // 800 gives 1.5, then 2.49, so page 2, and prevIndex 1.
        float normalizedPos = scrollPos / levelSpacing;
        GDX.instance.roundFloat(normalizedPos);
        int pageIdx = (int) (normalizedPos + 0.99f);

        int prevIndex;
        if (pageIdx <= 0) {
            prevIndex = 0;
        } else {
            prevIndex = (int) (pageIdx - 1.0f);
        }
        if (pageIdx > 0) {
            pageIdx = pageIdx + 0;
        } else {
            pageIdx = 0;
        }

        for (int i = 0; i < nodes.size(); i++) {
            // The page at prevIndex and the one at pageIdx are shown and animated; at pageIdx 0
            // only page 0 is. Each other node falls into the else branch and is hidden and
            // stopped.
            if (i == prevIndex || (i == pageIdx && pageIdx > 0)) {
                if (stageBoard.getChild(i) != null && !stageBoard.getChild(i).isVisible()) {
                    stageBoard.getChild(i).setVisible(true);
                }
                if (nodes.get(i).isStopped()) {
                    nodes.get(i).setStop(false);
                }
            } else if ((prevIndex > 0 && i < prevIndex) || pageIdx > 0 || i > pageIdx) {
                if (stageBoard.getChild(i) != null && stageBoard.getChild(i).isVisible()) {
                    stageBoard.getChild(i).setVisible(false);
                }
                if (!nodes.get(i).isStopped()) {
                    nodes.get(i).setStop(true);
                }
            }
        }
    }

    public int getMaxScore() {
        // Three stars per level, e.g. 30 levels give 90.
        return items.size() * 3;
    }

    /**
     * Must run after all items are added: slot 0 first copies the old keys, currentLevel is
     * clamped to the item count and the clamp saved, then items 0 to currentLevel - 1 unlock
     * without animation.
     */
    public void loadLevels() {
        if (saveSlot == 0) {
            restoreProgress();
        }

        if (currentLevel > items.size()) {
            currentLevel = items.size();
            Prefs.setLevelUnlock(saveSlot, currentLevel);
        }

        for (int i = 0; i < currentLevel; i++) {
            activateItem(i, false);
        }
    }

    public LevelStarButton createItem(Vector2 position, float radius, String labelText, ItemActor actor, Group parent, int levelIndex, int maxStars, float levelSpacing, int saveSlot) {
		LevelStarButton item = new LevelStarButton(position, radius, labelText, actor, parent, levelIndex, maxStars, levelSpacing, saveSlot);
		addItem(item);
		return item;
	}

    /**
     * Layers are added in draw order stageBoard, overlay, lockGroup; lockGroup ignores touches so
     * taps reach the layers beneath.
     */
    public final void build(Group parent) {
        parent.addActor(this);
        final Group content = new GGroup();
        addActor(content);
        this.content = content;

        final GGroup stageBoard = new GGroup();
        content.addActor(stageBoard);
        this.stageBoard = stageBoard;

        final GGroup overlay = new GGroup();
        content.addActor(overlay);
        this.overlay = overlay;

        final GGroup lockGroup = new GGroup();
        content.addActor(lockGroup);
        this.lockGroup = lockGroup;
        lockGroup.setTouchable(Touchable.disabled);

        Table pager = new Table();
        pager.setSize(getWidth(), getHeight());
        pager.setPosition(getWidth() / 2.0f, getHeight() / 2.0f, 1);
        pager.align(10);
        this.pager = pager;

        ScrollPane scroll = UI.newScroll(pager, getWidth() / 2.0f, getHeight() / 2.0f, 1, getWidth(), getHeight(), this);
        this.scroll = scroll;

        // Only horizontal scrolling, with no overscroll, so the scroll X stays between 0 and the
        // content width minus the view width.
        scroll.setScrollingDisabled(false, true);
        scroll.setOrigin(1);
        scroll.setOverscroll(false, false);
        scroll.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                setTouching(true);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setTouching(false);
                super.touchUp(event, x, y, pointer, button);
            }

        });

        // content spans pageCount screen widths, which sets the scrollable range.
        content.setSize(getWidth() * pageCount, getHeight());

        stageBoard.setPosition(0.0f, 0.0f);
        overlay.setPosition(0.0f, 0.0f);
        lockGroup.setPosition(0.0f, 0.0f);

        pager.add(content);

    }

    public void onLevelComplete() {
		// The follow-up flags are set only when the selected level is the frontier level and
		// matches the stored unlock counter, so replaying an earlier level changes no progress.
		if (currentLevel <= items.size()) {
			if (getSelectedLevel() == currentLevel && currentLevel == Prefs.getLevelUnlock(saveSlot)) {
				finishing = true;
				if (currentLevel < items.size()) {
					items.get(currentLevel).markBossSeen();
				}
				int levelIndex = currentLevel;
				// Every tenth level ends a page: level 10 of 30 sets pendingMove, level 30 of 30
				// sets atMilestone, and level 7 sets unlocking.
				if (levelIndex % 10 == 0) {
					scrollPhase = 0;
					if (levelIndex < items.size()) {
						pendingMove = true;
					} else {
						atMilestone = true;
					}
				} else {
					unlocking = true;
				}
				// The unlock counter stops at the last level, so it never exceeds the item count.
				if (currentLevel < items.size()) {
                    Prefs.incrementLevelUnlock(saveSlot);
                }
				// Taken only when the selected level is 20 and is not the last level.
				if (getSelectedLevel() == 20 && (getSelectedLevel() % 10) == 0 && getSelectedLevel() != items.size()) {
                    ResultScreen.instance.setPendingReward(true);
                    Prefs.instance.markRateGamePlay();
                }
				if (GameManager.instance.tryConsumeWeapon(getSelectedLevelStars())) {
                    ResultScreen.instance.setPendingReward(true);
                }
			}
			// Tested on currentLevel whether or not it was the selected level, so any completion
			// while the frontier sits on a multiple of ten triggers the free skin unlock.
			if (currentLevel % 10 == 0) {
				atMilestone = true;
				GameManager.instance.unlockFreeSkin();
			}
            int score = Prefs.getLevelBestScore(saveSlot, getSelectedLevel());
            LevelMapScreen.instance.setLevelIndex(score);
        }
		// Lets the startScroll timer call completeLevel for this result.
		selecting = true;
		if (!items.get(getSelectedLevel() - 1).isLevelDone()) {
			GameManager.instance.watchAdForSkin();
		}
		int levels = GameManager.instance.getLevelNumber();
		items.get(getSelectedLevel() - 1).setStarCount(levels);
		LevelMapScreen.instance.updateLevelStars();
    }

    public int getSelectedLevel() {
        return selectedLevel;
    }

    public int getCurrentLevel() {
        return currentLevel;
    }
}
