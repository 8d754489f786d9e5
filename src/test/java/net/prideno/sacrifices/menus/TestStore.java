/*
 * Wraps the launcher's PurchaseManager and forwards every call to it, except purchase while paid
 * is true. In that case it builds a Transaction itself and hands it straight to the observer
 * captured in install, so install must have run before any paid purchase.
 */
package net.prideno.sacrifices.menus;

import java.util.Date;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * The launcher's store, which answers unpaid, until a test sets it paid: each purchase then goes
 * through, as a store that was paid reports it. Tests only.
 */
final class TestStore implements PurchaseManager {

	private final PurchaseManager unpaid;
	private PurchaseObserver observer;
	/**
	 * Counts paid purchases, so their order ids run order1, order2 and so on.
	 */
	private int orders;
	boolean paid;

	TestStore(PurchaseManager unpaid) {
		this.unpaid = unpaid;
	}

	@Override
	public String storeName() {
		return unpaid.storeName();
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		unpaid.install(observer, config, autoFetchInformation);
	}

	@Override
	public boolean installed() {
		return unpaid.installed();
	}

	@Override
	public void purchase(String identifier) {
		if (!paid) {
			unpaid.purchase(identifier);
			return;
		}
		Transaction transaction = new Transaction();
		transaction.setIdentifier(identifier);
		transaction.setOrderId("order" + ++orders);
		transaction.setStoreName(storeName());
		// Adding the count to the current time gives two purchases made in the same millisecond
		// different purchase times.
		transaction.setPurchaseTime(new Date(System.currentTimeMillis() + orders));
		observer.handlePurchase(transaction);
	}

	@Override
	public void purchaseRestore() {
		unpaid.purchaseRestore();
	}

	@Override
	public Information getInformation(String identifier) {
		return unpaid.getInformation(identifier);
	}

	@Override
	public void dispose() {
		unpaid.dispose();
	}
}
