/*
 * Lists the purchasable and granted products. In grant, each one decides what a TransactionDetails
 * record yields in the game world; it also sets how much of the purchase a single consumption uses
 * and its store key. Idol packs grant the idols still unconsumed, while the bundle and thanks
 * items grant only while nothing has been consumed. Every grant does nothing when gameWorld is
 * null.
 */
package net.prideno.sacrifices.services;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.pay.OfferType;

import java.util.Locale;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.sacrifice.IdolType;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.TutorialOverlay;
import net.prideno.sacrifices.ui.content.windows.IdolWindow;

public enum TransactionType implements Localizable {

	SingleIdol() {
		@Override
		public final Integer getAmount() {
			return 1;
		}

		@Override public void grant(SacrificesGame game, GameWorld gameWorld, TransactionDetails transactionDetails) {
			if (gameWorld != null) {
				// With the default cost of 1, an unconsumed purchase gives 1 idol and one
				// consumption brings the count to 0.
				int amount = MathUtils.roundPositive(this.getAmount() * (1 - transactionDetails.consumption));
				for (int i = 0; i < amount; i++) {
					gameWorld.entityFactory.createIdol(IdolType.Premium, transactionDetails.id);
				}
			}
		}

		@Override
		public final String getStoreKey() {
			return "store_buy1";
		}
	},
	FiveIdols() {
		@Override
		public final float getConsumptionCost() {
			return 0.2F;
		}

		@Override
		public final Integer getAmount() {
			return 5;
		}

		@Override public void grant(SacrificesGame game, GameWorld gameWorld, TransactionDetails transactionDetails) {
			if (gameWorld != null) {
				// A consumption of 0.4 leaves 5*0.6 = 3 idols; rounding absorbs float error in the
				// product.
				int amount = MathUtils.roundPositive(this.getAmount() * (1 - transactionDetails.consumption));
				for (int i = 0; i < amount; i++) {
					gameWorld.entityFactory.createIdol(IdolType.Premium, transactionDetails.id);
				}
			}
		}

		@Override
		public final String getStoreKey() {
			return "store_buy5";
		}
	},
	FifteenIdols() {
		@Override
		public final float getConsumptionCost() {
			// One fifteenth per consumption. For example, after two consumptions 15*(1-0.13333334)
			// is about 12.9999 and rounds to 13.
			return 0.06666667F;
		}

		@Override
		public final Integer getAmount() {
			return 15;
		}

		@Override public void grant(SacrificesGame game, GameWorld gameWorld, TransactionDetails transactionDetails) {
			if (gameWorld != null) {
				int amount = MathUtils.roundPositive(this.getAmount() * (1 - transactionDetails.consumption));
				for (int i = 0; i < amount; i++) {
					gameWorld.entityFactory.createIdol(IdolType.Premium, transactionDetails.id);
				}
			}
		}

		@Override
		public final String getStoreKey() {
			return "store_buy15";
		}
	},
	FiftyIdols() {
		@Override
		public final float getConsumptionCost() {
			// One fiftieth, so each consumption removes one idol.
			return 0.02F;
		}

		@Override
		public final Integer getAmount() {
			return 50;
		}

		@Override public void grant(SacrificesGame game, GameWorld gameWorld, TransactionDetails transactionDetails) {
			if (gameWorld != null) {
				int amount = MathUtils.roundPositive(this.getAmount() * (1 - transactionDetails.consumption));
				for (int i = 0; i < amount; i++) {
					gameWorld.entityFactory.createIdol(IdolType.Premium, transactionDetails.id);
				}
			}
		}

		@Override
		public final String getStoreKey() {
			return "store_buy50";
		}
	},
	WelcomeBundle() {
		@Override public void grant(SacrificesGame game, GameWorld gameWorld, TransactionDetails transactionDetails) {
			// Granted only while consumption is not above zero, so a consumed bundle yields
			// nothing on a later grant.
			if (!(transactionDetails.consumption > 0) && gameWorld != null) {
				final Entity idol = gameWorld.entityFactory.createIdol(IdolType.WelcomeBundle, transactionDetails.id);
				final TutorialOverlay tuto = game.screenManager.getGame().gameUi;
				// Without a game UI the idol is used at once. Otherwise the idol window holds it
				// as the selected idol and becomes the UI's selection listener.
				if (tuto == null) gameWorld.idol.useIdol(idol);
				else {
					final IdolWindow mgr = tuto.windowManager.getIdolWindow();
					// Select the idol in its window
					mgr.selectedIdol = idol;
					tuto.setSelectionListener((SelectionListener) mgr);
				}
				gameWorld.setWelcomeBundleBought(true);
			}
		}

		@Override
		public final String getStoreKey() {
			return "store_startingpack";
		}
	},
	ContributorThanks() {
		@Override public void grant(SacrificesGame game, GameWorld gameWorld, TransactionDetails transactionDetails) {
			if (!(transactionDetails.consumption > 0) && gameWorld != null) {
				gameWorld.entityFactory.createIdol(IdolType.ContributorThanks, transactionDetails.id);
			}
		}
		
	},
	TesterThanks() {
		@Override public void grant(SacrificesGame game, GameWorld gameWorld, TransactionDetails transactionDetails) {
			if (!(transactionDetails.consumption > 0) && gameWorld != null) {
				gameWorld.entityFactory.createIdol(IdolType.TesterThanks, transactionDetails.id);
			}
		}
		
	};

	/**
	 * Every product is offered as a consumable, whatever its type.
	 */
	public static OfferType getOfferType() {
		return OfferType.CONSUMABLE;
	}

	public static final TransactionType[] All = values();

	private final String key;

	private TransactionType() {
		// toString is not overridden in this enum, so the key is the lowercased constant name, for
		// example "fiveidols".
		this.key = toString().toLowerCase(Locale.ROOT);
	}

	/**
	 * Stays null for the thanks items, which define no store key.
	 */
	public String getStoreKey() {
		return null;
	}

	@Override public String translationKey() {
		return key;
	}

	public Integer getAmount() {
		// Null unless a pack overrides it; only the idol packs multiply it in grant.
		return null;
	}

	public void grant(SacrificesGame game, GameWorld gameWorld, TransactionDetails transactionDetails) {
	}

	public float getConsumptionCost() {
		// The default of 1 means one consumption uses up the whole purchase.
		return 1;
	}

}
