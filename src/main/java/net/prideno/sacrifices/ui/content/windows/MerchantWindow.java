/*
 * Shows a merchant's offer for the entity held in the public entity field and lets the player
 * answer it. select writes the deal text, and act calls refresh every frame so the timer and both
 * answer buttons appear only while the entity's current BeAMerchant mission is in the Wait state.
 * The accept and deny listeners read the MerchantComponent at click time, write the outcome into
 * resultLabel and, when the current mission is a BeAMerchant, move it to Accept or Deny. The close
 * button plays a click and asks the host to hide the window.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.ai.missions.BeAMerchant;
import net.prideno.sacrifices.game.ai.missions.BeAMerchant.MerchantState;
import net.prideno.sacrifices.game.city.MerchantComponent;
import net.prideno.sacrifices.game.mission.Mission;
import net.prideno.sacrifices.game.mission.MissionSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class MerchantWindow extends Table implements SelectionListener {

	/**
	 * Assigned from outside before select is called; every handler and refresh does nothing while
	 * it is null or has no MerchantComponent.
	 */
	public Entity entity;

	final Translator texts;
	final MissionSystem missions;

	/**
	 * Holds, in turn, the deal text, then the success, failure or denied message.
	 */
	final Label resultLabel;
	private final Label timerLabel;

	private final TextButton acceptButton;
	private final TextButton denyButton;

	MerchantWindow (final Skin skin, final GameWorld gameWorld, final ContentHost host) {
		super(skin);

		this.texts = gameWorld.app.localization;
		this.missions = gameWorld.mission;
		final SoundSystem sound = gameWorld.sound;

		Table dialogTable = new Table(skin);
		dialogTable.setBackground("parchment-activity");

		Label titleLabel = new Label(texts.merchantTitle(), skin, "huge");
		titleLabel.setAlignment(Align.center);
		titleLabel.setWrap(true);

		resultLabel = new Label("", skin);
		resultLabel.setWrap(true);

		timerLabel = new Label("", skin, "bigger");

		// interactionButton(true) gives the accept caption; the deny button below uses false.
		acceptButton = new TextButton(texts.interactionButton(true), skin, "button-prayer");
		Label yesLabel = acceptButton.getLabel();
		yesLabel.setAlignment(Align.center);
		yesLabel.setWrap(true);
		acceptButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener(){
			@Override
			public final void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				if (entity != null) {
					MerchantComponent merchant = ComponentMappers.Merchant.get(entity);
					if (merchant != null) {
						Mission mission = missions.getCurrentMission(entity);
						BeAMerchant merch = null;
						// Any other mission type leaves merch null, so the trade still runs but no
						// mission state changes.
						if (mission != null && mission instanceof BeAMerchant) merch = (BeAMerchant) mission;

						// take reports whether the asked amount could be removed; only then is the
						// reward given, so a failed payment gives nothing and sets the mission to
						// Deny.
						if (merchant.askType.take(gameWorld, merchant.askValue)) {
							merchant.giveType.give(gameWorld, merchant.giveValue);
							resultLabel.setText(texts.format("ui.game.merchant.success", merchant.askType.text(texts, merchant.askValue), merchant.giveType.text(texts, merchant.giveValue)));
							if (merch != null) merch.setState(gameWorld, MerchantState.Accept);
						}
						else {
							resultLabel.setText(texts.format("ui.game.merchant.failure", merchant.askType.text(texts, merchant.askValue), merchant.giveType.text(texts, merchant.giveValue)));
							if (merch != null) merch.setState(gameWorld, MerchantState.Deny);
						}
					}
				}
			}
		});

		denyButton = new TextButton(texts.interactionButton(false), skin, "button-prayer");
		Label noLabel = denyButton.getLabel();
		noLabel.setAlignment(Align.center);
		noLabel.setWrap(true);
		denyButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener(){
			@Override
			public final void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				if (entity != null) {
					MerchantComponent merchant = ComponentMappers.Merchant.get(entity);
					if (merchant != null) {
						Mission mission = missions.getCurrentMission(entity);
						BeAMerchant merch = null;
						if (mission != null && mission instanceof BeAMerchant) merch = (BeAMerchant) mission;

						// Refusing moves no resources; it only reports the refusal and sets a
						// BeAMerchant mission to Deny.
						resultLabel.setText(texts.translate("ui.game.merchant.denied"));
						if (merch != null) merch.setState(gameWorld, MerchantState.Deny);
					}
				}
			}
		});

		// Three columns: the first four rows span all of them, and the last row holds accept, an
		// empty 150-wide spacer with 70 padding on each side, and deny, which is 300 + 70 + 150 +
		// 70 + 300 = 890 unscaled units, inside the 960 used above.
		dialogTable.pad(UiScale.yDimension(80), UiScale.xDimension(80), UiScale.yDimension(80), UiScale.xDimension(80));
		dialogTable.row().colspan(3);
		dialogTable.add(titleLabel).width(UiScale.xDimension(960));
		dialogTable.row().colspan(3);
		dialogTable.add((com.badlogic.gdx.scenes.scene2d.Actor) null).width(UiScale.xDimension(960)).padTop(UiScale.yDimension(20));
		dialogTable.row().colspan(3);
		// expandY with top alignment lets the result text take the spare height, pushing the timer
		// and buttons to the bottom.
		dialogTable.add(resultLabel).width(UiScale.xDimension(960)).expandY().top();
		dialogTable.row().colspan(3);
		dialogTable.add(timerLabel).padTop(UiScale.yDimension(10));
		dialogTable.row();
		dialogTable.add(acceptButton).size(UiScale.xDimension(300), UiScale.yDimension(150));
		dialogTable.add((com.badlogic.gdx.scenes.scene2d.Actor) null).size(UiScale.xDimension(150), UiScale.yDimension(150)).padLeft(UiScale.xDimension(70)).padRight(UiScale.xDimension(70));
		dialogTable.add(denyButton).size(UiScale.xDimension(300), UiScale.yDimension(150));

		SkinImageButton closeWindow = new SkinImageButton(skin, "button-circle");
		closeWindow.setImageUp("button-close");
		closeWindow.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeWindow.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener(){
			@Override
			public final void changed(ChangeEvent event, com.badlogic.gdx.scenes.scene2d.Actor actor) {
				sound.click();
				host.hideWindow();
			}
		});
		Table closeTable = new Table(skin);
		closeTable.add(closeWindow).expand().right().padRight(UiScale.xDimension(10)).bottom().padBottom(UiScale.yDimension(10));

		Table noPaddingTable = new Table(skin);
		noPaddingTable.add(dialogTable).size(UiScale.xDimension(1200), UiScale.yDimension(1000));

		// Stacking draws the close button over the bottom-right corner of the dialog instead of
		// giving it its own layout space.
		stack(noPaddingTable, closeTable).grow();

		// Hidden until refresh finds the mission waiting for an answer.
		acceptButton.setVisible(false);
		denyButton.setVisible(false);
	}

	/**
	 * Resolves the trade exactly as the accept listener does, but against the passed world.
	 */
	private void trade(GameWorld world) {
		if (entity != null) {
			final MerchantComponent merchant = ComponentMappers.Merchant.get(entity);
			if (merchant != null) {
				final Mission mission = missions.getCurrentMission(entity);
				BeAMerchant merch = null;
				if (mission != null && mission instanceof BeAMerchant) merch = (BeAMerchant) mission;

				if (merchant.askType.take(world, merchant.askValue)) {
					merchant.giveType.give(world, merchant.giveValue);
					resultLabel.setText(texts.format("ui.game.merchant.success", merchant.askType.text(texts, merchant.askValue), merchant.giveType.text(texts, merchant.giveValue)));
					if (merch != null) merch.setState(world, MerchantState.Accept);
				}
				else {
					resultLabel.setText(texts.format("ui.game.merchant.failure", merchant.askType.text(texts, merchant.askValue), merchant.giveType.text(texts, merchant.giveValue)));
					if (merch != null) merch.setState(world, MerchantState.Deny);
				}
			}
		}
	}

	/**
	 * Mirrors the deny listener, against the passed world.
	 */
	private void refuse(GameWorld world) {
		if (entity != null) {
			final MerchantComponent merchant = ComponentMappers.Merchant.get(entity);
			if (merchant != null) {
				final Mission mission = missions.getCurrentMission(entity);
				BeAMerchant merch = null;
				if (mission != null && mission instanceof BeAMerchant) merch = (BeAMerchant) mission;

				resultLabel.setText(texts.translate("ui.game.merchant.denied"));
				if (merch != null) merch.setState(world, MerchantState.Deny);
			}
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
		if (entity != null) {
			MerchantComponent merchant = ComponentMappers.Merchant.get(entity);
			if (merchant != null) {
				resultLabel.setText(texts.format("ui.game.merchant.deal", merchant.askType.text(texts, merchant.askValue), merchant.giveType.text(texts, merchant.giveValue)));
				// Refreshing here makes the buttons match the mission state at once rather than on
				// the next act.
				refresh();
			}
		}
	}

	@Override
	public void act(float delta) {
		// Runs before the children act so the timer text and visibility are current for this
		// frame.
		refresh();
		super.act(delta);
	}

	@Override
	public void deselect() {
	}

	@Override
	public boolean isSelected() {
		// Always reports selected, so the host sees no intro animation to wait for.
		return true;
	}

	// Timer and answer buttons are only shown while the merchant waits for an answer
	private void refresh() {
		// With no entity or no MerchantComponent, the earlier visibility is left as it was.
		if (entity != null) {
			MerchantComponent merchant = ComponentMappers.Merchant.get(entity);
			if (merchant != null) {
				final Mission mission = missions.getCurrentMission(entity);
				// A non-merchant mission or a state other than Wait hides the timer and buttons;
				// the timer text is only written in Wait, so it keeps its last value while hidden.
				boolean canInteract = false;
				if (mission != null && mission instanceof BeAMerchant) {
					final BeAMerchant merch = (BeAMerchant) mission;
					if (merch.getState() == MerchantState.Wait) {
						canInteract = true;
						timerLabel.setText(texts.minutesSecondsFloat(merch.getTimeRemaining()));
					}
				}
				timerLabel.setVisible(canInteract);
				acceptButton.setVisible(canInteract);
				denyButton.setVisible(canInteract);
			}
		}
	}
}
