/*
 * Runs the windows of a new village, opened without its tutorial, against the game's running
 * world, one test per window or flow. All tests share one Village, opened once before the class
 * and closed after it, and closeAll after each test brings the HUD back to its main layout so that
 * the next test's taps reach its buttons. A typical test highlights an entity, opens its window
 * from the HUD's info button, taps through the window's actors, and asserts on world state read
 * through village.call. The tests change that shared world (renaming, killing, spending blood),
 * and the leaving test enters a fresh village before it returns, so later tests still find one.
 */
package net.prideno.sacrifices.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.ai.missions.BeAMerchant;
import net.prideno.sacrifices.game.city.MerchantComponent;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.event.village.content.MerchantArrival;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.totem.TotemDance;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.ui.content.windows.CharacterWindow;
import net.prideno.sacrifices.ui.content.windows.ExpeditionMenuWindow;
import net.prideno.sacrifices.ui.content.windows.ExpeditionSelectionWindow;
import net.prideno.sacrifices.ui.content.windows.ExpeditionWindow;
import net.prideno.sacrifices.ui.content.windows.GraveyardWindow;
import net.prideno.sacrifices.ui.content.windows.VillagerAssignationWindow;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;
import net.prideno.sacrifices.ui.content.windows.CraftWindow;
import net.prideno.sacrifices.ui.content.windows.DestroyWindow;
import net.prideno.sacrifices.ui.content.windows.EventLogWindow;
import net.prideno.sacrifices.ui.content.windows.ForumOverviewWindow;
import net.prideno.sacrifices.ui.content.windows.HelpWindow;
import net.prideno.sacrifices.ui.content.windows.MainMenuWindow2;
import net.prideno.sacrifices.ui.content.windows.MerchantWindow;
import net.prideno.sacrifices.ui.content.windows.RecipeChooser;
import net.prideno.sacrifices.ui.content.windows.StatsWindow;
import net.prideno.sacrifices.ui.content.windows.TotemWindow;
import net.prideno.sacrifices.ui.content.windows.VillagerWindow;
import net.prideno.sacrifices.ui.content.windows.WarehouseWindow;
import net.prideno.sacrifices.ui.content.windows.WorkersWindow;
import net.prideno.sacrifices.ui.widgets.LineChart;
import net.prideno.sacrifices.ui.widgets.SlotButton;

/** The windows of the villagers and the buildings, each opened from its opener on a new village, doing its action. */
public class VillageTest {

	/**
	 * Static because the class-level setup and teardown both reach it; every test drives this same
	 * game and world.
	 */
	static Village village;
	/**
	 * The game's own translator, so that expected texts are built with the same keys and formats
	 * the windows use, whatever language is loaded.
	 */
	static Translator t;

