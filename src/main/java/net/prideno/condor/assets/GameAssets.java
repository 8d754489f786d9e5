/*
 * Central asset catalogue for the game: it holds the file paths of textures, sounds, particle
 * effects and scenes, queues them on a shared libGDX AssetManager and hands the loaded objects
 * back. The constructor must run first, because it registers the Spriter loader and the audio
 * loaders that read .mp3 instead of .ogg on iOS, and it picks one of three skin folders from the
 * screen scale. loadUi then queues the logo scene, skin and translations, and loadGameAssets
 * queues the game scene, music, ambient tracks and particle effects. The manager must finish
 * loading before any getter is used, since manager.get throws for assets not yet loaded. Region
 * getters turn paths into names inside the game atlas, and music tracks and particle effects are
 * cached here after their first lookup.
 */
package net.prideno.condor.assets;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.assets.loaders.MusicLoader;
import com.badlogic.gdx.assets.loaders.ParticleEffectLoader;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.assets.loaders.SoundLoader;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.condor.CondorGame;
import net.prideno.condor.util.spriter.SpriterResources;
import net.prideno.condor.spriter.data.SpriterDataLoader;

import java.util.Locale;

/**
 * Disposing this object disposes the whole AssetManager passed in, including assets queued by
 * other code on that manager.
 */
public final class GameAssets implements Disposable {

	/**
	 * Shared AssetManager that owns every asset queued here; all lookups go through it by file
	 * name, so each path string here is both the file location and the cache key.
	 */
	public final AssetManager manager;

	// ----------------------------
	// SKIN

	private final static String SKIN_SD_PATH = "data/Condor/UI-sd/uiskin.json";
	/**
	 * Three skin variants with the same file name in different folders; the constructor keeps one
	 * of them in skinPath, and only that one is queued.
	 */
	private final static String SKIN_PATH = "data/Condor/UI/uiskin.json";
	/**
	 * Chosen when the product of the scale factors is 2.25 or more.
	 */
	private final static String SKIN_XHD_PATH = "data/Condor/UI-xhd/uiskin.json";
	/**
	 * Set once in the constructor and used as the key in loadUi, in the skin's loaded callback and
	 * in getSkin, so all three always agree on which skin variant is meant.
	 */
	private final String skinPath;

	// ----------------------------
	// LOGO SCENE

	private final static String LOGO_PATH = "data/Condor/Logo/Logo.scml";
	/**
	 * Six-digit hex parsed by getBackgroundColor; with no alpha digits, Color.valueOf gives it
	 * full opacity.
	 */
	private final static String BACKGROUND_COLOR_HEX = "1f304a";

	// ----------------------------
	// TRANSLATIONS

	private final static String TRANSLATIONS_PATH = "data/Condor/I18n/translations";

	// ----------------------------
	// FLAPO SCENE

	private final static String FLAPO_SCENE_PATH = "data/Condor/Flapo Condor/Flapo Condor.scml";
	/**
	 * Game atlas read by findRegions and handed to the particle loader. No call here queues it
	 * directly; it is loaded as a dependency of the particle effects queued in loadGameAssets,
	 * which findRegions therefore relies on.
	 */
	private final static String FLAPO_ATLAS_PATH = "data/Condor/Flapo Condor/Flapo Condor.atlas";

	// ENVIRONMENT SOUNDS

	private final static String WIND_SOUND_PATH = "data/Condor/Flapo Condor/Sound/Environment/Falling_Wind.ogg";
	/**
	 * Both ambient tracks are queued as Music rather than Sound, so they stream and must be
	 * fetched with the Music type.
	 */
	private final static String RAVEN_SOUND_PATH = "data/Condor/Flapo Condor/Sound/Environment/Background_Raven.ogg";

	/**
	 * These paths are not loaded as files; findRegions strips the atlas folder prefix and the .png
	 * suffix to get atlas region names. SKY_TEXTURES has a single entry, which getSkyRegion reads
	 * at index 0.
	 */
	public final static String[] SKY_TEXTURES = {
		"data/Condor/Flapo Condor/Environment/skyNew.png",
	};

