/*
 * A round on/off switch for sound effects (mode 1) or music (mode 2), with its state kept in
 * Prefs. A press scales the icon group and plays a click, and the release flips value through
 * toggle. setValue writes the stored value, shows one of the two stacked icons and reapplies
 * volumes. Icon visibility is set only in setValue, so refresh must run after construction to
 * match the stored value.
 */
package app.ui2;

import CalmeVo.ClickEvent;
import CalmeVo.UI;
import CalmeVo.loader.Loader;
import CalmeVo.ui.GGroup;

import app.ui.SoundManager;
import game.prefs.Prefs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class AudioToggle extends GGroup {
	public Group group;
	public Image offButton, onButton;
	public int mode = 0;
	public int value = 1;

	public AudioToggle(float x, float y, int value_sound_music, int align, Group tab) {
		tab.addActor(this);
		this.mode = value_sound_music;
		String m = "Music";
		// Only mode 1 picks the Sound icons; every other mode uses the Music ones.
		if (mode == 1) {
			m = "Sound";
		}

		Actor i = UI.NewImage(Loader.getRegion("Bttn_Blue"), 0, 0, 12, this);
		setSize(i.getWidth(), i.getHeight());
		setPosition(x, y, align);

		addActor(group = new GGroup());
		group.setOrigin(1);
		offButton = UI.NewButton(Loader.getRegion("Icon_" + m + "_off"), 0, 0, 12, group);
		onButton = UI.NewButton(Loader.getRegion("Icon_" + m + "_on"), 0, 0, 12, group);

		group.setSize(i.getWidth(), i.getHeight());

		offButton.setPosition(getWidth() / 2, getHeight() / 2, 1);
		onButton.setPosition(getWidth() / 2, getHeight() / 2, 1);

		setOrigin(1);
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				ClickEvent.ScaleSmooth(group, 1, 1, 0.05f);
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
	}

	public void refresh() {
		// Modes other than 1 and 2 read nothing, so value and icons stay as they are.
		switch (mode) {
		case 1:
			setValue(Prefs.instance.getValueSoundEf());
			break;
		case 2:
			setValue(Prefs.instance.getValueMusicBg());
			break;
		}
	}

	public void toggle() {
		// Any value other than 1 counts as off and switches to 1.
		if (value == 1) {
			setValue(0);
		} else {
			setValue(1);
		}
	}

	public void setValue(int val) {
		value = val;

		switch (mode) {
		case 1:
			Prefs.instance.setValueSoundEf(value);
			break;
		case 2:
			Prefs.instance.setValueMusicBg(value);
			break;
		}
		if (value == 1) {
			offButton.setVisible(false);
			onButton.setVisible(true);
		} else {
			offButton.setVisible(true);
			onButton.setVisible(false);
		}
		// Runs after the Prefs write, so volumes are recomputed with the new value.
		SoundManager.instance.restoreVolumes();

	}
}
