/*
 * Builds a two-column expedition browser: a scrollable list of expedition slots on the left and a
 * details panel with an action button on the right. Each frame act() rebuilds the expeditions
 * array from the Event entities that match the current ExpeditionStateFilter. The slot list then
 * refreshes its slots from that array. Clicking a slot routes through showEvent(), which fills the
 * details panel and records selectedEvent for the action button. setFilter() must run before the
 * first act(), because act() calls filter.matches() and the details switch dereferences filter.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.DoStuffOutside;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventComponent;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.stats.StatActorBuilder;
import net.prideno.sacrifices.ui.stats.StatWidgetCache;
import net.prideno.sacrifices.ui.widgets.IconLabel;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

/**
 * Serves as the SelectionListener that the content host notifies when the window is shown.
 * select() resets any prior choice, and the window reports itself as always selected.
 */
public final class ExpeditionSelectionWindow extends Table implements SelectionListener {

    /**
     * Design-space sizes, converted per axis through UiScale.xDimension/yDimension when laid out.
     * Icons are square, 90 by 90.
     */
    private final static float IconWidth = 90f;
    private final static float IconHeight = IconWidth;

    private final static float IconsPadding = 10f;

    private final static float SlotPadding = IconsPadding;
    /**
     * A slot is twice an icon, so 180 design units square.
     */
    private final static float SlotSize = 2f * IconWidth;
    private final static float SlotContentHeight = SlotSize;

    private final static float ScrollWidth = 800f;
    /**
     * Height of one list row: the 180 slot plus 10 padding above and below, giving 200. The scroll
     * buttons also use it to step one row at a time.
     */
    private final static float ScrollInteriorHeight = SlotContentHeight + 2f * SlotPadding;

    private final static float ScrollButtonSize = 140f;

    private final static float SpacerSize = 50f;

    private final static float AdventurerSlotPadding = IconsPadding;
    private final static float AdventurerSlotSize = SlotSize;

    /**
     * One row of the expedition list, showing a clickable icon button with a reroll cost overlay,
     * the title, time text and population/danger counters. It also holds the expedition it
     * currently displays.
     */
    final class ExpeditionSlot extends Table {

        private final Table contentTable;

        final SlotButton slotButton;
        final Image eventIcon;
        final Label costLabel;

        final Label titleLabel, timeLabel;
        /**
         * Three thumbnail stat widgets, so at most three assigned adventurers get a thumbnail per
         * slot.
         */
        final StatWidgetCache[] adventurerStats;
        private final Image[] addSomeoneIcons;

        final IconLabel populationIcon, dangerIcon;
        final Label chanceLabel;

        /**
         * Identity of the expedition shown. Comparing it against the incoming item lets the
         * refresh code skip resetting icon, title and counters when the same expedition stays in
         * the slot.
         */
        ExpeditionEvent event;
        private boolean selected = false;

