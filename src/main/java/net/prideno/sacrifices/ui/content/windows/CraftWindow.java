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
import net.prideno.sacrifices.ui.content.EntityChoiceListener;
import net.prideno.sacrifices.ui.content.EntityFilter;
import net.prideno.sacrifices.ui.content.TooltipManager;
import net.prideno.sacrifices.ui.content.TooltipTable;
import net.prideno.sacrifices.ui.content.WindowContent;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatsDisplay;
import net.prideno.sacrifices.ui.widgets.ContentButton;
import net.prideno.sacrifices.ui.widgets.IconButton;

/**
 * Window content for one crafting owner: stock of materials and items, the recipe in progress, up
 * to three workers, and a link to the event log. selectCraft must be given an owner with a
 * CraftComponent before the first act, which reads that component without a null check.
 */
public final class CraftWindow extends Table implements WindowContent {

	final Translator texts;
	private final GameStateSystem gameState;
	private final CraftSystem craftSystem;
	private final StatsSystem statsSystem;
	private final SoundSystem soundSystem;

	private final TooltipManager tooltips;

	// CraftWindow
	private final Label titleLabel;
	private final EntityFilter recipeFilter;
	private final EntityChoiceListener craftListener;

	// Item Panel
	private final Label commonLabel, uncommonLabel, epicLabel, itemCountLabel;

	// Possible recipe panel
	private final Label nameLabel;
	private final Image addImage;
	private final Entity previewEntity;
	private final ItemComponent previewItem;
	private final StatSet previewStats;
	private final StatsDisplay statsDisplay;
	private final Actor thumbnail;
	private final IconButton fastCraftButton;
	private final IconButton closeButton;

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
	private final Label[] workerNameLabels;
	private final Label[] workerStatLabels;

	/**
	 * Reused on every frame for each worker's stat line and cleared before each one.
	 */
	private final StringBuilder statBuilder = new StringBuilder();

	// Events
	private Entity selectedEntity;
	/**
	 * The recipe entity the preview was last built for, so updateCraft rebuilds the thumbnail,
	 * stats and name only when the current recipe changes.
	 */
	private Entity shownRecipe = null;

