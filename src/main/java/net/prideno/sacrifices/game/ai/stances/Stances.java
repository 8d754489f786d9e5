/*
 * Builds the stance builders that drive character animation. Most public methods take a builder of
 * the right kind from a libGDX pool, give it a movement limit, an optional notouch flag, one or
 * more animation names and sometimes a character map, and return it as a StanceBuilder. The static
 * block registers a NamedPool for most builder classes. Class initialization runs that block
 * before any static factory here executes, so the private builder helper always finds those pools.
 * Work, training and idle-building stances go through weaponLoop, which asks the inventory whether
 * the entity holds a weapon and picks either the plain lists or the put-away/take-out lists.
 * Combat stances build animation names from the weapon's visual type, with Pugilist as the
 * fallback for an unarmed entity, and rank arguments select rows of the tables: some tables are
 * indexed from 0, others from 1.
 */
package net.prideno.sacrifices.game.ai.stances;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Work;
import net.prideno.sacrifices.game.ai.stances.builders.ConvertedStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.IdleStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.LimiterStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.LimiterStanceBuilder.LimiterType;
import net.prideno.sacrifices.game.ai.stances.builders.MultiAnimationStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.NullStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.PatrolStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.SingleAnimationStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.TotemDanceStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.WalkAnimationStanceBuilder;
import net.prideno.sacrifices.game.ai.stances.builders.WalkAnimationStanceBuilder.Type;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.inventory.VisualItemType;
import net.prideno.sacrifices.game.mission.stance.StanceBuilder;
import net.prideno.sacrifices.game.rendering.SpriterComponent;
import net.prideno.sacrifices.game.totem.TotemDance;
import net.prideno.sacrifices.game.training.SkillTraining;
import net.prideno.sacrifices.utils.collection.CollectionUtils;
import net.prideno.sacrifices.utils.NamedPool;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

/**
 * Every member is static and there is no instance state. The shared mutable state is the libGDX
 * Pools registry filled below and the animation-name arrays, several of which are not final. Each
 * factory call takes a fresh or recycled builder from a pool and hands it to the caller.
 */
public class Stances {
	
	/**
	 * Looks up the pool for clazz in the global Pools registry and takes one object from it, which
	 * may be a recycled instance rather than a new one. For the classes registered in the static
	 * block, Pools.get returns that NamedPool. ConvertedStanceBuilder has no registration there,
	 * so Pools.get builds its own default pool for it on first use.
	 */
	private static <T extends StanceBuilder> T builder(Class<T> clazz) {
		Pool<T> pool = Pools.get(clazz);
		@SuppressWarnings("unchecked")
		T result = (T) pool.obtain();
		// Stores on the builder the pool it was obtained from. Every builder acquired in this
		// class goes through this helper, so no factory below calls setPool itself.
		result.setPool(pool);
		return result;
	}

	static {
		// Registering a NamedPool under each builder class makes Pools.get in builder return this
		// pool, and its createNew calls the builder's constructor directly. The static block and
		// the field initializers run in textual order, but the arrays further down are only read
		// inside methods, so the block placed first causes no problem.
		Pools.set(IdleStanceBuilder.class, new NamedPool<IdleStanceBuilder>(IdleStanceBuilder.class) {
				@Override public final IdleStanceBuilder createNew() {
					return new IdleStanceBuilder();
				}
		});
		// Serves limiter(), the only factory here that asks for a LimiterStanceBuilder.
		Pools.set(LimiterStanceBuilder.class, new NamedPool<LimiterStanceBuilder>(LimiterStanceBuilder.class) {
				@Override public final LimiterStanceBuilder createNew() {
					return new LimiterStanceBuilder();
				}
		});
		// Backs every stance built from animation lists. That covers the fenced, shuffled, looped
		// and sequenced stances, including every result of weaponLoop.
		Pools.set(MultiAnimationStanceBuilder.class, new NamedPool<MultiAnimationStanceBuilder>(MultiAnimationStanceBuilder.class) {
				@Override public final MultiAnimationStanceBuilder createNew() {
					return new MultiAnimationStanceBuilder();
				}
		});
		// Instances from this pool are returned by packWeapon and takeWeapon when the entity holds
		// no weapon, so those callers still receive a builder object.
		Pools.set(NullStanceBuilder.class, new NamedPool<NullStanceBuilder>(NullStanceBuilder.class) {
				@Override public final NullStanceBuilder createNew() {
					return new NullStanceBuilder();
				}
		});
		// Serves patrol(), the only factory that passes the world's inventory system to its
		// builder.
		Pools.set(PatrolStanceBuilder.class, new NamedPool<PatrolStanceBuilder>(PatrolStanceBuilder.class) {
				@Override public final PatrolStanceBuilder createNew() {
					return new PatrolStanceBuilder();
				}
		});
		// Backs the one-animation stances. These play a single name as blocking or interruptible,
		// sometimes with a character map or notouch.
		Pools.set(SingleAnimationStanceBuilder.class, new NamedPool<SingleAnimationStanceBuilder>(SingleAnimationStanceBuilder.class) {
				@Override public final SingleAnimationStanceBuilder createNew() {
					return new SingleAnimationStanceBuilder();
				}
		});
		// Serves totemDance(), which sets a dance type and a rank index instead of animation
		// names.
		Pools.set(TotemDanceStanceBuilder.class, new NamedPool<TotemDanceStanceBuilder>(TotemDanceStanceBuilder.class) {
				@Override public final TotemDanceStanceBuilder createNew() {
					return new TotemDanceStanceBuilder();
				}
		});
		// Shared by walk, walkSlow and walkBadSad, which differ only in the Type they set and in
		// whether a health system is passed.
		Pools.set(WalkAnimationStanceBuilder.class, new NamedPool<WalkAnimationStanceBuilder>(WalkAnimationStanceBuilder.class) {
				@Override public final WalkAnimationStanceBuilder createNew() {
					return new WalkAnimationStanceBuilder();
				}
		});
	}

	/**
	 * Uses the chained form, so the value returned by fenced is what the caller gets. ShamanEnter
	 * is empty and ShamanExit holds the two ShamanPray names. The WalkFast limit here differs from
	 * the Stop limit used by the work stances.
	 */
	public static StanceBuilder shamanDance() {
		return builder(MultiAnimationStanceBuilder.class)
				.limit(LimiterType.WalkFast)
				.fenced(ShamanEnter, ShamanLoop, ShamanExit);
	}

	/**
	 * Type and rank are stored unchanged through setType and setIndex. Nothing here checks that
	 * rank is in range.
	 */
	public static StanceBuilder totemDance(TotemDance totemDance, int rank) {
		TotemDanceStanceBuilder builder = builder(TotemDanceStanceBuilder.class);
		builder.setType(totemDance);
		builder.setIndex(rank);
		return builder;
	}

	/**
	 * Reads world.health, so world must not be null. The Nominal type is the only difference from
	 * walkSlow.
	 */
	public static StanceBuilder walk(GameWorld world) {
		WalkAnimationStanceBuilder builder = builder(WalkAnimationStanceBuilder.class);
		builder.setHealthSystem(world.health);
		builder.setType(Type.Nominal);
		return builder;
	}

	/**
	 * Same as walk except for Type.Slow.
	 */
	public static StanceBuilder walkSlow(GameWorld world) {
		WalkAnimationStanceBuilder builder = builder(WalkAnimationStanceBuilder.class);
		builder.setHealthSystem(world.health);
		builder.setType(Type.Slow);
		return builder;
	}

	/**
	 * Takes no world, so unlike walk and walkSlow no health system is passed in. Only the BadSad
	 * type is set.
	 */
	public static StanceBuilder walkBadSad() {
		WalkAnimationStanceBuilder builder = builder(WalkAnimationStanceBuilder.class);
		builder.setType(Type.BadSad);
		return builder;
	}

