/*
 * Builds the totem panel: a row of dance buttons, a list of the totem's dancers, and a healing
 * tile that switches to a confirm or cancel panel for a mass heal. Dance choices are written
 * directly to the TotemComponent of the entity held in totemEntity, and the dance and mass-heal
 * listeners act on that field without keeping their own copy. select() works out which dances the
 * unlocked technologies allow and resets the healing tile, and act() refreshes the tile's cost
 * text every frame while it is visible. selectTotem() syncs the buttons, caption and dancer list
 * to a new totem without triggering the write-back.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import lombok.AccessLevel;
import lombok.Getter;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.power.PowerSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.tech.Technology;
import net.prideno.sacrifices.game.tech.TechnologySystem;
import net.prideno.sacrifices.game.totem.TotemComponent;
import net.prideno.sacrifices.game.totem.TotemDance;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.AssigneeList;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;

public final class TotemWindow extends Table implements SelectionListener {

    /**
     * A slot for one TotemDance whose pressed look follows its checked state; when the dance
     * requires a technology, it also stores a tech-needed message as its item key.
     */
    public final class DanceButton extends SlotButton {
        TotemDance dance = null;

        final Image icon = new Image();

        public DanceButton(Skin skin) {
            super(skin, (byte) 0);
            icon.setScaling(Scaling.fit);
            setContent(icon);
            addListener(new ChangeListener() {
                @Override
                public final void changed(ChangeEvent changeEvent, Actor event) {
                    setPressedVisual(isChecked());
                }
            });
        }

        private TotemDance getDance() {
            return dance;
        }

        private void setDance(TotemDance d) {
            // The icon and key are refreshed only for a new non-null dance, but the field is
            // assigned in every case, so passing null clears the dance while keeping the old icon.
            if (d != null && d != dance) {
                icon.setDrawable(getSkin(), d.icon());
                Technology techNeeded = d.techNeeded;
                itemKey = techNeeded == null ? null : messages.techNeeded(techNeeded);
            }
            dance = d;
        }

        @Override
        public final void setDisabled(boolean isDisabled) {
            setShowing(isDisabled);
            super.setDisabled(isDisabled);
        }
    }

    /**
     * Holds one button for each entry of TotemDance.All, in that order; the group lets only one
     * dance button be checked at a time.
     */
    public final ButtonGroup<DanceButton> danceButtons;
    public final Label descriptionLabel;
    public final AssigneeList infoList;

    private final Label costLabel;
    private final SlotButton healButton;
    private final Table healPanel;
    private final Label healCostLabel;

    public final Translator messages;

    private final TechnologySystem technology;
    private final PowerSystem power;
    private final GameStateSystem state;

    public TotemWindow(Skin skin, GameWorld world, ContentHost callbacks) {
        super(skin);

        messages = world.app.localization;
        technology = world.technology;
        power = world.power;
        state = world.state;

        final ContentHost host = callbacks;
        final SoundSystem sound = world.sound;

        Table content = new Table(skin);

        // Title

        Label titleLabel = new Label(messages.totemTitle(), skin, "huge");

        // Dance

        Table danceHolder = new Table(skin);
        danceHolder.setBackground("window-rock");

        Label danceLabel = new Label(messages.totemDances(), skin, "bigger");

        danceHolder.add(danceLabel).colspan(4).padTop(UiScale.yDimension(40));

        danceButtons = new ButtonGroup<>();

        // Sets the row's cell defaults, so each dance button is 180x180 scaled, spaced 90 apart,
        // and the row takes the spare height.
        danceHolder.row().size(UiScale.xDimension(180), UiScale.yDimension(180)).space(UiScale.xDimension(90)).expandY();

        for (final TotemDance dance : TotemDance.All) {
            final DanceButton button = new DanceButton(skin);
            button.setDance(dance);
            button.addListener(new ChangeListener() {
                @Override
                public final void changed(ChangeEvent changeEvent, Actor event) {
                    // Each condition matters: with no totem there is nothing to write, unchecking
                    // also fires a change, and a disabled button marks a programmatic check from
                    // selectTotem() that must neither play a sound nor rewrite the dance.
                    if (totemEntity != null && button.isChecked() && !button.isDisabled()) {
                        sound.click();
                        ComponentMappers.Totem.get(totemEntity).dance = dance;
                        descriptionLabel.setText(messages.totemDanceName(dance));
                    }
                }
            });
            danceButtons.add(button);
            danceHolder.add(button);
        }

        descriptionLabel = new Label("", skin, "big");
        descriptionLabel.setAlignment(Align.center);
        descriptionLabel.setWrap(true);

        danceHolder.row();
        danceHolder.add(descriptionLabel).colspan(4).size(UiScale.xDimension(1400), UiScale.yDimension(150));

        // Infos tab

        Table infoHolder = new Table(skin);
        infoHolder.setBackground("window-rock");

        Label infoTitleLabel = new Label(messages.totemDancers(), skin, "bigger");

        // Each dancer slot is sized like the dance buttons, 180x180 with 90 spacing on its left.
        infoList = new AssigneeList(skin, world, host) {
            //@formatter:off
			@Override
			protected Cell<AssigneeSlot> addItem(AssigneeSlot b) {
				return super.addItem(b)
						.size(UiScale.xDimension(180), UiScale.yDimension(180))
						.spaceLeft(UiScale.xDimension(90))
						;
			}
		};
		//@formatter:on

        Label infoHintLabel = new Label(messages.totemDancersHint(), skin, "big");
        infoHintLabel.setAlignment(Align.center);
        infoHintLabel.setWrap(true);

        infoHolder.row();
        infoHolder.add(infoTitleLabel).height(UiScale.yDimension(120));
        infoHolder.row();
        infoHolder.add(infoList).expand();
        infoHolder.row();
        infoHolder.add(infoHintLabel).size(UiScale.xDimension(900), UiScale.yDimension(150));

        // Healing tab

        Table healHolder = new Table(skin);
        healHolder.setBackground("window-rock");
        // Touchable.enabled lets the holder itself take hits, not only its children.
        healHolder.setTouchable(Touchable.enabled);

        Label healTitleLabel = new Label(messages.totemHealing(), skin, "bigger");
        healTitleLabel.setAlignment(Align.center);
        healTitleLabel.setWrap(true);

        costLabel = new Label("", skin);

        Table costTable = new Table(skin);
        // Places the cost text in the slot's bottom-right corner, stacked over the heal icon.
        costTable.add(costLabel).expand().bottom().padBottom(UiScale.yDimension(20)).right().padRight(UiScale.xDimension(20));

        Image healImage = new Image(skin.getDrawable("totem_heal"), Scaling.fit);
        Table inSlotHolder = new Table(skin);
        inSlotHolder.add(healImage).size(UiScale.xDimension(145), UiScale.yDimension(157));

        Stack healStack = new Stack();

        healStack.addActor(inSlotHolder);
        healStack.addActor(costTable);

        healButton = new SlotButton(skin);
        healButton.setContent(healStack);
        healButton.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent changeEvent, Actor event) {
                // The tile is hidden while heal mode is on, so it cannot fire again until the
                // confirm panel is left.
                setHealMode(true);
            }
        });

        healPanel = new Table(skin);

        healCostLabel = new Label("", skin);
        healCostLabel.setAlignment(Align.center);
        healCostLabel.setWrap(true);

        SkinImageButton massHealButton = new SkinImageButton(skin, "button-circle");
        massHealButton.setImageUp("button-check");
        massHealButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
        massHealButton.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent changeEvent, Actor event) {
                sound.click();
                // Heal mode and the host's selection are reset only when massHeal reports success;
                // on false the confirm panel stays open.
                if (power.massHeal(totemEntity)) {
                    setHealMode(false);
                    host.clearSelection();
                }
            }
        });

        SkinImageButton cancelHealButton = new SkinImageButton(skin, "button-circle");
        cancelHealButton.setImageUp("button-close");
        cancelHealButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
        cancelHealButton.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent changeEvent, Actor event) {
                sound.click();
                setHealMode(false);
            }
        });

        // The cost text spans both columns above the two 140x140 buttons, with confirm on the left
        // and cancel pushed right by expandX.
        healPanel.row().colspan(2).padTop(UiScale.yDimension(45));
        healPanel.add(healCostLabel).width(UiScale.xDimension(400)).growY();
        healPanel.row().size(UiScale.xDimension(140), UiScale.yDimension(140));
        healPanel.add(massHealButton);
        healPanel.add(cancelHealButton).expandX().right();

        Table healButtonHolder = new Table();
        healButtonHolder.add(healButton).size(UiScale.xDimension(180), UiScale.yDimension(180)).expand();

        Table healTitle = new Table();
        healTitle.add(healTitleLabel).expand().top().height(UiScale.yDimension(120));

        // The panel, tile and title share one area; setHealMode makes only one of the panel and
        // tile visible, and the title sits over both at the top.
        healHolder.stack(healPanel, healButtonHolder, healTitle).grow();

        // Window

        SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
        closeButton.setImageUp("button-close");
        closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
        closeButton.addListener(new ChangeListener() {
            @Override
            public final void changed(ChangeEvent changeEvent, Actor event) {
                sound.click();
                host.hideWindow();
            }
        });

        Table closeBar = new Table(skin);
        closeBar.row();
        closeBar.add(closeButton).expand().bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));

        content.row();
        content.add(titleLabel).colspan(2).padTop(UiScale.yDimension(30));
        content.row();
        // The widths line up: 950 for the dancers, plus 20 of padding, plus 450 for healing gives
        // the 1420 of the dance panel above.
        content.add(danceHolder).colspan(2).size(UiScale.xDimension(1420), UiScale.yDimension(450));
        content.row().padTop(UiScale.yDimension(20));
        content.add(infoHolder).size(UiScale.xDimension(950), UiScale.yDimension(450));
        content.add(healHolder).size(UiScale.xDimension(450), UiScale.yDimension(450)).padLeft(UiScale.xDimension(20));

        // building
        stack(content, closeBar).grow();
    }

    /**
     * Turning heal mode on fills the cost text once at that moment, and it is not refreshed while
     * the panel is open, unlike the tile's label in act(). Turning it off restores the tile.
     */
    void setHealMode(boolean heal) {
        if (heal) {
            healButton.setVisible(false);
            healPanel.setVisible(true);

            // Update heal cost
            int cost = power.getMassHealingCost();
            // Faith is truncated, so a total of 12.9 faith is shown as 12.
            int faith = (int) state.getTotalFaith();
            healCostLabel.setText(messages.format("ui.game.totem.healing.descriptioncost", messages.totemHealingCost(cost, faith)));
        } else {
            healButton.setVisible(true);
            healPanel.setVisible(false);
        }
    }

    //@formatter:off

	@Getter(AccessLevel.PRIVATE)
    public Entity totemEntity;
	/**
	 * Does nothing when the same totem is passed again; otherwise totemEntity changes even if the
	 * entity has no TotemComponent. The dancer list is pointed at the totem only when it has a
	 * component with a dance set.
	 */
	private void selectTotem(Entity totem) {
		if (totemEntity != totem) {
			
			totemEntity = totem;
			TotemComponent totemComponent = ComponentMappers.Totem.get(totem);
			if (totemComponent != null) {
				TotemDance dance = totemComponent.dance;
				if (dance != null) {
					// Looking the button up by ordinal relies on the buttons having been added in
					// ordinal order.
					DanceButton danceButton = danceButtons.getButtons().get(dance.ordinal());
					// The button is checked while disabled so that the write-back listener sees
					// isDisabled() and skips the sound and the component write, and then it is
					// enabled again.
					danceButton.setDisabled(true);
					danceButton.setChecked(true);
					danceButton.setDisabled(false);
					descriptionLabel.setText(messages.totemDanceName(dance));

					infoList.setEntity(totem);
				}
			}
		}
	}

	//@formatter:on

    @Override
    public final void select() {
        // Dance buttons are enabled only when no technology is needed or it is
        // unlocked
        java.util.Iterator<DanceButton> iterator = danceButtons.getButtons().iterator();
        while (iterator.hasNext()) {
            DanceButton button = iterator.next();
            Technology techNeeded = button.dance.techNeeded;
            // Disabling goes through DanceButton.setDisabled, which also passes the same flag to
            // setShowing.
            boolean disabled = !(techNeeded == null || technology.isUnlocked(techNeeded));
            button.setDisabled(disabled);
        }

        // By default, hide the healing interface
        setHealMode(false);
    }

    @Override
    public final void deselect() {}

    /**
     * Always true whatever the state; deselect() does no work.
     */
    @Override
    public final boolean isSelected() {
        return true;
    }

    @Override
    public final void act(float delta) {
        // The tile's cost label is recomputed every frame only while the tile is shown, that is,
        // outside heal mode.
        if (healButton.isVisible()) {
            // Update cost label
            int cost = power.getMassHealingCost();
            int faith = (int) state.getTotalFaith();
            costLabel.setText(messages.totemHealingCost(cost, faith));
        }
        super.act(delta);
    }

}
