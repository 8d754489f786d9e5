/*
 * Keeps the pool of expedition builders, grouped by rarity, from which new expedition offers are
 * drawn. Packs are tables whose rows are indexed by rarity ordinal. The base and lore packs are
 * added at construction, and each other pack is added the first time update finds its technology
 * unlocked. Each update with at least one expedition worker tops up the offered expeditions toward
 * a cap that grows with the worker count, drawing at most one event per call from the list for a
 * chosen rarity.
 */
package net.prideno.sacrifices.game.event.expedition;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.expedition.content.FoodSupply;
import net.prideno.sacrifices.game.event.expedition.content.HerbsSupply;
import net.prideno.sacrifices.game.event.expedition.content.SearchCommonMaterial;
import net.prideno.sacrifices.game.event.expedition.content.SearchEpicMaterial;
import net.prideno.sacrifices.game.event.expedition.content.SearchUncommonMaterial;
import net.prideno.sacrifices.game.event.expedition.content.StoneSupply;
import net.prideno.sacrifices.game.event.expedition.content.WoodSupply;
import net.prideno.sacrifices.game.event.expedition.content.diplomacy.AGoodDeal;
import net.prideno.sacrifices.game.event.expedition.content.diplomacy.AllianceExpedition;
import net.prideno.sacrifices.game.event.expedition.content.diplomacy.RetrievingConvertedFollowers;
import net.prideno.sacrifices.game.event.expedition.content.diplomacy.ThePilgrimage;
import net.prideno.sacrifices.game.event.expedition.content.military.PunitiveExpeditionCannibals;
import net.prideno.sacrifices.game.event.expedition.content.military.PunitiveExpeditionThieves;
import net.prideno.sacrifices.game.event.expedition.content.military.PunitiveExpeditionZealots;
import net.prideno.sacrifices.game.event.expedition.content.military.RescueAKidnappedChild;
import net.prideno.sacrifices.game.event.expedition.content.research.TrainingExpedition;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.AnOldDenOfThieves;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.BetterLivingThroughLoneliness;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.ExploreTheRuinsDeeper;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.GearUpQuick;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.RuinsSoClose;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.SeekingTruth;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.SeekingTruthTogether;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.TheThievesStash;
import net.prideno.sacrifices.game.event.expedition.content.rummaging.ThosePeopleCraftsmen;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.game.tech.Technology;

public class ExpeditionEventPool extends EventPool {
	
	/**
	 * Rows are read by Rarity ordinal, so every pack needs one row per regular rarity in that
	 * order; here the rows hold the Common, Uncommon and Epic builders, and the supply builders
	 * sit in the Common row.
	 */
	private static final EventBuilder[][] BasePack = new EventBuilder[][] {
		new EventBuilder[] {
			new SearchCommonMaterial.Builder(Rarity.Common),
			new SearchUncommonMaterial.Builder(Rarity.Common),
			new SearchEpicMaterial.Builder(Rarity.Common),
			new FoodSupply.Builder(),
			new HerbsSupply.Builder(),
			new WoodSupply.Builder(),
			new StoneSupply.Builder(), 
		},
		new EventBuilder[] {
			new SearchCommonMaterial.Builder(Rarity.Uncommon),
			new SearchUncommonMaterial.Builder(Rarity.Uncommon),
			new SearchEpicMaterial.Builder(Rarity.Uncommon),
		},
		new EventBuilder[] {
			new SearchCommonMaterial.Builder(Rarity.Epic),
			new SearchUncommonMaterial.Builder(Rarity.Epic),
			new SearchEpicMaterial.Builder(Rarity.Epic),
		},
	};
	
	/**
	 * The lore pack contributes no builders, though it is added like the others.
	 */
	private static final EventBuilder[][] LorePack = new EventBuilder[][] {
		new EventBuilder[] {
		},
		new EventBuilder[] {
		},
		new EventBuilder[] {
		},
	};
	
	private static final EventBuilder[][] RummagingPack = new EventBuilder[][] {
		new EventBuilder[] {
			new GearUpQuick.Builder(),
			new RuinsSoClose.Builder(),
			new SeekingTruth.Builder(),
		},
		new EventBuilder[] {
			new AnOldDenOfThieves.Builder(),
			new ExploreTheRuinsDeeper.Builder(),
			new SeekingTruthTogether.Builder(),
			new ThosePeopleCraftsmen.Builder(),
		},
		new EventBuilder[] {
			new BetterLivingThroughLoneliness.Builder(),
			new TheThievesStash.Builder(),
		},
	};
	
	private static final EventBuilder[][] MilitaryPack = new EventBuilder[][] {
		new EventBuilder[] {
		},
		new EventBuilder[] {
			new PunitiveExpeditionThieves.Builder(),
			new PunitiveExpeditionZealots.Builder(),
			new RescueAKidnappedChild.Builder(),
		},
		new EventBuilder[] {
			new PunitiveExpeditionCannibals.Builder(),
		},
	};
	