	public CraftWindow(Skin skin, GameWorld world, ContentHost host) {
		super(skin);

		texts = world.app.translator;
		gameState = world.state;
		craftSystem = world.craft;
		statsSystem = world.stats;
		soundSystem = world.sound;

		Table main = new Table(skin);

		tooltips = new TooltipManager(skin, world.sound, this);

		// Titre
		titleLabel = new Label(texts.craftTitle(), skin, "huge");

		main.j();
		main.c(titleLabel).a(2).m(UiScale.yDimension(30));

		// Read each time the chooser filters, so it follows whatever selectedType selectCraft last
		// set: only unlocked recipes of the owner's item type pass.
		recipeFilter = new EntityFilter() {

			@Override
			public boolean matches(Entity entity) {
				RecipeComponent recipeComponent = ComponentMappers.Recipe.a(entity);
				return !recipeComponent.locked && recipeComponent.template.type == selectedType;
			}
		};
		craftListener = new EntityChoiceListener() {

			@Override
			public void onAssign(Entity chosen) {
				// The order matters: startCraft first, so that selectCraft redraws the panel with
				// the new recipe rather than the empty slot; then the chooser window is closed.
				craftSystem.startCraft(selectedEntity, chosen);
				soundSystem.playUISound("start_craft");
				selectCraft(selectedEntity);
				host.closeWindow();
			}

			@Override
			public void onDismiss() {
				host.closeWindow();
			}
		};

		// Panneau des matériaux et du recyclage
		{
			Table itemPanel = new Table(skin);
			itemPanel.a("window-rock");

			// Titre
			{
				Label label = new Label(texts.craftItemsTitle(), skin, "bigger");

				label.a();
				label.a(Align.center);

				itemPanel.j();
				itemPanel.c(label).a(4).b(UiScale.yDimension(120));
			}

			// Tableau détails
			{
				itemPanel.j().a(UiScale.xDimension(180), UiScale.yDimension(180)).j(UiScale.xDimension(50));

				// Matériaux rares
				{
					// Common
					Image commonLogo = new Image(skin.e("menu-ig_craftcommon"), Scaling.fit);
					itemPanel.c(commonLogo);

					// Rare
					Image rareLogo = new Image(skin.e("menu-ig_craftrare"), Scaling.fit);
					itemPanel.c(rareLogo);

					// Epic
					Image epicLogo = new Image(skin.e("menu-ig_craftepic"), Scaling.fit);
					itemPanel.c(epicLogo);
				}

				// Bouton recycler
				{
					ContentButton button = new ContentButton(skin);
					button.setContent(new Image(skin.e("destroy_item"), Scaling.fit));
					button.addListener(new ChangeListener() {
						@Override
						public void a(Actor source) {

							// Built once on first use and cached on the window host; later clicks
							// reuse the same DestroyWindow.
							WindowHost windowHost = host.getWindowHost();
							DestroyWindow destroyWindow = windowHost.destroyWindow;
							if (destroyWindow == null) {
								windowHost.destroyWindow = destroyWindow = new DestroyWindow(windowHost.skin, windowHost.world, windowHost.host);
							}
							host.showWindow(destroyWindow);
						}
					});
					itemPanel.c(button);
				}
			}

			// Bloc matériaux rares
			{
				itemPanel.j().m(UiScale.yDimension(15)).o(UiScale.yDimension(50));

				// Matériaux
				{
					// Common
					commonLabel = new Label("", skin);
					commonLabel.a(Align.center);

					// Rare
					uncommonLabel = new Label("", skin);
					uncommonLabel.a(Align.center);

					// Epic
					epicLabel = new Label("", skin);
					epicLabel.a(Align.center);

					Table materialsTable = new TooltipTable(skin, tooltips) {

						@Override
						protected CharSequence getTooltip() {
							return texts.get("ui.game.craft.materials.tooltip");
						}
					};
					materialsTable.j().a(UiScale.xDimension(180)).j(UiScale.xDimension(50));
					materialsTable.c(commonLabel);
					materialsTable.c(uncommonLabel);
					materialsTable.c(epicLabel);

					itemPanel.c(materialsTable).a(3).a(UiScale.xDimension(640), UiScale.yDimension(85));
				}

				// Bloc recyclage
				{
					// Label
					itemCountLabel = new Label("", skin);
					itemCountLabel.a(Align.center);

					Table recyclingTable = new TooltipTable(skin, tooltips) {

						@Override
						protected CharSequence getTooltip() {
							return texts.get("ui.game.craft.recycling.tooltip");
						}
					};
					recyclingTable.j().a(UiScale.xDimension(180));
					recyclingTable.c(itemCountLabel);

					itemPanel.c(recyclingTable).a(UiScale.xDimension(180), UiScale.yDimension(85)).n(UiScale.xDimension(50));
				}
			}

			main.j();
			main.c(itemPanel).a(UiScale.xDimension(950), UiScale.yDimension(450));
		}

		// Recette en cours
		{
			Table defaultRecipePanel = new Table(skin);
			defaultRecipePanel.a("window-rock");

			// Titre
			{
				nameLabel = new Label(texts.craftRecipeTitle(), skin, "bigger");

				nameLabel.a();
				nameLabel.a(Align.center);
			}

			// Icônes
			{
				// Choix d'une recette
				addImage = new Image(skin, "addweapon");
				addImage.a(Scaling.fit);
				addImage.addListener(new ClickListener() {

					@Override
					public void clicked(InputEvent event, float x, float y) {
						// The chooser is cached and shared, so owner, rarity cap, filter and
						// listener are all set again on every click. Without a CraftComponent the
						// cap falls back to Common.
						WindowHost windowHost = host.getWindowHost();
						RecipeChooser recipeChooser = windowHost.recipeChooser;
						if (recipeChooser == null) {
							windowHost.recipeChooser = recipeChooser = new RecipeChooser(windowHost.skin, windowHost.world, windowHost.host);
						}
						Entity selectedOwner = selectedEntity;
						CraftComponent craftComponent = ComponentMappers.Craft.a(selectedOwner);
						recipeChooser.selectedOwner = selectedOwner;
						recipeChooser.craftRarity = craftComponent == null ? Rarity.Common : craftComponent.maxRarity;
						recipeChooser.filter = recipeFilter;
						recipeChooser.craftListener = craftListener;
						host.showWindow(recipeChooser);
					}
				});

				previewEntity = new Entity();
				previewItem = new ItemComponent();
				previewEntity.a(previewItem);
				previewStats = new StatSet();

				statsDisplay = new StatsDisplay(skin);
				thumbnail = statsDisplay.createActor(StatActorBuilder.ThumbnailImage);
				// Hidden until updateCraft finds a recipe in progress; addImage fills the slot
				// meanwhile.
				thumbnail.setVisible(false);
			}

			// Boutons craft rapide et fermer
			{
				// Craft rapide
				fastCraftButton = new IconButton(skin, "button-circle");
				fastCraftButton.setIcon("fast_craft");
				fastCraftButton.setIconSize(UiScale.xDimension(140), UiScale.yDimension(140));
				fastCraftButton.addListener(new ChangeListener() {

					@Override
					public void a(Actor source) {
						world.sound.click();
						showAcceleratePanel(true);
					}
				});

				// Fermer
				closeButton = new IconButton(skin, "button-circle");
				closeButton.setIcon("button-close");
				closeButton.setIconSize(UiScale.xDimension(140), UiScale.yDimension(140));
				closeButton.addListener(new ChangeListener() {

					@Override
					public void a(Actor source) {
						world.sound.click();
						showCancelPanel(true);
					}
				});
			}

			// Bloc entièrement inactif
			{
				idlePanel = new Table(skin);
				idlePanel.a("menu-ig_craft");

				// Nom et boutons
				Table subFrameRow = new Table(skin);
				{
					// Nom
					subFrameRow.j();
					subFrameRow.c(nameLabel).a(2).m(UiScale.yDimension(12)).a(UiScale.xDimension(400), UiScale.yDimension(100));

					// Vide
					subFrameRow.j();
					subFrameRow.c(null).a(2).n();

					// Boutons
					subFrameRow.j().a(UiScale.xDimension(140), UiScale.yDimension(140)).m();
					subFrameRow.c(fastCraftButton);
					subFrameRow.c(closeButton);
				}

				// Image et stats
				Table recipe = new Table(skin);
				recipe.a(addImage, thumbnail).a(UiScale.xDimension(140), UiScale.yDimension(140))
					.o(UiScale.yDimension(30));

				idlePanel.a(subFrameRow, recipe).i();
			}

			// Bloc craft accéléré
			{
				acceleratePanel = new Table(skin);

				// Titre
				Label accelerateTitleLabel = new Label(texts.craftAccelerateTitle(), skin, "bigger");
				accelerateTitleLabel.a(Align.center);
				accelerateTitleLabel.a();

				// Coût en sang
				accelerateCostLabel = new Label("", skin);
				accelerateCostLabel.a(Align.center);

				// Boutons
				IconButton acceptButton = new IconButton(skin, "button-circle");
				acceptButton.setIcon("button-check");
				acceptButton.setIconSize(UiScale.xDimension(140), UiScale.yDimension(140));
				acceptButton.addListener(new ChangeListener() {

					@Override
					public void a(Actor source) {
						world.sound.click();
						// The panel closes and the host refreshes only when acceleration succeeds;
						// otherwise it stays open with the cost still shown.
						if (craftSystem.accelerateCraft(selectedEntity)) {
							showAcceleratePanel(false);
							host.refresh();
						}
					}
				});
				IconButton closeAccelerateButton = new IconButton(skin, "button-circle");
				closeAccelerateButton.setIcon("button-close");
				closeAccelerateButton.setIconSize(UiScale.xDimension(140), UiScale.yDimension(140));
				closeAccelerateButton.addListener(new ChangeListener() {

					@Override
					public void a(Actor source) {
						world.sound.click();
						showAcceleratePanel(false);
					}
				});

				acceleratePanel.j().a(2); // Largeur
				acceleratePanel.c(accelerateTitleLabel).m(UiScale.yDimension(20)).a(UiScale.xDimension(400), UiScale.yDimension(200))
					.o(UiScale.yDimension(20));

				acceleratePanel.j().a(2); // Largeur
				acceleratePanel.c(accelerateCostLabel).a(UiScale.xDimension(400)).k();

				acceleratePanel.j().a(UiScale.xDimension(140), UiScale.yDimension(140));
				acceleratePanel.c(acceptButton);
				acceleratePanel.c(closeAccelerateButton).m().h();
			}

			// Bloc annulation craft
			{
				cancelPanel = new Table(skin);

				// Titre
				Label cancelTitleLabel = new Label(texts.craftCancelTitle(), skin, "bigger");
				cancelTitleLabel.a(Align.center);
				cancelTitleLabel.a();

				// Ce qui est rendu
				cancelGainLabel = new Label("", skin);
				cancelGainLabel.a(Align.center);

				// Boutons
				IconButton acceptButton = new IconButton(skin, "button-circle");
				acceptButton.setIcon("button-check");
				acceptButton.setIconSize(UiScale.xDimension(140), UiScale.yDimension(140));
				acceptButton.addListener(new ChangeListener() {

					@Override
					public void a(Actor source) {
						world.sound.click();
						// cancelCraft runs before updateCraft so the panel goes back to the empty
						// "new" state before the idle panel is shown again.
						craftSystem.cancelCraft(selectedEntity);
						updateCraft(selectedEntity);
						showCancelPanel(false);
					}
				});
				IconButton closeCancelButton = new IconButton(skin, "button-circle");
				closeCancelButton.setIcon("button-close");
				closeCancelButton.setIconSize(UiScale.xDimension(140), UiScale.yDimension(140));
				closeCancelButton.addListener(new ChangeListener() {

					@Override
					public void a(Actor source) {
						world.sound.click();
						showCancelPanel(false);
					}
				});

				cancelPanel.j().a(2); // Largeur
				cancelPanel.c(cancelTitleLabel).m(UiScale.yDimension(20)).a(UiScale.xDimension(400), UiScale.yDimension(200))
					.o(UiScale.yDimension(20));

				cancelPanel.j().a(2); // Largeur
				cancelPanel.c(cancelGainLabel).a(UiScale.xDimension(400)).k();

				cancelPanel.j().a(UiScale.xDimension(140), UiScale.yDimension(140));
				cancelPanel.c(acceptButton);
				cancelPanel.c(closeCancelButton).m().h();
			}

			// The cancel, accelerate and idle panels share this area. showCancelPanel and
			// showAcceleratePanel keep only one of them visible, and select resets to the idle
			// one.
			defaultRecipePanel.a(cancelPanel, acceleratePanel, idlePanel).i();

			main.c(defaultRecipePanel).a(UiScale.xDimension(450), UiScale.yDimension(450)).n(UiScale.xDimension(20));
		}

		// Recipients pour les assignees
		{
			Table assigneesPanel = new Table(skin);
			assigneesPanel.a("window-rock");

			// Titre
			{
				Label label = new Label(texts.craftWorkersTitle(), skin, "bigger");
				label.a(Align.bottom);
				label.a();

				assigneesPanel.j();
				assigneesPanel.c(label).b(UiScale.yDimension(100));
			}

			// Recipients
			{
				workerList = new AssigneeList(skin, world, host) {

					@Override
					protected Cell<AssigneeSlot> buildSlotCell(AssigneeSlot slot) {
						return super.buildSlotCell(slot).a(UiScale.xDimension(180), UiScale.yDimension(180))
							.j(UiScale.xDimension(90));
					}
				};

				assigneesPanel.j();
				assigneesPanel.c(workerList).l();
			}

			// Détail recipients
			{
				 Table workersTooltipTable= new TooltipTable(skin, tooltips) {

					 @Override
					protected CharSequence getTooltip() {
						// Armor gets the cloth text and every other type the weapon text.
						return selectedType == ItemType.Armor ?
								 texts.get("ui.game.craft.workers.tooltip.cloth") :
								  							 texts.get("ui.game.craft.workers.tooltip.weapon");
					}
				 };
				 // Exactly three label pairs: act indexes them by slot, so workerList must never
				 // hold more than three slots.
				 workerNameLabels = new Label[3];
				 workerStatLabels = new Label[3];

				// Noms
				workersTooltipTable.j().a(UiScale.xDimension(180), UiScale.yDimension(40)).j(UiScale.xDimension(90));
				for (int i = 0; i < 3; i++) {
					Label name = new Label("", skin);
					name.a(Align.center);
					name.d = "...";
					workerNameLabels[i] = name;
					workersTooltipTable.c(name);
				}

				// Stat principale
				workersTooltipTable.j().a(UiScale.xDimension(180), UiScale.yDimension(40)).j(UiScale.xDimension(90)).o(UiScale.yDimension(15));
				for (int i = 0; i < 3; i++) {
					Label stat = new Label("", skin);
					stat.a(Align.center);
					stat.d = "...";
					workerStatLabels[i] = stat;
					workersTooltipTable.c(stat);
				}

				assigneesPanel.j();
				assigneesPanel.c(workersTooltipTable).a(UiScale.xDimension(720), UiScale.yDimension(85)).o(UiScale.yDimension(50));
			}

			main.j().m(UiScale.yDimension(20));
			main.c(assigneesPanel).a(UiScale.xDimension(950), UiScale.yDimension(450));
		}

		// Rapport
		{
			Table reportPanel = new Table(skin);
			reportPanel.a("window-rock");
			// Table defaults to passing touches only to children; enabling touch lets a click
			// anywhere on the panel open the report.
			reportPanel.setTouchable(Touchable.enabled);

			// Ouvre le rapport détaillé
			reportPanel.addListener(new ClickListener() {

				@Override
				public void clicked(InputEvent event, float x, float y) {
					WindowHost windowHost = host.getWindowHost();
					EventLogWindow eventLog = windowHost.getEventLogWindow();
					// The event log window is shared, so it is pointed at the current owner on
					// each click.
					eventLog.entity = selectedEntity;
					host.showWindow(eventLog);
				}
			});

			// Texte titre
			Label label = new Label(texts.craftReportTitle(), skin, "bigger");
			label.a(Align.center);
			label.a();

			// Icône
			Image icon = new Image(skin.e("menu-ig_detailedreport"), Scaling.fit);
			Table imageTable = new Table();
			imageTable.c(icon).a(UiScale.xDimension(223), UiScale.yDimension(227));

			Table textTable = new Table();
			textTable.c(label).l().e().b(UiScale.yDimension(120));

			reportPanel.a(imageTable, textTable).i();

			main.c(reportPanel).a(UiScale.xDimension(450), UiScale.yDimension(450)).n(UiScale.xDimension(20));
		}

		Table closeRow = new Table(skin);

		{ // Fermer
			IconButton closeButton = new IconButton(skin, "button-circle");
			closeButton.setIcon("button-close");
			closeButton.setIconSize(UiScale.xDimension(140), UiScale.yDimension(140));
			closeButton.addListener(new ChangeListener() {

				@Override
				public void a(Actor source) {
					world.sound.click();
					host.closeWindow();
				}
			});

			closeRow.j();
			closeRow.c(closeButton).l().g().h().o(UiScale.yDimension(10)).p(UiScale.xDimension(10));
		}

		a(main, closeRow).i();
	}

