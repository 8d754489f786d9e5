/*
 * Checks the temple's windows end to end on one live village shared by the whole class. Most tests
 * select the temple, open its MainMenuWindow from the HUD's info button and touch a tile by its
 * translated label; the store and gift tests go through the menu button and MainMenuWindow2
 * instead. Each test drives its window with taps, hand-fed drags and typed keys through the
 * Village harness, then checks both what the window shows and what changed in the world:
 * ceremonies, idol counts, blood, technologies and the player's title. Windows are closed after
 * each test but world changes carry over, so tests read counts and pick unwon titles at their
 * start.
 */
package net.prideno.sacrifices.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.List;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.sacrifice.SacrificesComponent;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.local.LocalRequests;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.notification.SacrificesPanel;
import net.prideno.sacrifices.ui.content.notification.SpriterEffectActor;
import net.prideno.sacrifices.ui.content.notification.TechnologyPanel;
import net.prideno.sacrifices.ui.content.windows.GiftsWindow;
import net.prideno.sacrifices.ui.content.windows.IdolStoreWindow;
import net.prideno.sacrifices.ui.content.windows.IdolWindow;
import net.prideno.sacrifices.ui.content.windows.MainMenuWindow;
import net.prideno.sacrifices.ui.content.windows.MainMenuWindow2;
import net.prideno.sacrifices.ui.content.windows.NotificationWindow;
import net.prideno.sacrifices.ui.content.windows.SacrificeWindow;
import net.prideno.sacrifices.ui.content.windows.TechnologyWindow;
import net.prideno.sacrifices.ui.content.windows.TempleAchievementsWindow;
import net.prideno.sacrifices.ui.content.windows.TransactionWindow;
import net.prideno.sacrifices.ui.content.windows.VillagerWindow;
import net.prideno.sacrifices.ui.widgets.SlotButton;

/** The temple's windows, opened from the temple's info button: sacrifices, idols, the store, gifts, technology, titles. */
public class TempleTest {

	/**
	 * Opened once for the class: idols, blood, titles and technologies changed by one test are
	 * what the next one starts from.
	 */
	static Village village;
	static Translator t;

