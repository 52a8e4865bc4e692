/*
 * Keeps the game's progress, settings and time stamps in persistent preferences through
 * GDX.GetPref and SetPref calls, with each String field holding a key name. Keys for a planet or a
 * level are built by appending the ids; for example, matteoLevelBestScore with planet 2 and level
 * 5 gives "Matteo_Level_BestScore_2_5". The constructor stores itself in the static instance. Then
 * initPrefs migrates an older save or writes first-run defaults, and then planet 1's unlock level
 * is repaired. refreshDate and refreshDailyGiftDate stamp the current time as separate parts,
 * which the two elapsed-seconds methods read back.
 */
package game.prefs;

import CalmeVo.GDX;

import java.util.Calendar;
import java.util.Locale;

public class Prefs {
    /**
     * Set by register. Every static wrapper below dereferences it, so they throw
     * NullPointerException until a Prefs has been constructed, and the most recently constructed
     * Prefs is the one used.
     */
    public static Prefs instance;

    public String score = "MyScore2";
    /**
     * The static keys serve the static accessors, which work without an instance.
     */
    public static String money = "MyMoney2";
    public String power = "MyPower2";
    public static String bomb = "MyBomb2";
    public String weapon = "MyWeapon2";
    public String character = "MyCharact2";
    public String pet = "MyPet";
    public String noAds = "NoAds";
    public String levelIndex = "LevelIndex2";
    public String optionMove = "OPTION_MOVE";
    public String bgMusic = "BGMusic2";
    public String valueMusicBg = "ValueMusicBG2";
    public String valueSoundEf = "ValueSoundEF2";
    public String language = "Language2";
    public String country = "Country2";
    public String rate = "Rate2";
    public String timeSpin = "Time_Spin2";
    public String timeGift = "Time_Gift2";
    public String dayGift = "Day_Gift2";
    public String day = "Day2";
    public String month = "Month2";
    public String year = "Year2";
    public String hours = "Hours2";
    public String minute = "Minute2";
    public String seconds = "Seconds2";
    public String dayDailyGift = "Day_DailyGift2";
    public String monthDailyGift = "Month_DailyGift2";
    public String yearDailyGift = "Year_DailyGift2";
    public String hoursDailyGift = "Hours_DailyGift2";
    public String minuteDailyGift = "Minute_DailyGift2";
    public String secondsDailyGift = "Seconds_DailyGift2";

    public static String completeAllGame = "Complete_AllGame2";
    public String rateGamePlay = "Rate_GamePlay2";
    public String collectStar = "Collect_Star2";
    public static String tutorialGamePlay = "Tutorial_GamePlay2";
    public String tutorialBosshead = "Tutorial_BOSSHEAD2";
    public static String tutorialDriver = "Tutorial_DRIVER2";
    public String countWinGift = "Count_WinGift2";
    public String keysChest = "Keys_Chest2";
    public String arrayChest = "Array_Chest2";
    public String unlockChestCount = "UnlockChest_Count2";

    public String matteoIndexChosePlanet = "Matteo_Index_Chose_Planet";
    /**
     * Keys ending in "_" are prefixes, completed by a planet id and, for per-level keys, by "_"
     * and a level id.
     */
    public String matteoLevelUnlock = "Matteo_Level_Unlock_";
    public String matteoLevelChose = "Matteo_Level_Chose_";
    public String matteoUnlockPlanet = "Matteo_Unlock_Planet_";
    public String matteoFirstOpen = "Matteo_FirstOpen";
    public String newPrefGp = "NewPref_GP_112";
    public String convertBestscore = "Convert_Bestscore_112";
    public String convertCollectstar = "Convert_Collectstar_112";
    public String convertCountstar = "Convert_Countstar_112";
    public String matteoCollectAllStar = "Matteo_Collect_AllStar_";
    public String matteoLevelCollectAllStar = "Matteo_Level_Collect_AllStar_";
    public String matteoLevelBestScore = "Matteo_Level_BestScore_";
    public String matteoCountWinGift = "Matteo_Count_WinGift";
    public String matteoPlanetLevelPlayed = "Matteo_Planet_Level_Played_";
    public String matteoShowRateByLevel = "Matteo_ShowRate_ByLevel";

