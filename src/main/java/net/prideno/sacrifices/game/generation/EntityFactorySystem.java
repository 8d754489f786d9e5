/*
 * Builds the game's entities (villagers, merchants, enemies, encounter figures, animals, nations,
 * buildings, trees, items, recipes, idols, missions and events) as an Ashley system, drawing its
 * random choices from one generator seeded by the game seed. The public create methods pass
 * through overloads that fill in a random rarity, skills, gender, name, traits or item template.
 * They then assemble components through one shared EntityBuilder, which holds a single entity
 * between begin and end, so any nested creation has to wait until end. Ids come from a counter
 * shared by all create methods, and updateNextId resyncs it from existing entities. An entity
 * listener on character entities keeps the name generator's used names in step with the engine.
 */
package net.prideno.sacrifices.game.generation;

import static net.prideno.sacrifices.game.ComponentMappers.Building;
import static net.prideno.sacrifices.game.ComponentMappers.Child;
import static net.prideno.sacrifices.game.ComponentMappers.Id;
import static net.prideno.sacrifices.game.ComponentMappers.Item;
import static net.prideno.sacrifices.game.ComponentMappers.Name;
import static net.prideno.sacrifices.game.ComponentMappers.Spriter;
import static net.prideno.sacrifices.game.ComponentMappers.Statistics;
import static net.prideno.sacrifices.game.city.EnemyType.Thief;
import static net.prideno.sacrifices.game.inventory.ItemState.Worn;
import static net.prideno.sacrifices.game.inventory.ItemType.Armor;
import static net.prideno.sacrifices.game.inventory.ItemType.Weapon;
import static net.prideno.sacrifices.game.rarity.Rarity.Common;
import static net.prideno.sacrifices.game.rarity.Rarity.Epic;
import static net.prideno.sacrifices.game.rarity.Rarity.Uncommon;
import static net.prideno.sacrifices.game.stats.Gender.Male;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.EntityListener;
import com.badlogic.ashley.core.PooledEngine;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.RandomXS128;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;
import java.util.Random;

import net.prideno.sacrifices.core.GameAssets;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BareSystem;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionComponent;
import net.prideno.sacrifices.game.ai.limiters.Limiters;
import net.prideno.sacrifices.game.animal.AnimalComponent;
import net.prideno.sacrifices.game.animal.AnimalType;
import net.prideno.sacrifices.game.city.CharacterNameGenerator;
import net.prideno.sacrifices.game.city.CharacterSpawnComponent;
import net.prideno.sacrifices.game.city.EnemyComponent;
import net.prideno.sacrifices.game.city.EnemyType;
import net.prideno.sacrifices.game.city.MerchantComponent;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.devotion.DevotionComponent;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventComponent;
import net.prideno.sacrifices.game.event.HistoryComponent;
import net.prideno.sacrifices.game.fight.Fight;
import net.prideno.sacrifices.game.fight.FightsComponent;
import net.prideno.sacrifices.game.health.CharacterBlueprint;
import net.prideno.sacrifices.game.health.HealthComponent;
import net.prideno.sacrifices.game.health.HungerComponent;
import net.prideno.sacrifices.game.health.HygieneComponent;
import net.prideno.sacrifices.game.health.MictlanComponent;
import net.prideno.sacrifices.game.input.TouchComponent;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemHolderComponent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionComponent;
import net.prideno.sacrifices.game.mission.PersistentMission;
import net.prideno.sacrifices.game.mission.stance.StanceComponent;
import net.prideno.sacrifices.game.notification.NotificationsComponent;
import net.prideno.sacrifices.game.physics.SteerableComponent;
import net.prideno.sacrifices.game.physics.SteeringBehaviorComponent;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rarity.RarityComponent;
import net.prideno.sacrifices.game.rendering.HighlightDispatcher;
import net.prideno.sacrifices.game.rendering.HighlightableComponent;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.sacrifice.IdolComponent;
import net.prideno.sacrifices.game.sacrifice.IdolType;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.GenderComponent;
import net.prideno.sacrifices.game.stats.IdComponent;
import net.prideno.sacrifices.game.stats.NameComponent;
import net.prideno.sacrifices.game.stats.PlayerTitleComponent;
import net.prideno.sacrifices.game.stats.SkillsComponent;
import net.prideno.sacrifices.game.stats.StatisticsComponent;
import net.prideno.sacrifices.game.stats.Trait;
import net.prideno.sacrifices.game.stats.TraitsComponent;
import net.prideno.sacrifices.game.stats.TraitsComponent.TraitWithLevel;
import net.prideno.sacrifices.game.tech.TechnologyComponent;
import net.prideno.sacrifices.game.training.TraineeComponent;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.game.tutorial.TutorialComponent;
import net.prideno.sacrifices.game.tutorial.TutorialState;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.collection.ArrayIterable;
import net.prideno.sacrifices.utils.collection.CollectionUtils;

