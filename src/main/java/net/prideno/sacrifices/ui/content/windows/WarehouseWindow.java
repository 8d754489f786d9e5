package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.TooltipButton;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

/**
 * Warehouse panel: a title, a resources tile (food, herbs, wood, stone with storage caps), a
 * materials tile (common, uncommon, epic with no cap) and a clickable report tile that opens the
 * event log.
 */
public final class WarehouseWindow extends Table implements SelectionListener {

	final Translator translator;
	private final GameStateSystem gameState;
	private final Tooltip tooltips;

	private final Label foodLabel, herbsLabel, woodLabel, stoneLabel;
	private final Label commonMaterialsLabel, uncommonMaterialsLabel, epicMaterialsLabel;

	/**
	 * Read only when the report tile is clicked; whatever it holds at that moment, null included,
	 * is handed to the event log window.
	 */
	public com.badlogic.ashley.core.e selectedEntity;

	public WarehouseWindow(Skin skin, final GameWorld world, final ContentHost host) {
		super(skin);

		translator = world.app.translator;
		gameState = world.state;
		// One tooltip instance is shared by both tooltip buttons below.
		tooltips = new Tooltip(skin, world.sound, this);

		Table main = new Table(skin);

		Label warehouseTitleLabel = new Label(translator.warehouseTitle(), skin, "huge");

		// Resources elements
		Table resourcesTable = new Table(skin);
		resourcesTable.a("window-rock");

		Label warehouseResourcesTitle = new Label(translator.warehouseResources(), skin, "bigger");

		Image foodIcon = new Image(skin.e("menu-ig_food"), Scaling.fit);
		// Quantity labels start empty and are filled on every act() call.
		foodLabel = new Label("", skin);
		foodLabel.a(1);

		Image herbsIcon = new Image(skin.e("menu-ig_plant"), Scaling.fit);
		herbsLabel = new Label("", skin);
		herbsLabel.a(1);

		Image woodIcon = new Image(skin.e("menu-ig_wood"), Scaling.fit);
		woodLabel = new Label("", skin);
		woodLabel.a(1);

		Image stoneIcon = new Image(skin.e("menu-ig_rock"), Scaling.fit);
		stoneLabel = new Label("", skin);
		stoneLabel.a(1);

		// The tooltip text goes through the translator on each getTooltip() call rather than being
		// stored at construction.
		TooltipButton resourcesTooltip = new TooltipButton(skin, tooltips) {
			@Override
			protected CharSequence getTooltip() {
				return translator.translate("ui.game.warehouse.resources.tooltip");
			}
		};
		resourcesTooltip.j().a(xDimension(180f)).j(xDimension(90f));
		resourcesTooltip.c(foodLabel);
		resourcesTooltip.c(herbsLabel);
		resourcesTooltip.c(woodLabel);
		resourcesTooltip.c(stoneLabel);

		resourcesTable.j();
		resourcesTable.c(warehouseResourcesTitle).a(4).b(yDimension(120f));
		resourcesTable.j().a(xDimension(180f), yDimension(180f)).j(xDimension(90f));
		resourcesTable.c(foodIcon);
		resourcesTable.c(herbsIcon);
		resourcesTable.c(woodIcon);
		resourcesTable.c(stoneIcon);
		resourcesTable.j();
		// 990 = 4 × 180 + 3 × 90, the four 180-wide icon cells plus the 90 value set on the icon
		// row above, so this bar lines up with the icons.
		resourcesTable.c(resourcesTooltip).a(4).a(xDimension(990f), yDimension(85f)).m(yDimension(15f)).o(yDimension(50f));

		// Materials elements
		Table materialsTable = new Table(skin);
		materialsTable.a("window-rock");

		Label warehouseMaterialsTitle = new Label(translator.warehouseMaterials(), skin, "bigger");
		warehouseMaterialsTitle.a();
		warehouseMaterialsTitle.a(1);

		Image commonIcon = new Image(skin.e("menu-ig_craftcommon"), Scaling.fit);
		commonMaterialsLabel = new Label("", skin);
		commonMaterialsLabel.a(1);

		Image rareIcon = new Image(skin.e("menu-ig_craftrare"), Scaling.fit);
		uncommonMaterialsLabel = new Label("", skin);
		uncommonMaterialsLabel.a(1);

		Image epicIcon = new Image(skin.e("menu-ig_craftepic"), Scaling.fit);
		epicMaterialsLabel = new Label("", skin);
		epicMaterialsLabel.a(1);

		TooltipButton materialsTooltip = new TooltipButton(skin, tooltips) {
			@Override
			protected CharSequence getTooltip() {
				return translator.translate("ui.game.warehouse.materials.tooltip");
			}
		};
		materialsTooltip.j().a(xDimension(180f)).j(xDimension(90f));
		materialsTooltip.c(commonMaterialsLabel);
		materialsTooltip.c(uncommonMaterialsLabel);
		materialsTooltip.c(epicMaterialsLabel);

		materialsTable.j();
		materialsTable.c(warehouseMaterialsTitle).a(3).b(yDimension(120f));
		materialsTable.j().a(xDimension(180f), yDimension(180f)).j(xDimension(90f));
		materialsTable.c(commonIcon);
		materialsTable.c(rareIcon);
		materialsTable.c(epicIcon);
		materialsTable.j();
		// 720 = 3 × 180 + 2 × 90, the same sum as the resources bar but for three icon cells.
		materialsTable.c(materialsTooltip).a(3).a(xDimension(720f), yDimension(85f)).m(yDimension(15f)).o(yDimension(50f));

		// Report elements
		Table reportTable = new Table(skin);
		reportTable.a("window-rock");
		// Without this the table would not be touchable, and the click listener below would not
		// receive its clicks.
		reportTable.setTouchable(Touchable.enabled);
		reportTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The event log comes from the host's window cache, so repeated clicks reuse one
				// instance and only overwrite its entity.
				EventLogWindow eventLog = host.obtainWindow().getEventLogWindow();
				eventLog.entity = selectedEntity;
				host.setSelectable(eventLog);
			}
		});

		Label warehouseReportTitle = new Label(translator.warehouseReport(), skin, "bigger");
		warehouseReportTitle.a(1);
		warehouseReportTitle.a();
		Image reportIcon = new Image(skin.e("menu-ig_detailedreport"), Scaling.fit);

		Table subReportIcon = new Table();
		subReportIcon.c(reportIcon).a(xDimension(223f), yDimension(227f));

		Table subReportTile = new Table();
		subReportTile.c(warehouseReportTitle).l().e().b(yDimension(120f));

		reportTable.a(new com.badlogic.gdx.scenes.scene2d.b[]{subReportIcon, subReportTile}).i();

		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.b("button-close");
		closeButton.a(xDimension(140f), yDimension(140f));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
			@Override
			public void a(com.badlogic.gdx.scenes.scene2d.b actor) {
				// The click sound plays before the window is hidden.
				world.sound.click();
				host.hideWindow();
			}
		});

		Table bottomTable = new Table(skin);
		bottomTable.j();
		bottomTable.c(closeButton).l().g().h().o(yDimension(10f)).p(xDimension(10f));

		main.j();
		main.c(warehouseTitleLabel).a(2).m(yDimension(30f));
		main.j();
		// 1420 = 950 + 20 + 450: the materials and report tiles in the row below plus the 20
		// passed between them.
		main.c(resourcesTable).a(2).a(xDimension(1420f), yDimension(450f));
		main.j().m(yDimension(20f));
		main.c(materialsTable).a(xDimension(950f), yDimension(450f));
		main.c(reportTable).a(xDimension(450f), yDimension(450f)).n(xDimension(20f));

		a(new com.badlogic.gdx.scenes.scene2d.b[]{main, bottomTable}).i();
	}

	private com.badlogic.ashley.core.e getSelectedEntity() {
		return selectedEntity;
	}

	private void setSelectedEntity(com.badlogic.ashley.core.e selectedEntity) {
		this.selectedEntity = selectedEntity;
	}

	@Override
	public void select() {
	}

	@Override
	public void act(float delta) {
		// Every label is rebuilt on every frame while the window acts; there is no check for
		// unchanged values.
		GameStateSystem state = this.gameState;

		foodLabel.a(this.translator.warehouseQuantity(MathUtils.n(state.getTotalFood()), state.getTotalFoodStorage()));
		herbsLabel.a(this.translator.warehouseQuantity(MathUtils.n(state.getTotalHerbs()), state.getTotalHerbsStorage()));
		// Wood and stone are cast with (int), which drops the fraction, so 12.9 wood shows as 12;
		// food and herbs go through MathUtils.n instead.
		woodLabel.a(this.translator.warehouseQuantity((int) state.getTotalWood(), state.getTotalWoodStorage()));
		stoneLabel.a(this.translator.warehouseQuantity((int) state.getTotalStone(), state.getTotalStoneStorage()));

		// Materials show a count only, with no storage cap.
		commonMaterialsLabel.a(this.translator.warehouseQuantityNoMax(state.getTotalCommonMaterials()));
		uncommonMaterialsLabel.a(this.translator.warehouseQuantityNoMax(state.getTotalUncommonMaterials()));
		epicMaterialsLabel.a(this.translator.warehouseQuantityNoMax(state.getTotalEpicMaterials()));

		// Labels are updated before super.act so children act on this frame's text.
		super.act(delta);
	}

	@Override
	public void deselect() {
	}

	/**
	 * Always reports itself as selected; select() and deselect() keep no state.
	 */
	@Override
	public boolean isSelected() {
		return true;
	}
}
