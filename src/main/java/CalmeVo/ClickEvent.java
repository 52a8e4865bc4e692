/*
 * A button listener that reacts only to the first pointer and only while GameManager reports
 * normal play. It plays the "btClick" sound on press and tracks hover in canClick. Its static
 * helpers give actors a short scale bounce built from chained GAction.ScaleTo calls.
 */
package CalmeVo;

import game.GameManager;

import app.ui.SoundManager;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class ClickEvent extends ClickListener {
    public boolean canClick = false;// khi mouse moved, dung de set cho phep nhan click


    /**
     * A three-stage bounce: dip to Scale - 0.1 in 0.05 s, then ScaleSmoothAction rises to Scale +
     * 0.1 in 0.05 s, then ScaleSmoothStepAction settles at FinalScale over Time; Scale 1 gives
     * 0.9, 1.1, then FinalScale.
     */
    public static void ScaleSmooth(Actor img, float Scale, float FinalScale, float Time) {
        if (img != null) img.clearActions();
        float m = Scale - 0.1f;
        GAction.ScaleTo(img, m, m, 0.05f, Interpolation.linear, new ScaleSmoothAction(img, Scale, FinalScale, Time));
    }

    //dung de tao hieu ung nhay khi enter
    public static void ScaleSmoothJump(Actor img) {
        // Scales through 1.2, 0.9, 1.1 and back to 1, each step taking 0.05 s, 0.2 s in all; every
        // nested action clears the actor's finished sequence before queuing the next step.
        if (img != null) img.clearActions();
        GAction.ScaleTo(img, 1.2f, 1.2f, 0.05f, Interpolation.linear, new Action() {
            @Override
            public boolean act(float delta) {
                actor.clearActions();
                GAction.ScaleTo(img, 0.9f, 0.9f, 0.05f, Interpolation.linear, new Action() {
                    @Override
                    public boolean act(float delta) {
                        actor.clearActions();
                        GAction.ScaleTo(img, 1.1f, 1.1f, 0.05f, Interpolation.linear, new Action() {
                            @Override
                            public boolean act(float delta) {
                                actor.clearActions();
                                GAction.ScaleTo(img, 1, 1, 0.05f, Interpolation.linear, new Action() {
                                    @Override
                                    public boolean act(float delta) {
                                        actor.clearActions();
                                        return true;
                                    }

                                });
                                return true;
                            }
                        });
                        return true;
                    }
                });
                return true;
            }
        });
    }


    @Override
    public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {

        if (pointer != 0) return;

        if (!GameManager.instance.isNormalPlay()) return;

        canClick = true;
        super.enter(event, x, y, pointer, fromActor);
    }


    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        // Unlike enter, this is not gated on normal play, so canClick is cleared even when play is
        // not normal.
        if (pointer != 0) return;


        canClick = false;
        super.exit(event, x, y, pointer, toActor);
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {


        // Returning false for other pointers or outside normal play means ClickListener does not
        // track this press, so no sound plays and no click follows.
        if (pointer != 0) return false;
        if (!GameManager.instance.isNormalPlay()) return false;

        SoundManager.instance.playTrack("btClick");

        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (pointer != 0) return;
        super.touchUp(event, x, y, pointer, button);
    }


    /**
     * Empty body: a plain ClickEvent does nothing on click beyond the press sound.
     */
    @Override
    public void clicked(InputEvent event, float x, float y) {
    }


}
