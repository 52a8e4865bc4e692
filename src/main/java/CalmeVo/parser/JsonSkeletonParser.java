/*
 * Builds GSkeletonData from a Spine JSON file, with the atlas already loaded as SkeletonLoader's
 * dependency. loadNoPack resolves attachments from the atlas beside the file. loadPack resolves
 * them from the shared spine atlas, with each attachment path prefixed by the skeleton's parent
 * folder name. Both set every slot's dark color to black and attach a new AnimationStateData.
 */
package CalmeVo.parser;

import CalmeVo.loader.SkeletonLoader.GSkeletonData;
import CalmeVo.loader.SkeletonLoader.SkeletonParameter;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.SlotData;
import com.esotericsoftware.spine.attachments.AtlasAttachmentLoader;
import com.esotericsoftware.spine.attachments.MeshAttachment;
import com.esotericsoftware.spine.attachments.RegionAttachment;

public class JsonSkeletonParser implements ISkeletonParser
{

	@Override
	public GSkeletonData loadNoPack(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter)
	{
		// The atlas must be loaded under this exact path, e.g. spine/hero/hero.atlas for
		// spine/hero/hero.json, or manager.get throws.
		TextureAtlas atlas = manager.get(file.pathWithoutExtension() + ".atlas", TextureAtlas.class);
		SkeletonJson json = new SkeletonJson(new AtlasAttachmentLoader(atlas));
		SkeletonData skeletonData = json.readSkeletonData(file);

		for (int i = 0; i < skeletonData.getSlots().size; i++)
		{
			SlotData sd = skeletonData.getSlots().get(i);
			// Replaces any dark color from the file, so all slots share a black dark color, which
			// leaves the two-color tint drawing the slot's own colors.
			sd.setDarkColor(Color.BLACK);
		}
		GSkeletonData data = new GSkeletonData();
		data.skeletonData = skeletonData;
		data.animationStateData = new AnimationStateData(skeletonData);
		return data;
	}

	@Override
	public GSkeletonData loadPack(AssetManager manager, String fileName, FileHandle file, SkeletonParameter parameter)
	{
		// Must match the packed dependency path in SkeletonLoader, or manager.get throws.
		String atlasPath = "spine/atlas/spine.atlas";
		TextureAtlas atlas = manager.get(atlasPath, TextureAtlas.class);
		// For spine/hero/hero.json the folder is "hero", so region lookups become "hero/<path>".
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

		// The overridden attachment loader is used for every region and mesh attachment in the
		// file.
		SkeletonJson json = new SkeletonJson(loader);
		SkeletonData skeletonData = json.readSkeletonData(file);

		GSkeletonData data = new GSkeletonData();
		for (int i = 0; i < skeletonData.getSlots().size; i++)
		{
			SlotData sd = skeletonData.getSlots().get(i);
			// Same black dark color as in loadNoPack, so packed and unpacked skeletons tint alike.
			sd.setDarkColor(Color.BLACK);
		}
		data.skeletonData = skeletonData;
		data.animationStateData = new AnimationStateData(skeletonData);
		return data;
	}
}
