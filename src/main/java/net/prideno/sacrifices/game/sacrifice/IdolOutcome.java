package net.prideno.sacrifices.game.sacrifice;

import com.badlogic.gdx.utils.ObjectIntMap;

import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.stats.StatWrapper;

/**
 * What opening an idol gave, for display: a card with an icon, a category, a title and an image,
 * and either a quantity (resources) or the stats of the item or follower received. Stats is null
 * for a quantity outcome.
 *
 * @see IdolOutcomeGenerator
 */
public final class IdolOutcome {

	public final Rarity rarity;
	public final String icon;
	public final String category;
	public final String title;
	public final String image;
	public final ObjectIntMap<StatWrapper> stats;
	public final int quantity;

	public IdolOutcome(Rarity rarity, String icon, String category, String title, String image, int quantity) {
		this(rarity, icon, category, title, image, null, quantity);
	}

	public IdolOutcome(Rarity rarity, String icon, String category, String title, String image, ObjectIntMap<StatWrapper> stats) {
		this(rarity, icon, category, title, image, stats, 0);
	}

	private IdolOutcome(Rarity rarity, String icon, String category, String title, String image, ObjectIntMap<StatWrapper> stats, int quantity) {
		this.rarity = rarity;
		this.icon = icon;
		this.category = category;
		this.title = title;
		this.image = image;
		this.stats = stats;
		this.quantity = quantity;
	}
}
