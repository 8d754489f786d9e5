/*
 * Builds and drives the crafting window for one crafting owner entity. It shows material and item
 * totals, the owner's current recipe preview, its assigned workers and a link to the event log.
 * `selectCraft` binds the window to an owner and refreshes the recipe panel through `updateCraft`.
 * `act` then redraws the worker stats and material counts every frame from that owner. Buttons
 * hand work to `CraftSystem` (start, accelerate, cancel) and open other windows through the shared
 * `WindowCache` returned by `host.obtainWindow()`. In the recipe area, visibility decides which of
 * three stacked panels (idle, accelerate, cancel) the player sees.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.StringBuilder;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.craft.CraftSystem;
import net.prideno.sacrifices.game.craft.RecipeComponent;
import net.prideno.sacrifices.game.inventory.ItemComponent;
import net.prideno.sacrifices.game.inventory.ItemState;
import net.prideno.sacrifices.game.inventory.ItemTemplate;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.Gender;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.AssigneeList;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.AssignmentListener;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.TooltipButton;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

/**
 * Acts as a `SelectionListener` so the host can show it. `select` resets the recipe area to its
 * idle panel, and `isSelected` always reports true.
 */
public final class CraftWindow extends Table implements SelectionListener {

	/**
	 * Package-private rather than private, unlike the other systems. The anonymous tooltip and
	 * filter classes below read it to build their texts.
	 */
	final Translator texts;
	private final GameStateSystem gameState;
	private final CraftSystem craftSystem;
	private final StatsSystem statsSystem;
	private final SoundSystem soundSystem;

	private final Tooltip tooltips;

	// CraftWindow
	private final Label titleLabel;
	/**
	 * Given to the recipe chooser so it lists only recipes that fit this window's current owner
	 * type.
	 */
	private final EntityFilter recipeFilter;
	/**
	 * Receives the recipe the player picks in the chooser and turns that choice into a started
	 * craft for `selectedEntity`.
	 */
	private final AssignmentListener craftListener;

	// Item Panel
	private final Label commonLabel, uncommonLabel, epicLabel, itemCountLabel;

	// Possible recipe panel
	private final Label nameLabel;
	private final Image addImage;
	/**
	 * Reused holder entity for the recipe preview. Its single `ItemComponent` (`previewItem`) is
	 * overwritten each time a different recipe is shown, so `statsDisplay` can render it.
	 */
	private final Entity previewEntity;
	private final ItemComponent previewItem;
	private final StatSet previewStats;
	private final StatWidgetCache statsDisplay;
	/**
	 * Thumbnail actor taken from `statsDisplay`. It is stacked with `addImage` in the same cell,
	 * and `updateCraft` keeps exactly one of the two visible.
	 */
	private final Actor thumbnail;
	private final SkinImageButton fastCraftButton;
	private final SkinImageButton closeButton;

	// Pending craft panel
	private final Table idlePanel;

	// Accelerate craft panel
	private final Table acceleratePanel;
	private final Label accelerateCostLabel;

	// Cancel craft panel
	private final Table cancelPanel;
	private final Label cancelGainLabel;

	// Assignees
	ItemType selectedType;
	private final AssigneeList workerList;
	/**
	 * Three label columns, matching the three name and stat cells built below. `act` indexes them
	 * by assignee slot, so the worker list must hold at most three slots.
	 */
	private final Label[] workerNameLabels;
	private final Label[] workerStatLabels;

	/**
	 * Reused every frame by `act` to build each worker's stat line without allocating a new
	 * builder.
	 */
	private final StringBuilder statBuilder = new StringBuilder();

	// Events
	private Entity selectedEntity;
	/**
	 * Recipe entity whose preview is currently rendered. `updateCraft` compares against it to skip
	 * rebuilding the preview when the recipe has not changed.
	 */
	private Entity shownRecipe = null;

