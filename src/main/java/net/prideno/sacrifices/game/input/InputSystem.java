/*
 * Routes touch, mouse and keyboard input for the game world through a gesture detector, which it
 * registers on the shared input multiplexer between start and stop. Taps and long presses are
 * turned into world coordinates and handed to the highlight and touch systems. Pans and pinches
 * move and zoom the camera, and key presses trigger debug actions when cheats are enabled. A
 * nesting deactivation counter gates all raw events, a separate flag gates entity interactions,
 * and a touched flag records the last empty-space tap until update expires it.
 */
package net.prideno.sacrifices.game.input;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntitySystem;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.prideno.condor.util.ArrayUtils;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.village.content.MerchantArrival;
import net.prideno.sacrifices.game.event.village.content.NeighboursArrival;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.rendering.SpriterSystem;
import net.prideno.sacrifices.game.sacrifice.IdolType;
import net.prideno.sacrifices.services.TransactionType;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.TutorialOverlay;
import net.prideno.sacrifices.utils.EnumUtils;
import net.prideno.sacrifices.utils.IntervalAccumulator;
import net.prideno.sacrifices.utils.Pools2;

public class InputSystem extends EntitySystem implements Disposable {

	/**
	 * World position of the last tap that hit no highlightable entity. Callers get this same
	 * instance, so its value changes as later taps arrive.
	 */
	private final Vector2 pointerVector = new Vector2();
	
	/**
	 * Scratch vector for screen-to-world conversion, reused to avoid allocating a new one per
	 * event.
	 */
	private final Vector2 tmp2 = new Vector2();
	private final InputMultiplexer multiplexer;
	private final InputHandler processor;
	private final CameraSystem camera;
	private final TouchSystem touch;
	private final HighlightSystem highlight;
	private final SpriterSystem spriterSystem;
	private final boolean keyboardCheats;
	private final GameWorld game;
	
	/**
	 * Nesting depth of deactivate calls. Input is active only when the depth is back to zero, so
	 * every deactivate needs a matching activate.
	 */
	private int deactivationCount;
	private boolean active = true;
	private boolean interactionsEnabled = true;
	private boolean touched = false;
	/**
	 * Times how long touched stays set, and it is restarted whenever touched changes.
	 */
	private final IntervalAccumulator pointerPersistenceBuffer;
	
	public InputSystem(GameWorld game, InputMultiplexer multiplexer) {
		super();
		this.game = game;
		this.multiplexer = multiplexer;
		processor = new InputHandler();
		camera = game.camera;
		touch = game.touch;
		highlight = game.highlight;
		spriterSystem = game.spriter;
		keyboardCheats = game.app.areCheatsEnabled();
		pointerPersistenceBuffer = new IntervalAccumulator(2f);
	}
	
	public void start() {
		multiplexer.addProcessor(processor);
	}
	
	public void stop() {
		multiplexer.removeProcessor(processor);
	}
	
	/**
	 * With two nested deactivations, the first activate leaves the count at 1 and input still off,
	 * and only the second turns input back on.
	 */
	public void activate() {
		deactivationCount--;
		if (deactivationCount == 0) active = true;
	}
	
	public void deactivate() {
		// Only the first call flips the flag, and deeper calls just raise the count.
		if (deactivationCount == 0) active = false;
		deactivationCount++;
	}
	
	public void setInteractionsEnabled(boolean enabled) {
		interactionsEnabled = enabled;
		// Turning interactions off also drops the current highlight, so no entity stays selected
		// while taps are ignored.
		if (!enabled) {
			// Disable highlight, if enabled
			highlight.setHighlighted(null);
		}
	}
	
	public Vector2 getPointerVector() {
		return pointerVector;
	}

	public boolean isTouched() {
		return touched;
	}
	
	public void setTouched(boolean touched) {
		this.touched = touched;
		// Restarting the buffer gives each new touch its full persistence interval before update
		// clears it.
		pointerPersistenceBuffer.reset();
	}