	/**
	 * The limit and notouch go on the builder first, then shuffled sets the animation list in a
	 * separate call on the same instance. ExecutionerWait holds one name, so the shuffle has a
	 * single choice.
	 */
	public static StanceBuilder executionerWait() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		builder.shuffled(ExecutionerWait);
		return builder;
	}

	/**
	 * Shares the Stop-plus-notouch setup with executionerPrepare2, executioner and executionerEnd.
	 * It differs from them only in the single blocking animation name.
	 */
	public static StanceBuilder executionerPrepare() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		builder.blocking("Temple_work1_startsacrifice");
		return builder;
	}

	/**
	 * Same setup as executionerPrepare with a different blocking animation.
	 */
	public static StanceBuilder executionerPrepare2() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		builder.blocking("Temple_work1_next");
		return builder;
	}

	/**
	 * rank is a zero-based row of Executioner, so only 0, 1 and 2 are valid, and each row is a
	 * wait name followed by a sacrifice name. For example, rank 1 passes the second two-element
	 * row to sequence. Any other value throws ArrayIndexOutOfBoundsException after the builder has
	 * been taken and limited.
	 */
	public static StanceBuilder executioner(int rank) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		builder.sequence(Executioner[rank]);
		return builder;
	}

	/**
	 * Closes the executioner set with the same Stop and notouch setup and one blocking animation.
	 */
	public static StanceBuilder executionerEnd() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		builder.blocking("Temple_work1_stopsacrifice");
		return builder;
	}

	/**
	 * Zero-based like executioner, but the rows of SacrificedWait have different lengths: 3, 1 and
	 * 2 names. Rank 1 therefore shuffles a single animation.
	 */
	public static StanceBuilder sacrificedWait(int rank) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		builder.shuffled(SacrificedWait[rank]);
		return builder;
	}

	/**
	 * Zero-based index into SacrificedWalk: rank 0 gives "Walk", 1 gives "WalkBad" and 2 gives
	 * "WalkSad". The WalkVerySlow limit is the only place this limiter appears in the file.
	 */
	public static StanceBuilder sacrificedWalk(int rank) {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.limit(LimiterType.WalkVerySlow).notouch();
		builder.blocking(SacrificedWalk[rank]);
		return builder;
	}

	/**
	 * Sacrificed and Executioner use the same zero-based rank, and the rows line up: row 0 is the
	 * happy pair in both, row 1 the resigned pair and row 2 the sad pair.
	 */
	public static StanceBuilder sacrificed(int rank) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		builder.sequence(Sacrificed[rank]);
		return builder;
	}

	/**
	 * Unlike the executioner and sacrificed stances, no notouch is set, so only the Stop limit
	 * applies to the crowd.
	 */
	public static StanceBuilder sacrificeCrowd() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.shuffled(SacrificeCrowd);
		return builder;
	}

	/**
	 * rank is one-based here because of ExpeditionWaitLoops[rank-1], so ranks 1 to 3 are valid.
	 * For example, rank 3 gives {"Expeditions_work3_plan"}. The seven-argument weaponLoop is used,
	 * so the random fenced path applies. ExpeditionWaitEnter and Exit are empty, so an unarmed
	 * entity gets no enter or exit animations, while an armed one gets PackAway and TakOut as
	 * enter and exit lists.
	 */
	public static StanceBuilder expeditionWait(GameWorld world, Entity entity, int rank) {
		return weaponLoop(world, entity, ExpeditionWaitEnterWeapon, ExpeditionWaitEnter, ExpeditionWaitLoops[rank-1], ExpeditionWaitExitWeapon, ExpeditionWaitExit);
	}

	/**
	 * Builds the name from the outcome and the weapon's visual suffix, and the outcome also picks
	 * the limit: Walk on success, WalkSlow on failure.
	 */
	public static StanceBuilder expeditionReturn(GameWorld world, Entity entity, boolean success) {
		VisualItemType type = weaponVisualType(world, entity);
		// The Short suffix replaces Pugilist, so an unarmed entity uses the same return animation
		// as one carrying a short weapon.
		if (type == VisualItemType.Pugilist) type = VisualItemType.Short;

		// For example, success with no weapon becomes Short, so the name is "Expedition_Happy_"
		// followed by Short's animationSuffix(). A failure uses the "Expedition_Sad_" prefix
		// instead.
		String animation = (success ? "Expedition_Happy_" : "Expedition_Sad_") + type.animationSuffix();

		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		// Interruptible rather than blocking, unlike most single-animation stances in this class.
		builder.limit(success ? LimiterType.Walk : LimiterType.WalkSlow).interruptible(animation);
		return builder;
	}

	/**
	 * Picks the Cheering list on success and the Sadness list on failure. Both are shuffled under
	 * a Stop limit without notouch.
	 */
	public static StanceBuilder expeditionCrowd(boolean success) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.shuffled(success ? ExpeditionCrowdSuccess : ExpeditionCrowdFailure);
		return builder;
	}

	/**
	 * Passes the world's inventory system to the builder. No entity-specific setup is done here,
	 * and world must not be null.
	 */
	public static StanceBuilder patrol(GameWorld world) {
		return builder(PatrolStanceBuilder.class)
				.setInventorySystem(world.inventory);
	}

	/**
	 * Plays the same "Run" animation as run() but under the WalkFast limit instead of Run.
	 */
	public static StanceBuilder runSlow() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.limit(LimiterType.WalkFast).interruptible("Run");
		return builder;
	}

	/**
	 * Same animation as runSlow with the Run limit.
	 */
	public static StanceBuilder run() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.limit(LimiterType.Run).interruptible("Run");
		return builder;
	}

	/**
	 * Uses the Run limit like run() but the "Child_Run" animation.
	 */
	public static StanceBuilder runChild() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.limit(LimiterType.Run).interruptible("Child_Run");
		return builder;
	}

	/**
	 * Every idle variant below ends here, and each differs only in the array handed to bored.
	 */
	public static StanceBuilder idle(String[] boredAnimations) {
		return builder(IdleStanceBuilder.class).bored(boredAnimations);
	}

	/**
	 * IdleIdleAnimations holds only "Idle", so bored has a single choice.
	 */
	public static StanceBuilder idleIdle() {
		return idle(IdleIdleAnimations);
	}

	public static StanceBuilder idle() {
		return idle(BoredAnimations);
	}

	public static StanceBuilder idleChild() {
		return idle(BoredChildAnimations);
	}

	public static StanceBuilder idleEnthusiast() {
		return idle(BoredEnthusiastAnimations);
	}

	public static StanceBuilder idleFrog() {
		return idle(BoredFrogAnimations);
	}

	public static StanceBuilder idleAnimal() {
		return idle(BoredAnimalAnimations);
	}

	/**
	 * Loops "GoJump" and "Jump", the same two names that frogGoJump and frogJumpRun play one at a
	 * time, under a Walk limit.
	 */
	public static StanceBuilder jumpFrog() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Walk).loop(JumpFrogAnimations);
		return builder;
	}

	/**
	 * No limit call is made here, unlike frogJumpRun, which applies Run to the "Jump" animation.
	 */
	public static StanceBuilder frogGoJump() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.blocking("GoJump");
		return builder;
	}

	/**
	 * Plays "Jump" blocking under the Run limit.
	 */
	public static StanceBuilder frogJumpRun() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.limit(LimiterType.Run).blocking("Jump");
		return builder;
	}

	/**
	 * Like frogGoJump, no limit is applied here, only the blocking "Deploy" animation.
	 */
	public static StanceBuilder peacockDeploy() {
		SingleAnimationStanceBuilder builder = builder(SingleAnimationStanceBuilder.class);
		builder.blocking("Deploy");
		return builder;
	}

	/**
	 * SitLoop has 9 entries, 7 of them "IdleSit", so that name makes up most of the list between
	 * "BoredGoSit" and "BoredGoUp".
	 */
	public static StanceBuilder idleSit() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		builder.fenced(SitEnter, SitLoop, SitExit);
		return builder;
	}

	/**
	 * Each work task below is described by five arrays. EnterWeapon and ExitWeapon are used for an
	 * armed entity; Enter and Exit are used otherwise. When a task has no start or stop animation,
	 * as here, Enter and Exit are empty and the weapon lists hold only PackAway and TakOut.
	 */
	private static String[] BlacksmithWork1EnterWeapon = new String[] {"PackAway"};
	private static String[] BlacksmithWork1Enter = new String[] {};
	/**
	 * The start and stop names sit inside the loop list itself rather than in Enter and Exit.
	 * craftItem passes this set with random false, so it goes to fencedNoRandom.
	 */
	private static String[] BlacksmithWork1Loop = new String[] {"Blacksmith_work1_startforge", "Blacksmith_work1_cooling", "Blacksmith_work1_forge2", "Blacksmith_work1_forge4", "Blacksmith_work1_forge3", "Blacksmith_work1_forge1", "Blacksmith_work1_forge4", "Blacksmith_work1_forge2", "Blacksmith_work1_stopforge"};
	private static String[] BlacksmithWork1ExitWeapon = new String[] {"TakOut"};
	private static String[] BlacksmithWork1Exit = new String[] {};

	/**
	 * EnterWeapon puts PackAway before the start name that Enter holds, and ExitWeapon puts the
	 * stop name before TakOut. This mirrored order repeats in most task sets below.
	 */
	private static String[] BlacksmithWork2EnterWeapon = new String[] {"PackAway", "Blacksmith_work2_startdecorate"};
	private static String[] BlacksmithWork2Enter = new String[] {"Blacksmith_work2_startdecorate"};
	private static String[] BlacksmithWork2Loop = new String[] {"Blacksmith_work2_decorate1", "Blacksmith_work2_decorate1", "Blacksmith_work2_decorate2", "Blacksmith_work2_decorate2", "Blacksmith_work2_decorate3"};
	private static String[] BlacksmithWork2ExitWeapon = new String[] {"Blacksmith_work2_stopdecorate", "TakOut"};
	private static String[] BlacksmithWork2Exit = new String[] {"Blacksmith_work2_stopdecorate"};

	/**
	 * Rank 3 of weapon crafting, built on the random fenced path.
	 */
	private static String[] BlacksmithWork3EnterWeapon = new String[] {"PackAway", "Blacksmith_work3_startclean"};
	private static String[] BlacksmithWork3Enter = new String[] {"Blacksmith_work3_startclean"};
	private static String[] BlacksmithWork3Loop = new String[] {"Blacksmith_work3_clean1", "Blacksmith_work3_clean2", "Blacksmith_work3_clean3"};
	private static String[] BlacksmithWork3ExitWeapon = new String[] {"Blacksmith_work3_stopclean", "TakOut"};
	private static String[] BlacksmithWork3Exit = new String[] {"Blacksmith_work3_stopclean"};

	/**
	 * Rank 1 of non-weapon crafting, and the default for any rank other than 2 or 3.
	 */
	private static String[] TailorWork1EnterWeapon = new String[] {"PackAway", "Tailor_work1_starttan"};
	private static String[] TailorWork1Enter = new String[] {"Tailor_work1_starttan"};
	private static String[] TailorWork1Loop = new String[] {"Tailor_work1_tan1", "Tailor_work1_tan2", "Tailor_work1_tan3"};
	private static String[] TailorWork1ExitWeapon = new String[] {"Tailor_work1_stoptan", "TakOut"};
	private static String[] TailorWork1Exit = new String[] {"Tailor_work1_stoptan"};

	/**
	 * Rank 2 of non-weapon crafting, passed with random false. The five loop names run take, sew,
	 * sew, paint, carry.
	 */
	private static String[] TailorWork2EnterWeapon = new String[] {"PackAway"};
	private static String[] TailorWork2Enter = new String[] {};
	private static String[] TailorWork2Loop = new String[] {"Tailor_work2_takeleather", "Tailor_work2_sewleather1", "Tailor_work2_sewleather2", "Tailor_work2_paintleather", "Tailor_work2_carryleather"};
	private static String[] TailorWork2ExitWeapon = new String[] {"TakOut"};
	private static String[] TailorWork2Exit = new String[] {};

	/**
	 * The loop repeats each of the first three names twice before the last, giving 7 entries.
	 */
	private static String[] TailorWork3EnterWeapon = new String[] {"PackAway"};
	private static String[] TailorWork3Enter = new String[] {};
	private static String[] TailorWork3Loop = new String[] {"Tailor_work3_inspectoutfit1", "Tailor_work3_inspectoutfit1", "Tailor_work3_inspectoutfit2", "Tailor_work3_inspectoutfit2", "Tailor_work3_inspectoutfit3", "Tailor_work3_inspectoutfit3", "Tailor_work3_inspectoutfit4"};
	private static String[] TailorWork3ExitWeapon = new String[] {"TakOut"};
	private static String[] TailorWork3Exit = new String[] {};

	/**
	 * Rank 1 of Food processing, and its default. The Hunter_work1 names are used as listed.
	 */
	private static String[] CutFoodEnterWeapon = new String[] {"PackAway", "Hunter_work1_sartcut"};
	private static String[] CutFoodEnter = new String[] {"Hunter_work1_sartcut"};
	private static String[] CutFoodLoop = new String[] {"Hunter_work1_cut1", "Hunter_work1_cut1", "Hunter_work1_cut2", "Hunter_work1_cut2", "Hunter_work1_cut3", "Hunter_work1_cut3", "Hunter_work1_cut4"};
	private static String[] CutFoodExitWeapon = new String[] {"Hunter_work1_stopcut", "TakOut"};
	private static String[] CutFoodExit = new String[] {"Hunter_work1_stopcut"};

	/**
	 * Rank 2 of Food processing. Its 9-entry loop doubles cook1 to cook4 and ends with cook5.
	 */
	private static String[] CookFoodEnterWeapon = new String[] {"PackAway", "Hunter_work2_startcook"};
	private static String[] CookFoodEnter = new String[] {"Hunter_work2_startcook"};
	private static String[] CookFoodLoop = new String[] {"Hunter_work2_cook1", "Hunter_work2_cook1", "Hunter_work2_cook2", "Hunter_work2_cook2", "Hunter_work2_cook3", "Hunter_work2_cook3", "Hunter_work2_cook4", "Hunter_work2_cook4", "Hunter_work2_cook5"};
	private static String[] CookFoodExitWeapon = new String[] {"Hunter_work2_stopcook", "TakOut"};
	private static String[] CookFoodExit = new String[] {"Hunter_work2_stopcook"};

	/**
	 * Rank 3 of Food processing.
	 */
	private static String[] BasteFoodEnterWeapon = new String[] {"PackAway", "Hunter_work3_startbaste"};
	private static String[] BasteFoodEnter = new String[] {"Hunter_work3_startbaste"};
	private static String[] BasteFoodLoop = new String[] {"Hunter_work3_baste1", "Hunter_work3_baste1", "Hunter_work3_baste2", "Hunter_work3_baste2", "Hunter_work3_baste3", "Hunter_work3_baste4"};
	private static String[] BasteFoodExitWeapon = new String[] {"Hunter_work3_stopbaste", "TakOut"};
	private static String[] BasteFoodExit = new String[] {"Hunter_work3_stopbaste"};

	/**
	 * Herbs rank 1, also the fallback for any Work.Type without its own case in processResource.
	 */
	private static String[] WaterHerbsEnterWeapon = new String[] {"PackAway", "Herbalist_work1_startwater"};
	private static String[] WaterHerbsEnter = new String[] {"Herbalist_work1_startwater"};
	private static String[] WaterHerbsLoop = new String[] {"Herbalist_work1_water1", "Herbalist_work1_water1", "Herbalist_work1_water2", "Herbalist_work1_water2", "Herbalist_work1_water3", "Herbalist_work1_water3", "Herbalist_work1_water4"};
	private static String[] WaterHerbsExitWeapon = new String[] {"Herbalist_work1_stopwater", "TakOut"};
	private static String[] WaterHerbsExit = new String[] {"Herbalist_work1_stopwater"};

	/**
	 * The entry lists carry a start name, but the exit lists do not: ExitWeapon is only TakOut and
	 * Exit is empty.
	 */
	private static String[] CookHerbsEnterWeapon = new String[] {"PackAway", "Herbalist_work2_startcook"};
	private static String[] CookHerbsEnter = new String[] {"Herbalist_work2_startcook"};
	private static String[] CookHerbsLoop = new String[] {"Herbalist_work2_cook1", "Herbalist_work2_cook2", "Herbalist_work2_cook3", "Herbalist_work2_cook4"};
	private static String[] CookHerbsExitWeapon = new String[] {"TakOut"};
	private static String[] CookHerbsExit = new String[] {};

	/**
	 * Herbs rank 3, with no start or stop animation.
	 */
	private static String[] DoThingsHerbsEnterWeapon = new String[] {"PackAway"};
	private static String[] DoThingsHerbsEnter = new String[] {};
	private static String[] DoThingsHerbsLoop = new String[] {"Herbalist_work3_dothings1", "Herbalist_work3_dothings2", "Herbalist_work3_dothings3"};
	private static String[] DoThingsHerbsExitWeapon = new String[] {"TakOut"};
	private static String[] DoThingsHerbsExit = new String[] {};

	/**
	 * Read directly by mine() rather than through weaponLoop. mine() serves Stone ranks 1 and 2.
	 */
	private static String[] MineEnterWeapon = new String[] {"PackAway", "Miner_work2_startmine"};
	private static String[] MineEnter = new String[] {"Miner_work2_startmine"};
	private static String[] MineLoop = new String[] {"Miner_work2_mine1", "Miner_work2_mine1", "Miner_work2_mine2", "Miner_work2_mine2", "Miner_work2_mine3", "Miner_work2_mine4", "Miner_work2_mine5", "Miner_work2_mine5", "Miner_work2_mine6", "Miner_work2_mine6"};
	private static String[] MineExitWeapon = new String[] {"Miner_work2_stopmine", "TakOut"};
	private static String[] MineExit = new String[] {"Miner_work2_stopmine"};

	/**
	 * Read by processRock() with fencedNoRandom. The loop runs take, cut, cut, throw.
	 */
	private static String[] ProcessRockEnterWeapon = new String[] {"PackAway", "Miner_work3_startcutrock"};
	private static String[] ProcessRockEnter = new String[] {"Miner_work3_startcutrock"};
	private static String[] ProcessRockLoop = new String[] {"Miner_work3_takerock", "Miner_work3_cutrock1", "Miner_work3_cutrock2", "Miner_work3_throwrock"};
	private static String[] ProcessRockExitWeapon = new String[] {"Miner_work3_stopcutrock", "TakOut"};
	private static String[] ProcessRockExit = new String[] {"Miner_work3_stopcutrock"};

	/**
	 * Five of the six loop entries are "Lumberjack_work1_woodcut1".
	 */
	private static String[] ChopWoodEnterWeapon = new String[] {"PackAway", "Lumberjack_work1_startwoodcut"};
	private static String[] ChopWoodEnter = new String[] {"Lumberjack_work1_startwoodcut"};
	private static String[] ChopWoodLoop = new String[] {"Lumberjack_work1_woodcut1", "Lumberjack_work1_woodcut1", "Lumberjack_work1_woodcut1", "Lumberjack_work1_woodcut1", "Lumberjack_work1_woodcut1", "Lumberjack_work1_woodcut2"};
	private static String[] ChopWoodExitWeapon = new String[] {"Lumberjack_work1_stopwoodcut", "TakOut"};
	private static String[] ChopWoodExit = new String[] {"Lumberjack_work1_stopwoodcut"};

	/**
	 * Wood rank 2, read by chopWood2().
	 */
	private static String[] ChopWood2EnterWeapon = new String[] {"PackAway", "Lumberjack_work2_startwoodcut"};
	private static String[] ChopWood2Enter = new String[] {"Lumberjack_work2_startwoodcut"};
	private static String[] ChopWood2Loop = new String[] {"Lumberjack_work2_woodcut1", "Lumberjack_work2_woodcut1", "Lumberjack_work2_woodcut2", "Lumberjack_work2_woodcut2", "Lumberjack_work2_woodcut3", "Lumberjack_work2_woodcut3", "Lumberjack_work2_woodcut4"};
	private static String[] ChopWood2ExitWeapon = new String[] {"Lumberjack_work2_stopwoodcut", "TakOut"};
	private static String[] ChopWood2Exit = new String[] {"Lumberjack_work2_stopwoodcut"};

	/**
	 * Wood rank 3, read by processWood().
	 */
	private static String[] ProcessWoodEnterWeapon = new String[] {"PackAway", "Lumberjack_work3_startcutplank"};
	private static String[] ProcessWoodEnter = new String[] {"Lumberjack_work3_startcutplank"};
	private static String[] ProcessWoodLoop = new String[] {"Lumberjack_work3_cutplank1", "Lumberjack_work3_cutplank2", "Lumberjack_work3_cutplank3", "Lumberjack_work3_cutplank4"};
	private static String[] ProcessWoodExitWeapon = new String[] {"Lumberjack_wok3_stopcutplank", "TakOut"};
	private static String[] ProcessWoodExit = new String[] {"Lumberjack_wok3_stopcutplank"};

	/**
	 * Dexterity training rank 1 and the default for other ranks.
	 */
	private static String[] ShootingRange1EnterWeapon = new String[] {"PackAway", "Shootingrange_work1_startthrowspear"};
	private static String[] ShootingRange1Enter = new String[] {"Shootingrange_work1_startthrowspear"};
	private static String[] ShootingRange1Loop = new String[] {"Shootingrange_work1_throwspear1", "Shootingrange_work1_throwspear2", "Shootingrange_work1_throwspear3"};
	private static String[] ShootingRange1ExitWeapon = new String[] {"Shootingrange_work1_stopthrowspear", "TakOut"};
	private static String[] ShootingRange1Exit = new String[] {"Shootingrange_work1_stopthrowspear"};

	/**
	 * Uses the same "Shootingrange_work3" start and stop names as ShootingRange3, with a loop made
	 * of the first three of its four throw names.
	 */
	private static String[] ShootingRange2EnterWeapon = new String[] {"PackAway", "Shootingrange_work3_startthrowknife"};
	private static String[] ShootingRange2Enter = new String[] {"Shootingrange_work3_startthrowknife"};
	private static String[] ShootingRange2Loop = new String[] {"Shootingrange_work3_throwknife1", "Shootingrange_work3_throwknife2", "Shootingrange_work3_throwknife3"};
	private static String[] ShootingRange2ExitWeapon = new String[] {"Shootingrange_work3_stopthrowknife", "TakOut"};
	private static String[] ShootingRange2Exit = new String[] {"Shootingrange_work3_stopthrowknife"};

	/**
	 * Here the start name comes before PackAway in EnterWeapon, the reverse of most sets.
	 * Library3, Arena3 and TrainingCamp3 use the same order.
	 */
	private static String[] ShootingRange3EnterWeapon = new String[] {"Shootingrange_work3_startthrowknife", "PackAway"};
	private static String[] ShootingRange3Enter = new String[] {"Shootingrange_work3_startthrowknife"};
	private static String[] ShootingRange3Loop = new String[] {"Shootingrange_work3_throwknife1", "Shootingrange_work3_throwknife2", "Shootingrange_work3_throwknife3", "Shootingrange_work3_throwknife4"};
	private static String[] ShootingRange3ExitWeapon = new String[] {"Shootingrange_work3_stopthrowknife", "TakOut"};
	private static String[] ShootingRange3Exit = new String[] {"Shootingrange_work3_stopthrowknife"};

	/**
	 * The default skill branch in train() reads the Library sets for any skill other than
	 * Dexterity, Stamina or Strength.
	 */
	private static String[] Library1EnterWeapon = new String[] {"PackAway", "Library_work1_startread"};
	private static String[] Library1Enter = new String[] {"Library_work1_startread"};
	private static String[] Library1Loop = new String[] {"Library_work1_read1", "Library_work1_read1", "Library_work1_read2", "Library_work1_read2", "Library_work1_read3", "Library_work1_read3", "Library_work1_read4", "Library_work1_read4", "Library_work1_changescroll"};
	private static String[] Library1ExitWeapon = new String[] {"Library_work1_stopread", "TakOut"};
	private static String[] Library1Exit = new String[] {"Library_work1_stopread"};

	private static String[] Library2EnterWeapon = new String[] {"PackAway", "Library_work2_startread"};
	private static String[] Library2Enter = new String[] {"Library_work2_startread"};
	private static String[] Library2Loop = new String[] {"Library_work2_read1", "Library_work2_read1", "Library_work2_read2", "Library_work2_read2", "Library_work2_read3", "Library_work2_read3", "Library_work2_changescroll"};
	private static String[] Library2ExitWeapon = new String[] {"Library_work2_stopread", "TakOut"};
	private static String[] Library2Exit = new String[] {"Library_work2_stopread"};

	/**
	 * Again the start name precedes PackAway in the armed entry list.
	 */
	private static String[] Library3EnterWeapon = new String[] {"Library_work3_startwrite", "PackAway"};
	private static String[] Library3Enter = new String[] {"Library_work3_startwrite"};
	private static String[] Library3Loop = new String[] {"Library_work3_write1", "Library_work3_write1", "Library_work3_write2", "Library_work3_write2", "Library_work3_write3", "Library_work3_write3", "Library_work3_write4", "Library_work3_write4", "Library_work3_refill"};
	private static String[] Library3ExitWeapon = new String[] {"Library_work3_stopwrite", "TakOut"};
	private static String[] Library3Exit = new String[] {"Library_work3_stopwrite"};

	/**
	 * Strength training rank 1 and the default for other ranks.
	 */
	private static String[] Arena1EnterWeapon = new String[] {"PackAway", "Arena_work1_starttrain"};
	private static String[] Arena1Enter = new String[] {"Arena_work1_starttrain"};
	private static String[] Arena1Loop = new String[] {"Arena_work1_train1", "Arena_work1_train2", "Arena_work1_train3", "Arena_work1_train4"};
	private static String[] Arena1ExitWeapon = new String[] {"Arena_work1_stoptrain", "TakOut"};
	private static String[] Arena1Exit = new String[] {"Arena_work1_stoptrain"};

	private static String[] Arena2EnterWeapon = new String[] {"PackAway", "Arena_work2_starttrain"};
	private static String[] Arena2Enter = new String[] {"Arena_work2_starttrain"};
	private static String[] Arena2Loop = new String[] {"Arena_work2_train1", "Arena_work2_train2", "Arena_work2_train3"};
	private static String[] Arena2ExitWeapon = new String[] {"Arena_work2_stoptrain", "TakOut"};
	private static String[] Arena2Exit = new String[] {"Arena_work2_stoptrain"};

	/**
	 * The start name comes before PackAway here as well.
	 */
	private static String[] Arena3EnterWeapon = new String[] {"Arena_work3_startlift", "PackAway"};
	private static String[] Arena3Enter = new String[] {"Arena_work3_startlift"};
	private static String[] Arena3Loop = new String[] {"Arena_work3_lift1", "Arena_work3_lift2", "Arena_work3_lift3", "Arena_work3_lift4"};
	private static String[] Arena3ExitWeapon = new String[] {"Arena_work3stoplift", "TakOut"};
	private static String[] Arena3Exit = new String[] {"Arena_work3stoplift"};

	/**
	 * Stamina rank 1, passed with random false. It has no start or stop animation.
	 */
	private static String[] TrainingCamp1EnterWeapon = new String[] {"PackAway"};
	private static String[] TrainingCamp1Enter = new String[] {};
	private static String[] TrainingCamp1Loop = new String[] {"Trainingcamp_work1_race1", "Trainingcamp_work1_race2", "Trainingcamp_work1_race3", "Trainingcamp_work1_race4", "Trainingcamp_work1_race5"};
	private static String[] TrainingCamp1ExitWeapon = new String[] {"TakOut"};
	private static String[] TrainingCamp1Exit = new String[] {};

	private static String[] TrainingCamp2EnterWeapon = new String[] {"PackAway"};
	private static String[] TrainingCamp2Enter = new String[] {};
	/**
	 * An 8-entry loop that alternates parkour1 and parkour2 variants, each of the four names
	 * appearing twice. It is passed with random false for rank 2.
	 */
	private static String[] TrainingCamp2Loop = new String[] {"Trainingcamp_work2_parkour1-1", "Trainingcamp_work2_parkour2-1", "Trainingcamp_work2_parkour1-2", "Trainingcamp_work2_parkour2-2", "Trainingcamp_work2_parkour1-1", "Trainingcamp_work2_parkour2-2", "Trainingcamp_work2_parkour1-2", "Trainingcamp_work2_parkour2-1"};
	private static String[] TrainingCamp2ExitWeapon = new String[] {"TakOut"};
	private static String[] TrainingCamp2Exit = new String[] {};

	/**
	 * Stamina rank 3, the only Stamina set on the random path. Its start name precedes PackAway.
	 */
	private static String[] TrainingCamp3EnterWeapon = new String[] {"Trainingcamp_work3_startpull", "PackAway"};
	private static String[] TrainingCamp3Enter = new String[] {"Trainingcamp_work3_startpull"};
	private static String[] TrainingCamp3Loop = new String[] {"Trainingcamp_work3_pull1", "Trainingcamp_work3_pull2", "Trainingcamp_work3_pull3"};
	private static String[] TrainingCamp3ExitWeapon = new String[] {"Trainingcamp_work3_stoppull", "TakOut"};
	private static String[] TrainingCamp3Exit = new String[] {"Trainingcamp_work3_stoppull"};

	/**
	 * From here down, the single-list tables are each consumed whole by one factory; for example,
	 * this one goes to idleIdle through idle(String[]).
	 */
	private static final String[] IdleIdleAnimations = new String[] {"Idle"};
	private static final String[] BoredAnimations = new String[] {"Bored1", "Bored2", "Bored3", "Bored4", "Bored5"};
	private static final String[] BoredChildAnimations = new String[] {"Child_Bored1", "Child_Bored2", "Child_Bored3"};
	private static final String[] BoredEnthusiastAnimations = new String[] {"Enthousiast1"};
	private static final String[] BoredFrogAnimations = new String[] {"Croaking1", "Croaking2"};
	/**
	 * Holds the first three names of BoredAnimations, used by idleAnimal.
	 */
	private static final String[] BoredAnimalAnimations = new String[] {"Bored1", "Bored2", "Bored3"};
	private static final String[] JumpFrogAnimations = new String[] {"GoJump", "Jump"};
	/**
	 * Empty, so shamanDance passes no entry animations to fenced.
	 */
	private static final String[] ShamanEnter = new String[] {};
	private static final String[] ShamanLoop = new String[] {"ShamanDance1", "ShamanDance2", "ShamanDance3", "ShamanDance4", "ShamanDance5", "ShamanDance6"};
	private static final String[] ShamanExit = new String[] {"ShamanPray1", "ShamanPray2"};
	private static final String[] SitEnter = new String[] {"BoredGoSit"};
	private static final String[] SitLoop = new String[] {"BoredSit1", "BoredSit2", "IdleSit", "IdleSit", "IdleSit", "IdleSit", "IdleSit", "IdleSit", "IdleSit"};
	private static final String[] SitExit = new String[] {"BoredGoUp"};
	private static final String[] ExecutionerWait = new String[] {"Seek1"};
	/**
	 * Zero-based by rank: each row pairs a wait animation with a sacrifice animation for the same
	 * mood.
	 */
	private static final String[][] Executioner = new String[][] { {"Temple_work1_waitforhappy", "Temple_work1_sacrificehappy"}, {"Temple_work1_waitforesigned", "Temple_work1_sacrificeresigned"}, {"Temple_work1_waitfosad", "Temple_work1_sacrificesad"} };
	/**
	 * Rows have 3, 1 and 2 entries. sacrificedWait indexes them with rank directly.
	 */
	private static final String[][] SacrificedWait = new String[][] { {"Temple_workx_waithappy1", "Temple_workx_waithappy2", "Temple_workx_waithappy3"}, {"Temple_workx_waitresigned1"}, {"Temple_workx_waitsad1", "Temple_workx_waitsad2"} };
	private static final String[] SacrificedWalk = new String[] {"Walk", "WalkBad", "WalkSad"};
	/**
	 * Indexed with the same zero-based rank as Executioner. Each row pairs a mood animation with
	 * its matching die animation.
	 */
	private static final String[][] Sacrificed = new String[][] { {"Temple_work2_happy", "Temple_work2_diehappy"}, {"Temple_work2_resigned", "Temple_work2_dieresigned"}, {"Temple_work2_sad", "Temple_work2_diesad"} };
	/**
	 * Ten names shuffled by sacrificeCrowd.
	 */
	private static final String[] SacrificeCrowd = new String[] {"Public_Sacrifice1", "Public_Sacrifice2", "Public_Sacrifice3", "Public_Sacrifice4", "Public_Sacrifice5", "Public_Sacrifice6", "Public_Sacrifice7", "Public_Sacrifice8", "Public_Sacrifice9", "Public_Sacrifice10"};
	private static final String[] ExpeditionWaitEnterWeapon = new String[] {"PackAway"};
	private static final String[] ExpeditionWaitEnter = new String[] {};
	/**
	 * One-based through rank-1 in expeditionWait. Each row holds a single plan animation.
	 */
	private static final String[][] ExpeditionWaitLoops = new String[][] { {"Expeditions_work1_plan"}, {"Expeditions_work2_plan"}, {"Expeditions_work3_plan"} };
	private static final String[] ExpeditionWaitExitWeapon = new String[] {"TakOut"};
	private static final String[] ExpeditionWaitExit = new String[] {};
	/**
	 * expeditionCrowd picks between these two lists on its success flag.
	 */
	private static final String[] ExpeditionCrowdSuccess = new String[] {"Cheering1", "Cheering2", "Cheering3"};
	private static final String[] ExpeditionCrowdFailure = new String[] {"Sadness1", "Sadness2", "Sadness3", "Sadness4"};
	/**
	 * demand picks one row with CollectionUtils.randomElement. The first four rows hold one name
	 * each, the fifth holds all four Sadness names, and the last two hold the four Sadness names
	 * three times plus one extra name, 13 entries each.
	 */
	private static final String[][] Demands = new String[][] { {"Sadness1"}, {"Sadness2"}, {"Sadness3"}, {"Sadness4"}, {"Sadness1", "Sadness2", "Sadness3", "Sadness4"}, {"Sadness1", "Sadness2", "Sadness3", "Sadness4", "Sadness1", "Sadness2", "Sadness3", "Sadness4", "Sadness1", "Sadness2", "Sadness3", "Sadness4", "AttentionWhore"}, {"Sadness1", "Sadness2", "Sadness3", "Sadness4", "Sadness1", "Sadness2", "Sadness3", "Sadness4", "Sadness1", "Sadness2", "Sadness3", "Sadness4", "AttentionWhore2"} };
	/**
	 * "Idle" appears twice among the 7 names that jubilate shuffles.
	 */
	private static final String[] Jubilation = new String[] {"Cheering1", "Cheering2", "Cheering3", "Idle", "Idle", "Enthousiast1", "Enthousiast2"};
	private static final String[] Sadness = new String[] {"Sadness1", "Sadness2", "Sadness3", "Sadness4"};
	private static final String[] ComplainAnimations = new String[] {"ShamanPray1", "ShamanPray2", "ShamanPray3"};
	/**
	 * Shuffled by waitForWork under a Stop limit.
	 */
	private static final String[] WaitForWork = new String[] {"Seek1", "Seek2", "Seek3", "AttentionWhore", "AttentionWhore2", "AttentionWhore3", "AttentionWhore4", "Bored3", "Bored5"};
	/**
	 * The three UnableToWork tables are indexed together with rank-1 in unableToWork, so each rank
	 * gets its own start, idle and stop animation.
	 */
	private static final String[][] UnableToWorkEnter = new String[][] { {"Work1_Incapacity_Start"}, {"Work2_Incapacity_Start"}, {"Work3_Incapacity_Start"} };
	private static final String[][] UnableToWorkLoop = new String[][] { {"Work1_Incapacity_Idle"}, {"Work2_Incapacity_Idle"}, {"Work3_Incapacity_Idle"} };
	private static final String[][] UnableToWorkExit = new String[][] { {"Work1_Incapacity_Stop"}, {"Work2_Incapacity_Stop"}, {"Work3_Incapacity_Stop"} };
	private static final String[] Beseech = new String[] {"ShamanPray1", "ShamanPray2"};
	/**
	 * die picks one of these two at random each call.
	 */
	private static String[] InstantDeath = new String[] {"InstantDeath1", "InstantDeath2"};
	/**
	 * Read by build(). It follows the same armed and unarmed pattern as the task sets.
	 */
	private static String[] BuildEnterWeapon = new String[] {"PackAway", "GoBuild"};
	private static String[] BuildEnter = new String[] {"GoBuild"};
	private static String[] BuildLoop = new String[] {"BuildMaillet1", "BuildMaillet2", "BuildMaillet3"};
	private static String[] BuildExitWeapon = new String[] {"EndBuild", "TakOut"};
	private static String[] BuildExit = new String[] {"EndBuild"};
	/**
	 * Single random picks for surprised, amazed and seek. Cheering is shuffled by taunt.
	 */
	private static final String[] Surprised = new String[] {"Surprised1", "Surprised2", "Surprised3", "Surprised4"};
	private static final String[] Amazed = new String[] {"Enthousiast1", "Enthousiast2"};
	private static final String[] Seek = new String[] {"Seek1", "Seek2", "Seek3", "Bored1", "Bored3", "Bored5"};
	private static final String[] Cheering = new String[] {"Cheering1", "Cheering2", "Cheering3"};

	/**
	 * House rank 1, the default of idleHouse.
	 */
	private static String[] HouseRepairEnterWeapon = new String[] {"PackAway", "House_work1_startrepair"};
	private static String[] HouseRepairEnter = new String[] {"House_work1_startrepair"};
	private static String[] HouseRepairLoop = new String[] {"House_work1_repair1", "House_work1_repair2"};
	private static String[] HouseRepairExitWeapon = new String[] {"House_work1_stoprepair", "TakOut"};
	private static String[] HouseRepairExit = new String[] {"House_work1_stoprepair"};

	private static String[] HouseChillEnterWeapon = new String[] {"PackAway", "House_work2_startchill"};
	private static String[] HouseChillEnter = new String[] {"House_work2_startchill"};
	private static String[] HouseChillLoop = new String[] {"House_work2_chill1", "House_work2_chill2", "House_work2_chill3"};
	private static String[] HouseChillExitWeapon = new String[] {"House_work2_stopchill", "TakOut"};
	private static String[] HouseChillExit = new String[] {"House_work2_stopchill"};

	/**
	 * House rank 3, with no start or stop animation.
	 */
	private static String[] HouseLaundryEnterWeapon = new String[] {"PackAway"};
	private static String[] HouseLaundryEnter = new String[] {};
	private static String[] HouseLaundryLoop = new String[] {"House_work3_laudry1", "House_work3_laudry2"};
	private static String[] HouseLaundryExitWeapon = new String[] {"TakOut"};
	private static String[] HouseLaundryExit = new String[] {};

	/**
	 * Forum sets are numbered from 4. idleForum maps ranks 4 to 8 to them, with any other rank
	 * falling back to Forum4.
	 */
	private static String[] Forum4EnterWeapon = new String[] {"PackAway", "Forum_work4_startchat"};
	private static String[] Forum4Enter = new String[] {"Forum_work4_startchat"};
	private static String[] Forum4Loop = new String[] {"Forum_work4_chat1", "Forum_work4_chat2", "Forum_work4_chat3"};
	private static String[] Forum4ExitWeapon = new String[] {"Forum_work4_stopchat", "TakOut"};
	private static String[] Forum4Exit = new String[] {"Forum_work4_stopchat"};

	private static String[] Forum5EnterWeapon = new String[] {"PackAway", "Forum_work5_startchat"};
	private static String[] Forum5Enter = new String[] {"Forum_work5_startchat"};
	private static String[] Forum5Loop = new String[] {"Forum_work5_chat1", "Forum_work5_chat2", "Forum_work5_chat3", "Forum_work5_chat4"};
	private static String[] Forum5ExitWeapon = new String[] {"Forum_work5_stopchat", "TakOut"};
	private static String[] Forum5Exit = new String[] {"Forum_work5_stopchat"};

	private static String[] Forum6EnterWeapon = new String[] {"PackAway", "Forum_work6_startchat"};
	private static String[] Forum6Enter = new String[] {"Forum_work6_startchat"};
	private static String[] Forum6Loop = new String[] {"Forum_work6_chat1", "Forum_work6_chat2", "Forum_work6_chat3"};
	private static String[] Forum6ExitWeapon = new String[] {"Forum_work6_stopchat", "TakOut"};
	private static String[] Forum6Exit = new String[] {"Forum_work6_stopchat"};

	/**
	 * Reuses the Forum_work5 start and stop names with the first three of Forum5's four loop
	 * names.
	 */
	private static String[] Forum7EnterWeapon = new String[] {"PackAway", "Forum_work5_startchat"};
	private static String[] Forum7Enter = new String[] {"Forum_work5_startchat"};
	private static String[] Forum7Loop = new String[] {"Forum_work5_chat1", "Forum_work5_chat2", "Forum_work5_chat3"};
	private static String[] Forum7ExitWeapon = new String[] {"Forum_work5_stopchat", "TakOut"};
	private static String[] Forum7Exit = new String[] {"Forum_work5_stopchat"};

	private static String[] Forum8EnterWeapon = new String[] {"PackAway", "Forum_work8_startchill"};
	private static String[] Forum8Enter = new String[] {"Forum_work8_startchill"};
	private static String[] Forum8Loop = new String[] {"Forum_work8_chill1", "Forum_work8_chill2", "Forum_work8_chill3"};
	private static String[] Forum8ExitWeapon = new String[] {"Forum_work8_stopchill", "TakOut"};
	private static String[] Forum8Exit = new String[] {"Forum_work8_stopchill"};

	/**
	 * idleWell uses Chill for rank 1 and any rank other than 2, and Sleep for rank 2.
	 */
	private static String[] WaterwellChillEnterWeapon = new String[] {"PackAway", "Waterwell_work1_startchill"};
	private static String[] WaterwellChillEnter = new String[] {"Waterwell_work1_startchill"};
	private static String[] WaterwellChillLoop = new String[] {"Waterwell_work1_chill1", "Waterwell_work1_chill2", "Waterwell_work1_chill3"};
	private static String[] WaterwellChillExitWeapon = new String[] {"Waterwell_work1_stopchill", "TakOut"};
	private static String[] WaterwellChillExit = new String[] {"Waterwell_work1_stopchill"};

	private static String[] WaterwellSleepEnterWeapon = new String[] {"PackAway", "Waterwell_work2_startsleep"};
	private static String[] WaterwellSleepEnter = new String[] {"Waterwell_work2_startsleep"};
	private static String[] WaterwellSleepLoop = new String[] {"Waterwell_work2_sleep1", "Waterwell_work2_sleep2"};
	private static String[] WaterwellSleepExitWeapon = new String[] {"Waterwell_work2_stopsleep", "TakOut"};
	private static String[] WaterwellSleepExit = new String[] {"Waterwell_work2_stopsleep"};

	/**
	 * The three Expeditions sets are chosen by rank in idleExpeditions, with Plan as the default.
	 */
	private static String[] ExpeditionsPlanEnterWeapon = new String[] {"PackAway", "Expeditions_work1_startplan"};
	private static String[] ExpeditionsPlanEnter = new String[] {"Expeditions_work1_startplan"};
	private static String[] ExpeditionsPlanLoop = new String[] {"Expeditions_work1_plan1", "Expeditions_work1_plan2"};
	private static String[] ExpeditionsPlanExitWeapon = new String[] {"Expeditions_work1_stopplan", "TakOut"};
	private static String[] ExpeditionsPlanExit = new String[] {"Expeditions_work1_stopplan"};

	private static String[] ExpeditionsTrainEnterWeapon = new String[] {"PackAway", "Expeditions_work2_starttrain"};
	private static String[] ExpeditionsTrainEnter = new String[] {"Expeditions_work2_starttrain"};
	private static String[] ExpeditionsTrainLoop = new String[] {"Expeditions_work2_train1", "Expeditions_work2_train2", "Expeditions_work2_train3"};
	private static String[] ExpeditionsTrainExitWeapon = new String[] {"Expeditions_work2_stoptrain", "TakOut"};
	private static String[] ExpeditionsTrainExit = new String[] {"Expeditions_work2_stoptrain"};

	private static String[] ExpeditionsThrowKnifeEnterWeapon = new String[] {"PackAway", "Expeditions_work3_startthrowknife"};
	private static String[] ExpeditionsThrowKnifeEnter = new String[] {"Expeditions_work3_startthrowknife"};
	private static String[] ExpeditionsThrowKnifeLoop = new String[] {"Expeditions_work3_throwknife1", "Expeditions_work3_throwknife1", "Expeditions_work3_throwknife2", "Expeditions_work3_throwknife2", "Expeditions_work3_throwknife3", "Expeditions_work3_throwknife3", "Expeditions_work3_throwknife4"};
	private static String[] ExpeditionsThrowKnifeExitWeapon = new String[] {"Expeditions_work3_stopthrowknife", "TakOut"};
	private static String[] ExpeditionsThrowKnifeExit = new String[] {"Expeditions_work3_stopthrowknife"};

	/**
	 * No weapon variants. runKidnapping passes these straight to fencedNoRandom, and the empty
	 * entry list means the run loop starts at once.
	 */
	private static String[] RunKidnappingEnter = new String[] {};
	private static String[] RunKidnappingLoop = new String[] {"Foe01_runwithbag"};
	private static String[] RunKidnappingExit = new String[] {"Foe01_dropbag"};

	/**
	 * Used by zealotConvert with fencedNoRandom. The exit list is empty.
	 */
	private static String[] ZealotConvertEnter = new String[] {"Foe02_Startconvert"};
	private static String[] ZealotConvertLoop = new String[] {"Foe02_Convert"};
	private static String[] ZealotConvertExit = new String[] {};

	/**
	 * Shuffled by neighbourAwait.
	 */
	private static final String[] NeighbourAwait = new String[] {"AttentionWhore", "AttentionWhore2", "AttentionWhore3", "AttentionWhore4"};
	/**
	 * Passed to fenced by merchantSell without going through weaponLoop, so the weapon check does
	 * not apply.
	 */
	private static String[] MerchantSellEnter = new String[] {"Merchant_Setstore"};
	private static String[] MerchantSellLoop = new String[] {"Merchant_Selling1", "Merchant_Selling2", "Merchant_Selling3", "Merchant_Selling4"};
	private static String[] MerchantSellExit = new String[] {"Merchant_Leave"};

	/**
	 * ItemType.Weapon selects the blacksmith sets, and every other item type selects the tailor
	 * sets. Rank 2 and 3 pick those sets, while rank 1 or any other value falls back to the rank 1
	 * set.
	 */
	public static StanceBuilder craftItem(GameWorld world, Entity entity, ItemType type, int rank) {
		switch (type) {
			case Weapon:
				switch (rank) {
					case 2 : return weaponLoop(world, entity, BlacksmithWork2EnterWeapon, BlacksmithWork2Enter, BlacksmithWork2Loop, BlacksmithWork2ExitWeapon, BlacksmithWork2Exit);
					case 3 : return weaponLoop(world, entity, BlacksmithWork3EnterWeapon, BlacksmithWork3Enter, BlacksmithWork3Loop, BlacksmithWork3ExitWeapon, BlacksmithWork3Exit);
					case 1 :
					// The eight-argument form with random false routes this set to fencedNoRandom.
					// Blacksmith ranks 2 and 3 take the random path.
					default: return weaponLoop(world, entity, false, BlacksmithWork1EnterWeapon, BlacksmithWork1Enter, BlacksmithWork1Loop, BlacksmithWork1ExitWeapon, BlacksmithWork1Exit);
				}
			// Any ItemType other than Weapon lands here.
			default:
				switch (rank) {
					// Tailor rank 2 is the only tailor set passed with random false.
					case 2 : return weaponLoop(world, entity, false, TailorWork2EnterWeapon, TailorWork2Enter, TailorWork2Loop, TailorWork2ExitWeapon, TailorWork2Exit);
					case 3 : return weaponLoop(world, entity, TailorWork3EnterWeapon, TailorWork3Enter, TailorWork3Loop, TailorWork3ExitWeapon, TailorWork3Exit);
					case 1 :
					default: return weaponLoop(world, entity, TailorWork1EnterWeapon, TailorWork1Enter, TailorWork1Loop, TailorWork1ExitWeapon, TailorWork1Exit);
				}
		}
	}

	/**
	 * Each resource type maps rank 2 and 3 to its own task, and any other rank, including 1, to
	 * the rank 1 task. For example, Wood with rank 5 returns chopWood.
	 */
	public static StanceBuilder processResource(GameWorld world, Entity entity, Work.Type type, int rank) {
		switch (type) {
			case Food:
				switch (rank) {
					case 2: return cookFood(world, entity);
					case 3: return basteFood(world, entity);
					case 1:
					default:return cutFood(world, entity);
				}
			// default shares this body with Herbs and sits before the Wood and Stone labels. A
			// Java switch still jumps straight to those labels, so only types with no label of
			// their own end up here. Every branch returns, so nothing falls through into Wood.
			case Herbs:
			default:
				switch (rank) {
					case 2: return cookHerbs(world, entity);
					case 3: return doThingsHerbs(world, entity);
					case 1:
					default:return waterHerbs(world, entity);
				}
			case Wood:
				switch (rank) {
					case 2: return chopWood2(world, entity);
					case 3: return processWood(world, entity);
					case 1:
					default:return chopWood(world, entity);
				}
			// Ranks 1 and 2 both give mine, and only rank 3 gives processRock.
			case Stone:
				switch (rank) {
					case 3: return processRock(world, entity);
					case 2:
					case 1:
					default:return mine(world, entity);
				}
		}
	}

	/**
	 * This wrapper and the five after it call the seven-argument weaponLoop, so all of them take
	 * the random fenced path.
	 */
	public static StanceBuilder cutFood(GameWorld world, Entity entity) {
		return weaponLoop(world, entity, CutFoodEnterWeapon, CutFoodEnter, CutFoodLoop, CutFoodExitWeapon, CutFoodExit);
	}

	public static StanceBuilder cookFood(GameWorld world, Entity entity) {
		return weaponLoop(world, entity, CookFoodEnterWeapon, CookFoodEnter, CookFoodLoop, CookFoodExitWeapon, CookFoodExit);
	}

	public static StanceBuilder basteFood(GameWorld world, Entity entity) {
		return weaponLoop(world, entity, BasteFoodEnterWeapon, BasteFoodEnter, BasteFoodLoop, BasteFoodExitWeapon, BasteFoodExit);
	}

	public static StanceBuilder waterHerbs(GameWorld world, Entity entity) {
		return weaponLoop(world, entity, WaterHerbsEnterWeapon, WaterHerbsEnter, WaterHerbsLoop, WaterHerbsExitWeapon, WaterHerbsExit);
	}

	public static StanceBuilder cookHerbs(GameWorld world, Entity entity) {
		return weaponLoop(world, entity, CookHerbsEnterWeapon, CookHerbsEnter, CookHerbsLoop, CookHerbsExitWeapon, CookHerbsExit);
	}

	public static StanceBuilder doThingsHerbs(GameWorld world, Entity entity) {
		return weaponLoop(world, entity, DoThingsHerbsEnterWeapon, DoThingsHerbsEnter, DoThingsHerbsLoop, DoThingsHerbsExitWeapon, DoThingsHerbsExit);
	}

	/**
	 * Builds the same configuration that weaponLoop would with random true, written inline with
	 * the Mine arrays.
	 */
	public static StanceBuilder mine(GameWorld world, Entity entity) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		// hasWeapon is read once, when the builder is configured, and decides which entry and exit
		// lists are passed.
		if (world.inventory.hasWeapon(entity))
			builder.fenced(MineEnterWeapon, MineLoop, MineExitWeapon);
		else
			builder.fenced(MineEnter, MineLoop, MineExit);
		return builder;
	}

	/**
	 * Equivalent to weaponLoop with random false: the ProcessRock lists go to fencedNoRandom.
	 */
	public static StanceBuilder processRock(GameWorld world, Entity entity) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		if (world.inventory.hasWeapon(entity))
			builder.fencedNoRandom(ProcessRockEnterWeapon, ProcessRockLoop, ProcessRockExitWeapon);
		else
			builder.fencedNoRandom(ProcessRockEnter, ProcessRockLoop, ProcessRockExit);
		return builder;
	}

	/**
	 * Inline equivalent of weaponLoop with random true for the ChopWood arrays. chopWood2 and
	 * processWood below follow the same shape.
	 */
	public static StanceBuilder chopWood(GameWorld world, Entity entity) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		if (world.inventory.hasWeapon(entity))
			builder.fenced(ChopWoodEnterWeapon, ChopWoodLoop, ChopWoodExitWeapon);
		else
			builder.fenced(ChopWoodEnter, ChopWoodLoop, ChopWoodExit);
		return builder;
	}

	public static StanceBuilder chopWood2(GameWorld world, Entity entity) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		if (world.inventory.hasWeapon(entity))
			builder.fenced(ChopWood2EnterWeapon, ChopWood2Loop, ChopWood2ExitWeapon);
		else
			builder.fenced(ChopWood2Enter, ChopWood2Loop, ChopWood2Exit);
		return builder;
	}

	public static StanceBuilder processWood(GameWorld world, Entity entity) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		if (world.inventory.hasWeapon(entity))
			builder.fenced(ProcessWoodEnterWeapon, ProcessWoodLoop, ProcessWoodExitWeapon);
		else
			builder.fenced(ProcessWoodEnter, ProcessWoodLoop, ProcessWoodExit);
		return builder;
	}

	/**
	 * Dexterity maps to the shooting range, Stamina to the training camp, Strength to the arena,
	 * and any other skill to the library. Within each skill, rank 2 and 3 pick their own set and
	 * every other rank picks set 1.
	 */
	public static StanceBuilder train(GameWorld world, Entity entity, SkillTraining skill, int rank) {
		switch (skill) {
			case Dexterity:
				switch (rank) {
					case 2: return weaponLoop(world, entity, ShootingRange2EnterWeapon, ShootingRange2Enter, ShootingRange2Loop, ShootingRange2ExitWeapon, ShootingRange2Exit);
					case 3: return weaponLoop(world, entity, ShootingRange3EnterWeapon, ShootingRange3Enter, ShootingRange3Loop, ShootingRange3ExitWeapon, ShootingRange3Exit);
					case 1:
					default:return weaponLoop(world, entity, ShootingRange1EnterWeapon, ShootingRange1Enter, ShootingRange1Loop, ShootingRange1ExitWeapon, ShootingRange1Exit);
				}
			case Stamina:
				switch (rank) {
					// Stamina ranks 2 and 1 (and the rank default) pass random false, while rank 3
					// takes the random path.
					case 2: return weaponLoop(world, entity, false, TrainingCamp2EnterWeapon, TrainingCamp2Enter, TrainingCamp2Loop, TrainingCamp2ExitWeapon, TrainingCamp2Exit);
					case 3: return weaponLoop(world, entity, TrainingCamp3EnterWeapon, TrainingCamp3Enter, TrainingCamp3Loop, TrainingCamp3ExitWeapon, TrainingCamp3Exit);
					case 1:
					default:return weaponLoop(world, entity, false, TrainingCamp1EnterWeapon, TrainingCamp1Enter, TrainingCamp1Loop, TrainingCamp1ExitWeapon, TrainingCamp1Exit);
				}
			case Strength:
				switch (rank) {
					case 2: return weaponLoop(world, entity, Arena2EnterWeapon, Arena2Enter, Arena2Loop, Arena2ExitWeapon, Arena2Exit);
					case 3: return weaponLoop(world, entity, Arena3EnterWeapon, Arena3Enter, Arena3Loop, Arena3ExitWeapon, Arena3Exit);
					case 1:
					default:return weaponLoop(world, entity, Arena1EnterWeapon, Arena1Enter, Arena1Loop, Arena1ExitWeapon, Arena1Exit);
				}
			// Any SkillTraining value other than the three above uses the library sets.
			default:
				switch (rank) {
					case 2: return weaponLoop(world, entity, Library2EnterWeapon, Library2Enter, Library2Loop, Library2ExitWeapon, Library2Exit);
					case 3: return weaponLoop(world, entity, Library3EnterWeapon, Library3Enter, Library3Loop, Library3ExitWeapon, Library3Exit);
					case 1:
					default:return weaponLoop(world, entity, Library1EnterWeapon, Library1Enter, Library1Loop, Library1ExitWeapon, Library1Exit);
				}
		}
	}

	/**
	 * The seven-argument form sets random to true, so callers that omit the flag get fenced rather
	 * than fencedNoRandom.
	 */
	private static StanceBuilder weaponLoop(GameWorld world, Entity entity, String[] enterWeapon, String[] enter, String[] loop,
			String[] exitWeapon, String[] exit) {
		return weaponLoop(world, entity, true, enterWeapon, enter, loop, exitWeapon, exit);
	}

	// Armed entities use the enter/exit variants that also put away and take out the weapon
	private static StanceBuilder weaponLoop(GameWorld world, Entity entity, boolean random, String[] enterWeapon, String[] enter, String[] loop,
			String[] exitWeapon, String[] exit) {
		// Every weaponLoop result is a multi-animation builder with the Stop limit and notouch.
		// The random flag decides between fenced and fencedNoRandom, and hasWeapon decides which
		// enter and exit lists are used, giving four combinations.
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		if (random) {
			if (world.inventory.hasWeapon(entity))
				builder.fenced(enterWeapon, loop, exitWeapon);
			else
				builder.fenced(enter, loop, exit);
		} else {
			if (world.inventory.hasWeapon(entity))
				builder.fencedNoRandom(enterWeapon, loop, exitWeapon);
			else
				builder.fencedNoRandom(enter, loop, exit);
		}
		return builder;
	}

	/**
	 * Stone ignores special and always maps to "CarryStone". Food and any type without its own
	 * case map to "CarryCrate" when special and "CarryFruits" otherwise. For example, Wood with
	 * special true gives "CarryPlanks".
	 */
	public static String defineCarryMapName(Work.Type type, boolean special) {
		String mapName;
		switch (type) {
			case Herbs:
				mapName = special ? "CarryMedCrate" : "CarryHerbs";
				break;
			case Stone:
				mapName = "CarryStone";
				break;
			case Wood:
				mapName = special ? "CarryPlanks" : "CarryWood";
				break;
			case Food:
			default:
				mapName = special ? "CarryCrate" : "CarryFruits";
				break;
		}
		return mapName;
	}

	/**
	 * takeResource, carryResource and storeResource compute the same map name from the same
	 * arguments. The carried item therefore keeps one character map across the take, carry and
	 * store steps.
	 */
	public static StanceBuilder takeResource(Work.Type type, boolean special) {
		String mapName = defineCarryMapName(type, special);
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Inactif_takeressource")
				.charmap(mapName);
	}

	/**
	 * Unlike take and store, this step is interruptible and uses the WalkSlow limit, so the
	 * carrier can move while the map is applied.
	 */
	public static StanceBuilder carryResource(Work.Type type, boolean special) {
		String mapName = defineCarryMapName(type, special);
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.WalkSlow)
				.interruptible("Inactif_carryressource")
				.charmap(mapName);
	}

	/**
	 * Stop-limited and blocking like takeResource, with the store animation.
	 */
	public static StanceBuilder storeResource(Work.Type type, boolean special) {
		String mapName = defineCarryMapName(type, special);
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Inactif_stockressource")
				.charmap(mapName);
	}

	/**
	 * Part of a grab, walk and pour trio. Grab and pour use the Stop limit, and walkWater uses
	 * WalkSlow.
	 */
	public static StanceBuilder grabWater() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("GrabWater");
	}

	/**
	 * Blocking even though it carries a walking limit, unlike carryResource, which is
	 * interruptible.
	 */
	public static StanceBuilder walkWater() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.WalkSlow)
				.blocking("WalkWater");
	}

	public static StanceBuilder pourWater() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("PourWater");
	}

	/**
	 * Same Stop and blocking setup as pourWater with the SelfPourWater name.
	 */
	public static StanceBuilder selfPourWater() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("SelfPourWater");
	}

	/**
	 * A random row of Demands is chosen when the builder is made, so every call can yield a list
	 * of a different length. That can be 1, 4 or 13 names.
	 */
	public static StanceBuilder demand() {
		return builder(MultiAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.shuffled(CollectionUtils.randomElement(Demands));
	}

	/**
	 * jubilate, sad, complain and waitForWork below share one shape: a Stop limit, no notouch, and
	 * one shuffled list.
	 */
	public static StanceBuilder jubilate() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.shuffled(Jubilation);
		return builder;
	}

	public static StanceBuilder sad() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.shuffled(Sadness);
		return builder;
	}

	public static StanceBuilder complain() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.shuffled(ComplainAnimations);
		return builder;
	}

	public static StanceBuilder waitForWork() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.shuffled(WaitForWork);
		return builder;
	}

	/**
	 * rank is one-based. For example, rank 2 gives i = 1 and the Work2 start, idle and stop names.
	 * Rank 0 or below, or above 3, throws ArrayIndexOutOfBoundsException.
	 */
	public static StanceBuilder unableToWork(int rank) {
		int i = rank-1;
		MultiAnimationStanceBuilder unableToWorkPattern = builder(MultiAnimationStanceBuilder.class);
		unableToWorkPattern.limit(LimiterType.Stop).notouch();
		// The three tables are read at the same index, so the enter, loop and exit names always
		// belong to the same work slot.
		unableToWorkPattern.fenced(UnableToWorkEnter[i], UnableToWorkLoop[i], UnableToWorkExit[i]);
		return unableToWorkPattern;
	}

	/**
	 * Shuffles the two ShamanPray names under a Stop limit.
	 */
	public static StanceBuilder beseech() {
		return builder(MultiAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.shuffled(Beseech);
	}

	/**
	 * An unarmed entity gets a builder from the NullStanceBuilder pool instead of the PackAway
	 * animation. The caller always receives a non-null builder either way.
	 */
	public static StanceBuilder packWeapon(GameWorld world, Entity entity) {
		if (world.inventory.hasWeapon(entity))
			return builder(SingleAnimationStanceBuilder.class)
					.limit(LimiterType.Stop)
					.blocking("PackAway");
		else
			return builder(NullStanceBuilder.class);
	}

	/**
	 * Mirror of packWeapon: it plays "TakOut" only when the inventory reports a weapon.
	 */
	public static StanceBuilder takeWeapon(GameWorld world, Entity entity) {
		if (world.inventory.hasWeapon(entity))
			return builder(SingleAnimationStanceBuilder.class)
					.limit(LimiterType.Stop)
					.blocking("TakOut");
		else
			return builder(NullStanceBuilder.class);
	}

	/**
	 * Inline equivalent of weaponLoop with random true using the Build arrays.
	 */
	public static StanceBuilder build(GameWorld world, Entity entity) {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop).notouch();
		if (world.inventory.hasWeapon(entity))
			builder.fenced(BuildEnterWeapon, BuildLoop, BuildExitWeapon);
		else
			builder.fenced(BuildEnter, BuildLoop, BuildExit);
		return builder;
	}

	/**
	 * The animation is picked once, when the builder is made. Each call may get either of the two
	 * InstantDeath names.
	 */
	public static StanceBuilder die() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(CollectionUtils.randomElement(InstantDeath));
	}

	/**
	 * f true selects "FireDeath1" and false selects "FireDeath2".
	 */
	public static StanceBuilder fireDie(boolean f) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(f ? "FireDeath1" : "FireDeath2");
	}

	/**
	 * Plays the single "Die" animation with the Stop limit.
	 */
	public static StanceBuilder animalDie() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Die");
	}

	/**
	 * The caller's animation name is passed unchanged, so this is the generic one-shot blocking
	 * stance.
	 */
	public static StanceBuilder target(String animation) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(animation);
	}

	/**
	 * surprised, amazed and seek each draw one name at random from their list when the builder is
	 * made.
	 */
	public static StanceBuilder surprised() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(CollectionUtils.randomElement(Surprised));
	}

	public static StanceBuilder amazed() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(CollectionUtils.randomElement(Amazed));
	}

	public static StanceBuilder seek() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(CollectionUtils.randomElement(Seek));
	}

	/**
	 * f true selects "RaiseID2" and false "RaiseID1", the reverse of the numbering used by
	 * fireDie.
	 */
	public static StanceBuilder resurrect(boolean f) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(f ? "RaiseID2" : "RaiseID1");
	}

	/**
	 * Plays "CarryBody" with the Stop limit. notouch is applied after blocking on the same chained
	 * builder.
	 */
	public static StanceBuilder grab(boolean f) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("CarryBody")
				.notouch();
	}

	/**
	 * f true selects "CarriedBody2" and false "CarriedBody1".
	 */
	public static StanceBuilder grabbed(boolean f) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(f ? "CarriedBody2" : "CarriedBody1");
	}

	/**
	 * Starts the stretcher set. takeStretcher, dragEmpty and stopDrag apply the "Empty_Stretcher"
	 * map, while drag and throwBody set no map. All five set notouch.
	 */
	public static StanceBuilder takeStretcher() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Graveyard_Starcarrybody")
				.charmap("Empty_Stretcher")
				.notouch();
	}

	/**
	 * Interruptible walk with the empty stretcher under WalkSlow.
	 */
	public static StanceBuilder dragEmpty() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.WalkSlow)
				.interruptible("GoDragBody")
				.charmap("Empty_Stretcher")
				.notouch();
	}

	/**
	 * Same animation and limit as dragEmpty but with no character map.
	 */
	public static StanceBuilder drag() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.WalkSlow)
				.interruptible("GoDragBody")
				.notouch();
	}

	public static StanceBuilder throwBody() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Graveyard_Throwbody")
				.notouch();
	}

	public static StanceBuilder stopDrag() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Graveyard_Stopcarrybody")
				.charmap("Empty_Stretcher")
				.notouch();
	}

	/**
	 * f true selects "DraggedDead1" and false "DraggedDead2". The stance blocks while still
	 * allowing WalkSlow movement.
	 */
	public static StanceBuilder dragged(boolean f) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.WalkSlow)
				.blocking(f ? "DraggedDead1" : "DraggedDead2");
	}

	/**
	 * goPanic, panic and panicFire raise the limit step by step: Stop, then WalkFast, then Run.
	 * Only panicFire is interruptible. In all three, f true picks the variant ending in 1.
	 */
	public static StanceBuilder goPanic(boolean f) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(f ? "GoPanic1" : "GoPanic2");
	}

	public static StanceBuilder panic(boolean f) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.WalkFast)
				.blocking(f ? "Panic1" : "Panic2");
	}

	public static StanceBuilder panicFire(boolean f) {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Run)
				.interruptible(f ? "PanicFire1" : "PanicFire2");
	}

	/**
	 * The name is "GoCombatStance" followed by the weapon suffix, so an unarmed entity gets
	 * Pugilist's suffix.
	 */
	public static StanceBuilder goFight(GameWorld world, Entity entity) {
		String animSuffix = weaponVisualType(world, entity).animationSuffix();
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("GoCombatStance" + animSuffix);
	}

	/**
	 * Same suffix rule as goFight with the "CombatStance" prefix.
	 */
	public static StanceBuilder fightIdle(GameWorld world, Entity entity) {
		String animSuffix = weaponVisualType(world, entity).animationSuffix();
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("CombatStance" + animSuffix);
	}

	/**
	 * The name starts with the weapon suffix, then "_Fighting", then the rank, so rank 2 gives the
	 * suffix plus "_Fighting2". Pugilist is not remapped here and rank is used unchanged.
	 */
	public static StanceBuilder fight(GameWorld world, Entity entity, int rank) {
		String animSuffix = weaponVisualType(world, entity).animationSuffix();
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(animSuffix + "_Fighting" + rank);
	}

	/**
	 * Same pattern as fight with "_Attack". For example, rank 3 gives the suffix plus "_Attack3".
	 */
	public static StanceBuilder attack(GameWorld world, Entity entity, int rank) {
		String animSuffix = weaponVisualType(world, entity).animationSuffix();
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(animSuffix + "_Attack" + rank);
	}

	/**
	 * The three building-raid stances use fixed Foe03 names. Escape is the only one that is
	 * interruptible and allows movement, with WalkFast.
	 */
	public static StanceBuilder attackBuilding() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Foe03_lightfire");
	}

	public static StanceBuilder lootBuilding() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Foe03_stealressource");
	}

	public static StanceBuilder escapeLootBuilding() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.WalkFast)
				.interruptible("Foe03_runwithressource");
	}

	/**
	 * At rank 3, an armed entity plays its Hurt animation instead of a Defense one. Every other
	 * case plays Defense with the given rank.
	 */
	public static StanceBuilder defend(GameWorld world, Entity entity, int rank) {
		VisualItemType type = weaponVisualType(world, entity);
		String animSuffix = type.animationSuffix();
		String animName;
		// For example, rank 3 with a weapon gives the suffix plus "_Hurt3", while an unarmed
		// entity at rank 3 gets the Pugilist suffix plus "_Defense3".
		if (rank == 3 && type != VisualItemType.Pugilist)
			animName = animSuffix + "_Hurt" + rank;
		else
			animName = animSuffix + "_Defense" + rank;

		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(animName);
	}

	/**
	 * Suffix, then "_Hurt", then the rank, with no remapping of Pugilist or rank.
	 */
	public static StanceBuilder hurt(GameWorld world, Entity entity, int rank) {
		String animSuffix = weaponVisualType(world, entity).animationSuffix();
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(animSuffix + "_Hurt" + rank);
	}

	/**
	 * The name joins the attacker's suffix and the attacked entity's visual type, then "_Death"
	 * and the rank. Both entities' inventories are read.
	 */
	public static StanceBuilder dieFighting(GameWorld world, Entity attacker, Entity attacked, int rank) {
		String animAttackingSuffix = weaponVisualType(world, attacker).animationSuffix();
		VisualItemType attackedType = weaponVisualType(world, attacked);
		// The attacked side uses toString() of the visual type rather than animationSuffix(), so
		// the two halves of the name may be formatted differently.
		String animAttackedSuffix = attackedType.toString();

		// An unarmed victim always uses death variant 1, whatever rank was passed. For example,
		// rank 3 against a Pugilist ends in "_Death1".
		if (attackedType == VisualItemType.Pugilist)
			rank = 1;

		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(animAttackingSuffix + "_" + animAttackedSuffix + "_Death" + rank);
	}

	/**
	 * An unarmed killer always plays "_Fatality1". Armed entities use the given rank.
	 */
	public static StanceBuilder killFighting(GameWorld world, Entity entity, int rank) {
		VisualItemType type = weaponVisualType(world, entity);
		if (type == VisualItemType.Pugilist)
			rank = 1;

		String animSuffix = type.animationSuffix();
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(animSuffix + "_Fatality" + rank);
	}

	/**
	 * Suffix, then "_Showman", then the rank, with no remapping.
	 */
	public static StanceBuilder celebrateFight(GameWorld world, Entity entity, int rank) {
		String animSuffix = weaponVisualType(world, entity).animationSuffix();
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking(animSuffix + "_Showman" + rank);
	}

	/**
	 * Shuffles the Cheering list under a Stop limit without notouch.
	 */
	public static StanceBuilder taunt() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.shuffled(Cheering);
		return builder;
	}

	/**
	 * Rank 2 is Chill and rank 3 is Laundry. Rank 1 and any other value fall back to Repair.
	 */
	public static StanceBuilder idleHouse(GameWorld world, Entity entity, int rank) {
		switch (rank) {
			case 2: return weaponLoop(world, entity, HouseChillEnterWeapon, HouseChillEnter, HouseChillLoop, HouseChillExitWeapon, HouseChillExit);
			case 3: return weaponLoop(world, entity, HouseLaundryEnterWeapon, HouseLaundryEnter, HouseLaundryLoop, HouseLaundryExitWeapon, HouseLaundryExit);
			case 1:
			default:return weaponLoop(world, entity, HouseRepairEnterWeapon, HouseRepairEnter, HouseRepairLoop, HouseRepairExitWeapon, HouseRepairExit);
		}
	}

	/**
	 * Ranks start at 4 here. 5 to 8 have their own sets, and 4 or any other value, including 1 to
	 * 3, uses Forum4.
	 */
	public static StanceBuilder idleForum(GameWorld world, Entity entity, int rank) {
		switch (rank) {
			case 5: return weaponLoop(world, entity, Forum5EnterWeapon, Forum5Enter, Forum5Loop, Forum5ExitWeapon, Forum5Exit);
			case 6: return weaponLoop(world, entity, Forum6EnterWeapon, Forum6Enter, Forum6Loop, Forum6ExitWeapon, Forum6Exit);
			case 7: return weaponLoop(world, entity, Forum7EnterWeapon, Forum7Enter, Forum7Loop, Forum7ExitWeapon, Forum7Exit);
			case 8: return weaponLoop(world, entity, Forum8EnterWeapon, Forum8Enter, Forum8Loop, Forum8ExitWeapon, Forum8Exit);
			case 4:
			default:return weaponLoop(world, entity, Forum4EnterWeapon, Forum4Enter, Forum4Loop, Forum4ExitWeapon, Forum4Exit);
		}
	}

	/**
	 * Only rank 2 changes the set, to Sleep. Every other rank uses Chill.
	 */
	public static StanceBuilder idleWell(GameWorld world, Entity entity, int rank) {
		switch (rank) {
			case 2: return weaponLoop(world, entity, WaterwellSleepEnterWeapon, WaterwellSleepEnter, WaterwellSleepLoop, WaterwellSleepExitWeapon, WaterwellSleepExit);
			case 1:
			default:return weaponLoop(world, entity, WaterwellChillEnterWeapon, WaterwellChillEnter, WaterwellChillLoop, WaterwellChillExitWeapon, WaterwellChillExit);
		}
	}

	/**
	 * Rank 2 is Train and rank 3 is ThrowKnife. Everything else uses Plan.
	 */
	public static StanceBuilder idleExpeditions(GameWorld world, Entity entity, int rank) {
		switch (rank) {
			case 2: return weaponLoop(world, entity, ExpeditionsTrainEnterWeapon, ExpeditionsTrainEnter, ExpeditionsTrainLoop, ExpeditionsTrainExitWeapon, ExpeditionsTrainExit);
			case 3: return weaponLoop(world, entity, ExpeditionsThrowKnifeEnterWeapon, ExpeditionsThrowKnifeEnter, ExpeditionsThrowKnifeLoop, ExpeditionsThrowKnifeExitWeapon, ExpeditionsThrowKnifeExit);
			case 1:
			default:return weaponLoop(world, entity, ExpeditionsPlanEnterWeapon, ExpeditionsPlanEnter, ExpeditionsPlanLoop, ExpeditionsPlanExitWeapon, ExpeditionsPlanExit);
		}
	}

	/**
	 * Catching uses the Stop limit, while the failed attempt plays under Run.
	 */
	public static StanceBuilder kidnapSucceed() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Foe01_catchchild");
	}

	public static StanceBuilder kidnapFail() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Run)
				.blocking("Foe01_trytocatch");
	}

	/**
	 * The empty entry list and the drop-bag exit go to fencedNoRandom under WalkFast.
	 */
	public static StanceBuilder runKidnapping() {
		return builder(MultiAnimationStanceBuilder.class)
				.limit(LimiterType.WalkFast)
				.fencedNoRandom(RunKidnappingEnter, RunKidnappingLoop, RunKidnappingExit);
	}

	/**
	 * Plays the child's caught animation with the Stop limit.
	 */
	public static StanceBuilder childGetCaught() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.blocking("Child_Getcaught");
	}

	/**
	 * Each zealot stance sets a character map. Walk, convert, resist and stop use "W_Foe02", while
	 * fall and flee use "W_B_Foe02".
	 */
	public static StanceBuilder zealotWalk() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.WalkSlow)
				.charmap("W_Foe02")
				.blocking("Foe02_walk");
	}

	/**
	 * Passes the ZealotConvert lists to fencedNoRandom with the Stop limit and the "W_Foe02" map.
	 */
	public static StanceBuilder zealotConvert() {
		return builder(MultiAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.charmap("W_Foe02")
				.fencedNoRandom(ZealotConvertEnter, ZealotConvertLoop, ZealotConvertExit);
	}

	/**
	 * Picks one of two resist animations from where the target stands relative to the sprite. For
	 * example, with the target at x 10 and the player at x 20, entityOnLeft is true: an unflipped
	 * sprite gives pushLeft true and "Foe02_Resistpush2", while a sprite with negative scaleX
	 * gives "Foe02_Resistpush1".
	 */
	public static StanceBuilder zealotResist(Entity entity, Vector2 targetPosition) {
		// Without a sprite the second variant is used; otherwise it depends on the side of the target, mirrored when the sprite is flipped
		boolean pushLeft = true;

		SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
		if (spriterComponent != null) {
			SpriterPlayer player = spriterComponent.player;

			// Strict comparison, so a target at exactly the player's x counts as not on the left.
			boolean entityOnLeft = targetPosition.x < player.getX();
			// Only a negative scaleX inverts the result. A scale of zero is treated as unflipped.
			if (player.getScaleX() < 0f)
				pushLeft = !entityOnLeft;
			else
				pushLeft = entityOnLeft;
		}

		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.charmap("W_Foe02")
				.blocking(pushLeft ? "Foe02_Resistpush2" : "Foe02_Resistpush1");
	}

	/**
	 * Same side logic as zealotResist. Without a sprite the default of true picks "Foe02_Push2",
	 * and the map is "W_B_Foe02" instead of "W_Foe02".
	 */
	public static StanceBuilder zealotFall(Entity entity, Vector2 targetPosition) {
		boolean pushLeft = true;

		SpriterComponent spriterComponent = ComponentMappers.Spriter.get(entity);
		if (spriterComponent != null) {
			SpriterPlayer player = spriterComponent.player;

			boolean entityOnLeft = targetPosition.x < player.getX();
			if (player.getScaleX() < 0f)
				pushLeft = !entityOnLeft;
			else
				pushLeft = entityOnLeft;
		}

		// pushLeft true selects "Foe02_Push2" and false "Foe02_Push1", matching the numbering used
		// in zealotResist.
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.charmap("W_B_Foe02")
				.blocking(pushLeft ? "Foe02_Push2" : "Foe02_Push1");
	}

	/**
	 * Returns the builder with no configuration. Its pool comes from the default that Pools.get
	 * creates, since the static block registers none for this class.
	 */
	public static StanceBuilder converted() {
		return builder(ConvertedStanceBuilder.class);
	}

	/**
	 * Stop limit with the "W_Foe02" map, the same map used while converting.
	 */
	public static StanceBuilder zealotStop() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Stop)
				.charmap("W_Foe02")
				.blocking("Foe02_Stopconvert");
	}

	/**
	 * Run limit with the "W_B_Foe02" map that zealotFall also uses.
	 */
	public static StanceBuilder zealotFlee() {
		return builder(SingleAnimationStanceBuilder.class)
				.limit(LimiterType.Run)
				.charmap("W_B_Foe02")
				.blocking("Foe02_Flee");
	}

	/**
	 * Shuffles the NeighbourAwait list under a Stop limit.
	 */
	public static StanceBuilder neighbourAwait() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.shuffled(NeighbourAwait);
		return builder;
	}

	/**
	 * Sets no notouch and skips the weapon check, passing the merchant lists straight to fenced.
	 */
	public static StanceBuilder merchantSell() {
		MultiAnimationStanceBuilder builder = builder(MultiAnimationStanceBuilder.class);
		builder.limit(LimiterType.Stop);
		builder.fenced(MerchantSellEnter, MerchantSellLoop, MerchantSellExit);
		return builder;
	}

	/**
	 * The resulting stance carries only the given movement limit and no animation.
	 */
	public static StanceBuilder limiter(LimiterType limiter) {
		return builder(LimiterStanceBuilder.class)
				.limit(limiter);
	}

	/**
	 * Every combat and expedition-return stance gets its weapon suffix through this helper.
	 */
	private static VisualItemType weaponVisualType(GameWorld world, Entity entity) {
		Entity item = world.inventory.getItem(entity, ItemType.Weapon);
		// With no weapon in the inventory, the fallback is Pugilist. Otherwise the weapon entity's
		// Item component supplies the visual type.
		if (item == null) return VisualItemType.Pugilist;
		return ComponentMappers.Item.get(item).visual();
	}
}
