/*
 * Holds one history entry: a timestamp, a translation key used for localization, and payload
 * values.
 */
package net.prideno.sacrifices.game.event;

import net.prideno.sacrifices.core.Localizable;

public class HistoryItem implements Localizable {

	public long date;
	public String key;
	public Object[] payload;
	
	@Override
	public String translationKey() {
		return key;
	}
	
}
