/*
 * Builds a help browser: a scrollable column of slots, one per entry in HelpType.All, beside a
 * details panel that shows the selected type's title, body and tip. A click on a slot toggles
 * selection: clicking the selected slot clears it and hides the details, while clicking an
 * unlocked slot moves the selection there and fills the panel through showHelp. select() refreshes
 * every slot's lock state from TutorialSystem.hasPassedHelp, and a locked slot ignores clicks. Up
 * and down buttons scroll the list by a fixed scaled step and disable themselves at the matching
 * edge; the close button plays a click and asks the host to hide the window.
 */
package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.scaledY;
import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.game.tutorial.TutorialSystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;

public final class HelpWindow extends Table implements SelectionListener
{
    /**
     * Slots in HelpType.All order; the same list drives both the layout of itemsTable and the lock
     * refresh in select().
     */
    private final Array<HelpSlot> items;
    /**
     * Null when no slot is chosen; the click handler deselects the previous slot before marking a
     * new one, so at most one slot shows as selected.
     */
    private HelpSlot selectedSlot;

    protected final Translator localizer;

    private final TutorialSystem tutorial;
    private final Table contentTable;
    private final Label titleLabel, bodyLabel, tipLabel;
    /**
     * Read by the scroll buttons' act and listeners, which are declared before this field is
     * assigned but only run after the constructor has finished.
     */
    final ScrollPane scrollPane;

