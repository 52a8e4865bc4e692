/*
 * Holds screen metrics and scale vectors, and places the platform's ad view next to a scene2d
 * actor. The static block reads the Gdx screen size and the MainScene stage size when the class is
 * first used, so both must exist by then. placeNearActor maps the actor's corner from stage units
 * into the safe area and applies optional multipliers and shifts. It then passes the point to
 * showPopupAt, which positions the ad unless ads were removed.
 */
package app.layout;

import CalmeVo.IAP.IAPController;
import CalmeVo.LogicGDX;

import app.achieve.MainScene;
import app.ads.MainGame;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;

public class ScreenLayout {
    public static boolean portrait;
    /**
     * When true, getAdOffsetX and getAdOffsetY add half the stage height and half the stage width
     * to placements.
     */
    public static boolean adVisible;

    public static float width;
    public static float height;
    public static float scaleX;
    public static float scaleY;
    public static float safeWidth;
    public static float safeHeight;

    /**
     * adSpaceY holds the stage width and adSpaceX the stage height; placement divides by them to
     * turn stage units into a fraction.
     */
    public static float adSpaceY;
    public static float adSpaceX;


    public static Vector2 bigButtonSize;

    public static Vector2 smallButtonSize;
    public static Vector2 coinTextScale;
    public static Vector2 contentPadding;
    public static Vector2 headerScale;
    public static Vector2 frameSize;

    public static Vector2 highlightScale;
    public static Vector2 focusSize;
    public static Vector2 pressSize;
    public static Vector2 contentSize;
    public static Vector2 iconSize;

    public static Vector2 infoSize;
    public static Vector2 iconBoxSize;
    public static Vector2 sectionSize;
    public static Vector2 bigSectionSize;
    public static Vector2 expandedSectionSize;
    public static Vector2 mediumButtonSize;
    public static Vector2 statusIconSize;


    static {

        portrait = true;
        adVisible = false;
        width = Gdx.graphics.getWidth();
        height = Gdx.graphics.getHeight();
        scaleX = .93f;
        scaleY = .83f;
        // portrait is set true just above, so these give 93% of the width and 83% of the height; a
        // 1080x1920 screen yields 1004.4 by 1593.6.
        safeWidth = (float) (width * (portrait ? .93f : .83f));
        safeHeight = (float) (height * (portrait ? .83f : .93f));
        // MainScene.instance must be set before this class loads, or static initialization fails
        // with a NullPointerException.
        adSpaceY = MainScene.instance.stage.getWidth();
        adSpaceX = MainScene.instance.stage.getHeight();
        bigButtonSize = new Vector2(1, 3.5f);
        smallButtonSize = new Vector2(1.1f, 1.1f);
        coinTextScale = new Vector2(safeWidth, 0);
        // Low-aspect screens get .45 when no larger than 1280x720 and .5 otherwise; the other
        // aspect cases give 1.
        contentPadding = new Vector2(pickByAspect((float) ((width <= 1280 && height <= 720) ? .95f : 1) - .5f, 1, 1), 1);
        headerScale = new Vector2(pickByAspect(1.08f, 1.08f, 1.08f), pickByAspect(1f, 1f, 1f));
        frameSize = new Vector2(1, 8);
        highlightScale = new Vector2(1.08f, 1);
        focusSize = new Vector2(1.08f, 1);
        pressSize = new Vector2(1.08f, 1);
        // Only an exact 1280x720 screen, which takes the low-aspect branch, gets 1.2 by 1.1.
        contentSize = new Vector2(pickByAspect((width == 1280 && height == 720) ? 1.2f : .2f, .2f, .2f), pickByAspect((width == 1280 && height == 720) ? 1.1f : .98f, .98f, .98f));
        iconSize = new Vector2(1, 8);
        infoSize = new Vector2(1, 8);
        iconBoxSize = new Vector2(1, 4);
        sectionSize = new Vector2(1.1f, 1);
        bigSectionSize =  new Vector2(1.2f, 1.1f);
        expandedSectionSize = new Vector2(1.1f, 2);
        mediumButtonSize = new Vector2(1.12f, 1.1f);
        statusIconSize = new Vector2(.98f, 1.25f);
    }
    // maps the actor's top-right corner from stage to screen coordinates and shows the banner there
    public static void placeNearActor(Actor sourceActor, Vector2 offsetPoint) {
        runSafely(() -> {
            // Example: an actor right edge at 400 on an 800-wide stage with no ad gives half the
            // safe width; a zero component in offsetPoint leaves that axis unscaled.
            float realX = safeWidth * (LogicGDX.getXActor(sourceActor) + sourceActor.getWidth() + getAdOffsetY()) / adSpaceY;
            if (offsetPoint.x != 0) realX *= offsetPoint.x;
            // Screen y runs the other way, so the scaled top edge is subtracted from safeHeight;
            // here the ad offset counts 1.5 times.
            float realY = safeHeight - (safeHeight * (LogicGDX.getYActor(sourceActor) + sourceActor.getHeight() + getAdOffsetX() * 1.5f) / adSpaceX);
            if (offsetPoint.y != 0) realY *= offsetPoint.y;
            showPopupAt(new Vector2(realX, realY));
        });
    }
    // same as placeNearActor, then moves the result by shift
    public static void placeNearActorWithShift(Actor sourceActor, Vector2 offsetPoint, Vector2 shift) {
        runSafely(() -> {
            float realX = safeWidth * (LogicGDX.getXActor(sourceActor) + sourceActor.getWidth() + getAdOffsetY()) / adSpaceY;
            if (offsetPoint.x != 0) realX *= offsetPoint.x;
            // The shift is added after any multiplier, so offsetPoint does not scale it.
            realX += shift.x;
            float realY = safeHeight - (safeHeight * (LogicGDX.getYActor(sourceActor) + sourceActor.getHeight() + getAdOffsetX() * 1.5f) / adSpaceX);
            if (offsetPoint.y != 0) realY *= offsetPoint.y;
            realY += shift.y;
            showPopupAt(new Vector2(realX, realY));
        });
    }
    public static float getAdOffsetX() {
        return adVisible ? adSpaceX / 2f : 0;
    }

