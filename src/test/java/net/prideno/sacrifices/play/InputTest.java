/*
 * Drives a generated village through the stage's own touch and scroll entry points, then checks
 * how the world answers: selection and pushing, panning and the zoom limit, the light that draws
 * idle villagers, culling where sectors meet, and a path round the temple. Every test uses the one
 * village opened before the class, so each one starts from whatever earlier tests left: a
 * selection, a moved camera or a changed zoom. Work on the world goes through village.call. Time
 * passes only through village.play or explicit world.update calls, in steps of a twentieth of a
 * second. The helpers turn world points into the window's y-down pixels and bring the camera over
 * an entity before a tap.
 */
package net.prideno.sacrifices.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.ai.missions.DoNothing;
import net.prideno.sacrifices.game.ai.missions.DoNothingSomewhere;
import net.prideno.sacrifices.game.ai.missions.FollowTheLight;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.physics.SteerableBase;
import net.prideno.sacrifices.game.rendering.CulledComponent;
import net.prideno.sacrifices.ui.UiScale;

/**
 * A village of eight villagers, a temple and an agora, started from the menu's world generation
 * and handled through the game's input, as the window hands it on: taps, drags and the wheel.
 */
public class InputTest {

	/**
	 * Shared by every test. It is opened once in open and closed once in close, so what one test
	 * changes the next one sees.
	 */
	static Village village;
	static GameWorld world;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		parameters.characters = 8;
		parameters.food = 200;
		parameters.herbs = 200;
		parameters.buildings.put("Temple1", 1);
		parameters.buildings.put("Agora1", 1);
		// Village.open starts the game, enters the world and plays its first second, so the
		// villagers and buildings already exist when the tests begin.
		village = Village.open(parameters);
		world = village.world;
	}

	@AfterClass
	public static void close() {
		// Runs once, after the last test of the class.
		village.close();
	}

	/** Where a world point shows in the window, in the input's pixels (y down). */
	static Vector2 onScreen(Vector2 point) {
		// A copy goes to the conversion, so nothing it does to its argument reaches the point
		// passed in. On the next line x is scaled by the window's width over the interface's
		// width, and y is flipped. If the interface is 720 high and the window 360, a y of 720
		// becomes 0 (top) and a y of 0 becomes 360 (bottom).
		Vector2 screen = world.camera.worldToScreenCoordinates(new Vector2(point));
		// It comes in the interface's dimensions, y up
		return screen.set(screen.x * Gdx.graphics.getWidth() / UiScale.screenWidth,
				Gdx.graphics.getHeight() * (1 - screen.y / UiScale.screenHeight));
	}

	/** A finger put down and lifted at once, through the game's input. */
	static void tap(Vector2 at) {
		// Pointer 0, button 0. Coordinates are cut to whole pixels. Down and up come at the same
		// point with no drag and no frame between them, so the stage sees a plain tap.
		village.game.stage.touchDown((int) at.x, (int) at.y, 0, 0);
		village.game.stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** The camera brought over the entity, then a frame for the world to see it. */
	static Vector2 look(final Entity entity) {
		return village.call(new Callable<Vector2>() {
			@Override
			public Vector2 call() {
				// Centres the camera on the entity's current position.
				world.camera.goTo(ComponentMappers.Steerable.get(entity).steerable.getPosition());
				// Long enough for the world to see what the camera shows
				for (int i = 0; i < 4; i++) world.update(0.05f);
				// The position is read again after the four frames, because the entity may have
				// walked meanwhile and the tap must land where it now stands.
				return onScreen(ComponentMappers.Steerable.get(entity).steerable.getPosition());
			}
		});
	}

	@Test
	public void tappingAVillagerSelectsHimAndTappingHimAgainPushesHim() {
		// Takes the first living villager in the family's order. Adults and children are both
		// allowed here.
		final Entity villager = world.getEntities(Families.LivingVillager).first();
		final Vector2 at = look(villager);
		// The push count is read before the taps, so the check below is relative and does not
		// depend on what earlier tests did.
		final int pushes = world.statistics.getStatistics().pushes;
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// The first tap selects him and sets the camera to follow him. The second tap on
				// the same pixel, with him already selected, counts as a push and adds exactly one
				// to the statistics.
				tap(at);
				assertEquals("selected", villager, world.highlight.getHighlighted());
				assertTrue("outlined", ComponentMappers.Spriter.get(villager).outline);
				assertTrue("the camera follows him", world.camera.hasTarget());
				tap(at);
				assertTrue("pushed", ComponentMappers.Touch.get(villager).touched);
				assertEquals(pushes + 1, world.statistics.getStatistics().pushes);
				return null;
			}
		});
		// Three seconds of play give the pushed villager time to get up, which clears the touched
		// flag.
		village.play(3);
		assertFalse("up again", ComponentMappers.Touch.get(villager).touched);
	}

	@Test
	public void draggingPansTheCameraAndTheWheelZooms() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// Drops any selection a previous test left, so that no followed villager pulls the
				// camera while the drag is measured.
				world.highlight.setHighlighted(null);
				world.camera.goTo(world.physics.getWorldCenter());
				Vector2 start = new Vector2(world.camera.getPosition());
				// The drag starts at the window's centre.
				int x = Gdx.graphics.getWidth() / 2, y = Gdx.graphics.getHeight() / 2;
				village.game.stage.touchDown(x, y, 0, 0);
				// Ten moves of 5 pixels each carry the finger 50 pixels to the right. The touchUp
				// below lifts it at that same point.
				for (int i = 1; i <= 10; i++) village.game.stage.touchDragged(x + 5 * i, y, 0);
				village.game.stage.touchUp(x + 50, y, 0, 0);
				// The view must move at least half a world unit left. Because the drag is purely
				// horizontal, y must stay within 0.01.
				assertTrue("dragged right, the view goes left", world.camera.getPosition().x < start.x - 0.5f);
				assertEquals(start.y, world.camera.getPosition().y, 0.01f);
				return null;
			}
		});
		// Read after the pan, so that only the wheel's effect is compared.
		final float zoom = world.camera.getZoom();
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// One notch on the wheel's vertical axis. Its result is only checked after a
				// second of frames, so the zoom is allowed to move over time rather than at once.
				village.game.stage.scrolled(0, 1);
				return null;
			}
		});
		village.play(1);
		assertTrue("zoomed out", world.camera.getZoom() > zoom);
		// Twenty more notches, each followed by half a second, which is ten seconds in all. That
		// has to be enough to reach the limit, and the zoom must then equal getMaxZoom within
		// 0.001, not go past it.
		for (int i = 0; i < 20; i++) {
			village.call(new Callable<Void>() {
				@Override
				public Void call() {
					village.game.stage.scrolled(0, 1);
					return null;
				}
			});
			village.play(0.5f);
		}
		assertEquals("no further than the limit", world.camera.getMaxZoom(), world.camera.getZoom(), 0.001f);
	}

	@Test
	public void villagersNearATapOnTheGroundFollowTheLight() {
		// One with nothing to do
		Entity idle = null;
		// Keeps the last adult in iteration order whose mission is none, DoNothing or
		// DoNothingSomewhere. Children are skipped.
		for (Entity e : world.getEntities(Families.LivingVillager)) {
			Mission mission = world.mission.getCurrentMission(e);
			if (!ComponentMappers.Child.has(e) && (mission == null || mission instanceof DoNothing || mission instanceof DoNothingSomewhere)) idle = e;
		}
		assertNotNull(idle);
		final Entity villager = idle;
		// The light is where the pointer is: the view is moved so that it falls beside him
		final Vector2 light = village.call(new Callable<Vector2>() {
			@Override
			public Vector2 call() {
				world.highlight.setHighlighted(null);
				Vector2 position = ComponentMappers.Steerable.get(villager).steerable.getPosition();
				// The tap is made at the pointer's current window position, so the camera is moved
				// to bring the light under the pointer instead of moving the pointer.
				Vector2 pointer = new Vector2(Gdx.input.getX(), Gdx.input.getY());
				Vector2 camera = new Vector2(world.camera.getPosition());
				// The offset is the world point under the pointer minus the camera's position. Say
				// the camera is at (10,10) and the pointer maps to (12,9): the offset is (2,-1).
				// Sending the camera to a light at (20,5) minus that offset, which is (18,6), puts
				// the light back under the pointer, provided the zoom stays the same.
				Vector2 offset = world.camera.screenToWorldCoordinates(new Vector2(pointer)).sub(camera);
				// A step away on clear ground
				Vector2 light = null;
				// Tries four points one unit from the villager: right, above, left, below. It
				// stops at the first one that survives both checks.
				for (int side = 0; side < 4 && light == null; side++) {
					light = new Vector2(1, 0).rotateDeg(90 * side).add(position);
					for (Entity building : world.getEntities(Families.Building)) {
						SteerableBase obstacle = ComponentMappers.Steerable.get(building).steerable;
						// A point is rejected if it lies within a building's bounding radius plus
						// a 0.3 margin.
						if (obstacle.getPosition().dst(light) < obstacle.getBoundingRadius() + 0.3f) light = null;
					}
					for (Entity shown : world.getEntities(Families.Spriter)) {
						// A point is also rejected if it is inside any sprite's hitbox. The light
						// != null test skips this once the point is already rejected.
						if (light != null && ComponentMappers.Spriter.get(shown).hitbox != null && ComponentMappers.Spriter.get(shown).hitbox.contains(light)) light = null;
					}
				}
				assertNotNull("clear ground", light);
				world.camera.goTo(new Vector2(light).sub(offset));
				for (int i = 0; i < 4; i++) world.update(0.05f);
				// The light is taken again from the pointer after the camera has settled, since
				// the camera may not land exactly. This is the point the tap will hit, and the
				// point the villager is measured against.
				light = world.camera.screenToWorldCoordinates(new Vector2(pointer));
				// Nothing is in range of the tap, so it lands on ground instead of selecting
				// someone.
				assertEquals(0, world.spriter.findEntitiesInRange(light).size);
				tap(pointer);
				assertTrue(world.input.isTouched());
				return light;
			}
		});
		// Two seconds for the idle villager to take up FollowTheLight.
		village.play(2);
		assertTrue(world.mission.getCurrentMission(villager) instanceof FollowTheLight);
		Vector2 at = ComponentMappers.Steerable.get(villager).steerable.getPosition();
		float closest = at.dst(light);
		// Up to twenty half-second steps (ten seconds), stopping once he has come within 1.2
		// units. closest holds the least distance seen so far.
		for (int i = 0; i < 20 && closest >= 1.2f; i++) {
			village.play(0.5f);
			closest = Math.min(closest, at.dst(light));
		}
		assertTrue("came to the light: " + closest, closest < 1.2f);
		village.play(2);
		assertFalse("the light is out after two seconds", world.input.isTouched());
	}

	@Test
	public void whatTheCameraShowsIsThereToBeTapped() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// The world is looked after in sectors, which meet at its middle: a tree on the
				// middle's left, and the view just on its right
				Vector2 middle = world.physics.getWorldCenter();
				// The tree stands 2 units left of the middle and the camera 0.5 right of it. The
				// tree is therefore 2.5 units from the view's centre, in view, but in the sector
				// on the other side.
				Entity shown = world.entityFactory.createTree(middle.x - 2, middle.y + 0.5f);
				world.camera.goTo(middle.x + 0.5f, middle.y + 0.5f);
				for (int i = 0; i < 4; i++) world.update(0.05f);
				assertNull(shown.getComponent(CulledComponent.class));
				Vector2 camera = world.camera.getPosition();
				// Half the view's extent in world units is the viewport size times the zoom, over
				// two.
				float halfWidth = world.camera.getCamera().viewportWidth * world.camera.getZoom() / 2;
				float halfHeight = world.camera.getCamera().viewportHeight * world.camera.getZoom() / 2;
				for (Entity e : world.getEntities(Families.Spriter)) {
					// Entities without a steerable have no position to test and are skipped.
					if (!ComponentMappers.Steerable.has(e)) continue;
					Vector2 at = ComponentMappers.Steerable.get(e).steerable.getPosition();
					// Only entities more than half a unit inside the view's edges must be
					// unculled. With a viewport 20 wide at zoom 1, halfWidth is 10, so an entity
					// counts only when it is within 9.5 of the camera horizontally.
					if (Math.abs(at.x - camera.x) < halfWidth - 0.5f && Math.abs(at.y - camera.y) < halfHeight - 0.5f) {
						assertNull("in view at " + at, e.getComponent(CulledComponent.class));
					}
				}
				return null;
			}
		});
	}

	@Test
	public void aPathGoesRoundABuildingNotThroughIt() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				Entity temple = world.getFirstEntity(Families.Temple);
				SteerableBase steerable = ComponentMappers.Steerable.get(temple).steerable;
				Vector2 centre = steerable.getPosition();
				float radius = steerable.getBoundingRadius();
				// The start and the end lie 1.5 units outside the temple's bounding circle,
				// straight below and straight above its centre, so a direct line between them
				// would cross it.
				Vector2 from = new Vector2(centre).add(0, -radius - 1.5f), to = new Vector2(centre).add(0, radius + 1.5f);
				// Copied into an array of the test's own before it is walked.
				Array<Vector2> path = new Array<Vector2>(world.physics.getPath(from, to));
				assertTrue("a way round", path.size > 1);
				// The path has to reach the goal itself, within 0.001.
				assertTrue("to the end", to.epsilonEquals(path.peek(), 0.001f));
				Vector2 previous = from;
				for (Vector2 step : path) {
					// Each leg runs from the previous point; the first leg starts at from.
					// Intersector.intersectSegmentCircle takes the squared radius, so no leg may
					// enter the bounding circle.
					assertFalse("through the temple: " + previous + " to " + step, Intersector.intersectSegmentCircle(previous, step, centre, radius * radius));
					previous = step;
				}
				return null;
			}
		});
	}
}
