package app.chest;

import CalmeVo.loader.Loader;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.ArrayList;

import app.actor.enemy.SawBlade;
import app.actor.enemy.Walker;
import app.physics.PhysicsActor;
import app.scene.GameLevel;
import game.GameManager;
import com.badlogic.gdx.graphics.Texture;

// Controls a hazard that follows a path (like a spider or a saw)
// This class builds the markers that show the path and starts the actor that moves along it
public class PathTrap extends PhysicsActor
{
    public MapObject config;

    // This stores all the points that make up the movement path
    public Array<Vector2> points;

    public int pathCount = 0;

    // These objects are the markers for each point
    public Array<WaterActor> visualMarkers;
    // These objects are the markers for the lines that connect the points
    public Array<WaterActor> segmentMarkers;

    // This stores the flag read for each point
    public ArrayList<Boolean> pathFlags;

    // These hold the names and the loaded images for the dots and the connector lines
    public String dotRegionName, lineRegionName;
    public Texture dotRegion, lineRegion;


    // These are the platforms moved by the MoveGround kinds
    public MovingPlatform moveGroundA, moveGroundB;
    // These hold the points of each of the two linked platforms
    public Array<Vector2> groupA = new Array<>();
    public Array<Vector2> groupB = new Array<>();

    public SawBlade sawBody;
    public Walker spiderBody;

    public GameLevel level;

    public boolean ready, reversed;

    // Creates a new path marker and prepares the data needed for the moving object
    public PathTrap(GameLevel level, Vector2 pos, MapObject config)
    {
        this.config = config;

        this.level = level;
        // Registers this trap in the level context under key 0 before any points or actors exist.
        level.getContext().put(0, this);

        setPosition(pos.x, pos.y);
        setSize(0.1f, 0.1f);

        pathFlags = new ArrayList<>();
        visualMarkers = new Array<>();
        segmentMarkers = new Array<>();
        points = new Array<>();


        // Order matters. buildPoints and createActor read kind, pathCount and dataName, which are
        // set here, and createActor reads the points built just before it. Markers wait for
        // activate because they need the loaded regions.
        initSettings();
        buildPoints();
        createActor();


    }

    // This loads the images, builds the markers and starts the actor
    @Override
    public void activate()
    {
        super.activate();


        // Both regions must be loaded before buildMarkers, which divides by lineRegion.b0().
        dotRegion = Loader.getRegion(dotRegionName).getTexture();
        lineRegion = Loader.getRegion(lineRegionName).getTexture();

        buildMarkers();

        activateTrap();
    }

    // This removes the trap
    @Override
    public void onEnd()
    {
        remove();
    }

    // This reads the configured movement type and data name
    public final void initSettings()
    {
        dotRegionName = "DotPath";
        lineRegionName = "SpiderLine";

        // WhatPath, CountPath and NameSpawn must be present. A missing integer unboxes null and
        // throws, and a missing kind throws on equals.
        dataName = config.getProperties().get("DataSpawn", String.class);
        pathType = config.getProperties().get("WhatPath", Integer.class);
        pathCount = config.getProperties().get("CountPath", Integer.class);

        kind = config.getProperties().get("NameSpawn", String.class);
        // Only MoveGround replaces the connector image, taking it from the NameLine property.
        if(kind.equals("MoveGround")) lineRegionName = config.getProperties().get("NameLine", String.class);

        if(pathType == 1) reversed = true;

        ready = true;
    }

    public String dataName;
    public int pathType = 1;

    public String kind;

    // This turns the visibility of all the path points on or off
    public void setPointsVisible(boolean flag)
    {
        for(int a = 0; a < visualMarkers.size; a++)
        {
            visualMarkers.get(a).setVisible(flag);
        }
    }

    // This turns the visibility of all the path lines on or off
    public void setSegmentsVisible(boolean flag)
    {
        for(int a = 0; a < segmentMarkers.size; a++)
        {
            segmentMarkers.get(a).setVisible(flag);
        }
    }

    // This starts the movement of the actor on the chosen path
    public void activateTrap()
    {
        // A kind not listed here starts nothing.
        switch(kind)
        {
            case "Saw":
                sawBody.startPath(true, points, this);
                break;
            case "Spider":
                spiderBody.startPatrol(true, points);
                break;
            case "MoveGround":
                moveGroundA.startReversePath(points, this);
                break;
            case "MoveGroundStand":

                // Each platform gets its own side of the square and the other platform as its
                // partner, with 0 and 2 as their last arguments.
                moveGroundA.initLinked(true, groupA, moveGroundB, this, 0);
                moveGroundB.initLinked(true, groupB, moveGroundA, this, 2);

                // Both platforms go under the same context key 11.
                level.getContext().put(11, moveGroundA);
                level.getContext().put(11, moveGroundB);

                break;

        }
    }

