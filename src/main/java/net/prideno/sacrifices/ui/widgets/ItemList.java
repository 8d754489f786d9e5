package net.prideno.sacrifices.ui.widgets;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

/**
 * A table showing one actor per item. Each act, unless the list is disabled, it creates or
 * removes actors until there is one per item, then updates every actor from its item.
 * 
 * @param <TItem>
 *            Type of the items shown
 * @param <TActor>
 *            Type of the actor showing one item
 */
public abstract class ItemList<TItem, TActor extends Actor> extends Table {

	/** The actors shown, in item order: the actor at index i shows item i. */
	public final Array<TActor> rows = new Array<TActor>();

	/** Actors taken away, kept so that the item at a given index gets back the same actor. */
	private final Array<TActor> spare = new Array<TActor>();
	private final Array<TActor> kept = new Array<TActor>();

	private boolean disabled;
	private boolean updating;

	public ItemList(Skin skin) {
		super(skin);
	}

	public abstract int getItemCount();

	public abstract TItem getItem(int index);

	/** Creates the actor for a new item. */
	protected abstract TActor createItem();

	/** Shows the given item in its actor; called for every item on each update. */
	protected abstract void updateItem(TActor actor, TItem item);

	/**
	 * Adds the actor of a new item to the table. {@link #rows} does not hold it yet, so its size
	 * is the index of that item.
	 */
	protected Cell<TActor> addItem(TActor actor) {
		return add(actor);
	}

	/** Takes away the actor of an item that is gone. */
	protected boolean removeWidget(TActor actor) {
		return removeActor(actor);
	}

	/** True while the list matches its actors to its items. */
	public final boolean isUpdating() {
		return updating;
	}

	public final boolean isDisabled() {
		return disabled;
	}

	/** A disabled list keeps its actors as they are until it is enabled again. */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public void act(float delta) {
		if (!disabled) {
			updating = true;
			int count = getItemCount();
			if (rows.size != count) {
				while (rows.size > count) {
					TActor actor = rows.pop();
					removeWidget(actor);
					spare.add(actor);
				}
				// Cells are laid out again, so that the table has no empty cells left where
				// actors were taken away.
				kept.clear();
				kept.addAll(rows);
				rows.clear();
				clearChildren();
				for (int i = 0; i < count; i++) {
					TActor actor = i < kept.size ? kept.get(i) : spare.size > 0 ? spare.pop() : createItem();
					addItem(actor);
					rows.add(actor);
				}
				kept.clear();
			}
			for (int i = 0; i < count; i++) {
				updateItem(rows.get(i), getItem(i));
			}
			updating = false;
		}
		super.act(delta);
	}

	/** Also takes the actors away, so that the next update adds them again. */
	@Override
	public void clearChildren(boolean unfocus) {
		super.clearChildren(unfocus);
		if (!updating) {
			for (int i = rows.size - 1; i >= 0; i--) {
				spare.add(rows.get(i));
			}
			rows.clear();
		}
	}
}
