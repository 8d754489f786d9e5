package net.prideno.sacrifices.ui;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

public abstract class BackButtonListener extends InputListener {
	
	// Back and escape keys trigger onBack() and mark the event as handled
	@Override
	public final boolean keyDown(InputEvent event, int keycode) {
		boolean used = super.keyDown(event, keycode);
		
		// Other keys keep whatever the superclass returned.
		switch (keycode) {
		case Keys.BACK:
		case Keys.ESCAPE:
			onBack();
			used = true;
		}
		
		return used;
	}
	
	public abstract void onBack();
	
}
