/*
 * Runs a loading screen on its own Stage, built from textures loaded straight from internal files.
 * It steps the shared Loader and shows its percent as the width of an animated bar. beginLoad arms
 * a load, is ignored while one is running, and runs the caller's listener. update2 must then be
 * called each frame: it advances Loader, sizes the bar, acts the stage and draws it if asked, and
 * at 100 % runs onDone once and calls finish unless holdLoading is set. resize has to be called to
 * lay out the actors, since build adds them without positions.
 */
package app.achieve;

import CalmeVo.loader.Loader;

import app.chest.AnimatedSpriteActor;
import app.ui.SoundManager;
import game.GameManager;

import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class LoadingScreen {

    public static LoadingScreen instance;
    public AnimatedSpriteActor barAnim, dotsAnim;
    public Label loadingLabel;
    public float progress = 0;
    public Stage stage;
    /**
     * loading is true from beginLoad until finish or reset, and ready is the reverse. holdLoading
     * keeps loading set past 100 %.
     */
    public boolean loading = false, ready = true, animateBar = false, holdLoading;
    public String message = "";
    /**
     * Run once when progress first reaches 1, then set to null.
     */
    public Runnable onDone = null;
    public Image background, logo, frameBg, frame;

    public LoadingScreen() {
        instance = this;
        build();
    }

    public final void beginLoad(String message, boolean animate, boolean hold, Runnable onLoadListener, Runnable onDone) {
        if (loading) return;
        this.message = message;
        // Set first: a listener that finishes at once (a gate back to the same map) releases the hold.
        holdLoading = hold;
        onLoadListener.run();
        // These fields are set only after the listener has run.
        animateBar = animate;
        progress = 0.0f;
        // The bar is set to zero width here. The first update2 call raises it to at least 0.05.
        barAnim.setScaleX(0);
        frameBg.invalidate();
        ready = false;
        this.onDone = onDone;
        loading = true;
    }

    public void reset() {
        ready = true;
        loading = false;
        progress = 0.0f;
        // clamp(0, 0.05, 1) is 0.05, so a sliver of the bar stays visible.
        this.barAnim.setScaleX(com.badlogic.gdx.math.MathUtils.clamp(0, 0.05f, 1f));
        frameBg.invalidate();
    }

    public void finish() {
        ready = true;
        loading = false;
        progress = 0.0f;
        this.barAnim.setScaleX(com.badlogic.gdx.math.MathUtils.clamp(0, 0.05f, 1f));
        frameBg.invalidate();
        // Unlike reset, finish may restart the SuperBG track and clears MainScene's busy flag.
        if (GameManager.instance.isSuperBg()) SoundManager.instance.playTrack("SuperBG");
        MainScene.instance.setBusy(false);
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isLoading() {
        return loading;
    }

    public void update2(float delta) {
        if (!loading) return;
        Loader.update();
        // loading is always true at this point, so progress is simply Loader.percent().
        progress = loading ? Loader.percent() : progress + 0.00001f;
        loadingLabel.setText("");
        // Example: a percent of 0.02 gives a bar scale of 0.05, and 0.6 gives 0.6.
        barAnim.setScaleX(com.badlogic.gdx.math.MathUtils.clamp(progress, 0.05f, 1f));
        frameBg.invalidate();
        stage.act();
        // The stage is acted on every call but drawn only when animateBar was requested.
        if (animateBar) stage.draw();
        // With holdLoading set, loading stays true, so later calls keep reaching this check with
        // onDone already null. After setHoldLoading(false), the next call finishes the load.
        if (loading && progress >= 1.0f) {
            if (onDone != null) {
                onDone.run();
                onDone = null;
            }
            if (!holdLoading) finish();
        }

    }

    public void resize(int width, int height) {
        stage.getViewport().update(width, height);
        background.setSize(stage.getWidth(), stage.getHeight());
        background.setPosition(0.0f, 0.0f);
        logo.setPosition(stage.getWidth() / 2.0f, stage.getHeight() * 0.95f, Align.top);
        dotsAnim.setPosition(stage.getWidth() * 0.5f, stage.getHeight() * 0.55f, Align.center);
        frame.setX((stage.getWidth() - frame.getWidth()) / 2.0f);
        frame.setY(stage.getHeight() * 0.35f);
        frameBg.setX((stage.getWidth() - frameBg.getWidth()) / 2.0f);
        frameBg.setY(stage.getHeight() * 0.35f);
        // The bar is inset 5 px right and 4 px up inside the frame.
        barAnim.setX(frame.getX() + 5.0f);
        barAnim.setY(frame.getY() + 4.0f);
        loadingLabel.setPosition(stage.getWidth() / 2.0f, stage.getHeight() * 0.39f, Align.center);
    }

    public void setHoldLoading(boolean holdLoading) {
        this.holdLoading = holdLoading;
    }

    public void build() {
        // Virtual size of 1280 × 720. The Spine two-colour batch draws this stage.
        stage = new Stage(new ExtendViewport(1280, 720), new com.esotericsoftware.spine.utils.TwoColorPolygonBatch());
        logo = new Image(new Texture(Gdx.files.internal("loading/LogoLoading.png")));
        frame = new Image(new Texture(Gdx.files.internal("loading/loading-frame.png")));
        background = new Image(new Texture(Gdx.files.internal("loading/screen-bg.png")));
        frameBg = new Image(new Texture(Gdx.files.internal("loading/loading-frame-bg.png")));
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = new BitmapFont(Gdx.files.internal("loading/font.fnt"));
        labelStyle.fontColor = Color.WHITE;
        loadingLabel = new Label("Loading...", labelStyle);
        // The black actor colour tints the white font, so the text draws black.
        loadingLabel.setColor(Color.BLACK);
        loadingLabel.setSize(50, 50);
        loadingLabel.setAlignment(Align.center);
        loadingLabel.setFontScale(0.5f);
        Array<TextureRegion> regions = new Array<TextureRegion>();
        for (int i = 0; i < 10; ++i) {
            regions.add(new TextureRegion(new Texture(Gdx.files.internal("loading/MatinoLoad/MatinoLoad_" + i + ".png"))));
        }
        // 10 frames at 0.05 s each make a 0.5 s loop.
        Animation animation = new Animation<TextureRegion>(0.05f, regions);
        animation.setPlayMode(Animation.PlayMode.LOOP);
        dotsAnim = new AnimatedSpriteActor(animation);
        dotsAnim.setOrigin(Align.center);
        // The Animation constructor copies the frames into its own array, so clearing regions and
        // reusing it leaves dotsAnim intact.
        regions.clear();
        for (int i = 0; i < 11; ++i) {
            // The file handle's path plus the extension is loaded as a texture path
            TextureRegion region = new TextureRegion(new Texture(Gdx.files.internal("loading/LoadingBar/loadingbar_anim_" + i) + ".png"));
            // The frames are mirrored horizontally and played in reverse: 11 frames at 0.04 s each
            // give a 0.44 s cycle.
            region.flip(true, false);
            regions.add(region);
        }
        Animation animation2 = new Animation<TextureRegion>(0.04f, regions);
        animation2.setPlayMode(Animation.PlayMode.LOOP_REVERSED);
        barAnim = new AnimatedSpriteActor(animation2);
        barAnim.setOrigin(Align.left);
        // Add order is draw order, so the bar draws over frameBg and under frame, with the label
        // on top.
        stage.addActor(background);
        stage.addActor(logo);
        stage.addActor(dotsAnim);
        stage.addActor(frameBg);
        stage.addActor(barAnim);
        stage.addActor(frame);
        stage.addActor(loadingLabel);
    }

    public void beginLoadAnimated(String message, boolean hold, Runnable onLoadListener, Runnable onDone) {
        // Always requests drawing, so the screen is visible during the load.
        beginLoad(message, true, hold, onLoadListener, onDone);
    }

    public void beginLoadOptional(String message, boolean animate, boolean hold, Runnable onLoadListener, Runnable onDone) {
        beginLoad(message, animate, hold, onLoadListener, onDone);
    }
}