    // This calculates the position and rotation for all the markers based on the points data
    public final void buildMarkers()
    {
        if(!kind.equals("MoveGroundStand"))
        {
            // For N points this adds N dots and N-1 lines. Each line sits at its end point and
            // takes that point's flag.
            for(int a = 0; a < points.size; a++)
            {
                if((a + 1) < points.size)
                {
                    // This creates a connecting line between the current point and the next one

                    Vector2 a_ = points.get(a);
                    Vector2 b_ = points.get(a + 1);

                    float distance_ = GameManager.distance(a_, b_);
                    // The length is the distance divided by one hundredth of b0(). For example, a
                    // distance of 2.56 with a b0() of 256 gives 1.
                    float distanceInPixels = distance_ / (lineRegion.getHeight() / 100f);

                    Vector2 vec11 = new Vector2(b_);
                    Vector2 vec2 = new Vector2(a_);
                    // This is the angle of the step from a to b, turned by -90 and wrapped into
                    // 0..360. A step along +x gives 0 - 90 = 270, and a step along +y gives 90 -
                    // 90 = 0.
                    float angleTo = vec11.sub(vec2).angle() - 90;
                    if(angleTo < 0) angleTo = angleTo + 360;

                    segmentMarkers.add(new WaterActor(level, b_, lineRegion, 2, pathFlags.get(a+1), distanceInPixels, angleTo));
                }

                int pathOrder = 1;

                Vector2 point = points.get(a);
                visualMarkers.add(new WaterActor(level, point, dotRegion, pathOrder, pathFlags.get(a), 0f, 0f));
            }
        }
        else
        {
            // This needs exactly the four square points, because a == 2 reads point 3. Lines are
            // added in the order p1-p0, p1-p2, p2-p3, all with flag false. With the square from
            // buildPoints their angles are 0, 90 and 0.
            for(int a = 0; a < points.size; a++)
            {
                if(a == 1)
                {
                    Vector2 a_ = points.get(a);
                    Vector2 b_ = points.get(a - 1);

                    float distance_ = GameManager.distance(a_, b_);
                    float distanceInPixels = distance_ / (lineRegion.getHeight() / 100f);

                    Vector2 vec11 = new Vector2(a_);
                    Vector2 vec2 = new Vector2(b_);
                    float angleTo = vec11.sub(vec2).angle() - 90;
                    if(angleTo < 0) angleTo = angleTo + 360;

                    segmentMarkers.add(new WaterActor(level, a_, lineRegion, 2, false, distanceInPixels, angleTo));

                    a_ = points.get(a);
                    b_ = points.get(a + 1);

                    distance_ = GameManager.distance(a_, b_);
                    distanceInPixels = distance_ / (lineRegion.getHeight() / 100f);

                    vec11 = new Vector2(a_);
                    vec2 = new Vector2(b_);
                    angleTo = vec11.sub(vec2).angle() - 90;
                    if(angleTo < 0) angleTo = angleTo + 360;

                    segmentMarkers.add(new WaterActor(level, a_, lineRegion, 2, false, distanceInPixels, angleTo));
                }

                if(a == 2)
                {
                    Vector2 a_ = points.get(a);
                    Vector2 b_ = points.get(a + 1);

                    float distance_ = GameManager.distance(a_, b_);
                    float distanceInPixels = distance_ / (lineRegion.getHeight() / 100f);

                    Vector2 vec11 = new Vector2(a_);
                    Vector2 vec2 = new Vector2(b_);
                    float angleTo = vec11.sub(vec2).angle() - 90;
                    if(angleTo < 0) angleTo = angleTo + 360;

                    segmentMarkers.add(new WaterActor(level, a_, lineRegion, 2, false, distanceInPixels, angleTo));
                }

                int pathOrder = 1;

                Vector2 point = points.get(a);
                visualMarkers.add(new WaterActor(level, point, dotRegion, pathOrder, pathFlags.get(a), 0f, 0f));
            }

        }
    }

    // This adds the line and dot markers for all the points
    public void buildSegments()
    {
        // The marker lists are not cleared, so each call appends a full new set. Both regions must
        // already be loaded.
        for(int a = 0; a < points.size; a++)
        {
            if((a + 1) < points.size)
            {
                // Connect the lines to make one continuous path

                Vector2 a_ = points.get(a);
                Vector2 b_ = points.get(a + 1);

                float distance_ = GameManager.distance(a_, b_);
                float distanceInPixels = distance_ / (lineRegion.getHeight() / 100f);

                Vector2 vec11 = new Vector2(b_);
                Vector2 vec2 = new Vector2(a_);

                float angleTo = vec11.sub(vec2).angle() - 90;
                if(angleTo < 0) angleTo = angleTo + 360;

                segmentMarkers.add(new WaterActor(level, b_, lineRegion, 2, pathFlags.get(a + 1), distanceInPixels,angleTo));
            }

            int pathOrder = 1;

            Vector2 point = points.get(a);
            visualMarkers.add(new WaterActor(level, point, dotRegion, pathOrder, pathFlags.get(a), 0f, 0f));
        }
    }

