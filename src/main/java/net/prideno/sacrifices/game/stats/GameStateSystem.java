/*
 * Tracks the player nation's economy and progress on each buffered update. Every update it
 * recounts villagers, inactive workers, counted enemies, housing and storage capacity, and keeps
 * supplies non-negative. Nothing runs until the nation registration callback has bound supplies,
 * titles, statistics and tutorial from the nation entity. On each tick of the interval accumulator
 * it also turns the uncapped ledger suppliesNoLimit into per-resource rates, advances title
 * progress and checks for defeat. Callers change supplies through addSupplies, spendSupplies and
 * virtuallySpendSupplies, which keep the real and uncapped ledgers in step; addSupplies caps
 * against the capacity summed by updateStorage.
 */
package net.prideno.sacrifices.game.stats;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Iterator;

import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.inventory.StorageComponent;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationSystem;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.game.tutorial.TutorialComponent;
import net.prideno.sacrifices.utils.IntervalAccumulator;
import net.prideno.sacrifices.utils.EnumUtils;
import net.prideno.sacrifices.utils.SkippingAccumulator;

public class GameStateSystem extends BufferedFastForwardableSystem {

	/**
	 * Inactive share below which a shortage is flagged; with up to 1000 villagers one inactive
	 * already reaches it (1/1000 is not below 0.001), so only zero inactives trigger it.
	 */
	private static final float MinimumInactiveRatio = 0.001f;
	
	private Entity nation = null;
	private SuppliesComponent supplies = null;
	/**
	 * Uncapped ledger: reset to supplies at each resource tick, then moved by every add, spend and
	 * virtual spend without the storage cap, so rates still show production that storage turned
	 * away.
	 */
	private final SuppliesComponent suppliesNoLimit = new SuppliesComponent();
	/**
	 * Scratch object reused by addSupplies to work out the part of an addition that fits in
	 * storage.
	 */
	private final SuppliesComponent suppliesBuffer = new SuppliesComponent();
	/**
	 * Summed storage capacity per resource, rebuilt every update; blood is always set to
	 * Integer.MAX_VALUE.
	 */
	private final SuppliesComponent suppliesStorage = new SuppliesComponent();
	private PlayerTitleComponent titles = null;
	/**
	 * Latest progress below 1 for titles still being checked; doUnlockPlayerTitle removes a
	 * title's entry.
	 */
	private final ObjectMap<PlayerTitle, Float> titleProgress = new ObjectMap<>();
	/**
	 * Titles still to check: starts with every title and loses those unlocked at registration or
	 * reaching full progress.
	 */
	private final Array<PlayerTitle> lockedTitles = new Array<>(PlayerTitle.AllTitles);
	private StatisticsComponent statistics = null;
	private TutorialComponent tutorial = null;
	private int populationCount, inactivesCount;
	private boolean tooFewInactives = true;
	private final ObjectIntMap<EnemyType> enemyCounts = new ObjectIntMap<>(EnemyType.Count);
	/**
	 * Supplies at the previous resource tick, the baseline that deltaSupplies is measured from.
	 */
	private final SuppliesComponent lastSupplies = new SuppliesComponent();
	private final SuppliesComponent deltaSupplies = new SuppliesComponent();
	/**
	 * Decides resource ticks: updateBuffered treats a positive return from accumulate as a tick.
	 */
	private final IntervalAccumulator deltaTimeBuffer = new SkippingAccumulator(1f);
	private int totalHousing, totalItems;

	private final ImmutableArray<Entity> characterEntities, housingEntities, storageEntities, enemyEntities;

	public GameStateSystem(final GameWorld game, final GlobalData global, float priority) {
		super(game, priority);

		characterEntities = game.getEntities(Families.LivingVillager);
		housingEntities = game.getEntities(Families.Housing);
		storageEntities = game.getEntities(Families.Storage);
		enemyEntities = game.getEntities(Families.LivingEnemy);

		// Binds every nation-dependent field; until this runs, supplies is null and updateBuffered
		// does nothing.
		game.registerForNation(new NationRegistration() {

			@Override
			public void register(Entity nation) {
				GameStateSystem.this.nation = nation;
				GameStateSystem.this.supplies = ComponentMappers.Supplies.get(nation);
				GameStateSystem.this.titles = ComponentMappers.PlayerTitle.get(nation);
				GameStateSystem.this.statistics = ComponentMappers.Statistics.get(nation);
				GameStateSystem.this.tutorial = ComponentMappers.Tutorial.get(nation);

				// Then transmit titles
				if (global.titles != null) titles.unlocked.addAll(global.titles);
				// Titles already unlocked, including those merged from global data, leave
				// lockedTitles so updatePlayerTitles never checks them.
				for (PlayerTitle title : titles.unlocked) {
					lockedTitles.removeValue(title, true);
				}

				// Seeds the baseline so the first rate measures change from the starting supplies.
				lastSupplies.set(supplies);
			}
		});

	}

