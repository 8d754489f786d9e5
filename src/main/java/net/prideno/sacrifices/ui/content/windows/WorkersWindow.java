/*
 * Builds a scene2d panel for one production entity: its name, a subtitle, its worker slots with
 * each worker's skill and speed, a clickable report tile that opens the event log, and buttons to
 * close the panel or step to other entities of the same supply type. setEntity picks a worker
 * iterator from the highlight system according to the entity's supply type and fills the static
 * texts. The previous and next buttons pass the iterator's neighbour of currentEntity back into
 * setEntity. Each frame, act rebuilds the name and stat labels from the assignee list's items.
 * Because act reads the production component of currentEntity, setEntity has to have stored an
 * entity before the stage first acts on this window.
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
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.StringBuilder;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.EntityIterator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.production.SupplyType;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.AssigneeList;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.TooltipButton;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

/**
 * Its SelectionListener side is fixed: isSelected always reports true, and select and deselect do
 * nothing.
 */
public final class WorkersWindow extends Table implements SelectionListener {

    // ============================== Fields ============================== //

    final Translator localizer;
    
    private final StatsSystem stats;
    private final HighlightSystem highlight;
    private final SoundSystem sound;
    
    private final Tooltip tooltip;

    private final Label title;
    private final Label subtitle;
    /**
     * Its slots supply the workers that act reads each frame. setEntity points it at the current
     * production entity.
     */
    private final AssigneeList workerList;
    
    /**
     * act indexes these two arrays by the assignee list's item index. Each array holds one label
     * per column, for at most three items.
     */
    private final Label[] nameLabels;
    private final Label[] statLabels;
    private final SkinImageButton previousButton;
    private final SkinImageButton nextButton;

    /**
     * This is assigned only by setEntity, and only for entities that have a production component.
     * The tooltip, the report click, both arrow buttons and act all read it.
     */
    Entity currentEntity;
    /**
     * This is replaced on every successful setEntity. The arrow buttons use it to find the
     * neighbour of currentEntity.
     */
    private EntityIterator workersIterator;

    // ============================== Constructors ============================== //

