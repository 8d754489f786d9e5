/*
 * Drives the nation's tutorial state machine and, once it ends, counts passed helps until all are
 * passed, then removes itself from the engine. The nation registration callback caches the
 * nation's TutorialComponent and its state. Each buffered update either enters the restored state
 * on the first pass, advances the state machine, or writes the passed-help count into the
 * statistics. Other code calls checkHelp, showHelp and passHelp to raise help notifications and
 * record helps in the component's bitmask.
 */
package net.prideno.sacrifices.game.tutorial;

import com.badlogic.ashley.core.Engine;
import com.badlogic.ashley.core.Entity;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.BufferedFastForwardableSystem;
import net.prideno.sacrifices.game.ComponentMappers;
import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GlobalData;
import net.prideno.sacrifices.game.NationRegistration;
import net.prideno.sacrifices.game.notification.NotificationBuilder;
import net.prideno.sacrifices.game.notification.NotificationScope;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.game.notification.NotificationWeight;

public class TutorialSystem extends BufferedFastForwardableSystem {

	private static final int HelpCount = HelpType.All.length;

	private Engine engine = null;
	private TutorialComponent tutorial = null;
	private TutorialState tutorialState = null;
	private boolean firstPass = true;

	public TutorialSystem(final GameWorld game, GlobalData data, float refractoryPeriod) {
		super(game, refractoryPeriod);

		game.registerForNation(new NationRegistration() {
			@Override
			public void register(Entity nation) {
				tutorial = ComponentMappers.Tutorial.get(game.getFirstEntity(Families.Nation));
				tutorialState = tutorial.state;
				if (tutorialState != null) {
					SacrificesGame.logDebug("Tutorial state is now " + tutorialState);
				}
			}
		});
	}

	public TutorialState getTutorialState() {
		return tutorialState;
	}

	@Override
	public void updateBuffered(float deltaTime) {

		// The first update only enters the restored state, so a loaded game resumes that state
		// without advancing it.
		if (firstPass) {
			// Do first pass & ignore Helps count
			if (tutorialState != null) tutorialState.enter(game);
			firstPass = false;

		}
		else if (tutorialState == null) {
			// In post tutorial, check [Helps] stuff
			final int countPassed = countHelpsPassed();
			game.statistics.getStatistics().helpsPassed = countPassed;
			if (countPassed >= HelpCount) {
				SacrificesGame.logInfo("All tutorial passed!");
				// This needs the engine reference stored in addedToEngine; after removal no
				// further counting happens.
				engine.removeSystem(this);
			}

		}
		else {
			// In tutorial, work on it please
			final TutorialState oldTutorial = tutorial.state;
			final TutorialState Introduction = TutorialState.Introduction;

			if (oldTutorial != null && (oldTutorial.update(game, deltaTime) || oldTutorial.compareTo(Introduction) < 0)) {
				// States before Introduction are left right away
				oldTutorial.exit(game);
				final TutorialState newState = oldTutorial.next();// may be null
				SacrificesGame.logDebug("Tutorial entered state " + newState);
				// The component's state and the cached field change together, so getTutorialState
				// and the saved component agree. A null next state sends later updates into the
				// post-tutorial branch.
				tutorial.state = newState;
				this.tutorialState = newState;
				if (newState != null) {
					newState.enter(game);
				}
			}
		}
	}

	public int countHelpsPassed() {
		int count = 0;
		for (HelpType help : HelpType.All) {
			if (hasPassedHelp(help)) count++;
		}
		return count;
	}

	public void checkHelp(HelpType help) {
		if (!hasPassedHelp(help)) {
			// Skips submitting when an invitation carrying the same help already exists, so
			// repeated checks keep a single permanent invitation.
			if (game.notification.findNotificationByPayload(NotificationType.HelpInvitation, help) == null) {
				game.notification.submitNotification(NotificationBuilder.begin(NotificationType.HelpInvitation).weight(NotificationWeight.Medium).scope(NotificationScope.GlobalPermanent).payload(help).end());
			}
		}
	}

	public void showHelp(HelpType help) {
		if (!hasPassedHelp(help)) {
			// Unlike checkHelp, this makes no duplicate check before submitting the modal
			// notification.
			game.notification.submitNotification(NotificationBuilder.begin(NotificationType.Help).weight(NotificationWeight.Medium).scope(NotificationScope.Modal).payload(help).end());
		}
	}

	public boolean hasPassedHelp(HelpType help) {
		// Returns false until a nation is registered. For example, Hunter's bit 16 counts as
		// passed for continuous 0b10000 or any value with that bit set.
		return tutorial != null && (tutorial.continuous & help.index) != 0;
	}

	public void passHelp(HelpType help) {
		// Requires a registered nation, since tutorial is dereferenced; setting an already set bit
		// changes nothing.
		tutorial.continuous |= help.index;
	}

	@Override public void addedToEngine(Engine engine) {
		super.addedToEngine(engine);
		this.engine = engine;
	}

	@Override public void removedFromEngine(Engine engine) {
		this.engine = null;
		super.removedFromEngine(engine);
	}

}
