package net.prideno.sacrifices.game.city;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.production.SuppliesComponent;

/**
 * Turns a raw deal amount into one supply field, each type with its own scale.
 */
public enum MerchantDealType {
	Food {
		// Each constant reuses a single SuppliesComponent across calls. Only its own field is
		// written, so the other fields keep their starting values.
		private final SuppliesComponent sup = new SuppliesComponent();

		@Override
		public final void give(GameWorld game, int amount) {
			sup.food = amount;
			game.state.addSupplies(sup, false, true);
		}

		@Override
		public final boolean take(GameWorld game, int amount) {
			sup.food = amount;
			// The result of spendSupplies is passed back unchanged.
			return game.state.spendSupplies(sup, true);
		}

		@Override
		public final String text(Translator translator, int amount) {
			sup.food = amount;
			return translator.costText(sup);
		}
	},
	Herbs {
		private final SuppliesComponent sup = new SuppliesComponent();

		@Override
		public final void give(GameWorld game, int amount) {
			sup.herbs = amount;
			game.state.addSupplies(sup, false, true);
		}

		@Override
		public final boolean take(GameWorld game, int amount) {
			sup.herbs = amount;
			return game.state.spendSupplies(sup, true);
		}

		@Override
		public final String text(Translator translator, int amount) {
			sup.herbs = amount;
			return translator.costText(sup);
		}
	},
	Wood {
		private final SuppliesComponent sup = new SuppliesComponent();

		@Override
		public final void give(GameWorld game, int amount) {
			// Scaled by 0.6, so an amount of 50 gives 30.0 wood.
			sup.wood = amount * 0.6f;
			game.state.addSupplies(sup, false, true);
		}

		@Override
		public final boolean take(GameWorld game, int amount) {
			sup.wood = amount * 0.6f;
			return game.state.spendSupplies(sup, true);
		}

		@Override
		public final String text(Translator translator, int amount) {
			sup.wood = amount * 0.6f;
			return translator.costText(sup);
		}
	},
	Stone {
		private final SuppliesComponent sup = new SuppliesComponent();

		@Override
		public final void give(GameWorld game, int amount) {
			// Same 0.6 scale as wood, so 50 gives 30.0 stone.
			sup.stone = amount * 0.6f;
			game.state.addSupplies(sup, false, true);
		}

		@Override
		public final boolean take(GameWorld game, int amount) {
			sup.stone = amount * 0.6f;
			return game.state.spendSupplies(sup, true);
		}

		@Override
		public final String text(Translator translator, int amount) {
			sup.stone = amount * 0.6f;
			return translator.costText(sup);
		}
	},
	CommonMaterials {
		private final SuppliesComponent sup = new SuppliesComponent();

		@Override
		public final void give(GameWorld game, int amount) {
			// Integer division: 25 gives 2, and anything under 10 gives 0.
			sup.commonMaterials = amount / 10;
			game.state.addSupplies(sup, false, true);
		}

		@Override
		public final boolean take(GameWorld game, int amount) {
			sup.commonMaterials = amount / 10;
			return game.state.spendSupplies(sup, true);
		}

		@Override
		public final String text(Translator translator, int amount) {
			sup.commonMaterials = amount / 10;
			return translator.costText(sup);
		}
	},
	UncommonMaterials {
		private final SuppliesComponent sup = new SuppliesComponent();

		@Override
		public final void give(GameWorld game, int amount) {
			// Integer division by 30: 59 gives 1.
			sup.uncommonMaterials = amount / 30;
			game.state.addSupplies(sup, false, true);
		}

		@Override
		public final boolean take(GameWorld game, int amount) {
			sup.uncommonMaterials = amount / 30;
			return game.state.spendSupplies(sup, true);
		}

		@Override
		public final String text(Translator translator, int amount) {
			sup.uncommonMaterials = amount / 30;
			return translator.costText(sup);
		}
	},
	EpicMaterials {
		private final SuppliesComponent sup = new SuppliesComponent();

		@Override
		public final void give(GameWorld game, int amount) {
			// Integer division by 50: 49 gives 0.
			sup.epicMaterials = amount / 50;
			game.state.addSupplies(sup, false, true);
		}

		@Override
		public final boolean take(GameWorld game, int amount) {
			sup.epicMaterials = amount / 50;
			return game.state.spendSupplies(sup, true);
		}

		@Override
		public final String text(Translator translator, int amount) {
			sup.epicMaterials = amount / 50;
			return translator.costText(sup);
		}
	};

	/**
	 * Add the specified amount of this supply type in the specified game world
	 * @param game Game to give supply for
	 * @param amount Amount of supply to give
	 */
	abstract public void give(GameWorld game, int amount);

	/**
	 * Removes the specified amount of this supply type in the specified game world
	 * @param game Game to take supply for
	 * @param amount Amount of supply to take
	 * @return {@code true} if the specified amount has been taken successfully
	 */
	abstract public boolean take(GameWorld game, int amount);

	/**
	 * Displays a human readable amount
	 * @param translator Translator to use
	 * @param amount Amount to display
	 * @return A human readable quantity
	 */
	abstract public String text(Translator translator, int amount);

	/**
	 * All values
	 */
	public static final MerchantDealType[] All = values();
}
