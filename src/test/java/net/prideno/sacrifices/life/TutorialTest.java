/*
 * Plays the tutorial of a seeded village from its first state to its end, the way a player would.
 * The test reads the tutorial's current state, records each change of state, and hands the state
 * to play, which acts for the player and then lets time pass. live advances game time in fixed
 * steps without drawing, while until runs whole frames for a span of real time so the interface
 * windows can react. The single static village is shared by every step, so each step sees what the
 * earlier steps did. The test then checks that the recorded states match TutorialState.All in
 * order, and that the village's own systems are left running.
 */
package net.prideno.sacrifices.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.power.Healing;
import net.prideno.sacrifices.game.power.Power;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.tutorial.TutorialState;
import net.prideno.sacrifices.ui.content.TutorialOverlay;
import net.prideno.sacrifices.ui.content.windows.CharacterWindow;
import net.prideno.sacrifices.ui.content.windows.PrayerWindow;
import net.prideno.sacrifices.ui.content.windows.SlideshowWindow;

/**
 * The tutorial of a new village, played through: each step is waited for, then done as the player
 * does it.
 */
public class TutorialTest {

	/**
	 * Built once in open and closed in close; every step of the test acts on this same village.
	 */
	private static Village village;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		// A fixed seed keeps the generated village the same from run to run, so the tutorial
		// always meets the same houses and villagers.
		parameters.seed = 17L;
		village = new Village(parameters);
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@Test
	public void theTutorialIsPlayedStepByStep() {
		List<TutorialState> seen = new ArrayList<TutorialState>();
		TutorialState state;
		// The 600-pass cap ends the test if the tutorial stalls. Each pass lets at least half a
		// second go by. The loop stops when the tutorial reports no state, which means it is over.
		for (int i = 0; i < 600 && (state = village.call(() -> village.world().tutorial.getTutorialState())) != null; i++) {
			// A state usually lasts several passes, so only changes are recorded. A state that
			// came back after another one would be recorded twice and fail the comparison below.
			if (seen.isEmpty() || seen.get(seen.size() - 1) != state) seen.add(state);
			play(state);
		}
		// Every state must have been met exactly once, in the declared order, with none skipped.
		assertEquals(Arrays.asList(TutorialState.All), seen);
		village.call(() -> {
			GameWorld world = village.world();
			assertTrue(world.statistics.getStatistics().tutorialPlayed);
			assertTrue(world.technology.isUnlocked(Technology.Development));
			assertTrue("the village lives on its own", world.event.checkProcessing() && world.spawn.checkProcessing() && world.hunger.checkProcessing());
			return null;
		});
	}

