/*
 * Checks how the save manager writes and reads village saves in a temporary folder. Each test
 * builds its own manager through saves(), and reads back through a second one, so results come
 * from the files rather than from the writer's memory. village() and named() build the smallest
 * metadata and entities the tests need. file() finds a written file so that a test can break it.
 * The first test checks what the index keeps when files are broken, the second a save that fails,
 * and the third what the binary file returns.
 */
package net.prideno.sacrifices.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.badlogic.gdx.utils.ObjectMap;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.SaveManager;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.event.HistoryItem;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.content.FoodSupply;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatisticsSeries;

/**
 * The save files the village game keeps on this machine, written and read by its save manager in
 * a folder of their own: what a broken file leaves, and what the binary files hold once read back.
 */
public class SaveRulesTest {

	/**
	 * JUnit gives each test a new, empty folder and deletes it afterwards, so no test sees
	 * another's saves.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Runs once, before any test in the class.
	 */
	@BeforeClass
	public static void silentGame() {
		// The save manager logs through the game; a release build logs nothing, so no
		// application is needed
		new SacrificesGame().version = "1";
	}

	/**
	 * Every path the manager asks for is resolved inside the temporary folder; each call makes a
	 * new manager with no state carried over.
	 */
	SaveManager saves() {
		return new SaveManager(path -> new FileHandle(new File(folder.getRoot(), path)));
	}

	/**
	 * With binary false this is the metadata file, as the second test's comment shows; true gives
	 * the file holding the entities.
	 */
	FileHandle file(GameWorldMetadata save, boolean binary) {
		return new FileHandle(new File(folder.getRoot(), SaveManager.getSavePath(save, binary)));
	}

	/**
	 * The entity list starts empty rather than null, so tests can add to it directly.
	 */
	static GameWorldMetadata village(long seed, String name) {
		GameWorldMetadata save = new GameWorldMetadata();
		save.seed = seed;
		save.name = name;
		save.entities = new Array<ObjectMap<String, Object>>();
		return save;
	}

	/**
	 * Read back under the same key in the second test.
	 */
	static ObjectMap<String, Object> named(String name) {
		ObjectMap<String, Object> entity = new ObjectMap<String, Object>();
		entity.put("name_value", name);
		return entity;
	}

	@Test
	public void aBrokenSaveIsReadFromItsBackupOrLeftOut() {
		SaveManager saves = saves();
		GameWorldMetadata kept = village(1, "Kept");
		saves.saveGame(kept);
		// Saving again under a new name leaves a backup that the index falls back to; the
		// assertion below expects it to read "Kept".
		kept.name = "Changed";
		saves.saveGame(kept);
		// Saved only once, so this village has no backup to fall back to.
		GameWorldMetadata lost = village(2, "Lost");
		saves.saveGame(lost);
		file(kept, false).writeString("{broken", false);
		file(lost, false).writeString("{broken", false);

		// A fresh manager must build the index from the files alone.
		ObjectMap<String, GameWorldMetadata> index = saves().getMetadataIndex();
		assertEquals("the backup's", "Kept", index.get(kept.getId()).name);
		assertFalse(index.containsKey(lost.getId()));
		assertFalse("a broken file without backup goes", file(lost, false).exists());
	}

	@Test
	public void aSaveThatCannotBeWrittenLeavesThePreviousOne() {
		SaveManager saves = saves();
		GameWorldMetadata village = village(3, "Village");
		village.entities.add(named("first"));
		saves.saveGame(village);
		Array<ObjectMap<String, Object>> second = Array.with(named("second"));
		village.entities = second;
		// Its metadata file can't be written
		file(village, false).delete();
		// A folder in the file's place makes the write fail.
		file(village, false).mkdirs();

		try {
			saves.saveGame(village);
			fail("saved");
		} catch (GdxRuntimeException expected) {
			// The caller is told
		}
		// The failed save neither restores nor replaces the list the caller set.
		assertSame(second, village.entities);
		// The entities still read back as the first save wrote them.
		assertEquals("first", saves().loadEntities(village).first().get("name_value"));
	}

	@Test
	public void theEntitiesReadBackHoldWhatTheComponentsStored() {
		Notification notification = new Notification();
		notification.type = NotificationType.Birth;
		notification.payload = new Object[] {"Citla", 3, PlayerTitle.Tutorial1};
		FoodSupply expedition = new FoodSupply();
		expedition.dangers.add(DangerType.Harshness);
		HistoryItem item = new HistoryItem();
		item.key = "game.history.birth";
		item.payload = new Object[] {"Citla", 12L};
		StatisticsSeries series = new StatisticsSeries();
		series.add(1, 2);
		ObjectMap<String, Object> entity = new ObjectMap<String, Object>();
		entity.put("id", 7);
		// Lists as the component builders make them
		Array<Notification> notifications = new Array<Notification>();
		notifications.add(notification);
		notifications.add(notification);
		Array<HistoryItem> items = new Array<HistoryItem>();
		items.add(item);
		Array<Integer> side = new Array<Integer>();
		side.add(1);
		side.add(2);
		Array<Array<Integer>> fight = new Array<Array<Integer>>();
		fight.add(side);
		// An empty inner list, so the nesting must also survive with nothing in it.
		fight.add(new Array<Integer>());
		Array<Array<Array<Integer>>> fights = new Array<Array<Array<Integer>>>();
		fights.add(fight);
		entity.put("notifications_all", notifications);
		entity.put("event_content", expedition);
		entity.put("history_items", items);
		entity.put("statistics_series", new StatisticsSeries[] {series});
		entity.put("fights_all", fights);
		entity.put("steerable_x", 4.5f);
		GameWorldMetadata village = village(4, "Village");
		village.entities.add(entity);
		village.cameraPosition = new Vector2(3, 4);
		saves().saveGame(village);

		ObjectMap<String, Object> read = saves().loadEntities(village).first();
		for (String key : entity.keys()) {
			// Each stored value must read back with the same bytes, as VillageTest.bytes renders
			// them.
			assertArrayEquals(key, VillageTest.bytes(entity.get(key)), VillageTest.bytes(read.get(key)));
		}
		Array<Notification> readNotifications = (Array<Notification>) read.get("notifications_all");
		assertSame("one notification, twice", readNotifications.get(0), readNotifications.get(1));
		// The scope is not saved, yet after reading it is not null.
		assertNotNull("what is not saved is made anew", readNotifications.get(0).scope);
		FoodSupply readExpedition = (FoodSupply) read.get("event_content");
		// A delta of 0 demands exactly the same chance.
		assertEquals(expedition.computeChance(new Array<Entity>()), readExpedition.computeChance(new Array<Entity>()), 0);
		assertEquals(1, readExpedition.getDangerCounts().get(DangerType.Harshness, 0));
		// The camera position is checked through the metadata index, not the entities.
		assertTrue(saves().getMetadataIndex().get(village.getId()).cameraPosition.epsilonEquals(3, 4));
	}
}
