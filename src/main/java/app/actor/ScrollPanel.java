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
     * True while the user drags the strip (a tap on a card then is no selection).
     */
    public boolean isAtEnd() {
        return isPanning();
    }

    /**
     * True while the strip still glides after a fling.
     */
    public boolean isAtStart() {
        return isFlinging();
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
