/*
 * Exercises a village with a hunter and an expeditions hut through the event system: choices and
 * luck that befall workers, prayers accepted, refused and granted, merchants who trade or are
 * turned down, neighbours welcomed, sent away or left unanswered, expeditions sent and brought
 * home, and the rate for each kind of goods. Helpers set up each situation as the game would, by
 * throwing an arrival event or filling a work slot, and playUntil then waits a bounded time for
 * the world to reach the state the test needs. One village is shared throughout, so tests wait for
 * visitors to leave and restore supplies they drained. The expedition test alone turns drawing on,
 * to press its result window, and swaps the library's random source to force a successful draw.
 */
package net.prideno.sacrifices.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;
import java.util.concurrent.Callable;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.RandomXS128;

import net.prideno.sacrifices.GameWindow;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.ai.missions.BeAMerchant;
import net.prideno.sacrifices.game.city.MerchantComponent;
import net.prideno.sacrifices.game.city.MerchantDealType;
import net.prideno.sacrifices.game.ai.missions.Work;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.HistoryItem;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.PreparationLevel;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.event.interactiveprayer.content.special.NeighboursChoice;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.event.prayer.content.StartWork;
import net.prideno.sacrifices.game.event.production.ProductionEvent;
import net.prideno.sacrifices.game.event.production.generic.FindResource;
import net.prideno.sacrifices.game.event.village.content.MerchantArrival;
import net.prideno.sacrifices.game.event.village.content.NeighboursArrival;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.ui.content.TutorialOverlay;
import net.prideno.sacrifices.ui.content.windows.ExpeditionSelectionWindow.ExpeditionStateFilter;
import net.prideno.sacrifices.ui.content.windows.NotificationWindow;
import net.prideno.sacrifices.ui.screens.GameScreen;

/**
 * A village of ten villagers with a temple, an agora, a hunter and an expeditions hut, started
 * from the menu's world generation: what befalls the workers, prayers, merchants, neighbours and
 * expeditions.
 */
public class VisitorsTest {

	/**
	 * Shared by every test, and what each one leaves behind carries over.
	 */
	static Village village;
	static GameWorld world;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		// Too few for the village's own events, which would come at random
		parameters.characters = 10;
		parameters.food = 200;
		parameters.herbs = 200;
		// Wood, stone and faith come on top of food and herbs. The expedition and merchant tests
		// spend from these.
		parameters.wood = 300;
		parameters.stone = 300;
		parameters.faith = 500;
		parameters.buildings.put("Temple1", 1);
		parameters.buildings.put("Agora1", 1);
		parameters.buildings.put("Hunter1", 1);
		parameters.buildings.put("Expeditions", 1);
		// The first second has already been played when this returns.
		village = Village.open(parameters);
		world = village.world;
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	/** Whether the entity of that id has left the world. */
	static boolean gone(int id) {
		// True when no entity in the Id family has the id, which also holds for an id that never
		// existed.
		for (Entity e : world.getEntities(Families.Id)) {
			if (ComponentMappers.Id.get(e).id == id) return false;
		}
		return true;
	}

	/** The hunter's three workers, put to work as the slot's list does. */
	static Array<Entity> hunters() {
		final Entity hunter = village.building(BuildingType.Hunter1);
		// The hunter's assignation entity carries its Work mission, and the workers sit in that
		// mission's slots.
		final Work work = (Work) ComponentMappers.Mission.get(ComponentMappers.Assignation.get(hunter).assignation).mission;
		// Only fills slots when at least one is empty. Otherwise the current workers are kept.
		if (work.getAssigneds().contains(null, true)) {
			village.call(new Callable<Void>() {
				@Override
				public Void call() {
					// For each of the first three empty slots, takes the first living villager who
					// can be assigned and can work, has no assignation, and is not already in this
					// work.
					for (int i = 0; i < 3; i++) {
						if (work.getAssigneds().get(i) != null) continue;
						for (Entity e : world.getEntities(Families.LivingVillager)) {
							StatSet stats = world.stats.getStats(e);
							if (stats.canBeAssigned && stats.canWork && stats.assignation == null && !work.getAssigneds().contains(e, true)) {
								work.getAssigneds().set(i, e);
								break;
							}
						}
					}
					return null;
				}
			});
			// Three seconds for the new workers to take up the job.
			village.play(3);
		}
		// The live slot array is returned. A slot stays null if nobody eligible was found.
		return work.getAssigneds();
	}

