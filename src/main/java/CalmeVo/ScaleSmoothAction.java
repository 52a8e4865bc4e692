/*
 * Middle step of ClickEvent.ScaleSmooth: clears the finished sequence and scales target to scale +
 * 0.1 in 0.05 s. It then hands itself to ScaleSmoothStepAction, which reads the final scale and
 * duration from these fields.
 */
package CalmeVo;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class ScaleSmoothAction extends Action {
    public final Actor target;
    public final float scale;
    public final float finalScale;
    public final float duration;

    public ScaleSmoothAction(Actor img, float scale, float finalScale, float time) {
        this.target = img;
        this.scale = scale;
        this.finalScale = finalScale;
        this.duration = time;
    }

    @Override
    public boolean act(float delta) {
        actor.clearActions();
        GAction.ScaleTo(target, scale + 0.1f, scale + 0.1f, 0.05f, Interpolation.linear, new ScaleSmoothStepAction(this));

        return true;
    }
}
