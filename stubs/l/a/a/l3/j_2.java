// Stand-in for the AdFly SDK's rewarded video listener (obfuscated name kept); ad services are not rebuilt here.
package l.a.a.l3;

import l.a.a.s0.f_2;
import l.a.a.s0.i_2;

public interface j_2 {
    /** Loaded. */
    void g(i_2 ad);
    /** Show failed. */
    void a(i_2 ad, f_2 error);
    /** Completed: the reward is earned. */
    void c(i_2 ad);
    /** Shown. */
    void b(i_2 ad);
    /** Load failed. */
    void d(i_2 ad, f_2 error);
    /** Clicked. */
    void e(i_2 ad);
    /** Closed. */
    void f(i_2 ad);
}
