/*
 * Draws a stage-scaled texture region for one level layer and reports its extent through its
 * RepeatedSprite base. The constructor looks up the region by the entry's name and passes every
 * entry value to setup. setup turns fractions of the stage size into stage units, picks a repeat
 * mode and a fit axis, and stores the sizes that draw and the item width and height getters read
 * later. frameIndex selects the branch in each of these: 11 and 3 use the region's own scaled
 * size, and other values use the fitted scale and size.
 */
package app.actor;

import CalmeVo.loader.Loader;

import app.ads.MainGame;
import app.scene.GameLevel;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

public class AnimatedActor extends RepeatedSprite {

    public boolean flipped;
    public Vector2 offset = new Vector2();

    public AnimatedActor(GameLevel owner, Stage category, LayerEntry layerEntry) {

        TextureRegion textureRegion = Loader.getRegion(layerEntry.getName());
        this.setup(  owner,  textureRegion,  category,  layerEntry.getPosition(),  layerEntry.getStyle(),  layerEntry.getSpeed(),  layerEntry.getKind(),  layerEntry.getWidth(),  layerEntry.getHeight(),  layerEntry.getOffsetX() ,  layerEntry.getOffsetY(),  layerEntry.getRepeatCount());

    }
    public float scrollOffset = 0;
    /** The part of the region that reaches past the stage width (see setup). */
    public float wrapOffset = 0;
    /**
     * Turning the flag on also sets the owner's camera zoom to 3.6, so owner must already be set
     * by setup; turning it off leaves the zoom as it is.
     */
    public void setFlipped(boolean flipped) {
        this.flipped = flipped;
        if (flipped) {
            owner.setCameraZoom(3.6f);
        }
    }
    @Override
    public void draw(Batch batch, Vector2 position, float cameraZoom) {
        if(frameIndex!=11&&frameIndex!=3 ) {
            if(owner!=null){
                // size*100 >= 720 means a size of at least 7.2; below that, scrollOffset keeps the
                // value it last had, which starts at 0.
                if(getSize() *100>= 720f) {
                    scrollOffset = owner.getDelayedTime(getSize());
                }
            }
            // The box is drawn at the position shifted by spacing and moveSpeed, with its origin
            // at the centre of a scale-by-size box; its height grows by alpha times the stage
            // height plus scrollOffset, and only x is scaled by cameraZoom.
            batch.draw(getRegion(), position.x + getSpacing(), position.y + getMoveSpeed(), getScale() / 2, getSize() / 2, getScale(), getSize()  + alpha* assets.getHeight() + scrollOffset, cameraZoom, 1, 0f);
        }  else {
            if(frameIndex ==11) {
                // startX and startY hold 100 times the region size in stage units, so dividing by
                // 100 gives the drawn width and height.
                batch.draw(getRegion(), position.x + getSpacing(), position.y + getMoveSpeed(),
                        (startX/100) / 2, (startY/100) / 2,
                        (startX / 100) + (offsetY * assets.getWidth()), (startY/100) + (alpha * assets.getHeight()), cameraZoom, 1, 0f);
            }

            if(frameIndex==3) {
                // Unlike the other branches, this one ignores spacing on x and draws the region at
                // its plain stage-unit size.
                batch.draw(getRegion(), position.x, position.y + getMoveSpeed(), startX/100 / 2, startY/100 / 2, startX/100, startY/100, cameraZoom, 1, 0f);

            }
        }

    }
    @Override
    public float getItemWidth() {
        return getPhase() + getSize() + getMoveSpeed() ;
    }
    @Override
    public float getItemHeight() {
        float height;
        // Example for these frame indices: spacing -50, scale 800 and length 100 give 850, while a
        // non-negative spacing is left out and gives 900.
        if(frameIndex ==11||frameIndex ==3||frameIndex ==4) {
            if(getSpacing()<0) {
                height=getSpacing()+getScale()+getLength();
            }  else {
                height=getScale()+getLength();
            }
        } else {
            height = getScale() + getLength() - offsetY * assets.getWidth();
        }
        return height;
    }

    public final void setup(GameLevel owner, TextureRegion textureRegion, Stage category, Vector2 position, FitSize.FitAxis fitSize, float delay, int frameIndex, float width, float height, float offsetX, float offsetY, int repeatCount) {
        this.assets = category;
        this.owner = owner;
        this.setCount(repeatCount);
        // width and height arrive as fractions of the stage, so 0.25 on an 800-wide stage gives a
        // spacing of 200.
        setSpacing(assets.getWidth() * width);
        setMoveSpeed(assets.getHeight() * height);
        this.offsetY = offsetX;
        this.alpha = offsetY;
        this.setRegion(textureRegion);
        this.setDelay(delay);
        this.frameIndex = frameIndex;
        float screenWidth;
        float screenHeight;
        screenWidth= MainGame.screenWidth;
        screenHeight= MainGame.screenHeight;
        float ratioX ;
        float ratioY ;
        ratioX=(float) textureRegion.getRegionWidth() / screenWidth;
        ratioY=(float) textureRegion.getRegionHeight() / screenHeight;
        // Example: a 512-pixel region on a 1024-pixel screen with an 800-wide stage gives ratioX
        // 0.5 and startX 40000, which is 400 stage units times 100.
        startX = 100 * assets.getWidth() * ratioX;
        startY = 100 * assets.getHeight() * ratioY;
        // part of the region that reaches past the stage width
        wrapOffset = (getSpacing() + startX / 100);
        // Example: spacing 600 plus a 400-unit region ends at 1000 on an 800-wide stage, so
        // wrapOffset is 200; a region that fits gives 0.
        if(wrapOffset>assets.getWidth())wrapOffset+=-assets.getWidth();
        else wrapOffset=0;
        this.setTime(getSpacing());
        // Frame indices not listed here leave startMode as it was.
        switch (frameIndex) {
            case 2:
                startMode = RepeatMode.single;
                break;
            case 1:
                startMode = RepeatMode.repeat;
                break;
            case 3:
                startMode = RepeatMode.auto;
                break;
            case 11:
                startMode = RepeatMode.repeat;
                break;
            default:
                break;
        }
        switch (fitSize) {
            case width:
                if(this.frameIndex ==11||this.frameIndex ==3 ) {
                        if(this.frameIndex ==11){
                            this.setScale(assets.getWidth() );
                        }
                        if(this.frameIndex ==3) {
                            // This sum reduces to the stage width minus spacing, so the region
                            // reaches the right edge of the stage.
                            this.setScale(startX/100+(assets.getWidth() -getSpacing()-startX/100));
                        }
                 }  else {
                this.setScale(assets.getWidth() + offsetY * assets.getWidth());
            }
                // Size becomes the region height scaled so that the width equals the stage width,
                // which keeps the aspect ratio.
                this.setSize(FitSize.computeFitSize(FitSize.FitAxis.width, assets.getWidth(), getRegion()));
                break;
            case height:
                // For the height axis the roles swap: size is the stage width, and scale is the
                // region width scaled by the same factor.
                this.setSize(assets.getWidth());
                this.setScale(FitSize.computeFitSize(FitSize.FitAxis.height, assets.getWidth(), getRegion()));
                break;
            default:
                break;
        }
        addOffset(position);
    }

}
