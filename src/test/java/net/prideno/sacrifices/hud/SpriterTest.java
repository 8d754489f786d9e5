package net.prideno.sacrifices.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.ObjectMap;

import org.junit.Test;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.desktop.DesktopLauncher;
import net.prideno.sacrifices.utils.spriter.SpriterFasterEntity;
import net.prideno.sacrifices.utils.spriter.SpriterPlayer;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerActor;
import net.prideno.sacrifices.utils.spriter.SpriterPlayerListener;
import net.prideno.sacrifices.utils.spriter.SpriterSingleEntityLoader;
import net.prideno.sacrifices.utils.spriter.data.SpriterAnimation;
import net.prideno.sacrifices.utils.spriter.data.SpriterCharacterMap;
import net.prideno.sacrifices.utils.spriter.data.SpriterObject;

/**
 * The Spriter runtime as the village game uses it: an .scml file loaded by the game's loader with
 * its images, played with its character maps, its events and its listeners, and drawn.
 */
public class SpriterTest {

	/** What the listener is told, in order. */
	static final class Told implements SpriterPlayerListener {
		final List<String> calls = new ArrayList<String>();

		@Override public void onAnimationFinished(SpriterPlayer player, SpriterAnimation animation) { calls.add("finished " + animation.name); }
		@Override public void onAnimationChanged(SpriterPlayer player, SpriterAnimation previous, SpriterAnimation next) { calls.add("changed to " + next.name); }
		@Override public void onCharacterMapAdded(SpriterPlayer player, SpriterCharacterMap map) { calls.add("map " + map.name); }
		@Override public void onCharacterMapRemoved(SpriterPlayer player, SpriterCharacterMap map) { calls.add("unmap " + map.name); }
	}

	/** The colour drawn at the given point by the player, each channel 0 to 255. */
	static int[] drawn(SpriterPlayer player, SpriteBatch batch, FrameBuffer buffer, int x, int y) {
		buffer.begin();
		Gdx.gl.glClearColor(0, 0, 0, 0);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		batch.getProjectionMatrix().setToOrtho2D(0, 0, 16, 16);
		batch.begin();
		player.draw(batch);
		batch.end();
		return EffectsTest.pixel(buffer, x, y);
	}

	@Test
	public void aFileLoadedByTheGamesLoaderPlaysItsAnimationsWithItsMapsEventsAndListeners() {
		EffectsTest.withGl(() -> {
			// The game as the launcher builds it: the runtime's pools are the game's
			SacrificesGame game = DesktopLauncher.createGame();
			game.create();
			AssetManager assets = new AssetManager(new InternalFileHandleResolver());
			assets.setLoader(SpriterFasterEntity.class, new SpriterSingleEntityLoader(assets.getFileHandleResolver()));
			assets.load("hud/Dancer.scml", SpriterFasterEntity.class);
			assets.finishLoading();
			SpriterFasterEntity dancer = assets.get("hud/Dancer.scml", SpriterFasterEntity.class);
			SpriteBatch batch = new SpriteBatch();
			FrameBuffer buffer = EffectsTest.buffer();

			// The events of the animation reach the actor that plays it, once each, at their time
			List<String> events = new ArrayList<String>();
			SpriterPlayerActor actor = new SpriterPlayerActor(new SpriterPlayer(dancer, "Step")) {
				@Override
				public void onEventTriggered(String event, ObjectMap<String, SpriterObject> objects) {
					events.add(event + " at " + getAnimator().getTime());
				}
			};
			SpriterPlayer player = actor.getAnimator();
			Told told = new Told();
			player.addAnimationListener(told);
			actor.act(0.25f);
			assertEquals("[]", events.toString());
			actor.act(0.5f);
			assertEquals("[stomp at 750.0]", events.toString());

			// Sampled between its keys: the sprite has gone three quarters of the way, red
			assertEquals(6, player.getCurrentFrameData().spriteData.first().x, 0.01f);
			assertEquals(255, drawn(player, batch, buffer, 7, 1)[0]);
			assertEquals(0, drawn(player, batch, buffer, 1, 1)[3]);

			// A character map swaps the image for another, or hides it
			player.addCharacterMap("Blue");
			assertEquals(255, drawn(player, batch, buffer, 7, 1)[2]);
			player.addCharacterMap("Hidden");
			assertEquals("the last map applied wins", 0, drawn(player, batch, buffer, 7, 1)[3]);
			player.clearCharacterMaps();
			assertEquals(255, drawn(player, batch, buffer, 7, 1)[0]);

			// Played to its end, it stops there
			assertTrue(player.update(0.5f));
			assertFalse(player.update(0.5f));
			assertEquals(1000, player.getTime(), 0);

			// Played once from another, it goes back to it, then calls back
			player.play("Idle");
			List<String> done = new ArrayList<String>();
			player.playAnimationOnce("Step", () -> done.add(player.getCurrentAnimation().name));
			player.update(1.1f);
			assertEquals("[Idle]", done.toString());
			assertEquals("[map Blue, map Hidden, unmap Hidden, unmap Blue, finished Step, changed to Idle, changed to Step, finished Step, changed to Idle]",
					told.calls.toString());

			batch.dispose();
			buffer.dispose();
			assets.dispose();
			// The game writes its Spriter data in data/ on a thread of its own from create: done before the next game reads it
			for (long end = System.nanoTime() + 60_000_000_000L; !game.assets.isSpriterReady() && System.nanoTime() < end; ) Thread.yield();
			game.dispose();
		});
	}
}
