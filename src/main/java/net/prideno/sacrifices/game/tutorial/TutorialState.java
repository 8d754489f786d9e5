/*
 * Runs the scripted tutorial as an ordered chain of enum constants, each with its own enter,
 * update and exit hooks acting on the shared GameWorld, and next() gives the constant that
 * follows. Update returns true once the step's goal is met; until then it animates buildings,
 * shows the pointing hand, posts goal notifications and tops up resources. Per-step flags, timers
 * and saved settings go in the key/value map of the first Tutorial-family entity. The base exit
 * clears that map, so any override that needs saved values has to read them before calling
 * super.exit.
 */
package net.prideno.sacrifices.game.tutorial;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Predicate;

import java.util.Comparator;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.FamilyPredicate;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionSeriousness;
import net.prideno.sacrifices.game.affliction.AfflictionType;
import net.prideno.sacrifices.game.ai.missions.tutorial.Complain;
import net.prideno.sacrifices.game.ai.missions.tutorial.FleeFromBorder;
import net.prideno.sacrifices.game.ai.missions.tutorial.FollowTheGoddamnLight;
import net.prideno.sacrifices.game.ai.missions.tutorial.Jubilate;
import net.prideno.sacrifices.game.ai.missions.tutorial.RefugeesArrive;
import net.prideno.sacrifices.game.city.CharacterSpawnComponent;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.prayer.content.Treatment;
import net.prideno.sacrifices.game.event.tutorial.FindWeaponAndArmor;
import net.prideno.sacrifices.game.event.tutorial.GetInjured;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.AssignationComponent;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.physics.LimitedSteerable;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.power.Healing;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.sacrifice.SacrificesComponent;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.GenderComponent;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.ui.content.TutorialOverlay;
import net.prideno.sacrifices.ui.content.layouts.MainLayout;
import net.prideno.sacrifices.ui.content.windows.CharacterWindow;
import net.prideno.sacrifices.ui.content.windows.PrayerWindow;
import net.prideno.sacrifices.ui.content.windows.SlideshowWindow;
import net.prideno.sacrifices.ui.content.windows.WindowCache;
import net.prideno.sacrifices.utils.Comparisons;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.math.VectorMath;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

/**
 * Enum containing states and logic of the tutorial
 */
public enum TutorialState {
	
	/**
	 * Opening step: mutes spatial sound, holds the temple on its first animation frame under a
	 * fully zoomed-out camera, and plays the intro slideshow.
	 */
	Introduction {
		@Override
		public void enter(GameWorld world) {
			// The base enter pauses the event and spawn systems. Every constant calls it first,
			// and the base exit resumes both.
			super.enter(world);
			
			// Player input and the hunger, hygiene, devotion and housing systems stay paused until
			// exit, so nothing changes while the slideshow is on screen.
			world.input.deactivate();
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			world.housing.setProcessing(false);
			
			// Hush hush
			setTutorialData(world, "volume", world.sound.getSpatialVolume());
			world.sound.setSpatialVolume(0f);
			
			// A temple is only created if none exists. It goes about 15% above the world center
			// with up to one unit of random jitter per axis, then cleared areas are enforced
			// around it.
			Entity temple = world.getFirstEntity(Families.Temple);
			if (temple == null) {
				Vector2 center = world.physics.getWorldCenter();
				temple = world.entityFactory.createBuilding(BuildingType.Temple1,
					center.x + MathUtils.random(-1f, 1f),
					center.y * 1.15f + MathUtils.random(-1f, 1f));
				world.physics.enforceClearedAreas();
			}
			SpriterComponent spriter = ComponentMappers.Spriter.get(temple);
			spriter.player.play("TempleBegin");
			
			CameraSystem camera = world.camera;
			// Forcing maximum zoom and centering on the temple sets the camera start point that
			// ZoomIn later zooms in from.
			camera.forceZoom(camera.getMaxZoom());
			camera.goTo(ComponentMappers.Steerable.get(temple).steerable.getPosition());
		}
		@Override
		public boolean update (GameWorld world, float delta) {
			Entity temple = world.getFirstEntity(Families.Temple);
			SpriterComponent spriter = ComponentMappers.Spriter.get(temple);
			spriter.player.setTime(0f);
			
			TutorialOverlay tutorialUI = ui(world);
			// The game UI may not exist yet. In that case the step just waits, and nothing is
			// started or flagged.
			if (tutorialUI == null) return false;
			
			// The "started" flag makes the slideshow setup run once. Every later frame takes the
			// else branch.
			if (getTutorialData(world, "started") == null) {
				
				WindowCache windows = tutorialUI.windowManager;
				// The slideshow window is created lazily and kept in the window cache, so a replay
				// reuses the existing instance.
				if (windows.introSlideshow == null) {
					windows.introSlideshow = new SlideshowWindow.IntroSlideshow(windows.skin, windows.world, windows.host);
				}
				tutorialUI.setSelectionListener(windows.introSlideshow);
				setTutorialData(world, "started", true);
				
				// Restore spatial volume
				Float volume = (Float) getTutorialData(world, "volume");
				if (volume != null) {
					world.sound.setSpatialVolume(volume);
				}
				// Spatial volume is restored in the same pass that calls stop(). The matching
				// start() is in exit.
				world.sound.stop();
				
			} else {
				
				Actor currentWindow  = tutorialUI.windowSlot.getActor();
				// The step ends only when both hold: more than 1.2 s have built up on the timer,
				// and the window slot no longer shows a slideshow. For example, at 60 fps the
				// timer alone passes after about 73 frames, but a slideshow the player keeps open
				// holds the step longer.
				if (checkTimer(world, delta, 1.2f) && !(currentWindow instanceof SlideshowWindow)) {
					return true;
				}
				
			}
			
			return false;
		}
		@Override
		public void exit(GameWorld world) {
			super.exit(world);
			
			// Undoes the pauses from enter. The next step may pause the same systems again
			// straight away.
			world.input.activate();
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			world.housing.setProcessing(true);
			
			// Unmute sound
			world.sound.start();
		}
	},
	
