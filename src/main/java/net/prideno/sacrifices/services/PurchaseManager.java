package net.prideno.sacrifices.services;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import net.prideno.sacrifices.SacrificesGame;

/**
 * Base for a store-backed purchase manager; subclasses map each TransactionType to a product id
 * and report enabled and pending state.
 */
public abstract class PurchaseManager implements Disposable {

	public com.badlogic.gdx.pay.PurchaseManager store;
	private PurchaseListener listener;
	
	/**
	 * Set when an install starts and cleared only by the observer's handleInstall or
	 * handleInstallError callback.
	 */
	private boolean installing = false;
	
	/**
	 * @return True is manager is properly installed, false otherwise
	 * @see #install(PurchaseListener)
	 */
	public final boolean isInstalled(){
		return store != null && store.installed();
	}
	
	/**
	 * <p>Returns the current active store.
	 * @return the mobile store.
	 */
	private com.badlogic.gdx.pay.PurchaseManager getStore() {
		return store;
	}

	/**
	 * <p>Sets or replaces the store manager.
	 * @param storeManager the new store manager
	 */
	private void setStore(com.badlogic.gdx.pay.PurchaseManager storeManager) {
		this.store = storeManager;
	}
	
	/**
	 * Install purchase manager, either with the store set beforehand or via reflection.
	 * Calls made while an installation is in progress are ignored.
	 * You can check if the purchase manager is installed using {@link #isInstalled()}. 
	 */
	public final void install(PurchaseListener listener) {
		// Calls made while an install is pending return without replacing the listener, so the
		// first caller's listener receives every callback.
		if (!installing) {
			this.listener = listener;
			installing = true;
			
			PurchaseObserver observer = new PurchaseObserver() {
				
				@Override
				public final void handleInstall() {
                    SacrificesGame.logInfo("PurchaseObserver: handleInstall " + (isInstalled() ? "OK" : "KO"));
					installing = false;
				}

				@Override
				public final void handleInstallError(Throwable e) {
                    SacrificesGame.logException("PurchaseObserver: handleInstallError", e);
					installing = false;
				}

				@Override
				public final void handlePurchase(Transaction transaction) {
                    SacrificesGame.logInfo("PurchaseObserver: handlePurchase " + transaction);
					PurchaseManager.this.listener.onPurchase(transaction);
				}

				@Override
				public final void handlePurchaseError(Throwable e) {
                    SacrificesGame.logException("PurchaseObserver: handlePurchaseError", e);
					PurchaseManager.this.listener.onPurchaseError(e);
				}

				@Override
				public final void handlePurchaseCanceled() {
                    SacrificesGame.logInfo("PurchaseObserver: handlePurchaseCanceled");
					PurchaseManager.this.listener.onPurchaseCanceled();
				}

				@Override
				public final void handleRestore(Transaction[] transactions) {
					// A null restore result is only logged and the listener is not notified, so
					// onRestore never receives null.
					if (transactions == null) {
                        SacrificesGame.logInfo("PurchaseObserver: handleRestore, no transaction found");
					}
					else {
                        SacrificesGame.logInfo("PurchaseObserver: handleRestore, " + transactions.length + " transactions found");
						PurchaseManager.this.listener.onRestore(transactions);
					}
				}

				@Override
				public final void handleRestoreError(Throwable e) {
                    SacrificesGame.logException("PurchaseObserver: handleRestoreError", e);
					PurchaseManager.this.listener.onRestoreError(e);
				}
			};
			
			PurchaseSystem.onAppRestarted();
			
			// A store set beforehand is registered with PurchaseSystem and installed directly;
			// otherwise PurchaseSystem resolves the manager itself.
			if (store != null) {
                SacrificesGame.logInfo("Initialize purchase system manually");

				PurchaseSystem.setManager(store);
				// The final true asks gdx-pay to fetch product information automatically during
				// install.
				store.install(observer, createStoreConfig(), true);

                SacrificesGame.logInfo("Installed manager " + store.storeName() + " manually");
			}
			else {
                SacrificesGame.logInfo("Initialize purchase system via reflection");
				
				store = PurchaseSystem.getManager();
				
				// When no manager is resolved, no install is started and isInstalled() stays
				// false.
				if (store == null) {
                    SacrificesGame.logError("Unable to install manager via reflection");
				}
				else {
					PurchaseSystem.install(observer, createStoreConfig());
                    SacrificesGame.logInfo("Installed manager " + store.storeName() + " via reflection");
				}
			}
		}
	}
	
	/**
	 * Returns the name of the store.
	 * @return the name of the mobile store, or <code>null</code> if there is no store
	 */
	private String getStoreName() {
		return store == null ? null : store.storeName();
	}

