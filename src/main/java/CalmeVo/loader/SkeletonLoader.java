/*
 * Lets AssetManager load Spine skeletons as GSkeletonData. getDependencies makes the manager load
 * the matching TextureAtlas first, then load picks the JSON or binary parser by file extension and
 * the packed or unpacked path by the parameter.
 */
package CalmeVo.loader;

import CalmeVo.parser.BinarySkeletonParser;
import CalmeVo.parser.ISkeletonParser;
import CalmeVo.parser.JsonSkeletonParser;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;

@SuppressWarnings("WeakerAccess")
public class SkeletonLoader extends SynchronousAssetLoader<SkeletonLoader.GSkeletonData, SkeletonLoader.SkeletonParameter>
{
	public ISkeletonParser jsonParser   = new JsonSkeletonParser();
	public ISkeletonParser binaryParser = new BinarySkeletonParser();

	public SkeletonLoader(FileHandleResolver resolver)
	{
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, SkeletonParameter parameter)
	{
		Array<AssetDescriptor> array = new Array<>();
		// A null parameter counts as unpacked. Unpacked skeletons use the atlas beside the file,
		// e.g. spine/hero/hero.skel needs spine/hero/hero.atlas.
		String atlasPath = parameter != null && parameter.pack ? "spine/atlas/spine.atlas" : file.pathWithoutExtension()
				+ ".atlas";
		array.add(new AssetDescriptor(atlasPath, TextureAtlas.class));
		return array;
	}

	@Override
	public GSkeletonData load(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter)
	{
		// Any extension other than "json", such as "skel", goes to the binary parser.
		ISkeletonParser parser = file.extension().equals("json") ? jsonParser : binaryParser;
		if (parameter != null && parameter.pack)
		{
			return parser.loadPack(manager, fileName, file, parameter);
		} else
		{
			return parser.loadNoPack(manager, fileName, file, parameter);
		}
	}

	/**
	 * Bundles the parsed skeleton with an AnimationStateData built from it.
	 */
	public static class GSkeletonData
	{
		public SkeletonData       skeletonData;
		public AnimationStateData animationStateData;
	}

	public static class SkeletonParameter extends AssetLoaderParameters<GSkeletonData>
	{
		/**
		 * True selects the shared spine atlas instead of a per-skeleton one.
		 */
		public boolean pack;
	}
}
