package CalmeVo;

import com.badlogic.gdx.Gdx;

public class TryCatch {
    /**
     * Runs the action; a failure is logged under the label and does not propagate.
     */
    public static void normal(Runnable action, String label) {
        try {
            action.run();
        } catch (Exception e) {
            if (Gdx.app != null) Gdx.app.error(label, e.toString(), e);
            else System.err.println(label + ": " + e);
        }
    }
}
