/*
 * Holds a libGDX Stage split into background, game and UI groups, and exposes it through a static
 * instance that the most recent constructor call sets. Callers add actors to one of the groups and
 * register input listeners on the stage. Each frame they call Act to advance actions and Render to
 * draw, and Resize passes the window size to the stage viewport. ScaleSmooth is a static helper
 * that drives an actor through a chain of scale tweens.
 */
package CalmeVo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Interpolation;

public class Scene {
	/**
	 * These are read once, when the class is first initialised, so Gdx.graphics must already exist
	 * at that point, and they do not follow later Resize calls.
	 */
	public static int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
	public static Scene instance;
	private Stage stage;
	private Group background, game, ui;

	public Scene() {
		instance = this;
		Init();
	}

	// chain of scale steps: to scale, to scale - 0.3, to scale - 0.15, then to 1
	public static void ScaleSmooth(final Actor actor, final float scale,
			final float duration) {
		// Inside the actions below, actor is the action's own field, cleared by clearActions.
		final Actor target = actor;

		GAction.ScaleTo(actor, scale, scale, 0.1f, Interpolation.linear, new Action() {

			@Override
			public boolean act(float delta) {
				actor.clearActions();
				GAction.ScaleTo(target, scale - 0.3f, scale - 0.3f, duration, Interpolation.linear, new Action() {

					@Override
					public boolean act(float delta) {
						actor.clearActions();
						GAction.ScaleTo(target, scale - 0.15f, scale - 0.15f, duration, Interpolation.linear,
								new Action() {

							@Override
							public boolean act(float delta) {
								actor.clearActions();
								GAction.ScaleTo(target, 1, 1, duration, Interpolation.linear,
										new Action() {

									@Override
									public boolean act(float delta) {
										actor.clearActions();
										return false;
									}
								});
								return false;
							}
						});
						return false;
					}
				});
				return false;
			}
		});
	}

	public void Act() {
		stage.act(GDX.DeltaTime());
	}

	public void AddInput(InputListener input) {
		stage.addListener(input);
	}

	public void AddToBackground(Actor actor) {
		background.addActor(actor);
	}

	public void AddToGame(int layer, Actor actor) {
		// layer is an index into game's children, and each child must be a Group: a non-Group
		// child fails the cast and an index past the end throws.
		Group g = (Group) game.getChildren().get(layer);
		g.addActor(actor);
	}

	public void AddToUI(Actor actor) {
		// Removing first moves an actor already in ui to the end of its children, so it draws
		// above the other UI actors.
		ui.removeActor(actor);
		ui.addActor(actor);
	}

	public Camera GetCamera() {
		return stage.getCamera();
	}


	private void Init() {
	}

	public void Render() {
		stage.draw();
	}

	public void Resize(int width, int height) {
		stage.getViewport().update(width, height);
	}
}
