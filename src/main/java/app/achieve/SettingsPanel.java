/*
 * Builds and runs the settings popup: a board with a title banner, an exit button, music and sound
 * toggles, a restore-purchase button and a grid of language flags. The constructor builds the
 * board first because the language section places everything on it. Both builders fill the toggle
 * and language arrays, which must exist before they run. show reveals the restore button only when
 * the platform is enabled, registers the panel with MainScene and scales the board up from 0. b
 * removes the registration and collapses the board again, so the next show animates the same way.
 * selectLanguage marks the language buttons against the saved country and language.
 */
package app.achieve;

import CalmeVo.ClickEvent;
import CalmeVo.Language;
import CalmeVo.Scene;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.ads.MainGame;
import app.ui2.AudioToggle;
import app.ui2.LanguageButton;

import com.badlogic.gdx.utils.Array;

import game.prefs.Prefs;

import java.util.ArrayList;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.graphics.Color;

public class SettingsPanel extends PopupBase {
    /**
     * Set by the constructor, so it refers to the most recently built panel.
     */
    public static SettingsPanel instance;
    /**
     * Stored by setState and read by the exit button's close handler.
     */
    public int state = 0;
    public int mode = 0;
    public Group board;
    public Image exitButtonImage, bannerImage;
    public Array<AudioToggle> buttons;
    /**
     * Becomes true only after the constructor has built everything and refreshed the toggles.
     */
    public boolean ready;

    /**
     * Called after building and on every setState, so each audio toggle redraws its current state.
     */
    public void refreshButtons() {
        for (int i = 0; i < buttons.size; i++) {
            buttons.get(i).refresh();
        }
    }

    public SettingsPanel(Group parent, float w, float h) {
        super(parent, w, h);
        instance = this;
        setAlpha(0.7f);
        // Both arrays must be created before the builders below run, since initLanguageSection
        // adds to them.
        buttons = new Array<AudioToggle>();
        languageButtons = new Array<LanguageButton>();
        initBoard();
        initLanguageSection();
        refreshButtons();
        ready = true;
    }

    /**
     * Called by MainMenu.resumeMenu on each visit to the menu: marks the saved language.
     */
    @Override
    public void refresh() {
        selectLanguage();
    }

    /**
     * The state is stored before the toggles refresh and the panel shows.
     */
    public void setState(int state) {
        this.state = state;
        refreshButtons();
        show();
    }

    /**
     * True from show until b.
     */
    public boolean isShowing;

    @Override
    public void onShow() {

    }

    @Override
    public void initContent() {

    }

    @Override
    public void onHide() {
        this.initBackdrop();
    }

    @Override
    public void show() {
        // Visibility is worked out again on each show, so it follows the platform's current state.
        if (MainGame.platform.isEnabled()) {
            restorePurchaseButton.setVisible(true);
        } else {
            restorePurchaseButton.setVisible(false);
        }
        MainScene.instance.pushScreen(this);
        // Appending an empty string turns the lookup result into a String for setText.
        titleLabel.setText(Language.instance.GetLang("bnSetting") + "");
        isShowing = true;
        super.show();
        // The board sits at scale 0 (set in initBoard and b), so this grows it to full size over
        // 0.1.
        Scene.ScaleSmooth(board, 1, 0.1f);
        MainGame.instance.trackPopup("Setting", true);
    }

    @Override
    public void onBackPressed() {
        b();
    }

    public Label titleLabel, languageLabel;
    public Array<LanguageButton> languageButtons;
    public Group restorePurchaseButton;
    public Label restorePurchaseLabel;
    public LanguageButton selectedLanguage;

