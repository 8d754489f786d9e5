/*
 * Builds a parchment panel that previews a building's next upgrade level, with a confirm button
 * and a cancel button laid over its bottom edge. The public fields buildingEntity, currentType and
 * nextType describe the building being upgraded. Once currentType is non-null, act reloads the
 * next level's cost every frame, compares it with the nation's supplies in the cost label, and
 * enables the confirm button only while construction reports the upgrade affordable. Confirming
 * passes buildingEntity to the construction system and hides the window through the content host,
 * so buildingEntity must be set before the button is pressed.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.construction.BuildingComponent;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.construction.ConstructionSystem;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

/**
 * Window showing a preview of the building chosen to be upgraded.
 */
public final class BuildingUpgradeWindow extends Table implements SelectionListener {

    final ConstructionSystem construction;
    /**
     * Reused component that act overwrites with the cost of nextType each frame, rather than
     * allocating a new one.
     */
    private final SuppliesComponent cost = new SuppliesComponent();
    /**
     * Read every frame by act to build the cost comparison text against the current cost.
     */
    private final SuppliesComponent nationSupplies;

    public final Translator translator;

    public final Label validationLabel;
    public final Label descriptionLabel;
    private final Label costLabel;
    public final SpriterPlayerActor previewActor;
    public final SkinImageButton upgradeButton;

    public Entity buildingEntity;
    public BuildingType currentType = null;
    public BuildingType nextType = null;

    public BuildingUpgradeWindow(final Skin skin, final GameWorld gameWorld, final ContentHost contentHost) {
        super(skin);

        construction = gameWorld.construction;
        translator = gameWorld.app.localization;

        // The window must be built after a Nation entity exists, because the supplies component is
        // taken from the first entity of that family here.
        nationSupplies = ComponentMappers.Supplies.get(gameWorld.getFirstEntity(Families.Nation));

        Table background = new Table(skin);
        background.setBackground("parchment-activity");
        Label title = new Label(translator.buildingUpgradeTitle(), skin, "huge");
        title.setAlignment(Align.center);
        title.setWrap(true);
        validationLabel = new Label("", skin, "bigger");
        validationLabel.setAlignment(Align.center);
        validationLabel.setWrap(true);
        previewActor = new SpriterPlayerActor();
        descriptionLabel = new Label("", skin, "bigger");
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);
        costLabel = new Label("", skin);
        costLabel.setAlignment(Align.center);
        costLabel.setWrap(true);

        // Five rows, top to bottom: title, validation sentence, animated preview, description and
        // cost. The preview grows to take the height left over between the fixed-width text rows.
        // The 90 units of bottom padding under the cost leave room for the buttons drawn over the
        // panel.
        background.row();
        background.add(title).width(UiScale.xDimension(1000)).height(UiScale.yDimension(80)).padTop(UiScale.yDimension(5));
        background.row();
        background.add(validationLabel).width(UiScale.xDimension(950));
        background.row();
        background.add(previewActor).grow().pad(UiScale.yDimension(10), UiScale.xDimension(90), UiScale.yDimension(10), UiScale.xDimension(90));
        background.row();
        background.add(descriptionLabel).width(UiScale.xDimension(950));
        background.row();
        background.add(costLabel).width(UiScale.xDimension(950)).padBottom(UiScale.yDimension(90));

        upgradeButton = new SkinImageButton(skin, "button-circle");
        upgradeButton.setImageUp("button-check");
        upgradeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
        upgradeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Sound confirm command
                gameWorld.sound.click();

                // Uses whatever entity buildingEntity holds at click time. The window is hidden
                // afterwards in every case, because the result of upgradeBuilding is not checked.
                construction.upgradeBuilding(buildingEntity);
                contentHost.hideWindow();
            }
        });

        SkinImageButton cancelButton = new SkinImageButton(skin, "button-circle");
        cancelButton.setImageUp("button-close");
        cancelButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
        cancelButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Sound validation command
                gameWorld.sound.click();

                contentHost.hideWindow();
            }
        });

        Table buttonTable = new Table(skin);
        // This single row expands vertically and aligns to the bottom, which pushes both buttons
        // to the bottom of the stack. The empty 1220-wide cell between the two 140-wide buttons
        // makes the row 1500 units wide from edge to edge.
        buttonTable.row().expandY().bottom().padBottom(UiScale.yDimension(20));
        buttonTable.add(upgradeButton).size(UiScale.xDimension(140), UiScale.yDimension(140));
        buttonTable.add((Actor) null).width(UiScale.xDimension(1220));
        buttonTable.add(cancelButton).size(UiScale.xDimension(140), UiScale.yDimension(140));

        Table contentTable = new Table(skin);
        contentTable.add(background).size(UiScale.xDimension(1200), UiScale.yDimension(1000));

        // The button row is stacked on top of the 1200×1000 parchment, so both layers fill the
        // window and the buttons draw over the panel.
        stack(new Actor[]{contentTable, buttonTable}).grow();
    }

    private void setBuilding(Entity entity) {
        upgradeButton.setDisabled(true);
        if (entity != null) {
            BuildingComponent buildingComponent = ComponentMappers.Building.get(entity);
            if (buildingComponent != null) {
                buildingEntity = entity;

                currentType = buildingComponent.type;
                nextType = currentType.next();
                validationLabel.setText(translator.format("ui.game.buildingupgrade.validation", translator.buildingName(currentType), translator.buildingName(nextType)));
                descriptionLabel.setText(translator.buildingDescription(nextType));
                previewActor.setAnimator(nextType.getPreviewAnimator());
            }
        }
    }

    @Override
    public void select() {

    }

    @Override
    public void deselect() {

    }

    @Override
    public boolean isSelected() {
        // Always reports selected, and select and deselect keep no state, so switching the host to
        // or from this window changes nothing here.
        return true;
    }

    @Override
    public void act(float delta) {

        // Skipped until currentType is set, so no cost is looked up and no button state is changed
        // for a building that has not been chosen.
        if (currentType != null) {
            cost.set(construction.getCost(nextType));
            // canAffordUpgrade is given the current type, while the label shows the cost of
            // nextType. Both are evaluated again each frame, so the button's enabled state follows
            // the latest supplies.
            upgradeButton.setDisabled(!construction.canAffordUpgrade(currentType));
            costLabel.setText(translator.costComparisonText(cost, nationSupplies));
        }

        super.act(delta);
    }
}