	/**
	 * Eight entries, one for each leading digit from 0 to 7; findRegions keeps this order in the
	 * array it returns.
	 */
	public final static String[] SCENE_TILE_TEXTURES = {
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/000.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/101.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/202.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/303.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/404.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/505.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/606.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/707.png"
	};
	/**
	 * Nine entries: 00b first, then 10 to 70, then 00a last. Index positions carry over unchanged
	 * into the region array.
	 */
	public final static String[] SCENE_EDGE_TEXTURES = {
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/00b.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/10.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/20.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/30.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/40.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/50.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/60.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/70.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Scene/00a.png"
	};
	/**
	 * 64 entries named 00 to 77 with each digit in 0–7, ordered so the first digit changes
	 * slowest. Entry "ab" therefore sits at index 8*a+b; for example, 35.png is at index 24+5=29.
	 */
	public final static String[] EXT_TILE_TEXTURES = {
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/00.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/01.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/02.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/03.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/04.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/05.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/06.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/07.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/10.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/11.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/12.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/13.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/14.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/15.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/16.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/17.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/20.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/21.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/22.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/23.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/24.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/25.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/26.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/27.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/30.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/31.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/32.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/33.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/34.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/35.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/36.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/37.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/40.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/41.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/42.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/43.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/44.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/45.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/46.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/47.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/50.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/51.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/52.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/53.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/54.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/55.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/56.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/57.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/60.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/61.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/62.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/63.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/64.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/65.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/66.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/67.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/70.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/71.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/72.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/73.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/74.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/75.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/76.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Ext/77.png"
	};
	/**
	 * Same 64-entry layout and index rule as EXT_TILE_TEXTURES, under the More folder.
	 */
	public final static String[] MORE_TILE_TEXTURES = {
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/00.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/01.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/02.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/03.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/04.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/05.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/06.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/07.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/10.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/11.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/12.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/13.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/14.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/15.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/16.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/17.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/20.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/21.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/22.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/23.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/24.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/25.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/26.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/27.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/30.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/31.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/32.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/33.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/34.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/35.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/36.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/37.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/40.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/41.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/42.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/43.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/44.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/45.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/46.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/47.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/50.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/51.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/52.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/53.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/54.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/55.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/56.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/57.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/60.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/61.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/62.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/63.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/64.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/65.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/66.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/67.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/70.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/71.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/72.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/73.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/74.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/75.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/76.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/More/77.png"
	};
	/**
	 * Same 64-entry layout and index rule as EXT_TILE_TEXTURES, under the Less folder.
	 */
	public final static String[] LESS_TILE_TEXTURES = {
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/00.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/01.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/02.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/03.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/04.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/05.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/06.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/07.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/10.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/11.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/12.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/13.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/14.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/15.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/16.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/17.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/20.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/21.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/22.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/23.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/24.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/25.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/26.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/27.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/30.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/31.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/32.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/33.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/34.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/35.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/36.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/37.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/40.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/41.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/42.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/43.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/44.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/45.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/46.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/47.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/50.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/51.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/52.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/53.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/54.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/55.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/56.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/57.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/60.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/61.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/62.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/63.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/64.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/65.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/66.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/67.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/70.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/71.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/72.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/73.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/74.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/75.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/76.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Less/77.png"
	};
	/**
	 * Same 64-entry layout and index rule as EXT_TILE_TEXTURES, under the Int folder.
	 */
	public final static String[] INT_TILE_TEXTURES = {
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/00.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/01.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/02.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/03.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/04.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/05.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/06.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/07.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/10.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/11.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/12.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/13.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/14.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/15.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/16.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/17.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/20.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/21.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/22.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/23.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/24.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/25.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/26.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/27.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/30.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/31.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/32.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/33.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/34.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/35.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/36.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/37.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/40.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/41.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/42.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/43.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/44.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/45.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/46.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/47.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/50.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/51.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/52.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/53.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/54.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/55.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/56.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/57.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/60.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/61.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/62.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/63.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/64.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/65.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/66.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/67.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/70.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/71.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/72.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/73.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/74.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/75.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/76.png",
		"data/Condor/Flapo Condor/Environment/TileSet_Falaise/Int/77.png"
	};
	/**
	 * Nine cloud images; getCloudRegions returns their regions in this order.
	 */
	public final static String[] CLOUD_TEXTURES = {
		"data/Condor/Flapo Condor/Cloud/cloud1.png",
		"data/Condor/Flapo Condor/Cloud/cloud2.png",
		"data/Condor/Flapo Condor/Cloud/cloud3.png",
		"data/Condor/Flapo Condor/Cloud/cloud4.png",
		"data/Condor/Flapo Condor/Cloud/cloud5.png",
		"data/Condor/Flapo Condor/Cloud/cloud6.png",
		"data/Condor/Flapo Condor/Cloud/cloud7.png",
		"data/Condor/Flapo Condor/Cloud/cloud8.png",
		"data/Condor/Flapo Condor/Cloud/cloud9.png"
	};

