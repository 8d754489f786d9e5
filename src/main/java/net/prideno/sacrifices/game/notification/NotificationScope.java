package net.prideno.sacrifices.game.notification;

/**
 * Where a notification shows: in the global lists (permanent, or temporary in the stack), over its
 * target (permanent, or temporary) or in a modal window. A notification can have several scopes.
 * <p>
 * Saves store the constants by their order, so new constants go at the end.
 */
public enum NotificationScope {
	GlobalPermanent,
	GlobalTemporary,
	LocalPermanent,
	LocalTemporary,
	Modal
}
