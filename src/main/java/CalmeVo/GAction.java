/*
 * Static shortcuts that attach scene2d tweens to an actor. The scale, move, rotate and color
 * helpers add the tween alone or, when a follow-up action is given, a sequence that runs it after
 * the tween. ColorToColor only builds a two-step sequence, and LabelCount animates a counting
 * label by rescheduling itself.
 */
package CalmeVo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ColorAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateToAction;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleToAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class GAction {


    public static void FadeIn(Actor img, float time) {
        img.addAction(Actions.fadeIn(time));
    }

    public static void FadeOut(Actor img, float time) {
        img.addAction(Actions.fadeOut(time));
    }

    public static void ScaleTo(Actor img, float x, float y, float time, Interpolation interpol,
                               Action action) {

        ScaleToAction a = Actions.scaleTo(x, y, time, interpol);
        if (action == null) img.addAction(a);
        else img.addAction(new SequenceAction(a, action));
    }

    public static void MoveTo(Actor img, float x, float y, int align, float time, Interpolation interpol,
                              Action action) {

        // moveToAligned places the actor's align point, such as its center, at x, y rather than
        // its bottom-left corner.
        MoveToAction a = Actions.moveToAligned(x, y, align, time, interpol);
        if (action == null) img.addAction(a);
        else img.addAction(new SequenceAction(a, action));
    }

    public static void RotateTo(Actor img, float degrees, float time, Interpolation interpol,
                                Action action) {

        RotateToAction a = Actions.rotateTo(degrees, time, interpol);
        if (action == null) img.addAction(a);
        else img.addAction(new SequenceAction(a, action));
    }

    public static void ColorTo(Actor img, Color color, float time, Interpolation interpol,
                               Action action) {

        ColorAction a = Actions.color(color, time, interpol);
        if (action == null) img.addAction(a);
        else img.addAction(new SequenceAction(a, action));
    }

    /**
     * The sequence is not attached to any actor; the caller must add it.
     */
    public static SequenceAction ColorToColor(Color color1, float time1, Color color2, float time2, Interpolation interpol) {

        ColorAction a1 = Actions.color(color1, time1, interpol);
        ColorAction a2 = Actions.color(color2, time2, interpol);
        SequenceAction sq1 = new SequenceAction(a1, a2);
        return sq1;

    }

    /**
     * Each step waits time seconds, shows str plus the current count, then schedules the next call
     * with num + _value; once the count reaches _to, the text snaps to _to. Example: num 0, _to
     * 10, _value 3 shows 0, 3, 6, 9, and then 12 is replaced by 10 in the same step. _value must
     * be positive for the count to end.
     */
    public static void LabelCount(final Label label, final String str, final int num, final int _to, final int _value, final float time) {
        final int _value2 = _value;
        final int _time = num;
        label.addAction(Actions.delay(time, new Action() {
            @Override
            public boolean act(float delta) {
                label.setText(str + String.valueOf(_time));

                if (_time >= _to) {
                    label.setText(str + String.valueOf(_to));
                    return true;
                }


                GAction.LabelCount(label, str, num + _value2, _to, _value2, time);

                return true;
            }
        }));
    }
}
