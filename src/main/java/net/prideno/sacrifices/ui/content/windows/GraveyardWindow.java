/*
 * Shows a scrollable list of dead characters whose death cause reports them as graveyard-ready,
 * most recent first, and lets the player resurrect one for a blood cost. select() refills the
 * deceasedBlueprints array in place, and GraveyardList draws that array as GraveyardSlot rows.
 * act() stores the current blood total each frame, and slots compare it with each resurrection
 * cost to decide whether they can be clicked. A click toggles a single selection held in
 * selectedSlot. Only the selected slot's button is enabled, and pressing it resurrects the
 * character, points the camera at it and hides the window.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import java.util.Calendar;
import java.util.Comparator;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.health.CharacterBlueprint;
import net.prideno.sacrifices.game.health.DeathSystem;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.ResourceTable.PopulationWidget;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.utils.Comparisons;
import net.prideno.sacrifices.utils.time.CalendarFormatter;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class GraveyardWindow extends Table implements SelectionListener {

	final Translator texts;
	final DeathSystem deathSystem;
	private final GameStateSystem gameState;
	final CameraSystem cameraSystem;
	final ContentHost windowManager;

	/**
	 * GraveyardList is given this same Array instance, so refreshList must clear and refill it
	 * rather than assign a new array, or the list would keep showing the old contents.
	 */
	private final Array<CharacterBlueprint> deceasedBlueprints = new Array<>();
	// Most recent deaths first
	private final Comparator<CharacterBlueprint> deathTimeOrder = new Comparator<CharacterBlueprint>() {
		@Override
		public int compare(CharacterBlueprint o1, CharacterBlueprint o2) {
			// Arguments are swapped to reverse the order: deathTime 5000 against 3000 compares as
			// if 3000 were the larger, so the 5000 death sorts first.
			return Comparisons.compareLongs(o2.deathTime, o1.deathTime);
		}
	};
	private final PopulationWidget sacrificeIcon;
	private final Label emptyLabel;

	/**
	 * Cached from gameState in act and read by every slot's setBlueprint. It starts at 0, so any
	 * positive cost counts as too expensive until the first act.
	 */
	int totalBlood = 0;
	/**
	 * Holds at most one slot, or null when nothing is selected. The slot click listener writes it,
	 * and so does the resurrect button, which clears it.
	 */
	GraveyardSlot selectedSlot = null;
	/**
	 * Flipped by the calendar button. It is read only in setBlueprint, so shown times switch
	 * format only when a slot's blueprint is next set.
	 */
	protected boolean useCalendarDate;

	public GraveyardWindow(Skin skin, final GameWorld game, final ContentHost host) {
		super(skin);

		texts = game.app.localization;
		deathSystem = game.death;
		gameState = game.state;
		cameraSystem = game.camera;
		windowManager = host;

		Table headerTable = new Table(skin);

		Label graveyardLabel = new Label(texts.graveyardTitle(), skin, "huge");
		graveyardLabel.setAlignment(1);

		sacrificeIcon = new PopulationWidget(texts, skin, "sacrifice_ico", 73, 80);
		sacrificeIcon.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				// Opens the sacrifice window on the first entity of the Temple family and makes it
				// the host's selection listener, so this window stops receiving select calls.
				SacrificeWindow sacrificeWindow = host.obtainWindow().getSacrificeWindow();
				sacrificeWindow.setVillager(game.getFirstEntity(Families.Temple));
				host.setSelectionListener(sacrificeWindow);
			}
		});

		emptyLabel = new Label(texts.graveyardEmpty(), skin, "huge");
		emptyLabel.setAlignment(1);

		// The skin is passed twice, once for the list widget itself and once for building each
		// row.
		final GraveyardList graveyardList = new GraveyardList(this, skin, deceasedBlueprints, skin);

		Table graveyardListTable = new Table(skin);
		graveyardListTable.add(graveyardList).expand().top();

		ScrollPane graveyardListScroll = new ScrollPane(graveyardListTable, skin);
		// Only vertical scrolling is allowed, because rows have a fixed width.
		graveyardListScroll.setScrollingDisabled(true, false);

		headerTable.row().padTop(UiScale.yDimension(35)).padBottom(UiScale.yDimension(15));
		headerTable.add(graveyardLabel).growX().padLeft(UiScale.xDimension(30));
		headerTable.add(sacrificeIcon).padTop(UiScale.yDimension(35)).padBottom(UiScale.yDimension(15)).padRight(UiScale.xDimension(160));
		headerTable.row();

		// The empty message shares one cell with the scroll pane, and refreshList shows it only
		// when no blueprint passed the filter.
		headerTable.stack(emptyLabel, graveyardListScroll).colspan(2).grow().padRight(UiScale.xDimension(150));

		// Create buttons

		final float offset = UiScale.scaledY(210);

		SkinImageButton dateMode = new SkinImageButton(skin, "button-circle");
		dateMode.setImageUp("calendar_ico");
		dateMode.setImageDisabled("button-up_off");
		dateMode.moveTo(UiScale.xDimension(88), UiScale.yDimension(77));
		dateMode.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				useCalendarDate = !useCalendarDate;
			}
		});

		SkinImageButton plus = new SkinImageButton(skin, "button-circle") {
			public void act(float delta) {
				// Re-evaluated every frame so the up button greys out once the list is scrolled to
				// the top.
				setDisabled(graveyardListScroll.isTopEdge());
				super.act(delta);
			}
		};
		plus.setImageUp("button-up");
		plus.setImageDisabled("button-up_off");
		plus.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		plus.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				graveyardListScroll.setScrollY(graveyardListScroll.getScrollY() - offset);
			}
		});

		SkinImageButton moins = new SkinImageButton(skin, "button-circle") {
			public void act(float delta) {
				// Same per-frame check for the down button at the bottom edge.
				setDisabled(graveyardListScroll.isBottomEdge());
				super.act(delta);
			}
		};
		moins.setImageUp("button-down");
		moins.setImageDisabled("button-down_off");
		moins.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		moins.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				graveyardListScroll.setScrollY(graveyardListScroll.getScrollY() + offset);
			}
		});

		SkinImageButton closeBtn = new SkinImageButton(skin, "button-circle");
		closeBtn.setImageUp("button-close");
		closeBtn.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeBtn.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				game.sound.click();
				host.hideWindow();
			}
		});

		Table extractionTable = new Table(skin);

		// Every button cell gets the same 140 by 140 scaled size. The expanding first row pushes
		// the button column to the bottom right.
		extractionTable.defaults().size(UiScale.xDimension(140), UiScale.yDimension(140));
		extractionTable.row().expand();

		// Button column
		extractionTable.add(dateMode).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		extractionTable.row();

		extractionTable.add(plus).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		extractionTable.row();

		extractionTable.add(moins).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		extractionTable.row();

		extractionTable.add(closeBtn).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));

		// Add all window elements to table
		stack(headerTable, extractionTable).grow();
	}

	@Override
	public void act(float delta) {
		// The assignment stores the blood total for the slots and passes the same value to the
		// icon in one step.
		sacrificeIcon.update(this.totalBlood = gameState.getTotalBlood());
		super.act(delta);
	}

	@Override
	public boolean isSelected() {
		// Always reports selected, whatever select or deselect was called last.
		return true;
	}

	@Override
	public void select() {
		// The list is rebuilt only here. Deaths that happen while the window stays open do not
		// appear until select is called again.
		refreshList();
	}

	@Override
	public void deselect() {
	}

	private void refreshList() {
		Array<CharacterBlueprint> arr = this.deceasedBlueprints;
		arr.clear();
		Array<CharacterBlueprint> all = deathSystem.getDeceasedDescriptors();
		// The size is read once before the loop. The source array is only read, never changed,
		// here.
		for (int i = 0, n = all.size; i < n; i++) {
			CharacterBlueprint descriptor = all.get(i);
			// Descriptors whose death cause is not graveyard-ready are left out of the window
			// entirely.
			if (descriptor.deathCause.graveyardReady())
				arr.add(descriptor);
		}
		boolean empty = arr.size == 0;
		emptyLabel.setVisible(empty);
		// Sorting is skipped for an empty array, since there is nothing to order.
		if (!empty)
			arr.sort(deathTimeOrder);
	}

	/**
	 * Turns the shared blueprint array into GraveyardSlot rows, and toggles the window's single
	 * selection when a row is clicked.
	 */
	static final class GraveyardList extends ArrayItemWidget {

		final GraveyardWindow window;
		final Skin rowSkin;

		GraveyardList(GraveyardWindow window, Skin skin, Array<CharacterBlueprint> items, Skin rowSkin) {
			super(skin, items);
			this.window = window;
			this.rowSkin = rowSkin;
		}

		@Override
		protected Actor createItem() {
			// GraveyardSlot is an inner class, so it needs the enclosing window to reach texts,
			// deathSystem, totalBlood and selectedSlot.
			final GraveyardSlot slot = window.new GraveyardSlot(rowSkin);
			slot.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Clicking the selected slot again deselects it. Clicking another slot first
					// deselects the old one, so with A selected, a click on B leaves only B
					// selected.
					if (window.selectedSlot == slot) {
						window.selectedSlot.setSelected(false);
						window.selectedSlot = null;
					} else {
						if (window.selectedSlot != null)
							window.selectedSlot.setSelected(false);
						window.selectedSlot = slot;
						slot.setSelected(true);
					}
				}
			});
			return slot;
		}

		@Override
		protected void updateItem(Actor actor, Object item) {
			GraveyardSlot slot = (GraveyardSlot) actor;
			CharacterBlueprint descriptor = (CharacterBlueprint) item;
			slot.setBlueprint(descriptor);
		}

		@Override
		protected Cell<?> addItem(Actor actor) {
			GraveyardSlot slot = (GraveyardSlot) actor;
			// Starting a new row before each slot stacks the slots vertically, one per row.
			row();
			return super.addItem(slot).size(UiScale.xDimension(1750), UiScale.yDimension(200)).left().padBottom(
					UiScale.yDimension(10));
		}
	}

	/**
	 * One row per dead character. It shows name, death time and cause, or a confirmation text
	 * while selected, next to a resurrect button showing the cost.
	 */
	final class GraveyardSlot extends Table {

		private final Table details;
		private final Label nameLabel;
		private final Label causeLabel;
		private final Label timeLabel;
		private final Label validationLabel;
		private final Label costLabel;
		private final SlotButton button;

		CharacterBlueprint descriptor;
		boolean selected = false;

		/**
		 * One Calendar per slot is reused for every time update instead of creating a new one each
		 * time.
		 */
		private final Calendar calendar = Calendar.getInstance();

		private GraveyardSlot(Skin skin) {
			super(skin);

			// Slot appearance
			pad(UiScale.yDimension(10), UiScale.xDimension(10), UiScale.yDimension(10), UiScale
					.xDimension(10));
			setBackground("slot_characters");
			setTouchable(Touchable.enabled);

			// Build slot content
			details = new Table(skin);

			// Name
			nameLabel = new Label("", skin, "huge");
			nameLabel.setEllipsis("...");
			nameLabel.setAlignment(1);

			// Time
			timeLabel = new Label("", skin, "bigger");
			timeLabel.setWrap(true);
			timeLabel.setAlignment(1);

			// Cause of death
			causeLabel = new Label("", skin, "bigger");
			causeLabel.setWrap(true);
			causeLabel.setAlignment(1);

			// Button
			button = new SlotButton(skin);
			button.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					// Selection is cleared before the resurrect call, so the window holds no
					// selected slot once it is hidden.
					setSelected(false);
					selectedSlot = null;

					// resurrect may return null, and the camera is retargeted only when an entity
					// comes back. The window closes in either case.
					Entity resurrected = deathSystem.resurrect(descriptor, true);
					if (resurrected != null)
						cameraSystem.setTarget(resurrected);

					windowManager.hideWindow();
				}
			});

			costLabel = new Label("", skin, "bigger");

			Table buttonTable = new Table();
			buttonTable.add(costLabel);
			buttonTable.add(new Image(skin
					.getDrawable("sacrifice_ico"), Scaling.fit)).size(UiScale.xDimension(73),
							UiScale.yDimension(80)).padLeft(
									UiScale.xDimension(5));
			button.setContent(buttonTable);

			// Name and cause take a fixed width around the time
			details.add(nameLabel).width(UiScale.xDimension(400));
			details.add(timeLabel).growX();
			details.add(causeLabel).width(UiScale.xDimension(400));

			validationLabel = new Label("", skin, "huge");
			validationLabel.setEllipsis("...");
			validationLabel.setAlignment(1);

			// Details and the validation text share one cell, and setSelected keeps exactly one of
			// them visible.
			stack(details, validationLabel).grow();
			add(button).size(UiScale.xDimension(180), UiScale.yDimension(180));

			// selected is forced to true first so that setSelected(false) gets past its change
			// check and applies the unselected look. Without this, the starting value of false
			// would make the call do nothing.
			selected = true;
			setSelected(false);
		}

		public void setSelected(boolean selected) {
			// Calls that do not change the state return without touching any widget.
			if (this.selected != selected) {
				this.selected = selected;
				if (selected) {
					button.setPressedVisual(true);
					button.setDisabled(false);
					details.setVisible(false);
					validationLabel.setVisible(true);
				} else {
					button.setPressedVisual(false);
					button.setDisabled(true);
					details.setVisible(true);
					validationLabel.setVisible(false);
				}
			}
		}

		final void setBlueprint(CharacterBlueprint descriptor) {
			Rarity rarity = descriptor.rarity;
			// This is a reference comparison. The name, cause and validation texts are rebuilt
			// only when a different blueprint object arrives, while time and cost below are
			// refreshed on every call.
			boolean requiresNameLabelUpdate = (this.descriptor != descriptor);
			if (requiresNameLabelUpdate) {
				this.descriptor = descriptor;
				String name = descriptor.name;
				nameLabel.setText(texts.format(texts.concat2("ui.game.graveyard.name.",
						Translator.keyOf((Localizable) rarity)), name));
				causeLabel.setText(texts.translate(texts.concat2("game.death.", Translator
						.keyOf(descriptor.deathCause))));
				validationLabel.setText(texts.format("ui.game.graveyard.validation", name));
			}
			long deathTime = descriptor.deathTime;
			calendar.setTimeInMillis(deathTime);
			// The shared flag picks CalendarFormatter or the translator's date-time format for the
			// same death time.
			timeLabel.setText(useCalendarDate ? CalendarFormatter.format(calendar) : texts.formatDate(
					texts.dateTimeFormat, deathTime));

			int cost = deathSystem.getResurrectionCost(rarity);
			// For example, a cost of 50 with totalBlood at 30 is too expensive. The slot becomes
			// untouchable, so it cannot be selected, and the cost is shown with the ko text.
			boolean tooExpensive = cost > totalBlood;
			setTouchable(tooExpensive ? Touchable.disabled : Touchable.enabled);
			costLabel.setText(tooExpensive ? texts.format(
					"ui.game.graveyard.cost.ko", cost) : texts.format(
							"ui.game.graveyard.cost.ok", cost));
		}
	}
}