	/**
	 * 24 entries in groups of three per weapon code (plain, _b, _c). getWeaponNames and
	 * getWeaponRegions both keep this order, so name index i matches region index i.
	 */
	public final static String[] WEAPON_TEXTURES = {
		"data/Condor/Flapo Condor/Weapon/W04_T.png",
		"data/Condor/Flapo Condor/Weapon/W04_T_b.png",
		"data/Condor/Flapo Condor/Weapon/W04_T_c.png",
		"data/Condor/Flapo Condor/Weapon/W05_T.png",
		"data/Condor/Flapo Condor/Weapon/W05_T_b.png",
		"data/Condor/Flapo Condor/Weapon/W05_T_c.png",
		"data/Condor/Flapo Condor/Weapon/W06_S.png",
		"data/Condor/Flapo Condor/Weapon/W06_S_b.png",
		"data/Condor/Flapo Condor/Weapon/W06_S_c.png",
		"data/Condor/Flapo Condor/Weapon/W07_T.png",
		"data/Condor/Flapo Condor/Weapon/W07_T_b.png",
		"data/Condor/Flapo Condor/Weapon/W07_T_c.png",
		"data/Condor/Flapo Condor/Weapon/W09_T.png",
		"data/Condor/Flapo Condor/Weapon/W09_T_b.png",
		"data/Condor/Flapo Condor/Weapon/W09_T_c.png",
		"data/Condor/Flapo Condor/Weapon/W15_S.png",
		"data/Condor/Flapo Condor/Weapon/W15_S_b.png",
		"data/Condor/Flapo Condor/Weapon/W15_S_c.png",
		"data/Condor/Flapo Condor/Weapon/W24_S.png",
		"data/Condor/Flapo Condor/Weapon/W24_S_b.png",
		"data/Condor/Flapo Condor/Weapon/W24_S_c.png",
		"data/Condor/Flapo Condor/Weapon/W25_S.png",
		"data/Condor/Flapo Condor/Weapon/W25_S_b.png",
		"data/Condor/Flapo Condor/Weapon/W25_S_c.png",
	};

	// ------------
	// PARTICLES

	private final static String[] PARTICLE_PATHS = {
		"data/Condor/Flapo Condor/Particle/BloodDrop1",
		"data/Condor/Flapo Condor/Particle/BloodDrop2",
		"data/Condor/Flapo Condor/Particle/BloodDrop_Small",
		"data/Condor/Flapo Condor/Particle/BloodDrop_Large",
		"data/Condor/Flapo Condor/Particle/BloodGush1",
		"data/Condor/Flapo Condor/Particle/BloodGush2",
		"data/Condor/Flapo Condor/Particle/BloodGush3",
		"data/Condor/Flapo Condor/Particle/BloodGush4",
		"data/Condor/Flapo Condor/Particle/BloodGush5",
		"data/Condor/Flapo Condor/Particle/BloodGush6",
		"data/Condor/Flapo Condor/Particle/BloodSpill1",
		"data/Condor/Flapo Condor/Particle/BloodSpill2",
		"data/Condor/Flapo Condor/Particle/BloodSpill3",
		"data/Condor/Flapo Condor/Particle/BloodSpill4",
		"data/Condor/Flapo Condor/Particle/BloodSpill5",
		"data/Condor/Flapo Condor/Particle/Score",
	};

	// ------------
	// MUSIC

	private final static String[] MUSIC_PATHS = {
		"data/Condor/Flapo Condor/Sound/Music/Level1_Restart.ogg",
		"data/Condor/Flapo Condor/Sound/Music/Level1.ogg",
		"data/Condor/Flapo Condor/Sound/Music/Level2.ogg",
		"data/Condor/Flapo Condor/Sound/Music/Level3.ogg",
		"data/Condor/Flapo Condor/Sound/Music/Level4.ogg",
		"data/Condor/Flapo Condor/Sound/Music/Level5.ogg",
		"data/Condor/Flapo Condor/Sound/Music/Level6.ogg",
		"data/Condor/Flapo Condor/Sound/Music/Level7.ogg"
	};

