/*
 * Fills a scrolling row of building cards from the panel's array of building types, and turns a
 * change on a card into slot placement. createItem, addItem and updateItem override the
 * ArrayItemWidget hooks to build, lay out and refresh each card. A card change reads the free
 * places from the panel's construction system and spawns pooled slots beside the panel. It then
 * selects the slot nearest the camera and hides the panel's scrolling controls; the panel's reset
 * undoes this.
 */
package net.prideno.sacrifices.ui.content.layouts;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

final class BuildingList extends ArrayItemWidget {

	final ConstructionPanel panel;
	final Skin cardSkin;

	BuildingList(ConstructionPanel panel, Skin skin, Array array, Skin cardSkin) {
		super(skin, array);
		this.panel = panel;
		this.cardSkin = cardSkin;
	}

	/**
	 * A recycled card is rewritten only when its type changes, so an unchanged card keeps its
	 * checked state. A new type gets a fresh preview, texts, cost and lock message, and the card
	 * is unchecked.
	 */
	@Override
	protected final void updateItem(Actor visual, Object item) {
		ConstructionPanel.BuildingCard card = (ConstructionPanel.BuildingCard) visual;
		BuildingType type = (BuildingType) item;
		if (type != card.buildingType) {
			card.preview.setAnimator(type.getPreviewAnimator());
			card.nameLabel.setText(card.texts.buildingName(type));
			card.descriptionLabel.setText(card.texts.buildingDescription(type));
			card.cost.set(panel.construction.getCost(type));
			card.buildingType = type;
			card.itemKey = panel.technology.buildingTypeToLockMessage(card.texts, type);
			card.setChecked(false);
		}
	}

	@Override
	protected final com.badlogic.gdx.scenes.scene2d.ui.Cell addItem(Actor visual) {
		return wrapCard((ConstructionPanel.BuildingCard) visual);
	}

	@Override
	protected final Actor createItem() {
		return createCard();
	}

	private ConstructionPanel.BuildingCard createCard() {
		final ConstructionPanel.BuildingCard card = panel.new BuildingCard(panel.messages, cardSkin);
		card.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {

			@Override
			public final void changed(ChangeEvent event, Actor actor) {

				BuildingType selectedType = card.buildingType;
				panel.selectedType = selectedType;

				Array<Vector2> places = panel.construction.getAvailableBuildingSlots(selectedType);
				int count = places.size;

				// With no free place for this type, reset returns the panel to card browsing and
				// clears the selection again.
				if (count == 0) {
					panel.reset();
				} else {

					SpriterPlayer preview = selectedType.getPreviewAnimator();
					// The alpha is set on the type's own animator, not on a copy, and panel.reset
					// sets it back to 1.
					preview.setAlpha(0.75f);

					// Find the slot closest to the camera
					ConstructionPanel.BuildingSlot closest = null;
					float closestDistance = Float.MAX_VALUE;

					Vector2 cameraPosition = panel.camera.getPosition();

					Pool<ConstructionPanel.BuildingSlot> pool = panel.slotPool;
					Array<ConstructionPanel.BuildingSlot> slots = panel.slots;

					for(int i=0;i<count;i++) {
						Vector2 place = places.get(i);

						ConstructionPanel.BuildingSlot slot = pool.obtain();
						slot.preview.setAnimator(preview);
						slot.position.set(place);
						slot.setColor(Color.BLUE);
						slot.setSelected(false);

						// Slots go onto the panel's parent, so the panel must already sit in a
						// group; toBack keeps each new slot beneath the other actors there.
						panel.getParent().addActor(slot);

						slots.add(slot);

						slot.toBack();

						// Squared distance ranks places the same way as true distance but needs no
						// square root. Because count is above zero, the loop always sets closest
						// before it is selected.
						float distance = cameraPosition.dst2(place);
						if (distance < closestDistance) {
							closest = slot;
							closestDistance = distance;
						}
					}

					// Sort slots
					slots.sort(panel.slotOrder);

					// Select closest slot
					closest.setSelected(true);

					// Update UI
					panel.title.setText(panel.messages.translate("ui.game.construction.instruction2"));
					for(Actor control : panel.navControls) {
						control.setVisible(false);
					}
				}
			}
		});
		return card;
	}

	private com.badlogic.gdx.scenes.scene2d.ui.Cell<ConstructionPanel.BuildingCard> wrapCard(ConstructionPanel.BuildingCard card) {
		// Pads each card 10 scaled units on the left, right and bottom, and fixes its cell at 300
		// by 400, the same size the card's inner container asks for.
		return super.addItem(card).padLeft(xDimension(10f)).padRight(xDimension(10f)).padBottom(yDimension(10f)).size(xDimension(300f), yDimension(400f));
	}

	private void setCardType(ConstructionPanel.BuildingCard card, BuildingType type) {
		if (type != card.buildingType) {
			card.preview.setAnimator(type.getPreviewAnimator());
			card.nameLabel.setText(card.texts.buildingName(type));
			card.descriptionLabel.setText(card.texts.buildingDescription(type));
			card.cost.set(panel.construction.getCost(type));
			card.buildingType = type;
			card.itemKey = panel.technology.buildingTypeToLockMessage(card.texts, type);
			card.setChecked(false);
		}
	}

}
