package net.prideno.condor.gameplay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.p;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

import net.prideno.condor.CondorGame;
import net.prideno.condor.GameWorld2;
import net.prideno.condor.GameWorld2.WeaponEffect;
import net.prideno.condor.fx.CameraShake;
import net.prideno.condor.model.BodyPart;
import net.prideno.condor.model.Projectile;
import net.prideno.condor.model.StateFlags;
import net.prideno.condor.model.Stunt;
import net.prideno.condor.particles.EffectPool;
import net.prideno.condor.spriter.SpriterActor;
import net.prideno.condor.spriter.SpriterAnimation2;
import net.prideno.condor.util.ArrayUtils;
import net.prideno.condor.util.EffectInstance;
import net.prideno.condor.util.Pools2;
import net.prideno.condor.util.Rectangles;
import net.prideno.condor.util.Screenshots;
import net.prideno.gdx.spriter.data.SpriterFileInfo;
import net.prideno.gdx.spriter.data.SpriterObject;
import net.prideno.gdx.spriter.data.SpriterSound;

/**
 * Screen for one round: drop-in, ground cutscene, throw, fall with stunts and steering, landing,
 * then the game over scoreboard. act both updates and renders the world.
 */
public final class GameScreen2 extends OverlayScreen {

    private boolean gameOverShown = false;
    private boolean paused = false;
	
	// HUD (interactive elements)
	final GameHud controls;
	
	final CondorGame game;
	
	// World
	GameWorld2 world;
	
	// Game over overview
	private final Scoreboard results;

	/**
	 * Game screen constructor
	 */
	public GameScreen2(CondorGame game, Skin skin) {
		super(game, skin);
		this.game = game;
		
		// Non-interactive background
		interactive = false;
		
		// Controls initialization
		controls = new GameHud(skin, game);
		
		results = new Scoreboard(skin, game, game.scoreBoard);
		results.setVisible(false);

        debugOverlay.a(new Actor[]{controls, results}).i();
	}

	/**
	 * Screen show.
	 * Creates the world on first show and links it to the HUD and the scoreboard.
	 */
	@Override
	public final void show() {
		
		// The world and the key listener are created on first show only. Later shows only run the
		// parent's show.
		if (null == world) {
			world = new GameWorld2(game, batch, shapeRenderer);

			controls.state = world;
			results.game = world;

			// Keyboard control is only installed off mobile. Keys press and release the HUD
			// buttons, so act reads the same isPressed state for touch and keys.
			if (!world.isMobile) getStage().a(new InputListener() {
				
				@Override
				public boolean a(InputEvent event, int keycode) {
					boolean treated = true;
					switch (keycode) {
                        case Keys.DOWN:
                        case Keys.S:
                        case Keys.SPACE:
                            Actors.press(controls.centerButton);
                            break;

						case Keys.LEFT:
						case Keys.A:
						case Keys.Q:
                            Actors.press(controls.leftButton);
                            break;

						case Keys.RIGHT:
						case Keys.D:
                            Actors.press(controls.rightButton);
                            break;

						default:
							// Unhandled keys go to the default listener behaviour.
							treated = super.a(event, keycode);
					}
					return treated;
				}
				
				@Override
				public boolean b(InputEvent event, int keycode) {
					boolean treated = true;
					switch (keycode) {
                        case Keys.DOWN:
                        case Keys.S:
                        case Keys.SPACE:
                            Actors.release(controls.centerButton);
                            break;

						case Keys.LEFT:
						case Keys.A:
						case Keys.Q:
                            Actors.release(controls.leftButton);
                            break;

						case Keys.RIGHT:
						case Keys.D:
                            Actors.release(controls.rightButton);
                            break;

						case Keys.R:
							// Reset
							world.startRound(false, true);
							break;

						case Keys.ESCAPE:
                            // Returns to the menu after a 0.5 s fade.
                            fadeOutThen(0.5F, new Runnable() {
                                @Override
                                public void run() {
                                    game.returnToMenu();
                                }
                            });
                            break;

						case Keys.F1:
							// Toggle collisions
							world.collisionsEnabled = !world.collisionsEnabled;
							break;

						case Keys.F2:
							// Display debug lines
							world.debugDraw = !world.debugDraw;
							break;

						case Keys.F3:
							world.flipped = !world.flipped;
							break;

                        case Keys.F4:
                            Actors.click(controls.volumeButton);
                            break;

						case Keys.F5:
							world.blockedSides = !world.blockedSides;
							break;

						case Keys.F6:
							world.playerAnimationsEnabled = !world.playerAnimationsEnabled;
							break;

						case Keys.F7:
							// Screenshot
                            Screenshots.saveScreenshot();
							break;

						case Keys.F10:
							// Toggle overlay visibility
                            debugOverlay.setVisible(!debugOverlay.isVisible());
							break;

						case Keys.F11:
							// Toggle debug mode
							game.screens.putBoolean("debug", !game.screens.getBoolean("debug", false));

							// Two steps to apply
							GameScreen2.super.show();
							break;

						case Keys.F12:
							// Toggle system debug mode
							game.screens.putBoolean("debugSystem", debugSystem = !game.screens.getBoolean("debugSystem", false));
							break;

						default:
							treated = super.a(event, keycode);
					}
					return treated;
				}
			});
		}
		
		super.show();
	}
	
