/*
 * Builds the in-game HUD as a stack of a left notification column, a bottom-right cluster of
 * power, construction and menu buttons, and a side bar holding an info button, assignation slots
 * and an upgrade button. Each frame act reads the highlighted entity from the highlight system.
 * When it changes, act rebinds the assignation panel and calls chooseAction, which picks the
 * Runnable that the info button runs to open the matching window from the host's WindowCache.
 * applyReduction switches parts of the HUD on or off and shares selectedEntity and actionsShown
 * with act. AssignationPanel reuses three slots, which it re-types for villagers or assignation
 * buildings, refreshes while visible, and wires to picker windows whose listeners write the choice
 * back.
 */
package net.prideno.sacrifices.ui.content.layouts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.SnapshotArray;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.inventory.InventorySystem;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.AssignationComponent;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rarity.RarityComponent;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.tech.TechnologySystem;
import net.prideno.sacrifices.game.totem.TotemComponent;
import net.prideno.sacrifices.game.totem.TotemDance;
import net.prideno.sacrifices.game.training.SkillTraining;
import net.prideno.sacrifices.game.training.TrainingComponent;
import net.prideno.sacrifices.game.training.TrainingSystem;
import net.prideno.sacrifices.game.tutorial.TutorialSystem;
import net.prideno.sacrifices.ui.content.AssignmentListener;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.content.Selectable;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.notification2.LimitedStack;
import net.prideno.sacrifices.ui.content.notification2.NotificationStack;
import net.prideno.sacrifices.ui.content.windows.BuildingUpgradeWindow;
import net.prideno.sacrifices.ui.content.windows.CharacterWindow;
import net.prideno.sacrifices.ui.content.windows.CraftWindow;
import net.prideno.sacrifices.ui.content.windows.GraveyardWindow;
import net.prideno.sacrifices.ui.content.windows.InventoryWindow;
import net.prideno.sacrifices.ui.content.windows.MainMenuWindow2;
import net.prideno.sacrifices.ui.content.windows.MerchantWindow;
import net.prideno.sacrifices.ui.content.windows.TotemWindow;
import net.prideno.sacrifices.ui.content.windows.WarehouseWindow;
import net.prideno.sacrifices.ui.content.windows.WindowCache;
import net.prideno.sacrifices.ui.content.windows.VillagerWindow;
import net.prideno.sacrifices.ui.content.windows.WorkersWindow;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidget;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;

import static net.prideno.sacrifices.ui.UiScale.scaledY;
import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

public final class MainLayout extends Table implements Selectable {

	// Core

	private final Translator translator;
	/**
	 * Systems taken from the world in the constructor: highlight drives selection in act,
	 * technology decides whether an upgrade is locked, and any non-null tutorial state hides the
	 * upgrade button.
	 */
	private final HighlightSystem highlightSystem;
	private final TechnologySystem technologySystem;
	private final TutorialSystem tutorialSystem;

	// State

	private String lockMessage;
	/**
	 * Action the info button runs, chosen by chooseAction; when it is null the info button is
	 * hidden and clicks do nothing. actionSound is the UI music key played just before the action
	 * runs, and null means no music.
	 */
	private Runnable currentAction = null;
	private String actionSound = null;
	/**
	 * Last highlighted entity seen by act; act compares the new highlight against it to detect a
	 * change, so clearing it forces the next act to rebind everything.
	 */
	private Entity selectedEntity = null;
	/**
	 * False while the last Reduction hides the actions; the info action is then not re-chosen.
	 */
	private boolean actionsShown = true;

	// Middle panel's Components

	public final VerticalGroup panelModel;
	/**
	 * Resource notifications, laid out in reverse order and anchored bottom-left inside the action
	 * bar.
	 */
	public final NotificationStack resourceView;
	/**
	 * Left column that overlays the resource notifications and the card panel in one cell.
	 */
	private final Table actionBar;

	// Informations window

	public final AssignationPanel assignationView;
	/**
	 * Runs currentAction when pressed; its visibility follows whether an action is chosen.
	 */
	public final SkinImageButton infoButton;

	// Action panel

	private final Tooltip actionPanel;
	/**
	 * Shown by act only for a finished, non-upgrading building that has a next type and only
	 * outside tutorials.
	 */
	private final SkinImageButton upgradeButton;
	/**
	 * Lock overlay stacked on the upgrade button; act shows it whenever technology does not allow
	 * the upgrade.
	 */
	private final Image upgradeLockImage;

	// Bottom-right panel

	private final Table sideBar;

	// Bottom panel's buttons

	public final SkinImageButton menuButton;
	/**
	 * Power and construction buttons are hidden together whenever applyReduction hides actions.
	 */
	public final SkinImageButton powerButton;
	public final SkinImageButton constructionButton;

	// Actions
	private final Runnable openInfoAction;
	/**
	 * Each action lazily creates its window in the WindowCache, feeds it the selectedEntity read
	 * at run time, and installs it as the host's selection listener.
	 */
	private final Runnable openTempleAction;
	private final Runnable openTotemAction;
	private final Runnable openForumAction;
	private final Runnable openExpeditionsAction;
	private final Runnable openCraftAction;
	private final Runnable openWarehouseAction;
	private final Runnable openProductionAction;
	private final Runnable openGraveyardAction;
	private final Runnable openMerchantAction;

	// Layouts
	private final Table bottomBar;

