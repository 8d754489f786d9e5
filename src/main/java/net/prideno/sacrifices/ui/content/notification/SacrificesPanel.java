/*
 * Shows a sacrifice notification: an animation and a large label spanning three columns, above a
 * row of three slot buttons. The buttons hold power, sacrifice and idol counts as icon labels.
 * Each update writes the three counts from an int array payload and rewinds the animation.
 */
package net.prideno.sacrifices.ui.content.notification;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;
import static net.prideno.sacrifices.ui.UiScale.scaledX;
import static net.prideno.sacrifices.ui.UiScale.scaledY;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.widgets.IconLabel;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

public final class SacrificesPanel extends NotificationPanel {

	private final SpriterPlayerActor actor;
	private final Label label;
	private final IconLabel powerField, sacrificeField, idolsField;

	public SacrificesPanel(Skin skin, GameWorld world) {
		super(skin, world);

		actor = new SpriterEffectActor(world, "Sacrifices", "Sacrifices");
		actor.setScale(UiScale.scaleX, UiScale.scaleY);

		label = new Label(texts.sacrificeNotification(), skin, "huge");

		// All sizes are converted through the UI scale, so the 180 by 180 buttons and 120 by 140
		// icons keep their proportions at any resolution.
		final float BUTTON_WIDTH = scaledX(180), BUTTON_HEIGHT = scaledY(180);
		final float ICON_WIDTH = scaledX(120), ICON_HEIGHT = scaledY(140);
		final float PADDING = scaledX(20);

		SlotButton powerButton = new SlotButton(skin);
		Table powerContainer = new Table();
		powerField = new IconLabel("", skin, "pre_card_power");
		powerContainer.add(powerField).size(ICON_WIDTH, ICON_HEIGHT);
		powerButton.setContent(powerContainer);

		SlotButton sacrificesButton = new SlotButton(skin);
		Table sacrificesContainer = new Table();
		sacrificeField = new IconLabel("", skin, "pre_card_sacrifice");
		sacrificesContainer.add(sacrificeField).size(ICON_WIDTH, ICON_HEIGHT);
		sacrificesButton.setContent(sacrificesContainer);

		SlotButton idolsButton = new SlotButton(skin);
		Table idolsContainer = new Table();
		idolsField = new IconLabel("", skin, "pre_tuto_idols");
		idolsContainer.add(idolsField).size(ICON_WIDTH, ICON_HEIGHT);
		idolsButton.setContent(idolsContainer);

		row();
		// A column span of 3 lets the animation and label sit centred over the three button
		// columns.
		add(actor).colspan(3).padTop(yDimension(-350));

		row();
		add(label).colspan(3);

		// Defaults set on the row apply to each cell added to it, so all three buttons get the
		// same size and left spacing.
		row().spaceLeft(PADDING).size(BUTTON_WIDTH, BUTTON_HEIGHT);
		add(powerButton);
		add(sacrificesButton);
		add(idolsButton);
	}

	@Override
	public final void update(Notification notification) {
		// Empty strings are shown when the payload cannot be read.
		String power = "", sacrifice = "", idols = "";

		// The payload is expected as int[] with power, sacrifice and idols in that order. For
		// example {12, 3, 1} shows "12", "3", "1". A non-array payload is caught and leaves all
		// three blank. A shorter array does the same.
		try {
			int[] infos = (int[]) notification.readPayload();
			if (infos.length >= 3) {
				power = Integer.toString(infos[0]);
				sacrifice = Integer.toString(infos[1]);
				idols = Integer.toString(infos[2]);
			}
		}
		catch (ClassCastException ex) {
		}

		powerField.setText(power);
		sacrificeField.setText(sacrifice);
		idolsField.setText(idols);

		// Restarts the animation for each new notification.
		actor.getAnimator().setTime(0);
	}

}