    HelpWindow(Skin skin, final GameWorld world, final ContentHost host)
    {
        super(skin);

        items = new Array<HelpSlot>();
        selectedSlot = null;

        localizer = world.app.localization;

        tutorial = world.tutorial;

        for (final HelpType helpType : HelpType.All)
        {
            final HelpSlot slot = new HelpSlot(skin, helpType);
            slot.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    final HelpSlot clicked = slot;
                    // Clicking the slot that is already selected toggles it off and empties the
                    // details panel.
                    if (clicked == selectedSlot) {
                        selectedSlot.setSelected(false);
                        selectedSlot = null;
                        showHelp(null);
                    } else if (!clicked.button.showing) {
                        if (selectedSlot != null) {
                            selectedSlot.setSelected(false);
                        }
                        selectedSlot = clicked;
                        clicked.setSelected(true);
                        showHelp(clicked.helpType);
                    }
                }
            });
            items.add(slot);
        }

        contentTable = new Table(skin);
        contentTable.setBackground("window-rock");

        titleLabel = new Label("", skin, "huge");
        titleLabel.setWrap(true);
        titleLabel.setAlignment(2);

        bodyLabel = new Label("", skin, "bigger");
        bodyLabel.setAlignment(10);
        bodyLabel.setWrap(true);

        final Table tipTable = new Table(skin);
        tipTable.setBackground("window-tip");
        tipTable.pad(yDimension(10), xDimension(20), yDimension(10), xDimension(0));

        tipLabel = new Label("", skin, "bigger");
        tipLabel.setAlignment(10);
        tipLabel.setWrap(true);

        tipTable.add(tipLabel).grow();
        contentTable.row();
        contentTable.add(titleLabel).width(xDimension(700)).expandX().top();
        contentTable.row().padTop(yDimension(10));
        contentTable.add(bodyLabel).size(xDimension(700), yDimension(400)).expand().top();
        contentTable.row();
        contentTable.add(tipTable).width(xDimension(700)).padBottom(yDimension(50));

        // 210 matches one list row, a 200-high slot plus 10 of bottom padding, so each press moves
        // the list by about one slot.
        final float scaledStep = scaledY(210);

        // Scroll up button
        final SkinImageButton scrollUp = new SkinImageButton(skin, "button-circle") {
            // Re-evaluated every frame, so the button greys out as soon as the list reaches the
            // top, including after a drag scroll.
            @Override
            public void act(float delta) {
                setDisabled(scrollPane.isTopEdge());
                super.act(delta);
            }
        };
        scrollUp.setImageUp("button-up");
        scrollUp.setImageDisabled("button-up_off");
        scrollUp.moveTo(xDimension(140), yDimension(140));
        scrollUp.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                world.sound.click();
                // Lowering scrollY moves toward the top; ScrollPane clamps the value to its range,
                // so pressing near an edge cannot overshoot.
                scrollPane.setScrollY(scrollPane.getScrollY() - scaledStep);
            }
        });

        // Scroll down button
        final SkinImageButton scrollDown = new SkinImageButton(skin, "button-circle") {
            @Override
            public void act(float delta) {
                // Same per-frame check as scrollUp, against the bottom edge.
                setDisabled(scrollPane.isBottomEdge());
                super.act(delta);
            }
        };
        scrollDown.setImageUp("button-down");
        scrollDown.setImageDisabled("button-down_off");
        scrollDown.moveTo(xDimension(140), yDimension(140));
        scrollDown.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                world.sound.click();
                scrollPane.setScrollY(scrollPane.getScrollY() + scaledStep);
            }
        });

        final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
        closeButton.setImageUp("button-close");
        closeButton.moveTo(xDimension(140), yDimension(140));
        closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                world.sound.click();
                host.hideWindow();
            }
        });

        // Buttons table
        final Table buttonsTable = new Table(skin);
        {
            // Only the first row expands, taking all spare height; with every cell aligned bottom,
            // the three buttons stack together in the bottom-right corner.
            buttonsTable.defaults().size(xDimension(140), yDimension(140));
            buttonsTable.row().expand();
            buttonsTable.add(scrollUp).bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));
            buttonsTable.row();
            buttonsTable.add(scrollDown).bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));
            buttonsTable.row();
            buttonsTable.add(closeButton).bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));
        }

        // List of items
        final Table itemsTable = new Table(skin);
        for (final HelpSlot slot : items)
        {
            itemsTable.row();
            itemsTable.add(slot).size(xDimension(800), yDimension(200)).padBottom(yDimension(10));
        }

        final Table itemsHolder = new Table(skin);
        itemsHolder.add(itemsTable).expand().top();
        scrollPane = new ScrollPane(itemsHolder, skin);
        scrollPane.setScrollingDisabled(true, false);

        final Table contentHolder = new Table(skin);
        {
            // These row defaults give both cells in the row the same top padding and 1000 height.
            contentHolder.row().padTop(yDimension(10)).height(yDimension(1000));

            // Scroll table
            contentHolder.add(scrollPane).width(xDimension(800));

            // Content table
            contentHolder.add(contentTable).width(xDimension(800)).padLeft(xDimension(10)).padRight(xDimension(150));
        }

        stack(contentHolder, buttonsTable).grow();

        // Hide details until a slot is selected
        showHelp(null);
    }

    /**
     * Every slot is recomputed: a help type not yet passed gets a showing, disabled button and a
     * hidden title, and a passed one gets an enabled button and a visible title.
     */
    @Override
    public void select() {
        for (final HelpSlot slot : items) {
            HelpType helpType = slot.helpType;
            boolean locked = !tutorial.hasPassedHelp(helpType);
            slot.button.setShowing(locked);
            slot.button.setDisabled(locked);
            slot.label.setVisible(!locked);
        }
    }

    @Override
    public void deselect() {
    }

    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Null hides every child of contentTable (title, body and tip box) and leaves only its
     * background; any other type makes them visible and fills them with that type's translated
     * texts.
     */
    private void showHelp(HelpType helpType) {
        if (helpType == null)
        {
            for (Actor child : contentTable.getChildren())
                child.setVisible(false);
        }
        else
        {
            for (Actor child : contentTable.getChildren())
                child.setVisible(true);

            titleLabel.setText(localizer.helpTitle(helpType));
            bodyLabel.setText(localizer.helpDetails(helpType));
            tipLabel.setText(localizer.helpTips(helpType));
        }
    }

    /**
     * Inner rather than static so it can use the window's localizer for its title and lock text.
     */
    final class HelpSlot extends Table
    {
        final HelpType helpType;
        final SlotButton button;
        final Label label;

        private boolean selected = false;

        public HelpSlot(Skin skin, final HelpType helpType)
        {
            super(skin);
            this.helpType = helpType;

            setBackground("slot_weapons");

            // Makes the whole slot area, background included, receive the click handled by the
            // window's ClickListener, not only its child widgets.
            setTouchable(Touchable.enabled);

            Image icon = new Image(skin.getDrawable(helpType.icon), Scaling.fit);

            Table buttonHolder = new Table();
            buttonHolder.add(icon).size(xDimension(160), yDimension(160));

            // Climbs two levels above the default tooltip parent; a null at any step yields null.
            button = new SlotButton(skin) {
                @Override
                protected Group getTooltipParent() {
                    Group target = super.getTooltipParent();
                    Group parent = target == null ? null : target.getParent();
                    return parent == null ? null : parent.getParent();
                }
            };
            button.setContent(buttonHolder);
            button.itemKey = localizer.translate("ui.game.lock.help");

            label = new Label(localizer.helpTitle(helpType), skin, "bigger");
            label.setWrap(true);
            label.setAlignment(1);

            row().growY().padTop(yDimension(10)).padBottom(yDimension(10));
            add(button).size(xDimension(180), yDimension(180)).padLeft(xDimension(10)).padRight(xDimension(10));
            add(label).growX();

            // Setting the flag to true first makes the following setSelected(false) pass its
            // change check and apply the unpressed, disabled look; without it the call would do
            // nothing.
            selected = true;
            // Forces the initial deselected visual state
            setSelected(false);
        }

        /**
         * Does nothing when the state is unchanged; selected means a pressed, enabled button and
         * deselected means an unpressed, disabled one.
         */
        final void setSelected(boolean selected) {
            if (this.selected != selected) {
                this.selected = selected;

                if (selected) {
                    button.setPressedVisual(true);
                    button.setDisabled(false);
                } else {
                    button.setPressedVisual(false);
                    button.setDisabled(true);
                }
            }
        }

        private boolean isSelected() {
            return selected;
        }

        private HelpType getHelpType() {
            return helpType;
        }

        /**
         * Locked state is carried by button.showing, the same flag the window's click handler
         * checks.
         */
        private boolean isLocked() {
            return button.showing;
        }

        private void setLocked(boolean locked) {
            button.setShowing(locked);
            button.setDisabled(locked);
            label.setVisible(!locked);
        }
    }
}