	/**
	 * Whether we are running on an iOS platform
	 */
	private final boolean iosPlatform;

	/**
	 * Utility map for particles
	 * Avoid retrieving them twice
	 */
	private final ObjectMap<String, ParticleEffect> particleCache = new ObjectMap<String, ParticleEffect>();

	/**
	 * Utility array for music tracks
	 * Avoid retrieving them twice
	 */
	private com.badlogic.gdx.audio.Music[] sounds = null;

	// Register the named colors
	static {
		// Registers named colors in libGDX's global Colors table, which font markup tags such as
		// [BEIGE] look up. The block runs once, when the class is first initialized.
		com.badlogic.gdx.graphics.Colors.put("BEIGE", Color.valueOf("feeac7ff"));
		com.badlogic.gdx.graphics.Colors.put("WHITE", Color.valueOf("ffffffff"));
		// "default" carries the same value as BEIGE; the skin callback in loadUi reads it to tint
		// every font and Color.WHITE.
		com.badlogic.gdx.graphics.Colors.put("default", Color.valueOf("feeac7ff"));
	}

	/**
	 * Constructor
	 * @param manager The asset manager to load through
	 */
	public GameAssets(AssetManager manager) {
		// true only whether it is equal to iOS
		this.iosPlatform = Gdx.app.getType() == Application.ApplicationType.iOS;

		// The resolver is read from the manager so the custom loaders find files the same way as
		// the manager's built-in ones.
		com.badlogic.gdx.assets.loaders.FileHandleResolver resolver = manager.getFileHandleResolver();
		this.manager = manager;
		// A loader must be registered for a type before an asset of that type is queued, because
		// manager.load throws when it has no loader. This one has to be in place before loadUi and
		// loadGameAssets queue the .scml scenes.
		manager.setLoader(SpriterResources.class, new SpriterDataLoader(resolver));

		// Keeps the requested path as the asset key but reads a sibling file whose name went
		// through platformPath. MusicLoader creates its Music in loadAsync, so overriding that
		// step is enough. On iOS, Level1.ogg is read from Level1.mp3 in the same folder, yet
		// getAsset must still be called with the .ogg path.
		manager.setLoader(com.badlogic.gdx.audio.Music.class, new MusicLoader(resolver) {


			@Override
			public final void loadAsync(AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle descriptor, MusicLoader.MusicParameter typedParameter) {
				// Load the platform-specific variant of the audio file
				super.loadAsync(manager, fileName, descriptor.sibling(platformPath(descriptor.name())), typedParameter);
			}

		});
		// Same sibling-file redirect for Sound assets as for Music above.
		manager.setLoader(Sound.class, new SoundLoader(resolver) {


			@Override
			public final void loadAsync(AssetManager manager, String fileName, com.badlogic.gdx.files.FileHandle descriptor, SoundLoader.SoundParameter typedParameter) {
				// Load the platform-specific variant of the audio file
				super.loadAsync(manager, fileName, descriptor.sibling(platformPath(descriptor.name())), typedParameter);
			}

		});

		// The skin tier comes from the product of the two scale factors. For example, 0.9*1.0=0.9
		// gives SD, 1.2*1.2=1.44 gives HD, and 1.5*1.5=2.25 reaches XHD because the HD branch
		// needs strictly less than 2.25.
		final float scale = net.prideno.condor.gameplay.Scale.scaleX * net.prideno.condor.gameplay.Scale.scaleY;
		if(scale < 1f) {
			skinPath = SKIN_SD_PATH;
			CondorGame.logInfo("Game will now run in SD mode");
		} else if(scale < 2.25f) {
			skinPath = SKIN_PATH;
			CondorGame.logInfo("Game will now run in HD mode");
		} else {
			skinPath = SKIN_XHD_PATH;
			CondorGame.logInfo("Game will now run in XHD mode");
		}
	}

