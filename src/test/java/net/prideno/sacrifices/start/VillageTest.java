/*
 * Plays the game once in a window before any test runs, through a Play chain of steps. Each step
 * gets the game and a time and returns true once its part is done. What each step saw goes into
 * static fields, and the tests only read those fields. The save and global data files are removed
 * before and after the run, and the global data is broken on purpose first, so the start must read
 * its backup. The steps depend on their order: the villages' ids, the first village's files and
 * the autosave setting carry from one part to the next.
 */
package net.prideno.sacrifices.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Output;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.GameWindow;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.core.serialization.GameKryo;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.ai.missions.Train;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.generation.GameWorldCreationTask;
import net.prideno.sacrifices.game.generation.GameWorldGenerationTask;
import net.prideno.sacrifices.game.generation.GameWorldLoadingTask;
import net.prideno.sacrifices.game.generation.GameWorldSaveTask;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.tutorial.TutorialState;
import net.prideno.sacrifices.ui.screens.GameManagementScreen;
import net.prideno.sacrifices.ui.screens.GameScreen;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;
import net.prideno.sacrifices.ui.screens.NameInputScreen;
import net.prideno.sacrifices.ui.screens.SplashScreen;
import net.prideno.sacrifices.utils.spriter.SpriterFasterEntity;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

/**
 * The village game from its start to its exit, in one window, as a player goes: a first village
 * with the tutorial, a second one without it from the saves screen, autosaves, a pause, leaving,
 * continuing, loading on the saves screen, a broken save mended from its backup, deleting on the
 * saves screen, and quitting. What each part showed is kept, and each test checks one part.
 */
public class VillageTest {

	/**
	 * The two village names typed on the name screen, later looked for in the slots' texts and in
	 * the loaded worlds' player names.
	 */
	static final String FIRST = "Tlaloc", SECOND = "Chalchi";

	/**
	 * Built and run in playTheGame; the tests read its failure as their first message and
	 * quitEndsTheGame reads its exited flag.
	 */
	static Play play;

	// Start
	static Class<?> firstScreen;
	/**
	 * -1 means no logo was found, so a splash step that never ran fails the logoStart >= 0 check.
	 */
	static float logoStart = -1, logoLater = -1;
	/**
	 * Read on the first menu, before any save exists, so it must lack the saves entry and hold the
	 * exit entry.
	 */
	static String menuFirstTexts;
	/**
	 * A copy, so later changes to the global data's titles can't alter what the start showed.
	 */
	static Array<PlayerTitle> titlesAfterStart;
	// Name input
	static boolean emptyRefused, blanksRefused, tooLongRefused, unknownGlyphRefused, stayedOnEmpty, skipShown;
	// Villages
	static String firstName, secondName, firstId, secondId;
	/**
	 * Starts at the first tutorial state rather than null, so assertNull only passes if the second
	 * village's step really ran.
	 */
	static TutorialState firstTutorial, secondTutorial = TutorialState.All[0];
	/**
	 * -1 fails the slot checks if the village steps never ran; secondBuildings counts the second
	 * world's Building entities.
	 */
	static int firstSlot = -1, secondSlot = -1, secondBuildings;
	/**
	 * Arena places as "[null, id, null]" strings, taken in the second village and again after
	 * continuing it.
	 */
	static String trainees, traineesContinued;
	// Saving
	static Array<Long> autosaves = new Array<Long>();
	/**
	 * lastAutosave is the timestamp after autosave was turned off; beforeLeaving is the timestamp
	 * just before the in-game exit.
	 */
	static long lastAutosave, beforeLeaving;
	static boolean pauseSaved, leftSaved;
	/**
	 * Growth of the inactivity statistic over the 3 s pause, compared with idlers, the villager
	 * count, in the test.
	 */
	static float idledInPause;
	static int idlers;
	/**
	 * Each holds the lines differences returned, so "[]" means no difference was found.
	 */
	static Array<String> roundTrip, metadataRoundTrip, same, other;
	/**
	 * The number of entities loaded from the second village's save; the test wants more than 100.
	 */
	static int savedEntities;
	// Continue, saves screen, broken save
	static String continueText, continued, continuedName, loadedFromSlot, brokenTexts, mended, mendedName;
	/**
	 * Names of spriter entities with no sprites after the mended village was opened again.
	 */
	static Array<String> unspritedAfterMend = new Array<String>();
	/**
	 * placedSlots keeps the first label of each slot once the two made-up metadata entries are in
	 * the index.
	 */
	static Array<String> slotTexts = new Array<String>(), slotTextsAfterDelete = new Array<String>(), placedSlots = new Array<String>();
	static Array<String> filesAfterDelete = new Array<String>();
	/**
	 * Both start true, so a delete step that never ran fails assertFalse, and quitPressed stays
	 * false until the exit press.
	 */
	static boolean indexedAfterDelete = true, quitPressed;
	// A save that can't be read
	static String unreadableTexts, menuAfterUnreadable;
	/**
	 * Starts true so the test fails unless the step after the error really saw nothing running.
	 */
	static boolean runningAfterUnreadable = true;

