/*
 * Renders the game world each frame through a batch. The ground is drawn as layered tiles that
 * alternate by half a tile, then the sprites, the touch pointer and their effects are drawn in
 * depth order. updateDrawables builds the queues, and drawGame then draws straight to the screen
 * or through frame buffers when an outline, a glowing outline or a post-processing component is
 * active. attach must run before any drawing, because it sets the batch, tile sizes and effects.
 * detach captures a Base64 thumbnail of the whole world and drops the batch, and while the game is
 * frozen a captured texture replaces normal drawing.
 */
package net.prideno.sacrifices.game.rendering;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.Preferences2;
import net.prideno.gdx.postprocess.BufferCache;
import net.prideno.gdx.postprocess.Component;
import net.prideno.gdx.postprocess.EffectPipeline;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.effects.CombineEffect;
import net.prideno.sacrifices.effects.FreezeEffect;
import net.prideno.sacrifices.effects.OutlineEffect;
import net.prideno.sacrifices.effects.RadialFade;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GroundItem;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.input.InputSystem;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.physics.PhysicsSystem;
import net.prideno.sacrifices.game.physics.StaticSteerable;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.physics.pathfinding.WorldNode;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.graphics.Effect;
import net.prideno.sacrifices.utils.graphics.PixmapUtils;
import net.prideno.sacrifices.utils.graphics.SpriterDrawable;
import net.prideno.sacrifices.utils.effects.WrappedEffect;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public class GameRenderingSystem extends EntitySystem implements Disposable {
	
	// Rendering
	private int backgroundHorizontalTileCount, backgroundVerticalTileCount;
	/**
	 * Tile sizes are in world units with the margin on both sides removed; drawMainScene adds the
	 * margins back, so neighbouring tiles overlap.
	 */
	private float backgroundTileWidth, backgroundTileHeight, backgroundTileMargin;
	/**
	 * Indexed as [layer][column][row]. Columns come in pairs, two per tile step, the even one
	 * shifted by half a tile.
	 */
	private TextureRegion[][][] backgroundTextures;
	/**
	 * When set, every background tile is drawn instead of only those under the viewport.
	 */
	private boolean fullBackgroundRendering;
	/**
	 * renderQueue holds sprites, the pointer and front or back effects in draw order; effectsQueue
	 * holds overlay effects drawn after all sprites; glowingsQueue holds players to be drawn with
	 * a pulsing outline.
	 */
	private final Array<Effect> renderQueue = new Array<Effect>(), effectsQueue = new Array<Effect>(), glowingsQueue = new Array<Effect>();
	
	// Batch & ShapeRenderer
	private SpriteBatch batch = null;
	private ShapeRenderer shapeRenderer = null;
	
	// Post processing
	private EffectPipeline postProcessor;
	/**
	 * combine merges the outline pass into the main image and combine2 merges the glowing-outline
	 * pass; both are rebuilt by attach.
	 */
	private CombineEffect combine, combine2;
	private OutlineEffect outlineEffect;
	/**
	 * glowingOutlineTime cycles through [0, 1) and sets glowingOutlineThickness each frame.
	 */
	private float outlineThickness, glowingOutlineThickness, glowingOutlineSpeed, glowingOutlineTime;
	private Color glowingOutlineColor;
	
	// Freeze
	private RadialFade freezeEffect;
	/**
	 * Set by onFrozen once the capture succeeds; while it is non-null, update draws only this
	 * texture.
	 */
	private TextureRegion frozenTexture;
	private boolean frozen;
	
	// Debug draw
	private final GlyphLayout glyphLayout = new GlyphLayout();
	private final BitmapFont font = new BitmapFont();
	/**
	 * Screen-space projection of the pipeline size, used for the frozen image and the debug text.
	 */
	private final Matrix4 normalProjection = new Matrix4();
	private final Vector3 tmp = new Vector3();
	
	// Entities
	private final ImmutableArray<Entity> missionEntities, steerableEntities;
	
	/**
	 * Only one sprite is outlined per frame: the last visible component in sorted order whose
	 * outline flag is set.
	 */
	private SpriterPlayer outlined = null;
	private final Color outlineColor = new Color();
	
	private final WrappedEffect pointerDrawable;
	
	/**
	 * Base64 text of the last thumbnail, kept between detach calls, or set from outside.
	 */
	private String lastThumbnailScreenshot = null;
	
	private final GameWorld world;
	private final SpriterSystem spriter;
	private final CameraSystem camera;
	/**
	 * Read once at construction, so changing the settings takes effect only for a new instance.
	 */
	private final boolean debugSteerables, debugSteerableDetails, debugMissions, debugAnimators, debugPerfs, debugSome;
	
	public GameRenderingSystem(final GameWorld world) {
		this.world = world;
		this.spriter = world.spriter;
		this.camera = world.camera;
		missionEntities = world.getEntities(Families.Mission);
		steerableEntities = world.getEntities(Families.Steerable);
		
		// Debug stuff
		SacrificesGame app = world.app;
		Preferences2 settings = app.settings;
		debugSteerables = settings.getBoolean("debugSteerables", false);
		debugSteerableDetails = settings.getBoolean("debugSteerablesFull", false);
		debugMissions = settings.getBoolean("debugMissions", false);
		debugAnimators = settings.getBoolean("debugAnimators", false);
		debugPerfs = settings.getBoolean("debugSystem", false);
		// A single flag lets drawGame skip drawDebug without testing each option.
		debugSome = debugSteerables || debugSteerableDetails || debugMissions || debugAnimators || debugPerfs;
		
		pointerDrawable = new WrappedEffect(app.assets.getParticleEffect("Touch2"));
		// The touch particle is scaled to the world; dispose sets the scale back to 1.
		pointerDrawable.setScale(world.scale *2);
	}
	
	public boolean isFullBackgroundRendering() {
		return fullBackgroundRendering;
	}

	public void setFullBackgroundRendering(boolean value) {
		this.fullBackgroundRendering = value;
	}

	/**
	 * Works only while no batch is attached, so calling it again before detach does nothing. The
	 * tile size comes from the first non-null region of column 0 in layer 0, so at least one must
	 * exist. Example: a 64 px region with ground scale 0.05 gives a margin of 0.05 and a tile
	 * width of 64*0.05 - 0.1 = 3.1.
	 */
	public void attach(final SpriteBatch b, ShapeRenderer r, float timestep, float maxdt) {
		if (this.batch == null) {
			batch = b;
			
			float groundScale = world.ground.getGroundScale();
			backgroundTileMargin = groundScale;
			
			float margin = backgroundTileMargin *2;
			backgroundTextures = world.ground.getTextures();
			TextureRegion[] verticalBackgroundTexture = backgroundTextures[0][0];
			TextureRegion backgroundTexture = null;
			for (TextureRegion texture : verticalBackgroundTexture) {
				if (texture != null) {
					backgroundTexture = texture;
					break;
				}
			}
			float textureWidth = backgroundTexture.getRegionWidth();
			float textureHeight = backgroundTexture.getRegionHeight();
			backgroundTileWidth = (textureWidth *(groundScale)) - margin;
			backgroundTileHeight = (textureHeight *(groundScale)) - margin;
			// The column count comes from layer 0 and the row count from its first column, so
			// every layer is assumed to share these sizes.
			backgroundHorizontalTileCount = backgroundTextures[0].length;
			backgroundVerticalTileCount = verticalBackgroundTexture.length;
			
			for (GroundItem item : world.getGroundItems()) {
				addGroundItem(item);
			}
			
			final int pipelineWidth = Gdx.graphics.getWidth();
			final int pipelineHeight = Gdx.graphics.getHeight();
			normalProjection.setToOrtho2D(0, 0, pipelineWidth, pipelineHeight);
			shapeRenderer = r;
			final Matrix4 combined = camera.getCamera().combined;
			shapeRenderer.setProjectionMatrix(combined);
			batch.setProjectionMatrix(combined);
			
			final BufferCache buffers = world.app.gameRenderer;
			
			final Pixmap.Format bestFormat = buffers.settings.getFormat();
			
			// Effects from an earlier attach are released before new ones of the current screen
			// size are made.
			disposeEffects();
			postProcessor = new EffectPipeline(bestFormat, pipelineWidth, pipelineHeight);
			
			// When the freeze completes, the current game is redrawn into the "freeze" buffer and
			// kept as a texture. The region begins at y = height with a negative height, which
			// flips it vertically. Example: 1280x720 is copied into a 2048x1024 pixmap. If the
			// capture fails, the error is logged and frozenTexture stays null, so normal drawing
			// goes on.
			freezeEffect = new FreezeEffect(bestFormat, pipelineWidth, pipelineHeight){
				@Override
				public void onFrozen() {
					final FrameBuffer freezeBuffer = buffers.getBuffer("freeze");
					freezeBuffer.begin();
					try {
						GameRenderingSystem.this.drawGame();
						// Copy the capture into a power-of-two pixmap and keep it as a flipped region
						int potWidth = MathUtils.nextPowerOfTwo(pipelineWidth);
						int potHeight = MathUtils.nextPowerOfTwo(pipelineHeight);
						Pixmap captured = PixmapUtils.capture(bestFormat, pipelineWidth, pipelineHeight);
						Pixmap potPixmap = new Pixmap(potWidth, potHeight, captured.getFormat());
						potPixmap.drawPixmap(captured, 0, 0);
						captured.dispose();
						GameRenderingSystem.this.frozenTexture = new TextureRegion(new Texture(potPixmap), 0, pipelineHeight,
								pipelineWidth, -pipelineHeight);
						potPixmap.dispose();
					}
					catch (GdxRuntimeException e) {
						SacrificesGame.logException("Unable to generate frozen texture", e);
						return;
					}
					finally {
						freezeBuffer.end();
					}
				}
				@Override
				public void onUnfrozen() {
				}
			};
			freezeEffect.setAmplitude(3);
			freezeEffect.setDurationIn(2);
			freezeEffect.setDurationOut(0.3f);
			
			outlineEffect = new OutlineEffect();
			outlineEffect.texelSize.set(1f/pipelineWidth, 1f/pipelineHeight);
			// Thickness is proportional to timestep*60 divided by the screen width, then scaled by
			// the UI scale.
			outlineThickness = UiScale.scaledX((timestep*60f)/pipelineWidth);
			outlineEffect.setThickness(outlineThickness);
			
			glowingOutlineSpeed = .55f;
			// Glowing outlines use a fixed highlight colour, while the single outline takes the
			// colour of its component.
			glowingOutlineColor = HighlightColors.GlowingBuilding;
			
			combine = new CombineEffect();
			combine2 = new CombineEffect();
			
		}
	}
	
	public void addEffect(Component effect) {
		postProcessor.addComponent(effect);
	}
	
	public void removeEffect(Component effect) {
		postProcessor.removeComponent(effect);
	}
	
	/**
	 * Adds the freeze component once; repeated calls while frozen do nothing.
	 */
	public void freeze() {
		if (!frozen) {
			addEffect(freezeEffect);
			frozen = true;
		}
	}
	
	/**
	 * Stops the freeze and releases the captured texture, so update goes back to drawing the live
	 * game.
	 */
	public void unfreeze() {
		if (frozen) {
			freezeEffect.stop();
			if (frozenTexture != null) {
				frozenTexture.getTexture().dispose();
			}
			frozenTexture = null;
			frozen = false;
		}
	}
	
	/**
	 * Every effect is called directly, so this is valid only after attach has created them.
	 */
	public void rebind() {
		postProcessor.rebind();
		outlineEffect.rebind();
		combine.rebind();
		combine2.rebind();
		freezeEffect.rebind();
	}
	
	/**
	 * The thumbnail is made while the batch is still set, because drawMainScene needs it. Clearing
	 * the batch lets the next attach rebuild everything. A failed capture that returns null keeps
	 * the previous thumbnail.
	 */
	public void detach() {
		if (batch != null) {
			
			String screenshot = generateThumbnailScreenshot(400, 400);
			if (screenshot != null) {
				this.lastThumbnailScreenshot = screenshot;
			}
			
			batch = null;
			shapeRenderer = null;
		}
	}
	
	@Override
	public void dispose() {
		pointerDrawable.setScale(1);
		font.dispose();
		disposeEffects();
	}

	private void disposeEffects() {
		if (postProcessor != null) {
			postProcessor.dispose();
			outlineEffect.dispose();
			combine.dispose();
			combine2.dispose();
			freezeEffect.dispose();
		}
	}
	
	@Override
	public void update(float deltaTime) {
		// While frozen, only the captured image is drawn to the full screen; queues, effects and
		// debug are skipped.
		if (batch != null && frozenTexture != null) {
			clear();
			
			batch.setProjectionMatrix(normalProjection);
			batch.begin();
			batch.draw(frozenTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			batch.end();
			
			return;
		}
		
		updateDrawables(deltaTime);
		
		// Advance post-processing effects
		if (postProcessor != null && postProcessor.hasEffects()) {
			postProcessor.update(deltaTime);
		}
		
		// Actually draw
		drawGame();
	}
	
	/**
	 * Rebuilds all draw queues for the current viewport. It also advances the glowing pulse, but
	 * only when the previous frame had glowing sprites. Example: time 0.25 gives a coefficient of
	 * -0.5 and a thickness of -outlineThickness; time 0.75 gives +outlineThickness.
	 */
	private void updateDrawables(float deltaTime) {
		final Rectangle viewport = camera.getViewport();
		
		// Clear
		renderQueue.clear();
		outlined = null;
		effectsQueue.clear();
		if (glowingsQueue.size > 0) {
			glowingOutlineTime += (deltaTime *glowingOutlineSpeed);
			if (glowingOutlineTime > 1) {
				glowingOutlineTime -= 1;
			}
			float actualCoeff = glowingOutlineTime *2 -1;
			glowingOutlineThickness = 2 *outlineThickness * actualCoeff;
			
			glowingsQueue.clear();
		}
		
		// What to draw and how
		InputSystem input = world.input;
		
		final Vector2 pointerVector = input.getPointerVector();
		final float pointerY = pointerVector.y;
		
		WrappedEffect drawable = pointerDrawable;
		boolean pointerStopped = drawable.isStopped();
		
		// The particle restarts only when a touch begins after it has stopped, and follows the
		// pointer while the touch lasts.
		if (input.isTouched()) {
			drawable.setPosition(pointerVector.x, pointerY);
			
			if (pointerStopped) {
				drawable.start();
			}
		}
		else if (!pointerStopped) {
			drawable.stop();
		}
		drawable.update(deltaTime);
		
		// The pointer is slotted among the sprites only while it lies in the viewport
		boolean waitingForPointer = viewport.contains(pointerVector);
		
		final Array<SpriterComponent> sprites = spriter.getSortedComponents();
		for (int i = 0, len = sprites.size; i < len; i++) {
			SpriterComponent cmp = sprites.get(i);
			if (!viewport.overlaps(cmp.boundingBox)) {
				continue; // Don't render what's not on screen
			}
			SpriterPlayer spriter = cmp.player;
			
			if (waitingForPointer && spriter.getY() < pointerY) {
				renderQueue.add(drawable);
				waitingForPointer = false;
			}
			
			// start records the sprite's index so background effects can be inserted before it.
			// Several background effects end up in reverse order: with A then B, the queue becomes
			// B, A, sprite.
			int start = renderQueue.size;
			renderQueue.add(spriter);
			
			// Put effects behind the sprite, in front of it, or in the overlay queue
			for (Array<SpriterDrawable> effects = cmp.effects, effs = effects; effs.size > 0; effs = effects) {
				for (int j = 0, jLen = effs.size; j < jLen; j++) {
					Effect effect = effs.get(j);
					SpriterDrawable drawable1 = (SpriterDrawable) effect;
					if (drawable1.background()) {
						renderQueue.insert(start, effect);
					}
					else if (drawable1.foreground()) {
						renderQueue.add(effect);
					}
					else {
						effectsQueue.add(effect);
					}
				}
				break;
			}
			
			// An outlined sprite never joins the glowing queue, even if its glowing flag is set.
			if (cmp.outline) {
				outlined = spriter;
				outlineColor.set(cmp.outlineColor);
			}
			else if (cmp.glowing) {
				glowingsQueue.add(spriter);
			}
		}
	}
	
	/**
	 * Draws directly when there is nothing to post-process. Otherwise the main scene goes into the
	 * "main" buffer, and each outline pass draws its sprites alone, applies the outline edge and
	 * merges it over the current main image. The result then passes through the post-processor to
	 * the screen, which is the null target.
	 */
	public void drawGame() {
		if (batch == null) {
			return;
		}
		
		boolean postProcs = postProcessor.hasEffects();
		boolean outlines = outlined != null;
		boolean glowings = glowingsQueue.size > 0;
		
		if (!postProcs && !outlines && !glowings) {
			
			drawMainScene();
			
		} else {
			
			final BufferCache buffers = world.app.gameRenderer;
			
			FrameBuffer mainBuffer = buffers.renderInto("main", drawMainScene);
			
			if (outlines) {
				
				FrameBuffer outlinedBuffer = buffers.renderInto("outlined", drawOutlinedAnimator);
				
				FrameBuffer outlineBuffer = buffers.getBuffer("outline");
				
				// The same outline effect serves both passes, so colour and thickness are set
				// again before each render.
				outlineEffect.setColor(outlineColor);
				outlineEffect.setThickness(outlineThickness);
				outlineEffect.render(outlinedBuffer.getColorBufferTexture(), outlineBuffer);
				
				FrameBuffer newmain = buffers.getBuffer("main+outline");
				
				combine.apply(mainBuffer, outlineBuffer, newmain);
				
				mainBuffer = newmain;
				
			}
			
			if (glowings) {
				
				FrameBuffer glowingOutlinedBuffer = buffers.renderInto("glowingoutlined", drawGlowingOutlinedAnimators);
				
				FrameBuffer glowingOutlineBuffer = buffers.getBuffer("glowingoutline");
				
				outlineEffect.setColor(glowingOutlineColor);
				outlineEffect.setThickness(glowingOutlineThickness);
				outlineEffect.render(glowingOutlinedBuffer.getColorBufferTexture(), glowingOutlineBuffer);
				
				FrameBuffer newmain = buffers.getBuffer("main+glowingoutline");
				
				combine2.apply(mainBuffer, glowingOutlineBuffer, newmain);
				
				mainBuffer = newmain;
				
			}
			
			// The screen is cleared to transparent black before the pipeline writes its output.
			clear();
			
			postProcessor.render(mainBuffer.getColorBufferTexture(), null);
			
		}
		
		if (debugSome) {
			drawDebug();
		}
		
	}
	
	private void clear() {
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
	}
	
	private final Runnable drawMainScene = new Runnable() {
		@Override
		public void run() {
			drawMainScene();
		}
	};
	
	/**
	 * Draws every visible background tile, then renderQueue, then effectsQueue, in a single batch
	 * pass.
	 */
	private void drawMainScene() {
		// Clear
		Gdx.gl.glClearColor(0.41568628f, 0.30980393f, 0.22745098f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
		
		// Draw
		
		// Make sure the camera is up to date
		SpriteBatch batch = this.batch;
		final CameraSystem camera = this.camera;
		batch.setColor(1, 1, 1, 1);
		// Debug drawing and the frozen image leave the screen projection on the batch, so the
		// camera projection is set again on each call.
		batch.setProjectionMatrix(camera.getCamera().combined);
		
		batch.begin();
		
		final Rectangle viewport = camera.getViewport();
		
		// Draw background
		boolean inverse = true;
		final TextureRegion[][][] backgroundTextures = this.backgroundTextures;
		int textureLayerCount = backgroundTextures.length;
		float tileMargin = backgroundTileMargin;
		float fulltileMargin = 2*tileMargin;
		float tileWidth = backgroundTileWidth;
		float tileHeight = backgroundTileHeight;
		float fullWidth = tileWidth + fulltileMargin;
		float fullHeight = tileHeight + fulltileMargin;
		int horizontalTileCount = backgroundHorizontalTileCount;
		int verticalTileCount = backgroundVerticalTileCount;
		
		int left, up;
		
		if (fullBackgroundRendering) {
			left = 0;
			up = 0;
		}
		else {
			float leftX = viewport.x;
			float rightX = leftX + viewport.width;
			float upX = viewport.y;
			float downX = upX + viewport.height;
			
			// Example: tile width 4 and a viewport from x=9 to 17 give left = 2*2 = 4 and an end
			// index of ceil(17/4)*2+1 = 11. Columns 4 to 10 are drawn, at tile indices 2 to 5.
			// Both end indices are capped at the grid size.
			left = (int) (leftX / tileWidth) *2;
			horizontalTileCount = MathUtils.ceilPositive( rightX / tileWidth )*2 + 1;
			if (horizontalTileCount > backgroundHorizontalTileCount) {
				horizontalTileCount = backgroundHorizontalTileCount;
			}
			
			up = (int) (upX / tileHeight);
			verticalTileCount = MathUtils.ceilPositive( downX / tileHeight ) + 1;
			if (verticalTileCount > backgroundVerticalTileCount) {
				verticalTileCount = backgroundVerticalTileCount;
			}
		}
		
		for (int k=left;k<horizontalTileCount;k++, inverse = !inverse) {
			final int i = k/2;
			for (int j=up;j<verticalTileCount;j++) {
				float y, x;
				if (inverse) {
					y = (j-.5f)*tileHeight - tileMargin;
					x = (i-.5f)*tileWidth - tileMargin; 
				}
				else {
					y = j*tileHeight - tileMargin;
					x = i*tileWidth - tileMargin;
				}
				for (int l=0;l<textureLayerCount;l++) {
					TextureRegion tile = backgroundTextures[l][k][j];
					if (tile != null) {
						// Layers above the base extend 1/32 unit past each edge, so they overlap
						// the tiles beside them.
						if (l > 0) {
							batch.draw(tile, x-.03125f, y-.03125f, fullWidth + .0625f, fullHeight + .0625f);
						}
						else {
							batch.draw(tile, x, y, fullWidth, fullHeight);
						}
					}
				}
			}
		}
		
		// Draw sprites
		final Array<Effect> renders = renderQueue;
		for (int j=0, len = renders.size;j < len;j++) {
			Effect drawable = renders.get(j);
			// Drawables that report hiding are drawn at 80% alpha, and the colour is then restored
			// for the rest.
			if (drawable.hiding()) {
				batch.setColor(1, 1, 1, .8f);
				drawable.draw(batch);
				batch.setColor(1, 1, 1, 1);
			}
			else {
				drawable.draw(batch);
			}
		}
		
		// Draw effects
		final Array<Effect> effects = effectsQueue;
		if (effects.size > 0) {
			for (int j=0, len = effects.size;j < len;j++) {
				effects.get(j).draw(batch);
			}
		}
		
		batch.end();
	}
	
	private final Runnable drawOutlinedAnimator = new Runnable() {
		@Override
		public void run() {
			drawOutlinedAnimator();
		}
	};
	
	/**
	 * Draws the outlined sprite alone on a cleared target, so the outline effect sees only its
	 * shape.
	 */
	private void drawOutlinedAnimator() {
		clear();
		SpriteBatch batch = this.batch;
		batch.begin();
		outlined.draw(batch);
		batch.end();
	}
	
	private final Runnable drawGlowingOutlinedAnimators = new Runnable() {
		@Override
		public void run() {
			drawGlowingOutlinedAnimators();
		}
	};
	
	/**
	 * Draws every glowing sprite alone on a cleared target, for the glowing outline pass.
	 */
	private void drawGlowingOutlinedAnimators() {
		clear();
		SpriteBatch batch = this.batch;
		batch.begin();
		Array<Effect> effects = glowingsQueue;
		if (effects.size > 0) {
			for (int j=0, len = effects.size;j < len;j++) {
				effects.get(j).draw(batch);
			}
		}
		batch.end();
	}
	
	/**
	 * The shape renderer draws in world coordinates while the batch writes text in screen
	 * coordinates, and both stay open to the end. The batch is left with the screen projection.
	 */
	public void drawDebug() {
		OrthographicCamera camera = this.camera.getCamera();
		shapeRenderer.setProjectionMatrix(camera.combined);
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		
		int w = Gdx.graphics.getWidth();
		int h = Gdx.graphics.getHeight();
		
		batch.setProjectionMatrix(normalProjection);
		batch.begin();
		final Array<String> debug = new Array<String>();
		// Details are drawn only for steerables that are not static and whose position, projected
		// to the screen, lies inside the window.
		if (debugSteerables || debugSteerableDetails) {
			PhysicsSystem physics = world.physics;
			// Lines from world center to exits
			shapeRenderer.setColor(0.1f, 0.5f, 0.8f, 0.2f);
			Vector2 center = physics.getWorldCenter();
			for ( Vector2 vec : physics.getExits() ) {
				shapeRenderer.line(center, vec);
			}
			
			// Visible sectors
			shapeRenderer.setColor(0.f, 1f, 0.f, .2f);
			for ( Rectangle sector : physics.getVisibleSectorRectangles()) {
				shapeRenderer.rect(sector.x, sector.y, sector.width, sector.height);
			}
			
			// Steering nodes
			shapeRenderer.setColor(1f, 1f, 0f, 0.2f);
			for (Vector2 node : physics.getWaypoints()) {
				shapeRenderer.circle(node.x, node.y, .08f, 12);
			}
			
			// Paths
			
			for (com.badlogic.gdx.ai.pfa.Connection<WorldNode> path : physics.getPaths()) {
				shapeRenderer.line(path.getFromNode(), path.getToNode());
			}
			
			// Steerable detail
			shapeRenderer.setColor(1, .0f, .0f, 0.2f);
			final ComponentMapper<SteerableComponent> Steerable = ComponentMappers.Steerable;
			final ComponentMapper<BuildingComponent> Building = ComponentMappers.Building;
			for (Entity missionEntity : steerableEntities) {
				SteerableBase steerable = Steerable.get(missionEntity).steerable;
				Vector2 pos = steerable.getPosition();
				float rad = steerable.getBoundingRadius();
				float x = pos.x;
				float y = pos.y;
				shapeRenderer.circle(x, y, rad, 12);
				BuildingComponent building = Building.get(missionEntity);
				if (building != null) {
					BuildingType buildingType = building.type;
					float bw = buildingType.width();
					float bh = buildingType.height();
					shapeRenderer.rect(building.cellX - bw/2f,building.cellY - bh/2f,bw,bh);
				}
				if (debugSteerableDetails) {
					if (steerable instanceof StaticSteerable) {
						continue;
					}
					// Display details
					tmp.x = pos.x;
					tmp.y = pos.y;
					camera.project(tmp);
					
					int padding = 0;
					if (tmp.x < padding || tmp.x > w - padding ||
							tmp.y < padding || tmp.y > h -padding) {
						continue;
					}
					
					if (debug.size > 0) {
						debug.clear();
					}
					Vector2 velo = steerable.getLinearVelocity();
					debug.add(String.format("Radius: %.1f", rad));
					debug.add(String.format("Speed: [%.1f, %.1f]", velo.x, velo.y));
					
					float offsetY = 0;
					float offset = 15;
					for (String s : debug) {
						offsetY += offset;
						glyphLayout.setText(font, s);
						// Each line is centred on the projected position and placed 15 px lower
						// than the one before.
						font.draw(batch, glyphLayout, tmp.x - glyphLayout.width / 2, tmp.y - offsetY - glyphLayout.height / 2);
					}
				}
			}
			
		}
		
		if (debugAnimators) {
			// Visible spriter bounding box
			shapeRenderer.setColor(1, 1, 1, 0.2f);
			for (Entity e : world.getEntities(Families.VisibleSpriter)) {
				Rectangle vbb = ComponentMappers.Spriter.get(e).hitbox;
				shapeRenderer.rect(vbb.x, vbb.y, vbb.width, vbb.height);
			}
			// Spriter bounding box
			shapeRenderer.setColor(0, 0, 1, 1);
			// Bounding boxes are read from the player drawables in the current render queue into a
			// pooled rectangle, which is returned afterwards.
			final Rectangle rdebugging = Pools2.rectanglePool.obtain();
			for (Effect d : renderQueue) {
				if (d instanceof SpriterPlayer) {
					((SpriterPlayer)d).boundingBox(rdebugging);
					shapeRenderer.rect(rdebugging.x, rdebugging.y, rdebugging.width, rdebugging.height);
				}
			}
			Pools2.rectanglePool.free(rdebugging);
			
		}
		
		if (debugMissions) {
			debug.clear();
			
			debug.add("      --- Missions ---");
			for (Entity missionEntity : missionEntities) {
				Mission mission = ComponentMappers.Mission.get(missionEntity).mission;
				debug.add(mission.toString());
				for (Entity e : mission.assignees) {
					debug.add("   " + StatsSystem.getName(e));
				}
			}
			
			float bx = 5f;
			int line = 7;
			int li = 0;
			int cWidth = 42;
			
			for (String s : debug) {
				if (s != null) {
					font.draw(batch, s, bx, h - 20f * line);
				}
				if (li > 0 && li % cWidth == 0) {
					bx += 400f;
					line = 7;
				}
				++li;
				++line;
			}
			
		}
		
		if (debugPerfs) {
			debug.clear();
			
			debug.add("      --- Drawn ---");
			debug.add("Render queue: " + renderQueue.size);
			debug.add("Effects queue: " + effectsQueue.size);
			
			int line = 11;
			
			for (String s : debug) {
				if (s != null) {
					font.draw(batch, s, 5f, h - 20f * line);
				}
				++line;
			}
			
		}
		
		batch.end();
		
		shapeRenderer.end();
	}
	
	public String getThumbnailScreenshot() {
		return lastThumbnailScreenshot;
	}
	
	public void setThumbnailScreenshot(String lastImageScreenshot) {
		this.lastThumbnailScreenshot = lastImageScreenshot;
	}
	
	/**
	 * Moves the camera to the world centre at maximum zoom, updates the space partition, sprites
	 * and queues, draws the scene into the "thumbnail" buffer and captures the full screen size.
	 * The camera is then restored, but the queues keep the thumbnail view until the next
	 * updateDrawables. tmp holds the old position, so nothing may use tmp until it is restored.
	 * The capture is scaled with fill into width by height and encoded as Base64.
	 */
	private String generateThumbnailScreenshot(int width, int height) {
		GameWorld world = this.world;
		CameraSystem camera = world.camera;
		PhysicsSystem physics = world.physics;
		
		float realZoom = camera.getZoom();
		Vector3 realPosition = tmp.set(camera.getCamera().position);
		camera.getCamera().position.set(physics.getWorldCenter(), 0);
		camera.setMaxAvailableZoom();
		physics.updateSpacePartition();
		world.spriter.update(0);
		updateDrawables(0);
		
		BufferCache buffers = world.app.gameRenderer;
		
		FrameBuffer buffer = buffers.getBuffer("thumbnail");
		buffer.begin();
		
		drawMainScene();
		
		Pixmap original = PixmapUtils.capture(buffers.settings.getFormat(), Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		
		buffer.end();
		
		camera.getCamera().position.set(realPosition);
		camera.unsetMaxAvailableZoom();
		camera.forceZoom(realZoom);
		
		Pixmap screenshot = PixmapUtils.scale(original, width, height, Scaling.fill, Pixmap.Filter.BiLinear);
		String base64 = PixmapUtils.toBase64(screenshot, true);
		original.dispose();
		screenshot.dispose();
		
		return base64;
	}
	
	private String generateCheapThumbnailScreenshot(int width, int height) {
		return null;
	}
	
	/**
	 * Passes the item to the ground; attach calls this for every ground item in the world.
	 */
	public void addGroundItem(GroundItem item) {
		world.ground.addGroundItem(item);
	}
	
}
