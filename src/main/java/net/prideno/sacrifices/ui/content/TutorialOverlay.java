/*
 * Runs the in-game HUD overlay, which stacks a bottom bar (resource buttons above the main
 * layout), a top bar with one window slot, and an autosave blackout. Each frame, act shows the
 * blackout after an autosave notice and applies tutorial state changes by showing or hiding
 * resource counters and layout buttons. It also attaches a character HUD to the stage for the
 * highlighted entity and sends a pointing hand to it when it leaves the screen. Windows open
 * through setSelectionListener and close through hideWindow. Both share a transitioning flag so
 * only one animated swap runs at a time, and a stack of earlier windows lets hideWindow step back
 * before the world is restored.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.generation.AutoSaveSystem;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.tutorial.TutorialState;
import net.prideno.sacrifices.game.tutorial.TutorialSystem;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.layouts.MainLayout;
import net.prideno.sacrifices.ui.content.notification2.NotificationStack;
import net.prideno.sacrifices.ui.content.b.NotificationWidgets;
import net.prideno.sacrifices.ui.content.windows.MainMenuWindow2;
import net.prideno.sacrifices.ui.content.windows.NotificationWindow;
import net.prideno.sacrifices.ui.content.windows.WindowCache;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.math.VectorMath;

public final class TutorialOverlay extends Table implements Disposable, AutoSaveSystem.AutosaveListener, ContentHost {

	public final ResourceTable hudButtons;
	private final Table topBar;
	/**
	 * Cell in topBar that holds the open window. A null actor means no window is open, which
	 * handleBackPressed and hideWindow both test for.
	 */
	public final Cell<?> windowSlot;
	private final Table bottomBar;
	/**
	 * Cell in bottomBar that holds the current Selectable. When it holds the layout itself,
	 * getSelectable reports no selection.
	 */
	public final Cell<?> mainSlot;

	public final MainLayout layout;

	/**
	 * Full-screen dimmed layer with the autosave message. It is the last child of the stack, so
	 * when visible it draws over and catches input for everything below.
	 */
	private final Table blackout;

	/**
	 * Added to the stage root only while an entity is highlighted. A non-null parent is what act
	 * uses to decide whether the hand should track it.
	 */
	private final CharacterHud pointer;
	public final TutorialHand tutorialHand;

	/**
	 * Added behind everything on the stage given to the constructor and handed to the notification
	 * hub as its layer.
	 */
	public final Group backdrop;

	public final NotificationWidgets notificationHub;

	public final NotificationWindow dialogWindow;
	public final WindowCache windowManager;

	/**
	 * Windows replaced by a newer one, popped back by hideWindow. Instances of MainMenuWindow2 are
	 * never pushed, so stepping back skips them.
	 */
	private final Array<SelectionListener> windowStack = new Array<SelectionListener>();

	public final GameWorld world;
	private final HighlightSystem highlight;
	private final TutorialSystem tutorial;

	/**
	 * Last non-null tutorial state applied. Compared by identity so applyTutorialState runs once
	 * per change, not every frame.
	 */
	private TutorialState lastTutorialState;
	private Entity lastHighlighted = null;

	/**
	 * transitioning blocks overlapping window swaps; autosaving is set by the autosave callback
	 * and consumed by act; handOffScreen records that the hand was sent to the pointer because it
	 * was off screen.
	 */
	private boolean transitioning, autosaving, handOffScreen;

	private final Rectangle bounds = new Rectangle();
	private final Vector2 tmpPoint = new Vector2();

	public TutorialOverlay(final Skin skin, final SacrificesGame game, final GameWorld world, final Group stage) {
		super(skin);

		setFillParent(true);

		this.world = world;
		this.highlight = world.highlight;
		this.tutorial = world.tutorial;
		// Registers this overlay for autosave callbacks; dispose removes the registration.
		this.world.autosave.setListener(this);

		// Tools and basic widgets
		windowManager = new WindowCache(skin, world, this);
		notificationHub = new NotificationWidgets(skin);

		// HUD
		hudButtons = new ResourceTable(skin, world);
		topBar = new Table(skin);
		// The window slot starts empty and grows to fill the top bar once a window is set.
		windowSlot = topBar.add((Actor) null).grow();

		// Dialog
		WindowCache windows = windowManager;
		// Creates the cache's notification window on first use, so dialogWindow is the same
		// instance the cache hands out later.
		if (windows.notificationWindow == null) {
			windows.notificationWindow = new NotificationWindow(windows.skin, windows.world, windows.host);
		}
		dialogWindow = windows.notificationWindow;
		backdrop = new Group();
		pointer = new CharacterHud(skin, world);

		tutorialHand = new TutorialHand(skin);

		// Blackout
		blackout = new Table(skin);
		// Touchable while visible, so clicks are swallowed during an autosave instead of reaching
		// the game below.
		blackout.setTouchable(Touchable.enabled);
		blackout.setVisible(false);

		Image background = new Image(skin, "black");
		background.getColor().a = 0.2f;
		Label label = new Label(game.localization.autosaveLock(), skin, "huge");
		// Alignment value 1 is centre in libGDX's Align constants.
		label.setAlignment(1);
		blackout.stack(background, label).grow();

		// Layout
		layout = new MainLayout(skin, world, this);

		bottomBar = new Table(skin);

		bottomBar.row();

		// The resource buttons span three columns across the top of the bottom bar, and the layout
		// fills the row beneath.
		bottomBar.add(hudButtons).colspan(3).expandX().fill();
		bottomBar.row().grow();
		mainSlot = bottomBar.add(layout).grow();

		// Stack children draw in order, so the blackout covers the top bar, which covers the
		// bottom bar.
		stack(bottomBar, topBar, blackout).grow();

		stage.addActor(backdrop);
		// Sent to the back so the backdrop draws beneath every other actor on the root.
		backdrop.toBack();
	}

	private ResourceTable getHudButtons() {
		return hudButtons;
	}

	/**
	 * These private accessors map role names onto layout fields; go by the field each returns,
	 * e.g. both getActionsButton and getHintButton return infoButton.
	 */
	private SkinImageButton getSettingsButton() {
		return layout.constructionButton;
	}

	private SkinImageButton getCharacterButton() {
		return layout.powerButton;
	}

	private SkinImageButton getActionsButton() {
		return layout.infoButton;
	}
	
	private SkinImageButton getHintButton() {
		return layout.infoButton;
	}

	private MainLayout.AssignationPanel getLayoutState() {
		return layout.assignationView;
	}
	
	private NotificationStack getWindowLayout() {
		return layout.resourceView;
	}

	private SkinImageButton getSkillButton() {
		return layout.menuButton;
	}

	/**
	 * Hooks the entity overlays and the notification widgets into the world.
	 */
	public void registerListeners() {
		NotificationWidgets hub = notificationHub;
		GameWorld world = this.world;

		Group backdrop = this.backdrop;

		NotificationStack resourceView = layout.resourceView;
		com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup model = layout.panelModel;

		NotificationWindow window = dialogWindow;

		// Gives the hub the world, backdrop, resource view, panel model and dialog, so it can
		// place notifications.
		hub.registerListeners(world, backdrop, resourceView, model, window);
	}

	@Override
	public final void onBeforeAutosave() {
		// Only sets a flag; the blackout itself is toggled in the next act.
		autosaving = true;
	}

	@Override
	public final void onAfterAutosave() {
		autosaving = false;
	}

	@Override
	public final void act(float delta) {

		// The flag is cleared on the frame it shows the blackout. If onBeforeAutosave fires before
		// frame N, the blackout shows at N and hides at N+1 unless the flag is set again.
		if (autosaving) {
			blackout.setVisible(true);
			autosaving = false;
		}
		else if (blackout.isVisible()) {
			blackout.setVisible(false);
		}

		TutorialState lastTutoState = tutorial.getTutorialState();
		// A null state means the tutorial is over. The last applied state is then kept and the HUD
		// is left as it was.
		boolean completed = lastTutoState == null;
		if (!completed && lastTutoState != lastTutorialState) {
			lastTutorialState = lastTutoState;
			applyTutorialState(lastTutorialState);
		}

		// Pointer transitions: highlight lost removes it from the stage; first highlight adds it;
		// any new entity retargets it.
		Entity currentHighlighted = highlight.getHighlighted();
		if (currentHighlighted != lastHighlighted) {

			if (currentHighlighted == null) {
				if (lastHighlighted != null) {
					pointer.remove();
				}
			}
			else if (currentHighlighted != lastHighlighted) {

				if (lastHighlighted == null) {
					pointer.setVisible(true);
					getStage().addActor(pointer);
					// Sent to the back so the character HUD draws under the other root children,
					// including this overlay.
					pointer.toBack();
				}

				CharacterHud croc = pointer;
				// The health bar shows for character-family entities or anything with a Health
				// component.
				croc.healthBar.setVisible(Families.Character.matches(currentHighlighted) || ComponentMappers.Health.has(currentHighlighted));
				croc.displayed = currentHighlighted;
			}

			lastHighlighted = currentHighlighted;
		}

		// Point the hand at the pointer while the pointer is attached but off screen
		if (pointer.getParent() != null) {
			// Checks the pointer's x,y against a rectangle the size of this overlay at the origin.
			tmpPoint.set(pointer.getX(), pointer.getY());
			bounds.set(0, 0, getWidth(), getHeight());
			if (bounds.contains(tmpPoint)) {
				// If hand was off screen before, but it is no longer the case, fade it away
				if (handOffScreen) {
					tutorialHand.fadeOut();
					handOffScreen = false;
				}
			}
			else if (!handOffScreen) {
				// resetHand re-adds the hand to bottomBar. Flipped mode makes it sit on the screen
				// border facing the off-screen pointer. handOffScreen makes this happen once per
				// exit.
				resetHand().setTarget(pointer).flipped = true;
				handOffScreen = true;
			}
		}
		else if (handOffScreen) {
			tutorialHand.fadeOut();
			handOffScreen = false;
		}

		// Children act after the HUD state above is updated, so the pointer and hand see this
		// frame's values.
		super.act(delta);
	}

	public void handleBackPressed() {
		// An open window is closed or stepped back first.
		if (windowSlot.getActor() != null) {
			hideWindow();
		}
		else {
			// getSelectable also switches a non-layout selection back to the layout. The menu
			// button is tapped only when nothing but the layout was showing.
			Selectable current = getSelectable();
			if (current == null) {
				// Toggle the menu window
				SceneUtils.tap(layout.menuButton);
			}
		}
	}

	@Override
	public final void setSelectable(final Selectable selectable) {
		// The current actor must implement Selectable; it is deactivated before it leaves.
		final Actor actor = mainSlot.getActor();
		((Selectable)actor).deactivate();

		// The swap is queued on the outgoing actor after the CompletionAction step, so the new
		// selectable is placed and activated only when that step finishes.
		actor.addAction(Actions.sequence(new CompletionAction(),
			Actions.run(new Runnable() {
				@Override
				public void run() {
					mainSlot.setActor((Actor)selectable);
					selectable.activate();
				}
			})));
	}

	@Override
	public final Selectable getSelectable() {
		Selectable selectable = (Selectable)mainSlot.getActor();
		// The layout counts as no selection. Any other selectable is returned after the slot is
		// switched back to the layout.
		if (selectable == layout) {
			return null;
		}
		else {
			setSelectable(layout);
			return selectable;
		}
	}

	@Override
	public final WindowCache obtainWindow() {
		return windowManager;
	}

	private Actor getMainWindow() {
		return mainSlot.getActor();
	}

	private Actor getCurrentWindow() {
		return windowSlot.getActor();
	}

	@Override
	public final void setSelectionListener(final SelectionListener selectionListener) {
		// Ignored while a window swap is animating; each branch clears the flag when its swap
		// finishes.
		if (transitioning) {
			return;
		}
		else {
			transitioning = true;
		}

		final Actor listener = (Actor)selectionListener;

		final Actor current = windowSlot.getActor();
		// Opening the first window does the following: disables world input, fades every other
		// root child out over 0.25s, hides the hand and freezes rendering. The window is inserted
		// only after the bottom bar fades out over 0.15s.
		if (current == null) {
			// No current window present
			world.input.deactivate();

			// The overlay's own parent is skipped so the branch that will show the window stays
			// visible.
			final Group staged = getParent();
			for (Actor actor : getStage().getRoot().getChildren()) {
				if (actor != staged) {
					SceneUtils.replaceAction(actor, Actions.sequence(Actions.alpha(0, 0.25f, null), Actions.visible(false)));
				}
			}
			tutorialHand.setVisible(false);
			world.rendering.freeze();

			bottomBar.addAction(Actions.sequence(Actions.alpha(0, 0.15f, null), Actions.visible(false),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						transitioning = false;
						windowSlot.setActor(listener);
						selectionListener.select();
						// A zero-delta act runs the new window's actions once before it is drawn.
						listener.act(0);
					}
				})));
		}
		else {
			// Selecting the window on top of the stack counts as going back. The flag is cleared
			// first because hideWindow returns early while it is set.
			if (windowStack.size > 0 && (SelectionListener)windowStack.peek() == selectionListener) {
				// Selecting the previous window again goes back to it
				transitioning = false;
				hideWindow();
			}
			else {
				// The current window is deselected and then replaced by the new one once its
				// ConditionAction step ends. The outgoing window is pushed for a later back step.
				final SelectionListener previous = (SelectionListener)current;
				previous.deselect();

				current.addAction(Actions.sequence(Actions.action(ConditionAction.class),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							if (!(previous instanceof MainMenuWindow2)) {
								windowStack.add(previous);
							}

							windowSlot.setActor(listener);
							selectionListener.select();
							listener.act(0);
							transitioning = false;
						}
					})));
			}
		}
	}

	@Override
	public final void hideWindow() {
		if (transitioning) {
			return;
		}

		final Actor current = windowSlot.getActor();
		if (current != null) {
			transitioning = true;
			// With earlier windows on the stack, the current one is swapped for the popped one
			// instead of closing the window area.
			if (windowStack.size > 0) {
				// Pop a window out, in transition mode
				((SelectionListener)current).deselect();

				current.addAction(Actions.sequence(Actions.action(ConditionAction.class),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							transitioning = false;
							// Pop a window out
							SelectionListener next = windowStack.pop();

							windowSlot.setActor((Actor)next);
							next.select();
							((Actor)next).act(0);
						}
					})));
			}
			else {
				// Nothing left in the stack, close it, in transition mode
				world.rendering.unfreeze();
				world.sound.stopUIMusic();
				world.input.activate();

				((SelectionListener)current).deselect();

				current.addAction(Actions.sequence(Actions.action(ConditionAction.class),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							transitioning = false;
							windowSlot.setActor((Actor)null);
							Group parent = getParent();
							for (Actor actor : getStage().getRoot().getChildren()) {
								if (actor != parent) {
									// Other root children turn visible first, then fade to full
									// alpha over 0.55s.
									SceneUtils.replaceAction(actor, Actions.sequence(Actions.visible(true), Actions.alpha(1, 0.55f, null)));
								}
							}
							tutorialHand.setVisible(true);
							// Alpha is forced to 0 before the bar is shown, so the 0.15s fade-in
							// starts from transparent.
							bottomBar.addAction(Actions.sequence(Actions.alpha(0, 0, null), Actions.visible(true), Actions.alpha(1, 0.15f, null)));
						}
					})));
			}
		}
	}

	@Override
	public final void clearSelection() {
		// Emptying the stack first makes hideWindow take the full-close branch instead of popping.
		clearWindowStack();
		hideWindow();
	}

	private void clearWindowStack() {
		windowStack.clear();
	}

	public final boolean isHandVisible() {
		// fadeOut removes the hand at the end of its fade, so a null parent means it is gone.
		return tutorialHand.getParent() != null;
	}

	/**
	 * Clears the target, transform and animation state, then re-adds the hand to bottomBar (moving
	 * it if it was elsewhere). Returns the hand for chained setup.
	 */
	public final TutorialHand resetHand() {
		tutorialHand.reset();
		bottomBar.addActor(tutorialHand);
		return tutorialHand;
	}

	private void hideHand() {
		tutorialHand.fadeOut();
	}

	/**
	 * Applies the same pointer transitions as act: removal on null, attach on first entity,
	 * retarget on change. The entity is then recorded.
	 */
	private void setHighlighted(Entity entity) {
		if (entity == null) {
			if (lastHighlighted != null) {
				pointer.remove();
			}
		}
		else if (entity != lastHighlighted) {
			if (lastHighlighted == null) {
				pointer.setVisible(true);
				getStage().addActor(pointer);
				pointer.toBack();
			}
			CharacterHud hud = pointer;
			hud.healthBar.setVisible(Families.Character.matches(entity) || ComponentMappers.Health.has(entity));
			hud.displayed = entity;
		}
		lastHighlighted = entity;
	}

	private void updateHandOffScreen() {
		// Combines the attached and off-screen tests. The hand fades when the pointer returns on
		// screen or is detached.
		if (pointer.getParent() != null && !bounds.set(0, 0, getWidth(), getHeight()).contains(tmpPoint.set(pointer.getX(), pointer.getY()))) {
			if (!handOffScreen) {
				resetHand().setTarget(pointer).flipped = true;
				handOffScreen = true;
			}
		}
		else if (handOffScreen) {
			tutorialHand.fadeOut();
			handOffScreen = false;
		}
	}

	private void applyTutorialState(final TutorialState state) {

		ResourceTable hudButtons = this.hudButtons;
		MainLayout layout = this.layout;

		// States differ only in which counters show and which layout reduction applies. For
		// example, RepairVillage shows every counter except faith, with
		// ShowSettingsAndCharacterSheet.
		switch (state) {
			case Introduction:
			case ZoomIn:
				hudButtons.population.setVisible(false);
				hudButtons.faith.setVisible(false);
				hudButtons.food.setVisible(false);
				hudButtons.herbs.setVisible(false);
				hudButtons.wood.setVisible(false);
				hudButtons.stone.setVisible(false);
				layout.applyReduction(MainLayout.Reduction.ShowSettingsOnly);
				// falls through
			case Arrival:
			case LeadTheWay:
				hudButtons.population.setVisible(false);
				hudButtons.faith.setVisible(false);
				hudButtons.food.setVisible(false);
				hudButtons.herbs.setVisible(false);
				hudButtons.wood.setVisible(false);
				hudButtons.stone.setVisible(false);
				layout.applyReduction(MainLayout.Reduction.ShowSettingsOnly);
				break;
			case Jubilation:
			case Select:
				hudButtons.population.setVisible(true);
				hudButtons.faith.setVisible(false);
				hudButtons.food.setVisible(false);
				hudButtons.herbs.setVisible(false);
				hudButtons.wood.setVisible(false);
				hudButtons.stone.setVisible(false);
				layout.applyReduction(MainLayout.Reduction.ShowSettingsOnly);
				break;
			case ExplainStats:
				hudButtons.population.setVisible(true);
				hudButtons.faith.setVisible(false);
				hudButtons.food.setVisible(false);
				hudButtons.herbs.setVisible(false);
				hudButtons.wood.setVisible(false);
				hudButtons.stone.setVisible(false);
				layout.applyReduction(MainLayout.Reduction.ShowSettingsAndCharacterSheet);
				break;
			case RepairVillage:
				hudButtons.population.setVisible(true);
				hudButtons.faith.setVisible(false);
				hudButtons.food.setVisible(true);
				hudButtons.herbs.setVisible(true);
				hudButtons.wood.setVisible(true);
				hudButtons.stone.setVisible(true);
				layout.applyReduction(MainLayout.Reduction.ShowSettingsAndCharacterSheet);
				break;
			case BuildHunter:
				hudButtons.population.setVisible(true);
				hudButtons.faith.setVisible(false);
				hudButtons.food.setVisible(true);
				hudButtons.herbs.setVisible(true);
				hudButtons.wood.setVisible(true);
				hudButtons.stone.setVisible(true);
				layout.applyReduction(MainLayout.Reduction.ShowSettingsAndActions);
				break;
			case SelectHunter:
			case AssignHunter:
			case HunterAssigned:
			case BuildAndAssign:
				hudButtons.population.setVisible(true);
				hudButtons.faith.setVisible(false);
				hudButtons.food.setVisible(true);
				hudButtons.herbs.setVisible(true);
				hudButtons.wood.setVisible(true);
				hudButtons.stone.setVisible(true);
				layout.applyReduction(MainLayout.Reduction.ShowAll);
				break;
			case AnswerPrayer:
			case Power:
			case ExplainProduction:
			case Equipment:
			case Newcomers:
			case Sacrifice:
			case BuildHouse:
			case Conclusion:
				hudButtons.population.setVisible(true);
				hudButtons.faith.setVisible(true);
				hudButtons.food.setVisible(true);
				hudButtons.herbs.setVisible(true);
				hudButtons.wood.setVisible(true);
				hudButtons.stone.setVisible(true);
				layout.applyReduction(MainLayout.Reduction.ShowAll);
				break;
			// Any state not listed leaves the HUD as it was.
			default:
				break;
		}
	}

	@Override
	public final void dispose() {
		// Clears this overlay as the autosave listener so the world stops calling it.
		world.autosave.setListener(null);
	}

	/**
	 * Image that points at a target actor. Normally it sits on the target's anchor point. When
	 * flipped, it parks on its parent's border facing the target and bobs along its rotation.
	 */
	public static final class TutorialHand extends Image {
		/**
		 * While set, the target carries targetListener; clicking the target clears it.
		 */
		Actor target;
		public int anchorX;
		public int anchorY;
		/**
		 * False after reset, so the next act restarts the bob and fade-in animation once.
		 */
		boolean positioned;
		boolean flipped;

		private final Vector2 tmpVector = new Vector2();
		private final Rectangle tmpRect = new Rectangle();

		private final Vector2 lastTargetPosition = new Vector2();

		/**
		 * A click on the target detaches this listener, drops the target and fades the hand out.
		 */
		final ClickListener targetListener;

		public TutorialHand(final Skin skin) {
			super(skin, "tuto-hand");
			setScaling(Scaling.fit);
			// Not touchable, so clicks pass through the hand to the target beneath it.
			setTouchable(Touchable.disabled);
			targetListener = new ClickListener() {
				@Override
				public final void clicked(InputEvent event, float x, float y) {
					if (target != null) {
						target.removeListener(this);
						target = null;
						fadeOut();
					}
				}
			};
		}

		private void startAnimation() {
			// Flipped hands go behind their siblings and normal hands go in front.
			if (flipped) {
				toBack();
			}
			else {
				toFront();
			}
			// Old actions are cleared so repeated starts do not stack bobbing loops.
			clearActions();
			float angle = getRotation();
			// The bob runs along the current rotation. At angle 0, dx equals the scaled 12 and dy
			// is 0; at 90, dx is 0 and dy equals the scaled 12.
			float ofs = UiScale.scaledX(12);
			float dx = MathUtils.cosDeg(angle) * ofs;
			float dy = MathUtils.sinDeg(angle) * ofs;
			// Moves out and back over 0.3s each, forever, while a separate action fades in from 0
			// to 1 over 0.3s.
			addAction(Actions.forever(Actions.sequence(Actions.moveBy(dx, dy, 0.3f, null), Actions.moveBy(-dx, -dy, 0.3f, null))));
			addAction(Actions.sequence(Actions.alpha(0, 0, null), Actions.alpha(1, 0.3f, null)));
		}

		public final void fadeOut() {
			// After the 0.2s fade, the hand removes itself from its parent.
			addAction(Actions.sequence(Actions.alpha(0, 0.2f, null), Actions.removeActor()));
		}

		/**
		 * Moves the click listener from the old target to the new one. A null target leaves the
		 * hand without one.
		 */
		public final TutorialHand setTarget(final Actor target) {
			if (this.target != null) {
				this.target.removeListener(targetListener);
				this.target = null;
			}
			this.target = target;
			if (this.target != null) {
				this.target.addListener(targetListener);
			}
			return this;
		}

		private TutorialHand setAnchorY(final int anchorY) {
			this.anchorY = anchorY;
			return this;
		}

		private TutorialHand setAnchorX(final int anchorX) {
			this.anchorX = anchorX;
			return this;
		}

		private TutorialHand setAngle(final float angle) {
			setRotation(angle);
			return this;
		}

		private TutorialHand setFlipped() {
			flipped = true;
			return this;
		}

		private TutorialHand mirrorX() {
			// Negating scale mirrors the image horizontally, so flipped mode can face left or
			// right.
			setScaleX(-getScaleX());
			return this;
		}

		public final TutorialHand mirrorY() {
			setScaleY(-getScaleY());
			return this;
		}

		private void reset() {
			if (target != null) {
				target.removeListener(targetListener);
				target = null;
			}
			// Anchors return to 1, which is centre in libGDX Align. Scales are made positive to
			// undo any mirroring.
			anchorX = 1;
			anchorY = 1;
			setRotation(0);
			flipped = false;
			setScale(Math.abs(getScaleX()), Math.abs(getScaleY()));
			getColor().a = 1;
			positioned = false;
		}

		@Override
		public final void act(float delta) {
			// The hand only tracks when it has a target and is on a stage; otherwise only its own
			// actions run.
			if (target != null && getStage() != null) {
				if (!positioned) {
					startAnimation();
					positioned = true;
				}
				Group parent = target.getParent();
				// Hidden while the target is detached or invisible.
				setVisible(parent != null && target.isVisible());
				tmpVector.set(target.getX(anchorX), target.getY(anchorX));
				// Position work is redone only when the target point moves more than 0.1 on either
				// axis.
				if (!tmpVector.epsilonEquals(lastTargetPosition, 0.1f)) {
					lastTargetPosition.set(tmpVector);
					if (parent != null) {
						Group ownParent = getParent();
						// Converts the target point from its parent's space to the hand's parent's
						// space through stage coordinates.
						Vector2 targetPosition = ownParent.stageToLocalCoordinates(parent.localToStageCoordinates(tmpVector));

						if (flipped) {
							float width = ownParent.getWidth();
							float height = ownParent.getHeight();
							// Asks VectorMath.borderIntersection for a point on the parent's
							// border for the target. On null, the target point itself is used,
							// copied into a pooled vector that is freed below.
							Vector2 endpoint = VectorMath.borderIntersection(tmpRect.set(0, 0, width, height), targetPosition);
							boolean free = false;
							if (endpoint == null) {
								endpoint = Pools2.vector2Pool.obtain().set(targetPosition);
								free = true;
							}

							float closestx = endpoint.x;
							float closesty = endpoint.y;

							float angleTarget;
							// The side decides the facing and the corner angle. Example: a parent
							// of 800x480 with endpoint (800, 2) gives x > 400, so the hand is
							// mirrored, and y < 5 gives -30 degrees.
							if (closestx > width / 2) {
								if (getScaleX() > 0) mirrorX();
								if (closesty < 5) angleTarget = -30;
								else if (closesty > height - 5) angleTarget = 90;
								else angleTarget = 0;
							}
							else {
								if (getScaleX() < 0) mirrorX();
								if (closesty < 5) angleTarget = 30;
								else if (closesty > height - 5) angleTarget = -90;
								else angleTarget = 0;
							}
							setRotation(angleTarget);

							// Clamped 5 units inside every edge so the hand stays on screen.
							setPosition(MathUtils.clamp(endpoint.x, 5, width - 5), MathUtils.clamp(endpoint.y, 5, height - 5));

							if (free) {
								Pools2.vector2Pool.free(endpoint);
							}
						}
						else {
							// Places the hand so its anchorY alignment point sits on the target
							// point.
							setPosition(targetPosition.x, targetPosition.y, anchorY);
						}
					}
				}
			}
			// Runs the bob and fade actions after positioning.
			super.act(delta);
		}
	}
}
