// Stand-in for the AdFly SDK's init options (obfuscated name kept, as the project calls it); ad services are not rebuilt here.
package l.a.a.s0;

public class j_2 {
    public final String appKey, appSecret;

    j_2(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /** Builder: a(app key), b(app secret), c() builds. */
    public static class a {
        private String key, secret;

        public a a(String key) { this.key = key; return this; }

        public a b(String secret) { this.secret = secret; return this; }

        public j_2 c() { return new j_2(key, secret); }
    }
}
