package net.prideno.sacrifices.local;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * STAND-IN for an app store's billing, which cannot be had here. It installs and knows the offers
 * it is configured with, but nothing is ever paid: every purchase is refused, nothing is restored
 * and no product has a price.
 */
public final class UnpaidStore implements PurchaseManager {

	private PurchaseObserver observer;
	private PurchaseManagerConfig config;

	@Override
	public String storeName() {
		return "Local";
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		this.config = config;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
		config = null;
	}

	@Override
	public void purchase(String identifier) {
		if (config.getOffer(identifier) == null) {
			observer.handlePurchaseError(new GdxPayException("Unknown product " + identifier));
		} else {
			observer.handlePurchaseError(new GdxPayException("Not paid: " + identifier));
		}
	}

	@Override
	public void purchaseRestore() {
		observer.handleRestore(new Transaction[0]);
	}

	@Override
	public Information getInformation(String identifier) {
		return Information.UNAVAILABLE;
	}
}
