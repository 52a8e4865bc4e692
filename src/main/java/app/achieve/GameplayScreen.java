/*
 * Runs the in-level HUD: move, jump, drop and fire buttons, the level, score and time table,
 * hearts, stars, chest keys, the boss bar, cut-scene bars with typed dialog, the boss alarm and a
 * numbered tutorial. onHide builds all of these actors, so it has to run before the other methods
 * touch them. Each frame act calls updateGame. updateGame animates the key badge, timer pulse,
 * bonus count and fireworks and, while active is set, runs updateTimers for the countdown, bars,
 * dialog, boss bar, alarm and tutorial. Button listeners set control flags on the player and call
 * onTutorialAction, which moves tutorialStep through advanceTutorial.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.Config;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;

import app.chest.AudioClip;
import app.chest.ChestKeys;
import app.chest.PulseEffect;
import app.ui.SoundManager;
import app.ui.bar.ProgressBar;
import game.GameManager;
import game.prefs.Prefs;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class GameplayScreen extends PopupBase {
    /**
     * The most recently constructed screen. Dialog.nextCharacter calls resetDialogTimer through
     * it, and onPauseClicked reads it, so building a second screen sends those calls to the newer
     * one.
     */
    public static GameplayScreen instance;
    /**
     * Static and created in buildTopHud, so it stays pointed at the last built table. resetScore,
     * addScore and the bonus count all write the six-digit score here.
     */
    public static Label scoreLabel;
    public static Label coinLabel;
    public Image levelImage;
    public Label bulletLabel;
    public Image scoreImage;
    /**
     * True during the second half of the bonus display, while the counted bonus is moved into
     * score. updateGame turns it on once the count-up finishes and turns it off after the final
     * one-second hold.
     */
    public boolean scoreCounting;
    public Group bossGroup;
    /**
     * Sub-state of the score transfer: 0 while the bonus drains into the score, 1 during the
     * one-second hold before the final total is written.
     */
    public int countPhase;
    public Group videoGroup;
    /**
     * Seconds left to wait before the current count phase acts. It is set to 1 before the transfer
     * starts and again before the final hold.
     */
    public float phaseTimer;
    public ProgressBar bossBar;
    public Group warningGroup;
    public Image videoBottom;
    public Image warningBg;
    public Image videoTop;
    public boolean warningActive;
    public boolean videoActive;
    /**
     * While the warning runs, exactly one of fadeInPending and fadeOutPending is true. It says
     * which fade the background gets next, once its alpha reaches 0 or 1.
     */
    public boolean fadeInPending;
    /**
     * The scaleY the cut-scene bars are moving toward: 1 closes them over the screen, 0 opens them
     * again.
     */
    public int videoTarget;
    public boolean fadeOutPending;
    /**
     * +1 when the bars grow toward videoTarget 1, -1 when they shrink toward 0. It multiplies the
     * per-frame step in updateTimers.
     */
    public int videoDirection;
    public AudioClip coinEffect;
    public Label dialogLabel;
    /**
     * Throttles the coin tick sound to one play per 0.1 s during both halves of the bonus count.
     */
    public float soundTimer;
    public Image skipIcon;
    public AudioClip warningEffect;
    public boolean timeWarning;
    public Dialog currentDialog;
    public boolean timerShrinking;
    public boolean timerGrowing;
    public Group timerGroup;
    public Group bulletBadge;
    public boolean tutorialActive;
    public Group pauseGroup;
    public Group fireGroup;
    public Group tutorialOverlay;
    public Group fireButton;
    public Group tutorialGroup;
    public Group leftGroup;
    public Image tutorialDim;
    public Group leftBubble;
    public Label tutorialTextTop;
    public Group rightGroup;
    public Label tutorialTextBottom;
    public Group rightBubble;
    public Group downGroup;
    /**
     * Pulses that updateTimers advances every active frame and that clearHighlights reparents and
     * empties. It is created in buildTutorialOverlay, not in the constructor.
     */
    public ArrayList<PulseEffect> highlights;
    public Group downBubble;
    public Group upGroup;
    public Group upBubble;
    public WarningBanner warningBannerBottom;
    public Group moveGroup;
    public WarningBanner warningBannerTop;
    public boolean rightActive;
    public boolean leftActive;
    public boolean leftTouching;
    public boolean leftHover;
    public Group overlayGroup;
    public boolean rightTouching;
    public boolean rightHover;
    public boolean keysShown;
    public boolean keysReady;
    public boolean keysAnimatingIn;
    public Image bulletIcon;
    public Group keysGroup;
    public boolean timeUp;
    public Group costGroup;
    public Group hudGroup;
    public Group heartsGroup;
    public PauseDialog pauseDialog;
    public Group lifeGroup;
    /**
     * Cached copy of GameManager's money. activate, onButton and refreshCoins refresh it.
     * trySpendLife and trySpendCoins compare costs against this copy, not against a fresh read.
     */
    public int coins;
    public Label timerLabel;
    public Image timeImage;
    public Group starsGroup;
    public Label levelLabel;
    public Label bonusLabel;
    /**
     * Gates updateTimers in updateGame. setActive, setPlaying and activate all write it, and the
     * tutorial cases clear it to freeze the countdown while a prompt is up.
     */
    public boolean active = false;
    public boolean bossHealthChanging = false;
    /**
     * current / max from the last setBossHealth call. updateTimers compares it with the bar's
     * value to know when the bar has settled.
     */
    public float bossHealthRatio = 0f;
    public Group skipGroup = new GGroup();
    public boolean dialogPlaying = false;
    public float dialogTimer = 0f;
    public boolean controlsLocked = false;
    public float scaleDuration = 0.05f;
    public boolean buttonPressed = false;
    public int shotCount = 0;
    public int starCount = 0;
    public boolean bonusPending = false;
    /**
     * Holds the bonus while it counts up. Once the count-up ends it is replaced by score + bonus,
     * the total the transfer stops at.
     */
    public float bonusAmount = 0f;
    /**
     * The number shown on bonusLabel. It rises from 0 to bonusAmount and then drains back to 0
     * while score rises.
     */
    public float bonusDisplay = 0f;
    public float warningTimer = 0f;
    /**
     * Copy of the saved gameplay-tutorial flag. It is set to 1 when the tutorial reaches its last
     * case, and maybeStartTutorial then leaves the step untouched.
     */
    public int levelStage = 0;
    /**
     * Current tutorial state. Odd cases of advanceTutorial show a prompt and move it to the next
     * even value, and the matching button press runs that even case.
     */
    public int tutorialStep = 0;
    public boolean tutorialWaiting = false;
    public float tutorialTimer = 0f;
    public float videoDelay = 0f;
    public boolean magicActive = false;
    /**
     * Countdown in seconds to the next firework while magicActive is set. It is reloaded with 0.5
     * after each burst.
     */
    public float fireworksTimer = 0.5f;
    /**
     * Hold time in seconds with the key badge fully open before it starts closing.
     */
    public float keysTimer = 0f;
    /**
     * Fraction of screen width given to each of the left and right move zones. buildControls sets
     * it to 0.15 before sizing both zones.
     */
    public float sideWidthRatio = 0.2f;
    /**
     * Resting scale of the control bubbles: 1.5 on iPad, 1 otherwise. Pressed bubbles grow to this
     * value plus 0.2.
     */
    public float buttonScale = 1f;
    /**
     * Counted up by one on every shot trySpendLife allows. setLevel and resetGame reset it.
     */
    public int level = 0;
    public ArrayList<Dialog> dialogs;
    public ArrayList<LifeHeart> hearts;
    public ArrayList<StarIcon> stars;
    public ArrayList<ChestKeys> keyIcons;
    public GameManager game;
    /**
     * Seconds left on the level clock. It starts at 300, resetTimer and resetGame set it back to
     * 300, and maybeStartTutorial adds 60.
     */
    public Integer timeLeft;
    /**
     * Accumulates frame time until one second has passed, then the countdown steps once and this
     * is zeroed.
     */
    public float tickTimer;
    public int score;
    public ResultScreen resultScreen;

    /**
     * Only sets up state and the lists. No HUD actor exists until onHide runs, so the fields that
     * hold actors stay null until then.
     */
    public GameplayScreen(GameManager game, Stage stage) {
        super(stage);
        instance = this;
        levelStage = Prefs.getTutorialGamePlay();
        dialogs = new ArrayList<>();
        hearts = new ArrayList<>();
        stars = new ArrayList<>();
        keyIcons = new ArrayList<>();
        this.game = game;
        timeLeft = 300;
        tickTimer = 0f;
        score = 0;
        // The result screen is created here with this screen as its owner, before any HUD actor is
        // built.
        resultScreen = new ResultScreen(this, getWidth(), getHeight());
    }

    public boolean isRunning() {
        return active;
    }

    public boolean isTutorialActive() {
        return tutorialActive;
    }

    /**
     * Reads dialog scripts from data/DialogMap.txt into dialogs. The first line is an entry count.
     * Each "Dialog:" entry is followed by its key, a line count, and that many lines whose text
     * after the first '-' is kept. The first line and each line count must parse as integers, and
     * every dialog line must contain a '-'. Those failures are not caught here, only I/O errors.
     */
    public void loadDialogs() {
        FileHandle file = Gdx.files.internal("data/DialogMap.txt");
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(file.reader());
            int dialogCount = Integer.parseInt(reader.readLine());
            for (int i = 0; i < dialogCount; i++) {
                String line = reader.readLine();
                if (line == null) break;
                // Any line other than "Dialog:" is skipped but still uses up one of the counted
                // entries, so the count has to include such lines.
                if (line.equals("Dialog:")) {
                    String key = reader.readLine();
                    int lineCount = Integer.parseInt(reader.readLine());
                    Dialog dialog = new Dialog(key);
                    dialogs.add(dialog);
                    for (int j = 0; j < lineCount; j++) {
                        // split("-")[1] keeps the piece between the first and second '-'. For
                        // example "a-b" gives "b" and "a-b-c" also gives "b". nextCharacter later
                        // uses it as a Language key.
                        dialog.addLine(reader.readLine().split("-")[1]);
                    }
                }
            }
        } catch (FileNotFoundException ex2) {
            GDX.Show("FILENot" + ex2);
            ex2.printStackTrace();
        } catch (IOException ex) {
            GDX.Show("Not");
            ex.printStackTrace();
        } finally {
            // Any Throwable from close is swallowed, including the case where the reader was never
            // created because file.reader() failed.
            try {
                reader.close();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Refreshes the bullet badge and restores the full 300-second clock. It does not touch
     * tickTimer or the warning state.
     */
    public void resetTimer() {
        updateCoinLabel();
        timeLeft = 300;
    }

    /**
     * Each pulse is deactivated and its actor put back where it was before the list is cleared,
     * because only listed pulses are updated. Requires buildTutorialOverlay to have run. A target
     * the level lacks (the scene's highlight methods give null, as layers C and E are never set)
     * is listed as null.
     */
    public void clearHighlights() {
        if (highlights.size() > 0) {
            for (int i = 0; i < highlights.size(); i++) {
                if (highlights.get(i) != null) highlights.get(i).reparent();
            }
            highlights.clear();
        }
    }

    /**
     * Opens the boss-introduction prompt without the dim layer and hides the HUD. It lists five
     * pulses: the boss and top highlights from the stage, plus up, left and right buttons lifted
     * onto the overlay. Those stay listed until clearHighlights runs.
     */
    public void showTutorialIntro() {
        tutorialOverlay.setVisible(true);
        tutorialOverlay.setTouchable(Touchable.enabled);
        tutorialDim.setVisible(false);
        tutorialTextTop.setText(Language.instance.GetLang("TutorialBossHead"));
        tutorialGroup.setVisible(true);
        PulseEffect bossPulse = GameManager.instance.getStage().highlightBoss(true);
        PulseEffect topPulse = GameManager.instance.getStage().highlightTop();
        PulseEffect upPulse = new PulseEffect(upGroup, moveGroup, tutorialOverlay);
        PulseEffect leftPulse = new PulseEffect(leftGroup, moveGroup, tutorialOverlay);
        PulseEffect rightPulse = new PulseEffect(rightGroup, moveGroup, tutorialOverlay);
        hudGroup.setVisible(false);
        highlights.add(bossPulse);
        highlights.add(topPulse);
        highlights.add(upPulse);
        highlights.add(leftPulse);
        highlights.add(rightPulse);
    }

    /**
     * Selects the first N key icons, where N is the saved chest key count. For example, 2 saved
     * keys select icons 0 and 1 and clear icon 2. A count above the icon count selects all of
     * them.
     */
    private void updateKeyIcons() {
        for (int i = 0; i < keyIcons.size(); i++) {
            if (i < Prefs.instance.getKeysChest()) {
                keyIcons.get(i).setSelected(true);
            } else {
                keyIcons.get(i).setSelected(false);
            }
        }
    }

    /**
     * Car-level prompt: step 1 points at the up button with "JumpCar", step 2 at the down button
     * with "DownCar". The stage's top and bottom highlights are listed with the button pulse, and
     * only the button pulse is set active here.
     */
    public void showCarTutorial(int step) {
        tutorialOverlay.setVisible(true);
        tutorialOverlay.setTouchable(Touchable.enabled);
        tutorialDim.setVisible(false);
        String text = step == 2 ? "DownCar" : step == 1 ? "JumpCar" : "";
        String localizedText = Language.instance.GetLang(text);
        tutorialTextTop.setText(localizedText);
        PulseEffect topPulse = GameManager.instance.getStage().highlightTop();
        PulseEffect bottomPulse = GameManager.instance.getStage().highlightBottom();
        PulseEffect buttonPulse = null;
        if (step == 1) {
            buttonPulse = new PulseEffect(upGroup, hudGroup, tutorialOverlay);
        }
        if (step == 2) {
            buttonPulse = new PulseEffect(downGroup, hudGroup, tutorialOverlay);
        }
        buttonPulse.setActive(true);
        tutorialGroup.setVisible(true);
        hudGroup.setVisible(false);
        highlights.add(bottomPulse);
        highlights.add(topPulse);
        highlights.add(buttonPulse);
    }

    /**
     * Plays the named "Fireworks" effect once, on overlayGroup, at pos in screen coordinates.
     * updateGame uses it for the magic bursts.
     */
    public void spawnFireworks(Vector2 pos, int variant) {
        Particle effect = new Particle("Fireworks" + variant, this.overlayGroup, pos.x, pos.y);
        effect.setPosition(pos.x, pos.y);
        effect.setPOS(pos.x, pos.y, 0f);
        effect.Loop(false);
        effect.Start(true);
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * pos is a fraction of the stage size. For example (0.5, 0.8) on a 1280×720 stage places the
     * label at (640, 576), and it is moved 50 px up from there. The action given to the move
     * clears the actions of the actor it runs on and removes the label.
     */
    public void showFloatingText(String text, Vector2 pos, Color color) {
        final Vector2 loc = new Vector2(getStage().getWidth() * pos.x, getStage().getHeight() * pos.y);
        final Label label = UI.NewLabel("" + text, color, 0.7f, loc.x, loc.y, 1, this);
        GAction.MoveTo(label, loc.x, loc.y + 50f, 1, 0.5f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                label.remove();
                return false;
            }
        });
    }

    /**
     * value is added only while the count is below 3. For example 2 + 1 gives 3, and later calls
     * leave 3 in place, though a single large value can carry it past 3. The star icons are
     * refreshed on every call, even when nothing was added.
     */
    public void addStars(int value) {
        int current = this.starCount;
        if (current < 3) {
            this.starCount = current + value;
        }
        updateStars(this.starCount);
    }

    /**
     * Drives the LEFT control flag from the left zone. Activating clears RIGHT first, so the two
     * directions are never requested together from this path. endContact is true only on touch
     * release.
     */
    private void setLeftMove(boolean active2, boolean endContact) {
        // A desktop pointer can rest on the zone before the level has made its hero.
        if (game.getPlayer() == null) {
            return;
        }
        if (active2) {
            // The bubble grows only on the transition to active, so repeated enter and drag calls
            // do not restart the 0.05 s scale.
            if (!leftActive) {
                GAction.ScaleTo(leftBubble, buttonScale + 0.2f, buttonScale + 0.2f, 0.05f, Interpolation.linear, null);
            }
            leftActive = true;
            game.getPlayer().setControl("RIGHT", false);
            game.getPlayer().setControl("LEFT", true);
        } else {
            GAction.ScaleTo(leftBubble, buttonScale, buttonScale, 0.05f, Interpolation.linear, null);
            // On release RIGHT is cleared too, because a drag from this zone may have handed
            // movement over to the right side through setRightMove.
            if (endContact) {
                game.getPlayer().setControl("RIGHT", false);
            }
            game.getPlayer().setControl("LEFT", false);
            leftActive = false;
        }
    }

    public void showMoveGroup(int mode) {
        moveGroup.setVisible(true);
    }

    /**
     * v is in the left zone's local coordinates. Because the right zone starts exactly at the left
     * zone's width, x past that width means the finger has slid onto the right button.
     */
    private void onLeftDrag(Vector2 v) {
        if (v.x > leftGroup.getWidth()) {
            setLeftMove(false, false);
            setRightMove(true, false);
        } else {
            setLeftMove(true, false);
        }
    }

    /**
     * Starts the two-stage bonus display handled by updateGame. With active2 true the coincount
     * track loops and the label shows. With false, bonusPending is cleared and any running
     * count-up stops. The amount is stored either way.
     */
    public void showScore(boolean active2, float amount) {
        bonusAmount = amount;
        bonusDisplay = 0f;
        bonusPending = active2;
        if (active2) {
            countPhase = 0;
            soundTimer = 0f;
            SoundManager.instance.setTrackLooping("coincount", true);
            SoundManager.instance.playTrack("coincount");
            bonusLabel.setVisible(true);
        }
    }

    /**
     * Mirror of setLeftMove for the right zone: activating clears LEFT and sets RIGHT, and release
     * also clears LEFT in case a drag handed over to the left side.
     */
    private void setRightMove(boolean active2, boolean endContact) {
        // A desktop pointer can rest on the zone before the level has made its hero.
        if (game.getPlayer() == null) {
            return;
        }
        if (active2) {
            if (!rightActive) {
                GAction.ScaleTo(rightBubble, buttonScale + 0.2f, buttonScale + 0.2f, 0.05f, Interpolation.linear, null);
            }
            rightActive = true;
            game.getPlayer().setControl("LEFT", false);
            game.getPlayer().setControl("RIGHT", true);
        } else {
            GAction.ScaleTo(rightBubble, buttonScale, buttonScale, 0.05f, Interpolation.linear, null);
            if (endContact) {
                game.getPlayer().setControl("LEFT", false);
            }
            game.getPlayer().setControl("RIGHT", false);
            rightActive = false;
        }
    }

    /**
     * Stores current / max and pushes it to the bar, then flags updateTimers to watch for the bar
     * settling. For example 450 of 600 gives 0.75. A full bar, 1.0, also plays the HealthBar
     * sound.
     */
    public void setBossHealth(float current, float max) {
        bossHealthRatio = current / max;
        if (bossHealthRatio == 1f) {
            SoundManager.instance.playTrack("HealthBar");
        }
        bossBar.setValue(bossHealthRatio);
        bossHealthChanging = true;
    }

    /**
     * x below 0 in the right zone's coordinates means the finger has moved into the left zone,
     * which sits directly to its left.
     */
    private void onRightDrag(Vector2 v) {
        if (v.x < 0f) {
            setLeftMove(true, false);
            setRightMove(false, false);
        } else {
            setRightMove(true, false);
        }
    }

    /**
     * Showing the drop button also lifts the up button so its bottom-right corner sits on the drop
     * button's top (align 20 is right|bottom). Hiding moves the up button back down to 10% of
     * screen height and re-anchors its bubble.
     */
    public void setDownGroupShown(boolean active2) {
        if (active2 && (!downGroup.isVisible() || downGroup.getY() != downGroup.getHeight())) {
            downGroup.setVisible(true);
            downGroup.setTouchable(Touchable.enabled);
            upGroup.setPosition(getWidth(), downGroup.getHeight(), 20);
            upBubble.setPosition(upGroup.getWidth() / 2f, upGroup.getHeight() * 0.1f, 4);
        } else if (downGroup.isVisible() && !active2) {
            downGroup.setVisible(false);
            downGroup.setTouchable(Touchable.disabled);
            upGroup.setPosition(getWidth(), getHeight() * 0.1f, 20);
            upBubble.setPosition(upGroup.getWidth() / 2f, upGroup.getHeight() * 0.25f, 1);
        }
    }

    public void setActive(boolean active2) {
        this.active = active2;
    }

    /**
     * Each group is touched only when its visibility actually differs from the request.
     */
    public void setMoveVisible(boolean move, boolean fire) {
        if (move && !moveGroup.isVisible()) {
            moveGroup.setVisible(true);
        }
        if (moveGroup.isVisible() && !move) {
            moveGroup.setVisible(false);
        }
        if (fire && !fireGroup.isVisible()) {
            fireGroup.setVisible(true);
        }
        if (fireGroup.isVisible() && !fire) {
            fireGroup.setVisible(false);
        }
    }

    /**
     * Acts only when the shared instance exists, is running and is marked busy. It then hands
     * control to GameManager.checkSuperBoss rather than opening pauseDialog here.
     */
    public void onPauseClicked() {
        GameplayScreen current = instance;
        if (current != null && current.isRunning() && isBusy()) {
            GameManager.instance.checkSuperBoss();
        }
    }

    /**
     * Turning it on hides the control buttons and shows the overlay that the fireworks draw into.
     * Turning it off only stops new bursts, and the HUD and overlay are left as they are.
     */
    public void setMagicActive(boolean active2) {
        magicActive = active2;
        if (active2) {
            setHudVisible(false);
            setOverlayVisible(true);
        }
    }

    public void resetScore() {
        score = 0;
        // Six-digit zero padding, so 0 shows as 000000 and 1234 as 001234.
        scoreLabel.setText(String.format("%06d", Integer.valueOf(0)));
    }

    public void setPlaying(boolean playing) {
        this.active = playing;
    }

    /**
     * Brings the HUD back to a fresh level: the clock goes to 300, the shot counter to 0, the boss
     * bar is collapsed and emptied, and stars are cleared. The current dialog is rewound and then
     * dropped so findDialog picks a new one. The score itself is left to resetScore.
     */
    public void resetGame() {
        setMagicActive(false);
        resetTimer();
        setLevel(0);
        this.timeLeft = 300;
        bossBar.setScale(0f);
        bossGroup.setScale(0f);
        starCount = 0;
        bossBar.setValue(0f);
        // Adding 0 is how the star icons get redrawn after starCount was reset.
        addStars(0);
        Dialog dialog = currentDialog;
        if (dialog != null) {
            dialog.reset();
        }
        currentDialog = null;
        bonusLabel.setVisible(false);
    }

    public void setTutorialActive(boolean active2) {
        tutorialActive = active2;
    }

    /**
     * A shot presses SPACE only when trySpendLife allowed it. The badge is refreshed either way.
     * The fire button's touchUp releases SPACE.
     */
    public void fireShot() {
        if (trySpendLife(Config.MONEY_10)) {
            game.getPlayer().setControl("SPACE", true);
        }
        updateCoinLabel();
    }

    /**
     * Starts moving the cut-scene bars unless they are already moving. Closing (target 1) first
     * waits 2 s. Opening (target 0) does not reload videoDelay, so it waits out whatever is left
     * of it, which is normally 0 or below.
     */
    public void startVideo(boolean start, int target) {
        if (videoActive) {
            return;
        }
        if (target == 1) {
            this.videoDirection = 1;
        } else {
            this.videoDirection = -1;
        }
        this.videoTarget = target;
        if (target == 1) {
            this.videoDelay = 2f;
        }
        this.videoActive = start;
        videoGroup.setVisible(true);
    }

    /**
     * Scale and visibility are set together, and opening also empties the bar, so setBossHealth
     * can fill it from 0.
     */
    public void setBossVisible(boolean visible) {
        if (visible) {
            bossBar.setValue(0f);
            bossBar.setScale(1f);
            bossGroup.setScale(1f);
            bossGroup.setVisible(true);
        } else {
            bossBar.setScale(0f);
            bossGroup.setScale(0f);
            bossGroup.setVisible(false);
        }
    }

    /**
     * Turns the boss alarm on or off: looping sound, opaque background, both scrolling banners.
     * warningTimer is reset so updateTimers replays the alarm on its next frame.
     */
    public void setWarning(boolean active2) {
        if (active2) {
            warningEffect.setLooping(true);
            warningEffect.play();
            warningBg.setColor(1f, 1f, 1f, 1f);
            warningGroup.setVisible(true);
            fadeInPending = false;
            // The background starts fully opaque, so the first fade updateTimers applies is the
            // fade-out.
            fadeOutPending = true;
            GDX.Show("War");
        } else {
            warningEffect.stop();
            warningGroup.setVisible(false);
            GDX.Show("Waringstop");
        }
        warningTimer = 0f;
        warningBannerBottom.setScrolling(active2);
        warningBannerTop.setScrolling(active2);
        warningActive = active2;
    }

    /**
     * Refreshes which keys are lit and starts the key badge's open–hold–close animation in
     * updateGame.
     */
    public void startIntro() {
        updateKeyIcons();
        setKeysShown(true);
    }

    /**
     * The icon is resized to the region's pixel size, so a larger texture enlarges the button
     * icon; its 0.7 scale from buildControls still applies.
     */
    public void setBulletIcon(String name) {
        TextureRegion region = Loader.getRegion(name);
        bulletIcon.setDrawable(new TextureRegionDrawable(region));
        bulletIcon.setSize(region.getRegionWidth(), region.getRegionHeight());
    }

    /**
     * Marks the popup busy whatever the argument, shows or hides the control buttons and the
     * stage, and refreshes the coin text from GameManager's money. Only when activating does it
     * show the popup and check whether the first-level tutorial should start.
     */
    public void activate(boolean active2) {
        setBusy(true);
        this.active = active2;
        setHudVisible(active2);
        refreshCoins();
        coinLabel.setText("x" + GameManager.formatNumber(coins));
        GameManager.instance.setStageVisible(active2);
        if (this.active) {
            this.show();
        }
        if (this.active) {
            maybeStartTutorial();
        }
    }

    /**
     * The badge always restarts collapsed with scaleX 0, even when hiding. Showing starts the grow
     * phase that updateGame runs.
     */
    private void setKeysShown(boolean active2) {
        keysGroup.setScaleX(0f);
        keysReady = false;
        keysAnimatingIn = false;
        if (active2) {
            keysReady = false;
            keysAnimatingIn = true;
            keysGroup.setVisible(true);
        }
        keysShown = active2;
    }

    /**
     * Called when a dialog line finishes typing: typing stops, and 0.5 s later the skip icon
     * reappears so the player can go on. The next line is typed only after skipDialog.
     */
    public void resetDialogTimer() {
        dialogPlaying = false;
        dialogTimer = 0f;
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                skipIcon.setScale(1f);
            }
        }, 0.5f);
    }

    /**
     * The overlay group is added to this popup before it is shown.
     */
    public void setOverlayVisible(boolean visible) {
        if (visible) {
            addActor(overlayGroup);
        }
        this.overlayGroup.setVisible(visible);
    }

    /**
     * Timeline: pop to the centre over 0.4 s, drift up to 1.1× screen height starting at 0.5 s,
     * then shrink and hide at 3 s. Calls closer than 3 s apart share the same group and overlap
     * these steps.
     */
    public void showLifeLoss() {
        this.lifeGroup.setVisible(true);
        this.lifeGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        ClickEvent.ScaleSmooth(this.lifeGroup, 1f, 1f, 0.4f);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GAction.MoveTo(lifeGroup, getWidth() / 2f, 1.1f * getHeight(), 1, 2.5f, Interpolation.linear, null);
            }
        }, 0.5f);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                ClickEvent.ScaleSmooth(lifeGroup, 0f, 0f, 0.2f);
                lifeGroup.setVisible(false);
            }
        }, 3f);
    }

    /**
     * The scale check lets only one popup run at a time: a call while costGroup is still scaled up
     * returns. The scale back to 0 at 3 s lets the next call through.
     */
    public void showCoinCost() {
        if (this.costGroup.getScaleX() != 0f) {
            return;
        }
        this.costGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        ClickEvent.ScaleSmooth(this.costGroup, 1f, 1f, 0.4f);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                GAction.MoveTo(costGroup, getWidth() / 2f, 1.1f * getHeight(), 1, 2.5f, Interpolation.linear, null);
            }
        }, 0.5f);
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                ClickEvent.ScaleSmooth(costGroup, 0f, 0f, 0.2f);
            }
        }, 3f);
    }

    /**
     * Leaves the tutorial at any step: unlocks input, resumes play, restores the HUD and drops all
     * pulses and the stage's weapon highlight. Unlike case 19 it does not save the tutorial as
     * finished.
     */
    public void endTutorial() {
        GameManager.instance.getPlayer().setInputLocked(false);
        setPlaying(true);
        this.hudGroup.setVisible(true);
        clearHighlights();
        GameManager.instance.getStage().highlightWeapon(false);
        this.tutorialActive = false;
        this.tutorialOverlay.setTouchable(Touchable.disabled);
        this.tutorialOverlay.setVisible(false);
        this.tutorialGroup.setVisible(false);
        this.tutorialWaiting = false;
        this.tutorialTimer = 0f;
        tutorialTextTop.setText(Language.instance.GetLang(""));
        tutorialTextBottom.setText(Language.instance.GetLang(""));
    }

    /**
     * Runs each frame from act, independent of active, so the HUD animations keep moving while the
     * countdown is frozen.
     */
    public void updateGame(float delta) {
        // The key badge opens at 5 scale units per second (about 0.2 s), holds for keysTimer's 1
        // s, closes at the same rate, then hides.
        if (keysShown) {
            if (keysAnimatingIn) {
                if (keysGroup.getScaleX() < 1f) {
                    keysGroup.setScaleX(keysGroup.getScaleX() + delta * 5f);
                } else {
                    keysGroup.setScaleX(1f);
                    keysAnimatingIn = false;
                    keysTimer = 1f;
                    keysReady = true;
                }
            }
            if (keysTimer > 0f) {
                keysTimer -= delta;
            }
            if (keysReady && keysTimer <= 0f) {
                if (keysGroup.getScaleX() > 0f) {
                    keysGroup.setScaleX(keysGroup.getScaleX() - 5f * delta);
                } else {
                    keysGroup.setScaleX(0f);
                    keysAnimatingIn = false;
                    keysReady = false;
                    keysGroup.setVisible(false);
                }
            }
        }
        // While the clock is in its warning band the timer swings between scale 1 and 0.9 at 0.5
        // per second, so each half takes about 0.2 s. The text is red while shrinking and white
        // while growing.
        if (timeWarning) {
            if (timerShrinking) {
                if (!timerLabel.getColor().equals(Color.RED)) {
                    timerLabel.setColor(Color.RED);
                }
                if (timerGroup.getScaleX() > 0.9f) {
                    float newScale = timerGroup.getScaleX() - delta * 0.5f;
                    timerGroup.setScale(newScale);
                } else {
                    timerShrinking = false;
                    timerGroup.setScale(0.9f);
                    timerGrowing = true;
                }
            }
            if (timerGrowing) {
                if (!timerLabel.getColor().equals(Color.WHITE)) {
                    timerLabel.setColor(Color.WHITE);
                }
                if (timerGroup.getScaleX() < 1f) {
                    float newScale2 = timerGroup.getScaleX() + delta * 0.5f;
                    timerGroup.setScale(newScale2);
                } else {
                    timerGrowing = false;
                    timerGroup.setScale(1f);
                    timerShrinking = true;
                }
            }
        }
        // Count-up: bonusDisplay rises at bonusAmount / 2 per second, so it takes about 2 s. For
        // example a 50 bonus rises by 25 per second.
        if (bonusPending) {
            if (bonusDisplay < bonusAmount) {
                bonusDisplay += bonusAmount / 2f * delta;
                bonusLabel.setText("+" + (int) bonusDisplay);
                if (soundTimer <= 0f) {
                    coinEffect.play();
                    soundTimer = 0.1f;
                } else {
                    soundTimer -= delta;
                }
            } else {
                // The label snaps to the exact bonus, because the last frame of the count-up can
                // overshoot it.
                bonusLabel.setText("+" + (int) bonusAmount);
                // From here bonusAmount is the total to stop at. For example score 100 and bonus
                // 50 give 150.
                bonusAmount = score + bonusAmount;
                bonusPending = false;
                countPhase = 0;
                soundTimer = 0f;
                phaseTimer = 1f;
                scoreCounting = true;
                SoundManager.instance.setTrackLooping("coincount", false);
            }
        }
        // Transfer, after a 1 s pause: each frame bonusDisplay falls and score rises by
        // bonusAmount / 2 × delta, where bonusAmount is now the total. With the example total of
        // 150 both move 75 per second, so 50 points take about 0.67 s.
        if (scoreCounting) {
            if (countPhase == 0) {
                if (phaseTimer > 0f) {
                    phaseTimer -= delta;
                } else {
                    if (soundTimer <= 0f) {
                        coinEffect.play();
                        soundTimer = 0.1f;
                    } else {
                        soundTimer -= delta;
                    }
                    bonusDisplay = bonusDisplay - bonusAmount / 2f * delta;
                    // Rounding up makes the score rise by at least 1 on every frame with a
                    // positive delta, even when the per-frame share is a fraction.
                    score = (int) Math.ceil(score + bonusAmount / 2f * delta);
                    if (bonusDisplay <= 0f) {
                        bonusDisplay = 0f;
                    }
                    if (score >= bonusAmount) {
                        score = (int) bonusAmount;
                    }
                    scoreLabel.setText(String.format("%06d", Integer.valueOf(score)));
                    bonusLabel.setText("+" + (int) bonusDisplay);
                    // The transfer ends only when the score has reached the total and the shown
                    // bonus is 0. The tick sound is then stopped and a 1 s hold begins.
                    if (score >= bonusAmount && bonusDisplay <= 0f) {
                        countPhase = 1;
                        phaseTimer = 1f;
                        coinEffect.stop();
                    }
                }
            }
            if (countPhase == 1) {
                if (this.phaseTimer > 0f) {
                    this.phaseTimer -= delta;
                } else {
                    bonusLabel.setText("");
                    // After the hold the bonus text is cleared and the label is set to the total,
                    // not to score, so any rounding in score does not show.
                    scoreLabel.setText(String.format("%06d", Integer.valueOf((int) bonusAmount)));
                    scoreCounting = false;
                }
            }
        }
        if (magicActive) {
            if (this.fireworksTimer > 0f) {
                this.fireworksTimer -= delta;
            } else {
                // Bursts land at random within the middle 60% of the screen in both directions,
                // one every 0.5 s.
                float randomX = GDX.RandomFloat(getWidth() * 0.2f, getWidth() * 0.8f);
                float randomY = GDX.RandomFloat(getHeight() * 0.2f, getHeight() * 0.8f);
                spawnFireworks(new Vector2(randomX, randomY), 2);
                SoundManager.instance.playTrack("Magical");
                this.fireworksTimer = 0.5f;
            }
        }
        if (this.active) {
            updateTimers(delta);
        }
    }

    /**
     * Adds to the score and redraws the six-digit label. It does not interact with a bonus count
     * already running.
     */
    public void addScore(int delta) {
        score += delta;
        scoreLabel.setText(String.format("%06d", Integer.valueOf(score)));
    }

    /**
     * Runs only while active. It steps the level clock and also the cut-scene bars, dialog typing,
     * boss-bar watch, alarm loop, delayed tutorial start and highlight pulses, so all of those
     * freeze when play is paused.
     */
    private void updateTimers(float delta) {
        tickTimer += delta;
        // The clock steps once per accumulated second, and the remainder beyond 1 s is dropped
        // when tickTimer is zeroed.
        if (tickTimer >= 1f) {
            if (this.timeLeft.intValue() > 0) {
                GameManager manager = GameManager.instance;
                // The clock counts down only when the player exists and is not paused. The warning
                // and label checks below still run on every tick.
                if (manager != null && manager.getPlayer() != null
                        && !GameManager.instance.getPlayer().isPaused()) {
                    this.timeLeft = this.timeLeft.intValue() - 1;
                }
                // Between 30 and 1 seconds the TimeUp notice, warning sound and timer pulse start
                // once, guarded by timeWarning.
                if (this.timeLeft.intValue() <= 30 && this.timeLeft.intValue() > 0) {
                    if ((this.timeLeft.intValue() > 0 || this.timeLeft.intValue() <= 30) && !this.timeWarning) {
                        MainScene.instance.showNotification(Language.instance.GetLang("TimeUp"), Color.WHITE);
                        SoundManager.instance.playTrack("Warning");
                        this.timeWarning = true;
                        timerShrinking = true;
                        timerGrowing = false;
                    }
                } else {
                    // Outside that band the pulse is stopped and the text set back to white. On
                    // the tick that reaches 0 the EndTime notice is shown.
                    if (this.timeLeft.intValue() <= 0) {
                        MainScene.instance.showNotification(Language.instance.GetLang("EndTime"), Color.RED);
                    }
                    this.timeWarning = false;
                    timerShrinking = true;
                    timerGrowing = false;
                    if (!timerLabel.getColor().equals(Color.WHITE)) {
                        timerLabel.setColor(Color.WHITE);
                    }
                }
            } else {
                // Reached on the first tick after the clock already stood at 0: the player is told
                // the level ended and timeUp is raised.
                GameManager manager = GameManager.instance;
                if (manager != null && manager.getPlayer() != null) {
                    GameManager.instance.getPlayer().setEnded(true);
                }
                timeUp = true;
            }
            this.timerLabel.setText(String.format("%03d", this.timeLeft));
            this.tickTimer = 0f;
        }
        // Cut-scene bars: after videoDelay they move 10 scale units per second, so each change
        // takes about 0.1 s. Any running boss alarm is switched off when they start moving.
        if (this.videoActive) {
            if (videoDelay > 0f) {
                videoDelay -= delta;
            } else {
                if (warningActive) {
                    setWarning(false);
                }
                // Compares against the target in the direction of travel, so a bar that overshoots
                // on its last frame still ends the move. The final scale is snapped to the target
                // below.
                if (videoTarget == 1 && videoBottom.getScaleY() < videoTarget
                        || videoTarget == 0 && videoBottom.getScaleY() > videoTarget) {
                    float step = videoDirection * (10f * delta);
                    videoBottom.setScaleY(this.videoBottom.getScaleY() + step);
                    videoTop.setScaleY(this.videoTop.getScaleY() + step);
                } else {
                    // Once closed, the dialog for the player's level key is looked up and typing
                    // starts behind the skip row.
                    if (videoTarget == 1) {
                        findDialog();
                        skipGroup.setVisible(true);
                        dialogPlaying = true;
                    }
                    // Once open on player stage 1 the player's script is started, and the bars'
                    // group is hidden.
                    if (videoTarget == 0 && game.getPlayer().getStage() == 1) {
                        game.getPlayer().setScriptActive(true);
                    }
                    if (videoTarget == 0) {
                        videoGroup.setVisible(false);
                    }
                    videoBottom.setScaleY(videoTarget);
                    videoTop.setScaleY(videoTarget);
                    videoActive = false;
                }
            }
        }
        // Types one character every 0.01 s. When there is no dialog the bars are opened straight
        // away. nextCharacter itself stops typing at the end of each line.
        if (this.dialogPlaying) {
            if (this.dialogTimer > 0f) {
                this.dialogTimer -= delta;
            } else if (this.currentDialog != null) {
                dialogLabel.setText(dialogLabel.getText() + currentDialog.nextCharacter());
                this.dialogTimer = 0.01f;
            } else {
                dialogPlaying = false;
                startVideo(true, 0);
            }
        }
        // The boss bar counts as settled only when its value equals the stored ratio. A full bar
        // then starts the player's script and the looping BossBattle track, and an empty bar stops
        // that track.
        if (this.bossHealthChanging) {
            float value = this.bossBar.getValue();
            float ratio = this.bossHealthRatio;
            if (value == ratio) {
                if (ratio == 1f) {
                    GameManager.instance.getPlayer().setScriptActive(true);
                    SoundManager.instance.setTrackLooping("BossBattle", true);
                    SoundManager.instance.playTrack("BossBattle");
                }
                if (this.bossHealthRatio == 0f) {
                    SoundManager.instance.stopTrack("BossBattle");
                }
                this.bossHealthChanging = false;
            }
        }
        // While the alarm is on, the sound is replayed every 1.2 s and both banners scroll each
        // frame.
        if (this.warningActive) {
            if (this.warningTimer > 0f) {
                this.warningTimer -= delta;
            } else {
                AudioClip effect = warningEffect;
                if (effect != null) {
                    effect.play();
                }
                this.warningTimer = 1.2f;
            }
            warningBannerBottom.updateScroll(delta);
            warningBannerTop.updateScroll(delta);
            // The background alternates 0.1 s fade-outs and fade-ins, and a new fade starts only
            // after alpha has fully reached 1 or 0.
            if (fadeOutPending && warningBg.getColor().a >= 1f) {
                GAction.FadeOut(warningBg, 0.1f);
                fadeOutPending = false;
                fadeInPending = true;
            }
            if (fadeInPending && warningBg.getColor().a <= 0f) {
                GAction.FadeIn(warningBg, 0.1f);
                fadeInPending = false;
                fadeOutPending = true;
            }
        }
        // The delayed tutorial start waits for any scene fade to finish. It then shows the overlay
        // and runs case 1 directly.
        if (this.tutorialActive && !MainScene.instance.isFadingIn() && !MainScene.instance.isFadingOut()
                && this.tutorialWaiting) {
            if (this.tutorialTimer > 0f) {
                this.tutorialTimer -= delta;
            } else {
                this.tutorialWaiting = false;
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialGroup.setVisible(true);
                this.tutorialStep = 1;
                advanceTutorial(1);
            }
        }
        // Entries can be null when a stage highlight is missing, so each one is checked before
        // pulsing.
        if (this.highlights.size() > 0) {
            for (int i = 0; i < this.highlights.size(); i++) {
                if (this.highlights.get(i) != null) this.highlights.get(i).pulse(delta);
            }
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        updateGame(delta);
    }

    /**
     * Hides the skip icon and clears the text. A finished or missing dialog opens the bars unless
     * they are already moving. Otherwise typing resumes with the next line.
     */
    public void skipDialog() {
        skipIcon.setScale(0f);
        Dialog dialog = currentDialog;
        boolean finished = dialog != null ? dialog.isFinished() : true;
        dialogLabel.setText("");
        if (finished) {
            if (!videoActive) {
                this.dialogPlaying = false;
                startVideo(true, 0);
            }
        } else {
            dialogPlaying = true;
        }
    }

    /**
     * A saved bomb is spent first and costs no coins. Without one, the cost is charged only when
     * the cached coins cover it, with the "-10" popup. For example 8 coins against a cost of 10
     * refuse the shot. Every allowed shot adds one to level.
     */
    public boolean trySpendLife(int costCoins) {
        boolean allowed;
        if (Prefs.getBomb() > 0) {
            Prefs.addBomb(-1);
            allowed = true;
        } else if (coins < costCoins) {
            allowed = false;
        } else {
            GameManager.instance.addMoney(-costCoins);
            showCoinCost();
            allowed = true;
        }
        if (allowed) {
            setLevel(getLevel() + 1);
        }
        return allowed;
    }

    /**
     * Hides the popup, deactivates it, which hides the controls and stage, then clears busy and
     * detaches the popup from its parent.
     */
    @Override
    public void onBackPressed() {
        dismiss();
        activate(false);
        setBusy(false);
        remove();
    }

    /**
     * The value is clamped to [0, tier]. Heart i shows its lost image when i is below it. For
     * example 2 marks hearts 0 and 1 lost and restores 2 and 3. At exactly 3 the fourth heart's
     * intact image is also hidden.
     */
    public void setHeartsCount(float hearts) {
        if (hearts > GameManager.instance.getTier()) {
            hearts = GameManager.instance.getTier();
        }
        if (hearts < 0f) {
            hearts = 0f;
        }
        for (int i = 0; i < this.hearts.size(); i++) {
            if (i < hearts && hearts > 0f) {
                this.hearts.get(i).setLost(true);
            } else {
                this.hearts.get(i).setLost(false);
                if (i == 3 && hearts == 3f) {
                    this.hearts.get(i).hideIntact();
                }
            }
        }
    }

    /**
     * The top table, hearts and stars live in hudGroup and are not touched here; only the buttons
     * and the pause button change.
     */
    private void setHudVisible(boolean visible) {
        this.fireGroup.setVisible(visible);
        this.leftGroup.setVisible(visible);
        this.rightGroup.setVisible(visible);
        this.upGroup.setVisible(visible);
        this.fireGroup.setVisible(visible);
        this.downGroup.setVisible(visible);
        this.pauseGroup.setVisible(visible);
    }

    /**
     * Shows GameManager's coin reward on the fire button's badge, capped at "999+". For example
     * 1500 shows "999+" and 42 shows "42".
     */
    public void updateCoinLabel() {
        int current = GameManager.instance.getCoinReward();
        String textD = String.valueOf(current);
        String shown = current > 999 ? "999+" : textD;
        bulletLabel.setText("" + shown);
        Label label = bulletLabel;
        UI.SetText(label, label.getText().toString(), 0.8f, true);
    }

    /**
     * Closes the current prompt and restores the HUD, but leaves tutorialStep and tutorialActive
     * as they are.
     */
    public void pauseTutorialHud() {
        tutorialOverlay.setVisible(false);
        tutorialOverlay.setTouchable(Touchable.disabled);
        tutorialDim.setVisible(true);
        tutorialGroup.setVisible(false);
        GameManager.instance.getStage().highlightBoss(false);
        hudGroup.setVisible(true);
        clearHighlights();
    }

    /**
     * The badge is refreshed before the popup's own show logic runs.
     */
    @Override
    public void show() {
        updateCoinLabel();
        super.show();
    }

    /**
     * Charges the cost when the cached coins cover it, with no bomb and no popup. The coins field
     * is not reduced here and changes only on the next refresh.
     */
    public boolean trySpendCoins(int costCoins) {
        boolean allowed;
        if (this.coins >= costCoins) {
            GameManager.instance.addMoney(-costCoins);
            allowed = true;
        } else {
            allowed = false;
        }
        return allowed;
    }

    /**
     * Does the same as pauseTutorialHud: the prompt closes and the HUD returns, while the step is
     * kept.
     */
    public void closeTutorialHud() {
        this.tutorialOverlay.setVisible(false);
        this.tutorialOverlay.setTouchable(Touchable.disabled);
        this.tutorialDim.setVisible(true);
        this.tutorialGroup.setVisible(false);
        GameManager.instance.getStage().highlightBoss(false);
        this.hudGroup.setVisible(true);
        clearHighlights();
    }

    @Override
    public void onShow() {
        this.show();
    }

    /**
     * Fills icon i exactly when i is below starCount. For example 2 fills the first two of the
     * three icons.
     */
    public void updateStars(float value) {
        for (int i = 0; i < stars.size(); i++) {
            if (i < starCount) {
                stars.get(i).setFilled(true);
            } else {
                stars.get(i).setFilled(false);
            }
        }
    }

    /**
     * Runs the case for expectedStep only if it is the current step, so stale or repeated calls do
     * nothing. Prompt cases lock input, pause the clock, hide the HUD and add pulses. Release
     * cases undo that and move on. Each case sets the next step itself, except case 1, which
     * onTutorialAction moves on.
     */
    public void advanceTutorial(int expectedStep) {
        int step = this.tutorialStep;
        if (step != expectedStep) {
            return;
        }
        switch (step) {
            case 0:
                // Step 0 only arms a 0.1 s delay, and updateTimers then runs case 1 after any
                // scene fade. The check keeps a second call from restarting the delay.
                if (!this.tutorialWaiting) {
                    this.tutorialTimer = 0.1f;
                    this.tutorialWaiting = true;
                }
                break;
            // The first prompt points at both move zones. The step stays 1 here, because the left
            // and right touchDown listeners move it to 2 through onTutorialAction.
            case 1: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.hudGroup.setVisible(false);
                PulseEffect highLeft = new PulseEffect(this.leftGroup, this.moveGroup, this.tutorialOverlay);
                PulseEffect highRight = new PulseEffect(this.rightGroup, this.moveGroup, this.tutorialOverlay);
                highLeft.setActive(true);
                highRight.setActive(true);
                this.highlights.add(highLeft);
                this.highlights.add(highRight);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP1"));
                GameManager.instance.refreshPlayer();
                break;
            }
            // Releases the first prompt and sets step 3. Case 3 is then started by a separate
            // advanceTutorial(3) call, not by a button.
            case 2:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialTextTop.setText(Language.instance.GetLang(""));
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialGroup.setVisible(false);
                this.hudGroup.setVisible(true);
                clearHighlights();
                this.tutorialStep = 3;
                break;
            // Up-button prompt. It sets step 4, so the up button's onTutorialAction(4) runs the
            // release case.
            case 3: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialGroup.setVisible(true);
                this.hudGroup.setVisible(false);
                PulseEffect higUp = new PulseEffect(this.upGroup, this.moveGroup, this.tutorialOverlay);
                higUp.setActive(true);
                this.highlights.add(higUp);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP3"));
                this.tutorialStep = 4;
                GameManager.instance.refreshPlayer();
                break;
            }
            case 4:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialGroup.setVisible(false);
                this.hudGroup.setVisible(true);
                clearHighlights();
                this.tutorialStep = 5;
                break;
            case 5: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialGroup.setVisible(true);
                this.hudGroup.setVisible(false);
                PulseEffect higUpD = new PulseEffect(this.upGroup, this.moveGroup, this.tutorialOverlay);
                higUpD.setActive(true);
                this.highlights.add(higUpD);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP4"));
                this.tutorialStep = 6;
                GameManager.instance.refreshPlayer();
                break;
            }
            // Each release case from here on restores the HUD and clears pulses the same way, only
            // moving to the next step number.
            case 6:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialGroup.setVisible(false);
                this.hudGroup.setVisible(true);
                clearHighlights();
                this.tutorialStep = 7;
                break;
            case 7: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialGroup.setVisible(true);
                this.hudGroup.setVisible(false);
                PulseEffect higUpO = new PulseEffect(this.upGroup, this.moveGroup, this.tutorialOverlay);
                higUpO.setActive(true);
                this.highlights.add(higUpO);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP33"));
                this.tutorialStep = 8;
                GameManager.instance.refreshPlayer();
                break;
            }
            case 8:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialGroup.setVisible(false);
                this.hudGroup.setVisible(true);
                clearHighlights();
                this.tutorialTextTop.setText(Language.instance.GetLang(""));
                this.tutorialTextBottom.setText(Language.instance.GetLang(""));
                this.tutorialStep = 9;
                break;
            // Fire-button prompt with two text lines. It sets step 10, which pressFire completes
            // through onTutorialAction(10).
            case 9: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialGroup.setVisible(true);
                this.hudGroup.setVisible(false);
                PulseEffect highFire = new PulseEffect(this.fireGroup, this.moveGroup, this.tutorialOverlay);
                highFire.setActive(true);
                this.highlights.add(highFire);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP2"));
                this.tutorialTextBottom.setText(Language.instance.GetLang("TutorialGP22"));
                this.tutorialStep = 10;
                GameManager.instance.refreshPlayer();
                break;
            }
            case 10:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialGroup.setVisible(false);
                this.hudGroup.setVisible(true);
                this.tutorialTextTop.setText(Language.instance.GetLang(""));
                this.tutorialTextBottom.setText(Language.instance.GetLang(""));
                clearHighlights();
                this.tutorialStep = 11;
                break;
            // Weapon prompt, shown without the dim layer so the highlighted stage parts stay
            // visible. The weapon highlight is turned off again in case 12.
            case 11: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialDim.setVisible(false);
                this.tutorialGroup.setVisible(true);
                PulseEffect higWpn = GameManager.instance.getStage().highlightWeapon(true);
                PulseEffect higStg = GameManager.instance.getStage().highlightTop();
                PulseEffect higUpUD = new PulseEffect(this.upGroup, this.moveGroup, this.tutorialOverlay);
                higUpUD.setActive(true);
                this.hudGroup.setVisible(false);
                this.highlights.add(higWpn);
                this.highlights.add(higStg);
                this.highlights.add(higUpUD);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP6"));
                this.tutorialStep = 12;
                GameManager.instance.refreshPlayer();
                break;
            }
            case 12:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialDim.setVisible(true);
                this.tutorialGroup.setVisible(false);
                GameManager.instance.getStage().highlightWeapon(false);
                this.hudGroup.setVisible(true);
                clearHighlights();
                this.tutorialStep = 13;
                break;
            // The movement, special and top highlights come from the stage and may be null.
            // clearHighlights and the pulse loop skip null entries.
            case 13: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialDim.setVisible(false);
                this.tutorialGroup.setVisible(true);
                PulseEffect higH = GameManager.instance.getStage().highlightMove(true);
                PulseEffect higSh = GameManager.instance.getStage().highlightSpecial();
                PulseEffect highStg = GameManager.instance.getStage().highlightTop();
                PulseEffect higUpUDH = new PulseEffect(this.upGroup, this.moveGroup, this.tutorialOverlay);
                higUpUDH.setActive(true);
                this.hudGroup.setVisible(false);
                this.highlights.add(higH);
                this.highlights.add(higSh);
                this.highlights.add(highStg);
                this.highlights.add(higUpUDH);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP7"));
                this.tutorialStep = 14;
                GameManager.instance.refreshPlayer();
                break;
            }
            case 14:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialDim.setVisible(true);
                this.tutorialGroup.setVisible(false);
                GameManager.instance.getStage().highlightMove(false);
                this.hudGroup.setVisible(true);
                clearHighlights();
                this.tutorialStep = 15;
                break;
            case 15: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialDim.setVisible(false);
                this.tutorialGroup.setVisible(true);
                PulseEffect higPlanet = GameManager.instance.getStage().highlightPlanet(true);
                PulseEffect higTop = GameManager.instance.getStage().highlightTop();
                PulseEffect higUpUD1 = new PulseEffect(this.upGroup, this.moveGroup, this.tutorialOverlay);
                higUpUD1.setActive(true);
                this.hudGroup.setVisible(false);
                this.highlights.add(higPlanet);
                this.highlights.add(higTop);
                this.highlights.add(higUpUD1);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP8"));
                this.tutorialStep = 16;
                GameManager.instance.refreshPlayer();
                break;
            }
            case 16:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialDim.setVisible(true);
                this.tutorialGroup.setVisible(false);
                GameManager.instance.getStage().highlightPlanet(false);
                this.hudGroup.setVisible(true);
                clearHighlights();
                this.tutorialStep = 17;
                break;
            // Drop-button prompt. It sets step 18, which the down button completes through
            // onTutorialAction(18).
            case 17: {
                GameManager.instance.getPlayer().setInputLocked(true);
                setPlaying(false);
                this.tutorialOverlay.setVisible(true);
                this.tutorialOverlay.setTouchable(Touchable.enabled);
                this.tutorialGroup.setVisible(true);
                PulseEffect higDown = new PulseEffect(this.downGroup, this.moveGroup, this.tutorialOverlay);
                higDown.setActive(true);
                this.highlights.add(higDown);
                this.tutorialTextTop.setText(Language.instance.GetLang("TutorialGP5"));
                this.tutorialStep = 18;
                GameManager.instance.refreshPlayer();
                break;
            }
            case 18:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialGroup.setVisible(false);
                clearHighlights();
                this.tutorialStep = 19;
                // Case 18 falls straight into case 19 through this direct call, because nothing
                // else requests step 19.
                advanceTutorial(19);
                break;
            case 19:
                GameManager.instance.getPlayer().setInputLocked(false);
                setPlaying(true);
                this.tutorialOverlay.setVisible(false);
                this.tutorialOverlay.setTouchable(Touchable.disabled);
                this.tutorialGroup.setVisible(false);
                clearHighlights();
                this.tutorialStep = 20;
                this.tutorialWaiting = false;
                this.tutorialActive = false;
                // Finishing saves the tutorial as done and sets levelStage, so maybeStartTutorial
                // will not rewind the step again.
                Prefs.setTutorialGamePlay(1);
                this.levelStage = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Receives the current money, caches it in coins, and redraws the coin text and the bullet
     * badge.
     */
    @Override
    public void onButton(int coins) {
        super.onButton(coins);
        this.coins = coins;
        coinLabel.setText("x" + GameManager.formatNumber(coins));
        updateCoinLabel();
    }

    /**
     * Leaves the tutorial early through endTutorial while it is running and
     * GameManager.isLowProgress() is true.
     */
    public void checkTutorialEnd() {
        if (isTutorialActive() && GameManager.instance.isLowProgress()) {
            endTutorial();
        }
    }

    /**
     * The tutorial is armed only on the first level, as reported by LevelMapScreen, while the
     * saved flag is not 1. A fresh start rewinds to step 0 and adds 60 s to the clock.
     * tutorialActive is set even when the step is not rewound.
     */
    public void maybeStartTutorial() {
        if (Prefs.getTutorialGamePlay() != 1 && LevelMapScreen.instance.getSelectedLevel() == 0
                && LevelMapScreen.instance.getCurrentLevelId() == 1
                && LevelMapScreen.instance.getCurrentLevelMax() == 1) {
            if (this.levelStage != 1 && !isTutorialActive()) {
                this.tutorialStep = 0;
                this.timeLeft = this.timeLeft.intValue() + 60;
            }
            this.tutorialActive = true;
        }
    }

    /**
     * Skips every step before 11 and opens the weapon prompt directly, unless the tutorial is
     * saved as finished.
     */
    public void completeFirstTutorial() {
        if (this.tutorialStep < 11 && Prefs.getTutorialGamePlay() != 1) {
            this.tutorialStep = 11;
            advanceTutorial(11);
        }
    }

    /**
     * Skips the 0.1 s wait armed by case 0 and opens the first prompt immediately, with the dim
     * layer shown.
     */
    public void startFirstTutorial() {
        if (this.tutorialWaiting && this.tutorialStep == 0 && Prefs.getTutorialGamePlay() != 1) {
            this.tutorialWaiting = false;
            this.tutorialOverlay.setVisible(true);
            this.tutorialOverlay.setTouchable(Touchable.enabled);
            this.tutorialDim.setVisible(true);
            this.tutorialGroup.setVisible(true);
            this.tutorialStep = 1;
            advanceTutorial(1);
        }
    }

    /**
     * Builds the whole HUD. hudGroup and overlayGroup are created first because the builders add
     * into them. buildTopHud must come before buildControls, which writes timerLabel. Each call
     * appends the dialogs again and recreates the pause dialog.
     */
    @Override
    public void onHide() {
        prepare();
        addActor(this.hudGroup = new GGroup());
        addActor(this.overlayGroup = new GGroup());
        overlayGroup.setSize(getWidth(), getHeight());
        overlayGroup.setPosition(0f, 0f);
        Touchable disabled = Touchable.disabled;
        this.overlayGroup.setTouchable(disabled);
        this.overlayGroup.setVisible(false);
        // buildControls also calls updateCoinLabel, which needs bulletLabel, so the badge exists
        // before any later refresh.
        buildTopHud();
        buildControls();
        buildTutorialOverlay();
        buildBossHud();
        buildCostLabel();
        buildLifeLabel();
        loadDialogs();
        setAlpha(0f);
        setBackdropTouchable(disabled);
        GameManager manager = GameManager.instance;
        // Restores the player's hearts to the full tier value for the new level.
        manager.setHearts(manager.getTier());
        updateStars(0f);
        // The coin tick and the alarm clips are loaded once here and reused by updateGame,
        // setWarning and updateTimers.
        coinEffect = SoundManager.instance.loadClip("coincount", 2);
        warningEffect = SoundManager.instance.loadClip("Warning", 2);
        onButton(GameManager.instance.getMoney());
        showMoveGroup(1);
        (pauseDialog = new PauseDialog(this, getWidth(), getHeight())).onHide();
        ResultScreen.instance.onHide();
    }

    /**
     * Reloads the cached coins from GameManager without redrawing any label.
     */
    public void refreshCoins() {
        coins = GameManager.instance.getMoney();
    }

    /**
     * Builds three layers on top of the HUD: the boss bar, collapsed and hidden; the cut-scene
     * bars with the dialog row and skip icon; and the full-screen warning with its two banners.
     */
    public void buildBossHud() {
        addActor(bossGroup = new GGroup());
        Actor barBg = UI.NewImage(Loader.getRegion("BGBar_Boss"), bossGroup);
        Actor barBorder = UI.NewImage(Loader.getRegion("BorderBar_Boss"), bossGroup);
        bossGroup.setSize(barBorder.getWidth(), barBorder.getHeight());
        bossGroup.setPosition(getWidth() / 2f, getHeight() * 0.85f, 1);
        bossGroup.setOrigin(1);
        (bossBar = new ProgressBar(539, 51, "BorderBar_Boss", "FillBar_Boss", bossGroup))
                .setPosition(bossGroup.getWidth() / 2f, bossGroup.getHeight() / 2f, 1);
        bossGroup.setTouchable(Touchable.disabled);
        barBorder.setPosition(0f, 0f);
        barBg.setPosition(bossGroup.getWidth() / 2f, bossGroup.getHeight() / 2f, 1);
        // Moves the border to the last child slot so it draws over the progress bar's fill.
        barBorder.setZIndex(bossGroup.getChildren().size - 1);
        UI.NewLabel("BOSS", Color.YELLOW, 0.7f, bossGroup.getWidth() / 2f, bossGroup.getHeight() * 0.55f, 1,
                bossGroup.getWidth(), bossGroup.getHeight(), bossGroup).setAlignment(1);
        bossBar.setValue(0f);
        bossGroup.setScale(0f);
        bossGroup.setVisible(false);
        addActor(videoGroup = new GGroup());
        videoGroup.setSize(getWidth(), getHeight());
        (videoBottom = UI.NewImage(Loader.getRegion("VideoBG"), videoGroup)).setPosition(0f, 0f);
        // The bottom bar grows upward from its bottom edge (origin 4). The top bar is pinned at
        // the screen top (align 10) and grows downward from its top edge (origin 2). Both start at
        // scaleY 0, fully open.
        videoBottom.setOrigin(4);
        videoBottom.setScaleY(0f);
        (videoTop = UI.NewImage(Loader.getRegion("VideoBG"), videoGroup)).setPosition(0f, getHeight(), 10);
        videoTop.setOrigin(2);
        videoTop.setScaleY(0f);
        videoGroup.setVisible(false);
        videoGroup.addActor(skipGroup);
        skipGroup.setSize(getWidth(), 168f);
        dialogLabel = UI.NewLabel("", Color.WHITE, 1f, skipGroup.getWidth() / 2f - 50f, skipGroup.getHeight() / 2f, 1,
                skipGroup.getWidth() * 0.9f, skipGroup.getHeight(), skipGroup);
        (skipIcon = UI.NewImage(Loader.getRegion("Icon_Skip"), videoGroup))
                .setPosition(videoGroup.getWidth() * 0.9f, skipGroup.getHeight() / 2f, 8);
        skipIcon.setOrigin(1);
        // Pressing shrinks the icon and releasing calls skipDialog. resetDialogTimer restores the
        // icon 0.5 s after the next line finishes.
        skipIcon.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(skipIcon, 1f, 0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                skipDialog();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        skipIcon.setScale(0f);
        skipGroup.setVisible(false);
        addActor(warningGroup = new GGroup());
        warningGroup.setSize(getWidth(), getHeight());
        (warningBg = UI.NewImage(Loader.getRegion("WarningBG"), warningGroup)).setSize(getWidth(), getHeight());
        warningBg.setPosition(0f, 0f);
        // The bottom banner is anchored bottom-left at the screen bottom. The top banner is
        // anchored top-left at the screen top, rotated 180 degrees, and scrolls the other way.
        warningBannerBottom = new WarningBanner(new Vector2(0f, 0f), 12, warningGroup, 0);
        warningBannerTop = new WarningBanner(new Vector2(0f, getHeight()), 10, warningGroup, 180);
        warningGroup.setVisible(false);
    }

    /**
     * Builds the pause, left, right, up, fire and down buttons. Every touchable area is a group
     * wider than its bubble, and the bubbles and icons are non-touchable, so hits land on the
     * group's listener.
     */
    private void buildControls() {
        hudGroup.addActor(pauseGroup = new GGroup());
        Actor pauseBg = UI.NewImage(Loader.getRegion("Bttn_Blue"), pauseGroup);
        pauseGroup.setSize(pauseBg.getWidth(), pauseBg.getHeight());
        UI.NewImage(Loader.getRegion("Icon_Pause"), pauseGroup);
        pauseGroup.setPosition(getWidth() * 0.02f, getHeight() - 100f);
        pauseGroup.setOrigin(1);
        pauseGroup.setScale(1f);
        pauseBg.setPosition(0f, 0f);
        // The press sound and scale run only when GameManager is not blocked. The release always
        // calls onPauseClicked.
        pauseGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (!GameManager.instance.isBlocked()) {
                    SoundManager.instance.playTrack("pause");
                    ClickEvent.ScaleSmooth(pauseGroup, 1f, 1f, 0.05f);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                onPauseClicked();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        boolean ipad = GDX.isIpad();
        sideWidthRatio = 0.15f;
        buttonScale = ipad ? 1.5f : 1f;
        hudGroup.addActor(moveGroup = new GGroup());
        moveGroup.addActor(leftGroup = new GGroup());
        leftGroup.setSize(getWidth() * sideWidthRatio, getHeight() * 0.4f);
        leftGroup.setPosition(0f, 0f);
        leftGroup.addActor(leftBubble = new GGroup());
        Actor leftBg = UI.NewImage(Loader.getRegion("Bttn_Bubble"), 0f, 0f, 4, leftBubble);
        Touchable disabled = Touchable.disabled;
        leftBg.setTouchable(disabled);
        leftBg.setOrigin(1);
        leftBubble.setSize(leftBg.getWidth(), leftBg.getHeight());
        Actor leftIcon = UI.NewImage(Loader.getRegion("Icon_MoveLeft"), 0f, 0f, 4, leftBubble);
        leftIcon.setTouchable(disabled);
        leftIcon.setOrigin(1);
        leftIcon.setPosition(leftBubble.getWidth() * 0.45f, leftBubble.getHeight() / 2f, 1);
        leftBg.setPosition(0f, 0f);
        leftBubble.setOrigin(1);
        leftBubble.setScale(uiScale);
        leftBubble.setTouchable(disabled);
        leftBubble.setPosition(leftGroup.getWidth() / 2f, leftGroup.getHeight() * 0.08f, 4);
        leftGroup.setOrigin(1);
        // enter and exit serve a hovering pointer and are ignored while a touch is held, so
        // dragging off the zone during a touch does not stop movement. touchDown clears the hover
        // state and feeds step 1 of the tutorial.
        leftGroup.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if (leftTouching) {
                    return;
                }
                leftHover = true;
                setLeftMove(true, false);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if (leftTouching) {
                    return;
                }
                leftHover = false;
                setLeftMove(false, false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onTutorialAction(1);
                leftHover = false;
                leftTouching = true;
                setLeftMove(true, false);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                onLeftDrag(new Vector2(x, y));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                leftTouching = false;
                setLeftMove(false, true);
            }
        });
        moveGroup.addActor(rightGroup = new GGroup());
        rightGroup.setSize(getWidth() * sideWidthRatio, getHeight() * 0.4f);
        // The right zone starts where the left one ends. The drag handlers rely on this to hand
        // movement across.
        rightGroup.setPosition(getWidth() * sideWidthRatio, 0f);
        rightGroup.addActor(rightBubble = new GGroup());
        Actor rightBg = UI.NewImage(Loader.getRegion("Bttn_Bubble"), 0f, 0f, 4, rightBubble);
        rightBg.setTouchable(disabled);
        rightBg.setOrigin(1);
        rightBubble.setSize(rightBg.getWidth(), rightBg.getHeight());
        Actor rightIcon = UI.NewImage(Loader.getRegion("Icon_MoveRight"), 0f, 0f, 4, rightBubble);
        rightIcon.setTouchable(disabled);
        rightIcon.setOrigin(1);
        rightIcon.setPosition(rightBubble.getWidth() * 0.55f, rightBubble.getHeight() / 2f, 1);
        rightBg.setPosition(0f, 0f);
        rightBubble.setOrigin(1);
        rightBubble.setScale(uiScale);
        rightBubble.setPosition(rightGroup.getWidth() * 0.25f, rightGroup.getHeight() * 0.08f);
        rightBubble.setTouchable(disabled);
        rightGroup.setOrigin(1);
        rightGroup.addListener(new InputListener() {
            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                super.enter(event, x, y, pointer, fromActor);
                if (rightTouching) {
                    return;
                }
                rightHover = true;
                setRightMove(true, false);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                super.exit(event, x, y, pointer, toActor);
                if (rightTouching) {
                    return;
                }
                rightHover = false;
                setRightMove(false, false);
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onTutorialAction(1);
                rightHover = false;
                rightTouching = true;
                setRightMove(true, false);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                onRightDrag(new Vector2(x, y));
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                rightTouching = false;
                setRightMove(false, true);
            }
        });
        hudGroup.addActor(upGroup = new GGroup());
        upGroup.setOrigin(1);
        upGroup.setSize(getWidth() * 0.15f, getHeight() * 0.6f);
        upGroup.setPosition(getWidth(), getHeight() * 0.18f, 20);
        upGroup.setOrigin(1);
        upGroup.addActor(upBubble = new GGroup());
        Actor upBg = UI.NewImage(Loader.getRegion("Bttn_Bubble"), 0f, 0f, 4, upBubble);
        upBg.setTouchable(disabled);
        upBg.setOrigin(1);
        upBubble.setSize(upBg.getWidth(), upBg.getHeight());
        Actor upIcon = UI.NewImage(Loader.getRegion("Icon_MoveUp"), 0f, 0f, 4, upBubble);
        upIcon.setTouchable(disabled);
        upIcon.setOrigin(1);
        upIcon.setPosition(upBubble.getWidth() / 2f, upBubble.getHeight() / 2f, 1);
        upBg.setPosition(0f, 0f);
        upBubble.setOrigin(1);
        upBubble.setScale(uiScale);
        upBubble.setPosition(upGroup.getWidth() / 2f, 5f, 4);
        upBubble.setTouchable(disabled);
        // One press feeds every up-button step. Each matching call leaves the step odd, so at most
        // one of these calls advances the tutorial per press.
        upGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onTutorialAction(16);
                onTutorialAction(14);
                onTutorialAction(12);
                onTutorialAction(8);
                onTutorialAction(6);
                onTutorialAction(4);
                game.onMoveInput();
                GAction.ScaleTo(upBubble, buttonScale + 0.2f, buttonScale + 0.2f, 0.05f, Interpolation.linear, null);
                game.getPlayer().setControl("UP", true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GAction.ScaleTo(upBubble, buttonScale, buttonScale, 0.05f, Interpolation.linear, null);
                game.getPlayer().setControl("UP", false);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        hudGroup.addActor(fireGroup = new GGroup());
        fireGroup.setSize(getWidth() * 0.15f, getHeight() * 0.3f);
        fireGroup.setPosition(upGroup.getX(), 5f, 20);
        fireGroup.setOrigin(1);
        fireGroup.addActor(fireButton = new GGroup());
        Actor fireBg = UI.NewImage(Loader.getRegion("Bttn_Bubble"), 0f, 0f, 4, fireButton);
        fireBg.setTouchable(disabled);
        fireBg.setOrigin(1);
        fireButton.setSize(fireBg.getWidth(), fireBg.getHeight());
        (bulletIcon = UI.NewImage(Loader.getRegion("Icon_Bullet"), fireButton)).setOrigin(1);
        bulletIcon.setScale(0.7f);
        bulletIcon.setPosition(fireButton.getWidth() / 2f, fireButton.getHeight() / 2f, 1);
        fireBg.setPosition(0f, 0f);
        fireButton.setOrigin(1);
        fireButton.setScale(uiScale);
        fireButton.setPosition(fireGroup.getWidth() / 2f, fireGroup.getHeight() * 0.08f, 4);
        fireButton.setTouchable(disabled);
        // The bubble grows only when the press really fires. Release always clears SPACE and
        // shrinks the bubble.
        fireGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pressFire()) {
                    GAction.ScaleTo(fireButton, buttonScale + 0.2f, buttonScale + 0.2f, 0.05f, Interpolation.linear, null);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                game.getPlayer().setControl("SPACE", false);
                GAction.ScaleTo(fireButton, buttonScale, buttonScale, 0.05f, Interpolation.linear, null);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        fireButton.addActor(bulletBadge = new GGroup());
        bulletBadge.setSize(fireButton.getWidth() * 0.2f, fireButton.getHeight() * 0.2f);
        bulletBadge.setPosition(fireButton.getWidth(), fireButton.getHeight() * 0.2f, 20);
        bulletLabel = UI.NewLabel("10", Color.WHITE, 0.8f, bulletBadge.getWidth() / 2f, bulletBadge.getHeight() / 2f, 1,
                bulletBadge);
        bulletBadge.setOrigin(1);
        hudGroup.addActor(downGroup = new GGroup());
        downGroup.setSize(getWidth() * 0.15f, getHeight() * 0.2f);
        downGroup.setPosition(getWidth(), 0f, 20);
        downGroup.setOrigin(1);
        downGroup.addActor(downBubble = new GGroup());
        Actor downIcon = UI.NewImage(Loader.getRegion("Icon_MoveDown"), 0f, 0f, 4, downBubble);
        downIcon.setTouchable(disabled);
        downIcon.setOrigin(1);
        Actor downBg = UI.NewImage(Loader.getRegion("Bttn_Bubble"), 0f, 0f, 4, downBubble);
        downBg.setTouchable(disabled);
        downBg.setOrigin(1);
        downBubble.setSize(downBg.getWidth(), downBg.getHeight());
        downIcon.setPosition(downBubble.getWidth() / 2f, downBubble.getHeight() / 2f, 1);
        downBg.setPosition(0f, 0f);
        downBubble.setOrigin(1);
        downBubble.setScale(uiScale);
        downBubble.setPosition(downGroup.getWidth() / 2f, downGroup.getHeight() * 0.1f, 4);
        downBubble.setTouchable(disabled);
        // A press feeds tutorial step 18, notifies GameManager of move input and holds DOWN until
        // release.
        downGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                onTutorialAction(18);
                game.onMoveInput();
                GAction.ScaleTo(downBubble, buttonScale + 0.2f, buttonScale + 0.2f, 0.05f, Interpolation.linear, null);
                game.getPlayer().setControl("DOWN", true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GAction.ScaleTo(downBubble, buttonScale, buttonScale, 0.05f, Interpolation.linear, null);
                game.getPlayer().setControl("DOWN", false);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // On iPad the bubbles are set to the larger button scale, so pressed sizes from the
        // listeners match.
        if (ipad) {
            leftBubble.setScale(buttonScale);
            rightBubble.setScale(buttonScale);
            upBubble.setScale(buttonScale);
            fireButton.setScale(buttonScale);
            downBubble.setScale(buttonScale);
        }
        // Depends on buildTopHud having created timerLabel. The clock shows as three digits, for
        // example 300.
        timerLabel.setText(String.format("%03d", timeLeft));
        updateCoinLabel();
    }

    /**
     * Creates the highlight list, the overlay with a 70% black dim layer drawn 15% larger than the
     * screen, and the two prompt labels. All start hidden and non-touchable.
     */
    private void buildTutorialOverlay() {
        highlights = new ArrayList<>();
        (this.tutorialOverlay = new GGroup()).setSize(getWidth(), getHeight());
        addActor(this.tutorialOverlay);
        (this.tutorialDim = UI.NewImage(new Color(0f, 0f, 0f, 0.7f), 0f, 0f, 12, (int) getWidth(), (int) getHeight(),
                this.tutorialOverlay)).setSize(getWidth() * 1.15f, getHeight() * 1.15f);
        this.tutorialDim.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        this.tutorialOverlay.setVisible(false);
        Touchable disabled = Touchable.disabled;
        this.tutorialOverlay.setTouchable(disabled);
        (this.tutorialGroup = new GGroup()).setSize(getWidth(), getHeight());
        addActor(this.tutorialGroup);
        (this.tutorialTextTop = UI.NewLabel(Language.instance.GetLang("TutorialGP" + tutorialStep), Color.WHITE, 1f,
                getWidth() / 2f, getHeight() * 0.7f, 1, getWidth() * 0.9f, 100f, this.tutorialGroup))
                .setTouchable(disabled);
        (this.tutorialTextBottom = UI.NewLabel(Language.instance.GetLang("TutorialGP" + tutorialStep), Color.YELLOW, 1f,
                getWidth() / 2f, getHeight() * 0.45f, 1, getWidth() * 0.9f, 100f, this.tutorialGroup))
                .setTouchable(disabled);
        this.tutorialGroup.setVisible(false);
        this.tutorialGroup.setTouchable(disabled);
    }

    /**
     * The top table puts the level, score and time title images in one row and their values
     * underneath. Hearts, coins, stars and the key badge are added beside it in hudGroup.
     */
    private void buildTopHud() {
        Table table = new Table();
        table.top();
        table.setSize(getWidth() * 0.5f, 100f);
        table.setPosition(getWidth() * 0.53f, getHeight(), 2);
        (timerGroup = new GGroup()).setSize(getWidth() * 0.1f, 50f);
        timerGroup.setOrigin(1);
        Color white = Color.WHITE;
        timerLabel = UI.NewLabel("SSS", white, 0.7f, timerGroup.getWidth() / 2f, timerGroup.getHeight() / 2f, 1,
                timerGroup);
        scoreLabel = UI.NewLabel(String.format("%06d", Integer.valueOf(score)), white, 0.7f, getWidth() / 2f,
                getHeight() / 2f, 1, this);
        (timeImage = UI.NewImage(Loader.getRegion(Language.instance.GetLang("LbImgGPTime")), getWidth() / 2f,
                getHeight() * 0.4f, 1, this)).setOrigin(1);
        timeImage.setScale(0.85f);
        TextureRegion timeRegion = Loader.getRegion(Language.instance.GetLang("LbImgGPTime"));
        timeImage.setDrawable(new TextureRegionDrawable(timeRegion));
        levelLabel = UI.NewLabel("" + GameManager.instance.getLevelNumber(), white, 0.7f, getWidth() / 2f,
                getHeight() / 2f, 1, this);
        (levelImage = UI.NewImage(Loader.getRegion(Language.instance.GetLang("LbImgGPLevel")), getWidth() / 2f,
                getHeight() * 0.4f, 1, this)).setOrigin(1);
        levelImage.setScale(0.85f);
        TextureRegion levelRegion = Loader.getRegion(Language.instance.GetLang("LbImgGPLevel"));
        levelImage.setDrawable(new TextureRegionDrawable(levelRegion));
        (scoreImage = UI.NewImage(Loader.getRegion(Language.instance.GetLang("LbImgGPScore")), getWidth() / 2f,
                getHeight() * 0.4f, 1, this)).setOrigin(1);
        scoreImage.setScale(0.85f);
        TextureRegion scoreRegion = Loader.getRegion(Language.instance.GetLang("LbImgGPScore"));
        scoreImage.setDrawable(new TextureRegionDrawable(scoreRegion));
        coinLabel = UI.NewLabel("" + GameManager.formatNumber(coins), Color.GOLD, 0.65f, getWidth() / 2f,
                getHeight() / 2f, 1, this);
        table.add(levelImage).center();
        table.add(scoreImage).center();
        table.add(timeImage).center();
        table.row();
        table.add(levelLabel).center();
        table.add(scoreLabel).center();
        table.add(timerGroup).center();
        hudGroup.addActor(table);
        hudGroup.addActor(heartsGroup = new GGroup());
        heartsGroup.setSize(150f, 50f);
        heartsGroup.setPosition(getWidth() * 0.1f, getHeight() * 0.9f);
        // Four hearts are built, which setHeartsCount's fourth-heart special case refers to. Each
        // heart is placed by its index times its own width.
        for (int i = 0; i < 4; i++) {
            LifeHeart heart = new LifeHeart(i, heartsGroup.getHeight() / 2f, heartsGroup);
            hearts.add(heart);
        }
        GGroup coinGroup = new GGroup();
        hudGroup.addActor(coinGroup);
        coinGroup.setSize(150f, 35f);
        coinGroup.setPosition(heartsGroup.getX() + heartsGroup.getWidth() * 0.4f, heartsGroup.getY(), 10);
        Actor coinIcon = UI.NewImage(Loader.getRegion("Icon_Coin"), coinGroup);
        coinIcon.setPosition(0f, coinGroup.getHeight() / 2f, 8);
        coinIcon.setOrigin(16);
        coinGroup.addActor(coinLabel);
        coinLabel.setHeight(coinGroup.getHeight());
        coinLabel.setPosition(coinIcon.getWidth(), 5f, 12);
        coinLabel.setAlignment(8);
        coinIcon.setScale(0.6f);
        hudGroup.addActor(starsGroup = new GGroup());
        starsGroup.setSize(250f, 50f);
        starsGroup.setPosition(getWidth() * 0.78f, getHeight() * 0.9f);
        for (int i = 0; i < 3; i++) {
            StarIcon star = new StarIcon(i, starsGroup.getHeight() / 2f, starsGroup);
            stars.add(star);
        }
        hudGroup.addActor(keysGroup = new GGroup());
        Actor keysBg = UI.NewImage(Loader.getRegion("Chest_KeysSpaceBG"), keysGroup);
        keysBg.setSize(keysBg.getWidth() * 0.6f, keysBg.getHeight() * 0.6f);
        keysGroup.setSize(keysBg.getWidth(), keysBg.getHeight());
        keysBg.setPosition(0f, 0f);
        // Three key icons, matching the count updateKeyIcons walks through.
        for (int i = 0; i < 3; i++) {
            ChestKeys key = new ChestKeys(i, keysGroup, 0.6f);
            keyIcons.add(key);
        }
        keysGroup.setPosition(heartsGroup.getX(), coinGroup.getY(), 10);
        keysGroup.setOrigin(8);
        keysGroup.setScaleX(0f);
        keysGroup.setVisible(false);
        updateKeyIcons();
    }

    /**
     * A fixed "-10" with a coin icon. It starts at scale 0, which is also the idle state
     * showCoinCost checks.
     */
    private void buildCostLabel() {
        addActor(costGroup = new GGroup());
        costGroup.setSize(50f, 50f);
        costGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        UI.NewLabel("-10", Color.WHITE, 0.7f, -5f, 10f, 12, costGroup);
        UI.NewImage(Loader.getRegion("Icon_Coin"), costGroup.getWidth(), costGroup.getHeight() / 2f, 8, costGroup);
        costGroup.setOrigin(1);
        costGroup.setScale(0f);
    }

    /**
     * Also creates the hidden bonus label used by the score count. The "-1" heart group starts at
     * scale 0 and hidden until showLifeLoss.
     */
    private void buildLifeLabel() {
        (bonusLabel = UI.NewLabel("+", Color.GREEN, 1f, getWidth() / 2f, getHeight() / 2f, 1, this)).setVisible(false);
        hudGroup.addActor(lifeGroup = new GGroup());
        lifeGroup.setSize(50f, 50f);
        lifeGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        UI.NewLabel("-1", Color.WHITE, 1f, -5f, lifeGroup.getHeight() * 0.66f, 8, lifeGroup.getWidth() * 0.3f,
                lifeGroup.getHeight(), lifeGroup).setAlignment(1);
        Actor heartIcon = UI.NewImage(Loader.getRegion("Item_heart2"), lifeGroup.getWidth(),
                lifeGroup.getHeight() / 2f, 1, lifeGroup);
        heartIcon.setOrigin(1);
        heartIcon.setScale(0.7f);
        lifeGroup.setOrigin(1);
        lifeGroup.setScale(0f);
        lifeGroup.setVisible(false);
    }

    // Advances the tutorial when the player performs the action the current step waits for.
    public void onTutorialAction(int action) {
        // Step 1 is handled apart because case 1 does not move the step on. Any move-zone press
        // from step 1 runs case 2, which leaves the step at 3.
        if (tutorialStep == 1 && action == 1) {
            tutorialStep = 2;
            advanceTutorial(2);
        }
        // For the other steps an action equal to the current step runs that case and cancels any
        // pending delayed start.
        if (tutorialStep == action) {
            tutorialWaiting = false;
            advanceTutorial(action);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    public int getLevel() {
        return level;
    }

    @Override
    public void initContent() {
        GNode.Kind kind = GNode.Kind.atlas;
        // Queues the gameplay atlases and the spine data named here, to be released with the level.
        Loader.loadForLevel(kind, "ui_gameplay");
        Loader.loadForLevel(kind, "game_public");
        Loader.loadForLevel(GNode.Kind.spine, "Matteo");
    }

    public int getStars() {
        return this.starCount;
    }

    /**
     * Picks the first dialog whose key equals the player's level key. When none matches,
     * currentDialog keeps its earlier value, which resetGame sets to null.
     */
    public void findDialog() {
        String currentL = GameManager.instance.getPlayer().getLevelKey();
        for (int i = 0; i < this.dialogs.size(); i++) {
            if (this.dialogs.get(i).matchesKey(currentL)) {
                currentDialog = this.dialogs.get(i);
                return;
            }
        }
    }

    public int getScore() {
        return this.score;
    }

    public int getTutorialStep() {
        return this.tutorialStep;
    }

    public Integer getTimeLeft() {
        return this.timeLeft;
    }

    public boolean isCountingScore() {
        return this.scoreCounting;
    }

    /**
     * The popup's UI scale, which the control bubbles start at.
     */
    public float uiScale = scale;

    /**
     * A collected star item.
     */
    public void addHearts(int value) {
        addStars(value);
    }

    /**
     * The stars collected in this level, which the win screen shows.
     */
    public int getHearts() {
        return getStars();
    }

    /**
     * The keyboard's fire key, like a press on the fire button's middle: refused where the button
     * is hidden or covered (the WARNING banner) and where the button refuses the shot.
     */
    public void onSpacePressed() {
        Vector2 middle = fireGroup.localToStageCoordinates(new Vector2(fireGroup.getWidth() / 2f, fireGroup.getHeight() / 2f));
        Actor pressed = getStage() == null ? null : getStage().hit(middle.x, middle.y, true);
        if (pressed != null && pressed.isDescendantOf(fireGroup)) {
            pressFire();
        }
    }

    /**
     * A press on the fire button; true when it fires. The tutorial check runs before the
     * isRunning() test. At step 10 play is paused (case 9 called setPlaying(false)), and this same
     * press runs case 10, which resumes play. The first press on the fire button in the tutorial
     * therefore also fires a shot.
     */
    private boolean pressFire() {
        onTutorialAction(10);
        if (isRunning() && !GameManager.instance.isWeaponLocked()) {
            fireShot();
            return true;
        }
        return false;
    }

    /**
     * Shows or hides the move, fire and pause buttons, for example around cut-scenes.
     */
    public void setControls(boolean enabled) {
        setHudVisible(enabled);
    }

    /**
     * Hides the whole HUD when the level is left.
     */
    public void hideHud() {
        hudGroup.setVisible(false);
        setBossVisible(false);
    }

    public void dismiss() {
        hide();
    }

    public void showBossHud(boolean visible) {
        setBossVisible(visible);
    }

    /**
     * Closes (target 1) or opens (target 0) the cut-scene bars.
     */
    public void showBanner(boolean start, int target) {
        startVideo(start, target);
    }

    /**
     * The boss warning: alarm and scrolling banners.
     */
    public void showBossIntro(boolean active) {
        setWarning(active);
    }

    /**
     * Full-width strip that scrolls two copies of the warning artwork end to end. updateScroll
     * moves them and setScrolling resets them.
     */
    public class WarningBanner extends GGroup {
        public boolean scrolling = false;
        public int direction = 1;
        public Group bannerA;
        public Group bannerB;

        public WarningBanner(Vector2 position, int align, Group parent, int rotation) {
            if (rotation == 180) {
                direction = -1;
            }
            parent.addActor(this);
            // The artwork is scaled from a 1280-wide design to the parent's width, so each copy is
            // exactly one screen wide.
            float scale = parent.getWidth() / 1280f;
            float bannerWidth = 1280f * scale;
            this.addActor(bannerA = new GGroup());
            Actor img = UI.NewImage(Loader.getRegion("WarningBanner"), bannerA);
            float bannerHeight = scale * img.getHeight();
            img.setSize(bannerWidth, bannerHeight);
            img.setOrigin(1);
            float angle = rotation;
            img.setRotation(angle);
            this.bannerA.setSize(img.getWidth(), img.getHeight());
            this.bannerA.setOrigin(1);
            img.setPosition(0f, 0f);
            this.setSize(this.bannerA.getWidth(), this.bannerA.getHeight());
            UI.NewImage(Loader.getRegion("WarningText"), this.bannerA.getWidth() / 2f, this.bannerA.getHeight() / 2f,
                    1, this.bannerA);
            this.bannerA.setPosition(0f, 0f);
            this.addActor(this.bannerB = new GGroup());
            Actor img2 = UI.NewImage(Loader.getRegion("WarningBanner"), this.bannerB);
            img2.setSize(bannerWidth, bannerHeight);
            img2.setOrigin(1);
            img2.setRotation(angle);
            this.bannerB.setSize(img2.getWidth(), img2.getHeight());
            img2.setPosition(0f, 0f);
            UI.NewImage(Loader.getRegion("WarningText"), this.bannerB.getWidth() / 2f, this.bannerB.getHeight() / 2f,
                    1, this.bannerB);
            // The second copy starts 5 px before the first one ends, so the two overlap slightly
            // at their seam.
            this.bannerB.setPosition(this.getWidth() - 5f, 0f, 12);
            this.setPosition(position.x, position.y, align);
        }

        /**
         * Moves both copies 10 px per call, not per second, and wraps each copy behind the other
         * once it has left the strip. For example with width 1280 scrolling left, after 128 calls
         * A reaches -1280 and is placed at B's x + 1280.
         */
        public void updateScroll(float delta) {
            if (scrolling) {
                float moveA = this.bannerA.getX() + direction * 10;
                float moveB = this.bannerB.getX() + direction * 10;
                this.bannerB.setPosition(moveB, 0f);
                this.bannerA.setPosition(moveA, 0f);
                if (direction == -1) {
                    if (this.bannerA.getX() + this.getWidth() <= 0f) {
                        this.bannerA.setPosition(this.bannerB.getX() + this.bannerB.getWidth(), 0f, 12);
                    }
                    if (this.bannerB.getX() + this.getWidth() <= 0f) {
                        this.bannerB.setPosition(this.bannerA.getX() + this.bannerA.getWidth(), 0f, 12);
                    }
                }
                if (direction == 1) {
                    if (this.bannerA.getX() >= this.getWidth()) {
                        this.bannerA.setPosition(this.bannerB.getX(), 0f, 20);
                    }
                    if (this.bannerB.getX() >= this.getWidth()) {
                        this.bannerB.setPosition(this.bannerA.getX(), 0f, 20);
                    }
                }
            }
        }

        /**
         * Starting always puts the copies back in their initial overlapped places before scrolling
         * resumes.
         */
        public void setScrolling(boolean scrolling) {
            if (scrolling) {
                this.bannerA.setPosition(0f, 0f);
                this.bannerB.setPosition(this.getWidth() - 5f, 0f, 12);
            }
            this.scrolling = scrolling;
        }
    }

    /**
     * One life icon with intact and lost images stacked at the same spot.
     */
    public class LifeHeart extends GGroup {
        public Image intactImage;
        public Image lostImage;

        public LifeHeart(float x, float y, Group parent) {
            parent.addActor(this);
            setSize((this.intactImage = UI.NewImage(Loader.getRegion("Item_heart1"), this)).getWidth(),
                    this.intactImage.getHeight());
            setPosition(x * getWidth(), y, 8);
            setOrigin(1);
            this.intactImage.setPosition(0f, 0f);
            (this.lostImage = UI.NewImage(Loader.getRegion("Item_heart2"), this)).setOrigin(1);
            this.lostImage.setPosition(0f, 0f);
            this.lostImage.setVisible(false);
            setScale(0.7f);
        }

        /**
         * Losing pops the lost image in. Restoring happens only once the lost image has reached
         * full scale, so a restore during the 0.2 s pop-in is ignored.
         */
        public void setLost(boolean lost) {
            if (lost) {
                this.lostImage.setScale(0f);
                this.intactImage.setVisible(false);
                this.lostImage.setVisible(true);
                ClickEvent.ScaleSmooth(this.lostImage, 1.4f, 1f, 0.2f);
            } else if (this.lostImage.getScaleX() >= 1f) {
                ClickEvent.ScaleSmooth(this.lostImage, 1.7f, 0f, 0.6f);
                this.intactImage.setVisible(true);
                this.lostImage.setVisible(false);
            }
        }

        public void hideIntact() {
            this.intactImage.setVisible(false);
        }
    }

    /**
     * One level star with empty and filled images. Filling pops the filled image in over 0.4 s.
     */
    public class StarIcon extends GGroup {
        public Image emptyStar;
        public Image filledStar;

        public StarIcon(float x, float y, Group parent) {
            parent.addActor(this);
            setSize((this.emptyStar = UI.NewImage(Loader.getRegion("GP_StarEmpty"), this)).getWidth(),
                    this.emptyStar.getHeight());
            // Stars sit one width plus 20 px apart after a 20 px margin. For example with width 40
            // they start at x 20, 80 and 140.
            setPosition(getWidth() * x + 20f + x * 20f, y, 8);
            this.emptyStar.setPosition(0f, 0f);
            (this.filledStar = UI.NewImage(Loader.getRegion("GP_Star"), this)).setOrigin(1);
            this.filledStar.setVisible(false);
        }

        public void setFilled(boolean filled) {
            if (filled) {
                this.filledStar.setScale(0f);
                this.emptyStar.setVisible(false);
                this.filledStar.setVisible(true);
                ClickEvent.ScaleSmooth(this.filledStar, 1.2f, 1f, 0.4f);
            } else {
                this.emptyStar.setVisible(true);
                this.filledStar.setVisible(false);
            }
        }
    }

    /**
     * Holds one scripted dialog: its key and its Language keys, one per line, with a cursor of
     * line and character for typing.
     */
    public class Dialog {
        public String[] characters;
        public String textKey = "";
        public int lineIndex = 0;
        public int charIndex = 0;
        public Array<String> lines;

        public Dialog(String textKey2) {
            this.textKey = textKey2;
            this.lines = new Array<>();
        }

        public void reset() {
            this.lineIndex = 0;
            this.charIndex = 0;
        }

        public void addLine(String text) {
            this.lines.add(text);
        }

        public boolean isFinished() {
            return this.lineIndex >= this.lines.size;
        }

        public boolean matchesKey(String key) {
            return this.textKey.equals(key);
        }

        /**
         * Returns the next character of the current line, loading the localized line at the start
         * of each line. When the last character is returned, the cursor moves to the next line and
         * the screen's typing is paused. For example a two-character line returns both characters,
         * then lineIndex goes up by one.
         */
        public String nextCharacter() {
            if (this.charIndex == 0) {
                // A missing translation is typed as an empty line rather than failing.
                this.characters = (Language.instance.GetLang(this.lines.get(this.lineIndex)) != null
                        ? Language.instance.GetLang(this.lines.get(this.lineIndex)) : "").split("");
            }
            String[] chars = this.characters;
            // A cursor past the end is pulled back to the last character, which keeps the array
            // read in range.
            if (chars.length >= 1 && this.charIndex >= chars.length) {
                this.charIndex = MathUtils.clamp(chars.length - 1, 0, chars.length - 1);
            }
            String[] strArr1 = this.characters;
            int i2 = this.charIndex;
            String result = strArr1[i2];
            this.charIndex = i2 + 1;
            if (this.charIndex >= strArr1.length) {
                this.lineIndex++;
                this.charIndex = 0;
                instance.resetDialogTimer();
            }
            return result;
        }
    }
}
