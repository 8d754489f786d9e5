/*
 * Opens idol entities. useIdol first charges the idol's linked transaction, if any, then asks its
 * IdolType for the generators to run. It runs them in shuffled order, so each applies its reward
 * to the world, then removes the idol and counts it in the statistics. The returned array is a
 * reused field cleared at the start of every call, so callers must be done with it before the next
 * useIdol.
 */
package net.prideno.sacrifices.game.sacrifice;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.BareSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.services.TransactionDetails;

/**
 * @see IdolComponent
 */
public class IdolSystem extends BareSystem {
	
	private final Array<IdolOutcome> tmp;
	private final Array<IdolOutcomeGenerator> tmpGen;

	public IdolSystem(GameWorld game) {
		super(game);

		this.tmp = new Array<IdolOutcome>();
		this.tmpGen = new Array<IdolOutcomeGenerator>();
	}

	public Array<IdolOutcome> useIdol(Entity idol) {

		tmp.clear();
		tmpGen.clear();

		IdolComponent iComp = ComponentMappers.Idol.get(idol);

		// Try to consume corresponding transaction, or abort
		String transactionId = iComp.transactionId;
		if (transactionId != null) {
			if (!consumeTransaction(game.app, transactionId)) {
				SacrificesGame.logError("Unable to consume transaction of id " + transactionId);
				// On failure no reward is generated and the idol entity is not removed; the caller
				// gets the empty list.
				return tmp;
			}
		}

		iComp.type.addOutcomeGenerators(tmpGen);
		// Shuffling only changes the order in which outcomes are generated and returned; the type
		// decides which generators run.
		tmpGen.shuffle();

		for (IdolOutcomeGenerator generator : tmpGen) {
			IdolOutcome outcome = generator.generate(game);
			tmp.add(outcome);
		}

		// Destroy entity
		game.removeEntity(idol);

		game.statistics.getStatistics().idolsOpened += 1;

		return tmp;
	}

	private static boolean consumeTransaction(SacrificesGame app, String transactionId) {
		Array<TransactionDetails> transactions = app.getTransactionStore().transactions;
		int size = transactions.size;
		for (int i = 0; i < size; i++) {
			TransactionDetails details = transactions.get(i);
			if (transactionId.equals(details.id)) {
				long now = System.currentTimeMillis();
				// A transaction that is already consumed makes the whole use fail.
				if (details.isConsumed()) {
					return false;
				}
				// Consumption grows by the type's cost, and consumptionDate only moves forward, so
				// it keeps the latest time of use.
				details.consumption += details.type.getConsumptionCost();
				if (now > details.consumptionDate) {
					details.consumptionDate = now;
				}
				return true;
			}
		}
		// An id not found in the store also fails, so an idol that points to an unknown
		// transaction cannot be opened.
		return false;
	}

	public void createSacrificeIdol() {
		// Spawns a Regular idol with no transaction, which useIdol opens without any store check.
		game.entityFactory.createIdol(IdolType.Regular, null);
	}
}