	@Override
	public void updateBuffered(float deltaTime) {
		if (supplies != null) {
			final boolean resourceTick = deltaTimeBuffer.accumulate(deltaTime) > 0;
			// Counts, housing, storage and the item total refresh on every update; rates, titles
			// and the defeat check only on resource ticks.
			updatePopulationCounts();
			updateTotalHousing();
			updateStorage();
			updateResources();
			if (resourceTick) {
				updateResourceEvolution();
				updatePlayerTitles();
				updateGameState();
			}
		}
	}

	/**
	 * Supply and title getters read objects bound at registration and need the nation registered
	 * first; delta getters return rates from the last resource tick.
	 */
	public int getPopulationCount() {
		return populationCount;
	}
	public int getInactivesCount() {
		return inactivesCount;
	}
	public boolean isTooFewInactives() {
		return tooFewInactives;
	}
	public float getTotalFaith() {
		return supplies.faith;
	}
	public float getDeltaFaith() {
		return deltaSupplies.faith;
	}
	public float getTotalWood() {
		return supplies.wood;
	}
	public float getDeltaWood() {
		return deltaSupplies.wood;
	}
	public float getTotalStone() {
		return supplies.stone;
	}
	public float getDeltaStone() {
		return deltaSupplies.stone;
	}
	public float getTotalFood() {
		return supplies.food;
	}
	public float getDeltaFood() {
		return deltaSupplies.food;
	}
	public float getTotalHerbs() {
		return supplies.herbs;
	}
	public float getDeltaHerbs() {
		return deltaSupplies.herbs;
	}
	public int getTotalBlood() {
		return supplies.blood;
	}
	public int getTotalCommonMaterials() {
		return supplies.commonMaterials;
	}
	public int getTotalUncommonMaterials() {
		return supplies.uncommonMaterials;
	}
	public int getTotalEpicMaterials() {
		return supplies.epicMaterials;
	}
	public int getTotalItems() {
		return totalItems;
	}
	public int getTotalHousing() {
		return totalHousing;
	}
	/**
	 * Capacities are summed as floats and truncated here, so 99.9 is reported as 99.
	 */
	public int getTotalFoodStorage() {
		return (int) suppliesStorage.food;
	}
	public int getTotalHerbsStorage() {
		return (int) suppliesStorage.herbs;
	}
	public int getTotalWoodStorage() {
		return (int) suppliesStorage.wood;
	}
	public int getTotalStoneStorage() {
		return (int) suppliesStorage.stone;
	}
	public int getTotalFaithStorage() {
		return (int) suppliesStorage.faith;
	}
	public int getTotalCommonMaterialsStorage() {
		return suppliesStorage.commonMaterials;
	}
	public int getTotalUncommonMaterialsStorage() {
		return suppliesStorage.uncommonMaterials;
	}
	public int getTotalEpicMaterialsStorage() {
		return suppliesStorage.epicMaterials;
	}
	/**
	 * Counts only enemies flagged as counting, as of the last update; a type with none gives 0.
	 */
	public int getTotalEnemies(EnemyType type){
		return enemyCounts.get(type, 0);
	}