	/**
	 * Load all the assets required on the loading screen
	 */
	public final void loadUi(String language) {
		// Queuing only registers the assets; nothing is read from disk until the manager is
		// updated or finishLoading runs.
		AssetManager manager = this.manager;

		// Queue the logo scene
		manager.load(descriptorOf(LOGO_PATH, SpriterResources.class));

		// Queue the skin
		SkinLoader.SkinParameter params = new SkinLoader.SkinParameter();
		// Runs once the skin has finished loading. It tints all of the skin's fonts with the
		// "default" named color and turns on markup, so color tags inside text are parsed.
		params.loadedCallback = new com.badlogic.gdx.assets.AssetLoaderParameters.LoadedCallback() {
			@Override
			public final void finishedLoading(AssetManager assetManager, String fileName, Class type) {
				// Looks the skin up by skinPath, the same key it was queued under, which is also
				// the value passed in fileName.
				final Skin skin = (Skin) assetManager.get(skinPath);

				final Color backgroundColor = com.badlogic.gdx.graphics.Colors.get("default");
				// Color.WHITE is a single shared static instance, so setting it changes what every
				// later reader of Color.WHITE gets across the program, not just this skin.
				Color.WHITE.set(backgroundColor);
				for (BitmapFont bitmapFont : skin.getAll(BitmapFont.class).values()) {
					// Markup lets strings carry tags such as [BEIGE], which are resolved through
					// the Colors table filled in the static block.
					bitmapFont.getData().markupEnabled = true;
					bitmapFont.setColor(backgroundColor);
				}
			}
		};
		// The callback travels inside the parameters, so it fires only for this skin load.
		manager.load(descriptorWith(skinPath, Skin.class, params));

		// Queue the translations bundle
		com.badlogic.gdx.assets.loaders.I18NBundleLoader.I18NBundleParameter bundleParam = new com.badlogic.gdx.assets.loaders.I18NBundleLoader.I18NBundleParameter(null);
		// A null language leaves the parameter's locale null and leaves the choice to the bundle
		// loader. "fr" in any letter case selects French, and every other value, such as "de",
		// falls back to English.
		if (language != null) {
			final Locale locale;
			if ("fr".equalsIgnoreCase(language))
				locale = Locale.FRENCH;
			else
				locale = Locale.ENGLISH;
			bundleParam = new com.badlogic.gdx.assets.loaders.I18NBundleLoader.I18NBundleParameter(locale);
		}

		// The translations path is a base name without suffix; the bundle loader adds the locale
		// suffix and the .properties extension itself.
		manager.load(descriptorWith(TRANSLATIONS_PATH, I18NBundle.class, bundleParam));
		// A static switch on I18NBundle: from here on, looking up a missing key returns a marker
		// string instead of throwing, for every bundle in the program.
		I18NBundle.setExceptionOnMissingKey(false);
	}

	/**
	 * Substitute the extension ".mp3" for ".ogg" on iOS
	 * @param handle The audio file path
	 * @return Either the given path on non-iOS devices or the substituted path
	 */
	public final String platformPath(final String handle) {
		// String.replace swaps every occurrence, so on iOS "Falling_Wind.ogg" becomes
		// "Falling_Wind.mp3"; a name without .ogg passes through unchanged.
		if (this.iosPlatform)
			return handle.replace(".ogg", ".mp3");

		return handle;
	}

	/**
	 * Delegate to the asset manager
	 */
	private void finishLoading() {
		// Blocks the calling thread until every queued asset and its dependencies are loaded,
		// running loaded callbacks such as the skin's along the way.
		manager.finishLoading();
	}

	/**
	 * Load all the assets required to show the game
	 */
	public final void loadGameAssets() {
		AssetManager manager = this.manager;

		// Flapo scene
		final String scene = FLAPO_SCENE_PATH;
		// The game's Spriter scene, read through the SpriterDataLoader registered in the
		// constructor.
		manager.load(descriptorOf(scene, SpriterResources.class));

		// Music
		for (String s : MUSIC_PATHS) {
			// Queued in MUSIC_PATHS order. getMusic reads them back in the same order, so index 0
			// is the restart track and indexes 1 to 7 are levels 1 to 7.
			manager.load(descriptorOf(s, com.badlogic.gdx.audio.Music.class));
		}

		// Sound
		manager.load(descriptorOf(WIND_SOUND_PATH, com.badlogic.gdx.audio.Music.class));
		// Both ambient tracks, wind and raven, go through the Music loader and its iOS redirect,
		// not the Sound loader.
		manager.load(descriptorOf(RAVEN_SOUND_PATH, com.badlogic.gdx.audio.Music.class));

		// Particles
		final ParticleEffectLoader.ParticleEffectParameter params = new ParticleEffectLoader.ParticleEffectParameter();
		// One parameter object is shared by all sixteen effects. Each effect takes its images from
		// the game atlas, which the particle loader queues as a dependency, so this is also what
		// makes the atlas available to findRegions.
		params.atlasFile = FLAPO_ATLAS_PATH;
		// When an effect is loaded, this prefix goes in front of each image name it lists, so its
		// images are looked up in the atlas as Particle/ followed by the name.
		params.atlasPrefix = "Particle/";
		// The particle paths carry no extension, and the exact same strings serve as keys in
		// findParticleIn.
		for (String particle : PARTICLE_PATHS)
			manager.load(descriptorWith(particle, ParticleEffect.class, params));
	}

