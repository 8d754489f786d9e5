/*
 * Builds the in-game construction overlay: a title, a horizontally scrolling list of building
 * cards with previous, next and cancel buttons, and BuildingSlot actors floating over candidate
 * build places. activate loads the available building types and slides the controls in. Choosing a
 * card switches to slot mode: the title changes, the nav controls hide, and one slot is selected
 * and followed by the camera. The slots array, slotPool, selectedSlot and selectedType are shared
 * between the panel, its inner classes and BuildingList, and reset leaves slot mode by returning
 * every slot to the pool.
 */
package net.prideno.sacrifices.ui.content.layouts;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import java.util.Comparator;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.construction.BuildingType;
import net.prideno.sacrifices.game.construction.ConstructionSystem;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rendering.CameraSystem;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.tech.TechnologySystem;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.Selectable;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.utils.NamedPool;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;

import static net.prideno.sacrifices.ui.UiScale.scaledX;
import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

public final class ConstructionPanel extends Table implements Selectable {

	/**
	 * Recycles BuildingSlot actors between placement rounds; new slots are built with the panel's
	 * skin.
	 */
	final Pool<BuildingSlot> slotPool = new NamedPool<BuildingSlot>(BuildingSlot.class) {

		@Override
		public final BuildingSlot createNew() {
			return createSlot();
		}

		private BuildingSlot createSlot() {
			return new BuildingSlot(getSkin());
		}

	};
	/**
	 * Slots currently on the stage, sorted by slotOrder; reset empties it and frees each slot back
	 * to slotPool.
	 */
	final Array<BuildingSlot> slots = new Array<BuildingSlot>();

	private final Array<BuildingType> buildingTypes = new Array<BuildingType>();

	/**
	 * Kept up to date by BuildingSlot.setSelected, so that at most one slot shows its controls.
	 */
	BuildingSlot selectedSlot = null;

	/**
	 * Panel title.
	 */
	final Label title;

	private final SkinImageButton previousButton;
	private final SkinImageButton nextButton;
	private final Table previousBar;
	private final Table navBar;
	final ScrollPane slotScroll;

	/**
	 * Hidden while slots are shown, and made visible again by reset.
	 */
	final Actor[] navControls;

	final Translator messages;
	final ConstructionSystem construction;
	final TechnologySystem technology;
	final CameraSystem camera;
	final HighlightSystem highlight;
	/**
	 * Supplies of the first entity in the Nation family; each card compares its cost against
	 * these.
	 */
	final SuppliesComponent supplies;
	final Comparator<BuildingSlot> slotOrder;

	private final SoundSystem sound;
	private final ContentHost listener;

	// State
	BuildingType selectedType;

