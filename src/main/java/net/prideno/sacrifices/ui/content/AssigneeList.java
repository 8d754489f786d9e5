/*
 * Shows the villagers assigned to one mission as a row of slot buttons. Each slot shows either an
 * "add" image or the assignee's thumbnail and rarity. setEntity binds the list to an owner entity
 * and loads that mission's assignee array as the items. Clicking a slot opens the villager window
 * with a filter and a sort chosen from the owner's components. A pick writes the chosen entity
 * back into the shared items array.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.craft.CraftComponent;
import net.prideno.sacrifices.game.inventory.ItemType;
import net.prideno.sacrifices.game.mission.AssignationMission;
import net.prideno.sacrifices.game.production.ProductionComponent;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.rarity.RarityComponent;
import net.prideno.sacrifices.game.stats.StatSet;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.ui.content.windows.VillagerWindow;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;
import net.prideno.sacrifices.ui.widgets.SlotButton;

/**
 * Items are the mission's assignee array itself, so a slot's onAssign writes straight into the
 * mission's list.
 */
public class AssigneeList extends ArrayItemWidget<Entity, AssigneeList.AssigneeSlot> {

    private final StatsSystem stats;
    private final ContentHost host;
    Entity entity;
    private final EntityFilter filter;

    public AssigneeList(Skin skin, GameWorld world, final ContentHost host) {
        super(skin);
        this.stats = world.stats;
        this.host = host;
        // Only offers entities whose stats allow assignment and that hold no assignation yet.
        filter = new EntityFilter() {
            @Override
            public boolean matches(Entity entity) {
                StatSet stats = AssigneeList.this.stats.getStats(entity);
                return stats.canBeAssigned && (stats.assignation == null);
            }
        };
    }

    /**
     * A null or unchanged owner is ignored, so the previous items stay. Otherwise the chain is:
     * the owner's Assignation component, then its assignation entity's Mission component, then
     * that mission cast to AssignationMission, then its assignee array.
     */
    public final void setEntity(Entity newEntity) {
        if (entity != newEntity && newEntity != null) {
            entity = newEntity;
            items = ((AssignationMission)
                    ComponentMappers.Mission.get(
                            ComponentMappers.Assignation.get(newEntity)
                                    .assignation
                    ).mission
            ).getAssigneds();
        }
    }

    @Override
    protected final AssigneeSlot createItem() {
        return new AssigneeSlot(getSkin(), host);
    }

    @Override
    protected final void updateItem(AssigneeSlot slot, Entity entity) {
        applyEntity(slot, entity);
    }

    /**
     * Each slot's entity field is set only through applyEntity, which also keeps the add image and
     * thumbnail in opposite visibility.
     */
    public final class AssigneeSlot extends SlotButton {

        final Image addButton;
        final Actor thumbnail;
        private final StatWidgetCache statsPanel;
        Entity entity;

        public AssigneeSlot(Skin skin, final ContentHost host) {
            super(skin);
            statsPanel = new StatWidgetCache(skin);
            addButton = new Image(skin, "addsomeone");
            addButton.setScaling(Scaling.fit);
            final AssignmentListener listener = new AssignmentListener() {
                @Override
                public void onAssign(Entity selected) {
                    // Stores the pick at the slot's z-index, so this relies on the z-index
                    // matching the slot's position in items.
                    items.set(getZIndex(), selected);
                    host.hideWindow();
                }

                @Override
                public void onDismiss() {
                    host.hideWindow();
                }
            };
            addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The same villager window is set up on every click: listener, filter, current
                    // occupant and player visibility.
                    VillagerWindow villagerWindow = host.obtainWindow().getVillagerWindow();
                    villagerWindow.selectionListener = listener;
                    villagerWindow.entityFilter = filter;
                    villagerWindow.setVillager(entity);
                    villagerWindow.playerShown = true;

                    // Automatically setup sorting
                    Entity owner = AssigneeList.this.entity;
                    // Sort key priority: a production owner sorts by its type's skill, a weapon
                    // craft by Strength, another craft by Dexterity, a totem by Speed. Anything
                    // else sorts by Name, and only this branch calls applySort explicitly.
                    ProductionComponent production = ComponentMappers.Production.get(owner);
                    if (production != null) {
                        villagerWindow.setSort(production.type.skill());
                    } else {
                        CraftComponent craft = ComponentMappers.Craft.get(owner);
                        if (craft != null) {
                            villagerWindow.setSort(craft.type == ItemType.Weapon ? StatWrapper.Strength : StatWrapper.Dexterity);
                        } else {
                            if (ComponentMappers.Totem.has(owner)) {
                                villagerWindow.setSort(StatWrapper.Speed);
                            } else {
                                villagerWindow.setSort(StatWrapper.Name);
                                villagerWindow.applySort();
                            }
                        }
                    }

                    host.setSelectionListener(villagerWindow);
                }
            });
            thumbnail = statsPanel.getWidget(StatActorBuilder.ThumbnailAnimator);
            // The thumbnail starts hidden, so the add image is what shows until applyEntity
            // receives a non-null entity.
            thumbnail.setVisible(false);
            setContent(addButton);
            setContent(thumbnail);
        }

        private int getIndex() {
            return getZIndex();
        }

        private void setEntity(Entity newEntity) {
            applyEntity(this, newEntity);
        }

        @Override
        public final void act(float delta) {
            Entity displayedEntity = entity;

            // Stat widgets refresh each frame only for an occupied slot, and they get a null stat
            // set.
            if (displayedEntity != null) {
                statsPanel.update(displayedEntity, null);
            }

            super.act(delta);
        }
    }

    private Entity getEntity() {
        return entity;
    }

    private AssigneeSlot createSlot() {
        return new AssigneeSlot(getSkin(), host);
    }

    private static void applyEntity(AssigneeSlot assigneeSlot, Entity newEntity) {
        Rarity rarity;
        // Empty slot: show the add image and clear the rarity. Occupied slot: show the thumbnail
        // and take the rarity from the Rarity component, or null if the entity has none.
        if (newEntity == null) {
            assigneeSlot.addButton.setVisible(true);
            assigneeSlot.thumbnail.setVisible(false);

            rarity = null;
        } else {
            assigneeSlot.addButton.setVisible(false);
            assigneeSlot.thumbnail.setVisible(true);

            RarityComponent rarityComponent = ComponentMappers.Rarity.get(newEntity);
            rarity = rarityComponent == null ? null :
                    rarityComponent.rarity;
        }
        assigneeSlot.setRarity(rarity);
        assigneeSlot.entity = newEntity;
    }
}
