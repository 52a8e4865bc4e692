package app.chest;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;

// Controls a growing and shrinking visual effect for an image
public class PulseEffect
{
    // This stores the original size of the object before it started pulsing
    public float baseScaleX = 1f, baseScaleY = 1f;

    // This image is the actual part of the screen that grows and shrinks
    public Group actor;
    // This group is where the image is put back when the effect ends
    public Group parentGroup;
    // This stores where the image started so it can return there later
    public Vector2 homePos;

    public boolean growing, shrinking;

    public boolean active = false;

    // The image is moved into this group when the effect is created
    public Group stage;

    // Creates a new pulse effect, remembers the original image size, and moves the image into the given group.
    public PulseEffect(Group actor, Group position, Group stage)
    {
        this.actor = actor;
        // Scale and position are read before the move, so they are the values from the old parent.
        baseScaleX = actor.getScaleX(); baseScaleY = actor.getScaleY();

        homePos = new Vector2(actor.getX(), actor.getY());

        // The group it came from, so reparent can put it back (callers pass moveGroup for buttons
        // that sit in hudGroup).
        parentGroup = actor.getParent();
        this.stage = stage;

        // Local coordinates are reused in the new group without conversion.
        stage.addActor(actor);
        actor.setPosition(homePos.x, homePos.y);

    }

    // Turns off the pulsing effect and snaps the image back to its normal size
    public void deactivate()
    {
        if(isActive())
        {
            setActive(false);
            actor.setScale(baseScaleX, baseScaleY);
        }
    }

    // Oscillates image size to create a focusing pulse effect
    public void pulse(float delta)
    {
        if(isActive())
        {

            if(actor != null)
            {
                float deltaScale = 0.5f;

                // While growing is set, the scale falls at 0.5 per second to base - 0.15. Then
                // shrinking raises it back to base. With a base of 1, each way takes 0.3 s.
                if(growing)
                {
                    // Only scaleX is compared, and setScale(float) sets both axes. So a
                    // non-uniform base scale pulses as uniform until deactivate restores both.
                    if(actor.getScaleX() > baseScaleX - 0.15f)
                        actor.setScale(actor.getScaleX() - deltaScale * delta);
                    else
                    {
                        growing = false;
                        actor.setScale(baseScaleX - 0.15f);
                        // shrinking is set before its block below, so the turn-around runs in the
                        // same frame.
                        shrinking = true;
                    }
                }

                if(shrinking)
                {
                    if(actor.getScaleX() < baseScaleX)
                        actor.setScale(actor.getScaleX() + deltaScale * delta);
                    else
                    {
                        shrinking = false;
                        actor.setScale(baseScaleX);
                        growing = true;
                    }
                }
            }
        }
    }

    public boolean isActive()
    {
        return active;
    }

    // Returns the image to its original group and position in the UI hierarchy
    public void reparent()
    {
        if(actor == null) return;

        // Deactivating first restores the base scale before the move. With no parentGroup the
        // actor stays in stage but is still repositioned.
        deactivate();
        if(parentGroup != null) parentGroup.addActor(actor);
        actor.setPosition(homePos.x, homePos.y);
    }

    public void setActive(boolean x)
    {
        // Turning on always restarts in the growing phase. Turning off alone keeps the current
        // scale, unlike deactivate.
        if(x)
        {
            growing = true;
            shrinking = false;
        }

        active = x;
    }
}