	public CraftWindow(Skin skin, GameWorld world, ContentHost host) {
		super(skin);

		texts = world.app.localization;
		gameState = world.state;
		craftSystem = world.craft;
		statsSystem = world.stats;
		soundSystem = world.sound;

		Table main = new Table(skin);

		tooltips = new Tooltip(skin, world.sound, this);

		// Titre
		titleLabel = new Label(texts.craftTitle(), skin, "huge");

		main.row();
		main.add(titleLabel).colspan(2).padTop(UiScale.yDimension(30));

		recipeFilter = new EntityFilter() {

			@Override
			public boolean matches(Entity entity) {
				RecipeComponent recipeComponent = ComponentMappers.Recipe.get(entity);
				// Keeps only unlocked recipes whose template type equals the window's
				// `selectedType`. For example, when a weapon owner is selected, armor recipes and
				// locked weapon recipes are both rejected.
				return !recipeComponent.locked && recipeComponent.template.type == selectedType;
			}
		};
		craftListener = new AssignmentListener() {

			@Override
			public void onAssign(Entity chosen) {
				// Starts the craft before `selectCraft` re-reads the owner, so the refreshed panel
				// shows the newly chosen recipe instead of the add icon.
				craftSystem.startCraft(selectedEntity, chosen);
				soundSystem.playUISound("start_craft");
				selectCraft(selectedEntity);
				host.hideWindow();
			}

			@Override
			public void onDismiss() {
				host.hideWindow();
			}
		};

		// Panneau des matériaux et du recyclage
		{
			Table itemPanel = new Table(skin);
			itemPanel.setBackground("window-rock");

			// Titre
			{
				Label label = new Label(texts.craftMaterials(), skin, "bigger");

				label.setWrap(true);
				label.setAlignment(Align.center);

				itemPanel.row();
				itemPanel.add(label).colspan(4).height(UiScale.yDimension(120));
			}

			// Tableau détails
			{
				// The row defaults give each of the four cells below (three material logos and the
				// recycle button) a 180x180 square with 50 units between them.
				itemPanel.row().size(UiScale.xDimension(180), UiScale.yDimension(180)).spaceLeft(UiScale.xDimension(50));

				// Matériaux rares
				{
					// Common
					Image commonLogo = new Image(skin.getDrawable("menu-ig_craftcommon"), Scaling.fit);
					itemPanel.add(commonLogo);

					// Rare
					Image rareLogo = new Image(skin.getDrawable("menu-ig_craftrare"), Scaling.fit);
					itemPanel.add(rareLogo);

					// Epic
					Image epicLogo = new Image(skin.getDrawable("menu-ig_craftepic"), Scaling.fit);
					itemPanel.add(epicLogo);
				}

				// Bouton recycler
				{
					SlotButton button = new SlotButton(skin);
					button.setContent(new Image(skin.getDrawable("destroy_item"), Scaling.fit));
					button.addListener(new ChangeListener() {
						@Override
						public void changed(ChangeEvent event, Actor source) {

							// The destroy window is created on first use, stored in the shared
							// cache and reused on later clicks.
							WindowCache windowHost = host.obtainWindow();
							DestroyWindow destroyWindow = windowHost.itemWindow;
							if (destroyWindow == null) {
								windowHost.itemWindow = destroyWindow = new DestroyWindow(windowHost.skin, windowHost.world, windowHost.host);
							}
							host.setSelectionListener(destroyWindow);
						}
					});
					itemPanel.add(button);
				}
			}

			// Bloc matériaux rares
			{
				// Second row: the three material counters sit under the three logos (colspan 3)
				// and the item counter sits under the recycle button.
				itemPanel.row().padTop(UiScale.yDimension(15)).padBottom(UiScale.yDimension(50));

				// Matériaux
				{
					// Common
					commonLabel = new Label("", skin);
					commonLabel.setAlignment(Align.center);

					// Rare
					uncommonLabel = new Label("", skin);
					uncommonLabel.setAlignment(Align.center);

					// Epic
					epicLabel = new Label("", skin);
					epicLabel.setAlignment(Align.center);

					Table materialsTable = new TooltipButton(skin, tooltips) {

						@Override
						protected CharSequence getTooltip() {
							return texts.translate("ui.game.craft.materials.tooltip");
						}
					};
					materialsTable.row().width(UiScale.xDimension(180)).spaceLeft(UiScale.xDimension(50));
					materialsTable.add(commonLabel);
					materialsTable.add(uncommonLabel);
					materialsTable.add(epicLabel);

					itemPanel.add(materialsTable).colspan(3).size(UiScale.xDimension(640), UiScale.yDimension(85));
				}

				// Bloc recyclage
				{
					// Label
					itemCountLabel = new Label("", skin);
					itemCountLabel.setAlignment(Align.center);

					Table recyclingTable = new TooltipButton(skin, tooltips) {

						@Override
						protected CharSequence getTooltip() {
							return texts.translate("ui.game.craft.recycling.tooltip");
						}
					};
					recyclingTable.row().width(UiScale.xDimension(180));
					recyclingTable.add(itemCountLabel);

					itemPanel.add(recyclingTable).size(UiScale.xDimension(180), UiScale.yDimension(85)).padLeft(UiScale.xDimension(50));
				}
			}

			main.row();
			main.add(itemPanel).size(UiScale.xDimension(950), UiScale.yDimension(450));
		}

		// Recette en cours
		{
			Table defaultRecipePanel = new Table(skin);
			defaultRecipePanel.setBackground("window-rock");

			// Titre
			{
				nameLabel = new Label(texts.craftNew(), skin, "bigger");

				nameLabel.setWrap(true);
				nameLabel.setAlignment(Align.center);
			}

			// Icônes
			{
				// Choix d'une recette
				addImage = new Image(skin, "addweapon");
				addImage.setScaling(Scaling.fit);
				addImage.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						// Lazily creates and caches the recipe chooser, then configures it for the
						// current owner before handing it to the host.
						WindowCache windowHost = host.obtainWindow();
						RecipeChooser recipeChooser = windowHost.recipeSelectionWindow;
						if (recipeChooser == null) {
							windowHost.recipeSelectionWindow = recipeChooser = new RecipeChooser(windowHost.skin, windowHost.world, windowHost.host);
						}
						Entity selectedOwner = selectedEntity;
						CraftComponent craftComponent = ComponentMappers.Craft.get(selectedOwner);
						recipeChooser.selectedOwner = selectedOwner;
						// An owner without a `CraftComponent` limits the chooser to
						// `Rarity.Common`. Otherwise the owner's `maxRarity` caps what can be
						// picked.
						recipeChooser.craftRarity = craftComponent == null ? Rarity.Common : craftComponent.maxRarity;
						recipeChooser.entityFilter = recipeFilter;
						recipeChooser.selectionListener = craftListener;
						host.setSelectionListener(recipeChooser);
					}
				});