    /**
     * This constructor reads no config and builds no actor or markers. Points come in through
     * addPoint, and the regions are loaded at once.
     */
    public PathTrap(GameLevel level, Vector2 pos)
    {
        this.level = level;
        level.getContext().put(0, this);

        setPosition(pos.x, pos.y);
        setSize(0.1f, 0.1f);

        pathFlags = new ArrayList<>();
        visualMarkers = new Array<>();
        segmentMarkers = new Array<>();
        points = new Array<>();

        dotRegionName = "DotPath";
        lineRegionName = "SpiderLine";

        dotRegion = Loader.getRegion(dotRegionName).getTexture();
        lineRegion = Loader.getRegion(lineRegionName).getTexture();

        // pathType still holds its default of 1 here, so reversed is always true.
        if(pathType == 1) reversed = true;

        ready = true;
    }

    // This adds a new point and its flag to the path
    public void addPoint(Vector2 point, boolean flag)
    {
        // points and pathFlags must stay index-aligned, since the marker builders read
        // pathFlags.get(a) for each point.
        pathFlags.add(flag);
        points.add(point);
    }

    // This moves an existing line marker to a new position
    public void moveMarker(int selectedMarker, float x, float y)
    {
        // selectedMarker indexes segmentMarkers in the order the builders added them.
        segmentMarkers.get(selectedMarker).updateHeight(x, y);
    }

    public Array<Vector2> getPoints()
    {
        // Returns the live array, so changes made by the caller alter the path.
        return points;
    }

    public final void buildPoints()
    {
        if(!kind.equals("MoveGroundStand"))
        {
            // Each Path_n property is "x/y/flag" in pixels. "320/400/true" gives (3.2, 12.8 - 4.0
            // = 8.8) with flag true. A missing property or fewer than three parts throws. Any flag
            // text other than "true" (in any case) reads as false.
            for(int a = 0; a < pathCount; a++)
            {
                String name = "Path_" + (a + 1);
                String[] data = config.getProperties().get(name, String.class).split("/");

                float x = Float.parseFloat(data[0]) / 100f;
                float y = Float.parseFloat(data[1]) / 100f;

                boolean flag = Boolean.parseBoolean(data[2]);

                pathFlags.add(flag);

                points.add(new Vector2(x, 12.80f - y));
            }
        }
        else
        {
            // Builds a fixed square with 4.80 sides from the trap position, overriding CountPath.
            // At (1, 2) the points are (1, 2), (1, 6.8), (5.8, 6.8) and (5.8, 2). Only the two
            // corners at the starting y are flagged true.
            pathCount = 4;

            float x = getX();
            float y = getY();

            points.add(new Vector2(x,y));
            pathFlags.add(true);

            points.add(new Vector2(x,y + 4.80f));
            pathFlags.add(false);

            points.add(new Vector2(x + 4.80f,y + 4.80f));
            pathFlags.add(false);

            points.add(new Vector2(x + 4.80f,y));
            pathFlags.add(true);

        }
    }

    public void setMarkerZIndex(MovingPlatform actor)
    {
        for(int a = 0; a < segmentMarkers.size; a++)
        {
            // Puts every line marker one z-step below the given platform.
            segmentMarkers.get(a).setZIndex(actor.getZIndex() - 1);
        }
    }

    public void createActor()
    {
        // This creates the moving actor for the configured kind
        switch(kind)
        {
            case "MoveGround":
                moveGroundA = new MovingPlatform(level, new Vector2(points.get(0).x, points.get(0).y),dataName);
                break;
            case "MoveGroundStand":
                // This is half of p0.y - p1.y, which is -2.4 for the square. Subtracting it lifts
                // each platform 2.4 up, to the middle of its side.
                float posY = (points.get(0).y - points.get(1).y) / 2f;

                // groupA runs from p0 to p1 on one side, and groupB runs from p3 to p2 on the
                // other. Both start from the lower corner.
                groupA.add(points.get(0)); groupA.add(points.get(1));
                groupB.add(points.get(3)); groupB.add(points.get(2));

                moveGroundA = new MovingPlatform(level, new Vector2(points.get(0).x , points.get(0).y - posY),dataName);
                moveGroundB = new MovingPlatform(level, new Vector2(points.get(3).x , points.get(3).y - posY),dataName);
                break;
            case "Saw":
                sawBody = new SawBlade(level, points.get(0).x, points.get(0).y, dataName);
                break;
            case "Spider":
                // The spider starts at the second point, so its path needs at least two points.
                spiderBody = new Walker(level, points.get(1).x, points.get(1).y, dataName, this);
                break;
        }
    }
}
