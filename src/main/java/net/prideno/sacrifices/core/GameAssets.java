/*
 * Central registry and loader for the game's files on a libGDX AssetManager. The constructor reads
 * the HD/SD settings to pick atlas, Spriter and skin paths, then builds groups of AssetDescriptors
 * (logo, loading, intro, parallax, credits, game, audio, particles) that screens queue with the
 * load methods and release with the unload methods. Audio and particle effects are instead fetched
 * on demand through loadNow, which blocks until loaded and caches the result, while lastUsed
 * records the frame id of each audio use so unloadStale can drop idle sounds and music.
 * loadSpriterData fills spriterEntities directly, either from a Kryo blob or by parsing SCML files
 * and writing that blob, guarded by the spriterLoading/spriterLoaded flags and lock. setLocale
 * should run before loadSkin, which queues the translations bundle with the current locale and
 * whose callback rescales the skin's fonts and adds styles once the skin has loaded.
 */
package net.prideno.sacrifices.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.assets.loaders.SkinLoader;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.KryoException;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.util.Enumeration;
import java.util.Locale;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import net.prideno.commons.Strings;
import net.prideno.commons.system.FileUtils;
import net.prideno.commons.system.MainClassLocator;
import net.prideno.gdx.audio.ManagedMusic;
import net.prideno.gdx.audio.ManagedMusicLoader;
import net.prideno.gdx.audio.ManagedSound;
import net.prideno.gdx.audio.ManagedSoundLoader;
import net.prideno.gdx.files.resolvers.DualResolver;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.serialization.GameKryo;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.collection.MapBuilder;
import net.prideno.sacrifices.utils.spriter.SpriterFastAssetManagerPlaceholder;
import net.prideno.sacrifices.utils.spriter.SpriterFastScmlReader;
import net.prideno.sacrifices.utils.spriter.SpriterFasterEntity;
import net.prideno.sacrifices.utils.spriter.SpriterFasterLoader;
import net.prideno.sacrifices.utils.spriter.SpriterSingleEntityLoader;
import net.prideno.sacrifices.utils.spriter.SpriterTools;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;
import net.prideno.sacrifices.utils.spriter.data.SpriterData;
import net.prideno.sacrifices.utils.spriter.data.SpriterEntity;
import net.prideno.sacrifices.utils.spriter.data.SpriterFile;
import net.prideno.sacrifices.utils.spriter.data.SpriterFolder;

/**
 * Owns one AssetManager built on the given resolver; dispose must be called to release it and
 * every asset it holds.
 */
public final class GameAssets implements Disposable {

	// UI / Light stuff
	private static final String CREDITS_ATLAS = "data/Credits/Credits.atlas";
	/**
	 * HD intro atlas; the constructor stores this or the sd variant in introAtlasPath according to
	 * the "hd" setting.
	 */
	private static final String INTRO_ATLAS = "data/Intro/Intro.atlas";
	private static final String INTRO_SD_ATLAS = "data/Intro/sdIntro.atlas";
	private static final String LOGO_SCML = "data/Logo/Logo.scml";
	/**
	 * Parsed into a new Color on each getBackgroundColor call.
	 */
	private static final String BACKGROUND_COLOR_HEX = "1a2f3b";

	// HD animations
	private static final String CHARACTER_SCML = "data/Game/Character/Character.scml";
	/**
	 * In HD mode the character, environment and fx SCML files all point at this same atlas file,
	 * so the three game descriptors share one atlas.
	 */
	private static final String GAME_ATLAS = "data/Game/Game.atlas";
	private static final String ENVIRONMENT_SCML = "data/Game/Environment/Environment.scml";
	private static final String GAME_ATLAS_ENV = "data/Game/Game.atlas";
	private static final String FX_SCML = "data/Game/Fx/Fx.scml";
	private static final String GAME_ATLAS_FX = "data/Game/Game.atlas";
	private static final String MODALS_SCML = "data/Modals/Modals.scml";
	private static final String MODALS_ATLAS = "data/Modals/Modals.atlas";
	private static final String SPRITER_BIN = "data/spriter.bin";

	// SD animations
	private static final String CHARACTER_SD_SCML = "data/Game/Character/sdCharacter.scml";
	private static final String GAME_SD_ATLAS = "data/Game/sdGame.atlas";
	private static final String ENVIRONMENT_SD_SCML = "data/Game/Environment/sdEnvironment.scml";
	private static final String GAME_SD_ATLAS_ENV = "data/Game/sdGame.atlas";
	private static final String FX_SD_SCML = "data/Game/Fx/sdFx.scml";
	private static final String GAME_SD_ATLAS_FX = "data/Game/sdGame.atlas";
	private static final String MODALS_SD_SCML = "data/Modals/sdModals.scml";
	private static final String MODALS_SD_ATLAS = "data/Modals/sdModals.atlas";
	private static final String SPRITER_SD_BIN = "data/sdspriter.bin";

	// Ground
	private static final String GROUND_ATLAS = "data/ground/ground.atlas";
	/**
	 * Chosen instead of GROUND_ATLAS when the "hdgrass" setting is false or missing.
	 */
	private static final String GROUND_SD_ATLAS = "data/ground/sdground.atlas";

	// UI assets
	private static final String TRANSLATIONS_PATH = "data/I18n/translations";
	/**
	 * SKIN_PATH is assigned this exact String object in SD mode, which lets the skin callback
	 * detect SD mode with a reference comparison.
	 */
	private static final String UI_SD_SKIN_PATH = "data/UI-sd/uiskin.json";
	private static final String UI_SKIN_PATH = "data/UI/uiskin.json";
	private static final String PARALLAX_ATLAS = "data/Parallax/Parallax.atlas";
	private static final String LOADING_ATLAS = "data/Loading/Loading.atlas";

	/**
	 * Region names looked up in the ground atlas by getGroundSprites, one row per entry; a row may
	 * hold several names (four, eight or twelve), and a row of {null} yields a single null cell
	 * instead of a lookup.
	 */
	public static final String[][] SPRITE_FRAME_NAMES = {
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1"},
		{"31111-1","31111-2","31111-3","31111-4"},
		{null},
		{"10001-1"},
		{"10010-1"},
		{"10011-1"},
		{"10100-1"},
		{"10101-1"},
		{"10110-1"},
		{"10111-1"},
		{"11000-1"},
		{"11001-1"},
		{"11010-1"},
		{"11011-1"},
		{"11100-1"},
		{"11101-1"},
		{"11110-1"},
		{"11111-1","11111-2","11111-3","11111-4","11111-5","11111-6","11111-7","11111-8","11111-9","11111-10","11111-11","11111-12"},
		{null},
		{"20001-1"},
		{"20010-1"},
		{"20011-1"},
		{"20100-1"},
		{"20101-1"},
		{"20110-1"},
		{"20111-1"},
		{"21000-1"},
		{"21001-1"},
		{"21010-1"},
		{"21011-1"},
		{"21100-1"},
		{"21101-1"},
		{"21110-1"},
		{"21111-1","21111-2","21111-3","21111-4","21111-5","21111-6","21111-7","21111-8"},
		{null},
		{"40001-1"},
		{"40010-1"},
		{"40011-1"},
		{"40100-1"},
		{"40101-1"},
		{"40110-1"},
		{"40111-1"},
		{"41000-1"},
		{"41001-1"},
		{"41010-1"},
		{"41011-1"},
		{"41100-1"},
		{"41101-1"},
		{"41110-1"},
		{"41111-1"},
		{null},
		{"50001-1"},
		{"50010-1"},
		{"50011-1"},
		{"50100-1"},
		{"50101-1"},
		{"50110-1"},
		{"50111-1"},
		{"51000-1"},
		{"51001-1"},
		{"51010-1"},
		{"51011-1"},
		{"51100-1"},
		{"51101-1"},
		{"51110-1"},
		{"51111-1"},
	};

