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

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.game.tutorial.TutorialSystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;

/**
 * One slot per HelpType. Clicking an unlocked slot shows its title, details and tips, and clicking
 * the selected slot again hides them.
 */
public final class HelpWindow extends Table implements SelectionListener
{
    private final Array<HelpSlot> items;
    private HelpSlot selectedSlot;

    protected final Translator localizer;

    private final TutorialSystem tutorial;
    private final Table contentTable;
    private final Label titleLabel, bodyLabel, tipLabel;
    final ScrollPane scrollPane;

    HelpWindow(Skin skin, final GameWorld world, final ContentHost host)
    {
        super(skin);

        items = new Array<HelpSlot>();
        selectedSlot = null;

        localizer = world.app.translator;

        tutorial = world.tutorial;

        for (final HelpType helpType : HelpType.All)
        {
            final HelpSlot slot = new HelpSlot(skin, helpType);
            slot.addListener(new com.badlogic.gdx.scenes.scene2d.utils.e() {
                @Override
                public void b(InputEvent event, float x, float y) {
                    // The selected-slot check comes before the lock check, so a selected slot can
                    // still be deselected after it becomes locked. Clicks on any other locked slot
                    // (button.showing true) do nothing.
                    final HelpSlot clicked = slot;
                    if (clicked == selectedSlot) {
                        selectedSlot.setSelected(false);
                        selectedSlot = null;
                        // Passing null hides the detail actors but keeps the old texts until
                        // another slot is chosen.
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
        contentTable.a("window-rock");

        titleLabel = new Label("", skin, "huge");
        titleLabel.a();
        titleLabel.a(2);

        bodyLabel = new Label("", skin, "bigger");
        bodyLabel.a(10);
        bodyLabel.a();

        final Table tipTable = new Table(skin);
        tipTable.a("window-tip");
        tipTable.a(yDimension(10), xDimension(20), yDimension(10), xDimension(0));

        tipLabel = new Label("", skin, "bigger");
        tipLabel.a(10);
        tipLabel.a();

        tipTable.c(tipLabel).i();
        contentTable.j();
        contentTable.c(titleLabel).a(xDimension(700)).m().e();
        contentTable.j().m(yDimension(10));
        contentTable.c(bodyLabel).a(xDimension(700), yDimension(400)).l().e();
        contentTable.j();
        contentTable.c(tipTable).a(xDimension(700)).o(yDimension(50));

        // One scroll step, scaled with the screen height, shared by both scroll buttons.
        final float scaledStep = scaledY(210);

        // Scroll up button
        final SkinImageButton scrollUp = new SkinImageButton(skin, "button-circle") {
            // The disabled state is recomputed from the scroll pane on every frame, so it follows
            // scrolling without any listener.
            @Override
            public void act(float delta) {
                setDisabled(scrollPane.k());
                super.act(delta);
            }
        };
        scrollUp.setImageUp("button-up");
        scrollUp.setImageDisabled("button-up_off");
        scrollUp.moveTo(xDimension(140), yDimension(140));
        scrollUp.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
            @Override
            public void a(Actor actor) {
                world.sound.click();
                scrollPane.b(scrollPane.n_2 - scaledStep);
            }
        });

        // Scroll down button
        final SkinImageButton scrollDown = new SkinImageButton(skin, "button-circle") {
            @Override
            public void act(float delta) {
                setDisabled(scrollPane.l());
                super.act(delta);
            }
        };
        scrollDown.setImageUp("button-down");
        scrollDown.setImageDisabled("button-down_off");
        scrollDown.moveTo(xDimension(140), yDimension(140));
        scrollDown.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
            @Override
            public void a(Actor actor) {
                world.sound.click();
                scrollPane.b(scrollPane.n_2 + scaledStep);
            }
        });

        final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
        closeButton.setImageUp("button-close");
        closeButton.moveTo(xDimension(140), yDimension(140));
        closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.d() {
            @Override
            public void a(Actor actor) {
                world.sound.click();
                host.hideWindow();
            }
        });

        // Buttons table
        final Table buttonsTable = new Table(skin);
        {
            buttonsTable.q_2.a(xDimension(140), yDimension(140));
            buttonsTable.j().l();
            buttonsTable.c(scrollUp).g().h().o(yDimension(10)).p(xDimension(10));
            buttonsTable.j();
            buttonsTable.c(scrollDown).g().h().o(yDimension(10)).p(xDimension(10));
            buttonsTable.j();
            buttonsTable.c(closeButton).g().h().o(yDimension(10)).p(xDimension(10));
        }

        // List of items
        final Table itemsTable = new Table(skin);
        for (final HelpSlot slot : items)
        {
            itemsTable.j();
            itemsTable.c(slot).a(xDimension(800), yDimension(200)).o(yDimension(10));
        }

        final Table itemsHolder = new Table(skin);
        itemsHolder.c(itemsTable).l().e();
        scrollPane = new ScrollPane(itemsHolder, skin);
        scrollPane.b(true, false);

        final Table contentHolder = new Table(skin);
        {
            contentHolder.j().m(yDimension(10)).b(yDimension(1000));

            // Scroll table
            contentHolder.c(scrollPane).a(xDimension(800));

            // Content table
            contentHolder.c(contentTable).a(xDimension(800)).n(xDimension(10)).p(xDimension(150));
        }

        a(contentHolder, buttonsTable).i();

        // Hide details until a slot is selected
        showHelp(null);
    }

