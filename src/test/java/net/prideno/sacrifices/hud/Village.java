package net.prideno.sacrifices.hud;

import java.util.concurrent.Callable;

import com.badlogic.ashley.core.Entity;
import com.badlogic.ashley.core.Family;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import net.prideno.sacrifices.GameWindow;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.GameWorldMetadata;
import net.prideno.sacrifices.ui.content.TutorialOverlay;
import net.prideno.sacrifices.ui.screens.GameScreen;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

/**
 * The game in its window, so that the tests of one class share it: each hands it steps that run
 * between two frames.
 */
final class Village extends GameWindow {

	static final String[] BUILDINGS = { "Agora1", "House1", "Hunter1", "Warehouse1", "Blacksmith1", "Expeditions", "Temple1", "Totem", "Graveyard" };

	/** Starts the game and opens a new village without its tutorial, as a player who skipped it. */
	static Village open() {
		return open(false);
	}

	/** Starts the game and opens a new village, with its tutorial or without. */
	static Village open(boolean tutorial) {
		final Village village = new Village();
		village.start();
		village.enter(tutorial);
		return village;
	}

	/** From the main menu, opens a new village without its tutorial. */
	void enter() {
		enter(false);
	}

	/** From the main menu, opens a new village, with its tutorial or without. */
	void enter(final boolean tutorial) {
		GameWorldMetadata metadata = call(new Callable<GameWorldMetadata>() {
			@Override
			public GameWorldMetadata call() {
				return game.saveStorage.loadWorldgen();
			}
		});
		metadata.tutorial = tutorial;
		// The development build's world parameters, as its advanced settings set them
		metadata.characters = 12;
		metadata.items = 40;
		metadata.food = metadata.herbs = metadata.wood = metadata.stone = 5000;
		metadata.blood = metadata.faith = 5000;
		metadata.commonMaterials = metadata.uncommonMaterials = metadata.epicMaterials = 500;
		metadata.buildings.clear();
		for (String building : BUILDINGS) metadata.buildings.put(building, 1);
		enter(metadata, 0);
		// The HUD is laid out and has slid in
		if (!tutorial) closeAll();
	}

	GameScreen screen() {
		return (GameScreen) game.currentScreen;
	}

	TutorialOverlay hud() {
		return screen().gameUi;
	}

	GameWorld world() {
		return hud().world;
	}

	/** The top of the stage, where a popup shows over the screen. */
	Actor top() {
		return screen().getStage().getRoot().getChildren().peek();
	}

	/** The window in the HUD's window slot, or null. */
	Actor window() {
		return hud().windowSlot.getActor();
	}

	/** Lets the game run until a window of the type shows in the window slot, and gives it back. */
	<T> T shows(final Class<T> type) {
		until(new Callable<Boolean>() {
			@Override public Boolean call() { return type.isInstance(window()); }
			@Override public String toString() { return type.getSimpleName() + " shown, not " + window(); }
		}, 5);
		// Laid out on the frame after
		play(0);
		T shown = call(new Callable<T>() {
			@Override public T call() { return type.cast(window()); }
		});
		// Its texts read: none is a key the translations lack
		String texts = call(new Callable<String>() {
			@Override public String call() { return texts(window()); }
		});
		if (texts.contains("???")) throw new AssertionError("untranslated in " + type.getSimpleName() + ": " + texts);
		return shown;
	}

