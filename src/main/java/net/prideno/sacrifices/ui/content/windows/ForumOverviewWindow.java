/*
 * Builds and fills a town overview panel. The constructor lays out a title, a rock-backed grid of
 * seventeen count labels, two menu buttons and a close button, and wires the buttons to the shared
 * window cache and the content host. The labels start empty; select() walks the living villagers,
 * sorts each into household, job and training counters, and writes the counts through localized
 * format strings. Because select() recounts from scratch, every call shows the state of the
 * villagers at that moment, and nothing is cached between calls.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.Train;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.MissionComponent;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.training.SkillTraining;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.AssignmentListener;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

/**
 * Shown through the SelectionListener contract. It holds no selection state of its own, so
 * deselect() is empty and isSelected() reports true.
 */
public final class ForumOverviewWindow extends Table implements SelectionListener {

	// UI
	private final Translator strings;

	/**
	 * Every count label is created with empty text and only receives a value in select().
	 */
	private final Label populationLabel;
	private final Label menLabel;
	private final Label womenLabel;
	private final Label childrenLabel;
	private final Label availableLabel;

	private final Label hunterLabel;
	private final Label herbalistLabel;
	private final Label lumberjackLabel;
	private final Label minerLabel;

	private final Label explorerLabel;
	private final Label musicianLabel;
	private final Label blacksmithLabel;
	private final Label tailorLabel;

	private final Label strengthTraineeLabel;
	private final Label intelligenceTraineeLabel;
	private final Label dexterityTraineeLabel;
	private final Label staminaTraineeLabel;

	// Others
	private final SoundSystem sound;
	private final StatsSystem stats;
	/**
	 * Read again on every select() rather than counted once in the constructor.
	 */
	private final ImmutableArray<Entity> villagers;

