/*
 * Shows a settings panel as a content window, with a close button layered over the panel's
 * bottom-right corner. The content host drives it through the selection callbacks. Selecting the
 * window refreshes the panel's values, and deselecting it calls the panel's restart-required flag.
 * The close button plays a click sound and asks the host to hide the window.
 */
package net.prideno.sacrifices.ui.content.windows;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import net.prideno.sacrifices.SacrificesGame;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.ui.UiScale;
import net.prideno.sacrifices.ui.content.ContentHost;
import net.prideno.sacrifices.ui.content.SelectionListener;
import net.prideno.sacrifices.ui.settings.SettingsPanel;
import net.prideno.sacrifices.ui.widgets.SkinImageButton;

public final class OverviewWindow extends Table implements SelectionListener {

	private final SettingsPanel overview;
	
	OverviewWindow(final Skin skin, final GameWorld world, final ContentHost contentHost) {
		super(skin);
		
		// Content
		SacrificesGame app = world.app;
		overview = new SettingsPanel(app, skin, world);

		final Table content = new Table(skin);
		// The panel gets a fixed, scaled 1200 by 1000 size, the same footprint the sacrifice
		// window gives its content.
		content.add(overview).size(UiScale.xDimension(1200), UiScale.yDimension(1000)).expand();
		
		// Closing button
		final SkinImageButton closeButton = new SkinImageButton(skin, "button-circle");
		closeButton.setImageUp("button-close");
		closeButton.moveTo(UiScale.xDimension(140), UiScale.yDimension(140));
		closeButton.addListener(new com.badlogic.gdx.scenes.scene2d.utils.ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				world.sound.click();
				contentHost.hideWindow();
			}
		});
		
		final Table buttonsTable = new Table(skin);
		buttonsTable.row();
		buttonsTable.add(closeButton).expand().bottom().right().padBottom(UiScale.yDimension(10)).padRight(UiScale.xDimension(10));
		
		// Stacking draws the button table over the content, and the close cell's expand with
		// bottom-right alignment pins the button to that corner.
		stack(content,buttonsTable).grow();
	}

	@Override
	public void select() {
		overview.refresh();
	}

	@Override
	public void deselect() {
		overview.flagRestartRequired();
	}
	@Override
	public boolean isSelected() {
		// Reports selected whatever state the window is in.
		return true;
	}

}