    /**
     * Check if all assets are loaded
     * @return Whether it has completed loading all the requested assets.
     */
	private boolean isFinished() {
		// Each call advances loading by one step and returns true only once the whole queue,
		// dependencies included, is done, so it has to be called repeatedly.
		return manager.update();
	}

	/**
	 * Check if all assets are loaded
	 * @param milliseconds Time budget for this update
	 * @return <code>true</code> if all assets are loaded, <code>false</code> otherwise
	 */
	private boolean updateTimed(int milliseconds) {
		// Keeps stepping the queue until it is done or the time budget has run out; time is
		// checked after each step, so one slow asset can overrun it.
		return manager.update(milliseconds);
	}

	/**
	 * @return The loading progress (0-1)
	 */
	private float getProgress() {
		// Fraction of queued assets already loaded, from 0 to 1.
		return manager.getProgress();
	}

	/**
	 * @param handle The asset filename
	 * @return The asset with the given filename or null if the filename is null
	 */
	private <T> T findAsset(String handle) {
		// The return type is inferred from the caller's assignment, so a wrong target type fails
		// with a ClassCastException at the caller, not here. manager.get throws if the asset is
		// not loaded.
		return handle == null ? null : manager.get(handle);
	}

	/**
	 * @param fileName Asset file name
	 * @param type Asset type
	 * @return The asset of the given type with the given filename or null if the filename is null
	 */
	public final <T> T getAsset(String fileName, Class<T> type) {
		// Unlike findAsset, the manager checks the type against the one the asset was queued with.
		// A null name returns null without touching the manager, while a queued but unfinished
		// name throws.
		return fileName == null ? null : manager.get(fileName, type);
	}

	// ------------
	// AssetManager Descriptors

	/**
	 * @param fileName The asset filename
	 * @param type The asset type
	 * @return The descriptor
	 */
	private static <T> com.badlogic.gdx.assets.AssetDescriptor<T> descriptorOf(String fileName, Class<T> type) {
		// A descriptor without parameters makes the loader use its default settings.
		return new com.badlogic.gdx.assets.AssetDescriptor<T>(fileName, type);
	}

	/**
	 * @param fileName The asset filename
	 * @param type The asset type
	 * @param parameter The loader parameter
	 * @return The descriptor
	 */
	private static <T> com.badlogic.gdx.assets.AssetDescriptor<T> descriptorWith(String fileName, Class<T> type, com.badlogic.gdx.assets.AssetLoaderParameters<T> parameter) {
		// The manager keys assets by file name, so these parameters take effect only when that
		// name is queued for the first time.
		return new com.badlogic.gdx.assets.AssetDescriptor<T>(fileName, type, parameter);
	}

	// Utility method

	/**
	 * Add an array of asset to the queue to be loaded
	 * @param array The assets to queue
	 */
	private void queueAll(final com.badlogic.gdx.assets.AssetDescriptor<?>[] array) {
		// Queues each descriptor in array order; an empty array queues nothing.
		for (final com.badlogic.gdx.assets.AssetDescriptor<?> descriptor : array)
			manager.load(descriptor);
	}

	// ------------
	// AssetManager state

	/**
	 * @param asset Asset file name
	 * @return True if the given filename is loaded in the manager;
	 * false otherwise
	 */
	private boolean isLoaded(String asset) {
		// Checks by file name only, not by type; a name that is queued but not yet finished
		// reports false.
		return manager.isLoaded(asset);
	}

	/**
	 * @param asset Asset descriptor whose file name is passed to the manager
	 */
	private void queue(com.badlogic.gdx.assets.AssetDescriptor<?> asset) {
		// The manager's unload lowers the reference count of the asset under this file name and
		// disposes it when the count reaches zero; nothing is added to the queue.
		manager.unload(asset.fileName);
	}

