// Stand-in for the AdFly SDK's ad handle passed to video listeners (obfuscated name kept); ad services are not rebuilt here.
package l.a.a.s0;

public class i_2 {
    public final String unitId;

    public i_2(String unitId) {
        this.unitId = unitId;
    }
}
