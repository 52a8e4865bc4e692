/*
 * Loads every UI text from a CSV bundled with the app and serves it by text id in the current
 * language. The constructor publishes the static instance first, then reads the file, then picks
 * the language. It uses the language and country saved in Prefs, or the device's on first start.
 * Texts are stored flat in mapInfo under "id-lang" keys. GetLang falls back to the first listed
 * language code, and SetLang runs every callback registered with AddLang so screens can refresh
 * their texts.
 */
package CalmeVo;

import game.prefs.Prefs;

import app.ads.MainGame;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;

import com.badlogic.gdx.files.FileHandle;

public class Language {
	public static Language instance;
	public String[] values = { "en", "vi", "vi","vi","vi" };
	public String locale = "locale";
	private ArrayList<String> listLangCode;
	private HashMap<String, String> mapInfo;
	private HashMap<String, Runnable> cbChange;
	private ArrayList<Language.FlagLanguge> mapFlagLanguge;
	public String s_lang;
	public String s_country;

	public Language() {
		// loadLanguageCSV adds codes through the static instance, so instance must be assigned
		// before it is called.
		instance = this;
		listLangCode = new ArrayList<String>();
		mapInfo = new HashMap<String, String>();
		cbChange = new HashMap<String, Runnable>();
		mapFlagLanguge = new ArrayList<Language.FlagLanguge>();
		loadLanguageCSV();
		s_lang = Locale.getDefault().getLanguage();
		s_country = Locale.getDefault().getCountry();
		// On iOS the platform object supplies language and country instead of the JVM default
		// locale.
		if (GDX.isIOS()) {
			s_lang = MainGame.platform.getLanguage();
			s_country = MainGame.platform.getCountry();
		}
		String lang2 = Prefs.instance.getLanguage2();
		String country2 = Prefs.instance.getCountry();
		// first start: remember the device language and country
		if (lang2.equals("") && country2.equals("")) {
			Prefs.instance.setLanguage(s_lang);
			Prefs.instance.setCountry(s_country);
		} else {
			s_lang = lang2;
			s_country = country2;
		}
		// SetLang checks the language against the loaded codes, so the CSV must already be read at
		// this point.
		SetLang(s_lang, s_country);
	}
	private void loadLanguageCSV() {
		FileHandle file = com.badlogic.gdx.Gdx.files.internal("data/LanguageCSV.csv");
		BufferedReader reader = null;
		try {
			// Expected layout: a header line whose second field is an integer, a line of language
			// codes, then one line per text id. Every comma splits a field, so texts cannot
			// contain commas.
			reader = new BufferedReader(file.reader("UTF-8"));
			String str = reader.readLine();
			String[] strings = str.split(",");
			String s0 = strings[0];
			// A non-numeric second field throws here, and the catch below ends loading with no
			// codes or texts read.
			int s1 = Integer.parseInt(strings[1]);
			// second line: language codes, each optionally followed by ":"-separated flag countries
			str = reader.readLine();
			strings = str.split(",");
			for (String item : strings) {
				if (item.equals(""))
					continue;
				// An item such as "en:US:GB" adds the code "en" plus the flag pairs (en, US) and
				// (en, GB).
				String[] item2 = item.split(":");
				String key = "en";
				for (int i = 0; i < item2.length; i++) {
					if (i == 0) {
						key = item2[i];
						instance.listLangCode.add(key);
					} else {
						FlagLanguge flagLanguge = new FlagLanguge(key, item2[i]);
						mapFlagLanguge.add(flagLanguge);
					}
				}
			}

			// remaining lines: id followed by one text per language code
			while ((str = reader.readLine()) != null) {
				strings = str.split(",");
				String id = strings[0];
				for (int i = 0; i < listLangCode.size(); i++) {
					String val = "";
					String key = id + "-" + listLangCode.get(i);
					// String.split drops trailing empty fields, so a row shorter than the code
					// list stores "" for the missing languages. For example, with codes en and vi,
					// the row "play,Play" gives "play-en" = "Play" and "play-vi" = "".
					if (i + 1 < strings.length)
						val = strings[i + 1];
					mapInfo.put(key, val);
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads a JSON alternative: "list" holds codes joined by "-" (for example "en-vi"), and "data"
	 * holds objects with a "key" plus one field per code. Failures are reported through GDX.Show.
	 */
	private void loadLanguageTxt() {
		try {
			FileHandle file = com.badlogic.gdx.Gdx.files.internal("language.txt");
			JsonReader json = new JsonReader();
			JsonValue val = json.parse(file.reader("UTF-8"));
			String data = val.getString("list");
			String[] lstLang = data.split("-");
			for (String item : lstLang) {
				instance.listLangCode.add(item);
			}
			JsonValue lst = val.get("data");

			for (int i = 0; i < lst.size; i++) {
				JsonValue item = lst.get(i);
				String key = item.getString("key");

				for (String l : lstLang) {
					String value = item.getString(l);
					mapInfo.put(key + "-" + l, value);
					item.addChild(l, new JsonValue(value));
				}
			}
		} catch (Exception ex) {
			GDX.Show("EX :" + ex);
		}
	}

	public void AddLang(String key, Runnable run) {
		// A second registration under the same key replaces the first callback.
		cbChange.put(key, run);
	}

	/**
	 * Example with codes [en, vi]: if s_lang is "fr", "play-fr" is missing, so s_lang is switched
	 * to "en" for later calls and "play-en" is returned. An unknown id returns "". At least one
	 * code must be loaded, or get(0) throws.
	 */
	public String GetLang(String key) {
		String val = mapInfo.get(key + "-" + s_lang);
		if (val == null) {
			if (!listLangCode.contains(s_lang))
				s_lang = listLangCode.get(0);
			val = mapInfo.get(key + "-" + s_lang);
		}
		if (val == null)
			val = "";
		return val;
	}

	public void SetLang(String l, String country) {
		if (!listLangCode.contains(l))
			this.s_lang = listLangCode.get(0);
		else
			this.s_lang = l;
		this.s_country = country;
		// Callbacks run in HashMap order, which is unspecified, so none may depend on another
		// having run first.
		Collection<Runnable> lst = cbChange.values();
		for (Runnable item : lst) {
			if (item != null)
				item.run();
		}
	}

	/**
	 * Pairs a language code with one country taken from the CSV code line.
	 */
	public class FlagLanguge {
		private String langKey = "";
		private String langCountry = "";

		public FlagLanguge(String lang, String country) {
			this.langKey = lang;
			this.langCountry = country;
		}

		public String getLangCountry() {
			return langCountry;
		}

		public String getLangKey() {
			return langKey;
		}

		public void setLangCountry(String langCountry) {
			this.langCountry = langCountry;
		}

		public void setLangKey(String langKey) {
			this.langKey = langKey;
		}
	}

	public ArrayList<FlagLanguge> getListFlagLang() {
		// Returns the live list, so callers' changes affect this object.
		return mapFlagLanguge;
	}

	public ArrayList<String> getListLangCode() {
		return listLangCode;
	}
}
