/*
 * Backs ItemList with a libGDX Array: the item count and lookups read the public items field
 * directly, so changes to that array show up without copying.
 */
package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

public abstract class ArrayItemWidget<TItem, TActor extends Actor> extends ItemList<TItem, TActor> {

	public Array<TItem> items;

	public ArrayItemWidget(Skin skin) {
		super(skin);
	}

	/** Shows the items of the given array, which the list reads again on each update. */
	public ArrayItemWidget(Skin skin, Array<TItem> items) {
		super(skin);
		this.items = items;
	}

	private Array<TItem> getItems() {
		return items;
	}

	private void setItems(Array<TItem> array) {
		items = array;
	}

	@Override
	public final int getItemCount() {
		// A null array reports zero items, as it does after the skin-only constructor.
		return items == null ? 0 : items.size;
	}

	@Override
	public final TItem getItem(int index) {
		return items.get(index);
	}
}
