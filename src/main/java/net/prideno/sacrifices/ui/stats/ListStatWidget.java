package net.prideno.sacrifices.ui.stats;

import com.badlogic.ashley.core.Component;
import com.badlogic.ashley.core.ComponentMapper;
import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

/**
 * A {@link ListStatWidget} computes and displays an array of items
 * based on a component of a given entity
 * @param <C> Type of input component
 * @param <T> Type of object to display
 */
abstract class ListStatWidget<C extends Component, T> extends ArrayItemWidget<T, Label> implements StatWidget {
 
	/**
	 * Hands the array created in the super() argument over to the items field, because instance
	 * fields cannot be assigned before the superclass constructor runs.
	 */
	private static Array PENDING;
	
	private static <T> Array<T> newPendingList() {
		return PENDING = new Array<T>();
	}
	
	private static void clearPendingList() {
		PENDING = null;
	}
	
	private final ComponentMapper<C> mapper;
	
	private final Array<T> items;

	public ListStatWidget(Skin skin, ComponentMapper<C> mapper) {
		super(skin, PENDING = newPendingList());
		
		this.mapper = mapper;
		// Items keeps the same array that was passed to the superclass.
		items = PENDING;
		PENDING = null;
	}

	protected abstract Array<T> computeItems(C component);

	@Override
	public final void update(Entity entity, StatSet stats) {
		Array<T> items = this.items;
		
		// Cleared and refilled in place so that array reference stays the same.
		items.clear();
		
		C input = mapper.get(entity);
		// Input is null when the entity lacks the component.
		items.addAll(computeItems(input));
	}
}
