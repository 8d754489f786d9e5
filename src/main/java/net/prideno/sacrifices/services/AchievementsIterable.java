/*
 * Lazily maps each achievement to a PlayerTitle by looking its id up through the service, which it
 * reaches via the callback. Locked achievements come out as null entries, so consumers must skip
 * nulls.
 */
package net.prideno.sacrifices.services;

import net.prideno.gdx.gameservices.TransformIterable;
import net.prideno.gdx.gameservices.achievement.Achievement;
import net.prideno.gdx.gameservices.achievement.AchievementState;
import net.prideno.sacrifices.game.stats.PlayerTitle;

final class AchievementsIterable extends TransformIterable<Achievement, PlayerTitle> {

	final AchievementsCallback achievementsCallback;
	
	AchievementsIterable(AchievementsCallback achievementsCallback, Iterable<Achievement> wrapped) {
		super(wrapped);
		
		this.achievementsCallback = achievementsCallback;
	}

	@Override
	protected PlayerTitle transform(Achievement object) {
		return toPlayerTitle(object);
	}

	private PlayerTitle toPlayerTitle(Achievement achievement) {
		// An unlocked id that matches no title makes findTitleById throw during iteration, not
		// when the list arrives.
		return achievement.getState() == AchievementState.Unlocked
				? achievementsCallback.service.findTitleById(achievement.getId())
				: null;
	}
}
