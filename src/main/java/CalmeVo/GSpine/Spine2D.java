/*
 * Builds a scene2d SkeletonActor for a named Spine asset. Each call creates its own Skeleton and
 * AnimationState over the loaded data and sets no animation, and all actors share one static
 * SkeletonRenderer.
 */
package CalmeVo.GSpine;

import CalmeVo.loader.Loader;
import CalmeVo.loader.SkeletonLoader;

import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;

import com.esotericsoftware.spine.utils.SkeletonActor;

public class Spine2D {
    public static SkeletonRenderer skeletonRenderer = new SkeletonRenderer();

    public static SkeletonActor actor(String url) {
        SkeletonLoader.GSkeletonData data = Loader.spine(url);
        SkeletonData skeleton = data.skeletonData;
        AnimationState state = new AnimationState(new AnimationStateData(data.skeletonData));
        Skeleton drawable = new Skeleton(skeleton);
        return new SkeletonActor(skeletonRenderer, drawable,state);
    }
}