	@Test
	public void aWorkerMeetsAChoiceOnTheJobAndThePlayerDecides() {
		final Array<Entity> workers = hunters();
		final Entity hunter = village.building(BuildingType.Hunter1);
		// As the hunter's cycle passes its middle; most times nothing happens
		final InteractivePrayerEvent[] met = new InteractivePrayerEvent[1];
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// Triggers up to 200 times, stopping as soon as any worker's most important prayer
				// is interactive. The one-element array lets the inner class hand the prayer out.
				for (int i = 0; i < 200 && met[0] == null; i++) {
					world.event.triggerInteractivePersonalEvent(workers, hunter);
					for (Entity worker : workers) {
						PrayerEvent prayer = world.event.getMostImportantPrayer(worker);
						if (prayer instanceof InteractivePrayerEvent) met[0] = (InteractivePrayerEvent) prayer;
					}
				}
				return null;
			}
		});
		final InteractivePrayerEvent choice = met[0];
		assertNotNull("a choice came", choice);
		// An interactive prayer posts a mission notification on its target.
		assertNotNull(world.notification.findNotification(NotificationType.InteractivePrayerMission, choice.target));
		// History length is taken before the answer.
		final int history = ComponentMappers.History.get(choice.target).events.size;
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// Answering yes settles the event at once.
				world.event.resolvePrayer(choice, true);
				return null;
			}
		});
		// Either outcome is allowed, but one of the two must be reached.
		assertTrue("its outcome rests on the worker's skill", choice.isSuccessful() || choice.isFailed());
		assertEquals("told in the worker's history", history + 1, ComponentMappers.History.get(choice.target).events.size);
		// The last history item's key ends in .success or .failure, matching the outcome.
		assertTrue(ComponentMappers.History.get(choice.target).events.peek().key.endsWith(choice.isSuccessful() ? ".success" : ".failure"));
		village.play(1);
		// One second later the worker has no prayer left.
		assertNull("over", world.event.getMostImportantPrayer(choice.target));
	}

	/** The villagers' prayers not answered yet. */
	static Array<PrayerEvent> prayers() {
		Array<PrayerEvent> prayers = new Array<PrayerEvent>();
		for (Entity e : world.getEntities(Families.Event)) {
			Event event = ComponentMappers.Event.get(e).event;
			// Keeps prayers with no result yet. Interactive prayers are left out.
			if (event instanceof PrayerEvent && !(event instanceof InteractivePrayerEvent) && !event.hasResult()) prayers.add((PrayerEvent) event);
		}
		return prayers;
	}

	@Test
	public void villagersPrayAndThePlayerAcceptsOneAndRefusesAnother() {
		// A prayer a minute at most, two at a time for ten villagers
		assertTrue("prayers heard", village.playUntil(900, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return prayers().size >= 2;
			}
		}));
		// Both come from fresh lists, the first two in entity order.
		final PrayerEvent accepted = prayers().get(0), refused = prayers().get(1);
		assertNotNull(world.notification.findNotification(NotificationType.Prayer, accepted.target));
		// The refused prayer's time is taken before the answer.
		final float time = refused.time;
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				assertFalse(world.event.isPrayerAccepted(accepted));
				world.event.resolvePrayer(accepted, true);
				// Accepting it marks it accepted and posts a task notification for the player.
				assertTrue(world.event.isPrayerAccepted(accepted));
				assertNotNull("a task for the player", world.notification.findNotification(NotificationType.PrayerMission, accepted.target));
				world.event.resolvePrayer(refused, false);
				// Refusing moves its time forward by its whole duration, so it runs out on the
				// next update.
				assertEquals("refused, its time is up", time + refused.duration, refused.time, 0.01f);
				return null;
			}
		});
		// Devotion and the prayers-left count are read after the refusal, before the frame that
		// settles it.
		final float devotion = ComponentMappers.Devotion.get(refused.target).devotion;
		final int left = world.statistics.getStatistics().prayersLeft;
		village.play(1);
		assertTrue(refused.hasResult());
		assertEquals(left + 1, world.statistics.getStatistics().prayersLeft);
		// The target's devotion changes by getDevotionLoss, added as the event gives it.
		assertEquals(devotion + refused.getDevotionLoss(), ComponentMappers.Devotion.get(refused.target).devotion, 0.01f);
	}

	/** What the village holds. */
	static SuppliesComponent supplies() {
		// A snapshot of the village's totals in a new component. Subtracting an earlier snapshot
		// gives the change.
		SuppliesComponent supplies = new SuppliesComponent();
		supplies.food = world.state.getTotalFood();
		supplies.herbs = world.state.getTotalHerbs();
		supplies.wood = world.state.getTotalWood();
		supplies.stone = world.state.getTotalStone();
		supplies.faith = world.state.getTotalFaith();
		supplies.blood = world.state.getTotalBlood();
		supplies.commonMaterials = world.state.getTotalCommonMaterials();
		supplies.uncommonMaterials = world.state.getTotalUncommonMaterials();
		supplies.epicMaterials = world.state.getTotalEpicMaterials();
		return supplies;
	}

	/** A merchant's value in goods: food and herbs one for one, wood and stone at 0.6, materials a tenth, a thirtieth, a fiftieth. */
	static float price(MerchantDealType type, int value) {
		switch (type) {
		case Wood:
		case Stone:
			return value * 0.6f;
		case CommonMaterials:
			// Integer division drops the remainder. For 299: common 29, uncommon 9, epic 5, while
			// wood and stone give 179.4.
			return value / 10;
		case UncommonMaterials:
			return value / 30;
		case EpicMaterials:
			return value / 50;
		default:
			return value;
		}
	}

	/**
	 * Picks the field of a supplies component that matches a deal type. Epic materials are the
	 * default.
	 */
	static float amount(SuppliesComponent supplies, MerchantDealType type) {
		switch (type) {
		case Food:
			return supplies.food;
		case Herbs:
			return supplies.herbs;
		case Wood:
			return supplies.wood;
		case Stone:
			return supplies.stone;
		case CommonMaterials:
			return supplies.commonMaterials;
		case UncommonMaterials:
			return supplies.uncommonMaterials;
		default:
			return supplies.epicMaterials;
		}
	}

	/** A merchant arrived as the village's events bring one, and his mission. */
	static BeAMerchant merchant() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// An uncommon arrival, thrown as the village's events would throw it.
				Event arrival = new MerchantArrival();
				arrival.level = Rarity.Uncommon;
				world.event.throwEvent(arrival);
				return null;
			}
		});
		final BeAMerchant[] mission = new BeAMerchant[1];
		// Up to 240 seconds until a merchant exists and his BeAMerchant mission is in Wait.
		assertTrue("a merchant at the agora", village.playUntil(240, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Entity merchant = world.getFirstEntity(Families.Merchant);
				Mission current = merchant == null ? null : world.mission.getCurrentMission(merchant);
				// Cleared on each check, so only a merchant who is waiting is returned.
				mission[0] = current instanceof BeAMerchant ? (BeAMerchant) current : null;
				return mission[0] != null && mission[0].getState() == BeAMerchant.MerchantState.Wait;
			}
		}));
		return mission[0];
	}

	@Test
	public void aMerchantComesToTheAgoraTradesAndLeaves() {
		final BeAMerchant mission = merchant();
		final Entity merchant = mission.assignees.first();
		final int id = ComponentMappers.Id.get(merchant).id;
		final MerchantComponent deal = ComponentMappers.Merchant.get(merchant);
		// He asks for one kind of goods and gives another. Both values lie between 200 and 400.
		assertTrue(deal.askType != deal.giveType);
		assertTrue(deal.askValue >= 200 && deal.askValue <= 400 && deal.giveValue >= 200 && deal.giveValue <= 400);
		// Merchants are not targets for powers.
		assertTrue("no powers on him", world.power.availablePowers(merchant).size == 0);
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// What he asks for, the village has
				deal.askType.give(world, deal.askValue);
				// The snapshot is taken after the top-up, so only the trade shows in the change.
				SuppliesComponent before = supplies();
				// As the merchant window's yes does
				assertTrue(deal.askType.take(world, deal.askValue));
				deal.giveType.give(world, deal.giveValue);
				// Accept sets him on his way out.
				mission.setState(world, BeAMerchant.MerchantState.Accept);
				SuppliesComponent change = supplies();
				change.sub(before);
				// The asked kind drops by its price and the given kind rises by its price. Wood
				// asked at 300, for example, shows as minus 180.
				assertEquals(-price(deal.askType, deal.askValue), amount(change, deal.askType), 0.01f);
				assertEquals(price(deal.giveType, deal.giveValue), amount(change, deal.giveType), 0.01f);
				return null;
			}
		});
		// Up to 240 seconds until his id is gone from the world.
		assertTrue("he left", village.playUntil(240, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gone(id);
			}
		}));
		// His visit ends on the next frame
		village.play(0.05f);
	}

	@Test
	public void aDealTheVillageCannotPayTakesAndGivesNothing() {
		final BeAMerchant mission = merchant();
		final MerchantComponent deal = ComponentMappers.Merchant.get(mission.assignees.first());
		final int id = ComponentMappers.Id.get(mission.assignees.first()).id;
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// Nothing of what he asks for
				SuppliesComponent all = supplies();
				// Blood is left alone. Everything else held is spent.
				all.blood = 0;
				world.state.spendSupplies(all, false);
				// take fails when the stock cannot pay, and then takes nothing.
				assertFalse(deal.askType.take(world, deal.askValue));
				assertEquals(0, supplies().food + supplies().herbs + supplies().wood + supplies().stone, 0.01f);
				// Deny sends him off without a trade.
				mission.setState(world, BeAMerchant.MerchantState.Deny);
				return null;
			}
		});
		assertTrue("he left", village.playUntil(240, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return gone(id);
			}
		}));
		// His visit ends on the next frame
		village.play(0.05f);
	}

	/** Neighbours come as the village's events bring them; once at the agora they ask to stay. */
	static NeighboursChoice neighbours() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				Event arrival = new NeighboursArrival();
				// A common arrival.
				arrival.level = Rarity.Common;
				world.event.throwEvent(arrival);
				return null;
			}
		});
		final NeighboursChoice[] choice = new NeighboursChoice[1];
		// Up to 240 seconds until an unanswered NeighboursChoice exists.
		assertTrue("they ask", village.playUntil(240, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Entity e : world.getEntities(Families.Event)) {
					Event event = ComponentMappers.Event.get(e).event;
					if (event instanceof NeighboursChoice && !event.hasResult()) choice[0] = (NeighboursChoice) event;
				}
				return choice[0] != null;
			}
		}));
		// The arrival brings three neighbours.
		assertEquals(3, world.getEntities(Families.Neighbour).size());
		return choice[0];
	}

	/** Answers as the prayer window does. */
	static void answer(final PrayerEvent prayer, final boolean yes) {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				world.event.resolvePrayer(prayer, yes);
				return null;
			}
		});
	}

	@Test
	public void neighboursWelcomedJoinTheVillage() {
		NeighboursChoice choice = neighbours();
		int villagers = world.getEntities(Families.LivingVillager).size();
		answer(choice, true);
		village.play(1);
		assertEquals(0, world.getEntities(Families.Neighbour).size());
		// All three become villagers within a second, and none stays a neighbour.
		assertEquals(villagers + 3, world.getEntities(Families.LivingVillager).size());
		// The result the prayer window shows: their success text, with a name
		final HistoryItem said = choice.getLastHistory();
		assertEquals("neighbourschoice.success", said.key);
		String result = village.call(new Callable<String>() {
			@Override
			public String call() {
				// Formats the localized text for that key, using the item's payload.
				return world.app.localization.format("game.events." + said.key, said.payload);
			}
		});
		assertTrue(result, result.startsWith("events neighbourschoice success ") && !result.contains("???"));
	}

	@Test
	public void neighboursTurnedAwayLeave() {
		NeighboursChoice choice = neighbours();
		// The neighbours' ids are kept before the answer, so each can be checked after they are
		// gone.
		final com.badlogic.gdx.utils.IntArray ids = new com.badlogic.gdx.utils.IntArray();
		for (Entity e : world.getEntities(Families.Neighbour)) ids.add(ComponentMappers.Id.get(e).id);
		answer(choice, false);
		assertTrue("gone", village.playUntil(240, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return world.getEntities(Families.Neighbour).size() == 0;
			}
		}));
		// Every one of them has left the world, not just the Neighbour family.
		for (int i = 0; i < ids.size; i++) assertTrue("none stayed", gone(ids.get(i)));
	}

	@Test
	public void neighboursLeftUnansweredAreDecidedForWhenThePrayerRunsOut() {
		neighbours();
		// With no answer, the prayer runs out within 240 seconds and the neighbours are dealt with
		// either way.
		assertTrue("decided", village.playUntil(240, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return world.getEntities(Families.Neighbour).size() == 0;
			}
		}));
	}

	@Test
	public void anExpeditionIsOfferedSentAndComesBack() throws InterruptedException {
		final ExpeditionEvent[] offer = new ExpeditionEvent[1];
		// Up to 120 seconds until an expedition is offered and not yet started.
		assertTrue("offered", village.playUntil(120, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (Entity e : world.getEntities(Families.Event)) {
					Event event = ComponentMappers.Event.get(e).event;
					if (event instanceof ExpeditionEvent && !((ExpeditionEvent) event).hasStarted()) offer[0] = (ExpeditionEvent) event;
				}
				return offer[0] != null;
			}
		}));
		final ExpeditionEvent expedition = offer[0];
		final Array<Entity> party = new Array<Entity>();
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				for (Entity e : world.getEntities(Families.LivingVillager)) {
					StatSet stats = world.stats.getStats(e);
					// Takes up to slotCount villagers who can be assigned and have no assignation,
					// in iteration order.
					if (party.size < expedition.slotCount && stats.canBeAssigned && stats.assignation == null) party.add(e);
				}
				// No trait of theirs weighs on the dangers, so that the chance is above 0 and a draw of 0 succeeds
				for (Entity e : party) ComponentMappers.Traits.get(e).traits.clear();
				SuppliesComponent provisions = new SuppliesComponent();
				// 100 food and 100 herbs, so the normal preparation can be paid whatever earlier
				// tests left.
				provisions.food = provisions.herbs = 100;
				world.state.addSupplies(provisions, false, false);
				SuppliesComponent before = supplies();
				// As the expedition window's send button does
				expedition.preparation = PreparationLevel.Normal;
				expedition.startExpedition(world, world.getEntities(Families.Expeditions).random(), party);
				assertTrue(expedition.hasStarted());
				// Normal preparation takes 50 food and 50 herbs.
				assertEquals("provisions", before.food - 50, world.state.getTotalFood(), 0.01f);
				assertEquals(before.herbs - 50, world.state.getTotalHerbs(), 0.01f);
				return null;
			}
		});
		// Waits until the mission is in GoOutside and the first member is marked outside.
		assertTrue("gone out", village.playUntil(240, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return expedition.getMission().getState() == DoStuffOutside.DoStuffState.GoOutside && world.stats.getStats(party.first()).outside;
			}
		}));
		// Their time away passes
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// Skips the mission's duration plus 20 seconds.
				world.fastForward(expedition.missionDuration + 20);
				return null;
			}
		});
		village.play(1);
		assertTrue(expedition.hasEnded());
		assertTrue("the player is told", world.notification.hasNotificationOfType(NotificationType.ExpeditionEnded));
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// As the achieved list's button does
				assertTrue(ExpeditionStateFilter.Ended.matches(expedition));
				expedition.achieve(world);
				assertTrue(world.notification.hasNotificationOfType(NotificationType.ExpeditionResult));
				return null;
			}
		});
		// Its result window, drawn as the game goes on: a first touch opens the chest, on a draw
		// that succeeds, and a second takes the result
		final TutorialOverlay hud = ((GameScreen) village.game.currentScreen).gameUi;
		final NotificationWindow window = hud.dialogWindow;
		// Supplies before the result is taken, to measure the loot.
		final SuppliesComponent before = village.call(new Callable<SuppliesComponent>() {
			@Override
			public SuppliesComponent call() {
				return supplies();
			}
		});
		// Drawing is on only for this part. The finally puts it back, so later tests play undrawn.
		village.drawn = true;
		try {
			// Waits, with ten as its limit, until the dialog is in the window slot, touchable and
			// selected.
			village.waitFor("the result window", 10, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return hud.windowSlot.getActor() == window && window.isTouchable() && window.isSelected();
				}
			});
			village.run(new Runnable() {
				@Override
				public void run() {
					// The shared random is kept and replaced by one whose nextFloat always returns
					// 0, so the press's draw comes out 0. The finally restores it even if the
					// press throws.
					Random draw = MathUtils.random;
					MathUtils.random = new RandomXS128() {
						@Override
						public float nextFloat() {
							return 0;
						}
					};
					try {
						GameWindow.press(window);
					} finally {
						MathUtils.random = draw;
					}
				}
			});
			// The window stays open on the result
			Thread.sleep(1000);
			String result = village.call(new Callable<String>() {
				@Override
				public String call() {
					// The window's texts, or "closed" if it is no longer in the slot.
					return hud.windowSlot.getActor() == window ? GameWindow.texts(window) : "closed";
				}
			});
			// The text must hold the event's key with dots turned to spaces plus "success", the
			// result text, and the continue label.
			assertTrue(result, result.contains("events " + expedition.translationKey().replace('.', ' ') + " success")
					&& result.contains(expedition.getResultText()) && result.contains("game modal continue"));
			village.run(new Runnable() {
				@Override
				public void run() {
					// The second press takes the result and closes the window.
					GameWindow.press(window);
				}
			});
			village.waitFor("the window closed", 5, new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return hud.windowSlot.getActor() != window;
				}
			});
		} finally {
			village.drawn = false;
		}
		// Once achieved, the expedition leaves the Ended filter.
		assertFalse("out of the achieved list", ExpeditionStateFilter.Ended.matches(expedition));
		SuppliesComponent loot = village.call(new Callable<SuppliesComponent>() {
			@Override
			public SuppliesComponent call() {
				return supplies();
			}
		});
		loot.sub(before);
		// The loot must be at least 180 of one basic supply or at least 3 of one kind of material.
		assertTrue("the loot: " + expedition.getClass().getSimpleName(), Math.max(Math.max(loot.food, loot.herbs), Math.max(loot.wood, loot.stone)) >= 180
				|| Math.max(loot.commonMaterials, Math.max(loot.uncommonMaterials, loot.epicMaterials)) >= 3);
		// Up to 240 seconds until the first member is no longer outside.
		assertTrue("back home", village.playUntil(240, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !world.stats.getStats(party.first()).outside;
			}
		}));
	}

	@Test
	public void merchantsValueEachKindOfGoodsAtItsOwnRate() {
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				// For each deal type, giving 299 must add its price and taking 299 must bring the
				// stock back. Wood, for example, rises by 179.4 and then returns.
				for (MerchantDealType type : MerchantDealType.All) {
					SuppliesComponent before = supplies();
					type.give(world, 299);
					SuppliesComponent change = supplies();
					change.sub(before);
					assertEquals(type.name(), price(type, 299), amount(change, type), 0.01f);
					assertTrue(type.take(world, 299));
					assertEquals(type.name(), amount(before, type), amount(supplies(), type), 0.01f);
				}
				return null;
			}
		});
	}

	@Test
	public void aWorkerMeetsLuckGoodOrBadAsTheHuntersCycleEnds() {
		final Array<Entity> workers = hunters();
		final Entity hunter = village.building(BuildingType.Hunter1);
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				Entity worker = workers.first();
				// As the cycle's last third begins
				world.event.triggerPersonalEvent(worker, hunter);
				ProductionEvent luck = null;
				for (Entity e : world.getEntities(Families.Event)) {
					Event event = ComponentMappers.Event.get(e).event;
					// Keeps the last ProductionEvent that targets this worker.
					if (event instanceof ProductionEvent && event.target == worker) luck = (ProductionEvent) event;
				}
				assertNotNull("something befell him", luck);
				// It is resolved at once and names the hunter as the other party.
				assertTrue(luck.hasResult());
				assertEquals(hunter, luck.other);
				return null;
			}
		});
		village.play(1);
		// A second later no production event is left.
		for (Entity e : world.getEntities(Families.Event)) assertFalse("done with", ComponentMappers.Event.get(e).event instanceof ProductionEvent);
	}

	@Test
	public void aFoundResourceGoesIntoTheStock() {
		final Entity worker = hunters().first();
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				FindResource find = new FindResource();
				find.target = worker;
				find.level = Rarity.Common;
				SuppliesComponent before = supplies();
				// Resolved directly, without being thrown.
				find.resolve(world);
				SuppliesComponent after = supplies();
				// A common find adds 25 in all across the four basic supplies.
				assertEquals(25, after.food + after.herbs + after.wood + after.stone - before.food - before.herbs - before.wood - before.stone, 0.01f);
				return null;
			}
		});
	}

	/** The expeditions offered and not started. */
	static Array<ExpeditionEvent> offers() {
		Array<ExpeditionEvent> offers = new Array<ExpeditionEvent>();
		for (Entity e : world.getEntities(Families.Event)) {
			Event event = ComponentMappers.Event.get(e).event;
			// Keeps expeditions that are neither started nor resolved.
			if (event instanceof ExpeditionEvent && !((ExpeditionEvent) event).hasStarted() && !event.hasResult()) offers.add((ExpeditionEvent) event);
		}
		return offers;
	}

	@Test
	public void anExpeditionUnprovidedForStaysAndNewOffersCostABlood() {
		assertTrue("offered", village.playUntil(120, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return offers().size > 0;
			}
		}));
		final ExpeditionEvent[] cleared = new ExpeditionEvent[1];
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				ExpeditionEvent offer = cleared[0] = offers().first();
				SuppliesComponent all = supplies();
				// Blood is left alone. Everything else held is spent.
				all.blood = 0;
				world.state.spendSupplies(all, false);
				offer.preparation = PreparationLevel.High;
				// High preparation cannot be paid, while the weak one costs nothing.
				assertFalse(world.expedition.canAfford(PreparationLevel.High));
				assertTrue("the weak way costs nothing", world.expedition.canAfford(PreparationLevel.Weak));
				// With an empty party and an unaffordable preparation, nothing is sent.
				offer.startExpedition(world, world.getEntities(Families.Expeditions).random(), new Array<Entity>());
				assertFalse("not sent", offer.hasStarted());
				// Other offers: one blood
				world.event.clearFreshExpeditions();
				// With no blood, clearing does nothing: the offer has no result and its time has
				// not run out.
				assertFalse("no blood, no change", offer.hasResult() || offer.time >= offer.duration);
				SuppliesComponent blood = new SuppliesComponent();
				blood.blood = 1;
				world.state.addSupplies(blood, false, false);
				world.event.clearFreshExpeditions();
				// With one blood, clearing spends it and ends this offer's time.
				assertEquals(0, world.state.getTotalBlood());
				assertTrue("this one is over", offer.time >= offer.duration);
				SuppliesComponent back = new SuppliesComponent();
				// Puts 200 of each basic supply back for the tests that follow.
				back.food = back.herbs = back.wood = back.stone = 200;
				world.state.addSupplies(back, false, false);
				return null;
			}
		});
		village.play(1);
		// A new offer may come meanwhile
		assertFalse(offers().contains(cleared[0], true));
	}

	@Test
	public void aPrayerForWorkIsGrantedOnceTheVillagerWorks() {
		final Entity villager = village.call(new Callable<Entity>() {
			@Override
			public Entity call() {
				for (Entity e : world.getEntities(Families.LivingVillager)) {
					StatSet stats = world.stats.getStats(e);
					// The first villager who can be assigned, has no assignation and has no
					// ongoing prayer. If none exists the result is null.
					if (stats.canBeAssigned && stats.assignation == null && !world.event.hasAnyOngoingPrayer(e)) return e;
				}
				return null;
			}
		});
		final PrayerEvent prayer = village.call(new Callable<PrayerEvent>() {
			@Override
			public PrayerEvent call() {
				// As the prayers' pool builds it
				PrayerEvent prayer = new StartWork.Builder().build(world, villager);
				world.event.throwEvent(prayer);
				// Accepted at once, but it has no result until he works.
				world.event.resolvePrayer(prayer, true);
				return prayer;
			}
		});
		// Devotion and the granted count are taken before he starts working.
		final float devotion = ComponentMappers.Devotion.get(villager).devotion;
		final int granted = world.statistics.getStatistics().prayersGranted;
		village.play(2);
		assertFalse(prayer.hasResult());
		final Entity hunter = village.building(BuildingType.Hunter1);
		village.call(new Callable<Void>() {
			@Override
			public Void call() {
				Work work = (Work) ComponentMappers.Mission.get(ComponentMappers.Assignation.get(hunter).assignation).mission;
				// Puts him in the hunter's first slot, displacing whoever held it.
				work.getAssigneds().set(0, villager);
				return null;
			}
		});
		// Three seconds for him to start work, which grants the prayer.
		village.play(3);
		assertTrue(prayer.hasResult());
		assertEquals(granted + 1, world.statistics.getStatistics().prayersGranted);
		// Devotion rises by the prayer's devotion gain.
		assertEquals(devotion + prayer.getDevotionGain(), ComponentMappers.Devotion.get(villager).devotion, 0.01f);
	}
}
