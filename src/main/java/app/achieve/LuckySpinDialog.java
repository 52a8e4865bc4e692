/*
 * Runs a lucky-spin popup with a wheel of reward pieces read from a text asset, a pointer,
 * blinking lights, and spin, watch-ad and close buttons, plus a cooldown that decides when a free
 * spin is allowed. A free spin goes through spin(false), which needs timeLeft at or below zero and
 * then stores a new 1800-second cooldown in Prefs. A video spin goes through watchVideoForSpin and
 * spin(true), which skips the cooldown. Both paths animate the wheel, snap it to an angle in [0,
 * 360), map that angle to a piece in showReward and pass the prize to MainScene. The spinning flag
 * set by spin is cleared only in onUpdate, and act drives the blink, countdown, pointer and
 * button-pulse state each frame.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.GDX;
import CalmeVo.Language;
import CalmeVo.Particle;
import CalmeVo.TrackEventController;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.ui.SoundManager;

import app.ads.MainGame;

import app.settings.Preferences;

import game.prefs.Prefs;

import com.badlogic.gdx.utils.Timer;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class LuckySpinDialog extends PopupBase {

    @Override
    public void initContent() {

    }

    /**
     * Points to the most recently constructed dialog; the constructor assigns it.
     */
    public static LuckySpinDialog instance;
    public Group wheelRoot, wheel, pointer, closeGroup;
    public Image light2Image, light3Image, spinButton;
    public boolean active;
    public Label watchAdLabel, spinLabel, timerLabel;
    public Group watchAdGroup, spinGroup;
    public boolean pendingStart = false;
    public float spinSpeed = 0f;
    /**
     * spinTurns is a random number of full turns in the 7 to 15 range, and targetAngle is that
     * count times 360 degrees.
     */
    public float spinTurns, targetAngle;

    /**
     * Two-phase light state: after buildWheel exactly one of blinkOn and blinkOff is true, and
     * blinkTimer holds the seconds left in the current phase.
     */
    public boolean blinkOn;
    public boolean blinkOff;
    public float blinkTimer;
    /**
     * pulsing enables the button scale animation. Despite the names, the growing phase lowers the
     * scale toward 0.9 and the shrinking phase raises it back to 1.
     */
    public boolean pulsing;
    public boolean growing;
    public boolean shrinking;
    /**
     * Seconds left on the free-spin cooldown; zero or less means a free spin is allowed.
     */
    public float timeLeft = 0f;
    public float elapsed = 0f;
    public boolean videoRequested = false;
    public boolean spinning = false;
    /**
     * Once the countdown reaches zero, act stops decrementing timeLeft and refreshing the label
     * until a spin sets this back to false.
     */
    public boolean timeExpired = false;

    public float currentAngle;
    /**
     * Half-width in degrees of the band around each sector boundary in which updatePointer tilts
     * the pointer.
     */
    public float snapRange = 10f;

    public List<SpinPiece> pieces;
    /**
     * Holds the won piece's count, not its position in pieces.
     */
    public int rewardIndex;
    public Particle flareParticle; // hiệu ứng sao phát sáng
    public Particle coinParticle; // hiệu ứng tiền rơi
    public Group coinGroup; // group chứa coin

    /**
     * Order matters: buildWheel creates the wheel that loadPieces sizes from and attaches pieces
     * to, and buildControls creates the spinButton and timerLabel used later.
     */
    public LuckySpinDialog(Group parentScene, float width, float height) {
        super(parentScene, width, height);

        instance = this;
        pieces = new ArrayList<>();

        setAlpha(0.8f);
        buildWheel();
        buildControls();

        loadPieces();
        // The remaining cooldown is the stored spin time minus the elapsed seconds Prefs reports.
        // A value of zero or more greys the button here, and act turns it green once the countdown
        // ends.
        timeLeft = Prefs.instance.getTimeSpin() - Prefs.instance.getElapsedSeconds();
        if (timeLeft >= 0f) {
            spinButton.setDrawable(new TextureRegionDrawable(Loader.getRegion("Bttn_Xam")));
        }

        GGroup flareGroup = new GGroup();
        this.addActor(flareGroup);
        flareParticle = new Particle("FlareStar", flareGroup, 0, 0);
        // The flare loops but is only started in show.
        flareParticle.Loop(true);
        flareParticle.Start(false);
        flareGroup.setPosition(this.getWidth() / 2f, this.getHeight() / 2f, 1);

        coinGroup = new GGroup();
        // Group transform is on so that scaling and rotating coinGroup also applies to its
        // particle children.
        coinGroup.setTransform(true);
        this.addActor(coinGroup);
        coinParticle = new Particle("GiftCoin", coinGroup, 0, 0);
        coinParticle.Loop(true);
        // The coin burst is set up here but only started in onUpdate, after a reward.
        coinParticle.setStopWhenComp(true);
        coinGroup.setPosition(this.getWidth() / 2f, this.getHeight() / 2f, 1);
    }

    /**
     * Recomputes timeLeft from Prefs instead of relying on the per-frame decrement in act, then
     * refreshes the label.
     */
    public void updateTimer() {
        timeLeft = Prefs.instance.getTimeSpin() - Prefs.instance.getElapsedSeconds();
        timerLabel.setText(""+formatTime());
    }

    /**
     * Formats timeLeft in seconds as HH:MM:SS with hours taken modulo 24. For example, 3725.4
     * gives sec 5, min 62.09 % 60 = 2 and hour 1, so the result is "01:02:05". A value of zero or
     * less yields an empty string.
     */
    public String formatTime() {
        float time = timeLeft;
        long ms = (long) Math.floor((time * 100)); // lấy 2 chữ số sau dấu phẩy
        int sec = (int) (time % 60);
        int min = (int) ((time / 60) % 60);
        int hour = (int) ((time / 60 / 60) % 24);
        if (timeLeft <= 0) {
            sec = 0;
            min = 0;
            hour = 0;
        }
        String timeStr = String.format("%02d:%02d:%02d", hour, min, sec);
        if(timeLeft <= 0)
            return "";
        return timeStr;
    }

    public static long floorToLong(double value) {
        return (long) Math.floor(value);
    }

    /**
     * Floored modulo: for positive b the result lies in [0, b) even when a is negative. For
     * example, floatModulo(-10, 45) = -10 - (-1 * 45) = 35.
     */
    public static float floatModulo(float a, float b) {
        return a - floorToLong(a / b) * b;
    }

    // luu gia tri tung phan qua trong wheel
    public class SpinPiece extends GGroup {
        public String texture, giftType;
        public int count;
        public int index;
        public Image giftImage;
        public Label count2;

        public int getCount() {
            return this.count;
        }

        /**
         * Builds one wheel slice, attaches it to parent, and rotates it about the wheel centre so
         * it sits in its sector.
         */
        public SpinPiece(String type, String texture, int count, Vector2 pos, float angle, int index, int amount, Group parent) {
            this.count = 0;
            this.index = 0;
            this.giftType = type;
            this.texture = texture;
            this.index = index;
            this.count = count;

            this.setSize(88, 150);
            // Align.bottom places the slice's bottom centre at pos, the wheel centre. With the
            // origin also at the bottom, setRotation swings the slice around that centre.
            this.setPosition(pos.x, pos.y, 4);
            this.setOrigin(4);
            this.setRotation(angle);
            parent.addActor(this);

            // The label shows the reward count and is pushed to 65% of the slice height, just
            // below the icon near the top edge.
            count2 = UI.NewLabel(count + "", Color.WHITE, 0.5f, 0, 0, 2, this);
            // set icon
            giftImage = UI.NewImage(Loader.getRegion(this.texture), this.getWidth() / 2, this.getHeight() - 10, 1, this);
            giftImage.setOrigin(1);
            giftImage.setScale(0.6f);

            count2.setSize(5, 30);
            count2.setPosition(this.getWidth() / 2f, this.getHeight() * 0.65f, 2);
            count2.setWrap(true);
        }

        public String getTexture() {
            return texture;
        }

        public String getType() {
            return giftType;
        }
    }

    // Load data
    public void loadPieces() {

        // Reads data/PieceSpin.txt. The first line is a loop count; each "-PieceSpin" marker line
        // is followed by lines prefixed TypeGift:, DataTexture: and CountGift:. Every marker
        // creates a SpinPiece at the wheel centre.
        float centerX = wheel.getWidth() / 2f;
        float centerY = wheel.getHeight() / 2f;

        float amount = -45f;
        int count = 0;
        com.badlogic.gdx.files.FileHandle fileHandle = Gdx.files.internal("data/PieceSpin.txt");
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(fileHandle.reader());
            // The count bounds how many marker lines are examined, not how many pieces are made. A
            // non-marker line still uses up one iteration.
            count = Integer.parseInt(buffer.readLine());  // so luong style param
            for (int i = 0; i < count; i++) {
                String lineType = buffer.readLine();
                if (lineType == null) break;
                // Any other line is skipped, but i still advances, so the next piece's index and
                // angle leave a gap.
                if (lineType.equals("-PieceSpin")) {
                    String line = buffer.readLine();
                    // Each of the three lines must contain its prefix. Otherwise split returns one
                    // element and [1] throws ArrayIndexOutOfBoundsException, which the IOException
                    // catches below do not cover.
                    String type = line.split("TypeGift:")[1];
                    line = buffer.readLine();
                    String texture = line.split("DataTexture:")[1];
                    line = buffer.readLine();
                    String countStr = line.split("CountGift:")[1];
                    int amount2 = Integer.parseInt(countStr);
                    // Slice i is rotated by i * -45 degrees, so slice 0 sits at 0, slice 1 at -45
                    // and slice 2 at -90. Turning the wheel by 45k degrees therefore brings slice
                    // k to the top, which is the mapping showReward relies on.
                    SpinPiece pieceSpin = new SpinPiece(type, texture, amount2, new Vector2(centerX, centerY), i * amount, i, i * 10 + 5, wheel);
                    pieces.add(pieceSpin);
                }

            }

        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so this handler must come before
            // the general one.
            GDX.Show("FILE" + "Not" + e);
            e.printStackTrace();
        } catch (IOException e) {
            GDX.Show("Not");
            e.printStackTrace();
        } finally {
            try {
                // If the reader was never opened, buffer is null and the resulting
                // NullPointerException is absorbed by the Throwable catch.
                buffer.close();
            } catch (Throwable e) {
                // bo qua loi khi dong file
            }
        }
    }

    /**
     * Starts a spin unless one is running. Video mode ignores the cooldown; free mode requires
     * timeLeft at or below zero and restarts the cooldown. Both modes rotate the wheel for 4
     * seconds and then snap it and award the prize.
     */
    public void spin(boolean isVideoMode) {
        if (isVideoMode) {
            if (!spinning) {
                spinning = true;
                // Clearing timeExpired lets act resume counting down and updating the label.
                timeExpired = false;
                SoundManager.instance.playTrack("spin_rotation");
                videoRequested = false;
                spinSpeed = 30f;
                spinTurns = GDX.RandomFloat(7f, 15f);
                targetAngle = spinTurns * 360f;
                // rotateTo animates from the current rotation, which is 0 after hide or a snapped
                // value in [0, 360), up to the large targetAngle. The fastSlow curve makes the
                // wheel decelerate toward the end.
                wheel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(targetAngle, 4.0f, com.badlogic.gdx.math.Interpolation.fastSlow), new com.badlogic.gdx.scenes.scene2d.Action() {
                    @Override
                    public boolean act(float delta) {
                        // Converts back to turns so normalizeAngle can keep only the fractional
                        // turn. For example, spinTurns 9.3 gives targetAngle 3348, which becomes
                        // 9.3 and then 0.3 * 360 = 108 degrees, the same visual orientation.
                        float finalAngle = targetAngle / 360f;
                        float angle = normalizeAngle(finalAngle);
                        wheel.setRotation((angle));

                        currentAngle = angle;
                        showReward(currentAngle);
                        // Returning true ends this custom action after its first frame, so the
                        // reward is shown once.
                        return true;
                    }
                }));
            }
        } else {
            if (!spinning) {
                // Chỉ quay nếu hết thời gian spin
                if (timeLeft <= 0) {
                    spinning = true;
                    timeExpired = false;
                    SoundManager.instance.playTrack("spin_rotation");
                    videoRequested = false;
                    // Reset timer
                    timeLeft = 1800f;
                    spinButton.setDrawable(new TextureRegionDrawable(Loader.getRegion("Bttn_Xam")));
                    Prefs.instance.refreshDate();
                    Prefs.instance.setTimeSpin(timeLeft);

                    // Quay wheel
                    spinSpeed = 30f;
                    spinTurns = GDX.RandomFloat(7f, 15f);
                    targetAngle = spinTurns * 360f;
                    wheel.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence(com.badlogic.gdx.scenes.scene2d.actions.Actions.rotateTo(targetAngle, 4.0f, com.badlogic.gdx.math.Interpolation.fastSlow), new com.badlogic.gdx.scenes.scene2d.Action() {
                        @Override
                        public boolean act(float delta) {
                            float finalAngle = targetAngle / 360f;
                            float angle = normalizeAngle(finalAngle);
                            wheel.setRotation((angle));

                            currentAngle = angle;
                            showReward(currentAngle);
                            return true;
                        }
                    }));
                }
            }
        }
    }

    /**
     * Keeps the fractional part of a turn count and scales it to degrees. For example, 9.3 becomes
     * 108. A negative input would give a value in (-360, 0], because the int cast truncates toward
     * zero.
     */
    public float normalizeAngle(float angle) {
        return (angle - (int) angle) * 360;
    }

    /**
     * Tilts the pointer while the wheel turns. The offset is the rotation modulo 45 minus 22.5, so
     * it is 0 exactly on a sector boundary.
     */
    public void updatePointer() {
        float currentAngle = wheel.getRotation();
        float offset = floatModulo(currentAngle, 45f) - 22.5f;

        // Inside the snap band, progress runs from 0 at a boundary to 1 at the band edge, so the
        // tilt runs from -30 to 0 degrees. For example, rotation 60 gives offset -7.5, progress
        // 0.75 and a tilt of -7.5 degrees; rotation 67.5 gives the full -30.
        if (Math.abs(offset) <= snapRange) {
            float progress = Math.abs(offset) / snapRange;
            float pointerAngle = (progress - 1f) * 30f;
            pointer.setRotation(pointerAngle);
        } else {
            pointer.setRotation(0f);
        }
    }

    // Xem quảng cáo xong quay
    public void watchVideoForSpin() {
        if (!spinning) {
            if (MainGame.platform.isReady()) {
                try {
                    // Only registers a listener. The spin happens when the platform reports the
                    // video as watched with true; false does nothing.
                    MainGame.platform.setValueListener(new Preferences.ValueListener() {
                        @Override
                        public void onValueChanged(boolean videoWatched) {
                            if (videoWatched) {
                                TrackEventController.trackVideo_Reward("LuckySpin");
                                spin(true); // quay vòng khi xem ads thành công
                            }
                        }
                    });
                } catch (Exception e) {
                    // Any exception from registering the listener is reported and shown to the
                    // player with the same no-ads notice as the not-ready branch.
                    GDX.Show("VideoRewardFaillSpin :" + e.getMessage());
                    MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
                }
            } else {
                MainScene.instance.showNotification(Language.instance.GetLang("NoAdsAvail"), Color.WHITE);
            }
        }
    }

    /**
     * Maps a snapped angle to a slice. Slice k covers the 45-degree sector centred on 45k,
     * matching the -45k rotation each slice got in loadPieces. For example, 108 falls in (67.5,
     * 112.5], so slice 2 wins.
     */
    public void showReward(float angle) {
        int getCount = 0;
        rewardIndex = 0;

        // A boundary angle belongs to the lower sector, and 22.5 counts as slice 0. An angle
        // outside [0, 360] matches no branch and keeps slice 0.
        if ((angle >= 337.5f && angle <= 360) || (angle >= 0 && angle <= 22.5f)) getCount = 0;
        else if (angle > 22.5f && angle <= 67.5f) getCount = 1;
        else if (angle > 67.5f && angle <= 112.5f) getCount = 2;
        else if (angle > 112.5f && angle <= 157.5f) getCount = 3;
        else if (angle > 157.5f && angle <= 202.5f) getCount = 4;
        else if (angle > 202.5f && angle <= 247.5f) getCount = 5;
        else if (angle > 247.5f && angle <= 292.5f) getCount = 6;
        else if (angle > 292.5f && angle <= 337.5f) getCount = 7;

        // Needs at least eight entries in pieces; otherwise get throws IndexOutOfBoundsException
        // for the higher sectors.
        String type = pieces.get(getCount).getType();
        String url = pieces.get(getCount).getTexture();
        rewardIndex = pieces.get(getCount).getCount();

        // show rewards
        MainScene.instance.showReward(this, type, rewardIndex, url, "SpinReward", "GiftCoin", false);
    }

    // wheel
    public void buildWheel() {

        // Root (Luckyspin_1)
        this.addActor(wheelRoot = new GGroup());
        com.badlogic.gdx.scenes.scene2d.Actor wheelBGImage = UI.NewImage(Loader.getRegion("Luckyspin_1"), 0, 0, 12, wheelRoot);
        wheelRoot.setSize(457, wheelBGImage.getHeight());
        // wheelRoot's centre is placed at half width and 60% height of the dialog; its centre
        // origin makes the show and hide scale animations grow from the middle.
        wheelRoot.setPosition(this.getWidth() / 2f, this.getHeight() * 0.6f, 1);
        wheelRoot.setOrigin(1);
        wheelBGImage.setPosition(wheelRoot.getWidth() / 2f, wheelRoot.getHeight() / 2f, 1);

        // wheel (Luckyspin_3)
        wheelRoot.addActor(wheel = new GGroup());
        com.badlogic.gdx.scenes.scene2d.Actor wheelImage = UI.NewImage(Loader.getRegion("Luckyspin_3"), 0, 0, 12, wheel);
        wheel.setSize(wheelImage.getWidth(), wheelImage.getHeight());
        wheel.setPosition(wheelRoot.getWidth() / 2f, wheelRoot.getHeight() * 0.545f, 1);
        // The centre origin makes rotateTo spin the wheel around the point where loadPieces
        // anchored every slice.
        wheel.setOrigin(1);

        // light (Luckyspin_2)
        GGroup light1Group = new GGroup();
        wheelRoot.addActor(light1Group);
        // This local shadows the light2Image field. The field is assigned further down, from the
        // Luckyspin_light2 region.
        com.badlogic.gdx.scenes.scene2d.Actor light2Image = UI.NewImage(Loader.getRegion("Luckyspin_2"), 0, 0, 12, light1Group);
        light1Group.setSize(light2Image.getWidth(), light2Image.getHeight());
        light2Image.setPosition(0, 0);
        light1Group.setPosition(wheelRoot.getWidth() / 2f, wheelRoot.getHeight() * 0.92f, 2);

        GGroup light2Group = new GGroup();
        light2Group.setSize(light1Group.getWidth(), light1Group.getHeight());
        light1Group.addActor(light2Group);
        UI.NewImage(Loader.getRegion("Luckyspin_light1"), 0, 0, 12, light2Group);
        this.light2Image = UI.NewImage(Loader.getRegion("Luckyspin_light2"), light1Group.getWidth() / 2f, light1Group.getHeight() / 2f, 1, light2Group);
        // light2 starts transparent while light3 is opaque; act swaps their alpha each blink
        // phase.
        this.light2Image.setColor(1, 1, 1, 0f);// mặc định tắt

        GGroup light3Group = new GGroup();
        light3Group.setSize(light1Group.getWidth(), light1Group.getHeight());
        light1Group.addActor(light3Group);
        this.light3Image = UI.NewImage(Loader.getRegion("Luckyspin_light3"), light1Group.getWidth() / 2f, light1Group.getHeight() / 2f, 1, light3Group);

        //image kim
        light1Group.addActor(pointer = new GGroup());
        com.badlogic.gdx.scenes.scene2d.Actor kImage = UI.NewImage(Loader.getRegion("Luckyspin_4"), 0, 0, 12, pointer);
        pointer.setSize(kImage.getWidth(), kImage.getHeight());
        // The pointer sits on top of the light frame, and its centre origin is the pivot for the
        // tilt in updatePointer.
        pointer.setPosition(light1Group.getWidth() / 2f, light1Group.getHeight() * 1.1f, 2);
        pointer.setOrigin(1);
        kImage.setPosition(2f, 0);

        wheelRoot.setOrigin(1);
        // Starts the blink cycle in the first phase. The scale of 0 keeps the whole wheel
        // invisible until show scales it to 0.95.
        blinkOn = true;
        wheelRoot.setScale(0f);
    }

    // Ui
    public void buildControls() {
        final float buttonTimer=1f;
        timerLabel = UI.NewLabel("", Color.WHITE, buttonTimer, this.getWidth() / 2f, this.getHeight() * 0.18f, 1, this);

        // spin button
        spinGroup = new GGroup();
        spinGroup.setOrigin(1);
        this.addActor(spinGroup);
        spinButton = UI.NewButton(Loader.getRegion("Bttn_Green2"), 0f, 0f, 12, spinGroup);
        spinGroup.setSize(spinButton.getWidth(), spinButton.getHeight());
        spinGroup.setPosition(this.getWidth() * 0.2f, 200f, 1);
        spinLabel = UI.NewLabel("lbSpin", true, Color.WHITE, 0.75f, spinGroup.getWidth() / 2f, spinGroup.getHeight() * 0.6f, 1, spinGroup.getWidth(), spinGroup.getHeight(), spinGroup);
        spinLabel.setAlignment(1);
        spinGroup.setOrigin(1);
        UI.SetText(spinLabel, spinLabel.getText().toString(),0.75f,true);

        // The press animation and the spin only happen when the cooldown is over; spin(false)
        // checks timeLeft again itself.
        spinGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(timeLeft <= 0){
                    ClickEvent.ScaleSmooth(spinGroup, 1f, 1f, 0.05f);
                }
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(timeLeft <= 0){
                    spin(false);
                }
            }
        });

        // watchad btn
        this.addActor(watchAdGroup = new GGroup());
        com.badlogic.gdx.scenes.scene2d.Actor watchAdButton = UI.NewImage(Loader.getRegion("Bttn_watchAD"), watchAdGroup);
        watchAdGroup.setSize(watchAdButton.getWidth(), watchAdButton.getHeight());
        watchAdGroup.setPosition(this.getWidth() * 0.8f, 200f, 1);
        watchAdGroup.setOrigin(1);
        watchAdButton.setPosition(0, 0);
        watchAdLabel = UI.NewLabel("WATCHVIDEO", true, Color.WHITE, (0.45f), watchAdGroup.getWidth() * 0.69f, watchAdGroup.getHeight() / 2f, 1, watchAdGroup.getWidth() * 0.6f, watchAdGroup.getHeight() * 0.9f, watchAdGroup);
        watchAdLabel.setAlignment(1);

        watchAdGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(watchAdGroup, 1f, 1f, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                watchVideoForSpin();
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Nút Đóng (X)
        this.addActor(closeGroup = new GGroup());
        com.badlogic.gdx.scenes.scene2d.Actor closeBgImage = UI.NewImage(Loader.getRegion("Bttn_Red"), closeGroup);
        closeGroup.setSize(closeBgImage.getWidth(), closeBgImage.getHeight());
        closeBgImage.setPosition(0, 0);
        com.badlogic.gdx.scenes.scene2d.Actor closeImage = UI.NewImage(Loader.getRegion("Icon_Exit"), closeGroup);
        closeImage.setPosition(closeGroup.getWidth() / 2f, closeGroup.getHeight() / 2f, 1);
        closeGroup.setPosition(this.getWidth() * 0.7f, this.getHeight() * 0.9f, 1);
        closeGroup.setOrigin(1);

        closeGroup.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(closeGroup, 1f, 1f, 0.05f);
                SoundManager.instance.playTrack("spin_close");
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Closing is refused while a spin is running, so the reward callback always runs
                // with the popup open.
                if (!spinning) {
                    hide();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });

        // Menu badge 1 is shown when a free spin is available and hidden while the cooldown runs;
        // act keeps it in sync every frame.
        if (timeLeft > 0) {
            if (MainMenu.instance.isBadgeVisible(1)) {
                MainMenu.instance.setBadgeVisible(false, 1);
            }
        } else {
            if (!MainMenu.instance.isBadgeVisible(1)) {
                MainMenu.instance.setBadgeVisible(true, 1);
            }
        }
        // The buttons stay invisible and still until the delayed task in show reveals them and
        // starts the pulse.
        closeGroup.setScale(0f);
        watchAdGroup.setScale(0f);
        spinGroup.setScale(0f);
        spinLabel.setVisible(false);

        shrinking = false;
        growing = false;
        pulsing = false;

    }

    public String getCountdownText() {
        return timerLabel.getText().toString();
    }

    //hiệu ứng đèn nhấp nháy
    public void setBlinkDelay(float seconds) {
        // The phase length is shortened to a fifth while spinning, so setBlinkDelay(0.5f) gives
        // 0.1 seconds during a spin and 0.5 seconds otherwise.
        blinkTimer = spinning ? seconds * 0.2f : seconds;
    }

    /**
     * Per-frame driver that runs the blink phases only while the popup is active. The cooldown,
     * pointer tilt and pulse run on every frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if (active) {
            // The two phases hand over to each other, so the lights alternate, and setBlinkDelay
            // re-reads spinning at each switch.
            if (blinkOn) {
                if (blinkTimer > 0) {
                    blinkTimer -= delta;
                } else {
                    // light2 (tắt) - light3 (bật)
                    light2Image.setColor(1, 1, 1, 0f);
                    light3Image.setColor(1, 1, 1, 1f);
                    setBlinkDelay(0.5f);
                    blinkOn = false;
                    blinkOff = true;
                }
            }
            if (blinkOff) {
                if (blinkTimer > 0) {
                    blinkTimer -= delta;
                } else {
                    // light2 (bật) - light3 (tắt)
                    light2Image.setColor(1, 1, 1, 1f);
                    light3Image.setColor(1, 1, 1, 0f);
                    setBlinkDelay(0.5f);
                    blinkOn = true;
                    blinkOff = false;
                }
            }
        }

        // Counts down until zero, then clamps timeLeft to 0, shows the badge, turns the spin
        // button green and sets timeExpired so this block idles.
        if (!timeExpired) {
            if (timeLeft > 0) {
                if (MainMenu.instance.isBadgeVisible(1)) {
                    MainMenu.instance.setBadgeVisible(false, 1);
                }
                timeLeft -= delta;
            } else {
                if (!MainMenu.instance.isBadgeVisible(1)) {
                    MainMenu.instance.setBadgeVisible(true, 1);
                }
                spinButton.setDrawable(new TextureRegionDrawable(Loader.getRegion("Bttn_Green2")));
                timeLeft = 0;
                timeExpired = true;
            }
            timerLabel.setText(""+formatTime());
        }

        // The pointer only moves while the wheel is turning, and it stays at whatever tilt it had
        // when the spin ends.
        if (spinning) {
            updatePointer();
        }
        // Hiệu ứng scale
        if (pulsing && !spinning) {
            if (growing) {
                if (watchAdGroup.getScaleX() > 0.9f) {
                    float newAds = watchAdGroup.getScaleX() - delta * 0.1f;
                    // The spin button joins the pulse only while a free spin is available, so it
                    // stays still during the cooldown.
                    if (timeLeft <= 0)
                        spinGroup.setScale(newAds);
                    watchAdGroup.setScale(newAds);
                } else {
                    growing = false;
                    if (timeLeft <= 0)
                        spinGroup.setScale(0.9f);
                    watchAdGroup.setScale(0.9f);
                    shrinking = true;
                }
            }

            if (shrinking) {
                if (watchAdGroup.getScaleX() < 1f) {
                    float newAds = watchAdGroup.getScaleX() + delta * 0.1f;
                    if (timeLeft <= 0)
                        spinGroup.setScale(newAds);
                    watchAdGroup.setScale(newAds);
                } else {
                    shrinking = false;
                    // Both buttons are reset to exactly 1 at the end of each cycle to remove drift
                    // from the per-frame steps.
                    spinGroup.setScale(1f);

                    watchAdGroup.setScale(1f);
                    growing = true;
                }
            }
        }
    }

    @Override
    public void hide() {
        // Hiding resets every piece of display state that show and act change, so the next show
        // starts from a hidden, unrotated wheel.
        ClickEvent.ScaleSmooth(wheelRoot, 0f, 0f, 0.05f);
        super.hide();
        MainScene.instance.removeScreen(this);
        active = false;
        flareParticle.Start(false);
        flareParticle.setStop(true);
        coinParticle.Start(false);
        // Resetting the rotation to 0 means the next rotateTo starts from a known angle.
        wheel.setRotation(0f);
        closeGroup.setScale(0f);
        watchAdGroup.setScale(0f);
        spinGroup.setScale(0f);
        spinLabel.setVisible(false);
        shrinking = false;
        growing = false;
        pulsing = false;
        MainGame.instance.trackPopup("LuckySpin", false);
    }

    @Override
    public void onBackPressed() {
        if (!spinning) {
            hide();
        }
    }

    @Override
    public void draw(com.badlogic.gdx.graphics.g2d.Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    @Override
    public void show() {
        // Opens the popup: registers it as a screen, starts the blinking and the flare, and scales
        // the wheel in.
        super.show();
        MainScene.instance.pushScreen(this);
        active = true;
        setBlinkDelay(0.5f);
        flareParticle.setStop(false);
        flareParticle.Start(true);
        SoundManager.instance.playTrack("spin_open");
        ClickEvent.ScaleSmooth(wheelRoot, 0.95f, 0.95f, 0.05f);
        // After 0.4 seconds the buttons appear and the pulse starts in its scale-down phase.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                closeGroup.setScale(1f);
                watchAdGroup.setScale(1f);
                spinGroup.setScale(1f);
                spinLabel.setVisible(true);
                shrinking = false;
                growing = true;
                pulsing = true;
            }
        }, 0.4f);
        MainGame.instance.trackPopup("LuckySpin", true);
    }

    @Override
    public void onShow() {
        this.show();
    }

    @Override
    public void onUpdate() {
        // Plays the coin burst and sound once the reward flow calls back here.
        super.onUpdate();
        coinParticle.setStop(false);
        coinParticle.ResetPart();
        coinParticle.Start(true);
        SoundManager.instance.playTrack("coin_collect");
        // In this class spinning is cleared only here, so closing, back and both spin paths stay
        // blocked until this runs.
        spinning = false;
    }

    @Override
    public void onHide() {
        initBackdrop();
    }

}