    public Prefs() {
        // register runs first so that instance is set. initPrefs runs before the check below
        // because it can write the first-open flag and planet 1's unlock level, both of which the
        // check reads.
        register();
        initPrefs();

        // && binds tighter than ||. This fires when planet 1 is unlocked with no stored unlock
        // level, or when planet 1 is locked and the first-open flag is 1.
        if (isMatteoUnlockPlanet(1) && getMatteoLevelUnlock(1) == 0
                || !isMatteoUnlockPlanet(1) && getMatteoFirstOpen() == 1) {

            setMatteoLevelUnlock(1, 1);
            // A player who already played level 1 of an unlocked planet 1 gets level 2 unlocked
            // instead of level 1.
            if (isMatteoUnlockPlanet(1) && isMatteoPlanetLevelPlayed(1,1)) {
                setMatteoLevelUnlock(1, 2);
            }
        }
    }

    /**
     * The getters pass 0, false or "" as the default to GDX, so a key never written reads as that
     * value.
     */
    public int getSecondsDailyGift() {
        return GDX.GetPrefInteger(secondsDailyGift, 0);
    }

    public int getMatteoIndexChosePlanet() {
        return GDX.GetPrefInteger(matteoIndexChosePlanet, 0);
    }

    public float getTimeGift() {
        return GDX.GetPrefFloat(timeGift, 0);
    }

    public int getMatteoLevelUnlock(int planet_id) {
        // A planet that was never set reads 0, which the constructor treats as needing repair for
        // planet 1.
        return GDX.GetPrefInteger(matteoLevelUnlock + planet_id, 0);
    }

    public float getTimeSpin() {
        return GDX.GetPrefFloat(timeSpin, 0);
    }

    public boolean isMatteoUnlockPlanet(int planet_id) {
        return GDX.GetPrefBoolean(matteoUnlockPlanet + planet_id, false);
    }

    public int getTutorialBosshead() {
        return GDX.GetPrefInteger(tutorialBosshead, 0);
    }

    public int getKeysChest() {
        return GDX.GetPrefInteger(keysChest, 0);
    }

    public static int getTutorialDriver() {
        return GDX.GetPrefInteger(tutorialDriver, 0);
    }

    public int getMatteoCollectAllStar(int planet_id) {
        return GDX.GetPrefInteger(matteoCollectAllStar + planet_id, 0);
    }

    public static int getTutorialGamePlay() {
        return GDX.GetPrefInteger(tutorialGamePlay, 0);
    }

    public int getMatteoLevelBestScore(int planet_id, int level_id) {
        return GDX.GetPrefInteger(matteoLevelBestScore + planet_id + "_" + level_id, 0);
    }

    public int getValueMusicBg() {
        return GDX.GetPrefInteger(valueMusicBg, 0);
    }

    public int getMatteoLevelCollectAllStar(int planet_id, int level_id) {
        return GDX.GetPrefInteger(matteoLevelCollectAllStar + planet_id + "_" + level_id, 0);
    }

    public int getValueSoundEf() {
        return GDX.GetPrefInteger(valueSoundEf, 0);
    }

    public boolean isMatteoPlanetLevelPlayed(int planet_id, int level_id) {
        return GDX.GetPrefBoolean(matteoPlanetLevelPlayed + planet_id + "_" + level_id, false);
    }

    public int getYear() {
        return GDX.GetPrefInteger(year, 0);
    }

    public int getMatteoShowRateByLevel(int level) {
        return GDX.GetPrefInteger(matteoShowRateByLevel + level, 0);
    }

    public int getYearDailyGift() {
        return GDX.GetPrefInteger(yearDailyGift, 0);
    }

