package net.prideno.sacrifices.services;

/**
 * Redeems the gift codes a player types in the gifts window, each for what it was bought for.
 */
public interface PurchaseService {

	/** Whether codes can be redeemed now (the service is reachable). */
	boolean isAvailable();

	void redeem(String code);
}
