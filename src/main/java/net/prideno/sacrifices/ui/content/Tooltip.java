/*
 * Shows a text tooltip inside a given container and keeps it next to a target actor. show records
 * the target, sets the label text, plays a sound if a sound system was given and adds the tooltip
 * to the container. Each act call then moves the tooltip near the target's centre, pushed away
 * from the nearest container edges. hide detaches it and clears the target.
 */
package net.prideno.sacrifices.ui.content;

import static net.prideno.sacrifices.ui.UiScale.xDimension;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import net.prideno.sacrifices.game.rendering.SoundSystem;

public final class Tooltip extends Table {

	private final Group container;
	private final SoundSystem soundSystem;

	private final Label label;

	/**
	 * Set by show and cleared by hide; while it is null, act leaves the position alone.
	 */
	private Actor target;
	/**
	 * Reused scratch vector, so act creates no new vector each frame.
	 */
	private final Vector2 position = new Vector2();

	public Tooltip(Skin skin, SoundSystem soundSystem, Group container) {
		super(skin);

		this.soundSystem = soundSystem;
		this.container = container;

		label = new Label("", skin);
		label.setWrap(true);

		Table frame = new Table(skin);
		frame.setBackground("window_tooltip");
		// The label wraps at this fixed scaled width, so long text grows the frame taller rather
		// than wider.
		frame.add(label).width(xDimension(450)).expand().center();

		add(frame).grow();
	}

	@Override
	public final void act(float delta) {
		Actor target = this.target;
		if (target != null) {
			position.set(target.getX(Align.center), target.getY(Align.center));
			Group parent = target.getParent();
			if (parent != null){
				// The target's centre is in its parent's coordinates; this turns it into stage and
				// then container coordinates. A target with no parent keeps its own coordinates.
				parent.localToStageCoordinates(position);
				container.stageToLocalCoordinates(position);
			}

			float width = container.getWidth(), height = container.getHeight();

			// Now compare with this window dimensions and corners
			Actor frame = getChildren().first();
			float offsetX = frame.getWidth() * .75f, offsetY = frame.getHeight() * .75f;
			float x = position.x, y = position.y;

			// The container is split into thirds across and halves up and down. With a width of
			// 900, a centre x above 603 moves the tooltip left by 75% of the frame width, below
			// 300 moves it right, and between the two it does not move across.
			if (x > 0.67f * width) {
				position.x -= offsetX;
			} else if (x < width / 3) {
				position.x += offsetX;
			}

			if (y > height / 2) {
				position.y -= offsetY;
			} else {
				position.y += offsetY;
			}

			// This sets the tooltip's bottom-left corner, not its centre.
			setPosition(position.x, position.y);
		}
		super.act(delta);
	}

	public final void show(Actor target, CharSequence text) {
		this.target = target;
		label.setText(text);

		if (soundSystem != null) {
			soundSystem.playUISound("tooltip_on");
		}

		container.addActor(this);
	}

	public final void hide(){
		// remove returns true only if the tooltip had a parent, so hiding one that is not shown
		// plays no sound.
		if (remove()){
			target = null;

			if (soundSystem != null) {
				soundSystem.playUISound("tooltip_off");
			}
		}
	}
}
