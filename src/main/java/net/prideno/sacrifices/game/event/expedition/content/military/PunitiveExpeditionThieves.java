/*
 * Defines an uncommon military expedition with two slots. On success it adds 250 each of food,
 * herbs, wood and stone to the world state and builds a space-separated, localized summary of the
 * gains. On failure it applies the deep-wounds affliction. The summary is assembled in the
 * translator's shared builder and copied out with toString before the method returns. The Builder
 * yields a new instance only when none of this class is already available.
 */
package net.prideno.sacrifices.game.event.expedition.content.military;

import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.affliction.AfflictionTemplate;
import net.prideno.sacrifices.game.event.EventPool;
import net.prideno.sacrifices.game.event.expedition.DangerType;
import net.prideno.sacrifices.game.event.expedition.ExpeditionEvent;
import net.prideno.sacrifices.game.event.expedition.ExpeditionType;
import net.prideno.sacrifices.game.event.expedition.RewardType;
import net.prideno.sacrifices.game.production.SuppliesComponent;
import net.prideno.sacrifices.game.rarity.Rarity;

public class PunitiveExpeditionThieves extends ExpeditionEvent {

	/**
	 * One SuppliesComponent is shared by every instance of this class; onSuccess overwrites its
	 * four basic fields each time before handing it to addSupplies, and its material fields are
	 * never set here.
	 */
	private static final SuppliesComponent Reward = new SuppliesComponent();

	public PunitiveExpeditionThieves() {
		super(86400f);

		type = ExpeditionType.Military;
		level = Rarity.Uncommon;
		missionDuration = 3600f;
		slotCount = 2;

		dangers.add(DangerType.Caution);
		dangers.add(DangerType.Observation);
		dangers.add(DangerType.Serendipity);
		dangers.add(DangerType.Urgency);

		rewards.add(RewardType.Food);
		rewards.add(RewardType.Herbs);
		rewards.add(RewardType.Wood);
		rewards.add(RewardType.Stone);
	}

	@Override
	protected void onSuccess(GameWorld world) {
		Reward.food = 250f;
		Reward.herbs = 250f;
		Reward.wood = 250f;
		Reward.stone = 250f;
		// The supplies are added before the text is built, so the summary reads the same Reward
		// fields that were just applied.
		world.state.addSupplies(Reward, false, true);

		// Describe every positive gain, separated by spaces
		Translator translator = world.app.localization;
		// The translator's builder is shared, so it is emptied first to keep leftover text from
		// earlier use out of this result.
		translator.builder.setLength(0);
		// separate turns true after the first phrase is written, and each later phrase gets one
		// leading space. With all four amounts at 250, the text is four phrases joined by three
		// spaces, with no leading or trailing space.
		boolean separate = false;
		if (Reward.food > 0f) {
			// Basic amounts are cast to int for display, so 250f shows as 250; the material
			// amounts below are passed as they are.
			translator.builder.append(translator.format("ui.game.gain.food.text", new Object[]{(int) Reward.food}));
			separate = true;
		}
		if (Reward.herbs > 0f) {
			if (separate) translator.builder.append(' ');
			translator.builder.append(translator.format("ui.game.gain.herbs.text", new Object[]{(int) Reward.herbs}));
			separate = true;
		}
		if (Reward.wood > 0f) {
			if (separate) translator.builder.append(' ');
			translator.builder.append(translator.format("ui.game.gain.wood.text", new Object[]{(int) Reward.wood}));
			separate = true;
		}
		if (Reward.stone > 0f) {
			if (separate) translator.builder.append(' ');
			translator.builder.append(translator.format("ui.game.gain.stone.text", new Object[]{(int) Reward.stone}));
			separate = true;
		}
		if (Reward.commonMaterials > 0f) {
			if (separate) translator.builder.append(' ');
			translator.builder.append(translator.format("ui.game.gain.commonmaterials.text", new Object[]{Reward.commonMaterials}));
			separate = true;
		}
		if (Reward.uncommonMaterials > 0f) {
			if (separate) translator.builder.append(' ');
			translator.builder.append(translator.format("ui.game.gain.uncommonmaterials.text", new Object[]{Reward.uncommonMaterials}));
			separate = true;
		}
		if (Reward.epicMaterials > 0f) {
			if (separate) translator.builder.append(' ');
			// The last branch does not set separate because nothing is appended after it.
			translator.builder.append(translator.format("ui.game.gain.epicmaterials.text", new Object[]{Reward.epicMaterials}));
		}
		setResultText(translator.builder.toString());
	}

	@Override
	protected void onFailure(GameWorld world) {
		// Affliction : Deep wounds

		AfflictionTemplate affliction = AfflictionTemplate.DeepWounds;
		giveAffliction(world, affliction);

		setResultText(world.app.localization.afflictionName(affliction));
	}

	@Override
	public String translationKey() {
		return "punitiveexpeditionthieves";
	}

	public static class Builder implements EventPool.EventBuilder {

		@Override
		public PunitiveExpeditionThieves build(GameWorld world, Entity target) {
			if (world.event.hasAvailableExpedition(PunitiveExpeditionThieves.class)) return null;

			PunitiveExpeditionThieves newEvent = new PunitiveExpeditionThieves();
			newEvent.target = target;

			return newEvent;
		}
	}
}
