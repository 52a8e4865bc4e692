/*
 * Keeps a list of layer entries built from frame names. Before an entry is created, the atlas
 * named by the frame's prefix is loaded through Loader.loadForLevel. getRegions exposes the list,
 * and clear empties it along with the parent actor's state.
 */
package app.items;

import CalmeVo.data.GNode;
import CalmeVo.loader.Loader;

import app.actor.FitSize;
import app.actor.LayerEntry;
import app.physics.PhysicsActor;

import java.util.ArrayList;

import com.badlogic.gdx.math.Vector2;

public class RegionList extends PhysicsActor {
    public ArrayList<LayerEntry> regions = new ArrayList<>();
    /**
     * Starts empty and is later stored with a trailing '_' appended, the same string that is
     * passed to the loader.
     */
    public String currentPrefix = "";

    @Override
    public void clear() {
        regions.clear();
        super.clear();
    }

    public void addRegion(String frameName,
                          boolean mirrorX,
                          Vector2 position,
                          FitSize.FitAxis scalingSize,
                          float depthFactor,
                          int layerGroup,
                          float minWidth,
                          float minHeight,
                          float maxWidth,
                          float maxHeight,
                          int heightLimit
    ) {
        // The part of the frame name before the first '_' selects the atlas prefix
        String region = frameName.split("_")[0];
        if (!currentPrefix.equals(region)) {
            // For example, frame "forest_tree01" yields region "forest" and stores "forest_" as
            // the prefix for the atlas load.
            currentPrefix = region + "_";
            Loader.loadForLevel(GNode.Kind.atlas, currentPrefix);
            LayerEntry regionItem = new LayerEntry(
                    mirrorX,
                    frameName,
                    position,
                    scalingSize,
                    depthFactor,
                    layerGroup,
                    minWidth,
                    minHeight,
                    maxWidth,
                    maxHeight,
                    heightLimit
            );
            // The entry is created and added only inside this branch, after the atlas load, so
            // getRegions can hold fewer entries than there were addRegion calls.
            regions.add(regionItem);
        }
    }

    public ArrayList<LayerEntry> getRegions() {
        return regions;
    }
}