    public String getArrayChest() {
        // Reads "" until the first-run defaults or setArrayChest have written it.
        return GDX.GetPrefString(arrayChest, "");
    }

    public void initPrefs() {
        // The legacy flag is reset to 0 at once, so this migration runs at most once per save.
        if (GDX.GetPrefInteger("IsGameStartedFirstTime2", 0) == 1) {
            GDX.SetPrefInteger("IsGameStartedFirstTime2", 0);
            // đánh dấu game đã mở 1 lần để truy cập vào save trên data mới
            setMatteoFirstOpen(1);
            // Old single-planet values are copied into planet 0's keys only if the new layout was
            // never marked. A stored levelIndex of 0 becomes 1 through the clamp in
            // setMatteoLevelUnlock.
            if (!isNewPrefGp()) {
                setMatteoCountWinGift(GDX.GetPrefInteger(countWinGift, 0));
                setMatteoLevelUnlock(0, GDX.GetPrefInteger(levelIndex, 0));
                setMatteoCollectAllStar(0, GDX.GetPrefInteger(collectStar, 0));
                setMatteoIndexChosePlanet(0);
                setConvertCollectstar(true);
                setNewPrefGp(true);
                setMatteoUnlockPlanet(0, true);
                setMatteoLevelUnlock(1, 1);
            }
        }

        // The migration above sets the first-open flag, so a migrated save skips these defaults
        // and keeps its copied values.
        if (getMatteoFirstOpen() == 0) {
            setMatteoFirstOpen(1);

            GDX.SetPrefInteger(tutorialGamePlay, 0);
            GDX.SetPrefInteger(tutorialBosshead, 0);
            GDX.SetPrefInteger(optionMove, 1);

            GDX.SetPrefInteger(money, 0);
            GDX.SetPrefInteger(score, 0);
            GDX.SetPrefInteger(power, 0);
            GDX.SetPrefInteger(bomb, 0);
            GDX.SetPrefInteger(noAds, 0);
            GDX.SetPrefInteger(character, 0);
            GDX.SetPrefInteger(weapon, 0);
            GDX.SetPrefInteger(pet, 0);

            GDX.SetPrefInteger("Weapon_0_S2", 1);
            setLanguage(Locale.getDefault().getLanguage());
            GDX.SetPrefInteger(rate, 0);
            GDX.SetPrefInteger(bgMusic, 0);
            GDX.SetPrefInteger(valueMusicBg, 1);
            GDX.SetPrefInteger(valueSoundEf, 1);
            GDX.SetPrefFloat(timeSpin, 0f);
            GDX.SetPrefFloat(timeGift, 0f);
            GDX.SetPrefInteger(dayGift, 1);
            GDX.SetPrefInteger(day, 0);
            GDX.SetPrefInteger(month, 0);
            GDX.SetPrefInteger(year, 0);
            GDX.SetPrefInteger(hours, 0);
            GDX.SetPrefInteger(minute, 0);
            GDX.SetPrefInteger(seconds, 0);

            GDX.SetPrefInteger(dayDailyGift, 0);
            GDX.SetPrefInteger(monthDailyGift, 0);
            GDX.SetPrefInteger(yearDailyGift, 0);
            GDX.SetPrefInteger(hoursDailyGift, 0);
            GDX.SetPrefInteger(minuteDailyGift, 0);
            GDX.SetPrefInteger(secondsDailyGift, 0);
            GDX.SetPrefInteger(completeAllGame, 0);
            GDX.SetPrefInteger(rateGamePlay, 0);

            GDX.SetPrefInteger("Matteo_S2", 1);
            GDX.SetPrefInteger("Weapon_0_S2", 1);

            GDX.SetPrefString(language, "");
            GDX.SetPrefString(country, "");

            GDX.SetPrefInteger(keysChest, 0);
            GDX.SetPrefInteger(unlockChestCount, 0);

            GDX.SetPrefString(arrayChest, "012345678");
            // Marking the new layout stops any later legacy flag from copying old values over
            // planet 0 again.
            setNewPrefGp(true);

            setNewPrefGp(true);
            setConvertBestscore(true);
            setConvertCollectstar(true);
            setConvertCountstar(true);
            setMatteoUnlockPlanet(0, true);
            setMatteoIndexChosePlanet(0);
            setMatteoLevelUnlock(0, 1);
            setMatteoLevelUnlock(1, 1);

            setMatteoCollectAllStar(0, 0);
            setMatteoCollectAllStar(1, 0);
        }
    }

