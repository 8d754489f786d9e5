/*
 * A scene2d window that shows the most important prayer of the selected living villager, lets the
 * player accept or decline it, and reports how an interactive prayer ended. select() takes the
 * highlighted villager and resets the view, and act() then calls refreshPrayer() every frame.
 * refreshPrayer() asks EventSystem for the villager's prayer and compares it with currentPrayer,
 * so the texts are rebuilt only when the prayer changes, while the remaining time is updated every
 * frame. The accept and decline buttons pass currentPrayer to EventSystem.resolvePrayer, and
 * deselect() gives the highlight back to the selected villager.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.event.EventSystem;
import net.prideno.sacrifices.game.event.HistoryItem;
import net.prideno.sacrifices.game.event.interactiveprayer.InteractivePrayerEvent;
import net.prideno.sacrifices.game.event.prayer.PrayerEvent;
import net.prideno.sacrifices.game.rendering.HighlightSystem;
import net.prideno.sacrifices.game.rendering.SoundSystem;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.StatWrapper;
import net.prideno.sacrifices.game.stats.StatsSystem;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.content.Tooltip;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class PrayerWindow extends Table implements SelectionListener {
	
	private final StatsSystem stats;
	private final HighlightSystem highlight;
	private final GameStateSystem state;
	private final EventSystem events;
	private final Translator localizer;
	private final Tooltip tooltip;
	
	private final Label titleLabel, warningLabel, timeLabel, introLabel, contentLabel, resultLabel, requirementsLabel, consequenceLabel;
	private final Label gainLabel, lossLabel;
	private final TextButton acceptButton, declineButton, tooltipButton;
	
	/**
	 * Villager whose prayer is shown. select() replaces it only with a living villager, and
	 * refreshPrayer() reads it each frame.
	 */
	public Entity selected;
	
	/**
	 * Prayer whose texts are on screen. A change in this value triggers a rebuild, and both
	 * buttons act on it. showNoPrayer() sets it back to null.
	 */
	private PrayerEvent currentPrayer = null;
	
	/**
	 * Builds a three-column parchment table inside a fixed 1200x1000 scaled cell, with a close
	 * button layered over it. Buttons and gain/loss labels start hidden until a prayer is shown.
	 */
	PrayerWindow(Skin skin, GameWorld world, final ContentHost host) {
		super(skin);
		
		this.localizer = world.app.localization;
		this.stats = world.stats;
		this.highlight = world.highlight;
		this.state = world.state;
		this.events = world.event;
		
		final SoundSystem sound = world.sound;
		tooltip = new Tooltip(skin, sound, this);
		
		Table mainTable = new Table(skin);
		mainTable.setBackground("parchment-activity");
		
		titleLabel = new Label(localizer.prayerNone(), skin, "huge");
		titleLabel.setAlignment(Align.center);
		titleLabel.setWrap(true);
		
		warningLabel = new Label("", skin, "big");
		warningLabel.setAlignment(Align.center);
		warningLabel.setWrap(true);
		
		timeLabel = new Label("", skin, "bigger");
		
		introLabel = new Label("", skin, "bigger");
		introLabel.setWrap(true);
		
		contentLabel = new Label("", skin, "bigger");
		contentLabel.setWrap(true);

		resultLabel = new Label("", skin);
		resultLabel.setWrap(true);
		resultLabel.setVisible(false);
		
		requirementsLabel = new Label("", skin, "big");
		requirementsLabel.setAlignment(Align.center);
		requirementsLabel.setWrap(true);
		
		consequenceLabel = new Label("", skin);
		consequenceLabel.setAlignment(Align.center);
		consequenceLabel.setVisible(false);
		
		acceptButton = new TextButton(localizer.interactionButton(true), skin, "button-prayer");
		Label acceptLabel = acceptButton.getLabel();
		acceptLabel.setAlignment(Align.center);
		acceptLabel.setWrap(true);
		acceptButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				// The local copy means a press with no prayer on screen does nothing instead of
				// resolving a null prayer.
				PrayerEvent prayer = currentPrayer;
				if (prayer != null) {
					events.resolvePrayer(prayer, true);
				}
			}
		});
		
		tooltipButton = new TextButton("?", skin, "button-prayer-tip");
		tooltipButton.addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				String tip;
				PrayerEvent p = currentPrayer;
				// A missing or plain prayer gets the general tooltip, and only an interactive
				// prayer gets its own text.
				if (p == null || !(p instanceof InteractivePrayerEvent)) {
					tip = localizer.translate("ui.game.prayer.tooltip");
				}
				else {
					tip = localizer.translate("ui.game.prayer.interactivetooltip");
				}
				
				tooltip.show(tooltipButton, tip);
				// Returning true claims the touch, so this listener also receives touchUp and
				// hides the tooltip when the press is released.
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				tooltip.hide();
			}
		});
		
		declineButton = new TextButton(localizer.interactionButton(false), skin, "button-prayer");
		Label declineLabel = declineButton.getLabel();
		declineLabel.setAlignment(Align.center);
		declineLabel.setWrap(true);
		declineButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				PrayerEvent prayer = currentPrayer;
				if (prayer != null) {
					events.resolvePrayer(prayer, false);
				}
			}
		});
		
		gainLabel = new Label("", skin);
		lossLabel = new Label("", skin);
		
		mainTable.pad(UiScale.yDimension(80f), UiScale.xDimension(80f), UiScale.yDimension(80f), UiScale.xDimension(80f));
		mainTable.row().colspan(3);
		mainTable.add(titleLabel).width(UiScale.xDimension(960f));
		mainTable.row().colspan(3);
		mainTable.add(introLabel).width(UiScale.xDimension(960f)).padTop(UiScale.yDimension(20f));
		mainTable.row().colspan(3);
		// Content and result share one stacked cell and are toggled so that only one is visible.
		// expandY gives this row the spare height.
		mainTable.stack(contentLabel, resultLabel).width(UiScale.xDimension(960f)).expandY().top();
		mainTable.row().colspan(3);
		// Requirements and the devotion consequence share one stacked cell in the same way.
		mainTable.stack(requirementsLabel, consequenceLabel).width(UiScale.xDimension(960f));
		mainTable.row().colspan(3);
		mainTable.add(warningLabel).width(UiScale.xDimension(768f)).padTop(UiScale.yDimension(10f));
		// Gain, remaining time and loss fill the three columns of this row, and the buttons take
		// the same three columns in the row below.
		mainTable.row().padTop(UiScale.yDimension(10f)).padBottom(UiScale.yDimension(10f));
		mainTable.add(gainLabel);
		mainTable.add(timeLabel);
		mainTable.add(lossLabel);
		mainTable.row();
		mainTable.add(acceptButton).size(UiScale.xDimension(300f), UiScale.yDimension(150f));
		mainTable.add(tooltipButton).size(UiScale.xDimension(150f), UiScale.yDimension(150f)).padLeft(UiScale.xDimension(70f)).padRight(UiScale.xDimension(70f));
		mainTable.add(declineButton).size(UiScale.xDimension(300f), UiScale.yDimension(150f));
		
		SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140f), UiScale.yDimension(140f));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				sound.click();
				host.hideWindow();
			}
		});
		
		Table closeTable = new Table(skin);
		closeTable.add(closeButton).expand().right().padRight(UiScale.xDimension(10f)).bottom().padBottom(UiScale.yDimension(10f));

		Table cell = new Table(skin);
		cell.add(mainTable).size(UiScale.xDimension(1200f), UiScale.yDimension(1000f));
		
		// The close table is stacked over the whole cell, so its expanded bottom-right button
		// overlays the window's corner.
		stack(cell, closeTable).grow();
		
		acceptButton.setVisible(false);
		tooltipButton.setVisible(false);
		declineButton.setVisible(false);
		
		gainLabel.setVisible(false);
		lossLabel.setVisible(false);
	}
	
	private Entity getSelected() {
		return selected;
	}
	
	private void setSelected(Entity entity) {
		selected = entity;
	}
	
	@Override
	public void select() {
		Entity highlighted = highlight.getHighlighted();
		// A highlight that is not a living villager keeps the earlier selection. The reset below
		// clears currentPrayer, so the refresh rebuilds every text for the current villager.
		if (highlighted != getSelected() && Families.LivingVillager.matches(highlighted)) {
			setSelected(highlighted);
		}
		showNoPrayer();
		refreshPrayer();
	}
	
	@Override
	public void act(float delta) {
		// Refreshes before super.act so actions and layout this frame see the new texts.
		refreshPrayer();
		super.act(delta);
	}
	
	@Override
	public void deselect() {
		Entity selected = getSelected();
		// Puts the highlight back on the window's villager if it moved elsewhere while the window
		// was open.
		if (highlight.getHighlighted() != selected) {
			highlight.setHighlighted(selected);
		}
		showNoPrayer();
	}
	
	@Override
	public boolean isSelected() {
		// Always reports true, whether or not a villager has been chosen.
		return true;
	}
	
	private void refreshPrayer() {
		Entity entity = getSelected();
		// A null selection or an entity without the Skills component leaves the display untouched.
		if (entity != null && ComponentMappers.Skills.has(entity)) {
			
			PrayerEvent prayer = events.getMostImportantPrayer(entity);
			
			// With no pending prayer, a plain prayer that was shown is cleared, while an
			// interactive one switches to its result view.
			if (prayer == null) {
				if (currentPrayer != null) {
					if (currentPrayer instanceof InteractivePrayerEvent) {
						InteractivePrayerEvent interactivePrayer = (InteractivePrayerEvent) currentPrayer;
						
						boolean accepted = interactivePrayer.isSuccessful();
						boolean failed = interactivePrayer.isFailed();
						
						warningLabel.setText("");
						timeLabel.setText("");
						introLabel.setText("");
						contentLabel.setVisible(false);
						resultLabel.setVisible(true);
						requirementsLabel.setText("");
						acceptButton.setVisible(false);
						tooltipButton.setVisible(false);
						declineButton.setVisible(false);
						gainLabel.setVisible(false);
						lossLabel.setVisible(false);
						
						// The history entry is read only after success or failure. Any other
						// ending, or a missing entry, falls through to the denied text.
						if (accepted || failed) {
							HistoryItem item = interactivePrayer.getLastHistory();
							if (item != null) {
								resultLabel.setText(item.key == null ? "" : localizer.format(localizer.concat2("game.events.", Translator.keyOf(item)), item.payload));
								consequenceLabel.setVisible(true);
								float devotionChange;
								if (accepted) {
									devotionChange = interactivePrayer.getDevotionGain();
								}
								else {
									devotionChange = interactivePrayer.getDevotionLoss();
								}
								String consequence;
								if (devotionChange == 0f) {
									consequence = "";
								}
								else {
									String key = localizer.concat2("game.prayer.interactiveconsequence.", accepted ? "success" : "failure");
									// One '+' or '-' per half point of devotion
									int marks = com.badlogic.gdx.math.MathUtils.round(devotionChange / 0.5f);
									// The localizer's shared builder is cleared first, because
									// other calls may have left text in it. It is turned into a
									// String before format uses it.
									localizer.builder.setLength(0);
									// For example, a gain of 1.2 gives 2.4, which rounds to 2 and
									// shows "++". A loss of -1.0 gives -2 and shows "--". A change
									// that rounds to 0 leaves the string empty.
									if (marks < 0) {
										int count = -marks;
										for (int i = 0; i < count; i++) {
											localizer.builder.append('-');
										}
									}
									else {
										for (int i = 0; i < marks; i++) {
											localizer.builder.append('+');
										}
									}
									consequence = localizer.format(key, new Object[]{localizer.builder.toString()});
								}
								consequenceLabel.setText(consequence);
								// Returning here skips the denied text below. currentPrayer stays
								// set, so this branch runs again on each frame until another
								// prayer appears.
								return;
							}
						}
						
						// Uses the selected field for the name, which is the same entity checked
						// at the top of this method.
						String villagerName = StatsSystem.getName(selected);
						resultLabel.setText(localizer.format(localizer.concat3("game.events.", Translator.keyOf(interactivePrayer), ".denied"), new Object[]{villagerName}));
					}
					else {
						showNoPrayer();
					}
				}
			}
			else {
				// Remaining time is duration minus elapsed time and is written every frame, before
				// the change check.
				timeLabel.setText(localizer.hoursMinutesSecondsFloat(prayer.duration - prayer.time));
				
				// Interactive prayers always keep their buttons, while a plain prayer that is
				// already accepted hides them.
				boolean visible = prayer instanceof InteractivePrayerEvent || !events.isPrayerAccepted(prayer);
				acceptButton.setVisible(visible);
				declineButton.setVisible(visible);
				
				// Comparison is by identity, so the texts below are built once per prayer object.
				if (currentPrayer != prayer) {
					final String villagerName = StatsSystem.getName(entity);
					
					titleLabel.setText(localizer.eventName(prayer));
					if (prayer instanceof InteractivePrayerEvent) {
						InteractivePrayerEvent interactivePrayer = (InteractivePrayerEvent) prayer;
						
						warningLabel.setText(localizer.format("game.prayer.interactivewarning", new Object[]{villagerName}));
						StatWrapper stat = interactivePrayer.stat();
						// Shows the required stat's name and the villager's current value of it,
						// read from StatsSystem. The text is empty when the prayer has no stat.
						requirementsLabel.setText(stat == null ? "" : localizer.format("ui.game.prayer.interactiverequirements", new Object[]{localizer.statName(stat), stat.value(stats.getStats(entity))}));
						gainLabel.setVisible(false);
						lossLabel.setVisible(false);
						acceptButton.setText(localizer.interactionButton(true));
						declineButton.setText(localizer.interactionButton(false));
					}
					else {
						warningLabel.setText(localizer.format("game.prayer.warning", new Object[]{villagerName}));
						requirementsLabel.setText(localizer.translate("ui.game.prayer.requirements"));
						gainLabel.setVisible(true);
						lossLabel.setVisible(true);
						// Plain prayers show both outcomes in advance, while interactive ones
						// reveal the devotion change only in the result view.
						gainLabel.setText(localizer.prayerConsequence(true, prayer.getDevotionGain()));
						lossLabel.setText(localizer.prayerConsequence(false, prayer.getDevotionLoss()));
						acceptButton.setText(localizer.prayerButton(true));
						declineButton.setText(localizer.prayerButton(false));
					}
					
					introLabel.setText(localizer.format("game.prayer.introduction", new Object[]{localizer.titledName(state.getPlayerName(), state.getPlayerTitle())}));
					Entity accomplice = prayer.other;
					
					resultLabel.setVisible(false);
					consequenceLabel.setVisible(false);
					contentLabel.setVisible(true);
					// A prayer with no other entity passes a null accomplice name into the content
					// format.
					String accompliceName = accomplice == null ? null : StatsSystem.getName(accomplice);
					contentLabel.setText(localizer.format(localizer.concat3("game.events.", Translator.keyOf(prayer), ".content"), new Object[]{villagerName, accompliceName}));
						
					acceptButton.setVisible(true);
					tooltipButton.setVisible(true);
					declineButton.setVisible(true);
		
					// Stored last, so a later frame with the same prayer only updates the time and
					// button visibility.
					currentPrayer = prayer;
				}
			}
		}
	}
	
	/**
	 * Puts the window back into its no-prayer state. Clearing currentPrayer makes the next refresh
	 * treat any prayer as new. The consequence label's visibility is left as it was, but its text
	 * is emptied.
	 */
	private void showNoPrayer() {
		titleLabel.setText(localizer.translate("game.prayer.none"));
		warningLabel.setText("");
		timeLabel.setText("");
		introLabel.setText("");
		contentLabel.setText("");
		resultLabel.setText("");
		requirementsLabel.setText("");
		consequenceLabel.setText("");
		acceptButton.setVisible(false);
		tooltipButton.setVisible(false);
		declineButton.setVisible(false);
		gainLabel.setVisible(false);
		lossLabel.setVisible(false);
		currentPrayer = null;
	}

}
