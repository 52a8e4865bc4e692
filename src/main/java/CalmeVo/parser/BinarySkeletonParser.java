/*
 * Builds GSkeletonData from a Spine binary file, using an atlas that SkeletonLoader's dependencies
 * have already loaded into the manager. loadNoPack resolves attachments from the atlas beside the
 * file. loadPack resolves them from the shared spine atlas, prefixing each attachment path with
 * the name of the skeleton's parent folder. Both set every slot's dark color to black and pair the
 * data with a new AnimationStateData.
 */
package CalmeVo.parser;

import CalmeVo.loader.SkeletonLoader.GSkeletonData;
import CalmeVo.loader.SkeletonLoader.SkeletonParameter;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class BinarySkeletonParser implements ISkeletonParser
{

	@Override
	public GSkeletonData loadNoPack(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter)
	{
		// manager.get throws if the atlas is not loaded, which the dependency declared by
		// SkeletonLoader prevents when loading goes through the manager.
		TextureAtlas atlas = manager.get(file.pathWithoutExtension() + ".atlas", TextureAtlas.class);
		SkeletonBinary binary = new SkeletonBinary(new AtlasAttachmentLoader(atlas));
		SkeletonData skeletonData = binary.readSkeletonData(file);
		GSkeletonData data = new GSkeletonData();

		for (int i = 0; i < skeletonData.getSlots().size; i++)
		{
			SlotData sd = skeletonData.getSlots().get(i);
			// Overrides any dark color read from the file, so every slot gets the same black dark
			// color, which leaves the two-color tint drawing the slot's own colors.
			sd.setDarkColor(Color.BLACK);
		}

		data.skeletonData = skeletonData;
		data.animationStateData = new AnimationStateData(skeletonData);
		return data;
	}

	@Override
	public GSkeletonData loadPack(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter)
	{
		// Same path as the interface constant and the packed dependency in SkeletonLoader; all
		// three must match.
		String atlasPath = "spine/atlas/spine.atlas";
		TextureAtlas atlas = manager.get(atlasPath, TextureAtlas.class);
		// For spine/hero/hero.skel the folder is "hero", so an attachment path "arm" is looked up
		// as region "hero/arm".
		final String folder = file.parent().name();

		// Regions of packed skeletons are stored under the skeleton's folder name inside the shared atlas
		AtlasAttachmentLoader loader = new AtlasAttachmentLoader(atlas)
		{
			@Override
			public RegionAttachment newRegionAttachment(Skin skin, String name, String path)
			{
				return super.newRegionAttachment(skin, name, folder + "/" + path);
			}

			@Override
			public MeshAttachment newMeshAttachment(Skin skin, String name, String path)
			{
				return super.newMeshAttachment(skin, name, folder + "/" + path);
			}
		};
		SkeletonBinary binary = new SkeletonBinary(loader);
		SkeletonData skeletonData = binary.readSkeletonData(file);
		GSkeletonData data = new GSkeletonData();

		for (int i = 0; i < skeletonData.getSlots().size; i++)
		{
			SlotData sd = skeletonData.getSlots().get(i);
			sd.setDarkColor(Color.BLACK);
		}

		data.skeletonData = skeletonData;
		// The new AnimationStateData has no mixes set; callers add any cross-fade durations.
		data.animationStateData = new AnimationStateData(skeletonData);
		return data;
	}
}
