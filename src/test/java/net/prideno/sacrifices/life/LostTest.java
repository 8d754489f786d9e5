/*
 * Builds one village from seed 3 with a released version, checks that a development key is
 * refused, then kills every villager and follows the defeat through its notice, a tap and the
 * return to the main menu. Tests run in name order, so the key test comes first, while the village
 * still stands. The village's save is written before the deaths, so that its deletion at the
 * defeat can be checked.
 */
package net.prideno.sacrifices.life;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.badlogic.ashley.core.Entity;
import com.badlogic.gdx.Gdx;

import net.prideno.sacrifices.game.Families;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.game.health.DeathCause;
import net.prideno.sacrifices.game.notification.NotificationType;
import net.prideno.sacrifices.ui.content.windows.NotificationWindow;
import net.prideno.sacrifices.ui.screens.MainMenuScreen;

/**
 * A released game's new village, which takes no development keys, and which is lost once its last
 * villager is gone. The loss ends the class's village.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class LostTest {

	private static Village village;

	@BeforeClass
	public static void open() {
		GameWorldMetadata parameters = new GameWorldMetadata();
		parameters.tutorial = false;
		parameters.seed = 3L;
		village = new Village(parameters, "1.0.0");
	}

	@AfterClass
	public static void close() {
		village.close();
	}

	@Test
	public void aReleasedGameTakesNoDevelopmentKeys() {
		village.call(() -> {
			GameWorld world = village.world();
			int enemies = world.getEntities(Families.Enemy).size();
			// The e key, which adds a raider in the development build, is refused here, and the
			// enemy count holds.
			assertFalse(Gdx.input.getInputProcessor().keyTyped('e'));
			assertTrue(enemies == world.getEntities(Families.Enemy).size());
			return null;
		});
	}

	@Test
	public void theLastVillagerGoneTheVillageIsLost() {
		final String[] id = new String[1];
		village.call(() -> {
			GameWorld world = village.world();
			village.game.save();
			id[0] = world.getId();
			assertNotNull(village.game.saveStorage.getMetadata(id[0]));
			// The villagers are copied to an array first, since each death changes the living
			// villagers being walked.
			for (Entity villager : world.getEntities(Families.LivingVillager).toArray(Entity.class)) {
				world.death.kill(villager, DeathCause.Unknown);
			}
			return null;
		});
		// The live(1.5) gives the world time to find no villager left and raise the game-lost
		// notice.
		village.live(1.5f);
		assertTrue(village.call(() -> village.world().notification.hasNotificationOfType(NotificationType.GameLost)));
		// The defeat notice shows, then takes touches
		assertTrue(village.until(() -> village.find(NotificationWindow.class) != null && village.find(NotificationWindow.class).isTouchable(), 20));
		// The player taps the defeat notice
		village.call(() -> {
			// The tap is made inside call, like other work on the game.
			Village.press(village.find(NotificationWindow.class));
			return null;
		});
		// until checks its condition with a bound of 20 and returns whether it ever held.
		assertTrue("back to the menu", village.until(() -> village.game.currentScreen instanceof MainMenuScreen, 20));
		village.call(() -> {
			assertFalse(village.game.isGameRunning());
			// Losing deletes the save written at the start of the test.
			assertNull("the lost village's save is gone", village.game.saveStorage.getMetadata(id[0]));
			return null;
		});
	}
}