	/**
	 * Base paths of the particle effects; getParticleEffect matches a requested name by substring
	 * against these in array order, so an entry listed earlier wins when several contain the same
	 * text.
	 */
	private static final String[] PARTICLE_PATHS = { 
		"data/Game/Fx/Particle/Smoke1",
		"data/Game/Fx/Particle/Smoke2",
		"data/Game/Fx/Particle/Smoke3",
		"data/Game/Fx/Particle/Water_Fontaine1",
		"data/Game/Fx/Particle/OnFire1",
		"data/Game/Fx/Particle/OnFire2",
		"data/Game/Fx/Particle/OnFire3",
		"data/Game/Fx/Particle/OnFire4",
		"data/Game/Fx/Particle/OnFire5",
		"data/Game/Fx/Particle/FirePot1",
		"data/Game/Fx/Particle/SmokePot1",
		"data/Game/Fx/Particle/BubblePot1",
		"data/Game/Fx/Particle/SmokeConstruction1",
		"data/Game/Fx/Particle/SmokeConstruction2",
		"data/Game/Fx/Particle/Water_SelfPouring1",
		"data/Game/Fx/Particle/BloodDrop1",
		"data/Game/Fx/Particle/BloodGush1",
		"data/Game/Fx/Particle/BloodGush2",
		"data/Game/Fx/Particle/BloodGush3",
		"data/Game/Fx/Particle/BloodSpill1",
		"data/Game/Fx/Particle/BloodSpill2",
		"data/Game/Fx/Particle/BloodSpill3",
		"data/Game/Fx/Particle/BloodSpill4",
		"data/Game/Fx/Particle/Water_Stream1",
		"data/Game/Fx/Particle/Fireplace1",
		"data/Game/Fx/Particle/Totem_EUR1",
		"data/Game/Fx/Particle/FireExtinguish1",
		"data/Game/Fx/Particle/SmokeDestruction1",
		"data/Game/Fx/Particle/Touch1",
		"data/Game/Fx/Particle/Jade_fire1",
		"data/Game/Fx/Particle/Jade_fire2",
		"data/Game/Fx/Particle/Thunder",
		"data/Game/Fx/Particle/Beg_Bless",
		"data/Game/Fx/Particle/End_Bless",
		"data/Game/Fx/Particle/Hands_Bless",
		"data/Game/Fx/Particle/FireImpact",
		"data/Game/Fx/Particle/BlessingRay",
		"data/Game/Fx/Particle/Cure",
		"data/Game/Fx/Particle/Fireball",
		"data/Game/Fx/Particle/Forward",
		"data/Game/Fx/Particle/Healing",
		"data/Game/Fx/Particle/Petal",
		"data/Game/Fx/Particle/Lightning",
		"data/Game/Fx/Particle/Rain",
		"data/Game/Fx/Particle/RayofLight",
		"data/Game/Fx/Particle/manVSwoman",
		"data/Game/Fx/Particle/womanVSman",
		"data/Game/Fx/Particle/smokeImpact",
		"data/Game/Fx/Particle/Backward",
		"data/Game/Fx/Particle/Hurt",
		"data/Game/Fx/Particle/Hurt2",
		"data/Game/Fx/Particle/Sick",
		"data/Game/Fx/Particle/Burning",
		"data/Game/Fx/Particle/Mine",
		"data/Game/Fx/Particle/MinerSmoke",
		"data/Game/Fx/Particle/Water_Fontaine2",
		"data/Game/Fx/Particle/FireRoast1",
		"data/Game/Fx/Particle/Touch2",
		"data/Game/Fx/Particle/Water_Plant1",
		"data/Game/Fx/Particle/Water_Plant2",
		"data/Game/Fx/Particle/slut-item-up",
		"data/Game/Fx/Particle/FireExtinguish2",
		"data/Game/Fx/Particle/FireTorch",
		"data/Game/Fx/Particle/BloodSpill5",
		"data/Game/Fx/Particle/Sacrifice_beam",
		"data/Game/Fx/Particle/BloodDrop3",
		"data/Game/Fx/Particle/Sacrifice_blood1",
		"data/Game/Fx/Particle/Sacrifice_blood2",
		"data/Game/Fx/Particle/Sacrifice_beam2",
		"data/Game/Fx/Particle/Sacrifice_beam3",
		"data/Game/Fx/Particle/Sacrifice_blood3",
		"data/Game/Fx/Particle/FireChimney1",
		"data/Game/Fx/Particle/SmokeChimney1",
		"data/Game/Fx/Particle/Pigment_Blue",
		"data/Game/Fx/Particle/Pigment_Green",
		"data/Game/Fx/Particle/Pigment_Orange",
		"data/Game/Fx/Particle/Earthquake",
		"data/Game/Fx/Particle/Glowing_Idol",
		"data/Game/Fx/Particle/Idol_Explosion_1",
		"data/Game/Fx/Particle/Foe02_Convert",
		"data/Game/Fx/Particle/Foe02_Convertfail",
		"data/Game/Fx/Particle/Foe02_Idle",
		"data/Game/Fx/Particle/Smoke4",
		"data/Game/Fx/Particle/FireTorchGod",
		"data/Game/Fx/Particle/Totem_Heal"};
	/**
	 * Music key to base path and duration; durations such as 32/3f evaluate to about 10.667 and
	 * 64/3f to about 21.333. registerAudio overwrites each entry with the path including the
	 * extension it found, so later reads of .path return the exact file name used by the
	 * descriptor.
	 */
	public final ObjectMap<String, SoundInfo> MUSIC_TRACKS = new MapBuilder.Builder<String, SoundInfo>()
		.put("intro", new SoundInfo("data/Audio/Music/FaPo_intro", 178.75694f))
		.put("ambience", new SoundInfo("data/Audio/Sound/Background/Village_Bed", 38))
		.put("ambienceHigh", new SoundInfo("data/Audio/Sound/Background/Map_Bed", 54.2f))
		.put("forum", new SoundInfo("data/Audio/Sound/Background/Forum", 8.629932f))
		.put("herbalist", new SoundInfo("data/Audio/Sound/Background/Herbalist", 8.000046f))
		.put("lumberjack", new SoundInfo("data/Audio/Sound/Background/Lumberjack", 14.002857f))
		.put("miner", new SoundInfo("data/Audio/Sound/Background/Miner", 9.99619f))
		.put("blacksmith", new SoundInfo("data/Audio/Sound/Background/Blacksmith", 12.018821f))
		.put("expeditions", new SoundInfo("data/Audio/Sound/Background/Expeditions", 13.008095f))
		.put("temple", new SoundInfo("data/Audio/Sound/Background/Temple", 22.784557f))
		.put("tailor", new SoundInfo("data/Audio/Sound/Background/Tailor", 9.969319f))
		.put("hunter", new SoundInfo("data/Audio/Sound/Background/Hunter", 14.787143f))
		.put("graveyard", new SoundInfo("data/Audio/Sound/Background/Cemetery", 10.044648f))
		.put("tutointroall", new SoundInfo("data/Audio/Music/Fapo_Slides", 80f))
		.put("tutointro1", new SoundInfo("data/Audio/Sound/Background/Fapo_Diapo1", 10.0f))
		.put("tutointro2", new SoundInfo("data/Audio/Sound/Background/Fapo_Diapo2", 10.0f))
		.put("tutointro3", new SoundInfo("data/Audio/Sound/Background/Fapo_Diapo3", 10.051248f))
		.put("tutointro4", new SoundInfo("data/Audio/Sound/Background/Fapo_Diapo4", 10.0f))
		.put("tutointro5", new SoundInfo("data/Audio/Sound/Background/Fapo_Diapo5", 10.0f))
		.put("totem", new SoundInfo("data/Audio/Sound/Background/Totem", 10.684082f))
		.put("totem_faith_solo", new SoundInfo("data/Audio/Music/Totem/Faith_Solo", 32/3f))
		.put("totem_faith_duo", new SoundInfo("data/Audio/Music/Totem/Faith_Duo", 32/3f))
		.put("totem_faith_full", new SoundInfo("data/Audio/Music/Totem/Faith_Full", 32/3f))
		.put("totem_work_solo", new SoundInfo("data/Audio/Music/Totem/Work_Solo", 64/3f))
		.put("totem_work_duo", new SoundInfo("data/Audio/Music/Totem/Work_Duo", 64/3f))
		.put("totem_work_full", new SoundInfo("data/Audio/Music/Totem/Work_Full", 64/3f))
		.put("totem_war_solo", new SoundInfo("data/Audio/Music/Totem/War_Solo", 64/3f))
		.put("totem_war_duo", new SoundInfo("data/Audio/Music/Totem/War_Duo", 64/3f))
		.put("totem_war_full", new SoundInfo("data/Audio/Music/Totem/War_Full", 64/3f))
		.put("totem_love_solo", new SoundInfo("data/Audio/Music/Totem/Love_Solo", 21.347212f))
		.put("totem_love_duo", new SoundInfo("data/Audio/Music/Totem/Love_Duo", 21.347212f))
		.put("totem_love_full", new SoundInfo("data/Audio/Music/Totem/Love_Full", 21.347212f))
		.map;

