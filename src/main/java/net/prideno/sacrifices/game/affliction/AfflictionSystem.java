/*
 * Drives afflictions for every entity in the Affliction family. Each buffered update advances each
 * Affliction and removes those whose template reports completion; public methods give, query and
 * remove afflictions by template, type or seriousness. The component's three hygiene slots mirror
 * entries in its list, so each removal path clears the matching slot to allow a new disease at
 * that level. Adding an affliction refreshes the sprite and posts a notification. Removing one
 * refreshes the sprite only when no affliction of that type remains.
 */
package net.prideno.sacrifices.game.affliction;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.utils.ImmutableArray;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.Iterator;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;
import net.prideno.sacrifices.game.stats.GameStateSystem;
import net.prideno.sacrifices.game.stats.PlayerTitle;
import net.prideno.sacrifices.game.stats.StatsSystem;

public class AfflictionSystem extends BufferedFastForwardableSystem implements Disposable {

	/**
	 * Fetched once in the constructor and walked on each buffered update and on dispose.
	 */
	private final ImmutableArray<Entity> entities;
	
	public AfflictionSystem(GameWorld game, float bufferTime) {
		super(game, bufferTime);
		
		entities = game.getEntities(Families.Affliction);
	}
	
	@Override
	public void updateBuffered(float delta) {
		for (Entity target : entities) {
			final AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
			final Array<Affliction> afflictions = affliction.afflictions;
			
			// Walking backwards lets removeIndex shift only already-visited entries; with three
			// afflictions, removing index 2 still leaves indices 1 and 0 to be checked.
			for (int i = afflictions.size - 1; i >= 0; i--) {
				Affliction a = afflictions.get(i);

				// Update affliction and check for completion
				if (a.update(game, target, delta)) {
					AfflictionTemplate template = a.template;
					// Slots are matched by template identity; the index-based removal below never
					// touches them, so the slot is freed here.
					if (template == affliction.weakHygieneDisease) {
						affliction.weakHygieneDisease = null;
					} else if (template == affliction.seriousHygieneDisease) {
						affliction.seriousHygieneDisease = null;
					} else if (template == affliction.permanentHygieneDisease) {
						affliction.permanentHygieneDisease = null;
					}
					removeAffliction(target, afflictions, i);
				}
			}
		}
	}
	
	@Override
	public void fastForward(float time) {
		// No simulation of afflictions state
	}

	@Override
	public void dispose() {
		// Only the first afflicted entity gets a teaser
		for (Entity target : entities) {
			final Array<Affliction> afflictions = ComponentMappers.Affliction.get(target).afflictions;

			if (afflictions.size > 0) {
				final SacrificesGame app = SacrificesGame.instance;
				
				final Translator i18n = app.localization;
				final GameStateSystem state = game.state;

				// Get player name and title
				String playerName = state.getPlayerName();
				PlayerTitle playerTitle = state.getPlayerTitle();

				// 3600000 ms is one hour, so the event lands one to three hours ahead; a random
				// 2.5 gives 9000000 ms.
				long time = System.currentTimeMillis() + (long) (3600000f * MathUtils.random(1f, 3f));
				String content = i18n.format("game.teaser.affliction",
					i18n.titledName(playerName, playerTitle),
					StatsSystem.getName(target),
					i18n.afflictionName((afflictions.first()).template));
				app.trackEvent(time, content);
				
				break;
			}
		}
	}

	// #region Main queries & modifiers
	
	public boolean hasAffliction(Entity target, AfflictionTemplate afflictionTemplate) {
		// Matches by template identity and yields false when the entity has no affliction
		// component.
		return hasAffliction(ComponentMappers.Affliction.get(target), afflictionTemplate);
	}
	
	/** Affect an affliction onto a target */
	public void giveAffliction(Entity target, AfflictionTemplate afflictionTemplate) {
		// Passing unique as true keeps the same template from being added twice; the created
		// affliction is not returned.
		giveAffliction(target, ComponentMappers.Affliction.get(target), afflictionTemplate, true);
	}
	
