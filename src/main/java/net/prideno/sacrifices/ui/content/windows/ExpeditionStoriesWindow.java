/*
 * Shows the expedition stories as a vertically scrolling column of slots beside a detail pane,
 * with up, down and close buttons layered on top. Each call to select() clears any selection and
 * sets every slot to completed, available or unavailable from the expedition statistics. Clicking
 * an available slot selects it and fills the detail pane through showStory. Clicking that slot
 * again, or calling select(), returns the pane to its empty state. Selection is tracked in
 * selectedSlot, and each slot's state flags are written by select() and read by the click
 * listeners.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.expedition.ExpeditionStory;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.stats.StatisticsSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.ui.widgets.SlotButton;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class ExpeditionStoriesWindow extends Table implements SelectionListener {
	
	/**
	 * One slot per entry of ExpeditionStory.All, in that order; select() walks this array to
	 * refresh each slot's state.
	 */
	private final Array<ExpeditionSlot> slots = new Array<ExpeditionSlot>();
	/**
	 * Backing data for rewardList, which builds one icon per entry; showStory clears it on every
	 * call.
	 */
	private final Array<RewardType> rewards = new Array<RewardType>();

	/**
	 * At most one slot is selected at a time; null means the detail pane is in its empty "none"
	 * state.
	 */
	private ExpeditionSlot selectedSlot = null;
	
	/**
	 * Holds the Translator, not the world. Inside the constructor the GameWorld parameter of the
	 * same name shadows this field.
	 */
	final Translator app;
	
	private final StatisticsSystem statistics;
	
	private final Label titleLabel;
	private final Label rewardsLabel;
	private final Label descriptionLabel;
	private final Label successTitleLabel;
	private final Label successLabel;
	
	private final ItemList<RewardType, SlotButton> rewardList;
	final ScrollPane scrollPane;
	
	ExpeditionStoriesWindow(final Skin skin, final GameWorld app, final ContentHost content) {
		super(skin);
		
		// this. is needed here because the parameter named app shadows the field.
		this.app = app.app.localization;
		this.statistics = app.statistics;
		
		Table table = new Table(skin);
		for (final ExpeditionStory story : ExpeditionStory.All) {
			final ExpeditionSlot slot = new ExpeditionSlot(skin, story);
			slot.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// Clicks on unavailable slots are ignored. Clicking the current slot clears
					// the selection. Clicking another slot unselects the previous one before
					// selecting the new one and showing its story.
					if (!slot.unavailable)
					{
						if (slot == selectedSlot) {
							selectedSlot.setSelected(false);
							selectedSlot = null;
							showStory((ExpeditionStory)null, false);
						}
						else {
							if (!slot.unavailable) {
								if (selectedSlot != null) {
									selectedSlot.setSelected(false);
								}
								selectedSlot = slot;
								slot.setSelected(true);
								showStory(slot.story, slot.completed);
							}
						}
					}
				}
			});
			table.row().padBottom(UiScale.yDimension(10f));
			// Each story gets its own row, 800 by 200 scaled, with 10 units below it.
			table.add(slot).size(UiScale.xDimension(800f), UiScale.yDimension(200f));
			slots.add(slot);
		}
		
		// Detail pane
		Table detailPane = new Table(skin);
		detailPane.setBackground("window-rock");
		titleLabel = new Label(this.app.expeditionStoriesNone(), skin, "huge");
		titleLabel.setWrap(true);
		titleLabel.setAlignment(Align.top);
		rewardsLabel = new Label(this.app.expeditionStoriesDescription(), skin, "bigger");
		descriptionLabel = new Label("", skin);
		descriptionLabel.setWrap(true);
		descriptionLabel.setAlignment(Align.topLeft);
		successTitleLabel = new Label(this.app.expeditionStoriesCompletion(), skin, "bigger");
		successLabel = new Label("", skin);
		successLabel.setWrap(true);
		successLabel.setAlignment(Align.topLeft);

		// Each reward icon is a SlotButton wrapping an Image. The Image is also stored as the
		// button's user object so updateItem can reach it later without searching children.
		rewardList = new ArrayItemWidget(skin, rewards) {
			@Override
			protected Actor createItem() {
				final Image image = new Image(null, Scaling.fit);
				final SlotButton self = new SlotButton(skin);
				self.setUserObject(image);
				self.setContent(image);
				return self;
			}
			
			@SuppressWarnings("unused")
			private SlotButton createSlotButton() {
				final Image image = new Image(null, Scaling.fit);
				final SlotButton self = new SlotButton(skin);
				self.setUserObject(image);
				self.setContent(image);
				return self;
			}
			
			@Override
			protected void updateItem(Actor actor, Object object) {
				SlotButton button = (SlotButton) actor;
				// Sets the icon from the reward type's style name in the skin.
				RewardType rewardType = (RewardType) object;
				((Image)button.getUserObject()).setDrawable(skin, rewardType.style);
			}

			@Override
			protected Cell<SlotButton> addItem(Actor actor) {
				// Puts 10 scaled units of space to the left of each reward icon.
				return super.addItem((SlotButton)actor).spaceLeft(UiScale.xDimension(10f));
			}
			
			@SuppressWarnings("unused")
			private Cell<SlotButton> addSlotButtonCell(SlotButton button) {
				return super.addItem(button).spaceLeft(UiScale.xDimension(10f));
			}
			
			@SuppressWarnings("unused")
			private void updateSlotButton(SlotButton button, RewardType rewardType) {
				((Image)button.getUserObject()).setDrawable(skin, rewardType.style);
			}
			
			@Override
			public void act(float delta) {
				// The list skips its per-frame update while hidden.
				if (isVisible()) {
					super.act(delta);
				}
			}
		};
		
		// Scroller
		final float scrollAmount = UiScale.scaledY(180f + 30f);
		
		// Up button
		SkinImageButton upButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public void act(float delta) {
				// Recomputed every frame before the button acts, so the up button greys out once
				// the pane reaches its top edge.
				setDisabled(scrollPane.isTopEdge());
				super.act(delta);
			}
		};
		upButton.setImageUp("button-up");
		upButton.setImageDisabled("button-up_off");
		upButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				app.sound.click();
				// Inside the constructor app is the GameWorld parameter, so app.sound is the
				// world's sound system. Each press moves by scrollAmount, scaled from 180 + 30 =
				// 210, which matches one 200-high slot plus its 10-unit gap.
				scrollPane.setScrollY(scrollPane.getScrollY() - scrollAmount);
			}
			
		});
		
		// Down button
		SkinImageButton downButton = new SkinImageButton(skin, "button-circle") {
			@Override
			public void act(float delta) {
				// Same per-frame check as the up button, using the bottom edge.
				setDisabled(scrollPane.isBottomEdge());
				super.act(delta);
			}
		};
		downButton.setImageUp("button-down");
		downButton.setImageDisabled("button-down_off");
		downButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				app.sound.click();
				scrollPane.setScrollY(scrollPane.getScrollY() + scrollAmount);
			}
			
		});
		
		// Close button
		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				app.sound.click();
				content.hideWindow();
			}
			
		});
		
		// Create scroll buttons table
		Table scrollTable = new Table(skin);
		// The expanding first row pushes all three buttons to the lower right, stacked as up,
		// down, then close.
		scrollTable.row().expand();
		// Add scroll up button
		scrollTable.add(upButton).bottom().right().padBottom(UiScale.yDimension(10f)).padRight(UiScale.xDimension(10f));
		// New row
		scrollTable.row();
		// Add scroll down button
		scrollTable.add(downButton).bottom().right().padBottom(UiScale.yDimension(10f)).padRight(UiScale.xDimension(10f));
		// New row
		scrollTable.row();
		// Add close button
		scrollTable.add(closeButton).bottom().right().padBottom(UiScale.yDimension(10f)).padRight(UiScale.xDimension(10f));
		
		// Add table to scroll pane
		Table scrollWrap = new Table(skin);
		// expand().top() keeps the slot column against the top when it is shorter than the pane.
		scrollWrap.add(table).expand().top();
		scrollPane = new ScrollPane(scrollWrap, skin);
		// Only vertical scrolling is allowed.
		scrollPane.setScrollingDisabled(true, false);
		
		// Build detail pane
		// First row : title
		detailPane.row();
		detailPane.add(titleLabel).width(UiScale.xDimension(700f)).padTop(UiScale.yDimension(25f));
		// Second row : obtainable rewards
		detailPane.row();
		detailPane.add(rewardsLabel).width(UiScale.xDimension(700f)).padTop(UiScale.yDimension(10f));
		// Third row : description
		detailPane.row();
		// The description and success labels both use growY, so they share whatever height the
		// fixed rows leave.
		detailPane.add(descriptionLabel).growY().width(UiScale.xDimension(700f)).padTop(UiScale.yDimension(5f));
		// Fourth row : title for success description
		detailPane.row();
		detailPane.add(successTitleLabel).width(UiScale.xDimension(700f)).padTop(UiScale.yDimension(10f));
		// Fifth row : success description
		detailPane.row();
		detailPane.add(successLabel).growY().width(UiScale.xDimension(700f)).padTop(UiScale.yDimension(5f));
		detailPane.row();
		detailPane.add(rewardList).expandX().padBottom(UiScale.yDimension(5f));
		
		// Create actual table
		Table realTable = new Table(skin);
		// A single 1000-unit-high row: the story list on the left and the detail pane on the
		// right, each 800 wide, with 150 units of right padding.
		realTable.row().padTop(UiScale.yDimension(10f)).height(UiScale.yDimension(1000f));
		// Add scrollpane that includes expedition stories
		realTable.add(scrollPane).width(UiScale.xDimension(800f));
		// Add detail pane to the right
		realTable.add(detailPane).width(UiScale.xDimension(800f)).padLeft(UiScale.xDimension(10f)).padRight(UiScale.xDimension(150f));
		
		// Build this window
		stack(new Actor[] {
				realTable,
				scrollTable
		}).grow();
		
		// Starts in the empty state until a slot is clicked.
		showStory((ExpeditionStory) null, false);
	}
	
	/**
	 * Always clears the rewards first. A null story hides everything except the title, which shows
	 * the "none" text. For a story, the title comes from its level, and the description key is
	 * built as "game.events." plus the story's key plus ".description". The success heading and
	 * text are shown, and the text filled, only when completed is true.
	 */
	private void showStory(ExpeditionStory story, boolean completed) {
		rewards.clear();
		if (story == null) {
			rewardsLabel.setVisible(false);
			descriptionLabel.setVisible(false);
			successTitleLabel.setVisible(false);
			successLabel.setVisible(false);
			titleLabel.setText(app.translate("ui.game.expeditions.stories.none"));
		}
		else {
			rewardsLabel.setVisible(true);
			descriptionLabel.setVisible(true);
			successTitleLabel.setVisible(completed);
			successLabel.setVisible(completed);
			titleLabel.setText(app.expeditionStoryTitle(story, story.level()));
			descriptionLabel.setText(app.translate(app.concat3("game.events.", Translator.keyOf(story), ".description")));
			if (completed) {
				// Builds the key the same way with ".success" and formats it with the translated
				// completioner text as its only argument.
				successLabel.setText(app.format(
						app.concat3("game.events.", Translator.keyOf(story), ".success"),
						new Object[] { app.translate("ui.game.expeditions.stories.completioner") }));
			}
		}
	}

	@Override
	public void select() {
		// Entering the window drops any previous selection, so the detail pane always opens empty.
		if (selectedSlot != null) {
			selectedSlot.setSelected(false);
			selectedSlot = null;
		}
		showStory((ExpeditionStory) null, false);
		ObjectIntMap<String> expeditionData = statistics.getStatistics().expeditionData;
		for (int i = 0, len = slots.size; i < len; i++) {
			ExpeditionSlot slot = slots.get(i);
			// Completed stories show the check icon and stay clickable. Incomplete but available
			// ones show the expedition icon. All others become unavailable with no icon, and their
			// clicks are ignored.
			slot.completed = slot.story.isCompleted(expeditionData);
			if (!slot.completed) {
				if (slot.story.isAvailable(expeditionData)) {
					slot.unavailable = false;
					slot.icon.setDrawable(slot.getSkin(), "expedition_ico");
					slot.button.setShowing(false);
				}
				else {
					slot.unavailable = true;
					slot.icon.setDrawable((Drawable) null);
					slot.button.setShowing(true);
				}
			}
			else {
				slot.unavailable = false;
				slot.icon.setDrawable(slot.getSkin(), "expedition_check");
				slot.button.setShowing(false);
			}
		}
	}

	@Override
	public void deselect() {
		// Nothing to do
	}

	@Override
	public boolean isSelected() {
		// Always reports itself as selected, the same as the menu window.
		return true;
	}
	
	/**
	 * One clickable row in the story list: a 180-unit icon button on the left, and two centred,
	 * ellipsised labels on the right.
	 */
	final class ExpeditionSlot extends Table {
		
		final ExpeditionStory story;
		
		private final Table contentTable;
		final Image icon;
		final SlotButton button;
		
		/**
		 * Written only by select() and read by the outer click listener; both are false until the
		 * first select().
		 */
		boolean completed;
		boolean unavailable;

		private boolean selected = false;

		public ExpeditionSlot(Skin skin, ExpeditionStory story) {
			super(skin);
			
			this.story = story;
			this.setBackground("slot_weapons");
			this.setTouchable(Touchable.enabled);
			
			contentTable = new Table(skin);
			icon = new Image();
			icon.setScaling(Scaling.fit);
			
			button = new SlotButton(skin);
			button.setContent(icon);
			
			// Created with empty text and never filled in this class.
			Label challengeLabel = new Label("", skin, "big");
			challengeLabel.setAlignment(Align.center);
			challengeLabel.setEllipsis("...");
			
			Label titleLabel = new Label(app.expeditionStoryTitle(story, story.level()), skin, "big");
			
			titleLabel.setAlignment(Align.center);
			titleLabel.setEllipsis("...");
			
			Table rightTable = new Table(skin);
			rightTable.defaults().width(UiScale.xDimension(600f));
			
			rightTable.row();
			rightTable.add(challengeLabel);
			rightTable.row();
			rightTable.add(titleLabel);
			
			contentTable.row().growY().padTop(UiScale.yDimension(10f)).padBottom(UiScale.yDimension(10f));
			contentTable.add(button).size(UiScale.xDimension(180f), UiScale.yDimension(180f)).padLeft(UiScale.xDimension(10f)).padRight(UiScale.xDimension(10f));
			contentTable.add(rightTable).growX();
			
			add(contentTable).grow();
			
			// setSelected acts only when the value changes, so selected is first forced to true.
			// This makes setSelected(false) actually apply the unpressed, disabled look to a new
			// slot.
			selected = true;
			setSelected(false);
		}
		
		@SuppressWarnings("unused")
		private void updateState(ObjectIntMap<String> data) {
			completed = story.isCompleted(data);
			if (!completed) {
				if (story.isAvailable(data)) {
					unavailable = false;
					icon.setDrawable(getSkin(), "expedition_ico");
					button.setShowing(false);
				}
				else {
					unavailable = true;
					icon.setDrawable((Drawable) null);
					button.setShowing(true);
				}
			}
			else {
				unavailable = false;
				icon.setDrawable(getSkin(), "expedition_check");
				button.setShowing(false);
			}
		}
		
		@SuppressWarnings("unused")
		private boolean isSelected() {
			return selected;
		}
		
		/**
		 * A selected slot's button shows as pressed and enabled; an unselected one shows as
		 * unpressed and disabled.
		 */
		final void setSelected(boolean selected) {
			if (this.selected != selected) {
				this.selected = selected;
				if (selected) {
					button.setPressedVisual(true);
					button.setDisabled(false);
				}
				else {
					button.setPressedVisual(false);
					button.setDisabled(true);
				}
			}
		}
	}

}