	/**
	 * Descriptors for every music track except "intro", keyed like MUSIC_TRACKS; tracks whose file
	 * was not found are absent.
	 */
	private final ObjectMap<String, com.badlogic.gdx.assets.AssetDescriptor<?>> musicAssets = new ObjectMap<String, com.badlogic.gdx.assets.AssetDescriptor<?>>();

	/**
	 * Sound-effect key to base path and duration; like MUSIC_TRACKS, each entry is replaced by
	 * registerAudio with the full file path, and getSoundEffect adds entries for unknown keys at
	 * runtime.
	 */
	private final ObjectMap<String, SoundInfo> SOUND_EFFECT_INFOS = new MapBuilder.Builder<String, SoundInfo>()
		.put("click", new SoundInfo("data/Audio/Sound/Generic/Clic", 0.45442176f))
		.put("equipcloth", new SoundInfo("data/Audio/Sound/PNJ/Equip_Cloth", 0.95208615f))
		.put("equipweapon", new SoundInfo("data/Audio/Sound/PNJ/Equip_Weapon", 0.67070293f))

		.put("power", new SoundInfo("data/Audio/Sound/Generic/Power_On", 3.0015874f))
		.put("notifneutral", new SoundInfo("data/Audio/Sound/Generic/Something", 1f))
		.put("notifbad", new SoundInfo("data/Audio/Sound/Generic/SomethingBad", 2.4950113f))
		.put("notifgood", new SoundInfo("data/Audio/Sound/Generic/SomethingGood", 2.0011337f))
		.put("bene_str", new SoundInfo("data/Audio/Sound/Blessings/Caiman_Bless", 5.743061f))
		.put("bene_sta", new SoundInfo("data/Audio/Sound/Blessings/Armadillo_Bless", 4.006939f))
		.put("bene_int", new SoundInfo("data/Audio/Sound/Blessings/Eagle_Bless", 4.006939f))
		.put("bene_luck", new SoundInfo("data/Audio/Sound/Blessings/Monkey_Bless", 3.458322f))
		.put("bene_dex", new SoundInfo("data/Audio/Sound/Blessings/Puma_Bless", 4.006939f))
		.put("bene_attack", new SoundInfo("data/Audio/Sound/Blessings/Snake_Bless", 6.861111f))
		.put("bene_speed", new SoundInfo("data/Audio/Sound/Blessings/Jaguar_Bless", 6.9166665f))

		.put("tooltip_off", new SoundInfo("data/Audio/Sound/Generic/Tooltip_Off", 0.31782314f))
		.put("tooltip_on", new SoundInfo("data/Audio/Sound/Generic/Tooltip_On", 0.8033787f))

		.put("production_ready", new SoundInfo("data/Audio/Sound/Generic/ProductionReady", 0.6f))
		.put("building_on", new SoundInfo("data/Audio/Sound/Generic/Building_On", 1.55f))
		.put("building_off", new SoundInfo("data/Audio/Sound/Generic/Building_Off", 1.05f))
		.put("destroy_object", new SoundInfo("data/Audio/Sound/Generic/DestroyObject", 1.3431746f))
		.put("destroy_outfit", new SoundInfo("data/Audio/Sound/Generic/DestroyOutfit", 1.2992971f))
		.put("send_expedition", new SoundInfo("data/Audio/Sound/Generic/SendExpedition", 3.000839f))
		.put("start_craft", new SoundInfo("data/Audio/Sound/Generic/Start_Craft", 2.0651248f))
		.put("under_attack", new SoundInfo("data/Audio/Sound/Generic/Under_Attack", 2.9368255f))
		.map;
	/**
	 * Descriptors for sound effects, filled in the constructor and extended by getSoundEffect when
	 * a new key resolves to a file.
	 */
	public final ObjectMap<String, com.badlogic.gdx.assets.AssetDescriptor<?>> soundAssets = new ObjectMap<String, com.badlogic.gdx.assets.AssetDescriptor<?>>();

	/**
	 * One descriptor per PARTICLE_PATHS entry, all sharing the same ParticleEffectParameter; they
	 * are loaded only when getParticleEffect asks for them.
	 */
	private final Array<com.badlogic.gdx.assets.AssetDescriptor<?>> particleAssets = new Array<com.badlogic.gdx.assets.AssetDescriptor<?>>();

	// Complex animations
	public final DualResolver resolver;
	/**
	 * Filled by loadSpriterData and also handed to SpriterFasterLoader, so the loader and this
	 * class read and write the same map.
	 */
	public final ObjectMap<String, SpriterFasterEntity> spriterEntities = new ObjectMap<String, SpriterFasterEntity>();

	// Assets
	public final com.badlogic.gdx.assets.AssetManager assetManager;

	// Data list
	public final Array<com.badlogic.gdx.assets.AssetDescriptor<?>> logoAssets = new Array<com.badlogic.gdx.assets.AssetDescriptor<?>>();
	/**
	 * Holds the parallax atlas followed by the intro music descriptor; unloadParallax(false)
	 * depends on the music being the last entry.
	 */
	private final Array<com.badlogic.gdx.assets.AssetDescriptor<?>> parallaxAssets = new Array<com.badlogic.gdx.assets.AssetDescriptor<?>>();
	private final Array<com.badlogic.gdx.assets.AssetDescriptor<?>> loadingAssets = new Array<com.badlogic.gdx.assets.AssetDescriptor<?>>();
	public final Array<com.badlogic.gdx.assets.AssetDescriptor<?>> introAssets = new Array<com.badlogic.gdx.assets.AssetDescriptor<?>>();
	public final Array<com.badlogic.gdx.assets.AssetDescriptor<?>> creditsAssets = new Array<com.badlogic.gdx.assets.AssetDescriptor<?>>();
	/**
	 * Character, environment, fx and modals Spriter placeholders plus the ground atlas, in that
	 * order; the first entry is also copied into creditsAssets.
	 */
	private final Array<com.badlogic.gdx.assets.AssetDescriptor<?>> gameAssetList = new Array<com.badlogic.gdx.assets.AssetDescriptor<?>>();

	// Circumstantial data
	public final Object lock = new Object();
	/**
	 * Written without the lock when loading starts but inside it when loading ends; isSpriterReady
	 * reads spriterLoaded under the lock.
	 */
	public boolean spriterLoading = false;
	public boolean spriterLoaded = false;
	public Array<ManagedMusic> introMusicList = null;
	/**
	 * Lazily built by getGroundSprites from the ground atlas and set back to null by unloadGame,
	 * since its regions belong to an atlas that is unloaded there.
	 */
	public TextureRegion[][] spriteGrid;

	// Path backups
	public final String SKIN_PATH;
	/**
	 * Path fields fixed once in the constructor from the HD/SD settings and never changed, so a
	 * settings change takes effect only with a new GameAssets.
	 */
	public final String introAtlasPath;
	public final String characterScmlPath;
	private final String characterAtlasPath;
	public final String environmentScmlPath;
	private final String environmentAtlasPath;
	public final String fxScmlPath;
	private final String fxAtlasPath;
	public final String modalsScmlPath;
	private final String modalsAtlasPath;
	public final String spriterBinPath;
	public final String groundAtlasPath;

	/**
	 * Loaded music by key; a failed load stores null, which makes the next getMusic call try
	 * again.
	 */
	private final ObjectMap<String, ManagedMusic> musicCache;
	private final ObjectMap<String, ManagedSound> soundCache;
	/**
	 * Frame id of the last getMusic/getSoundAsset/getSoundEffect call per key, shared by music and
	 * sound keys; unloadStale compares it against a threshold.
	 */
	private final ObjectMap<String, Long> lastUsed;

	/**
	 * Particle effects by the name passed to getParticleEffect, not by file path; cleared by
	 * unloadGame.
	 */
	private final ObjectMap<String, com.badlogic.gdx.graphics.g2d.ParticleEffect> particleCache = new ObjectMap<String, com.badlogic.gdx.graphics.g2d.ParticleEffect>();

	/**
	 * Null until setLocale is given a non-null value.
	 */
	private Locale locale;