	@Override
	public void update(float deltaTime) {
		processor.update(deltaTime);
	}

	@Override
	public void dispose() {
		stop();
	}
	
	/**
	 * Writes the screen position into the shared tmp2 before conversion, so the returned vector
	 * may be overwritten by the next call.
	 */
	private Vector2 coords(float screenX, float screenY) {
		return camera.screenToWorldCoordinates(tmp2.set(screenX, screenY));
	}
	
	private class InputHandler extends GestureDetector {
		
		public InputHandler() {
			super(new GestureDetector.GestureListener() {
				private final Vector2 initialTouch = new Vector2();
				private float initialZoom = 0f;

				@Override
				public boolean touchDown(float x, float y, int pointer, int button) {
					// Captures the zoom at the start of a gesture, so zoom scales from it instead
					// of compounding.
					initialZoom = camera.getZoom();
					initialTouch.set(x, y);
					return false;
				}

				@Override
				public boolean tap(float x, float y, int count, int button) {
					if (interactionsEnabled) {
						final Vector2 coords = coords(x, y);

						// Entities are scanned in the order the spriter system returns them.
						// Non-highlightable ones are touched until the first highlightable one,
						// which is touched if already highlighted and highlighted otherwise, and
						// the tap stops there.
						for (Entity tapped : spriterSystem.findEntitiesInRange(coords)) {
							if (Families.Highlightable.matches(tapped)) {
								// Allow both to be highlight and touched
								if (tapped == highlight.getHighlighted()) {
									touch.touchEntity(coords, tapped);
								} else {
									highlight.setHighlighted(tapped, Families.Character.matches(tapped));
								}
								return true;
							}

							touch.touchEntity(coords, tapped);
						}
						
						// Reached only when no highlightable entity was hit: the highlight is
						// cleared and the tap is remembered as a pointer position.
						highlight.setHighlighted(null);
						
						setTouched(true);
						
						Input input = Gdx.input;
						// Reads the current pointer position from Gdx.input rather than the tap's
						// x and y.
						pointerVector.set(coords(input.getX(), input.getY()));
					}

					return false;
				}

				@Override
				public boolean longPress(float x, float y) {
					if (interactionsEnabled) {
						Array<Entity> entities = spriterSystem.findEntitiesInRange(coords(x, y));

						final int l = entities.size;
						// A long press highlights the first highlightable entity without touching
						// it. Otherwise every animal in range plays its Die animation once, with a
						// callback that does nothing.
						for (int i = 0; i < l; i++) {
							Entity entity = entities.get(i);
							if (Families.Highlightable.matches(entity)) {
								highlight.setHighlighted(entity);
								return true;
							}
						}

						boolean hasDied = false;

						for (int i = 0; i < l; i++) {
							Entity entity = entities.get(i);
							if (Families.Animal.matches(entity)) {
								ComponentMappers.Spriter.get(entity).player.playAnimationOnce("Die", new Runnable() {
									@Override
									public void run() {
									}
								}, false);
								hasDied = true;
							}
						}

						if (hasDied) return true;
					}
					
					return false;
				}

				@Override
				public boolean fling(float velocityX, float velocityY, int button) {
					return false;
				}

				@Override
				public boolean pan(float x, float y, float deltaX, float deltaY) {
					// Shifts the camera position in screen space by the drag delta, converts it
					// back to world space against the UI screen size, and moves the camera there.
					Vector2 currentScreen = camera.worldToScreenCoordinates(camera.getPosition());
					currentScreen.sub(deltaX, deltaY);
					
					camera.screenToWorldCoordinates(currentScreen, UiScale.screenWidth, UiScale.screenHeight);
					
					camera.goTo(currentScreen);
					
					return true;
				}

				@Override
				public boolean panStop(float x, float y, int pointer, int button) {
					return false;
				}

				@Override
				public boolean zoom(float initialDistance, float distance) {
					// Scales from the zoom at touchDown: starting at 1 with fingers spreading from
					// 100 to 200 pixels gives 0.5.
					camera.forceZoom(initialZoom * initialDistance / distance);
					return true;
				}

				@Override
				public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1,
						Vector2 pointer2) {
					return false;
				}

				@Override
				public void pinchStop() {
				}
			});
		}
		
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			// Each raw event is dropped while inactive, which also keeps the gesture callbacks
			// above from running.
			return (active ? super.touchDown(screenX, screenY, pointer, button) : false);
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			return (active ? super.touchDragged(screenX, screenY, pointer) : false);
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			return (active ? super.touchUp(screenX, screenY, pointer, button) : false);
		}

		@Override
		public boolean scrolled(float amountX, float amountY) {
			if (active) {
				// Passes 0.07 times the scroll amount to the camera's zoom.
				camera.zoom(amountY * 0.07f);
				return true;
			} else {
				return false;
			}
		}

		@Override
		public boolean keyTyped(char character) {
			// Debug keys act only when cheats were enabled at construction and input is active.
			// Each handled key consumes the event, and other keys return unhandled.
			if (active && keyboardCheats) {
				switch (character) {
				case 'd':
					ImmutableArray<Entity> entities = game.getEntities(Families.LivingVillager);
					// Guarded because a random pick from an empty array has no villager to
					// afflict.
					if (entities.size() > 0) {
						game.affliction.giveAffliction(entities.random(), EnumUtils.randomConstant(AfflictionTemplate.class));
					}
					return true;

				case 'e':
					// The pooled vector goes back to the pool once the enemy is placed, so it must
					// not be kept.
					Vector2 v2 = Pools2.vector2Pool.obtain();
					game.physics.findRandomBorderLocation(v2);
					game.entityFactory.createEnemyCharacter(v2.x, v2.y);
					Pools2.vector2Pool.free(v2);
					return true;
					
				case 'f':
					// ImmutableArray.random gives null when no inflammable entity exists, hence
					// the check.
					Entity inflammable = game.getEntities(Families.Inflammable).random();
					if (inflammable != null) {
						game.fire.setOnFire(inflammable);
					}
					return true;
					
				case 'g':
					game.app.processTransaction(MathUtils.randomBoolean() ? TransactionType.TesterThanks : TransactionType.ContributorThanks);
					return true;
					
				case 'i':
					game.entityFactory.createIdol(IdolType.Regular, null);
					return true;
					
				case 'k':
					TutorialOverlay tutorialOv = game.app.screenManager.getGame().gameUi;
					TutorialOverlay.TutorialHand hand = tutorialOv.resetHand().setTarget(tutorialOv.hudButtons.population);
					hand.anchorX = 1;
					hand.setRotation(250f);
					hand.mirrorY();
					return true;
					
				case 'l':
					game.app.screenManager.getGame().gameUi.tutorialHand.fadeOut();
					return true;
					
				case 'm':
					Event mArrivalEvent = new MerchantArrival();
					mArrivalEvent.level = ArrayUtils.randomElement(Rarity.Regulars);
					game.event.throwEvent(mArrivalEvent);
					return true;
					
				case 'n':
					Event arrivalEvent = new NeighboursArrival();
					arrivalEvent.level = ArrayUtils.randomElement(Rarity.Regulars);
					game.event.throwEvent(arrivalEvent);
					return true;
					
				default:
					return false;
				}
			} else {
				return false;
			}
		}

		@Override
		public boolean keyDown(int keycode) {
			return (active ? super.keyDown(keycode) : false);
		}

		@Override
		public boolean keyUp(int keycode) {
			return (active ? super.keyUp(keycode) : false);
		}

		@Override
		public boolean mouseMoved(int screenX, int screenY) {
			return (active ? super.mouseMoved(screenX, screenY) : false);
		}

		public void update(float deltaTime) {
			// Clears touched once the accumulator, built with an interval of 2, reports a positive
			// result.
			if (touched && pointerPersistenceBuffer.accumulate(deltaTime) > 0f) {
				setTouched(false);
			}
		}
	}

}
