package CalmeVo;

import l.d.b.Gdx;
import l.d.b.c0.a.Action;
import l.d.b.c0.a.Actor;
import l.d.b.c0.a.Group;
import l.d.b.c0.a.Stage;
import l.d.b.c0.a.g_2;
import l.d.b.v.Camera;
import l.d.b.y.Interpolation;

public class Scene {
	/**
	 * Read once when the class loads; Resize does not change these statics, because its parameters
	 * shadow them.
	 */
	public static int width = Gdx.b.getWidth(), height = Gdx.b.getHeight();
	public static Scene instance;
	private Stage stage;
	private Group background, game, ui;

	public Scene() {
		// Always points at the most recently constructed Scene.
		instance = this;
		Init();
	}

	// chain of scale steps: to scale, to scale - 0.3, to scale - 0.15, then to 1
	public static void ScaleSmooth(final Actor actor, final float scale,
			final float duration) {

		// Each step starts only from the previous step's completion callback, e.g. scale 1.2 goes
		// 1.2, 0.9, 1.05, then 1. The first step always takes 0.1 s and the others each take
		// duration.
		GAction.ScaleTo(actor, scale, scale, 0.1f, Interpolation.a, new Action() {

			@Override
			public boolean act(float delta) {
				a_4.clearActions();
				GAction.ScaleTo(actor, scale - 0.3f, scale - 0.3f, duration, Interpolation.a, new Action() {

					@Override
					public boolean act(float delta) {
						a_4.clearActions();
						GAction.ScaleTo(actor, scale - 0.15f, scale - 0.15f, duration, Interpolation.a,
								new Action() {

							@Override
							public boolean act(float delta) {
								a_4.clearActions();
								GAction.ScaleTo(actor, 1, 1, duration, Interpolation.a,
										new Action() {

									@Override
									public boolean act(float delta) {
										a_4.clearActions();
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
		stage.U(GDX.DeltaTime());
	}

	public void AddInput(g_2 input) {
		stage.X(input);
	}

	public void AddToBackground(Actor actor) {
		background.addActor(actor);
	}

	public void AddToGame(int layer, Actor actor) {
		// layer must index an existing child of game, and that child must be a Group, or the cast
		// throws.
		Group g = (Group) game.getChildren().get(layer);
		g.addActor(actor);
	}

	public void AddToUI(Actor actor) {
		// Removing first means an actor already in ui is added back at the end of its children.
		ui.removeActor(actor);
		ui.addActor(actor);
	}

	public Camera GetCamera() {
		return stage.k0();
	}


	private void Init() {
	}

	public void Render() {
		stage.f0();
	}

	public void Resize(int width, int height) {
		stage.q0().update(width, height);
	}
}
