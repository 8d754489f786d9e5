/*
 * Records one purchase and how much of it has been used, where consumption is a fraction that
 * counts as fully consumed at 1 or more. Two records are equal when date and type match. Copies of
 * one purchase with differing consumption can therefore be merged, keeping the larger consumption
 * and the later consumption date.
 */
package net.prideno.sacrifices.services;

import java.io.Serializable;

public class TransactionDetails implements Serializable {

	private static final long serialVersionUID = -7449415854208519286L;

	// Properties from serialized data

	public long date;
	
	public String id;

	public TransactionType type;
	
	@Deprecated
	public boolean consumed;

	public float consumption;

	public long consumptionDate;

	// Utilities

	private boolean applyConsumption(long consumptionDate) {
		if (this.isConsumed()) {
			return false;
		}

		// Each call adds the type's cost, for example 0.2 for FiveIdols, which is one idol's
		// worth. The default cost of 1 consumes the whole purchase in a single call.
		this.consumption += this.type.getConsumptionCost();

		if (consumptionDate > this.consumptionDate) {
			this.consumptionDate = consumptionDate;
		}

		return true;
	}

	// Getters & setters

	public final boolean isConsumed() {
		return consumption >= 1;
	}

	// Super

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (date ^ (date >>> 32));
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TransactionDetails other = (TransactionDetails) obj;
		if (date != other.date)
			return false;
		if (type != other.type)
			return false;
		return true;
	}

	public final void mergeConsumption(TransactionDetails other) {
		if (other.consumption > this.consumption) {
			this.consumption = other.consumption;
		}
		if (other.consumptionDate > this.consumptionDate) {
			this.consumptionDate = other.consumptionDate;
		}
	}

}
