/*
 * Contract for turning a skeleton file into GSkeletonData, either with its own atlas or with the
 * shared packed atlas.
 */
package CalmeVo.parser;

import CalmeVo.loader.SkeletonLoader.GSkeletonData;
import CalmeVo.loader.SkeletonLoader.SkeletonParameter;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;

public interface ISkeletonParser
{
	/**
	 * Implicitly public static final; the implementations declare a local with the same value
	 * instead of using it.
	 */
	String atlasPath = "spine/atlas/spine.atlas";

	GSkeletonData loadNoPack(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter);

	GSkeletonData loadPack(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter);
}
