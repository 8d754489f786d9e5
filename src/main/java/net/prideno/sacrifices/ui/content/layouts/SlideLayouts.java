package net.prideno.sacrifices.ui.content.layouts;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import net.prideno.sacrifices.ui.SceneUtils;
import net.prideno.sacrifices.ui.UiScale;

/**
 * Collection of layout animation based on slide action for classes implementing
 * {@link net.prideno.sacrifices.ui.content.Selectable}
 *
 */
public final class SlideLayouts {

	/**
	 * Action which invalidates the hierarchy of its layout actor only once,
	 * until its flag is cleared again.
	 *
	 */
	public static class InvalidateHierarchyAction extends Action {
		/**
		 * Set on the first act; only restart() clears it, so the same instance invalidates again only
		 * after that call.
		 */
		private boolean invalidated;

		@Override
		public final boolean act(float delta) {
			if (!invalidated) {
				invalidated = true;
				if (actor instanceof WidgetGroup) {
					((WidgetGroup) actor).invalidateHierarchy();
				}
			}
			// Always true, so inside a sequence this action finishes on the frame it first runs.
			return true;
		}

		@Override
		public final void restart() {
			invalidated = false;
		}
	}

	static void slideIn(Actor hideLeft, Actor hideBottom, Actor hideRight) {
		float w, h;

		// Each actor jumps out of view, becomes visible, then slides back in place

		w = hideLeft.getWidth();
		// Hidden before the sequence starts so it is not drawn at its old place; the visible(true)
		// step shows it again.
		hideLeft.setVisible(false);
		// Only this sequence ends with an InvalidateHierarchyAction; the bottom and right
		// sequences do not.
		SceneUtils.replaceAction(hideLeft, Actions.sequence(Actions.moveBy(UiScale.scaledX(-w), 0f, 0f, null), Actions.visible(true),
				Actions.moveBy(UiScale.scaledX(w), 0f, 0.2f, null), Actions.action(InvalidateHierarchyAction.class)));

		h = hideBottom.getHeight();
		hideBottom.setVisible(false);
		SceneUtils.replaceAction(hideBottom,
				Actions.sequence(Actions.moveBy(0f, UiScale.scaledY(-h), 0f, null), Actions.visible(true),
						Actions.moveBy(0f, UiScale.scaledY(h), 0.2f, null)));

		w = hideRight.getWidth();
		hideRight.setVisible(false);
		SceneUtils.replaceAction(hideRight,
				Actions.sequence(Actions.moveBy(UiScale.scaledX(w), 0f, 0f, null), Actions.visible(true),
						Actions.moveBy(UiScale.scaledX(-w), 0f, 0.2f, null)));
	}

	static void slideOut(Actor hideLeft, Actor hideBottom, Actor hideRight) {
		// Unlike slideIn, visibility is left untouched here; the 0.2 values match those in
		// slideIn.
		SceneUtils.replaceAction(hideLeft, Actions.moveBy(UiScale.scaledX(-hideLeft.getWidth()), 0f, 0.2f, null));
		SceneUtils.replaceAction(hideBottom, Actions.moveBy(0f, UiScale.scaledY(-hideBottom.getHeight()), 0.2f, null));
		SceneUtils.replaceAction(hideRight, Actions.moveBy(UiScale.scaledX(hideRight.getWidth()), 0f, 0.2f, null));
	}

}