	public String getPlayerName() {
		return StatsSystem.getName(nation);
	}
	public PlayerTitle getPlayerTitle() {
		return titles.title;
	}
	public void setPlayerTitle(PlayerTitle title) {
		titles.title = title;
	}
	public boolean hasPlayerTitle(PlayerTitle title) {
		return titles.unlocked.contains(title, true);
	}
	public Array<PlayerTitle> getUnlockedPlayerTitles() {
		return titles.unlocked;
	}
	/**
	 * Only raises an Achievement notification with the title as payload, and not when one with
	 * that payload exists; adding the title to the unlocked list is left to doUnlockPlayerTitle.
	 */
	public void unlockPlayerTitle(PlayerTitle title) {
		// Unlock only if not already unlocked
		if (!titles.unlocked.contains(title, true)) {
			NotificationSystem notification = game.notification;
			// If there is no achievement notification for this title, then we can submit our achievement
			if (notification.findNotificationByPayload(NotificationType.Achievement, title) == null) {
				notification.submitNotification(NotificationBuilder.begin(NotificationType.Achievement).weight(NotificationWeight.Medium).scope(NotificationScope.GlobalTemporary).payload(title).end());
			}
		}
	}
	/**
	 * Unlocks once: records the title, drops its progress entry, informs the application and the
	 * tutorial helper; repeat calls change nothing.
	 */
	public void doUnlockPlayerTitle(PlayerTitle title) {
		if (!titles.unlocked.contains(title, true)) {
			// Unlock it for good
			titles.unlocked.add(title);
			titleProgress.remove(title);
			game.app.onPlayerTitleUnlocked(title);

			// Check if this points to our tutorial helper
			game.tutorial.checkHelp(HelpType.Titles);
		}
	}
	/**
	 * Null for titles with no recorded progress, which includes unlocked titles.
	 */
	public Float getPlayerTitleProgress(PlayerTitle title) {
		return titleProgress.get(title);
	}

	public boolean canAfford(SuppliesComponent price) {
		return price.isTotallyLowerOrEqualThan(supplies);
	}
	/**
	 * Moves only the uncapped ledger, so the spending shows in the next rate while real supplies
	 * stay as they are.
	 */
	public void virtuallySpendSupplies(SuppliesComponent amount) {
		suppliesNoLimit.sub(amount);
	}
	/**
	 * All-or-nothing, using the same check as canAfford: either both ledgers drop by the full
	 * amount and true is returned, or nothing changes and false is returned; save adds each
	 * resource to its spent statistic.
	 */
	public boolean spendSupplies(SuppliesComponent amount, boolean save) {
		final SuppliesComponent supplies = this.supplies;
		if (amount.isTotallyLowerOrEqualThan(supplies)) {
			suppliesNoLimit.sub(amount);
			supplies.sub(amount);
			if (save) {
				// Save spending in statistics
				StatisticsComponent statistics = this.statistics;
				statistics.foodSpent += amount.food;
				statistics.herbsSpent += amount.herbs;
				statistics.woodSpent += amount.wood;
				statistics.stoneSpent += amount.stone;
				statistics.faithSpent += amount.faith;
				statistics.bloodSpent += amount.blood;
				statistics.commonMaterialsSpent += amount.commonMaterials;
				statistics.uncommonMaterialsSpent += amount.uncommonMaterials;
				statistics.epicMaterialsSpent += amount.epicMaterials;
			}
			return true;
		}
		return false;
	}

	/**
	 * Adds the full amount to the uncapped ledger, then to real supplies, optionally capped by
	 * storage; saveToStatistics records what was actually added.
	 */
	public void addSupplies(SuppliesComponent amount, boolean limitToStorage, boolean saveToStatistics) {
		// Add these supplies to the virtual store supplies object
		suppliesNoLimit.add(amount);

		if (limitToStorage) {
			final SuppliesComponent suppliesBuffer = this.suppliesBuffer;

			// For resource-limited game, we must "clamp" the new supplies to storage
			suppliesBuffer.set(supplies);
			suppliesBuffer.add(amount); // Store the value temporarily in temp
			boolean atMax = suppliesBuffer.limit(suppliesStorage); // Limit resources to MAX
			// Subtracting current supplies leaves the part that fits: wood 90, capacity 100,
			// adding 25 gives 115, capped to 100, so 10 is added. Blood capacity is
			// Integer.MAX_VALUE, so blood is never cut.
			suppliesBuffer.sub(supplies);
			amount = suppliesBuffer; // Replace argument by temp

			// Integrally fill storage
			if (atMax) {
				game.tutorial.checkHelp(HelpType.Storage);
			}
		}

		// Without the cap this acts on the caller's own amount object; with it, on the buffer.
		amount.ensurePositive();
		supplies.add(amount);

		if (saveToStatistics) {
			// Save amount in statistics
			StatisticsComponent statistics = this.statistics;
			statistics.foodCollected += amount.food;
			statistics.herbsCollected += amount.herbs;
			statistics.woodCollected += amount.wood;
			statistics.stoneCollected += amount.stone;
			statistics.faithAccumulated += amount.faith;
			// All three material tiers feed one materialCollected counter; blood is not recorded
			// here.
			statistics.materialCollected += amount.commonMaterials;
			statistics.materialCollected += amount.uncommonMaterials;
			statistics.materialCollected += amount.epicMaterials;
		}
	}