	@BeforeClass
	public static void open() {
		village = Village.open();
		// Expected strings are built with the game's own translator so they match the labels
		// exactly.
		t = village.game.localization;
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@After
	public void closeAll() {
		// Runs after each test, failed ones included, so no window is left over the next test's
		// taps.
		village.closeAll();
	}

	/** Opens the temple's menu and touches its tile reading the text. */
	static void tile(String text) {
		// The info button is tapped with the temple selected, and shows checks that a
		// MainMenuWindow opened before the tile is touched.
		village.select(Families.Temple);
		village.tap(() -> village.hud().layout.infoButton);
		MainMenuWindow menu = village.shows(MainMenuWindow.class);
		village.tap(() -> Village.tile(menu, text));
	}

	@Test
	public void theSacrificeWindowSendsTheChosenVillagersToTheAltar() {
		tile(t.templeSacrifices());
		SacrificeWindow window = village.shows(SacrificeWindow.class);
		TextButton sacrifice = village.call(() -> Village.labelled(window, TextButton.class, t.templeSacrifice()));
		assertTrue("nobody to sacrifice yet", sacrifice.isDisabled());
		// The first slot: the villager list, whose first row is picked with two touches
		village.tap(() -> Village.all(window, SlotButton.class).get(0));
		VillagerWindow villagers = village.shows(VillagerWindow.class);
		// A short play before the first portrait is read, so the list's rows are in place.
		village.play(0.2f);
		SlotButton portrait = village.call(() -> Village.all(villagers, SlotButton.class).get(0));
		village.tap(() -> portrait);
		village.tap(() -> portrait);
		// The pick returns to the same sacrifice window; a short play then lets the Sacrifice
		// button enable.
		village.shows(SacrificeWindow.class);
		village.play(0.1f);
		assertFalse(village.call(() -> sacrifice.isDisabled()));
		village.tap(() -> sacrifice);
		village.until(() -> village.window() == null, 5);
		SacrificesComponent temple = village.call(() -> ComponentMappers.Sacrifices.get(village.world().getFirstEntity(Families.Temple)));
		assertFalse("the temple rests after a ceremony", temple.available);
		// Exactly one ceremony under way; ongoing empties once it has played out.
		assertEquals(1, temple.ongoing.size);
		// The ceremony plays through, and its news shows until a touch, so that it shows over no
		// later test's window
		village.until(() -> village.window() instanceof NotificationWindow, 120);
		// The window reached is the ceremony's news, holding a SacrificesPanel, and by then no
		// ceremony is ongoing.
		NotificationWindow news = village.shows(NotificationWindow.class);
		assertNotNull(village.call(() -> Village.find(news, SacrificesPanel.class)));
		assertEquals(0, temple.ongoing.size);
		// A tap before the news takes touches would not close it.
		village.until(() -> news.isTouchable(), 5);
		village.tap(() -> news);
		village.until(() -> village.window() == null, 5);
	}

	@Test
	public void anIdolDraggedOntoTheAltarExplodesAndATouchRevealsEachOutcome() {
		// An extra idol guarantees one to drag; the count taken after it lets the test check that
		// exactly one is used.
		village.run(() -> village.world().idol.createSacrificeIdol());
		int idols = village.call(() -> village.world().getEntities(Families.Idol).size());
		tile(t.templeIdols());
		IdolWindow window = village.shows(IdolWindow.class);
		// The gifts button shows its icon
		village.call(() -> Village.withImage(window, "gift_ico"));
		village.play(0.3f);
		// Read before the drag; the explosion is over once this rises by one.
		int opened = village.call(() -> village.world().statistics.getStatistics().idolsOpened);
		// Dragged from the pedestal of the regular idols to the altar
		Image altar = village.call(() -> Village.withDrawable(window, "altar"));
		// The drag starts from the parent of the idol image, the pedestal, and ends on the altar
		// image.
		Actor pedestal = village.call(() -> Village.withDrawable(window, "idol").getParent());
		Vector2 from = village.call(() -> Village.screenPoint(pedestal));
		Vector2 to = village.call(() -> Village.screenPoint(altar));
		// The drag is fed to the stage by hand: a touch down, ten moves each after 0.04 of play,
		// 0.4 in all, then a touch up on the altar.
		village.run(() -> village.screen().getStage().touchDown((int) from.x, (int) from.y, 0, 0));
		for (int i = 1; i <= 10; i++) {
			// A drop counts once the drag has lasted a quarter of a second
			int step = i;
			village.play(0.04f);
			// Move i is i/10 of the way: with from.x 100 and to.x 300, move 3 lands at 100 + 200 *
			// 3 / 10 = 160.
			village.run(() -> village.screen().getStage().touchDragged((int) (from.x + (to.x - from.x) * step / 10), (int) (from.y + (to.y - from.y) * step / 10), 0));
		}
		village.run(() -> village.screen().getStage().touchUp((int) to.x, (int) to.y, 0, 0));
		// The explosion plays through, then the idol is used
		village.until(() -> village.world().statistics.getStatistics().idolsOpened == opened + 1, 10);
		// One idol fewer than before the window opened.
		assertEquals(idols - 1, (int) village.call(() -> village.world().getEntities(Families.Idol).size()));
		// Each touch on the glowing outcome turns it over; a touch on the turned one brings the next,
		// and after the last one the altar is free again
		int revealed = 0;
		// At most forty touches; if glows still remain after them, the final assertion fails.
		for (int touches = 0; touches < 40; touches++) {
			List<Actor> glows = village.call(() -> Village.named(window, "SpriterEffectActor"));
			if (glows.isEmpty()) break;
			SpriterEffectActor glow = (SpriterEffectActor) glows.get(0);
			// Waits for the glow to have no actions, full scale and a Glow_ animation, so the tap
			// lands on a settled glow.
			village.until(() -> glow.getActions().size == 0 && glow.getScaleX() == 1
					&& glow.getAnimator().getCurrentAnimation().name.startsWith("Glow_"), 5);
			// On Glow_1 the outcome is still face down: the tap turns it to Glow_2 and its panel
			// shows a title; a tap on a turned glow brings the next outcome.
			boolean turning = village.call(() -> glow.getAnimator().getCurrentAnimation().name.equals("Glow_1"));
			village.tap(() -> glow);
			if (turning) {
				village.until(() -> glow.getAnimator().getCurrentAnimation().name.equals("Glow_2"), 5);
				// The texts are joined with '|', so removing the bars leaves only real text, which
				// must not be empty.
				assertFalse("an outcome shows its title", village.call(() -> Village.texts(Village.named(window, "OutcomePanel").get(0))).replace("|", "").isEmpty());
				revealed++;
			}
			village.play(0.3f);
		}
		assertTrue(revealed > 0);
		assertTrue(village.call(() -> Village.named(window, "SpriterEffectActor").isEmpty()));
	}

	@Test
	public void aBuyInTheStoreGoesToTheStoreWhichDoesNotPay() {
		village.tap(() -> village.hud().layout.menuButton);
		// Counted before the purchase, to show at the end that the refused buy added no idol.
		int idols = village.call(() -> village.world().getEntities(Families.Idol).size());
		MainMenuWindow2 menu = village.shows(MainMenuWindow2.class);
		village.tap(() -> Village.labelled(menu, Button.class, t.menuStore()));
		IdolStoreWindow store = village.shows(IdolStoreWindow.class);
		// The store item is the Table whose text holds the translated SingleIdol item name.
		village.tap(() -> Village.labelled(store, com.badlogic.gdx.scenes.scene2d.ui.Table.class, t.storeItem(net.prideno.sacrifices.services.TransactionType.SingleIdol)));
		TransactionWindow window = village.shows(TransactionWindow.class);
		village.tap(() -> Village.labelled(window, TextButton.class, t.storeTransactionBuy()));
		// The store refuses: the game says so in a popup that closes, and no idol comes
		String refused = t.transactionError("Not paid: sacrifices.singleidol");
		village.until(() -> Village.texts(village.screen().getStage().getRoot()).contains(refused), 5);
		// The popup is the top actor; its close button shuts it, and the refusal text must then be
		// gone from the whole stage.
		village.tap(() -> Village.withImage(village.top(), "button-close"));
		assertFalse(village.call(() -> Village.texts(village.screen().getStage().getRoot()).contains(refused)));
		assertEquals(idols, (int) village.call(() -> village.world().getEntities(Families.Idol).size()));
	}

	@Test
	public void aGiftCodeGoesToItsServiceOnceThePlayerConfirms() {
		village.tap(() -> village.hud().layout.menuButton);
		MainMenuWindow2 menu = village.shows(MainMenuWindow2.class);
		village.tap(() -> Village.labelled(menu, Button.class, t.menuStore()));
		IdolStoreWindow store = village.shows(IdolStoreWindow.class);
		village.tap(() -> Village.withImage(store, "gift_ico"));
		GiftsWindow gifts = village.shows(GiftsWindow.class);
		TextButton redeem = village.call(() -> Village.labelled(gifts, TextButton.class, t.giftsSubmit()));
		assertTrue("no code, nothing to send", redeem.isDisabled());
		TextField code = village.call(() -> Village.find(gifts, TextField.class));
		// Tapping the field gives it the keyboard focus, so the keys typed to the stage go into
		// it.
		village.tap(() -> code);
		village.run(() -> {
			for (char c : "GIFT42".toCharArray()) village.screen().getStage().keyTyped(c);
		});
		// Any text in the field enables the button.
		assertFalse(redeem.isDisabled());
		village.tap(() -> redeem);
		// Redeem asks first: a popup with the ui.popup.gifts text appears, and only its check
		// button sends the code.
		village.until(() -> Village.texts(village.screen().getStage().getRoot()).contains(t.translate("ui.popup.gifts")), 5);
		village.tap(() -> Village.withImage(village.top(), "button-check"));
		LocalRequests service = (LocalRequests) village.game.purchaseService;
		// The game's purchase service is LocalRequests, whose codes keep what it was sent; peek
		// gives the last one.
		assertEquals("GIFT42", service.codes.peek());
		// Once sent, the field is emptied.
		assertEquals("", code.getText());
	}

	@Test
	public void theTechnologyWindowUnlocksTheChosenTechnologyForBloodAndTellsOfIt() {
		tile(t.templeTechnology());
		TechnologyWindow window = village.shows(TechnologyWindow.class);
		// Blood before the unlock, so the cost can be checked against it afterwards.
		int blood = village.call(() -> village.world().state.getTotalBlood());
		village.tap(() -> Village.withImage(window, Technology.Development.icon));
		TextButton unlock = village.call(() -> Village.labelled(window, TextButton.class, t.techUnlock()));
		village.tap(() -> unlock);
		// The unlock takes effect on the tap itself, before the news is closed.
		assertTrue(village.world().technology.isUnlocked(Technology.Development));
		assertEquals(blood - Technology.Development.cost, (int) village.call(() -> village.world().state.getTotalBlood()));
		// The news shows over the window; a touch on it, once it takes touches, goes back
		NotificationWindow news = village.shows(NotificationWindow.class);
		assertNotNull(village.call(() -> Village.find(news, TechnologyPanel.class)));
		village.until(() -> news.isTouchable(), 5);
		village.tap(() -> news);
		// Closing the news returns to the very same TechnologyWindow instance.
		assertSame(window, village.shows(TechnologyWindow.class));
		assertFalse("unlocked: no unlock button", village.call(() -> unlock.isVisible()));
	}

	@Test
	public void theTechnologyTreeShowsEveryTechnologyInItsPanelAndASecondRingOneIsResearchedThroughItsButton() {
		tile(t.templeTechnology());
		TechnologyWindow window = village.shows(TechnologyWindow.class);
		// The tree's panel is the table whose background is the skin's tech_parchment drawable,
		// compared by identity.
		Actor panel = village.call(() -> {
			for (Table table : Village.all(window, Table.class)) {
				if (table.getBackground() == village.game.assets.getSkin().getDrawable("tech_parchment")) return table;
			}
			return null;
		});
		// Its stage corners, bottom left and top right, must bound every token.
		Vector2 panelLow = village.call(() -> panel.localToStageCoordinates(new Vector2()));
		Vector2 panelHigh = village.call(() -> panel.localToStageCoordinates(new Vector2(panel.getWidth(), panel.getHeight())));
		List<Vector2> centres = new java.util.ArrayList<Vector2>();
		for (Technology tech : Technology.values()) {
			Button button = village.call(() -> Village.withImage(window, tech.icon));
			Vector2 low = village.call(() -> button.localToStageCoordinates(new Vector2()));
			Vector2 high = village.call(() -> button.localToStageCoordinates(new Vector2(button.getWidth(), button.getHeight())));
			// Half a unit of slack allows for rounding in the stage coordinates.
			assertTrue(tech + " inside the panel: " + low + " " + high, low.x >= panelLow.x - 0.5f && low.y >= panelLow.y - 0.5f
					&& high.x <= panelHigh.x + 0.5f && high.y <= panelHigh.y + 0.5f);
			// Round tokens: clear of one another when their centres lie a width apart
			Vector2 centre = new Vector2(low).add(high).scl(0.5f);
			// With round tokens, a width of 40 means centres at least 39.5 apart pass.
			for (Vector2 other : centres) assertTrue(tech + " clear of the others", centre.dst(other) >= high.x - low.x - 0.5f);
			centres.add(centre);
			village.tap(() -> button);
			// Selected, the window's text begins with the technology's name followed by the
			// separator.
			assertTrue(tech + " selected", village.call(() -> Village.texts(window)).startsWith(t.technologyName(tech) + "|"));
		}
		// Dogma, once the technologies it rests on are
		village.run(() -> {
			// Cosmos, Cult and SacredArts are unlocked directly so Dogma can then be researched
			// through its own button.
			for (Technology before : new Technology[] { Technology.Cosmos, Technology.Cult, Technology.SacredArts }) village.world().technology.doUnlock(before);
		});
		village.tap(() -> Village.withImage(window, Technology.Dogma.icon));
		village.tap(() -> Village.labelled(window, TextButton.class, t.techUnlock()));
		assertTrue(village.call(() -> village.world().technology.isUnlocked(Technology.Dogma)));
	}

	@Test
	public void anUnlockedTitleBecomesThePlayersTitleButALockedOneOnlySaysWhy() {
		// A title not won yet, won now
		PlayerTitle won = village.call(() -> {
			for (PlayerTitle title : PlayerTitle.AllTitles) {
				// The first title other than None not yet held; doUnlockPlayerTitle grants it at
				// once.
				if (title != PlayerTitle.None && !village.world().state.hasPlayerTitle(title)) return title;
			}
			return null;
		});
		village.run(() -> village.world().state.doUnlockPlayerTitle(won));
		tile(t.templeAchievements());
		TempleAchievementsWindow window = village.shows(TempleAchievementsWindow.class);
		// Slots in display order: index 0 is None and index 1 the title won last, here the one
		// just won.
		List<Actor> slots = village.call(() -> Village.named(window, "TitleSlot"));
		// None first, then the titles won, the last one first, then the others
		assertTrue(village.call(() -> Village.texts(slots.get(1))).contains(t.titleName(won)));
		village.tap(() -> slots.get(1));
		assertSame(won, village.call(() -> village.world().state.getPlayerTitle()));
		assertTrue(village.call(() -> Village.texts(window)).contains(t.titledName(village.world().state.getPlayerName(), won)));

		// Index count + 1 is taken as the first locked slot: with three titles unlocked, slot 4.
		Actor locked = slots.get(village.world().state.getUnlockedPlayerTitles().size + 1);
		// Presses the down button, playing 0.3 after each press, until that slot's button takes
		// touches.
		while (!village.call(() -> Village.touchable(Village.find(locked, SlotButton.class)))) {
			village.tap(() -> Village.withImage(window, "button-down"));
			village.play(0.3f);
		}
		Vector2 at = village.call(() -> Village.screenPoint(Village.find(locked, SlotButton.class)));
		// Only a touch down, held: meanwhile the tooltip tells why the title is locked, and after
		// the touch up the player's title is unchanged.
		village.run(() -> village.screen().getStage().touchDown((int) at.x, (int) at.y, 0, 0));
		assertTrue(village.call(() -> Village.texts(Village.find(window, Tooltip.class))).contains(t.translate("ui.game.lock.title")));
		village.run(() -> village.screen().getStage().touchUp((int) at.x, (int) at.y, 0, 0));
		assertSame(won, village.call(() -> village.world().state.getPlayerTitle()));
	}

	@Test
	public void theTempleMenuCountsTheIdolsAndTheBlood() {
		// An extra idol makes the count at least one.
		village.run(() -> village.world().idol.createSacrificeIdol());
		village.select(Families.Temple);
		village.tap(() -> village.hud().layout.infoButton);
		MainMenuWindow menu = village.shows(MainMenuWindow.class);
		String idols = Integer.toString(village.call(() -> village.world().getEntities(Families.Idol).size()));
		String blood = Integer.toString(village.call(() -> village.world().state.getTotalBlood()));
		// Items 1 and 2 must show the counts as whole '|'-separated texts, so an idol count of 3
		// matches '|3|' but not inside '|13|'.
		assertTrue(village.call(() -> Village.texts(Village.named(menu, "MenuItem").get(1))).contains("|" + idols + "|"));
		assertTrue(village.call(() -> Village.texts(Village.named(menu, "MenuItem").get(2))).contains("|" + blood + "|"));
	}
}