	@BeforeClass
	public static void playTheGame() {
		// Leftovers from an earlier run would change the first slot, the continue target and the
		// menu's saves entry.
		clearData();
		// Must come after clearData, which would otherwise remove the backup this leaves.
		breakGlobalDataKeepingItsBackup();

		play = new Play()
			// Start: the splash and its logo, then the menu with no village yet
			.then((game, time) -> {
				// Taken on the very first step, so the splash must be the first screen shown.
				firstScreen = game.currentScreen.getClass();
				logoStart = logo(game);
				return true;
			})
			.then((game, time) -> {
				// Read again on each later frame while the splash shows; a greater animator time
				// proves the logo moves.
				if (game.currentScreen instanceof SplashScreen) logoLater = logo(game);
				return game.currentScreen instanceof MainMenuScreen;
			})
			.then((game, time) -> {
				// Read from the broken global data, so only the backup can supply the Tutorial1
				// title.
				titlesAfterStart = new Array<PlayerTitle>(game.saveStorage.getGlobalData().titles);
				// Autosave off for the first village, so its timestamps stay quiet until the
				// second village turns it on.
				game.settings.setFloat("autosave", 0f, game.settings.defaultAutosave);
				menuFirstTexts = GameWindow.texts(Play.stage(game).getRoot());
				GameWindow.press(Play.label(Play.stage(game).getRoot(), game.localization.translate("ui.main.new")));
				return true;
			})
			// A first village, named after refused names, with its tutorial
			.then((game, time) -> game.currentScreen instanceof NameInputScreen && time > 0.2f)
			.then((game, time) -> {
				Stage stage = Play.stage(game);
				TextField field = GameWindow.find(stage.getRoot(), TextField.class);
				// The confirm label's parent is the button, whose disabled state shows whether the
				// typed name is refused.
				Button confirm = (Button) Play.label(stage.getRoot(), game.localization.nameValidate()).getParent();
				type(stage, field, "");
				emptyRefused = confirm.isDisabled();
				// Pressed while disabled; the next step checks that the name screen is still
				// showing.
				GameWindow.press(confirm);
				type(stage, field, "   ");
				blanksRefused = confirm.isDisabled();
				// 25 letters, one more than the name field accepts.
				type(stage, field, "Abcdefghijklmnopqrstuvwxy");
				tooLongRefused = confirm.isDisabled();
				// A name with a glyph the font lacks between two valid parts.
				type(stage, field, "Tla\u4e16loc");
				unknownGlyphRefused = confirm.isDisabled();
				type(stage, field, FIRST);
				return true;
			})
			.then((game, time) -> {
				stayedOnEmpty = game.currentScreen instanceof NameInputScreen;
				// Looked for on this first name screen, where the Tutorial1 title from the backup
				// is already known.
				skipShown = GameWindow.find(Play.stage(game).getRoot(), CheckBox.class) != null;
				GameWindow.press(Play.label(Play.stage(game).getRoot(), game.localization.nameValidate()));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameScreen)
			.then((game, time) -> {
				GameWorld world = world(game);
				firstName = world.state.getPlayerName();
				firstTutorial = world.tutorial.getTutorialState();
				// The first village takes the first slot, 0.
				firstSlot = world.metadata.slotHint;
				firstId = world.getId();
				// Leaving returns to the main menu, which the next step waits for.
				game.leaveGame();
				return true;
			})
			// A second village on the saves screen's second slot, without the tutorial, on the
			// world generation parameters
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				// The world generation parameters are saved before the saves screen is opened, so
				// the second village is generated from them.
				GameWorldMetadata parameters = game.saveStorage.loadWorldgen();
				// Four building types at one each give the 4 buildings the test counts; the Arena
				// is where a trainee is placed later.
				parameters.buildings.put("Temple1", 1);
				parameters.buildings.put("House1", 1);
				parameters.buildings.put("Hunter1", 1);
				parameters.buildings.put("Arena", 1);
				parameters.characters = 6;
				parameters.items = 4;
				parameters.animals = 2;
				game.saveStorage.saveWorldgen(parameters);
				GameWindow.press(Play.label(Play.stage(game).getRoot(), game.localization.mainGames()));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameManagementScreen && time > 0.2f)
			.then((game, time) -> {
				// Index 1 is the second slot, so the village must get slot hint 1.
				GameWindow.press(slots(game).get(1));
				return true;
			})
			.then((game, time) -> {
				GameWindow.press(Play.icon(game, "button-check"));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof NameInputScreen && time > 0.2f)
			.then((game, time) -> {
				Stage stage = Play.stage(game);
				type(stage, GameWindow.find(stage.getRoot(), TextField.class), SECOND);
				// Ticking the box skips the tutorial, so secondTutorial must be null.
				GameWindow.press(GameWindow.find(stage.getRoot(), CheckBox.class));
				// Set just before validation: 1 against timestamps in milliseconds gives the 800
				// to 1600 ms window the test checks.
				game.settings.setFloat("autosave", 1f, game.settings.defaultAutosave);
				GameWindow.press(Play.label(stage.getRoot(), game.localization.nameValidate()));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameScreen)
			.then((game, time) -> {
				GameWorld world = world(game);
				secondName = world.state.getPlayerName();
				secondTutorial = world.tutorial.getTutorialState();
				secondSlot = world.metadata.slotHint;
				secondId = world.getId();
				secondBuildings = world.getEntities(Families.Building).size();
				// One trainee, in the training's second place; the others stay empty
				for (Entity villager : world.getEntities(Families.LivingVillager)) {
					// Children are passed over; only the first adult found becomes the trainee.
					if (!world.child.isChild(villager)) {
						// The last argument, 1, is the training's second place, so the other
						// places stay null.
						world.mission.assignWorker(ComponentMappers.Assignation.get(building(world, BuildingType.Arena)).assignation, villager, 1);
						break;
					}
				}
				trainees = trainees(world);
				return true;
			})
			// Autosaves a second apart, then none once turned off
			.then((game, time) -> {
				long saved = world(game).metadata.timestamp;
				// Keeps each new nonzero timestamp once, however many frames pass between two
				// autosaves.
				if (saved != 0 && (autosaves.size == 0 || autosaves.peek() != saved)) autosaves.add(saved);
				// About 2.6 s at one autosave a second leaves at least two timestamps to measure
				// the interval.
				if (time < 2.6f) return false;
				game.settings.setFloat("autosave", 0f, game.settings.defaultAutosave);
				// Rescheduled so the new setting of 0 takes effect at once.
				world(game).autosave.reschedule();
				return true;
			})
			.then((game, time) -> {
				// Updated for 1.5 s; if no autosave happens in that time, it equals the last
				// timestamp in autosaves.
				lastAutosave = world(game).metadata.timestamp;
				return time > 1.5f;
			})
			// A pause saves; the village lives on while it lasts
			.then((game, time) -> {
				GameWorld world = world(game);
				float idled = world.statistics.getStatistics().inactivity;
				long saved = world.metadata.timestamp;
				idlers = world.getEntities(Families.Villager).size();
				// A timestamp newer than before the pause means the pause saved.
				game.pause();
				pauseSaved = world.metadata.timestamp > saved;
				// The 3 s sleep stands for the time spent paused; inactivity grows about 3 per
				// idle villager, so with 6 villagers it must grow by more than 12.
				Thread.sleep(3000);
				game.resume();
				idledInPause = world.statistics.getStatistics().inactivity - idled;
				return true;
			})
			// Leaving through the in-game menu saves
			.then((game, time) -> {
				beforeLeaving = world(game).metadata.timestamp;
				// Escape opens the in-game menu; the next step waits a second before pressing its
				// exit entry.
				Play.stage(game).keyDown(Keys.ESCAPE);
				return true;
			})
			.then((game, time) -> {
				if (time < 1) return false;
				GameWindow.press(Play.label(Play.stage(game).getRoot(), game.localization.menuExit()));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				// Reads the stored metadata, not the world, so only a save written on leaving can
				// raise the timestamp.
				leftSaved = game.saveStorage.getMetadata(secondId).timestamp > beforeLeaving;
				return true;
			})
			// The saved village read back from its files, and saved again, holds the same; so
			// does a village generated again from the same seed
			.then((game, time) -> {
				// Game assets are loaded here, at the main menu, for the worlds built off screen
				// and are unloaded at the end of this step.
				game.assets.loadGame();
				game.assets.finishLoading();
				GameWorldMetadata saved = game.saveStorage.getMetadata(secondId);
				ObjectMap<String, Object> savedProperties = properties(saved);
				Array<ObjectMap<String, Object>> entities = game.saveStorage.loadEntities(saved);
				savedEntities = entities.size;
				// The saved entities are loaded into a new world and saved again; any change
				// between the two lists shows in roundTrip.
				GameWorld loaded = create(new GameWorldLoadingTask(game, game.saveStorage.getGlobalData(), saved));
				roundTrip = differences(entities, save(loaded).entities);
				loaded.dispose();
				// The metadata read back from its JSON file is compared with the stored metadata,
				// without the entities.
				GameWorldMetadata read = game.saveStorage.loadMetadata(Play.data("saves/" + secondId + ".json"));
				metadataRoundTrip = differences(Array.with(savedProperties), Array.with(properties(read)));
				// Two worlds from seed 42 must match exactly, while seeds 42 and 43 must differ
				// somewhere.
				same = differences(generate(game, 42L), generate(game, 42L));
				other = differences(generate(game, 42L), generate(game, 43L));
				// Switches the assets back to the menu's parallax before the menu is used again.
				game.assets.unloadGame(true);
				game.assets.switchToParallax();
				game.assets.finishLoading();
				return true;
			})
			// Continue opens the village left last
			.then((game, time) -> {
				// Kept for the later continue presses.
				continueText = game.localization.translate("ui.main.continue");
				GameWindow.press(Play.label(Play.stage(game).getRoot(), continueText));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameScreen)
			.then((game, time) -> {
				continued = world(game).getId();
				continuedName = world(game).state.getPlayerName();
				traineesContinued = trainees(world(game));
				game.leaveGame();
				return true;
			})
			// The saves screen: the villages in their slots, the first one loaded
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				GameWindow.press(Play.label(Play.stage(game).getRoot(), game.localization.mainGames()));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameManagementScreen && time > 0.2f)
			.then((game, time) -> {
				// Texts are taken before the press, while all three slots show.
				for (Button slot : slots(game)) slotTexts.add(GameWindow.texts(slot));
				// Slot 0 holds the first village, so loadedFromSlot must be firstId.
				GameWindow.press(slots(game).get(0));
				return true;
			})
			.then((game, time) -> {
				GameWindow.press(Play.icon(game, "button-check"));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameScreen)
			.then((game, time) -> {
				loadedFromSlot = world(game).getId();
				game.leaveGame();
				return true;
			})
			// The first one, broken, mended from its backup; continue takes it, now left last
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				// Only the entities file is overwritten; continue then reports the error and
				// offers the backup.
				Play.data("saves/" + firstId + ".bin").writeString("broken", false);
				GameWindow.press(Play.label(Play.stage(game).getRoot(), continueText));
				return true;
			})
			.then((game, time) -> {
				// A second for the error dialog to show before its texts are read and its check
				// button pressed.
				if (time < 1) return false;
				brokenTexts = GameWindow.texts(Play.stage(game).getRoot());
				GameWindow.press(Play.icon(game, "button-check"));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameScreen)
			.then((game, time) -> {
				// The mended village is the first one, now the last one left, so continue took it.
				mended = world(game).getId();
				mendedName = world(game).state.getPlayerName();
				game.leaveGame();
				return true;
			})
			// Left, it comes back drawn: the mended load held the game assets once
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				GameWindow.press(Play.label(Play.stage(game).getRoot(), continueText));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameScreen)
			.then((game, time) -> {
				// Opening the mended village again shows whether its assets were released
				// properly.
				for (SpriterFasterEntity entity : game.assets.spriterEntities.values()) if (entity.sprites == null) unspritedAfterMend.add(entity.name);
				game.leaveGame();
				return true;
			})
			// The second one deleted
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				GameWindow.press(Play.label(Play.stage(game).getRoot(), game.localization.mainGames()));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameManagementScreen && time > 0.2f)
			.then((game, time) -> {
				GameWindow.press(slots(game).get(1));
				return true;
			})
			.then((game, time) -> {
				// Deleting asks for confirmation, pressed half a second later.
				GameWindow.press(Play.icon(game, "delete_ico"));
				return true;
			})
			.then((game, time) -> {
				if (time < 0.5f) return false;
				GameWindow.press(Play.icon(game, "button-check"));
				return true;
			})
			.then((game, time) -> {
				// A short wait so the slots and files show the deletion.
				if (time < 0.2f) return false;
				for (Button slot : slots(game)) slotTextsAfterDelete.add(GameWindow.texts(slot));
				// All files left in the saves folder; the test wants each one to belong to the
				// first village.
				for (FileHandle file : Play.data("saves").list()) filesAfterDelete.add(file.name());
				// The deleted village must also be gone from the metadata index.
				indexedAfterDelete = game.saveStorage.getMetadataIndex().containsKey(secondId);
				GameWindow.press(Play.icon(game, "button-close"));
				return true;
			})
			// Saves placed by their slot hints: a taken slot gives the first free one, a far one
			// leaves free slots before it
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				// Only index entries with no files: "Far" asks for slot 4 and "Taken" for slot 0,
				// which the first village already holds.
				game.saveStorage.getMetadataIndex().put("far", metadata("Far", 4));
				game.saveStorage.getMetadataIndex().put("taken", metadata("Taken", 0));
				GameWindow.press(Play.label(Play.stage(game).getRoot(), game.localization.mainGames()));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof GameManagementScreen && time > 0.2f)
			.then((game, time) -> {
				// The first label of each slot; empty slots give "", so slots 2 and 3 read ""
				// before "Far" at 4.
				for (Button slot : slots(game)) placedSlots.add(GameWindow.all(slot, Label.class).get(0).getText().toString());
				// Removed before the next steps, so they see only real saves.
				game.saveStorage.getMetadataIndex().remove("far");
				game.saveStorage.getMetadataIndex().remove("taken");
				GameWindow.press(Play.icon(game, "button-close"));
				return true;
			})
			// A save that can't be read, without backups: the error, then the main menu, where
			// the broken village is not saved
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				FileHandle save = Play.data("saves/" + firstId + ".bin");
				// Keeps the first 40 bytes, so the file can't be read, and no backup remains to
				// mend it.
				save.writeBytes(Arrays.copyOf(save.readBytes(), 40), false);
				for (FileHandle backup : Play.data("saves").list(".back")) backup.delete();
				// One-second autosave, so a village left running after the error would save within
				// the 2.5 s wait that follows.
				game.settings.setFloat("autosave", 1f, game.settings.defaultAutosave);
				GameWindow.press(Play.label(Play.stage(game).getRoot(), continueText));
				return true;
			})
			.then((game, time) -> {
				// Waits, frame after frame, until the load error shows.
				if (!GameWindow.texts(Play.stage(game).getRoot()).contains("error loadentities")) return false;
				unreadableTexts = GameWindow.texts(Play.stage(game).getRoot());
				GameWindow.press(Play.icon(game, "button-close"));
				return true;
			})
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 2.5f)
			.then((game, time) -> {
				menuAfterUnreadable = GameWindow.texts(Play.stage(game).getRoot());
				runningAfterUnreadable = game.isGameRunning();
				return true;
			})
			// Quit
			.then((game, time) -> game.currentScreen instanceof MainMenuScreen && time > 0.2f)
			.then((game, time) -> {
				// Both branches return false, so the chain stops here; the flag keeps the exit to
				// one press however often this step is called again.
				if (quitPressed) return false;
				// A long interval, so no autosave starts while the game quits.
				game.settings.setFloat("autosave", 300f, game.settings.defaultAutosave);
				GameWindow.press(Play.label(Play.stage(game).getRoot(), game.localization.mainExit()));
				quitPressed = true;
				return false;
			})
			.run();
	}

	@AfterClass
	public static void clearData() {
		// Removes the saves folder with the world generation and global data files and their .back
		// copies, before the run and after the tests.
		Play.data("saves").deleteDirectory();
		for (String file : new String[] {"worldgen.bin", "global.bin"}) {
			Play.data(file).delete();
			Play.data(file + ".back").delete();
		}
	}

	/**
	 * Global data whose file is broken and whose backup holds the first tutorial's title, which
	 * lets a new village skip the tutorial.
	 */
	static void breakGlobalDataKeepingItsBackup() {
		// A SaveManager on plain files, separate from the game, used only to write the global
		// data.
		SaveManager saves = new SaveManager(path -> new FileHandle(new File(path)));
		GlobalData global = new GlobalData();
		global.titles.add(PlayerTitle.Tutorial1);
		saves.saveGlobalData(global);
		// The same data is saved twice; only global.bin is then overwritten with text, and its
		// backup is left as saved.
		saves.saveGlobalData(global);
		Play.data("global.bin").writeString("broken", false);
	}

	static float logo(SacrificesGame game) {
		SpriterPlayerActor logo = GameWindow.find(Play.stage(game).getRoot(), SpriterPlayerActor.class);
		// -1 when no logo actor is on the stage.
		return logo == null ? -1 : logo.getAnimator().getTime();
	}

	static Entity building(GameWorld world, BuildingType type) {
		for (Entity building : world.getEntities(Families.Building)) {
			if (ComponentMappers.Building.get(building).type == type) return building;
		}
		// An AssertionError stops the step and names the missing building type.
		throw new AssertionError("no " + type);
	}

	/** The ids of the arena's trainees, place by place. */
	static String trainees(GameWorld world) {
		Entity assignation = ComponentMappers.Assignation.get(building(world, BuildingType.Arena)).assignation;
		Array<Integer> ids = new Array<Integer>();
		for (Entity trainee : ((Train) ComponentMappers.Mission.get(assignation).mission).getAssigneds()) {
			// Empty places stay null, so a trainee in the second of three places reads "[null, 12,
			// null]".
			ids.add(trainee == null ? null : ComponentMappers.Id.get(trainee).id);
		}
		return ids.toString();
	}

	static GameWorld world(SacrificesGame game) {
		return game.screenManager.getGame().gameUi.world;
	}

	/** The saves screen's slots, in their order. */
	static List<Button> slots(SacrificesGame game) {
		ScrollPane pane = GameWindow.find(Play.stage(game).getRoot(), ScrollPane.class);
		// The buttons inside the scroll pane's content, in their order, so index 1 is the second
		// slot.
		return GameWindow.all(pane.getActor(), Button.class);
	}

	/** Types into the field as a keyboard does, all it holds erased first. */
	static void type(Stage stage, TextField field, String text) {
		stage.setKeyboardFocus(field);
		// The cursor goes to the end first, so each backspace erases one character before it.
		stage.keyDown(Keys.END);
		stage.keyUp(Keys.END);
		// One backspace per character held: "Tla" takes three.
		for (int i = field.getText().length(); i > 0; i--) stage.keyTyped('\b');
		for (char c : text.toCharArray()) stage.keyTyped(c);
	}

	static GameWorldMetadata metadata(String name, int slot) {
		GameWorldMetadata metadata = new GameWorldMetadata();
		metadata.name = name;
		metadata.slotHint = slot;
		return metadata;
	}

	/** Runs the task to its end. */
	static GameWorld create(GameWorldCreationTask task) {
		while (!task.update());
		// Loops until update returns true, then takes the built world.
		return task.getGame();
	}

	static GameWorldMetadata save(GameWorld world) {
		GameWorldSaveTask task = new GameWorldSaveTask(world);
		task.updateToEnd();
		// The task runs to its end and its metadata holds the saved entities.
		return task.getSave();
	}

	/** The entities of a new village without the tutorial, from the seed. */
	static Array<ObjectMap<String, Object>> generate(SacrificesGame game, long seed) {
		GameWorldMetadata parameters = game.saveStorage.loadWorldgen();
		parameters.seed = seed;
		// The same parameters for both seeds, with only the seed changed, so any difference comes
		// from the seed.
		parameters.tutorial = false;
		// Their kind is drawn at random, whatever the seed
		parameters.animals = 0;
		GameWorld world = create(new GameWorldGenerationTask(game, game.saveStorage.getGlobalData(), parameters));
		Array<ObjectMap<String, Object>> entities = save(world).entities;
		// Disposed once its entities are saved, as each call builds a new world.
		world.dispose();
		return entities;
	}

	/** The metadata's properties, but its entities. */
	static ObjectMap<String, Object> properties(GameWorldMetadata metadata) {
		Array<ObjectMap<String, Object>> entities = metadata.entities;
		// Entities are set aside so only the other properties are mapped, and then put back,
		// leaving the caller's metadata as it was.
		metadata.entities = null;
		ObjectMap<String, Object> properties = SaveManager.toPropertyMap(metadata);
		metadata.entities = entities;
		return properties;
	}

	/**
	 * What tells two lists of saved entities apart: an entity in one alone, or a property whose
	 * value, written by the game's Kryo, differs. Entities are matched by their id.
	 */
	static Array<String> differences(Array<ObjectMap<String, Object>> a, Array<ObjectMap<String, Object>> b) {
		Array<String> found = new Array<String>();
		ObjectMap<Object, ObjectMap<String, Object>> byId = new ObjectMap<Object, ObjectMap<String, Object>>();
		// Keyed by the "id" property, or by the index when there is none, so unidentified entities
		// match by their position.
		for (int i = 0; i < b.size; i++) byId.put(b.get(i).get("id", i), b.get(i));
		for (int i = 0; i < a.size; i++) {
			Object id = a.get(i).get("id", i);
			// Removal leaves in byId only the entities that a lacks, reported as added at the end.
			ObjectMap<String, Object> other = byId.remove(id);
			if (other == null) {
				found.add(id + " alone");
				continue;
			}
			for (ObjectMap.Entry<String, Object> property : a.get(i)) {
				// Compared as bytes, so arrays and nested maps with the same content are equal; a
				// missing property writes as null.
				if (!Arrays.equals(bytes(property.value), bytes(other.get(property.key)))) {
					found.add(id + " " + property.key + ": " + property.value + " / " + other.get(property.key));
				}
			}
			for (String key : other.keys()) {
				// A property in b alone; for example, entity 7 with a new "health" gives "7 health
				// added".
				if (!a.get(i).containsKey(key)) found.add(id + " " + key + " added");
			}
		}
		// Entities of b with no match in a, such as "9 added".
		for (Object id : byId.keys()) found.add(id + " added");
		return found;
	}

	/**
	 * One GameKryo for every comparison, writing values as the game's saves do.
	 */
	static final Kryo kryo = new GameKryo();

	static byte[] bytes(Object value) {
		// Starts at 256 bytes and, with no maximum (-1), grows as a value needs.
		Output output = new Output(256, -1);
		kryo.writeClassAndObject(output, value);
		return output.toBytes();
	}

	// //// START

	@Test
	public void theSplashAnimatesTheLogoThenTheMenuShows() {
		// play.failure, when set, tells why the run stopped before a step recorded its value.
		assertEquals(play.failure, SplashScreen.class, firstScreen);
		// Both readings are needed: a positive start and a later, greater time.
		assertTrue("the logo plays: " + logoStart + " then " + logoLater, logoLater > logoStart && logoStart >= 0);
		assertTrue(menuFirstTexts, menuFirstTexts.contains("main exit"));
	}

	@Test
	public void brokenGlobalDataIsReadFromItsBackup() {
		// Only the Tutorial1 title from the backup, with nothing added by the start.
		assertEquals(play.failure, Array.with(PlayerTitle.Tutorial1), titlesAfterStart);
	}

	@Test
	public void quitEndsTheGame() {
		assertTrue(play.failure, play.exited);
	}

	// //// NEW VILLAGE

	@Test
	public void aNewVillageTakesOnlyANameTheFontCanWrite() {
		assertTrue(play.failure, emptyRefused && stayedOnEmpty);
		assertTrue("blanks", blanksRefused);
		assertTrue("25 letters", tooLongRefused);
		assertTrue("a letter the font lacks", unknownGlyphRefused);
		assertEquals(FIRST, firstName);
	}

	@Test
	public void aNewVillageStartsWithTheTutorial() {
		// The skip box may only show when the first village still starts its tutorial.
		assertFalse(play.failure, skipShown && firstTutorial == null);
		assertEquals(TutorialState.All[0], firstTutorial);
		// The first village takes the first slot.
		assertEquals(0, firstSlot);
	}

	@Test
	public void aNewVillageFromItsSlotCanSkipTheTutorial() {
		assertTrue(play.failure, skipShown);
		assertEquals(SECOND, secondName);
		assertNull(secondTutorial);
		assertEquals(1, secondSlot);
		assertEquals("the buildings of the world generation parameters", 4, secondBuildings);
	}

	// //// SAVE

	@Test
	public void autosavesAtTheChosenIntervalUntilTurnedOff() {
		// At least two timestamps are needed to measure one interval.
		assertTrue(play.failure + " " + autosaves, autosaves.size >= 2);
		long interval = autosaves.get(1) - autosaves.get(0);
		assertTrue("a second apart: " + interval, interval > 800 && interval < 1600);
		// No autosave after turning it off: the last timestamp recorded in the 1.5 s wait equals
		// the last autosave.
		assertEquals("none once off", (long) autosaves.peek(), lastAutosave);
	}

	@Test
	public void aPauseSavesAndTheVillageLivesOnThroughIt() {
		assertTrue(play.failure, pauseSaved);
		// The inactivity statistic grows while the game is paused: more than 2 per villager over a
		// 3 s pause.
		assertTrue("idle villagers for about 3 s each: " + idledInPause, idledInPause > 2 * idlers && idlers > 0);
	}

	@Test
	public void leavingSavesTheVillage() {
		assertTrue(play.failure, leftSaved);
	}

	@Test
	public void aSavedVillageLoadsBackTheSame() {
		assertTrue(play.failure, savedEntities > 100);
		// String.valueOf shows the differences themselves when the lists don't match.
		assertEquals("entities", "[]", String.valueOf(roundTrip));
		assertEquals("metadata", "[]", String.valueOf(metadataRoundTrip));
	}

	@Test
	public void theSameSeedAndParametersMakeTheSameVillage() {
		assertEquals(play.failure, "[]", String.valueOf(same));
		// At least one difference between seeds 42 and 43.
		assertTrue("another seed, another village", other.size > 0);
	}

	// //// CONTINUE, SAVES SCREEN

	@Test
	public void continueOpensTheVillageLeftLast() {
		// Recorded before any save existed, so the saves entry must be missing.
		assertFalse("no saves screen without saves: " + menuFirstTexts, menuFirstTexts.contains("main games"));
		assertEquals(play.failure, secondId, continued);
		assertEquals(SECOND, continuedName);
		// Three places, with the trainee's id in the second alone.
		assertTrue(trainees, trainees.matches("\\[null, \\d+, null\\]"));
		assertEquals("the trainee in his place, the others empty", trainees, traineesContinued);
		// After the mended load, continue took the first village, as it was then left last.
		assertEquals("then the first one, loaded and left since", firstId, mended);
	}

	@Test
	public void theSavesScreenLoadsAVillageFromItsSlot() {
		// Three slots, with the two villages in the first two.
		assertEquals(play.failure, 3, slotTexts.size);
		assertTrue(slotTexts.toString(), slotTexts.get(0).contains(FIRST) && slotTexts.get(1).contains(SECOND));
		assertEquals(firstId, loadedFromSlot);
	}

	@Test
	public void theSavesScreenDeletesAVillage() {
		// The freed second slot offers to launch a new village.
		assertTrue(play.failure + slotTextsAfterDelete, slotTextsAfterDelete.get(1).contains("main launch"));
		assertFalse(indexedAfterDelete);
		// The first village keeps at least two files, each named after its id.
		assertTrue("the first one's files stay: " + filesAfterDelete, filesAfterDelete.size >= 2);
		for (String file : filesAfterDelete) assertTrue(file, file.startsWith(firstId));
	}

	@Test
	public void theSavesScreenPlacesSavesByTheirSlots() {
		// Five slots: the first two, two empty ones and slot 4 for "Far".
		assertEquals(play.failure, 5, placedSlots.size);
		assertEquals(Array.with("", ""), Array.with(placedSlots.get(2), placedSlots.get(3)));
		assertEquals("Far", placedSlots.get(4));
		// "Taken" and the first village are both shown, though they asked for the same slot.
		assertTrue(placedSlots.toString(), placedSlots.contains("Taken", false) && placedSlots.contains(FIRST, false));
	}

	@Test
	public void anUnreadableSaveShowsTheErrorAndLeavesNothingRunning() {
		// The error must not offer a backup, as all .back files were deleted.
		assertTrue(play.failure + unreadableTexts, unreadableTexts.contains("error loadentities|") && !unreadableTexts.contains("backup"));
		assertFalse(menuAfterUnreadable, menuAfterUnreadable.contains("error"));
		// The game must not still be running after the error closes.
		assertFalse(runningAfterUnreadable);
	}

	@Test
	public void aBrokenSaveIsMendedFromItsBackup() {
		assertTrue(play.failure + brokenTexts, brokenTexts.contains("error loadentities backup"));
		assertEquals(firstId, mended);
		assertEquals(FIRST, mendedName);
		// An empty list means every spriter entity has its sprites after the mended village was
		// left and opened again.
		assertEquals(new Array<String>(), unspritedAfterMend);
	}
}
