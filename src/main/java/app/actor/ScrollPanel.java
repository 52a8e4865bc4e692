package app.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

/**
 * Horizontal pager used by the level map's planet strip (UI.newScrollView). Positions are the
 * scroll amount in pixels, except setRatio, which takes a fraction of the scroll range.
 */
public class ScrollPanel extends ScrollPane {

    public ScrollPanel(Actor widget) {
        super(widget);
    }

    /**
     * True once the scroll amount has reached the right end of the range.
     */
    public boolean isAtEnd() {
        return isRightEdge();
    }

    /**
     * True while the scroll amount is at the left end of the range.
     */
    public boolean isAtStart() {
        return isLeftEdge();
    }

    /**
     * Scrolls to x pixels; the visible position follows smoothly.
     */
    public void scrollTo(float x) {
        setScrollX(x);
    }

    /**
     * Jumps straight to a fraction (0..1) of the scroll range, without the smooth catch-up.
     */
    public void setRatio(float ratio) {
        setScrollPercentX(ratio);
        updateVisualScroll();
    }
}