	// ------------
	// UI

	/**
	 * @return The main skin
	 */
	public final Skin getSkin() {
		// Goes through the unchecked findAsset, so the value is cast to Skin at this return. It
		// needs loadUi's queue to have finished.
		return findAsset(skinPath);
	}

	// ------------
	// LOGO SCENE

	/**
	 * @return The Spriter data for the logo
	 */
	private SpriterResources getLogoScene() {
		// Logo scene queued by loadUi; getAsset throws while it is still loading.
		return getAsset(LOGO_PATH, SpriterResources.class);
	}

	// ------------
	// FLAPO SCENE

	/**
	 * @return The Spriter data for Flapo
	 */
	private SpriterResources getFlapoScene() {
		// Scene queued by loadGameAssets; it needs that queue to have finished.
		return getAsset(FLAPO_SCENE_PATH, SpriterResources.class);
	}

	/**
	 * @param atlas The name of the atlas file
	 * @param names Atlas region names
	 * @return Atlas regions for the given names
	 */
	public final TextureRegion[] findRegions(String atlas, final String[] names) {
		// The result lines up with names, so regions[i] belongs to names[i]. A name missing from
		// the atlas leaves null at its index, because findRegion returns null for unknown regions.
		final TextureRegion[] regions = new TextureRegion[names.length];
		for (int i = 0; i < names.length; i++) {
			final String name = names[i];

			// Extract the real region name and get an AtlasRegion from the manager
			final int lastSlash = atlas.lastIndexOf('/') + 1;
			// The slash position comes from the atlas path, not from the name. For
			// "data/Condor/Flapo Condor/Flapo Condor.atlas" it is 25, so "data/Condor/Flapo
			// Condor/Environment/skyNew.png" is cut to "Environment/skyNew". Names must therefore
			// start with the atlas's own folder path.
			regions[i] = getAsset(atlas, TextureAtlas.class).findRegion(name.substring(lastSlash).replace(".png", ""));
		}
		return regions;
	}

	/**
	 * @param particles Particle effect file names to look in for the given name
	 * @param name Particle effect name
	 * @return The requested particle effect or null if no file name matches
	 */
	private ParticleEffect findParticleIn(final String[] particles, final String name) {
		// The cache key is the requested name, not the path, so two different queries that match
		// the same file get separate entries pointing to the same shared effect.
		ParticleEffect particle = particleCache.get(name);
		if (particle == null) {
			for (String particlePath : particles) {
				// Substring match in PARTICLE_PATHS order, where the first hit wins. "BloodDrop"
				// resolves to BloodDrop1, while "BloodDrop_Small" finds its own file because no
				// earlier path contains it.
				if (particlePath.contains(name)) {
					// Returns the manager's single instance of the effect, so every caller shares
					// its state. getAsset throws if loadGameAssets' queue has not finished.
					particle = getAsset(particlePath, ParticleEffect.class);
					particleCache.put(name, particle);
					return particle;
				}
			}

			// Reached only when no file name matches
			return particle;
		}
		// Cached hit. Misses are never stored, so an unknown name repeats the scan on every call.
		return particle;
	}

	@Override
	public final void dispose() {
		// Disposes the manager and every asset it holds, so the effects in particleCache and the
		// tracks in sounds are disposed as well.
		manager.dispose();
	}

	// ------------
	// COLORS

	/**
	 * @return The default background color
	 */
	public static Color getBackgroundColor() {
		// Parses a new Color on each call, so callers may change the returned object without
		// affecting anyone else.
		return Color.valueOf(BACKGROUND_COLOR_HEX);
	}

	/**
	 * @return The localization bundle
	 */
	private I18NBundle getTranslations() {
		// Bundle queued by loadUi, in the locale chosen there.
		return getAsset(TRANSLATIONS_PATH, I18NBundle.class);
	}

	// ------------
	// ENVIRONMENT

	/**
	 * @return Sky region
	 */
	private TextureRegion getSkyRegion() {
		// SKY_TEXTURES has one entry, so the array has length one and index 0 is its only region.
		return findRegions(FLAPO_ATLAS_PATH, SKY_TEXTURES)[0];
	}

