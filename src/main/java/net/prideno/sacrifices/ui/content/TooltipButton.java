/*
 * A button that shows a tooltip through the shared Tooltip while it is pressed and hides it on
 * release. The text comes from getTooltip, which returns null here and can be overridden by
 * subclasses.
 */
package net.prideno.sacrifices.ui.content;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class TooltipButton extends Button {
	
	private final Tooltip tooltipProvider;
	
	public TooltipButton(Skin skin, final Tooltip tooltip){
		super(skin, "button-tooltip");
		
		this.tooltipProvider = tooltip;
		
		setTouchable(Touchable.enabled);
		
		addListener(new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				tooltipProvider.show(TooltipButton.this, getTooltip());
				// Returning true claims the touch, which scene2d requires before it sends the
				// matching touchUp to this listener.
				return true;
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				tooltipProvider.hide();
			}
		});
	}
	
	protected CharSequence getTooltip() {
		return null;
	}

}