    public static float getAdOffsetY() {
        return adVisible ? adSpaceY / 2f : 0;
    }

    public static void hideAd() {
        MainGame.platform.setVisible(false);
    }

    public static float pickByAspect(float low, float mid, float high) {
        float ratio = Math.max(width, height) / Math.min(width, height);
        // Example: 1920x1080 has ratio 1.78 and takes low, 2400x1080 has 2.22 and takes high, and
        // only a ratio of exactly 2 takes mid.
        return ratio < 2f ? low : ratio > 2f ? high : mid;
    }

    public static void runSafely(Runnable action) {
        if (action != null) {
            // Any Exception thrown by the action is caught and dropped, so callers never see
            // placement errors.
            try {
                action.run();
            } catch (Exception e) {
                // errors are ignored
            }
        }
    }

    public static void showPopupAt(Vector2 position) {
        IAPController iapController = MainGame.iapController;
        // Once ads are removed, every placement hides the ad view instead of moving it.
        if (iapController != null && iapController.isRemovedAd()) {
            ScreenLayout.hideAd();
        } else {
            MainGame.platform.setPosition(true, position.x, position.y);
        }
    }

    // The scales the popups hand to placeNearActor, under the names their callers use. They are
    // declared after the static block, which creates the vectors they refer to.
    public static Vector2 smallButtonScale = smallButtonSize;
    /**
     * Each alias holds the same Vector2 object as the field it names, so changing the vector
     * through one name changes it through the other.
     */
    public static Vector2 focusScale = focusSize;
    public static Vector2 pressedScale = pressSize;
    public static Vector2 hoverScale = highlightScale;
    public static Vector2 bannerScale = headerScale;
    public static Vector2 tallScale = bigButtonSize;
    public static Vector2 wideScale = sectionSize;
    public static Vector2 wideStretch = expandedSectionSize;
    public static Vector2 labelScale = infoSize;
    public static Vector2 stripScale = iconBoxSize;
    public static Vector2 dialogScale = mediumButtonSize;
    public static Vector2 scoreScale = statusIconSize;
    public static Vector2 defaultOffset = contentPadding;
    // A screen position, not a scale: the right edge of the safe area, at the top.
    public static Vector2 leftMargin = coinTextScale;

    /**
     * Hides the banner before a new placement.
     */
    public static void reset() {
        hideAd();
    }

    public static void placeNearActorOffset(Actor sourceActor, Vector2 offsetPoint, Vector2 shift) {
        // This behaves exactly like calling placeNearActorWithShift with the same arguments.
        placeNearActorWithShift(sourceActor, offsetPoint, shift);
    }
}