	/**
	 * @return Scene tile regions
	 */
	private TextureRegion[] getSceneTileRegions() {
		// Eight regions, in SCENE_TILE_TEXTURES order.
		return findRegions(FLAPO_ATLAS_PATH, SCENE_TILE_TEXTURES);
	}

	/**
	 * @return Scene edge regions
	 */
	private TextureRegion[] getSceneEdgeRegions() {
		// Nine regions, with 00b at index 0 and 00a at index 8.
		return findRegions(FLAPO_ATLAS_PATH, SCENE_EDGE_TEXTURES);
	}

	// ------------
	// TILES

	/**
	 * @return "Ext" tile regions
	 */
	private TextureRegion[] getExtTileRegions() {
		// 64 regions; the region for tile "ab" is at index 8*a+b.
		return findRegions(FLAPO_ATLAS_PATH, EXT_TILE_TEXTURES);
	}

	/**
	 * @return "More" tile regions
	 */
	private TextureRegion[] getMoreTileRegions() {
		// Same 64-region layout as the Ext set.
		return findRegions(FLAPO_ATLAS_PATH, MORE_TILE_TEXTURES);
	}

	/**
	 * Same lookup and 64-region layout as the other tile getters, for the Less set.
	 */
	private TextureRegion[] getLessTileRegions() {
		return findRegions(FLAPO_ATLAS_PATH, LESS_TILE_TEXTURES);
	}

	/**
	 * @return "Int" tile regions
	 */
	private TextureRegion[] getIntTileRegions() {
		// Same 64-region layout as the Ext set.
		return findRegions(FLAPO_ATLAS_PATH, INT_TILE_TEXTURES);
	}

	// ------------
	// FOREGROUND

	/**
	 * @return Cloud textures
	 */
	private TextureRegion[] getCloudRegions() {
		// Nine regions, in CLOUD_TEXTURES order.
		return findRegions(FLAPO_ATLAS_PATH, CLOUD_TEXTURES);
	}

	// ------------
	// SOUND & MUSIC

	/**
	 * @return All music tracks
	 */
	public final com.badlogic.gdx.audio.Music[] getMusic() {
		// Built on the first call and reused after that; every caller gets the same array
		// instance. The first call must come after the music queue has finished, because
		// manager.get throws for unloaded tracks.
		if (sounds == null) {
			final String[] paths = MUSIC_PATHS;
			final int count = paths.length;
			sounds = new com.badlogic.gdx.audio.Music[count];
			for (int i = 0; i < count; i++) {
				final String sound = paths[i];
				// findAsset infers Music from the array's element type, so no cast is written
				// here.
				sounds[i] = findAsset(sound);
			}
		}
		return sounds;
	}

	/**
	 * Fetched as Music to match how loadGameAssets queued it; asking for Sound would fail the
	 * manager's type check.
	 */
	private com.badlogic.gdx.audio.Music getWindSound() {
		return getAsset(WIND_SOUND_PATH, com.badlogic.gdx.audio.Music.class);
	}

	/**
	 * Same Music type rule as the wind track.
	 */
	private com.badlogic.gdx.audio.Music getRavenSound() {
		return getAsset(RAVEN_SOUND_PATH, com.badlogic.gdx.audio.Music.class);
	}

	/**
	 * Static and independent of loading: it strips the folder and .png from each path, so
	 * "data/Condor/Flapo Condor/Weapon/W04_T_b.png" becomes "W04_T_b". A new array is built on
	 * each call.
	 */
	public static String[] getWeaponNames() {
		final int count = WEAPON_TEXTURES.length;
		String[] results = new String[count];
		for (int i = 0; i < count; i++) {
			final String weaponPath = WEAPON_TEXTURES[i];
			final String name = weaponPath.substring(weaponPath.lastIndexOf('/') + 1).replace(".png", "");
			results[i] = name;
		}
		return results;
	}

	// ------------
	// WEAPON

	private TextureRegion[] getWeaponRegions() {
		// Same order as getWeaponNames, so index i in both arrays refers to the same weapon image.
		return findRegions(FLAPO_ATLAS_PATH, WEAPON_TEXTURES);
	}

	// ------------
	// PARTICLE

	/**
	 * @param name Particle name
	 * @return The particle with the given name or null if not found
	 */
	public final ParticleEffect getParticle(final String name) {
		// Searches the full PARTICLE_PATHS list; returns null when no path contains the name.
		return findParticleIn(PARTICLE_PATHS, name);
	}
}
