/*
 * Builds the power-selection panel: an instruction label above a row holding a previous-button
 * column, a horizontally scrolling PowerGrid and a next/close column. Every act clears the shared
 * items array and refills it with the powers PowerSystem offers for the highlighted entity;
 * PowerGrid receives that same array to fill its cards. With nothing highlighted the array stays
 * empty and the label shows the first instruction key. activate and deactivate slide the three
 * lower blocks in and out through SlideLayouts, and isActive is true only once none of those
 * blocks is still running an action.
 */
package net.prideno.sacrifices.ui.content.layouts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.power.Power;
import net.prideno.sacrifices.game.power.PowerSystem;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.Selectable;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;

public final class PowerPanel extends Table implements Selectable {

	/**
	 * Package-private so PowerGrid and PowerCard can reach the translator, power system and
	 * highlight system directly.
	 */
	final Translator texts;
	final PowerSystem powers;
	final HighlightSystem highlights;

	private final Label instructionLabel;
	private final Table navTable;
	final ScrollPane scrollPane;
	private final Table controlsTable;

	/**
	 * Passed by reference to PowerGrid; act clears and refills it every frame, so its contents
	 * only last until the next act.
	 */
	private final Array<Power> items = new Array<Power>();

	public PowerPanel(final Skin skin, GameWorld pw, final ContentHost contentHost) {
		super(skin);

		texts = pw.app.localization;
		powers = pw.power;
		highlights = pw.highlight;

		final SoundSystem sound = pw.sound;


		// Instruction label

		instructionLabel = new Label(texts.powerInstruction(), skin, "huge");

		// Get the size of a column, for auto-scrolling facilities
		final float scrollStep = UiScale.scaledX(320);

		// Nav table

		// Previous button
		final SkinImageButton previousButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public void act(float delta) {
				// Checked every frame, so the button is disabled while the scroll pane sits at its
				// left edge and re-enabled as soon as it scrolls away.
				setDisabled(PowerPanel.this.scrollPane.isLeftEdge());
				super.act(delta);
			}
		};
		previousButton.setImageUp("button-previous");
		previousButton.setImageDisabled("button-previous_off");
		previousButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		previousButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {

				// The 320 step equals, in unscaled units, a 300-wide card plus the 10 left and 10
				// right padding set in PowerGrid.addItem. ScrollPane clamps setScrollX, so
				// stepping past either end stops at the edge.
				sound.click();

				// Scroll back by one column
				PowerPanel.this.scrollPane.setScrollX(PowerPanel.this.scrollPane.getScrollX() - scrollStep);

			}
		});

		// Previous button table
        navTable = new Table(skin);
		navTable.row().top();
		navTable.add(previousButton).padLeft(UiScale.xDimension(10));
		navTable.row();
		// The empty cell with expandY takes the leftover height, keeping the previous button
		// pinned to the top of its column.
		navTable.add((Actor) null).expandY();

		// Spell grid

		final Skin cardSkin = skin;
		// The same skin serves both the grid and its cards.
		PowerGrid powerGrid = new PowerGrid(this, skin, items, cardSkin, contentHost, sound);

		scrollPane = new ScrollPane(powerGrid, skin) {
			@Override
			public void act(float delta) {
				// Horizontal scrolling is turned off while getScrollWidth is below 1600 scaled
				// units; vertical scrolling stays off either way. Comparing with the current state
				// limits invalidate, and the relayout it causes, to frames where the state flips,
				// e.g. a width going from 1280 to 1920 flips narrow from true to false once.
				boolean wasNarrow = isScrollingDisabledX();
				boolean narrow = getScrollWidth() < UiScale.scaledX(1600);

				// Invalidate only if necessary
				if (narrow != wasNarrow) {
					setScrollingDisabled(narrow, true);
					invalidate();
				}

				super.act(delta);
			}
		};

		// Close table

		// Next button
		final SkinImageButton nextButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public void act(float delta) {
				// Mirrors the previous button: disabled while the pane is at its right edge.
				setDisabled(PowerPanel.this.scrollPane.isRightEdge());
				super.act(delta);
			}
		};
		nextButton.setImageUp("button-next");
		nextButton.setImageDisabled("button-next_off");
		nextButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		nextButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();

				PowerPanel.this.scrollPane.setScrollX(PowerPanel.this.scrollPane.getScrollX() + scrollStep);
			}
		});

		// Close button
		final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();
				contentHost.getSelectable();
			}
		});

        controlsTable = new Table(skin);
		controlsTable.row().top();
		controlsTable.add(nextButton).padRight(UiScale.xDimension(10));
		controlsTable.row();
		// The growing empty row pushes the close button to the bottom while the next button stays
		// at the top.
		controlsTable.add((Actor) null).growY();
		controlsTable.row();
		controlsTable.add(closeButton).padRight(UiScale.xDimension(10)).padBottom(UiScale.yDimension(10));

		// Finish layout
		this.row();
		// The label spans all three columns of the row below and expands into the free space above
		// them.
		this.add(instructionLabel).top().padTop(UiScale.yDimension(50)).expand().colspan(3);
		// minHeight of 410 leaves room for a 400-tall card plus its 10 bottom padding.
		this.row().spaceLeft(UiScale.xDimension(10)).minHeight(UiScale.yDimension(410));
		this.add(navTable).fillY();
		this.add(scrollPane).expandX();
		this.add(controlsTable).fillY();

	}

	@Override
	public void activate() {
		invalidateHierarchy();

		// Alpha is reset to 0 first because the alpha action fades from the current value;
		// otherwise a label left visible would not fade in.
		instructionLabel.getColor().a = 0;
		instructionLabel.addAction(Actions.alpha(1f, 0.2f, null));

		// Argument order maps to left, bottom and right in SlideLayouts: nav column from the left,
		// grid from below, controls from the right.
		SlideLayouts.slideIn(navTable, scrollPane, controlsTable);
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Update spell list
		items.clear();
		// The list stays empty while nothing is highlighted; otherwise it holds whatever
		// PowerSystem returns for that entity.
		Entity selected = highlights.getHighlighted();
		if (selected == null) {
			instructionLabel.setText(texts.translate("ui.game.power.instruction"));
		} else {
			instructionLabel.setText(texts.translate("ui.game.power.instruction2"));
			items.addAll(powers.availablePowers(selected));
		}
	}

	@Override
	public void deactivate() {
		invalidateHierarchy();

		// Hide instructions
		instructionLabel.addAction(Actions.alpha(0f, 0.2f, null));

		// Hide grid
		SlideLayouts.slideOut(navTable, scrollPane, controlsTable);
	}

	@Override
	public boolean isActive() {
		// The label's fade is not checked, only the three slide groups.
		return !navTable.hasActions() && !scrollPane.hasActions() && !controlsTable.hasActions();
	}

	/**
	 * Slot button laid out top to bottom as name, icon, description and cost inside a 300x400
	 * container.
	 */
	@SuppressWarnings("rawtypes")
	final class PowerCard extends SlotButton {

		/** Power shown by this card */
		Power selectedPower = null;

		final Label nameLabel;
		final Image icon;
		final Label descriptionLabel;
		private final Label costLabel;

		public PowerCard(Skin skin) {
			super(skin, true);

			// Name label
			nameLabel = new Label("", skin, "big");
			nameLabel.setAlignment(1);
			// Long names are cut with "..." rather than overflowing the 240-wide cell.
			nameLabel.setEllipsis("...");

			// Icon
			icon = new Image();
			icon.setScaling(Scaling.fit);

			// Description
			descriptionLabel = new Label("", skin);
			// Wrapping within the 220-wide cell lets long descriptions grow downward into the
			// expandY space.
			descriptionLabel.setWrap(true);

			// Cost
			costLabel = new Label("", skin);

			// Cell container
			Table cell = new Table(skin);
			cell.row();
			cell.add(nameLabel).width(UiScale.xDimension(240)).padTop(UiScale.yDimension(35));
			cell.row();
			cell.add(icon).size(UiScale.xDimension(160), UiScale.yDimension(160));
			cell.row();
			cell.add(descriptionLabel).width(UiScale.xDimension(220)).expandY();
			cell.row();
			// expandX with right alignment pushes the cost to the card's bottom-right, 35 in from
			// the edge.
			cell.add(costLabel).expandX().padBottom(UiScale.yDimension(23)).right().padRight(UiScale.xDimension(35));

			Container cellContainer = new Container<>(cell);
			cellContainer.size(UiScale.xDimension(300), UiScale.yDimension(400));
			setContent(cellContainer);
		}

		@Override
		public void act(float delta) {
			// A card with no power skips this, keeping its last disabled state and cost text.
			if (selectedPower != null) {

				// Cost label
				boolean canAfford = powers.canAfford(selectedPower);
				// Re-checked every frame so the card's enabled state follows PowerSystem's
				// affordability answer as it changes.
				setDisabled(!canAfford);

				int cost = powers.getPowerCost(selectedPower);
				// Affordable and unaffordable costs are formatted by different translator methods.
				costLabel.setText(canAfford ? texts.powerCostOk(cost) : texts.powerCostKo(cost));
			}

			super.act(delta);
		}

		private void showPower(Power p) {
			// Same rule as PowerGrid.updateItem: texts and icon change only for a new non-null
			// power, while the field always takes p.
			if (p != null && p != selectedPower) {
				nameLabel.setText(texts.translate(texts.concat2("game.power.", Translator.keyOf(p))));
				icon.setDrawable(getSkin(), p.icon());
				descriptionLabel.setText(texts.translate(texts.concat3("game.power.", Translator.keyOf(p), ".description")));
			}

			selectedPower = p;
		}
	}
}