        public ExpeditionSlot(Skin skin) {
            super(skin);

            // The whole row is touchable so the ClickListener added by the slot list fires
            // anywhere on it, not only on the button.
            setBackground("slot_weapons");
            setTouchable(Touchable.enabled);

            // Slotbutton
            contentTable = new Table(skin);
            slotButton = new SlotButton(skin);
            eventIcon = new Image();
            eventIcon.setScaling(Scaling.fit);
            Table wrapper = new Table(skin);
            wrapper.add(eventIcon).size(UiScale.xDimension(IconWidth), UiScale.yDimension(IconHeight));
            costLabel = new Label("", skin, "bigger");
            Table costWrapper = new Table();
            // Pins the cost text to the bottom-right of the icon area. The Stack below layers it
            // on top of the event icon.
            costWrapper.add(costLabel).expand().bottom().padBottom(UiScale.yDimension(20)).right().padRight(UiScale.xDimension(40));
            Stack iconStack = new Stack();
            iconStack.addActor(wrapper);
            iconStack.addActor(costWrapper);
            slotButton.setContent(iconStack);

            // Title
            titleLabel = new Label("", skin, "big");
            // Alignment 1 is libGDX Align.center. The ellipsis keeps long titles on one line
            // inside the 600-wide info column.
            titleLabel.setAlignment(1);
            titleLabel.setEllipsis("...");

            // Time
            timeLabel = new Label("", skin);
            timeLabel.setAlignment(1);
            timeLabel.setWrap(true);

            // Assigned adventurers
            adventurerStats = new StatWidgetCache[] { new StatWidgetCache(skin), new StatWidgetCache(skin), new StatWidgetCache(skin) };

            // Add someones
            final int adventurerSlotsCount = adventurerStats.length;
            // One "add someone" image per adventurer slot, all hidden from the start.
            addSomeoneIcons = new Image[adventurerSlotsCount];
            for(int i=0;i<adventurerSlotsCount;i++){
                Image image = new Image(skin.getDrawable("addsomeone"), Scaling.fit);
                image.setVisible(false);
                addSomeoneIcons[i] = image;
            }

            populationIcon = new IconLabel("", skin, "population_ico");
            dangerIcon = new IconLabel("", skin, "expedition_danger");
            chanceLabel = new Label("", skin);
            chanceLabel.setAlignment(1);

            Table icons = new Table();
            // Leaves 60 design units before the population and danger counters.
            icons.row().spaceLeft(UiScale.xDimension(60));
            icons.add(populationIcon).size(UiScale.xDimension(72f), UiScale.yDimension(82f));
            icons.add(dangerIcon).size(UiScale.xDimension(66f), UiScale.yDimension(77f));

            Table eventInfo = new Table(skin);
            eventInfo.defaults().width(UiScale.xDimension(600));
            eventInfo.row();
            eventInfo.add(titleLabel);
            eventInfo.row();
            eventInfo.add(timeLabel);
            eventInfo.row();
            eventInfo.add(icons);

            // A single row: the square slot button with side padding, then the info column taking
            // the remaining width.
            contentTable.row().growY().padTop(UiScale.yDimension(10f)).padBottom(UiScale.yDimension(10f));
            contentTable.add(slotButton).size(UiScale.xDimension(AdventurerSlotSize), UiScale.yDimension(AdventurerSlotSize))
                    .padLeft(UiScale.xDimension(AdventurerSlotPadding)).padRight(UiScale.xDimension(AdventurerSlotPadding));
            contentTable.add(eventInfo).growX();

            add(contentTable).grow();

            // setSelected() only acts on a change, so the field is first forced to true;
            // setSelected(false) then actually applies the unpressed, disabled button visuals.
            selected = true;
            setSelected(false);
        }

        /**
         * Mirrors the slot list's updateItem(). Static parts are rewritten only when a different
         * expedition arrives. The reroll cost, remaining time, adventurer thumbnails and chance
         * text are recomputed on every call because they change over time.
         */
        private void setEvent(ExpeditionEvent event) {
            // The reroll entry is the sentinel instance compared by identity. It hides the
            // counters and shows the blood cost instead.
            if (event == rerollEvent) {
                if (event != this.event) {
                    this.event = event;

                    populationIcon.setVisible(false);
                    dangerIcon.setVisible(false);
                    costLabel.setVisible(true);

                    eventIcon.setDrawable(getSkin(), "sacrifice_ico");
                    titleLabel.setText(texts.translate("ui.game.expeditions.reroll"));
                }

                // The cost is re-read each time since total blood changes. A cost equal to the
                // blood counts as affordable, because only a strictly greater cost picks the Ko
                // text.
                int rerollCost = events.getExpeditionsRerollCost();
                if (rerollCost > gameState.getTotalBlood()) {
                    costLabel.setText(texts.expeditionRerollCostKo(rerollCost));
                }
                else {
                    costLabel.setText(texts.expeditionRerollCostOk(rerollCost));
                }
            }
            else {
                if (event != this.event) {
                    this.event = event;

                    eventIcon.setDrawable(getSkin(), event.type.icon);

                    titleLabel.setText(texts.expeditionTitle(event, event.level));

                    populationIcon.setVisible(true);
                    populationIcon.setText(Integer.toString(event.slotCount));

                    // The danger badge shows the number of dangers and is hidden when there are
                    // none.
                    int count = event.dangers.size;
                    if (count > 0) {
                        dangerIcon.setVisible(true);
                        dangerIcon.setText(Integer.toString(count));
                    }
                    else {
                        dangerIcon.setVisible(false);
                    }

                    costLabel.setVisible(false);

                    slotButton.setTouchable(Touchable.enabled);
                }

                // Ended expeditions show no time text.
                if (filter == ExpeditionStateFilter.Ended) {
                    timeLabel.setText("");
                }
                else {
                    DoStuffOutside mission = event.getMission();
                    if (mission == null) {
                        Translator t = texts;
                        // No mission yet, so the time left before the offer expires is shown.
                        // Example: 5000 seconds gives hours 1, minutes (5000 - 3600) / 60 = 23.
                        // Below 3600 seconds, hours is 0 and the raw seconds go to minutes().
                        int remainingSeconds = MathUtils.roundPositive(event.getTimeRemaining());
                        int hours = remainingSeconds / 3600;
                        final String timeLabelText;
                        if (hours == 0) {
                            timeLabelText = t.minutes(remainingSeconds);
                        }
                        else {
                            int minutes = (remainingSeconds - (hours * 3600)) / 60;
                            timeLabelText = t.format("game.expedition.timeremaining", hours, minutes);
                        }
                        timeLabel.setText(timeLabelText);
                    }
                    else {

                        // With a mission running, the time shown is the mission's, not the
                        // offer's.
                        timeLabel.setText(texts.hoursMinutesSecondsFloat(mission.getTimeRemaining(null)));

                        Array<Entity> assigneds = mission.getAssigneds();
                        final int max = assigneds.size;
                        // Index i takes the i-th assigned adventurer if there is one, otherwise
                        // null, which hides that thumbnail. Assignees beyond the third have no
                        // widget.
                        for(int i=0;i<adventurerStats.length;i++){
                            Entity assigned;
                            StatWidgetCache stat = adventurerStats[i];
                            if (i < max) {
                                assigned = assigneds.get(i);
                            }
                            else {
                                assigned = null;
                            }

                            Actor stats = stat.getWidget(StatActorBuilder.ThumbnailAnimator);
                            if (assigned == null) {
                                if (stats.isVisible()) {
                                    stats.setVisible(false);
                                }
                            }
                            else {
                                if (!stats.isVisible()) {
                                    stats.setVisible(true);
                                }
                                stat.update(assigned, null);
                            }
                        }

                        // The chance is a fraction scaled to a percent and rounded. Example: 0.734
                        // becomes 73.4, then 73.
                        float chance = event.computeChance(assigneds);
                        chanceLabel.setText(texts.expeditionChance(MathUtils.roundPositive(chance * 100f)));
                    }
                }
            }
        }

