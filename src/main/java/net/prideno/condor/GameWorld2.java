/*
 * Runs a falling game round: it builds the characters, wall tiles, weapons, dust and
 * post-processing from loaded assets, and each update call both advances the simulation and
 * renders the frame. The player's vertical position picks the phase. Above 0.2 the player walks
 * down onto the ledge. Below -2 the player falls between generated walls, steering, doing stunts
 * and hitting weapons or ledges. In between, an idleTimer-driven scene pushes the player off.
 * Pooled tiles, weapons and sprites must go back to the pool they came from. Player animation-end
 * callbacks feed the idle, stunt and scoring state that update reads.
 */
package net.prideno.condor;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import java.util.Comparator;

import net.prideno.condor.assets.GameAssets;
import net.prideno.condor.fx.Blur;
import net.prideno.condor.fx.CameraShake;
import net.prideno.condor.fx.ScreenFade;
import net.prideno.condor.model.BodyPart;
import net.prideno.condor.model.Stunt;
import net.prideno.condor.model.WallTile;
import net.prideno.condor.model.Weapon;
import net.prideno.condor.model.WeaponType;
import net.prideno.condor.settings.GameSettings;
import net.prideno.condor.particles.EffectPool;
import net.prideno.condor.util.ArrayUtils;
import net.prideno.condor.util.EffectInstance;
import net.prideno.condor.util.Pools2;
import net.prideno.condor.util.Rectangles;
import net.prideno.condor.util.TypedPool;
import net.prideno.condor.util.spriter.AnimationEndListener;
import net.prideno.condor.util.spriter.AnimatorListener;
import net.prideno.condor.util.spriter.FrameData;
import net.prideno.condor.util.spriter.SpriterAnimator;
import net.prideno.condor.util.spriter.SpriterResources;
import net.prideno.gdx.postprocess.EffectPipeline;
import net.prideno.gdx.postprocess.FrameBufferSettings;
import net.prideno.gdx.spriter.data.SpriterAnimation;
import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterObject;
import net.prideno.gdx.spriter.data.SpriterSound;
import net.prideno.gdx.spriter.data.SpriterTimeline;

public final class GameWorld2 implements Disposable, AnimatorListener {
	
	// Weapon effect constants
	private static final float weaponSwingAngle = 40f, weaponSwingJitter = 15f;
	/**
	 * Time in seconds for one leg of a weapon's back-and-forth swing, used by the weapon update
	 * loop in update.
	 */
	private static final float weaponSwingDuration = 0.7f;
	
	// Dust particles
	private static final int particleCount = 7;
	
	// Character map names
	private static final String[] playerAnimNames = numberedNames("Player", 4);
	/**
	 * Each array holds names numbered from 1, e.g. "Pain1".."Pain4"; startRound picks one at
	 * random as a character map.
	 */
	private static final String[] painAnimNames = numberedNames("Pain", 4);
	public static final String[] hopAnimNames = numberedNames("Hop", 6);
	
	private static final String[] executionerAnimNames = numberedNames("Executioner", 12);
	private static final String[] executionerWeaponNames = numberedNames("ExecutionerWeapon", 3);
	
	private static final String[] guardAnimNames = numberedNames("Guard", 12);
	private static final String[] guardWeaponNames = numberedNames("GuardWeapon", 3);
	
	private static final String[] monkAnimNames = numberedNames("Monk", 12);
	private static final String[] monkWeaponNames = numberedNames("MonkWeapon", 3);
	
