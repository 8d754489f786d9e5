/*
 * Builds the idol altar screen and runs its sacrifice sequence. Two AltarSlot stacks hold the
 * regular and premium idol entities, and either can drag one idol onto the altar image. A drop
 * calls playIdolExplosion, which disables both slots and plays a one-off explosion effect. When
 * that finishes, the pending idol is spent through IdolSystem.useIdol and each returned outcome is
 * queued by addOutcome, which shows a clickable glow for the first one. The glow listener and
 * runnables then reveal the outcomes one at a time in OutcomePanel, and contentTable stays
 * untouchable until the last is dismissed or deselect resets everything.
 */
package net.prideno.sacrifices.ui.content.windows;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.scenes.scene2d.utils.Disableable;
import com.badlogic.gdx.scenes.scene2d.utils.DragAndDrop;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.rarity.Rarity;
import net.prideno.sacrifices.game.sacrifice.IdolComponent;
import net.prideno.sacrifices.game.sacrifice.IdolOutcome;
import net.prideno.sacrifices.game.sacrifice.IdolSystem;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.content.notification.SpriterEffectActor;
import net.prideno.sacrifices.ui.widgets.ItemList;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerAdapter;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.ui.widgets.ArrayItemWidget;

public final class IdolWindow extends Table implements SelectionListener {

	/**
	 * Maps a rarity to the Spriter character map name used by the glow. Uncommon maps to "Rare",
	 * and any rarity other than Uncommon, Epic or Legendary falls back to "Common".
	 */
	static String rarityName(Rarity rarity) {
		switch (rarity) {
		case Uncommon:
			return "Rare";
		case Epic:
			return "Epic";
		case Legendary:
			return "Legendary";
		default:
			return "Common";
		}
	}

	private final GameWorld world;
	private final SacrificesGame game;
	final Translator localization;
	private final IdolSystem idolSystem;
	/**
	 * Live view of the idol entities, re-sorted into the two slot lists on each refreshIdols.
	 */
	private final ImmutableArray<Entity> idolEntities;

	final Label titleLabel;
	private final Image altarImage;
	private final AltarSlot regularSlot, premiumSlot;
	private final Tooltip tooltip;
	private final Button premiumButton;

	/**
	 * Queue of outcomes still to reveal. addOutcome inserts at index 0 and the glow code pops or
	 * peeks the last element, so outcomes come out in the order they were added: adding A then B
	 * gives [B, A], and pop returns A.
	 */
	final Array<IdolOutcome> outcomes;
	/**
	 * Scratch lists reused by refreshIdols; each slot copies them in setIdols.
	 */
	private final Array<Entity> regularIdols, premiumIdols;

	/**
	 * When this is non-null at refresh time, the idol is exploded with the premium map and then
	 * cleared.
	 */
	public Entity selectedIdol;
	/**
	 * Idol currently being exploded; the explosion's finish listener reads it and then clears it.
	 */
	private Entity pendingIdol;

	/**
	 * Created on first use and reused for every later explosion.
	 */
	private SpriterEffectActor explosionActor;
	/**
	 * Created on first outcome and reused; GlowClickListener and the runnables reach it directly.
	 */
	SpriterEffectActor glowActor;

	/**
	 * Top layer that holds the glow actor and, added after it, the outcome panel.
	 */
	final Stack outcomeHolder;
	final OutcomePanel outcomePanel;
	/**
	 * Its touchable state locks the altar and buttons while outcomes are being revealed.
	 */
	final Table contentTable;