    public void markShowRateByLevel(int level) {
        // After this, getMatteoShowRateByLevel returns 1 for that level instead of 0.
        GDX.SetPrefInteger(matteoShowRateByLevel + level, 1);
    }

    public void register() {
        instance = this;
    }

    public void setUnlockChestCount(int val) {
        GDX.SetPrefInteger(unlockChestCount, val);
    }

    public static void addBomb(int value) {
        // Reads the current count, with a missing key read as 0, and adds value. A negative value
        // subtracts, and the result is not clamped.
        GDX.SetPrefInteger(bomb, GDX.GetPrefInteger(bomb, 0) + value);
    }

    public static void putString(String f_name, String value) {
        GDX.SetPrefString(f_name, value);
    }

    public void refreshDailyGiftDate() {
        // Does the same stamping as refreshDate, but into the daily-gift keys that
        // getElapsedDailyGiftSeconds reads.
        setMonthDailyGift();
        setYearDailyGift();
        refreshDailyGiftDay();
        setHoursDailyGift();
        setMinuteDailyGift();
        setSecondsDailyGift();
    }

    public void setMatteoIndexChosePlanet(int id) {
        GDX.SetPrefInteger(matteoIndexChosePlanet, id);
    }

    public void refreshDate() {
        // Each part comes from its own Calendar. MONTH is stored 0-based, as Calendar returns it,
        // and getElapsedSeconds compares it against the same 0-based value.
        setMonth();
        setYear();
        refreshDay();
        setHours();
        setMinute();
        setSeconds();
    }

    public void setMatteoLevelUnlock(int planet_id, int id) {
        // Zero or negative ids are clamped to 1, so setMatteoLevelUnlock(0, 0) stores 1 for planet
        // 0.
        id = id > 0 ? id : 1;
        GDX.SetPrefInteger(matteoLevelUnlock + planet_id, id);
    }

    public void setScoreIfHigher(int value) {
        // An equal value is not written; only a strictly higher one replaces the stored score.
        if (value > getScore()) {
            GDX.SetPrefInteger(score, value);
        }
    }

    public void setMatteoUnlockPlanet(int planet_id, boolean val) {
        GDX.SetPrefBoolean(matteoUnlockPlanet + planet_id, val);
    }

    public void markTutorialBossheadDone() {
        GDX.SetPrefInteger(tutorialBosshead, 1);
    }

    public void setKeysChest(int val) {
        GDX.SetPrefInteger(keysChest, val);
    }

    public void markTutorialDriverDone() {
        GDX.SetPrefInteger(tutorialDriver, 1);
    }

    public void incrementMatteoLevelUnlock(int planet_id) {
        // Adds one to the stored value without the clamp in setMatteoLevelUnlock. A missing key
        // reads 0 and becomes 1.
        GDX.SetPrefInteger(matteoLevelUnlock + planet_id,
                getMatteoLevelUnlock(planet_id) + 1);
    }

    public static void setTutorialGamePlay(int val) {
        GDX.SetPrefInteger(tutorialGamePlay, val);
    }

    public void setMatteoCollectAllStar(int planet_id, int val) {
        GDX.SetPrefInteger(matteoCollectAllStar + planet_id, val);
    }

    public static void markCompleteAllGame() {
        GDX.SetPrefInteger(completeAllGame, 1);
    }

