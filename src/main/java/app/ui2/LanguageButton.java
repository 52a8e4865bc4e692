/*
 * A selectable language entry that shows a flag and the language code over a blue (idle) or green
 * (selected) background, both stacked in one group. Releasing a click on an inactive entry selects
 * it. updateState then saves language and country to Prefs, switches Language, shows green and
 * reports itself to SettingsPanel. Calling updateState(false, true) shows blue and clears active.
 */
package app.ui2;

import CalmeVo.ClickEvent;
import CalmeVo.Language;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.achieve.SettingsPanel;
import app.ui.SoundManager;
import game.prefs.Prefs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.graphics.Color;

public class LanguageButton extends GGroup {
	public String languageCode = "en";
	public String countryCode = "EN";
	public Image blueButton, greenButton;
	public boolean active = false;
	public Group buttons;

	public LanguageButton(String language, String country, int key, Group tab) {
		tab.addActor(this);
		languageCode = language;
		countryCode = country;

		addActor(buttons = new GGroup());
		buttons.setOrigin(1);
		blueButton = UI.NewButton(Loader.getRegion("BttnLang_Blue"), 0, 0, 12, buttons);
		// Both backgrounds shrink to 90% first, so this actor and the group take the reduced size.
		blueButton.setSize(blueButton.getWidth() * 0.9f, blueButton.getHeight() * 0.9f);
		greenButton = UI.NewButton(Loader.getRegion("BttnLang_Green"), 0, 0, 12, buttons);
		greenButton.setSize(greenButton.getWidth() * 0.9f, greenButton.getHeight() * 0.9f);

		setSize(blueButton.getWidth(), blueButton.getHeight());
		buttons.setSize(getWidth(), getHeight());

		blueButton.setPosition(getWidth() / 2, getHeight() / 2, 1);
		greenButton.setPosition(getWidth() / 2, getHeight() / 2, 1);

		// The flag region is looked up by country code and placed by its left edge at the vertical
		// middle, at 70% scale.
		Actor i = UI.NewImage(Loader.getRegion("Flag_" + countryCode), 0, getHeight() / 2, 8, this);
		i.setOrigin(1);
		i.setScale(0.7f);
		i.setPosition(0, getHeight() / 2, 8);

		// The label shows the language code in a box that starts at 35% of the width and spans 60%
		// of it, with the text centered.
		label = UI.NewLabel("" + languageCode, Color.WHITE, 0.76f, getWidth() * 0.35f, getHeight() * 0.5f, 8, getWidth() * 0.6f, getHeight(), this);
		label.setAlignment(1);

		setOrigin(1);

		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				ClickEvent.ScaleSmooth(LanguageButton.this, 1, 1, 0.05f);
				SoundManager.instance.playTrack("click_switch");

				return super.touchDown(event, x, y, pointer, button);
			}
		});
		addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				toggle();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// init is an empty hook that runs last, after every part has been built.
		init();
	}

	public Label label;

	public void init() {
	}

	public void toggle() {
		// Clicking an entry that is already selected does nothing, so Prefs and Language are not
		// written again.
		if (!active) {
			updateState(true, false);
		}
	}

	public String getCountry() {
		return countryCode;
	}

	public String getLanguage() {
		return languageCode;
	}

	/**
	 * The two flags are checked separately; with both false, nothing changes.
	 */
	public void updateState(boolean active, boolean otherActive) {
		if (active) {
			Prefs.instance.setLanguage(languageCode);
			Prefs.instance.setCountry(countryCode);

			Language.instance.SetLang(languageCode, countryCode);
		}
		if (active) {
			blueButton.setVisible(false);
			greenButton.setVisible(true);

			// Reports itself to the shared SettingsPanel each time it becomes active.
			SettingsPanel.instance.setSelectedLanguage(this);
			this.active = true;
		}
		if (otherActive) {
			blueButton.setVisible(true);
			greenButton.setVisible(false);

			this.active = false;

		}
	}
}