public class EntityFactorySystem extends BareSystem {

	/**
	 * A uniform draw over these 20 slots gives 15 Common, 4 Uncommon and 1 Epic, that is 75%, 20%
	 * and 5%. Repeating entries is how the weights are set.
	 */
	private static final Rarity[] CharacterRarities = {Common, Common, Common, Common, Common,
		Common, Common, Common, Common, Common,
		Common, Common, Common, Common, Common,
		Uncommon, Uncommon, Uncommon, Uncommon,
		Epic
	};
	/**
	 * 10 slots: 5 Common, 4 Uncommon and 1 Epic, that is 50%, 40% and 10%. Used when
	 * createCharacter is asked for an improved character.
	 */
	private static final Rarity[] ImprovedCharacterRarities = {Common, Common, Common, Common, Common,
		Uncommon, Uncommon, Uncommon, Uncommon,
		Epic
	};
	/**
	 * Same 75/20/5 weighting as the character table, but a separate array read only by
	 * randomItemRarity.
	 */
	private static final Rarity[] ItemRarities = {Common, Common, Common, Common, Common,
		Common, Common, Common, Common, Common,
		Common, Common, Common, Common, Common,
		Uncommon, Uncommon, Uncommon, Uncommon,
		Epic
	};

	/**
	 * Seeded from the game seed, so the same seed and the same sequence of calls reproduce the
	 * same rarities, skills, names, traits, positions and tree seeds.
	 */
	private final Random random;
	/**
	 * Shared by every create method. It holds one entity at a time, so each begin must be matched
	 * by end before the next creation starts.
	 */
	private final EntityBuilder builder;
	private final PooledEngine engine;
	private final Translator i18n;
	private final CharacterNameGenerator nameGenerator;
	private final EntityListener listener;

	/**
	 * Next id to hand out. It starts at 1, newId post-increments it, and updateNextId only ever
	 * raises it.
	 */
	private int nextId = 1;

	public EntityFactorySystem(GameWorld game, GameAssets assets, PooledEngine world) {
		super(game);
		this.random = new RandomXS128(game.seed());
		this.builder = new EntityBuilder();
		this.engine = world;
		this.i18n = game.app.localization;
		this.nameGenerator = new CharacterNameGenerator();
		// Reserves the NameComponent name of each character entering the engine in the name
		// generator, and releases it when that character is removed.
		this.listener = new EntityListener() {
			@Override
			public void entityAdded(Entity entity) {
				nameGenerator.addUsedName(Name.get(entity).name);
			}

			@Override
			public void entityRemoved(Entity entity) {
				nameGenerator.removeUsedName(Name.get(entity).name);
			}
		};
	}

