// Stand-in for the AdFly SDK's rewarded video (obfuscated name kept); ad services are not rebuilt here.
// No video is ever available: a load fails at once, and the video is never ready.
package l.a.a.l3;

import l.a.a.s0.f_2;

public class i_2 {
    private final l.a.a.s0.i_2 ad;
    private j_2 listener;

    private i_2(String unitId) {
        ad = new l.a.a.s0.i_2(unitId);
    }

    /** The video for a unit id. */
    public static i_2 c(String unitId) {
        return new i_2(unitId);
    }

    /** Sets the listener. */
    public void a(j_2 listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) listener.d(ad, new f_2("no ad available"));
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
        if (listener != null) listener.a(ad, new f_2("no ad available"));
    }
}