				// The preview entity, its item and its stat set are allocated once here and
				// mutated in `updateCraft`, never replaced.
				previewEntity = new Entity();
				previewItem = new ItemComponent();
				previewEntity.add(previewItem);
				previewStats = new StatSet();

				statsDisplay = new StatWidgetCache(skin);
				thumbnail = statsDisplay.getWidget(StatActorBuilder.ThumbnailImage);
				// Hidden at first because no recipe is shown yet. `updateCraft` toggles it against
				// `addImage`.
				thumbnail.setVisible(false);
			}

			// Boutons craft rapide et fermer
			{
				// Craft rapide
				fastCraftButton = new SkinImageButton(skin, "button-circle");
				fastCraftButton.setImageUp("fast_craft");
				fastCraftButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
				fastCraftButton.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor source) {
						world.sound.click();
						// Swaps the idle panel for the accelerate confirmation and computes the
						// blood cost to display.
						showAcceleratePanel(true);
					}
				});

				// Fermer
				closeButton = new SkinImageButton(skin, "button-circle");
				closeButton.setImageUp("button-close");
				closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
				closeButton.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor source) {
						world.sound.click();
						// The close button on a running craft opens the cancel confirmation rather
						// than cancelling directly.
						showCancelPanel(true);
					}
				});
			}

			// Bloc entièrement inactif
			{
				idlePanel = new Table(skin);
				idlePanel.setBackground("menu-ig_craft");

				// Nom et boutons
				Table subFrameRow = new Table(skin);
				{
					// Nom
					subFrameRow.row();
					subFrameRow.add(nameLabel).colspan(2).padTop(UiScale.yDimension(12)).size(UiScale.xDimension(400), UiScale.yDimension(100));

					// Vide
					subFrameRow.row();
					// The empty cell takes all spare height, pushing the two buttons in the last
					// row to the bottom of the panel.
					subFrameRow.add((Actor) null).colspan(2).expandY();

					// Boutons
					subFrameRow.row().size(UiScale.xDimension(140), UiScale.yDimension(140)).expandX();
					subFrameRow.add(fastCraftButton);
					subFrameRow.add(closeButton);
				}

				// Image et stats
				Table recipe = new Table(skin);
				recipe.stack(addImage, thumbnail).size(UiScale.xDimension(140), UiScale.yDimension(140))
					.padBottom(UiScale.yDimension(30));

				// The name and buttons layer and the recipe image layer overlap in one stack, so
				// the image sits centred under the title and above the buttons.
				idlePanel.stack(subFrameRow, recipe).grow();
			}

			// Bloc craft accéléré
			{
				acceleratePanel = new Table(skin);

				// Titre
				Label accelerateTitleLabel = new Label(texts.craftAccelerate(), skin, "bigger");
				accelerateTitleLabel.setAlignment(Align.center);
				accelerateTitleLabel.setWrap(true);

				// Coût en sang
				accelerateCostLabel = new Label("", skin);
				accelerateCostLabel.setAlignment(Align.center);

				// Boutons
				SkinImageButton acceptButton = new SkinImageButton(skin, "button-circle");
				acceptButton.setImageUp("button-check");
				acceptButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
				acceptButton.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor source) {
						world.sound.click();
						// The panel closes and the preview refreshes only when `accelerateCraft`
						// reports true. Otherwise the confirmation stays open with its cost text.
						if (craftSystem.accelerateCraft(selectedEntity)) {
							showAcceleratePanel(false);
							selectCraft(selectedEntity);
						}
					}
				});
				SkinImageButton closeAccelerateButton = new SkinImageButton(skin, "button-circle");
				closeAccelerateButton.setImageUp("button-close");
				closeAccelerateButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
				closeAccelerateButton.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor source) {
						world.sound.click();
						showAcceleratePanel(false);
					}
				});

				acceleratePanel.row().colspan(2); // Largeur
				acceleratePanel.add(accelerateTitleLabel).padTop(UiScale.yDimension(20)).size(UiScale.xDimension(400), UiScale.yDimension(200))
					.padBottom(UiScale.yDimension(20));

				acceleratePanel.row().colspan(2); // Largeur
				acceleratePanel.add(accelerateCostLabel).width(UiScale.xDimension(400)).growY();

				acceleratePanel.row().size(UiScale.xDimension(140), UiScale.yDimension(140));
				acceleratePanel.add(acceptButton);
				acceleratePanel.add(closeAccelerateButton).expandX().right();
			}

			// Bloc annulation craft
			{
				cancelPanel = new Table(skin);

				// Titre
				Label cancelTitleLabel = new Label(texts.craftCancel(), skin, "bigger");
				cancelTitleLabel.setAlignment(Align.center);
				cancelTitleLabel.setWrap(true);

				// Ce qui est rendu
				cancelGainLabel = new Label("", skin);
				cancelGainLabel.setAlignment(Align.center);

				// Boutons
				SkinImageButton acceptButton = new SkinImageButton(skin, "button-circle");
				acceptButton.setImageUp("button-check");
				acceptButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
				acceptButton.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor source) {
						world.sound.click();
						// Cancels first, then refreshes the recipe panel from the owner's
						// now-changed `CraftComponent`, and only then returns to the idle panel.
						craftSystem.cancelCraft(selectedEntity);
						updateCraft(selectedEntity);
						showCancelPanel(false);
					}
				});
				SkinImageButton closeCancelButton = new SkinImageButton(skin, "button-circle");
				closeCancelButton.setImageUp("button-close");
				closeCancelButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
				closeCancelButton.addListener(new ChangeListener() {

					@Override
					public void changed(ChangeEvent event, Actor source) {
						world.sound.click();
						showCancelPanel(false);
					}
				});

				cancelPanel.row().colspan(2); // Largeur
				cancelPanel.add(cancelTitleLabel).padTop(UiScale.yDimension(20)).size(UiScale.xDimension(400), UiScale.yDimension(200))
					.padBottom(UiScale.yDimension(20));

				cancelPanel.row().colspan(2); // Largeur
				cancelPanel.add(cancelGainLabel).width(UiScale.xDimension(400)).growY();

				cancelPanel.row().size(UiScale.xDimension(140), UiScale.yDimension(140));
				cancelPanel.add(acceptButton);
				cancelPanel.add(closeCancelButton).expandX().right();
			}

			// The three panels share one cell. In a scene2d `Stack`, later children draw on top,
			// so `idlePanel` covers the others. `showCancelPanel` and `showAcceleratePanel` switch
			// between them purely through visibility, and `select` must reset them before display
			// because all three start visible.
			defaultRecipePanel.stack(cancelPanel, acceleratePanel, idlePanel).grow();

			main.add(defaultRecipePanel).size(UiScale.xDimension(450), UiScale.yDimension(450)).padLeft(UiScale.xDimension(20));
		}

		// Recipients pour les assignees
		{
			Table assigneesPanel = new Table(skin);
			assigneesPanel.setBackground("window-rock");

			// Titre
			{
				Label label = new Label(texts.craftWorkersTitle(), skin, "bigger");
				label.setAlignment(Align.bottom);
				label.setWrap(true);

				assigneesPanel.row();
				assigneesPanel.add(label).height(UiScale.yDimension(100));
			}

			// Recipients
			{
				// Overrides slot creation so each assignee slot gets the same 180-unit size and
				// 90-unit spacing as the name and stat labels below it, keeping the columns
				// aligned.
				workerList = new AssigneeList(skin, world, host) {

					@Override
					protected Cell<AssigneeSlot> addItem(AssigneeSlot slot) {
						return super.addItem(slot).size(UiScale.xDimension(180), UiScale.yDimension(180))
							.spaceLeft(UiScale.xDimension(90));
					}
				};

				assigneesPanel.row();
				assigneesPanel.add(workerList).expand();
			}

			// Détail recipients
			{
				 Table workersTooltipTable= new TooltipButton(skin, tooltips) {

					 @Override
					protected CharSequence getTooltip() {
						// The tooltip text depends on the selected owner's type: `Armor` gets the
						// cloth text, and every other type gets the weapon text.
						return selectedType == ItemType.Armor ?
								 texts.translate("ui.game.craft.workers.tooltip.cloth") :
								  							 texts.translate("ui.game.craft.workers.tooltip.weapon");
					}
				 };
				 workerNameLabels = new Label[3];
				 workerStatLabels = new Label[3];

				// Noms
				workersTooltipTable.row().size(UiScale.xDimension(180), UiScale.yDimension(40)).spaceLeft(UiScale.xDimension(90));
				for (int i = 0; i < 3; i++) {
					Label name = new Label("", skin);
					name.setAlignment(Align.center);
					name.setEllipsis("...");
					workerNameLabels[i] = name;
					workersTooltipTable.add(name);
				}

				// Stat principale
				workersTooltipTable.row().size(UiScale.xDimension(180), UiScale.yDimension(40)).spaceLeft(UiScale.xDimension(90)).padBottom(UiScale.yDimension(15));
				for (int i = 0; i < 3; i++) {
					Label stat = new Label("", skin);
					stat.setAlignment(Align.center);
					stat.setEllipsis("...");
					workerStatLabels[i] = stat;
					workersTooltipTable.add(stat);
				}

				assigneesPanel.row();
				assigneesPanel.add(workersTooltipTable).size(UiScale.xDimension(720), UiScale.yDimension(85)).padBottom(UiScale.yDimension(50));
			}

			main.row().padTop(UiScale.yDimension(20));
			main.add(assigneesPanel).size(UiScale.xDimension(950), UiScale.yDimension(450));
		}

		// Rapport
		{
			Table reportPanel = new Table(skin);
			reportPanel.setBackground("window-rock");
			// scene2d `Table` defaults to `childrenOnly` touchability. Enabling it lets clicks on
			// the panel background reach the listener below.
			reportPanel.setTouchable(Touchable.enabled);

			// Ouvre le rapport détaillé
			reportPanel.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					WindowCache windowHost = host.obtainWindow();
					EventLogWindow eventLog = windowHost.getEventLogWindow();
					// The event log is pointed at the owner selected when the click happens.
					eventLog.entity = selectedEntity;
					host.setSelectionListener(eventLog);
				}
			});

			// Texte titre
			Label label = new Label(texts.craftReportTitle(), skin, "bigger");
			label.setAlignment(Align.center);
			label.setWrap(true);

			// Icône
			Image icon = new Image(skin.getDrawable("menu-ig_detailedreport"), Scaling.fit);
			Table imageTable = new Table();
			imageTable.add(icon).size(UiScale.xDimension(223), UiScale.yDimension(227));

			Table textTable = new Table();
			textTable.add(label).expand().top().height(UiScale.yDimension(120));

			reportPanel.stack(imageTable, textTable).grow();

			main.add(reportPanel).size(UiScale.xDimension(450), UiScale.yDimension(450)).padLeft(UiScale.xDimension(20));
		}

		Table closeRow = new Table(skin);

		{ // Fermer
			SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
			closeButton.setImageUp("button-close");
			closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
			closeButton.addListener(new ChangeListener() {

				@Override
				public void changed(ChangeEvent event, Actor source) {
					world.sound.click();
					host.hideWindow();
				}
			});

			closeRow.row();
			closeRow.add(closeButton).expand().bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		}

		// Layers the whole window under a row holding only a close button, pinned to the
		// bottom-right corner over the content.
		stack(main, closeRow).grow();
	}

	/**
	 * Shows or hides the cancel confirmation. When shown, it lists in `cancelGainLabel` every
	 * supply the cancellation would return.
	 */
	void showCancelPanel(boolean show) {
		if (show) {
			idlePanel.setVisible(false);
			cancelPanel.setVisible(true);
			Label label = cancelGainLabel;
			// The gain is recomputed each time the panel opens, so the text matches the craft's
			// state at that moment.
			SuppliesComponent gain = craftSystem.getCancellationGain(selectedEntity);

			Translator t = texts;
			// The translator's shared builder is cleared before use. Only positive amounts are
			// appended, with a single space before every entry but the first. For example, food
			// 2.7, wood 3 and no other gains give the food text for 2, a space, then the wood text
			// for 3. If nothing is positive, the label is set to an empty string.
			t.builder.setLength(0);
			boolean something = false;
			if (gain.food > 0) {
				// Food, herbs, wood and stone are truncated to `int` before formatting. The three
				// material counts are passed as they are.
				t.builder.append(t.format("ui.game.gain.food", new Object[] { (int) gain.food }));
				something = true;
			}
			if (gain.herbs > 0) {
				if (something) {
					t.builder.append(' ');
				}
				else {
					something = true;
				}
				t.builder.append(t.format("ui.game.gain.herbs", new Object[] { (int) gain.herbs }));
			}
			if (gain.wood > 0) {
				if (something) {
					t.builder.append(' ');
				}
				else {
					something = true;
				}
				t.builder.append(t.format("ui.game.gain.wood", new Object[] { (int) gain.wood }));
			}
			if (gain.stone > 0) {
				if (something) {
					t.builder.append(' ');
				}
				else {
					something = true;
				}
				t.builder.append(t.format("ui.game.gain.stone", new Object[] { (int) gain.stone }));
			}
			if (gain.commonMaterials > 0) {
				if (something) {
					t.builder.append(' ');
				}
				else {
					something = true;
				}
				t.builder.append(t.format("ui.game.gain.commonmaterials", new Object[] { gain.commonMaterials }));
			}
			if (gain.uncommonMaterials > 0) {
				if (something) {
					t.builder.append(' ');
				}
				else {
					something = true;
				}
				t.builder.append(t.format("ui.game.gain.uncommonmaterials", new Object[] { gain.uncommonMaterials }));
			}
			// Epic materials are the last entry, so the `something` flag no longer needs updating
			// here.
			if (gain.epicMaterials > 0) {
				if (something) {
					t.builder.append(' ');
				}
				t.builder.append(t.format("ui.game.gain.epicmaterials", new Object[] { gain.epicMaterials }));
			}
			label.setText(t.builder.toString());
		}
		else {
			idlePanel.setVisible(true);
			cancelPanel.setVisible(false);
		}
	}

	/**
	 * Shows or hides the accelerate confirmation. When shown, the cost text is chosen by comparing
	 * the blood cost with the player's total blood.
	 */
	void showAcceleratePanel(boolean show) {
		if (show) {
			idlePanel.setVisible(false);
			acceleratePanel.setVisible(true);
			int blood = craftSystem.getAccelerationCost(selectedEntity).blood;
			Translator t = texts;
			String costText;
			// The "ko" text is used only when the cost is strictly above the total. A cost of 50
			// against 40 blood gives "ko", while 50 against 50 gives "ok".
			if (blood > gameState.getTotalBlood()) {
				costText = t.format("ui.game.craft.accelerate.cost.ko", new Object[] { blood });
			}
			else {
				costText = t.format("ui.game.craft.accelerate.cost.ok", new Object[] { blood });
			}
			accelerateCostLabel.setText(costText);
		}
		else {
			idlePanel.setVisible(true);
			acceleratePanel.setVisible(false);
		}
	}

	private Entity getSelectedEntity() {
		return selectedEntity;
	}

	/**
	 * Binds the window to `owner` if it has a `CraftComponent`, updating the title and recipe
	 * panel. Owners without the component are ignored, and the previous selection is kept.
	 */
	public void selectCraft(Entity owner) {
		CraftComponent craftComponent = ComponentMappers.Craft.get(owner);
		if (craftComponent != null) {
			titleLabel.setText(StatsSystem.getName(owner));

			ItemType type = craftComponent.type;
			// `updateCraft` works from its argument, so it can run before `selectedEntity` and
			// `selectedType` are reassigned just after.
			updateCraft(owner);

			selectedEntity = owner;
			selectedType = type;
		}
	}

	@Override
	public void select() {
		showAcceleratePanel(false);
		showCancelPanel(false);
	}

	@Override
	public void act(float delta) {
		StringBuilder builder = statBuilder;
		CraftComponent craftComponent = ComponentMappers.Craft.get(selectedEntity);
		ItemType type = craftComponent.type;
		AssigneeList assigneeSlots = workerList;
		int count = assigneeSlots.getItemCount();
		for (int i = 0; i < count; i++) {
			Entity worker = assigneeSlots.getItem(i);
			Label nameLabel = workerNameLabels[i];
			Label statLabel = workerStatLabels[i];
			// Empty slots clear both labels, so text from a worker who left the slot does not
			// linger.
			if (worker == null) {
				nameLabel.setText("");
				statLabel.setText("");
			}
			else {
				nameLabel.setText(StatsSystem.getName(worker));
				StatSet stats = statsSystem.getStats(worker);
				builder.setLength(0);
				// Weapon owners show worker strength, and any other type shows dexterity. Speed is
				// always appended after a space.
				if (type == ItemType.Weapon) {
					builder.append(texts.format("ui.game.craft.workers.stat.strength", new Object[] { stats.strength }));
				}
				else {
					builder.append(texts.format("ui.game.craft.workers.stat.dexterity", new Object[] { stats.dexterity }));
				}
				builder.append(' ');
				builder.append(texts.format("ui.game.craft.workers.stat.speed", new Object[] { stats.speed }));
				statLabel.setText(builder);
			}
		}
		GameStateSystem gameState = this.gameState;
		// Material and item totals are re-read from the game state every frame rather than cached.
		commonLabel.setText(texts.craftMaterialsNoMax(gameState.getTotalCommonMaterials()));
		uncommonLabel.setText(texts.craftMaterialsNoMax(gameState.getTotalUncommonMaterials()));
		epicLabel.setText(texts.craftMaterialsNoMax(gameState.getTotalEpicMaterials()));
		itemCountLabel.setText(Integer.toString(gameState.getTotalItems()));
		super.act(delta);
	}

	@Override
	public void deselect() {
	}

	@Override
	public boolean isSelected() {
		return true;
	}

	/**
	 * Synchronises the recipe panel and worker list with the owner's `CraftComponent`. With no
	 * current recipe, it shows the add icon for the owner's type and hides the fast-craft and
	 * cancel buttons. With a new current recipe, it rebuilds the preview. With the recipe already
	 * shown, it only refreshes the worker list.
	 */
	private void updateCraft(Entity owner) {
		CraftComponent craftComponent = ComponentMappers.Craft.get(owner);

		ItemType type = craftComponent.type;
		Entity current = craftComponent.current;
		if (current == null) {
			addImage.setVisible(true);
			thumbnail.setVisible(false);
			nameLabel.setText(texts.translate("ui.game.craft.new"));
			// Weapon owners get the weapon add icon, and any other type gets the cloth icon.
			addImage.setDrawable(getSkin(), type == ItemType.Weapon ? "addweapon" : "addcloth");
			fastCraftButton.setVisible(false);
			closeButton.setVisible(false);
			// Clearing the cache here means that the same recipe entity, if it becomes current
			// again later, is rebuilt instead of being skipped.
			shownRecipe = null;
		}
		else if (shownRecipe != current) {
			RecipeComponent recipeComponent = ComponentMappers.Recipe.get(current);
			ItemTemplate template = recipeComponent.template;
			Rarity rarity = recipeComponent.rarity;
			ItemState state = recipeComponent.state;
			addImage.setVisible(false);
			thumbnail.setVisible(true);
			ItemComponent item = previewItem;
			StatSet stats = previewStats;
			// Each preview stat is computed from the recipe's template for its rarity and state,
			// then written into the reused `previewStats` before `statsDisplay` is updated.
			stats.strength = template.strength(rarity, state);
			stats.intelligence = template.intelligence(rarity, state);
			stats.dexterity = template.dexterity(rarity, state);
			stats.stamina = template.stamina(rarity, state);
			stats.luck = template.luck(rarity, state);
			stats.attack = template.attack(rarity, state);
			stats.speed = template.speed(rarity, state);
			// Only the first character map slot is filled, using the male variant.
			item.characterMaps[0] = template.characterMap(rarity, state, Gender.Male);
			item.type = template.type;
			statsDisplay.update(previewEntity, stats);
			nameLabel.setText(texts.itemName(template, rarity, state));
			fastCraftButton.setVisible(true);
			closeButton.setVisible(true);
			shownRecipe = current;
		}
		// Runs in every branch, so the worker slots always follow the owner even when the preview
		// was skipped.
		workerList.setEntity(owner);
	}
}
