/*
 * Wraps a tutorial dialog in a fixed-size cell and fills it from a help-type payload on each
 * update. An empty payload hides the dialog's contents rather than removing the dialog.
 */
package net.prideno.sacrifices.ui.content.notification;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.game.tutorial.HelpType;
import net.prideno.sacrifices.ui.content.tutorial.TutorialDialog;

public final class HelpPanel extends NotificationPanel {

	private final TutorialDialog craftPanel;

	public HelpPanel(Skin skin, GameWorld world) {
		super(skin, world);

		craftPanel = new TutorialDialog(skin, world.app.localization);

		add(craftPanel).size(xDimension(1200), yDimension(900));
	}

	@Override
	public final void update(Notification notification) {
		// A null payload hides every direct child of the dialog. A non-null one makes them visible
		// again before refilling them, so a later update after a blank one restores the content.
		HelpType payload = (HelpType) notification.readPayload();

		TutorialDialog panel = craftPanel;
		if (payload == null) {
			for (Actor a : panel.getChildren()) {
				a.setVisible(false);
			}
		} else {
			for (Actor a : panel.getChildren()) {
				a.setVisible(true);
			}
			
			// The preview image is looked up in the dialog's own skin by the help type's icon
			// name. The three texts come from the dialog's localization context.
			panel.preview.setDrawable(panel.getSkin(), payload.icon);
			panel.title.setText(panel.context.helpTitle(payload));
			panel.summary.setText(panel.context.helpDetails(payload));
			panel.detail.setText(panel.context.helpTips(payload));
		}
	}

}
