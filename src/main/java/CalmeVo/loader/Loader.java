/*
 * Wraps one libGDX AssetManager behind static lookups by asset name. The constructor sets the
 * shared instance and creates the static collections, fills map from GData, queues the startup
 * assets and hands control to the loading screen. Getters resolve a name through map to its GNode
 * url and fetch the asset from the manager. Fonts and atlas regions that are not loaded yet are
 * queued and finished synchronously on demand. Packs marked for a level are collected in
 * listURLUnload and released together by unloadPrevAsset. The static methods read inst and the
 * collections the constructor creates, so it must run before any of them.
 */
package CalmeVo.loader;

import CalmeVo.Config;
import CalmeVo.GDX;
import CalmeVo.LogicGDX;
import CalmeVo.data.GData;
import CalmeVo.data.GNode;
import CalmeVo.ui.GUI;
import CalmeVo.utils.Utils;

import app.achieve.LoadingScreen;

import app.ads.MainGame;

import game.GameManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader.BitmapFontParameter;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Loader
{
	/**
	 * Name to GNode for every asset already queued or registered; typeAsset adds entries and
	 * unloadPrevAsset removes them, and a name present here is never queued again.
	 */
	private static HashMap<String, GNode> map;
	/**
	 * Set only by the Runnable constructor; the no-argument constructor leaves it as it was.
	 */
	public static  Loader                 inst;

	private static GData             data;
	private static ArrayList<String> listDataMusic;
	private static ArrayList<String> listDataSound;
	private static List<GNode>       listURLUnload;
	/**
	 * Pack names whose atlases are level-scoped; only the keys are checked, and every value stored
	 * is true.
	 */
	private static HashMap<String, Boolean> mapUnloadAsset;
	public         AssetManager             assets;
	/**
	 * Constant true: it is passed to Utils.protectAssets and enables the on-demand loading
	 * branches in getFont and getRegion.
	 */
	private static final boolean            isEncrypt = true;

	public Loader()
	{
	}

	public static void addNameMusic(String name)
	{
		if (!listDataMusic.contains(name)) listDataMusic.add(name);
	}

	public static void addNameSound(String name)
	{
		if (!listDataSound.contains(name)) listDataSound.add(name);
	}

	private static void addUnloadAsset(GNode node)
	{
		if (!listURLUnload.contains(node)) listURLUnload.add(node);
	}

	/**
	 * A name missing from map gives a null node, so the overload throws NullPointerException on
	 * node.url.
	 */
	private static <T> T get(String name, Class<T> type)
	{
		return get(map.get(name), type);
	}

	public static String getAudio_URL(String name)
	{
		return map.get(name).url;
	}

	public static BitmapFont getFont(String name)
	{
		// finishLoading blocks until everything queued is loaded, not just this font; a name
		// missing from map throws NullPointerException here.
		if (isEncrypt && !inst.assets.isLoaded(map.get(name).url))
		{
			BitmapFontParameter param = new BitmapFontParameter();
			param.minFilter = param.magFilter = TextureFilter.Linear;
			GNode node = map.get(name);
			inst.assets.load(node.url, BitmapFont.class, param);
			inst.assets.finishLoading();
			return inst.assets.get(node.url, BitmapFont.class);
		}
		return get(name, BitmapFont.class);
	}

	public static ArrayList<String> getListDataMusic()
	{
		return listDataMusic;
	}

	public static ArrayList<String> getListDataSound()
	{
		return listDataSound;
	}

	public static Music getMusic(String name)
	{
		return get(name, Music.class);
	}

	public static ParticleEffect getPar(String name)
	{
		// Returns a copy built from the loaded effect, so each caller gets its own instance and
		// the cached one is left untouched.
		return new ParticleEffect(get(name, ParticleEffect.class));
	}

	public static TextureRegion getRegion(String name)
	{
		GNode node = map.get(name);
		// An unknown name falls back to GUI.texture(50, 50) instead of failing.
		if (node == null) return GUI.texture(50, 50);
		// Packs listed in mapUnloadAsset go through loadForLevel, so the next unloadPrevAsset releases
		// them. Other packs stay loaded. The recursive call then takes the loaded branch.
		if (isEncrypt && node.pack != null && !inst.assets.isLoaded("atlas/" + node.pack + ".atlas"))
		{
			if (mapUnloadAsset.containsKey(node.pack))
			{
				loadForLevel(GNode.Kind.atlas, node.pack);
			} else
			{
				load(GNode.Kind.atlas, node.pack);
			}
			inst.assets.finishLoading();
			return getRegion(name);
		}
		// The region is looked up by the asset's own name inside its pack, e.g. name "btn" with
		// pack "ui_menu" reads region "btn" from atlas/ui_menu.atlas; findRegion returns null if
		// the atlas has no such region.
		if (node.pack != null)
			return inst.assets.get("atlas/" + node.pack + ".atlas", TextureAtlas.class).findRegion(name);
		// Nodes without a pack are single textures loaded by url on first use; a new TextureRegion
		// covering the whole texture is made on each call.
		if (!inst.assets.isLoaded(node.url))
		{
			inst.assets.load(node.url, Texture.class);
			inst.assets.finishLoading();
		}
		Texture textureSet = get(node, Texture.class);
		LogicGDX.setFilter(textureSet);
		return new TextureRegion(textureSet);
	}

	public static Sound getSound(String name)
	{
		return get(name, Sound.class);
	}

	public static TextureAtlas getSpine(String name)
	{
		return get(name, TextureAtlas.class);
	}

	public static void load(GNode.Kind kind, String name)
	{
		load(kind, name, false);
	}

	/**
	 * Local map below shadows the static field, hence Loader.map. Atlas, spine and font kinds are
	 * skipped in the loop. Sound, music, preload and particle nodes are queued through typeAsset.
	 * Other kinds are only registered in map, so their files load later on demand. When a name
	 * repeats, the node registered first is kept, because typeAsset returns early for it.
	 */
	private void loadFirst()
	{
		for (GNode.Kind kind : GNode.Kind.values())
		{
			if (kind.equals(GNode.Kind.atlas) || kind.equals(GNode.Kind.spine) || kind.equals(GNode.Kind.font))
				continue;
			HashMap<String, GNode> map = data.mapAssets.get(kind);
			if (map == null) continue;
			for (GNode node : map.values())
			{
				if ((kind.equals(GNode.Kind.sound) || kind.equals(GNode.Kind.music) || kind
					.equals(GNode.Kind.preload) || kind.equals(GNode.Kind.particleAtlas) || kind
					.equals(GNode.Kind.particleNoAtlas)) || Loader.map.containsKey(node.name))
				{
					typeAsset(Loader.map, node.kind, node);
				} else Loader.map.put(node.name, node);
			}
		}
		// The skipped kinds get only these two named entries queued at startup.
		load(GNode.Kind.font, "newfont");
		load(GNode.Kind.atlas, "ui_public");
	}

	public static void log_same(GNode node)
	{
		// Shows the given node next to the node already registered under the same name; node.name
		// must be in map.
		GDX.Show("SAME\n"
				         + node.kind + " - " + node.url
				         + "\n"
				         + map.get(node.name).kind + " - " + map.get(node.name).url
				         + "\n"
				         + node.name);
	}

	public static float percent()
	{
		// Fraction from 0 to 1 of the manager's queued assets that have finished loading.
		return inst.assets.getProgress();
	}

	public static void setDrawableImage(Image image, String name)
	{
		image.setDrawable(new TextureRegionDrawable(getRegion(name)));
	}

	public static SkeletonLoader.GSkeletonData spine(String name)
	{
		return get(name, SkeletonLoader.GSkeletonData.class);
	}

	/**
	 * Queues the node's url with the loader type for its kind and then registers it in map; a
	 * texture or preload node with a null url is registered without queueing anything.
	 */
	private static void typeAsset(HashMap<String, GNode> map, GNode.Kind kind, GNode node)
	{
		if (map.containsKey(node.name)) return;
		switch (kind)
		{
			case atlas:
				inst.assets.load(node.url, TextureAtlas.class);
				break;
			case font:
				BitmapFontParameter param = new BitmapFontParameter();
				param.minFilter = param.magFilter = TextureFilter.Linear;
				inst.assets.load(node.url, BitmapFont.class, param);
				break;
			case sound:
				inst.assets.load(node.url, Sound.class);
				break;
			case music:
				inst.assets.load(node.url, Music.class);
				break;
			case particleAtlas:
				ParticleEffectParameter par = new ParticleEffectParameter();
				// Effects of this kind take their images from the shared particle atlas.
				par.atlasFile = "particle/atlas/particle.atlas";
				inst.assets.load(node.url, ParticleEffect.class, par);
				break;
			case particleNoAtlas:
				inst.assets.load(node.url, ParticleEffect.class);
				break;
			case spine:
				SkeletonLoader.SkeletonParameter parameter = new SkeletonLoader.SkeletonParameter();
				// With pack false, SkeletonLoader depends on the atlas beside the skeleton file.
				parameter.pack = false;
				inst.assets.load(node.url, SkeletonLoader.GSkeletonData.class, parameter);
				break;
			case texture:
			case preload:
				if (node.url != null) inst.assets.load(node.url, Texture.class);
		}
		map.put(node.name, node);
	}

	/** Queues the asset now and marks it for release by the next unloadPrevAsset. */
	public static void loadForLevel(GNode.Kind kind, String name)
	{
		load(kind, name, true);
	}

	/**
	 * Unloads a node by kind and name from data; a kind absent from mapAssets throws
	 * NullPointerException.
	 */
	private void unload(GNode.Kind kind, String name)
	{
		GNode node = data.mapAssets.get(kind).get(name);
		assets.unload(node.url);
	}

	public static void unloadPrevAsset()
	{
		// Removing each name from map lets a later getRegion or typeAsset queue the asset again.
		for (int i = 0; i < listURLUnload.size(); i++)
		{
			String url = listURLUnload.get(i).url;
			inst.assets.unload(url);
			if (map.containsKey(listURLUnload.get(i).name))
				map.remove(listURLUnload.get(i).name);
		}
		// mapUnloadAsset keeps its keys, so those packs are marked for release again whenever they
		// are reloaded.
		listURLUnload.clear();
	}

	public static void update()
	{
		// Advances the asynchronous queue by one step and must be called repeatedly for percent to
		// rise; the finished flag is ignored.
		if (inst.assets.update())
		{
		}
	}

	public void dispose()
	{
		if (assets != null) assets.dispose();
	}

	/**
	 * The order matters: the collections and manager must exist before protectAssets and loadFirst
	 * use them, and data must be built before loadFirst reads it.
	 */
	public Loader(Runnable postAction)
	{
		inst = this;
		map = new HashMap<>();
		listDataMusic = new ArrayList<>();
		listDataSound = new ArrayList<>();
		listURLUnload = new ArrayList<>();
		mapUnloadAsset = new HashMap<>();
		// These packs are level-scoped from the start, so getRegion loads them through
		// loadForLevel.
		mapUnloadAsset.put("ui_menu", true);
		mapUnloadAsset.put("ui_plannet", true);
		mapUnloadAsset.put("game_public", true);

		assets = new AssetManager();

		Config.ProtectFile();
		Utils.protectAssets(isEncrypt, assets, GNode.Kind.texture.name(), GNode.Kind.atlas.name(), GNode.Kind.preload
			.name(), GNode.Kind.font.name(), "particle", GNode.Kind.spine
			                    .name(), Config.folder);
		data = new GData();

		loadFirst();

		// Passes the startup load to the loading screen with a callback that creates the
		// GameManager, and forwards postAction.
		LoadingScreen.instance.beginLoadAnimated("First_Load", false, new Runnable()
		{
			@Override
			public void run()
			{
				new GameManager(MainGame.instance);
			}
		}, postAction);
	}

	/**
	 * Assets are stored in the manager under the node's url, not its name.
	 */
	private static <T> T get(GNode node, Class<T> type)
	{
		return inst.assets.get(node.url, type);
	}

	/**
	 * A kind or name missing from data throws NullPointerException. With unload true, the node
	 * joins the release list even when typeAsset skipped it as already registered.
	 */
	public static void load(GNode.Kind kind, String name, boolean unload)
	{
		GNode node = data.mapAssets.get(kind).get(name);
		typeAsset(map, node.kind, node);
		if (unload)
		{
			if (!mapUnloadAsset.containsKey(name)) mapUnloadAsset.put(name, unload);
			addUnloadAsset(node);
		}
	}

	/**
	 * Queues one node without marking it for release, the same as load(kind, name).
	 */
	private void loadFirst(GNode.Kind kind, String name)
	{
		GNode node = data.mapAssets.get(kind).get(name);
		typeAsset(map, node.kind, node);
	}
}