	@Override
	public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		// Only entities of the Character family notify the listener. Priority 0 is passed to the
		// engine.
		engine.addEntityListener(Families.Character, 0, this.listener);
	}

	@Override
	public void removedFromEngine(Engine engine) {
		// Removes the listener before the base class detaches, the reverse of addedToEngine.
		engine.removeEntityListener(this.listener);
		super.removedFromEngine(engine);
	}

	////// Entity creation ////////

	/** Create an entity that represents a character at a random location, with a random rarity, skills, gender, name and traits. */
	public Entity createCharacter() {
		// The position is uniform over the game area: nextFloat in [0, 1) scaled by game.width and
		// game.height.
		return createCharacter(random.nextFloat() * game.width, random.nextFloat() * game.height);
	}

	/** Create an entity that represents a character at the given location, with a random rarity, skills, gender, name and traits. */
	public Entity createCharacter(float x, float y) {
		// By default no special character rarity
		return createCharacter(x, y, false);
	}

	/**
	 * When improved is true the rarity is drawn from the 50/40/10 table; otherwise it comes from
	 * the 75/20/5 table.
	 */
	public Entity createCharacter(float x, float y, boolean improved) {
		// Random rarity
		return createCharacter(x, y, improved ? randomImprovedCharacterRarity() : randomCharacterRarity());
	}

	public Entity createCharacter(float x, float y, Rarity rarity) {
		// Random skill distribution according to rarity
		int[] skills = randomSkillDistribution(rarity);
		// Random gender
		Gender gender = randomGender();
		// Skills, gender, name and traits are drawn in that order from the shared generator. The
		// name depends on the gender, and reordering the draws changes what a given seed produces.
		return createCharacter(x, y, rarity, skills, gender, randomName(gender), randomTraitDistribution(rarity));
	}

	/**
	 * Rebuilds a character from a blueprint's stored rarity, skills, gender, name and traits. A
	 * child value above 0 turns the already added entity into a child and sets its child time to
	 * that value.
	 */
	public Entity createCharacter(float x, float y, CharacterBlueprint blueprint) {
		Entity entity = createCharacter(x, y, blueprint.rarity, blueprint.skills, blueprint.gender, blueprint.name, new ArrayIterable(blueprint.traits));
		if (blueprint.child > 0f) {
			game.child.makeChild(entity);
			Child.get(entity).time = blueprint.child;
		}
		return entity;
	}

	/**
	 * skills must hold five entries in the order strength, intelligence, dexterity, stamina, luck.
	 * These are read by index below.
	 */
	public Entity createCharacter(float x, float y, Rarity rarity, int[] skills, Gender gender, String name, Iterable<TraitWithLevel> traits) {
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(RarityComponent.Builder.rarity(rarity)).add(NameComponent.Builder.name(name, true)).add(GenderComponent.Builder.gender(gender));
		builder.add(SkillsComponent.Builder.skills().strength(skills[0]).intelligence(skills[1]).dexterity(skills[2]).stamina(skills[3]).luck(skills[4]).build());
		// Hunger and hygiene each start between 18.75 and 25, out of a maximum of 25: (3 + [0, 1))
		// * 25 / 4. For example, a draw of 0.5 gives 21.875.
		builder.add(HungerComponent.Builder.hunger((3 + random.nextFloat()) * 25.0f / 4f, 25f)).add(HygieneComponent.Builder.hygiene((3 + random.nextFloat()) * 25.0f / 4f, 25f)).add(AfflictionComponent.Builder.affliction());
		builder.add(DevotionComponent.Builder.devotion(5.0f, 1.0f, 10.0f));
		// Health grows with stamina as 50 + 2 * skills[3], so stamina 4 gives 58.
		builder.add(HealthComponent.Builder.health(50 + 2 * skills[3]));
		builder.add(ItemHolderComponent.Builder.itemHolder()).add(TraitsComponent.Builder.traits(traits));
		builder.add(HighlightableComponent.Builder.highlight(HighlightDispatcher.Villager));
		builder.add(SpriterComponent.Builder.spriter()).add(SteerableComponent.Builder.characterSteerable().radius(0.05f).limiter(Limiters.nominal()).position(x, y).build()).add(SteeringBehaviorComponent.Builder.steeringBehavior()).add(StanceComponent.Builder.stance());
		builder.add(TouchComponent.Builder.touch("Push2","Push1")).add(HistoryComponent.Builder.history());
		builder.add(TraineeComponent.Builder.trainee());
		// Only female characters spawn new characters
		if (gender == Gender.Female) {
			builder.add(CharacterSpawnComponent.Builder.spawnCharacters());
		}
		// end frees the builder before the spriter player is set up and the entity is added to the
		// engine.
		Entity entity = builder.end();
		game.spriter.initializeSpriterPlayer(entity);
		return add(entity);
	}

	/**
	 * Merchants created this way are male, with a name drawn for that gender.
	 */
	public Entity createMerchant(float x, float y, Rarity rarity) {
		Gender gender = Gender.Male;
		return createMerchant(x, y, rarity, gender, randomName(gender));
	}

	public Entity createMerchant(float x, float y, Rarity rarity, Gender gender, String name) {
		// Merchants get flat skills of 1 and health 1000, with no hunger, hygiene, traits, touch,
		// history or trainee components.
		Entity entity = builder.begin().add(id(newId())).add(RarityComponent.Builder.rarity(rarity)).add(NameComponent.Builder.name(name, true)).add(GenderComponent.Builder.gender(gender))
			.add(SkillsComponent.Builder.skills().strength(1).intelligence(1).dexterity(1).stamina(1).luck(1).build()).add(HealthComponent.Builder.health(1000f))
			.add(ItemHolderComponent.Builder.itemHolder()).add(HighlightableComponent.Builder.highlight(HighlightDispatcher.Villager)).add(SpriterComponent.Builder.spriter())
			.add(SteerableComponent.Builder.characterSteerable().radius(0.05f).limiter(Limiters.nominal()).position(x, y).build()).add(SteeringBehaviorComponent.Builder.steeringBehavior())
			.add(StanceComponent.Builder.stance())
			.add(MerchantComponent.Builder.merchant())
			.end();
		game.spriter.initializeSpriterPlayer(entity);
		return add(entity);
	}

	/**
	 * Both the enemy type and the rarity are random. The rarity uses the character table.
	 */
	public Entity createEnemyCharacter(float x, float y) {
		return createEnemyCharacter(x, y, randomEnemyType(), randomCharacterRarity());
	}

	public Entity createEnemyCharacter(float x, float y, EnemyType type, Rarity rarity) {
		int[] skills = randomSkillDistribution(rarity);
		// Thieves are always male; other enemy types get a random gender.
		Gender gender = randomEnemyGender(type);
		Iterable<TraitWithLevel> traits = randomTraitDistribution(rarity);
		// The name flag is false here, whereas villagers and merchants pass true.
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(RarityComponent.Builder.rarity(rarity)).add(NameComponent.Builder.name(randomName(gender), false)).add(GenderComponent.Builder.gender(gender));
		builder.add(SkillsComponent.Builder.skills().strength(skills[0]).intelligence(skills[1]).dexterity(skills[2]).stamina(skills[3]).luck(skills[4]).build()); // no hunger ? no hygiene ? no affliction ? no devotion ? no trainee ?
		builder.add(HealthComponent.Builder.health(50 + 2 * skills[3])).add(ItemHolderComponent.Builder.itemHolder()).add(TraitsComponent.Builder.traits(traits));
		builder.add(HighlightableComponent.Builder.highlight(HighlightDispatcher.Character)).add(SpriterComponent.Builder.spriter());
		builder.add(SteerableComponent.Builder.characterSteerable().radius(0.05f).limiter(Limiters.nominal()).position(x, y).build()).add(SteeringBehaviorComponent.Builder.steeringBehavior());
		builder.add(StanceComponent.Builder.stance()).add(EnemyComponent.Builder.enemy(type));
		// No touch
		Entity entity = builder.end();
		// Give the enemy a weapon and a fight component
		if(type != EnemyType.Zealot) {
			// The builder was already ended above, which is required because createItem begins its
			// own entity. The weapon shares the enemy's rarity and uses updateTemplates true, so
			// the nation's weapon count is not incremented.
			Entity weapon = createItem(rarity, ItemState.Normal, new ItemType[] {ItemType.Weapon}, true);
			// The weapon and the fight are attached before the enemy itself is added to the engine
			// at the end of this method.
			game.inventory.giveItem(entity, weapon);
			// And we directly add the enemy villager to the fight
			Fight fight = game.fight.createFight();
			game.fight.addToFight(entity, fight, Fight.Side.Enemies);
		}
		HelpType helpType;
		// Cannibal and Zealot map to their own help. Thief and any other type fall through to the
		// thieves help.
		switch (type) {
		
		case Cannibal:
			helpType = HelpType.Cannibals;
			break;
			
		case Zealot:
			helpType = HelpType.Zealots;
			break;
			
		case Thief:
		default:
			helpType = HelpType.Thieves;
			break;
		}
		// Runs the tutorial help check for the enemy's kind on every enemy creation.
		game.tutorial.checkHelp(helpType);
		return add(entity);
	}

	/**
	 * Builds a static figure for an event encounter, with a translated generic name, random skills
	 * and gender, a random enemy type, and no steering behavior or traits. It is returned without
	 * being added to the engine.
	 */
	public Entity createEncounterCharacter(float x, float y, Rarity rarity) {
		int[] skills = randomSkillDistribution(rarity);
		Gender gender = randomGender();
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(RarityComponent.Builder.rarity(rarity)).add(NameComponent.Builder.name(i18n.translate("game.event.encounterhuman"))).add(GenderComponent.Builder.gender(gender));
		builder.add(SkillsComponent.Builder.skills().strength(skills[0]).intelligence(skills[1]).dexterity(skills[2]).stamina(skills[3]).luck(skills[4]).build()); // no hunger ? no hygiene ? no affliction ? no devotion ? no trainee ?
		builder.add(HealthComponent.Builder.health(50 + 2 * skills[3])).add(ItemHolderComponent.Builder.itemHolder());
		builder.add(SpriterComponent.Builder.spriter());
		builder.add(SteerableComponent.Builder.staticSteerable(x, y).radius(0.3f).build());
		builder.add(EnemyComponent.Builder.enemy(randomEnemyType()));
		return builder.end();
	}

	/**
	 * Like the encounter character, but it is marked as an animal with a null AnimalType and has
	 * no gender, item holder or enemy component. It is also not added to the engine.
	 */
	public Entity createEncounterBeast(float x, float y, Rarity rarity) {
		int[] skills = randomSkillDistribution(rarity);
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(RarityComponent.Builder.rarity(rarity)).add(NameComponent.Builder.name(i18n.translate("game.event.encounterbeast")));
		builder.add(SkillsComponent.Builder.skills().strength(skills[0]).intelligence(skills[1]).dexterity(skills[2]).stamina(skills[3]).luck(skills[4]).build()); // no hunger ? no hygiene ? no affliction ? no devotion ? no trainee ?
		builder.add(HealthComponent.Builder.health(50 + 2 * skills[3])).add(AnimalComponent.Builder.animal(null));
		builder.add(SpriterComponent.Builder.spriter());
		builder.add(SteerableComponent.Builder.staticSteerable(x, y).radius(0.3f).build());
		return builder.end();
	}

	/**
	 * The name, health, radius and speed limiter all come from the AnimalType. There is no rarity
	 * or skills, and no spriter player initialization is done here.
	 */
	public Entity createAnimal(float x, float y, AnimalType type) {
		return add(
			builder.begin().add(id(newId())).add(NameComponent.Builder.name(i18n.animalName(type))).add(HealthComponent.Builder.health(type.health)).add(AnimalComponent.Builder.animal(type)).add(
				SpriterComponent.Builder.spriter()).add(SteerableComponent.Builder.limitedSteerable().radius(type.radius).limiter(type.limiter()).position(x, y).build()).add(
					SteeringBehaviorComponent.Builder.steeringBehavior()).add(StanceComponent.Builder.stance()).add(TouchComponent.Builder.touch(null)).end());
	}

	/**
	 * Overload without a tutorial state, which passes null to the full version.
	 */
	public Entity createNation(String name, float food, float herbs, float wood, float stone, int blood, int faith, int commonMaterials, int uncommonMaterials, int epicMaterials) {
		return createNation(name, food, herbs, wood, stone, blood, faith, commonMaterials, uncommonMaterials, epicMaterials, null);
	}

	/**
	 * The nation entity carries player-wide state: supplies, fights, notifications, statistics,
	 * titles, technology, tutorial and Mictlan. It gets no id. The statistics branch of createItem
	 * reads the first nation entity, so it expects one to exist.
	 */
	public Entity createNation(String name, float food, float herbs, float wood, float stone, int blood, int faith, int commonMaterials, int uncommonMaterials, int epicMaterials,
		TutorialState tutorialState) {
		EntityBuilder builder = this.builder.begin();
		builder.add(SuppliesComponent.Builder.supplies().food(food).herbs(herbs).wood(wood).stone(stone).blood(blood).faith(faith).commonMaterials(commonMaterials).uncommonMaterials(uncommonMaterials)
			.epicMaterials(epicMaterials).build());
		builder.add(FightsComponent.Builder.fights()).add(NotificationsComponent.Builder.notifications()).add(NameComponent.Builder.name(name)).add(StatisticsComponent.Builder.statistics())
			.add(PlayerTitleComponent.Builder.titles()).add(TechnologyComponent.Builder.technology()).add(TutorialComponent.Builder.tutorial(tutorialState)).add(MictlanComponent.Builder.mictlan());
		Entity end = builder.end();
		engine.addEntity(end);
		return end;
	}

	/**
	 * Transient and without id. It steers with a slow walking limiter derived from the nominal
	 * one.
	 */
	public Entity createFormationTarget(float x, float y) {
		// Characters' target when in formation mode
		Entity entity = builder.begin().category(EntityCategories.Transient)
			.add(SteerableComponent.Builder.limitedSteerable().radius(0.1f).limiter(Limiters.walkSlow(Limiters.nominal())).position(x, y).build())
			.add(SteeringBehaviorComponent.Builder.steeringBehavior()).add(StanceComponent.Builder.stance())
			.end();
		engine.addEntity(entity);
		return entity;
	}

	public Entity createBuilding(BuildingType type, float x, float y) {
		// By default no preview
		return createBuilding(type, x, y, false, true);
	}

	/**
	 * For a preview, the highlight is the default one and type.health() is passed as a second
	 * health argument. A real building takes the type's highlight and plain health 1.
	 */
	public Entity createBuilding(BuildingType type, float x, float y, boolean preview, boolean clearGround) {
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(BuildingComponent.Builder.building(type, preview, x, y)).add(NameComponent.Builder.name(i18n.buildingName(type)));
		builder.add(HighlightableComponent.Builder.highlight(preview ? HighlightDispatcher.Default : type.highlight()));
		builder.add(preview ? HealthComponent.Builder.health(1f, type.health()) : HealthComponent.Builder.health(1f));
		builder.add(SpriterComponent.Builder.spriter());
		// The steering body sits at (x, y) offset by the type's spriter pivot, while the cleared
		// area below is centered on (x, y) itself.
		builder.add(SteerableComponent.Builder.staticSteerable(x + type.spriterPivotX(), y + type.spriterPivotY()).radius(type.radius()).build());
		// Added to the engine before any upgrade is applied.
		Entity entity = add(builder.end());
		// The type is read back from the component. Previews skip the upgrade chain entirely.
		BuildingComponent building = Building.get(entity);
		SpriterComponent spriter = Spriter.get(entity);
		if (!preview) {
			// Upgrade to specified BuildingType
			recursiveUpgrade(game, entity, building.type);
		}
		// The spriter player is initialized after the upgrades have been applied.
		game.spriter.initializeSpriterPlayer(entity, spriter);
		// A pooled vector is borrowed for the call and returned right after. The cleared radius is
		// 0.6 of the larger side, so a 2 by 3 building clears a radius of 1.8.
		Vector2 popVec = Pools2.vector2Pool.obtain();
		game.physics.createClearedArea(popVec.set(x, y), Math.max(type.width(), type.height()) * 0.6f, type.groundType(), clearGround);
		Pools2.vector2Pool.free(popVec);
		return entity;
	}

	/**
	 * Follows type.previous() back to the first level, then applies upgrades while unwinding,
	 * oldest first. For a third-level type this runs level 1, then 2, then 3, so every level's
	 * upgrade is applied, not only the target's.
	 */
	private void recursiveUpgrade(GameWorld game, Entity entity, BuildingType type) {
		// Get previous level
		BuildingType prev = type.previous();
		if (prev != null) {
			// Recursively call recursiveUpgrade until no previous level
			recursiveUpgrade(game, entity, prev);
		}
		// Apply upgrade
		type.upgrade(game, entity);
	}

	/**
	 * Trees are transient with no id. A fresh random int is handed to initializeTreePlayer.
	 */
	public Entity createTree(float x, float y) {
		Entity entity = builder.begin().category(EntityCategories.Transient).add(SpriterComponent.Builder.spriter())
			.add(SteerableComponent.Builder.staticSteerable(x, y).radius(0.15f).build()).add(TouchComponent.Builder.touch("GustRight", "GustLeft"))
			.end();
		game.spriter.initializeTreePlayer(entity, random.nextInt());
		this.engine.addEntity(entity);
		return entity;
	}

	/**
	 * Random rarity and state, with the template drawn from weapons and armor. The obtained-item
	 * statistics are counted.
	 */
	public Entity createItem() {
		return createItem(randomItemRarity(), randomItemState());
	}

	/**
	 * Random rarity and state, with the template limited to the given type.
	 */
	public Entity createItem(ItemType type) {
		return createItem(randomItemRarity(), randomItemState(), randomItemTemplate(type));
	}

	public Entity createItem(Rarity rarity, ItemState state) {
		return createItem(rarity, state, randomItemTemplate(ItemType.Weapon, ItemType.Armor), false);
	}

	public Entity createItem(Rarity rarity, ItemState state, ItemType type) {
		return createItem(rarity, state, randomItemTemplate(type));
	}

	/**
	 * updateTemplates selects between inventory initialization and the statistics increment, as
	 * described on the full overload.
	 */
	public Entity createItem(Rarity rarity, ItemState state, ItemType[] types, boolean updateTemplates) {
		return createItem(rarity, state, randomItemTemplate(types), updateTemplates);
	}

	public Entity createItem(Rarity rarity, ItemState state, ItemTemplate template) {
		// No update needed by default (simple entity creation)
		return createItem(rarity, state, template, false);
	}

	/** Creates an entity that represents an item. Obtained item statistics are only incremented when updateTemplates is false */
	public Entity createItem(Rarity rarity, ItemState state, ItemTemplate template, boolean updateTemplates) {
		// The item's name is translated from its template, rarity and state.
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(RarityComponent.Builder.rarity(rarity)).add(NameComponent.Builder.name(i18n.itemName(template, rarity, state)));
		builder.add(ItemComponent.Builder.item(template, rarity, state));
		Entity end = builder.end();
		engine.addEntity(end);
		// With updateTemplates set, the inventory initializes the item. Otherwise the first
		// nation's weaponsObtained or armorsObtained grows by one, and other item types leave both
		// counts unchanged.
		if (updateTemplates) {
			game.inventory.initializeItemComponent(end);
		} else {
			ItemType type = Item.get(end).type;
			Entity nation = game.getEntities(Families.Nation).first();
			StatisticsComponent statistics = Statistics.get(nation);
			if (type == Weapon) {
				statistics.weaponsObtained++;
			} else if (type == Armor) {
				statistics.armorsObtained++;
			}
		}
		return end;
	}

	/**
	 * Created with updateTemplates true, so no statistic changes. It is flagged Transient after it
	 * has already been added to the engine.
	 */
	public Entity createSacrificeDress() {
		Entity createItem = createItem(Common, ItemState.Normal, ItemTemplate.SacrificeDress, true);
		createItem.flags |= EntityCategories.Transient;
		return createItem;
	}

	public Entity createRecipe(ItemTemplate template, Rarity rarity, ItemState state) {
		// statusQuo is true only for a Common, Worn recipe, and the recipe component receives its
		// negation.
		boolean statusQuo = rarity == Common && state == Worn;
		// No touch interaction
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(NameComponent.Builder.name(i18n.itemName(template, rarity, state))).add(RecipeComponent.Builder.recipe(template, rarity, state, !statusQuo));
		// The recipe's skills and material cost are taken from the template for the given rarity
		// and state.
		builder.add(SkillsComponent.Builder.skills().strength(template.strength(rarity, state)).intelligence(template.intelligence(rarity, state)).dexterity(template.dexterity(rarity, state))
			.stamina(template.stamina(rarity, state)).luck(template.luck(rarity, state)).build());
		builder.add(SuppliesComponent.Builder.supplies().materials(template.cost(rarity, state)).build());
		Entity end = builder.end();
		engine.addEntity(end);
		return end;
	}

	/**
	 * Global idols are transient and get no id. Other idols consume the next id.
	 */
	public Entity createIdol(IdolType type, String name) {
		EntityBuilder builder = this.builder.begin();
		if (type.isGlobal()) {
			builder.category(EntityCategories.Transient);
		} else {
			builder.add(id(newId()));
		}
		builder.add(IdolComponent.Builder.idol(type, name));
		return add(builder.end());
	}

	public Entity createMission(Mission mission) {
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(MissionComponent.Builder.mission(mission));
		// Only persistent missions stay unflagged; any other mission is marked Transient.
		if (!(mission instanceof PersistentMission)) {
			builder.category(EntityCategories.Transient);
		}
		return add(builder.end());
	}

	/**
	 * Events get an id but no Transient flag.
	 */
	public Entity createEvent(Event event) {
		EntityBuilder builder = this.builder.begin().add(id(newId())).add(EventComponent.Builder.event(event));

		Entity end = builder.end();
		engine.addEntity(end);
		return end;
	}

	/**
	 * Updates next ID from entities. Every entity of ImmutableArray entities whose {@link IdComponent} id is not below our current next id will update the next id
	 */
	public void updateNextId(ImmutableArray<Entity> entities) {
		// Raises nextId to one past the largest id seen and never lowers it. For example, ids 3, 9
		// and 5 with nextId 1 leave it at 10. An empty array leaves it unchanged.
		for (Entity entity : entities) {
			int lastId = Id.get(entity).id;
			int next = lastId + 1;
			if (next > nextId) {
				nextId = next;
			}
		}
	}

	//////// Component creation ///////

	private IdComponent id(int id) {
		IdComponent idc = game.createComponent(IdComponent.class);
		idc.id = id;
		return idc;
	}

	/** Provides next available id */
	private int newId() {
		// Returns the current value, then advances it, so the first id is 1 unless updateNextId
		// raised it.
		return nextId++;
	}

	//////// Helpers ////////

	/** Give a random element from given array */
	private <T> T random(Array<T> array) {
		// The index is uniform in [0, size).
		return array.get(random.nextInt(array.size));
	}

	private <T> T random(T[] array) {
		return array[random.nextInt(array.length)];
	}

	private Rarity randomCharacterRarity() {
		return random(CharacterRarities);
	}

	private Rarity randomImprovedCharacterRarity() {
		return random(ImprovedCharacterRarities);
	}

	/**
	 * Each skill starts at count, then the remaining sum - 5 * count points go one at a time to
	 * random skills still below max. Common: 1 each, 10 points to spread, cap 4, total 15.
	 * Uncommon: 3 each, 5 points, cap 6, total 20. Epic: 5 each with nothing left, so all five
	 * skills are exactly 5.
	 */
	private int[] randomSkillDistribution(Rarity rarity) {
		int sum, count, max;
		switch (rarity) {
			case Common:
				sum = 15;
				count = 1;
				max = 4;
				break;
			case Uncommon:
				sum = 20;
				count = 3;
				max = 6;
				break;
			case Epic:
				sum = 25;
				count = 5;
				max = 8;
				break;
			default:
				sum = 15;
				count = 1;
				max = 4;
				break;
		}
		int[] typeDistribution = new int[] {count, count, count, count, count};
		sum -= 5 * count;

		Random rnd = this.random;
		for (int i = 0; i < sum; i++) {
			int choice = rnd.nextInt(5);
			int value = typeDistribution[choice];
			if (value < max) {
				++value;
			} else {
				// Stepping i back and continuing repeats this iteration, so exactly sum points are
				// placed. The capacity 5 * max covers the total in each case (20 ≥ 15, 30 ≥ 20).
				--i;
				continue;
			}
			typeDistribution[choice] = value;
		}

		return typeDistribution;
	}

	private Gender randomGender() {
		return random(Gender.All);
	}

	private Gender randomEnemyGender(EnemyType type) {
		return type == Thief ? Male : randomGender();
	}

	private EnemyType randomEnemyType() {
		return random(EnemyType.All);
	}

	/**
	 * The first positiveCount entries are positive traits at level 3 and the last two are negative
	 * traits at level 2, so Uncommon yields 3 positive and 2 negative. Each draw is repeated until
	 * mayBeAddedTo accepts it against the traits already chosen.
	 */
	private Iterable<TraitWithLevel> randomTraitDistribution(Rarity rarity) {
		int positiveCount;
		switch (rarity) {
			case Common:
				positiveCount = 2;
				break;
			case Uncommon:
				positiveCount = 3;
				break;
			case Epic:
				positiveCount = 4;
				break;
			default:
				positiveCount = 2;
				break;
		}
		int negativeCount = 2;
		int count = positiveCount + negativeCount;

		Array<TraitWithLevel> traits = new Array<TraitWithLevel>(count);
		Array<Trait> addedTraits = new Array<Trait>(count);

		for (int i = 0; i < count; i++) {
			Trait[] arr = i < positiveCount ? Trait.positiveTraits : Trait.negativeTraits;
			Trait trait;
			do {
				trait = this.random(arr);
			} while (!trait.mayBeAddedTo(addedTraits));

			addedTraits.add(trait);

			int level = i < positiveCount ? 3 : 2;

			TraitWithLevel tl = new TraitWithLevel();
			tl.trait = trait;
			tl.level = level;
			traits.add(tl);
		}

		return traits;
	}

	/**
	 * The generator is given the shared seeded random and the gender.
	 */
	private String randomName(Gender gender) {
		return nameGenerator.generate(random, gender);
	}

	/**
	 * Cache of non-special templates, filled on first use by randomItemTemplate().
	 */
	ItemTemplate[] selectableTemplates = null;

	/**
	 * Builds the cache once by removing special templates from a copy of ItemTemplate.All, then
	 * draws uniformly from it.
	 */
	private ItemTemplate randomItemTemplate() {
		if (selectableTemplates == null) {
			// Lazy initialization
			Array<ItemTemplate> allTemplates = new Array<ItemTemplate>(ItemTemplate.All);
			Iterator<ItemTemplate> it = allTemplates.iterator();
			while (it.hasNext()) {
				if (it.next().isSpecial()) {
					it.remove();
				}
			}
			selectableTemplates = allTemplates.toArray(ItemTemplate.class);
		}
		return random(selectableTemplates);
	}

	/**
	 * Filters a fresh copy of the cache on every call, keeping templates whose type appears in
	 * types, then picks one uniformly. Each matching template is equally likely, regardless of how
	 * many share its type.
	 */
	private ItemTemplate randomItemTemplate(ItemType... types) {
		// Lazy initialization
		if (selectableTemplates == null) {
			randomItemTemplate();
		}

		// Filter each random
		Array<ItemTemplate> allTemplates = new Array<ItemTemplate>(selectableTemplates);
		Iterator<ItemTemplate> it = allTemplates.iterator();
		while (it.hasNext()) {
			if (!CollectionUtils.contains(types, it.next().type)) {
				it.remove();
			}
		}

		return random(allTemplates);
	}

	private ItemState randomItemState() {
		return random(ItemState.All);
	}

	private Rarity randomItemRarity() {
		return random(ItemRarities);
	}

	////// Add entity to Engine ////////

	private Entity add(Entity e) {
		this.engine.addEntity(e);
		return e;
	}

	//////// Internal classes ///////

	public static class EntityCategories {

		public static final int Transient = 0x1;
	}

	/**
	 * Allows one entity under construction. begin obtains a pooled entity from the engine, add and
	 * category modify it, and end hands it back and clears the slot. Calling begin again before
	 * end throws.
	 */
	private class EntityBuilder {

		private Entity entity = null;

		public EntityBuilder begin() {
			if (entity != null) throw new RuntimeException("Cannot create two entities concurrently");
			entity = engine.createEntity();
			return this;
		}

		public EntityBuilder add(Component component) {
			entity.add(component);
			return this;
		}

		public EntityBuilder category(int category) {
			entity.flags |= category;
			return this;
		}

		public Entity end() {
			Entity result = entity;
			// Clearing the slot is what lets the next begin succeed.
			entity = null;
			return result;
		}
	}
}