        @SuppressWarnings("unused")
        private ExpeditionEvent getEvent() {
            return event;
        }

        private boolean isSelected() {
            return selected;
        }

        /**
         * Selected slots look pressed and enabled; unselected ones look released and disabled.
         * Calls with the current state do nothing.
         */
        final void setSelected(boolean selected) {
            if (this.selected != selected) {
                this.selected = selected;

                if (selected) {
                    slotButton.setPressedVisual(true);
                    slotButton.setDisabled(false);

                }
                else {
                    slotButton.setPressedVisual(false);
                    slotButton.setDisabled(true);
                }
            }
        }

    }

    /**
     * Translator used for every text in the window.
     */
    final Translator texts;
    /**
     * Window cache obtained from the host. It supplies the ExpeditionWindow that a chosen fresh
     * expedition is handed to, and that select() clears.
     */
    private final WindowCache missionHolder;

    final EventSystem events;
    final GameStateSystem gameState;
    /**
     * Entities of the Event family. act() scans them each frame to rebuild the list.
     */
    private final ImmutableArray<Entity> eventEntities;

    /**
     * List widget built over the expeditions array. Its createItem/updateItem overrides define how
     * a slot is made and refreshed.
     */
    private final ItemList<ExpeditionEvent, ExpeditionSlot> slotList;
    /**
     * Sentinel entry appended to the Fresh list. Every check for it is by reference, and its
     * translation key is null.
     */
    final ExpeditionEvent rerollEvent = new ExpeditionEvent(12) {
        @Override
        public final String translationKey() {
            return null;
        }
    };
    final ScrollPane scrollPane;

    /**
     * Expedition shown in the details panel and acted on by the action button. It is only assigned
     * at the end of showEvent().
     */
    private ExpeditionEvent selectedEvent = null;

    /**
     * Refilled from scratch at the start of every act(). The slot list reads from it.
     */
    private final Array<ExpeditionEvent> expeditions = new Array<ExpeditionEvent>();
    private final Array<EventComponent> endedComponents = new Array<EventComponent>();

    /**
     * Shows the rewards of the event in the details panel. It is backed by the rewards array,
     * which showEvent() refills.
     */
    private final ItemList<RewardType, SlotButton> rewardList;

    /**
     * Slot currently highlighted in the list, or null. Kept apart from selectedEvent because the
     * list can empty or change while a selection exists.
     */
    ExpeditionSlot selectedSlot = null;

    private final Array<RewardType> rewards = new Array<RewardType>();
    private final TextButton actionButton;

    private final Label titleLabel;
    private final Label durationLabel;
    private final Label descriptionLabel;

    /**
     * Thumbnails of the adventurers on the selected started expedition. It is backed by
     * assignedEntities, which act() refills.
     */
    private final ItemList<Entity, SlotButton> assignedList;

    private final Array<Entity> assignedEntities = new Array<Entity>();
    private final Label chanceLabel;

    /**
     * Current state filter. It drives which expeditions act() collects, which panel widgets are
     * visible and what the action button does.
     */
    ExpeditionStateFilter filter;