	/**
	 * Cuts one random supply type to keptRatio of its value, with keptRatio clamped to [0, 1].
	 * Returns that type with the amount removed (old minus new value). Integer materials truncate:
	 * 10 common materials with maxRemovedRatio 0.25 become 7, reporting 3. Types without a case
	 * stay unchanged and report 0.
	 */
	public Object[] removeRandomSupplies(float maxRemovedRatio) {
		float removedRatio = 0f;
		float keptRatio = MathUtils.clamp(1f - maxRemovedRatio, 0f, 1f);

		SupplyType type = EnumUtils.randomConstant(SupplyType.class);
		float oldValue;
		switch (type) {
			case Food:
				oldValue = supplies.food;
				supplies.food *= keptRatio;
				removedRatio = oldValue - supplies.food;
				break;

			case Herbs:
				oldValue = supplies.herbs;
				supplies.herbs *= keptRatio;
				removedRatio = oldValue - supplies.herbs;
				break;

			case Wood:
				oldValue = supplies.wood;
				supplies.wood *= keptRatio;
				removedRatio = oldValue - supplies.wood;
				break;

			case Stone:
				oldValue = supplies.stone;
				supplies.stone *= keptRatio;
				removedRatio = oldValue - supplies.stone;
				break;

			case CommonMaterials:
				oldValue = supplies.commonMaterials;
				supplies.commonMaterials *= keptRatio;
				removedRatio = oldValue - supplies.commonMaterials;
				break;

			case UncommonMaterials:
				oldValue = supplies.uncommonMaterials;
				supplies.uncommonMaterials *= keptRatio;
				removedRatio = oldValue - supplies.uncommonMaterials;
				break;

			case EpicMaterials:
				oldValue = supplies.epicMaterials;
				supplies.epicMaterials *= keptRatio;
				removedRatio = oldValue - supplies.epicMaterials;
				break;

			default:
				break;
		}

		return new Object[] { type, removedRatio };
	}

