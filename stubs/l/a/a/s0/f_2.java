// Stand-in for the AdFly SDK's ad error (obfuscated name kept); ad services are not rebuilt here.
package l.a.a.s0;

public class f_2 {
    public final String message;

    public f_2(String message) {
        this.message = message;
    }

    public String toString() {
        return message;
    }
}
