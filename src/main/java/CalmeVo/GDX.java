/*
 * Static helpers for the game's vector math, random numbers, platform and screen queries, delayed
 * actions, texture and pixmap handling, and preference storage. The constructor stores the new
 * object in the static instance field and gives it a Random. RandomFloat and RandomInt read that
 * instance, so a GDX must be constructed before either is called. Most vector helpers return new
 * Vector2 objects, but Normalize and ProjectVectorOnPlane change their argument in place, and
 * MoveTowards may return its own target object.
 */
package CalmeVo;

import CalmeVo.encrypt.EncryptUtil;

import com.badlogic.gdx.utils.Timer;

import java.math.BigDecimal;
import java.util.Random;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

/**
 * class quản lí các hàm common của game
 */
public class GDX extends LogicGDX {
    /**
     * Below this length Normalize treats a vector as zero; kEpsilonNormalSqrt is Angle's lower
     * limit on the product of the two lengths.
     */
    public static final float kEpsilon = 1E-05f;
    public static final float kEpsilonNormalSqrt = 1E-15f;

    /**
     * Holds the most recently constructed GDX.
     */
    public static GDX instance;

    private Random random;

    public GDX() {
        instance = this;
        random = new Random();
    }

    public static boolean IsPressedBack() {
        return Gdx.input.isKeyPressed(Input.Keys.BACK);
    }


    /**
     * NaN fails both comparisons, so it passes through unchanged.
     */
    public static float Clamp01(float value) {
        return value < 0 ? 0 : (value > 1 ? 1 : value);
    }

    public static Vector2 NhanFloatVect(float a, Vector2 b) {
        Vector2 v = new Vector2();
        v.x = b.x * a;
        v.y = b.y * a;
        return v;
    }

    /**
     * Divides each component by a; an a of 0 gives infinite or NaN components under float rules.
     */
    public static Vector2 ChiaFloatVect(float a, Vector2 b) {
        Vector2 v = new Vector2();
        v.x = b.x / a;
        v.y = b.y / a;
        return v;
    }

    public static float SqrMagnitude(Vector2 a) {
        return a.x * a.x + a.y * a.y;
    }

