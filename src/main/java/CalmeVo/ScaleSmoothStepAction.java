/*
 * Last step of ClickEvent.ScaleSmooth: clears the finished sequence and scales the parent's target
 * to finalScale over duration, with nothing chained after.
 */
package CalmeVo;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;

public class ScaleSmoothStepAction extends Action {
    public final ScaleSmoothAction parent;

    public ScaleSmoothStepAction(ScaleSmoothAction parent) {
        this.parent = parent;
    }

    @Override
    public boolean act(float delta) {
        actor.clearActions();
        GAction.ScaleTo(parent.target, parent.finalScale, parent.finalScale, parent.duration, Interpolation.linear, null);

        return true;
    }
}