    public void setMatteoLevelBestScore(int planet_id, int level_id, int val) {
        GDX.SetPrefInteger(matteoLevelBestScore + planet_id + "_" + level_id, val);
    }

    public void setConvertBestscore(boolean f) {
        GDX.SetPrefBoolean(convertBestscore, f);
    }

    public void setMatteoLevelCollectAllStar(int planet_id, int level_id, int val) {
        GDX.SetPrefInteger(matteoLevelCollectAllStar + planet_id + "_" + level_id, val);
    }

    public void setConvertCollectstar(boolean f) {
        GDX.SetPrefBoolean(convertCollectstar, f);
    }

    public void setMatteoPlanetLevelPlayed(int planet_id, int level_id, boolean f) {
        GDX.SetPrefBoolean(matteoPlanetLevelPlayed + planet_id + "_" + level_id, f);
    }

    public void setConvertCountstar(boolean f) {
        GDX.SetPrefBoolean(convertCountstar, f);
    }

    public void setArrayChest(String chests) {
        GDX.SetPrefString(arrayChest, chests);
    }

    public void setMatteoCountWinGift(int val) {
        GDX.SetPrefInteger(matteoCountWinGift, val);
    }

    public void setCountry(String value) {
        GDX.SetPrefString(country, value);
    }