	/**
	 * Requires SacrificesGame.instance and its settings to exist already, since path selection
	 * reads them here.
	 */
	public GameAssets(final DualResolver resolver) {
		this.resolver = resolver;
		assetManager = new com.badlogic.gdx.assets.AssetManager(resolver);
		assetManager.setLoader(SpriterFasterEntity.class, new SpriterSingleEntityLoader(resolver));
		assetManager.setLoader(SpriterFastAssetManagerPlaceholder.class, new SpriterFasterLoader(resolver, spriterEntities));
		assetManager.setLoader(ManagedMusic.class, new ManagedMusicLoader(resolver));

		// Wraps the sound loader so that any file whose name contains one of SOUND_KEYWORDS is
		// loaded with scale 0.2 instead of its own setting. SOUND_KEYWORDS is static, so it is
		// initialised before this constructor runs even though it is declared further down.
		assetManager.setLoader(ManagedSound.class, new ManagedSoundLoader(resolver, 3){

			@Override
			public ManagedSound load(com.badlogic.gdx.assets.AssetManager assetManager, String fileName, com.badlogic.gdx.files.FileHandle file, Parameter parameter) {

				// Substring match on the full file name, so "data/Audio/Sound/.../Tree_Fall.ogg"
				// would match "Tree" regardless of folder or position.
				boolean found = false;
				for (String keyword : SOUND_KEYWORDS) {
					if (fileName.contains(keyword)) {
						found = true;
						break;
					}
				}

				// Descriptors built by registerAudio always carry a parameter, so the null branch
				// only covers sounds queued elsewhere without one.
				if (found) {
					if (parameter == null)
						parameter = new Parameter();

					// The parameter object is the descriptor's own, so this scale stays set on it
					// for any later load of the same descriptor.
					parameter.scale = 0.2f;
				}

				return super.load(assetManager, fileName, file, parameter);
			}});

		// Subclassed only to log the locale the bundle actually resolved to once it is built on
		// the rendering thread.
		assetManager.setLoader(I18NBundle.class, new com.badlogic.gdx.assets.loaders.I18NBundleLoader(resolver){

			@Override
			public I18NBundle loadSync(com.badlogic.gdx.assets.AssetManager assetManager, String fileName, com.badlogic.gdx.files.FileHandle file, com.badlogic.gdx.assets.loaders.I18NBundleLoader.I18NBundleParameter parameter) {
				I18NBundle i18n = super.loadSync(assetManager, fileName, file, parameter);
				SacrificesGame.logInfo("Loaded translations bundle for locale "+i18n.getLocale());
				return i18n;
			}
		});
		// Lets libGDX reload managed textures through this manager after the GL context is lost.
		Texture.setAssetManager(assetManager);

		// With this off, a missing translation key yields a marker string from I18NBundle rather
		// than an exception.
		I18NBundle.setExceptionOnMissingKey(false);

		// Caches are sized from the initial map sizes; the sound cache reserves three times the
		// number of effects.
		musicCache = new ObjectMap<String, ManagedMusic>(MUSIC_TRACKS.size);
		soundCache = new ObjectMap<String, ManagedSound>(SOUND_EFFECT_INFOS.size * 3);
		lastUsed = new ObjectMap<String, Long>(soundCache.size);

		// Change paths based on choosen mode
		final Preferences2 settings = SacrificesGame.instance.settings;
		// Both flags default to false, so a missing setting selects the SD assets.
		final boolean hdAnim = settings.getBoolean("hd", false);
		final boolean hdGround = settings.getBoolean("hdgrass", false);
		final boolean hdUi = settings.isHdSkin();

		// Skin choice depends on a separate preference from the animation quality, so HD
		// animations with an SD skin and the reverse are both possible.
		SKIN_PATH = hdUi?UI_SKIN_PATH:UI_SD_SKIN_PATH;

		SacrificesGame.logInfo(String.format("Game will now run in %s mode (%s skin)", hdAnim?"HD":"SD", hdUi?"HD":"SD"));

		// Every Spriter SCML path, its atlas and the binary blob path switch together, so the blob
		// read by loadSpriterData always matches the mode.
		if (hdAnim) {
			introAtlasPath = INTRO_ATLAS;
			characterScmlPath = CHARACTER_SCML;
			characterAtlasPath = GAME_ATLAS;
			environmentScmlPath = ENVIRONMENT_SCML;
			environmentAtlasPath = GAME_ATLAS_ENV;
			fxScmlPath = FX_SCML;
			fxAtlasPath = GAME_ATLAS_FX;
			modalsScmlPath = MODALS_SCML;
			modalsAtlasPath = MODALS_ATLAS;
			spriterBinPath = SPRITER_BIN;
		} else {
			introAtlasPath = INTRO_SD_ATLAS;
			characterScmlPath = CHARACTER_SD_SCML;
			characterAtlasPath = GAME_SD_ATLAS;
			environmentScmlPath = ENVIRONMENT_SD_SCML;
			environmentAtlasPath = GAME_SD_ATLAS_ENV;
			fxScmlPath = FX_SD_SCML;
			fxAtlasPath = GAME_SD_ATLAS_FX;
			modalsScmlPath = MODALS_SD_SCML;
			modalsAtlasPath = MODALS_SD_ATLAS;
			spriterBinPath = SPRITER_SD_BIN;
		}
		if (hdGround) {
			groundAtlasPath = GROUND_ATLAS;
		} else {
			groundAtlasPath = GROUND_SD_ATLAS;
		}

		// -- List building
		// Logo
		logoAssets.addAll(
			createDescriptor(LOGO_SCML, SpriterFasterEntity.class)
		);
		// Loading
		loadingAssets.add(
			createDescriptor(LOADING_ATLAS, TextureAtlas.class)
		);
		// Intro
		introAssets.add(
			createDescriptor(introAtlasPath, TextureAtlas.class)
		);
		// Parallax
		parallaxAssets.add(
			createDescriptor(PARALLAX_ATLAS, TextureAtlas.class)
		);
		// Intro music goes last in the parallax list; if registerAudio found no file it returns
		// null and that null is still added here.
		parallaxAssets.add(
			registerAudio("intro", resolver, true)
		);
		// Audio assets for in-game
		for (final String musicName : MUSIC_TRACKS.keys()) {
			// "intro" is skipped here because it was already registered for the parallax list
			// above; registering it twice would only rebuild the same descriptor.
			if ("intro".equals(musicName)) continue;
			final com.badlogic.gdx.assets.AssetDescriptor<?> musicDescriptor = registerAudio(musicName, resolver, true);
			if (musicDescriptor != null)
				musicAssets.put(musicName, musicDescriptor);
		}
		// Each effect is resolved to a concrete file now so soundAssets holds descriptors with
		// full paths before any sound is requested.
		for (final String soundName : SOUND_EFFECT_INFOS.keys()) {
			final com.badlogic.gdx.assets.AssetDescriptor<?> soundDescriptor = registerAudio(soundName, resolver, false);
			if (soundDescriptor != null)
				soundAssets.put(soundName, soundDescriptor);
		}
		// Game (including Credits)
		gameAssetList.add(
			createDescriptorWithParams(characterScmlPath, SpriterFastAssetManagerPlaceholder.class, new SpriterFasterLoader.Parameter(characterAtlasPath, "Character/"))
		);
		// Copied while gameAssetList still holds only the character descriptor, so credits get the
		// character animations plus the credits atlas and none of the environment, fx or modals
		// data.
		creditsAssets.addAll(gameAssetList);
		creditsAssets.add(
			createDescriptor(CREDITS_ATLAS, TextureAtlas.class)
		);
		// Environment, fx and modals are appended after the credits copy, so they belong to the
		// game list alone.
		gameAssetList.add(
			createDescriptorWithParams(environmentScmlPath, SpriterFastAssetManagerPlaceholder.class, new SpriterFasterLoader.Parameter(environmentAtlasPath, "Environment/"))
		);
		gameAssetList.add(
			createDescriptorWithParams(fxScmlPath, SpriterFastAssetManagerPlaceholder.class, new SpriterFasterLoader.Parameter(fxAtlasPath, "Fx/"))
		);
		gameAssetList.add(
			createDescriptorWithParams(modalsScmlPath, SpriterFastAssetManagerPlaceholder.class, new SpriterFasterLoader.Parameter(modalsAtlasPath, ""))
		);
		gameAssetList.add(
			createDescriptor(groundAtlasPath, TextureAtlas.class)
		);
		// Particles
		com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter fxParam = new com.badlogic.gdx.assets.loaders.ParticleEffectLoader.ParticleEffectParameter();
		// Particle images are taken from the fx atlas of the current mode, looked up under the
		// "Fx/Particle/" prefix.
		fxParam.atlasFile = fxAtlasPath;
		fxParam.atlasPrefix = "Fx/Particle/";
		// All particle descriptors share this one parameter instance, so changing it affects every
		// particle effect.
		for (String path : PARTICLE_PATHS)
		{
			particleAssets.add(
				createDescriptorWithParams(path, com.badlogic.gdx.graphics.g2d.ParticleEffect.class, fxParam)
					);
		}
	}

