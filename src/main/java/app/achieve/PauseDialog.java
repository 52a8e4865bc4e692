/*
 * Builds and runs the in-game pause popup: a board panel with a title ribbon, two audio toggles, a
 * shop button, three bottom-row buttons and a corner exit button. The constructor builds the whole
 * widget tree at once. After that, open and close push or pop the dialog on MainScene, animate the
 * panel, switch touch input, report the popup to MainGame and hand off to PopupBase's show and
 * hide. The paused flag is the dialog's open state: open and show set it, close and hide clear it,
 * and isPaused, isOpen and isClosing read it. Resume-style buttons and back press close the dialog
 * and then set the game stage state to (false, true, false).
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.ui2.AudioToggle;

import app.ads.MainGame;
import app.settings.Preferences;
import app.ui.SoundManager;
import game.GameManager;

import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;

/**
 * Pause popup with the shared panel header and quick actions.
 */
public class PauseDialog extends PopupBase {

    /**
     * Holds every visible widget. It is a direct child of the popup, not of the inherited
     * scaleGroup, so open and close scale it themselves.
     */
    public Group panel;
    public Label title;
    /**
     * Open state, set and cleared by open and close and also through the setBusy override below.
     */
    public boolean paused = false;
    /**
     * While true, the shop button's touchUp returns before doing anything.
     */
    public boolean locked = false;
    /**
     * Built in buildUi and refreshed once at the end of the constructor, as is rightBar.
     */
    public AudioToggle leftBar;
    public AudioToggle rightBar;
    public Group exitButton;

    /**
     * Redirects the flag that PopupBase.show and hide pass here into paused, so show sets paused
     * to true and hide sets it to false. The inherited busy field is not written by these calls.
     */
    @Override
    public void setBusy(boolean busy) {
        this.paused = busy;
    }

    /**
     * Left empty because the base constructor calls it before this class's constructor body runs;
     * the widgets are built by buildUi from the constructor instead.
     */
    @Override
    public void initContent() {

    }

    @Override
    public void onShow() {
        open();
    }

    @Override
    public void onHide() {
        // Reached through build. initBackdrop creates the backdrop only on the first call. This
        // method never calls setInputBlocked, so isBuilt stays false and a later build runs it
        // again.
        initBackdrop();

        close();
    }

    @Override
    public void onBackPressed() {
        // Same stage state as the Next and exit buttons, but without switching the music track.
        close();
        GameManager.instance.getStage().setStageState(false, true, false);
    }

    /**
     * Set to the most recently constructed dialog. PopupBase.updateStack reads exitButton through
     * it.
     */
    public static PauseDialog instance;

    public PauseDialog(Group parent, float width, float height) {
        super(parent, width, height);

        instance = this;

        // The backdrop does not exist yet, so 0.7 is stored and used as the backdrop's alpha when
        // onHide later creates it.
        setAlpha(0.7f);
        buildUi();
        // The toggles only exist once buildUi has run, so these refresh calls must follow it.
        rightBar.refresh();
        leftBar.refresh();
    }

    /**
     * Overrides PopupBase.close, so onClosed is not called on this path. hide() starts the 0.05 s
     * scale-out of scaleGroup, whose end action makes the popup invisible, and drops the popup
     * from visibleStack at once.
     */
    public void close() {
        MainScene.instance.removeScreen(this);
        paused = false;

        ClickEvent.ScaleSmooth(panel, scale, 0, 0.1f);
        hide();
        this.setTouchable(Touchable.disabled);

        MainGame.instance.trackPopup("Pause", false);
    }

    /**
     * Mirror of close. show() makes the popup visible and scales scaleGroup in over 0.4 s. After
     * animDuration it adds the popup to visibleStack for banner placement.
     */
    public void open() {
        MainScene.instance.pushScreen(this);
        paused = true;
        ClickEvent.ScaleSmooth(panel, scale, scale, 0.1f);
        this.setTouchable(Touchable.enabled);
        show();

        MainGame.instance.trackPopup("Pause", true);
        MainGame.platform.registerListener(new Preferences.ToggleListener() {
            @Override
            public void onToggle(boolean value) {

            }
        });
    }