	/**
	 * Builds the layout once. skin, world and host are captured by the button listeners and used
	 * later, when they are clicked.
	 */
	ForumOverviewWindow(final Skin skin, final GameWorld world, final ContentHost host) {
		super(skin);
		strings = world.app.localization;
		sound = world.sound;
		stats = world.stats;
		villagers = world.getEntities(Families.LivingVillager);

		// Top, rock and padding
		final Label title = new Label(strings.forumTitle(), skin, "huge");
		final Table rockTable = new Table(skin);
		rockTable.setBackground("window-rock");

		// Label title
		final Label subtitle = new Label(strings.forumOverviewTitle(), skin, "bigger");
		subtitle.setAlignment(Align.center);

		// About the town
		populationLabel = new Label("", skin);
		menLabel = new Label("", skin);
		womenLabel = new Label("", skin);
		childrenLabel = new Label("", skin);
		availableLabel = new Label("", skin);

		hunterLabel = new Label("", skin);
		herbalistLabel = new Label("", skin);
		lumberjackLabel = new Label("", skin);
		minerLabel = new Label("", skin);

		explorerLabel = new Label("", skin);
		musicianLabel = new Label("", skin);
		blacksmithLabel = new Label("", skin);
		tailorLabel = new Label("", skin);

		strengthTraineeLabel = new Label("", skin);
		intelligenceTraineeLabel = new Label("", skin);
		dexterityTraineeLabel = new Label("", skin);
		staminaTraineeLabel = new Label("", skin);

		// 'Statistics' button
		final MainMenuWindow.MenuItem statisticsButton = new MainMenuWindow.MenuItem(skin, strings.forumStatistics(),
				"menu-ig_stats", strings.forumStatisticsDetails());
		// Creates the statistics window in the host's shared WindowCache on the first click and
		// reuses it afterwards, then hands the content over to it as the selection listener.
		statisticsButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				// Create the statistics window on first use
				WindowCache windows = host.obtainWindow();
				if (windows.statsWindow == null) {
					windows.statsWindow = new StatsWindow(windows.skin, windows.world, windows.host);
				}
				host.setSelectionListener(windows.statsWindow);
			}
		});

		// 'See population details' button
		final AssignmentListener assignationListener = new AssignmentListener() {
			@Override
			public void onAssign(Entity selected) {
				// Close popup
				world.highlight.setHighlighted(selected);
				host.clearSelection();
			}

			@Override
			public void onDismiss() {
				// Close selection/popups
				host.hideWindow();
			}
		};

		final MainMenuWindow.MenuItem populationButton = new MainMenuWindow.MenuItem(skin, strings.forumPeople(),
				"menu-ig_population", strings.forumPeopleDetails());
		populationButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				sound.click();
				// Create the population window on first use
				WindowCache windows = host.obtainWindow();
				if (windows.villagerWindow == null) {
					windows.villagerWindow = new VillagerWindow(windows.skin, windows.world, windows.host);
				}
				// Applied on every click, together with the listener below, so the reused cached
				// window is set up for this use whatever state it was left in.
				windows.villagerWindow.setPlayerShown(false);
				ListWindow window = windows.villagerWindow;
				window.selectionListener = assignationListener;
				host.setSelectionListener(window);
			}
		});

		// About the town, filled
		final Table populationTable = new Table();

		// uniformX gives all three columns the same width, and each cell is left-aligned with a
		// scaled 80-unit gap before it.
		populationTable.defaults().uniformX();
		populationTable.defaults().left().spaceLeft(UiScale.xDimension(80));

		// The grid has six rows of three columns. The first column holds household counts, the
		// second holds production and crafting, and the third holds trainees, explorers and
		// musicians.
		populationTable.row();
		populationTable.add(populationLabel);
		populationTable.add(hunterLabel);
		populationTable.add(dexterityTraineeLabel);

		populationTable.row();
		populationTable.add(menLabel);
		populationTable.add(herbalistLabel);
		populationTable.add(intelligenceTraineeLabel);

		populationTable.row();
		populationTable.add(womenLabel);
		populationTable.add(lumberjackLabel);
		populationTable.add(strengthTraineeLabel);

		populationTable.row();
		populationTable.add(childrenLabel);
		populationTable.add(minerLabel);
		populationTable.add(staminaTraineeLabel);

		populationTable.row();
		// An empty cell keeps blacksmith and explorer in the second and third columns, and leaves
		// the availability count for the last row.
		populationTable.add((com.badlogic.gdx.scenes.scene2d.Actor) null);
		populationTable.add(blacksmithLabel);
		populationTable.add(explorerLabel);

		populationTable.row();
		populationTable.add(availableLabel);
		populationTable.add(tailorLabel);
		populationTable.add(musicianLabel);

		// Assemble
		rockTable.row();
		rockTable.add(subtitle).growX().padTop(UiScale.yDimension(25));
		rockTable.row();
		rockTable.add(populationTable).grow();
		
		final Table contentTable = new Table(skin);
		// This bottom padding belongs to the title row only; the next row() call starts fresh
		// defaults.
		contentTable.row().padBottom(UiScale.yDimension(30));
		contentTable.add(title).colspan(2);
		contentTable.row();
		// Spans both button columns. Its scaled width of 1420 equals two 700-wide buttons plus the
		// 20-unit gap between them.
		contentTable.add(rockTable).size(UiScale.xDimension(1420), UiScale.yDimension(450)).padBottom(UiScale.yDimension(20)).colspan(2);
		// The size default set on this row applies to both button cells added after it.
		contentTable.row().size(UiScale.xDimension(700), UiScale.yDimension(450));
		contentTable.add(statisticsButton);
		contentTable.add(populationButton).padLeft(UiScale.xDimension(20));

		final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor button) {
				sound.click();
				host.hideWindow();
			}
		});

		// Close button
		final Table buttonTable = new Table(skin);
		buttonTable.row();
		// expand() lets the single cell fill the overlay table, and bottom().right() pin the close
		// button into that corner.
		buttonTable.add(closeButton).expand().bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));

		// Stacking overlays the close-button table on top of the content, so the button does not
		// change the content layout.
		stack(contentTable, buttonTable).grow();
	}

	/**
	 * Recounts all categories on each call. Each villager with stats lands in exactly one of
	 * children, women or men, so population always equals their sum. Only adults can be available,
	 * trainees or workers.
	 */
	@Override
	public void select() {
		// Get all statistics
		int population = 0, men = 0, women = 0, children = 0, available = 0, hunters = 0, herbalists = 0, lumberjacks = 0, miners = 0, explorers = 0, musicians = 0, blacksmiths = 0, tailors = 0, strengthTrainees = 0, intelligenceTrainees = 0, dexterityTrainees = 0, staminaTrainees = 0;
		for (int index = 0, size = villagers.size(); index < size; index++) {
			Entity villager = villagers.get(index);
			StatSet stat = stats.getStats(villager);
			// Villagers without a StatSet are left out of every count, including population.
			if (stat == null) continue;
			population++;
			if (ComponentMappers.Child.has(villager)) {
				// A child
				children++;
			} else {
				// An adult
				if (ComponentMappers.Gender.get(villager).gender == Gender.Female) {
					women++;
				} else {
					men++;
				}

				final Entity assignation = stat.assignation;
				final Entity assignationCenter = stat.assignationCenter;
				// An adult counts as available when either the assignment or its center is
				// missing.
				if (assignation == null || assignationCenter == null) {
					// If available
					available++;
				} else {
					MissionComponent missionComponent = ComponentMappers.Mission.get(assignation);
					// A mission-less assignment skips the remaining checks. The adult stays in
					// population and gender, but not in availability or any job.
					if (missionComponent == null) continue;
					// A Train mission makes the adult a trainee, classified by the skill of the
					// training component on the assignment center.
					if (missionComponent.mission instanceof Train) {
						// A trainee
						SkillTraining skill = ComponentMappers.Training.get(assignationCenter).skill;
						switch (skill) {
						case Strength:
							strengthTrainees++;
							break;
						case Intelligence:
							intelligenceTrainees++;
							break;
						case Dexterity:
							dexterityTrainees++;
							break;
						case Stamina:
							staminaTrainees++;
							break;
						// An unknown skill is only logged, and the villager adds to no trainee
						// count.
						default:
							SacrificesGame.logInfo("Unrecognized training skill " + skill + " for " + StatsSystem.getName(villager));
							break;
						}
					} else {
						// A worker
						final ProductionComponent productionComponent = ComponentMappers.Production
								.get(assignationCenter);
						// Worker checks run in a fixed order: production, expeditions, totem, then
						// crafting. The first match wins, so a center with both production and
						// totem components counts only under its production type.
						if (productionComponent != null) {
							SupplyType type = productionComponent.type;
							switch (type) {
							// Food producers are shown as hunters, herbs as herbalists, stone as
							// miners and wood as lumberjacks.
							case Food:
								hunters++;
								break;
							case Herbs:
								herbalists++;
								break;
							case Stone:
								miners++;
								break;
							case Wood:
								lumberjacks++;
								break;
							default:
								SacrificesGame.logInfo("Unrecognized production type " + type + " for " + StatsSystem.getName(villager));
								break;
							}
						} else if (ComponentMappers.Expeditions.has(assignationCenter)) {
							explorers++;
						} else if (ComponentMappers.Totem.has(assignationCenter)) {
							musicians++;
						} else {
							final CraftComponent craftComponent = ComponentMappers.Craft.get(assignationCenter);
							if (craftComponent != null) {
								ItemType type = craftComponent.type;
								switch (type) {
								// Armor crafting counts as tailor and weapon crafting as
								// blacksmith.
								case Armor:
									tailors++;
									break;
								case Weapon:
									blacksmiths++;
									break;
								default:
									SacrificesGame.logInfo("Unrecognized craft type " + type + " for " + StatsSystem.getName(villager));
									break;
								}
							} else {
								// A center with none of the known components is logged, and the
								// worker appears in no job count.
								SacrificesGame.logInfo("No assignation type found for " + StatsSystem.getName(villager));
							}
						}
					}
				}
			}
		}

		// Display it all
		populationLabel.setText(strings.format("ui.game.forum.overview.population", population));
		menLabel.setText(strings.format("ui.game.forum.overview.men", men));
		womenLabel.setText(strings.format("ui.game.forum.overview.women", women));
		childrenLabel.setText(strings.format("ui.game.forum.overview.children", children));
		availableLabel.setText(strings.format("ui.game.forum.overview.available", available));

		hunterLabel.setText(strings.format("ui.game.forum.overview.hunters", hunters));
		herbalistLabel.setText(strings.format("ui.game.forum.overview.herbalists", herbalists));
		lumberjackLabel.setText(strings.format("ui.game.forum.overview.lumberjacks", lumberjacks));
		minerLabel.setText(strings.format("ui.game.forum.overview.miners", miners));

		explorerLabel.setText(strings.format("ui.game.forum.overview.explorers", explorers));
		musicianLabel.setText(strings.format("ui.game.forum.overview.musicians", musicians));
		blacksmithLabel.setText(strings.format("ui.game.forum.overview.blacksmiths", blacksmiths));
		tailorLabel.setText(strings.format("ui.game.forum.overview.tailors", tailors));

		strengthTraineeLabel.setText(strings.format("ui.game.forum.overview.trainees.strength", strengthTrainees));
		intelligenceTraineeLabel.setText(strings.format("ui.game.forum.overview.trainees.intelligence", intelligenceTrainees));
		dexterityTraineeLabel.setText(strings.format("ui.game.forum.overview.trainees.dexterity", dexterityTrainees));
		staminaTraineeLabel.setText(strings.format("ui.game.forum.overview.trainees.stamina", staminaTrainees));
	}

	@Override
	public void deselect() { }

	@Override
	public boolean isSelected() {
		// Always true, regardless of whether select() or deselect() was called.
		return true;
	}
}