    public WorkersWindow(final Skin skin, GameWorld world, final ContentHost host) {
        super(skin);
        localizer = world.app.localization;
        stats = world.stats;
        highlight = world.highlight;
        sound = world.sound;
        
        // This tooltip is shared with bottomTable, which provides the text through getTooltip.
        tooltip = new Tooltip(skin, world.sound, this);
        
        Table innerRoot = new Table(skin);

        title = new Label("", skin, "huge");

        Table productionTable = new Table(skin);
        productionTable.setBackground("window-rock");

        Table workersTable = new Table(skin);
        workersTable.setBackground("window-rock");
        {
            subtitle = new Label("", skin, "bigger");
            subtitle.setAlignment(Align.bottom);
            subtitle.setWrap(true);
            
            // WorkerList
            workerList = new AssigneeList(skin, world, host) {
                @Override
                protected Cell<AssigneeSlot> addItem(AssigneeSlot actor) {
                    return super.addItem(actor)
                            .size(UiScale.xDimension(180), UiScale.yDimension(180))
                            .spaceLeft(UiScale.xDimension(90));
                }
            };
            
            // Bottom table with workers stats
            TooltipButton bottomTable = new TooltipButton(skin, tooltip) {
                
                // The text is built when requested, from the supply type of whatever entity is
                // current at that moment. It is the tooltip key prefix joined with
                // Translator.keyOf(supply).
                @Override
                protected CharSequence getTooltip() {
                    SupplyType supply = ComponentMappers.Production.get(currentEntity).type;
                    return localizer.translate(localizer.concat2("ui.game.production.workers.tooltip.", Translator.keyOf(supply)));
                }
            };
            
            nameLabels = new Label[3];
            statLabels = new Label[3];
            
            // The size and spacing set on row() are defaults for every cell added to that row.
            // This gives all three name cells the same 180 by 40 box.
            bottomTable.row().size(UiScale.xDimension(180), UiScale.yDimension(40)).spaceLeft(UiScale.xDimension(90));
            
            for (int i=0; i<3; i++) {
                Label label = new Label("", skin);
                label.setAlignment(Align.center);
                label.setEllipsis("...");
                nameLabels[i] = label;
                
                bottomTable.add(label);
            }
            // The stat row repeats the name row's cell sizes and adds bottom padding. Its columns
            // therefore match the names above.
            bottomTable.row().size(UiScale.xDimension(180), UiScale.yDimension(40)).spaceLeft(UiScale.xDimension(90)).padBottom(UiScale.yDimension(15));
            for (int i=0; i<3; i++) {
                Label label = new Label("", skin);
                label.setAlignment(Align.center);
                label.setEllipsis("...");
                statLabels[i] = label;
                
                bottomTable.add(label);
            }
            
            workersTable.row();
            workersTable.add(subtitle).height(UiScale.yDimension(100));
            workersTable.row();
            workersTable.add(workerList).expand();
            workersTable.row();
            workersTable.add(bottomTable).size(UiScale.xDimension(720), UiScale.yDimension(85)).padBottom(UiScale.yDimension(50));
        }

        Table reportTable = new Table(skin);
        reportTable.setBackground("window-rock");
        reportTable.setTouchable(Touchable.enabled);
        // The entity is handed to the event log window before that window becomes the host's
        // selection listener. It opens on the entity shown here.
        reportTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                EventLogWindow newReport = host.obtainWindow().getEventLogWindow();
                newReport.entity = currentEntity;
                host.setSelectionListener(newReport);
            }
        });
        {
            final Label reportTitle = new Label(localizer.productionReportTitle(), skin, "bigger");
            reportTitle.setAlignment(Align.center);
            reportTitle.setWrap(true);
            
            // Scaling.fit keeps the image's aspect ratio inside the 223 by 227 cell.
            Image image = new Image(skin.getDrawable("menu-ig_detailedreport"), Scaling.fit);

            Table imageTable = new Table();
            imageTable.add(image).size(UiScale.xDimension(223), UiScale.yDimension(227));

            Table labelTable = new Table();
            labelTable.add(reportTitle).expand().top().height(UiScale.yDimension(120));
            
            // stack overlays the title table on the image table, so the title sits at the top of
            // the picture.
            reportTable.stack(imageTable, labelTable).grow();
        }

        SkinImageButton dismissButton = new SkinImageButton(skin, "button-circle");
        dismissButton.setImageUp("button-close");
        dismissButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
        dismissButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                sound.click();
                host.hideWindow();
            }
        });

        previousButton = new SkinImageButton(skin, "button-circle");
        previousButton.setImageUp("button-previous");
        previousButton.setImageDisabled("button-previous_off");
        previousButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
        previousButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                sound.click();
                // setEntity ignores the entity that is already current. If the iterator returns
                // currentEntity, nothing changes.
                setEntity(workersIterator.previous(currentEntity));
            }
        });

        nextButton = new SkinImageButton(skin, "button-circle");
        nextButton.setImageUp("button-next");
        nextButton.setImageDisabled("button-next_off");
        nextButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
        nextButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                sound.click();
                setEntity(workersIterator.next(currentEntity));
            }
        });

        Table cornerTable = new Table(skin);
        cornerTable.row();
        cornerTable.add(dismissButton).expand().bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));

        innerRoot.row();
        innerRoot.add(title).colspan(2).padTop(UiScale.yDimension(30));
        innerRoot.row();
        innerRoot.add(productionTable).colspan(2).size(UiScale.xDimension(1420), UiScale.yDimension(450));
        innerRoot.row().padTop(UiScale.yDimension(20));
        innerRoot.add(workersTable).size(UiScale.xDimension(950), UiScale.yDimension(450));
        innerRoot.add(reportTable).size(UiScale.xDimension(450), UiScale.yDimension(450)).padLeft(UiScale.xDimension(20));

        // The arrow buttons flank innerRoot on the left and right. Each is pushed to the bottom
        // and lifted by 270 of padding.
        Table gradeTable = new Table();
        gradeTable.row().expandY();
        gradeTable.add(previousButton).expandX().size(UiScale.xDimension(140), UiScale.yDimension(140)).left().padLeft(UiScale.xDimension(10)).bottom().padBottom(UiScale.yDimension(270));
        gradeTable.add(innerRoot);
        gradeTable.add(nextButton).expandX().size(UiScale.xDimension(140), UiScale.yDimension(140)).right().padRight(UiScale.xDimension(10)).bottom().padBottom(UiScale.yDimension(270));

        // The corner table is stacked over the main layout, so the dismiss button is drawn in the
        // bottom-right corner on top of it.
        stack(gradeTable, cornerTable).grow();
    }

    // ============================== Logic ============================== //

    private Entity getCurrentEntity() {
        return currentEntity;
    }

    /**
     * This does nothing when the entity is already current or has no production component. In the
     * second case the previous entity, iterator and texts all stay as they were.
     */
    public void setEntity(Entity entity) {
        if (currentEntity != entity) {
            ProductionComponent production = ComponentMappers.Production.get(entity);
            if (production != null) {
                SupplyType supply = production.type;
                
                EntityIterator workers = getWorkersIterator(supply, highlight);
                workersIterator = workers;
                
                // An iterator with 0 or 1 entities makes single true, which disables both arrows.
                // For example, a count of 1 disables them and a count of 2 enables them.
                boolean single = workers.count() < 2;
                previousButton.setDisabled(single);
                nextButton.setDisabled(single);
                
                title.setText(StatsSystem.getName(entity));
                subtitle.setText(localizer.translate(localizer.concat2("ui.game.production.workers.title.", Translator.keyOf(supply))));
                // The assignee list receives the new entity before currentEntity changes, so the
                // slots match the new title by the next act.
                workerList.setEntity(entity);
                
                // currentEntity is assigned last, so the comparison at the top of this method
                // always tests against the entity shown before this call.
                currentEntity = entity;
            }
        }
    }
    
    /**
     * Food maps to hunters, Wood to lumberjacks and Stone to miners. Every other supply type falls
     * through to the herbalists iterator.
     */
    private static EntityIterator getWorkersIterator(SupplyType supply, HighlightSystem highlight) {
        switch (supply) {
            case Food: return highlight.getHuntersIterator();
            case Wood: return highlight.getLumberjacksIterator();
            case Stone: return highlight.getMinersIterator();
            default: return highlight.getHerbalistsIterator();
        }
    }

    // ============================== Overriden methods ============================== //

    private final StringBuilder textBuilder = new StringBuilder();
    
    @Override
    public void act(float delta) {
        StringBuilder text = textBuilder;
        
        // supply decides which skill is shown for every worker in the loop below.
        ProductionComponent production = ComponentMappers.Production.get(currentEntity);
        SupplyType supply = production.type;
        
        // Update assignees
        AssigneeList workerList = this.workerList;
        Label[] names = nameLabels;
        Label[] stats = statLabels;
        // n is read once per frame. Each index i selects the matching pair of name and stat
        // labels.
        for (int i = 0, n=workerList.getItemCount(); i<n; i++) {
            Entity worker = workerList.getItem(i);
            
            Label name = names[i];
            Label stat = stats[i];
            // An empty slot clears both labels, so the previous occupant's name and stats do not
            // stay visible.
            if (worker == null) {
                name.setText("");
                stat.setText("");
            }
            else {
                name.setText(StatsSystem.getName(worker));
                
                // The stats come from the StatsSystem field, not from the local array that shares
                // its name.
                StatSet entityStats = this.stats.getStats(worker);
                
                StatWrapper skill = supply.skill();
                StatWrapper speed = StatWrapper.Speed;
                
                // The builder has to be cleared here because the previous worker's text is still
                // in it from the last loop pass.
                text.setLength(0);
                // The result is the skill text and the speed text joined by one space. The skill
                // comes from the supply type, for example supply.skill() when supply is Wood.
                text.append(localizer.workersStat(skill, skill.value(entityStats)));
                text.append(' ');
                text.append(localizer.workersStat(speed, speed.value(entityStats)));
                
                stat.setText(text);
            }
        }
        
        // Labels are updated before super.act, so child actors act on this frame's text.
        super.act(delta);
    }

    // ============================== Selection ============================== //

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void select() {
    }

    @Override
    public void deselect() {
    }
}