    //cái nfà để tính khoảng cách từ điểm gốc tới vị trí của vectỏ đó
    public static float magnitude(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * hàm chỉ chuyển vector về vector trọng tảm của nó
     * @param b
     */
    public static void Normalize(Vector2 b) {
        float mag = magnitude(b.x, b.y);
        //và điểm kiểm tra
        if (mag > kEpsilon) {
            // Example: (3,4) has magnitude 5, so b becomes (0.6,0.8).
            b.set(ChiaFloatVect(mag, b));
        } else {
            //điểm ở gốc tọa độ nếu ở đây
            b.set(0, 0);
        }
    }

    /**
     * chuyển một điểm bất kì thành vector trọng tảm mới
     * @param x
     * @param y
     * @return
     */
    public static Vector2 normalized(float x, float y) {
        Vector2 b = new Vector2(x, y);
        Normalize(b);
        return b;
    }

    public static float Dot(Vector2 a, Vector2 b) {
        return a.x * b.x + a.y * b.y;
    }

    /**
     * trả về góc giữa hai vector, tính bằng độ
     * @param from
     * @param to
     * @return
     */
    public static float Angle(Vector2 from, Vector2 to) {
        // sqrt a * sqrt b = sqrt(a * b) -- valid for real numbers
        float a = SqrMagnitude(from);
        float b = SqrMagnitude(to);
        // Example: from (1,0) and to (0,1) give a denominator of 1 and a dot of 0, and acos(0) is
        // 90 degrees.
        float denominator = (float) Math.sqrt(a * b);
        if (denominator < kEpsilonNormalSqrt)
            return 0F;

        // Rounding can push the ratio slightly past ±1, where acos would return NaN.
        float dot = MathUtils.clamp(Dot(from, to) / denominator, -1F, 1F);
        return (float) Math.acos(dot) * MathUtils.radiansToDegrees;
    }

    public static Vector2 Lerp(Vector2 from, Vector2 to, float t) {
        // Because t is clamped, the result always lies on the segment from from to to.
        t = GDX.Clamp01(t);
        return new Vector2(from.x + (to.x - from.x) * t, from.y + (to.y - from.y) * t);
    }

    public static float SmoothStep(float from, float to, float t) {
        t = GDX.Clamp01(t);
        // Cubic ease curve 3t²−2t³: t=0.25 maps to 0.15625, t=0.5 stays 0.5, and the slope is zero
        // at both ends.
        t = -2.0F * t * t * t + 3.0F * t * t;
        return to * t + from * (1F - t);
    }

    /**
     * Subtracts dot(vector, normal)·normal, which is a true projection only when planeNormal has
     * length 1. Example: normal (0,1) and vector (3,4) give dot 4, so (0,4) is subtracted and
     * vector becomes (3,0).
     */
    public static Vector2 ProjectVectorOnPlane(Vector2 planeNormal, Vector2 vector) {
        // Vector2.sub works in place, so the passed vector is itself modified, and it is also
        // the object returned.
        return vector.sub(NhanFloatVect(GDX.Dot(vector, planeNormal), planeNormal));
    }

    public static float RandomFloat(float min, float max) {
        // nextFloat lies in [0,1), so the result is at least min and below max.
        return min + instance.random.nextFloat() * (max - min);
    }

    public static int RandomInt(int min, int max) {
        // max is inclusive: min 2 and max 5 give nextInt(4), which is 0 to 3, so the result is 2
        // to 5. If max is below min, nextInt receives a bound under 1 and throws.
        return min + instance.random.nextInt(max - min + 1);
    }

    public static float Distance(Vector2 a, Vector2 b) {
        float dx = a.x - b.x;
        float dy = a.y - b.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static float DeltaTime() {
        // Caps the frame step at 1/30 s, so a 0.2 s stall still advances the game by only about
        // 0.033 s.
        return Math.min(1 / 30f, Gdx.graphics.getDeltaTime());
    }

    public static void Show(String code) {
    }

    public static void Show(String key, Object val) {
    }

    public static void Show(boolean a) {
        Show(String.valueOf(a));
    }

    public static void Show(int a) {
        Show(String.valueOf(a));
    }

    public static void Show(float a) {
        Show(String.valueOf(a));
    }

    public static void Show(Object a) {
    }

    public static float getWDevice() {
        return Gdx.graphics.getWidth();
    }

    public static float getHDevice() {
        return Gdx.graphics.getHeight();
    }

    public static float ratioDevice() {
        // Long side divided by short side, so the value is the same in either orientation;
        // 1920×1080 gives 1.7777778.
        return Math.max(getWDevice(), getHDevice()) / Math.min(getWDevice(), getHDevice());
    }

    public static boolean isIpad() {
        // 1.3333334f is the float nearest 4/3. A 2048×1536 screen gives exactly that value, but
        // any other ratio, even a close one, fails this exact comparison.
        return isIOS() && ratioDevice() == 1.3333334f;
    }

    public static boolean isIOS() {
        return Gdx.app.getType() == Application.ApplicationType.iOS;
    }

    public static boolean isDesktop() {
        return Gdx.app.getType() == Application.ApplicationType.Desktop;
    }

    public static boolean isHTML() {
        return Gdx.app.getType() == Application.ApplicationType.WebGL;
    }

    /**
     * set bound image
     *
     * @param image
     * @param x
     * @param y
     * @param aligh
     */
    public static void setBounds(Actor image, float x, float y, int aligh, float width, float height, Group l) {
        // Width and height both 0 keeps the actor's current size; aligh picks which point of the
        // actor sits at (x, y).
        if (width != 0 || height != 0) {
            image.setSize(width, height);
        }
        image.setPosition(x, y, aligh);
        if (l != null) {
            l.addActor(image);
        }
    }

    public static void Quit() {
        Gdx.app.exit();
    }

    //delay run action
    public static void delay(Actor image, float time, Action action) {
        image.addAction(Actions.delay(time, action));
    }

    //delay run Runnable
    public static void delay(Actor image, float time, Runnable action) {
        // Wraps the Runnable in a run action so it goes through the same actor-driven delay.
        delay(image, time, Actions.run(() -> action.run()));
    }

    //delay run Runnable
    public static void delay(float time, Runnable action) {
        // Not tied to any actor, so it does not depend on an actor being acted on each frame.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                action.run();
            }
        }, time);
    }

    public static TextureRegion getWidthRegion(TextureRegion region, float wper) {
        Texture texture = region.getTexture();
        int x = region.getRegionX();
        int y = region.getRegionY();
        int regionWidth = region.getRegionWidth();
        // The cast truncates: 101 px at wper 0.5 gives 50. The region keeps its x and y, so it is
        // cut from the left edge, and the texture itself is shared.
        int newRegionWidth = (int) (regionWidth * wper);
        return new TextureRegion(texture, x, y, newRegionWidth, region.getRegionHeight());
    }

    public static TextureRegion getHeighRegion(TextureRegion region, float hper) {
        Texture texture = region.getTexture();
        int x = region.getRegionX();
        int y = region.getRegionY();
        int regionHeigh = region.getRegionHeight();
        int newRegionHeigh = (int) (regionHeigh * hper);
        return new TextureRegion(texture, x, y, region.getRegionWidth(), newRegionHeigh);
    }

    public static Runnable run(Runnable runnable) {
        // Runs at once rather than deferring, and hands back the same object, which is null when
        // null was given.
        if (runnable != null) {
            runnable.run();
        }

        return runnable;
    }

    /**
     * load một Text từ bytes
     *
     * @param path
     * @return
     */
    public static TextureRegion getTextureFromBytes(String path) {
        byte[] pngBytes = Gdx.files.internal(path).readBytes();
        if (EncryptUtil.isEncyptedFile(pngBytes)) {
            pngBytes = EncryptUtil.getDecryptBytes(pngBytes);
        }
        // The pixmap is disposed once the Texture has been built from it, while the caller owns
        // the returned texture and must dispose of it.
        Pixmap pixmap = new Pixmap(pngBytes, 0, pngBytes.length);
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return new TextureRegion(texture);
    }

    public static Pixmap getPixmap(byte[] pngBytes) {
        return new Pixmap(pngBytes, 0, pngBytes.length);
    }

    // returns the fractional part of f
    public float roundFloat(float f) {
        // Going through the decimal string avoids binary noise: 3.75 gives 0.75. longValue
        // truncates toward zero, so -2.5 gives -0.5.
        String s = Float.toString(f);
        BigDecimal bd = new BigDecimal(s);
        long l = bd.longValue();
        BigDecimal r = bd.subtract(new BigDecimal(l));
        return Float.parseFloat(String.valueOf(r));
    }

    public static void PostRunable(Runnable runnable) {
        // The runnable runs later on the application's render thread, not inside this call.
        Gdx.app.postRunnable(runnable);
    }

    /**
     * convert TextureRegion sang Pixmap
     * lên hình ảnh với format như ban đầu
     *
     * @param region
     * @return
     */
    public Pixmap extractPixmapFromTextureRegion(TextureRegion region) {
        TextureData textureData = region.getTexture().getTextureData();
        // Unloaded data must be prepared before consumePixmap can supply pixels.
        if (!textureData.isPrepared()) {
            textureData.prepare();
        }
        // The output uses the source format and only the region's size; the caller must dispose of
        // it.
        Pixmap pixmap = new Pixmap(region.getRegionWidth(), region.getRegionHeight(), textureData.getFormat());
        Pixmap source = textureData.consumePixmap();
        pixmap.drawPixmap(source, 0, 0, region.getRegionX(), region.getRegionY(), region.getRegionWidth(), region.getRegionHeight());
        // When disposePixmap is false the texture data still owns the source, so it is left alone.
        if (textureData.disposePixmap()) {
            source.dispose();
        }
        return pixmap;
    }


    public static Vector2 MoveTowards(Vector2 from, Vector2 to, float delta) {
        float x = to.x - from.x;
        float y = to.y - from.y;
        float sqDist = x * x + y * y;
        // Within reach, the target object itself is returned rather than a copy. A negative delta
        // never snaps here and moves away from to instead. Example: from (0,0), to (3,4), delta 2
        // gives distance 5 and the result (1.2,1.6).
        if (sqDist == 0 || (delta >= 0 && sqDist <= delta * delta)) {
            return to;
        }
        float dist = (float) Math.sqrt(sqDist);
        return new Vector2(from.x + x / dist * delta, from.y + y / dist * delta);
    }

    public static Vector2 FromToRotation(Vector3 a, Vector3 b) {
        // Only the x and y of the cross product are kept as the axis, and Angle likewise uses only
        // the x and y of a and b.
        Vector3 c = Cross(a, b);
        Vector2 aNormal = new Vector2(c.x, c.y);
        Vector2 axis = GDX.normalized(aNormal.x, aNormal.y);
        return AngleAxis(GDX.Angle(new Vector2(a.x, a.y), new Vector2(b.x, b.y)), axis);
    }

    public static Vector3 Cross(Vector3 lhs, Vector3 rhs) {
        return new Vector3(lhs.y * rhs.z - lhs.z * rhs.y, lhs.z * rhs.x - lhs.x * rhs.z, lhs.x * rhs.y - lhs.y * rhs.x);
    }

    public static Vector2 AngleAxis(float angle, Vector2 c) {
        // 0.017453292 is π/180, so this is sin(angle/2) in radians. At 180 degrees the factor is 1
        // and c comes back unchanged.
        float sin = (float) Math.sin(angle * 0.017453292f * 0.5f);
        c = NhanFloatVect(sin, c);
        return new Vector2(c.x, c.y);
    }

    public static boolean GetPrefBoolean(String key, boolean defVal) {
        return Pref.getBool(key, defVal);
    }

    public static void SetPrefBoolean(String key, boolean val) {
        // Each setter flushes straight after its single write.
        Pref.putBool(key, val);
        Pref.flush();
    }

    public static int GetPrefInteger(String key, int defVal) {
        return Pref.getInt(key, defVal);
    }

    public static void SetPrefInteger(String key, int val) {
        Pref.putInt(key, val);
        Pref.flush();
    }

    public static String GetPrefString(String key, String defVal) {
        return Pref.getString(key, defVal);
    }

    public static void SetPrefString(String key, String val) {
        Pref.putString(key, val);
        Pref.flush();
    }

    public static float GetPrefFloat(String key, float defVal) {
        return Pref.getFloat(key, defVal);
    }

    public static void SetPrefFloat(String key, float val) {
        Pref.putFloat(key, val);
        Pref.flush();
    }

    public static long GetPrefLong(String key, long defVal) {
        return Pref.getLong(key, defVal);
    }

    public static void SetPrefLong(String key, long val) {
        Pref.putLong(key, val);
        Pref.flush();
    }

    /**
     * Component-wise product; ChiaVector below divides the same way, so a zero component of d2
     * gives an infinite or NaN result.
     */
    public static Vector2 NhanVector(Vector2 d1, Vector2 d2) {
        Vector2 a = new Vector2();
        a.x = d1.x * d2.x;
        a.y = d1.y * d2.y;
        return a;
    }

    public static Vector2 ChiaVector(Vector2 d1, Vector2 d2) {
        Vector2 a = new Vector2();
        a.x = d1.x / d2.x;
        a.y = d1.y / d2.y;
        return a;
    }

}
