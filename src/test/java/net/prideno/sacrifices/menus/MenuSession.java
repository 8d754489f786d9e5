package net.prideno.sacrifices.menus;

import java.util.function.Consumer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

import net.prideno.sacrifices.GameWindow;
import net.prideno.sacrifices.Preferences2;
import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

/**
 * The village game in its window, so that the tests of a class share it. A test runs its steps on
 * the render thread, between frames, and waits for what the game shows. Each session starts with
 * fresh settings and without the saves and global data an earlier run left in the working
 * directory; on close, the settings are cleared and data/ is put back as it was.
 */
final class MenuSession extends GameWindow {

	private static final String[] FILES = {"data/global.bin", "data/global.bin.back", "data/worldgen.bin", "data/worldgen.bin.back"};

	/** Starts the game, with what the test hands in beside the launcher's, and waits for the menu. */
	MenuSession(final Consumer<SacrificesGame> handIn) {
		clearFiles();
		handIn.accept(game);
		start();
	}

	@Override
	public void create() {
		clearSettings();
		super.create();
	}

	/** Lets the game run for a while. */
	void frames(int count) {
		for (int i = 0; i < count; i++) call(() -> null);
	}

	/** Presses and releases the pointer on the middle of the actor, where it shows on the screen. */
	void touch(final Actor actor) {
		run(() -> press(actor));
	}

	/** The stage of the current screen, with a dialog it shows. */
	Stage stage() {
		return game.currentScreen.getStage();
	}

	/** Types the text in the field as the keyboard does. */
	void type(final TextField field, final String text) {
		run(() -> {
			field.getStage().setKeyboardFocus(field);
			for (char c : text.toCharArray()) field.getStage().keyTyped(c);
		});
	}

	/**
	 * The visible icon button of the current screen that shows the skin's image, the topmost one
	 * (a dialog's over the screen's).
	 */
	SkinImageButton icon(final String image) {
		SkinImageButton found = call(() -> findIcon(image));
		if (found == null) throw new AssertionError("no " + image + " button on " + game.currentScreen);
		return found;
	}

	/** Waits for the icon button, then touches it. */
	void touchIcon(final String image) {
		waitFor("the " + image + " button", 5, () -> findIcon(image) != null);
		touch(icon(image));
	}

	/** Touches the icon button if the current screen shows it, and tells whether it did. */
	boolean touchIconIfShown(final String image) {
		return call(() -> {
			SkinImageButton button = findIcon(image);
			if (button != null) press(button);
			return button != null;
		});
	}

	private SkinImageButton findIcon(String image) {
		SkinImageButton found = null;
		for (SkinImageButton button : all(stage().getRoot(), SkinImageButton.class)) {
			Drawable shown = button.getStyle().imageUp;
			if (shown instanceof BaseDrawable && image.equals(((BaseDrawable) shown).getName())) found = button;
		}
		return found;
	}

	/** The topmost visible label of the current screen that shows the text. */
	Label label(final CharSequence text) {
		Label found = call(() -> findLabel(text));
		if (found == null) throw new AssertionError("no label " + text + " on " + game.currentScreen + ": " + texts());
		return found;
	}

	/** Touches the label if the current screen shows it, and tells whether it did. */
	boolean touchTextIfShown(final CharSequence text) {
		return call(() -> {
			Label label = findLabel(text);
			if (label != null) press(label);
			return label != null;
		});
	}

	private Label findLabel(CharSequence text) {
		Label found = null;
		for (Label label : all(stage().getRoot(), Label.class)) {
			if (label.getText().toString().equals(text.toString())) found = label;
		}
		return found;
	}

	/** The texts that the current screen's labels show. */
	String texts() {
		return call(() -> texts(stage().getRoot()));
	}

	/** Leaves the game, puts data/ back and clears the settings. */
	@Override
	public void close() {
		try {
			super.close();
		} finally {
			clearSettings();
		}
	}

	private static void clearSettings() {
		Preferences settings = Gdx.app.getPreferences(Preferences2.class.getName());
		settings.clear();
		settings.flush();
	}

	private static void clearFiles() {
		for (String file : FILES) new java.io.File(file).delete();
		FileHandle saves = new FileHandle("data/saves");
		saves.deleteDirectory();
	}
}