	/** Tries to remove some type of affliction from an entity */
	public void removeAffliction(Entity target, AfflictionTemplate afflictionTemplate) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			final Array<Affliction> afflictions = affliction.afflictions;
			// Only the first affliction with this template goes; the break runs right after
			// removal, before the stale size could matter.
			for (int i = 0, n = afflictions.size; i != n; i++) {
				Affliction a = afflictions.get(i);
				if (a.template == afflictionTemplate) {
					removeAffliction(target, affliction, a);
					break;
				}
			}
		}
	}

	/** Return whether or not an entity has a certain kind of affliction */
	public boolean hasAffliction(Entity target, AfflictionType type) {
		// Compares types by identity and yields false when the component is missing or the list is
		// empty.
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			final Array<Affliction> afflictions = affliction.afflictions;
			for (int i = 0, n = afflictions.size; i != n; i++) {
				if (afflictions.get(i).template.type == type)
					return true;
			}
		}
		return false;
	}

	/** Return whether or not an entity has a certain kind of affliction and a certain level of seriousness */
	public boolean hasAffliction(Entity target, AfflictionType type, AfflictionSeriousness seriousness) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			final Array<Affliction> afflictions = affliction.afflictions;
			for (int i = 0, n = afflictions.size; i != n; i++) {
				Affliction ai = afflictions.get(i);
				if (ai.template.type == type && ai.template.seriousness == seriousness)
					return true;
			}
		}
		return false;
	}

	public boolean hasAfflictionMoreSeriousThan(Entity target, AfflictionSeriousness seriousness) {
		// Permanent has the highest ordinal, so no affliction can exceed it.
		if (seriousness == AfflictionSeriousness.Permanent)
			return false;

		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			final Array<Affliction> afflictions = affliction.afflictions;
			for (int i = 0, n = afflictions.size; i != n; i++) {
				// Ordinals run Weak 0, Serious 1, Permanent 2; passing Weak is true for any
				// Serious or Permanent affliction.
				if (afflictions.get(i).template.seriousness.ordinal() > seriousness.ordinal())
					return true;
			}
		}
		return false;
	}

	/** Removes all entity afflictions of some type */
	public void removeAfflictions(Entity target, AfflictionType type) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			final Array<Affliction> afflictions = affliction.afflictions;
			for (int i = 0, n = afflictions.size; i != n; i++) {
				Affliction a = afflictions.get(i);
				if (a.template.type == type) {
					removeAffliction(target, affliction, a);
					// Removal shifts later entries down one place, so stepping i and n back
					// rechecks the shifted-in entry; for two matches [A, B], A goes, then B is
					// read at index 0 and removed, ending with i equal to n at 0.
					--i;
					--n;
				}
			}
		}
	}

	/** Removes all entity afflictions of some type below some seriousness included */
	public void removeAfflictions(Entity target, AfflictionType type, AfflictionSeriousness seriousness) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			final Array<Affliction> afflictions = affliction.afflictions;
			for (int i = 0, n = afflictions.size; i != n; i++) {
				Affliction a = afflictions.get(i);
				// Enum compareTo uses ordinals, so passing Serious removes Weak and Serious
				// afflictions of the type and keeps Permanent ones.
				if (a.template.type == type && a.template.seriousness.compareTo(seriousness) <= 0) {
					removeAffliction(target, affliction, a);
					--i;
					--n;
				}
			}
		}
	}

	/** Removes all afflictions from an entity */
	public void removeAllAfflictions(Entity target) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			final Array<Affliction> afflictions = affliction.afflictions;
			// Slots and sprite are left alone when the list is already empty.
			if (afflictions.size != 0) {
				affliction.weakHygieneDisease = null;
				affliction.seriousHygieneDisease = null;
				affliction.permanentHygieneDisease = null;
				afflictions.clear();
				
				game.spriter.refreshSpriterPlayer(target);
			}
		}
	}

	/** Gives an entity a hygiene-related non-permanent disease */
	public void giveWeakHygieneDisease(Entity target) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		// A filled weak slot stops a second weak hygiene disease; other levels are independent.
		if (affliction != null && affliction.weakHygieneDisease == null) {
			final AfflictionTemplate template = randomHygieneDisease(AfflictionSeriousness.Weak, affliction.afflictions);
			// Unique checking is skipped because randomHygieneDisease has already excluded
			// templates present on the entity; disease stays null when no template was left or it
			// completed at once.
			Affliction disease = giveAffliction(target, affliction, template, false);
			if (disease != null) {
				affliction.weakHygieneDisease = disease.template;
			}
			// The history entry names the chosen template whether or not an affliction was stored.
			game.event.sendHistory(target, System.currentTimeMillis(), "hygienedisease",
				StatsSystem.getName(target),
				game.app.localization.afflictionName(template));
		}
	}

	/** Cures an entity from it's non-permanent hygiene-related disease */
	public void removeWeakHygieneDisease(Entity target) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			AfflictionTemplate template = affliction.weakHygieneDisease;
			if (template != null) {
				final Array<Affliction> afflictions = affliction.afflictions;
				for (int i = 0, n = afflictions.size; i != n; i++) {
					if (afflictions.get(i).template == template) {
						// Index-based removal leaves the slot alone, so it is cleared after the
						// loop, even when no matching entry was found.
						removeAffliction(target, afflictions, i);
						break;
					}
				}
				affliction.weakHygieneDisease = null;
			}
		}
	}

	/** Gives an entity a hygiene-related mildly permanent disease */
	public void giveSeriousHygieneDisease(Entity target) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null && affliction.seriousHygieneDisease == null) {
			final AfflictionTemplate template = randomHygieneDisease(AfflictionSeriousness.Serious, affliction.afflictions);
			// Same flow as the weak case, tracked through the serious slot.
			Affliction disease = giveAffliction(target, affliction, template, false);
			if (disease != null) {
				affliction.seriousHygieneDisease = disease.template;
			}
			game.event.sendHistory(target, System.currentTimeMillis(), "hygienedisease",
				StatsSystem.getName(target),
				game.app.localization.afflictionName(template));
		}
	}

	/** Cures an entity from it's mildly permanent hygiene-related disease */
	public void removeSeriousHygieneDisease(Entity target) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null) {
			AfflictionTemplate template = affliction.seriousHygieneDisease;
			if (template != null) {
				final Array<Affliction> afflictions = affliction.afflictions;
				for (int i = 0, n = afflictions.size; i != n; i++) {
					if (afflictions.get(i).template == template) {
						// The slot is cleared after the loop, as in the weak case.
						removeAffliction(target, afflictions, i);
						break;
					}
				}
				affliction.seriousHygieneDisease = null;
			}
		}
	}

	/** Gives an entity a hygiene-related permanent disease */
	public void givePermanentHygieneDisease(Entity target) {
		AfflictionComponent affliction = ComponentMappers.Affliction.get(target);
		if (affliction != null && affliction.permanentHygieneDisease == null) {
			final AfflictionTemplate template = randomHygieneDisease(AfflictionSeriousness.Permanent, affliction.afflictions);
			// Same flow as the weak case, tracked through the permanent slot; no matching remove
			// method exists in this system, but the type-based removals clear this slot too.
			Affliction disease = giveAffliction(target, affliction, template, false);
			if (disease != null) {
				affliction.permanentHygieneDisease = disease.template;
			}
			game.event.sendHistory(target, System.currentTimeMillis(), "hygienedisease",
				StatsSystem.getName(target),
				game.app.localization.afflictionName(template));
		}
	}
	
	// #endregion

	// #region Internal actions
	
	private AfflictionTemplate randomHygieneDisease(AfflictionSeriousness seri, Array<Affliction> existing) {
		// Works on a copy so pruning never alters the shared hygieneDiseases list.
		final Array<AfflictionTemplate> choices = new Array<AfflictionTemplate>(AfflictionTemplate.hygieneDiseases);
		Iterator<AfflictionTemplate> it = choices.iterator();
		while (it.hasNext()) {
			AfflictionTemplate templ = it.next();
			// Keeps only templates of the requested seriousness that the entity does not already
			// carry.
			if (templ.seriousness != seri || containsType(existing, templ)) {
				it.remove();
			}
		}
		// Null when nothing qualifies, which makes giveAffliction do nothing.
		return choices.size > 0 ? choices.random() : null;
	}

	/**
	 * Gives something to an entity
	 * @return The created affliction
	 */
	private Affliction giveAffliction(Entity target, AfflictionComponent comp, AfflictionTemplate template, boolean unique) {
		Affliction a = null;

		// A null template skips everything; with unique set, a template already present is not
		// added again.
		if (template != null && (!unique || !hasAffliction(comp, template))) {
			Affliction tmp = new Affliction();
			// changeTemplate runs a zero-delta update; if that already reports completion, the
			// affliction is dropped and null is returned, yet the sprite refresh and notification
			// below still run.
			if (!tmp.changeTemplate(game, template, target)) {
				a = tmp;
				comp.afflictions.add(tmp);
			}

			game.spriter.refreshSpriterPlayer(target);

			// The notification uses both a local permanent and a global temporary scope; its type
			// and weight come from the helpers below.
			game.notification.updateOrSubmitNotification(
				NotificationBuilder.begin(afflictionTypeToNotificationType(template.type))
					.weight(afflictionSeriousnessToNotificationWeight(template.seriousness))
					.target(target)
					.payload(template)
					.scope(NotificationScope.LocalPermanent)
					.scope(NotificationScope.GlobalTemporary)
				.end());
		}
		
		return a;
	}
	
	/**
	 * Removes (finds and removes) an affliction of an entity
	 */
	private void removeAffliction(Entity target, AfflictionComponent comp, Affliction affliction) {
		// Identity comparison removes this exact instance; nothing else happens when it is absent.
		if (comp.afflictions.removeValue(affliction, true)) {
			AfflictionTemplate template = affliction.template;
			if (template == comp.weakHygieneDisease) {
				comp.weakHygieneDisease = null;
			} else if (template == comp.seriousHygieneDisease) {
				comp.seriousHygieneDisease = null;
			} else if (template == comp.permanentHygieneDisease) {
				comp.permanentHygieneDisease = null;
			}
			
			// This check runs after removal, so the sprite refreshes only once no affliction of
			// the removed type remains.
			if (!hasAffliction(target, template.type))
				game.spriter.refreshSpriterPlayer(target);
		}
	}
	
	/**
	 * Removes the affliction of an entity at the given index
	 */
	private void removeAffliction(Entity target, Array<Affliction> afflictions, int index) {
		// Hygiene slots are untouched here; callers clear them themselves.
		Affliction a = afflictions.removeIndex(index);
		if (!hasAffliction(target, a.template.type))
			game.spriter.refreshSpriterPlayer(target);
	}
	
	// #endregion
	
	// #region Util
	
	private NotificationWeight afflictionSeriousnessToNotificationWeight(AfflictionSeriousness seriousness) {
		// Weak maps to Light, Serious to Medium and Permanent to Heavy.
		switch (seriousness) {
		case Serious:
			return NotificationWeight.Medium;
		case Permanent:
			return NotificationWeight.Heavy;
		case Weak: // Fall-through
		default:
			return NotificationWeight.Light;
		}
	}

	private NotificationType afflictionTypeToNotificationType(AfflictionType type) {
		// Only Disease and Injury have a notification type; any other type throws.
		switch (type) {
		case Disease:
			return NotificationType.Disease;
		case Injury:
			return NotificationType.Injury;
		default:
			throw new GdxRuntimeException("No notification type for " + type);
		}
	}
	
	private boolean hasAffliction(AfflictionComponent comp, AfflictionTemplate template) {
		// A missing component counts as not having the template.
		return comp == null ? false : containsType(comp.afflictions, template);
	}
	
	private boolean containsType(Array<Affliction> a, AfflictionTemplate t) {
		// Matches by template reference, so two distinct templates of one type do not match.
		for (Affliction aff : a) {
			if (aff.template == t) {
				return true;
			}
		}
		return false;
	}
	
	// #endregion
}
