/*
 * A decorative platform placed at a given position and drawn from a named atlas region stacked
 * vertically up to ten times; its body is only a tiny sensor. The constructor uses the shape-less
 * base constructor, so no body exists until activate runs. activate looks up the region named by
 * DataTexture, sizes the actor to one copy of it, and adds CountH - 1 extra copies above. It then
 * builds the sensor body and moves the actor to layer 0.
 */
package app.chest;

import CalmeVo.UI;
import CalmeVo.loader.Loader;

import app.scene.GameLevel;
import com.badlogic.gdx.physics.box2d.PolygonShape;

public class TiledPlatform extends PhysicsActor {

    public String dataTexture = "";
    public int repeatCount = 1;

    public TiledPlatform(GameLevel screen, com.badlogic.gdx.math.Vector2 position, com.badlogic.gdx.maps.MapObject config) {
        super(screen);
        properties = config;
        setPosition(position.x, position.y);
        readProperties();
        initialize();
    }

    @Override
    public void updateVisibility(float delta) {

    }

    @Override
    public void activate() {
        super.activate();
        // getRegionWidth throws here if the lookup returns null.
        com.badlogic.gdx.graphics.g2d.TextureRegion region = Loader.getRegion(dataTexture);
        setRegionAndSize(region, region.getRegionWidth(), region.getRegionHeight());

        image.setPosition(0, 0);
        // Copy i sits at height * i. With CountH 3, copies sit at 0, h and 2h, while the actor's
        // own size stays one copy high.
        if (repeatCount > 1) {
            for (int i = 1; i < repeatCount; i++) {
                com.badlogic.gdx.scenes.scene2d.Actor image = UI.NewImage(region, this);
                image.setSize(getWidth(), getHeight());
                image.setPosition(0, getHeight() * i);
            }
        }


        createBody();

        screen.getContext().addToLayer(0, this);
    }

    @Override
    public void initialize() {
        super.initialize();
    }

    public void createBody() {
        com.badlogic.gdx.physics.box2d.BodyDef def = new com.badlogic.gdx.physics.box2d.BodyDef();
        // The body goes at the actor's position, which the constructor set directly from the given
        // position.
        def.position.set(getX(), getY());
        def.type = com.badlogic.gdx.physics.box2d.BodyDef.BodyType.StaticBody;
        setBody(world.createBody(def));
        com.badlogic.gdx.physics.box2d.FixtureDef fDef = new com.badlogic.gdx.physics.box2d.FixtureDef();
        PolygonShape shape = new PolygonShape();
        // A 0.01 half-size sensor with category and mask 256 only reports contacts with category
        // 256 fixtures and never pushes anything. The shape can be disposed after createFixture
        // because Box2D copies it.
        shape.setAsBox(0.01f, 0.01f);
        fDef.filter.categoryBits = 256;
        fDef.filter.maskBits = 256;
        fDef.shape = shape;
        fDef.isSensor = true;
        getBody().createFixture(fDef).setUserData(getComponent());
        getBody().setUserData(getComponent());
        shape.dispose();
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void readProperties() {
        super.readProperties();
        dataTexture = getStringProperty("DataTexture");
        // CountH is clamped to 1..10: 0 or a negative value gives 1, and 25 gives 10.
        repeatCount = com.badlogic.gdx.math.MathUtils.clamp(getIntProperty("CountH"), 1, 10);
    }

}