    /**
     * Positions are fractions of the board image's size, so the layout follows the art. Because
     * scale is applied to panel, all children scale with it.
     */
    public void buildUi() {

        this.addActor(panel = new GGroup());
        Actor imgBoard = UI.NewImage(Loader.getRegion("Board_lose_pause"), panel);
        panel.setSize(imgBoard.getWidth(), imgBoard.getHeight());
        // Centers panel on the popup. The origin is set to the center next, so setScale grows the
        // panel around that point.
        panel.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        panel.setOrigin(Align.center);
        panel.setScale(scale);
        imgBoard.setPosition(0, 0);

        /* header title + ribbon */
        GGroup ribbon = new GGroup();
        panel.addActor(ribbon);

        Actor imgRibbon = UI.NewImage(Loader.getRegion("Banner_Button"), ribbon);

        {
            ribbon.setSize(imgRibbon.getWidth(), imgRibbon.getHeight());
            // Centering the ribbon on y equal to the panel height makes it straddle the top edge,
            // half above the board.
            ribbon.setPosition(panel.getWidth() / 2f, panel.getHeight()
                    , Align.center);
            imgRibbon.setPosition(0, 0);
            title = UI.NewLabel("PAUSE", true, Color.WHITE, 0.85F
                    , ribbon.getWidth() / 2f,
                    ribbon.getHeight() / 2f, Align.center, ribbon.getWidth(), ribbon.getHeight(), ribbon);
        }


        Actor imgInfo = UI.NewImage(Loader.getRegion("Board_Pause_miniboard"), panel);
        // The mini board, both audio toggles and the shop button share the 60% height line. The
        // toggles sit at a quarter and three quarters of the width; the shop button and mini board
        // sit on the center.
        imgInfo.setPosition(panel.getWidth() / 2f, panel.getHeight() * .60f, Align.center);

        leftBar = new AudioToggle(panel.getWidth() * 0.25f, panel.getHeight() * .60f, 2, 1, panel);
        rightBar = new AudioToggle(panel.getWidth() * 0.75f, panel.getHeight() * .60f, 1, 1, panel);


        Group buttonShop = new GGroup();
        panel.addActor(buttonShop);
        Actor imgBtn = UI.NewImage(Loader.getRegion("Bttn_Yellow"), buttonShop);
        buttonShop.setSize(imgBtn.getWidth(), imgBtn.getHeight());
        UI.NewImage(Loader.getRegion("Icon_shop"), buttonShop);
        buttonShop.setPosition(panel.getWidth() / 2f, panel.getHeight() * .60f, Align.center);
        buttonShop.setOrigin(Align.center);

        imgBtn.setPosition(0, 0);

        buttonShop.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Press feedback. Returning true claims the touch, so the touchUp below reaches
                // this listener; the other bottom buttons follow the same pattern.
                ClickEvent.ScaleSmooth(buttonShop, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if(locked) return;

                // The pause dialog stays open here; the shop opens over it after the stage state
                // is set to (true, true, false).
                GameManager.instance.getStage().setStageState(true, true, false);
                ShopScreen.instance.openShop(null, GameManager.instance.isInLevel(), true, 0);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        Group buttonNext = new GGroup();
        panel.addActor(buttonNext);
        Actor imgBtnNext = UI.NewImage(Loader.getRegion("Bttn_Green"), buttonNext);
        buttonNext.setSize(imgBtnNext.getWidth(), imgBtnNext.getHeight());
        UI.NewImage(Loader.getRegion("IconB_Next"), buttonNext);
        // Bottom row at 20% of the height: Next at 25% of the width, replay at 50% and menu at
        // 75%.
        buttonNext.setPosition(panel.getWidth() * .25f, panel.getHeight() * .20f, Align.center);
        buttonNext.setOrigin(Align.center);

        imgBtnNext.setPosition(0, 0);

        buttonNext.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                ClickEvent.ScaleSmooth(buttonNext, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // The two checks are independent; if both hold, both tracks are requested in turn
                // and BossBattle is the last one.
                if (GameManager.instance.isSuperBg())
                    SoundManager.instance.playTrack("SuperBG");

                if (GameManager.instance.getStage().getLevel().isBossBattle())
                    SoundManager.instance.playTrack("BossBattle");
                // Closes before restoring the stage state, in the same order as onBackPressed.
                PauseDialog.this.close();


                GameManager.instance.getStage().setStageState(false, true, false);
                super.touchUp(event, x, y, pointer, button);

            }
        });