	@BeforeClass
	public static void open() {
		// Opened without its tutorial, with the buildings Village.BUILDINGS lists and twelve
		// characters, so every family selected below has at least one entity to pick.
		village = Village.open();
		t = village.game.localization;
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	/**
	 * Without this, a window or panel left open by one test would still cover the HUD, and the
	 * next test's tap on the info or menu button would miss it.
	 */
	@After
	public void closeAll() {
		village.closeAll();
	}

	/**
	 * Highlights the family's first entity (select also lets a tenth of a second pass), taps the
	 * info button, then waits up to five seconds for a window of the type; shows also fails if any
	 * of the window's texts reads "???".
	 */
	static <T> T info(com.badlogic.ashley.core.Family family, Class<T> window) {
		village.select(family);
		village.tap(() -> village.hud().layout.infoButton);
		return village.shows(window);
	}

	/** Touches a row of a list window twice: once to pick it, once more on its button to confirm. */
	static void pick(SlotButton row) {
		// Both taps land on the same point of the row, since tap aims at the actor's centre or the
		// nearest uncovered point around it.
		village.tap(() -> row);
		village.tap(() -> row);
	}

	@Test
	public void theCharacterSheetRenamesTheVillagerAndBrowsesTheOthers() {
		CharacterWindow sheet = info(Families.Villager, CharacterWindow.class);
		Entity villager = village.call(() -> village.world().highlight.getHighlighted());
		String name = StatsSystem.getName(villager);
		assertTrue(village.call(() -> Village.texts(sheet)).contains(name));

		// The pen turns the name into a field; each key typed names the villager, but a blank name not
		village.tap(() -> Village.withImageButton(sheet, "character-changename-icon"));
		// END puts the cursor after the name, so the name.length() backspaces that follow delete
		// it from its end, one character at a time.
		village.run(() -> {
			village.screen().getStage().keyDown(Keys.END);
			for (int i = 0; i < name.length(); i++) village.screen().getStage().keyTyped('\b');
		});
		// The last backspace would leave the name blank, which the villager is not given: a name
		// "Ana" goes to "An", then "A", and stays "A".
		assertEquals(name.substring(0, 1), StatsSystem.getName(villager));
		village.run(() -> {
			for (char c : "Bob".toCharArray()) village.screen().getStage().keyTyped(c);
		});
		// The field itself was emptied by the backspaces, so the three typed keys give exactly
		// "Bob" rather than a name that still starts with the old letter.
		assertEquals("Bob", StatsSystem.getName(villager));

		// The next villager's sheet must not show the new name, and going back must show it again,
		// so the rename stuck to that one entity.
		village.tap(() -> Village.withImage(sheet, "button-next"));
		String other = village.call(() -> Village.texts(sheet));
		assertFalse(other.contains("Bob"));
		village.tap(() -> Village.withImage(sheet, "button-previous"));
		assertTrue(village.call(() -> Village.texts(sheet)).contains("Bob"));
	}

	@Test
	public void theReportTellsTheVillagersHistoryNewestFirst() {
		Entity villager = village.call(() -> village.world().getFirstEntity(Families.Villager));
		village.run(() -> {
			// 3 * 86400000 ms is three days, which the log is expected to show through its "days
			// ago" text with the value 3.
			village.world().event.sendHistory(villager, System.currentTimeMillis() - 3 * 86400000L, "newborn", "Tlaloc");
			village.world().event.sendHistory(villager, System.currentTimeMillis(), "zealot", "Tlaloc");
		});
		village.run(() -> village.world().highlight.setHighlighted(villager));
		CharacterWindow sheet = info(Families.Villager, CharacterWindow.class);
		village.tap(() -> Village.labelled(sheet, Button.class, t.characterReport()));
		EventLogWindow log = village.shows(EventLogWindow.class);
		String lines = village.call(() -> Village.texts(log));
		// Only the older entry is checked inside its "days ago" line format; the newer one is
		// checked by its event text alone.
		String older = t.format("game.event.log", t.format("ui.game.daysago", 3), t.format("game.events.newborn", "Tlaloc"));
		String newer = t.format("game.events.zealot", "Tlaloc");
		assertTrue(lines, lines.contains(older) && lines.contains(newer) && !lines.contains("???"));
		// The newer entry's text must come before the older one's in the log's combined texts.
		assertTrue(lines.indexOf(newer) < lines.indexOf(older));
	}

	@Test
	public void aCraftStartsFromTheChosenRecipeAndEndsSoonerForBlood() {
		CraftWindow window = info(Families.CraftBuilding, CraftWindow.class);
		Entity smith = village.call(() -> village.world().highlight.getHighlighted());
		CraftComponent craft = ComponentMappers.Craft.get(smith);
		// The craft window's add-weapon image opens the recipe chooser; the pause lets the
		// chooser's rows show before the first is picked.
		village.tap(() -> Village.withDrawable(window, "addweapon"));
		RecipeChooser recipes = village.shows(RecipeChooser.class);
		village.play(0.2f);
		pick(village.call(() -> Village.all(recipes, SlotButton.class).get(0)));
		// Picking a recipe must bring back the very same craft window instance, with a craft now
		// under way in the building's component.
		assertSame(window, village.shows(CraftWindow.class));
		assertNotNull("crafting", craft.current);

		// Blood is read before speeding up, so the drop proves the faster craft was paid for;
		// fast_craft asks, and button-check confirms.
		int blood = village.call(() -> village.world().state.getTotalBlood());
		village.tap(() -> Village.withImage(window, "fast_craft"));
		village.tap(() -> Village.withImage(window, "button-check"));
		assertTrue(village.call(() -> village.world().state.getTotalBlood()) < blood);
		assertTrue("half a second of work left", craft.time <= 0.5f);
	}

	@Test
	public void theRecyclingWindowTurnsAnItemIntoMaterials() {
		CraftWindow window = info(Families.CraftBuilding, CraftWindow.class);
		// The first slot of the craft window opens the recycling list; once an item is picked and
		// a tenth of a second has passed, exactly one item entity fewer must remain.
		int items = village.call(() -> village.world().getEntities(Families.Item).size());
		village.tap(() -> Village.all(window, SlotButton.class).get(0));
		DestroyWindow recycling = village.shows(DestroyWindow.class);
		village.play(0.2f);
		pick(village.call(() -> Village.all(recycling, SlotButton.class).get(0)));
		village.play(0.1f);
		assertEquals(items - 1, (int) village.call(() -> village.world().getEntities(Families.Item).size()));
	}

	@Test
	public void theTotemDancesTheChosenDanceButNotOneStillLocked() {
		TotemWindow window = info(Families.Totem, TotemWindow.class);
		Entity totem = village.call(() -> village.world().getFirstEntity(Families.Totem));
		// The window's first TotemDance.All.length dance buttons are taken to be in the same order
		// as TotemDance.All, so button i stands for dance i.
		List<TotemWindow.DanceButton> dances = village.call(() -> Village.all(window, TotemWindow.DanceButton.class).subList(0, TotemDance.All.length));
		for (int i = 0; i < TotemDance.All.length; i++) {
			TotemDance dance = TotemDance.All[i];
			// A dance is locked only when it needs a technology that is not yet unlocked; a dance
			// with no technology needed is always open.
			boolean locked = dance.techNeeded != null && !village.world().technology.isUnlocked(dance.techNeeded);
			TotemDance before = ComponentMappers.Totem.get(totem).dance;
			SlotButton button = dances.get(i);
			village.tap(() -> button);
			// Tapping a locked dance leaves the totem's earlier dance in place; an open one
			// becomes the totem's dance, with the dance's name as the failure message.
			assertSame(dance.name(), locked ? before : dance, ComponentMappers.Totem.get(totem).dance);
			if (!locked) assertEquals(t.totemDanceName(dance), village.call(() -> window.descriptionLabel.getText().toString()));
		}
	}

	@Test
	public void theForumShowsTheChartsOfEachStatisticsSetAndFindsAVillager() {
		ForumOverviewWindow forum = info(Families.Forum, ForumOverviewWindow.class);
		// The statistics tile opens the charts; sets holds the window's image buttons, whose
		// second switches to another set of statistics.
		village.tap(() -> Village.tile(forum, t.forumStatistics()));
		StatsWindow stats = village.shows(StatsWindow.class);
		village.play(0.1f);
		List<ImageButton> sets = village.call(() -> Village.all(stats, ImageButton.class));
		String first = village.call(() -> Village.texts(stats));
		List<LineChart> charts = village.call(() -> Village.all(stats, LineChart.class));
		assertFalse("a set drawn", charts.isEmpty());
		// More than one child on the chart is read as a line with more than one point.
		assertTrue("its line has points", village.call(() -> charts.get(0).getChildren().size) > 1);
		ImageButton second = sets.get(1);
		village.tap(() -> second);
		assertTrue(second.isChecked());
		// Checking the second set must change what the window reads, so the charts were redrawn
		// for it.
		assertNotEquals(first, village.call(() -> Village.texts(stats)));

		// Hiding the stats window is expected to return to the forum overview rather than close
		// everything.
		village.run(() -> village.hud().hideWindow());
		village.shows(ForumOverviewWindow.class);
		village.tap(() -> Village.tile(forum, t.forumPeople()));
		VillagerWindow people = village.shows(VillagerWindow.class);
		village.play(0.2f);
		// Picking a villager from the people list closes the window and highlights that villager
		// in the world.
		pick(village.call(() -> Village.all(people, SlotButton.class).get(2)));
		village.until(() -> village.window() == null, 5);
		assertTrue(Families.Villager.matches(village.call(() -> village.world().highlight.getHighlighted())));
	}

	@Test
	public void theHelpShowsAnOpenTopicButNotALockedOne() {
		village.tap(() -> village.hud().layout.menuButton);
		MainMenuWindow2 menu = village.shows(MainMenuWindow2.class);
		village.tap(() -> Village.labelled(menu, Button.class, t.menuHelp()));
		HelpWindow help = village.shows(HelpWindow.class);
		// The help slots are indexed by HelpType position: slot 0 stands for HelpType.All[0], and
		// the last slot for the last type.
		List<Actor> topics = village.call(() -> Village.named(help, "HelpSlot"));
		// The first topics are open in a village started without its tutorial, the last ones locked
		assertTrue(village.world().tutorial.hasPassedHelp(HelpType.All[0]));
		Actor openTopic = topics.get(0);
		village.tap(() -> openTopic);
		assertTrue(village.call(() -> Village.texts(help)).contains(t.helpDetails(HelpType.All[0])));
		int locked = HelpType.All.length - 1;
		assertFalse(village.world().tutorial.hasPassedHelp(HelpType.All[locked]));
		Actor lockedTopic = topics.get(locked);
		// Scrolled down to it
		while (!village.call(() -> Village.touchable(lockedTopic))) {
			village.tap(() -> Village.withImage(help, "button-down"));
			village.play(0.3f);
		}
		village.tap(() -> lockedTopic);
		// A locked topic must not replace the details already shown, so the open topic's text is
		// still there.
		assertTrue("still the open topic", village.call(() -> Village.texts(help)).contains(t.helpDetails(HelpType.All[0])));
	}

	@Test
	public void anExpeditionIsChosenCrewedAndSent() {
		// Waits up to ten seconds of game time for an expedition to be on offer, since the hub's
		// list would be empty otherwise.
		village.until(() -> village.world().event.getAvailableExpeditionsCount() > 0, 10);
		ExpeditionMenuWindow hub = info(Families.Expeditions, ExpeditionMenuWindow.class);
		village.tap(() -> Village.tile(hub, t.expeditionsAvailable()));
		ExpeditionSelectionWindow offers = village.shows(ExpeditionSelectionWindow.class);
		village.play(0.2f);
		Actor first = village.call(() -> Village.named(offers, "ExpeditionSlot").get(0));
		village.tap(() -> first);
		village.tap(() -> Village.labelled(offers, TextButton.class, t.translate("ui.game.expeditions.select")));
		ExpeditionWindow preparation = village.shows(ExpeditionWindow.class);
		TextButton send = village.call(() -> Village.labelled(preparation, TextButton.class, t.expeditionStart()));
		assertTrue("no crew, no expedition", send.isDisabled());
		// A crew slot: the list of those free to go, whose first is picked
		village.tap(() -> Village.all(preparation, SlotButton.class).get(0));
		VillagerAssignationWindow crew = village.shows(VillagerAssignationWindow.class);
		village.play(0.2f);
		pick(village.call(() -> Village.all(crew, SlotButton.class).get(0)));
		// Back to the expedition, its crew set
		assertSame(preparation, village.shows(ExpeditionWindow.class));
		assertFalse(village.call(() -> send.isDisabled()));
		int started = village.call(() -> village.world().event.getAvailableExpeditionsCount());
		village.tap(() -> send);
		village.until(() -> village.window() == null, 5);
		// Sending takes one expedition off the offers: with two available before, one must remain.
		assertEquals(started - 1, (int) village.call(() -> village.world().event.getAvailableExpeditionsCount()));
	}

	@Test
	public void theGraveyardBringsADeadVillagerBackForBlood() {
		// peek gives the last entity of the living villagers' list.
		Entity villager = village.call(() -> village.world().getEntities(Families.LivingVillager).peek());
		String name = StatsSystem.getName(villager);
		village.run(() -> {
			village.world().death.kill(villager, DeathCause.Unknown);
			village.world().death.markForRemoval(villager);
		});
		// The count is read after the kill and is compared with the count after the revival, which
		// must be one higher.
		int living = village.call(() -> village.world().getEntities(Families.LivingVillager).size());
		// The graveyard is opened only once the dead villager has left the world's entities, so
		// its grave lists the dead one.
		village.until(() -> village.world().getAllEntities().indexOf(villager, true) < 0, 10);
		GraveyardWindow graveyard = info(Families.Graveyard, GraveyardWindow.class);
		village.play(0.2f);
		Actor grave = village.call(() -> Village.named(graveyard, "GraveyardSlot").get(0));
		assertTrue(village.call(() -> Village.texts(grave)).contains(name));
		int blood = village.call(() -> village.world().state.getTotalBlood());
		village.tap(() -> grave);
		// The first tap picks the grave, the second its own slot button, which confirms the
		// revival and closes the window.
		village.tap(() -> Village.find(grave, SlotButton.class));
		village.until(() -> village.window() == null, 5);
		assertEquals(living + 1, (int) village.call(() -> village.world().getEntities(Families.LivingVillager).size()));
		assertTrue(village.call(() -> village.world().state.getTotalBlood()) < blood);
	}

	@Test
	public void leavingFromTheMenuSavesTheVillageAndShowsTheMainMenu() {
		// A villager pointed at: the pointer joins the backdrop beside the screen's root
		village.select(Families.Villager);
		village.tap(() -> village.hud().layout.menuButton);
		MainMenuWindow2 menu = village.shows(MainMenuWindow2.class);
		// The village's id is read before leaving, so that the saved setting can be checked
		// against it once the main menu shows.
		String id = village.world().getId();
		village.tap(() -> Village.labelled(menu, Button.class, t.menuExit()));
		village.until(() -> village.game.currentScreen instanceof MainMenuScreen, 10);
		assertFalse(village.game.isGameRunning());
		assertEquals(id, village.game.settings.getString("lastGame"));
		// And in again, for the other tests
		village.enter();
		// Nothing of the old village stayed on the stage
		int staged = village.call(() -> village.screen().getStage().getRoot().getChildren().size);
		// Only two actors may be on the root: the screen's own root content and the new village's
		// backdrop.
		assertEquals("the screen's root and the new village's backdrop only", 2, staged);
	}

	@Test
	public void aMerchantWaitingAtTheForumTradesWhenHisOfferIsTaken() {
		// A merchant come to the village, as its event brings one, now waiting at the forum
		Entity merchant = village.call(() -> {
			// Resolving the arrival event at the uncommon level brings a merchant into the world,
			// which the first Merchant entity then returns.
			MerchantArrival arrival = new MerchantArrival();
			arrival.level = Rarity.Uncommon;
			arrival.resolve(village.world());
			return village.world().getFirstEntity(Families.Merchant);
		});
		village.until(() -> village.world().mission.getCurrentMission(merchant) instanceof BeAMerchant, 5);
		BeAMerchant visit = village.call(() -> (BeAMerchant) village.world().mission.getCurrentMission(merchant));
		// Forced to wait, so that his offer shows as if he had reached the forum, without the test
		// waiting for him to walk there.
		village.run(() -> visit.setState(village.world(), BeAMerchant.MerchantState.Wait));
		MerchantComponent deal = ComponentMappers.Merchant.get(merchant);
		// The merchant himself is highlighted rather than the family's first entity, then a tenth
		// of a second lets the HUD pick up the highlight.
		village.run(() -> village.world().highlight.setHighlighted(merchant));
		village.play(0.1f);
		village.tap(() -> village.hud().layout.infoButton);
		MerchantWindow window = village.shows(MerchantWindow.class);
		// The deal's text is built from the component's ask and give types and values, formatted
		// the same way the window formats it.
		assertTrue(village.call(() -> Village.texts(window)).contains(t.format("ui.game.merchant.deal", deal.askType.text(t, deal.askValue), deal.giveType.text(t, deal.giveValue))));
		village.tap(() -> Village.labelled(window, TextButton.class, t.interactionButton(true)));
		assertTrue(village.call(() -> Village.texts(window)).contains(t.format("ui.game.merchant.success", deal.askType.text(t, deal.askValue), deal.giveType.text(t, deal.giveValue))));
		// He takes his leave, pleased
		BeAMerchant.MerchantState state = visit.getState();
		// Right after the trade the merchant may be accepting or already leaving, so either state
		// passes.
		assertTrue(state.name(), state == BeAMerchant.MerchantState.Accept || state == BeAMerchant.MerchantState.Leave);
		// Answered, the offer is no longer there to take
		village.play(0.1f);
		assertFalse(village.call(() -> Village.texts(window)).contains(t.interactionButton(true)));
	}

	@Test
	public void theWarehouseAndTheWorkshopReportsTellTheirHistory() {
		Entity warehouse = village.call(() -> village.world().getFirstEntity(Families.Warehouse));
		Entity hunter = village.call(() -> village.world().getFirstEntity(Families.ProductionBuilding));
		village.run(() -> {
			// A theft, as a fight with a thief tells it
			village.world().event.sendHistory(warehouse, System.currentTimeMillis(), "theft", "Chalco", "50 wood");
			village.world().event.sendHistory(hunter, System.currentTimeMillis(), "newborn", "Tlaloc");
		});
		WarehouseWindow store = info(Families.Warehouse, WarehouseWindow.class);
		// touchedFor climbs from the report label to the nearest parent with a listener, since a
		// label alone often takes no touches.
		village.tap(() -> Village.touchedFor(store, t.warehouseReport()));
		EventLogWindow log = village.shows(EventLogWindow.class);
		String theft = village.call(() -> Village.texts(log));
		assertTrue(theft, theft.contains(t.format("game.events.theft", "Chalco", "50 wood")));
		village.closeAll();
		WorkersWindow workshop = info(Families.ProductionBuilding, WorkersWindow.class);
		village.tap(() -> Village.touchedFor(workshop, t.productionReportTitle()));
		// The workshop's report reuses the same log window instance, now refilled with the
		// production building's history and without the warehouse's theft.
		assertSame(log, village.shows(EventLogWindow.class));
		String birth = village.call(() -> Village.texts(log));
		assertTrue(birth, birth.contains(t.format("game.events.newborn", "Tlaloc")) && !birth.contains("Chalco"));
	}
}
