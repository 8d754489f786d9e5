package net.prideno.sacrifices.game.sacrifice;

import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import java.util.Calendar;
import java.util.Date;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.ai.missions.Sacrifice;
import net.prideno.sacrifices.game.ai.missions.SacrificeCrowd;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.generation.EntityFactorySystem;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.health.HealthSystem;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tutorial.HelpType;

/**
 * Handles sacrifices
 * <p>
 * A sacrifice is made up from several steps :
 * <ol>
 * <li>Triggered by user through {@link #sacrifice(Entity, Array)}, which picks an executioner : <strong>use of {@link #findProperExecutioner(Array)}</strong></li>
 * <li><strong>{@link #prepareForSacrifice(Entity)}</strong> is invoked for each victim</li>
 * <li>The sacrifice and the crowd missions are published for the target temple</li>
 * <li>Once the ceremony ends, <strong>{@link #endSacrifice(Entity)}</strong> is called, invoking <strong>{@link #endSacrificed(Entity)}</strong> for each victim, and resources are rewarded</li>
 * </ol>
 */
public class SacrificeSystem extends BufferedFastForwardableSystem implements Disposable {

	/**
	 * Shared by every instance and mutated by stripTime, so stripTime must not run on two threads
	 * at once.
	 */
	private static final Calendar cal = Calendar.getInstance();
	/**
	 * Reused buffers. stripTime overwrites them in place, so after the call they hold local
	 * midnight, not the original instant.
	 */
	private final Date lastDate = new Date(), nowDate = new Date();

	private final EntityFactorySystem factory;

	private final DeathSystem death;
	private final HealthSystem health;
	private final InventorySystem inventory;
	private final StatsSystem stats;

	// Temples
	private final ImmutableArray<Entity> temples;
	private final ImmutableArray<Entity> potentialExecutioners;

	/**
	 * Scratch list for findProperExecutioner. Its contents are replaced on every call.
	 */
	private final Array<Entity> tmp = new Array<>();

	/**
	 * Null until the nation registration callback runs. endSacrifice dereferences it.
	 */
	private SuppliesComponent supplies = null;

	private boolean initialized = false;
	private final SacrificeOutput tmpOutput = new SacrificeOutput();

	public SacrificeSystem(GameWorld gameWorld, float intervalSeconds) {
		super(gameWorld, intervalSeconds, true);

		factory = gameWorld.entityFactory;

		death = gameWorld.death;
		health = gameWorld.health;
		inventory = gameWorld.inventory;
		stats = gameWorld.stats;

		// Entities
		temples = gameWorld.getEntities(Families.Sacrifices);
		potentialExecutioners = gameWorld.getEntities(Families.LivingVillager);

		// Registration
		gameWorld.registerForNation(new NationRegistration() {
			@Override
			public void register(Entity nation) {
				supplies = ComponentMappers.Supplies.get(nation);
			}
		});
	}

	@Override
	public void updateBuffered(float deltaTime) {
		// Ceremonies loaded with victims in ongoing get their missions published again. This also
		// reruns prepareForSacrifice on each of those victims.
		if (!initialized) {
			// First iteration, resume sacrifices that were ongoing
			initialized = true;
			for (Entity temple : temples) {
				SacrificesComponent sacrifices = ComponentMappers.Sacrifices.get(temple);
				if (sacrifices.ongoing.size > 0) {
					triggerSacrificesMission(temple, findProperExecutioner(sacrifices.ongoing), sacrifices.ongoing);
				}
			}
		}

		for (Entity temple : temples) {
			updateEntity(temple);
		}
	}

	private void updateEntity(Entity temple) {
		// The cooldown follows the calendar: a temple reopens at the first local midnight after
		// the day of its last sacrifice, not 24 hours later.
		long now = System.currentTimeMillis();
		nowDate.setTime(now);
		Date nowWithoutTime = stripTime(nowDate);

		SacrificesComponent sac = ComponentMappers.Sacrifices.get(temple);
		if (!sac.available) {
			// Is there something to check
			long last = sac.lastOne;
			// A lastOne of 0 means no sacrifice is recorded, so the temple becomes available at
			// once.
			if (last > 0L) {
				// Has been flagged unavailable at least once

				lastDate.setTime(last);
				Date lastWithoutTime = stripTime(lastDate);

				// If current day is not after the last sacrifice day
				if (nowWithoutTime.compareTo(lastWithoutTime) <= 0) {
					// Then keep on waiting until the next day
					sac.timeToNext = (nowWithoutTime.getTime() + 86400000L - now) / 1000f;
					return;
				}
			}

			// Reached when lastOne is 0 or today is later than the day of the last sacrifice.
			sac.available = true;
			sac.timeToNext = 0f;
		}
	}

