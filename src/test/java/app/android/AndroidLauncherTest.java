package app.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Android launcher serves the game's platform calls through AdManager. No ad SDK is
 * here, so the no-ad branches run. The game thread never runs under Robolectric: its posted
 * callbacks are run by the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class AndroidLauncherTest {
    /** The device answers libGDX's OpenGL ES 2.0 check (Robolectric has no EGL). */
    @Implements(className = "com.badlogic.gdx.backends.android.AndroidGraphics", isInAndroidSdk = false)
    public static class ShadowGraphics {
        @Implementation
        protected boolean checkGL20() { return true; }
    }

    /** The launcher, with a way to run what it posted to the game thread. */
    public static class Launcher extends AndroidLauncher {
        void runGameThread() {
            for (Runnable r : runnables.toArray(Runnable.class)) r.run();
            runnables.clear();
        }
    }

    @Test
    public void platformCallsGoThroughTheAds() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).create().resume().get();
        ShadowLooper.idleMainLooper();
        List<String> results = new ArrayList<String>();

        assertFalse(launcher.isReady());
        launcher.setValueListener(earned -> results.add("reward " + earned));
        launcher.registerListener(proceed -> results.add("interstitial " + proceed));
        launcher.runGameThread();
        assertEquals(List.of("reward false", "interstitial true"), results);

        launcher.setVisible(false);
        ShadowLooper.idleMainLooper();
        assertFalse(launcher.adManager.bannerVisible);
        assertEquals(View.GONE, launcher.adManager.adflyBanner.getVisibility());
        launcher.setPosition(true, 10, 20);
        ShadowLooper.idleMainLooper();
        assertTrue(launcher.adManager.bannerVisible);
        assertEquals(View.VISIBLE, launcher.adManager.adflyBanner.getVisibility());
        assertEquals(20f, launcher.adManager.adflyBanner.getY(), 0);
    }
}
