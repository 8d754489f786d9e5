/*
 * Builds a scene2d window that lists the idol entities whose type reports isGift, with a code
 * entry row on top that submits gift codes through the app's purchase service. The constructor
 * lays out a title, the redeem row and a vertically scrolling ArrayItemWidget backed by the shared
 * gifts array, then stacks up, down and close buttons over it. The gifts array is filled only by
 * select(), through refreshGifts, so the list and the scroll buttons stay empty and hidden until
 * the host selects this window. Each IdolSlot shows one entity's icon and name, and its button
 * hands that entity to the IdolWindow and makes that window the host's selection listener.
 */
package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.scaledY;
import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.commons.Strings;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.sacrifice.IdolComponent;
import net.prideno.sacrifices.game.sacrifice.IdolSystem;
import net.prideno.sacrifices.game.sacrifice.IdolType;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.screens.DialogScreen;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class GiftsWindow extends Table implements SelectionListener {

	/**
	 * Renders one IdolSlot per entry of gifts, reusing slots through updateItem.
	 */
	private final ItemList<Entity, IdolSlot> giftList;
	
	final Translator strings;
	/**
	 * Shared by the list widget and the scroll buttons' act methods, and rebuilt in place by
	 * refreshGifts.
	 */
	final Array<Entity> gifts = new Array<Entity>();
	final IdolSystem idolSystem;
	final CameraSystem cameraSystem;
	final ContentHost owner;
	
	/**
	 * Kept so refreshGifts can rescan the Idol family each time the window is selected.
	 */
	private final ImmutableArray<Entity> idolEntities;
	
	GiftsWindow(final Skin skin, final GameWorld game, final ContentHost host) {
		super(skin);
		this.strings = game.app.localization;
		this.idolSystem = game.idol;
		this.cameraSystem = game.camera;
		this.owner = host;
		
		idolEntities = game.getEntities(Families.Idol);
		
		// Title table
		final Table titleTable = new Table(skin);
		
		// Title label
		final Label title = new Label(strings.giftsTitle(), skin, "huge");

		giftList = new ArrayItemWidget<Entity, IdolSlot>(skin, gifts) {
			
			@Override
			protected void updateItem(IdolSlot slot, Entity idol) {
				slot.setIdol(idol);
			}
			
			// Starting a new row before each slot stacks the slots vertically, each 1750 by 200
			// scaled units with a 10 unit gap below.
			@Override
			protected Cell<IdolSlot> addItem(IdolSlot slot) {
				row();
				return super.addItem(slot).size(xDimension(1750), yDimension(200)).left().padBottom(yDimension(10));
			}
			
			@Override
			protected IdolSlot createItem() {
				return new IdolSlot(skin);
			}
			
			// After each act the list is left disabled, so the enabled state set by refreshGifts
			// lasts only until the next act.
			@Override
			public void act(float delta) {
				super.act(delta);
				setDisabled(true);
			}
		};
		
		final Table redeemTable = new Table(skin);
		redeemTable.pad(yDimension(10), xDimension(10), yDimension(10), xDimension(20));
		redeemTable.setBackground("slot_characters");
		
		// Title label
		final Label poorGuyTitle;
		final TextField code;
		final TextButton redeem;
		
		poorGuyTitle = new Label(strings.giftsHint(), skin, "huge");
		poorGuyTitle.setAlignment(Align.center);
		poorGuyTitle.setWrap(true);
		
		code = new TextField("", skin, "textfield-giftcode");
		redeem = new TextButton(strings.giftsSubmit(), skin, "button-large");
		
		// The submit button is enabled only while the typed text is not blank, for example "  "
		// keeps it disabled.
		code.setTextFieldListener(new TextField.TextFieldListener() {
			
			@Override
			public void keyTyped(TextField field, char c) {
				redeem.setDisabled(Strings.isBlank(field.getText()));
			}
		});
		
		// Code entry is blocked when the app reports no shop.
		code.setDisabled(!game.app.isShopAvailable());
		
		redeem.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, final Actor actor) {
				final String c = code.getText();
				// Disabling the button blocks a second submission while the dialog is open; the
				// second runnable given to showDialog enables it again.
				if (!Strings.isEmpty(c)) {
					Disableable btn = (Disableable) actor;
					btn.setDisabled(true);
					
					final SacrificesGame app = game.app;
					final String codeToCheck = c;
					if (codeToCheck != null && app.purchaseService != null) {
						app.purchaseService.isAvailable();
					}
					// Without a ready purchase service the popup asks for a refresh
					final boolean needsRefresh = !(game.app.purchaseService != null && game.app.purchaseService.isAvailable());
					
					// Assumes the current screen is a DialogScreen; any other screen type makes
					// this cast throw.
					DialogScreen screen = (DialogScreen) app.currentScreen;
					// needsRefresh picks the message key, for example a null purchase service
					// gives "ui.popup.gifts.refresh" instead of "ui.popup.gifts".
					screen.showDialog(strings.translate("ui.popup.info.title"), strings.translate(needsRefresh ? "ui.popup.gifts.refresh" : "ui.popup.gifts"), new Runnable() {
						
						@Override
						public void run() {
							// Clears the field, and the code is passed to redeem only when a
							// purchase service exists and reports itself available; purchaseActive
							// is set either way.
							code.setText("");
							final SacrificesGame b = app;
							final String s = c;
							boolean hasInternet2;
							if (s == null || b.purchaseService == null) {
								hasInternet2 = false;
							} else {
								hasInternet2 = b.purchaseService.isAvailable();
							}
							if (hasInternet2) {
								b.purchaseService.redeem(s);
							}
							app.purchaseActive = true;
						}
					}, new Runnable() {
						
						@Override
						public void run() {
							// Enables the submit button again so the player can retry.
							Disableable btn = (Disableable) actor;
							btn.setDisabled(false);
						}
					});
				}
			}
		});
		// Starts disabled because the field starts empty and keyTyped has not run yet.
		redeem.setDisabled(true);
		
		// Hint, growing text field and submit button share one row, with the field taking the
		// leftover width.
		redeemTable.add(poorGuyTitle).width(xDimension(450));
		redeemTable.add(code).growX().padLeft(xDimension(5)).padRight(xDimension(20));
		redeemTable.add(redeem).size(xDimension(400), yDimension(140));
		
		titleTable.row().padTop(yDimension(35)).padBottom(yDimension(15));
		
		titleTable.add(title).growX().padLeft(xDimension(30));
		
		titleTable.row().padBottom(yDimension(10));
		titleTable.add(redeemTable).size(xDimension(1750), yDimension(200)).padRight(xDimension(150));
		titleTable.row();
		
		final Table listTable = new Table(skin);
		listTable.add(giftList).expand().top();
		final ScrollPane giftScroller = new ScrollPane(listTable, skin);
		// Only vertical scrolling is allowed, matching the single column of slots.
		giftScroller.setScrollingDisabled(true, false);
		titleTable.add(giftScroller).grow().padRight(xDimension(150));
		
		// 210 equals the slot height of 200 plus its 10 bottom padding from addItem, so one press
		// moves about one slot.
		final float scrollStep = scaledY(210);
		
		final SkinImageButton upButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public void act(float delta) {
				// Hidden while there are no gifts; otherwise disabled once the pane is already at
				// the top, so it cannot scroll past it.
				if (gifts.size > 0) {
					setVisible(true);
					setDisabled(giftScroller.isTopEdge());
				} else {
					setVisible(false);
				}
				super.act(delta);
			}
		};
		upButton.setImageUp("button-up");
		upButton.setImageDisabled("button-up_off");
		upButton.moveTo(xDimension(140), yDimension(140));
		upButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				// In a ScrollPane a smaller scrollY is nearer the top, so subtracting the step
				// scrolls up and adding it below scrolls down.
				giftScroller.setScrollY(giftScroller.getScrollY() - scrollStep);
			}
		});
		
		final SkinImageButton downButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public void act(float delta) {
				// Mirrors the up button, disabling itself at the bottom edge instead.
				if (gifts.size > 0) {
					setVisible(true);
					setDisabled(giftScroller.isBottomEdge());
				} else {
					setVisible(false);
				}
				super.act(delta);
			}
		};
		downButton.setImageUp("button-down");
		downButton.setImageDisabled("button-down_off");
		downButton.moveTo(xDimension(140), yDimension(140));
		downButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				giftScroller.setScrollY(giftScroller.getScrollY() + scrollStep);
			}
		});
		
		final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(xDimension(140), yDimension(140));
		closeButton.addListener(new ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				// Closing only asks the host to hide the window; the gifts array keeps its entries
				// until the next select.
				host.hideWindow();
			}
		});
		
		final Table btnTable = new Table(skin);
		// Every button cell defaults to a 140 by 140 scaled square.
		btnTable.defaults().size(xDimension(140), yDimension(140));
		
		// The expanding first row takes the spare height, pushing the three buttons to the bottom
		// right corner.
		btnTable.row().expand();
		btnTable.add(upButton).bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));
		btnTable.row();
		btnTable.add(downButton).bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));
		btnTable.row();
		btnTable.add(closeButton).bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));
		
		// Container
		stack(new Actor[]{
				titleTable,
				btnTable,
		}).grow();
	}

	@Override
	public void select() {
		refreshGifts();
	}

	@Override
	public boolean isSelected() {
		// Reports selected unconditionally, independent of select and deselect calls.
		return true;
	}

	@Override
	public void deselect() {
		// Nothing to do here
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	private void refreshGifts() {
		// Clearing first drops entities that are gone since the last select, and rescanning cannot
		// add an entity twice.
		gifts.clear();
			
		final ImmutableArray<Entity> entities = idolEntities;
		for (int i = 0, size = entities.size(); i < size; i++) {
			final Entity entity = entities.get(i);
			final IdolComponent idol = ComponentMappers.Idol.get(entity);
			// Entities without an IdolComponent, or whose type is not a gift, are skipped.
			if (idol != null && idol.type.isGift()) {
				gifts.add(entity);
			}
		}
		
		giftList.setDisabled(false);
	}

	/**
	 * One row of the gift list: a slot button holding the icon, a wrapped name label, and a redeem
	 * button for the bound entity.
	 */
	private final class IdolSlot extends Table {

		private final SlotButton slot;
		
		final Image image;
		final Label nameLabel;
		final TextButton redeemButton;

		/**
		 * The entity currently shown; setIdol compares it by reference to skip rebinding the same
		 * one.
		 */
		Entity idol;
		
		private IdolSlot(final Skin skin) {
			super(skin);
			
			pad(yDimension(10), xDimension(10), yDimension(10), xDimension(20));
			setBackground("slot_characters");
			setTouchable(Touchable.enabled);
			
			// Starts with no drawable; Scaling.fit keeps the icon's aspect ratio inside the 140 by
			// 140 cell.
			image = new Image(null, Scaling.fit);
			
			final Table icon = new Table();
			icon.add(image).size(xDimension(140), yDimension(140));
			
			slot = new SlotButton(skin);
			slot.setContent(icon);
			
			nameLabel = new Label("", skin, "huge");
			nameLabel.setWrap(true);
			nameLabel.setAlignment(Align.center);
			
			redeemButton = new TextButton(strings.giftsRedeem(), skin, "button-large");
			redeemButton.addListener(new ChangeListener() {
				
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Passes this row's entity to the IdolWindow, then makes that window the
					// host's selection listener.
					IdolWindow idolWindow = owner.obtainWindow().getIdolWindow();
					idolWindow.selectedIdol = IdolSlot.this.idol;
					owner.setSelectionListener(idolWindow);
				}
			});
			
			add(slot).size(xDimension(180), yDimension(180));
			add(nameLabel).grow();
			add(redeemButton).size(xDimension(400), yDimension(140));
		}
		
		private void setIdol(Entity idol) {
			// Rebinding the same entity does nothing, so icon and name are only set when the
			// entity changes.
			if (this.idol != idol) {
				this.idol = idol;
				final IdolComponent component = ComponentMappers.Idol.get(idol);
				// An entity with no IdolComponent gets an empty row with its redeem button
				// disabled.
				if (component == null) {
					image.setDrawable((Drawable) null);
					nameLabel.setText("");
					redeemButton.setDisabled(true);
				} else {
					final IdolType type = component.type;
					// Icon and name both come from the idol type, the name translated through
					// strings.
					image.setDrawable(getSkin(), type.icon());
					nameLabel.setText(type.text(strings));
				}
			}
		}
	}
}