	private com.badlogic.gdx.assets.AssetManager getAssetManager() {
		return assetManager;
	}

	/**
	 * A null name returns null; otherwise AssetManager.get throws a GdxRuntimeException if the
	 * asset is not loaded yet.
	 */
	public <T> T getAsset(String fileName, Class<T> type) {
		return fileName == null ? null : assetManager.get(fileName, type);
	}

	private String getDebugInfo() {
		return assetManager.getDiagnostics();
	}

	private float getLoadProgress() {
		return assetManager.getProgress();
	}

	private static <T> com.badlogic.gdx.assets.AssetDescriptor<T> createDescriptor(String fileName, Class<T> type) {
		return new com.badlogic.gdx.assets.AssetDescriptor<T>(fileName, type);
	}

	public static <T> com.badlogic.gdx.assets.AssetDescriptor<T> createDescriptorWithParams(String fileName, Class<T> type,
			com.badlogic.gdx.assets.AssetLoaderParameters<T> params) {
		return new com.badlogic.gdx.assets.AssetDescriptor<T>(fileName, type, params);
	}

	/**
	 * Only queues the descriptors; nothing is loaded until update or finishLoading runs on the
	 * manager.
	 */
	public void loadArray(Array<com.badlogic.gdx.assets.AssetDescriptor<?>> array) {
		for (int i = 0, len = array.size; i < len; ++i) {
			final com.badlogic.gdx.assets.AssetDescriptor<?> param = array.get(i);
			assetManager.load(param);
		}
	}

	private void loadAll(com.badlogic.gdx.assets.AssetDescriptor<?>[] array) {
		for (int i = 0, len=array.length; i < len; ++i) {
			final com.badlogic.gdx.assets.AssetDescriptor<?> param = array[i];
			assetManager.load(param);
		}
	}

	private boolean isLoaded(String fileName) {
		return assetManager.isLoaded(fileName);
	}

	/**
	 * Unloads by file name and swallows the exception AssetManager raises for names it does not
	 * hold, so lists can be released whether or not they were loaded.
	 */
	public void unloadQuietly(Array<com.badlogic.gdx.assets.AssetDescriptor<?>> array) {
		for (int i = 0, len=array.size; i < len; ++i) {
			final String fileName = array.get(i).fileName;
			try {
				assetManager.unload(fileName);
			} catch (GdxRuntimeException exception) {
				// Ignore
			}
		}
	}

	private boolean update() {
		return assetManager.update();
	}

	/**
	 * Converts seconds to the milliseconds AssetManager.update expects, e.g. 0.016 gives a 16 ms
	 * budget after truncation.
	 */
	private boolean updateTimed(float seconds) {
		return assetManager.update((int) (1000 * seconds));
	}

	/**
	 * Blocks until every queued asset is loaded.
	 */
	public void finishLoading() {
		assetManager.finishLoading();
	}

	/**
	 * "fr" in any letter case selects French, any other non-null value English, and null clears
	 * the locale; the new value only matters to bundles queued afterwards.
	 */
	public void setLocale(String localeValue) {
		Locale newLocale = null;
		if (localeValue!=null) {
			if ("fr".equalsIgnoreCase(localeValue)) {
				newLocale = Locale.FRENCH;
			} else {
				newLocale = Locale.ENGLISH;
			}
		}
		if (newLocale != locale) {
			locale = newLocale;
		}
	}

	/**
	 * With a null locale the libGDX bundle loader falls back to the JVM default locale.
	 */
	public void loadTranslations() {
		assetManager.load(
			createDescriptorWithParams(TRANSLATIONS_PATH, I18NBundle.class, new com.badlogic.gdx.assets.loaders.I18NBundleLoader.I18NBundleParameter(locale))
		);
	}

	private void unloadTranslations() {
		if (assetManager.isLoaded(TRANSLATIONS_PATH)) {
			assetManager.unload(TRANSLATIONS_PATH);
		}
	}

	/**
	 * Queues translations, the skin and the click sound together, so a screen can wait for all
	 * three with one finishLoading.
	 */
	public void loadSkin() {
		loadTranslations();
		SkinLoader.SkinParameter parameter = new SkinLoader.SkinParameter();
		// Runs once the skin itself has loaded, before it is returned by getSkin, so fonts and
		// added styles are in place for the first UI built from it.
		parameter.loadedCallback = new com.badlogic.gdx.assets.AssetLoaderParameters.LoadedCallback() {

			@Override
			public void finishedLoading(com.badlogic.gdx.assets.AssetManager assetManager, String fileName, Class type) {
				// Reads through SKIN_PATH, which is the same file this callback was attached to.
				final Skin s = assetManager.get(SKIN_PATH, Skin.class);
				final boolean sdSkin = SKIN_PATH == UI_SD_SKIN_PATH;
				// Uses the smaller axis scale so text never outgrows the tighter dimension; SD
				// skins double it. Example: scaleX 0.75 and scaleY 0.5 give 0.5, so an SD skin
				// keeps fonts at 1 and an HD skin halves them.
				final float pixelScale = Math.min(UiScale.scaleX, UiScale.scaleY);
				final float fontScale = sdSkin ? 2 * pixelScale : pixelScale;
				for (BitmapFont bf : s.getAll(BitmapFont.class).values()) {
					final BitmapFont.BitmapFontData data = bf.getData(); 
					// Enables color markup such as [positive] so the names registered in the
					// static block can be used inside label text.
					data.markupEnabled = true;
					if (fontScale != 1) {
						SacrificesGame.logInfo("Adjust font size [" + bf + "] ("+fontScale+")");
						data.setScale(fontScale, fontScale);
					}
				}

				// A 1x1 black texture registered as "black" for stretched backgrounds; the pixmap
				// is handed to the game's disposables list to be freed later.
				final Pixmap p1x1 = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
				p1x1.setColor(Color.BLACK);
				p1x1.fill();
				s.add("black", new Texture(p1x1));
				SacrificesGame.instance.disposables.add(p1x1);

				// Each rarity gets a copy of the "huge" label style recoloured with the Colors
				// entry named by its translation key; Colors.get returns null for a name that was
				// never registered.
				Label.LabelStyle baseStyle = s.get("huge", Label.LabelStyle.class);
				for (Rarity rarity : Rarity.All) {
					String name = rarity.translationKey();
					Label.LabelStyle styleCopy = new Label.LabelStyle(baseStyle);
					styleCopy.fontColor = com.badlogic.gdx.graphics.Colors.get(name);
					s.add(name, styleCopy);
				}
			}
		};
		assetManager.load(
			createDescriptorWithParams(SKIN_PATH, Skin.class, parameter)
			);
		// The click sound is queued here as well so it is loaded together with the skin.
		assetManager.load(
			soundAssets.get("click")
			);
	}

	public void loadLogo() {
		loadArray(logoAssets);
	}

	private void unloadLogo() {
		unloadQuietly(logoAssets);
	}

	public void loadLoading() {
		loadArray(loadingAssets);
	}

	public void unloadLoading() {
		unloadQuietly(loadingAssets);
	}

	private void loadIntro() {
		loadArray(introAssets);
	}

	private void unloadIntro() {
		unloadQuietly(introAssets);
	}

	/**
	 * Loading assets are queued with the parallax ones so the loading screen's atlas is available
	 * alongside the parallax screen.
	 */
	public void switchToParallax() {
		loadLoading();
		loadArray(parallaxAssets);
	}

	/**
	 * With withMusic false, the intro music keeps playing across the screen change while the
	 * parallax atlas is released.
	 */
	public void unloadParallax(boolean withMusic) {
		if (withMusic) unloadQuietly(parallaxAssets);
		else {
			// Unload everything but the music (last entry)
			for (int i = 0, last = parallaxAssets.size-1; i < last; ++i) {
				// Uses isLoaded rather than try/catch, so only assets the manager holds are
				// unloaded.
				final com.badlogic.gdx.assets.AssetDescriptor<?> desc = parallaxAssets.get(i);
				final String fileName = desc.fileName;
				if (assetManager.isLoaded(fileName))
					assetManager.unload(fileName);
			}
		}
	}

	private void loadCredits() {
		loadArray(creditsAssets);
	}

	/**
	 * After unloading, drops the sprite and sound references of the "Male" entity, which the
	 * credits use, if that entity exists.
	 */
	public void releaseCredits() {
		unloadQuietly(creditsAssets);
		SpriterFasterEntity chara = spriterEntities.get("Male");
		if (chara!=null)
			clearSpriterEntity(chara);
	}

