package com.badlogic.gdx.pay;

/**
 * REPLACEMENT for gdx-pay's PurchaseSystem, which no served gdx-pay version has: the one place
 * that holds the store's purchase manager for the whole application, with the members the game
 * calls.
 */
public final class PurchaseSystem {

	private static PurchaseManager manager;

	private PurchaseSystem() {
	}

	/**
	 * A started application may find the manager of its previous run: it is disposed and
	 * forgotten, so the new run installs a fresh one.
	 */
	public static void onAppRestarted() {
		if (manager != null) {
			manager.dispose();
			manager = null;
		}
	}

	public static void setManager(PurchaseManager purchaseManager) {
		manager = purchaseManager;
	}

	/** @return The manager set, or null. */
	public static PurchaseManager getManager() {
		return manager;
	}

	/**
	 * Installs the manager set, which fetches the products' information as it installs.
	 * 
	 * @throws IllegalStateException When no manager is set.
	 */
	public static void install(PurchaseObserver observer, PurchaseManagerConfig config) {
		if (manager == null) throw new IllegalStateException("No purchase manager set");
		manager.install(observer, config, true);
	}
}