	/**
	 * Checked at resource ticks: with no villagers and tutorial state null, a modal GameLost
	 * notification is raised and processing stops, so it is raised once.
	 */
	private void updateGameState() {
		if (populationCount == 0) {
			// Population is 0 and we are not in tutorial anymore: lose
			if (tutorial.state == null) {
				game.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.GameLost).weight(NotificationWeight.Heavy).scope(NotificationScope.Modal).end());
				setProcessing(false);
			}
		}
	}

	/**
	 * Counts villagers and inactives (unassigned but assignable), copies the population into
	 * statistics along with its maximum, then refreshes enemy counts.
	 */
	private void updatePopulationCounts() {
		final StatsSystem stats = game.stats;
		final ImmutableArray<Entity> characterEntities = this.characterEntities;

		// Running vars
		boolean tooFew;
		int inactives = 0;

		// Process
		for (int i = 0, size = characterEntities.size(); i < size; i++) {
			final StatSet stat = stats.getStats(characterEntities.get(i));
			inactives += stat.assignation == null && stat.canBeAssigned ? 1 : 0;
		}
		final int populationCount = characterEntities.size();

		this.populationCount = populationCount;
		this.statistics.population = populationCount;
		statistics.maxPopulation = Math.max(statistics.maxPopulation, populationCount);

		// An empty population counts as no shortage; 0 inactives among 50 gives 0 < 0.001, a
		// shortage.
		tooFew = populationCount > 0 ? inactives / (float) populationCount < MinimumInactiveRatio : false;
		// LowInactives is raised only when the inactive count has changed, so a steady shortage
		// does not resubmit it each update.
		if (inactives != inactivesCount) {
			if (tooFew) {
				game.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.LowInactives).weight(NotificationWeight.Medium).scope(NotificationScope.GlobalPermanent).payload(inactives).end());
			}

			inactivesCount = inactives;
		}
		this.tooFewInactives = tooFew;

		// Enemies count
		enemyCounts.clear();
		final ImmutableArray<Entity> enemyEntities = this.enemyEntities;
		for (int i = 0, size = enemyEntities.size(); i < size; i++) {
			final Entity enemy = enemyEntities.get(i);
			EnemyComponent enemyComponent = ComponentMappers.Enemy.get(enemy);
			EnemyType type = enemyComponent.type;

			if (enemyComponent.counting) enemyCounts.getAndIncrement(type, 0, 1);
		}
		// An Enemies notification is updated or submitted for each type with at least one counted
		// enemy; types with none submit nothing.
		for (EnemyType type : EnemyType.All) {
			int enemies = enemyCounts.get(type, 0);
			// Only do something if we really have more than 0 attackers
			if (enemies > 0) {
				game.notification.updateOrSubmitNotification(NotificationBuilder.begin(NotificationType.Enemies).weight(NotificationWeight.Heavy).scope(NotificationScope.GlobalPermanent).payload(type).end(), true);
			}
		}
	}

	/**
	 * Sums the capacity of every housing entity; with no housing the total is 0.
	 */
	private void updateTotalHousing() {
		int housing = 0;
		final ImmutableArray<Entity> housingEntities = this.housingEntities;
		for (Entity housingEntity : housingEntities) {
			housing += ComponentMappers.Housing.get(housingEntity).capacity;
		}
		this.totalHousing = housing;
	}

	/**
	 * Rebuilt from zero each update so removed storage entities stop adding capacity.
	 */
	private void updateStorage() {
		final SuppliesComponent storage = suppliesStorage;

		storage.reset();
		final ImmutableArray<Entity> storingEntities = this.storageEntities;
		for (Entity storingEntity : storingEntities) {
			StorageComponent storageComponent = ComponentMappers.Storage.get(storingEntity);
			storage.food += storageComponent.food;
			storage.herbs += storageComponent.herbs;
			storage.wood += storageComponent.wood;
			storage.stone += storageComponent.stone;
			storage.commonMaterials += storageComponent.commonMaterials;
			storage.uncommonMaterials += storageComponent.uncommonMaterials;
			storage.epicMaterials += storageComponent.epicMaterials;
			storage.faith += storageComponent.faith;
		}
		// No limit on blood
		storage.blood = Integer.MAX_VALUE;
	}

	private void updateResources() {
		totalItems = game.inventory.getAvailableItems().size;

		// Make sure supplies are positive
		supplies.ensurePositive();
	}

	/**
	 * Rates come from the uncapped ledger, so production lost to full storage still shows. The
	 * factor is 60 / interval: with interval 2, a gain of 10 wood becomes 300. Food and herbs are
	 * scaled whether they rose or fell; the others only when positive, so their losses stay
	 * unscaled.
	 */
	private void updateResourceEvolution() {
		// Diff
		deltaSupplies.set(suppliesNoLimit);
		deltaSupplies.sub(lastSupplies);

		// Scale deltas by the measured interval
		final float factor = (1f / deltaTimeBuffer.interval) * 60f;
		deltaSupplies.food *= factor;
		deltaSupplies.herbs *= factor;

		if (deltaSupplies.wood > 0f) deltaSupplies.wood *= factor;
		if (deltaSupplies.stone > 0f) deltaSupplies.stone *= factor;
		if (deltaSupplies.faith > 0f) deltaSupplies.faith *= factor;
		if (deltaSupplies.blood > 0f) deltaSupplies.blood *= factor;
		if (deltaSupplies.commonMaterials > 0f) deltaSupplies.commonMaterials *= factor;
		if (deltaSupplies.uncommonMaterials > 0f) deltaSupplies.uncommonMaterials *= factor;
		if (deltaSupplies.epicMaterials > 0f) deltaSupplies.epicMaterials *= factor;

		// Reset for next period
		lastSupplies.set(supplies); // Backup
		suppliesNoLimit.set(supplies); // Reset
	}

	/**
	 * Checks each locked title except None; null progress is skipped. At full progress the title
	 * gets its notification via unlockPlayerTitle and leaves lockedTitles, so it is not checked
	 * again even before doUnlockPlayerTitle runs; otherwise its progress is stored.
	 */
	private void updatePlayerTitles() {
		if (statistics == null) return;

		for (Iterator<PlayerTitle> iterator = lockedTitles.iterator(); iterator.hasNext(); ) {
			PlayerTitle title = iterator.next();

			if (title == PlayerTitle.None) continue;

			Float progress = title.check(titles, statistics);
			if (progress == null) continue;

			if (progress >= 1f) {
				unlockPlayerTitle(title);
				iterator.remove();
			} else {
				titleProgress.put(title, progress);
			}
		}
	}
}