	public ConstructionPanel(Skin skin, final GameWorld world, final ContentHost host) {
		super(skin);

		// Init data
		messages = world.app.localization;
		listener = host;
		construction = world.construction;
		technology = world.technology;
		camera = world.camera;
		highlight = world.highlight;
		sound = world.sound;
		supplies = ComponentMappers.Supplies.get(world.getFirstEntity(Families.Nation));
		// Orders slots by the angle of their position around the physics world center, as
		// Vector2.angle gives it: degrees from 0 to 360, counterclockwise from the x axis. A slot
		// right of the center (0) therefore sorts before one above it (90). The shared scratch
		// vector is read into a float before it is reused.
		slotOrder = new Comparator<BuildingSlot>() {

			final Vector2 center = world.physics.getWorldCenter();
			final Vector2 scratch = new Vector2();

			@Override
			public final int compare(BuildingSlot o1, BuildingSlot o2) {
				return compareAngles(o1, o2);
			}

			private int compareAngles(BuildingSlot o1, BuildingSlot o2) {
				float angle1 = scratch.set(o1.position).sub(center).angle();
				float angle2 = scratch.set(o2.position).sub(center).angle();
				return Float.compare(angle1, angle2);
			}
		};

		title = new Label(messages.constructionInstruction(), skin, "huge");

		// Components
		final float step = scaledX(320f);
		
		previousButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public final void act(float delta) {
				// Rechecked every frame, so the button is disabled exactly while the list cannot
				// scroll further left.
				setDisabled(slotScroll.isLeftEdge());
				super.act(delta);
			}
		};
		previousButton.setImageUp("button-previous");
		previousButton.setImageDisabled("button-previous_off");
		previousButton.moveTo(xDimension(140f), yDimension(140f));
		previousButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(ChangeEvent event, Actor actor) {
				sound.click();
				ConstructionPanel.this.slotScroll.setScrollX(ConstructionPanel.this.slotScroll.getScrollX() - step);
			}
		});

		previousBar = new Table(skin);
		previousBar.row().top();
		previousBar.add(previousButton).padLeft(xDimension(10f));

		BuildingList list = new BuildingList(this, skin, buildingTypes, skin);

		slotScroll = new ScrollPane(list, skin);
		slotScroll.setScrollingDisabled(false, true);

		nextButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public final void act(float delta) {
				// Same per-frame check as the previous button, applied to the right edge.
				setDisabled(slotScroll.isRightEdge());
				super.act(delta);
			}
		};
		nextButton.setImageUp("button-next");
		nextButton.setImageDisabled("button-next_off");
		nextButton.moveTo(xDimension(140f), yDimension(140f));
		nextButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(ChangeEvent event, Actor actor) {
				sound.click();
				ConstructionPanel.this.slotScroll.setScrollX(ConstructionPanel.this.slotScroll.getScrollX() + step);
			}
		});

		SkinImageButton cancelButton = new SkinImageButton(skin, "button-circle");
		cancelButton.setImageUp("button-close");
		cancelButton.moveTo(xDimension(140f), yDimension(140f));
		cancelButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public final void changed(ChangeEvent event, Actor actor) {
				sound.click();
				// Clicks are ignored while the slide animations run. In slot mode a click returns
				// to the card list; otherwise it calls the host's getSelectable.
				if (ConstructionPanel.this.isActive()) {
					if (ConstructionPanel.this.slots.size > 0) {
						ConstructionPanel.this.reset();
					} else {
						host.getSelectable();
					}
				}
			}
		});

		navBar = new Table(skin);
		navBar.row().top();
		navBar.add(nextButton).padRight(xDimension(10f));
		navBar.row();
		// This empty growing row pushes the cancel button to the bottom of the bar.
		navBar.add((Actor) null).growY();
		navBar.row();
		navBar.add(cancelButton).padRight(xDimension(10f)).padBottom(yDimension(10f));

		// The first row holds only the title, spanning the three columns of the row below it.
		row().expand().colspan(3);

		add(title).top().padTop(yDimension(50f));

		row().spaceLeft(xDimension(10f));

		add(previousBar).top();
		add(slotScroll).growX();
		add(navBar).fillY();

		navControls = new Actor[] {
				previousButton,
				slotScroll,
				nextButton
		};
	}

	@Override
	public final void activate() {
		// buildingTypes is the same Array the BuildingList was given, so refilling it and
		// invalidating the hierarchy is how the list sees the current types.
		buildingTypes.clear();
		buildingTypes.addAll(technology.getAvailableBuildingTypes());
		invalidateHierarchy();
		// Title
		title.getColor().a = 0f;
		title.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(1f, .2f, null));
		// Buttons
		SlideLayouts.slideIn(previousBar, slotScroll, navBar);
	}

	@Override
	public final void deactivate() {
		// Leaving during slot mode removes the slots and restores the preview alpha before the
		// controls slide out.
		if (selectedType != null) {
			reset();
		}
		invalidateHierarchy();
		// Title
		title.addAction(com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha(0f, .2f, null));
		// Buttons
		SlideLayouts.slideOut(previousBar, slotScroll, navBar);
	}

	@Override
	public final boolean isActive() {
		// True only when none of the three sliding parts has an action pending, that is, once
		// slideIn or slideOut has finished.
		return !previousBar.hasActions() &&  !slotScroll.hasActions() &&  !navBar.hasActions();
	}

	private void selectBuildingType(BuildingType type) {
		selectedType = type;

		Array<Vector2> places = construction.getAvailableBuildingSlots(type);
		int count = places.size;

		if (count  == 0) {
			reset();
		}
		else {

			SpriterPlayer preview = type.getPreviewAnimator();
			preview.setAlpha(0.75f);

			// Find the slot closest to the camera
			BuildingSlot closest = null;
			float closestDistance = Float.MAX_VALUE;

			Vector2 cameraPosition = camera.getPosition();

			for(int i=0;i<count;i++) {
				Vector2 place = places.get(i);

				BuildingSlot slot = slotPool.obtain();
				slot.preview.setAnimator(preview);
				slot.position.set(place);
				slot.setColor(Color.BLUE);
				slot.setSelected(false);

				getParent().addActor(slot);

				slots.add(slot);

				slot.toBack();

				float distance = cameraPosition.dst2(place);
				if (distance < closestDistance) {
					closest = slot;
					closestDistance = distance;
				}
			}

			// Sort slots
			slots.sort(slotOrder);

			// Select closest slot
			closest.setSelected(true);

			// Update UI
			title.setText(messages.translate("ui.game.construction.instruction2"));
			for(Actor control : navControls) {
				control.setVisible(false);
			}
		}
	}

	public final void reset() {
		// Reset some state
		if (selectedType != null) {
			// Restore preview opacity
			selectedType.getPreviewAnimator().setAlpha(1f);
		}
		selectedType = null;

		// Clear slots
		Pool<BuildingSlot> pool = slotPool;
		Array<BuildingSlot> siteSlots = slots;
		// Pops slots from the end until none remain, detaching each from the stage before the pool
		// can hand it out again.
		while (siteSlots.size > 0) {
			BuildingSlot slot = siteSlots.pop();
			slot.remove();
			pool.free(slot);
		}

		// Update UI
		title.setText(messages.translate("ui.game.construction.instruction"));
		for(Actor control : navControls) {
			control.setVisible(true);
		}
	}

	/**
	 * Creates a stub entity of the given type at the slot's world position and marks it as
	 * highlighted.
	 */
	private void highlightStub(Vector2 position, BuildingType type) {
		Entity ghost = construction.createStub(position, type);
		highlight.setHighlighted(ghost);
	}

	/**
	 * Floating overlay for one candidate place: a preview drawn at that place's screen position
	 * and, while selected, previous, build and next buttons.
	 */
	class BuildingSlot extends Table {

		final Vector2 position = new Vector2();
		private final Vector2 screenPosition = new Vector2();

		final SpriterPlayerActor preview;

		private final Button buildButton;

		private final SkinImageButton prevButton;
		private final SkinImageButton nextButton;
		private final Table controls;

		public BuildingSlot(Skin skin) {
			super(skin);

			preview = new SpriterPlayerActor();
			preview.setColor(Color.LIGHT_GRAY);
			// touchDown must return true for scene2d to deliver touchUp, which then selects this
			// slot when the touch is released.
			preview.addListener(new InputListener() {
				@Override
				public final boolean touchDown(InputEvent touchEvent, float touchX, float touchY, int pointer, int button) {
					return true;
				}
				@Override
				public final void touchUp(InputEvent touchEvent, float touchX, float touchY, int pointer, int button) {
					BuildingSlot.this.setSelected(true);
				}
			});

			buildButton = new TextButton(messages.constructionValidate(), skin, "button-large");
			buildButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public final void changed(ChangeEvent event, Actor actor) {
					// Create stub
					highlightStub(position, selectedType);
					listener.getSelectable();
				}
			});

			prevButton = new SkinImageButton(skin, "button-circle");
			prevButton.setImageUp("button-previous");
			prevButton.moveTo(xDimension(140f), yDimension(140f));
			prevButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public final void changed(ChangeEvent event, Actor actor) {
					sound.click();
					Array<BuildingSlot> slots = ConstructionPanel.this.slots;
					// Moves to the following slot in slotOrder, wrapping around: with 3 slots and
					// this one at index 2, 2 + 1 = 3 reaches the count and becomes 0.
					int siblingIndex = slots.indexOf(BuildingSlot.this, true) + 1;
					int siblingsCount = slots.size;
					if (siblingIndex >= siblingsCount) {
						siblingIndex -= siblingsCount;
					}
					slots.get(siblingIndex).setSelected(true);
				}
			});

			nextButton = new SkinImageButton(skin, "button-circle");
			nextButton.setImageUp("button-next");
			nextButton.moveTo(xDimension(140f), yDimension(140f));
			nextButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
				@Override
				public final void changed(ChangeEvent event, Actor actor) {
					sound.click();
					Array<BuildingSlot> slots = ConstructionPanel.this.slots;
					// Moves to the preceding slot in slotOrder, wrapping around: with 3 slots and
					// this one at index 0, the result -1 becomes 2.
					int siblingIndex = slots.indexOf(BuildingSlot.this, true) - 1;
					int siblingsCount = slots.size;
					if (siblingIndex < 0) {
						siblingIndex += siblingsCount;
					}
					slots.get(siblingIndex).setSelected(true);
				}
			});

			controls = new Table(skin);
			(controls.add(prevButton)).size(xDimension(140f), yDimension(140f));
			(controls.add(buildButton)).size(xDimension(400f), yDimension(140f));
			(controls.add(nextButton)).size(xDimension(140f), yDimension(140f));

			row();
			add(preview).colspan(2).size(xDimension(280f), yDimension(280f));
			row().expandX();
			add(controls).left();
		}

		private void setSlotPosition(Vector2 position) {
			this.position.set(position);
		}

		private void setPreviewAnimator(SpriterPlayer animator) {
			this.preview.setAnimator(animator);
		}

		/**
		 * Selecting first deselects the previous slot, points the camera at this place and raises
		 * this slot to second from the top of its parent's children. Deselecting sends the slot to
		 * the back. A slot that is already selected is deselected for a moment, then selected
		 * again.
		 */
		public final void setSelected(boolean selected) {
			if (selected) {
				if (ConstructionPanel.this.selectedSlot != null) {
					ConstructionPanel.this.selectedSlot.setSelected(false);
				}
				ConstructionPanel.this.selectedSlot = this;
				ConstructionPanel.this.camera.setTarget(position);
				Group parent = getParent();
				if (parent != null) {
					setZIndex(parent.getChildren().size-2);
				}
			} else {
				if (ConstructionPanel.this.selectedSlot == this) {
					ConstructionPanel.this.selectedSlot = null;
				}
				toBack();
			}
			controls.setVisible(selected);
		}

		@Override
		public void act(float delta) {
			// Re-projected every frame, so the slot follows its world position as the camera
			// moves; align 1 centers the table on that point.
			screenPosition.set(position);
			ConstructionPanel.this.camera.worldToScreenCoordinates(screenPosition);
			setPosition(screenPosition.x, screenPosition.y, 1);

			// The preview shrinks as zoom grows: zoom 2 gives 3.2 / 2 = 1.6.
			float targetScale = 3.2f / ConstructionPanel.this.camera.getZoom();
			preview.setScale(targetScale);

			super.act(delta);
		}

	}

	/**
	 * A card in the scrolling list; BuildingList fills in its type, preview, texts, cost and lock
	 * message.
	 */
	final class BuildingCard extends SlotButton {

		final Translator texts;

		BuildingType buildingType = null;
		/**
		 * Cost of the current type, copied in and compared against the nation's supplies every
		 * frame.
		 */
		final SuppliesComponent cost = new SuppliesComponent();

		private final Table content;
		final SpriterPlayerActor preview;
		final Label nameLabel;
		final Label descriptionLabel;
		private final Label costLabel;

		public BuildingCard(Translator messages, Skin skin) {
			super(skin, true);
			texts = messages;

			content = new Table(skin);

			nameLabel = new Label("", skin, "big");
			nameLabel.setWrap(true);
			nameLabel.setAlignment(1);

			preview = new SpriterPlayerActor();

			descriptionLabel = new Label("", skin);
			descriptionLabel.setWrap(true);

			costLabel = new Label("", skin);
			costLabel.setAlignment(4);

			content.row();
			content.add(preview).height(yDimension(130f)).pad(yDimension(25f), xDimension(25f), yDimension(-10f), xDimension(25f));
			content.row();
			content.add(nameLabel).width(xDimension(255f));
			content.row();
			content.add(descriptionLabel).width(xDimension(240f));
			content.row();
			content.add(costLabel).width(xDimension(240f)).bottom().expand().padBottom(yDimension(25f));

			com.badlogic.gdx.scenes.scene2d.ui.Container<Table> content2 = new com.badlogic.gdx.scenes.scene2d.ui.Container<Table>(content);
			content2.size(xDimension(300f), yDimension(400f));

			setContent(content2);
		}

		private void updateFor(BuildingType type) {
			// Info
			preview.setAnimator(type.getPreviewAnimator());
			nameLabel.setText(texts.buildingName(type));
			descriptionLabel.setText(texts.buildingDescription(type));

			// Cost
			SuppliesComponent cost = this.cost;
			cost.set(construction.getCost(type));

			// Copy
			buildingType = type;
			itemKey = technology.buildingTypeToLockMessage(texts, type);

			// Uncheck
			setChecked(false);
		}

		@Override
		public final void act(float delta) {
			// Evaluated every frame. A buildable type is enabled only while it is affordable and
			// shows its cost against supplies. A type that cannot be built yet shows the locked
			// state, stays disabled and has its cost text blanked.
			if (technology.canBuild(buildingType)) {
				setShowing(false);
				boolean canAfford = construction.canAfford(buildingType);
				setDisabled(!canAfford);
				costLabel.setText(texts.costComparisonText(cost, supplies));
			} else {
				// Lock display
				setShowing(true);
				setDisabled(true);
				costLabel.setText("");
			}
			super.act(delta);
		}
		
		@Override
		protected final Group getTooltipParent() {
			// Climbs two levels above the default tooltip parent, returning null if either level
			// has no parent.
			Group target = super.getTooltipParent();
			Group parent = target == null ? null : target.getParent();
			return parent == null ? null : parent.getParent();
		}

	}

}
