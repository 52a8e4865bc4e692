/*
 * Opens the settings panel from the menu and toggles music and sound, checking both the saved
 * prefs and SoundManager. It then forces an unsupported saved language and refreshes the panel.
 * Last, it exits and checks that the panel left MainScene's screen stack.
 */
package app;

import static app.GameHarness.after;
import static app.GameHarness.tap;
import static app.GameHarness.when;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.achieve.MainScene;
import app.achieve.SettingsPanel;
import app.ui.SoundManager;
import game.prefs.Prefs;
import CalmeVo.GDX;
import CalmeVo.Language;

/** Settings offer restore purchases, switch music and sound, keep the language, and close. */
public class SettingsTest {
    @Test
    public void togglesMusicAndSoundSelectsTheLanguageAndCloses() {
        // An array so the later step can reach the same panel.
        SettingsPanel[] p = {null};
        GameHarness.play(
                // The menu's settings button calls setState(1).
                when("menu", DailyGiftTest::menuReady, () -> (p[0] = SettingsPanel.instance).setState(1)),
                after(0.5f, () -> {
                    assertTrue(p[0].isVisible());
                    assertTrue("restore purchases while ads are on", p[0].restorePurchaseButton.isVisible());
                    // The saved language is the one marked (the first run saved the device's).
                    assertTrue(p[0].languageButtons.get(0).active);
                    assertEquals("en", Prefs.instance.getLanguage2());
                    assertEquals("US", Prefs.instance.getCountry());
                    // Buttons 0 and 1 switch music, then sound, off. The −1 defaults make a
                    // missing pref fail the 0 checks.
                    tap(p[0].buttons.get(0));
                    tap(p[0].buttons.get(1));
                    assertEquals(0, GDX.GetPrefInteger("ValueMusicBG2", -1));
                    assertEquals(0, GDX.GetPrefInteger("ValueSoundEF2", -1));
                    assertEquals(0, SoundManager.instance.getMusicVolume());
                    assertEquals(0, SoundManager.instance.getSoundVolume());
                    // A second tap on button 0 turns music back on: the saved value and the volume
                    // both return to 1, and sound stays off.
                    tap(p[0].buttons.get(0));
                    assertEquals(1, GDX.GetPrefInteger("ValueMusicBG2", -1));
                    assertEquals(1, SoundManager.instance.getMusicVolume());
                    // A saved language the game does not offer falls back to the first one.
                    Prefs.instance.setLanguage("xx");
                    Prefs.instance.setCountry("ZZ");
                    // refresh rereads the saved language. Since "xx"/"ZZ" is not offered, both
                    // Prefs and Language end on "en".
                    p[0].refresh();
                    assertEquals("en", Prefs.instance.getLanguage2());
                    assertEquals("en", Language.instance.s_lang);
                    tap(p[0].exitButtonImage);
                }),
                after(0.5f, () -> {
                    assertFalse(p[0].isVisible());
                    // Exiting both hides the panel and removes it from the screen stack.
                    assertFalse(MainScene.instance.screenStack.contains(p[0]));
                }));
    }
}