	/**
	 * Training builders sit only in the first row, one for each listed trait.
	 */
	private static final EventBuilder[][] TrainingPack = new EventBuilder[][] {
		new EventBuilder[] {
			new TrainingExpedition.Builder(Trait.Stealth),
			new TrainingExpedition.Builder(Trait.Cautious),
			new TrainingExpedition.Builder(Trait.Frugal),
			new TrainingExpedition.Builder(Trait.Resistant),
			new TrainingExpedition.Builder(Trait.SixthSense),
			new TrainingExpedition.Builder(Trait.Attentive),
			new TrainingExpedition.Builder(Trait.Athletic),
			new TrainingExpedition.Builder(Trait.Expert),
			new TrainingExpedition.Builder(Trait.Sturdy),
			new TrainingExpedition.Builder(Trait.Brawny),
			new TrainingExpedition.Builder(Trait.LuckyStar),
			new TrainingExpedition.Builder(Trait.Fervent),
			new TrainingExpedition.Builder(Trait.CombatMaster),
			new TrainingExpedition.Builder(Trait.Pugilist),
			new TrainingExpedition.Builder(Trait.BeastMaster),
			new TrainingExpedition.Builder(Trait.Patient),
			new TrainingExpedition.Builder(Trait.Scholar),
		},
		new EventBuilder[] {
		},
		new EventBuilder[] {
		},
	};
	
	private static final EventBuilder[][] DiplomaticPack = new EventBuilder[][] {
		new EventBuilder[] {
			new AGoodDeal.Builder(),
		},
		new EventBuilder[] {
			new AllianceExpedition.Builder(),
			new RetrievingConvertedFollowers.Builder(),
		},
		new EventBuilder[] {
			new ThePilgrimage.Builder(),
		},
	};
	
	/**
	 * One builder list per regular rarity; lists grow as packs are added and never shrink.
	 */
	private final ObjectMap<Rarity, Array<EventBuilder>> builders;
	
	/**
	 * Packs still waiting for their technology; an entry is removed when its pack is added, so
	 * each pack is added at most once.
	 */
	private final ObjectMap<Technology, EventBuilder[][]> unlockers;
	
	public ExpeditionEventPool() {
		super();
		
		builders = new ObjectMap<Rarity, Array<EventBuilder>>();
		for (Rarity r : Rarity.Regulars) {
			builders.put(r, new Array<EventBuilder>());
		}
		
		unlockers = new ObjectMap<Technology, EventBuilder[][]>();
		unlockers.put(Technology.Research, RummagingPack);
		unlockers.put(Technology.Militarization, MilitaryPack);
		unlockers.put(Technology.Politics, DiplomaticPack);
		unlockers.put(Technology.InitiationRite, TrainingPack);

		// First level is added by default
		addBuilders(BasePack);
		addBuilders(LorePack);
	}
	
	@Override
	public void update(GameWorld world, EventSystem eventSystem, float deltaTime) {
		
		ImmutableArray<Entity> expeditionWorkers = world.getEntities(Families.Expeditions);
		int expeditionWorkerCount = expeditionWorkers.size();
		
		if (expeditionWorkerCount != 0) {
			
			// One random worker is passed to the builder draw as the party.
			Entity party = expeditionWorkers.random();
			
			// Cap on offered expeditions is 3 plus 2 per worker, e.g. 2 workers allow 7; nothing
			// is generated once the available count reaches it.
			int maximumStockedExpeditions = 3 + (2 * expeditionWorkerCount);
			if (maximumStockedExpeditions - eventSystem.getAvailableExpeditionsCount() > 0) {
				
				// Unlock more expeditions
				if (unlockers.size > 0) {
					// Iterates a copied key array, so removing entries from unlockers inside the
					// loop is allowed.
					for (Technology t : unlockers.keys().toArray()) {
						if (world.technology.isUnlocked(t)) {
							EventBuilder[][] toAdd = unlockers.remove(t);
							addBuilders(toAdd);
						}
					}
				}
				
				// Determine rarity for next expedition
				ObjectMap<Rarity, Array<EventBuilder>> builders = this.builders;
				// eventRarity picks the tier, and its builder list comes from the map filled in
				// the constructor.
				Rarity rarity = eventRarity();
				Array<EventBuilder> array = builders.get(rarity);
				
				// New event is potentially to be thrown
				Event event = random(array, world, party);
				if (event != null) {
					eventSystem.throwEvent(event);
				}
			}
		}
	}
	
	private void addBuilders(EventBuilder[][] newBuilders) {
		for (Rarity rarity : Rarity.Regulars) {
			// Appends each rarity's row, taken by ordinal, to that rarity's list, so a pack must
			// have a row at every regular rarity's ordinal.
			builders.get(rarity).addAll(newBuilders[rarity.ordinal()]);
		}
	}
}
