/*
 * Shows a crafting result: a Spriter animation above a centred, wrapped label. Each update reads
 * an array payload describing the crafted item, and optionally an item it unlocked. It builds the
 * localized sentence from that array and rewinds the animation.
 */
package net.prideno.sacrifices.ui.content.notification;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

public final class CraftPanel extends NotificationPanel {

	private final SpriterPlayerActor craftActor;
	private final Label resultLabel;

	public CraftPanel(Skin skin, GameWorld world) {
		super(skin, world);

		craftActor = new SpriterEffectActor(world, "Craft", "Crafted");
		craftActor.setScale(UiScale.scaleX, UiScale.scaleY);

		resultLabel = new Label("", skin, "bigger");
		resultLabel.setAlignment(Align.center);
		resultLabel.setWrap(true);

		row();
		// The negative top padding shifts the animation up by 350 scaled units, and the height cap
		// keeps it from stretching the row past 1600.
		add(craftActor).maxHeight(yDimension(1600 )).padTop(yDimension(-350));

		row();
		add(resultLabel).padTop(yDimension(40)).width(xDimension(1400)).padBottom(yDimension(50));


	}

	@Override
	public final void update(Notification notification) {
		// Payload layout: index 0 template, 1 rarity, 2 state, 3 unlocked template or null.
		// Indices 4 and 5 are read only when index 3 is set, so a plain craft needs only four
		// entries.
		Object[] data = notification.readPayload();
		ItemTemplate template = (ItemTemplate) data[0];
		Rarity rarity = (Rarity) data[1];
		ItemState state = (ItemState) data[2];
		ItemTemplate deltaTemplate = (ItemTemplate) data[3];

		String text;
		// A null unlocked template selects the one-argument success key. Otherwise the ".unlock"
		// key is formatted with both item names, crafted first.
		if (deltaTemplate == null) {
			// Plain craft text
			text = texts.format("game.notification.craft.success", texts.itemName(template, rarity, state));
		} else {
			// Craft text with an unlocked item
			Rarity deltaRarity = (Rarity) data[4];
			ItemState deltaState = (ItemState) data[5];
			text = texts.format("game.notification.craft.success.unlock", texts.itemName(template, rarity, state), texts.itemName(deltaTemplate, deltaRarity, deltaState));
		}

		resultLabel.setText(text);
		// Rewinding restarts the craft animation for every new notification.
		craftActor.getAnimator().setTime(0);
	}

}