	public void loadGame() {
		loadArray(gameAssetList);
	}

	/**
	 * Does nothing while a game is running unless force is true.
	 */
	public void unloadGame(boolean force) {
		if (force || !SacrificesGame.instance.isGameRunning()) {
			unloadQuietly(gameAssetList);
			for (SpriterFasterEntity entity : spriterEntities.values())
				clearSpriterEntity(entity);
			// Clearing these caches forces getGroundSprites and getIntroMusicList to rebuild from
			// freshly loaded assets next time.
			spriteGrid = null;
			introMusicList = null;
			// Conservative sound asset-unloading
			unloadStale(com.badlogic.gdx.Gdx.graphics.getFrameId());
			// The threshold passed above is the current frame id, so every cached sound and every
			// idle music track last used before this frame is released; this line only drops
			// cached particle references.
			particleCache.clear();
		}
	}

	/**
	 * Releases what an entity holds while leaving the entity in spriterEntities, so it can be
	 * refilled without rereading animation data.
	 */
	private static void clearSpriterEntity(SpriterFasterEntity entity) {
		entity.clearSprites();
		entity.clearSounds();
	}

	/**
	 * Empties spriterEntities and clears both flags, which lets the next loadSpriterData run
	 * again.
	 */
	public void resetSpriter() {
		spriterEntities.clear();
		spriterLoading = false;
		spriterLoaded = false;
	}

	/**
	 * Reads the flag under the same lock loadSpriterData uses to set it, so another thread sees
	 * the finished state.
	 */
	public boolean isSpriterReady() {
		synchronized (lock) {
			return spriterLoaded;
		}
	}

	/**
	 * Synchronous; reads or builds every Spriter entity of the current mode and adds them to
	 * spriterEntities.
	 */
	public void loadSpriterData() {
		// Runs only once: a load in progress, a finished load, or any entity already in the map
		// makes the call return without work.
		if (!spriterLoading && !spriterLoaded && spriterEntities.size <= 0) {
			spriterLoading = true;
			com.badlogic.gdx.files.FileHandle target = resolver.resolve(spriterBinPath);
			ObjectMap<String, SpriterFasterEntity> batchSpriterEntities;
			// GameKryo is used for both reading and writing so the blob format matches in both
			// directions.
			Kryo data = new GameKryo();
			// Release builds always read the blob and never try to build it, so a missing blob
			// there fails in target.read() rather than falling back to parsing.
			if (SacrificesGame.instance.isReleaseBuild() || target.exists()) {
				Input input = null;
				SacrificesGame.logInfo("Binary blob for Spriter animations present: loading");
				try {
					input = new Input(target.read());
					// Any read failure propagates out of this method after closing the input,
					// leaving spriterLoading true.
					batchSpriterEntities = data.readObject(input, ObjectMap.class);
				} finally {
					if (input!=null)
						input.close();
				}
				SacrificesGame.logInfo("Binary blob for Spriter animations loaded");
			} else {
				SacrificesGame.logInfo("Binary blob for Spriter animations absent: creating");
				// Parsed in this order; if two files contain an entity with the same name, the
				// later file's entity replaces the earlier one in the map.
				final String[] spriterScmlPaths = {
					characterScmlPath,
					environmentScmlPath,
					fxScmlPath,
					modalsScmlPath
				};

				batchSpriterEntities = new ObjectMap<String, SpriterFasterEntity>();

				final SpriterFastScmlReader reader = new SpriterFastScmlReader();

				for (int i = 0; i < spriterScmlPaths.length; ++i) {
					final String fileName = spriterScmlPaths[i];
					final com.badlogic.gdx.files.FileHandle file = resolver.resolve(fileName);
					// Entities keep the directory of their SCML file, with a trailing slash, as
					// the base for their image paths.
					String rootPath = file.parent().path();
					if (!rootPath.endsWith("/")) {
						rootPath = rootPath + "/";
					}

					SpriterData d = reader.load(file);

					// Builds a table indexed by folder id so files can be looked up by position.
					SpriterFolder[] folders = d.folders;
					int folderCount = folders.length;
					SpriterFile[][] targetFiles = new SpriterFile[folderCount][];
					for (int j = 0; j < folderCount; ++j) {
						final SpriterFolder sf = folders[j];
						// Each folder's id must equal its position in the array, otherwise the
						// table index would not match the id and loading stops with a
						// RuntimeException.
						if (sf.id == j)
							targetFiles[j] = sf.files;
						else
							throw new RuntimeException("WOLOLOLO");
					}

					// Every entity of the file is stored under its own name with the file name,
					// root path and the shared folder table.
					for (SpriterEntity entity : d.entities) {
						final String name = entity.name;

						// Character maps and animations are keyed by name for lookup at play time.
						ObjectMap<String, SpriterCharacterMap> characterMaps = new ObjectMap<String, SpriterCharacterMap>();
						for (SpriterCharacterMap map : entity.characterMaps)
							characterMaps.put(map.name, map);

						ObjectMap<String, SpriterAnimation> animations = new ObjectMap<String, SpriterAnimation>();
						for (SpriterAnimation animation : entity.animations) {
							// Point names are merged on each animation before it is stored, so the
							// blob already holds the merged form.
							SpriterTools.mergePointNames(animation);
							animations.put(animation.name, animation);
						}

						// Entity fields passed in: source file, entity name, root path, folder
						// file table, object infos, character maps and animations.
						batchSpriterEntities.put(
								name,
								new SpriterFasterEntity(
										fileName,
										name,
										rootPath,
										targetFiles,
										entity.objectInfos,
										characterMaps,
										animations
										)
								);
					}
				}

				Output output = null;
				try {
					// Write the blob into the Android assets folder instead of the desktop one
					target = new com.badlogic.gdx.files.FileHandle(target.file().getAbsolutePath().replace("desktop", "android/assets"));

					// write(false) replaces any existing blob instead of appending to it.
					output = new Output(target.write(false));
					data.writeObject(output, batchSpriterEntities);
				}
				catch (KryoException exception) {
					// A failed write is only logged; the entities just built are still used for
					// this run.
					SacrificesGame.logError("Unable to write game save "+target.name()+" ("+exception.getMessage()+")");
				}
				finally {
					if (output!=null)
						output.close();
				}
				SacrificesGame.logInfo("Binary blob for Spriter animations created");
			}

			// Added only after reading or building completes, so the map never holds a partial set
			// from this call.
			spriterEntities.putAll(batchSpriterEntities);

			// Both flags change together under the lock so isSpriterReady never sees a
			// half-updated state.
			synchronized (lock) {
				spriterLoaded = true;
				spriterLoading = false;
			}
		}
	}

	/**
	 * Resolves one music or sound key to an existing file and builds its descriptor; the key must
	 * already be present in MUSIC_TRACKS or SOUND_EFFECT_INFOS.
	 */
	private com.badlogic.gdx.assets.AssetDescriptor<?> registerAudio(String audioName, com.badlogic.gdx.assets.loaders.FileHandleResolver resolver,
			boolean music) {

		// Tried in this order, so when both an .ogg and an .mp3 exist the .ogg is used.
		final String[] extensions = new String[]{".ogg", ".wav", ".mp3"};

		// A key missing from the chosen map would give a null SoundInfo here, which is why
		// getSoundEffect inserts an entry before calling this.
		final SoundInfo soundInfo = (music?MUSIC_TRACKS:SOUND_EFFECT_INFOS).get(audioName);
		final String basePath = soundInfo.path;
		com.badlogic.gdx.assets.AssetDescriptor<?> result = null;

		extLoop:
			for (String ext : extensions) {
				final String path = basePath + ext;
				// Example: base path "data/Audio/Music/FaPo_intro" with only an .mp3 present fails
				// for .ogg and .wav, then resolves "data/Audio/Music/FaPo_intro.mp3".
				if (resolver.resolve(path).exists()) {
					if (music) {
						float duration = soundInfo.duration;
						ManagedMusicLoader.Parameter param = new ManagedMusicLoader.Parameter();
						param.duration = duration;
						// Stores the full path back in the map so getIntroMusic and similar
						// lookups by .path match this descriptor's file name.
						MUSIC_TRACKS.put(audioName, new SoundInfo(path, duration));
						result = createDescriptorWithParams(path, ManagedMusic.class, param);
					}
					else {
						float duration = soundInfo.duration;
						ManagedSoundLoader.Parameter param = new ManagedSoundLoader.Parameter();
						param.duration = duration;
						SOUND_EFFECT_INFOS.put(audioName, new SoundInfo(path, duration));
						result = createDescriptorWithParams(path, ManagedSound.class, param);
					}
					break extLoop;
				}
			}

		// With no file found, the error is logged and null is returned; callers must check for
		// null.
		if (result==null)
			SacrificesGame.logError("Audio file not found "+basePath);

		return result;
	}

