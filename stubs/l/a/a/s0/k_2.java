// Stand-in for the AdFly SDK's init listener (obfuscated name kept, as the project calls it); ad services are not rebuilt here.
package l.a.a.s0;

public interface k_2 {
    /** Init succeeded. */
    void a();
}
