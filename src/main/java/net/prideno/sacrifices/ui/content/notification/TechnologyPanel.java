/*
 * Announces a researched technology: a scaled animation, a heading naming the technology, a fixed
 * "unlockings" caption and a list widget. The list shows one wrapped, centred label per unlocked
 * entry. update rewinds the animation, sets the heading and refills the shared string array that
 * backs the list.
 */
package net.prideno.sacrifices.ui.content.notification;

import static net.prideno.sacrifices.ui.UiScale.xDimension;

import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class TechnologyPanel extends NotificationPanel {

	private final SpriterPlayerActor actor;
	private final Label label;
	/**
	 * Shared with the list widget below. update clears and refills it, and the widget turns each
	 * string into a label.
	 */
	private final Array<String> items = new Array<>();

	public TechnologyPanel(Skin skin, GameWorld world) {
		super(skin, world);

		// Actor
		actor = new SpriterEffectActor(world, "Techno", "Toujourspareil");
		actor.setScale(UiScale.scaleX, UiScale.scaleY);

		// Labels
		label = new Label("", skin, "huge");

		Label unlockings = new Label(world.app.localization.techUnlockings(), skin, "bigger");

		row();
		add(actor);

		row();
		add(label);

		row();
		add(unlockings);

		row();
		add(new ArrayItemWidget<String, Label>(skin, items) {

			@Override
			protected void updateItem(Label label, String item) {
				label.setText(item);
			}

			@Override
			protected Cell<Label> addItem(Label actor) {
				// Starting a new row before each item stacks the entries vertically, each 1800
				// scaled units wide.
				row();
				return super.addItem(actor).width(xDimension(1800));
			}

			@Override
			protected Label createItem() {
				// Labels are created on demand with the "bigger" style, wrapping and centred, to
				// match the other panels.
				Label label = new Label("", getSkin(), "bigger");
				label.setWrap(true);
				label.setAlignment(Align.center);
				return label;
			}
		});
	}

	@Override
	public void update(Notification notification) {
		actor.getAnimator().setTime(0);

		// The payload is cast to a technology and used for both the heading and the unlock list.
		Technology payload = (Technology) notification.payload;

		label.setText(texts.format("game.notification.technology", texts.technologyName(payload)));

		// Clearing first ensures only the current technology's unlocks are listed.
		items.clear();
		items.addAll(texts.technologyUnlocks(payload));
	}

}
