/*
 * Runs the daily gift. A countdown in remainingSeconds, seeded from the gift time stored in Prefs,
 * ticks down in act; at zero the panel pauses it, shows a menu badge and marks today's tile
 * claimable. A seven-day grid of DayTile actors, driven by the day number in Prefs, shows past
 * days ticked, today highlighted and later days shaded. Tapping the ready tile calls claimReward,
 * which asks MainScene to show the money reward, resets the countdown to midnight, advances the
 * stored day and redraws the tiles. onUpdate, called back after the reward is granted, restarts
 * the coin effect and lets the panel close again.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import game.prefs.Prefs;
import app.ads.MainGame;
import app.ui.SoundManager;

import com.badlogic.gdx.utils.Array;

import java.util.Calendar;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;

public class DailyGiftPanel extends PopupBase {
    public static DailyGiftPanel instance;
    /**
     * Seconds left until the next gift. Zero or less means a gift can be claimed, and tick then
     * clamps the value to exactly 0.
     */
    public float remainingSeconds = 0f;
    /**
     * Set by claimReward and cleared by onUpdate; while it is set, the close button does nothing.
     */
    public boolean claimed = false;
    /**
     * While true, act skips tick, which freezes the countdown. tick sets it once the gift is
     * ready, and claimReward clears it.
     */
    public boolean paused = false;
    public Label titleLabel;
    public Group panel;
    public Label timeLabel;
    public Table tileGrid;
    public Array<DayTile> dayTiles;
    public Group closeButton;
    public int rewardAmount;
    public Group particleGroup;
    public Particle coinParticle;

    public DailyGiftPanel(Group parent, float width, float height) {
        super(parent, width, height);
        instance = this;
        setAlpha(0.7f);
        dayTiles = new Array<>();
        addActor(panel = new GGroup());
        timeLabel = UI.NewLabel("", Color.WHITE, 0.8f, getWidth() * 0.1f, getHeight() * 0.9f, 1, this);

        
        // Remaining time is the stored gift time minus the seconds Prefs reports as elapsed. For
        // example, 3600 stored with 1000 elapsed leaves 2600 s.
        remainingSeconds = Prefs.instance.getTimeGift() - Prefs.instance.getElapsedDailyGiftSeconds();
        if (remainingSeconds > 0f) {
            MainMenu.instance.setGiftReady(false);
        }

        // The tiles must exist before updateDayTiles runs below, so buildPanel sits between the
        // two checks.
        buildPanel();

        if (remainingSeconds <= 0f) {
            updateDayTiles();
            MainMenu.instance.setGiftReady(true);
            remainingSeconds = 0f;
        }

        timeLabel.setText("" + formatTime());
        particleGroup = new GGroup();
        particleGroup.setTransform(true);
        addActor(particleGroup);
        coinParticle = new Particle("GiftCoin", particleGroup, 0f, 0f);
        coinParticle.Loop(true);
        coinParticle.setStopWhenComp(true);
        particleGroup.setPosition(getWidth() / 2f, getHeight() / 2f, 1);
        // The panel starts closed. This relies on coinParticle, dayTiles and panel already
        // existing, because close uses all three.
        close();
    }

    /**
     * Re-reads the countdown from Prefs the same way the constructor does and refreshes the label;
     * paused is left as it is.
     */
    public void updateTimer() {
        remainingSeconds = Prefs.instance.getTimeGift() - Prefs.instance.getElapsedDailyGiftSeconds();
        timeLabel.setText("" + formatTime());
    }

    /**
     * Splits remainingSeconds into truncated hours, minutes and seconds. For example, 3725.4 s
     * gives 01:02:05. Hours wrap at 24, so 90000 s (25 h) shows as 01:00:00. At zero or below the
     * result is an empty string, so the label goes blank when the gift is ready.
     */
    public String formatTime() {
        float total = remainingSeconds;
        Math.floor((total * 100f));
        int seconds = (int) (total % 60f);
        float minutesTotal = total / 60f;
        int minutes = (int) (minutesTotal % 60f);
        float hoursTotal = minutesTotal / 60f;
        int hours = (int) (hoursTotal % 24f);

        if (remainingSeconds <= 0f) {
            minutes = 0;
            hours = 0;
            seconds = 0;
        }

        String result = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        if (remainingSeconds <= 0f) {
            result = "";
        }
        return result;
    }

    /**
     * Claims the daily reward of the given amount.
     */
    public void claimReward(int amount) {
        // Does nothing until the countdown is done, so an early call neither pays out nor resets
        // anything.
        if (remainingSeconds <= 0f) {
            rewardAmount = amount;
            claimed = true;
            paused = false;
            SoundManager.instance.playTrack("OppenGift");


            Prefs.instance.setTimeGift(remainingSeconds);


            // Passes the tapped tile's amount as Money, together with a reward region, a title key
            // and the GiftCoin particle, with the particle enabled.
            MainScene.instance.showReward(this, "Money", rewardAmount, "DailyGift_Tien6",
                "claimDailyReward", "GiftCoin", true);

            MainMenu.instance.setGiftReady(false);

            // Calculate remaining seconds until next midnight
            remainingSeconds = ((24 - Calendar.getInstance().get(Calendar.HOUR_OF_DAY)) * 60
                - Calendar.getInstance().get(Calendar.MINUTE)) * 60;

            // The new countdown is stored and the day advanced before updateDayTiles. The grid is
            // then redrawn for the next day with the timer running, which leaves no tile
            // claimable.
            Prefs.instance.refreshDailyGiftDate();
            Prefs.instance.setTimeGift(remainingSeconds);
            Prefs.instance.advanceDayGift();
            updateDayTiles();
        }
    }

    /**
     * Reset all day tiles based on the current day and available rewards.
     */
    public void updateDayTiles() {
        // Tile i shows day i + 1. With stored day 3, the tiles for days 1 and 2 get the blue
        // ticked look, and day 3 gets setAvailable(false), which makes it yellow and claimable
        // only while the countdown is done. Days 4 to 7 lose any tick. Every tile except today's
        // then gets setAvailable(true), which shows its shadow and stops the border effect that
        // setCurrent may have started.
        int currentDay = Prefs.instance.getDayGift();
        for (int i = 0; i < dayTiles.size; i++) {
            int day = i + 1;
            // Only the tile whose day equals the stored day can be unlocked, so a stored day
            // outside 1 to 7 leaves every tile locked.
            if (day == currentDay) {
                dayTiles.get(i).setAvailable(false);
            } else {
                // Because day differs from currentDay here, this test holds exactly for days
                // before today; on day 1 no tile is ticked.
                if (currentDay >= 2 && i <= currentDay - 1 && i >= 0) {
                    dayTiles.get(i).setCurrent(true);
                }
                if (day > currentDay) {
                    dayTiles.get(i).setCurrent(false);
                }
                dayTiles.get(i).setAvailable(true);
            }
        }
    }

    /**
     * While time is left, keeps menu badge 2 hidden and counts down. Once time runs out, it shows
     * the badge, marks the gift ready, redraws the tiles and sets paused, so act stops calling
     * tick until claimReward clears it.
     */
    public void tick(float delta) {
        if (remainingSeconds > 0f) {
            if (MainMenu.instance.isBadgeVisible(2)) {
                MainMenu.instance.setBadgeVisible(false, 2);
            }
            // Can step below zero; the next call clamps it to 0 in the else branch.
            remainingSeconds -= delta;
        } else {
            if (!MainMenu.instance.isBadgeVisible(2)) {
                MainMenu.instance.setBadgeVisible(true, 2);
            }
            updateDayTiles();
            MainMenu.instance.setGiftReady(true);
            remainingSeconds = 0f;
            paused = true;
        }
        timeLabel.setText("" + formatTime());
    }

    /**
     * Builds the static UI: panel background, title, grid of cells, and close button.
     */
    public void buildPanel() {
        // The board art is shrunk to 95% and the panel takes that size, so every later position
        // inside the panel is relative to the scaled board.
        Actor bg = UI.NewImage(Loader.getRegion("Board_DGift_Achive"), 0f, 0f, 12, panel);
        bg.setSize(bg.getWidth() * 0.95f, bg.getHeight() * 0.95f);
        panel.setSize(bg.getWidth(), bg.getHeight());
        panel.setPosition(getWidth() / 2f, getHeight() * 0.55f, 1);

        tileGrid = new Table();
        panel.addActor(tileGrid);
        tileGrid.setSize(panel.getWidth() * 0.95f, panel.getHeight() * 0.85f);
        tileGrid.setPosition(panel.getWidth() * 0.48f, panel.getHeight() * 0.48f, 1);
        // In libGDX Align, 10 is top plus left, so the rows fill from the grid's top-left corner.
        tileGrid.align(10);
        Image efImg = UI.NewImage(Loader.getRegion("Ef_DailyGift"), panel);
        // The first row holds this effect image and the tiles for days 1 to 3; row() then starts a
        // second row for days 4 to 7.
        tileGrid.add(efImg).width(253.89f);

        // Each tile gets its zero-based index and its reward; the rewards run 50, 100, 150, 250,
        // 350, 450 and 650. dayTiles keeps the tiles in day order for updateDayTiles.
        DayTile tile1 = new DayTile(0, 50);
        dayTiles.add(tile1);
        tileGrid.add(tile1).width(214.83f);
        
        DayTile tile2 = new DayTile(1, 100);
        dayTiles.add(tile2);
        tileGrid.add(tile2).width(214.83f);
        
        DayTile tile3 = new DayTile(2, 150);
        dayTiles.add(tile3);
        tileGrid.add(tile3).width(214.83f);
        tileGrid.row();
        
        DayTile tile4 = new DayTile(3, 250);
        dayTiles.add(tile4);
        tileGrid.add(tile4).width(214.83f);
        
        DayTile tile5 = new DayTile(4, 350);
        dayTiles.add(tile5);
        tileGrid.add(tile5).width(214.83f);
        
        DayTile tile6 = new DayTile(5, 450);
        dayTiles.add(tile6);
        tileGrid.add(tile6).width(214.83f);
        
        DayTile tile7 = new DayTile(6, 650);
        dayTiles.add(tile7);
        tileGrid.add(tile7).width(214.83f);
        GGroup closeBtnGroup = new GGroup();
        closeButton = closeBtnGroup;
        panel.addActor(closeBtnGroup);
        Actor closeBg = UI.NewImage(Loader.getRegion("Bttn_Red"), closeButton);
        closeButton.setSize(closeBg.getWidth(), closeBg.getHeight());
        closeBg.setPosition(0f, 0f);
        Actor closeIcon = UI.NewImage(Loader.getRegion("Icon_Exit"), closeButton);
        closeIcon.setPosition(closeButton.getWidth() / 2f, closeButton.getHeight() / 2f, 1);
        // The button's centre sits 20% of its size in from the panel's top-right corner, so the
        // button overhangs that corner.
        closeButton.setPosition(panel.getWidth() - closeButton.getWidth() * 0.2f,
            panel.getHeight() - closeButton.getHeight() * 0.2f, 1);
        closeButton.setOrigin(1);

        closeButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(closeButton, 1f, 1f, 0.05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Ignored while a claim is in progress, until onUpdate clears claimed.
                if (!claimed) {
                    close();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        GGroup titleGroup = new GGroup();
        panel.addActor(titleGroup);
        Actor titleBg = UI.NewImage(Loader.getRegion("Banner_DailyGift"), titleGroup);
        titleBg.setOrigin(1);
        titleGroup.setSize(titleBg.getWidth(), titleBg.getHeight());
        titleBg.setPosition(0f, 0f);
        Label lblTitleLbl = UI.NewLabel("bnDailyGift", true, Color.WHITE, 1f,
            titleGroup.getWidth() / 2f, titleGroup.getHeight() * 0.6f,
            1, titleGroup.getWidth() * 1f, titleBg.getHeight(),
            titleGroup);

        titleLabel = lblTitleLbl;
        UI.SetText(lblTitleLbl, lblTitleLbl.getText().toString(), 1f, true);
        titleGroup.setPosition(panel.getWidth() / 2f, panel.getHeight() * 0.97f, 1);
        panel.setOrigin(1);
        // Kept at scale 0 while hidden; close sets it back to 0 each time, and show passes the
        // panel to MainScene.pulseButton.
        panel.setScale(0f);
    }

    /**
     * Empty while the gift is ready, because formatTime returns an empty string then.
     */
    public String getCountdownText() {
        return timeLabel.getText().toString();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // tick runs each frame only until it pauses the countdown at zero.
        if (!paused) {
            tick(delta);
        }
    }

    /**
     * Nested class for each day's tile.
     */
    public class DayTile extends GGroup {
        public Image shadow;
        public Image tick;
        public Particle fwParticle;
        public Image background;
        public Image ribbon;
        public Image rewardIcon;
        public Label dayLabel;
        public Label amountLabel;
        public Particle borderParticle;
        public int index = 0;
        /**
         * Set only by setAvailable when this is today's tile and the countdown is done; the click
         * handler pays out only while it is true.
         */
        public boolean unlocked = false;
        /**
         * Cast to int for both the amount label and claimReward.
         */
        public float reward = 0f;

        public DayTile(int i, final int _reward) {
            // Transform is on so the tile can be scaled around its centre origin. The
            // setScale(0.95f) below gives its resting size, the same scale the touch-down handler
            // passes to ScaleSmooth.
            setTransform(true);
            reward = _reward;
            index = i;
            background = UI.NewButton(Loader.getRegion("DailyGift_Green1"), 0f, 0f, 12, this);
            setSize(background.getWidth(), background.getHeight());
            ribbon = UI.NewImage(Loader.getRegion("DailyGift_Green2"), getWidth() / 2f, 25f, 4, this);
            // Day 7 reuses the sixth icon, because index + 1 is clamped to the range 1 to 6.
            rewardIcon = UI.NewImage(Loader.getRegion("DailyGift_Tien" + MathUtils.clamp(index + 1, 1, 6)), 0f, 0f, 12, this);
            rewardIcon.setTouchable(Touchable.disabled);
            rewardIcon.setPosition(getWidth() / 2f, getHeight() * 0.55f, 1);
            amountLabel = UI.NewLabel("$" + (int) reward, Color.YELLOW, 1f, getWidth() / 2f, getHeight() * 0.25f, 1, this);
            dayLabel = UI.NewLabel(Language.instance.GetLang("Day") + " " + (index + 1), Color.WHITE, 0.8f, 0f, 0f, 12, this);
            dayLabel.setPosition(getWidth() * 0.55f, getHeight() * 0.87f, 1);

            background.setOrigin(1);
            setOrigin(1);
            shadow = UI.NewImage(Loader.getRegion("DailyGift_Shadow"), getWidth() / 2f, getHeight() / 2f, 1, this);
            shadow.setVisible(false);
            tick = UI.NewImage(Loader.getRegion("DailyGift_Tick"), getWidth() / 2f, getHeight() / 2f, 1, this);
            tick.setVisible(false);

            GGroup fxGroup = new GGroup();
            fxGroup.setTransform(true);
            addActor(fxGroup);
            fxGroup.setSize(getWidth(), getHeight());
            // This two-argument setPosition places fxGroup's corner, not its centre, at half the
            // width and 30% of the height, so both particles start from that point.
            fxGroup.setPosition(getWidth() / 2f, getHeight() * 0.3f);

            fwParticle = new Particle("FW", fxGroup, 0f, 0f);
            fwParticle.Loop(true);
            fwParticle.Start(false);
            fwParticle.setVisible(false);

            borderParticle = new Particle("Border", fxGroup, 0f, 0f);
            borderParticle.Start(false);
            borderParticle.setVisible(false);

            setScale(0.95f);

            addListener(new ClickEvent() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    ClickEvent.ScaleSmooth(DayTile.this, 0.95f, 0.95f, 0.05f);
                    return super.touchDown(event, x, y, pointer, button);
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // A tile pays out only when the countdown is done, the tile was unlocked by
                    // setAvailable, and it is not already ticked. setAvailable clears unlocked on
                    // any tile that is not the current ready day.
                    if (instance.remainingSeconds <= 0f) {
                        if (unlocked && !tick.isVisible()) {
                            fwParticle.setVisible(true);
                            fwParticle.Start(true);
                            fwParticle.setStopWhenComp(true);
                            instance.claimReward((int) reward);
                        }
                    }
                    super.touchUp(event, x, y, pointer, button);
                }
            });
        }

        /**
         * Called for every tile by DailyGiftPanel.close.
         */
        public void stopParticles() {
            fwParticle.Start(false);
            borderParticle.Start(false);
        }

        public void setAvailable(boolean available) {
            // The day label is rebuilt on each call, so it follows the current language. available
            // false with a finished countdown is the claimable state: yellow art, border effect
            // running and unlocked set. Any other call stops the border and clears unlocked. The
            // shadow shows exactly when available is true.
            String dayText = Language.instance.GetLang("Day");
            dayLabel.setText(dayText + " " + (index + 1));

            if (!available && DailyGiftPanel.instance.remainingSeconds <= 0f) {
                TextureRegion region = Loader.getRegion("DailyGift_Yellow1");
                background.setDrawable(new TextureRegionDrawable(region));
                background.setSize(region.getRegionWidth(), region.getRegionHeight());
                ribbon.setDrawable(new TextureRegionDrawable(Loader.getRegion("DailyGift_Yellow2")));
                ribbon.setPosition(background.getWidth() / 2f, 25f, 4);
                tick.setVisible(false);
                borderParticle.setVisible(true);
                borderParticle.Start(true);
                unlocked = true;
            } else {
                borderParticle.setVisible(false);
                borderParticle.Start(false);
                unlocked = false;
            }
            shadow.setVisible(available);
        }

        public void setCurrent(boolean current) {
            // true switches to the blue art and starts the border effect, while shadow and tick
            // follow the flag either way. false leaves the background art as it was.
            if (current) {
                TextureRegion region = Loader.getRegion("DailyGift_Blue1");
                background.setDrawable(new TextureRegionDrawable(region));
                background.setSize(region.getRegionWidth(), region.getRegionHeight());
                ribbon.setDrawable(new TextureRegionDrawable(Loader.getRegion("DailyGift_Blue2")));
                ribbon.setPosition(background.getWidth() / 2f, 25f, 4);
                borderParticle.setVisible(true);
                borderParticle.Start(true);
            }
            shadow.setVisible(current);
            tick.setVisible(current);
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void initContent() {

    }

    @Override
    public void onHide() {
        initBackdrop();
    }

    @Override
    public void close() {
        // Also runs at the end of the constructor, so every field used here must exist before that
        // call.
        super.close();

        coinParticle.setStop(false);
        coinParticle.Start(false);

        MainScene.instance.removeScreen(this);
        for (int i = 0; i < dayTiles.size; i++) {
            dayTiles.get(i).stopParticles();
        }
        panel.setScale(0f);
        MainGame.instance.trackPopup("DailyGift", false);
    }

    @Override
    public void onShow() {
        MainScene.instance.pushScreen(this);
        show();
    }

    @Override
    public void show() {
        // The tiles are updated before super.show, so they are in their current state when the
        // panel appears.
        MainScene.instance.pushScreen(this);
        updateDayTiles();
        super.show();
        MainScene.pulseButton(panel);
        MainGame.instance.trackPopup("DailyGift", true);
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    public void onUpdate() {
        // ClaimPopup.grantReward calls this on its source popup after paying out. Here it replays
        // the coin burst from the start, plays the coin sound and clears claimed, so the close
        // button works again.
        super.onUpdate();
        coinParticle.setStop(false);
        coinParticle.ResetPart();
        coinParticle.Start(true);
        SoundManager.instance.playTrack("coin_collect");
        claimed = false;
    }

}
