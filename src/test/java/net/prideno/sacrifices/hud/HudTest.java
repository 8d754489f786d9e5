/*
 * Drives the game screen's HUD as a player would, on one village opened before the class and
 * closed after it. Each test selects entities, taps buttons or sends keys, then asserts which
 * window or panel shows and what the world records. Steps that read or change the world or the HUD
 * go through village.call and village.run. Waits go through shows, until and play. closeAll runs
 * after each test, so every test starts with no window open.
 */
package net.prideno.sacrifices.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.ui.content.CharacterHud;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.layouts.ConstructionPanel;
import net.prideno.sacrifices.ui.content.layouts.PowerPanel;
import net.prideno.sacrifices.ui.content.windows.VillagerWindow;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.ui.content.windows.BuildingUpgradeWindow;
import net.prideno.sacrifices.ui.content.windows.CharacterWindow;
import net.prideno.sacrifices.ui.content.windows.CraftWindow;
import net.prideno.sacrifices.ui.content.windows.EventLogWindow;
import net.prideno.sacrifices.ui.content.windows.ExpeditionMenuWindow;
import net.prideno.sacrifices.ui.content.windows.ForumOverviewWindow;
import net.prideno.sacrifices.ui.content.windows.GraveyardWindow;
import net.prideno.sacrifices.ui.content.windows.HelpWindow;
import net.prideno.sacrifices.ui.content.windows.IdolStoreWindow;
import net.prideno.sacrifices.ui.content.windows.InventoryWindow;
import net.prideno.sacrifices.ui.content.windows.MainMenuWindow;
import net.prideno.sacrifices.ui.content.windows.MainMenuWindow2;
import net.prideno.sacrifices.ui.content.windows.OverviewWindow;
import net.prideno.sacrifices.ui.content.windows.TechnologyWindow;
import net.prideno.sacrifices.ui.content.windows.TempleAchievementsWindow;
import net.prideno.sacrifices.ui.content.windows.TotemWindow;
import net.prideno.sacrifices.ui.content.windows.WarehouseWindow;
import net.prideno.sacrifices.ui.content.windows.WorkersWindow;

/** The game screen's HUD, driven by touches on a new village: its buttons, panels and window slot. */
public class HudTest {

	/**
	 * Opened once and shared by every test of the class, so all of them act on the same world.
	 */
	static Village village;