	/**
	 * Sets up everything before the first startRound, which needs the animators, tile regions,
	 * body part lists and effects to exist. setMuted is called only after startRound because it
	 * dereferences levelMusic, which startRound assigns.
	 */
	public GameWorld2(CondorGame game, SpriteBatch batch, ShapeRenderer shapeRenderer) {
		// Some prerequisites
		this.game = game; this.batch = batch; this.shapeRenderer = shapeRenderer;
		boolean mobile;
		switch (Gdx.app.getType()) {
			case Android:
			case iOS:
				mobile = true;
				break;
			default:
				mobile = false;
				break;
		}
		isMobile = mobile;
		
		// Game settings
		settings = game.screens;
		// The stored volume is read once here; gameVolume is final, so later changes to the
		// setting do not reach this world.
		gameVolume = settings.getFloat("gameVolume", settings.volumeValidator, 1f);
		
		// Utils
		assets = game.assetManager;
		
		// Build camera and viewport
		final int width = Gdx.graphics.getWidth(), height = Gdx.graphics.getHeight();
		camera = new OrthographicCamera();
		// The world view is 4.21875 by 7.5 units, a 9:16 ratio, letterboxed by the FitViewport to
		// the current screen size.
		viewport = new FitViewport(4.21875f, 7.5f, camera);
		viewport.update(width, height);
		
		// Level music
		ambientTracks = assets.getMusic();
		
		// Prepare sounds
		windSound = assets.getAsset("data/Condor/Flapo Condor/Sound/Environment/Falling_Wind.ogg", Music.class);
		// Wind starts silent; update raises its volume with fall speed.
		windSound.setVolume(0f);
		
		ravenSound = assets.getAsset("data/Condor/Flapo Condor/Sound/Environment/Background_Raven.ogg", Music.class);
		ravenSound.setVolume(gameVolume);
		
		// Assets
		worldScale = 0.001953125f;
		
		// Animated files
		SpriterResources data = assets.getAsset("data/Condor/Flapo Condor/Flapo Condor.scml", SpriterResources.class);
		
		// Player
		playerEntity = new SpriterAnimator(data, "ZeroPoint");
		// All four animators share the same scale and the same "ZeroPoint" entity; only character
		// maps and animations tell them apart.
		playerEntity.setScale(worldScale, worldScale);
		// Only the player animator reports animation ends to this world's onAnimationEnd.
		playerEntity.addListener(this);
		
		// Executioner
		executionerEntity = new SpriterAnimator(data, "ZeroPoint");
		executionerEntity.setScale(worldScale, worldScale);
		// Once a push animation ends, the executioner goes back to idle so the scene does not
		// freeze on the last push frame.
		executionerEntity.addListener(new AnimationEndListener() {
			@Override
			public final void onAnimationEnd(SpriterAnimator animator, SpriterAnimation animation) {
				// Back to idle once the push is done
				if (animation.name.contains("Push")) animator.play("Executioner_Idle");
			}
		});
		
		// Guard
		guardEntity = new SpriterAnimator(data, "ZeroPoint");
		guardEntity.setScale(worldScale, worldScale);
		
		// Monk
		monkEntity = new SpriterAnimator(data, "ZeroPoint");
		monkEntity.setScale(worldScale, worldScale);
		
		// Background assets
		backgroundRegion = assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.SKY_TEXTURES)[0];
		particleRegions = assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.CLOUD_TEXTURES);
		
		// Dust sprite scale; update's parallax and depth sorting compare each sprite's scaleY
		// against this value.
		dustScale = 1/128f;
		
		tileScale = 0.00390625f;
		// The inset is subtracted twice from the region size, so tiles sit (regionWidth - 2)
		// scaled pixels apart and each overlaps its neighbour slightly.
		tileInset = tileScale;
		float inset = tileInset * 2f;
		
		// Index order matters to the tile code: 0 plain edge, 1 edge that extends, 2 edge that
		// shrinks, 3 interior, 4 scene edge row, 5 scene top row.
		tileRegions = new TextureRegion[][]{
			assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.EXT_TILE_TEXTURES),
			assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.MORE_TILE_TEXTURES),
			assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.LESS_TILE_TEXTURES),
			assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.INT_TILE_TEXTURES),
			assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.SCENE_EDGE_TEXTURES),
			assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.SCENE_TILE_TEXTURES)
		};
		
		TextureRegion firstTile = tileRegions[0][0];
		tileWidth = firstTile.getRegionWidth() * tileScale - inset;
		tileHeight = firstTile.getRegionHeight() * tileScale - inset;
		
		// Assumes the first tile set holds a square grid; with 64 regions this gives 8, and
		// spawnTiles indexes regions as row * tileGridSize + column.
		tileGridSize = (int)Math.sqrt(tileRegions[0].length);
		
		// Weapons
		weaponScale = 0.001953125f;
		weaponNames = GameAssets.getWeaponNames();
		weaponRegions = assets.findRegions("data/Condor/Flapo Condor/Flapo Condor.atlas", GameAssets.WEAPON_TEXTURES);
		
		// Prepare post-processing
		FrameBufferSettings fbs = new FrameBufferSettings();
		fbs.width = width;
		fbs.height = height;
		fbs.setDepth(true);
		fbs.setAlpha();
		// Assigned after setAlpha, so this value is the one kept.
		fbs.mipmaps = false;
		Pixmap.Format format = fbs.getFormat();
		
		postProcessor = new EffectPipeline(format);
		
		// Effects are clipped to the viewport's on-screen area, so the letterbox bars stay
		// untouched.
		Rectangle screenRegion = new Rectangle(viewport.getScreenX(), viewport.getScreenY(), viewport.getScreenWidth(), viewport.getScreenHeight());
		postProcessor.processor.buffers.scissor = screenRegion;
		
		// Add some blur effect when getting executed
		blur = new Blur(Pixmap.Format.RGBA8888, width, height);
		// A single pass keeps the blur cheap; update scales its strength with fall speed and
		// raises it after a hit.
		blur.passes = 1;
		blur.target.scissor = screenRegion;
		
		// And add a screen fade effect so we also fade out the main background at some point
		screenFade = new ScreenFade();
		
		// Pipeline
		postProcessor.addComponent(screenFade);
		postProcessor.addComponent(blur);
		
		// Prepare body parts
		Array<SpriterTimeline> timelines = playerEntity.currentAnimation.timelines;
		// For every timeline of the player's current animation, each BodyPart whose object name
		// occurs in the timeline name adds one entry to bodyParts, bodyPartFiles and
		// bodyPartBounds. The three lists therefore stay index-aligned, and a timeline matching
		// two parts adds two entries.
		BodyPart[] bodyPartValues = BodyPart.Values;
		int partsLength = bodyPartValues.length;
		for (int i = 0, timelineCount = timelines.size; i < timelineCount; i++) {
			SpriterTimeline timeline = timelines.get(i);
			String timelineName = timeline.name;
			for (int j = 0; j < partsLength; j++) {
				BodyPart part = bodyPartValues[j];
				if (timelineName.contains(part.objName)) {
					bodyParts.add(part);
					// The file of the timeline's first key is kept so startRound can resolve it
					// through the current character maps into the sprite used for collision.
					bodyPartFiles.add(timeline.keys.first().objectInfo.file);
					bodyPartBounds.add(new Rectangle());
				}
			}
		}
		
		// Initialize the first round
		startRound(true, true);
		
		// Also mute if necessary
		setMuted(settings.getBoolean("mute", false));
	}
	
	// Dependencies
	private final CondorGame game;
	public final SpriteBatch batch;
	public final ShapeRenderer shapeRenderer;
	/**
	 * True on Android and iOS only.
	 */
	public final boolean isMobile;
	
	private final GameSettings settings;
	
	// Utils
	public final GameAssets assets;
	
	// Camera and viewport
	public final OrthographicCamera camera;
	public final Viewport viewport;
	
	// Music
	public Music levelMusic;
	/**
	 * Per-level music; startRound picks an index clamped to the last track.
	 */
	private final Music[] ambientTracks;
	public final Music windSound;
	private final Music ravenSound;
	
	// Scales
	private final float worldScale;
	
	// Entities
	public final SpriterAnimator playerEntity;
	public final SpriterAnimator executionerEntity;
	public final SpriterAnimator guardEntity;
	public final SpriterAnimator monkEntity;
	
	// Regions
	public final TextureRegion backgroundRegion;
	private final TextureRegion[] particleRegions;
	public final float dustScale;
	private final float tileScale;
	private final float tileInset;
	private final TextureRegion[][] tileRegions;
	private final float tileWidth;
	public final float tileHeight;
	private final int tileGridSize;
	private final float weaponScale;
	private final String[] weaponNames;
	private final TextureRegion[] weaponRegions;
	
	// Model
	public int level;
	
	public float windVolume = 0;
	public final float gameVolume;

	/**
	 * fallTime counts seconds spent falling in the round; fallSpeed is the top speed for the
	 * level; weaponSpawnChance is recomputed each falling frame from the current speed.
	 */
	public float fallTime, fallSpeed, weaponSpawnChance;

	// Pools
	public final SpritePool spritePool = new SpritePool();
	public final FallingSpritePool fallingSpritePool = new FallingSpritePool();
	public final WeaponSpritePool weaponSpritePool = new WeaponSpritePool();
	
	/**
	 * Orders sprites by scaleY, so smaller dust (smaller scale) sorts first and is drawn behind
	 * larger dust. scaleY is always the positive scale, since mirroring only negates scaleX.
	 */
	public final Comparator<Sprite> depthComparator = new Comparator<Sprite>() {
		@Override
		public final int compare(Sprite o1, Sprite o2) {
			return Float.compare(o1.getScaleY(), o2.getScaleY());
		}
	};
	
	// Particle effects
	public final ObjectMap<String, EffectPool> particleEffects = new ObjectMap<>();
	/**
	 * When false, update skips all weapon and ledge hit tests.
	 */
	public boolean collisionsEnabled = true;
	/**
	 * When false, startRound leaves the player's character maps and bodyPartSprites as they were.
	 */
	public boolean playerAnimationsEnabled = true;
	/**
	 * Stunts completed since the last score submission; cleared after submitScore.
	 */
	private final Array<Stunt> collectedStunts = new Array<>();
	/**
	 * Name of the death animation played on the last hit, passed with the score.
	 */
	public String fallingAnimName = null;
	
	// Game mode
	public boolean blockedSides;
	
	// State
	public boolean disposed, muted, debugDraw, flipped, scoreSubmitted;
	
	/**
	 * Non-null while a stunt animation plays; it blocks steering and new stunts until
	 * onAnimationEnd awards it or a hit clears it.
	 */
	public Stunt currentStunt;
	/**
	 * score is accumulated as a double and truncated to long when submitted; depth adds each
	 * round's fall height on retry and at submission.
	 */
	public double score, depth;
	/**
	 * Drives the ground scene in update: 0 starts it, values up to 5.6 step through idle, walk,
	 * wait, push and slide-off, and a negative value holds the player still until onAnimationEnd
	 * resets it after Player_Land.
	 */
	public float idleTimer;
	
	// Entities drawn this frame
	public final Array<SpriterAnimator> drawables = new Array<>();
	
	// Body parts of the player
	public final Array<BodyPart> bodyParts = new Array<>();
	/**
	 * Parallel to bodyParts; resolved into bodyPartSprites on each fresh round.
	 */
	private final Array<SpriterFileInfo> bodyPartFiles = new Array<>();
	public final Array<Sprite> bodyPartSprites = new Array<>();
	public final Array<Rectangle> bodyPartBounds = new Array<>();
	
	// Particles
	public final Array<Sprite> dustSprites = new Array<>(), impactSprites = new Array<>();
	
	// Scene model and layout
	public final Array<WallTile> wallTiles = new Array<>();
	/**
	 * Active weapons; each must be freed to weaponSpritePool when it leaves the list.
	 */
	public final Array<Weapon> weapons = new Array<>();
	
	// Slide and fall mode
	private final float initialFallSpeed = 7.9f;
	/**
	 * Horizontal units per second while a steering key is held.
	 */
	public float steerSpeed = 1.75f;
	/**
	 * Seconds of free fall before the walls open and the landing sequence starts; update times its
	 * other events as offsets from this value.
	 */
	public float fallDuration = 19.5f;
	/**
	 * Added to a level-dependent term in spawnTiles to give the minimum free gap, in tiles, that
	 * walls may not narrow beyond.
	 */
	private final float damping = 6f;
	/**
	 * Column in the tile grid used for the next spawned row; it cycles through 0..tileGridSize-1
	 * so vertically stacked tiles vary.
	 */
	private int frameIndex = 0;
	/**
	 * Current wall thickness in tiles on each side; spawnTiles grows or shrinks it by at most one
	 * per row.
	 */
	public int leftTileCount = 1, rightTileCount = 1;
	/**
	 * True when the previous row changed that side's thickness; a side is not changed again on the
	 * very next row, and changed rows make no ledges and spawn no weapons.
	 */
	private boolean leftChanged, rightChanged;
	
	// Fall mode
	public float hitTimer = 0f;
	public BodyPart hitPart = null;
	public Weapon hitWeapon = null;
	/**
	 * Seconds since a hit, used to ramp the blur from 0.001 to 12 over 8 seconds.
	 */
	public float blurTime = 0f;
	
	// Tints
	public final Color skyTint = new Color(1f, 1f, 1f, 1f);
	
	public final Color dustTint = new Color(1f, 1f, 1f, 1f);
	public final Color tileTint = new Color(1f, 1f, 1f, 1f);
	public final Color weaponTint = new Color(1f, 1f, 1f, 1f);
	public final Color ragdollTint = new Color(1f, 1f, 1f, 1f);
	
	/**
	 * Tint keyframes indexed by level: during level n the tints blend from entry n-1 to entry n as
	 * the fall progresses. Levels of 11 and above keep whatever tint was last set.
	 */
	public final Color[] levelColors = new Color[]{
			new Color(1, 1, 1, 1),
			new Color(0.8f, 0.8f, 1, 1),
			new Color(0.8f, 0.6f, 0.6f, 1),
			new Color(1, 0.2f, 0.1f, 1),
			Color.valueOf("FF007F"),
			Color.valueOf("4C0099"),
			Color.valueOf("000033"),
			Color.valueOf("666600"),
			Color.valueOf("FFFF66"),
			Color.valueOf("FFFF99"),
			Color.valueOf("FFFFCC")
		};
	
	// Effects
	public final Array<EffectInstance> attachedEffects = new Array<>();
	
	// Misc
	public final Vector2 viewOffset = new Vector2();
	public final Rectangle viewBounds = new Rectangle();
	public final Vector2 tempVector = new Vector2();
	public final Color tempColor = new Color();
	/**
	 * Maps 0..1 to the whole screen, so the background draws as one unit quad regardless of camera
	 * position.
	 */
	public final Matrix4 screenMatrix = new Matrix4().setToOrtho2D(0f, 0f, 1f, 1f);
	
	// Post-process
	public final EffectPipeline postProcessor;
	public final Blur blur;
	public final ScreenFade screenFade;
	
	/**
	 * Lays the static scene at the top of a flipped round: columns start one tile left of the
	 * viewport centre and run right while x is below 12, and rows run from y = 0 downward until
	 * they pass 1.5 viewport heights below.
	 */
	private void initTiles() {
		float x = camera.viewportWidth * 0.5f - tileWidth;
		float y;
		
		boolean firstColumn = true;
		for (int i = 0; x < 12f; ++i, x += tileWidth, firstColumn = false) {
			// Column index wraps every 8 columns to reuse the scene tile variants.
			if (i >= 8) i = 0;
			
			y = 0f;
			for (int j = 0; y + tileHeight > -camera.viewportHeight * 1.5f; y -= tileHeight, j++) {
				TextureRegion tile;
				
				// Row 0 uses the scene top tiles and row 1 the scene edge tiles, with variant 8
				// used only in the first column. Deeper rows use interior tile i * 8 + (j - 1) %
				// 8; e.g. column 2, row 3 gives index 18.
				if (j == 0) tile = tileRegions[5][i];
				else if (j == 1) tile = tileRegions[4][firstColumn ? 8 : i];
				else tile = tileRegions[3][i * 8 + (j - 1) % 8];
				
				// Scene tiles are not flipped, not edges and not shifted, so they never count as
				// ledges for collision.
				WallTile wallTile = fallingSpritePool
					.obtainFallingSprite(tile, tileScale, false, false, false, x, y);
				
				wallTile.setColor(tileTint);
				wallTiles.add(wallTile);
			}
		}
	}
	
	/**
	 * Adds one row of wall tiles at height y, left wall first then right, and may place a weapon
	 * on that row. relativeToCamera gates weapon spawning; battleField makes both walls recede by
	 * one tile per row until the shaft is open.
	 */
	public final void spawnTiles(float y, boolean relativeToCamera, boolean battleField) {
		final TextureRegion[][] regions = tileRegions;
		
		float x;
		
		// Local variables
		boolean levelChanged;
		boolean leftEdge, rightEdge;
		boolean leftExtend, leftStick, rightExtend, rightStick;
		int j, len, reserve;
		TextureRegion[] variants;
		TextureRegion tile;
		WallTile wallTile;
		
		// Scene generation parameters
		x = -viewBounds.width / 2f;
		// One less than the number of whole tiles that fit across the view, the upper bound for
		// both walls together.
		int maxTiles = (int)(viewBounds.width / tileWidth) - 1;
		int leftCount = leftTileCount; // The number of static tiles on the left side
		int rightCount = rightTileCount; // The number of static tiles on the right side
		
		// Level 1 gives 6 + 1 = 7 and every later level gives 6, so walls may grow only while
		// leftCount + rightCount is below maxTiles - 7 (or - 6).
		float minimumTotalWidth = damping + MathUtils.clamp(2 - level, 0f, 2f);
		
		// Sampled before leftChanged and rightChanged are overwritten below, so it reflects the
		// previous row.
		levelChanged = (leftChanged || rightChanged);

		if (battleField) {
			if (leftCount > 0) leftCount--;
			if (rightCount > 0) rightCount--;
		}
		else if (y < -viewBounds.height) {
			if (blockedSides) {
				leftCount = 2;
				rightCount = 2;
			}
			else {
				// Each side may grow with chance 0.28 and then shrink with chance 0.22 (never
				// below 1), both skipped right after a change. Growth stops once the combined
				// width reaches the gap limit.
				if (!leftChanged && (rightCount + leftCount) < maxTiles - minimumTotalWidth && MathUtils.randomBoolean(0.28f)) leftCount++;
				if (!leftChanged && leftCount > 1 && MathUtils.randomBoolean(0.22f)) leftCount--;
					
				if (!rightChanged && (rightCount + leftCount) < maxTiles - minimumTotalWidth && MathUtils.randomBoolean(0.28f)) rightCount++;
				if (!rightChanged && rightCount > 1 && MathUtils.randomBoolean(0.22f)) rightCount--;
			}
		}
		
		// Extend means this row is thicker than the last and stick means thinner. Either one marks
		// the side as changed, so its tiles become shifted rather than ledges.
		leftExtend = leftCount > leftTileCount;
		leftStick = leftCount < leftTileCount;
		leftChanged = leftExtend || leftStick;
		
		// On a shrinking row one extra column is drawn, so the last column of the previous, wider
		// row still gets its closing edge tile.
		len = leftStick ? leftCount + 1 : leftCount;
		for (j = 0; j < len; j++) {
			x += tileWidth;
			leftEdge = (j == len - 1);
			// The innermost column uses an edge variant (1 extend, 2 shrink, 0 unchanged) and all
			// others use interior tiles.
			variants = regions[leftEdge ? (leftExtend ? 1 : leftStick ? 2 : 0) : 3];
			
			// Picks the grid row from the column's distance from the wall and wraps it into range.
			// With tileGridSize 8, j = 0 gives row 7 and j = 2 gives row 5; frameIndex then picks
			// the column.
			reserve = tileGridSize - j - 1;
			if (reserve < 0) reserve += tileGridSize;
			tile = variants[reserve * tileGridSize + frameIndex];
			
			wallTile = fallingSpritePool
					.obtainFallingSprite(tile, tileScale, true, leftEdge, leftChanged, x, y);
			
			wallTile.setColor(tileTint);
			wallTiles.add(wallTile);
		}
		
		rightExtend = rightCount > rightTileCount;
		rightStick = rightCount < rightTileCount;
		rightChanged = rightExtend || rightStick;
		
		len = rightStick ? rightCount + 1 : rightCount;
		// The right wall mirrors the left, stepping inward from the right view edge and flipping
		// each tile horizontally.
		x = viewBounds.width / 2f;
		for (j = 0; j < len; j++) {
			x -= tileWidth;
			rightEdge = (j == len - 1);
			variants = regions[rightEdge ? (rightExtend ? 1 : rightStick ? 2 : 0) : 3];
			
			// Offset by 8 instead of 1 so the right wall samples different grid rows. With
			// tileGridSize 8, j = 0 gives row 0, while j = 1 gives -1 and wraps to 7.
			reserve = tileGridSize - j - 8;
			if (reserve < 0) reserve += tileGridSize;
			tile = variants[reserve * tileGridSize + frameIndex];
			
			wallTile = fallingSpritePool
					.obtainFallingSprite(tile, tileScale, false, rightEdge, rightChanged, x, y);
			
			wallTile.setColor(tileTint);
			wallTiles.add(wallTile);
		}
		
		// Weapons appear only on camera-relative rows with both walls unchanged this row and last,
		// the gap wide enough, and a roll against weaponSpawnChance.
		if (relativeToCamera && !battleField
			&& !levelChanged && !leftStick && !rightStick
			&& (rightCount + leftCount) < maxTiles - minimumTotalWidth && MathUtils.randomBoolean(weaponSpawnChance)) {
			boolean left = MathUtils.randomBoolean();
			// Already false after the guard above, since shrinking rows are excluded there.
			if (left && leftStick || !left && rightStick) left = !left;
			
			// How far the weapon sits out from the wall, in tiles, between -2 and 0; higher levels
			// can roll closer to 0. At level 1 the random part stays below 0.5, so overlap lies in
			// [-1.6, -0.8].
			float overlap = Interpolation.linear.apply(-2f, 0f, 0.2f + MathUtils.random(1f - 1f / (level + 1)) * 0.8f);
			// Only weapons with overlap above -0.75 swing, over a distance of -overlap tiles. So
			// level 1 never swings, while at level 3 an overlap of -0.4 gives a swing of 0.4 *
			// tileWidth.
			float angle = overlap > -0.75f ? -overlap * tileWidth : 0f;
			
			if (left) x = -viewBounds.width / 2f + ((leftCount - 1) + overlap + (leftExtend ? -1 : 0)) * tileWidth;
			else x = viewBounds.width / 2f - ((rightCount - 1) + overlap + (rightExtend ? -1 : 0)) * tileWidth;
			
			// Lifts the weapon by half of tileHeight rounded down to a whole number.
			y = y + 0.5f * MathUtils.floor(tileHeight);
			
			// weaponNames and weaponRegions are assumed to be index-aligned.
			j = MathUtils.random(0, weaponNames.length - 1);
			
			Weapon weapon = weaponSpritePool.createWeapon(left, weaponNames[j], weaponRegions[j],
					weaponScale, x, y, angle);
			
			weapon.setColor(weaponTint);
			weapons.add(weapon);
		}
		
		leftTileCount = leftCount;
		rightTileCount = rightCount;
		
		// Advancing the column per row makes each row use a different column of the tile grid.
		frameIndex++;
		if (frameIndex >= tileGridSize) frameIndex = 0;
	}
	
	/**
	 * The player falls toward negative y, so this is the distance below the start line as a
	 * positive number.
	 */
	public final float getHeight() { return -playerEntity.root.y; }
	

	private boolean isMuted() {
		return muted;
	}

	/**
	 * Requires levelMusic to be set, which startRound guarantees. Unmuting restores only the music
	 * volume; wind and raven sounds restart from their own code paths later.
	 */
	public final void setMuted(boolean muted) {
		this.muted = muted;
		
		if (muted) {
			levelMusic.setVolume(0f);
			windSound.stop();
			ravenSound.stop();
		}
		else {
			levelMusic.setVolume(gameVolume);
		}
		
		// Persisted so the constructor can restore it next time.
		settings.setBoolean("mute", muted);
	}

	private double getDepth() { return depth; }
	private long getScore() { return (long)score; }
	private boolean isScoreSubmitted() { return scoreSubmitted; }
	private Stunt getCurrentStunt() { return currentStunt; }
	
	private void restart() {
		startRound(true, true);
	}
	
	private void retry() {
		startRound(false, true);
	}
	
	/**
	 * Resets the round. fromTop starts over at level 1 with depth and score cleared; otherwise the
	 * next level begins, keeping score and adding this fall's height to depth. flip, or a world
	 * already flipped, sets up the ground scene instead of placing the player mid-fall.
	 */
	public final void startRound(boolean flip, boolean fromTop) {
		int trackIndex = 0;
		float silentVolume = 0f;
		
		// Also intro scene if already flipped
		flip |= this.flipped;
		
		// Prepare params
		if (fromTop) {
			scoreSubmitted = false;
			
			depth = 0d;
			level = 1;
			idleTimer = 0f;
			
			// A flipped fresh start begins at -1.
			if (flip) score = -1d;
			else score = 0d;
		}
		else {
			// Must run before the player is repositioned below, since getHeight reads the current
			// y.
			depth += getHeight();
			// -1 holds the ground scene until Player_Land ends and onAnimationEnd resets it to 0.
			idleTimer = -1f;
			level++;
		}
		fallTime = 0f;
		
		// Top speed grows by 0.6 per level; level 1 gives 7.9 + 0.6 = 8.5.
		fallSpeed = initialFallSpeed + level * 0.6f;
		blurTime = 0f;
		
		// Effects are set near zero rather than to zero.
		blur.setAmount(0.001f);
		screenFade.setAmount(0.001f);
		
		hitTimer = 0f;
		// Restarting at column 1 and thickness 1 per side; both sides marked changed means the
		// first spawned rows cannot thicken at once or place weapons.
		frameIndex = 1;
		leftTileCount = 1;
		rightTileCount = 1;
		leftChanged = true;
		rightChanged = true;
		currentStunt = null;
		
		// Clear scene
		while (wallTiles.size > 0) fallingSpritePool.free(wallTiles.pop());
		
		// Clear particles
		while (impactSprites.size > 0) spritePool.free(impactSprites.pop());
		while (dustSprites.size > 0) spritePool.free(dustSprites.pop());
		
		// Clear weapons
		while (weapons.size > 0) weaponSpritePool.free(weapons.pop());
		
		// Clear effects
		while (attachedEffects.size > 0) attachedEffects.pop().dispose();
		
		// Reset hit values
		hitPart = null;
		hitWeapon = null;
		
		// Reset entities
		// Random character maps for player
		if (fromTop) {
			if (playerAnimationsEnabled) {
				playerEntity.clearCharacterMaps();
				playerEntity.addCharacterMap("NoObject");
				// The "NoObject" map goes first, then a random look and a random pain set. The
				// stunt branch in onAnimationEnd pops the last map, so these form the base that
				// stunts add on top of.
				playerEntity.addCharacterMap(ArrayUtils.randomElement(playerAnimNames));
				playerEntity.addCharacterMap(ArrayUtils.randomElement(painAnimNames));
				
				SpriterResources resources = playerEntity.resources;
				bodyPartSprites.clear();
				// Rebuilt in the order of bodyPartFiles so each sprite keeps its index match with
				// bodyParts and bodyPartBounds.
				for (int i = 0, len = bodyPartFiles.size; i < len; i++) {
					bodyPartSprites.add(resources.getSprite(playerEntity.resolveFile(bodyPartFiles.get(i))));
				}
			}
			
			// Every tint goes back to the first level colour.
			final Color tint = levelColors[0];
			skyTint.set(tint);
			dustTint.set(tint);
			tileTint.set(tint);
			weaponTint.set(tint);
			ragdollTint.set(tint);
		}
		
		playerEntity.setAngle(0f);
		
		executionerEntity.clearCharacterMaps();
		executionerEntity.addCharacterMap(ArrayUtils.randomElement(executionerAnimNames));
		executionerEntity.addCharacterMap(ArrayUtils.randomElement(executionerWeaponNames));
		executionerEntity.setPosition(4.5f, 0f);
		
		guardEntity.clearCharacterMaps();
		guardEntity.addCharacterMap(ArrayUtils.randomElement(guardAnimNames));
		guardEntity.addCharacterMap(ArrayUtils.randomElement(guardWeaponNames));
		guardEntity.setPosition(5f, 0f);
		
		monkEntity.clearCharacterMaps();
		monkEntity.addCharacterMap(ArrayUtils.randomElement(monkAnimNames));
		monkEntity.addCharacterMap(ArrayUtils.randomElement(monkWeaponNames));
		monkEntity.setPosition(5.7f, 0f);
		
		// Prepare scene model
		if (flip) {
			executionerEntity.play("Executioner_Wait");
			guardEntity.play("Guard_Wait");
			monkEntity.play("Monk_Wait");
			
			if (fromTop) {
				playerEntity.setPosition(3.5f, 0f);
				playerEntity.play("Player_ReverseWalk");
				
				// Facing left for the walk toward the ledge.
				playerEntity.setScaleX(-Math.abs(playerEntity.root.scaleX));
			}
			else {
				// A retry drops the player in from y = 8, handled by the walk-down phase of
				// update.
				playerEntity.setPosition(3.5f, 8f);
			}

			initTiles();
			
			// Only flipped rounds choose a level track; other rounds use track 0.
			trackIndex = Math.min(level, ambientTracks.length - 1);
		}
		else {
			playerEntity.play("Falling_Idle");
			playerEntity.setPosition(0f, -2.1f);
			windSound.play();
		}
		
		// Prepare sounds
		if (levelMusic != null && levelMusic.isPlaying()) {
			levelMusic.stop();
		}
		
		levelMusic = ambientTracks[trackIndex];
		
		// Music starts here only on level 1; for later levels update starts it when the player
		// lands on the ledge.
		if (level == 1) {
			levelMusic.setVolume(!muted ? gameVolume : silentVolume);
			levelMusic.play();
		}
		
		if (ravenSound.isPlaying()) ravenSound.stop();
	}
	
	private void rebind() {
		postProcessor.rebind();
		blur.rebind();
		screenFade.rebind();
	}
	
	@Override
	public final void dispose() {
		disposed = true;
		levelMusic.stop();
		windSound.stop();
		ravenSound.stop();
		blur.dispose();
		screenFade.dispose();
		postProcessor.dispose();
	}
	
	/**
	 * Advances and then renders one frame; input flags are read only during free fall. The order
	 * is round restart, player movement by phase, animator updates with their events, effects and
	 * sounds, camera, then world upkeep and collisions when the player moved, and finally drawing.
	 */
	public final void update(float delta, boolean left, boolean right, boolean jump) {
		if (disposed) return;
		
		// About 1.6 seconds after the landing starts, the next level begins from the ledge scene.
		if (fallTime >= fallDuration + 3f) {
			startRound(true, false);
		}
		
		// Get local variables for performances
		final OrthographicCamera camera = this.camera;
		
		final Rectangle viewBounds = this.viewBounds;
		final Array<SpriterAnimator> drawables = this.drawables;
		// Refilled every frame with the animators to update and draw for the current phase.
		drawables.clear();
		
		// Fall
		final SpriterAnimator player = playerEntity;
		float x = player.root.x;
		float y = player.root.y;
		float scaleX = player.root.scaleX;
		
		float speed = fallSpeed;
		float newX, newY;
		
		// Walk-down phase: the player descends at the base speed. On crossing 0.2 it snaps to 0,
		// stops the wind, shakes the camera and starts the level music.
		if (y > 0.2f) {
			// Walk down
			newY = y - initialFallSpeed * delta;
			if (newY < 0.2f) {
				windSound.stop();
				windVolume = 0f;
				postProcessor.addComponent(new CameraShake(camera));
				
				levelMusic.setVolume(muted ? 0f : gameVolume);
				levelMusic.play();
				newY = 0f;
			}
			
			drawables.add(player);
			drawables.add(monkEntity);
			drawables.add(guardEntity);
			drawables.add(executionerEntity);
			
			newX = x;
		}
		else if (y < -2f) {
			// Free-fall phase; after a hit the player stays put while the blur grows.
			if (hitPart == null) {
				// Update time
				fallTime += delta;
				
				// From 1.42 seconds past the fall duration the landing animation plays once,
				// snapping x to the centre, and descent continues at the base speed.
				if (fallTime >= fallDuration + 1.42f) {
					if (!player.currentAnimation.name.contains("Player_Land")) {
						player.play("Player_Land");
						newX = 0f;
					}
					else {
						newX = x;
					}
					
					speed = initialFallSpeed;
				}
				else {
					// Change color according to level
					float ratio = MathUtils.clamp(fallTime / fallDuration, 0f, 1f);
					final Color[] colorArray = levelColors;
					if (level < colorArray.length) {
						
						// level - 1 is 0 or more because level starts at 1.
						Color start = colorArray[level - 1];
						Color end = colorArray[level];
						
						tempColor.set(start).lerp(end, ratio);
						
						skyTint.set(tempColor);
						// Each layer gets the same blended hue darkened by its own factor: dust
						// 0.5, tiles 0.4, weapons 0.7, ragdolls 0.72.
						dustTint.set(tempColor).mul(0.5f);
						tileTint.set(tempColor).mul(0.4f);
						weaponTint.set(tempColor).mul(0.7f);
						ragdollTint.set(tempColor).mul(0.72f);
					}
					
					// The ratio is clamped to at least 0.4, so the fall starts at 1 - 0.6² = 0.64
					// of top speed. At level 1 that is 0.64 * 8.5 = 5.44, easing out to 8.5.
					speed = Interpolation.pow2Out.apply(0f, fallSpeed, MathUtils.clamp(ratio, 0.4f, 1f));
					float speedRatio = speed / fallSpeed;
					
					blur.setAmount(0.55f * speedRatio);
					screenFade.setAmount(speedRatio * 0.5f);
					
					// Wind volume follows the fall speed
					if (!muted) {
						// Volume rises with the cube of speed relative to the base speed and is
						// capped at 0.9. At 5.44 / 7.9 ≈ 0.69 it is about 0.33 of gameVolume.
						float volume = Math.min(Interpolation.pow3In.apply(0f, gameVolume, MathUtils.clamp(speed / initialFallSpeed, 0f, 1f)), 0.9f);
						if (volume != windVolume) {
							windSound.setVolume(volume);
							windVolume = volume;
						}
					}
					
					newX = x;
				}
				
				// Walk down
				newY = y - speed * delta;
				
				// Input counts only when no stunt is running and until shortly after the fall
				// duration; a new stunt needs jump before the fall duration.
				if (currentStunt == null && fallTime < fallDuration + 0.42f) {
					if (jump && fallTime < fallDuration) {
						// Random stunt
						Stunt randomStunt = ArrayUtils.randomElement(Stunt.Values);
						
						// The hop character map and currentStunt are set only when the stunt
						// animation actually starts.
						if (player.play(randomStunt.spriter)) {
							player.addCharacterMap(ArrayUtils.randomElement(hopAnimNames));
							currentStunt = randomStunt;
						}
					}
					else {
						if (left) {
							newX -= steerSpeed * delta;
							
							// Pressing a direction while facing the other way plays the flip; the
							// sprite itself turns only when the "Flipendo" event fires below.
							if (!right && scaleX < 0f) {
								// Flip the player
								player.play("Falling_Flip");
							}
						}
						if (right) {
							newX += steerSpeed * delta;
							
							if (!left && scaleX > 0f) {
								// Flip the player
								player.play("Falling_Flip");
							}
						}
					}
				}
				
				viewOffset.x = 0f;
				
				// Both weapon chance and score grow with speed. At level 1 top speed the chance is
				// 8.5 / 7.9 * 0.3 ≈ 0.32, so score gains about 32 per second.
				weaponSpawnChance = speed / initialFallSpeed * 0.3f;
				score += 100f * delta * weaponSpawnChance * level;
			}
			else {
				if (blur.amount < 12f) {
					blurTime += delta;
					// Blur rises cubically over 8 seconds from the hit up to 12; once it reaches
					// 12 the timer stops.
					blur.setAmount(Interpolation.pow3In.apply(0.001f, 12f, MathUtils.clamp(blurTime / 8f, 0f, 1f)));
				}
				
				newY = y;
				newX = x;
			}
			
			drawables.add(player);
		}
		else {
			// Ground phase. idleTimer runs through idle until 0.8, the walk until 3.18, a pause
			// until 5.2 when the push plays, a short wait until 5.6, then the slide off the ledge.
			// A negative value freezes everything.
			if (!(idleTimer < 0f)) {
				if (idleTimer < 0.8f) {
					if (idleTimer == 0f) {
						// Start up
						player.play("Player_Idle");
						player.setScaleX(-Math.abs(player.root.scaleX));
					}
					
					// On level 1 the idle runs at about 0.54 speed, taking 0.8 / 0.5405405 ≈ 1.48
					// seconds instead of 0.8.
					idleTimer = (level == 1 ? 0.5405405f : 1f) * delta + idleTimer;
					
					if (idleTimer >= 0.8f) {
						player.play("Player_ReverseWalk");
						executionerEntity.play("Executioner_Walk");
						guardEntity.play("Guard_Walk");
						monkEntity.play("Monk_Walk");
					}
					
					newY = y;
					newX = x;
				}
				else if (idleTimer < 3.18f) {
					// Walk anim
					idleTimer += delta;
					// The player and the three guards walk left at slightly different speeds, so
					// their spacing changes during the walk.
					newX = x - 0.6f * delta;
					
					executionerEntity.setX(executionerEntity.root.x - 0.7f * delta);
					guardEntity.setX(guardEntity.root.x - 0.65f * delta);
					monkEntity.setX(monkEntity.root.x - 0.56f * delta);
					
					if (idleTimer >= 3.18f) {
						executionerEntity.play("Executioner_Idle");
						guardEntity.play("Guard_Idle");
						monkEntity.play("Monk_Idle");
					}
					
					// Camera offset grows from 0 as the player walks left of x = 3.5, reaching 1
					// at x = 1.5.
					viewOffset.x = Interpolation.linear.apply(0f, 1f, (3.5f - newX) / 2f);
					newY = y;
				}
				else if (!(idleTimer < 5.2f)) {
					if (idleTimer < 5.6f) {
						// Wait few moments
						idleTimer += delta;
						newY = y;
						newX = x;
					}
					else {
						// Progress of the slide from the view's centre line to its left edge, 0 to
						// 1. Horizontal speed eases from 11 down to 1.5 while y drops to -2.1, and
						// the camera offset returns to 0.
						float ratio = MathUtils.clamp((viewBounds.width / 2f - x) / viewBounds.width * 2f, 0f, 1f);
						
						newX = x - Interpolation.pow4Out.apply(11f, 1.5f, ratio) * delta;
						newY = Interpolation.pow4In.apply(0f, -2.1f, ratio);
						
						viewOffset.x = Interpolation.linear.apply(1f, 0f, ratio);
						
						// Once below -2 the next frame is in free fall, so the effects are reset
						// and the wind starts silent.
						if (newY < -2f) {
							blur.setAmount(0.001f);
							screenFade.setAmount(0.001f);
							
							windSound.setVolume(0f);
							windSound.play();
						}
					}
				}
				else {
					idleTimer += delta;
					
					if (idleTimer >= 5.2f) {
						executionerEntity.play("Executioner_Push");
						player.play("Player_Pushed");
					}
					
					newY = y;
					newX = x;
				}
			}
			else {
				newY = y;
				newX = x;
			}
			
			drawables.add(player);
			drawables.add(monkEntity);
			drawables.add(guardEntity);
			drawables.add(executionerEntity);
		}
		
		player.setPosition(newX, newY);
		
		// Entities
		for (int i = 0, len = drawables.size; i < len; i++) {
			// Each animator advances first; its frame data then supplies events, effect anchors
			// and sounds for this frame.
			SpriterAnimator entity = drawables.get(i);

			entity.update(delta);
			
			FrameData frame = entity.frameData;
			ObjectMap<String, SpriterObject> objects = frame.objects;
			Pool<SpriterObject> spObjPool = Pools2.SPRITER_OBJECT_POOL;
			Array<EffectInstance> effectList = attachedEffects;
			
			Array<String> events = frame.events;
			int count = events.size;
			if (count > 0) {
				for (int j = 0; j < count; j++) {
					String eventName = events.get(j);

					// Events other than "Flipendo" have the form "name" to detach or
					// "name/definition" to attach; the split keeps any further slashes inside the
					// definition.
					if (!eventName.equals("Flipendo")) {
						String[] parts = eventName.split("/", 2);
						
						if (parts.length < 2) {
							// Detach
							for (int len3 = effectList.size, k = 0; k < len3; k++) {
								EffectInstance effect = effectList.get(k);
								
								if (effect.getName().equals(eventName)) {
									effectList.removeIndex(k);
									effect.dispose();
									break;
								}
							}
							continue;
						}
						
						// Attach
						attachEffect(effectList, parts[0], parts[1], entity);
					}
					else {
						// A "Flipendo" event from any drawn animator mirrors the player. The local
						// scaleX is updated too, so the collision code later in this frame sees
						// the new facing.
						scaleX = -scaleX;
						
						// Flip the player
						player.setScaleX(scaleX);
					}
				}
			}
			
			// Effects
			int length = effectList.size;
			// Each effect takes the frame object matching its name out of the map. The object goes
			// back to the Spriter object pool after the effect uses it, and effects that report
			// finished are removed and disposed.
			if (length > 0) {
				for (int j = 0; j < length; j++) {
					EffectInstance effect = effectList.get(j);
					String name = effect.getName();
					
					SpriterObject spObj;
					if (objects.size > 0) {
						spObj = objects.remove(name);
					}
					else {
						spObj = null;
					}
					
					if (effect.update(newX, newY, entity, spObj, delta)) {
						effectList.removeIndex(j).dispose();
						--length;
						--j;
					}
					
					if (spObj != null) {
						spObjPool.free(spObj);
					}
				}
			}
			
			if (!muted) {
				Array<SpriterSound> sounds = frame.sounds;
				int soundCount = sounds.size;
				if (soundCount > 0) {
					ObjectMap<SpriterFileInfo, Sound> soundEffects = entity.resources.sounds;
					for (int j = 0; j < soundCount; j++) {
						SpriterSound sound = sounds.get(j);
						// The trigger flag is cleared after playing, so a sound plays once per
						// trigger.
						if (sound.trigger) {
							soundEffects.get(sound.file).play(gameVolume);
							sound.trigger = false;
						}
					}
				}
			}
		}
		
		// Update camera position
		final Vector3 pos = camera.position;
		pos.set(viewOffset.x + newX, viewOffset.y + newY, 0f);
		
		// Update effects
		postProcessor.update(delta);
		
		if (newY < -2f) {
			// During the fall the camera stays centred on x = 0, so steering moves the player
			// within a fixed view.
			pos.x = 0f;
		}
		
		// Last camera update
		viewport.apply();
		// viewBounds is recomputed after the viewport is applied and is used by the rest of this
		// frame and by spawnTiles.
		viewBounds.setSize(camera.viewportWidth, camera.viewportHeight).setCenter(pos.x, pos.y);
		
		// All world upkeep, spawning and collision tests run only on frames where the player
		// moved.
		if (x != newX || y != newY) {

			float leftEdge = viewBounds.x;
			float rightEdge = leftEdge + viewBounds.width, bottomEdge = viewBounds.y, topEdge = bottomEdge + viewBounds.height;
			
			if (newY < -2f) {
				// Set whenever dust is added or removed, so the depth sort runs only when the list
				// changed.
				boolean sorted = false;
				Array<Sprite> dust = dustSprites;
				
				// Update dust
				for (int j = 0, len = dust.size; j < len; j++) {
					Sprite sprite = dust.get(j);
					
					if (viewBounds.overlaps(sprite.getBoundingRectangle())) {
						// Dust scrolls up at speed times (1.3 - scaleY / dustScale), so smaller
						// dust moves faster. A sprite at 0.5 * dustScale moves at 0.8 of the fall
						// speed.
						sprite.setY(sprite.getY() - speed * delta * (1.3f - sprite.getScaleY() / dustScale));
					}
					else {
						dust.removeIndex(j);
						j--;
						len--;
						
						spritePool.free(sprite);
						
						sorted = true;
					}
				}
				
				// Create some more
				if (fallTime < fallDuration + 1.7f) {
					// Once both walls are gone, from one second past the fall duration, three
					// impact puffs per moving frame spawn at the bottom edge into impactSprites
					// instead of topping up the dust.
					if (leftTileCount <= 0 && rightTileCount <= 0 && fallTime >= fallDuration + 1f) {
						for (int k = 0; k < 3; k++) {
							float q = dustScale * MathUtils.random(0.6f, 1f);
							
							float spriteX = MathUtils.random(leftEdge, rightEdge);
							TextureRegion region = randomParticleRegion();
							spriteX -= region.getRegionWidth() * q / 2f;
							
							// New particles start just below the bottom edge, so they scroll into
							// view.
							float spriteY = bottomEdge - region.getRegionHeight() * q;
							
							Sprite sprite = spritePool.obtainSprite(region);
							// A random sign on the x scale mirrors half the particles; y stays
							// positive for the depth comparator.
							sprite.setScale(MathUtils.randomBoolean() ? q : -q, q);
							
							sprite.setPosition(spriteX, spriteY);
							sprite.setColor(dustTint);
							
							impactSprites.add(sprite);
						}
					}
					else {
						while (dust.size < particleCount) {
							float q = dustScale * MathUtils.random(0.3f, 0.9f);
							
							float spriteX = MathUtils.random(leftEdge, rightEdge);
							TextureRegion region = randomParticleRegion();
							spriteX -= region.getRegionWidth() * q / 2f;
							
							float spriteY = bottomEdge - region.getRegionHeight() * q;
							
							Sprite sprite = spritePool.obtainSprite(region);
							sprite.setScale(MathUtils.randomBoolean() ? q : -q, q);
							
							sprite.setPosition(spriteX, spriteY);
							sprite.setColor(dustTint);
							
							dust.add(sprite);
							
							sorted = true;
						}
					}
					
					if (sorted) dust.sort(depthComparator);
				}
				else {
					while (dust.size > 0) spritePool.free(dust.pop());
				}
			}
			
			// Update wall tiles
			Array<WallTile> wallTiles = this.wallTiles;
			float firstY = Float.MAX_VALUE;
			for (int i = 0, len = wallTiles.size; i < len; i++) {
				WallTile wallTile = wallTiles.get(i);
				
				Rectangle tileBounds = wallTile.getBoundingRectangle();
				
				// A tile is kept until its bottom is more than 8 tile heights above the view's top
				// edge. Among kept tiles, firstY becomes the lowest ledge or shifted tile, the
				// bottom of the generated wall.
				if (topEdge > tileBounds.y - tileHeight * 8f) {
					if (wallTile.ledge || wallTile.shifted) {
						if (tileBounds.y < firstY) {
							firstY = tileBounds.y;
						}
					}
				}
				else {
					wallTiles.removeIndex(i);
					i--;
					len--;
					fallingSpritePool.free(wallTile);
				}
			}
			
			boolean edgeFound;
			// Without any wall edge, for example right after the ledge scene, generation starts
			// from the top of the view.
			if (firstY == Float.MAX_VALUE) {
				edgeFound = false;
				firstY = topEdge;
			}
			else {
				edgeFound = true;
			}
			
			// Update weapons positions
			Array<Weapon> weapons = this.weapons;
			for (int i = 0, len = weapons.size; i < len; i++) {
				Weapon weapon = weapons.get(i);
				
				Rectangle weaponBounds = weapon.getBoundingRectangle();
				// Weapons are dropped once their bounds are entirely above the view.
				if (weaponBounds.y > topEdge) {
					weapons.removeIndex(i);
					i--;
					weaponSpritePool.free(weapon);
					len--;
				}
				else {
					Vector2 startPos = weapon.start;
					if (startPos != null) {
						Vector2 endPos = weapon.end;
						float t = weapon.swingTime;
						
						// The sign of swingTime sets the direction: positive moves from start to
						// end and negative back. Reaching an end flips the sign, giving a
						// back-and-forth swing of 0.7 seconds each way.
						if (t > 0f) {
							t += delta;
							
							if (t >= weaponSwingDuration) {
								weapon.setPosition(endPos.x, endPos.y);
								t = -0.0001f;
							}
							else {
								tempVector.set(startPos).lerp(endPos, t / weaponSwingDuration);
								weapon.setPosition(tempVector.x, tempVector.y);
							}
						}
						else {
							t -= delta;
							
							if (t <= -weaponSwingDuration) {
								weapon.setPosition(startPos.x, startPos.y);
								t = 0.0001f;
							}
							else {
								tempVector.set(endPos).lerp(startPos, -t / weaponSwingDuration);
								weapon.setPosition(tempVector.x, tempVector.y);
							}
						}
						
						weapon.swingTime = t;
					}

					// The hitbox follows the weapon every frame, including weapons that do not
					// swing.
					positionHitbox(weapon, weaponBounds);
				}
			}
			
			// Add new wall tiles
			boolean spawn = edgeFound && fallTime < fallDuration - 1.12f && newY < -2f;
			
			// Rows are added a tileHeight apart until the wall reaches 3 tile heights below the
			// view. No row starts above -2 tile heights, so the ledge scene is left alone.
			float yTarget = bottomEdge - 3f * tileHeight;
			while (firstY > yTarget) {
				firstY -= tileHeight;
				
				if (firstY > -tileHeight * 2f) firstY = -tileHeight * 2f;
				
				// Weapons may spawn only with a found wall edge, during free fall, until 1.12
				// seconds before the fall duration. Rows spawned after the fall duration recede
				// the walls.
				spawnTiles(firstY, spawn, fallTime >= fallDuration);
			}
			
			if (collisionsEnabled) {
				BodyPart currentHit = this.hitPart;
				
				// Check for collision
				if (newY < -2f && currentHit == null) {
					Array<Rectangle> partBounds = this.bodyPartBounds;
					Array<Sprite> partSprites = bodyPartSprites;
					
					// Update body parts bounds
					for (int j = 0, len = partSprites.size; j < len; j++) {
						Rectangle spriteBounds = partSprites.get(j).getBoundingRectangle();
						// Collision boxes come from the current body part sprites, expanded by
						// negative amounts of half the width and 35% of the height.
						partBounds.get(j).set(Rectangles.expand(spriteBounds, -spriteBounds.width * 0.5f, -spriteBounds.height * 0.35f));
					}
					
					// Collide with weapons
					weaponLoop:
					for (int j = 0, count = weapons.size; j < count; j++) {
						Weapon weapon = weapons.get(j);
						Rectangle hitbox = weapon.hitbox;
						
						for (int k = 0, len2 = partBounds.size; k < len2; k++) {
							// Any overlap adds delta to hitTimer, and the hit is taken as soon as
							// it is positive. The hit part is the one at the index being tested
							// when that happens.
							if (partBounds.get(k).overlaps(hitbox)) {
								hitTimer += delta;
							}
							
							if (hitTimer > 0f) {
								onImpact();
								
								BodyPart part = this.hitPart = bodyParts.get(k);
								hitWeapon = weapon;
								
								// The player snaps to the weapon's hitbox centre so the impaled
								// pose lines up with the blade.
								Vector2 center = hitbox.getCenter(tempVector);
								player.setPosition(center.x, center.y);
								
								String animationName = "Falling_" + weapon.type.spriter + "_" + part.spriter;
								// The "_B" variant is used when the weapon's side matches the
								// player's facing: a left weapon with the player facing left
								// (negative scale), or a right weapon facing right.
								if (weapon.left && scaleX < 0f || !weapon.left && scaleX > 0f) animationName = animationName + "_B";
								fallingAnimName = animationName;
								player.play(animationName);

								float angleOffset = weapon.left ? 220f : 140f;
								
								player.addCharacterMap(weapon.name);
								// The pose is rotated to the weapon's angle minus 220 for left
								// weapons or 140 for right ones. update(0) then applies the new
								// animation and angle in this same frame.
								player.setAngle(weapon.getRotation() - angleOffset);
								player.update(0f);
								break weaponLoop;
							}
						}
					}

					// Collide with cliffs
					if (this.hitPart == null) {
						cliffLoop:
						for (int index = 0, len2 = wallTiles.size; index < len2; index++) {
							WallTile wallTile = wallTiles.get(index);
							if (wallTile.ledge) {
								Rectangle tileBounds = wallTile.getBoundingRectangle();
								// Only ledge tiles, the unchanged edges, collide, and only through
								// a strip narrowed by 60% of the tile width.
								Rectangle ledgeBounds = Rectangles.expand(tileBounds, -tileBounds.width * 0.6f, 0f);

								for (int j = 0, count = partBounds.size; j < count; j++) {
									if (partBounds.get(j).overlaps(ledgeBounds) && (hitTimer += delta) > 0f) {
										hitTimer = 0f;
										
										onImpact();

										BodyPart part = bodyParts.get(j);
										this.hitPart = part;
										
										// Only the pelvis has its own cliff animation; every other
										// part uses the right forearm variant.
										String animationName = "Falling_Cliff_" + ((part == BodyPart.Pelvis) ? part.spriter : BodyPart.RightForearm.spriter);
										if (wallTile.flipped && scaleX < 0f || !wallTile.flipped && scaleX > 0f) animationName = animationName + "_B";
										fallingAnimName = animationName;
										
										player.play(animationName);
										player.update(0f);
										break cliffLoop;
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Render into screen
		Matrix4 projMatrix = camera.combined;

		SpriteBatch batch = this.batch;
		
		// Everything until render goes into the post-processing pipeline's buffer.
		postProcessor.beginPipeline();
		
		Gdx.gl.glClearColor(0f, 0f, 0f, 0f);
		// Color and depth buffers
		Gdx.gl.glClear(16640);
		
		// The background is drawn first in screen space, tinted by skyTint; the batch colour is
		// reset so later draws start untinted.
		batch.setProjectionMatrix(screenMatrix);
		batch.begin();
		batch.setColor(skyTint);
		batch.draw(backgroundRegion, 0f, 0f, 1f, 1f);
		batch.setColor(1f, 1f, 1f, 1f);
		batch.end();
		
		batch.setProjectionMatrix(projMatrix);
		batch.begin();

		// Draw dust particles
		for (int i = 0, count = dustSprites.size; i < count; i++) {
			dustSprites.get(i).draw(batch);
		}
		
		// Draw weapons under ragdolls
		for (int j = 0, count = weapons.size; j < count; j++) {
			Weapon weapon = weapons.get(j);
			// The weapon that hit the player is not drawn here; its name was added to the player's
			// character maps at impact.
			if (weapon != hitWeapon) weapon.draw(batch);
		}
		
		// Under-entity effects
		for (int index = 0, len2 = attachedEffects.size; index < len2; index++) {
			EffectInstance effect = attachedEffects.get(index);
			if (effect.isBack()) effect.draw(batch);
		}
		
		// Draw order sets layering: dust, weapons, back effects, characters in ragdollTint, front
		// effects, wall tiles, impact dust, then effects marked neither back nor front.
		for (int j = 0, count = drawables.size; j < count; j++) {
			SpriterAnimator entity = drawables.get(j);
			
			batch.setColor(ragdollTint);
			entity.draw(batch);
		}
		
		batch.setColor(1f, 1f, 1f, 1f);
		
		// Under-tile effects
		for (int index = 0, len2 = attachedEffects.size; index < len2; index++) {
			EffectInstance effect = attachedEffects.get(index);
			if (effect.isFront()) effect.draw(batch);
		}
		
		for (int j = 0, count = wallTiles.size; j < count; j++) {
			wallTiles.get(j).draw(batch);
		}
		
		int impactCount = impactSprites.size;
		if (impactCount > 0) {
			for (int j = 0; j < impactCount; j++) {
				impactSprites.get(j).draw(batch);
			}
		}
		
		// Static wall effects
		for (int index = 0, len2 = attachedEffects.size; index < len2; index++) {
			EffectInstance effect = attachedEffects.get(index);
			if (!effect.isBack() && !effect.isFront()) effect.draw(batch);
		}
		
		batch.end();
		
		if (debugDraw) {
			// Draw hitboxes for debug
			ShapeRenderer shapeRenderer = this.shapeRenderer;
			shapeRenderer.setProjectionMatrix(projMatrix);
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			shapeRenderer.setColor(Color.BLUE);
			
			// Draw weapon hitboxes
			for (int j = 0, count = weapons.size; j < count; j++) {
				Weapon weapon = weapons.get(j);
				Rectangle bounds = weapon.getBoundingRectangle();
				shapeRenderer.rect(bounds.x, bounds.y, bounds.width, bounds.height);
				
				Rectangle hitbox = weapon.hitbox;
				shapeRenderer.rect(hitbox.x, hitbox.y, hitbox.width, hitbox.height);
			}
			
			// Draw cliff hitboxes
			for (int i = 0, len = wallTiles.size; i < len; i++) {
				WallTile wallTile = wallTiles.get(i);
				if (wallTile.ledge) {
					Rectangle tileBounds = wallTile.getBoundingRectangle();
					Rectangle ledgeBounds = Rectangles.expand(tileBounds, -tileBounds.width * 0.6f, 0f);
					shapeRenderer.rect(ledgeBounds.x, ledgeBounds.y, ledgeBounds.width, ledgeBounds.height);
				}
			}
			
			// Draw body part hitboxes
			shapeRenderer.setColor(hitPart == null ? Color.GREEN : Color.RED);
			for (Rectangle r : bodyPartBounds) {
				shapeRenderer.rect(r.x, r.y, r.width, r.height);
			}
			
			shapeRenderer.end();
		}
		
		// Runs the effect chain on the captured frame and shows the result.
		postProcessor.render(postProcessor.getOutputTexture(), null);
	}
	
	/**
	 * Shared by weapon and ledge hits: it silences music and wind, cancels any stunt, shakes the
	 * camera and plays the raven sound unless muted.
	 */
	public final void onImpact() {
		levelMusic.stop();
		windVolume = 0f;
		windSound.stop();
		currentStunt = null;
		postProcessor.addComponent(new CameraShake(camera));
		if (!muted) {
			ravenSound.play();
		}
	}
	
	@Override
	public final void onAnimationEnd(SpriterAnimator animator, SpriterAnimation animation) {
		String name = animation.name;
		// Before a hit, the animation name picks the follow-up. Checks run in order, so
		// "Falling_Wind_n" and "Falling_Flip" are caught before the general "Falling" case. Any
		// other ending while a stunt runs counts as a completed stunt.
		if (hitPart == null) {
			if (name.contains("Wind")) {
				animator.play("Falling_Idle");
			}
			else if (name.contains("Flip")) {
				animator.play("Falling_Idle");
			}
			else if (name.contains("Falling")) {
				// After a plain falling loop ends there is an even chance of a random wind variant
				// 1 to 5 until the fall duration.
				if (fallTime < fallDuration && MathUtils.randomBoolean(0.5f)) {
					animator.play("Falling_Wind_" + MathUtils.random(1, 5));
				}
			}
			else if (name.contains("ReverseWalk")) {
				animator.play("Player_Idle");
			}
			else if (name.contains("Player_Land")) {
				idleTimer = 0f;
			}
			else if (name.contains("Pushed")) {
				animator.play("Falling_Idle");
			}
			else if (currentStunt != null) {
				// Stunt completed
				collectedStunts.add(currentStunt);
				currentStunt = null;
				score += 1000.0 * level;
				// Removes the hop character map added when the stunt started, which must still be
				// the last map.
				animator.characterMaps.pop();
				animator.play("Falling_Idle");
			}
		}
		else if (!scoreSubmitted) {
			// After a hit, the first animation end submits the result exactly once per round, and
			// only for a positive score. The call also adds this round's fall height to depth.
			scoreSubmitted = true;
			if (score > 0.0) {
				game.submitScore(System.currentTimeMillis(), (long) score, (long) (depth += getHeight()), level, collectedStunts, fallingAnimName);
				collectedStunts.clear();
				fallingAnimName = null;
			}
		}
	}
	
	@Override
	public final void onStart() {}
	
	@Override
	public final void onPause() {}
	
	@Override
	public final void onStop() {}
	
	/**
	 * Places a 0.1 by 0.1 hitbox 0.2 below the top of the given bounds: 0.2 in from the right side
	 * for left-wall weapons, 0.1 in from the left side for right-wall ones.
	 */
	public static void positionHitbox(Weapon weapon, Rectangle r) {
		Rectangle bounds = weapon.hitbox;
		bounds.set(r.x + (weapon.left ? r.width - 0.2f : 0.1f), r.y + r.height - 0.2f, 0.1f, 0.1f);
	}
	
	public final TextureRegion randomParticleRegion() {
		final TextureRegion[] regions = particleRegions;
		return regions[MathUtils.random(0, regions.length - 1)];
	}
	
	/**
	 * Finds an attached effect with the same name. It is kept if its definition matches ignoring
	 * case; otherwise it is disposed and replaced. A definition that creates nothing leaves the
	 * name without an effect.
	 */
	private void attachEffect(Array<EffectInstance> effectList, String name, String definition, SpriterAnimator entity) {
		int len = effectList.size;
		int index = 0;
		EffectInstance effect;
		while (true) {
			if (index >= len) {
				effect = null;
				break;
			}
			effect = effectList.get(index);
			if (effect.getName().equals(name)) {
				break;
			}
			index++;
		}
		
		if (effect != null) {
			if (effect.getDefinition().equalsIgnoreCase(definition)) return;
			effectList.removeIndex(index).dispose();
		}
		
		effect = createEffect(name, definition, entity, true);
		
		if (effect != null) effectList.add(effect);
	}
	
	private EffectInstance createEffect(String name, String definition, SpriterAnimator entity, boolean playAnim) {
		boolean front = false;
		// Definition format: the first segment picks the layer ("b..." back, "f..." front,
		// anything else neither), a second segment starting with "p" marks a particle, the third
		// names the particle type and an optional fourth is a number. For example "b/p/TypeName"
		// gives a back-layer particle.
		String[] split = definition.split("/");
		int length = split.length;
		
		if (length > 0) {
			String firstPart = split[0].toLowerCase();
			boolean back = firstPart.startsWith("b");
			if (!back && firstPart.startsWith("f")) {
				front = true;
			}
			
			if (length > 1 && split[1].toLowerCase().startsWith("p") && length > 2) {
				String typeName = split[2];
				
				// Optional scale, only checked to be a number
				if (length > 3) {
					Float.parseFloat(split[3]);
				}
				
				// One effect pool per particle type, created on first use and cached in
				// particleEffects.
				EffectPool pool = particleEffects.get(typeName);
				if (pool == null) {
					ParticleEffect particle = assets.getParticle(typeName);
					if (particle == null) {
						// An unknown particle type is reported with the animation name and yields
						// no effect.
						System.err.println("No particle named " + typeName + " (" + entity.currentAnimation.name + ")");
						return null;
					}
					pool = new EffectPool(typeName, particle);
					particleEffects.put(typeName, pool);
				}
				
				EffectPool.PooledEffect pooled = pool.obtain();
				// The pooled effect is passed both as the particle to run and as the handle
				// WeaponEffect releases on dispose.
				return new WeaponEffect(this, pooled, name, back, front, definition, entity, playAnim, pooled);
			}
		}
		
		return null;
	}
	
	private static final String[] numberedNames(String base, int count) {
		String[] strs = new String[count];
		for (int i = 0; i < count; i++) {
			strs[i] = base + (i + 1);
		}
		return strs;
	}
	
	public static final class WeaponSpritePool extends TypedPool {

		public WeaponSpritePool() {
			super(Weapon.class);
		}
		
		/**
		 * Builds a weapon jutting from a wall at (x, y). angle is a swing distance, not a
		 * rotation: when positive, the weapon swings that far along its own direction.
		 */
		private Weapon createWeapon(boolean left, String type, TextureRegion region, float scale, float x, float y, float angle) {
			Weapon sprite = (Weapon) obtain();
			
			sprite.left = left;
			
			sprite.setRegion(region);
			
			final float weapTrueWidth = region.getRegionWidth(), weapTrueHeight = region.getRegionHeight();
			
			final float weapWidth = weapTrueWidth * scale;
			
			// Size stays in texels and the world scale goes through setScale. A negative x scale
			// mirrors right-wall weapons.
			sprite.setSize(weapTrueWidth, weapTrueHeight);
			sprite.setOrigin(0f, -(weapTrueHeight * scale) / 2f);
			sprite.setScale(left ? scale : -scale, scale);
			
			// Tilt is 40 degrees plus or minus up to 15, then mirrored per side: left weapons
			// point to 180 + tilt and right ones to 180 - tilt.
			float deviation = GameWorld2.weaponSwingAngle + MathUtils.random(-GameWorld2.weaponSwingJitter, GameWorld2.weaponSwingJitter);
			
			float finalAngle;
			if (left) finalAngle = deviation + 180f;
			else finalAngle = 180f - deviation;
			
			sprite.setRotation(finalAngle);
			
			// Shifts the weapon by its scaled width along its direction so it reaches back to the
			// wall.
			if (left) sprite.setPosition(x - MathUtils.cosDeg(finalAngle) * weapWidth, y - MathUtils.sinDeg(finalAngle) * weapWidth);
			else sprite.setPosition(x + MathUtils.cosDeg(finalAngle) * weapWidth, y + MathUtils.sinDeg(finalAngle) * weapWidth);
			
			if (angle > 0) {
				Vector2 startPos = Pools2.VECTOR2_POOL.obtain();
				startPos.x = sprite.getX();
				startPos.y = sprite.getY();
				sprite.start = startPos;
				
				Vector2 endPos = Pools2.VECTOR2_POOL.obtain();
				Vector2 tempVector = Pools2.VECTOR2_POOL.obtain();
				// The end point is the start moved angle units along finalAngle. Both vectors come
				// from the shared Vector2 pool and go back to it in reset.
				endPos.set(startPos).add(tempVector.set(angle, 0f).rotate(finalAngle));
				Pools2.VECTOR2_POOL.free(tempVector);
				sprite.end = endPos;
			}

			positionHitbox(sprite, sprite.getBoundingRectangle());

			// Names containing "_T" are thrust weapons and all others slash; the type picks the
			// impalement animation.
			sprite.type = type.contains("_T") ? WeaponType.Thrust : WeaponType.Slash;
			sprite.name = type;
			
			return sprite;
		}
		
		@Override
		protected final Object newObject() {
			return new Weapon();
		}

		@Override
		protected final void reset(Object object) {
			Weapon sprite = (Weapon) object;
			
			sprite.setColor(1f, 1f, 1f, 1f);
			sprite.setPosition(0f, 0f);
			sprite.setSize(0f, 0f);
			sprite.setOrigin(0f, 0f);
			sprite.setRotation(0f);
			sprite.setScale(1f);

			sprite.left = false;
			
			sprite.hitbox.set(0f, 0f, 0f, 0f);
			
			sprite.type = null;
			sprite.name = null;
			
			// The swing vectors are returned to the pool here, so a freed weapon must not be used
			// again.
			if (sprite.start != null) {
				Pools2.VECTOR2_POOL.free(sprite.start);
				sprite.start = null;
			}
			
			if (sprite.end != null) {
				Pools2.VECTOR2_POOL.free(sprite.end);
				sprite.end = null;
			}
			
			sprite.swingTime = 0f;
		}
		
	}

	public static final class FallingSpritePool extends TypedPool {

		public FallingSpritePool() {
			super(WallTile.class);
		}
		
		/**
		 * edge marks the innermost column of a row and ostracise a side whose thickness just
		 * changed. A tile is a ledge only when it is an edge of an unchanged side; changed sides
		 * make shifted tiles instead. Both kinds mark the wall bottom for spawning in update.
		 */
		public final WallTile obtainFallingSprite(TextureRegion region, float scale, boolean flip, boolean edge, boolean ostracise, float x, float y) {
			WallTile sprite = (WallTile) obtain();
			
			sprite.ledge = edge && !ostracise;
			sprite.shifted = ostracise;
			sprite.flipped = flip;
			
			sprite.setRegion(region);
			sprite.setSize(region.getRegionWidth(), region.getRegionHeight());
			
			// flip mirrors the tile horizontally, as for left-wall tiles.
			sprite.setScale(flip ? -scale : scale, scale);
			sprite.setPosition(x, y);
			
			return sprite;
		}
		
		@Override
		protected final Object newObject() {
			return new WallTile();
		}

		@Override
		protected final void reset(Object object) {
			WallTile sprite = (WallTile) object;

			sprite.setColor(1f, 1f, 1f, 1f);
			sprite.setPosition(0f, 0f);
			sprite.setSize(0f, 0f);
			sprite.setOrigin(0f, 0f);
			sprite.setRotation(0f);
			sprite.setScale(1f);
		}
		
	}
	
	public static final class SpritePool extends TypedPool {

		public SpritePool() {
			super(Sprite.class);
		}
		
		/**
		 * Sized in texels; callers apply world scale and position afterwards.
		 */
		private Sprite obtainSprite(TextureRegion region) {
			Sprite sprite = (Sprite) obtain();
			
			sprite.setRegion(region);
			sprite.setSize(region.getRegionWidth(), region.getRegionHeight());
			
			return sprite;
		}

		@Override
		protected final Object newObject() {
			return new Sprite();
		}

		/**
		 * Restores the default state so a reused sprite starts blank.
		 */
		@Override
		protected final void reset(Object object) {
			Sprite sprite = (Sprite) object;
			
			sprite.setColor(1f, 1f, 1f, 1f);
			sprite.setPosition(0f, 0f);
			sprite.setSize(0f, 0f);
			sprite.setOrigin(0f, 0f);
			sprite.setRotation(0f);
			sprite.setScale(1f);
		}
		
	}

}