	@Override
	public void fastForward(float deltaTime) {
		// Availability depends only on the wall clock, so a normal update is enough to catch up.
		update(deltaTime);
	}

	/**
	 * Schedules a teaser at the moment each closed temple reopens, using the timeToNext from the
	 * last update.
	 */
	@Override
	public void dispose() {
		final SacrificesGame app = SacrificesGame.instance;
		final GameStateSystem stats = game.state;
		final String name = stats.getPlayerName();
		final PlayerTitle title = stats.getPlayerTitle();
		// Teaser for ongoing sacrifices
		for (Entity temple : temples) {
			SacrificesComponent sacrifice = ComponentMappers.Sacrifices.get(temple);
			// If sacrifice ongoing, send teaser
			if (!sacrifice.available) {
				float remaining = sacrifice.timeToNext;
				if (remaining > 0f) {
					// For example, 7200.5 seconds remaining becomes now + 7200500 ms.
					long date = System.currentTimeMillis() + (long) (remaining * 1000);
					final Translator localization = app.localization;
					app.trackEvent(date, localization.format("game.teaser.sacrifice", localization.titledName(name, title)));
				}
			}
		}
	}

	/**
	 * Returns the first <tt>Entity</tt> that is a temple in game
	 * @return The first <tt>Entity</tt> that is a temple in game
	 */
	public Entity getFirstTemple() {
		// libGDX Array.first() throws when the array is empty, so at least one temple must exist.
		return temples.first();
	}

	/**
	 * Finds a proper executioner for a potential sacrifice. The following
	 * villagers can not be executioners :
	 * <ul>
	 * <li>Victims</li>
	 * <li>Children</li>
	 * <li>Villagers without stats</li>
	 * </ul>
	 * The first villager without assignation is picked, otherwise a random candidate
	 * @param victims Potential victims
	 * @return The executioner picked from the candidates, or <tt>null</tt> if none
	 */
	public Entity findProperExecutioner(Array<Entity> victims) {
		// Victims are matched by identity. The first living, non-child villager with stats and no
		// assignation wins at once; otherwise one of the assigned villagers is picked at random.
		Array<Entity> tmp = this.tmp;
		tmp.clear();

		ImmutableArray<Entity> executioners = potentialExecutioners;
		for (int i = 0, s = executioners.size(); i < s; i++) {
			Entity entity = executioners.get(i);

			// Everyone but children and victims
			if (!ComponentMappers.Child.has(entity) && !victims.contains(entity, true)) {

				StatSet entityStats = stats.getStats(entity);
				if (entityStats != null) {
					// The default executioners are not assigned to any
					// activity
					if (entityStats.assignation == null) {
						return entity;
					}

					// No default executioner found yet, so we may have to take a
					// random villager. We have to build an array of candidates
					// so that we can select a random executioner
					tmp.add(entity);
				}
			}
		}

		// Found someone to spill blood ! Take a random one
		if (tmp.size > 0) {
			return tmp.random();
		} else {
			// We found none. WTF !? No villagers in the village ?
			SacrificesGame.logError("There should be someone able to sacrifice people, right?");
			// Callers pass this null on to the Sacrifice mission unchanged.
			return null;
		}
	}

	/**
	 * Triggers a sacrifice at a given temple using victims
	 * @param temple The temple where victims should be brought and where they will be sacrificed
	 * @param victims The people that will serve as sacrifice
	 * @see SacrificeSystem
	 */
	public void sacrifice(Entity temple, Array<Entity> victims) {
		// Get the executioner
		Entity executioner = findProperExecutioner(victims);

		// Set the temple state as unavailable
		SacrificesComponent ss = ComponentMappers.Sacrifices.get(temple);
		// Set before updateEntity runs below, so that it computes timeToNext for today's cooldown.
		ss.available = false;
		// Store the time of this sacrifice for the cool-down
		ss.lastOne = System.currentTimeMillis();
		// Appends to the list. Victims already in ongoing stay there and are ended together with
		// the new ones.
		ss.ongoing.addAll(victims);

		// Trigger sacrifice
		triggerSacrificesMission(temple, executioner, victims);

		// Call updateEntity to handle the cool-down time
		updateEntity(temple);
	}

	/**
	 * The victims array is handed to the Sacrifice mission as is. On resume it is the temple's own
	 * ongoing list.
	 */
	private void triggerSacrificesMission(Entity temple, Entity executioner, Array<Entity> victims) {
		// Prepare each victim for the ceremony
		for (int i = 0, s = victims.size; i < s; i++) {
			prepareForSacrifice(victims.get(i));
		}
		final MissionSystem mission = game.mission;
		// Crowd of spectators around the temple
		SacrificeCrowd crowd = new SacrificeCrowd(temple);
		// Then the sacrifice itself
		mission.publishMission(new Sacrifice(temple, executioner, victims, crowd));
		// The crowd is built first so the Sacrifice mission can hold it, but it is published
		// second.
		mission.publishMission(crowd);

		game.camera.setTarget(temple);
	}

