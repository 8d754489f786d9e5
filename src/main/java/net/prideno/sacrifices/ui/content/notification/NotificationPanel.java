/*
 * Base for the content tables shown inside notifications. Each subclass builds its widgets once in
 * its constructor, then refreshes them in update for each notification. getHint optionally
 * supplies extra text.
 */
package net.prideno.sacrifices.ui.content.notification;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import net.prideno.sacrifices.core.Translator;
import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;

public abstract class NotificationPanel extends Table {

	/**
	 * Taken from the game's localization so subclasses can translate and format strings.
	 */
	protected final Translator texts;
	
	public NotificationPanel(Skin skin, GameWorld world) {
		super(skin);
		
		texts = world.app.localization;
	}
	
	public abstract void update(Notification notification);
	
	/**
	 * A null hint means the panel offers none; some subclasses override this.
	 */
	public String getHint() {
		return null;
	}
}