	/**
	 * Starts a purchase order for the product of the specified type.
	 * @param type The type of the product to purchase.
	 */
	public void requestPurchase(TransactionType type) {
		// Retrieve local product identifier.
		String productId = getProductId(type);
        SacrificesGame.logInfo("Request purchase " + productId);
		// Requires a non-null store, which install() or a prior assignment must provide.
		store.purchase(productId);
	}
	
	/**
	 * Asks the store to restore all previous transactions.
	 */
	public final void restorePurchases() {
        SacrificesGame.logInfo("Request purchase restore");
		// Requires a non-null store, as for purchases.
		store.purchaseRestore();
	}
	
	/**
	 * Retrieves information about the product of the specified type.
	 * @param type The type of the product to query the information.
     * @return the information about the product.
	 */
	public Information requestInformation(TransactionType type) {
		// Retrieve local product identifier
		String productId = getProductId(type);
        SacrificesGame.logInfo("Request information " + productId);
		return store.getInformation(productId);
	}
	
    @Override
	public void dispose() {
		if (store != null) {
            SacrificesGame.logInfo("Dispose purchase manager");
			// The store is cleared after disposal, so isInstalled() reports false and a later
			// install resolves a manager through PurchaseSystem again.
			store.dispose();
			store = null;
		}
	}

	public abstract boolean isEnabled();

	public abstract TransactionType getPendingType();
	
	/**
	 * Converts a store transaction by matching its product id against every TransactionType's
	 * product id; throws RuntimeException when none matches.
	 */
	public final TransactionDetails toTransactionDetails(Transaction transaction) {
		TransactionDetails result = new TransactionDetails();
		
		String id = transaction.getOrderId();
		result.id = id;
		String productId = transaction.getIdentifier();
		TransactionType type = null;
		for (TransactionType candidate : TransactionType.All) {
			if (productId.equals(getProductId(candidate))) {
				type = candidate;
				break;
			}
		}
		if (type != null) {
			result.type = type;
			result.date = transaction.getPurchaseTime().getTime();
			
			return result;
		}
		else {
			throw new RuntimeException("No transaction type found for id " + productId);
		}
	}
	
	/**
	 * Details for a transaction made without the store: the id is null until assignArtificialIds
	 * fills it, and the date is the current time in milliseconds.
	 */
	public static TransactionDetails newDetails(TransactionType type) {
		TransactionDetails result = new TransactionDetails();
		
		result.id = null;
		result.type = type;
		result.date = System.currentTimeMillis();
		
		return result;
	}
	
	/**
	 * Same lookup as toTransactionDetails; throws rather than returning null for an unknown
	 * product id.
	 */
	private TransactionType findType(String productId) {
		for (TransactionType candidate : TransactionType.All) {
			if (productId.equals(getProductId(candidate))) {
				return candidate;
			}
		}
		
		throw new RuntimeException("No transaction type found for id " + productId);
	}
	
	/**
	 * Registers one offer per TransactionType, all with the same offer type, so every product id
	 * from getProductId must be distinct for the lookups to be unambiguous.
	 */
	private PurchaseManagerConfig createStoreConfig() {
		PurchaseManagerConfig config = new PurchaseManagerConfig();
		
		for (TransactionType type : TransactionType.All) {
			String productId = getProductId(type);
			config.addOffer(new Offer().setType(TransactionType.getOfferType()).setIdentifier(productId));
		}
		
		return config;
	}
	
	public abstract String getProductId(TransactionType type);
	
	/**
	 * Gives every entry with a null id a random decimal id that differs from every other entry's
	 * id; entries that already have an id are left unchanged.
	 */
	public static void assignArtificialIds(Array<TransactionDetails> details) {
		for (int k = 0, size = details.size; k < size; k++) {
			// ensure custom non-duplicate id
			TransactionDetails det = details.get(k);
			if (det.id == null) {
				String id;
				do {
					// MathUtils.random(int) is inclusive, so ids fall in 0 to Integer.MAX_VALUE -
					// 10, for example "52317".
					id = Integer.toString(MathUtils.random(Integer.MAX_VALUE - 10));
					
					boolean duplicate = false;
					for (int m = 0; m < size; m++) {
						// Entries later in the array may still be null, and null never equals a
						// generated id, so only assigned ids can collide.
						if (k == m) continue;
						
						TransactionDetails det2 = details.get(m);
						if (id.equals(det2.id)) {
							duplicate = true;
							break;
						}
					}
					
					if (!duplicate) break;
				} while(true);
				
				det.id = id;
				SacrificesGame.logInfo("Add artificial id " + id + " to transaction of type " + det.type);
			}
		}
	}
	
	public abstract void consume(String itemId);
}
