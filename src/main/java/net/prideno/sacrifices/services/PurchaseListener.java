/*
 * Callbacks that report each purchase outcome (success, cancel or error) and each restore result
 * or error.
 */
package net.prideno.sacrifices.services;

import com.badlogic.gdx.pay.Transaction;

public interface PurchaseListener {
	void onPurchaseCanceled();

    void onPurchase(Transaction transaction);

    void onPurchaseError(Throwable e);

    void onRestore(Transaction[] transactions);

    void onRestoreError(Throwable e);
}
