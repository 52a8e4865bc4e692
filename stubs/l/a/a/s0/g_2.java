// Stand-in for the AdFly SDK's entry point (obfuscated name kept, as the project calls it); ad services are not rebuilt here.
// Init succeeds, but no ad is ever available afterwards.
package l.a.a.s0;

import android.app.Application;

public class g_2 {
    private static boolean initialized;

    /** Initialises the SDK and tells the listener. */
    public static void r(Application application, j_2 options, k_2 listener) {
        initialized = true;
        if (listener != null) listener.a();
    }

    /** Whether init has run. */
    public static boolean s() {
        return initialized;
    }
}
