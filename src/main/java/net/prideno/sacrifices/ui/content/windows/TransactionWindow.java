/*
 * Shows the details of one store transaction: a title, a description and a buy button on a rock
 * panel, a tilted quote with its author, and a close button in the corner. The transaction field
 * and the four text labels are package-visible, and the store's offer click fills them before this
 * window becomes the host's selection listener. Buying passes that transaction to the app's
 * purchase call. When the window is selected while showing the welcome bundle after it has been
 * bought, it hides itself through its owner.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.services.TransactionType;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class TransactionWindow extends Table implements SelectionListener {

	private final GameWorld world;

	final Translator translator;
	public final ContentHost owner;
	/**
	 * Null until an offer assigns it. The buy listener reads it at click time, so it buys whatever
	 * type was assigned last.
	 */
	TransactionType transaction;
	
	final Label titleLabel;
	final Label descriptionLabel;
	final Label quoteLabel;
	final Label authorLabel;

	TransactionWindow(final Skin skin, final GameWorld gameWorld, final ContentHost contentHost) {
		super(skin);

		final SacrificesGame app = gameWorld.app;

		this.world = gameWorld;
		translator = app.localization;
		owner = contentHost;

		final Label activityTitleLabel = new Label(translator.storeTransactionTitle(), skin, "huge");

		final Table textTable = new Table(skin);
		textTable.setBackground("window-rock");
		
		titleLabel = new Label("", skin, "huge");

		descriptionLabel = new Label("", skin, "bigger");
		descriptionLabel.setAlignment(Align.left);
		descriptionLabel.setWrap(true);

		quoteLabel = new Label("", skin, "big");
		quoteLabel.setWrap(true);

		authorLabel = new Label("", skin, "big");
		authorLabel.setAlignment(Align.right);

		final TextButton buyButton = new TextButton(translator.storeTransactionBuy(), skin, "button-large");
		buyButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The window is left open here; this listener only forwards the transaction and
				// plays no sound.
				app.purchaseProduct(transaction);
			}
		});

		textTable.row().padTop(UiScale.yDimension(70));
		textTable.add(titleLabel);
		textTable.row().padTop(UiScale.yDimension(40));
		// The description grows to fill the panel between the title and the button, with 120 units
		// of margin on each side for the wrapped text.
		textTable.add(descriptionLabel).grow().padRight(UiScale.xDimension(120)).padLeft(UiScale.xDimension(120));
		textTable.row().padBottom(UiScale.yDimension(40));
		textTable.add(buyButton).size(UiScale.xDimension(400), UiScale.yDimension(140));

		final Table activityTable = new Table(skin);
		activityTable.row();
		activityTable.add(activityTitleLabel);
		activityTable.row().padTop(UiScale.yDimension(20));
		activityTable.add(textTable).size(UiScale.xDimension(1390), UiScale.yDimension(920));

		final Table quoteTable = new Table(skin);
		// Transform must be enabled for the 25-degree rotation to apply when the quote and author
		// are drawn.
		quoteTable.setTransform(true);
		quoteTable.setRotation(25);
		quoteTable.row();
		quoteTable.add(quoteLabel).width(UiScale.xDimension(400));
		quoteTable.row().padTop(UiScale.yDimension(5));
		quoteTable.add(authorLabel).fillX();

		final Table quoteTable_b = new Table(skin);
		quoteTable_b.setTransform(true);
		// The outer table places the rotated quote at the bottom right of the window, 240 units in
		// from the right edge and 20 units up from the bottom.
		quoteTable_b.add(quoteTable).expand().bottom().padBottom(UiScale.yDimension(20)).right().padRight(UiScale.xDimension(240));

		final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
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

		final Table buttonTable = new Table(skin);
		buttonTable.row();
		buttonTable.add(closeButton).expand().bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));

		// Three layers share the window area: the main panel, the quote above it, and the close
		// button on top.
		stack(activityTable, quoteTable_b, buttonTable).grow();

	}
	
	private void setTransaction(TransactionType transaction) {
		this.transaction = transaction;
		
		titleLabel.setText(translator.translate(translator.concat2("ui.game.store.transaction.item.", Translator.keyOf(transaction))));
		descriptionLabel.setText(translator.translate(translator.concat3("ui.game.store.transaction.item.", Translator.keyOf(transaction), ".description")));
		quoteLabel.setText(translator.translate(translator.concat3("ui.game.store.transaction.item.", Translator.keyOf(transaction), ".quote")));
		authorLabel.setText(translator.translate(translator.concat3("ui.game.store.transaction.item.", Translator.keyOf(transaction), ".quote.author")));
	}

	/**
	 * Only the welcome bundle is checked. The window stays open for every other type, and for the
	 * bundle until the world reports it bought.
	 */
	@Override
	public void select() {
		// Close window once the welcome bundle has been bought
		if (transaction == TransactionType.WelcomeBundle && world.isWelcomeBundleBought()) {
			close();
		}
	}

	@Override
	public void deselect() {

	}

	@Override
	public boolean isSelected() {
		// Always reports selected, and deselect has no state to clear.
		return true;
	}

	/**
	 * Hiding goes through the owning host, which removes whichever window it is showing.
	 */
	private void close() {
		owner.hideWindow();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
}