	/**
	 * Main rendering method.
	 * Contains updating code as well.
	 */
	@Override
	protected final void act(float delta) {
		super.act(delta);
		
		// Nothing to do while paused
		if (paused) return;
		
		syncWorld();

        GameWorld2 world = this.world;
        // A frame is capped at 1 s of simulated time, so a long stall moves nothing further than a
        // 1 s step would.
        float delta2 = Math.min(delta, 1f);
        boolean leftDown = this.controls.leftButton.isPressed();
        boolean rightDown = this.controls.rightButton.isPressed();
        boolean centerDown = this.controls.centerButton.isPressed();

        // Skip world update once disposed
        if (!world.disposed)
        {
            // Preliminary round reset
            if (world.fallTime >= (world.fallDuration + 3f)) {
                world.startRound(true, false);
            }

            // Utility variables
            final com.badlogic.gdx.graphics.h camera = world.camera;
            final Rectangle viewBounds = world.viewBounds;
            final Array<SpriterActor> drawables = world.drawables;
            // drawables is rebuilt every frame, and its order is the draw order. Only the player
            // is added while falling.
            drawables.clear();

            // Player behavior
            // Actually a switch state machine
            final SpriterActor playerEntity = world.playerEntity;
            float x = playerEntity.position.x;
            float y = playerEntity.position.y;
            final float oldX = x;
            final float oldY = y;
            float direction = playerEntity.position.scaleX;
            float fallSpeed = world.fallSpeedMax;

            // The player's altitude selects the phase. Above 0.2 the player is dropping in at the
            // start, below -2 the player is falling, and in between the ground cutscene runs on
            // idleTimer.
            if (y > 0.2f)
            {
                // Still landing
                // Just always fall until reaching proper altitude

                y -= 7.9f * delta2;

                // y is snapped to 0 here, so the next frame takes the ground branch. Stopping the
                // wind, the camera shake and the music start therefore run once per drop-in.
                if (y < 0.2f)
                {
                    // Finished landing
                    // Stop wind, shake camera, start music
                    world.windSound.c();
                    world.windVolume = 0;
                    world.postProcessor.a(new CameraShake(camera));
                    // The level music volume is given before the following call on it, and is 0
                    // when muted.
                    world.levelMusic.a(world.muted ? 0f : world.gameVolume);
                    world.levelMusic.a();
                    y = 0;
                }

                drawables.add(playerEntity);
                drawables.add(world.monkEntity);
                drawables.add(world.guardEntity);
                drawables.add(world.executionerEntity);
            }
            else if (y < -2f)
            {
                // Falling, unless the player has been hit

                if (world.hitPart != null)
                {
                    // Hit: blur grows

                    if (world.blur.a < 12f)
                    {
                        world.blurTime += delta2;
                        world.blur.a(Interpolation.l.apply(0.001f, 12f, MathUtils.b(world.blurTime / 8f, 0f, 1f)));
                    }
                }
                else
                {
                    // fallTime only advances here while no body part is hit. Every fallTime
                    // threshold in this method stays where it is after a hit: the reset, the
                    // landing, the splash and the dust cleanup.
                    world.fallTime += delta2;

                    if (world.fallTime >= (world.fallDuration + 1.42f))
                    {
                        // Landing
                        if (!playerEntity.entity.name.contains("Player_Land"))
                        {
                            playerEntity.playAnimation("Player_Land");
                            x = 0;
                        }

                        fallSpeed = 7.9f;
                    }
                    else
                    {
                        float progress = MathUtils.b(world.fallTime / world.fallDuration, 0f, 1f);

                        // Level colors management

                        Color[] levelColors = world.levelColors;
                        // Tints blend from levelColors[level - 1] to levelColors[level] over the
                        // fall. This needs level >= 1. At level == levelColors.length the tints
                        // are left unchanged.
                        if (world.level < levelColors.length)
                        {
                            Color c1 = levelColors[world.level - 1];
                            Color c2 = levelColors[world.level];
                            Color temp = world.tempColor.a(c1).a(c2, progress);

                            world.skyTint.a(temp);
                            world.dustTint.a(temp).a(0.5f);
                            world.tileTint.a(temp).a(0.4f);
                            world.weaponTint.a(temp).a(0.7f);
                            world.ragdollTint.a(temp).a(0.72f);
                        }

                        fallSpeed = Interpolation.h.apply(0f, world.fallSpeedMax, MathUtils.b(progress, 0.4f, 1f));
                        // speedFade is the fraction of the top speed. At half the top speed, blur
                        // is 0.275 and screen fade 0.25.
                        float speedFade = fallSpeed / world.fallSpeedMax;

                        // Fade

                        world.blur.a(speedFade * 0.55f);
                        world.screenFade.a(speedFade * 0.5f);

                        // Wind volume follows speed

                        if (!world.muted)
                        {
                            // Wind volume is capped at 0.9 and only sent to the sound when it
                            // changes.
                            float targetVolume = Math.min(Interpolation.l.apply(0f, world.gameVolume, MathUtils.b(fallSpeed / 7.9f, 0f, 1f)), 0.9f);
                            if (targetVolume != world.windVolume)
                            {
                                world.windSound.a(targetVolume);
                                world.windVolume = targetVolume;
                            }
                        }
                    }

                    y -= fallSpeed * delta2;

                    // Stunts and steering stop together at fallDuration + 0.42, but a stunt can
                    // only start while fallTime < fallDuration. Between those two times, holding
                    // center starts nothing and still blocks steering, because steering lives in
                    // the else branch.
                    if (world.currentStunt == null && world.fallTime < world.fallDuration + 0.42f)
                    {
                        // Stunting allowed
                        if (centerDown && (world.fallTime < world.fallDuration))
                        {
                            final Stunt stunt = ArrayUtils.randomElement(Stunt.ALL);
                            // The stunt only counts if its animation was accepted, and a random
                            // hop animation is queued to follow it.
                            if (playerEntity.playAnimation(stunt.spriter))
                            {
                                playerEntity.queueAnimation(ArrayUtils.randomElement(GameWorld2.hopAnimNames));
                                world.currentStunt = stunt;
                            }
                        }
                        else
                        {
                            if (leftDown)
                            {
                                x -= world.steerSpeed * delta2;
                                // Holding both directions cancels the movement and plays no flip.
                                if (!rightDown && direction < 0)
                                {
                                    // Turn around
                                    playerEntity.playAnimation("Falling_Flip");
                                }
                            }
                            if (rightDown)
                            {
                                x += world.steerSpeed * delta2;
                                if (!leftDown && direction > 0)
                                {
                                    // Turn around
                                    playerEntity.playAnimation("Falling_Flip");
                                }
                            }
                        }
                    }

                    world.viewOffset.x = 0;

                    // weapons and score

                    world.weaponSpawnChance = 0.3f * (fallSpeed / 7.9f);
                    world.score += 100 * delta2 * world.weaponSpawnChance * world.level;
                }

                drawables.add(playerEntity);
            }
            else
            {
                // A negative idleTimer holds the ground scene still.
                if (world.idleTimer < 0.0f);
                else if (world.idleTimer < 0.8f)
                {
                    // The cutscene setup runs only when idleTimer is exactly 0.
                    if (world.idleTimer == 0.0f)
                    {
                        playerEntity.playAnimation("Player_Idle");
                        playerEntity.setFacing(-Math.abs(playerEntity.position.scaleX));
                    }

                    // On level 1 this first wait lasts 0.8 / 0.5405405, about 1.48 s, instead of
                    // 0.8 s.
                    world.idleTimer += delta2 * (world.level == 1 ? 0.5405405f : 1f);

                    if (world.idleTimer >= 0.8f)
                    {
                        playerEntity.playAnimation("Player_ReverseWalk");
                        world.executionerEntity.playAnimation("Executioner_Walk");
                        world.guardEntity.playAnimation("Guard_Walk");
                        world.monkEntity.playAnimation("Monk_Walk");
                    }
                }
                else if (world.idleTimer < 3.18f)
                {
                    world.idleTimer += delta2;

                    x -= 0.6f * delta2;
                    world.executionerEntity.setX(world.executionerEntity.position.x - 0.7f * delta2);
                    world.guardEntity.setX(world.guardEntity.position.x - 0.65f * delta2);
                    world.monkEntity.setX(world.monkEntity.position.x - 0.56f * delta2);

                    if (world.idleTimer >= 3.18f)
                    {
                        world.executionerEntity.playAnimation("Executioner_Idle");
                        world.guardEntity.playAnimation("Guard_Idle");
                        world.monkEntity.playAnimation("Monk_Idle");
                    }

                    // View offset follows
                    world.viewOffset.x = Interpolation.a.apply(0f, 1f, (3.5f - x) / 2f);
                }
                else if (world.idleTimer < 5.2f)
                {
                    world.idleTimer += delta2;

                    if (world.idleTimer >= 5.2f)
                    {
                        world.executionerEntity.playAnimation("Executioner_Push");
                        playerEntity.playAnimation("Player_Pushed");
                    }
                }
                else if (world.idleTimer < 5.6f)
                {
                    world.idleTimer += delta2;
                }
                else
                {
                    // Throw player

                    float progress = (viewBounds.width / 2f - x) / viewBounds.width * 2f;
                    progress = MathUtils.b(progress, 0f, 1f);

                    // Going out of the view, increase in an accelerated fashion
                    x -= Interpolation.r.apply(11f, 1.5f, progress) * delta2;
                    y = Interpolation.q.apply(0f, -2.1f, progress);

                    // View offset shifts
                    world.viewOffset.x = Interpolation.a.apply(1f, 0f, progress);

                    // -2.1 is below the -2 falling threshold, so this is the throw's last frame.
                    // The falling branch takes over on the next frame.
                    if (y < -2f)
                    {
                        world.blur.a(0.001f);
                        world.screenFade.a(0.001f);
                        world.windSound.a(0f);
                        world.windSound.a();
                    }
                }

                drawables.add(playerEntity);
                drawables.add(world.monkEntity);
                drawables.add(world.guardEntity);
                drawables.add(world.executionerEntity);
            }

            // The position is written once for every branch, and the oldX/oldY comparison below
            // depends on it.
            playerEntity.setPosition(x, y);

            // Animation, effects and sounds

            for (int i = 0, n_anims = drawables.size; i < n_anims; i++)
            {
                SpriterActor actor = drawables.get(i);
                actor.advance(delta2);

                SpriterAnimation2 anim = actor.animation;
                ObjectMap<String, SpriterObject> acts = anim.objects;
                Pool<SpriterObject> pool = Pools2.SPRITER_OBJECT_POOL;
                Array<EffectInstance> effects = world.attachedEffects;

                // Tags
                // Used for animation logic

                Array<String> tags = anim.tags;
                if (tags.size > 0)
                {
                    for (int ii = 0, nn = tags.size; ii < nn; ii++)
                    {
                        String tag = tags.get(ii);
                        // Special non-weapon behavior
                        if (tag.equals("Flipendo"))
                        {
                            // Flip character
                            direction = -direction;
                            playerEntity.setFacing(direction);
                            continue;
                        }

                        // Tags take the form "name" or "name/params". A bare name removes the
                        // attached effect of that name. With params, an effect of the same name
                        // and the same params (case-insensitive) is kept. With other params it is
                        // replaced.
                        String[] split = tag.split("/", 2);
                        if (split.length < 2)
                        {
                            // No params: remove the effect of that name
                            for (int j = 0, k = effects.size; j < k; j++)
                            {
                                EffectInstance effect = effects.get(j);
                                if (effect.getName().equals(tag))
                                {
                                    effects.removeIndex(j);
                                    effect.dispose();
                                    break;
                                }
                            }
                        }
                        else
                        {
                            // With params...

                            String name = split[0];
                            String params = split[1];

                            EffectInstance effect = null;
                            int j = 0;
                            for (int k = effects.size; j < k; j++)
                            {
                                effect = effects.get(j);
                                if (effect.getName().equals(name))
                                {
                                    // Same weapon, will check on params
                                    break;
                                }
                                effect = null;
                            }
                            if (effect != null)
                            {
                                if (effect.getParams().equalsIgnoreCase(params))
                                {
                                    // Already used with same params
                                    continue;
                                }

                                // Replace this effect
                                effect = effects.removeIndex(j);
                                effect.dispose();
                            }

                            WeaponEffect toAdd = null;
                            // Params are split on "/": [0] gives the side ("b…" is back, "f…" is
                            // fore, anything else is neither), [1] must start with "p" for a
                            // particle, [2] is the particle name, and [3], when present, is parsed
                            // as a float. Shorter lists add nothing.
                            String[] data = params.split("/");
                            int length = data.length;
                            if (length <= 0) ;
                            else
                            {
                                String firstParam = data[0].toLowerCase();
                                boolean back = firstParam.startsWith("b");
                                boolean fore = !back && firstParam.startsWith("f");
                                if (length <= 1) ;
                                else if (data[1].toLowerCase().startsWith("p"))
                                {
                                    if (length <= 2) ;
                                    else
                                    {
                                        String effectName = data[2];
                                        if (length > 3)
                                        {
                                            Float.parseFloat(data[3]);
                                        }
                                        // Particle pools are cached per effect name. An unknown
                                        // name is logged and not cached, so it is looked up again
                                        // each time the tag shows up.
                                        EffectPool pool2 = world.particleEffects.get(effectName);
                                        if (pool2 == null)
                                        {
                                            com.badlogic.gdx.graphics.g2d.g template = world.assets.c(effectName);
                                            if (template == null)
                                            {
                                                System.err.println("No particle named " + effectName + " (" + actor.entity.name + ")");
                                                pool2 = null;
                                            }
                                            else
                                            {
                                                world.particleEffects.put(effectName, pool2 = new EffectPool(effectName, template));
                                            }
                                        }

                                        if (pool2 != null)
                                        {
                                            EffectPool.PooledEffect particle = pool2.acquire();
                                            toAdd = new WeaponEffect(world, particle, name, back, fore, params, actor, true, particle);
                                        }
                                    }
                                }
                            }
                            if (toAdd != null)
                            {
                                effects.add(toAdd);
                            }
                        }
                    }
                }

                // Update attached effects

                for (int j = 0, k = effects.size; j < k; j++)
                {
                    EffectInstance effect = effects.get(j);

                    SpriterObject act = null;
                    String actName = effect.getName();
                    if (acts.size > 0)
                    {
                        // Each effect takes at most one object named like itself per actor per
                        // frame, and the object leaves the map. It is returned to the pool after
                        // the update whether or not the effect finished.
                        act = acts.remove(actName);
                    }

                    // A true result means the effect is over. It is removed and disposed, and both
                    // j and k step back so the next element isn't skipped.
                    if (effect.update(x, y, actor, act, delta2))
                    {
                        effects.removeIndex(j);
                        effect.dispose();
                        k--;
                        j--;
                    }

                    // Clean up
                    if (act != null)
                    {
                        pool.free(act);
                    }
                }

                if (!world.muted)
                {
                    Array<SpriterSound> sounds = anim.sounds;
                    if (sounds.size > 0)
                    {
                        ObjectMap<SpriterFileInfo, Sound> soundMap = actor.data.sounds;
                        for (int ii = 0, nn = sounds.size; ii < nn; ii++)
                        {
                            SpriterSound snd2 = sounds.get(ii);
                            // Triggers are consumed, so each one plays a sound once. While muted
                            // this block is skipped and triggers are left set.
                            if (snd2.trigger)
                            {
                                soundMap.get(snd2.file).play(world.gameVolume);

                                // Consume the trigger
                                snd2.trigger = false;
                            }
                        }
                    }
                }
            }

            // Translate camera

            Vector3 v3 = camera.a.a(world.viewOffset.x + x, world.viewOffset.y + y, 0f);

            world.postProcessor.update(delta2);

            // While falling, the camera x is held at 0.
            if (y < -2f)
            {
                // Align view with center
                v3.x = 0;
            }

            world.viewport.apply();

            viewBounds.c(camera.j, camera.k).d(v3.x, v3.y);

            // Scrolling, dust, tiles, projectiles and collisions only update on frames where the
            // player moved.
            if (oldX != x || oldY != y)
            {
                float left = viewBounds.x;
                float right = left + viewBounds.width;
                float bottom = viewBounds.y;
                float top = bottom + viewBounds.height;

                if (y < -2f)
                {
                    // Dust

                    boolean sort = false;
                    Array<Sprite> dust = world.dustSprites;
                    for (int i = 0, n_dust = dust.size; i < n_dust; i++)
                    {
                        Sprite particle = dust.get(i);
                        if (viewBounds.a(particle.c()))
                        {
                            particle.b(particle.e() - fallSpeed * delta2 * (1.3f - particle.z / world.dustScale));
                        }
                        else
                        {
                            // Purge
                            dust.removeIndex(i);
                            n_dust--;
                            i--;
                            world.spritePool.free(particle);
                            sort = true;
                        }
                    }

                    if (world.fallTime < (world.fallDuration + 1.7f))
                    {
                        // After every tile is gone, each frame from fallDuration + 1.0 to + 1.7
                        // adds 3 impact sprites. At 60 frames per second that is about 126 sprites
                        // over those 0.7 s.
                        if (world.leftTileCount <= 0 && world.rightTileCount <= 0 && world.fallTime >= (world.fallDuration + 1.0f))
                        {
                            for (int i = 0; i < 3; i++)
                            {
                                float scale = world.dustScale * MathUtils.b(0.6f, 1f);
                                float xx = MathUtils.b(left, right);
                                TextureRegion region = world.nextDustRegion();
                                xx -= scale * region.F / 2f;
                                float yy = bottom - scale * region.G;
                                Sprite splash = world.spritePool.obtain();
                                splash.setRegion(region);
                                splash.a(region.F, region.G);
                                splash.e(MathUtils.b() ? scale : -scale, scale);
                                splash.b(xx, yy);
                                splash.setColor(world.dustTint);
                                world.impactSprites.add(splash);
                            }
                        }
                        else
                        {
                            // The dust layer is kept at 7 sprites or more while the fall lasts.
                            while (dust.size < 7)
                            {
                                float scale = world.dustScale * MathUtils.b(0.3f, 0.9f);
                                float xx = MathUtils.b(left, right);
                                TextureRegion region = world.nextDustRegion();
                                xx -= scale * region.F / 2f;
                                float yy = bottom - scale * region.G;
                                Sprite particle = world.spritePool.obtain();
                                particle.setRegion(region);
                                particle.a(region.F, region.G);
                                particle.e(MathUtils.b() ? scale : -scale, scale);
                                particle.b(xx, yy);
                                particle.setColor(world.dustTint);
                                dust.add(particle);
                                sort = true;
                            }
                        }
                        // Depth sorting only runs when dust was added or purged this frame.
                        if (sort)
                        {
                            dust.sort(world.depthComparator);
                        }
                    }
                    else
                    {
                        // Past fallDuration + 1.7 all dust is returned to the sprite pool.
                        while (dust.size > 0)
                        {
                            Sprite dustToFree = dust.pop();
                            world.spritePool.free(dustToFree);
                        }
                    }
                }

                // Wall tiles

                StateFlags wall;
                float highestWall = Float.MAX_VALUE;
                for (int i = 0, nwalls = world.wallTiles.size; i < nwalls; i++)
                {
                    wall = world.wallTiles.get(i);

                    Rectangle boundz = wall.getBounds();
                    // A wall tile is kept until the view top falls to 8 tile heights below the
                    // tile's y. For example, with tileHeight 1, a tile at y = 10 is freed once top
                    // <= 2.
                    if (top > (boundz.y - 8f * world.tileHeight))
                    {
                        // Track the lowest active wall
                        if (wall.enabled || wall.dirty)
                        {
                            highestWall = Math.min(boundz.y, highestWall);
                        }
                    }
                    else
                    {
                        world.wallTiles.removeIndex(i);
                        i--;
                        nwalls--;
                        world.wallSpritePool.free(wall);
                    }
                }
                // highestWall starts at Float.MAX_VALUE as a "none found" marker. With no enabled
                // or dirty walls in range, spawning starts from the view top instead.
                boolean anyWalls = highestWall != Float.MAX_VALUE;
                if (!anyWalls)
                {
                    highestWall = top;
                }

                // Projectiles

                Array<Projectile> weapons = world.weapons;
                for (int l = 0, nwpns = weapons.size; l < nwpns; l++)
                {
                    final Projectile weapon = weapons.get(l);
                    Rectangle bounds = weapon.getBounds();

                    // Projectiles are dropped as soon as their bounds rise above the view top,
                    // without the 8-tile margin that wall tiles get.
                    if (bounds.y > top)
                    {
                        // Out of view, remove it
                        weapons.removeIndex(l);
                        l--;
                        world.weaponSpritePool.free(weapon);
                        nwpns--;
                    }
                    else
                    {
                        // Animated weapons go back and forth between origin and target

                        if (weapon.origin != null)
                        {
                            Vector2 finalPos = weapon.target;
                            float s = weapon.speed;
                            if (s > 0.0f)
                            {
                                // Going toward the target
                                s += delta2;
                                if (s >= 0.7f)
                                {
                                    weapon.moveTo(finalPos.x, finalPos.y);
                                    s = -0.0001f;
                                }
                                else
                                {
                                    world.tempVector.set(weapon.origin).lerp(finalPos, s / 0.7f);
                                    weapon.moveTo(world.tempVector.x, world.tempVector.y);
                                }
                                weapon.speed = s;
                            }
                            else
                            {
                                finalPos = weapon.origin;

                                // Return from whence it came
                                s -= delta2;
                                if (s <= -0.7f)
                                {
                                    weapon.moveTo(finalPos.x, finalPos.y);
                                    s = 0.0001f;
                                }
                                else
                                {
                                    world.tempVector.set(weapon.target).lerp(weapon.origin, -s / 0.7f);
                                    weapon.moveTo(world.tempVector.x, world.tempVector.y);
                                }
                                weapon.speed = s;
                            }
                        }

                        // Reposition the hitbox for collision checking

                        GameWorld2.positionHitbox(weapon, bounds);
                    }
                }

                // Spawn new tiles below the view
                float border = bottom - world.tileHeight * 3f;
                // Rows are spawned one tile height at a time until 3 tile heights below the view
                // bottom. No row is placed above -2 * tileHeight. Weapons are only spawned when
                // walls already existed, while falling, and before fallDuration - 1.12.
                while (highestWall > border)
                {
                    highestWall -= world.tileHeight;
                    if (highestWall > -world.tileHeight * 2f)
                    {
                        highestWall = -world.tileHeight * 2f;
                    }
                    boolean spawnWeapon = anyWalls && world.fallTime < world.fallDuration - 1.12f && y < -2f;
                    boolean boom = world.fallTime >= world.fallDuration;
                    world.spawnTiles(highestWall, spawnWeapon, boom);
                }

                // Collision handling

                if (world.collisionsEnabled)
                {
                    BodyPart part = world.hitPart;

                    if (y < -2f && part == null)
                    {
                        // Update body part bounds from their sprites

                        Array<Rectangle> parts = world.bodyPartBounds;

                        Array<Sprite> actualParts = world.bodyPartSprites;
                        for (int i = 0, nparts = actualParts.size; i < nparts; i++)
                        {
                            Rectangle actualBounds = actualParts.get(i).c();
                            // Body part boxes follow their sprites each frame, shrunk by half the
                            // width and 35% of the height, and parts[i] pairs with bodyParts[i].
                            parts.get(i).b(Rectangles.expand(actualBounds, -actualBounds.width * 0.5f, -actualBounds.height * 0.35f));
                        }

                        // Now let's check for collision...

                        collision:
                        {
                            Rectangle hitbox;
                            for (int l = 0, nwpns = weapons.size; l < nwpns; l++)
                            {
                                final Projectile weapon = weapons.get(l);
                                hitbox = weapon.hitbox;

                                for (int j = 0, n_parts = parts.size; j < n_parts; j++)
                                {
                                    if (parts.get(j).a(hitbox))
                                    {
                                        world.hitTimer += delta2;
                                    }

                                    if (world.hitTimer > 0)
                                    {
                                        // Ouch!
                                        world.onHit();

                                        part = world.bodyParts.get(j);
                                        world.hitPart = part;
                                        world.hitWeapon = weapon;

                                        // Tie player position to the hitbox
                                        Vector2 pos = hitbox.b(world.tempVector);
                                        playerEntity.setPosition(pos.x, pos.y);

                                        // The hit animation name is "Falling_<weapon>_<part>",
                                        // with "_B" added when an active weapon meets a
                                        // left-facing player or an inactive one meets a
                                        // right-facing player. The rotation offset is 220 for
                                        // active weapons and 140 otherwise.
                                        String anim = "Falling_" + weapon.weapon.spriter + "_" + part.spriter;
                                        // Handle directions
                                        if (weapon.active && direction < 0 || !weapon.active && direction > 0)
                                        {
                                            anim += "_B";
                                        }
                                        world.fallingAnimName = anim;
                                        playerEntity.playAnimation(anim);
                                        float offset = weapon.active ? 220 : 140;
                                        playerEntity.setEntity(weapon.ownerId);
                                        playerEntity.setRotation(weapon.altitude - offset);
                                        // Advancing by 0 applies the new animation's pose before
                                        // this frame is drawn.
                                        playerEntity.advance(0f);

                                        break collision;
                                    }
                                }
                            }

                            // Cliff border logic

                            if (part == null)
                            {
                                for (int l = 0, n_walls = world.wallTiles.size; l < n_walls; l++)
                                {
                                    wall = world.wallTiles.get(l);
                                    if (wall.enabled)
                                    {
                                        hitbox = wall.getBounds();
                                        // Walls collide through a box narrowed by 0.6 of its
                                        // width. The debug draw uses the same narrowing and must
                                        // match it.
                                        hitbox = Rectangles.expand(hitbox, -hitbox.width * 0.6f, 0f);
                                        for (int j = 0, n_parts = parts.size; j < n_parts; j++)
                                        {
                                            if (parts.get(j).a(hitbox))
                                            {
                                                world.hitTimer += delta2;
                                                if (world.hitTimer > 0)
                                                {
                                                    world.hitTimer = 0;
                                                    world.onHit();
                                                    part = world.bodyParts.get(j);
                                                    world.hitPart = part;

                                                    // Cliff hits only use the Pelvis animation or, for
                                                    // any other part, the RightForearm one.
                                                    String anim = "Falling_Cliff_" + (part == BodyPart.Pelvis ? part.spriter : BodyPart.RightForearm.spriter);
                                                    // Handle directions
                                                    if (wall.locked && direction < 0 || !wall.locked && direction > 0)
                                                    {
                                                        anim += "_B";
                                                    }
                                                    world.fallingAnimName = anim;
                                                    playerEntity.playAnimation(anim);
                                                    playerEntity.advance(0f);

                                                    break collision;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Rendering of everything starts from here

            Matrix4 worldMatrix = camera.f_3;
            p batch = world.batch;

            // Whatever is rendered from here will be post-processed in some way
            world.postProcessor.c();

            Gdx.g.glClearColor(0f, 0f, 0f, 0f);
            Gdx.g.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

            // Render the background

            batch.a(world.screenMatrix);
            batch.a();
            batch.a(world.skyTint);

            batch.a(world.backgroundRegion, 0f, 0f, 1f, 1f);
            batch.a(1f, 1f, 1f, 1f);

            batch.b();

            batch.a(worldMatrix);

            batch.a();

            // Rendering everything from furthest to closest...

            int i, k;

            for (i = 0, k = world.dustSprites.size; i < k; i++)
            {
                world.dustSprites.get(i).draw(batch);
            }

            for (i = 0, k = world.weapons.size; i < k; i++)
            {
                Projectile weapon = world.weapons.get(i);
                // The weapon that hit the player is left out of this pass.
                if (weapon != world.hitWeapon)
                {
                    weapon.render(batch);
                }
            }

            // Back effects
            for (i = 0, k = world.attachedEffects.size; i < k; i++)
            {
                EffectInstance particle = world.attachedEffects.get(i);
                if (particle.isBack())
                {
                    particle.render(batch);
                }
            }

            for (i = 0, k = drawables.size; i < k; i++)
            {
                SpriterActor drawable = drawables.get(i);
                batch.a(world.ragdollTint);
                drawable.draw(batch);
            }

            batch.a(1f, 1f, 1f, 1f);

            // Front effects
            for (i = 0, k = world.attachedEffects.size; i < k; i++)
            {
                EffectInstance particle = world.attachedEffects.get(i);
                if (particle.isFore())
                {
                    particle.render(batch);
                }
            }

            for (i = 0, k = world.wallTiles.size; i < k; i++)
            {
                world.wallTiles.get(i).render(batch);
            }

            if (world.impactSprites.size > 0)
            {
                for (i = 0, k = world.impactSprites.size; i < k; i++)
                {
                    world.impactSprites.get(i).draw(batch);
                }
            }

            // Remaining effects
            for (i = 0, k = world.attachedEffects.size; i < k; i++)
            {
                EffectInstance particle = world.attachedEffects.get(i);
                // Effects that are neither back nor fore are drawn last, above walls and impact
                // sprites.
                if (!particle.isBack() && !particle.isFore())
                {
                    particle.render(batch);
                }
            }

            batch.b();

            if (world.debugDraw)
            {
                ShapeRenderer shapes = world.shapeRenderer;
                shapes.a(worldMatrix);
                shapes.a(ShapeRenderer.ShapeType.Line);

                shapes.setColor(Color.g);

                for (i = 0, k = world.weapons.size; i < k; i++)
                {
                    Projectile weapon = world.weapons.get(i);
                    Rectangle bounds = weapon.getBounds();
                    shapes.c(bounds.x, bounds.y, bounds.width, bounds.height);
                    Rectangle hitbox = weapon.hitbox;
                    shapes.c(hitbox.x, hitbox.y, hitbox.width, hitbox.height);
                }
                for (i = 0, k = world.wallTiles.size; i < k; i++)
                {
                    StateFlags wall = world.wallTiles.get(i);
                    if (wall.enabled)
                    {
                        Rectangle boundz = wall.getBounds();
                        boundz = Rectangles.expand(boundz, -boundz.width * 0.6f, 0f);
                        shapes.c(boundz.x, boundz.y, boundz.width, boundz.height);
                    }
                }
                shapes.setColor(world.hitPart == null ? Color.n : Color.z);
                for (Rectangle bounds : world.bodyPartBounds)
                {
                    shapes.c(bounds.x, bounds.y, bounds.width, bounds.height);
                }

                shapes.b();
            }

            world.postProcessor.render(world.postProcessor.d(), null);
        }

        // gameOverShown makes the game over UI run once per scoreSubmitted going true, and the
        // restore run once when it goes false again.
        if (world.scoreSubmitted)
        {
            if (!gameOverShown)
            {
                gameOverShown = true;

                Scoreboard sb = results;
                // The title takes one of six variants, indices 0 to 5 inclusive. fallLabel
                // receives the score and scoreLabel the depth.
                sb.title.a(sb.formatter.translate(sb.formatter.formatTranslation("condor.lost", MathUtils.random(0, 5))));
                sb.fallLabel.a(sb.formatter.formatScore((long) sb.game.score));
                sb.scoreLabel.a(sb.formatter.formatAltitude((int) sb.game.depth));

                // Only bestScoreTable is null-checked, and bestFallTable is used under the same
                // check.
                if (sb.bestScoreTable != null)
                {
                    sb.fillHistoryRows(sb.result.score, sb.result.bestScore, sb.bestScoreTable.rows, false);
                    sb.fillHistoryRows(sb.result.fall, sb.result.bestFall, sb.bestFallTable.rows, true);
                }

                // Update controls display

                GameHud hud = controls;

                // Score and bonus labels
                Actors.replaceAction(hud.scoreLabel,
                        Actions.a(
                                Actions.b(0f, 0.3f, null),
                                Actions.visible(false)
                        ));
                Actors.replaceAction(hud.bonusLabel,
                        Actions.a(
                                Actions.b(0f, 0.3f, null),
                                Actions.visible(false)
                        ));

                // Hide the rest
                Actors.replaceAction(hud.volumeButton,
                        Actions.a(
                                Actions.touchable(Touchable.disabled),
                                Actions.b(0f, 0.3f, null),
                                Actions.visible(false)
                        ));
                Actors.replaceAction(hud.buttonRow,
                        Actions.a(
                                Actions.touchable(Touchable.disabled),
                                Actions.b(0f, 0.3f, null),
                                Actions.visible(false)
                        ));

                // Smooth appearance of score board
                Actors.replaceAction(results,
                        Actions.a(
                                Actions.b(0f, 0f, null),
                                Actions.visible(true),
                                Actions.b(1f, 0.2f, null)
                        ));

                Actors.replaceAction(results.board,
                        Actions.a(
                                Actions.b(0f, 0f, null),
                                Actions.a(1.2f),
                                Actions.visible(true),
                                Actions.touchable(Touchable.enabled),
                                Actions.b(2.8f, Interpolation.D)
                        ));

                if (results.servicesButton != null)
                {
                    Actors.replaceAction(results.servicesButton,
                            Actions.a(
                                    Actions.b(0f, 0f, null),
                                    Actions.a(2.5f),
                                    Actions.visible(true),
                                    Actions.touchable(Touchable.enabled),
                                    Actions.b(1f, 0.6f, null)
                            ));
                }

                Actors.replaceAction(results.restartButton,
                        Actions.a(
                                Actions.b(0f, 0f, null),
                                Actions.visible(true),
                                Actions.touchable(Touchable.enabled),
                                Actions.b(1f, 0.3f, null)
                        ));

                if (results.leaderboardButton != null)
                {
                    Actors.replaceAction(results.leaderboardButton,
                            Actions.a(
                                    Actions.b(0f, 0f, null),
                                    Actions.a(3.5f),
                                    Actions.visible(true),
                                    Actions.touchable(Touchable.enabled),
                                    Actions.b(1f, 0.6f, null)
                            ));
                }

                // Count games since the last ad, wrapping after 7
                // Only if ads are actually being displayed though
                if (game.gameSession != null)
                {
                    // The ad counter counts up and is stored as 0 on reaching 7. For example, a
                    // stored 6 becomes 7 and is saved as 0. Nothing is counted without a game
                    // session.
                    int counter = game.screens.getInt("ad", game.screens.store, 0);
                    counter = counter + 1;
                    CondorGame.logInfo(counter + " games since last ad");
                    if (counter >= 7)
                    {
                        counter = 0;
                    }
                    game.screens.putInt("ad", counter, game.screens.store);
                }
            }
        }
        else if (gameOverShown)
        {
            gameOverShown = false;

            // Restore the HUD

            {
                GameHud hud = controls;

                // The displayed length restarts at 1 for the new round.
                controls.displayedLength = 1;

                // Score and bonus labels
                Actors.replaceAction(hud.scoreLabel,
                        Actions.a(
                                Actions.b(0f, 0f, null),
                                Actions.visible(true),
                                Actions.b(1f, 0.5f, null)
                        ));
                Actors.replaceAction(hud.bonusLabel,
                        Actions.a(
                                Actions.b(0f, 0f, null),
                                Actions.visible(true),
                                Actions.b(1f, 0.5f, null)
                        ));

                // Display the rest
                Actors.replaceAction(hud.volumeButton,
                        Actions.a(
                                Actions.b(0f, 0f, null),
                                Actions.visible(true),
                                Actions.touchable(Touchable.enabled),
                                Actions.b(1f, 0.5f, null)
                        ));
                Actors.replaceAction(hud.buttonRow,
                        Actions.a(
                                Actions.b(0f, 0f, null),
                                Actions.visible(true),
                                Actions.touchable(Touchable.enabled),
                                Actions.b(1f, 0.5f, null)
                        ));
            }

            {
                Scoreboard rsults = results;

                // Hide the score board
                Actors.replaceAction(rsults,
                        Actions.a(
                                Actions.b(1f, 0f, null),
                                Actions.b(0f, 0.4f, null),
                                Actions.visible(false)
                        ));

                Actors.replaceAction(rsults.board,
                        Actions.a(
                                Actions.touchable(Touchable.disabled),
                                Actions.a(0.5f),
                                Actions.visible(false)
                        ));
                if (rsults.servicesButton != null)
                {
                    Actors.replaceAction(rsults.servicesButton,
                            Actions.a(
                                    Actions.touchable(Touchable.disabled),
                                    Actions.a(0.5f),
                                    Actions.visible(false)
                            ));
                }

                Actors.replaceAction(rsults.restartButton,
                        Actions.a(
                                Actions.touchable(Touchable.disabled),
                                Actions.a(0.5f),
                                Actions.visible(false)
                        ));

                if (rsults.leaderboardButton != null)
                {
                    Actors.replaceAction(rsults.leaderboardButton,
                            Actions.a(
                                    Actions.touchable(Touchable.disabled),
                                    Actions.b(0f, 0.5f, null),
                                    Actions.visible(false)
                            ));
                }
            }
        }

        // world.viewport.apply() ran earlier in the frame, and this apply comes after it so the
        // stage's setting is the last one in force.
        getStage().b.apply();
    }

    private void recordGameForAd() {
        // Count games since the last ad, wrapping after 7
        // Only if ads are actually being displayed though
        if (game.gameSession != null)
        {
            int counter = game.screens.getInt("ad", game.screens.store, 0);
            counter = counter + 1;
            CondorGame.logInfo(counter + " games since last ad");
            if (counter >= 7)
            {
                counter = 0;
            }
            game.screens.putInt("ad", counter, game.screens.store);
        }
    }
	
	@Override
	public final void pause() {
		super.pause();
		
		paused = true;
	}
	
	@Override
	public final void resume() {
        GameWorld2 world = this.world;

        // The post-processing resources are rebound before paused is cleared, so act never renders
        // through them before the rebind.
        world.postProcessor.rebind();
        world.blur.rebind();
        world.screenFade.rebind();

		super.resume();
		
		paused = false;
	}
	
	@Override
	public final void hide() {
		super.hide();
	}
	
	@Override
	public final void dispose2() {
		// world is only created in show(), so this expects show() to have run at least once.
		world.dispose();
		
		super.dispose2();
	}
}
