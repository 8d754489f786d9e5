/*
 * Lays out the idol store: a title over a grid of five purchase offers and a tile showing how many
 * idols the player owns, with gift and close buttons stacked at the lower right. Each offer is a
 * TransactionOffer that reads its title, image, price and computed discount once, at construction.
 * Clicking an offer fills the cached transaction window for that type and makes it the host's
 * selection listener. The idol tile and the gift button likewise hand selection to the idol and
 * gifts windows from the window cache. select refreshes the idol count and hides or restores the
 * welcome bundle offer depending on whether it was already bought.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.services.TransactionType;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class IdolStoreWindow extends Table implements SelectionListener {

	private final GameWorld world;

	/**
	 * Read only in select, so the count shown is the one at show time and does not update while
	 * the window stays open.
	 */
	private final com.badlogic.ashley.utils.ImmutableArray<Entity> idolEntities;
	private final Label idolCountLabel;
	
	/**
	 * Kept as a field because select toggles it according to whether the welcome bundle was
	 * bought.
	 */
	private final TransactionOffer welcomeOffer;

	IdolStoreWindow(Skin skin, GameWorld gameWorld, ContentHost contentHost) {
		super(skin);

		SacrificesGame app = gameWorld.app;
		Translator translator = app.localization;
		world = gameWorld;

		idolEntities = gameWorld.getEntities(Families.Idol);

		Label topTitleLabel = new Label(translator.storeTitle(), skin, "huge");

		// The welcome bundle takes a fixed 450×450 cell like the others, so when select blanks it
		// out, the remaining offers keep their positions.
		welcomeOffer = new TransactionOffer(skin, app, contentHost, TransactionType.WelcomeBundle);
		TransactionOffer offer01 = new TransactionOffer(skin, app, contentHost, TransactionType.SingleIdol);
		TransactionOffer offer02 = new TransactionOffer(skin, app, contentHost, TransactionType.FiveIdols);
		TransactionOffer offer03 = new TransactionOffer(skin, app, contentHost, TransactionType.FifteenIdols);
		TransactionOffer offer04 = new TransactionOffer(skin, app, contentHost, TransactionType.FiftyIdols);

		Table subTop = new Table(skin);
		subTop.setBackground("window-rock");
		Label subTitleTop = new Label(translator.storeIdols(), skin, "bigger");
		subTitleTop.setAlignment(Align.center);
		subTitleTop.setEllipsis("...");
		Image subTopImage = new Image(skin.getDrawable("menu-ig_idol"), Scaling.fit);

		idolCountLabel = new Label("", skin, "bigger");
		
		Table tableTopCap = new Table(skin);
		tableTopCap.setBackground("feature-highlighted");
		tableTopCap.add(idolCountLabel);

		Table topText = new Table();
		topText.add(tableTopCap).size(UiScale.xDimension(100), UiScale.yDimension(100)).expand().bottom().left();

		subTop.row().padTop(UiScale.yDimension(15));
		subTop.add(subTitleTop).width(UiScale.xDimension(400));
		subTop.row();
		// The count badge sits in the bottom-left corner of the 300×300 idol image, because the
		// single cell of topText expands and aligns bottom-left.
		subTop.stack(new Actor[]{subTopImage, topText}).size(UiScale.xDimension(300), UiScale.yDimension(300));
		subTop.row();
		subTop.add((Actor) null).expand();
		subTop.setTouchable(Touchable.enabled);
		// The whole tile is clickable, since it is made touchable above, and a click switches the
		// host's selection to the idol window from the cache.
		subTop.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				contentHost.setSelectionListener(contentHost.obtainWindow().getIdolWindow());
			}
		});

		Table mainTable = new Table(skin);
		// The title spans all three columns. The next two rows each hold three 450×450 cells with
		// 20 units between them: welcome bundle, single idol and five idols first, then fifteen
		// idols, fifty idols and the idol tile.
		mainTable.row().colspan(3);
		mainTable.add(topTitleLabel);
		mainTable.row().spaceLeft(UiScale.xDimension(20)).padTop(UiScale.yDimension(20));
		mainTable.add(welcomeOffer).size(UiScale.xDimension(450), UiScale.yDimension(450));
		mainTable.add(offer01).size(UiScale.xDimension(450), UiScale.yDimension(450));
		mainTable.add(offer02).size(UiScale.xDimension(450), UiScale.yDimension(450));
		mainTable.row().spaceLeft(UiScale.xDimension(20)).padTop(UiScale.yDimension(20));
		mainTable.add(offer03).size(UiScale.xDimension(450), UiScale.yDimension(450));
		mainTable.add(offer04).size(UiScale.xDimension(450), UiScale.yDimension(450));
		mainTable.add(subTop).size(UiScale.xDimension(450), UiScale.yDimension(450));

		SkinImageButton activityButton = new SkinImageButton(skin, "button-circle");
		activityButton.setImageUp("gift_ico");
		activityButton.setImageDisabled("button-up_off");
		activityButton.moveTo(UiScale.xDimension(85), UiScale.yDimension(86));
		activityButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Sound validation command
				gameWorld.sound.click();

				contentHost.setSelectionListener(contentHost.obtainWindow().getGiftsWindow());
			}
		});

		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// Sound validation command
				gameWorld.sound.click();

				contentHost.hideWindow();
			}
		});

		Table buttonTable = new Table(skin);
		// Both buttons default to 140×140. The first row expands to take all spare height, so the
		// gift button sits at the bottom right of that space and the close button sits directly
		// beneath it.
		buttonTable.defaults().size(UiScale.xDimension(140), UiScale.yDimension(140));
		buttonTable.row().expand();
		buttonTable.add(activityButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		buttonTable.row();
		buttonTable.add(closeButton).bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));

		stack(new Actor[]{mainTable, buttonTable}).grow();
	}

	@Override
	public void select() {
		int numberIdols = idolEntities.size();
		idolCountLabel.setText(Integer.toString(numberIdols));
		// Hiding the children rather than the offer itself keeps its rock background and cell in
		// place, leaving an empty tile. Disabling touch stops its click listener from opening the
		// transaction window. The else branch restores both, so the offer matches the world's
		// state each time the window is selected.
		if (world.isWelcomeBundleBought()) {
			welcomeOffer.setTouchable(Touchable.disabled);
			for (Actor buyer : welcomeOffer.getChildren()) {
				buyer.setVisible(false);
			}
		}
		else {
			welcomeOffer.setTouchable(Touchable.enabled);
			for (Actor buyer : welcomeOffer.getChildren()) {
				buyer.setVisible(true);
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
	}

	@Override
	public void deselect() {

	}

	@Override
	public boolean isSelected() {
		// Always reports selected, and select keeps no selection state, so deselect has nothing to
		// undo.
		return true;
	}

	/**
	 * One purchasable product: a title, an image carrying a rotated discount tag, and a localized
	 * price. All of these are fixed at construction from the app's purchase information for the
	 * type.
	 */
	private static final class TransactionOffer extends Table {

		public TransactionOffer(final Skin skin, final SacrificesGame app,
				final ContentHost contentHost, final TransactionType type) {
			super(skin);

			final Translator translator = app.localization;
			final com.badlogic.gdx.pay.Information information = app.getPurchaseInformation(type);

			setBackground("window-rock");

			Label titleLabel = new Label(translator.storeItem(type), skin, "bigger");
			titleLabel.setAlignment(Align.center);
			titleLabel.setEllipsis("...");

			String storeKey = type.getStoreKey();
			// A type without a store key gets an Image with no drawable, so the picture area stays
			// blank.
			Drawable storeDrawable = storeKey == null ? null : skin.getDrawable(storeKey);
			Image storeImage = new Image(storeDrawable, Scaling.fit);

			String discountText = null;
			// A discount is computed only for types with an amount, as the percentage saved
			// against buying that many single idols, negated for display. For example, a five-idol
			// bundle at 400 cents when one idol costs 100 gives 1 - 400 / (5 × 100) = 0.2. That
			// rounds to 20, so the format receives -20. discountText stays null when the amount or
			// either price is missing, and only a missing bundle price is logged.
			if (type != TransactionType.SingleIdol) {
				Integer amount = type.getAmount();
				if (amount != null) {
					Integer price = information.getPriceInCents();
					if (price != null) {
						Integer singlePrice = app.getPurchaseInformation(TransactionType.SingleIdol).getPriceInCents();
						if (singlePrice != null) {
							// totalPrice is a float so the division keeps its fraction instead of
							// truncating to zero.
							float totalPrice = price.intValue();
							int unitPrice = singlePrice;
							discountText = translator.format("ui.game.store.discount",
									com.badlogic.gdx.math.MathUtils.roundPositive((1f - totalPrice / (amount.intValue() * unitPrice)) * 100f) * -1);
						}
					} else {
						SacrificesGame.logError("Unable to get proper price for transaction " + type);
					}
				}
			}

			Label discountLabel = new Label(discountText, skin, "bigger");

			Table discountTable = new Table();
			// Transform must be on for the 35-degree rotation to take effect when the tag and its
			// label are drawn.
			discountTable.setTransform(true);
			discountTable.setRotation(35f);
			discountTable.add(discountLabel).expand().bottom().left();

			Label priceLabel = new Label(information.getLocalPricing(), skin, "huge");

			// The negative padding around the image row pulls the title and the price closer to
			// the picture.
			row().padTop(UiScale.yDimension(15)).padBottom(UiScale.yDimension(-5));
			add(titleLabel).width(UiScale.xDimension(430));
			row();
			stack(new Actor[]{storeImage, discountTable}).size(UiScale.xDimension(300), UiScale.yDimension(300));
			row().padBottom(UiScale.yDimension(15)).padTop(UiScale.yDimension(-5));
			add(priceLabel);

			setTouchable(Touchable.enabled);
			addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					// The transaction window is created lazily on the first click and then reused
					// from the cache for every offer. Each click therefore overwrites the type and
					// all four labels left by the previous offer.
					WindowCache provider = contentHost.obtainWindow();
					if (provider.transactionWindow == null) {
						provider.transactionWindow = new TransactionWindow(provider.skin, provider.world, provider.host);
					}
					TransactionWindow transactionWindow = provider.transactionWindow;
					// Assigned before the window is shown, because its select checks transaction
					// for the welcome bundle.
					transactionWindow.transaction = type;
					Translator windowTranslator = transactionWindow.translator;
					// Each key is the shared prefix plus the type's key; the other labels append
					// .description, .quote or .quote.author to it.
					transactionWindow.titleLabel.setText(windowTranslator.translate(windowTranslator.concat2("ui.game.store.transaction.item.", Translator.keyOf(type))));
					transactionWindow.descriptionLabel.setText(windowTranslator.translate(windowTranslator.concat3("ui.game.store.transaction.item.", Translator.keyOf(type), ".description")));
					transactionWindow.quoteLabel.setText(windowTranslator.translate(windowTranslator.concat3("ui.game.store.transaction.item.", Translator.keyOf(type), ".quote")));
					transactionWindow.authorLabel.setText(windowTranslator.translate(windowTranslator.concat3("ui.game.store.transaction.item.", Translator.keyOf(type), ".quote.author")));
					contentHost.setSelectionListener(transactionWindow);
				}
			});
		}
	}

}