    public void refreshDay() {
        // Stores the day of the month, which getElapsedSeconds compares within one month.
        GDX.SetPrefInteger(day, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Seconds since the stamp made by refreshDate. When the stored year or month differs from now,
     * every part stays 0 and the result is 0. Before any stamp the stored year is 0, so it also
     * returns 0. Days are compared as day of month. Example within one hour: stamp 10:05:50, now
     * 10:07:20 gives m1 = 2, decremented to 1, and s1 = 20 + 10 = 30, so 90 seconds.
     */
    public int getElapsedSeconds() {
        int d1 = 0;
        int h1 = 0;
        int m1 = 0;
        int s1 = 0;

        int now_day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int now_mon = Calendar.getInstance().get(Calendar.MONTH);
        int now_year = Calendar.getInstance().get(Calendar.YEAR);
        int now_hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int now_min = Calendar.getInstance().get(Calendar.MINUTE);
        int now_sec = Calendar.getInstance().get(Calendar.SECOND);
        // Only a stamp from the current year and month can give a non-zero result. The nested
        // branches below pick the coarsest unit that differs.
        if (now_year == getYear() && now_mon == getMonth()) {
            if (now_day == getDay()) {
                if (now_hours == getHours()) {
                    if (now_min != getMinute()) {
                        m1 = now_min - getMinute();
                        s1 = now_sec + (60 - getSeconds());
                        // When exactly one minute boundary was crossed, s1 already holds the whole
                        // gap: 10:05:50 to 10:06:20 gives 20 + 10 = 30 seconds, and m1 becomes 0.
                        if (m1 > 1) {
                            m1--;
                        } else {
                            m1 = 0;
                            h1 = 0;
                        }
                    } else {
                        // Within the same minute the gap is a plain subtraction, for example 30 -
                        // 12 = 18 seconds.
                        s1 = now_sec - getSeconds();
                    }
                } else {
                    // For a different hour on the same day, h1 counts the full hours between the
                    // two times, and minutes and seconds carry the remainders. For 10:50:00 to
                    // 12:10:30, h1 = 2 - 1 = 1, m1 = 10 + 9 = 19 and s1 = 30 + 60 = 90. The total
                    // is 3600 + 1140 + 90 = 4830 seconds, which is 1 h 20 min 30 s.
                    h1 = now_hours - getHours();
                    if (h1 > 1) h1--;
                    else h1 = 0;
                    m1 = now_min + (59 - getMinute());
                    s1 = now_sec + (60 - getSeconds());
                }
            } else {
                // For a different day in the same month, take a stamp of day 5 at 23:59:50 and a
                // current time of day 6 at 00:00:10. d1 = 1 is reset to 0, h1 = 23 - 23 + 0 = 0,
                // m1 = 59 - 59 + 0 = 0 and s1 = 60 - 50 + 10 = 20, so the result is 20 seconds.
                d1 = now_day - getDay();
                if (d1 > 1) {
                    d1--;
                } else {
                    d1 = 0;
                }
                h1 = 23 - getHours() + now_hours;
                m1 = 59 - getMinute() + now_min;
                s1 = 60 - getSeconds() + now_sec;
            }
        }
        // A day is 86400 seconds. d1 stays below 31, so the total stays far below the int limit.
        int second = 24 * 60 * 60 * d1;
        second += h1 * 60 * 60;
        second += m1 * 60;
        second += s1;
        return second;
    }

    public void refreshDailyGiftDay() {
        GDX.SetPrefInteger(dayDailyGift, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Uses the same arithmetic as getElapsedSeconds, measured from the stamp written by
     * refreshDailyGiftDate. It also returns 0 when the year or month differ or when no stamp
     * exists, since the stored year is then 0.
     */
    public int getElapsedDailyGiftSeconds() {
        int d1 = 0;
        int h1 = 0;
        int m1 = 0;
        int s1 = 0;

        int now_day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int now_mon = Calendar.getInstance().get(Calendar.MONTH);
        int now_year = Calendar.getInstance().get(Calendar.YEAR);
        int now_hours = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        int now_min = Calendar.getInstance().get(Calendar.MINUTE);
        int now_sec = Calendar.getInstance().get(Calendar.SECOND);
        if (now_year == getYearDailyGift() && now_mon == getMonthDailyGift()) {
            if (now_day == getDayDailyGift()) {
                if (now_hours == getHoursDailyGift()) {
                    if (now_min != getMinuteDailyGift()) {
                        m1 = now_min - getMinuteDailyGift();
                        s1 = now_sec + (60 - getSecondsDailyGift());
                        if (m1 > 1) {
                            m1--;
                        } else {
                            m1 = 0;
                            h1 = 0;
                        }
                    } else {
                        s1 = now_sec - getSecondsDailyGift();
                    }
                } else {
                    h1 = now_hours - getHoursDailyGift();
                    if (h1 > 1) h1--;
                    else h1 = 0;
                    m1 = now_min + (59 - getMinuteDailyGift());
                    s1 = now_sec + (60 - getSecondsDailyGift());
                }
            } else {
                d1 = now_day - getDayDailyGift();
                if (d1 > 1) {
                    d1--;
                } else {
                    d1 = 0;
                }
                h1 = 23 - getHoursDailyGift() + now_hours;
                m1 = 59 - getMinuteDailyGift() + now_min;
                s1 = 60 - getSecondsDailyGift() + now_sec;
            }
        }
        int second = 24 * 60 * 60 * d1;
        second += h1 * 60 * 60;
        second += m1 * 60;
        second += s1;
        return second;
    }

    public void advanceDayGift() {
        // Cycles through 1 to 7: 3 becomes 4, 7 wraps to 1, and a missing key reads 0 and becomes
        // 1.
        if (GDX.GetPrefInteger(dayGift, 0) + 1 <= 7) {
            GDX.SetPrefInteger(dayGift, GDX.GetPrefInteger(dayGift, 0) + 1);
        } else {
            GDX.SetPrefInteger(dayGift, 1);
        }
    }

    public static int getCompleteAllGame() {
        return GDX.GetPrefInteger(completeAllGame, 0);
    }

    public void setMatteoFirstOpen(int val) {
        // Storing 0 makes the next Prefs construction write all first-run defaults again.
        GDX.SetPrefInteger(matteoFirstOpen, val);
    }

    public boolean isConvertBestscore() {
        return GDX.GetPrefBoolean(convertBestscore, false);
    }

    public void setHours() {
        GDX.SetPrefInteger(hours, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public boolean isConvertCountstar() {
        return GDX.GetPrefBoolean(convertCountstar, false);
    }

    public void setHoursDailyGift() {
        GDX.SetPrefInteger(hoursDailyGift, Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
    }

    public int getMatteoCountWinGift() {
        return GDX.GetPrefInteger(matteoCountWinGift, 0);
    }

    public void setLanguage(String value) {
        GDX.SetPrefString(language, value);
    }

    public String getCountry() {
        return GDX.GetPrefString(country, "");
    }

    public void setMinute() {
        GDX.SetPrefInteger(minute, Calendar.getInstance().get(Calendar.MINUTE));
    }

    public int getDay() {
        return GDX.GetPrefInteger(day, 0);
    }

    public void setMinuteDailyGift() {
        GDX.SetPrefInteger(minuteDailyGift, Calendar.getInstance().get(Calendar.MINUTE));
    }

    public int getDayDailyGift() {
        return GDX.GetPrefInteger(dayDailyGift, 0);
    }

    public void setMonth() {
        GDX.SetPrefInteger(month, Calendar.getInstance().get(Calendar.MONTH));
    }

    public int getDayGift() {
        return GDX.GetPrefInteger(dayGift, 0);
    }

    public void setMonthDailyGift() {
        GDX.SetPrefInteger(monthDailyGift, Calendar.getInstance().get(Calendar.MONTH));
    }

    public int getMatteoFirstOpen() {
        return GDX.GetPrefInteger(matteoFirstOpen, 0);
    }

    public void setCharacter(int value) {
        GDX.SetPrefInteger(character, value);
    }

    public int getHours() {
        return GDX.GetPrefInteger(hours, 0);
    }

    public static void setMoney(int val) {
        GDX.SetPrefInteger(money, val);
    }

    public int getHoursDailyGift() {
        return GDX.GetPrefInteger(hoursDailyGift, 0);
    }

    public void addPower(int value) {
        // Adds value to the stored power, read as 0 when missing. The result is not clamped.
        GDX.SetPrefInteger(power, GDX.GetPrefInteger(power, 0) + value);
    }

    public String getLanguage2() {
        return GDX.GetPrefString(language, "");
    }

    public void setWeapon(int value) {
        GDX.SetPrefInteger(weapon, value);
    }

    public int getMinute() {
        return GDX.GetPrefInteger(minute, 0);
    }

    public void setNewPrefGp(boolean val) {
        GDX.SetPrefBoolean(newPrefGp, val);
    }

    public int getMinuteDailyGift() {
        return GDX.GetPrefInteger(minuteDailyGift, 0);
    }

    public void markRateGamePlay() {
        GDX.SetPrefInteger(rateGamePlay, 1);
    }

    public int getMonth() {
        return GDX.GetPrefInteger(month, 0);
    }

    public void setSeconds() {
        GDX.SetPrefInteger(seconds, Calendar.getInstance().get(Calendar.SECOND));
    }

    public int getMonthDailyGift() {
        return GDX.GetPrefInteger(monthDailyGift, 0);
    }

    public void setSecondsDailyGift() {
        GDX.SetPrefInteger(secondsDailyGift, Calendar.getInstance().get(Calendar.SECOND));
    }

    public static int getBomb() {
        return GDX.GetPrefInteger(bomb, 0);
    }

    public void setTimeGift(float value) {
        GDX.SetPrefFloat(timeGift, value);
    }

    public int getCharacter() {
        return GDX.GetPrefInteger(character, 0);
    }

    public void setTimeSpin(float value) {
        GDX.SetPrefFloat(timeSpin, value);
    }

    public static int getMoney() {
        return GDX.GetPrefInteger(money, 0);
    }

    public void setValueMusicBg(int value) {
        GDX.SetPrefInteger(valueMusicBg, value);
    }

    public int getPower() {
        return GDX.GetPrefInteger(power, 0);
    }

    public void setValueSoundEf(int value) {
        GDX.SetPrefInteger(valueSoundEf, value);
    }

    public int getWeapon() {
        return GDX.GetPrefInteger(weapon, 0);
    }

    public void setYear() {
        GDX.SetPrefInteger(year, Calendar.getInstance().get(Calendar.YEAR));
    }

    public boolean isNewPrefGp() {
        // Stays false until one of the initPrefs branches marks it. While it is false, the legacy
        // copy in initPrefs can run.
        return GDX.GetPrefBoolean(newPrefGp, false);
    }

    public void setYearDailyGift() {
        GDX.SetPrefInteger(yearDailyGift, Calendar.getInstance().get(Calendar.YEAR));
    }

    public int getScore() {
        return GDX.GetPrefInteger(score, 0);
    }

    public int getUnlockChestCount() {
        return GDX.GetPrefInteger(unlockChestCount, 0);
    }

    public int getSeconds() {
        return GDX.GetPrefInteger(seconds, 0);
    }

    public static String getString(String f_name) {
        // Reads any key by name, not only the fields here, and passes "" as the default.
        return GDX.GetPrefString(f_name, "");
    }

    public static int getLevelUnlock(int planet_id) {
        // These static forwarders let callers use the shared instance without holding a Prefs
        // reference. Each one needs instance to be set.
        return instance.getMatteoLevelUnlock(planet_id);
    }

    public static void setLevelUnlock(int planet_id, int id) {
        instance.setMatteoLevelUnlock(planet_id, id);
    }

    public static void incrementLevelUnlock(int planet_id) {
        instance.incrementMatteoLevelUnlock(planet_id);
    }

    public static int getCollectAllStar(int planet_id) {
        return instance.getMatteoCollectAllStar(planet_id);
    }

    public static void setCollectAllStar(int planet_id, int val) {
        instance.setMatteoCollectAllStar(planet_id, val);
    }

    public static int getLevelCollectAllStar(int planet_id, int level_id) {
        return instance.getMatteoLevelCollectAllStar(planet_id, level_id);
    }

    public static void setLevelCollectAllStar(int planet_id, int level_id, int val) {
        instance.setMatteoLevelCollectAllStar(planet_id, level_id, val);
    }

    public static int getLevelBestScore(int planet_id, int level_id) {
        return instance.getMatteoLevelBestScore(planet_id, level_id);
    }

    public static void setLevelBestScore(int planet_id, int level_id, int val) {
        instance.setMatteoLevelBestScore(planet_id, level_id, val);
    }

    public static boolean isPlanetLevelPlayed(int planet_id, int level_id) {
        return instance.isMatteoPlanetLevelPlayed(planet_id, level_id);
    }

    public static void setPlanetLevelPlayed(int planet_id, int level_id, boolean f) {
        instance.setMatteoPlanetLevelPlayed(planet_id, level_id, f);
    }

    public static boolean isUnlockPlanet(int planet_id) {
        return instance.isMatteoUnlockPlanet(planet_id);
    }

    public static void setUnlockPlanet(int planet_id, boolean val) {
        instance.setMatteoUnlockPlanet(planet_id, val);
    }

    public static int getCountWinGift() {
        return instance.getMatteoCountWinGift();
    }

    public static void setCountWinGift(int val) {
        instance.setMatteoCountWinGift(val);
    }

    public int getChosenPlanetIndex() {
        return getMatteoIndexChosePlanet();
    }

    public void setChosenPlanetIndex(int id) {
        setMatteoIndexChosePlanet(id);
    }

    public static int getRateLevelShown(int level) {
        // Returns 1 once markRateLevelShown has run for that level, otherwise 0.
        return instance.getMatteoShowRateByLevel(level);
    }

    public static void markRateLevelShown(int level) {
        instance.markShowRateByLevel(level);
    }

    /**
     * The weapon unlock marks the driver tutorial as done.
     */
    public static void markWeaponUsed() {
        instance.markTutorialDriverDone();
    }
}