	/**
	 * Shows the cancel panel with what cancelling would give back, or goes back to the idle panel
	 * when show is false.
	 */
	void showCancelPanel(boolean show) {
		if (show) {
			idlePanel.setVisible(false);
			cancelPanel.setVisible(true);
			Label label = cancelGainLabel;
			SuppliesComponent gain = craftSystem.getCancellationGain(selectedEntity);

			Translator t = texts;
			// The builder belongs to the translator rather than this method, so it is cleared
			// before the text is built.
			t.builder.setLength(0);
			// Set once a gain has been written, so later gains are preceded by one space. Only
			// positive amounts appear, cut to int, in the fixed order food, herbs, wood, stone,
			// common, uncommon, epic. For example, food 3.7 and wood 2 give the food text with 3,
			// a space, then the wood text with 2. If every gain is zero the label is empty.
			boolean something = false;
			if (gain.food > 0) {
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
				t.builder.append(t.format("ui.game.gain.commonmaterials", new Object[] { (int) gain.commonMaterials }));
			}
			if (gain.uncommonMaterials > 0) {
				if (something) {
					t.builder.append(' ');
				}
				else {
					something = true;
				}
				t.builder.append(t.format("ui.game.gain.uncommonmaterials", new Object[] { (int) gain.uncommonMaterials }));
			}
			if (gain.epicMaterials > 0) {
				if (something) {
					// Epic is the last entry, so the flag needs no update here.
					t.builder.append(' ');
				}
				t.builder.append(t.format("ui.game.gain.epicmaterials", new Object[] { (int) gain.epicMaterials }));
			}
			// toString copies the text out, since the shared builder will be reused.
			label.a(t.builder.toString());
		}
		else {
			idlePanel.setVisible(true);
			cancelPanel.setVisible(false);
		}
	}

