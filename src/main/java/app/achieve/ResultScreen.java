/*
 * Drives the end-of-round popup: a win board with stars, fireworks and a coin bonus, a revive
 * board with a five-second countdown, and a lose board that appears once that countdown runs out.
 * onHide builds the actors and then resets them, showResult picks a board by mode, and act
 * advances the countdown, the firework loop and the flag and button pulses on every frame. Button
 * listeners and ad callbacks set shared flags such as countdownActive, active, pulseActive and
 * bounceActive, and act reads them. finishRound is the common exit: it shrinks the root group,
 * returns the three boards to scale 0 and hides the popup.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GAction;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.Scene;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import com.badlogic.gdx.utils.Timer;

import app.settings.Preferences.ToggleListener;
import app.settings.Preferences.ValueListener;
import app.ads.MainGame;
import game.GameManager;
import app.ui.SoundManager;
import game.prefs.Prefs;
import app.layout.ScreenLayout;
import app.ui2.RadialGauge;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

public class ResultScreen extends PopupBase {
    public Group loseGroup;
    public Group buttonRow;
    public Group reviveGroup;
    public Label scoreLabel;
    public Label bestScoreLabel;
    public Label scoreValue;
    public Label bestScoreValue;
    public Label loseLabel;
    public Label reviveTitleLabel;
    public Label coinRewardLabel;
    public Label reviveCostLabel;
    public Label reviveLabel;
    public Label victoryLabel;
    public Label countdownLabel;
    public Label loseMapLabel;
    public Group reviveAdButton;
    /**
     * Set by the constructor, so it refers to the most recently constructed popup; other screens
     * reach the popup through it.
     */
    public static ResultScreen instance;
    public Label coinLabel;
    public Group root;
    public Group winGroup;
    public RadialGauge cdCircle;
    public Image flagImage;
    public Group winBanner;
    public Group loseBanner;
    public Group menuButton;
    public Group reviveBanner;
    public Group replayButton;
    public Image lightImage;
    public Group nextButton;
    public Group bonusGroup;
    public Group scoreBar;
    public Group reviveCoinButton;
    public Group achievePanel;
    /**
     * pulseDown and pulseUp take turns while pulseActive is set; act flips them each time
     * flagImage reaches scale 0.9 or 1.
     */
    public boolean pulseUp;
    /**
     * Set from outside; when it is true at the end of a star reveal, MainScene.showPrompt(4) runs
     * once and the flag is cleared.
     */
    public boolean pendingReward;
    public boolean pulseDown;
    public Label takeBulletLabel;
    public Group reviveCdGroup;
    /**
     * bounceDown and bounceUp alternate in the same way for watchAdButton, between scale 0.8 and
     * 1, while bounceActive is set.
     */
    public boolean bounceUp;

    /**
     * Filled by buildResultBoard with exactly three icons, in left, middle and right order;
     * revealStars fills the first starCount of them and finishRound empties them all.
     */
    public ArrayList<StarIcon> stars;
    public boolean pulseActive;
    /**
     * Set by a tap on dimOverlay while the countdown runs, and consumed by the next act call,
     * which takes one whole second off the countdown. Several taps within one frame still count
     * once because this is a boolean.
     */
    public boolean tapPending;
    public boolean bounceDown;
    /**
     * While true, act spawns a firework at a random spot each time effectDelay runs out. Set at
     * the end of a star reveal and cleared by finishRound.
     */
    public boolean active;
    public Group starsGroup;
    /**
     * Whole second last reached by the countdown; act compares (int) countdown with lastSecond - 1
     * to play one "Ting" per second.
     */
    public int lastSecond;
    /**
     * Full-size image inside root with alpha 0, so it is invisible but still catches taps; shown
     * only on the revive path and hidden by finishRound.
     */
    public Image dimOverlay;
    public Image reviveFlag;
    /**
     * Seconds left on the revive timer. Starts at 5 and drives both the label and the gauge, which
     * shows countdown / 5.
     */
    public float countdown;
    /**
     * Number of stars earned, as passed to showResult. Values above 3 still fill only the three
     * icons, but they lengthen the reveal timers.
     */
    public int starCount;
    /**
     * Seconds left before act spawns the next random firework; reset to 0.8 after each one and set
     * to 0.5 when the loop starts.
     */
    public float effectDelay;
    /**
     * Gate for the revive countdown in act. Ad callbacks, the skip button and resume turn it on
     * again after an offer has been shown.
     */
    public boolean countdownActive;
    public Group watchAdButton;
    public boolean bounceActive;
    public Label watchLabel;
    public Group overlayGroup;
    /**
     * Once true, updateReviveButtons hides the coin revive so it can be bought only once; only
     * reviveWithCoins sets it here.
     */
    public boolean reviveUsed;
    public Label skipLabel;

    /**
     * Static bridges like this one call a member on the given popup; the anonymous listeners and
     * timer tasks below go through them.
     */
    public static void callShowWin(ResultScreen resultScreen) {
        resultScreen.showWinPanel();
    }

    public static void callClaimCoinReward(ResultScreen resultScreen) {
        resultScreen.claimCoinReward();
    }

    public static void callReveal(ResultScreen resultScreen) {
        resultScreen.revealStarsFallback();
    }

    /**
     * Writes effectDelay, not countdown, and returns the value it was given; the end of a star
     * reveal uses it to delay the first random firework by 0.5 s.
     */
    public static float setCountdown(ResultScreen resultScreen, float v) {
        resultScreen.effectDelay = v;
        return v;
    }

    /**
     * Writes active and returns the given value; used to start the random firework loop after the
     * last star burst.
     */
    public static boolean setActive(ResultScreen resultScreen, boolean b) {
        resultScreen.active = b;
        return b;
    }

    public static void callReviveAd(ResultScreen resultScreen) {
        resultScreen.reviveWithAd();
    }

    public static void callReviveCoins(ResultScreen resultScreen) {
        resultScreen.reviveWithCoins();
    }

    public static Group bounceButton(ResultScreen resultScreen) {
        return resultScreen.watchAdButton;
    }

    public static Group scoreButton(ResultScreen resultScreen) {
        return resultScreen.achievePanel;
    }

    public static Group overlayButton(ResultScreen resultScreen) {
        return resultScreen.overlayGroup;
    }

    public static void callRevealStars(ResultScreen resultScreen) {
        resultScreen.playRevealAt();
    }

    public static void callRevealPanel(ResultScreen resultScreen) {
        resultScreen.revealStars();
    }

    public static void callToggleButtons(ResultScreen resultScreen) {
        resultScreen.toggleReviveButtons();
    }

    /**
     * Starts with no stars, the countdown at 0 and inactive, and the firework delay at 0.5 s; the
     * boards themselves are built later, in onHide.
     */
    public ResultScreen(Group group, float f, float f2) {
        super(group, f, f2);
        countdown = 0.0f;
        starCount = 0;
        tapPending = false;
        active = false;
        effectDelay = 0.5f;
        reviveUsed = false;
        stars = new ArrayList<>();
        // Each new popup replaces the static reference, so callers always reach the last one
        // built.
        ResultScreen.instance = this;
        this.setAlpha(0.8f);
    }

    /**
     * Result of a rewarded ad offered as a revive; watched tells whether the reward was earned.
     */
    private void onReviveAdResult(boolean watched) {
        if (watched) {
            // reward earned
            TrackEventController.trackVideo_Reward("Revive");
            this.countdownActive = false;
            // finishRound closes the popup first, so the countdown and its flag are reset after
            // the boards have already started shrinking.
            finishRound();
            SoundManager.instance.playTrack("Revice");
            this.countdown = 5.0f;
            this.countdownActive = false;
            GameManager.instance.setBonus(true);
            GameManager.instance.onStageEnd();
            // A revive by ad restores hearts to the current tier, while a coin revive restores
            // only 1.
            GameManager.instance.setHearts(GameManager.instance.getTier());
            // Refreshes the screen through the popup base after the revive state has changed.
            refresh(this);
        } else {
            // The ad was not completed: the countdown resumes from where it stood and
            // playMenuEffect places the helper next to the menu button.
            this.countdownActive = true;
            playMenuEffect();
        }
    }

    /**
     * Runnable body used by toggleReviveButtons when only the ad revive button is visible.
     */
    private void onWatchAdRewardA() {
        PopupBase.showDelayed(reviveAdButton, ScreenLayout.smallButtonScale);
    }

    /**
     * Runnable body used when the coin revive button is visible, whether alone or together with
     * the ad button.
     */
    private void onWatchAdRewardB() {
        PopupBase.showDelayed(reviveCoinButton, ScreenLayout.smallButtonScale);
    }

    /**
     * Closes the popup and puts every board back into its starting state, so the next showResult
     * starts from scale 0. The reset itself runs in the callback given to ScaleTo, after root has
     * shrunk to 0 over 0.1 s.
     */
    public void finishRound() {
        // Clears the current screen on MainScene, then stops the fireworks, the pulse and the
        // bounce so act no longer changes actors that are being hidden.
        MainScene.instance.setCurrentScreen(false, null);
        active = false;
        bounceActive = false;
        pulseActive = false;
        dimOverlay.setVisible(false);
        SoundManager.instance.stopTrack("gameover");
        SoundManager.instance.stopTrack("gamewin");
        // The visual reset waits inside this callback so the shrink animation plays on the boards
        // before they are scaled to 0 and hidden.
        GAction.ScaleTo(this.root, 0, 0, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float f) {
                // Empties all three star icons: scale 5 and alpha 0, ready for the fill animation
                // next time.
                for (int i = 0; i < stars.size(); i++) {
                    StarIcon starTmp = (ResultScreen.StarIcon) stars.get(i);
                    starTmp.setStarFilled(false, 0);
                }
                winGroup.setScale(0);
                loseGroup.setScale(0);
                reviveGroup.setScale(0);
                buttonRow.setVisible(false);
                nextButton.setVisible(true);
                // Parks the win banner at the top of root, aligned by its bottom, so the next win
                // can drop it into place again.
                winBanner.setPosition(winGroup.getWidth() / 2, root.getHeight(), 4);
                starsGroup.setVisible(false);
                ResultScreen.this.hide();
                ResultScreen.this.onHidden();
                // Returning true ends this action under libGDX's Action contract; hide and
                // onHidden have already run.
                return true;
            }
        });
        // Reports the WinLose popup as closed; the same call with true runs when a board is shown.
        MainGame.instance.trackPopup("WinLose", false);
    }

    /**
     * One-shot particle named "Fireworks" plus effectId at pos in this popup's coordinates;
     * looping is turned off so each call gives a single burst.
     */
    public void spawnFirework(Vector2 pos, int effectId) {
        Particle p = new Particle("Fireworks" + effectId, this, pos.x, pos.y);
        p.setPosition(pos.x, pos.y);
        p.setPOS(pos.x, pos.y, 0);
        p.Loop(false);
        p.Start(true);
    }

    /**
     * Turns the revive board into the lose board once the countdown has run out: it shows the
     * replay and menu buttons and the score bar inside loseGroup.
     */
    public final void showWinPanel() {
        root.clearActions();
        Scene.ScaleSmooth(loseGroup, 1.1f, 0.1f);
        nextButton.setVisible(false);
        buttonRow.setVisible(true);
        // Align 1 centres each button: replay at 30 % and menu at 70 % of the row width, both
        // half-way up the row.
        replayButton.setPosition(buttonRow.getWidth() * 0.3f, buttonRow.getHeight() / 2, 1);
        menuButton.setPosition(buttonRow.getWidth() * 0.7f, buttonRow.getHeight() / 2, 1);
        // addActor moves scoreBar and buttonRow out of winGroup into loseGroup; showResult with
        // mode 1 moves them back.
        loseGroup.addActor(scoreBar);
        scoreBar.setPosition(loseGroup.getWidth() / 2, loseGroup.getHeight() * 0.45f, 1);
        loseGroup.addActor(buttonRow);
        buttonRow.setPosition(loseGroup.getWidth() / 2, loseGroup.getHeight() * 0.25f, 1);
        MainGame.instance.trackPopup("WinLose", true);
    }

    /**
     * Opens the bullet offer over the result: overlay shown, achievePanel scaled up and the watch
     * button set bouncing.
     */
    public void showBulletOffer() {
        overlayGroup.setVisible(true);
        Scene.ScaleSmooth(achievePanel, 1.1f, 0.1f);
        bounceActive = true;
        bounceDown = true;
        bounceUp = false;
        // Rebuilt on each offer from language strings, so a language change since
        // buildReviveOverlay is picked up; the amount 20 matches the reward granted in
        // takeBulletReward.
        this.takeBulletLabel.setText(Language.instance.GetLang("Take") + " 20 " + Language.instance.GetLang("Bullet"));

        this.watchLabel.setText(Language.instance.GetLang("Watch"));
        this.skipLabel.setText(Language.instance.GetLang("Skip"));
        UI.SetText(this.takeBulletLabel, this.takeBulletLabel.getText().toString(), 1.0f, true);
        // For players whose highest level is at least 3, the helper is also placed at the next
        // button, but only while buttonRow is visible.
        if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
            revealStarsFallback();
        }
    }

    /**
     * Shows the result for mode 1 (win board) or mode 2 (revive board); any other mode sets up
     * neither board but still shows the popup and runs the shared callback. stars sets how many
     * star icons the win reveal fills.
     */
    public void showResult(final int mode, int stars) {
        // Drops any unfinished animation from an earlier showing before the boards are rearranged.
        root.clearActions();
        clearActions();
        reattach();
        bonusGroup.setVisible(false);
        reviveAdButton.setVisible(false);
        // Offers the coin revive only while it has not been used yet.
        updateReviveButtons();
        starCount = stars;
        // Refreshes the coin counter even though its bar is hidden by buildResultBoard.
        coinLabel.setText("" + GameManager.formatScore(GameManager.instance.getMoney()));
        scoreLabel.setText(Language.instance.GetLang("MYSCORE") + " :");
        bestScoreLabel.setText(Language.instance.GetLang("BESTSCORE") + " :");
        int currentScore = GameplayScreen.instance.getScore();
        // The value shown as the best score comes from LevelMapScreen.getGateLevel, not from the
        // stored score.
        int nextScore = LevelMapScreen.instance.getGateLevel();
        scoreValue.setText(" " + GameManager.formatScore(currentScore));
        UI.SetText(scoreValue, scoreValue.getText().toString(), 0.6f, true);
        bestScoreValue.setText(" " + GameManager.formatScore(nextScore));
        UI.SetText(bestScoreValue, bestScoreValue.getText().toString(), 0.6f, true);
        // Stores the round's score, if higher, before the board is shown.
        Prefs.instance.setScoreIfHigher(GameplayScreen.instance.getScore());

        // Revive path: dim layer on, stage label filled in, countdown reset to 5 and the revive
        // board scaled in. The countdown itself starts only when countdownActive is set in the
        // callback below.
        if (mode == 2) {
            this.dimOverlay.setVisible(true);
            GameManager gameManager = GameManager.instance;
            // Falls back to "1-1" for the stage label when no GameManager exists.
            String currentLevel = gameManager != null ? gameManager.getCheckpoint() : "1-1";
            loseMapLabel.setText(Language.instance.GetLang("Stage") + " " + currentLevel);
            // lastSecond starts equal to the whole countdown, so the first "Ting" plays as the
            // value drops below 5.
            countdown = 5.0f;
            lastSecond = (int) countdown;
            this.reviveTitleLabel.setText("" + Language.instance.GetLang("Revive"));
            this.reviveCostLabel.setText("" + Language.instance.GetLang("Revive"));
            this.reviveLabel.setText("" + Language.instance.GetLang("Revive"));
            this.countdownLabel.setText("" + (int) countdown);
            // act counts down only while reviveGroup's scale is exactly 1.
            Scene.ScaleSmooth(reviveGroup, 1.0f, 0.05f);
        } else if (mode == 1) {
            lightImage.setScale(0);
            flagImage.setScale(0);
            winBanner.setPosition(winGroup.getWidth() / 2, root.getHeight(), 4);
            GameManager.instance.reportLevelComplete();
            // The bonus button advertises the amount computeDoubleLevel returns; claimCoinReward
            // grants that same value after an ad.
            coinRewardLabel.setText("+" + GameManager.instance.computeDoubleLevel());
            // Reattaches the row that showWinPanel may have moved into loseGroup on an earlier
            // lose.
            winGroup.addActor(buttonRow);
            nextButton.setPosition(winGroup.getWidth() * 0.8f, 0, 4);
            replayButton.setPosition(winGroup.getWidth() / 2, 0, 4);
            menuButton.setPosition(buttonRow.getWidth() * 0.2f, 0, 4);
            winGroup.addActor(scoreBar);
            scoreBar.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.48f, 1);
            bonusGroup.setVisible(false);
            buttonRow.setVisible(false);
            scoreBar.setVisible(false);
            Scene.ScaleSmooth(winGroup, 1.0f, 0.05f);
            ShopScreen.instance.checkFreeWeaponUnlock();
        }
        // Shows the popup and stops the music before root eases to 0.95; the rest of the sequence
        // runs in the callback given to ScaleTo.
        show();
        GameManager.instance.setMusicPlaying(false);
        // Callback after root reaches 0.95 over 0.1 s; it branches on mode into the win animation
        // chain or the revive start.
        GAction.ScaleTo(root, 0.95f, 0.95f, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float f) {
                // Each callback here clears its actor's actions before returning false, so the
                // action is removed instead of being run again on the next frame.
                actor.clearActions();
                if (mode == 1) {
                    // Four nested steps, each started by the previous callback: drop the banner
                    // over 0.5 s, scale the flag in over 0.5 s, scale the light in over 0.5 s,
                    // then show the score bar, start the flag pulse and reveal the stars.
                    GAction.MoveTo(winBanner, winGroup.getWidth() / 2, winGroup.getHeight(), 1, 0.5f, Interpolation.slowFast, new Action() {
                        @Override
                        public boolean act(float f) {
                            actor.clearActions();
                            Scene.ScaleSmooth(winBanner, 1.3f, 0.1f);
                            GAction.ScaleTo(flagImage, 1, 1, 0.5f, Interpolation.linear, new Action() {
                                @Override
                                public boolean act(float f) {
                                    actor.clearActions();
                                    GAction.ScaleTo(lightImage, 1, 1, 0.5f, Interpolation.linear, new Action() {
                                        @Override
                                        public boolean act(float f) {
                                            actor.clearActions();
                                            scoreBar.setVisible(true);
                                            pulseActive = true;
                                            pulseDown = true;
                                            pulseUp = false;
                                            // Star reveal starts only after the banner, flag and
                                            // light are all in place.
                                            callRevealPanel(ResultScreen.this);
                                            return false;
                                        }
                                    });
                                    return false;
                                }
                            });
                            return false;
                        }
                    });
                } else {
                    // Despite its name, this local holds the coins earned in the round, not the
                    // star count passed in.
                    int stars = GameManager.instance.getCoinsEarned();
                    // The bullet offer appears only after the gameplay tutorial flag is 1, outside
                    // level 1, when the highest level is not 1, when 10 or fewer coins were earned
                    // and when an ad is ready. In every other case the countdown starts at once.
                    if (Prefs.instance.getTutorialGamePlay() == 1 && LevelMapScreen.instance.getCurrentLevelId() != 1
                            && LevelMapScreen.instance.getCurrentLevelMax() != 1) {
                        if (stars <= 10 && MainGame.platform.isReady()) {
                            showBulletOffer();
                        } else {
                            countdownActive = true;
                        }
                    } else {
                        countdownActive = true;
                    }
                    // The ad revive button is shown on every path that is not the win path;
                    // toggleReviveButtons then decides which revive button gets the delayed show.
                    reviveAdButton.setVisible(true);
                    ResultScreen.callToggleButtons(ResultScreen.this);
                }
                return false;
            }
        });
        // Runs once for every showResult, after the animations have been queued.
        GameManager.checkSubscription();
    }

    /**
     * Fills the earned stars one by one, bursts fireworks and then unlocks the bonus and the
     * buttons. Example with starCount 3: stars fill at 0, 0.7 and 1.4 s, the centre burst comes at
     * 2.4 s, follow-ups come at 3.4, 4.4 and 5.4 s, and the last follow-up runs the end-of-reveal
     * block.
     */
    public final void revealStars() {
        starsGroup.setVisible(true);
        // Moves the button row to 15 % of the board height, under the stars, before any of it is
        // shown.
        buttonRow.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.15f, 1);
        // With no stars there are no follow-up tasks to run the end-of-reveal block, so it runs
        // here at once; the timer below still fires its centre burst, at a delay of 0 s.
        if (this.starCount <= 0) {
            spawnFirework(new Vector2(getWidth() / 2, getHeight() / 2), 4);
            this.effectDelay = 0.5f;
            this.active = true;
            // A pending reward prompt is shown once and then cleared, so a later reveal does not
            // show it again.
            if (isPendingReward()) {
                MainScene.instance.showPrompt(4);
                setPendingReward(false);
            }
            // With an ad ready, the coin bonus button is shown along with the row; without one,
            // both the bonus and the ad revive button are hidden.
            if (MainGame.platform.isReady()) {
                bonusGroup.setVisible(true);
                buttonRow.setVisible(true);
                if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
                    revealStarsFallback();
                }
            } else {
                buttonRow.setVisible(true);
                bonusGroup.setVisible(false);
                reviveAdButton.setVisible(false);
                if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
                    playRevealAt();
                }
            }
            // When the current level is ready, prompt 3 is shown and all-game completion is
            // recorded.
            if (LevelMapScreen.instance.isCurrentLevelReady()) {
                MainScene.instance.showPrompt(3);
                Prefs.instance.markCompleteAllGame();
            }
        }
        // Icon i fills after i * 0.7 s, so the three icons light up in order even though this loop
        // schedules them at the same moment.
        for (int i = 0; i < stars.size(); i++) {
            StarIcon starTmp = stars.get(i);
            if (i < starCount) {
                starTmp.setStarFilled(true, i);
            }
        }
            // This schedule runs once per reveal, after the loop over the star icons. It spawns
            // one burst and one chain of follow-up tasks, so the end-of-reveal block below runs
            // once.
            Timer.schedule(new Timer.Task() {
                               @Override
                               public void run() {
                                   // Runs starCount * 0.8 s after the reveal begins, which for up
                                   // to three stars is after the last fill has started; it gives
                                   // the centre burst and one random firework sound.
                                   spawnFirework(new Vector2(getWidth() / 2, getHeight() / 2), 4);
                                   SoundManager.instance.playRandomTrack(1, 6, "firework_");

                                   // One follow-up task per earned star. The g-th runs (g + 1)
                                   // seconds after the centre burst; cOntrol copies g because the
                                   // task body needs a final value.
                                   for (int g = 0; g < ResultScreen.this.starCount; g++) {
                                       final int cOntrol = g;
                                       Timer.Task ballU = new Timer.Task() {
                                           @Override
                                           public void run() {
                                               // Stars 0, 1 and 2 burst top-left, top-right and in
                                               // the centre; a fourth or later star gets no burst
                                               // but still plays a sound.
                                               if (cOntrol == 0) {
                                                   spawnFirework(new Vector2(getWidth() * 0.2f, getHeight() * 0.8f), 1);
                                               }
                                               if (cOntrol == 1) {
                                                   spawnFirework(new Vector2(getWidth() * 0.8f, getHeight() * 0.8f), 1);
                                               }
                                               if (cOntrol == 2) {
                                                   spawnFirework(new Vector2(getWidth() * 0.5f, getHeight() / 2), 1);
                                               }
                                               // Only the task for the last star runs the
                                               // end-of-reveal block, the same steps as the no-star
                                               // branch above.
                                               if (cOntrol == ResultScreen.this.starCount - 1) {
                                                   if (isPendingReward()) {
                                                       MainScene.instance.showPrompt(4);
                                                       setPendingReward(false);
                                                   }
                                                   if (MainGame.platform.isReady()) {
                                                       ResultScreen.this.bonusGroup.setVisible(true);
                                                       buttonRow.setVisible(true);
                                                       if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
                                                           ResultScreen.callReveal(ResultScreen.this);
                                                       }
                                                   } else {
                                                       buttonRow.setVisible(true);
                                                       ResultScreen.this.bonusGroup.setVisible(false);
                                                       reviveAdButton.setVisible(false);
                                                       if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
                                                           ResultScreen.callRevealStars(ResultScreen.this);
                                                       }
                                                   }
                                                   if (LevelMapScreen.instance.isCurrentLevelReady()) {
                                                       MainScene.instance.showPrompt(3);
                                                       Prefs.instance.markCompleteAllGame();
                                                   }
                                               }
                                               SoundManager.instance.playRandomTrack(1, 6, "firework_");
                                               if (cOntrol == ResultScreen.this.starCount - 1) {
                                                   // Also only on the last star: the random firework
                                                   // loop in act starts 0.5 s later.
                                                   ResultScreen.setCountdown(ResultScreen.this, 0.5f);
                                                   ResultScreen.setActive(ResultScreen.this, true);
                                               }
                                           }
                                       };
                                       Timer.schedule(ballU, (cOntrol + 1) * 1.0f);
                                   }
                               }
                           }
                    , starCount * 0.8f);
        // Players whose highest level is at least 3 get the WinLose popup reported as shown here,
        // in addition to the report from showWinPanel.
        if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
            MainGame.instance.trackPopup("WinLose", true);
        }
    }

    /**
     * Spends 200 coins, the amount on the button label, for a revive. On success the popup closes
     * and play goes on with 1 heart; otherwise only a "Nomoney" notice is shown and the countdown
     * keeps running.
     */
    public final void reviveWithCoins() {
        if (GameplayScreen.instance.trySpendCoins(200)) {
            // Marking the revive as used before closing means updateReviveButtons hides the coin
            // button on the next lose.
            setReviveUsed(true);
            finishRound();
            SoundManager.instance.playTrack("Revice");
            countdown = 5;
            countdownActive = false;
            GameManager.instance.setBonus(true);
            GameManager.instance.onStageEnd();
            // Bonus on and stage-end handling run before the hearts are restored, in the same
            // order as the ad revive.
            GameManager.instance.setHearts(1);
        } else {
            MainScene.instance.showNotification("" + Language.instance.GetLang("Nomoney"), Color.GREEN);
        }
    }

    /**
     * Handles the watch button of the bullet offer: it closes the offer panel, shows the button
     * row, stops the bounce and asks the platform for a rewarded ad.
     */
    public void takeBulletReward() {
        bonusGroup.setVisible(false);
        // The overlay is hidden only after achievePanel has shrunk to 0 over 0.1 s, so the panel
        // animates out over its dark background.
        GAction.ScaleTo(achievePanel, 0, 0, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float f) {
                actor.clearActions();

                overlayGroup.setVisible(false);
                return false;
            }
        });
        // Puts the button row at 20 % of the win board height, slightly higher than the 15 % used
        // by revealStars.
        buttonRow.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.2f, 1);
        buttonRow.setVisible(true);
        bounceActive = false;
        bounceDown = true;
        bounceUp = false;
        // With no ad ready, or if registering the listener throws, a "NoAdsAvail" notice is shown
        // and the countdown resumes so the round can still end.
        if (MainGame.platform.isReady()) {
            try {
                MainGame.platform.setValueListener(new ValueListener() {

                    @Override
                    public void onValueChanged(boolean param1Boolean) {
                        // Earned: the 20 bullets are handed to MainScene.showReward with this
                        // popup as the source. Not earned: the countdown goes on.
                        if (param1Boolean) {
                            TrackEventController.trackVideo_Reward("20Bullet");
                            MainScene.instance.showReward(ResultScreen.this, "Bullet", 20, "Icon_Bullet", "", "GiftCoin", false);
                        } else {
                            countdownActive = true;
                        }
                    }
                });

            } catch (Exception g) {
                // Failure to register the listener is treated like a missing ad: notice shown and
                // countdown resumed.
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
                countdownActive = true;
            }
        } else {
            MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            countdownActive = true;
        }
    }

    /**
     * Handles the revive button's ad path. The button is hidden first so a second tap cannot
     * request another ad; onReviveAdResult handles the outcome.
     */
    public final void reviveWithAd() {
        reviveAdButton.setVisible(false);
        if (MainGame.platform.isReady()) {
            try {
                // The lambda sends the reported boolean straight to onReviveAdResult.
                MainGame.platform.setValueListener(success -> onReviveAdResult(success));
            } catch (Exception e) {
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
        } else {
            MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            // Without an ad, the notice is shown and the helper is placed next to the menu button;
            // the countdown flag is not changed here.
            playMenuEffect();
        }
    }

    /**
     * Handles the coin bonus on the win board: it closes any open offer panel, shows the button
     * row and, if an ad is ready, grants computeDoubleLevel coins once the ad is earned.
     */
    public final void claimCoinReward() {
        bonusGroup.setVisible(false);
        GAction.ScaleTo(achievePanel, 0, 0, 0.1f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float f) {
                actor.clearActions();

                overlayGroup.setVisible(false);
                return false;
            }
        });
        buttonRow.setVisible(true);
        bounceActive = false;
        bounceDown = true;
        bounceUp = false;
        if (MainGame.platform.isReady()) {
            try {
                MainGame.platform.setValueListener(new ValueListener() {

                    @Override
                    public void onValueChanged(boolean param1Boolean) {
                        if (param1Boolean) {
                            TrackEventController.trackVideo_Reward("TakeCoin");
                            MainScene.instance.showReward(ResultScreen.this, "Money", GameManager.instance.computeDoubleLevel(), "DailyGift_Tien6", "", "GiftCoin", true);
                        } else {
                            // A declined ad moves the row to 16 % of the board height.
                            buttonRow.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.16f, 1);
                        }
                        // Whether or not the ad was earned, players whose highest level is at
                        // least 3 get the helper placed at the next button.
                        if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
                            ResultScreen.callRevealStars(ResultScreen.this);
                        }
                    }
                });
            } catch (Exception g) {
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
                // When the listener cannot be registered, only the notice and the helper placement
                // happen; no coins are granted.
                playRevealAt();
            }
        } else {
            MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            playRevealAt();
        }
    }

    @Override
    public void onShow() {
    }

    /**
     * Loads nothing of its own.
     */
    @Override
    public void initContent() {
    }

    /**
     * Per-frame update, in this order: a pending tap, the revive countdown, the random fireworks,
     * the flag pulse and the watch button bounce. Each block runs only while its own flag is set.
     */
    @Override
    public void act(float dt) {
        super.act(dt);
        // A tap skips a whole second, but only while the countdown is running and still above
        // zero; the flag is cleared either way so a stale tap does not count later.
        if (tapPending) {
            if (countdownActive && countdown > 0) {
                countdown--;
            }
            tapPending = false;
        }
        // The countdown advances only while reviveGroup is at scale exactly 1; scale 0 after
        // finishRound, or any other scale, pauses it.
        if (countdownActive && reviveGroup.getScaleX() == 1.0f) {
            if (countdown > 0) {
                countdown -= dt;
                // Plays one tick per whole second passed. Example: at 5.0 with lastSecond 5, a
                // frame that brings it to 4.98 truncates to 4, which equals 5 - 1, so "Ting" plays
                // and lastSecond becomes 4.
                if ((int) countdown == lastSecond - 1) {
                    lastSecond = (int) countdown;
                    SoundManager.instance.playTrack("Ting");
                }
                // Gauge progress runs from 1 at 5 s to 0; the label shows the truncated whole
                // seconds.
                cdCircle.setProgress(countdown / 5f);
                countdownLabel.setText("" + (int) countdown);
            } else {
                // Reached on the first frame at or below zero, including right after a tap takes
                // the countdown below zero. It stops the boss music, plays the game-over sound and
                // turns the countdown off so this block runs once.
                SoundManager.instance.stopTrack("BossBattle");
                Scene.ScaleSmooth(root, 1.3f, 0.1f);
                SoundManager.instance.playTrack("gamover");
                countdownActive = false;
                GameManager.instance.checkSuperBoss();

                // The revive board shrinks to 0 over 0.05 s; its callback clears the label and
                // calls showWinPanel, which brings in the lose board.
                GAction.ScaleTo(reviveGroup, 0, 0, 0.05f, Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float f) {
                        actor.clearActions();
                        countdownActive = false;
                        countdownLabel.setText("");
                        ResultScreen.callShowWin(ResultScreen.this);
                        return false;
                    }
                });
                if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
                    playMenuEffect();
                }
            }
        }
        // Random firework loop: each time effectDelay reaches zero, one type 3 burst is spawned at
        // a random point within the middle 80 % of the popup in each direction.
        if (active) {
            if (effectDelay > 0) {
                effectDelay -= dt;
            } else {
                float randomW = GDX.RandomFloat(getWidth() * 0.1f, getWidth() * 0.9f);
                float randomH = GDX.RandomFloat(getHeight() * 0.1f, getHeight() * 0.9f);

                spawnFirework(new Vector2(randomW, randomH), 3);
                SoundManager.instance.playRandomTrack(1, 6, "firework_");
                // Restarting at 0.8 s gives a steady rate of about one burst per 0.8 s for as long
                // as active stays true.
                effectDelay = 0.8f;
            }
        }
        // The light turns at 90 degrees per second, a full turn every 4 s.
        if (pulseActive) {
            lightImage.setRotation(lightImage.getRotation() + 90 * dt);
            if (pulseDown) {
                // The flag shrinks at 0.5 per second until below 0.9, is clamped to 0.9, then
                // grows back to 1: about 0.2 s each way.
                if (flagImage.getScaleX() >= 0.9f) {
                    flagImage.setScale(flagImage.getScaleX() - 0.5f * dt);
                } else {
                    pulseDown = false;
                    flagImage.setScale(0.9f);
                    pulseUp = true;
                }
            }
            if (pulseUp) {
                if (flagImage.getScaleX() < 1) {
                    flagImage.setScale(flagImage.getScaleX() + 0.5f * dt);
                } else {
                    pulseUp = false;
                    flagImage.setScale(1.0f);
                    pulseDown = true;
                }
            }
        }
        // Same two-phase loop for the watch button, between 0.8 and 1 at 0.5 per second, about 0.4
        // s each way.
        if (bounceActive) {
            if (bounceDown) {
                if (watchAdButton.getScaleX() >= 0.8f) {
                    watchAdButton.setScale(watchAdButton.getScaleX() - 0.5f * dt);
                } else {
                    bounceDown = false;
                    watchAdButton.setScale(0.8f);
                    bounceUp = true;
                }
            }
            if (bounceUp) {
                if (watchAdButton.getScaleX() < 1) {
                    watchAdButton.setScale(watchAdButton.getScaleX() + 0.5f * dt);
                } else {
                    bounceUp = false;
                    watchAdButton.setScale(1f);
                    bounceDown = true;
                }
            }
        }
    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    /**
     * This is called from onHide (the build), so the popup starts closed with the countdown stopped.
     */
    @Override
    public void resetState() {
        // Closes through finishRound, then leaves the countdown at 5 and off, and hides
        // GameplayScreen's overlay.
        countdownActive = false;
        finishRound();
        SoundManager.instance.playTrack("Revice");
        countdown = 5;
        countdownActive = false;
        // Needs GameplayScreen.instance to exist when this runs.
        GameplayScreen.instance.setOverlayVisible(false);
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * Shows the coin revive button with a delayed appearance until a coin revive has been used;
     * after that the button stays hidden and the screen is refreshed.
     */
    public final void updateReviveButtons() {
        if (!isReviveUsed()) {
            reviveCoinButton.setVisible(true);
            PopupBase.showDelayed(reviveCoinButton, ScreenLayout.smallButtonScale);
        } else {
            reviveCoinButton.setVisible(false);
            refresh(this);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Builds the bullet offer: a dark full-screen layer holding achievePanel, with a banner, the
     * offer text and the watch and skip buttons. It starts hidden at scale 0 and is opened only by
     * showBulletOffer.
     */
    public final void buildReviveOverlay() {
        overlayGroup = new GGroup();
        this.addActor(overlayGroup);

        // Black at 65 % alpha, sized to the whole popup, so the result boards below are darkened
        // while the offer is open.
        Image overlayBg = UI.NewImage(new Color(0.0f, 0.0f, 0.0f, 0.65f), 0.0f, 0.0f, 12, (int) this.getWidth(), (int) this.getHeight(),
                this.overlayGroup);
        overlayBg.setSize((int) this.getWidth(), (int) this.getHeight());
        overlayBg.setPosition(0.0f, 0.0f);
        overlayGroup.setSize(getWidth(), getHeight());
        // Origin alignment 1 is the centre, so later scaling grows and shrinks around the middle.
        overlayGroup.setOrigin(1);
        achievePanel = new GGroup();
        overlayGroup.addActor(achievePanel);
        Image achieveBoard = UI.NewImage(Loader.getRegion("Board_DGift_Achive"), achievePanel);
        // The board is drawn at 80 % of its height, and the panel size is taken from the resized
        // board.
        achieveBoard.setSize(achieveBoard.getWidth(), achieveBoard.getHeight() * 0.8f);
        achievePanel.setSize(achieveBoard.getWidth(), achieveBoard.getHeight());
        achievePanel.setPosition(getWidth() / 2, getHeight() / 2, 1);
        achieveBoard.setPosition(0.0f, 0.0f);
        GGroup achieveBanner = new GGroup();
        achievePanel.addActor(achieveBanner);
        Image bannerImage = UI.NewImage(Loader.getRegion("Banner_green"), achieveBanner);
        achieveBanner.setSize(bannerImage.getWidth(), bannerImage.getHeight());
        achieveBanner.setPosition(achievePanel.getWidth() / 2, achievePanel.getHeight(), 1);
        bannerImage.setPosition(0.0f, 0.0f);

        // The label box covers 80 % of the panel width and 65 % of its height, centred at 60 %
        // height; wrapping keeps long translations inside it.
        this.takeBulletLabel = UI.NewLabel(Language.instance.GetLang("Take") + " 20 " + Language.instance.GetLang("Bullet"), Color.WHITE, 1.2f,
                achievePanel.getWidth() / 2, achievePanel.getHeight() * 0.6f, 1, achievePanel.getWidth() * 0.8f, achievePanel.getHeight() * 0.65f,
                achievePanel);

        this.takeBulletLabel.setWrap(true);
        this.takeBulletLabel.setAlignment(1);
        UI.SetText(this.takeBulletLabel, this.takeBulletLabel.getText().toString(), 1.0f, true);
        achievePanel.setOrigin(1);
        Group bulletGroup = new GGroup();
        achieveBanner.addActor(bulletGroup);
        bulletGroup.setSize(achieveBanner.getWidth(), achieveBanner.getHeight());
        bulletGroup.setPosition(achieveBanner.getWidth() / 2, achieveBanner.getHeight() * 0.6f, 1);
        UI.NewLabel("+20", Color.YELLOW, 1.3f, bulletGroup.getWidth() * 0.45f, bulletGroup.getHeight() * 0.65f, 1, bulletGroup.getWidth() * 0.5f, bulletGroup.getHeight(),
                bulletGroup);
        UI.NewImage(Loader.getRegion("Icon_Bullet"), bulletGroup).setPosition(bulletGroup.getWidth() * 0.65f, bulletGroup.getHeight() * 0.6f, 1);
        bulletGroup.setOrigin(1);
        achieveBanner.setOrigin(1);
        // The banner, with its "+20" and bullet icon, is drawn 20 % larger than its texture.
        achieveBanner.setScale(1.2f);
        watchAdButton = new GGroup();
        achievePanel.addActor(watchAdButton);
        Image watchImage = UI.NewImage(Loader.getRegion("Bttn_watchAD"), watchAdButton);
        watchAdButton.setSize(watchImage.getWidth(), watchImage.getHeight());
        watchAdButton.setPosition(achievePanel.getWidth() * 0.7f, achievePanel.getHeight() * 0.1f, 1);

        this.watchLabel = UI.NewLabel(Language.instance.GetLang("WatchVideo"), Color.WHITE, 0.6f,
                watchAdButton.getWidth() * 0.65f, watchAdButton.getHeight() / 2, 1, watchAdButton.getWidth() * 0.7f, watchAdButton.getHeight() * 0.9f,
                watchAdButton);
        watchImage.setPosition(0.0f, 0.0f);
        watchAdButton.setOrigin(1);
        // Touch-down gives the press feedback and returns true so this listener also receives the
        // touch-up, which starts the ad flow.
        watchAdButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                ClickEvent.ScaleSmooth(ResultScreen.bounceButton(ResultScreen.this), 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                // takeBulletReward runs before super.touchUp, so the offer closes on the same
                // release that requests the ad.
                takeBulletReward();
                super.touchUp(arg0, arg1, arg2, arg3, arg4);
            }
        });
        Group skipGroup = new GGroup();
        achievePanel.addActor(skipGroup);
        Image skipImage = UI.NewImage(Loader.getRegion("Bttn_Red2"), skipGroup);
        skipImage.setSize(watchImage.getWidth(), watchImage.getHeight());
        skipGroup.setSize(skipImage.getWidth(), skipImage.getHeight());
        skipGroup.setPosition(achievePanel.getWidth() * 0.3f, achievePanel.getHeight() * 0.1f, 1);
        skipImage.setPosition(0.0f, 0.0f);

        this.skipLabel = UI.NewLabel(Language.instance.GetLang("Skip"), Color.WHITE, 0.85f,
                skipGroup.getWidth() / 2, skipGroup.getHeight() * 0.55f, 1, skipGroup.getWidth(), skipGroup.getHeight(), skipGroup);

        skipGroup.setOrigin(1);
        // Skip declines the offer without an ad.
        skipGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                ClickEvent.ScaleSmooth(skipGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {

                // Panel shrinks over 0.1 s, and its callback hides the overlay, as in the reward
                // paths.
                GAction.ScaleTo(ResultScreen.scoreButton(ResultScreen.this), 0, 0, 0.1f, Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float param1Float) {
                        actor.clearActions();

                        ResultScreen.overlayButton(ResultScreen.this).setVisible(false);
                        return false;
                    }
                });
                // Skipping restores the bonus button and the row, stops the bounce and lets the
                // revive countdown run.
                bonusGroup.setVisible(true);
                buttonRow.setVisible(true);
                bounceActive = false;
                bounceDown = true;
                bounceUp = false;
                countdownActive = true;
                if (LevelMapScreen.instance.getCurrentLevelMax() >= 3) {
                    ResultScreen.callRevealStars(ResultScreen.this);
                }
                super.touchUp(arg0, arg1, arg2, arg3, arg4);
            }
        });
        // Offer starts closed: panel at scale 0 and overlay hidden.
        achievePanel.setScale(0);
        overlayGroup.setVisible(false);
    }

    /**
     * Builds every board of the popup inside root: win board with stars, score bar, bonus and
     * buttons, the lose board, and the revive board with its gauge and two revive buttons. All
     * three boards end at scale 0, and showResult and showWinPanel scale them in.
     */
    public final void buildResultBoard() {
        Group BGCoin = new GGroup();
        // Coin bar of 234 by 38 placed 20 from the left and 50 below the top; it is hidden at the
        // end of this block, and coinLabel is still updated by showResult.
        BGCoin.setSize(234, 38);
        this.addActor(BGCoin);
        BGCoin.setPosition(20, getHeight() - 50);
        Image IconCoinBG = UI.NewImage(Loader.getRegion("BarBG_Number"), BGCoin);
        IconCoinBG.setPosition(BGCoin.getWidth(), BGCoin.getHeight() / 2, 16);
        Image IconCoin = UI.NewImage(Loader.getRegion("Icon_Coin"), BGCoin);
        IconCoin.setPosition(0, BGCoin.getHeight() / 2, 8);
        coinLabel = UI.NewLabel("" + GameManager.instance.getMoney(), Color.WHITE, 0.5f, 40, BGCoin.getHeight() / 2, 8, BGCoin);
        BGCoin.setVisible(false);

        root = new GGroup();
        this.addActor(root);
        root.setSize(getWidth(), getHeight());
        // root is centred at 55 % of the popup height with a centre origin; finishRound and
        // showResult scale it around that point.
        root.setPosition(getWidth() / 2, getHeight() * 0.55f, 1);
        root.setOrigin(1);

        // The alpha-0 colour keeps the layer invisible while it still receives touches.
        dimOverlay = UI.NewImage(new Color(0, 0, 0, 0.0f), 0.0f, 0.0f, 12, (int) this.getWidth(), (int) this.getHeight(), root);
        dimOverlay.setSize((int) this.getWidth(), (int) this.getHeight());
        dimOverlay.setPosition(0.0f, 0.0f);
        // Tapping anywhere on the dim layer speeds up the revive countdown through tapPending.
        dimOverlay.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                // With no countdown running the touch is declined at once, so this listener cannot
                // set tapPending outside the revive timer.
                if (!countdownActive) {
                    return false;
                }
                return super.touchDown(arg0, arg1, arg2, arg3, arg4);
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                // The flag is checked again on release because the countdown may have stopped
                // between press and release.
                if (countdownActive) {
                    tapPending = true;
                }
                super.touchUp(arg0, arg1, arg2, arg3, arg4);
            }
        });
        winGroup = new GGroup();
        root.addActor(winGroup);
        lightImage = UI.NewImage(Loader.getRegion("Light_Win"), winGroup);
        flagImage = UI.NewImage(Loader.getRegion("Flag_Win"), winGroup);
        Image boardWin = UI.NewImage(Loader.getRegion("Board_win"), winGroup);
        winGroup.setSize(boardWin.getWidth(), boardWin.getHeight());
        // The win board is centred at 45 % of root's height; its size comes from the board
        // texture.
        winGroup.setPosition(root.getWidth() / 2, root.getHeight() * 0.45f, 1);
        lightImage.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.8f, 1);
        flagImage.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.95f, 1);
        boardWin.setPosition(0.0f, 0.0f);
        winBanner = new GGroup();
        winGroup.addActor(winBanner);
        Image bannerRed = UI.NewImage(Loader.getRegion("Banner_red"), winBanner);
        winBanner.setSize(bannerRed.getWidth(), bannerRed.getHeight());
        // Align 4 is the bottom, so the banner starts with its bottom edge at the top of root,
        // above the board, ready for the drop in showResult.
        winBanner.setPosition(winGroup.getWidth() / 2, root.getHeight(), 4);
        winBanner.setOrigin(1);
        bannerRed.setPosition(0.0f, 0.0f);

        this.victoryLabel = UI.NewLabel("VICTORY", true, Color.WHITE, 0.95f, winBanner.getWidth() / 2, winBanner.getHeight() * 0.65f, 1, winBanner.getWidth(),
                winBanner.getHeight(), winBanner);

        UI.SetText(this.victoryLabel, this.victoryLabel.getText().toString(), 0.95f, true);
        starsGroup = new GGroup();
        starsGroup.setSize(winGroup.getWidth(), winGroup.getHeight() * 0.22f);
        winGroup.addActor(starsGroup);
        // Align 2 is the top: the star strip hangs from 88 % of the board height and is 22 % of
        // the board tall.
        starsGroup.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.88f, 2);
        // The side stars sit lower, at 40 % of the strip height, and are tilted 20 degrees
        // outward; the middle one sits at 65 %.
        StarIcon starTmp = new StarIcon(starsGroup.getWidth() * 0.2f, starsGroup.getHeight() * 0.4f, starsGroup);
        starTmp.setRotation(20);
        StarIcon starTmp2 = new StarIcon(starsGroup.getWidth() / 2, starsGroup.getHeight() * 0.65f, starsGroup);
        StarIcon starTmp3 = new StarIcon(starsGroup.getWidth() * 0.8f, starsGroup.getHeight() * 0.4f, starsGroup);
        starTmp3.setRotation(-20);
        stars.add(starTmp);
        stars.add(starTmp2);
        stars.add(starTmp3);

        // bảng điểm
        scoreBar = new GGroup();
        winGroup.addActor(scoreBar);
        scoreBar.setSize(winGroup.getWidth() * 0.95f, winGroup.getHeight() * 0.32f);
        scoreBar.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.48f, 1);
        GGroup scoreRow = new GGroup();
        scoreBar.addActor(scoreRow);
        Image scoreRowBg = UI.NewImage(Loader.getRegion("Board_win_minibar"), scoreRow);
        scoreRow.setSize(scoreRowBg.getWidth(), scoreRowBg.getHeight());
        scoreRowBg.setPosition(0.0f, 0.0f);
        scoreRow.setPosition(scoreBar.getWidth() / 2, scoreBar.getHeight() * 0.75f, 1);

        this.scoreLabel = UI.NewLabel("SCORE :", Color.YELLOW, 0.6f, scoreRow.getWidth() * 0.05f, scoreRow.getHeight() / 2, 8, scoreRow);

        this.scoreValue = UI.NewLabel("" + GameplayScreen.instance.getScore(), Color.WHITE, 0.7f, scoreRow.getWidth() * 0.55f, scoreRow.getHeight() / 2, 8,
                scoreRow.getWidth() * 0.4f, scoreRow.getHeight(), scoreRow);

        GGroup bestRow = new GGroup();
        scoreBar.addActor(bestRow);
        Image bestRowBg = UI.NewImage(Loader.getRegion("Board_win_minibar"), bestRow);
        bestRow.setSize(bestRowBg.getWidth(), bestRowBg.getHeight());
        bestRowBg.setPosition(0.0f, 0.0f);
        bestRow.setPosition(scoreBar.getWidth() / 2, 0, 4);

        this.bestScoreLabel = UI.NewLabel("Best Score :", Color.YELLOW, 0.6f, bestRow.getWidth() * 0.05f, scoreRow.getHeight() / 2, 8, bestRow);

        // The starting text is replaced by showResult before the board is first shown; the whole
        // best-score row is hidden below.
        this.bestScoreValue = UI.NewLabel("111" + Prefs.instance.getScore(), Color.WHITE, 0.7f, scoreRow.getWidth() * 0.53f, scoreRow.getHeight() / 2, 8,
                scoreRow.getWidth() * 0.44f, scoreRow.getHeight(), bestRow);

        bestRow.setVisible(false);

        bonusGroup = new GGroup();
        winGroup.addActor(bonusGroup);
        Image bonusBg = UI.NewImage(Loader.getRegion("Bttn_watchAD2"), bonusGroup);
        bonusBg.setSize(bonusBg.getWidth() * 0.65f, bonusBg.getHeight() * 0.65f);
        bonusGroup.setSize(bonusBg.getWidth(), bonusBg.getHeight());
        bonusGroup.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.4f, 1);

        // The placeholder amount is replaced by showResult with computeDoubleLevel.
        this.coinRewardLabel = UI.NewLabel("+16000", Color.GOLD, 0.5f, bonusGroup.getWidth() * 0.55f, bonusGroup.getHeight() / 2, 1, bonusGroup.getWidth() * 0.6f,
                bonusGroup.getHeight(), bonusGroup);
        Image bonusCoin = UI.NewImage(Loader.getRegion("Icon_Coin"), bonusGroup);
        bonusCoin.setSize(bonusCoin.getWidth() * 0.65f, bonusCoin.getHeight() * 0.65f);
        bonusCoin.setPosition(bonusGroup.getWidth() * 0.95f, bonusGroup.getHeight() / 2, 16);
        bonusBg.setPosition(0.0f, 0.0f);
        bonusGroup.setOrigin(1);
        // Tapping the bonus claims the ad-doubled coins through claimCoinReward.
        bonusGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                ClickEvent.ScaleSmooth(bonusGroup, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                claimCoinReward();
                super.touchUp(arg0, arg1, arg2, arg3, arg4);
            }
        });

        // hàng nút dưới pop
        buttonRow = new GGroup();
        root.addActor(buttonRow);
        // Row as wide as the win board and 15 % of its height; it moves between winGroup and
        // loseGroup at run time.
        buttonRow.setSize(winGroup.getWidth(), winGroup.getHeight() * 0.15f);
        replayButton = new GGroup();
        buttonRow.addActor(replayButton);
        Image replayBg = UI.NewImage(Loader.getRegion("Bttn_Green"), replayButton);
        replayBg.setSize(replayBg.getWidth() * 1.2f, replayBg.getHeight() * 1.2f);
        replayButton.setSize(replayBg.getWidth(), replayBg.getHeight());
        Image replayIcon = UI.NewImage(Loader.getRegion("IconB_Replay"), replayButton);
        replayIcon.setSize(replayIcon.getWidth() * 1.2f, replayIcon.getHeight() * 1.2f);
        replayIcon.setPosition(replayButton.getWidth() / 2, replayButton.getHeight() / 2, 1);
        // Replay, menu and next share one pattern: ignored during a MainScene fade-in or when
        // canPlay is false, acted on at once when ads are removed, and otherwise deferred to a
        // ToggleListener registered with the platform.
        replayButton.setPosition(winGroup.getWidth() / 2, 0, 4);
        replayButton.setOrigin(1);
        replayBg.setPosition(0.0f, 0.0f);
        replayButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                ClickEvent.ScaleSmooth(replayButton, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                // Replay calls resetBossFight; unlike next, it does not call finishRound itself.
                if (!MainScene.instance.isFadingIn()) {
                    if (!MainScene.instance.isFadingIn()) {
                        if (GameManager.instance.canPlay()) {
                            if (MainGame.iapController.isRemovedAd()) {
                                GameManager.instance.resetBossFight();
                            } else {
                                // The action waits for the platform to call onToggle; the isAd
                                // value is not used.
                                MainGame.platform.registerListener(new ToggleListener() {
                                    @Override
                                    public void onToggle(boolean isAd) {
                                        GameManager.instance.resetBossFight();
                                    }
                                });
                            }
                            super.touchUp(arg0, arg1, arg2, arg3, arg4);
                        }
                    }
                }
            }
        });
        menuButton = new GGroup();
        buttonRow.addActor(menuButton);
        Image menuBg = UI.NewImage(Loader.getRegion("Bttn_Blue"), menuButton);
        menuBg.setSize(menuBg.getWidth() * 1.2f, menuBg.getHeight() * 1.2f);
        menuButton.setSize(menuBg.getWidth(), menuBg.getHeight());
        Image menuIcon = UI.NewImage(Loader.getRegion("Icon_Menu_Green"), menuButton);
        menuIcon.setSize(menuIcon.getWidth() * 1.2f, menuIcon.getHeight() * 1.2f);
        menuIcon.setPosition(menuButton.getWidth() / 2, menuButton.getHeight() / 2, 1);
        // Menu starts at 15 % of the row; showResult and showWinPanel move it later.
        menuButton.setPosition(buttonRow.getWidth() * 0.15f, 0, 4);
        menuButton.setOrigin(1);
        menuBg.setPosition(0.0f, 0.0f);
        menuButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                ClickEvent.ScaleSmooth(menuButton, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                if (!MainScene.instance.isFadingIn()) {
                    if (!MainScene.instance.isFadingIn()) {
                        if (GameManager.instance.canPlay()) {
                            if (MainGame.iapController.isRemovedAd()) {
                                // Menu calls triggerBossBattle, immediately or from the toggle
                                // callback.
                                GameManager.instance.triggerBossBattle();
                            } else {
                                MainGame.platform.registerListener(new ToggleListener() {
                                    @Override
                                    public void onToggle(boolean isAd) {
                                        GameManager.instance.triggerBossBattle();
                                    }
                                });
                            }
                            super.touchUp(arg0, arg1, arg2, arg3, arg4);
                        }
                    }
                }
            }
        });
        nextButton = new GGroup();
        buttonRow.addActor(nextButton);
        Image nextBg = UI.NewImage(Loader.getRegion("Bttn_Red"), nextButton);
        nextBg.setSize(nextBg.getWidth() * 1.2f, nextBg.getHeight() * 1.2f);
        nextButton.setSize(nextBg.getWidth(), nextBg.getHeight());
        nextBg.setPosition(nextButton.getWidth() / 2, nextButton.getHeight() * 0.5f, 1);
        Image nextIcon = UI.NewImage(Loader.getRegion("IconB_Next"), nextButton);
        nextIcon.setSize(nextIcon.getWidth() * 1.2f, nextIcon.getHeight() * 1.2f);
        nextIcon.setPosition(menuButton.getWidth() / 2, menuButton.getHeight() * 0.5f, 1);
        // Next starts at 85 % of the board width; showWinPanel hides it on a lose and finishRound
        // shows it again.
        nextButton.setPosition(winGroup.getWidth() * 0.85f, 0, 4);
        nextButton.setOrigin(1);
        nextButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                ClickEvent.ScaleSmooth(nextButton, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                if (!MainScene.instance.isFadingIn()) {
                    if (!MainScene.instance.isFadingIn()) {
                        if (GameManager.instance.canPlay()) {
                            if (MainGame.iapController.isRemovedAd()) {
                                // Next resets the stage and closes the popup right away when ads
                                // are removed, or from the toggle callback otherwise.
                                GameManager.instance.resetStage();
                                finishRound();
                            } else {
                                MainGame.platform.registerListener(new ToggleListener() {
                                    @Override
                                    public void onToggle(boolean isAd) {
                                        GameManager.instance.resetStage();
                                        finishRound();
                                    }
                                });
                            }
                            super.touchUp(arg0, arg1, arg2, arg3, arg4);
                        }
                    }
                }
            }
        });
        // The row has already been added to root; adding it to winGroup moves it, so its final
        // parent is the win board.
        winGroup.addActor(buttonRow);
        buttonRow.setPosition(winGroup.getWidth() / 2, winGroup.getHeight() * 0.15f, 1);
        winGroup.setOrigin(1);
        lightImage.setOrigin(1);
        lightImage.setScale(0);
        // Align 4 puts the flag's origin at its bottom, so its pulse in act grows upward from the
        // base.
        flagImage.setOrigin(4);
        flagImage.setScale(0);
        // Both flag and light start at scale 0 so the win animation can scale them in.
        winGroup.setScale(0);
        loseGroup = new GGroup();
        root.addActor(loseGroup);
        Image flagLose = UI.NewImage(Loader.getRegion("Flag_Lose"), loseGroup);
        Image boardLose = UI.NewImage(Loader.getRegion("Board_lose"), loseGroup);
        loseGroup.setSize(boardLose.getWidth(), boardLose.getHeight());
        loseGroup.setPosition(root.getWidth() / 2, root.getHeight() * 0.5f, 1);
        flagLose.setPosition(loseGroup.getWidth() / 2, loseGroup.getHeight() * 0.85f, 1);
        boardLose.setPosition(0.0f, 0.0f);
        loseBanner = new GGroup();
        loseGroup.addActor(loseBanner);
        Image bannerBlue = UI.NewImage(Loader.getRegion("Banner_blue"), loseBanner);
        loseBanner.setSize(bannerBlue.getWidth(), bannerBlue.getHeight());
        // The lose banner sits 20 below the top of the lose board, centred.
        loseBanner.setPosition(loseGroup.getWidth() / 2, loseGroup.getHeight() - 20, 1);
        loseBanner.setOrigin(1);
        bannerBlue.setPosition(0.0f, 0.0f);

        this.loseLabel = UI.NewLabel("LOSE", true, Color.WHITE, 1.5f, loseBanner.getWidth() / 2, loseBanner.getHeight() * 0.67f, 1, loseBanner);

        UI.SetText(this.loseLabel, this.loseLabel.getText().toString(), 1.0f, true);

        this.loseMapLabel = UI.NewLabel("Lose Map :1", new Color(0.537f, 0.537f, 0.537f, 1.0f), 1.0f, loseGroup.getWidth() / 2, loseGroup.getHeight() * 0.75f,
                1, loseGroup.getWidth() * 0.7f, loseGroup.getHeight() * 0.3f, loseGroup);

        loseGroup.setOrigin(1);
        // The lose board stays at scale 0 until showWinPanel scales it up after the countdown
        // ends.
        loseGroup.setScale(0);

        reviveGroup = new GGroup();
        root.addActor(reviveGroup);
        reviveFlag = UI.NewImage(Loader.getRegion("Flag_Revive"), reviveGroup);
        Image boardRevive = UI.NewImage(Loader.getRegion("Board_PhanThuong_revice"), reviveGroup);
        reviveGroup.setSize(boardRevive.getWidth(), boardRevive.getHeight());
        reviveGroup.setPosition(root.getWidth() / 2, root.getHeight() * 0.45f, 1);
        reviveFlag.setPosition(reviveGroup.getWidth() / 2, reviveGroup.getHeight() * 0.98f, 4);
        reviveFlag.setOrigin(1);
        boardRevive.setPosition(0.0f, 0.0f);
        reviveBanner = new GGroup();
        reviveGroup.addActor(reviveBanner);
        Image bannerGreen = UI.NewImage(Loader.getRegion("Banner_green"), reviveBanner);
        reviveBanner.setSize(bannerGreen.getWidth(), bannerGreen.getHeight());
        reviveBanner.setPosition(reviveGroup.getWidth() / 2, reviveGroup.getHeight(), 1);

        this.reviveTitleLabel = UI.NewLabel("Revive", true, Color.WHITE, 0.85f, reviveBanner.getWidth() / 2, reviveBanner.getHeight() * 0.7f, 1,
                reviveBanner.getWidth() * 0.7f, reviveBanner.getHeight() * 0.5f, reviveBanner);

        bannerGreen.setPosition(0.0f, 0.0f);
        reviveCdGroup = new GGroup();
        // Transform is on so the countdown group and its gauge follow the revive board's scaling.
        reviveCdGroup.setTransform(true);
        reviveGroup.addActor(reviveCdGroup);
        Image cdBg = UI.NewImage(Loader.getRegion("CircleBG_Cd"), reviveCdGroup);
        cdBg.setSize(cdBg.getWidth(), cdBg.getHeight());
        reviveCdGroup.setSize(cdBg.getWidth(), cdBg.getHeight());
        reviveCdGroup.setPosition(reviveGroup.getWidth() / 2, reviveGroup.getHeight() * 0.65f, 1);
        // The gauge fills the countdown group; act sets its progress to countdown / 5.
        cdCircle = new RadialGauge(Loader.getRegion("Circle_Cd"), reviveCdGroup.getWidth(), reviveCdGroup.getHeight());
        reviveCdGroup.addActor(cdCircle);
        cdCircle.setPosition(0.0f, 0.0f);
        cdBg.setPosition(0.0f, 0.0f);
        // The starting "4" is replaced by showResult with the whole countdown before the board is
        // shown.
        this.countdownLabel = UI.NewLabel("4", Color.WHITE, 1.5f, reviveCdGroup.getWidth() / 2, reviveCdGroup.getHeight() * 0.5f, 1, reviveCdGroup);

        reviveAdButton = new GGroup();
        reviveGroup.addActor(reviveAdButton);
        Image adBg = UI.NewImage(Loader.getRegion("Bttn_watchAD3"), reviveAdButton);
        reviveAdButton.setSize(adBg.getWidth(), adBg.getHeight());
        reviveAdButton.setPosition(reviveGroup.getWidth() / 2, reviveGroup.getHeight() * 0.35f, 1);
        reviveAdButton.setOrigin(1);

        this.reviveLabel = UI.NewLabel("Revive", true, Color.WHITE, 0.8f, reviveAdButton.getWidth() * 0.62f, reviveAdButton.getHeight() * 0.55f, 1,
                reviveAdButton.getWidth() * 0.75f, reviveAdButton.getHeight() * 0.9f, reviveAdButton);

        adBg.setPosition(0.0f, 0.0f);

        UI.SetText(this.reviveLabel, this.reviveLabel.getText().toString(), 0.8f, true);
        reviveAdButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                ClickEvent.ScaleSmooth(reviveAdButton, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                // Revives are ignored once the countdown has stopped or reached zero, so a tap
                // after time runs out does nothing.
                if (countdownActive && countdown > 0) {
                    ResultScreen.callReviveAd(ResultScreen.this);
                }
                super.touchUp(arg0, arg1, arg2, arg3, arg4);
            }
        });

        reviveCoinButton = new GGroup();
        reviveGroup.addActor(reviveCoinButton);
        Image coinBg = UI.NewImage(Loader.getRegion("Bttn_Green3"), reviveCoinButton);
        // The coin button takes the ad button's background size so both revive buttons match.
        reviveCoinButton.setSize(adBg.getWidth(), adBg.getHeight());
        reviveCoinButton.setPosition(reviveGroup.getWidth() / 2, reviveGroup.getHeight() * 0.15f, 1);
        reviveCoinButton.setOrigin(1);
        Image coinIcon = UI.NewImage(Loader.getRegion("Icon_Coin"), reviveCoinButton);
        coinIcon.setOrigin(1);
        coinIcon.setPosition(reviveCoinButton.getWidth() * 0.2f, reviveCoinButton.getHeight() / 2, 1);
        // The "-200" label matches the 200 coins that reviveWithCoins tries to spend.
        UI.NewLabel("-200", Color.YELLOW, 0.7f, reviveCoinButton.getWidth() * 0.6f, reviveCoinButton.getHeight() * 1.1f, 2, reviveCoinButton.getWidth() * 0.5f,
                reviveCoinButton.getHeight() / 2, reviveCoinButton);

        this.reviveCostLabel = UI.NewLabel("Revive", true, Color.WHITE, 0.7f, reviveCoinButton.getWidth() * 0.6f, 10, 4, reviveCoinButton.getWidth() * 0.7f,
                reviveCoinButton.getHeight() / 2, reviveCoinButton);

        coinBg.setPosition(0.0f, 0.0f);

        UI.SetText(this.reviveCostLabel, this.reviveCostLabel.getText().toString(), 0.7f, true);
        reviveCoinButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                ClickEvent.ScaleSmooth(reviveCoinButton, 1.0f, 1.0f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent arg0, float arg1, float arg2, int arg3, int arg4) {
                // Same guard as the ad button: a coin revive works only while the countdown is
                // live.
                if (countdownActive && countdown > 0) {
                    ResultScreen.callReviveCoins(ResultScreen.this);
                }
                super.touchUp(arg0, arg1, arg2, arg3, arg4);
            }
        });
        reviveGroup.setOrigin(1);
        // The revive board starts at scale 0; at this scale resume leaves the countdown off.
        reviveGroup.setScale(0);
    }

    public boolean isPendingReward() {
        return pendingReward;
    }

    public boolean isReviveUsed() {
        return reviveUsed;
    }

    /**
     * The claimed bullet gift reports back here (ClaimPopup calls its source); the revive countdown
     * that the offer paused goes on.
     */
    @Override
    public void onUpdate() {
        // onUpdate resumes in the same way as resume, which restarts the countdown only while the
        // revive board is showing.
        resume();
    }

    @Override
    public void resume() {
        super.resume();
        // Any scale above 0 counts as showing, so the countdown restarts only on the revive path.
        if (reviveGroup.getScaleX() > 0) {
            countdownActive = true;
        }
    }

    /**
     * Builds the whole popup here and then resets it; the builders must run before resetState
     * because finishRound uses root, dimOverlay, the boards and the stars they create.
     */
    @Override
    public void onHide() {
        initBackdrop();
        buildResultBoard();
        buildReviveOverlay();

        resetState();
    }

    public void setPendingReward(boolean pendingReward) {
        this.pendingReward = pendingReward;
    }

    public void setReviveUsed(boolean reviveUsed) {
        this.reviveUsed = reviveUsed;
    }

    /**
     * Places on the actor itself, but only while that actor is visible.
     */
    public final void placeOn(Actor actor, Vector2 offset) {
        placeIfVisible(actor, actor, offset);
    }

    // Only places on the target while the checked actor is visible.
    public final void placeIfVisible(Actor check, Actor target, Vector2 offset) {
        // ScreenLayout is reset even when the actor is hidden and nothing is placed.
        ScreenLayout.reset();
        if (check.isVisible()) {
            placeDelayed(target, offset);
        }
    }

    /**
     * Placement waits PopupBase.animDuration on the UI layer.
     */
    public final void placeDelayed(Actor target, Vector2 offset) {
        // The placement runs after PopupBase.animDuration, so it uses the actor's position after
        // the popup animation.
        GDX.delay(MainScene.instance.uiLayer, PopupBase.animDuration, () -> ScreenLayout.placeNearActor(target, offset));
    }

    public final void playMenuEffect() {
        // Placement at the menu button, used after a declined or missing revive ad.
        placeOn(menuButton, ScreenLayout.defaultOffset);
    }

    public final void playRevealAt() {
        // Places at nextButton only while buttonRow is visible, since a hidden row would place the
        // helper over nothing visible.
        placeIfVisible(buttonRow, nextButton, ScreenLayout.defaultOffset);
    }

    /**
     * Picks which revive button gets the delayed appearance after a reset of ScreenLayout. Both
     * visible gives the coin button, only the ad button gives the ad button, only the coin button
     * gives the coin button, and neither does nothing.
     */
    public final void toggleReviveButtons() {
        ScreenLayout.reset();
        Runnable runnable = () -> onWatchAdRewardA();
        Runnable runnable1 = () -> onWatchAdRewardB();
        boolean visible = reviveAdButton.isVisible();
        boolean visible1 = reviveCoinButton.isVisible();
        if (visible && visible1) {
            runnable1.run();
        } else if (visible) {
            runnable.run();
        } else if (visible1) {
            runnable1.run();
        }
    }

    /**
     * Same check and target as playRevealAt; the two names are used by different callers.
     */
    public final void revealStarsFallback() {
        placeIfVisible(buttonRow, nextButton, ScreenLayout.defaultOffset);
    }

    /**
     * One star slot: an empty frame with a filled star on top that animates in from scale 5 and
     * alpha 0 when setStarFilled(true, i) runs.
     */
    public class StarIcon extends GGroup {
        public Image emptyStar;
        public Image filledStar;

        public StarIcon(float posX, float posY, Group parent) {
            parent.addActor(this);
            // Transform is on so the rotation set by buildResultBoard on the side stars is drawn.
            this.setTransform(true);
            emptyStar = UI.NewImage(Loader.getRegion("Star_Empty"), this);
            this.setSize(emptyStar.getWidth(), emptyStar.getHeight());
            this.setPosition(posX, posY, 1);
            this.setOrigin(1);
            emptyStar.setPosition(0.0f, 0.0f);
            filledStar = UI.NewImage(Loader.getRegion("Star"), this);
            filledStar.setOrigin(1);
            // The filled star is scaled to 0 and then hidden by setStarFilled(false, 0), which
            // sets scale 5 and alpha 0.
            filledStar.setScale(0);
            setStarFilled(false, 0);
        }

        /**
         * starIndex is 1-based: it picks the sound "Star_1" to "Star_3" and bursts a particle at
         * the top centre of the icon.
         */
        public void spawnStarParticle(int starIndex) {
            SoundManager.instance.playTrack("Star_" + starIndex);
            Particle p = new Particle("StarPoin", this, getWidth() / 2, getHeight());
            p.setPosition(getWidth() / 2, getHeight());
            p.setPOS(getWidth() / 2, getHeight(), 0);
            p.Loop(false);
            p.Start(true);
        }

        /**
         * A fill runs index * 0.7 s later: the star shrinks from 5 to 1 over 0.3 s while fading in
         * over 0.5 s. Example: index 2 starts at 1.4 s and plays "Star_3". Clearing happens at
         * once.
         */
        public void setStarFilled(boolean filled, int index) {
            if (filled) {
                Timer.schedule(new Timer.Task() {
                    @Override
                    public void run() {
                        GAction.ScaleTo(filledStar, 1, 1, 0.3f, Interpolation.linear, null);
                        GAction.FadeIn(filledStar, 0.5f);
                        spawnStarParticle(index + 1);
                    }
                }, index * 0.7f);
            } else {
                // Scale 5 with alpha 0 is the starting point the fill animation shrinks from.
                filledStar.setScale(5);
                filledStar.setColor(1, 1, 1, 0);
            }
        }
    }

}