	/**
	 * Unlock before clearing, and lock only after the smock is given, so the victim holds nothing
	 * but the smock until endSacrificed unlocks it.
	 */
	public void prepareForSacrifice(Entity victim) {
		// Remove items from the inventory
		inventory.unlockInventory(victim);
		inventory.clearItems(victim);

		// Put a smock on
		Entity smock = factory.createSacrificeDress();
		inventory.giveItem(victim, smock);
		inventory.lockInventory(victim);

		// Prohibit the usage of any objects
		game.mission.unassignWorker(victim);
		// Paired with releasePowerUse in endSacrificed.
		game.power.retainPowerUse(victim);
	}

	public void endSacrificed(Entity sacrificed) {
		inventory.unlockInventory(sacrificed);

		// Free power use
		game.power.releasePowerUse(sacrificed);

		health.addPercentHealth(sacrificed, -1F);
		death.kill(sacrificed, DeathCause.Sacrifice, false);
		death.markForRemoval(sacrificed);

		// Get rid of the armor
		Entity armor = inventory.getItem(sacrificed, ItemType.Armor);
		inventory.clearItems(sacrificed);
		game.removeEntity(armor);

		// The number of sacrifices statistic goes up
		game.statistics.getStatistics().sacrifices++;
	}

	/**
	 * Ends a sacrifice ceremony
	 * <p>
	 * Resources are then updated depending on the devotion of the victims
	 * 
	 * @param temple The temple that witnessed the sacrifice
	 */
	public void endSacrifice(Entity temple) {
		// Finish sacrificing victims
		Array<Entity> allVictims = ComponentMappers.Sacrifices.get(temple).ongoing;

		// Devotion is read before the victims are ended.
		float communityDevotion = getTotalDevotion(allVictims);

		// Iterates the temple's ongoing list, which is cleared at the end so the temple can start
		// a new ceremony.
		for (int i = 0, s = allVictims.size; i < s; i++) {
			endSacrificed(allVictims.get(i));
		}

		// Compute the output depending on the total devotion of the victims
		SacrificeOutput output = computeOutput(communityDevotion);

		// Increment our stock of faith
		supplies.faith += output.faith;
		// Increment statistics
		game.statistics.getStatistics().faithAccumulated += output.faith;

		supplies.blood += output.blood;

		// With computeOutput as written, chest is always 1, so exactly one idol is created.
		if (output.chest > 0) {
			// Send a tutorial tip
			game.tutorial.checkHelp(HelpType.Idols);
			// One idol per chest
			for (int i = 0; i < output.chest; i++) {
				game.idol.createSacrificeIdol();
			}
		}

		// Warn the player with a growl and a cold sweat.. err, with a
		// notification of a sacrifice
		int[] sacrificeData = new int[] { output.faith, output.blood, output.chest };
		game.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.Sacrifice).weight(NotificationWeight.Heavy).scope(NotificationScope.Modal).payload(sacrificeData).end());

		// Empty collection of sacrifices
		allVictims.clear();
	}

	/**
	 * Computes the amount of ressources that an execution should provide
	 * depending on the total devotion of the victims
	 * 
	 * @return The amount of ressources that an execution should provide depending on the total devotion of the victims
	 */
	public SacrificeOutput computeOutput(float communityDevotion) {
		// Values are truncated toward zero. For example, a devotion of 1.5 gives blood 1 and faith
		// (int)(3 * 1.5 * 60) = 270.
		tmpOutput.blood = (int) communityDevotion;
		tmpOutput.faith = (int) (3 * communityDevotion * 60);
		tmpOutput.chest = 1;

		// Returns the shared instance, which the next call overwrites.
		return tmpOutput;
	}

	public float getTotalDevotion(Iterable<Entity> entities) {
		ComponentMapper<DevotionComponent> devotionComponents = ComponentMappers.Devotion;
		float totalDevotion = 0;
		// Every entity needs a DevotionComponent, since a missing one makes get return null. An
		// empty iterable gives 0.
		for (Entity entity : entities) {
			totalDevotion += devotionComponents.get(entity).devotion;
		}

		return totalDevotion;
	}

	/**
	 * Mutates the given Date and returns that same object. Midnight is taken in the default time
	 * zone.
	 */
	private static Date stripTime(Date date) {
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		date.setTime(cal.getTimeInMillis());

		return date;
	}
}