        Group buttonReplay = new GGroup();
        panel.addActor(buttonReplay);
        Actor imgBtnReplay = UI.NewImage(Loader.getRegion("Bttn_Green"), buttonReplay);
        buttonReplay.setSize(imgBtnReplay.getWidth(), imgBtnReplay.getHeight());
        UI.NewImage(Loader.getRegion("IconB_Replay"), buttonReplay);
        buttonReplay.setPosition(panel.getWidth() * .5f, panel.getHeight() * .20f, Align.center);
        buttonReplay.setOrigin(Align.center);
        imgBtnReplay.setPosition(0, 0);

        buttonReplay.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                ClickEvent.ScaleSmooth(buttonReplay, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only raises MainScene's prompt 1; the pause dialog itself is not closed here.
                MainScene.instance.showPrompt(1);
                super.touchUp(event, x, y, pointer, button);

            }
        });

        Group buttonMenu = new GGroup();
        panel.addActor(buttonMenu);
        Actor imgBtnMenu = UI.NewImage(Loader.getRegion("Bttn_Green"), buttonMenu);
        buttonMenu.setSize(imgBtnMenu.getWidth(), imgBtnMenu.getHeight());
        UI.NewImage(Loader.getRegion("Icon_Menu_Green"), buttonMenu);
        buttonMenu.setPosition(panel.getWidth() * .75f, panel.getHeight() * .20f, Align.center);
        buttonMenu.setOrigin(Align.center);
        imgBtnMenu.setPosition(0, 0);

        buttonMenu.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                ClickEvent.ScaleSmooth(buttonMenu, 1, 1, 0.05f);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Raises prompt 0 and likewise leaves the dialog open.
                MainScene.instance.showPrompt(0);
                super.touchUp(event, x, y, pointer, button);
            }
        });

        exitButton = new GGroup();
        panel.addActor(exitButton);
        Actor imgExit = UI.NewImage(Loader.getRegion("Bttn_Red"), exitButton);
        exitButton.setSize(imgExit.getWidth(), imgExit.getHeight());
        imgExit.setPosition(0, 0);
        UI.NewImage(Loader.getRegion("Icon_Exit"), exitButton).setPosition(exitButton.getWidth() / 2f,
                exitButton.getHeight() / 2f, Align.center);

        // The center sits 0.3 of the button's size inside the top-right corner, so the button
        // overhangs. For example, a 100-wide button gets its center at panel width minus 30 and
        // its right edge 20 past the panel.
        exitButton.setPosition(panel.getWidth() - exitButton.getWidth() * 0.3f,
                panel.getHeight() - exitButton.getHeight() * 0.3f, Align.center);

        exitButton.setOrigin(Align.center);
        exitButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ClickEvent.ScaleSmooth(exitButton, 1, 1, 0.05f);
                // Unlike the other buttons, this returns the base touchDown result, so whether
                // touchUp arrives depends on ClickEvent.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Same steps as the Next button's touchUp.
                if (GameManager.instance.isSuperBg())
                    SoundManager.instance.playTrack("SuperBG");

                if (GameManager.instance.getStage().getLevel().isBossBattle())
                    SoundManager.instance.playTrack("BossBattle");
                PauseDialog.this.close();

                GameManager.instance.getStage().setStageState(false, true, false);
                super.touchUp(event, x, y, pointer, button);

            }
        });
    }


    public boolean isPaused() {
        return paused;
    }

    /**
     * Same value as isPaused.
     */
    public boolean isOpen() {
        return isPaused();
    }

    /**
     * True after close while the scale-out still runs, until hide's action makes the popup
     * invisible.
     */
    public boolean isClosing() {
        return !paused && isVisible();
    }


    /**
     * Adds nothing to the inherited per-frame update.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
    }
}