	/**
	 * Closes every window and panel, as often as the HUD drops the request during a transition,
	 * and lets the game run until the HUD shows its main layout again.
	 */
	void closeAll() {
		until(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				TutorialOverlay hud = hud();
				if (window() != null) {
					hud.clearSelection();
					return false;
				}
				Actor main = hud.mainSlot.getActor();
				if (main != hud.layout) {
					if (!main.hasActions()) hud.getSelectable();
					return false;
				}
				if (!hud.layout.isActive()) return false;
				// The fades in and out of the HUD and the world's overlays have ended
				for (Actor actor : screen().getStage().getRoot().getChildren()) {
					if (actor.hasActions()) return false;
				}
				return true;
			}

			@Override
			public String toString() {
				// On the game's thread, whose frames go through the same actors
				return Village.this.call(new Callable<String>() {
					@Override
					public String call() {
						StringBuilder state = new StringBuilder("all closed: window " + window() + ", main " + hud().mainSlot.getActor() + ", actions");
						for (Actor actor : screen().getStage().getRoot().getChildren()) state.append(' ').append(actor.getActions());
						return state.toString();
					}
				});
			}
		}, 5);
	}

	/** Selects the first entity of the family, as a touch on it would. */
	Entity select(final Family family) {
		Entity entity = call(new Callable<Entity>() {
			@Override
			public Entity call() {
				Entity first = world().getEntities(family).first();
				world().highlight.setHighlighted(first);
				return first;
			}
		});
		play(0.1f);
		return entity;
	}

	/** Taps the actor that the step finds, on the game's thread. */
	void tap(final Callable<? extends Actor> actor) {
		run(new Runnable() {
			@Override
			public void run() {
				try {
					tap(actor.call());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		});
	}

	/** Lets the game run until the condition holds, checked after each frame; fails after the given seconds. */
	void until(Callable<Boolean> condition, float seconds) {
		waitFor(String.valueOf(condition), seconds, condition);
	}

	/** Lets the game run for the given seconds. */
	void play(float seconds) {
		final long end = System.currentTimeMillis() + (long) (seconds * 1000);
		until(new Callable<Boolean>() {
			@Override public Boolean call() { return System.currentTimeMillis() >= end; }
		}, seconds + 5);
	}

	/**
	 * Touches the actor where it shows, as a finger would, on the game's thread: at its centre, or
	 * else the point nearest to it that no other actor covers.
	 */
	void tap(Actor actor) {
		Vector2 at = screenPoint(actor);
		Stage stage = actor.getStage();
		stage.touchDown((int) at.x, (int) at.y, 0, 0);
		stage.touchUp((int) at.x, (int) at.y, 0, 0);
	}

	/** True when a touch can reach the actor somewhere. */
	static boolean touchable(Actor actor) {
		try {
			screenPoint(actor);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}

	static Vector2 screenPoint(Actor actor) {
		Stage stage = actor.getStage();
		if (stage == null) throw new AssertionError("not on the stage: " + actor);
		for (int ring = 0; ring < 5; ring++) {
			for (int i = -ring; i <= ring; i++) {
				for (int j = -ring; j <= ring; j++) {
					Vector2 local = new Vector2(actor.getWidth() * (0.5f + i * 0.1f), actor.getHeight() * (0.5f + j * 0.1f));
					Vector2 on = actor.localToStageCoordinates(new Vector2(local));
					for (Actor hit = stage.hit(on.x, on.y, true); hit != null; hit = hit.getParent()) {
						if (hit == actor) return actor.localToScreenCoordinates(local);
					}
				}
			}
		}
		Vector2 centre = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		throw new AssertionError("covered by others, or not touchable: " + actor + " at " + centre + ", hit " + stage.hit(centre.x, centre.y, true) + ", disabled root " + stage.getRoot().getChildren());
	}

	/** The innermost visible actor of the type under the root whose texts hold the given one. */
	static <T extends Actor> T labelled(Actor actor, Class<T> type, CharSequence text) {
		T found = null;
		for (T candidate : all(actor, type)) {
			if (texts(candidate).contains(text.toString())) found = candidate;
		}
		if (found == null) throw new AssertionError("no " + type.getSimpleName() + " reading " + text + " in " + texts(actor));
		return found;
	}

	/** The first visible button under the root showing the skin's image of the given name. */
	static SkinImageButton withImage(Actor actor, String image) {
		for (SkinImageButton button : all(actor, SkinImageButton.class)) {
			if (button.getStyle().imageUp == button.skin.getDrawable(image)) return button;
		}
		throw new AssertionError("no button showing " + image);
	}

	/** The first visible image button under the root showing the skin's image of the given name. */
	static com.badlogic.gdx.scenes.scene2d.ui.ImageButton withImageButton(Actor actor, String image) {
		for (com.badlogic.gdx.scenes.scene2d.ui.ImageButton button : all(actor, com.badlogic.gdx.scenes.scene2d.ui.ImageButton.class)) {
			if (button.getStyle().imageUp == SacrificesGame.instance.assets.getSkin().getDrawable(image)) return button;
		}
		throw new AssertionError("no button showing " + image);
	}

	/** The first visible image under the root showing the skin's drawable of the given name. */
	static com.badlogic.gdx.scenes.scene2d.ui.Image withDrawable(Actor actor, String drawable) {
		for (com.badlogic.gdx.scenes.scene2d.ui.Image image : all(actor, com.badlogic.gdx.scenes.scene2d.ui.Image.class)) {
			if (image.getDrawable() == SacrificesGame.instance.assets.getSkin().getDrawable(drawable)) return image;
		}
		throw new AssertionError("no image showing " + drawable);
	}

	/** The visible actors under the root whose class has the given simple name, as for the windows' private parts. */
	static java.util.List<Actor> named(Actor actor, String simpleName) {
		java.util.List<Actor> found = new java.util.ArrayList<Actor>();
		for (Actor candidate : all(actor, Actor.class)) {
			if (candidate.getClass().getSimpleName().equals(simpleName)) found.add(candidate);
		}
		return found;
	}

	/** The actor that takes touches for the visible label reading the given text: the label, or its nearest parent listening. */
	static Actor touchedFor(Actor actor, CharSequence text) {
		Actor target = labelled(actor, Label.class, text);
		while (target.getListeners().size == 0 && target.getParent() != null) target = target.getParent();
		return target;
	}

	/** The visible tile of a menu window whose texts hold the given one. */
	static Actor tile(Actor actor, CharSequence text) {
		for (Actor tile : named(actor, "MenuItem")) {
			if (texts(tile).contains(text.toString())) return tile;
		}
		throw new AssertionError("no tile " + text);
	}
}
