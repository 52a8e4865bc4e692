/*
 * Plays a frame-by-frame animation on a scene2d Image by swapping its drawable from a list of
 * frames. Frames come from LoadTexute in the first two constructors, or from addTextureRegion
 * after the third. Start shows the first frame and sets the time per frame, and Update must then
 * be called each frame to advance. An optional start delay is counted from delta and begins again
 * every time the frames wrap back to 0.
 */
package CalmeVo;

import CalmeVo.loader.Loader;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Animation {
    private Image image;
    private List<Drawable> listDraw;
    private int indexFrame = 0;
    private float timeFrame = 0f;
    private float timeDelay = 0f;
    private float timeUpdate = 0;
    private float timeDelayUpdate;

    public Animation(Image image, String fontNameFrame, int indexBegin, int indexEnd, float timeDelay) {
        this.timeUpdate = 0f;
        this.timeDelayUpdate = 0f;
        this.timeDelay = timeDelay;
        this.image = image;
        this.listDraw = new ArrayList<>();
        this.LoadTexute(fontNameFrame, indexBegin, indexEnd);
    }

    /**
     * Leaves timeDelay at 0, so frames advance with no initial wait.
     */
    public Animation(Image image, String fontNameFrame, int indexBegin, int indexEnd) {
        this.timeUpdate = 0f;
        this.timeDelayUpdate = 0f;
        this.image = image;
        this.listDraw = new ArrayList<>();
        this.LoadTexute(fontNameFrame, indexBegin, indexEnd);
    }

    public Animation(Image image, String fontNameFrame, float timeDelay) {
        this.timeUpdate = 0f;
        this.timeDelayUpdate = 0f;
        this.timeDelay = timeDelay;
        this.image = image;
        this.listDraw = new ArrayList<>();

    }

    /**
     * Loads regions named textName followed by each index from index to indexMax inclusive, so
     * "run", 1, 3 gives run1, run2, run3.
     */
    private void LoadTexute(String textName, int index, int indexMax) {
        for (int i = index; i <= indexMax; i++) {
            String name = textName + i;
            TextureRegion tex = Loader.getRegion(name);
            Drawable draw = new TextureRegionDrawable(new TextureRegion(tex));
            listDraw.add(draw);

        }

    }

    private void NextFrame() {
        indexFrame++;
        if (indexFrame >= listDraw.size()) {
            indexFrame = 0;
            // Clearing the delay counter makes the start delay apply again before each new loop.
            timeDelayUpdate = 0;
        }
        image.setDrawable(listDraw.get(indexFrame));

        timeUpdate = 0;
    }

    private void drawAnm(float delta) {


        if (timeDelay > 0)
            timeDelayUpdate += delta;

        // Example: timeDelay 2 and timeFrame 0.1 wait 2 s, then switch frames every 0.1 s; with
        // timeDelay 0 the counter stays 0 and this check passes at once.
        if (timeDelayUpdate < timeDelay) return;
        // A single frame never changes, so timing stops here.
        if (listDraw.size() <= 1) return;
        timeUpdate += GDX.DeltaTime();
        if (timeUpdate >= timeFrame) NextFrame();


    }

    public void Start(float timeFrame) {

        indexFrame = 0;
        timeUpdate = 0f;
        timeDelayUpdate = 0f;


        // Needs at least one frame loaded, or get(0) throws.
        image.setDrawable(listDraw.get(indexFrame));
        this.timeFrame = timeFrame;
    }

    public void Update(float delta) {
        drawAnm(delta);
    }

    public void UpdateAll(int indexFrame) {
        // Returns early for the current index, so after setIndexFrame with the same value the
        // image is not refreshed; an index at or past the end shows frame 0.
        if (indexFrame == this.indexFrame) return;
        this.indexFrame = indexFrame;
        if (indexFrame >= listDraw.size()) this.indexFrame = 0;
        this.image.setDrawable(listDraw.get(this.indexFrame));
    }


    public void addTextureRegion(TextureRegion texRegion) {
        Drawable draw = new TextureRegionDrawable(texRegion);
        listDraw.add(draw);

    }

    public int getIndexFrame() {
        return indexFrame;
    }

    public float getTimeFrame() {
        return timeFrame;
    }

    public void setIndexFrame(int indexFrame) {
        this.indexFrame = indexFrame;
    }

    public void setTimeFrame(float timeFrame) {
        this.timeFrame = timeFrame;
    }
}
