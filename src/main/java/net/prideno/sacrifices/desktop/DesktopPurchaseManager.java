package net.prideno.sacrifices.desktop;

import net.prideno.sacrifices.services.PurchaseManager;
import net.prideno.sacrifices.services.TransactionType;

/**
 * Purchases through a desktop store, which knows the products by the transaction types' keys.
 */
public final class DesktopPurchaseManager extends PurchaseManager {

	/** The type asked for last, until the store is done with it. */
	private TransactionType pendingType;

	public DesktopPurchaseManager(com.badlogic.gdx.pay.PurchaseManager store) {
		this.store = store;
	}

	@Override
	public String getProductId(TransactionType type) {
		return "sacrifices." + type.translationKey();
	}

	@Override
	public boolean isEnabled() {
		return isInstalled();
	}

	@Override
	public void requestPurchase(TransactionType type) {
		pendingType = type;
		super.requestPurchase(type);
	}

	@Override
	public TransactionType getPendingType() {
		return pendingType;
	}

	@Override
	public void consume(String itemId) {
		if (pendingType != null && getProductId(pendingType).equals(itemId)) {
			pendingType = null;
		}
	}
}
