/*
 * Shows an entity's history events as a scrollable list of wrapped labels on a parchment panel,
 * with a close button overlaid at the bottom right. Each frame, act refills the shared events
 * array from the entity's HistoryComponent in reverse order, and the nested LabelList2, built
 * around that same array, creates one label per item and fills it with translated event text
 * prefixed by a relative time tag. The close button plays a click and asks the host to hide the
 * window. The selection callbacks do nothing, and isSelected always reports true.
 */
package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.HistoryComponent;
import net.prideno.sacrifices.game.event.HistoryItem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class EventLogWindow extends Table implements SelectionListener
{
    /**
     * The same instance is handed to LabelList2 and is refilled in place by act rather than
     * replaced, so the list keeps reading the array it was built with.
     */
    private final Array<HistoryItem> events;

    final Translator localizer;
    /**
     * Entity whose HistoryComponent is read in act; package-private so other code in this package
     * can assign it.
     */
    Entity entity;

    /**
     * Lets the static nested LabelList2 reach the enclosing window's translator through the window
     * reference it stores.
     */
    private static Translator getLocalizer(EventLogWindow window)
    {
        return window.localizer;
    }

    EventLogWindow(final Skin skin, GameWorld world, final ContentHost host)
    {
        super(skin);

        events = new Array<HistoryItem>();

        localizer = world.app.localization;
        SoundSystem sound = world.sound;

        Table panel = new Table(skin);
        {
            panel.setBackground("parchment-activity");

            Label title = new Label(localizer.activityLog(), skin, "bigger");

            ArrayItemWidget<HistoryItem, Label> eventList = new LabelList2(skin, events, this);
            Table listTable = new Table(skin);
            // Top alignment inside an expanded cell keeps a short log at the top of the scroll
            // area instead of centred.
            listTable.add(eventList).expand().top();
            ScrollPane scroll = new ScrollPane(listTable, skin);
            // Only vertical scrolling is allowed; each label row has a fixed width and wraps, so
            // nothing needs to scroll sideways.
            scroll.setScrollingDisabled(true, false);

            SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
            closeButton.setImageUp("button-close");
            closeButton.moveTo(xDimension(140), yDimension(140));
            closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener()
            {
                @Override
                public void changed(ChangeEvent event, Actor actor)
                {
                    sound.click();
                    host.hideWindow();
                }
            });

            Table buttonsTable = new Table(skin);
            {
                buttonsTable.add(closeButton).expand().right().padRight(xDimension(10)).bottom().padBottom(yDimension(10));
            }

            panel.row();
            panel.add(title).height(yDimension(80));
            panel.row();
            panel.add(scroll).grow()
            .pad(yDimension(10), xDimension(80), yDimension(80), xDimension(80));

            Table content = new Table();
            content.add(panel).size(xDimension(1200), yDimension(1000));
            // Stacking puts buttonsTable over the fixed-size panel, so the close button sits in
            // the bottom-right corner above the content.
            stack(content, buttonsTable).grow();
        }
    }

    private Entity getEntity() {
        return entity;
    }

    private void setEntity(Entity entity) {
        this.entity = entity;
    }

    @Override
    public void select() {
    }

    @Override
    public void deselect() {
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    /**
     * Clearing first means a missing HistoryComponent leaves an empty list rather than stale rows.
     * Reversing puts the last entry of history.events at the top. super.act runs after the refill
     * so children acting this frame see the current items.
     */
    @Override
    public void act(float delta) {
        Entity current = entity;
        Array<HistoryItem> items = events;
        items.clear();

        HistoryComponent history = ComponentMappers.History.get(current);
        if (history != null) {
            items.addAll(history.events);
            items.reverse();
        }

        super.act(delta);
    }

    private static final class LabelList2 extends ArrayItemWidget<HistoryItem, Label>
    {
        private final Skin labelSkin;
        private final EventLogWindow window;

        private LabelList2(Skin skin, Array<HistoryItem> events, EventLogWindow eventLogWindow) {
            super(skin, events);

            labelSkin = skin;
            window = eventLogWindow;
        }

        /**
         * Starts empty because updateItem sets the text; wrapping breaks long lines within the
         * width set in wrapLabel.
         */
        private Label createLabel() {
            Label l = new Label("", labelSkin);
            l.setWrap(true);
            return l;
        }

        /**
         * row() first puts every item on its own line; the fixed width is what makes the wrapped
         * label break lines.
         */
        private Cell<Label> wrapLabel(Label label) {
            row();
            return super.addItem(label)
                    .width(xDimension(1000));
        }

        /**
         * Two formatting passes: the event key is resolved and filled with the item's payload, and
         * that text is then combined with the time tag through the "game.event.log" pattern.
         */
        private void setLabelText(Label label, HistoryItem item) {
            Translator localizer = getLocalizer(window);
            // Passes the "game.events." prefix and the item's key to concat2,
            // then formats the result with item.payload.
            String line = localizer.format(localizer.concat2("game.events.", Translator.keyOf(item)), item.payload);
            String timeTag = createTimeTag(localizer, item.date);
            String format = localizer.format("game.event.log", timeTag, line);
            label.setText(format);
        }

        /**
         * Integer division truncates to whole days: 5 hours ago gives 0 and shows the clock time,
         * 30 hours ago gives 1 and shows the yesterday text, and 72 hours ago gives 3 and is
         * formatted with the number 3.
         */
        private static String createTimeTag(Translator localizer, long date) {
            // Whole days elapsed since the event
            int days = (int) ((System.currentTimeMillis() - date) / 86400000L);
            switch (days) {
                case 0:
                    return localizer.formatDate(localizer.timeFormat, date);
                case 1:
                    return localizer.translate("ui.game.yesterday");
                default:
                    return localizer.format("ui.game.daysago", days);
            }
        }

        @Override
        protected Label createItem() {
            return createLabel();
        }

        @Override
        protected void updateItem(Label label, HistoryItem item) {
            setLabelText(label, item);
        }

        @Override
        protected Cell<Label> addItem(Label label) {
            return wrapLabel(label);
        }
    }
}
