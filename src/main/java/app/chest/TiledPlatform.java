package app.chest;

import CalmeVo.UI;
import CalmeVo.loader.Loader;

import app.scene.GameLevel;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class TiledPlatform extends PhysicsActor {

    public String dataTexture = "";
    public int repeatCount = 1;

    /**
     * properties must be set before readProperties. The one-argument base constructor does not run
     * loadShapeFromData, so no shape is built from the config.
     */
    public TiledPlatform(GameLevel screen, l.d.b.y.s_2 position, l.d.b.x.f_2 config) {
        super(screen);
        properties = config;
        setPosition(position.e, position.f);
        readProperties();
        initialize();
    }

    @Override
    public void updateVisibility(float delta) {

    }

    @Override
    public void activate() {
        super.activate();
        l.d.b.v.s.p_2 region = Loader.getRegion(dataTexture);
        setRegionAndSize(region, region.c(), region.b());

        image.setPosition(0, 0);
        // Extra copies stack along y from the first image. With CountH 3, images sit at 0, h and
        // 2h.
        if (repeatCount > 1) {
            for (int i = 1; i < repeatCount; i++) {
                l.d.b.c0.a.b_2 image = UI.NewImage(region, this);
                image.setSize(getWidth(), getHeight());
                image.setPosition(0, getHeight() * i);
            }
        }


        createBody();

        // Also added to layer 0, because the base constructor already placed it on layer 11.
        screen.getContext().addToLayer(0, this);
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    public void createBody() {
        l.d.b.b0.a.a def = new l.d.b.b0.a.a();
        // The body is placed at the actor's position, which the constructor set from position
        // before readProperties.
        def.b.n(getX(), getY());
        def.a_4 = l.d.b.b0.a.a.a_2.StaticBody;
        setBody(world.g(def));
        l.d.b.b0.a.f_2 fDef = new l.d.b.b0.a.f_2();
        PolygonShape shape = new PolygonShape();
        shape.e(0.01f, 0.01f);
        // Category and mask are 256, the same category that DisappearingGround sets.
        fDef.f.a = 256;
        fDef.f.b = 256;
        fDef.a = shape;
        fDef.e = true;
        getBody().c(fDef).i(getComponent());
        getBody().z(getComponent());
        shape.a();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void readProperties() {
        super.readProperties();
        dataTexture = getStringProperty("DataTexture");
        repeatCount = l.d.b.y.j_2.c(getIntProperty("CountH"), 1, 10);
    }

}