	// - - - - -- - - - -- - - - -- - - - -- - - - -- - - - --

	public Skin getSkin() {
		return getAsset(SKIN_PATH, Skin.class);
	}

	private TextureAtlas getParallaxAtlas() {
		return getAsset(PARALLAX_ATLAS, TextureAtlas.class);
	}
	public TextureAtlas getLoadingAtlas() {
		return getAsset(LOADING_ATLAS, TextureAtlas.class);
	}
	private TextureAtlas getIntroAtlas() {
		return getAsset(introAtlasPath, TextureAtlas.class);
	}
	private TextureAtlas getCreditsAtlas() {
		return getAsset(CREDITS_ATLAS, TextureAtlas.class);
	}

	public SpriterFasterEntity getSpriterEntity(String name) {
		return spriterEntities.get(name);
	}

	private SpriterFasterEntity getLogoEntity() {
		return assetManager.get(LOGO_SCML, SpriterFasterEntity.class);
	}

	/**
	 * Builds the grid once and keeps it until unloadGame; the ground atlas must already be loaded
	 * or getAsset throws.
	 */
	private TextureRegion[][] getGroundSprites() {
		if (spriteGrid == null) {
			TextureAtlas atlas = getAsset(groundAtlasPath, TextureAtlas.class);

			TextureRegion[][] sprites = new TextureRegion[SPRITE_FRAME_NAMES.length][];
			for (int i=0,last=sprites.length;i<last;++i) {
				String[] names = SPRITE_FRAME_NAMES[i];
				TextureRegion[] row = new TextureRegion[names.length];
				sprites[i] = row;
				for (int j=0,jlast=names.length;j<jlast;++j) {
					final String name = names[j];
					// Null names stay null, and findRegion also returns null for a name missing
					// from the atlas, so callers must handle null cells either way.
					row[j] = name==null ? null : atlas.findRegion(name);
				}
			}
			spriteGrid = sprites;
		}
		return spriteGrid;
	}

	/**
	 * Builds a one-element list holding the intro music on first call and reuses it until
	 * unloadGame clears it.
	 */
	private Array<ManagedMusic> getIntroMusicList() {
		if (introMusicList == null) {
			introMusicList = new Array<ManagedMusic>();
			introMusicList.add(getAsset(MUSIC_TRACKS.get("intro").path, ManagedMusic.class));
		}
		return introMusicList;	
	}

	/**
	 * Relies on registerAudio having stored the full path for "intro"; the music must have been
	 * loaded with the parallax assets.
	 */
	public ManagedMusic getIntroMusic() {
		return getAsset(MUSIC_TRACKS.get("intro").path, ManagedMusic.class);
	}

	/**
	 * Loads the track synchronously on a cache miss; the key must have a descriptor in
	 * musicAssets, i.e. a track other than "intro" whose file was found.
	 */
	public ManagedMusic getMusic(String key) {
		ManagedMusic asset = musicCache.get(key);
		if (asset == null) {
			asset = loadNow(musicAssets.get(key));
			musicCache.put(key, asset);
		}
		// Recorded on every call, including cache hits, so repeated playback keeps a track out of
		// unloadStale's reach.
		lastUsed.put(key, com.badlogic.gdx.Gdx.graphics.getFrameId());
		return asset;
	}

	/**
	 * Same cache-then-loadNow path as getMusic, for keys already registered in soundAssets.
	 */
	public ManagedSound getSoundAsset(String key) {
		ManagedSound asset = soundCache.get(key);
		if (asset == null) {
			asset = loadNow(soundAssets.get(key));
			soundCache.put(key, asset);
		}
		lastUsed.put(key, com.badlogic.gdx.Gdx.graphics.getFrameId());
		return asset;
	}

	/**
	 * Also accepts keys never registered: the key itself is then treated as a base path and
	 * resolved with the usual extensions.
	 */
	public ManagedSound getSoundEffect(String key) {
		ManagedSound asset = soundCache.get(key);
		if (asset == null) {
			SoundInfo info = SOUND_EFFECT_INFOS.get(key);
			// The new entry has no duration, so it keeps the default of -1.
			if (info == null) {
				SOUND_EFFECT_INFOS.put(key, info = new SoundInfo(key));
			}
			com.badlogic.gdx.assets.AssetDescriptor<?> desc = soundAssets.get(key);
			// A key with no file is logged on every call and returns null without being cached, so
			// the lookup is repeated next time.
			if (desc==null) {
				desc = registerAudio(key, resolver, false);
				if (desc != null)
					soundAssets.put(key, desc);
				else {
					SacrificesGame.logError("Unable to find sound "+key);
					return null;
				}
			}
			asset = loadNow(desc);
			soundCache.put(key, asset);
		}
		lastUsed.put(key, com.badlogic.gdx.Gdx.graphics.getFrameId());
		return asset;
	}

	/**
	 * Loads one asset synchronously and returns it with an unchecked cast to whatever type the
	 * caller expects.
	 */
	private <T> T loadNow(com.badlogic.gdx.assets.AssetDescriptor<?> desc) {
		String fileName = desc.fileName;
		com.badlogic.gdx.assets.AssetManager am = assetManager;
		// An asset already loaded is returned at once without touching the queue.
		if (!am.isLoaded(fileName)) {
			am.load(desc);
			try {
				// finishLoading also completes every other asset queued on the manager, so this
				// call can take as long as the whole queue.
				am.finishLoading();
			} catch (GdxRuntimeException e) {
				SacrificesGame.logException("Unable to load sound "+fileName, e);
				return null;
			}
		}
		// Reached only when the asset is loaded, either before the call or by the finishLoading
		// above.
		return (T) am.get(desc);
	}

	/**
	 * Releases audio not used in the last 2399 frames. Example: at frame 3000 the threshold is
	 * 601, so keys last used before frame 601 are dropped; before frame 2400 the threshold is not
	 * positive and nothing happens.
	 */
	private void unloadStale() {
		long threshold = com.badlogic.gdx.Gdx.graphics.getFrameId() - 2399L;
		if (threshold > 0l)
			unloadStale(threshold);
	}

	/**
	 * Drops cache entries whose last use is older than threshold and unloads their files; music is
	 * kept while it is still playing.
	 */
	public void unloadStale(long threshold) {
		if (soundCache.size >= 0) {
			com.badlogic.gdx.assets.AssetManager am = assetManager;
			// Removing through the iterator is required to delete entries while walking the
			// ObjectMap.
			for (ObjectMap.Keys<String> iterator = soundCache.keys(); iterator.hasNext;) {
				String key = iterator.next();
				Long lastTime = lastUsed.get(key);
				if (lastTime == null) {
					iterator.remove();
					am.unload(key);
				}
				else if (lastTime < threshold) {
					// lastUsed is cleared too, so a later get starts from a fresh load with a new
					// timestamp.
					iterator.remove();
					lastUsed.remove(key);
					am.unload(soundAssets.get(key).fileName);
				}
			}
		}
		if (musicCache.size >= 0) {
			com.badlogic.gdx.assets.AssetManager am = assetManager;
			for (ObjectMap.Entries<String, ManagedMusic> iterator = musicCache.iterator(); iterator.hasNext;) {
				ObjectMap.Entry<String, ManagedMusic> entry = iterator.next();
				String key = entry.key;
				Long lastTime = lastUsed.get(key);
				if (lastTime == null) {
					iterator.remove();
					am.unload(key);
				}
				else if (lastTime < threshold && entry.value != null && !entry.value.isPlaying()) {
					iterator.remove();
					lastUsed.remove(key);
					am.unload(musicAssets.get(key).fileName);
				}
			}
		}
	}

	/**
	 * The name is matched as a substring of the registered paths, e.g. "FireTorch" returns the
	 * FireTorch effect because it precedes FireTorchGod, while "FireTorchGod" only matches the
	 * later entry.
	 */
	public com.badlogic.gdx.graphics.g2d.ParticleEffect getParticleEffect(String fileName) {
		com.badlogic.gdx.graphics.g2d.ParticleEffect cachedParticleEffect = particleCache.get(fileName);
		if (cachedParticleEffect == null) {
			// Only the first matching descriptor is tried; a name matching nothing returns null
			// and is not cached.
			for (com.badlogic.gdx.assets.AssetDescriptor<?> descriptor : particleAssets) {
				// A failed load inside loadNow is logged there and returns null, which is cached
				// under this name and returned.
				if (descriptor.fileName.contains(fileName)) {
					try {
						com.badlogic.gdx.graphics.g2d.ParticleEffect asset = loadNow(descriptor);
						cachedParticleEffect = asset;
						particleCache.put(fileName, asset);
					}
					catch (GdxRuntimeException exception) {
						SacrificesGame.logException("Unable to load particle effect", exception);
					}
					break;
				}
			}
		}
		return cachedParticleEffect;
	}