	/**
	 * Starts at maximum zoom on the temple, waits 1.2 s, then eases in slowly to 45% of maximum
	 * zoom and waits 3 s after the camera stops.
	 */
	ZoomIn {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.input.deactivate();
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			world.housing.setProcessing(false);
			
			Entity temple = world.getFirstEntity(Families.Temple);
			
			CameraSystem camera = world.camera;
			camera.forceZoom(camera.getMaxZoom());
			camera.goTo(ComponentMappers.Steerable.get(temple).steerable.getPosition());
			
			// The pow2 interpolation holds only for this step. Exit puts pow3Out back.
			camera.setZoomInterpolation(Interpolation.pow2);
			
			// A pooled Vector2 holds two values: x is the time before the zoom starts and y is the
			// original zoom speed. Exit returns the vector to the pool.
			setTutorialData(world, "zoomspeed", Pools2.vector2Pool.obtain().set(0f, camera.getZoomSpeed()));
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			Vector2 zoomSpeedData = (Vector2) getTutorialData(world, "zoomspeed");
			// A negative x means the zoom has already been started. That sign is the only state
			// that splits the two phases.
			if (zoomSpeedData.x >= 0f) {
				float time = zoomSpeedData.x + delta;
				// For example, with 0.5 s deltas x goes 0.5, 1.0, then 1.5. At 1.5 it passes 1.2,
				// the zoom starts, and x becomes -1.
				if (time > 1.2f) {
					
					CameraSystem camera = world.camera;
					
					float targetZoom = camera.getMaxZoom()*0.45f;
					// A zoom speed of 0.15 makes the ease-in slow. The original speed comes back
					// from the y component in exit.
					camera.setZoomSpeed(0.15f);
					camera.setZoom(targetZoom);
					
					zoomSpeedData.x = -1;
					
				} else {
					zoomSpeedData.x = time;
				}
			} else {
				if (!world.camera.isZooming()) {
					// The 3 s hold only starts counting once the camera reports it has finished
					// zooming.
					return checkTimer(world, delta, 3f);
				}
			}
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			// The saved speed is read and the vector freed before super.exit, because super.exit
			// clears the data map and the reference would be lost.
			Vector2 zoomSpeedData = (Vector2) getTutorialData(world, "zoomspeed");
			CameraSystem camera = world.camera;
			camera.setZoomSpeed(zoomSpeedData.y);
			camera.setZoomInterpolation(Interpolation.pow3Out);
			Pools2.vector2Pool.free(zoomSpeedData);
			
			super.exit(world);
			
			world.input.activate();
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			world.housing.setProcessing(true);
		}
	},
	
	/**
	 * Builds the starting village if there is none, follows the refugees slowly, and waits for the
	 * player to touch the screen once the flee mission is waiting.
	 */
	Arrival {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.input.deactivate();
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			world.housing.setProcessing(false);
			
			Entity exiled = null;
			// Spawning runs only when no forum exists, so a world that already has a forum keeps
			// its villagers. In that case the camera follows the first living villager.
			if (world.getFirstEntity(Families.Forum) == null) {
				Vector2 f = Pools2.vector2Pool.obtain();
				
				// Create a forum
				EntityFactorySystem entityFactory = world.entityFactory;
				Vector2 center = world.physics.getWorldCenter();
				f.set(center.x + MathUtils.random(-1f, 1f), center.y + MathUtils.random(-1f, 1f));
				entityFactory.createBuilding(BuildingType.Agora1,f.x, f.y);
				
				// Find entry point
				Vector2[] exits = world.physics.getExits();
				Vector2 exit = null;
				// Picks the first physics exit whose y lies above the world height, so the
				// refugees come in from beyond the top edge.
				for (Vector2 e : exits) {
					if (e.y > world.height) {
						exit = e;
						break;
					}
				}
				
				// Spawn a few
				int count = 10;
				for (int i = 0; i < count; i++) {
					
					// Each refugee is placed within half a unit horizontally and one unit
					// vertically of that exit point.
					float dx = MathUtils.random(-0.5f, 0.5f);
					float dy = MathUtils.random(-1.0f, 1.0f);
					
					// Spawn character
					f.set(exit).add(dx, dy);
					Entity character = entityFactory.createCharacter(f.x, f.y, Rarity.Common);
					// A "refugee" history entry is recorded for each spawned character under its
					// name.
					world.event.sendHistory(character, System.currentTimeMillis(), "refugee", ComponentMappers.Name.get(character).name);
					
					// Remember last one
					exiled = character;
				}
				
				// The pooled vector is reused for the forum position and every spawn point, and is
				// freed only after all spawning is done.
				world.physics.enforceClearedAreas();
				
				Pools2.vector2Pool.free(f);
			}
			
			if (exiled == null) {
				exiled = world.getFirstEntity(Families.LivingVillager);
			}
			
			CameraSystem camera = world.camera;
			camera.setZoom(camera.getMaxZoom()*0.45f);
			camera.setTarget(exiled);
			
			setTutorialData(world, "cameraspeed", camera.getFollowingSpeed());
			// A following speed of 0.008 is below the 0.01 limit that update uses to tell the slow
			// approach phase from the interactive phase.
			camera.setFollowingSpeed(0.008f);
			
			Mission goto1 = new FleeFromBorder();
			world.mission.publishMission(goto1);
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			// Every temple is switched to the "TempleTuto" animation unless its current animation
			// name already contains "Tuto", which keeps the animation from restarting every frame.
			for (Entity forum : world.getEntities(Families.Temple)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(forum);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("TempleTuto");
						}
					}
				}
			}
			
			CameraSystem camera = world.camera;
			
			// Slow phase: each frame has a 10% chance of a panic sound from a random villager.
			// Once the followed target enters the viewport, the speed rises to 0.05 and this
			// branch stops running.
			if (camera.getFollowingSpeed() < 0.01f) {
				
				SoundSystem sound = world.sound;
				if (MathUtils.randomBoolean(0.1f)) {
					Entity victim = world.getEntities(Families.LivingVillager).random();
					sound.playGameSound(victim, "Arthur_Panic" + MathUtils.random(1, 2));
				}
				
				if (camera.inViewport(camera.getTarget())) {
					camera.setFollowingSpeed(0.05f);
				}
				
			} else {
				// Fast phase: the step waits for the published FleeFromBorder mission to report
				// that it is awaiting.
				FleeFromBorder flee = world.mission.findMissionOfType(FleeFromBorder.class);
				if (flee.isAwaiting()) {
					// The goal notification is posted on the first awaiting frame, and touches
					// only count from the next frame on, so the player sees the prompt before a
					// touch can end the step.
					if (world.notification.findNotification(NotificationType.TutorialGoal, null) == null) {
						world.notification.submitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
							.weight(NotificationWeight.Medium)
							.scope(NotificationScope.GlobalPermanent)
							.payload(world.app.localization.tutorialShowYourself())
							.end());
					} else {
						if (Gdx.input.isTouched()) {
							// The touch point is turned from screen to world coordinates and
							// written into the input's pointer vector before the step ends, so the
							// next step starts with a valid pointer.
							Vector2 pointer = world.input.getPointerVector();
							pointer.set(Gdx.input.getX(), Gdx.input.getY());
							pointer.set(world.camera.screenToWorldCoordinates(pointer));
							return true;
						}
					}
				} else {
					// Only panic when Arthur is running
					SoundSystem sound = world.sound;
					// While the mission is still running, the panic chance drops to 3% per frame.
					if (MathUtils.randomBoolean(0.03f)) {
						Entity victim = world.getEntities(Families.LivingVillager).random();
						sound.playGameSound(victim, "Arthur_Panic" + MathUtils.random(1, 2));
					}
				}
			}
			
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			// The mission and goal are removed, and the saved following speed is read, before
			// super.exit clears the data map.
			world.mission.destroyFirstMissionOfType(FleeFromBorder.class);
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
			
			Float cameraSpeed = (Float) getTutorialData(world, "cameraspeed");
			CameraSystem camera = world.camera;
			camera.setFollowingSpeed(cameraSpeed);
			
			super.exit(world);
			
			world.input.activate();
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			world.housing.setProcessing(true);
		}
	},
	
	/**
	 * Places houses around the forum and lets the player steer the refugees with a pointer for 4
	 * s. The camera then switches to the temple, and the step waits until a villager reaches it.
	 */
	LeadTheWay {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.input.deactivate();
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			world.housing.setProcessing(false);
			
			CameraSystem camera = world.camera;
			// Pooled Vector2 layout: x is the elapsed time of the steering phase, and y is the
			// original camera following speed that exit restores.
			setTutorialData(world, "cameraspeed", Pools2.vector2Pool.obtain().set(0f, camera.getFollowingSpeed()));
			// Desktop follows at 0.008 and other platforms at half that.
			camera.setFollowingSpeed(SacrificesGame.isDesktop() ? 0.008f : 0.004f);
			
			world.mission.publishMission(new FollowTheGoddamnLight(15f));
			
			// Houses are only created when none exist. They fill each free House1 slot with a
			// squared distance of at most 100 from the forum, which means within 10 units.
			if (world.getFirstEntity(Families.House) == null) {
				EntityFactorySystem entityFactory = world.entityFactory;
				Vector2 forumPos = ComponentMappers.Steerable.get(world.getFirstEntity(Families.Forum)).steerable.getPosition();
				for (Vector2 v : world.construction.getAvailableBuildingSlots(BuildingType.House1)) {
					if (v.dst2(forumPos) > 100f) continue;
					entityFactory.createBuilding(BuildingType.House1, v.x, v.y);
				}
				world.physics.enforceClearedAreas();
			}
		}
		
		@Override
		public boolean update(final GameWorld world, float delta) {
			for (Entity house : world.getEntities(Families.House)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(house);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("House_Tuto");
						}
					}
				}
			}
			for (Entity forum : world.getEntities(Families.Temple)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(forum);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("TempleTuto");
						}
					}
				}
			}
			
			Vector2 cameraSpeed = (Vector2) getTutorialData(world, "cameraspeed");
			float time = cameraSpeed.x;
			
			// Input is marked as touched on every frame. The pointer then goes to the screen
			// position for the first 4 s and to the camera position after that.
			world.input.setTouched(true);
			if (time >= 0f) {
				time += delta;
				// For example, with 1 s deltas the time goes 1, 2, 3, 4, then 5. At 5 it passes 4,
				// the camera retargets to the temple, and x becomes -1, which leads into the
				// waiting branch.
				if (time > 4f) {
					Entity temple = world.getFirstEntity(Families.Temple);
					world.camera.setTarget(temple);
					cameraSpeed.x = -1f;
				} else {
					Vector2 pointer = world.input.getPointerVector();
					pointer.set(Gdx.input.getX(), Gdx.input.getY());
					pointer.set(world.camera.screenToWorldCoordinates(pointer));
					cameraSpeed.x = time;
				}
				
			} else {
				Vector2 pointer = world.input.getPointerVector();
				pointer.set(world.camera.getPosition());
				
				// Ends as soon as any single living villager is strictly within 5.5 units (squared
				// 30.25) of the first temple.
				return villagerNear(world, Families.Temple, 5.5f);
			}
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			world.mission.destroyFirstMissionOfType(FollowTheGoddamnLight.class);
			
			// The saved speed is read and the vector freed before super.exit clears the data map.
			Vector2 cameraSpeed = (Vector2) getTutorialData(world, "cameraspeed");
			CameraSystem camera = world.camera;
			camera.setFollowingSpeed(cameraSpeed.y);
			Pools2.vector2Pool.free(cameraSpeed);
			super.exit(world);
			
			world.input.activate();
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			world.housing.setProcessing(true);
		}
	},
	
	/**
	 * Runs a Jubilate mission at the temple for 12 s. Unlike the steps before it, this step leaves
	 * the housing system running.
	 */
	Jubilation {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.input.deactivate();
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			world.mission.publishMission(new Jubilate(world.getFirstEntity(Families.Temple)));
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			for (Entity house : world.getEntities(Families.House)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(house);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("House_Tuto");
						}
					}
				}
			}
			for (Entity forum : world.getEntities(Families.Temple)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(forum);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("TempleTuto");
						}
					}
				}
			}
			
			// The timer starts on the first update, so the 12 s count from the first frame of this
			// step.
			return checkTimer(world, delta, 12f);
		}
		
		@Override
		public void exit(GameWorld world) {
			world.mission.destroyFirstMissionOfType(Jubilate.class);
			super.exit(world);
			
			world.input.activate();
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
		}
	},
	
	/**
	 * Keeps a Complain mission running and ends when the player highlights a living villager.
	 * Player input stays active in this step.
	 */
	Select {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			Complain complain = new Complain();
			world.mission.publishMission(complain);
			
			// The goal prompt uses updateOrSubmit, so an existing TutorialGoal notification is
			// reused if there is one.
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.select"))
				.end());
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			for (Entity house : world.getEntities(Families.House)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(house);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("House_Tuto");
						}
					}
				}
			}
			for (Entity forum : world.getEntities(Families.Temple)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(forum);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("TempleTuto");
						}
					}
				}
			}
			
			// Ends on the first frame where a living villager is highlighted. There is no timer in
			// this step.
			return checkSelected(world, Families.LivingVillager);
		}
		
		@Override
		public void exit(GameWorld world) {
			
			world.mission.destroyFirstMissionOfType(Complain.class);
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
			
			super.exit(world);
			
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
		}
	},
	
	/**
	 * Points the hand at the info button until a character window has been opened, and ends after
	 * 30 s or once no help invitation notification is left.
	 */
	ExplainStats {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			Complain complain = new Complain();
			world.mission.publishMission(complain);
			
			// Help entries for needs and stats are queued on entering. The HelpInvitation
			// notifications they may create decide when update can end the step.
			world.tutorial.checkHelp(HelpType.Needs);
			world.tutorial.checkHelp(HelpType.Stats);
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			for (Entity house : world.getEntities(Families.House)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(house);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("House_Tuto");
						}
					}
				}
			}
			for (Entity forum : world.getEntities(Families.Temple)) {
				SpriterComponent spriter = ComponentMappers.Spriter.get(forum);
				if (spriter != null) {
					SpriterPlayer player = spriter.player;
					if (player != null) {
						if (!player.getCurrentAnimation().name.contains("Tuto")) {
							player.play("TempleTuto");
						}
					}
				}
			}
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI == null) return false;
			
			// The "sheet" flag is set once a CharacterWindow has been seen in the window slot.
			// After that the hand fades out and is never shown again in this step.
			Object sheet = getTutorialData(world, "sheet");
			if (sheet == null) {
				if (!tutorialUI.isHandVisible()) {
					// The hand is anchored at (10, 8) on its target, turned 135 degrees and
					// mirrored vertically. The same settings are used for button targets in later
					// steps.
					TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.layout.infoButton);
					hand.anchorX = 10;
					hand.anchorY = 8;
					hand.setRotation(135);
					hand.mirrorY();
				}
				if (tutorialUI.windowSlot.getActor() instanceof CharacterWindow) {
					setTutorialData(world, "sheet", true);
				}
			} else {
				if (tutorialUI.isHandVisible()) {
					tutorialUI.tutorialHand.fadeOut();
				}
			}
			
			Entity selected = world.highlight.getHighlighted();
			// The info button is visible only while a living villager is highlighted, which stops
			// it from opening for other entities.
			boolean enable = selected != null && Families.LivingVillager.matches(selected);
			tutorialUI.layout.infoButton.setVisible(enable);
			
			// Ends once more than 30 s have passed, or as soon as no HelpInvitation notification
			// remains, whichever comes first.
			return checkTimer(world, delta, 30f) || !world.notification.hasNotificationOfType(NotificationType.HelpInvitation);
		}
		
		@Override
		public void exit(GameWorld world) {
			
			world.mission.destroyFirstMissionOfType(Complain.class);
			// Clears the highlight so the next step starts with nothing selected.
			world.highlight.setHighlighted(null);
			super.exit(world);
			
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
		}
	},
	
	/**
	 * Damages every House1 and waits until all buildings are back at full health. It swaps house
	 * character maps and plays repair animations while workers repair them.
	 */
	RepairVillage {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			world.tutorial.checkHelp(HelpType.Indicators);
			
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.repairvillage"))
				.end());
			
			for (Entity building : world.getEntities(Families.Building)) {
				BuildingComponent buildingCo = ComponentMappers.Building.get(building);
				if (buildingCo.type == BuildingType.House1) {
					// Removes 19% of health from each House1. The update loop treats any building
					// below full health as not yet repaired.
					world.health.addPercentHealthNoStats(building, -0.19f);
				}
			}
		}
		
		@Override
		public boolean update(final GameWorld game, float delta) {
			
			TutorialOverlay tutorialUI = ui(game);
			if (tutorialUI != null) {
				
				tutorialUI.layout.infoButton.setVisible(false);
				// The "pointed" flag makes the hand point at the population HUD button once.
				// Fading or dismissing it later does not bring it back.
				if (getTutorialData(game, "pointed") == null) {
					TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.hudButtons.population);
					hand.anchorX = 1;
					hand.setRotation(250);
					hand.mirrorY();
					setTutorialData(game, "pointed", true);
				}
				
				Entity selected = game.highlight.getHighlighted();
				boolean enable = selected != null && Families.LivingVillager.matches(selected);
				tutorialUI.layout.infoButton.setVisible(enable);
			}
			
			final GameWorld world = game;
			// The check starts true and any damaged building sets it false, so the step ends only
			// on a frame where every building reports full relative health.
			boolean check = true;
			entityCheck:
			for (final Entity building : game.getEntities(Families.Building)) {
				float health = game.health.getRelativeHealthNoStats(building);
				if (health < 1f) {
					if (Families.House.matches(building)) {
						final SpriterComponent spriter = ComponentMappers.Spriter.get(building);
						if (spriter != null) {
							final SpriterPlayer player = spriter.player;
							if (player != null) {
								// A damaged house shows the "OnConstruction" character map in
								// place of "Constructed".
								if (!player.hasCharacterMap("OnConstruction")) {
									player.addCharacterMap("OnConstruction");
								}
								if (player.hasCharacterMap("Constructed")) {
									player.removeCharacterMap("Constructed");
								}
								if (!player.getCurrentAnimation().name.contains("Tutorepair")) {
									
									// The repair animation is started only when an assignee of the
									// house's job mission stands within 1.8 bounding radii of it.
									// For example, a radius of 2 gives a 3.6 unit reach, compared
									// as the squared value 12.96.
									Mission jobMission = ComponentMappers.Mission.get(ComponentMappers.Building.get(building).mission).mission;
									
									Vector2 position = ComponentMappers.Steerable.get(building).steerable.getPosition();
									float squaredRadius = 1.8f * ComponentMappers.Steerable.get(building).steerable.getBoundingRadius();
									squaredRadius *= squaredRadius;
									for (Entity assignee : jobMission.assignees) {
										if (ComponentMappers.Steerable.get(assignee).steerable.getPosition().dst2(position) < squaredRadius) {
											player.play("House_TutorepairHold");
											// A hold animation is queued, then the start-repair
											// clip plays once. The labelled continue moves on to
											// the next building after the first assignee found
											// close enough.
											player.playAnimationOnce("House_StartTutorepair", true);
											check = false;
											continue entityCheck;
										}
									}
									
								}
							}
						}
						check = false;
					} else {
						check = false;
					}
				} else {
					if (Families.House.matches(building)) {
						final SpriterComponent spriter = ComponentMappers.Spriter.get(building);
						if (spriter != null) {
							final SpriterPlayer player = spriter.player;
							if (player != null) {
								// A repaired house without the "Constructed" map plays
								// "House_Tutorepaired", then swaps maps, then plays
								// "House_TutoEndrepair", and finally refreshes its sprite.
								if (!player.hasCharacterMap("Constructed")) {
									if (!player.hasCharacterMap("OnConstruction")) {
										player.addCharacterMap("OnConstruction");
									}
									// The nested callbacks run when each clip ends, which keeps
									// the map swap and the sprite refresh in order after the
									// animations.
									player.playAnimationOnce("House_Tutorepaired", new Runnable() {
										@Override
										public void run() {
											player.removeCharacterMap("OnConstruction");
											player.addCharacterMap("Constructed");
											player.playAnimationOnce("House_TutoEndrepair", new Runnable() {
												@Override
												public void run() {
													world.spriter.refreshSpriterPlayer(building, spriter, player);
												}
											});
										}
									});
								}
							}
						}
					}
				}
			}
			
			return check;
		}
		
		@Override
		public void exit(GameWorld world) {
			
			super.exit(world);
			
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
			
			for (Entity building : world.getEntities(Families.Building)) {
				// Adds 100% health to every building as a safety net, whatever state it is in,
				// then refreshes the temple sprites to drop the tutorial animation.
				world.health.addPercentHealthNoStats(building, 1f);
			}
			
			for (Entity temple : world.getEntities(Families.Temple)) {
				world.spriter.refreshSpriterPlayer(temple);
			}
		}
	},
	
	/**
	 * Gives exactly enough supplies for a hunter plus some food and herbs, runs construction ten
	 * times faster, and ends when a finished hunter building exists.
	 */
	BuildHunter {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			world.tutorial.checkHelp(HelpType.Build);
			
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.target(world.getFirstEntity(Families.Forum))
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.buildhunter"))
				.end());
			
			SuppliesComponent supplies = ComponentMappers.Supplies.get(world.getFirstEntity(Families.Nation));
			// Supplies are set to the Hunter1 cost, then food and herbs are raised to 200 each.
			// This replaces the player's previous amounts.
			supplies.set(world.construction.getCost(BuildingType.Hunter1));
			supplies.food = 200f;
			supplies.herbs = 200f;
			
			float originalConSpeed = world.construction.getConstructionSpeed();
			// The original speed is stored as a Float and put back in exit before super.exit
			// clears the data map.
			setTutorialData(world, "constructionspeed", originalConSpeed);
			
			world.construction.setConstructionSpeed(10*originalConSpeed); // Makes it ten times faster
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			for (Entity building : world.getEntities(Families.Building)) {
				BuildingComponent buildingCo = ComponentMappers.Building.get(building);
				// Only the first Hunter1 building found decides the result. If it is a stub, the
				// step removes the forum goal, queues hunter help and waits. Otherwise it ends.
				if (buildingCo.type != BuildingType.Hunter1) continue;
				
				if (buildingCo.stub) {
					world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Forum));
					world.tutorial.checkHelp(HelpType.Hunter);
				} else {
					return true;
				}
				return false;
			}
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				
				// The hand is shown on the construction button only while the main layout fills
				// the main slot, and it fades out as soon as another screen replaces it.
				if (tutorialUI.isHandVisible()) {
					if (!(tutorialUI.mainSlot.getActor() instanceof MainLayout)) {
						tutorialUI.tutorialHand.fadeOut();
					}
				} else {
					if (tutorialUI.mainSlot.getActor() instanceof MainLayout) {
						TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.layout.constructionButton);
						hand.anchorX = 10;
						hand.anchorY = 8;
						hand.setRotation(135);
						hand.mirrorY();
					}
				}
				
				Entity selected = world.highlight.getHighlighted();
				boolean enable = selected != null && Families.LivingVillager.matches(selected);
				tutorialUI.layout.infoButton.setVisible(enable);
			}
			
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			world.construction.setConstructionSpeed((Float) getTutorialData(world, "constructionspeed"));
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
			
			super.exit(world);
			
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Forum));
			
			// If no production building exists when the step ends, a Hunter1 is placed at the
			// first free slot, so the following steps always have one.
			if (world.getFirstEntity(Families.ProductionBuilding) == null) {
				Array<Vector2> empty = world.construction.getAvailableBuildingSlots(BuildingType.Hunter1);
				Vector2 v = empty.first();
				world.entityFactory.createBuilding(BuildingType.Hunter1, v.x, v.y);
				world.physics.enforceClearedAreas();
			}
		}
	},
	
	/**
	 * Shows a goal on the first production building and ends when a production building is
	 * highlighted.
	 */
	SelectHunter {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.target(world.getFirstEntity(Families.ProductionBuilding))
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.selecthunter"))
				.end());
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			return checkSelected(world, Families.ProductionBuilding);
		}
		
		@Override
		public void exit(GameWorld world) {
			super.exit(world);
			
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.ProductionBuilding));
		}
	},
	
	/**
	 * Waits for any worker to be assigned to the first production building, then waits another 3
	 * s. Until then the hand points at the assignation view.
	 */
	AssignHunter {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			world.hunger.setProcessing(false);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			world.tutorial.checkHelp(HelpType.Assignation);
			world.tutorial.checkHelp(HelpType.ResourceProcess);
			
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.target(world.getFirstEntity(Families.ProductionBuilding))
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.assignhunter"))
				.end());
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			TutorialOverlay tutorialUI = ui(world);
			
			Entity building = world.getFirstEntity(Families.ProductionBuilding);
			AssignationComponent assignation = ComponentMappers.Assignation.get(building);
			// The assignees come from the mission entity referenced by the building's assignation
			// component.
			for (Entity worker : ComponentMappers.Mission.get(assignation.assignation).assignees) {
				if (worker != null) {
					world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.ProductionBuilding));
					
					if (tutorialUI != null) {
						tutorialUI.tutorialHand.fadeOut();
					}
					
					// The goal and hand are cleared on each frame once a worker is found. The
					// timer only starts counting from that frame.
					return checkTimer(world, delta, 3f);
				}
			}
			
			if (tutorialUI != null) {
				if (tutorialUI.isHandVisible()) {
					if (!(tutorialUI.mainSlot.getActor() instanceof MainLayout)) {
						tutorialUI.tutorialHand.fadeOut();
					}
				} else {
					if (tutorialUI.mainSlot.getActor() instanceof MainLayout) {
						TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.layout.assignationView);
						hand.anchorX = 10;
						hand.anchorY = 8;
						hand.setRotation(135);
						hand.mirrorY();
					}
				}
			}
			
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
			
			super.exit(world);
			
			world.hunger.setProcessing(true);
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.ProductionBuilding));
			
			Entity building = world.getFirstEntity(Families.ProductionBuilding);
			final Entity assignation = ComponentMappers.Assignation.get(building).assignation;
			// If the step ends with no worker assigned, the first living villager is assigned so
			// later steps can rely on the hunter having one.
			if (ComponentMappers.Mission.get(assignation).assignees.size == 0) {
				world.mission.assignWorker(assignation, world.getFirstEntity(Families.LivingVillager), 1);
			}
			
		}
	},
	
	/**
	 * Highlights the hunter's first worker and follows it with the camera for 30 s. Hygiene and
	 * devotion are paused, but hunger is left running.
	 */
	HunterAssigned {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			Entity building = world.getFirstEntity(Families.ProductionBuilding);
			final Entity assignation = ComponentMappers.Assignation.get(building).assignation;
			for (Entity worker : ComponentMappers.Mission.get(assignation).assignees) {
				if (worker != null) {
					world.highlight.setHighlighted(worker);
					world.camera.setTarget(worker);
					break;
				}
			}
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			return checkTimer(world, delta, 30f);
		}
		
		@Override
		public void exit(GameWorld world) {
			super.exit(world);
			
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			
			world.highlight.setHighlighted(null);
			// The cast to Vector2 selects the overload that clears a position target, as opposed
			// to an entity target.
			world.camera.setTarget((Vector2) null);
		}
	},
	
	/**
	 * Asks for a lumberjack and a herbalist to be built and staffed. It keeps resources high
	 * enough for the missing buildings and runs construction ten times faster.
	 */
	BuildAndAssign {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			world.hygiene.setProcessing(false);
			world.devotion.setProcessing(false);
			
			// The two goals share one notification type and are told apart by their targets: the
			// lumberjack goal sits on the temple and the herbalist goal on the forum. Update and
			// exit remove each goal through that target.
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.target(world.getFirstEntity(Families.Temple))
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.buildlumberjack"))
				.end());
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.target(world.getFirstEntity(Families.Forum))
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.buildherbalist"))
				.end());
			
			float originalConSpeed = world.construction.getConstructionSpeed();
			setTutorialData(world, "constructionspeed", originalConSpeed);
			
			world.construction.setConstructionSpeed(10*originalConSpeed); // Makes it ten times faster
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			// These four flags are kept in the data map so that "constructed" and "assigned"
			// persist across frames. Once a building is flagged as assigned, it is no longer
			// checked.
			Object herbalistC = getTutorialData(world, "herbalistc");
			boolean herbalistConstructed = herbalistC != null;
			Object herbalistA = getTutorialData(world, "herbalista");
			boolean herbalistAssigned = herbalistA != null;
			
			Object lumberjackC = getTutorialData(world, "lumberjackc");
			boolean lumberjackConstructed = lumberjackC != null;
			Object lumberjackA = getTutorialData(world, "lumberjacka");
			boolean lumberjackAssigned = lumberjackA != null;
			
			Entity hunter = world.highlight.getHuntersIterator().next();
			if (hunter != null) {
				// Holds the hunter at 10% of its production cycle on every frame.
				freezeProduction(world, hunter, 0.1f);
			}
			
			if (!herbalistAssigned) { // Check is handled only if the player did not assign herbalist
				Entity herbalist = world.highlight.getHerbalistsIterator().next();
				if (herbalist == null) {
					if (!herbalistConstructed) {
						// While the highlight system's herbalist iterator returns none, the step
						// scans all buildings for a Herbalist1 type to detect construction.
						for (Entity building : world.getEntities(Families.Building)) {
							BuildingComponent buildingCo = ComponentMappers.Building.get(building);
							if (buildingCo.type == BuildingType.Herbalist1) {
								herbalistConstructed = true;
								setTutorialData(world, "herbalistc", true);
								world.tutorial.checkHelp(HelpType.Herbalist);
							}
						}
					}
				} else {
					final AssignationComponent assignation = ComponentMappers.Assignation.get(herbalist);
					// Any non-null assignee of the herbalist's mission marks it as assigned and
					// removes the forum goal.
					for (final Entity worker : ComponentMappers.Mission.get(assignation.assignation).assignees) {
						if (worker != null) {
							world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Forum));
							herbalistAssigned = true;
							setTutorialData(world, "herbalista", true);
						}
					}
				}
			}
			if (!lumberjackAssigned) { // Check is handled only if the player did not assign lumberjack
				
				Entity lumberjack = world.highlight.getLumberjacksIterator().next();
				if (lumberjack == null) {
					if (!lumberjackConstructed) {
						for (Entity building : world.getEntities(Families.Building)) {
							BuildingComponent buildingCo = ComponentMappers.Building.get(building);
							if (buildingCo.type == BuildingType.Lumberjack1) {
								lumberjackConstructed = true;
								setTutorialData(world, "lumberjackc", true);
								world.tutorial.checkHelp(HelpType.Lumberjack);
							}
						}
					}
				} else {
					final AssignationComponent assignation = ComponentMappers.Assignation.get(lumberjack);
					// Same as the herbalist branch, but for the lumberjack: it removes the temple
					// goal.
					for (final Entity worker : ComponentMappers.Mission.get(assignation.assignation).assignees) {
						if (worker != null) {
							world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Temple));
							lumberjackAssigned = true;
							setTutorialData(world, "lumberjacka", true);
						}
					}
				}
			}
			
			// Top up supplies so that the missing buildings stay affordable
			SuppliesComponent playerSupplies = ComponentMappers.Supplies.get(world.getFirstEntity(Families.Nation));
			if (!herbalistConstructed) {
				SuppliesComponent herbalistCost = world.construction.getCost(BuildingType.Herbalist1);
				// When supplies fail the cost check, the cost minus supplies, clamped at zero, is
				// added. For example, a wood cost of 50 with 30 on hand adds 20, which brings wood
				// to exactly 50.
				if (!herbalistCost.isTotallyLowerOrEqualThan(playerSupplies)) {
					herbalistCost.sub(playerSupplies);
					herbalistCost.ensurePositive();
					playerSupplies.add(herbalistCost);
				}
			}
			if (!lumberjackConstructed) {
				SuppliesComponent lumberjackCost = world.construction.getCost(BuildingType.Lumberjack1);
				if (!lumberjackCost.isTotallyLowerOrEqualThan(playerSupplies)) {
					lumberjackCost.sub(playerSupplies);
					lumberjackCost.ensurePositive();
					playerSupplies.add(lumberjackCost);
				}
			}
			
			// The 5 s timer only counts on frames where both buildings are flagged as assigned.
			if (herbalistAssigned && lumberjackAssigned) {
				if (checkTimer(world, delta, 5f)) {
					return true;
				}
			}
			
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			// The speed is restored before super.exit clears the saved value.
			world.construction.setConstructionSpeed((Float) getTutorialData(world, "constructionspeed"));
			
			super.exit(world);
			
			world.hygiene.setProcessing(true);
			world.devotion.setProcessing(true);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Forum));
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Temple));
			
			// Each missing building is created at its first free slot, and empty staff slots are
			// filled with the second and third living villagers, indexes 1 and 2.
			Entity herbalist = world.highlight.getHerbalistsIterator().next();
			if (herbalist == null) {
				
				Array<Vector2> empty = world.construction.getAvailableBuildingSlots(BuildingType.Herbalist1);
				Vector2 v = empty.first();
				
				herbalist = world.entityFactory.createBuilding(BuildingType.Herbalist1, v.x, v.y);
				world.physics.enforceClearedAreas();
			}
			final Entity assignation = ComponentMappers.Assignation.get(herbalist).assignation;
			if (ComponentMappers.Mission.get(assignation).assignees.size == 0) {
				world.mission.assignWorker(assignation, world.getEntities(Families.LivingVillager).get(1), 1);
			}
			
			Entity lumberjack = world.highlight.getLumberjacksIterator().next();
			if (lumberjack == null) {
				
				Array<Vector2> empty = world.construction.getAvailableBuildingSlots(BuildingType.Lumberjack1);
				Vector2 v = empty.first();
				
				lumberjack = world.entityFactory.createBuilding(BuildingType.Lumberjack1, v.x, v.y);
				world.physics.enforceClearedAreas();
			}
			final Entity assignation1 = ComponentMappers.Assignation.get(lumberjack).assignation;
			if (ComponentMappers.Mission.get(assignation1).assignees.size == 0) {
				world.mission.assignWorker(assignation1, world.getEntities(Families.LivingVillager).get(2), 1);
			}
		}
	},
	
	/**
	 * Injures the hunter's worker, raises a treatment prayer for them, and guides the player
	 * through selecting the worker and opening the prayer window.
	 */
	AnswerPrayer {
		@Override
		public void enter(final GameWorld world) {
			super.enter(world);
			
			world.tutorial.checkHelp(HelpType.Faith);
			world.tutorial.checkHelp(HelpType.Prayer);
			
			Entity hunter = world.highlight.getHuntersIterator().next();
			
			// Takes the hunter's first assignee. If there is none, a random living villager is
			// assigned to the hunter, with 0 as the last argument.
			final AssignationComponent assignation = ComponentMappers.Assignation.get(hunter);
			Array<Entity> assignees = ComponentMappers.Mission.get(assignation.assignation).assignees;
			Entity target = null;
			if (assignees.size == 0) {
				target = world.getEntities(Families.LivingVillager).random();
				world.mission.assignWorker(assignation.assignation, target, 0);
			} else {
				target = assignees.first();
			}
			
			// The injury event names the worker as its target and the hunter building as the other
			// entity.
			Event getInjured = new GetInjured();
			getInjured.target = target;
			getInjured.other = hunter;
			getInjured.level = Rarity.Common;
			world.event.throwEvent(getInjured);
			
			Event treatment = new Treatment();
			treatment.target = target;
			treatment.level = Rarity.Uncommon;
			// The treatment event returns the prayer entity. Its id becomes the payload of a local
			// permanent Prayer notification on the worker.
			Entity prayer = world.event.throwEvent(treatment);
			world.notification.submitNotification(NotificationBuilder.begin(NotificationType.Prayer)
				.weight(NotificationWeight.Medium)
				.target(target)
				.payload(ComponentMappers.Id.get(prayer).id)
				.scope(NotificationScope.LocalPermanent)
				.end());
			
			final GameWorld game = world;
			// Buffered events are flushed once on the next frame through the app's runnable queue,
			// not inside enter.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					world.event.updateBuffered(0f);
				}
			});
			
			// Move the villager next to the hunter building
			LimitedSteerable villagerPos = (LimitedSteerable) ComponentMappers.Steerable.get(target).steerable;
			Vector2 hunterPos = ComponentMappers.Steerable.get(hunter).steerable.getPosition();
			// The worker is moved toward the hunter building by the 10 unit step passed to
			// moveTowards, so the two appear close together.
			villagerPos.setPosition(VectorMath.moveTowards(villagerPos.getPosition(), hunterPos, 10f));
			
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.target(game.getFirstEntity(Families.Forum))
				.scope(NotificationScope.GlobalPermanent)
				.payload(game.app.localization.translate("game.tutorial.readprayer"))
				.end());
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			Entity hunter = world.highlight.getHuntersIterator().next();
			if (hunter != null) {
				// The hunter is pinned at 51% of its cycle and the herbalist at 10%, so production
				// does not move on during the explanation.
				freezeProduction(world, hunter, 0.51f);
			}
			Entity herbalist = world.highlight.getHerbalistsIterator().next();
			if (herbalist != null) {
				freezeProduction(world, herbalist, 0.1f);
			}
			Entity herbalist2 = world.highlight.getHerbalistsIterator().next();
			if (herbalist2 != null) {
				freezeProduction(world, herbalist2, 0.1f);
			}
			
			AssignationComponent assignation = ComponentMappers.Assignation.get(hunter);
			Entity target = null;
			for (Entity t : ComponentMappers.Mission.get(assignation.assignation).assignees) {
				if (t == null) continue;
				target = t;
				break;
			}
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI == null) return false;
			
			// Only guide the player once the hunter's worker is selected
			if (!checkSelected(world, target)) return false;
			
			Actor currentWindow = tutorialUI.windowSlot.getActor();
			
			// With no window open, the hand points at the info button that opens the character
			// sheet.
			if (currentWindow == null) {
				
				if (!tutorialUI.isHandVisible()) {
					TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.layout.infoButton);
					hand.anchorX = 10;
					hand.anchorY = 8;
					hand.setRotation(135);
					hand.mirrorY();
				}
				
			} else if (currentWindow instanceof CharacterWindow) {
				
				CharacterWindow characterWindow = (CharacterWindow) currentWindow;
				
				if (!tutorialUI.isHandVisible()) {
					TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(characterWindow.faithButton);
					hand.anchorX = 10;
					hand.anchorY = 8;
					hand.setRotation(135);
					// The hand actor returned by mirrorY is stored as "pointer" so later frames
					// can find it and move it into the character window.
					setTutorialData(world, "pointer", hand.mirrorY());
				}
				
				// Keep the pointer attached to the character window
				Object pointer = getTutorialData(world, "pointer");
				if (pointer != null && pointer instanceof Actor) {
					Actor tutorialHand = (Actor) pointer;
					// The hand is moved into the character window so it stays above the window and
					// moves with it.
					if (tutorialHand.getParent() != characterWindow) {
						characterWindow.addActor(tutorialHand);
					}
				}
				
			} else if (currentWindow instanceof PrayerWindow) {
				
				Object pointer = getTutorialData(world, "pointer");
				if (pointer != null && pointer instanceof Actor) {
					Actor tutorialHand = (Actor) pointer;
					tutorialHand.remove();
				}
				
				// Opening the prayer window ends the step. The hand is removed from its parent
				// first so it does not stay inside the closed window.
				return true;
			}
			
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			
			super.exit(world);
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Forum));
		}
	},
	
	/**
	 * Ensures there is enough faith to heal a serious injury and waits until no prayer is active.
	 * The hand points at the power button.
	 */
	Power {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.target(null)
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.treathunter"))
				.end());
			
			Healing heal = new Healing(world.affliction, AfflictionType.Injury, AfflictionSeriousness.Serious);
			int cost = world.power.getPowerCost(heal);
			SuppliesComponent playerSupplies = ComponentMappers.Supplies.get(world.getFirstEntity(Families.Nation));
			// Faith is raised to at least the power cost of a Serious Injury healing and never
			// lowered. For example, with faith 3 and a cost of 8, faith becomes 8.
			playerSupplies.faith = Math.max(playerSupplies.faith, cost);
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			Entity hunter = world.highlight.getHuntersIterator().next();
			if (hunter != null) {
				freezeProduction(world, hunter, 0.51f);
			}
			Entity herbalist = world.highlight.getHerbalistsIterator().next();
			if (herbalist != null) {
				freezeProduction(world, herbalist, 0.1f);
			}
			Entity herbalist2 = world.highlight.getHerbalistsIterator().next();
			if (herbalist2 != null) {
				freezeProduction(world, herbalist2, 0.1f);
			}
			
			TutorialOverlay tutorialUI = ui(world);
			
			// Force buffered events to run so we make sure no prayer is buffered anymore
			world.event.updateBuffered(0f);
			
			if (world.event.getActivePrayersCount() == 0) {
				world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
				if (tutorialUI != null) {
					if (tutorialUI.isHandVisible()) {
						tutorialUI.tutorialHand.fadeOut();
					}
				}
				// The 10 s timer only counts on frames with no active prayer.
				return checkTimer(world, delta, 10f);
			} else {
				if (tutorialUI != null) {
					if (tutorialUI.mainSlot.getActor() instanceof MainLayout) {
						if (!tutorialUI.isHandVisible()) {
							TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.layout.powerButton);
							hand.anchorX = 10;
							hand.anchorY = 8;
							hand.setRotation(135);
							hand.mirrorY();
						}
					} else {
						if (tutorialUI.isHandVisible()) {
							tutorialUI.tutorialHand.fadeOut();
						}
					}
				}
			}
			
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			super.exit(world);
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
		}
	},
	
	/**
	 * Sets the herbalist to almost complete its cycle, then waits for its production to restart
	 * while the hand points at the resource view.
	 */
	ExplainProduction {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			Entity herbalist = world.highlight.getHerbalistsIterator().next();
			if (herbalist != null) {
				// At 99.9% the herbalist finishes its current cycle almost at once, which starts
				// the restart that update watches for.
				freezeProduction(world, herbalist, 0.999f);
			}
			
			world.tutorial.checkHelp(HelpType.IdleWorkers);
			world.tutorial.checkHelp(HelpType.ProductionCycle);
			
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.claimidlework"))
				.end());
			
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			Entity hunter = world.highlight.getHuntersIterator().next();
			if (hunter != null) {
				freezeProduction(world, hunter, 0.51f);
			}
			Entity lumberjack = world.highlight.getLumberjacksIterator().next();
			if (lumberjack != null) {
				freezeProduction(world, lumberjack, 0.1f);
			}
			
			Object restarted = getTutorialData(world, "restarted");
			if (restarted != null) {
				// Once the restart is flagged, the step ends after 4 s and the rest of update no
				// longer runs.
				return checkTimer(world, delta, 4f);
			}
			
			Entity herbalist = world.highlight.getHerbalistsIterator().next();
			ProductionComponent production = ComponentMappers.Production.get(herbalist);
			float time = production.time;
			// The condition fires once production time falls below a fifth of the cycle. For
			// example, with a 10 s cycle the limit is 2 s: any time above -1 removes the goal, and
			// any time above 0 flags the restart.
			if (time < production.type.cycleTime() / 5f) {
				if (time > -1f) {
					world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
				}
				if (time > 0f) {
					setTutorialData(world, "restarted", true);
				}
			}
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				if (!tutorialUI.isHandVisible()) {
					// This hand is not mirrored, and it uses anchor (20, 12) with a 15 degree
					// rotation so it points at the resource view.
					TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.layout.resourceView);
					hand.anchorX = 20;
					hand.anchorY = 12;
					hand.setRotation(15);
				}
			}
			
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			super.exit(world);
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
		}
	},
	
	/**
	 * Lets the lumberjack's worker find a weapon and armor, then waits until every non-blessing
	 * item has an owner. The hand points at the assignation view.
	 */
	Equipment {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			Entity lumberjack = world.highlight.getLumberjacksIterator().next();
			final Entity assignation = ComponentMappers.Assignation.get(lumberjack).assignation;
			Array<Entity> assignees = ComponentMappers.Mission.get(assignation).assignees;
			Entity target = null;
			if (assignees.size == 0) {
				target = world.getEntities(Families.LivingVillager).random();
				// Same worker choice as AnswerPrayer: the lumberjack's first assignee, or a random
				// living villager assigned with 0 as the last argument.
				world.mission.assignWorker(assignation, target, 0);
			} else {
				target = assignees.first();
			}
			
			Event getInjured = new FindWeaponAndArmor();
			getInjured.target = target;
			getInjured.other = lumberjack;
			getInjured.level = Rarity.Common;
			world.event.throwEvent(getInjured);
			// The event is updated once and resolved right away, so its items exist before the
			// first update of this step.
			getInjured.update(world, 0f);
			getInjured.resolve(world);
			
			LimitedSteerable villagerPos = (LimitedSteerable) ComponentMappers.Steerable.get(target).steerable;
			Vector2 hunterPos = ComponentMappers.Steerable.get(lumberjack).steerable.getPosition();
			villagerPos.setPosition(VectorMath.moveTowards(villagerPos.getPosition(), hunterPos, 5f));
			
			world.highlight.setHighlighted(target);
			world.camera.setTarget(target);
			
			world.tutorial.checkHelp(HelpType.Equipment);
			
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.giveequipment"))
				.end());
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			Entity hunter = world.highlight.getHuntersIterator().next();
			if (hunter != null) {
				freezeProduction(world, hunter, 0.51f);
			}
			Entity herbalist = world.highlight.getHerbalistsIterator().next();
			if (herbalist != null) {
				freezeProduction(world, herbalist, 0.1f);
			}
			Entity lumberjack = world.highlight.getLumberjacksIterator().next();
			if (lumberjack != null) {
				freezeProduction(world, lumberjack, 0.51f);
			}
			
			TutorialOverlay tutorialUI = ui(world);
			
			// Any non-blessing item without an owner keeps the step waiting. The hand shows only
			// while the main layout is up and a living villager is highlighted.
			for (Entity equipment : world.getEntities(Families.Item)) {
				// Ignore blessings
				if (ComponentMappers.Item.get(equipment).type == ItemType.Blessing) continue;
				// Ignore item owned by someone
				Entity owner = world.inventory.getOwner(equipment);
				if (owner != null) continue;
				
				if (tutorialUI != null) {
					if (tutorialUI.mainSlot.getActor() instanceof MainLayout && checkSelected(world, Families.LivingVillager)) {
						if (!tutorialUI.isHandVisible()) {
							TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.layout.assignationView);
							hand.anchorX = 2;
							hand.anchorY = 8;
							hand.setRotation(135);
							hand.mirrorY();
						}
					} else {
						if (tutorialUI.isHandVisible()) {
							tutorialUI.tutorialHand.fadeOut();
						}
					}
				}
				
				return false;
			}
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
			
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
			
			// Once every such item is owned, the goal and hand are cleared and a 20 s timer ends
			// the step.
			return checkTimer(world, delta, 20f);
		}
		
		@Override
		public void exit(GameWorld world) {
			
			TutorialOverlay tutorialUI = ui(world);
			if (tutorialUI != null) {
				tutorialUI.tutorialHand.fadeOut();
			}
			
			super.exit(world);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
		}
	},
	
	/**
	 * Collects three newcomers, either the three newest villagers or three freshly created
	 * characters. It places them near a map exit and runs a RefugeesArrive mission for them.
	 */
	Newcomers {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			final Array<Entity> newcomers = new Array<Entity>();
			ImmutableArray<Entity> villagers = world.getEntities(Families.LivingVillager);
			// With more than 10 villagers the three with the highest ids are used, since the
			// comparator puts larger ids first and pop trims the list to three.
			if (villagers.size() > 10) {
				for (Entity villager : villagers) {
					newcomers.add(villager);
				}
				newcomers.sort(new Comparator<Entity>() {
					@Override
					public int compare(Entity o1, Entity o2) {
						return Comparisons.compareLongs(ComponentMappers.Id.get(o2).id, ComponentMappers.Id.get(o1).id);
					}
				});
				while (newcomers.size > 3) newcomers.pop();
			} else {
				// Otherwise three characters are created: a Common one forced to Female that
				// receives a spawn component, a Common baby, and an Uncommon one forced to Male
				// whose spawn component is removed.
				Entity m = world.entityFactory.createCharacter(0, 0, Rarity.Common);
				
				GenderComponent male = ComponentMappers.Gender.get(m);
				if (male.gender != Gender.Female) {
					male.gender = Gender.Female;
					m.add(CharacterSpawnComponent.Builder.spawnCharacters());
					world.spriter.refreshSpriterPlayer(m);
				}
				world.event.sendHistory(m, System.currentTimeMillis(), "newcomers", ComponentMappers.Name.get(m).name);
				newcomers.add(m);
				
				Entity baby = world.entityFactory.createCharacter(0, 0, Rarity.Common);
				world.child.makeChild(baby);
				world.event.sendHistory(baby, System.currentTimeMillis(), "newcomers", ComponentMappers.Name.get(baby).name);
				newcomers.add(baby);
				
				Entity f = world.entityFactory.createCharacter(0, 0, Rarity.Uncommon);
				GenderComponent female = ComponentMappers.Gender.get(f);
				if (female.gender != Gender.Male) {
					female.gender = Gender.Male;
					f.remove(CharacterSpawnComponent.class);
					world.spriter.refreshSpriterPlayer(f);
				}
				world.event.sendHistory(f, System.currentTimeMillis(),  "refugee", ComponentMappers.Name.get(f).name);
				newcomers.add(f);
				
				// After reversing, the order is the Uncommon character, then the baby, then the
				// first character.
				newcomers.reverse();
			}
			
			setTutorialData(world, "newcomers", newcomers);
			
			Vector2 spawn = Pools2.vector2Pool.obtain();
			Vector2[] exits = world.physics.getExits();
			// The group starts at exit index 1 or 2, picked at random, and is moved 40 units
			// toward the world center.
			spawn.set(exits[MathUtils.randomBoolean() ? 1 : 2]);
			spawn.set(VectorMath.moveTowards(spawn, world.physics.getWorldCenter(), 40f));
			for (int i=0;i<newcomers.size;i++) {
				// The offset is added to the same vector each time, so positions drift by up to 2
				// units per axis per newcomer. The third can end up as far as 6 units from the
				// start point.
				spawn.add(MathUtils.random(-2f, 2f), MathUtils.random(-2f, 2f));
				final Entity relocated = newcomers.get(i);
				((LimitedSteerable) ComponentMappers.Steerable.get(relocated).steerable).setPosition(spawn);
				Rarity rarity = ComponentMappers.Rarity.get(relocated).rarity;
				// An Uncommon newcomer is highlighted and followed by the camera, and it is the
				// last one of that rarity that decides the selection.
				if (rarity == Rarity.Uncommon) {
					world.highlight.setHighlighted(relocated);
					world.camera.setTarget(relocated);
				}
			}
			Pools2.vector2Pool.free(spawn);
			
			world.mission.publishMission(new RefugeesArrive(newcomers));
			world.tutorial.checkHelp(HelpType.House);
			
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.newcomers"))
				.end());
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			@SuppressWarnings("unchecked")
			final Array<Entity> newcomers = (Array<Entity>) getTutorialData(world, "newcomers");
			for (int i=0, s=newcomers.size;i<s;i++) {
				final Entity n = newcomers.get(i);
				// Children and entities without a sprite are skipped. The others get "00F_d"
				// unless their gender is Male, which gets "00M_d". Entities with no gender
				// component default to "00M_d".
				if (ComponentMappers.Child.has(n)) continue;
				SpriterComponent spriter = ComponentMappers.Spriter.get(n);
				if (spriter == null) continue;
				SpriterPlayer player = spriter.player;
				if (player != null) {
					GenderComponent gender;
					String animName = "00M_d";
					if ((gender = ComponentMappers.Gender.get(n)) != null) {
						animName = gender.gender != Gender.Male ? "00F_d" : "00M_d";
					}
					if (!player.hasCharacterMap(animName)) {
						player.addCharacterMap(animName);
					}
				}
			}
			
			// Ends after 30 s or once no HelpInvitation notification remains.
			return checkTimer(world, delta, 30f) || !world.notification.hasNotificationOfType(NotificationType.HelpInvitation);
		}
		
		@Override
		public void exit(GameWorld world) {
			super.exit(world);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
			world.mission.destroyFirstMissionOfType(RefugeesArrive.class);
		}
	},
	
	/**
	 * Takes the three newest villagers and guides the player to select the temple and sacrifice
	 * the newest one. The step ends 3 s after the Development technology is unlocked.
	 */
	Sacrifice {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			
			// This list is rebuilt here because the data map from Newcomers was cleared when that
			// step ended.
			Array<Entity> newcomers = new Array<Entity>();
			for (Entity e : world.getEntities(Families.LivingVillager)) {
				newcomers.add(e);
			}
			newcomers.sort(new Comparator<Entity>() {
				@Override
				public int compare(Entity o1, Entity o2) {
					return Comparisons.compareLongs(ComponentMappers.Id.get(o2).id, ComponentMappers.Id.get(o1).id);
				}
			});
			while (newcomers.size > 3) newcomers.pop();
			
			setTutorialData(world, "newcomers", newcomers);
			world.mission.publishMission(new RefugeesArrive(newcomers));
			
			world.tutorial.checkHelp(HelpType.Sacrifice);
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.target(world.getFirstEntity(Families.Temple))
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.selecttemple"))
				.end());
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			// The check is never set to true, so the only way this step completes is the
			// Development branch below.
			boolean check = false;
			
			boolean templeDone = getTutorialData(world, "temple") != null;
			boolean sacrificed = getTutorialData(world, "sacrificed") != null;
			
			if (world.technology.isUnlocked(Technology.Development)) {
				world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Forum));
				return checkTimer(world, delta, 3f);
			} else {
				
				@SuppressWarnings("unchecked")
				final Array<Entity> newcomers = (Array<Entity>) getTutorialData(world, "newcomers");
				// The sacrifice candidate is the villager with the highest id, the first after the
				// descending sort.
				Entity sacrifice = newcomers.get(0);
				
				for (int i=0, s=newcomers.size;i<s;i++) {
					final Entity n = newcomers.get(i);
					if (ComponentMappers.Child.has(n)) continue;
					SpriterComponent spriter = ComponentMappers.Spriter.get(n);
					if (spriter == null) continue;
					SpriterPlayer player = spriter.player;
					if (player != null) {
						GenderComponent gender;
						String animName = "00M_d";
						if ((gender = ComponentMappers.Gender.get(n)) != null) {
							animName = gender.gender != Gender.Male ? "00F_d" : "00M_d";
						}
						if (!player.hasCharacterMap(animName)) {
							player.addCharacterMap(animName);
						}
					}
				}
				
				if (!templeDone) {
					// On the first frame the temple is highlighted, the hand goes to the info
					// button and the generic goal is replaced by a prompt naming the candidate.
					// The "temple" flag stops this from repeating.
					if (checkSelected(world, Families.Temple)) {
						
						TutorialOverlay tutorialUI = ui(world);
						if (tutorialUI != null) {
							if (!tutorialUI.isHandVisible()) {
								TutorialOverlay.TutorialHand hand = tutorialUI.resetHand().setTarget(tutorialUI.layout.infoButton);
								hand.anchorX = 10;
								hand.anchorY = 8;
								hand.setRotation(135);
								hand.mirrorY();
							}
						}
						
						world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Temple));
						world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
							.weight(NotificationWeight.Medium)
							.target(world.getFirstEntity(Families.Temple))
							.scope(NotificationScope.GlobalPermanent)
							.payload(world.app.localization.format("game.tutorial.sacrifice", new Object[]{StatsSystem.getName(sacrifice)}))
							.end());
						
						setTutorialData(world, "temple", true);
					}
				}
				
				if (!sacrificed) {
					SuppliesComponent playerSupplies = ComponentMappers.Supplies.get(world.getFirstEntity(Families.Nation));
					// Any blood in the nation's supplies counts as a sacrifice. It switches the
					// goal to the technology prompt on the forum and ends the arrival mission.
					if (playerSupplies.blood > 0) {
						world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Temple));
						world.mission.destroyFirstMissionOfType(RefugeesArrive.class);
						world.tutorial.checkHelp(HelpType.Technology);
						world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
							.weight(NotificationWeight.Medium)
							.target(world.getFirstEntity(Families.Forum))
							.scope(NotificationScope.GlobalPermanent)
							.payload(world.app.localization.translate("game.tutorial.technology"))
							.end());
						
						setTutorialData(world, "sacrificed", true);
					}
				}
				
				DevotionComponent devotionCo = ComponentMappers.Devotion.get(sacrifice);
				if (devotionCo != null) {
					// The candidate's devotion is kept 0.495 below its maximum on every frame
					// while the step waits, so it does not reach full devotion.
					devotionCo.devotion = devotionCo.maxDevotion - 0.495f;
				}
			}
			
			return check;
		}
		
		@Override
		public void exit(GameWorld world) {
			@SuppressWarnings("unchecked")
			final Array<Entity> newcomers = (Array<Entity>) getTutorialData(world, "newcomers");
			for (int i=0, s=newcomers.size;i<s;i++) {
				final Entity n = newcomers.get(i);
				if (ComponentMappers.Child.has(n)) continue;
				if (!ComponentMappers.Spriter.has(n)) continue;
				world.spriter.refreshSpriterPlayer(n);
			}
			
			super.exit(world);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Forum));
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, world.getFirstEntity(Families.Temple));
			world.mission.destroyFirstMissionOfType(RefugeesArrive.class);
			
			// Development is unlocked on exit even when the player skipped it, so later content
			// that needs it is available.
			if (!world.technology.isUnlocked(Technology.Development)) {
				world.technology.doUnlock(Technology.Development);
			}
		}
	},
	
	/**
	 * Runs construction ten times faster and ends 4 s after the village has more than four houses.
	 */
	BuildHouse {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
			world.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.TutorialGoal)
				.weight(NotificationWeight.Medium)
				.scope(NotificationScope.GlobalPermanent)
				.payload(world.app.localization.translate("game.tutorial.buildhouse"))
				.end());
			
			float originalConSpeed = world.construction.getConstructionSpeed();
			setTutorialData(world, "constructionspeed", originalConSpeed);
			
			world.construction.setConstructionSpeed(10*originalConSpeed); // Makes it ten times faster
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			boolean check = false;
			
			// Strictly more than four houses are needed. For example, four houses keep the step
			// waiting and a fifth ends it.
			if (world.getEntities(Families.House).size() > 4) {
				world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
				return checkTimer(world, delta, 4f);
			}
			
			return check;
		}
		
		@Override
		public void exit(GameWorld world) {
			// The speed is restored before super.exit clears the stored value.
			world.construction.setConstructionSpeed((Float) getTutorialData(world, "constructionspeed"));
			
			super.exit(world);
			
			world.notification.tryRemoveNotification(NotificationType.TutorialGoal, null);
		}
	},
	
	/**
	 * Plays the conclusion slideshow and, on exit, grants minimum resources, records that the
	 * tutorial was played and makes sacrifices available.
	 */
	Conclusion {
		@Override
		public void enter(GameWorld world) {
			super.enter(world);
		}
		
		@Override
		public boolean update(GameWorld world, float delta) {
			
			// This "started" key is separate from the one in Introduction, because each exit
			// clears the data map.
			if (getTutorialData(world, "started") == null) {
				
				TutorialOverlay tutorialUI = ui(world);
				if (tutorialUI != null) {
					WindowCache windows = tutorialUI.windowManager;
					if (windows.conclusionSlideshow == null) {
						windows.conclusionSlideshow = new SlideshowWindow.ConclusionSlideshow(windows.skin, windows.world, windows.host);
					}
					tutorialUI.setSelectionListener(windows.conclusionSlideshow);
					setTutorialData(world, "started", true);
				}
				
			} else {
				
				TutorialOverlay tutorialUI = ui(world);
				// The UI is not null-checked here. This branch is only reached after the started
				// branch found a non-null UI.
				Actor currentWindow = tutorialUI.windowSlot.getActor();
				// Ends after more than 4 s once the slideshow window has closed.
				if (checkTimer(world, delta, 4f) && !(currentWindow instanceof SlideshowWindow)) {
					return true;
				}
			}
			
			return false;
		}
		
		@Override
		public void exit(GameWorld world) {
			super.exit(world);
			// Gimme resources
			Entity nation = world.getFirstEntity(Families.Nation);
			SuppliesComponent supplies = ComponentMappers.Supplies.get(nation);
			// Each resource is raised to a floor and never lowered. For example, 80 food becomes
			// 200, while 250 food stays 250.
			supplies.food                                 = Math.max(supplies.food, 200f);
			supplies.herbs                                = Math.max(supplies.herbs, 200f);
			supplies.wood                                 = Math.max(supplies.wood, 150f);
			supplies.stone                                = Math.max(supplies.stone, 120f);
			
			world.statistics.getStatistics().tutorialPlayed = true;
			
			Entity temple = world.getFirstEntity(Families.Temple);
			SacrificesComponent sacrificesCo = ComponentMappers.Sacrifices.get(temple);
			sacrificesCo.available = true;
			// Marks sacrifices as available with no previous sacrifice recorded, using -1 as
			// lastOne.
			sacrificesCo.lastOne = -1l;
		}
	};
	
	/**
	 * Cached copy of values(), used by next() so that no new array is created on each call.
	 */
	public static final TutorialState[] All = values();
	/**
	 * Called once per frame for the active step. It returns true once the step's goal is met.
	 */
	public abstract boolean update(GameWorld world, float delta);
	/**
	 * Predicate form of the LivingVillager family for APIs that take a Predicate.
	 */
	protected static final Predicate<Entity> VillagerPredicate = new FamilyPredicate(Families.LivingVillager);
	
	/**
	 * Returns the constant that follows in declaration order, or null after Conclusion.
	 */
	public TutorialState next() {
		int ordinal = ordinal();
		if (ordinal < All.length - 1) {
			return All[ordinal + 1];
		} else {
			return null;
		}
	}
	
	public void enter(GameWorld world) {
		world.event.setProcessing(false);
		world.spawn.setProcessing(false);
	}
	public void exit(GameWorld world) {
		// The data map is cleared first, which also resets the "time" timer, so every step starts
		// with no flags and a fresh timer.
		clearTutorialData(world);
		
		world.event.setProcessing(true);
		world.spawn.setProcessing(true);
	}
	
	// Little helper functions
	
	protected boolean checkTimer(GameWorld world, float delta, float seconds) {
		// The elapsed time is stored under "time" in the data map, so a step can only run one
		// timer. The first call stores 0 and does not count that frame's delta.
		TutorialComponent tutorialCo = ComponentMappers.Tutorial.get(world.getFirstEntity(Families.Tutorial));
		Object data = tutorialCo.stuff.get("time");
		float time = 0f;
		if (data == null) {
			tutorialCo.stuff.put("time", time);
		} else {
			time = (Float) data + delta;
		}
		// A call that returns true does not save the new total. Later calls add their delta to the
		// last saved value, which stays just below the limit, so they keep returning true as long
		// as the delta is large enough to pass it.
		if (time > seconds) {
			return true;
		}
		tutorialCo.stuff.put("time", time);
		return false;
	}
	
	/**
	 * Removes the timer key so the next checkTimer call starts again from zero.
	 */
	protected void finalizeTimer(GameWorld world) {
		TutorialComponent tutorialCo = ComponentMappers.Tutorial.get(world.getFirstEntity(Families.Tutorial));
		tutorialCo.stuff.remove("time");
	}
	
	/**
	 * All data helpers work on the map of the first Tutorial-family entity, so every step shares
	 * one store.
	 */
	protected Object getTutorialData(GameWorld world, String key) {
		TutorialComponent tutorialCo = ComponentMappers.Tutorial.get(world.getFirstEntity(Families.Tutorial));
		return tutorialCo.stuff.get(key);
	}
	protected void setTutorialData(GameWorld world, String key, Object value) {
		TutorialComponent tutorialCo = ComponentMappers.Tutorial.get(world.getFirstEntity(Families.Tutorial));
		tutorialCo.stuff.put(key, value);
	}
	protected void clearTutorialData(GameWorld world) {
		TutorialComponent tutorialCo = ComponentMappers.Tutorial.get(world.getFirstEntity(Families.Tutorial));
		tutorialCo.stuff.clear();
	}
	
	/**
	 * Looks up the position of the first entity of the given family and checks it with the point
	 * overload.
	 */
	protected boolean villagersNear(final GameWorld world, final Family family, final float radius) {
		final Entity entity = world.getFirstEntity(family);
		final Vector2 position = ComponentMappers.Steerable.get(entity).steerable.getPosition();
		return villagersNear(world, position, radius);
	}
	/**
	 * True only if every living villager is within the radius, and the first one outside returns
	 * false. With no villagers it returns true.
	 */
	protected boolean villagersNear(final GameWorld world, final Vector2 point, final float radius) {
		float squaredRadius = radius * radius;
		
		for (Entity villager : world.getEntities(Families.LivingVillager)) {
			SteerableComponent steerableCo = ComponentMappers.Steerable.get(villager);
			if (steerableCo.steerable.getPosition().dst2(point) > squaredRadius) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * True as soon as any single living villager is strictly within the radius of the family's
	 * first entity. Distances are compared squared, so a radius of 5.5 is tested against 30.25.
	 */
	protected boolean villagerNear(final GameWorld world, final Family family, final float radius) {
		final Vector2 position = ComponentMappers.Steerable.get(world.getFirstEntity(family)).steerable.getPosition();
		float squaredRadius = radius * radius;
		
		for (Entity villager : world.getEntities(Families.LivingVillager)) {
			SteerableComponent steerableCo = ComponentMappers.Steerable.get(villager);
			if (steerableCo.steerable.getPosition().dst2(position) < squaredRadius) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * True when something is highlighted and it belongs to the given family.
	 */
	protected boolean checkSelected(final GameWorld world, final Family family) {
		final Entity selected = world.highlight.getHighlighted();
		return selected != null && family.matches(selected);
	}
	
	/**
	 * Identity check: true only if the highlighted entity is this exact instance. A null entity
	 * never matches, because the highlight must be non-null.
	 */
	protected boolean checkSelected(final GameWorld world, final Entity entity) {
		final Entity selected = world.highlight.getHighlighted();
		return selected != null && entity == selected;
	}
	
	/**
	 * Sets the production time to a fraction of the building's cycle. For example, 0.51 of a 20 s
	 * cycle is 10.2 s. Steps call it on every frame to hold production at that point.
	 */
	protected void freezeProduction(final GameWorld world, final Entity entity, final float progress) {
		final ProductionComponent production = ComponentMappers.Production.get(entity);
		world.production.setTime(entity, progress * production.type.cycleTime());
	}
	
	protected TutorialOverlay ui(final GameWorld world) {
		// Returns the game screen's UI, which can be null, so callers check for null before using
		// it.
		return world.app.screenManager.getGame().gameUi;
	}
}
