/*
 * Enumerates the supply kinds, each giving the stat that drives its production, a cycle time, a
 * base output and which SuppliesComponent field it fills. addProduction turns one amount into a
 * component with only that field set, using a shared scratch instance, and passes it to the world
 * state with optional capping and clamping to zero. The three material kinds have no stat, zero
 * cycle time and base, and store amounts truncated to int. Each constant also acts as a
 * localizable key built from its lowercased name.
 */
package net.prideno.sacrifices.game.production;

import java.util.Locale;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.StatWrapper;

public enum SupplyType implements Localizable {

	Food {
		@Override
		public final StatWrapper skill() {
			return StatWrapper.Dexterity;
		}

		@Override
		public final float cycleTime() {
			return 660f;
		}

		@Override
		public final float productionBase() {
			return 49f;
		}

		@Override
		protected final void fillSupply(SuppliesComponent supplies, float amount) {
			supplies.food = amount;
		}
	},

	Herbs {
		@Override
		public final StatWrapper skill() {
			return StatWrapper.Intelligence;
		}

		@Override
		public final float cycleTime() {
			return 420f;
		}

		@Override
		public final float productionBase() {
			return 32f;
		}

		@Override
		protected final void fillSupply(SuppliesComponent supplies, float amount) {
			supplies.herbs = amount;
		}
	},

	Wood {
		@Override
		public final StatWrapper skill() {
			return StatWrapper.Strength;
		}

		@Override
		public final float cycleTime() {
			return 480f;
		}

		@Override
		public final float productionBase() {
			return 30f;
		}

		@Override
		protected final void fillSupply(SuppliesComponent supplies, float amount) {
			supplies.wood = amount;
		}
	},

	Stone {
		@Override
		public final StatWrapper skill() {
			return StatWrapper.Stamina;
		}

		@Override
		public final float cycleTime() {
			return 600f;
		}

		@Override
		public final float productionBase() {
			return 30f;
		}

		@Override
		protected final void fillSupply(SuppliesComponent supplies, float amount) {
			supplies.stone = amount;
		}
	},

	/**
	 * Material kinds return a null stat, so callers of skill() must handle null for these three.
	 */
	CommonMaterials {
		@Override
		public final StatWrapper skill() {
			return null;
		}

		@Override
		public final float cycleTime() {
			return 0;
		}

		@Override
		public final float productionBase() {
			return 0;
		}

		@Override
		protected final void fillSupply(SuppliesComponent supplies, float amount) {
			// The cast truncates toward zero, e.g. 2.9 becomes 2 and -1.5 becomes -1.
			supplies.commonMaterials = (int) amount;
		}
	},

	UncommonMaterials {
		@Override
		public final StatWrapper skill() {
			return null;
		}

		@Override
		public final float cycleTime() {
			return 0;
		}

		@Override
		public final float productionBase() {
			return 0;
		}

		@Override
		protected final void fillSupply(SuppliesComponent supplies, float amount) {
			supplies.uncommonMaterials = (int) amount;
		}
	},

	EpicMaterials {
		@Override
		public final StatWrapper skill() {
			return null;
		}

		@Override
		public final float cycleTime() {
			return 0;
		}

		@Override
		public final float productionBase() {
			return 0;
		}

		@Override
		protected final void fillSupply(SuppliesComponent supplies, float amount) {
			supplies.epicMaterials = (int) amount;
		}
	};

	/**
	 * Cached once because values() builds a new array on each call.
	 */
	public static final SupplyType[] All = values();
	/**
	 * One scratch component shared by every constant and call; addProduction resets and refills it
	 * each time, so its contents hold only until the next call.
	 */
	private static final SuppliesComponent Supplies = new SuppliesComponent();

	public abstract StatWrapper skill();

	public abstract float cycleTime();

	public abstract float productionBase();

	/**
	 * Sets exactly one field to amount; the caller resets the rest first.
	 */
	protected abstract void fillSupply(SuppliesComponent supplies, float amount);

	/**
	 * Defaults to capping on and clamping to zero on.
	 */
	public void addProduction(GameWorld world, float amount) {
		addProduction(world, amount, true);
	}

	public void addProduction(GameWorld world, float amount, boolean limit) {
		addProduction(world, amount, limit, true);
	}

	/**
	 * The reset before fillSupply matters: without it a field set by an earlier call on the shared
	 * component would be added again. E.g. Wood with 12 passes a component with wood 12 and every
	 * other field 0.
	 */
	public void addProduction(GameWorld world, float amount, boolean limit, boolean ensurePositive) {
		SuppliesComponent supplies = Supplies;
		supplies.reset();
		fillSupply(supplies, amount);
		world.state.addSupplies(supplies, limit, ensurePositive);
	}

	// Localizable
	private final String key = name().toLowerCase(Locale.ROOT);

	/**
	 * The key is computed once per constant from name() lowercased with Locale.ROOT, so it doesn't
	 * vary with the device locale; CommonMaterials yields commonmaterials.
	 */
	@Override
	public String translationKey() {
		return key;
	}
}