    @SuppressWarnings("unchecked")
    ExpeditionSelectionWindow(final Skin skin, final GameWorld world, final ContentHost host) {
        super(skin);

        // The constructor wires shared systems first, because the anonymous list subclasses below
        // read events, gameState and texts.
        texts = world.app.localization;

        missionHolder = host.obtainWindow();
        events = world.event;
        gameState = world.state;
        eventEntities = world.getEntities(Families.Event);

        // The anonymous subclass fixes each row to the scroll width and one row height, with
        // padding below. Row spacing therefore matches the scroll button step.
        slotList = new ArrayItemWidget(skin, expeditions) {

            protected final Cell<ExpeditionSlot> addItem(Actor slot) {
                row().size(UiScale.xDimension(ScrollWidth), UiScale.yDimension(ScrollInteriorHeight))
                        .padBottom(UiScale.yDimension(SlotPadding));
                return super.addItem(slot);
            };

            @Override
            protected Actor createItem() {
                final ExpeditionSlot slot = new ExpeditionSlot(skin);
                // The click toggles the selection. Clicking the selected slot clears it and the
                // details panel. Clicking another slot unhighlights the old one, highlights the
                // new one and shows its expedition.
                slot.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (slot == selectedSlot) {
                            selectedSlot.setSelected(false);
                            selectedSlot = null;

                            showEvent(null);
                        }
                        else {
                            if (selectedSlot != null) {
                                selectedSlot.setSelected(false);
                            }
                            selectedSlot = slot;

                            slot.setSelected(true);

                            // Works for the reroll sentinel too, because showEvent() has its own
                            // branch for it.
                            showEvent(slot.event);
                        }
                    }
                });
                return slot;
            }

            @Override
            protected void updateItem(Actor actor, Object item) {
                final ExpeditionSlot slot = (ExpeditionSlot) actor;
                final ExpeditionEvent event = (ExpeditionEvent) item;

                // Same rule as the slot's own setEvent(): the sentinel shows its reroll title and
                // a cost coloured by whether total blood covers it.
                if (event == rerollEvent) {
                    if (event != slot.event) {
                        slot.event = event;

                        slot.populationIcon.setVisible(false);
                        slot.dangerIcon.setVisible(false);
                        slot.costLabel.setVisible(true);

                        slot.eventIcon.setDrawable(slot.getSkin(), "sacrifice_ico");
                        slot.titleLabel.setText(texts.translate("ui.game.expeditions.reroll"));
                    }

                    int rerollCost = events.getExpeditionsRerollCost();
                    if (rerollCost > gameState.getTotalBlood()) {
                        slot.costLabel.setText(texts.expeditionRerollCostKo(rerollCost));
                    }
                    else {
                        slot.costLabel.setText(texts.expeditionRerollCostOk(rerollCost));
                    }
                }
                else {
                    // Static fields are reset only when a different expedition object lands in a
                    // reused slot.
                    if (event != slot.event) {
                        slot.event = event;

                        slot.eventIcon.setDrawable(slot.getSkin(), event.type.icon);

                        slot.titleLabel.setText(texts.expeditionTitle(event,
                                event.level));

                        slot.populationIcon.setVisible(true);
                        slot.populationIcon.setText(Integer.toString(event.slotCount));

                        int danger = event.dangers.size;
                        if (danger > 0) {
                            slot.dangerIcon.setVisible(true);
                            slot.dangerIcon.setText(Integer.toString(danger));
                        }
                        else {
                            slot.dangerIcon.setVisible(false);
                        }

                        slot.costLabel.setVisible(false);

                        slot.slotButton.setTouchable(Touchable.enabled);
                    }

                    // Ended expeditions have no time text. Others show the offer countdown, or the
                    // mission countdown plus thumbnails and chance once a mission exists.
                    if (filter == ExpeditionStateFilter.Ended) {
                        slot.timeLabel.setText("");
                    }
                    else {
                        DoStuffOutside mission = event.getMission();
                        if (mission == null) {
                            Translator t = texts;
                            // Example: 7260 seconds gives hours 2, minutes (7260 - 7200) / 60 = 1.
                            int remainingSeconds = MathUtils.roundPositive(event.getTimeRemaining());
                            int hours = remainingSeconds / 3600;
                            final String timeLabelText;
                            if (hours == 0) {
                                timeLabelText = t.minutes(remainingSeconds);
                            }
                            else {
                                int minutes = (remainingSeconds - (hours * 3600)) / 60;
                                timeLabelText = t.format("game.expedition.timeremaining", hours, minutes);
                            }
                            slot.timeLabel.setText(timeLabelText);
                        }
                        else {

                            slot.timeLabel.setText(texts.hoursMinutesSecondsFloat(mission.getTimeRemaining(null)));

                            Array<Entity> assigneds = mission.getAssigneds();
                            final int max = assigneds.size;
                            // Fills up to three thumbnails in order. Indexes past the assigned
                            // count are hidden rather than removed, so layout stays fixed.
                            for(int i=0;i<slot.adventurerStats.length;i++){
                                Entity assigned;
                                StatWidgetCache stat = slot.adventurerStats[i];
                                if (i < max) {
                                    assigned = assigneds.get(i);
                                }
                                else {
                                    assigned = null;
                                }

                                Actor stats = stat.getWidget(StatActorBuilder.ThumbnailAnimator);
                                if (assigned == null) {
                                    if (stats.isVisible()) {
                                        stats.setVisible(false);
                                    }
                                }
                                else {
                                    if (!stats.isVisible()) {
                                        stats.setVisible(true);
                                    }
                                    stat.update(assigned, null);
                                }
                            }

                            // The chance fraction is turned into a rounded percent for the slot's
                            // chance label.
                            float chance = event.computeChance(assigneds);
                            slot.chanceLabel.setText(texts.expeditionChance(MathUtils.roundPositive(chance * 100f)));
                        }
                    }
                }

            }
        };

        titleLabel = new Label(texts.expeditionsNone(), skin, "huge");
        titleLabel.setWrap(true);
        // Align 2 is top. The description below uses 10, which is top combined with left (2 | 8).
        titleLabel.setAlignment(2);

        durationLabel = new Label("", skin, "big");
        descriptionLabel = new Label("", skin);
        descriptionLabel.setWrap(true);
        descriptionLabel.setAlignment(10);

        // Reward icons for the shown expedition, one square slot button per RewardType. The image
        // is kept as the button's user object so updateItem can reach it.
        rewardList = new ArrayItemWidget(skin, rewards) {

            protected final Cell<SlotButton> addItem(Actor slot) {
                return super.addItem((SlotButton) slot).spaceLeft(UiScale.xDimension(AdventurerSlotPadding))
                        .size(UiScale.xDimension(AdventurerSlotSize), UiScale.yDimension(AdventurerSlotSize));
            };

            @Override
            protected Actor createItem() {
                final Image image = new Image(null, Scaling.fit);
                Table dummy = new Table(skin);
                dummy.add(image).size(UiScale.xDimension(IconWidth), UiScale.yDimension(IconHeight));

                SlotButton slot = new SlotButton(skin);
                // Storing the Image here is what the cast in updateItem relies on.
                slot.setUserObject(image);
                slot.setContent(dummy);
                return slot;
            }

            @Override
            protected void updateItem(Actor actor, Object item) {
                SlotButton slot = (SlotButton) actor;
                RewardType reward = (RewardType) item;

                ((Image)slot.getUserObject()).setDrawable(skin, reward.style);
            }

            // Skips acting, and so any per-frame refresh, while setFilter() has hidden this list.
            @Override
            public void act(float delta) {
                if (isVisible()) {
                    super.act(delta);
                }
            }
        };

        actionButton = new TextButton("", skin, "button-large");
        // The button's meaning depends on the filter. In Fresh it rerolls or opens the selected
        // expedition. In Started it does nothing and is hidden. In Ended it claims the result.
        actionButton.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {

                ExpeditionStateFilter filter = ExpeditionSelectionWindow.this.filter;
                switch (filter) {
                    case Fresh:
                        // The reroll clears the highlighted slot first, since the fresh
                        // expeditions it was pointing at are cleared. Affordability is not checked
                        // here; showEvent() disables the button when the cost exceeds the blood.
                        if (selectedEvent == rerollEvent) {
                            world.sound.click();

                            if (selectedSlot != null) {

                                selectedSlot.setSelected(false);
                                selectedSlot = null;
                            }

                            world.event.clearFreshExpeditions();
                        }
                        else if (selectedEvent != null) {
                            world.sound.click();

                            // Hands the selected expedition to the mission window and makes that
                            // window the host's selection listener.
                            ExpeditionWindow missionWindow = missionHolder.getExpeditionWindow();
                            missionWindow.setEvent(selectedEvent);

                            host.setSelectionListener(missionWindow);
                        }
                        break;

                    case Started:
                        break;

                    case Ended:
                        if (selectedEvent != null) {
                            world.sound.click();

                            // Claims the ended expedition through the world, then resets the
                            // details panel to the empty state.
                            selectedEvent.achieve(world);
                            showEvent(null);
                        }
                        break;
                }
            }
        });

        // Thumbnails of adventurers on the selected started expedition. A null entry hides its
        // slot. Each button keeps its StatWidgetCache as user object so updateItem can refresh it.
        assignedList = new ArrayItemWidget(skin, assignedEntities) {

            protected final Cell<SlotButton> addItem(Actor slot) {
                return super.addItem((SlotButton) slot).spaceLeft(UiScale.xDimension(AdventurerSlotPadding));
            };

            @Override
            protected void updateItem(Actor actor, Object item) {
                SlotButton slot = (SlotButton) actor;
                Entity adv = (Entity) item;

                if (adv == null) {
                    slot.setVisible(false);
                }
                else {
                    slot.setVisible(true);
                    ((StatWidgetCache) slot.getUserObject()).update(adv, null);
                }
            }

            @Override
            protected Actor createItem() {
                final StatWidgetCache sw = new StatWidgetCache(skin);

                SlotButton slot = new SlotButton(skin);
                slot.setUserObject(sw);
                final Table dummy = new Table(skin);
                // Thumbnails are 140 design units square, smaller than the 180 reward slots.
                dummy.add(sw.getWidget(StatActorBuilder.ThumbnailAnimator)).size(UiScale.xDimension(140f), UiScale.yDimension(140f));

                slot.setContent(dummy);

                return slot;
            }

            // Like the reward list, it only acts while visible, which is the Started filter.
            @Override
            public void act(float delta) {
                if (isVisible()) {
                    super.act(delta);
                }
            }
        };

        chanceLabel = new Label("", skin, "bigger");
        chanceLabel.setAlignment(1);

        // One click scrolls by a full row: 200 interior height plus 10 padding, which is 210
        // design units, scaled on the y axis.
        final float scrollQuantity = UiScale.scaledY(ScrollInteriorHeight + SlotPadding);

        SkinImageButton scrollUp = new SkinImageButton(skin, "button-circle") {
            @Override
            public void act(float delta) {
                // Re-evaluated every frame, so the up arrow turns off at the top edge of the
                // scroll pane.
                setDisabled(scrollPane.isTopEdge());
                super.act(delta);
            }
        };
        scrollUp.setImageUp("button-up");
        scrollUp.setImageDisabled("button-up_off");
        scrollUp.moveTo(UiScale.xDimension(ScrollButtonSize), UiScale.yDimension(ScrollButtonSize));
        scrollUp.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                world.sound.click();
                // ScrollPane scrollY grows downward, so subtracting scrolls up. setScrollY clamps
                // the amount to the scrollable range.
                scrollPane.setScrollY(scrollPane.getScrollY() - scrollQuantity);
            }
        });

        SkinImageButton scrollDown = new SkinImageButton(skin, "button-circle") {
            @Override
            public void act(float delta) {
                setDisabled(scrollPane.isBottomEdge());
                super.act(delta);
            }
        };
        scrollDown.setImageUp("button-down");
        scrollDown.setImageDisabled("button-down_off");
        scrollDown.moveTo(UiScale.xDimension(ScrollButtonSize), UiScale.yDimension(ScrollButtonSize));
        scrollDown.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                world.sound.click();
                scrollPane.setScrollY(scrollPane.getScrollY() + scrollQuantity);
            }
        });

        // The close button hides this window through the host.
        SkinImageButton close = new SkinImageButton(skin, "button-circle");
        close.setImageUp("button-close");
        close.moveTo(UiScale.xDimension(ScrollButtonSize), UiScale.yDimension(ScrollButtonSize));
        close.addListener(new ChangeListener() {
            @Override public void changed(ChangeEvent event, Actor actor) {
                world.sound.click();
                host.hideWindow();
            }
        });

        // The three round buttons stack in the bottom-right corner, drawn over the content by the
        // final stack() call.
        Table buttons = new Table(skin);
        buttons.row().expand();
        buttons.add(scrollUp).bottom().right().padBottom(UiScale.yDimension(SlotPadding)).padRight(UiScale.xDimension(SlotPadding));
        buttons.row();
        buttons.add(scrollDown).bottom().right().padBottom(UiScale.yDimension(SlotPadding)).padRight(UiScale.xDimension(SlotPadding));
        buttons.row();
        buttons.add(close).bottom().right().padBottom(UiScale.yDimension(SlotPadding)).padRight(UiScale.xDimension(SlotPadding));

        Table scrollContent = new Table(skin);
        scrollContent.add(slotList).expand().top();

        scrollPane = new ScrollPane(scrollContent, skin);
        // Only vertical scrolling is allowed.
        scrollPane.setScrollingDisabled(true, false);

        Table zoomDetails = new Table(skin);
        zoomDetails.setBackground("window-rock");
        zoomDetails.row();
        zoomDetails.add(titleLabel).colspan(2).width(UiScale.xDimension(700)).padTop(UiScale.yDimension(25f));
        zoomDetails.row();
        zoomDetails.add(durationLabel).colspan(2);
        zoomDetails.row();
        zoomDetails.add(descriptionLabel).colspan(2).growY().width(UiScale.xDimension(700)).padTop(UiScale.yDimension(25f));
        zoomDetails.row();
        // The reward and assigned lists share one cell, and so do the chance label and action
        // button. setFilter() keeps at most one of each pair visible.
        zoomDetails.stack(rewardList, assignedList).expandX().padBottom(UiScale.yDimension(15f));
        zoomDetails.row().padBottom(UiScale.yDimension(SpacerSize));
        zoomDetails.stack(chanceLabel, actionButton).size(UiScale.xDimension(400f), UiScale.yDimension(140f));

        Table content = new Table(skin);
        // One row 1000 design units high, with the list column and the details column each 800
        // wide.
        content.row().padTop(UiScale.yDimension(10f)).height(UiScale.yDimension(1000));
        content.add(scrollPane).width(UiScale.xDimension(ScrollWidth));
        content.add(zoomDetails).width(UiScale.xDimension(ScrollWidth)).padLeft(UiScale.xDimension(10f)).padRight(UiScale.xDimension(150));

        stack(content, buttons).grow();

        // Starts with the empty details state. This branch of showEvent() does not read filter,
        // which is still unset here.
        showEvent((ExpeditionEvent) null);
    }

    /**
     * Sets the filter and toggles which widgets of the details panel are visible. Fresh shows
     * rewards and a select button. Started shows assigned thumbnails and the chance. Ended shows
     * only the achieve button.
     */
    public final void setFilter(ExpeditionStateFilter filter) {
        this.filter = filter;

        switch (filter) {
            case Fresh:
                rewardList.setVisible(true);
                actionButton.setVisible(true);
                actionButton.setText(texts.translate("ui.game.expeditions.select"));

                assignedList.setVisible(false);
                chanceLabel.setVisible(false);
                break;

            case Started:
                rewardList.setVisible(false);
                actionButton.setVisible(false);

                assignedList.setVisible(true);
                chanceLabel.setVisible(true);
                break;

            case Ended:
                rewardList.setVisible(false);
                actionButton.setVisible(true);
                actionButton.setText(texts.translate("ui.game.expeditions.achieve"));

                assignedList.setVisible(false);
                chanceLabel.setVisible(false);
                break;
        }
    }

    /**
     * Fills the details panel for the given expedition, the reroll sentinel, or null for nothing,
     * then records it as selectedEvent. The rewards array is emptied on every call and refilled
     * only for a real expedition.
     */
    private void showEvent(ExpeditionEvent event) {
        rewards.clear();

        // The empty state disables the action button, so clicks with nothing chosen are inert.
        if (event == null) {
            durationLabel.setVisible(false);
            descriptionLabel.setVisible(false);

            actionButton.setDisabled(true);

            titleLabel.setText(texts.translate("ui.game.expeditions.none"));
            chanceLabel.setText("");
        }
        else if (event == rerollEvent) {
            durationLabel.setVisible(false);
            descriptionLabel.setVisible(true);

            // The button is disabled while the cost exceeds total blood. The description embeds
            // the coloured cost text and the current blood amount.
            int rerollCost = events.getExpeditionsRerollCost();
            int currentBlood = gameState.getTotalBlood();
            actionButton.setDisabled(rerollCost > currentBlood);

            titleLabel.setText(texts.translate("ui.game.expeditions.reroll"));

            descriptionLabel.setText(texts.format("ui.game.expeditions.reroll.description",
                    ((rerollCost > currentBlood) ? texts.expeditionRerollCostKo(rerollCost)
                            : texts.expeditionRerollCostOk(rerollCost)), currentBlood));

            chanceLabel.setText("");
        }
        else {
            durationLabel.setVisible(true);
            descriptionLabel.setVisible(true);

            actionButton.setDisabled(false);

            // The description key is built as "game.events." plus the expedition's key plus
            // ".description".
            titleLabel.setText(texts.expeditionTitle(event, event.level));
            descriptionLabel.setText(texts.translate(texts.concat3("game.events.", Translator.keyOf(
                    event), ".description")));

            rewards.addAll(event.rewards);

            // For a real expedition the duration text depends on the filter. Started leaves it for
            // act() to update each frame.
            switch (filter) {
                case Started:

                    break;

                case Ended:
                    // Days since the event date, truncated. Example: 200,000,000 ms elapsed
                    // divided by 86,400,000 ms per day gives 2.
                    durationLabel.setText(texts.daysAgo((int) ((System.currentTimeMillis() - event.date)
                            / 86400000)));
                    break;

                default:
                    Translator t = texts;

                    // Fresh offers show the planned mission duration, rounded to whole seconds.
                    durationLabel.setText(t.format("game.expedition.duration", t
                            .hoursMinutesSecondsFloat(MathUtils.roundPositive(event.missionDuration))));
                    break;
            }

        }

        selectedEvent = event;
    }

    /**
     * Called by the host when the window is shown. It drops any highlighted slot, empties the
     * details panel and clears the mission window's event, so a previous choice does not carry
     * over.
     */
    @Override
    public final void select() {
        if (selectedSlot != null) {
            selectedSlot.setSelected(false);
            selectedSlot = null;
        }

        showEvent((ExpeditionEvent) null);

        missionHolder.getExpeditionWindow().setEvent(null);
    }

    @Override
    public final void deselect() {
    }

    /**
     * The window always reports itself as selected.
     */
    @Override
    public final boolean isSelected() {
        return true;
    }

    /**
     * Rebuilds the frame's data before the children act. It clears the arrays, collects matching
     * expeditions, adds the reroll entry or live mission details, then calls super.act() so the
     * list widgets see this frame's contents.
     */
    @Override
    public final void act(float delta) {
        expeditions.clear();

        if (assignedEntities.size > 0)
            assignedEntities.clear();

        if (endedComponents.size > 0)
            endedComponents.clear();

        // Only entities whose event is an ExpeditionEvent and passes the filter are kept, in
        // entity iteration order.
        for (Entity entity : eventEntities) {
            EventComponent eventComponent = ComponentMappers.Event.get(entity);
            Event event = eventComponent.event;
            if (event instanceof ExpeditionEvent) {
                ExpeditionEvent expedition = (ExpeditionEvent) event;
                if (filter.matches(expedition)) {
                    expeditions.add(expedition);

                    if (filter == ExpeditionStateFilter.Ended) {
                        endedComponents.add(eventComponent);
                    }
                }
            }
        }

        // With nothing to show, the panel is reset every frame, which also clears selectedEvent.
        // The title is replaced with a filter-specific message, such as the key for an empty Fresh
        // list.
        if (expeditions.size == 0) {
            showEvent((ExpeditionEvent) null);
            titleLabel.setText(texts.translate(texts.concat2("ui.game.expeditions.none.",
                    Translator.keyOf(filter))));
        }
        else {
            switch (filter) {
                case Fresh:
                    // The reroll entry is added last and only when at least one fresh expedition
                    // exists.
                    expeditions.add(rerollEvent);
                    break;

                case Started:
                    // For a selected started expedition, the countdown, assigned thumbnails and
                    // chance are refreshed each frame. The chance is rounded, so 0.456 shows as
                    // 46.
                    if (selectedEvent != null) {
                        DoStuffOutside mission = selectedEvent.getMission();
                        if (mission != null) {
                            durationLabel.setText(texts.hoursMinutesSecondsFloat(mission.getTimeRemaining(null)));

                            Array<Entity> assigneds = mission.getAssigneds();
                            // assignedEntities was cleared above, so this always holds exactly the
                            // mission's current assignees.
                            assignedEntities.addAll(assigneds);

                            ExpeditionEvent.Rundown rundown = selectedEvent.computeExpeditionRundown(assigneds);
                            chanceLabel.setText(texts.expeditionChance(MathUtils.round(rundown.chance * 100f)));
                        }
                    }
                    break;
            }
        }

        // Called last so the item lists read the arrays filled above during this same frame.
        super.act(delta);
    }

    /**
     * Splits expeditions into three views by their flags. An expedition that already has a result
     * matches neither Started nor Ended. The translation keys name each filter in localized text.
     */
    public enum ExpeditionStateFilter implements Localizable {
        /**
         * Fresh covers every expedition not yet started, whatever its other flags.
         */
        Fresh {
            @Override
            public final boolean matches(ExpeditionEvent expedition) {
                return !expedition.hasStarted();
            }
            @Override
            public final String translationKey() {
                return "fresh";
            }
        },

        /**
         * Started means running: started, not ended, and without a result.
         */
        Started {
            @Override
            public final boolean matches(ExpeditionEvent expedition) {
                return expedition.hasStarted() && !expedition.hasResult() && !expedition.hasEnded();
            }
            @Override
            public final String translationKey() {
                return "started";
            }
        },

        /**
         * Ended means finished but with no result yet, so it is waiting for the achieve button.
         */
        Ended {
            @Override
            public final boolean matches(ExpeditionEvent expedition) {
                return expedition.hasEnded() && !expedition.hasResult();
            }
            @Override
            public final String translationKey() {
                return "ended";
            }
        };

        public abstract boolean matches(ExpeditionEvent expedition);

    }

}
