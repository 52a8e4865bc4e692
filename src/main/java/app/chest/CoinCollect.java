/*
 * Plays a coin pickup. It restarts the given particle effect, plays the coin sound and scales the
 * coin to full size over half a second. After a one-second wait it shrinks the coin to nothing
 * over another half second, then credits the amount and removes both the coin and this group.
 */
package app.chest;

import CalmeVo.GAction;
import CalmeVo.Particle;
import CalmeVo.ui.GGroup;

import game.GameManager;
import app.ui.SoundManager;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

public class CoinCollect extends GGroup {
    public CoinCollect(Group parent, 
                        Particle coinCollect, final Group coin,
                        final int amount) {
        parent.addActor(this);

                    // Each branch resets the effect before it is started, so every pickup begins
                    // the effect from a fresh state.
                    if (coinCollect.isRun()) { coinCollect.Start(false);
			    coinCollect.ResetPart(); }
			if (!coinCollect.isRun()) { coinCollect.ResetPart();
						coinCollect.Start(true); }
                        
	    SoundManager.instance.playTrack("coin_collect");

            GAction.ScaleTo(coin, 1f, 1f, 0.5f, Interpolation.linear, new Action(){
	    @Override
	    public boolean act(float delta) {
        actor.clearActions();

        // shrink the coin away after a short pause and credit the amount
        Timer.schedule(new Task(){
            @Override
            public void run() {

				GAction.ScaleTo(coin, 0, 0, 0.5f, Interpolation.linear, new Action(){
					@Override
					public boolean act(float delta) {
						actor.clearActions();
						// Crediting happens only here, after the grow, the one-second wait and the
						// shrink: about 0.5 + 1 + 0.5 = 2 seconds after the pickup starts.
						GameManager.instance.addMoney(amount);
						coin.remove();
						CoinCollect.this.remove();
						return false;
					}});

            }
          }, 1);

		return false;}});
    
    }
}