	@BeforeClass
	public static void open() {
		village = Village.open();
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@After
	public void closeAll() {
		// Runs after every test, failed ones included.
		village.closeAll();
	}

	/** Selects the first entity of the family and presses the info button, which shows for it. */
	static void info(Family family) {
		village.select(family);
		// The supplier reads the info button after the selection, so it gets the button as it
		// stands for the selected entity.
		village.tap(() -> village.hud().layout.infoButton);
	}

	/** Opens the in-game menu and presses its entry reading the text. */
	static void menu(String entry) {
		village.tap(() -> village.hud().layout.menuButton);
		MainMenuWindow2 menu = village.shows(MainMenuWindow2.class);
		village.tap(() -> Village.labelled(menu, Button.class, entry));
	}

	@Test
	public void theInfoButtonOpensTheWindowOfTheSelectedVillagerOrBuilding() {
		// Each row pairs a family with the window its info button opens for the first entity of
		// that family.
		Object[][] windows = {
			{ Families.Villager, CharacterWindow.class }, { Families.Temple, MainMenuWindow.class },
			{ Families.Totem, TotemWindow.class }, { Families.Forum, ForumOverviewWindow.class },
			{ Families.Expeditions, ExpeditionMenuWindow.class }, { Families.CraftBuilding, CraftWindow.class },
			{ Families.Warehouse, WarehouseWindow.class }, { Families.ProductionBuilding, WorkersWindow.class },
			{ Families.Graveyard, GraveyardWindow.class } };
		for (Object[] window : windows) {
			info((Family) window[0]);
			Actor shown = (Actor) village.shows((Class<?>) window[1]);
			// Any ??? in the window's texts fails the test, with those texts as the message.
			assertFalse(Village.texts(shown), Village.texts(shown).contains("???"));
			// Closed before the next row, so shows can only find that row's own window.
			village.closeAll();
		}
		// Nothing selected: no info button
		village.run(() -> village.world().highlight.setHighlighted(null));
		village.play(0.1f);
		assertFalse(village.call(() -> village.hud().layout.infoButton.isVisible()));
	}

	@Test
	public void theMenuOpensEachOfItsWindows() {
		// The entries are found by their translated texts, so they follow the game's current
		// language.
		Translator t = village.game.localization;
		Object[][] entries = {
			{ t.menuStatistics(), ForumOverviewWindow.class }, { t.menuTechnologies(), TechnologyWindow.class },
			{ t.menuStore(), IdolStoreWindow.class }, { t.menuHelp(), HelpWindow.class },
			{ t.menuExpeditions(), ExpeditionMenuWindow.class }, { t.menuAchievements(), TempleAchievementsWindow.class },
			{ t.menuOptions(), OverviewWindow.class } };
		for (Object[] entry : entries) {
			menu((String) entry[0]);
			village.shows((Class<?>) entry[1]);
			village.closeAll();
		}
	}

	@Test
	public void backClosesTheWindowOnTopThenTheOneBeneathThenOpensTheMenu() {
		info(Families.Villager);
		CharacterWindow sheet = village.shows(CharacterWindow.class);
		// The report button of the character window opens the event log above it.
		village.tap(() -> Village.labelled(sheet, Button.class, village.game.localization.characterReport()));
		village.shows(EventLogWindow.class);
		// Escape sent to the screen's stage: the first press closes the event log, and the same
		// character window shows again.
		village.run(() -> village.screen().getStage().keyDown(Keys.ESCAPE));
		assertSame(sheet, village.shows(CharacterWindow.class));
		village.run(() -> village.screen().getStage().keyDown(Keys.ESCAPE));
		// The second escape closes the character window as well, and the wait lasts until no
		// window is left.
		village.until(() -> village.window() == null, 5);
		village.play(0.3f);
		// With no window left, the third escape opens the in-game menu.
		village.run(() -> village.screen().getStage().keyDown(Keys.ESCAPE));
		// Closed as soon as it shows, the menu leaves the village's overlays shown again
		village.until(() -> village.window() instanceof MainMenuWindow2 && village.screen().getStage().keyDown(Keys.ESCAPE), 5);
		village.closeAll();
		for (Actor actor : village.call(() -> village.screen().getStage().getRoot().getChildren().toArray())) {
			assertTrue(actor + " shown", actor.isVisible());
		}
	}

	@Test
	public void aPowerCardCastsItsPowerOnTheSelectedVillagerForItsFaith() {
		village.select(Families.Villager);
		village.tap(() -> village.hud().layout.powerButton);
		// The power panel must fill the main slot and report itself active; 0.2 seconds more pass
		// before its cards are read.
		village.until(() -> village.hud().mainSlot.getActor() instanceof PowerPanel && ((PowerPanel) village.hud().mainSlot.getActor()).isActive(), 5);
		village.play(0.2f);
		// Faith and the count of power uses are read before the cast, so they can be compared
		// after it.
		float faith = village.call(() -> village.world().state.getTotalFaith());
		int uses = village.call(() -> village.world().statistics.getStatistics().powerUses);
		village.tap(() -> {
			// The first card that is not disabled is pressed; if every card is disabled, the test
			// fails here.
			for (SlotButton card : Village.all((Actor) village.hud().mainSlot.getActor(), SlotButton.class)) {
				if (!card.isDisabled()) return card;
			}
			throw new AssertionError("no power to cast on a villager");
		});
		// The cast is over once the main slot holds the layout again.
		village.until(() -> village.hud().mainSlot.getActor() == village.hud().layout, 5);
		assertEquals(uses + 1, (int) village.call(() -> village.world().statistics.getStatistics().powerUses));
		// After the cast there is one more power use and less total faith than before.
		assertTrue(village.call(() -> village.world().state.getTotalFaith()) < faith);
	}

	@Test
	public void theConstructionPanelPlacesAStubOfTheChosenBuilding() {
		village.tap(() -> village.hud().layout.constructionButton);
		// Waits for the construction panel to fill the main slot and turn active before a card is
		// picked.
		village.until(() -> village.hud().mainSlot.getActor() instanceof ConstructionPanel && ((ConstructionPanel) village.hud().mainSlot.getActor()).isActive(), 5);
		village.play(0.2f);
		village.tap(() -> {
			for (SlotButton card : Village.all((Actor) village.hud().mainSlot.getActor(), SlotButton.class)) {
				if (!card.isDisabled()) return card;
			}
			throw new AssertionError("no building to build");
		});
		village.play(0.3f);
		// The validate button is looked for anywhere on the stage, by its translated text.
		village.tap(() -> Village.labelled(village.screen().getStage().getRoot(), TextButton.class, village.game.localization.constructionValidate()));
		village.until(() -> village.hud().mainSlot.getActor() == village.hud().layout, 5);
		// After validation the highlight holds the placed building, whose building component marks
		// it as a stub.
		Entity stub = village.call(() -> village.world().highlight.getHighlighted());
		assertTrue(ComponentMappers.Building.get(stub).stub);
	}

	@Test
	public void aResourceIconSelectsTheBuildingThatMakesIt() {
		// The population icon selects the forum, and the faith icon the temple.
		village.tap(() -> Village.find(village.hud().hudButtons.population, SkinImageButton.class));
		Entity forum = village.call(() -> village.world().highlight.getHighlighted());
		assertTrue(Families.Forum.matches(forum));
		village.tap(() -> Village.find(village.hud().hudButtons.faith, SkinImageButton.class));
		assertTrue(Families.Temple.matches(village.call(() -> village.world().highlight.getHighlighted())));
	}

	@Test
	public void theSelectedVillagersNameFollowsItOnScreen() {
		// select hands back the entity it picked, so its name can be looked for in the pointer's
		// texts.
		Entity villager = village.select(Families.Villager);
		village.play(0.1f);
		CharacterHud pointer = village.call(() -> Village.find(village.screen().getStage().getRoot(), CharacterHud.class));
		assertTrue(village.call(() -> Village.texts(pointer)).contains(StatsSystem.getName(villager)));
		village.run(() -> village.world().highlight.setHighlighted(null));
		village.play(0.1f);
		// With nothing selected, the pointer is taken off the stage, so its getStage returns null.
		assertNull(village.call(() -> pointer.getStage()));
	}

	@Test
	public void theSidePanelAssignsAWorkerAndEquipsAVillager() {
		Entity hunter = village.call(() -> village.world().getFirstEntity(Families.ProductionBuilding));
		village.run(() -> village.world().highlight.setHighlighted(hunter));
		village.play(0.1f);
		// The first slot of the assignation view, shown for the selected building, opens the list
		// of villagers.
		village.tap(() -> Village.find(village.hud().layout.assignationView, SlotButton.class));
		VillagerWindow villagers = village.shows(VillagerWindow.class);
		village.play(0.2f);
		// A row's portrait, touched once to pick it, once more to confirm
		SlotButton portrait = village.call(() -> Village.all(villagers, SlotButton.class).get(0));
		village.tap(() -> portrait);
		village.tap(() -> portrait);
		village.until(() -> village.window() == null, 5);
		// The mission is reached through the building's assignation entity; its first assigned
		// slot must now be filled.
		AssignationMission work = village.call(() -> (AssignationMission) ComponentMappers.Mission.get(ComponentMappers.Assignation.get(hunter).assignation).mission);
		assertTrue(work.getAssigneds().get(0) != null);

		// A villager's first slot takes a weapon from the stock
		Entity villager = village.select(Families.Villager);
		// The weapon held before, or null, decides which row of the inventory is picked below.
		Entity before = village.call(() -> village.world().inventory.getItem(villager, ItemType.Weapon));
		// One weapon in the stock at least, whatever the villagers took of the village's draw
		village.run(() -> village.world().entityFactory.createItem(Rarity.Common, ItemState.Normal, ItemType.Weapon));
		village.tap(() -> Village.find(village.hud().layout.assignationView, SlotButton.class));
		InventoryWindow weapons = village.shows(InventoryWindow.class);
		village.play(0.2f);
		// With no weapon held, row 0 is taken; with one held, row 1.
		SlotButton item = village.call(() -> Village.all(weapons, SlotButton.class).get(before == null ? 0 : 1));
		village.tap(() -> item);
		village.tap(() -> item);
		village.until(() -> village.window() == null, 5);
		Entity weapon = village.call(() -> village.world().inventory.getItem(villager, ItemType.Weapon));
		// The villager now holds a different weapon entity, and the inventory names the villager
		// as its owner.
		assertTrue(weapon != null && weapon != before);
		assertSame(villager, village.call(() -> village.world().inventory.getOwner(weapon)));
	}

	@Test
	public void theUpgradeButtonTellsWhatLocksTheUpgradeThenUpgradesOnceUnlocked() {
		Entity hunter = village.call(() -> village.world().getFirstEntity(Families.ProductionBuilding));
		village.run(() -> village.world().highlight.setHighlighted(hunter));
		village.play(0.1f);
		// The upgrade button is looked up among the layout's widgets by its image name.
		SkinImageButton upgrade = village.call(() -> Village.withImage(village.hud().layout, "upgrade_ico"));
		// Locked: a touch shows why, as long as it lasts, and opens nothing
		Vector2 at = village.call(() -> Village.screenPoint(upgrade));
		// Down and up are sent separately, so the tooltip can be read while the touch is still
		// held.
		village.run(() -> village.screen().getStage().touchDown((int) at.x, (int) at.y, 0, 0));
		String why = village.game.localization.techNeeded(Technology.Trapping);
		// The tooltip's texts, with the bars removed, must equal the translated need for Trapping
		// exactly.
		assertEquals(why, village.call(() -> Village.texts(Village.find(village.hud().layout, Tooltip.class))).replace("|", ""));
		village.run(() -> village.screen().getStage().touchUp((int) at.x, (int) at.y, 0, 0));
		// After the release the tooltip is gone, and 0.3 seconds later still no window has opened.
		assertNull(village.call(() -> Village.find(village.hud().layout, Tooltip.class)));
		village.play(0.3f);
		assertNull(village.window());

		// Trapping is unlocked, windows are closed and the building is selected again before the
		// same button is tapped.
		village.run(() -> village.world().technology.unlock(Technology.Trapping));
		village.closeAll();
		village.run(() -> village.world().highlight.setHighlighted(hunter));
		village.play(0.1f);
		village.tap(() -> upgrade);
		BuildingUpgradeWindow window = village.shows(BuildingUpgradeWindow.class);
		// The check button confirms the upgrade, which closes the window.
		village.tap(() -> Village.withImage(window, "button-check"));
		village.until(() -> village.window() == null, 5);
		// Once the upgrade is confirmed, the building component is marked as upgrading.
		assertTrue(ComponentMappers.Building.get(hunter).upgrading);
	}
}