	/**
	 * Wires every widget and listener up front, so the HUD is fully built before the first act
	 * call.
	 */
	public MainLayout(final Skin skin, final GameWorld world, final ContentHost contentHost) {
		super(skin);

		this.translator = world.app.localization;
		this.highlightSystem = world.highlight;
		this.technologySystem = world.technology;
		this.tutorialSystem = world.tutorial;
		final SoundSystem sound = world.sound;

		// Center-top panel
		{
			// Resource and card panels
			final VerticalGroup panelModel = this.panelModel = new LimitedStack();
			// 8 is the libGDX Align.left constant, so notifications are left-aligned.
			panelModel.space(scaledY(12));
			panelModel.align(8);

			final NotificationStack resourceView = this.resourceView = new NotificationStack(world);
			resourceView.space(scaledY(12));
			resourceView.align(8);
			// Reversing the child order together with the bottom anchor at the resource table
			// makes the stack grow upward from the bottom-left.
			resourceView.reverse(true);

			final Table panelTable = new Table();
			panelTable.add(panelModel).expand().top().left();

			final Table resourceTable = new Table();
			resourceTable.add(resourceView).expand().bottom().left();

			// Both tables fill the same stacked cell; cards sit top-left and resources sit
			// bottom-left.
			this.actionBar = new Table(skin);
			this.actionBar
				.stack(new Actor[]{resourceTable, panelTable})
					.grow()
					.pad(yDimension(10), xDimension(8), yDimension(10), xDimension(0));
		}

		// Bottom-right panel

		// AssignationPanel
		this.assignationView = new AssignationPanel(skin, world, contentHost);

		// "More" button
		final SkinImageButton infoButton = this.infoButton = new SkinImageButton(skin, "button-circle");
		infoButton.setImageUp("information_ico");
		infoButton.moveTo(xDimension(77), yDimension(79));
		// Does nothing until chooseAction or applyReduction has set an action; the click and the
		// optional music play before the window opens.
		infoButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (currentAction != null) {
					sound.click();
					if (actionSound != null) sound.playUIMusic(actionSound);
					currentAction.run();
				}
			}
		});
		infoButton.setVisible(false);

		// Action panel
		final Tooltip actionPanel = this.actionPanel = new Tooltip(skin, sound, this);

		// Upgrade button and locking icon
		final SkinImageButton upgradeButton = this.upgradeButton = new SkinImageButton(skin, "button-circle");
		upgradeButton.setImageUp("upgrade_ico");
		upgradeButton.moveTo(xDimension(49), yDimension(76));
		// Opens the upgrade window only for a selected building whose upgrade is not locked
		// (lockMessage null), so a locked press only shows the tooltip from the input listener
		// below.
		upgradeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				if (selectedEntity != null) {
					if (ComponentMappers.Building.has(selectedEntity)) {
						if (lockMessage == null) {
							sound.click();

							WindowCache upgradeCache = contentHost.obtainWindow();
							if (upgradeCache.buildingUpgradeWindow == null) {
								upgradeCache.buildingUpgradeWindow = new BuildingUpgradeWindow(upgradeCache.skin, upgradeCache.world, upgradeCache.host);
							}
							BuildingUpgradeWindow upgrader = upgradeCache.buildingUpgradeWindow;

							Entity building = selectedEntity;
							// The upgrade window is prepared field by field: its confirm button
							// starts disabled, and the current and next building types fill the
							// validation text, description and preview.
							upgrader.upgradeButton.setDisabled(true);
							if (building != null) {
								BuildingComponent component = ComponentMappers.Building.get(building);
								if (component != null) {
									upgrader.buildingEntity = building;
									upgrader.currentType = component.type;
									// act shows this button only when next() is non-null, so under
									// normal flow nextType here is a real building type.
									upgrader.nextType = upgrader.currentType.next();
									upgrader.validationLabel.setText(upgrader.translator.format("ui.game.buildingupgrade.validation",
											new Object[]{upgrader.translator.buildingName(upgrader.currentType), upgrader.translator.buildingName(upgrader.nextType)}));
									upgrader.descriptionLabel.setText(upgrader.translator.buildingDescription(upgrader.nextType));
									upgrader.previewActor.setAnimator(upgrader.nextType.getPreviewAnimator());
								}
							}

							contentHost.setSelectionListener(upgrader);
						}
					}
				}
			}
		});
		// While locked, touchDown returns true so this listener also receives touchUp, which hides
		// the tooltip again. While unlocked it returns false and leaves the press to the
		// ChangeListener.
		upgradeButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (lockMessage != null) {
					actionPanel.show(upgradeButton, lockMessage);
					return true;
				}
				return false;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				actionPanel.hide();
			}
		});

		upgradeButton.setVisible(false);
		// Made untouchable so presses on the overlay still reach the upgrade button underneath.
		this.upgradeLockImage = new Image(skin.getDrawable("upgrade_lock"), Scaling.fit);
		upgradeLockImage.setVisible(false);
		upgradeLockImage.setTouchable(Touchable.disabled);

		final Table sideBar = this.sideBar = new Table(skin);
		// expandY on a bottom-aligned row pushes the info, assignation and upgrade widgets to the
		// bottom edge of the side bar.
		sideBar.row().bottom().expandY().spaceLeft(xDimension(10));
		sideBar.add(infoButton)
					.size(xDimension(140), yDimension(140))
					.expandX()
					.right()
					.padBottom(yDimension(30));
		sideBar.add(assignationView).padBottom(yDimension(15));
		// Lock image stacked over the upgrade button in the same 140-sized cell.
		sideBar.stack(new Actor[]{upgradeButton, upgradeLockImage})
					.size(xDimension(140), yDimension(140))
					.expandX()
					.left()
					.padBottom(yDimension(30));

		// Bottom panel
		{
			// One cache instance is captured by the menu listener and all actions, so each window
			// type is built at most once and then reused.
			final WindowCache windowCache = contentHost.obtainWindow();

			// Menu button
			final SkinImageButton menuButton = this.menuButton = new SkinImageButton(skin, "button-circle");
			menuButton.setImageUp("menu_ico");
			menuButton.moveTo(xDimension(79), yDimension(73));
			menuButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					sound.click();
					// Main menu window is created on first press and reused afterwards.
					if (windowCache.resourceWindow == null) {
						windowCache.resourceWindow = new MainMenuWindow2(windowCache.skin, windowCache.world, windowCache.host);
					}
					contentHost.setSelectionListener(windowCache.resourceWindow);
				}
			});

			// Open power/construction panel buttons
			final SkinImageButton powerButton = this.powerButton = new SkinImageButton(skin, "button-circle");
			powerButton.setImageUp("power_ico");
			powerButton.moveTo(xDimension(74), yDimension(69));

			// Power and construction panels are built once here and reused each time their button
			// is pressed.
			final PowerPanel powerPanel = new PowerPanel(skin, world, contentHost);
			powerButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					sound.click();
					contentHost.setSelectable(powerPanel);
				}
			});

			final SkinImageButton constructionButton = this.constructionButton = new SkinImageButton(skin, "button-circle");
			constructionButton.setImageUp("construction_ico");
			constructionButton.moveTo(xDimension(85), yDimension(75));

			final ConstructionPanel constructionPanel = new ConstructionPanel(skin, world, contentHost);
			constructionButton.addListener(new ChangeListener() {
				@Override
				public void changed(ChangeEvent event, Actor actor) {
					sound.click();
					contentHost.setSelectable(constructionPanel);
				}
			});

			// Actions
			openInfoAction = new Runnable() {
				@Override
				public void run() {
					if (windowCache.characterWindow == null) {
						windowCache.characterWindow = new CharacterWindow(windowCache.skin, windowCache.world, windowCache.host);
					}
					CharacterWindow info = windowCache.characterWindow;
					info.setCharacter(selectedEntity);
					contentHost.setSelectionListener(info);
				}
			};

			openTempleAction = new Runnable() {
				@Override
				public void run() {
					contentHost.setSelectionListener(windowCache.getTempleWindow());
				}
			};

			openTotemAction = new Runnable() {
				@Override
				public void run() {
					if (windowCache.totemWindow == null) {
						windowCache.totemWindow = new TotemWindow(windowCache.skin, windowCache.world, windowCache.host);
					}
					final TotemWindow totemWindow = windowCache.totemWindow;
					Entity totem = selectedEntity;
					// The totem window is reconfigured only when a different totem is opened;
					// reopening the same totem keeps its current state.
					if (totemWindow.totemEntity != totem) {
						totemWindow.totemEntity = totem;
						TotemComponent component = ComponentMappers.Totem.get(totem);
						if (component != null) {
							TotemDance dance = component.dance;
							if (dance != null) {
								// Dance buttons are looked up by enum ordinal, so the window's
								// button order must match TotemDance's declaration order.
								TotemWindow.DanceButton danceButton = totemWindow.danceButtons.getButtons().get(dance.ordinal());
								danceButton.setDisabled(true);
								danceButton.setChecked(true);
								danceButton.setDisabled(false);
								totemWindow.descriptionLabel.setText(totemWindow.messages.totemDanceName(dance));
								totemWindow.infoList.setEntity(totem);
							}
						}
					}
					contentHost.setSelectionListener(totemWindow);
				}
			};

			openForumAction = new Runnable() {
				@Override
				public void run() {
					// ForumWindow
					contentHost.setSelectionListener(windowCache.getForumOverviewWindow());
				}
			};

			openExpeditionsAction = new Runnable() {
				@Override
				public void run() {
					// ExpeditionsWindow
					contentHost.setSelectionListener(windowCache.getExpeditionMenuWindow());
				}
			};

			openCraftAction = new Runnable() {
				@Override
				public void run() {
					// CraftWindow
					if (windowCache.craftWindow == null) {
						windowCache.craftWindow = new CraftWindow(windowCache.skin, windowCache.world, windowCache.host);
					}
					final CraftWindow craftWindow = windowCache.craftWindow;
					// selectCraft is called with the selected building on every open, so the
					// window follows the current craft building.
					craftWindow.selectCraft(selectedEntity);
					contentHost.setSelectionListener(craftWindow);
				}
			};

			openWarehouseAction = new Runnable() {
				@Override
				public void run() {
					// WarehouseWindow
					if (windowCache.warehouseWindow == null) {
						windowCache.warehouseWindow = new WarehouseWindow(windowCache.skin, windowCache.world, windowCache.host);
					}
					final WarehouseWindow warehouseWindow = windowCache.warehouseWindow;
					warehouseWindow.selectedEntity = selectedEntity;
					contentHost.setSelectionListener(warehouseWindow);
				}
			};

			openProductionAction = new Runnable() {
				@Override
				public void run() {
					// WorkersWindow
					if (windowCache.workersWindow == null) {
						windowCache.workersWindow = new WorkersWindow(windowCache.skin, windowCache.world, windowCache.host);
					}
					final WorkersWindow workersWindow = windowCache.workersWindow;
					workersWindow.setEntity(selectedEntity);
					contentHost.setSelectionListener(workersWindow);
				}
			};

			openGraveyardAction = new Runnable() {
				@Override
				public void run() {
					// GraveyardWindow
					if (windowCache.graveyardWindow == null) {
						windowCache.graveyardWindow = new GraveyardWindow(windowCache.skin, windowCache.world, windowCache.host);
					}
					contentHost.setSelectionListener(windowCache.graveyardWindow);
				}
			};

			openMerchantAction = new Runnable() {
				@Override
				public void run() {
					// MerchantWindow
					final MerchantWindow merchantWindow = windowCache.getMerchantWindow();
					merchantWindow.entity = selectedEntity;
					contentHost.setSelectionListener(merchantWindow);
				}
			};

			// An expanding empty first row pushes the buttons down. Row two holds an empty cell
			// and then the power button, and row three holds construction then menu, so power sits
			// above menu in the right column.
			final Table bottomBar = this.bottomBar = new Table(skin);
			bottomBar.row();
			bottomBar.add((Actor) null).expand();

			bottomBar.row().padBottom(yDimension(10)).padRight(xDimension(10));
			bottomBar.add((Actor) null);
			bottomBar.add(powerButton)
				.size(xDimension(140), yDimension(140));
			bottomBar.row().padBottom(yDimension(10)).padRight(xDimension(10));
			bottomBar.add(constructionButton)
				.size(xDimension(140), yDimension(140));
			bottomBar
				.add(menuButton)
				.size(xDimension(140), yDimension(140));
		};

		// The action bar keeps a fixed scaled width on the left, a spacer takes the middle and the
		// bottom bar goes right. The side bar is stacked over this whole table.
		Table intermediate = new Table();
		intermediate.row().growY().bottom();
		intermediate.add(actionBar).width(xDimension(600));
		intermediate.add((Actor) null).expand();
		intermediate.add(bottomBar);

		stack(new Actor[]{intermediate, sideBar}).grow();
	}

	private NotificationStack getResourceView() {
		return resourceView;
	}

	private VerticalGroup getPanelModel() {
		return panelModel;
	}

	private SkinImageButton getMenuButton() {
		return menuButton;
	}

	private SkinImageButton getConstructionButton() {
		return constructionButton;
	}

	private SkinImageButton getPowerButton() {
		return powerButton;
	}

	private SkinImageButton getInfoButton() {
		return infoButton;
	}

	private SkinImageButton getInfoButtonView() {
		return infoButton;
	}

	private AssignationPanel getAssignationView() {
		return assignationView;
	}

	/**
	 * Maps each Reduction to three flags. ShowAll sets all three. ShowSettingsAndActions sets
	 * actions and side menu. ShowSettingsOnly and ShowSettingsAndCharacterSheet set the side menu
	 * only. ShowNone matches no case and hides all three.
	 */
	public void applyReduction(Reduction reduction) {
		boolean showSettings = false;
		boolean showActions = false;
		boolean showSideMenu = false;

		switch (reduction) {
			case ShowAll:
				showSettings = true;
				showActions = true;
				showSideMenu = true;
				break;
			case ShowSettingsAndActions:
				showActions = true;
				showSideMenu = true;
				break;
			case ShowSettingsAndCharacterSheet:
			case ShowSettingsOnly:
				showSideMenu = true;
				break;
		}

		boolean assignationShowing = assignationView.isVisible();
		// Only a change of visibility acts here. When the assignation panel becomes visible,
		// selectedEntity is cleared so the next act treats the current highlight as new and calls
		// setEntity.
		if (assignationShowing != showSettings) {
			assignationView.setVisible(showSettings);

			if (showSettings) {
				selectedEntity = null;
			}
		}

		// Stored so act skips chooseAction while actions are hidden; otherwise a new highlight
		// would bring the info button back.
		actionsShown = showActions;
		if (showActions) {
			powerButton.setVisible(true);
			constructionButton.setVisible(true);

			// Re-derives the info action for the current selection; passing null below clears the
			// action and hides the info button.
			chooseAction(selectedEntity);
		} else {
			powerButton.setVisible(false);
			constructionButton.setVisible(false);
			chooseAction((Entity) null);
		}

		// Character-sheet mode overrides the hidden actions: the info button opens the character
		// window for selectedEntity, and no music plays because chooseAction left actionSound
		// null.
		if (reduction == Reduction.ShowSettingsAndCharacterSheet) {
			this.currentAction = openInfoAction;
			this.infoButton.setVisible(true);
		}

		menuButton.setVisible(showSideMenu);
	}

	/**
	 * Slides the three panels in; isActive stays false until every slide action on them has
	 * finished.
	 */
	@Override
	public void activate() {
		invalidateHierarchy();
		SlideLayouts.slideIn(actionBar, sideBar, bottomBar);
	}

	@Override
	public void deactivate() {
		invalidateHierarchy();
		SlideLayouts.slideOut(actionBar, sideBar, bottomBar);
	}

	@Override
	public boolean isActive() {
		return !actionBar.hasActions() && !sideBar.hasActions() && !bottomBar.hasActions();
	}

	/**
	 * A new highlight rebinds the assignation panel (only while visible), re-chooses the action
	 * (only while actions are shown) and clears lockMessage so it is recomputed for the new
	 * building. Upgrade visibility is then re-evaluated every frame.
	 */
	@Override
	public void act(float delta) {
		Entity entity = highlightSystem.getHighlighted();

		if (entity != selectedEntity) {
			if (assignationView.isVisible()) assignationView.setEntity(entity);
			if (actionsShown) chooseAction(entity);

			selectedEntity = entity;
			lockMessage = null;
		}

		BuildingComponent building = entity == null ? null : ComponentMappers.Building.get(entity);
		// Any one of these hides both the button and its lock: no building, a stub, an upgrade in
		// progress, or an active tutorial.
		if (building == null || building.stub || building.upgrading || tutorialSystem.getTutorialState() != null) {
			upgradeButton.setVisible(false);
			upgradeLockImage.setVisible(false);
		} else {
			BuildingType currentType = building.type;

			BuildingType nextType = currentType == null ? null : currentType.next();
			if (nextType != null) {
				upgradeButton.setVisible(true);
				// lockMessage is computed once per selection while locked and cleared as soon as
				// the technology allows the upgrade, so the tooltip text stays in step with the
				// lock image.
				if (technologySystem.canUpgrade(currentType)) {
					// upgrade is possible
					lockMessage = null;
					upgradeLockImage.setVisible(false);
				} else {
					// upgrade is locked
					if (lockMessage == null) lockMessage = technologySystem.buildingTypeToLockMessage(translator, nextType);
					upgradeLockImage.setVisible(true);
				}
			} else {
				upgradeButton.setVisible(false);
				upgradeLockImage.setVisible(false);
			}
		}

		super.act(delta);
	}

	/**
	 * The first matching family wins, so a villager is tested before any building type. Villagers,
	 * warehouses and merchants get no sound, and craft or production types without a listed case
	 * also get none.
	 */
	private void chooseAction(Entity entity) {
		currentAction = null;
		actionSound = null;

		if (entity != null) {
			if (Families.Villager.matches(entity)) {
				currentAction = openInfoAction;
			} else if (Families.Temple.matches(entity)) {
				currentAction = openTempleAction;
				actionSound = "temple";
			} else if (Families.Totem.matches(entity)) {
				currentAction = openTotemAction;
				actionSound = "totem";
			} else if (Families.Forum.matches(entity)) {
				currentAction = openForumAction;
				actionSound = "forum";
			} else if (Families.Expeditions.matches(entity)) {
				currentAction = openExpeditionsAction;
				actionSound = "expeditions";
			} else if (Families.CraftBuilding.matches(entity)) {
				// Craft window
				currentAction = openCraftAction;

				CraftComponent craft = ComponentMappers.Craft.get(entity);
				// Example: a craft building of type Weapon plays "blacksmith", while an Armor one
				// plays "tailor".
				switch (craft.type) {
					case Weapon: actionSound = "blacksmith"; break;
					case Armor: actionSound = "tailor"; break;
				}
			} else if (Families.Warehouse.matches(entity)) {
				currentAction = openWarehouseAction;
			} else if (Families.ProductionBuilding.matches(entity)) {
				// Production window
				currentAction = openProductionAction;

				ProductionComponent production = ComponentMappers.Production.get(entity);
				switch (production.type) {
					case Food: actionSound = "hunter"; break;
					case Herbs: actionSound = "herbalist"; break;
					case Wood: actionSound = "lumberjack"; break;
					case Stone: actionSound = "miner"; break;
				}
			} else if (Families.Graveyard.matches(entity)) {
				actionSound = "graveyard";
				currentAction = openGraveyardAction;
			} else if (Families.Merchant.matches(entity)) {
				currentAction = openMerchantAction;
			}
		}

		// Visibility follows the choice: the info button shows only when some family matched.
		infoButton.setVisible(currentAction != null);
	}

	// Types

	public static enum Reduction {
		/**
		 * Ordered from the most hidden HUD to the fullest; applyReduction decodes each value into
		 * its visibility flags.
		 */
		ShowNone,
		ShowSettingsOnly,
		ShowSettingsAndCharacterSheet,
		ShowSettingsAndActions,
		ShowAll
	}

	/**
	 * Role of a slot; it selects the empty icon, how act refreshes the slot and which picker a
	 * press opens.
	 */
	static enum AssignationType {
		Weapon,
		Armor,
		Blessing,
		Assignation,
		Training
	}

	/**
	 * Row of up to three slots under the selection. Villagers get equipment slots and assignation
	 * buildings get assignee slots, and the row stays empty for anything else.
	 */
	public static final class AssignationPanel extends Table {

		// Data
		private Entity selectedEntity;

		// Children
		final Array<AssignationSlot> slots = new Array<AssignationSlot>(3);

		// Systems
		final CameraSystem cameraSystem;
		final TrainingSystem trainingSystem;
		final TechnologySystem technologySystem;
		final InventorySystem inventorySystem;
		final SoundSystem soundSystem;
		final StatsSystem statsSystem;

		// Windows
		private final InventoryWindow windowQueue;

		/**
		 * The three slots are created once and re-typed on each setEntity; a slot's position in
		 * slots is its slotIndex. The inventory picker is shared through the window cache, and
		 * setEntity(null) starts the panel empty.
		 */
		public AssignationPanel(Skin skin, GameWorld world, ContentHost contentHost) {
			super(skin);

			this.cameraSystem = world.camera;
			this.trainingSystem = world.training;
			this.technologySystem = world.technology;
			this.inventorySystem = world.inventory;
			this.soundSystem = world.sound;
			this.statsSystem = world.stats;

			for (int i = 0; i < 3; i++) slots.add(new AssignationSlot(skin, contentHost));

			final WindowCache windowCache = contentHost.obtainWindow();
			if (windowCache.inventoryWindow == null) {
				windowCache.inventoryWindow = new InventoryWindow(windowCache.skin, windowCache.world, windowCache.host);
			}
			// Shared inventory picker, reconfigured with listener, filter and item type by each
			// equipment slot press.
			windowQueue = windowCache.inventoryWindow;

			setEntity(null);
		}

		/**
		 * Every reset starts a row whose default cell size and left spacing then apply to each
		 * slot added by setEntity.
		 */
		@Override
		public void clearChildren() {
			super.clearChildren();
			row().size(xDimension(180), yDimension(180)).spaceLeft(xDimension(15));
		}

		/**
		 * A living villager gets Weapon, Armor and Blessing slots, and an assignation entity gets
		 * three slots of one type, Training when it also matches the training family. Any other
		 * entity leaves the panel empty but is still stored as the selection.
		 */
		public void setEntity(Entity entity) {
			if (entity == null) {
				clearChildren();
			} else {

				AssignationSlot slot;
				clearChildren();

				if (Families.LivingVillager.matches(entity)) {

					slot = slots.get(0);
					slot.setType(AssignationType.Weapon);
					add(slot);

					slot = slots.get(1);
					slot.setType(AssignationType.Armor);
					add(slot);

					slot = slots.get(2);
					slot.setType(AssignationType.Blessing);
					add(slot);

				} else if (Families.Assignation.matches(entity)) {

					AssignationType type;
					if (Families.Training.matches(entity)) {
						type = AssignationType.Training;
					} else {
						type = AssignationType.Assignation;
					}

					for (int i = 0; i < 3; i++) {
						slot = slots.get(i);
						slot.setType(type);
						add(slot);
					}
				}
			}

			selectedEntity = entity;
		}

		/**
		 * Refreshes slots only when this panel and every ancestor are visible; the loop climbs
		 * parents and stops at the first hidden one.
		 */
		@SuppressWarnings("unused")
		@Override
		public void act(float delta) {
			if (selectedEntity != null) {
				// Chaque frame, met à jour les stat widgets, si le panneau et tous ses parents sont visibles.

				boolean treated = true;
				Actor actor = this;
				do {
					if (actor.isVisible()) actor = actor.getParent();
					else {
						treated = false;
						break;
					}
				} while (actor != null);

				if (treated) {
					SnapshotArray<Actor> children = getChildren();
					for (int i = 0, n = children.size; i < n; i++) {
						Actor child = children.get(i);
						if (child instanceof AssignationSlot) {
							AssignationSlot slot = (AssignationSlot) child;
							AssignationType assignationType = slot.assignationType;
							Entity e = selectedEntity;

							if (assignationType != null) {
								switch (assignationType) {
									case Assignation:
									case Training:

										// Follows the building's assignation entity to its
										// mission. The mission's assigneds list is indexed by slot
										// index 0 to 2, so it must hold an entry, possibly null,
										// for each slot.
										AssignationMission mission = (AssignationMission) ComponentMappers.Mission.get(ComponentMappers.Assignation.get(e).assignation).mission;

										// Set the slot's content
										Entity content = mission.getAssigneds().get(slot.slotIndex());
										slot.setAssigned(content, true);

										// I'll bet it should always be enabled
										slot.setDisabled(false);

										break;

									case Weapon:

										// Weapon and Armor slots show the equipped item and are
										// disabled when the villager has no stats or cannot hold
										// items.
										slot.setAssigned(inventorySystem.getItem(e, ItemType.Weapon), false);

										// Enable iff the villager can hold it
										StatSet stats = statsSystem.getStats(e);
										slot.setDisabled(stats == null || !stats.canHoldItems);

										break;

									case Armor:

										slot.setAssigned(inventorySystem.getItem(e, ItemType.Armor), false);

										// Enable iff the villager can hold it
										stats = statsSystem.getStats(e);
										slot.setDisabled(stats == null || !stats.canHoldItems);

										break;

									case Blessing:

										// While Cult is locked nothing here runs, so the locked
										// look set by setType stays in place.
										if (technologySystem.isUnlocked(Technology.Cult)) {
											slot.setAssigned(inventorySystem.getItem(e, ItemType.Blessing), false);

											// Enabled once Cult is unlocked
											slot.setDisabled(false);
										}

										break;
								}

								// Records the selection on the slot, because the picker listeners
								// read slot.entity as the villager or building to modify.
								slot.entity = e;
							}
						}
					}
				}
			}

			super.act(delta);
		}

		// Types

		private final class AssignationSlot extends SlotButton {

			// Data
			AssignationType assignationType;
			/**
			 * Entity currently shown; setAssigned compares against it so it rebuilds the thumbnail
			 * only on change.
			 */
			private Entity assignedEntity;
			Entity entity; // Current selectedEntity
			private StatWidget thumbnail;

			// Children
			private final StatWidgetCache statBuilder;
			/**
			 * Placeholder content whose drawable setType picks for each slot type.
			 */
			private final Image emptyIcon;

			public AssignationSlot(Skin skin, final ContentHost contentHost) {
				super(skin);

				// Stat builder
				statBuilder = new StatWidgetCache(skin);

				// Empty icon
				emptyIcon = new Image(null, Scaling.fit);

				// Listeners
				final AssignmentListener assignmentListener = new AssignmentListener() {
					@Override
					public void onAssign(Entity e) {

						AssignationComponent component = ComponentMappers.Assignation.get(entity);
						Entity assignation = component == null ? null : component.assignation;
						if (assignation == null) SacrificesGame.logError("No assignation found for entity " + StatsSystem.getName(e));
						else {

							AssignationMission assignationMission = (AssignationMission) ComponentMappers.Mission.get(assignation).mission;

							// Replace
							assignationMission.getAssigneds().set(slotIndex(), e);

							// Deactivate mainWindow
							contentHost.hideWindow();
						}
					}

					@Override
					public void onDismiss() {
						// Deactivate mainWindow
						contentHost.hideWindow();
					}
				};
				// Lists only villagers that are allowed to be assigned and have no current
				// assignation.
				final EntityFilter assignmentFilter = new EntityFilter() {
					@Override
					public boolean matches(Entity e) {
						StatSet stats = statsSystem.getStats(e);
						return stats.canBeAssigned && stats.assignation == null;
					}
				};

				// A null choice unequips the weapon, and any other choice gives the item to the
				// villager and plays the equip sound; the picker closes in both cases.
				final AssignmentListener weaponListener = new AssignmentListener() {
					@Override
					public void onAssign(Entity e) {
						if (e == null) inventorySystem.removeItem(AssignationSlot.this.entity, ItemType.Weapon);
						else {
							inventorySystem.giveItem(AssignationSlot.this.entity, e);
							soundSystem.playUISound("equipweapon");
						}

						contentHost.hideWindow();
					}

					@Override
					public void onDismiss() {
						contentHost.hideWindow();
					}
				};
				// Lists only weapons that no one owns; the armor filter below does the same for
				// armor.
				final EntityFilter weaponFilter = new EntityFilter() {
					@Override
					public boolean matches(Entity e) {
						return ComponentMappers.Item.get(e).type == ItemType.Weapon && inventorySystem.getOwner(e) == null;
					}
				};

				final AssignmentListener armorListener = new AssignmentListener() {
					@Override
					public void onAssign(Entity e) {
						if (e == null) inventorySystem.removeItem(AssignationSlot.this.entity, ItemType.Armor);
						else {
							inventorySystem.giveItem(AssignationSlot.this.entity, e);
							soundSystem.playUISound("equipcloth");
						}

						contentHost.hideWindow();
					}

					@Override
					public void onDismiss() {
						contentHost.hideWindow();
					}
				};
				final EntityFilter armorFilter = new EntityFilter() {
					@Override
					public boolean matches(Entity e) {
						return ComponentMappers.Item.get(e).type == ItemType.Armor && inventorySystem.getOwner(e) == null;
					}
				};

				final AssignmentListener blessingListener = new AssignmentListener() {
					@Override
					public void onAssign(Entity e) {
						if (e == null) inventorySystem.removeItem(AssignationSlot.this.entity, ItemType.Blessing);
						else inventorySystem.giveItem(AssignationSlot.this.entity, e);
						contentHost.hideWindow();
					}

					@Override
					public void onDismiss() {
						contentHost.hideWindow();
					}
				};
				// Unlike weapons and armor, blessings are listed whatever their owner.
				final EntityFilter blessingFilter = new EntityFilter() {
					@Override
					public boolean matches(Entity e) {
						return ComponentMappers.Item.get(e).type == ItemType.Blessing;
					}
				};

				// Dispatches on the slot type. Assignation and Training open the villager picker;
				// Weapon, Armor and Blessing open the shared inventory picker.
				addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor actor) {
						if (assignationType != null) {
							VillagerWindow villagerWindow;
							switch (assignationType) {
								case Assignation:
									villagerWindow = contentHost.obtainWindow().getVillagerWindow();
									villagerWindow.selectionListener = assignmentListener;
									villagerWindow.entityFilter = assignmentFilter;

									final Entity slotEntity = entity;

									// Sort choice: a production building sorts by its skill, and a
									// craft building by Strength for weapons or Dexterity
									// otherwise. A totem sorts by Speed, and anything else sorts
									// by Name and applies the sort at once.
									ProductionComponent production = ComponentMappers.Production.get(slotEntity);
									if (production != null) villagerWindow.setSort(production.type.skill());
									else {
										CraftComponent craft = ComponentMappers.Craft.get(slotEntity);
										if (craft != null) villagerWindow.setSort(craft.type == ItemType.Weapon ? StatWrapper.Strength : StatWrapper.Dexterity);
										else {
											// Lol, hardcoded...
											if (ComponentMappers.Totem.has(slotEntity)) villagerWindow.setSort(StatWrapper.Speed);
											else {
												villagerWindow.setSort(StatWrapper.Name);
												villagerWindow.applySort();
											}
										}
									}

									// Preselects the current assignee of this slot in the picker.
									villagerWindow.setVillager(assignedEntity);
									contentHost.setSelectionListener(villagerWindow);
									break;

								case Training:
									villagerWindow = contentHost.obtainWindow().getVillagerWindow();
									// A Training slot opens the picker only when the building has
									// a TrainingComponent, sorted by its trained skill.
									TrainingComponent training = ComponentMappers.Training.get(entity);
									if (training != null) {
										villagerWindow.selectionListener = assignmentListener;
										villagerWindow.entityFilter = assignmentFilter;

										villagerWindow.setSort(trainingToWrapper(training.skill));
										villagerWindow.setVillager(assignedEntity);
										contentHost.setSelectionListener(villagerWindow);
									}
									break;

								case Weapon:
									windowQueue.selectionListener = weaponListener;
									windowQueue.entityFilter = weaponFilter;
									// playerShown is true for weapons and armor and false for
									// blessings.
									windowQueue.playerShown = true;
									windowQueue.setCharacter(entity, assignedEntity, ItemType.Weapon);
									contentHost.setSelectionListener(windowQueue);
									break;

								case Armor:
									windowQueue.selectionListener = armorListener;
									windowQueue.entityFilter = armorFilter;
									windowQueue.playerShown = true;
									windowQueue.setCharacter(entity, assignedEntity, ItemType.Armor);
									contentHost.setSelectionListener(windowQueue);
									break;

								case Blessing:
									// Blessing slots do nothing when pressed until Cult is
									// unlocked.
									if (technologySystem.isUnlocked(Technology.Cult)) {
										windowQueue.selectionListener = blessingListener;
										windowQueue.entityFilter = blessingFilter;
										windowQueue.playerShown = false;
										windowQueue.setCharacter(entity, assignedEntity, ItemType.Blessing);
										contentHost.setSelectionListener(windowQueue);
									}
									break;
							}
						}
					}

					// Maps the four trained skills to the matching stat; any other value throws.
					private StatWrapper trainingToWrapper(SkillTraining skill) {
						switch (skill) {
							case Dexterity: return StatWrapper.Dexterity;
							case Intelligence: return StatWrapper.Intelligence;
							case Stamina: return StatWrapper.Stamina;
							case Strength: return StatWrapper.Strength;
							default: throw new RuntimeException("Shouldn't happen in trainingToWrapper");
						}
					}
				});

				// Slots start out showing the empty icon until setAssigned gives them content.
				setContent(emptyIcon);
			}

			/**
			 * Resets the overlay and item key, then picks the empty icon. A locked Blessing slot
			 * also shows Cult's localized name, drops its thumbnail, clears the assigned entity
			 * and rarity.
			 */
			public void setType(AssignationType type) {
				assignationType = type;
				setShowing(false);
				itemKey = null;
				switch (type) {
					case Assignation:
						emptyIcon.setDrawable(getSkin(), "addsomeone");
						break;
					case Training:
						emptyIcon.setDrawable(getSkin(), "addlearner");
						break;
					case Weapon:
						emptyIcon.setDrawable(getSkin(), "addweapon");
						break;
					case Armor:
						emptyIcon.setDrawable(getSkin(), "addcloth");
						break;
					case Blessing:
						emptyIcon.setDrawable(getSkin(), "addbenediction");
						if (!technologySystem.isUnlocked(Technology.Cult)) {
							setShowing(true);
							itemKey = SacrificesGame.instance.localization.technologyName(Technology.Cult);
							setContent(emptyIcon);

							if (thumbnail != null) ((Actor) thumbnail).remove();
							assignedEntity = null;
							setRarity((Rarity) null);
						}
						break;
				}
			}

			/**
			 * Update the content of the slot to account for any changes relative to the given selectedEntity
			 */
			@SuppressWarnings("unused")
			private void refresh(Entity e) {
				if (assignationType != null) {
					switch (assignationType) {
						case Assignation:
						case Training:

							AssignationMission mission = (AssignationMission) ComponentMappers.Mission.get(ComponentMappers.Assignation.get(e).assignation).mission;

							// Set the slot's content
							setAssigned(mission.getAssigneds().get(slotIndex()), true);

							// I'll bet it should always be enabled
							setDisabled(false);

						break;

						case Weapon:

							setAssigned(inventorySystem.getItem(e, ItemType.Weapon), false);

							// Enable iff the villager can hold it
							StatSet stats = statsSystem.getStats(e);
							setDisabled(stats == null || !stats.canHoldItems);

						break;

						case Armor:

							setAssigned(inventorySystem.getItem(e, ItemType.Armor), false);

							// Enable iff the villager can hold it
							stats = statsSystem.getStats(e);
							setDisabled(stats == null || !stats.canHoldItems);

						break;

						case Blessing:

							if (technologySystem.isUnlocked(Technology.Cult)) {
								setAssigned(inventorySystem.getItem(e, ItemType.Blessing), false);

								// Enabled once Cult is unlocked
								setDisabled(false);
							}

						break;
					}

					entity = e;
				}
			}

			/**
			 * On a change, clears the cached stat widgets and shows either the empty icon or a
			 * 140-sized thumbnail. full chooses an animated thumbnail for villagers or a still
			 * image for items, and rarity comes from the assigned entity. Every call then updates
			 * the thumbnail, so it stays current each frame even when unchanged.
			 */
			final void setAssigned(Entity assigned, boolean full) {
				if (assigned != assignedEntity) {
					for (Object widget : statBuilder.widgets.values()) ((Actor) widget).remove();

					Rarity rarity;
					if (assigned == null) {
						((Actor) thumbnail).remove();
						setContent(emptyIcon);
						thumbnail = null;
						rarity = null;
					} else {
						Actor widget = statBuilder.getWidget(full ? StatActorBuilder.ThumbnailAnimator : StatActorBuilder.ThumbnailImage);
						thumbnail = (StatWidget) widget;
						emptyIcon.remove();

						Table group = new Table();
						group.add(widget).size(xDimension(140), yDimension(140));
						setContent(group);

						RarityComponent r = ComponentMappers.Rarity.get(assigned);
						rarity = r == null ? null : r.rarity;
					}

					setRarity(rarity);

					assignedEntity = assigned;
				}

				if (assigned != null) thumbnail.update(assigned, null);
			}

			/**
			 * Identity search in the panel's slots array, giving 0 to 2 for the three slots the
			 * panel created.
			 */
			final int slotIndex() {
				return slots.indexOf(this, true);
			}

			/**
			 * Applies the same reset as a locked Blessing slot but keeps the slot's type.
			 */
			private void showEmpty() {
				setContent(emptyIcon);

				if (thumbnail != null) ((Actor) thumbnail).remove();
				assignedEntity = null;
				setRarity((Rarity) null);
			}

		}
	}

}