	IdolWindow(Skin skin, GameWorld world, ContentHost contentHost) {
		super(skin);
		outcomes = new Array<IdolOutcome>();
		regularIdols = new Array<Entity>();
		premiumIdols = new Array<Entity>();

		this.world = world;
		this.game = world.app;
		this.localization = game.localization;
		this.idolSystem = world.idol;
		this.idolEntities = world.getEntities(Families.Idol);

		// Alignment 1 is centre in libGDX Align.
		titleLabel = new Label(localization.idolsTitle(), skin, "huge");
		titleLabel.setAlignment(1);
		titleLabel.setWrap(true);

		altarImage = new Image(skin, "altar");
		altarImage.setScaling(Scaling.fit);
		regularSlot = new AltarSlot(skin, altarImage, false);
		premiumSlot = new AltarSlot(skin, altarImage, true);

		tooltip = new Tooltip(skin, world.sound, this);

		final Button regularIdolButton = new Button(skin, "button-tooltip");
		{
			Label regularIdolLabel = new Label(localization.idolsRegular(), skin, "bigger");
			regularIdolLabel.setWrap(true);

			regularIdolButton.add(regularIdolLabel).width(xDimension(450));

			regularIdolButton.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					
					tooltip.show(event.getListenerActor(), localization.translate("ui.game.idols.regular.tooltip"));
					// Returning true claims the touch, which is what lets touchUp reach this
					// listener and hide the tooltip.
					return true;
				}
				

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					tooltip.hide();
				}
			});
		}

		// Enabled or disabled on each select, depending on whether the shop is available.
		premiumButton = new TextButton(localization.idolsStore(), skin, "button-large");
		premiumButton.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();
				// Switches the host to the idol store window.
				contentHost.setSelectionListener(contentHost.obtainWindow().getIdolStoreWindow());
			}
		});

		final Button specialIdolButton = new Button(skin, "button-tooltip");
		{
			Label specialIdolLabel = new Label(localization.idolsSpecial(), skin, "bigger");
			specialIdolLabel.setWrap(true);

			specialIdolButton.add(specialIdolLabel).width(xDimension(450));
			specialIdolButton.addListener(new InputListener() {

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					
					tooltip.show(event.getListenerActor(), localization.translate("ui.game.idols.special.tooltip"));

					return true;
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					tooltip.hide();
				}
			});
		}

		Table outcome = new Table();
		outcomeHolder = new Stack();
		outcomePanel = new OutcomePanel(skin);

		// Matches the panel's own 590 by 890 box.
		outcome.add(outcomeHolder).size(xDimension(590), yDimension(890));

		contentTable = new Table(skin);
		{
			Table altarRow = new Table(skin);
			// The slots flank the altar image and are anchored to the bottom of the row.
			altarRow.add(regularSlot).expand().bottom().right().padRight(xDimension(15));
			altarRow.add(altarImage).center().size(xDimension(900), yDimension(600));
			altarRow.add(premiumSlot).expand().bottom().left().padLeft(xDimension(15));

			Table buttonRow = new Table(skin);
			buttonRow.row().padBottom(yDimension(10));
			buttonRow.add(regularIdolButton).size(xDimension(500), yDimension(150)).expandX().right().padRight(xDimension(50));
			buttonRow.add(premiumButton).size(xDimension(400), yDimension(140)).center();
			buttonRow.add(specialIdolButton).size(xDimension(500), yDimension(150)).expandX().left().padLeft(xDimension(50));

			contentTable.row();
			contentTable.add(titleLabel).width(xDimension(1200));
			contentTable.row();
			contentTable.add(altarRow).grow().padBottom(yDimension(10));
			contentTable.row();
			contentTable.add(buttonRow).growX();
		}

		SkinImageButton shop = new SkinImageButton(skin, "button-circle");
		shop.setImageUp("gift_ico");
		shop.setImageDisabled("button-up_off");
		shop.moveTo(xDimension(85), yDimension(86));
		shop.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();
				contentHost.setSelectionListener(contentHost.obtainWindow().getGiftsWindow());
			}
		});

		SkinImageButton close = new SkinImageButton(skin, "button-circle");
		close.setImageUp("button-close");
		close.moveTo(xDimension(140), yDimension(140));
		close.addListener(new ChangeListener() {

			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();
				contentHost.hideWindow();
			}
		});

		Table topButtons = new Table(skin);
		topButtons.defaults().size(xDimension(140), yDimension(140));
		topButtons.row().expand();
		topButtons.add(shop).bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));
		topButtons.row();
		topButtons.add(close).bottom().right().padBottom(yDimension(10)).padRight(xDimension(10));

		// Later layers draw over earlier ones, so the outcome layer sits above both the altar
		// content and the corner buttons.
		stack(contentTable, topButtons, outcome).grow();
	}

	private Entity getSelectedIdol() {
		return selectedIdol;
	}

	private void setSelectedIdol(Entity entity) {
		selectedIdol = entity;
	}

	@Override
	public void select() {
		titleLabel.setVisible(true);
		refreshIdols();
		premiumButton.setDisabled(!game.isShopAvailable());
	}

	/**
	 * Sorts every idol entity by type into the two scratch lists and hands them to the slots;
	 * types other than Regular and Premium are skipped.
	 */
	private void refreshIdols() {
		regularIdols.clear();
		premiumIdols.clear();

		for (Entity entity : idolEntities) {
			IdolComponent idol = ComponentMappers.Idol.get(entity);
			switch (idol.type) {
			case Regular:
				regularIdols.add(entity);
				break;
			case Premium:
				premiumIdols.add(entity);
				break;
			}
		}

		regularSlot.setIdols(regularIdols);
		premiumSlot.setIdols(premiumIdols);

		// If we had a selected idol, explode it now
		if (selectedIdol != null) {
			// Any non-null selectedIdol is exploded with the premium character map and then
			// cleared, so it fires only once.
			playIdolExplosion(selectedIdol, true);
			setSelectedIdol(null);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void deselect() {
		if (explosionActor != null)
			explosionActor.remove();
		if (glowActor != null)
			glowActor.remove();
		outcomes.clear();
		outcomePanel.remove();

		altarImage.setDrawable(getSkin(), "altar");
		regularSlot.setDisabled(false);
		premiumSlot.setDisabled(false);
		contentTable.setTouchable(Touchable.childrenOnly);
	}

	@Override
	public boolean isSelected() {
		// Always reports selected.
		return true;
	}

	/**
	 * Starts the sacrifice of one idol. It records the idol as pending, chooses the Premium or
	 * Free map, shows the active altar, and disables both slots so no second idol can be dropped.
	 * It then plays the explosion from time zero on the stage, so the window must already be on a
	 * stage.
	 */
	private void playIdolExplosion(Entity selectedIdol, boolean premiumIdol) {
		// Create effect actor to display the explosion, there is only one instance of it
		if (explosionActor == null) {
			explosionActor = new SpriterEffectActor(world, "Idol", "Idol_Explosion") {

				@Override
				public void act(float delta) {
					super.act(delta);
					// Tracks the altar on every frame. Alignment 1 reads the altar's centre, and
					// alignment 4 places the effect's bottom centre 45% of the altar height above
					// that point.
					explosionActor.setPosition(altarImage.getX(1), altarImage.getY(1) + altarImage.getHeight() * 0.45f,
							4);
				}
			};

			// Registered once with the single actor, so it serves every later explosion.
			explosionActor.getAnimator().addAnimationListener(new SpriterPlayerAdapter() {

				@Override
				public void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) {

					// Remove body
					explosionActor.remove();

					// Use idol
					Array<IdolOutcome> outcomes = idolSystem.useIdol(pendingIdol);

					// Display effect to player
					for (IdolOutcome outcome : outcomes) {
						// Only an outcome entering an empty queue starts the glow; the rest are
						// just queued.
						addOutcome(outcome);
					}

					// We used an idol, clear pending one
					pendingIdol = null;

					// Refresh idols after use
					refreshIdols();

					// Reset background
					altarImage.setDrawable(getSkin(), "altar");

					// Apart from deselect, this is the only place the slots are re-enabled, after
					// the idol has been used.
					regularSlot.setDisabled(false);
					premiumSlot.setDisabled(false);
				}
			});
		}

		// One idol at a time
		pendingIdol = selectedIdol;

		SpriterPlayer animator = explosionActor.getAnimator();

		animator.clearCharacterMaps();
		animator.addCharacterMap(premiumIdol ? "Premium" : "Free");

		// Show that the selected idol is being activated
		altarImage.setDrawable(getSkin(), "altar_active");
		regularSlot.setDisabled(true);
		premiumSlot.setDisabled(true);

		// Add to table and explode
		getStage().addActor(explosionActor);
		// Same size as the idol image in a slot.
		explosionActor.setSize(UiScale.scaledX(265), UiScale.scaledY(365));
		explosionActor.invalidate();
		// Keeps the effect above other stage actors.
		explosionActor.toFront();

		// Play animation from start
		explosionActor.getAnimator().setTime(0);

		// Stays hidden until select runs or the last outcome is dismissed.
		titleLabel.setVisible(false);
	}

	/**
	 * Queues an outcome. If the queue was empty, it also shows the glow in this outcome's rarity,
	 * starting at ten times scale while Coming_1 plays. It then disables contentTable so only the
	 * glow takes clicks until the last outcome is dismissed.
	 */
	private void addOutcome(IdolOutcome outcome) {
		// Add effect actor to display the glow, there is only instance of it
		if (glowActor == null) {
			glowActor = new SpriterEffectActor(world, "Idol", "Glow_1");
			glowActor.setScaleX(1f);
			glowActor.setScaleY(1f);
			// Drives the reveal: a click in Glow_1 flips the glow to show an outcome, and a click
			// in Glow_2 moves on to the next outcome or closes.
			glowActor.addListener(new GlowClickListener(this));
		}

		if (outcomes.size == 0) {
			outcomeHolder.addActor(glowActor);
			// Alpha and the disabled flag are restored because dismissing the last outcome fades
			// the glow out and disables it.
			glowActor.getColor().a = 1;
			glowActor.setDisabled(false);

			SpriterPlayer animator = glowActor.getAnimator();

			animator.clearCharacterMaps();
			animator.addCharacterMap(rarityName(outcome.rarity));

			animator.play("Glow_1");
			animator.playAnimationOnce("Coming_1", new ResetScaleRunnable(this));

			animator.setTime(0);

			// Shrunk back to 1 by ResetScaleRunnable.
			glowActor.setScaleX(10f);
			glowActor.setScaleY(10f);

			contentTable.setTouchable(Touchable.disabled);
		}

		outcomes.insert(0, outcome);
	}

	/* Internal classes */

	private final class AltarSlot extends Stack implements Disableable {

		/**
		 * Each slot owns its own DragAndDrop, so its source and target are cleared and re-added
		 * independently of the other slot.
		 */
		private final DragAndDrop dragAndDrop;

		private final DragAndDrop.Source dragSource;

		private final DragAndDrop.Target dropTarget;

		private final Image pedestalImage;

		/**
		 * Copy of this slot's idols; dragStart offers the first one.
		 */
		private final Array<Entity> idols;

		private final Label countLabel;

		private final Table countTable;

		/**
		 * Only dragStart checks this flag, refusing drags while it is set.
		 */
		private boolean disabled;

		/**
		 * Layers the pedestal, idol image and count badge in the stack. It then wires a drag
		 * source on the slot to a drop target on the shared altar image, using the premium
		 * drawables for the premium slot.
		 */
		AltarSlot(Skin skin, Image altar, boolean premium) {
			this.idols = new Array<Entity>();

			final String styleName = premium ? "idol-premium" : "idol";
			final String activeStyleName = premium ? "idol-premium_active" : "idol_active";

			// Pedestal
			Image pedestal = new Image(skin.getDrawable("idol_pedestal"), Scaling.fit);
			Table pedestalTable = new Table();
			pedestalTable.add(pedestal).size(xDimension(250), yDimension(200)).expand().bottom();

			// Idol
			pedestalImage = new Image(skin.getDrawable(styleName), Scaling.fit);
			Table idolTable = new Table();
			idolTable.add(pedestalImage).size(xDimension(265), yDimension(365)).expand().bottom()
					.padBottom(yDimension(130));

			// Count
			countLabel = new Label("", skin, "bigger");
			countTable = new Table(skin);
			countTable.setBackground("feature-highlighted");
			countTable.add(countLabel);
			Table countBottom = new Table();
			countBottom.add(countTable).size(xDimension(100), yDimension(100)).expand().bottom();

			addActor(pedestalTable);
			addActor(idolTable);
			addActor(countBottom);

			// Drag and drop
			final DragAndDrop.Payload payload = new DragAndDrop.Payload();
			// The drag image switches to the active style while over a valid target.
			Image idle = new Image(skin.getDrawable(styleName), Scaling.fit);
			idle.setSize(UiScale.scaledX(265), UiScale.scaledY(365));
			Image active = new Image(skin.getDrawable(activeStyleName), Scaling.fit);
			active.setSize(UiScale.scaledX(265), UiScale.scaledY(365));
			payload.setDragActor(idle);
			payload.setValidDragActor(active);

			dragAndDrop = new DragAndDrop();
			// Offsets the drag image from the pointer by half its width and height.
			dragAndDrop.setDragActorPosition(idle.getWidth() / 2f, -idle.getHeight() / 2f);

			dragSource = new DragAndDrop.Source(this) {

				@Override
				public DragAndDrop.Payload dragStart(InputEvent event, float x, float y, int pointer) {
					// Returning null cancels the drag while the slot is disabled.
					if (isDisabled()) {
						return null;
					}

					// The list is never empty here, because setIdols adds this source only when
					// there are idols. The static image is hidden so the idol looks lifted.
					payload.setObject(idols.first());
					pedestalImage.setVisible(false);
					return payload;
				}

				// Example: with 3 idols, a drop shows 2 and a cancelled drag shows 3. updateCount
				// also re-shows the image hidden in dragStart whenever any idols remain.
				@Override
				public void dragStop(InputEvent event, float x, float y, int pointer, DragAndDrop.Payload p, DragAndDrop.Target target) {
					// A dropped idol clears the payload object, so one less remains
					updateCount(p.getObject() == null ? idols.size - 1 : idols.size);
				}
			};

			// Both slots target the same altar image, each through its own DragAndDrop.
			dropTarget = new DragAndDrop.Target(altar) {

				@Override
				public boolean drag(DragAndDrop.Source source, DragAndDrop.Payload payload, float x, float y, int pointer) {
					// Accepts only this slot's own source; accepting lights up the altar.
					if (source != dragSource) {
						return false;
					} else {
						((Image) getActor()).setDrawable(skin, "altar_active");
						return true;
					}
				}

				@Override
				public void reset(DragAndDrop.Source source, DragAndDrop.Payload p) {
					// A completed drop leaves a null object, so the altar keeps the active
					// drawable set by playIdolExplosion instead of reverting.
					if (p.getObject() != null) {
						((Image) getActor()).setDrawable(skin, "altar");
					}
				}

				@Override
				public void drop(DragAndDrop.Source source, DragAndDrop.Payload p, float x, float y, int pointer) {
					playIdolExplosion((Entity) p.getObject(), premium);
					// Clearing the object marks the payload as dropped for dragStop and reset.
					p.setObject(null);
				}
			};

			// Stays hidden until setIdols supplies a count.
			updateCount(0);
		}

		/**
		 * Replaces the slot's idols, treating null as none, and re-registers drag and drop.
		 */
		final void setIdols(Array<Entity> newIdols) {
			idols.clear();
			if (newIdols != null) {
				idols.addAll(newIdols);
			}

			// Update display
			int count = idols.size;
			updateCount(count);

			// Drag & drop is only available while there are idols left
			dragAndDrop.clear();

			// Adding the source only when idols exist keeps dragStart from reading an empty list.
			if (count > 0) {
				dragAndDrop.addSource(dragSource);
				dragAndDrop.addTarget(dropTarget);
			}
		}

		/**
		 * Zero hides both the idol image and the count badge; any other count shows both, with the
		 * number.
		 */
		private void updateCount(int count) {
			if (count == 0) {
				pedestalImage.setVisible(false);
				countTable.setVisible(false);
			} else {
				pedestalImage.setVisible(true);
				countLabel.setText(Integer.toString(count));
				countTable.setVisible(true);
			}
		}

		@Override
		public void setDisabled(boolean disabled) {
			this.disabled = disabled;
		}

		@Override
		public boolean isDisabled() {
			return disabled;
		}

	}

	/**
	 * One stat entry in the outcome list: the stat icon over a card background, with the value
	 * below it.
	 */
	private static final class IdolCard extends Table {
		final Image statIcon;
		final Label statValue;

		public IdolCard(Skin skin) {
			super(skin);

			statIcon = new Image((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null, Scaling.fit);
			Container<Image> statIconContainer = new Container<Image>(statIcon).size(xDimension(80), yDimension(80));
			statValue = new Label("", skin, "big");
			statValue.setAlignment(1);

			row();
			stack(new Actor[]{new Image(skin.getDrawable("card_ability"), Scaling.fit), statIconContainer}).size(xDimension(120), yDimension(120));
			row();
			add(statValue).size(xDimension(120), yDimension(100));
		}

		/**
		 * The icon comes from the stat's drawable name, and the value is shown as a plain integer.
		 */
		private void setStat(StatWrapper stat, int value) {
			statIcon.setDrawable(getSkin().getDrawable(stat.drawableName()));
			statValue.setText(Integer.toString(value));
		}
	}

	/**
	 * Shows one outcome from top to bottom: icon and category, then the image, then either stat
	 * cards or a quantity line, then the title.
	 */
	final class OutcomePanel extends Table {

		final Label titleLabel, quantityLabel;
		final Image image;

		final Image icon;
		final Label category;

		/**
		 * statWrappers and statCounts are parallel: entry i of one belongs with entry i of the
		 * other.
		 */
		final Array<StatWrapper> statWrappers;
		final IntArray statCounts;
		final ItemList<StatWrapper, IdolCard> statList;

		public OutcomePanel(Skin skin) {
			super(skin);

			statWrappers = new Array<StatWrapper>();
			statCounts = new IntArray();

			Table panel = new Table(skin);

			icon = new Image((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null, Scaling.fit, 1);
			Container<Image> iconContainer = new Container<Image>(icon).size(xDimension(80), yDimension(80));
			category = new Label("", skin, "big");
			category.setWrap(true);
			category.setAlignment(1);

			image = new Image((com.badlogic.gdx.scenes.scene2d.utils.Drawable) null, Scaling.fit);

			// The list is backed by statWrappers.
			statList = new ArrayItemWidget(skin, statWrappers) {

				@Override
				protected void updateItem(Actor actor, Object item) {
					IdolCard card = (IdolCard) actor;
					StatWrapper stat = (StatWrapper) item;
					// Finds the card's position among the rows by identity and reads the count at
					// that index, so the rows must keep the same order as statWrappers.
					int idx = rows.indexOf(card, true);
					int value = statCounts.get(idx);
					card.setStat(stat, value);
				}

				@Override
				protected Cell addItem(Actor actor) {
					return super.addItem((IdolCard) actor).expandX();
				}

				@Override
				protected Actor createItem() {
					return new IdolCard(skin);
				}

				@Override
				public void act(float delta) {
					super.act(delta);
					// Disabled again after every act, so the setDisabled(false) in showOutcome
					// lasts only until the next frame.
					setDisabled(true);
				}
			};
			quantityLabel = new Label("", skin, "bigger");
			quantityLabel.setWrap(true);
			quantityLabel.setAlignment(1);

			titleLabel = new Label("", skin, "big");
			titleLabel.setWrap(true);
			titleLabel.setAlignment(1);
			// Untouchable, so clicks on the panel fall through to the glow actor beneath it in
			// outcomeHolder.
			this.setTouchable(Touchable.disabled);

			panel.row().padTop(yDimension(20));
			panel.add(iconContainer).size(xDimension(120), yDimension(120)).padLeft(xDimension(20)).top();
			panel.add(category).size(xDimension(300), yDimension(125)).padLeft(xDimension(5));
			panel.add((Actor) null).expandX();
			panel.row().padTop(yDimension(55));
			panel.add(image).size(xDimension(280), yDimension(280)).colspan(3);
			panel.row().padTop(yDimension(45));
			// The stat list and the quantity label share one cell; showOutcome makes only one of
			// them visible.
			panel.stack(statList, quantityLabel).colspan(3).width(xDimension(480)).expandY();
			panel.row().padBottom(yDimension(15)).padBottom(yDimension(50));
			panel.add(titleLabel).colspan(3).size(xDimension(400), yDimension(100));

			add(panel).size(xDimension(590), yDimension(890));
		}

		@Override
		public void act(float delta) {
			super.act(delta);
		}

		/**
		 * Adds the panel over the glow and fills it from the outcome. Null stats show the quantity
		 * text; otherwise the parallel arrays are rebuilt from the map, so a map of two stats
		 * gives two cards with their counts. The panel then fades in over 0.15 seconds.
		 */
		private void showOutcome(IdolOutcome outcome) {

			outcomeHolder.addActor(this);

			Skin skin = getSkin();
			icon.setDrawable(skin, outcome.icon);
			category.setText(outcome.category);
			image.setDrawable(skin, outcome.image);
			titleLabel.setText(outcome.title);

			ObjectIntMap<StatWrapper> stats = outcome.stats;
			if (stats == null) {
				statList.setVisible(false);
				quantityLabel.setVisible(true);
				quantityLabel.setText(
						localization.format("ui.game.idols.outcome.quantity", outcome.quantity)
				);
			} else {
				statList.setVisible(true);
				quantityLabel.setVisible(false);
				statWrappers.clear();
				statCounts.clear();
				statList.clear();
				for (ObjectIntMap.Entry<StatWrapper> entry : stats) {
					statWrappers.add(entry.key);
					statCounts.add(entry.value);
				}
				statList.setDisabled(false);
			}

			this.addAction(Actions.sequence(
					Actions.alpha(0, 0f, null),
					Actions.alpha(1, 0.15f, null)
			));

		}

		/**
		 * Fades out over 0.1 seconds, then detaches the panel.
		 */
		private void hidePanel() {
			this.addAction(Actions.sequence(
					Actions.alpha(0, 0.1f, null),
					Actions.removeActor()
			));
		}
	}
}