    /**
     * Lock state is refreshed from tutorial progress each time the window is selected. A locked
     * slot shows its lock, gets a disabled button and hides its title.
     */
    @Override
    public void select() {
        for (final HelpSlot slot : items) {
            HelpType helpType = slot.helpType;
            // A help entry stays locked until the tutorial reports it as passed.
            boolean locked = !tutorial.hasPassedHelp(helpType);
            slot.button.setShowing(locked);
            // This overrides the disabled state last set by setSelected, so unlocked slots come
            // out enabled whether or not they are selected. selectedSlot is left as it was.
            slot.button.setDisabled(locked);
            slot.label.setVisible(!locked);
        }
    }

    @Override
    public void deselect() {
    }

    /**
     * Always reports true; this window keeps no selection state of its own.
     */
    @Override
    public boolean isSelected() {
        return true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Null hides every actor in contentTable.a. Any other value shows them all and refills the
     * three labels from the translator.
     */
    private void showHelp(HelpType helpType) {
        if (helpType == null)
        {
            for (Actor child : contentTable.a)
                child.setVisible(false);
        }
        else
        {
            for (Actor child : contentTable.a)
                child.setVisible(true);

            titleLabel.a(localizer.helpTitle(helpType));
            bodyLabel.a(localizer.helpDetails(helpType));
            tipLabel.a(localizer.helpTips(helpType));
        }
    }

    /**
     * A single row with an icon button and the help title label. The title is hidden while the
     * entry is locked.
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

            a("slot_weapons");

            setTouchable(Touchable.enabled);

            Image icon = new Image(skin.e(helpType.icon), Scaling.fit);

            Table buttonHolder = new Table();
            buttonHolder.c(icon).a(xDimension(160), yDimension(160));

            // The tooltip target is the grandparent of the default target. It returns null if the
            // default target or either parent is missing.
            button = new SlotButton(skin) {
                @Override
                protected Group findTooltipTarget() {
                    Group target = super.findTooltipTarget();
                    Group parent = target == null ? null : target.getParent();
                    return parent == null ? null : parent.getParent();
                }
            };
            button.e(buttonHolder);
            button.itemKey = localizer.translate("ui.game.lock.help");

            label = new Label(localizer.helpTitle(helpType), skin, "bigger");
            label.a();
            label.a(1);

            j().k().m(yDimension(10)).o(yDimension(10));
            c(button).a(xDimension(180), yDimension(180)).n(xDimension(10)).p(xDimension(10));
            c(label).j();

            // setSelected only acts on a change, so the field is first set to the opposite value
            // to make the call below apply.
            selected = true;
            // Forces the initial deselected visual state
            setSelected(false);
        }

        /**
         * Does nothing when the state is unchanged. Selected means a pressed and enabled button;
         * deselected means an unpressed and disabled one.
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
         * This reads the same flag the click handler checks to ignore clicks on locked slots.
         */
        private boolean isLocked() {
            return button.showing;
        }

        /**
         * Applies the same three changes as the loop in HelpWindow.select.
         */
        private void setLocked(boolean locked) {
            button.setShowing(locked);
            button.setDisabled(locked);
            label.setVisible(!locked);
        }
    }
}
