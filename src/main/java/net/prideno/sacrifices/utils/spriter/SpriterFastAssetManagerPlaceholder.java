package net.prideno.sacrifices.utils.spriter;

/**
 * Placeholder asset returned by {@link SpriterFasterLoader}; the loaded sprites and sounds
 * are stored on the {@link SpriterFasterEntity} instances themselves.
 */
public class SpriterFastAssetManagerPlaceholder {
	// Nothing in here
}
