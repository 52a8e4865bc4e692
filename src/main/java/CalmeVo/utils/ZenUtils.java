/*
 * Wraps MainGame.platform ad calls so that result callbacks run through GDX.run.
 */
package CalmeVo.utils;

import CalmeVo.GDX;

import app.ads.MainGame;

public class ZenUtils {
    public static boolean isVideo() {
        return MainGame.platform.isReady();
    }

    public static void showFullScreen(Runnable fullScreenCallback) {
        // The flag the platform passes is ignored, so the callback runs for any result.
        MainGame.platform.registerListener(isRewarder -> GDX.run(fullScreenCallback));
    }

    public static void showVideo(Runnable vodeRewardCallback, Runnable videoNoRewardCallback, Runnable videoEndCallback) {
        MainGame.platform.setValueListener(isRewarder -> {
            // Exactly one of the two result callbacks runs, then the end callback. The shorter
            // overloads pass null for the callbacks they omit.
            GDX.run(isRewarder ? vodeRewardCallback : videoNoRewardCallback);
            GDX.run(videoEndCallback);
        });
    }

    public static void showVideo(Runnable vodeRewardCallback, Runnable videoNoRewardCallback) {
        showVideo(vodeRewardCallback, videoNoRewardCallback, null);
    }

    public static void showVideo(Runnable vodeRewardCallback) {
        showVideo(vodeRewardCallback, null);
    }
}