    /**
     * Pass one marks each button whose country and language both match the saved values and
     * unmarks the rest. Only if none matched does pass two compare the language alone, and that
     * can mark several buttons sharing one language. With no match at all the first button is
     * marked, so at least one language button must exist.
     */
    public void selectLanguage() {
        boolean isset = false;
        String countryCode = Prefs.instance.getCountry();
        String language = Prefs.instance.getLanguage2();
        for (int i = 0; i < languageButtons.size; i++) {
            String c = languageButtons.get(i).getCountry();
            String l = languageButtons.get(i).getLanguage();
            if (c.equals(countryCode) && l.equals(language)) {
                isset = true;
                languageButtons.get(i).updateState(true, false);
            } else {
                languageButtons.get(i).updateState(false, true);
            }
        }
        if (isset)
            return;
        // no exact country match: fall back to matching the language only
        for (int i = 0; i < languageButtons.size; i++) {
            String l = languageButtons.get(i).getLanguage();
            if (l.equals(language)) {
                isset = true;
                languageButtons.get(i).updateState(true, false);
            } else {
                languageButtons.get(i).updateState(false, true);
            }
        }
        if (!isset) {
            languageButtons.get(0).updateState(true, false);
        }
    }


    public final void initLanguageSection() {
        // Music and sound sit at 35% and 65% of the board width, at 81% of its height. They are
        // added to buttons in that order.
        AudioToggle btnMusic = new AudioToggle(board.getWidth() * .35f, board.getHeight() * .81f, 2, 1, board);
        AudioToggle btnSound = new AudioToggle(board.getWidth() * .65f, board.getHeight() * .81f, 1, 1, board);
        buttons.add(btnMusic);
        buttons.add(btnSound);

        restorePurchaseButton = new GGroup();
        board.addActor(restorePurchaseButton);
        Image bg = UI.NewImage(Loader.getRegion("Bttn_Yellow2"), restorePurchaseButton);
        restorePurchaseButton.setSize(bg.getWidth(), bg.getHeight());
        bg.setPosition(0, 0);
        // Centred at half the board width and 63% of its height, between the toggles and the
        // language label.
        restorePurchaseButton.setPosition(board.getWidth() / 2f, board.getHeight() * .63f, 1);
        restorePurchaseLabel = UI.NewLabel("RestorePurchase", true, Color.WHITE, 1f, restorePurchaseButton.getWidth() / 2, restorePurchaseButton.getHeight() / 2, 1, restorePurchaseButton.getWidth(), restorePurchaseButton.getHeight(), restorePurchaseButton);
        UI.SetText(restorePurchaseLabel, restorePurchaseLabel.getText().toString(), 1f, true);
        restorePurchaseButton.setOrigin(1);
        restorePurchaseButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(restorePurchaseButton, 1, 1, .05f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // With no IAP controller set, the release does nothing beyond the base handler;
                // the press animation on touchDown still runs.
                if (MainGame.iapController != null) {
                    MainGame.iapController.purchaseRestore();
                }
                super.touchUp(event, x, y, pointer, button);
            }
        });


        languageLabel = UI.NewLabel("LANGUAGE", true, Color.WHITE, 1f, board.getWidth() / 2f, board.getHeight() * .5f, 1, board);
        Group miniBg = new GGroup();
        board.addActor(miniBg);
        Image miniBgImg = UI.NewImage(Loader.getRegion("Board_Setting_miniboard"), miniBg);
        miniBg.setSize(miniBgImg.getWidth(), miniBgImg.getHeight());
        miniBgImg.setPosition(0, 0);
        // The language area sits near the bottom of the board, at 5% of its height, below the
        // label at 50%.
        miniBg.setPosition(board.getWidth() / 2f, board.getHeight() * .05f, 4);
        Table carousel = new Table();
        miniBg.addActor(carousel);
        carousel.setSize(miniBg.getWidth(), miniBg.getHeight());
        carousel.setPosition(miniBg.getWidth() / 2f, miniBg.getHeight() / 2f, 1);
        carousel.align(1);
        carousel.setFillParent(true);
        ArrayList<Language.FlagLanguge> langs = Language.instance.getListFlagLang();
        for (int i = 0; i < langs.size(); i++) {
            // A new table row starts before every third flag. With 7 languages the rows hold 3, 3
            // and 1 buttons.
            if (i % 3 == 0) {
                carousel.row();
            }
            Language.FlagLanguge fl = langs.get(i);
            String lang = fl.getLangKey();
            String country = fl.getLangCountry();
            LanguageButton lb = new LanguageButton(lang, country, 1, this);
            carousel.add(lb).padLeft(10).padRight(10).padBottom(5);
            // Buttons are stored in list order, and selectLanguage falls back to index 0 of this
            // array.
            languageButtons.add(lb);
        }

    }

    public final void initBoard() {
        addActor(board = new GGroup());
        Actor boardImage = UI.NewImage(Loader.getRegion("Board_Setting"), 0, 0, 12, board);
        boardImage.setOrigin(1);
        board.setSize(boardImage.getWidth(), boardImage.getHeight());
        // Centred horizontally and a little above the middle, at 55% of the popup's height.
        board.setPosition(getWidth() / 2f, getHeight() * .55f, 1);
        Group bannerGroup = new GGroup();
        board.addActor(bannerGroup);
        bannerImage = UI.NewImage(Loader.getRegion("Banner_Button"), bannerGroup);
        bannerGroup.setSize(bannerImage.getWidth(), bannerImage.getHeight());
        bannerGroup.setPosition(board.getWidth() / 2F, board.getHeight() * .97f, 1);
        bannerImage.setPosition(0, 0);
        titleLabel = UI.NewLabel("bnSetting", true, Color.WHITE, 1f, bannerGroup.getWidth() / 2f, bannerGroup.getHeight() * .6f, 1, bannerGroup);
        board.setOrigin(1);

        Group exitButton = new GGroup();
        board.addActor(exitButton);
        exitButtonImage = UI.NewImage(Loader.getRegion("Bttn_Red"), exitButton);
        exitButton.setSize(exitButtonImage.getWidth(), exitButtonImage.getHeight());
        exitButtonImage.setPosition(0, 0);
        Image exit = UI.NewImage(Loader.getRegion("Icon_Exit"), exitButton);
        exit.setPosition(exitButton.getWidth() / 2f, exitButton.getHeight() / 2f, 1);
        // Centred on the board's top-right corner, pulled inward by 20% of the button's size. For
        // example, a 100-wide button on a 600-wide board gets x = 580.
        exitButton.setPosition(board.getWidth() - exitButton.getWidth() * .2f, board.getHeight() - exitButton.getHeight() * .2f, 1);
        exitButton.setOrigin(1);
        exitButton.addListener(new ClickEvent() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                ScaleSmooth(exitButton, 1, 1, .05f);
                return super.touchDown(event, x, y, pointer, button);
            }
        });
        // Press feedback and closing are separate listeners. The close listener calls b() in
        // either state.
        exitButton.addListener(new ClickEvent() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (SettingsPanel.this.state == 1) {
                    SettingsPanel.this.b();
                } else {
                    SettingsPanel.this.b();
                }
            }
        });
        board.setOrigin(1);
        // Scale 0 keeps the board invisible until show animates it in.
        board.setScale(0);
    }

    @Override
    public void b() {
        // The base close runs first. Then the panel is removed from MainScene and its board
        // collapsed back to scale 0.
        super.b();
        MainScene.instance.removeScreen(this);
        board.setScale(0);
        isShowing = false;
        MainGame.instance.trackPopup("Setting", false);
    }


    /**
     * Unmarks the previously stored button before replacing it, then asks the main menu to refresh
     * its play text.
     */
    public void setSelectedLanguage(LanguageButton selectedLanguage) {
        if (this.selectedLanguage != null) {
            this.selectedLanguage.updateState(false, true);
        }
        this.selectedLanguage = selectedLanguage;
        MainMenu.instance.refreshPlayText();
    }
}
