/*
 * Reports gameplay analytics events through MainGame.platform and echoes each one to a log through
 * GDX.Show. Each track method packs its arguments into a JsonValue object and passes it, with a
 * fixed event name, to trackCustomEvent. The level start, complete and fail helpers then also call
 * the platform's own level method with the level number. Booleans are sent as the numbers 1 and 0.
 */
package CalmeVo;

import com.badlogic.gdx.utils.JsonValue;

import app.ads.MainGame;

public class TrackEventController {
	/**
	 * Every event with parameters goes through here, and the log text appends the event name to a
	 * fixed prefix.
	 */
	public		static void trackCustomEvent(String eventName, JsonValue jsonValue) {
		MainGame.platform.logEventWithParams(eventName, jsonValue);
		GDX.Show("", "ban su kien "+eventName);
	}
	/**
	 * The arguments are positional ints of the same type, so swapping two of them at a call site
	 * goes unnoticed. The JSON keys also follow a different order than the parameters: deadCount
	 * is the third argument but the last int key.
	 */
	public static void trackLevelComplete(int levelCurrent, int 	coinCollect, int deadCount, int score, int timeLeft, int starCollect, int bulletUseCount, boolean isUseRevive) {
		JsonValue	jsonValue=new JsonValue(JsonValue.ValueType.object);
		jsonValue.addChild("level", new JsonValue(levelCurrent));
		jsonValue.addChild("coinCollect", new JsonValue(coinCollect));
		jsonValue.addChild("starCollect", new JsonValue(starCollect));
		jsonValue.addChild("score", new JsonValue(score));
		jsonValue.addChild("timeLeft", new JsonValue(timeLeft));
		jsonValue.addChild("bulletUseCount", new JsonValue(bulletUseCount));
		jsonValue.addChild("deadCount", new JsonValue(deadCount));
		jsonValue.addChild("isUseRevive", new JsonValue(isUseRevive?1:0));
		trackCustomEvent("level_completed", jsonValue);
		// Each completion therefore makes two platform calls, the custom level_completed event and
		// logLevelComplete.
		MainGame.platform.logLevelComplete( levelCurrent);
		GDX.Show("trackLevelComplete :", levelCurrent+"  "+	coinCollect+"  "+	deadCount+"  "+score+"  "+timeLeft+"  "+starCollect+"  "+bulletUseCount+"  "+isUseRevive);
	}
	public static void trackLevelFail(int levelCurrent, boolean isUseRevive) {
		JsonValue	jsonValue=new JsonValue(JsonValue.ValueType.object);
		jsonValue.addChild("level", new JsonValue(levelCurrent));
		jsonValue.addChild("isUseRevive", new JsonValue(isUseRevive?1:0));
		trackCustomEvent("level_failed", jsonValue);
		MainGame.platform.logLevelFail( levelCurrent);
		GDX.Show("TrackFail :", levelCurrent+"  "+isUseRevive);
	}
	public static void trackLevelStart(int levelCurrent, int skinStart,  int coinCount) {
		JsonValue	jsonValue=new JsonValue(JsonValue.ValueType.object);
		jsonValue.addChild("level", new JsonValue(levelCurrent));
		// skinStart is sent under the key skinID, and coinCount under totalCoin.
		jsonValue.addChild("skinID", new JsonValue(skinStart));
		jsonValue.addChild("totalCoin", new JsonValue(coinCount));
		trackCustomEvent("level_start", jsonValue);
		MainGame.platform.logLevelStart( levelCurrent);
		GDX.Show("trackLevelStart :", levelCurrent+"  "+skinStart+"  "+coinCount);
	}
	/**
	 * Unlike the level helpers, this sends only the custom event, with no dedicated platform call.
	 */
	public static void trackPlayerDead(int levelCurrent, String deadPos, String reasonDead) {
		JsonValue	jsonValue=new JsonValue(JsonValue.ValueType.object);
		jsonValue.addChild("level", new JsonValue(levelCurrent));
		jsonValue.addChild("deadPos", new JsonValue(deadPos));
		jsonValue.addChild("reasonDead", new JsonValue(reasonDead));
		trackCustomEvent("player_dead", jsonValue);
		GDX.Show("trackPlayerDead :", levelCurrent+"  "+deadPos+"  "+reasonDead);
	}
	public static void trackVideo_Reward(String nameReward) {
		JsonValue	jsonValue=new JsonValue(JsonValue.ValueType.object);
		jsonValue.addChild("reason", new JsonValue(nameReward));
		trackCustomEvent("videoAds", jsonValue);
		GDX.Show("trackVideo_Reward :", nameReward);
	}
	
	
	/**
	 * This overload without parameters uses logEvent instead of logEventWithParams and builds no
	 * JSON.
	 */
	public static void trackCustomEvent(String key) {
		MainGame.platform.logEvent(key);
		GDX.Show("", "ban su kien 2"+key);
	}
	
}
