/*
 * Builds a scene2d panel for the warehouse. It shows stored food, herbs, wood and stone against
 * their storage limits, counts of common, uncommon and epic crafting materials, a clickable report
 * tile and a close button. The constructor lays everything out once and leaves the value labels
 * empty; act refills them from GameStateSystem through Translator on every frame. A click on the
 * report tile passes selectedEntity to the event log window obtained from the host and makes that
 * window the host's selection listener. As a SelectionListener it does nothing on select or
 * deselect and always reports itself selected.
 */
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
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.TooltipButton;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class WarehouseWindow extends Table implements SelectionListener {

	/**
	 * Package-private rather than private; the anonymous TooltipButton subclasses and act both
	 * read it.
	 */
	final Translator translator;
	private final GameStateSystem gameState;
	private final Tooltip tooltips;

	/**
	 * These labels start as empty strings and get text only in act, so they are blank until the
	 * window has acted once.
	 */
	private final Label foodLabel, herbsLabel, woodLabel, stoneLabel;
	private final Label commonMaterialsLabel, uncommonMaterialsLabel, epicMaterialsLabel;

	/**
	 * Public and set from outside; it starts as null and is read only when the report tile is
	 * clicked.
	 */
	public com.badlogic.ashley.core.Entity selectedEntity;

	public WarehouseWindow(Skin skin, final GameWorld world, final ContentHost host) {
		super(skin);

		translator = world.app.localization;
		gameState = world.state;
		// One Tooltip is created here and shared by both TooltipButtons.
		tooltips = new Tooltip(skin, world.sound, this);

		Table main = new Table(skin);

		Label warehouseTitleLabel = new Label(translator.warehouseTitle(), skin, "huge");

		// Resources elements
		Table resourcesTable = new Table(skin);
		resourcesTable.setBackground("window-rock");

		Label warehouseResourcesTitle = new Label(translator.warehouseResources(), skin, "bigger");

		Image foodIcon = new Image(skin.getDrawable("menu-ig_food"), Scaling.fit);
		foodLabel = new Label("", skin);
		// Alignment 1 is Align.center, so the quantity text is centered in its cell.
		foodLabel.setAlignment(1);

		Image herbsIcon = new Image(skin.getDrawable("menu-ig_plant"), Scaling.fit);
		herbsLabel = new Label("", skin);
		herbsLabel.setAlignment(1);

		Image woodIcon = new Image(skin.getDrawable("menu-ig_wood"), Scaling.fit);
		woodLabel = new Label("", skin);
		woodLabel.setAlignment(1);

		Image stoneIcon = new Image(skin.getDrawable("menu-ig_rock"), Scaling.fit);
		stoneLabel = new Label("", skin);
		stoneLabel.setAlignment(1);

		TooltipButton resourcesTooltip = new TooltipButton(skin, tooltips) {
			@Override
			protected CharSequence getTooltip() {
				return translator.translate("ui.game.warehouse.resources.tooltip");
			}
		};
		// Row defaults give each of the four labels a 180-wide cell with 90 between cells, and
		// spacing is not applied at table edges. The row is therefore 4 × 180 + 3 × 90 = 990 wide,
		// the size this button gets below, and the icon row uses the same widths, so each label
		// sits under its icon.
		resourcesTooltip.row().width(xDimension(180f)).spaceLeft(xDimension(90f));
		resourcesTooltip.add(foodLabel);
		resourcesTooltip.add(herbsLabel);
		resourcesTooltip.add(woodLabel);
		resourcesTooltip.add(stoneLabel);

		resourcesTable.row();
		resourcesTable.add(warehouseResourcesTitle).colspan(4).height(yDimension(120f));
		resourcesTable.row().size(xDimension(180f), yDimension(180f)).spaceLeft(xDimension(90f));
		resourcesTable.add(foodIcon);
		resourcesTable.add(herbsIcon);
		resourcesTable.add(woodIcon);
		resourcesTable.add(stoneIcon);
		resourcesTable.row();
		resourcesTable.add(resourcesTooltip).colspan(4).size(xDimension(990f), yDimension(85f)).padTop(yDimension(15f)).padBottom(yDimension(50f));

		// Materials elements
		Table materialsTable = new Table(skin);
		materialsTable.setBackground("window-rock");

		Label warehouseMaterialsTitle = new Label(translator.warehouseMaterials(), skin, "bigger");
		// Wrap lets a long translated title break onto more lines inside its cell rather than
		// widen the panel.
		warehouseMaterialsTitle.setWrap(true);
		warehouseMaterialsTitle.setAlignment(1);

		Image commonIcon = new Image(skin.getDrawable("menu-ig_craftcommon"), Scaling.fit);
		commonMaterialsLabel = new Label("", skin);
		commonMaterialsLabel.setAlignment(1);

		Image rareIcon = new Image(skin.getDrawable("menu-ig_craftrare"), Scaling.fit);
		uncommonMaterialsLabel = new Label("", skin);
		uncommonMaterialsLabel.setAlignment(1);

		Image epicIcon = new Image(skin.getDrawable("menu-ig_craftepic"), Scaling.fit);
		epicMaterialsLabel = new Label("", skin);
		epicMaterialsLabel.setAlignment(1);

		TooltipButton materialsTooltip = new TooltipButton(skin, tooltips) {
			@Override
			protected CharSequence getTooltip() {
				return translator.translate("ui.game.warehouse.materials.tooltip");
			}
		};
		// Same cell scheme with three columns: 3 × 180 + 2 × 90 = 720, the size this button gets
		// below.
		materialsTooltip.row().width(xDimension(180f)).spaceLeft(xDimension(90f));
		materialsTooltip.add(commonMaterialsLabel);
		materialsTooltip.add(uncommonMaterialsLabel);
		materialsTooltip.add(epicMaterialsLabel);

		materialsTable.row();
		materialsTable.add(warehouseMaterialsTitle).colspan(3).height(yDimension(120f));
		materialsTable.row().size(xDimension(180f), yDimension(180f)).spaceLeft(xDimension(90f));
		materialsTable.add(commonIcon);
		materialsTable.add(rareIcon);
		materialsTable.add(epicIcon);
		materialsTable.row();
		materialsTable.add(materialsTooltip).colspan(3).size(xDimension(720f), yDimension(85f)).padTop(yDimension(15f)).padBottom(yDimension(50f));

		// Report elements
		Table reportTable = new Table(skin);
		reportTable.setBackground("window-rock");
		// Tables default to Touchable.childrenOnly, which would keep clicks on the panel itself
		// from reaching the ClickListener.
		reportTable.setTouchable(Touchable.enabled);
		reportTable.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The entity is read at click time, so the event log gets whatever selectedEntity
				// holds then.
				EventLogWindow eventLog = host.obtainWindow().getEventLogWindow();
				eventLog.entity = selectedEntity;
				host.setSelectionListener(eventLog);
			}
		});

		Label warehouseReportTitle = new Label(translator.warehouseReport(), skin, "bigger");
		warehouseReportTitle.setAlignment(1);
		warehouseReportTitle.setWrap(true);
		Image reportIcon = new Image(skin.getDrawable("menu-ig_detailedreport"), Scaling.fit);

		Table subReportIcon = new Table();
		subReportIcon.add(reportIcon).size(xDimension(223f), yDimension(227f));

		Table subReportTile = new Table();
		subReportTile.add(warehouseReportTitle).expand().top().height(yDimension(120f));

		// The stack draws icon and title in one cell; expand().top() pins the title to the top,
		// over the icon.
		reportTable.stack(new com.badlogic.gdx.scenes.scene2d.Actor[]{subReportIcon, subReportTile}).grow();

		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(xDimension(140f), yDimension(140f));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				world.sound.click();
				host.hideWindow();
			}
		});

		Table bottomTable = new Table(skin);
		bottomTable.row();
		// Placed bottom-right in a layer that covers the whole window.
		bottomTable.add(closeButton).expand().bottom().right().padBottom(yDimension(10f)).padRight(xDimension(10f));

		main.row();
		main.add(warehouseTitleLabel).colspan(2).padTop(yDimension(30f));
		main.row();
		main.add(resourcesTable).colspan(2).size(xDimension(1420f), yDimension(450f));
		main.row().padTop(yDimension(20f));
		// Materials (950), a 20 left pad and the report tile (450) add up to 1420, the width of
		// the resources panel spanning both columns above.
		main.add(materialsTable).size(xDimension(950f), yDimension(450f));
		main.add(reportTable).size(xDimension(450f), yDimension(450f)).padLeft(xDimension(20f));

		// Stacking main and bottomTable overlays the close button on the content instead of giving
		// it a row of its own.
		stack(new com.badlogic.gdx.scenes.scene2d.Actor[]{main, bottomTable}).grow();
	}

	private com.badlogic.ashley.core.Entity getSelectedEntity() {
		return selectedEntity;
	}

	private void setSelectedEntity(com.badlogic.ashley.core.Entity selectedEntity) {
		this.selectedEntity = selectedEntity;
	}

	/**
	 * Nothing to prepare, since act refreshes the labels every frame.
	 */
	@Override
	public void select() {
	}

	/**
	 * Food and herbs use roundPositive, which adds 0.5 and truncates and suits non-negative
	 * values, while wood and stone are cast and so truncated: 12.6 food shows 13, 12.6 wood shows
	 * 12. Materials are shown without a maximum.
	 */
	@Override
	public void act(float delta) {
		GameStateSystem state = this.gameState;

		foodLabel.setText(this.translator.warehouseQuantity(MathUtils.roundPositive(state.getTotalFood()), state.getTotalFoodStorage()));
		herbsLabel.setText(this.translator.warehouseQuantity(MathUtils.roundPositive(state.getTotalHerbs()), state.getTotalHerbsStorage()));
		woodLabel.setText(this.translator.warehouseQuantity((int) state.getTotalWood(), state.getTotalWoodStorage()));
		stoneLabel.setText(this.translator.warehouseQuantity((int) state.getTotalStone(), state.getTotalStoneStorage()));

		commonMaterialsLabel.setText(this.translator.warehouseQuantityNoMax(state.getTotalCommonMaterials()));
		uncommonMaterialsLabel.setText(this.translator.warehouseQuantityNoMax(state.getTotalUncommonMaterials()));
		epicMaterialsLabel.setText(this.translator.warehouseQuantityNoMax(state.getTotalEpicMaterials()));

		// Runs after the labels are updated, so child actions see the current text.
		super.act(delta);
	}

	@Override
	public void deselect() {
	}

	/**
	 * Always true, so this window counts as selected whenever it is asked.
	 */
	@Override
	public boolean isSelected() {
		return true;
	}
}