	/** What the player does in the state, then a little time. */
	private static void play(TutorialState state) {
		switch (state) {
		case Introduction:
		case Conclusion:
			// until with a condition that is never true simply runs real frames for the whole
			// span, which gives the slideshow time to animate after it is pressed.
			if (village.call(() -> village.find(SlideshowWindow.class) != null)) {
				village.call(() -> {
					Village.press(village.find(SlideshowWindow.class));
					return null;
				});
				village.until(() -> false, .7f);
			} else {
				village.until(() -> false, .3f);
				village.live(.5f);
			}
			break;
		case Arrival:
			// When the goal notification shows, the world runs with Gdx.input made to report a
			// touch, as if the player had tapped the screen.
			if (village.call(() -> village.world().notification.findNotification(NotificationType.TutorialGoal, null) != null)) {
				// The player touches the screen
				village.live(.5f, true);
			} else {
				village.live(1);
			}
			break;
		case Select:
			select(Families.LivingVillager);
			break;
		case RepairVillage:
			// The player looks at a damaged house whose repair spots are not known yet: they are
			// read once it shows on screen
			village.call(() -> {
				GameWorld world = village.world();
				for (Entity house : world.getEntities(Families.House)) {
					// The first house below full health whose Repair1 spot is still unknown is
					// chosen. The loop then breaks, so the camera moves once per pass.
					if (world.health.getRelativeHealthNoStats(house) < 1 && ComponentMappers.Building.get(house).positioning.get("Repair1") == null) {
						world.camera.goTo(ComponentMappers.Steerable.get(house).steerable.getPosition());
						break;
					}
				}
				return null;
			});
			village.live(1);
			break;
		case SelectHunter:
			select(Families.ProductionBuilding);
			break;
		case BuildHunter:
			build(BuildingType.Hunter1, 1);
			break;
		case AssignHunter:
			village.call(() -> {
				village.assign(village.building(BuildingType.Hunter1), 0, village.villager());
				return null;
			});
			village.live(1);
			break;
		case BuildAndAssign:
			build(BuildingType.Herbalist1, 1);
			build(BuildingType.Lumberjack1, 1);
			village.call(() -> {
				for (BuildingType type : new BuildingType[] {BuildingType.Herbalist1, BuildingType.Lumberjack1}) {
					Entity building = village.building(type);
					// Stubs are skipped, and so are buildings whose slot 0 already holds someone.
					// A building still under construction gets its worker on a later pass, when
					// build is called again but orders nothing new because the count is already
					// met.
					if (!ComponentMappers.Building.get(building).stub && village.world().mission.getAssigneds(ComponentMappers.Assignation.get(building).assignation).first() == null) {
						village.assign(building, 0, village.villager());
					}
				}
				return null;
			});
			break;
		case AnswerPrayer:
			answerPrayer();
			break;
		case Power:
			heal();
			break;
		case ExplainProduction:
			// The idle herbalist is tapped
			village.call(() -> {
				village.world().highlight.setHighlighted(village.building(BuildingType.Herbalist1));
				return null;
			});
			village.live(1);
			break;
		case Equipment:
			village.call(() -> {
				GameWorld world = village.world();
				// The loop walks a copy of the list, so giving an item cannot change the list
				// being walked.
				for (Entity item : new Array<Entity>(world.inventory.getAvailableItems())) {
					ItemType type = ComponentMappers.Item.get(item).type;
					for (Entity villager : world.getEntities(Families.LivingVillager)) {
						// Each item goes to the first adult who has no item of that type yet. The
						// break means each item goes to one villager only.
						if (world.inventory.getItem(villager, type) == null && !world.child.isChild(villager)) {
							world.inventory.giveItem(villager, item);
							break;
						}
					}
				}
				return null;
			});
			village.live(1);
			break;
		case Sacrifice:
			sacrifice();
			break;
		case BuildHouse:
			// The count includes houses that already exist. For example, with 3 houses, only 2
			// stubs are ordered.
			build(BuildingType.House1, 5);
			break;
		default:
			village.live(1);
		}
	}

	/**
	 * Highlighting the family's first entity stands in for the player tapping it.
	 */
	private static void select(com.badlogic.ashley.core.Family family) {
		village.call(() -> {
			village.world().highlight.setHighlighted(village.world().getFirstEntity(family));
			return null;
		});
		village.live(.5f);
	}

	/** Buildings of the type are ordered up to the count, on free slots, as the construction panel orders them. */
	private static void build(BuildingType type, int count) {
		village.call(() -> {
			GameWorld world = village.world();
			int built = 0;
			// Every building of the type counts toward the total, stubs included, so a second call
			// orders nothing more.
			for (Entity building : world.getEntities(Families.Building)) {
				if (ComponentMappers.Building.get(building).type == type) built++;
			}
			for (; built < count; built++) {
				SuppliesComponent supplies = village.supplies();
				// Exactly the cost is added before each order, so the order can be paid whatever
				// the village's stock happens to be.
				supplies.add(world.construction.getCost(type));
				assertTrue(type + " may be built", world.technology.canBuild(type));
				// The first free slot for the type is used. In libGDX, first() on an empty Array
				// throws, so a type with no free slot stops the test here.
				world.construction.createStub(world.construction.getAvailableBuildingSlots(type).first(), type);
			}
			// The player looks at the building site
			for (Entity building : world.getEntities(Families.Building)) {
				// The camera goes to the first site of the type whose positioning is not yet
				// valid, as a player would look at it.
				if (ComponentMappers.Building.get(building).type == type && !ComponentMappers.Building.get(building).positioningValid) {
					world.camera.goTo(ComponentMappers.Steerable.get(building).steerable.getPosition());
					break;
				}
			}
			return null;
		});
		village.live(2);
	}

