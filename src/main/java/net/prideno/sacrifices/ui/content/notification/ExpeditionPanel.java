/*
 * Presents the outcome of an expedition in two clicks. An update resets the label and takes the
 * event component from the notification's target entity as pending. It then installs a capture
 * listener on the parent. The first click resolves the expedition, shows the localized result and
 * plays the success or failure opening, cancels that click, and relabels the parent's first Label
 * to "continue". The second click removes the listener and hands the stored result to the event.
 */
package net.prideno.sacrifices.ui.content.notification;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import net.prideno.sacrifices.core.Localizable;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.Event;
import net.prideno.sacrifices.game.event.EventComponent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;

public final class ExpeditionPanel extends NotificationPanel {

	private final SpriterEffectActor playerActor;
	private final Label resultLabel;

	/**
	 * Kept so the click listener can pass the world to the expedition's resolve call.
	 */
	final GameWorld world;

	// Data
	private EventComponent pendingEvent, resolvedEvent;

	public ExpeditionPanel(Skin skin, final GameWorld world) {
		super(skin, world);

		this.world = world;

		SpriterPlayer playerAnim = new SpriterPlayer(world.app.assets.getSpriterEntity("expedition_result"), "ready");
		playerActor = new SpriterEffectActor(world, playerAnim);

		resultLabel = new Label("", skin, "huge");
		resultLabel.setAlignment(Align.center);
		resultLabel.setWrap(true);

		// Build
		Table core = new Table(skin);
		core.row();
		core.add(playerActor);
		core.row();
		core.add(resultLabel).width(xDimension(1850)).padTop(yDimension(40));

		// Arrange
		add(core).grow();
	}

	@Override
	public void update(Notification notification) {
		// Reset text
		resultLabel.setText("");

		Entity baseEntity = notification.target;

		EventComponent event = ComponentMappers.Event.get(baseEntity);
		pendingEvent = event;

		// A capture listener on the parent sees clicks before the parent's children do. This lets
		// the first click be swallowed. update therefore needs the panel to already have a parent.
		getParent().addCaptureListener(new com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {

			// Holds the resolution from the first click until the second click applies it.
			Event.EventResult result;

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (pendingEvent != null) {
					ExpeditionEvent ev = (ExpeditionEvent) pendingEvent.event;

					result = ev.resolveExpedition(world);

					boolean success = result == Event.EventResult.Success;
					// Expeditions with more than one slot are credited to the team; otherwise the
					// first assignee's name is used.
					String name = (ev.slotCount > 1) ? texts.translate("game.event.team") : ev.getFirstAssigneeName();

					// The key is "game.events." plus the event's key plus ".success" or
					// ".failure". It is formatted with the name, the result text and the secondary
					// result text.
					resultLabel.setText(texts.format(texts.concat3("game.events.", Translator.keyOf((Localizable) ev), success ? ".success" : ".failure"), name, ev.getResultText(), ev.getSecondaryResultText()));

					playerActor.getAnimator().play(success ? "open_success" : "open_failure");

					resolvedEvent = pendingEvent;
					pendingEvent = null;

					// Cancelling stops this first click from reaching the parent's other actors,
					// so the modal stays open to show the result.
					event.cancel();

					// Change button caption
					for (Actor a : getParent().getChildren()) {
						if (a instanceof Label) {
							((Label) a).setText(texts.translate("ui.game.modal.continue"));
							break;
						}
					}

					return;
				}

				// This second click is not cancelled, so it continues to its targets after the
				// listener removes itself.
				if (resolvedEvent != null) {

					getParent().removeCaptureListener(this);

					resolvedEvent.event.setResult(result);

					resolvedEvent = null;
				}
			}
		});

		// Puts the animation back to its closed state before the player clicks.
		playerActor.getAnimator().play("ready");
	}

	@Override
	public String getHint() {
		return texts.translate("game.notification.expedition.hint");
	}

}