	/**
	 * Forces the game unload even during play, clears the Spriter state and then disposes the
	 * manager, after which this instance must not be used.
	 */
	@Override
	public void dispose() {
		// Unload every asset
		unloadGame(true);
		// Same reset as resetSpriter, done after unloadGame so the entities' sprites are cleared
		// first.
		spriterEntities.clear();
		spriterLoading = false;
		spriterLoaded = false;
		assetManager.dispose();
	}

	/**
	 * Copies the internal "data" folder into local storage, leaving files that already exist
	 * untouched.
	 */
	private void copyDataFolder() {
		final com.badlogic.gdx.files.FileHandle source = com.badlogic.gdx.Gdx.files.internal("data");
		final com.badlogic.gdx.files.FileHandle target = com.badlogic.gdx.Gdx.files.local("data");

		// Inside a jar the folder cannot be listed as files, so the jar's entries are scanned by
		// name prefix instead.
		if (MainClassLocator.inJar){// Internal file another way of retrieving it
			try {
				String path = source.path();
				final JarURLConnection urlConnection = (JarURLConnection)MainClassLocator.classUrl.openConnection();

				final JarFile jar = urlConnection.getJarFile();
				for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
					final JarEntry entry = entries.nextElement();
					final String name = entry.getName();
					if (name.startsWith(path)) { //filter according to the path
						final File dest = target.child(Strings.removePrefix(name, path)).file();
						// Existing destinations are skipped, so a second run copies only what is
						// missing and never overwrites local edits.
						if (!dest.exists()) {
							if (entry.isDirectory()) {
								dest.mkdirs();
							} else {
								FileUtils.writeStream(jar.getInputStream(entry), dest);
							}
						}
					}
				}
				jar.close();
			} catch (final IOException ioe) {
				com.badlogic.gdx.Gdx.app.error("copyInternalFolder", ioe.getLocalizedMessage());
			}
		} else {
			// On desktop and headless desktop the internal folder is read from the local "bin/"
			// directory; on other platforms the internal handle is used directly.
			copyFileTree((com.badlogic.gdx.Gdx.app.getType() == Application.ApplicationType.Desktop || com.badlogic.gdx.Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop)?com.badlogic.gdx.Gdx.files.local("bin/"+source.path()):source, target);
		}
	}
	
	/**
	 * Same jar-or-file-tree copy as copyDataFolder, for any source and target pair.
	 */
	private void copyFolderContents(com.badlogic.gdx.files.FileHandle source, com.badlogic.gdx.files.FileHandle target) {
		if (MainClassLocator.inJar){// Internal file another way of retrieving it
			try {
				String path = source.path();
				final JarURLConnection urlConnection = (JarURLConnection)MainClassLocator.classUrl.openConnection();

				final JarFile jar = urlConnection.getJarFile();
				for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
					final JarEntry entry = entries.nextElement();
					final String name = entry.getName();
					if (name.startsWith(path)) { //filter according to the path
						final File dest = target.child(Strings.removePrefix(name, path)).file();
						if (!dest.exists()) {
							if (entry.isDirectory()) {
								dest.mkdirs();
							} else {
								FileUtils.writeStream(jar.getInputStream(entry), dest);
							}
						}
					}
				}
				jar.close();
			} catch (final IOException ioe) {
				com.badlogic.gdx.Gdx.app.error("copyInternalFolder", ioe.getLocalizedMessage());
			}
		} else {
			copyFileTree((com.badlogic.gdx.Gdx.app.getType() == Application.ApplicationType.Desktop || com.badlogic.gdx.Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop)?com.badlogic.gdx.Gdx.files.local("bin/"+source.path()):source, target);
		}
	}

	/**
	 * Jar-only form of the copy: scans the running jar for entries under source's path and writes
	 * missing ones under target.
	 */
	private static void copyJarFolder(com.badlogic.gdx.files.FileHandle source, com.badlogic.gdx.files.FileHandle target) {
		try {
			String path = source.path();
			final JarURLConnection urlConnection = (JarURLConnection)MainClassLocator.classUrl.openConnection();

			final JarFile jar = urlConnection.getJarFile();
			for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements();) {
				final JarEntry entry = entries.nextElement();
				final String name = entry.getName();
				if (name.startsWith(path)) { //filter according to the path
					final File dest = target.child(Strings.removePrefix(name, path)).file();
					if (!dest.exists()) {
						if (entry.isDirectory()) {
							dest.mkdirs();
						} else {
							FileUtils.writeStream(jar.getInputStream(entry), dest);
						}
					}
				}
			}
			jar.close();
		} catch (final IOException ioe) {
			com.badlogic.gdx.Gdx.app.error("copyInternalFolder", ioe.getLocalizedMessage());
		}
	}

	/**
	 * Recursive copy of a directory tree that creates target directories as needed and never
	 * overwrites an existing file.
	 */
	private void copyFileTree(final com.badlogic.gdx.files.FileHandle source, final com.badlogic.gdx.files.FileHandle target) {
		if (source.isDirectory()) {
			// If the target directory neither exists nor can be created, that whole subtree is
			// skipped silently.
			if (target.isDirectory() || target.file().mkdirs()) {
				for (com.badlogic.gdx.files.FileHandle f : source.list()) {
					copyFileTree(f, target.child(f.name()));
				}
			}
		} else {
			if (!target.exists()) {
				source.copyTo(target);
			}
		}
	}

	/**
	 * Path and duration of one music track or sound effect, used both before and after
	 * registerAudio adds the file extension.
	 */
	public static final class SoundInfo {

		/**
		 * -1 means no duration was given, as for keys added by getSoundEffect.
		 */
		public float duration = -1.0f;
		public String path;

		public SoundInfo() {
			super();
		}

		public SoundInfo(String path) {
			this();
			this.path = path;
		}

		public SoundInfo(String path, float duration) {
			this(path);
			this.duration = duration;
		}
	}

	/**
	 * Returns a new Color on each call, so callers may modify it.
	 */
	public static Color getBackgroundColor() {
		return Color.valueOf(BACKGROUND_COLOR_HEX);
	}

	/**
	 * Throws if the bundle has not been loaded through loadTranslations or loadSkin.
	 */
	public I18NBundle getTranslations() {
		return getAsset(TRANSLATIONS_PATH, I18NBundle.class);
	}

	// Sound file name parts that get a reduced scale when loaded
	private static final String[] SOUND_KEYWORDS = {"Activity","Fight","Movement","Mouth","Construction","Tools","Animal","Tree"};

	// Color
	static {
		// Named colors registered once in libGDX's global Colors table at class load, before any
		// skin loads; fonts with markup enabled and the rarity label styles look them up by these
		// names.
		com.badlogic.gdx.graphics.Colors.put("BEIGE", Color.valueOf("feeac7ff"));
		com.badlogic.gdx.graphics.Colors.put("default", Color.valueOf("ffffffff"));
		com.badlogic.gdx.graphics.Colors.put("highlight", Color.valueOf("e0c271ff"));

		// Names looked up by the rarity styles in loadSkin; a rarity whose translation key is not
		// registered here gets a null font color.
		com.badlogic.gdx.graphics.Colors.put("common", Color.valueOf("4a86e8ff"));
		com.badlogic.gdx.graphics.Colors.put("uncommon", Color.valueOf("ff9900ff"));
		com.badlogic.gdx.graphics.Colors.put("epic", Color.valueOf("00a86bff"));
		com.badlogic.gdx.graphics.Colors.put("legendary", Color.valueOf("8a53dcff"));

		com.badlogic.gdx.graphics.Colors.put("positive", Color.valueOf("6d9e22ff"));
		com.badlogic.gdx.graphics.Colors.put("negative", Color.valueOf("b32d33ff"));

		com.badlogic.gdx.graphics.Colors.put("resource-positive", Color.valueOf("c0bfbaff"));
		com.badlogic.gdx.graphics.Colors.put("resource-negative", Color.valueOf("ca4a27ff"));
	}
}