	/**
	 * Shows the acceleration cost in blood, choosing the "ko" text when the player cannot pay it,
	 * or goes back to the idle panel when show is false.
	 */
	void showAcceleratePanel(boolean show) {
		if (show) {
			idlePanel.setVisible(false);
			acceleratePanel.setVisible(true);
			int blood = craftSystem.getAccelerationCost(selectedEntity).blood;
			Translator t = texts;
			String costText;
			// Strictly greater, so having exactly the cost counts as affordable: a cost of 10 with
			// 10 blood shows the "ok" text.
			if (blood > gameState.getTotalBlood()) {
				costText = t.format("ui.game.craft.accelerate.cost.ko", new Object[] { blood });
			}
			else {
				costText = t.format("ui.game.craft.accelerate.cost.ok", new Object[] { blood });
			}
			accelerateCostLabel.a(costText);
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
	 * Owners without a CraftComponent are ignored, and the previous selection is kept.
	 */
	public void selectCraft(Entity owner) {
		CraftComponent craftComponent = ComponentMappers.Craft.a(owner);
		if (craftComponent != null) {
			titleLabel.a(StatsSystem.getName(owner));

			ItemType type = craftComponent.type;
			// updateCraft works from its argument, so it can run before selectedEntity and
			// selectedType are set here.
			updateCraft(owner);

			selectedEntity = owner;
			selectedType = type;
		}
	}

	@Override
	public void select() {
		// Each time the window is selected, both confirmation panels are closed and the idle panel
		// is shown.
		showAcceleratePanel(false);
		showCancelPanel(false);
	}

	/**
	 * Refreshes worker names and stats and the material and item totals on every frame.
	 */
	@Override
	public void act(float delta) {
		StringBuilder builder = statBuilder;
		CraftComponent craftComponent = ComponentMappers.Craft.a(selectedEntity);
		ItemType type = craftComponent.type;
		AssigneeList assigneeSlots = workerList;
		// A slot without a worker clears both of its labels.
		int count = assigneeSlots.size();
		for (int i = 0; i < count; i++) {
			Entity worker = (Entity) assigneeSlots.getItem(i);
			Label nameLabel = workerNameLabels[i];
			Label statLabel = workerStatLabels[i];
			if (worker == null) {
				nameLabel.a("");
				statLabel.a("");
			}
			else {
				nameLabel.a(StatsSystem.getName(worker));
				StatSet stats = statsSystem.getStats(worker);
				builder.setLength(0);
				// Weapon crafting shows strength; every other type shows dexterity. Speed is
				// always appended after a space.
				if (type == ItemType.Weapon) {
					builder.append(texts.format("ui.game.craft.workers.stat.strength", new Object[] { stats.strength }));
				}
				else {
					builder.append(texts.format("ui.game.craft.workers.stat.dexterity", new Object[] { stats.dexterity }));
				}
				builder.append(' ');
				builder.append(texts.format("ui.game.craft.workers.stat.speed", new Object[] { stats.speed }));
				statLabel.a(builder);
			}
		}
		GameStateSystem gameState = this.gameState;
		commonLabel.a(texts.craftMaterialsNoMax(gameState.getTotalCommonMaterials()));
		uncommonLabel.a(texts.craftMaterialsNoMax(gameState.getTotalUncommonMaterials()));
		epicLabel.a(texts.craftMaterialsNoMax(gameState.getTotalEpicMaterials()));
		itemCountLabel.a(Integer.toString(gameState.getTotalItems()));
		super.act(delta);
	}

	@Override
	public void deselect() {
	}

	@Override
	public boolean isSelected() {
		// Always reports itself as selected; deselect does nothing.
		return true;
	}

	/**
	 * Shows either the empty slot for picking a new recipe or a preview of the recipe in progress,
	 * then points the worker list at the owner.
	 */
	private void updateCraft(Entity owner) {
		CraftComponent craftComponent = ComponentMappers.Craft.a(owner);

		ItemType type = craftComponent.type;
		Entity current = craftComponent.current;
		if (current == null) {
			addImage.setVisible(true);
			thumbnail.setVisible(false);
			nameLabel.a(texts.get("ui.game.craft.new"));
			addImage.a(C, type == ItemType.Weapon ? "addweapon" : "addcloth");
			fastCraftButton.setVisible(false);
			closeButton.setVisible(false);
			// Cleared so that any recipe started later, even the same entity again, rebuilds the
			// preview.
			shownRecipe = null;
		}
		else if (shownRecipe != current) {
			RecipeComponent recipeComponent = ComponentMappers.Recipe.a(current);
			ItemTemplate template = recipeComponent.template;
			Rarity rarity = recipeComponent.rarity;
			ItemState state = recipeComponent.state;
			addImage.setVisible(false);
			thumbnail.setVisible(true);
			// The preview writes into one reused item, stat set and detached entity instead of
			// creating new ones for each recipe.
			ItemComponent item = previewItem;
			StatSet stats = previewStats;
			stats.strength = template.strength(rarity, state);
			stats.intelligence = template.intelligence(rarity, state);
			stats.dexterity = template.dexterity(rarity, state);
			stats.stamina = template.stamina(rarity, state);
			stats.luck = template.luck(rarity, state);
			stats.attack = template.attack(rarity, state);
			stats.speed = template.speed(rarity, state);
			// The thumbnail always uses the male character map, stored in slot 0.
			item.characterMaps[0] = template.characterMap(rarity, state, Gender.Male);
			item.type = template.type;
			statsDisplay.update(previewEntity, stats);
			nameLabel.a(texts.itemName(template, rarity, state));
			fastCraftButton.setVisible(true);
			closeButton.setVisible(true);
			shownRecipe = current;
		}
		// Runs on every call, whether or not the preview was rebuilt.
		workerList.setEntity(owner);
	}
}
