/*
 * Shows the technology tree beside a details panel, a blood counter with a shortcut to the
 * sacrifice window, and a close button. There is one ChartLayout column per tech level from 0 to
 * the system's maximum, and each column holds a button for every technology of that level. All
 * tech buttons share one ButtonGroup that allows zero checked buttons, and every check change
 * calls select(tech or null) to fill or hide the details panel. updateStates() refreshes the blood
 * text and restyles each button as done, available or forbidden. It runs from select(), after an
 * unlock, and on the first act() after isSelected() returned true.
 */
package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.scaledX;
import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.tech.TechnologySystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.ChartLayout;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.XPositionBox;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class TechnologyWindow extends Table implements SelectionListener {

	private final GameStateSystem state;
	private final TechnologySystem technology;

	private final Translator strings;

	/**
	 * Lets updateStates reach every technology's button to restyle it.
	 */
	private final ObjectMap<Technology, SkinImageButton> techItems;
	/**
	 * Backing array of the unlocks list widget; select(tech) clears and refills it with the
	 * technology's unlock texts.
	 */
	private final Array<String> descriptions = new Array<String>();
	private final Label bloodLabel;

	// Details info
	private final Table detailsTable;
	private final Label descriptionLabel;
	private final Label dependenciesLabel;
	private final Label costLabel;
	private final Button unlockButton;

	/**
	 * The technology whose details are shown, and the one the unlock button acts on; null when
	 * nothing is selected.
	 */
	private Technology selected = null;
	/**
	 * Reused buffer for the dependency line, cleared at the start of each select(tech).
	 */
	private final com.badlogic.gdx.utils.StringBuilder dependencyText = new com.badlogic.gdx.utils.StringBuilder();

	/**
	 * While this is positive, isSelected() reports busy; deselect() resets it to zero.
	 */
	private int busyCount;
	/**
	 * When false, the next act() runs updateStates once and sets it back to true.
	 */
	private boolean refreshed;

	TechnologyWindow(final Skin skin, final GameWorld world, final ContentHost contentHost) {
		super(skin);

		strings = world.app.localization;
		state = world.state;
		technology = world.technology;
		techItems = new ObjectMap<Technology, SkinImageButton>();

		Table techTable = new Table(skin);
		techTable.setBackground("tech_parchment");

		com.badlogic.gdx.scenes.scene2d.ui.Stack techGroup = new com.badlogic.gdx.scenes.scene2d.ui.Stack();
		final ButtonGroup columnsGroup = new ButtonGroup();
		// With a minimum of zero, clicking the checked button unchecks it, which leads to
		// select(null) and hides the details.
		columnsGroup.setMinCheckCount(0);
		int maxTechLevel = technology.getMaxTechLevel();

		// Create columns
		for (int i = 0; i <= maxTechLevel; i++) {
			int techLevel = i;

			float x;
			boolean odd;
			// Each level gets a fixed horizontal position. Levels 1 and 2 are marked odd, which
			// moves their items down. Level 3 and any higher level all use x = 485.
			switch (techLevel) {
			case 0:
				x = 75;
				odd = false;
				break;
			case 1:
				x = 205;
				odd = true;
				break;
			case 2:
				x = 345;
				odd = true;
				break;
			default:
				x = 485;
				odd = false;
			}

			final boolean highlighted = odd;

			final ChartLayout column = new ChartLayout(new XPositionBox(scaledX(x)) {
				@Override
				public float computeStep(float height, Actor actor, int i, int size, ChartLayout chart) {
					// Odd columns add 360 divided by the item count to the base margin of 30. For
					// example, 4 items give 30 + 90 = 120, and the parent step is then subtracted
					// from that.
					float topMargin = 30;
					if (highlighted) {
						topMargin += 360f / size;
					}

					return topMargin + -super.computeStep(height, actor, i, size, chart);
				}
			});

			for (final Technology tech : technology.getTechnologiesForLevel(techLevel)) {

				// Button itself
				final SkinImageButton button = new SkinImageButton(skin, "tech-item");
				button.setImageUp(tech.icon);
				button.moveTo(xDimension(101), yDimension(100));
				button.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// Fires on both checking and unchecking, so the details panel follows the
						// group's current checked button or clears when there is none.
						select(button.isChecked() ? tech : null);
					}
				});
				columnsGroup.add(button);

				// Capsule
				Table item = new Table();
				item.add(button).size(xDimension(120), yDimension(120));
				column.addItem(item);

				techItems.put(tech, button);
			}

			techGroup.addActor(column);
		}

		techTable.add(techGroup).grow().padTop(yDimension(-150));

		descriptionLabel = new Label("", skin, "bigger");
		dependenciesLabel = new Label("", skin);
		dependenciesLabel.setWrap(true);

		// Unlocks
		Label unlocksLabel = new Label(strings.techUnlockings(), skin);
		ArrayItemWidget<String, Label> unlocksList = new ArrayItemWidget<String, Label>(skin, descriptions) {
			@Override
			protected Label createItem() {
				Label label = new Label("", skin);
				label.setWrap(true);
				return label;
			}
			@Override
			protected void updateItem(Label itemActor, String item) {
				itemActor.setText(item);
			}
			@Override
			protected Cell<Label> addItem(Label itemActor) {
				// Starts a new 500-wide row for each unlock text, so the wrapped labels stack
				// vertically.
				row().width(xDimension(500));
				return super.addItem(itemActor);
			}
		};

		// Cost
		Label costStaticLabel = new Label(strings.techCost(), skin);
		costLabel = new Label("", skin);

		// Option button
		unlockButton = new TextButton(strings.techUnlock(), skin, "button-prayer");
		unlockButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (selected != null) {
					// After unlocking, updateStates restyles the buttons and refreshes blood.
					// Re-selecting the same technology then rebuilds the dependency colors and
					// hides the unlock button now that the technology is unlocked.
					technology.unlock(selected);
					// Force UI refresh
					updateStates();
					select(selected);
				}
			}
		});

		detailsTable = new Table(skin);
		detailsTable.setBackground("tech_parchment2");

		detailsTable.row();
		detailsTable.add(descriptionLabel).colspan(2).padTop(yDimension(50));

		detailsTable.row().padTop(yDimension(8));
		detailsTable.add(dependenciesLabel).colspan(2).width(xDimension(500)).fillY().left().padLeft(xDimension(35));

		detailsTable.row().padTop(yDimension(8));
		detailsTable.add(unlocksLabel).colspan(2).width(xDimension(180)).top().padLeft(xDimension(35));

		detailsTable.row();
		detailsTable.add(unlocksList).colspan(2).width(xDimension(500)).fillY().left().padLeft(xDimension(35));

		detailsTable.row().expandY().top().padTop(yDimension(10));
		detailsTable.add(costStaticLabel).width(xDimension(180)).padLeft(xDimension(35));
		detailsTable.add(costLabel).width(xDimension(300)).left().padLeft(xDimension(5));

		detailsTable.row();
		detailsTable.add(unlockButton).colspan(2).size(xDimension(400), yDimension(140)).padBottom(yDimension(30));

		// Resource bar
		// Sacrifice button
		SkinImageButton sacrificeButton = new SkinImageButton(skin, "button-square");
		sacrificeButton.setImageUp("sacrifice_ico");
		sacrificeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor target) {
				world.sound.click();

				SacrificeWindow sacrificeWindow = contentHost.obtainWindow().getSacrificeWindow();
				// Opens the sacrifice window with the first Temple entity as its villager before
				// handing it to the host.
				sacrificeWindow.setVillager(world.getFirstEntity(Families.Temple));
				contentHost.setSelectionListener(sacrificeWindow);
			}
		});

		bloodLabel = new Label("", skin, "bigger");

		Table resourceBar = new Table(skin);
		resourceBar.setBackground("resource-bar");

		resourceBar.row();
		resourceBar.add(bloodLabel);

		// Sacrifice capsule
		Table resourceCapsule = new Table(skin);
		resourceCapsule.row();
		resourceCapsule.add(sacrificeButton).size(xDimension(90), yDimension(90));
		resourceCapsule.add(resourceBar).size(xDimension(140), yDimension(70));

		Table partRight = new Table(skin);
		partRight.row();
		partRight.add(detailsTable).size(xDimension(600), yDimension(850)).expand().top();
		partRight.row();
		partRight.add(resourceCapsule).expandX().left().padLeft(xDimension(150));

		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(xDimension(140), yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor target) {
				world.sound.click();

				contentHost.hideWindow();
			}
		});

		Table closeTable = new Table(skin);
		closeTable.row();
		closeTable.add(closeButton).expand().bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));

		Table body = new Table(skin);
		body.add(techTable).size(xDimension(1200), yDimension(1000)).padRight(xDimension(30));
		body.add(partRight).size(xDimension(600), yDimension(1000));

		stack(body, closeTable).grow();

		selected = Technology.Architecture;
		// Starts with the details panel hidden and nothing selected, because select(null) also
		// sets selected to null.
		select((Technology) null);
	}

	@Override
	public void select() {
		updateStates();
	}

	@Override
	public void act(float delta) {
		super.act(delta);

		// Gives one refresh per time isSelected() reported idle, instead of restyling every frame.
		if (!refreshed) {
			updateStates();
			refreshed = true;
		}
	}

	@Override
	public void deselect() {
		busyCount = 0;
	}

	@Override
	public boolean isSelected() {
		// Idle only while busyCount is not positive. Each idle answer clears refreshed, so the
		// next act() reruns updateStates.
		boolean idle = true;
		if (busyCount > 0) {
			idle = false;
		}
		if (idle) { // We also want to refresh stats each time user goes in
			refreshed = false;
		}

		return idle;
	}

	private void updateStates() {
		bloodLabel.setText(strings.resourceValue(state.getTotalBlood()));

		for (final ObjectMap.Entry<Technology, SkinImageButton> item : techItems) {
			final Technology tech = item.key;

			final String newState;
			// An unlocked technology is marked done first; otherwise it is available when
			// canUnlock passes and forbidden when it fails.
			if (technology.isUnlocked(tech)) {
				newState = "tech-item-done";
			} else {
				if (technology.canUnlock(tech)) {
					newState = "tech-item";
				} else {
					newState = "tech-item-forbidden";
				}
			}

			SkinImageButton button = item.value;
			// Style is changed only when it differs, so repeated refreshes leave unchanged buttons
			// alone.
			if (!button.styleName.equals(newState)) {
				button.changeStyle(newState);
			}
		}
	}

	private void select(Technology technology) {
		if (technology == null) {
			// Hides every child of the details table, including the unlock button and the cost
			// labels.
			for (Actor child : detailsTable.getChildren()) {
				child.setVisible(false);
			}
		} else {
			for (Actor child : detailsTable.getChildren()) {
				child.setVisible(true);
			}

			descriptionLabel.setText(strings.technologyName(technology));

			dependencyText.setLength(0);
			boolean first = true;
			for (Technology dependency : technology.dependencies) {
				if (!first) {
					dependencyText.append(", ");
				}
				// Each dependency name is wrapped in a color tag that depends on whether it is
				// unlocked. For example, unlocked A and locked B give "[positive]A[],
				// [negative]B[]".
				dependencyText.append(strings.concat3((this.technology.isUnlocked(dependency) ? "[positive]" : "[negative]"), strings.technologyName(dependency), "[]"));

				first = false;
			}
			dependenciesLabel.setText(dependencyText);

			this.descriptions.clear();
			this.descriptions.addAll(strings.technologyUnlocks(technology));

			costLabel.setText(strings.format("ui.game.tech.cost.value", technology.cost));

			// For an unlocked technology the button is hidden; otherwise it is shown but disabled
			// when canUnlock fails.
			if (this.technology.isUnlocked(technology)) {
				unlockButton.setVisible(false);
			} else {
				unlockButton.setVisible(true);
				unlockButton.setDisabled(!this.technology.canUnlock(technology));
			}
		}
		// Stored for both branches, so after select(null) the unlock listener does nothing.
		selected = technology;
	}

}