	/** The hunter's worker is selected, then the character sheet, then the prayer are opened. */
	private static void answerPrayer() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity hunter = village.building(BuildingType.Hunter1);
			// Selecting the hunter's first assigned worker makes the info button available.
			world.highlight.setHighlighted(world.mission.getAssigneds(ComponentMappers.Assignation.get(hunter).assignation).first());
			return null;
		});
		TutorialOverlay overlay = village.game.screenManager.getGame().gameUi;
		// The info button is pressed only if it shows within 3 seconds while no character window
		// is open, so a window that is already open is not opened twice.
		if (village.until(() -> overlay.layout.infoButton.isVisible() && village.find(CharacterWindow.class) == null, 3)) {
			village.call(() -> {
				Village.press(overlay.layout.infoButton);
				return null;
			});
		}
		if (village.until(() -> village.find(CharacterWindow.class) != null, 3)) {
			// The window settles, then the faith button is pressed
			village.until(() -> false, 1);
			village.call(() -> {
				Village.press(village.find(CharacterWindow.class).faithButton);
				return null;
			});
		}
		village.until(() -> village.find(PrayerWindow.class) != null, 3);
		village.live(.5f);
	}

	/** The prayer is accepted, and the injured hunter healed by the goddess' power. */
	private static void heal() {
		village.call(() -> {
			PrayerWindow prayer = village.find(PrayerWindow.class);
			if (prayer != null) {
				// Every button in the prayer window whose text equals the localized accept label
				// is pressed. The search reaches nested groups through buttons.
				String accept = village.game.localization.interactionButton(true);
				for (TextButton button : buttons(prayer)) {
					if (button.getText().toString().equals(accept)) Village.press(button);
				}
			}
			GameWorld world = village.world();
			Entity hunter = village.building(BuildingType.Hunter1);
			Entity injured = world.mission.getAssigneds(ComponentMappers.Assignation.get(hunter).assignation).first();
			for (Power power : world.power.availablePowers(injured)) {
				// Only Healing powers whose affliction type and seriousness the worker actually
				// has are applied.
				if (power instanceof Healing && world.affliction.hasAffliction(injured, ((Healing) power).type, ((Healing) power).seriousness)) {
					world.power.applyPower(power, injured);
				}
			}
			return null;
		});
		village.live(1);
	}

	/** The newest comer is given at the temple, and the blood buys Development. */
	private static void sacrifice() {
		village.call(() -> {
			GameWorld world = village.world();
			Entity temple = world.getFirstEntity(Families.Temple);
			world.highlight.setHighlighted(temple);
			// The village sacrifices only while nothing is under way and no blood is held, so
			// later passes that wait in this state do not sacrifice again. The newest comer is the
			// adult with the highest id.
			if (ComponentMappers.Sacrifices.get(temple).ongoing.size == 0 && village.supplies().blood == 0) {
				Entity newest = null;
				for (Entity villager : world.getEntities(Families.LivingVillager)) {
					if (!world.child.isChild(villager) && (newest == null || ComponentMappers.Id.get(villager).id > ComponentMappers.Id.get(newest).id)) newest = villager;
				}
				world.sacrifice.sacrifice(temple, Array.with(newest));
			}
			if (world.technology.canUnlock(Technology.Development)) world.technology.unlock(Technology.Development);
			// While the tutorial runs, Development must be the only technology that can be bought.
			assertFalse("only Development while the tutorial runs", world.technology.canUnlock(Technology.Cosmos));
			return null;
		});
		village.live(2);
	}

	/**
	 * A depth-first search for TextButtons. A TextButton is itself a Group, but it is matched
	 * first, so its own children are never searched.
	 */
	private static List<TextButton> buttons(com.badlogic.gdx.scenes.scene2d.Group group) {
		List<TextButton> found = new ArrayList<TextButton>();
		for (com.badlogic.gdx.scenes.scene2d.Actor child : group.getChildren()) {
			if (child instanceof TextButton) found.add((TextButton) child);
			else if (child instanceof com.badlogic.gdx.scenes.scene2d.Group) found.addAll(buttons((com.badlogic.gdx.scenes.scene2d.Group) child));
		}
		return found;
	}
}
