/*
 * A clickable bubble that gathers notifications of one kind behind one icon. It stacks a button,
 * the 90 by 90 icon and a count label, and sizes the stack to 120 by 120. The owner sets world,
 * icon and effect through the package-private fields. It adds notifications to the public list and
 * then calls updateCount. Each button click focuses the next notification in turn. remove hands
 * the optional particle effect back to its pool.
 */
package net.prideno.sacrifices.ui.content.notification2;

import static net.prideno.sacrifices.ui.UiScale.xDimension;
import static net.prideno.sacrifices.ui.UiScale.yDimension;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import net.prideno.sacrifices.game.GameWorld;
import net.prideno.sacrifices.game.notification.Notification;
import net.prideno.sacrifices.utils.Pools2;
import net.prideno.sacrifices.utils.effects.EffectActor;
import net.prideno.sacrifices.utils.effects.EffectPool;

public class NotificationBubble extends Table {
	
	/**
	 * The click listener reads this field, so it must be set before the first click.
	 */
	GameWorld world;
	final Skin skin;
	
	public final Array<Notification> notifications;
	/**
	 * The slot the next click will focus. It can go past the list size after removals and is
	 * wrapped to 0 when that happens.
	 */
	private int index;
	
	private final ImageButton button;
	final Image icon;
	private final Label countLabel;
	
	/**
	 * Optional effect
	 */
	EffectPool.PooledEffect effect;
	
	public NotificationBubble(Skin skin) {
		
		this.skin = skin;
		this.notifications = new Array<Notification>();
		
		// Button with icon
		
		button = new ImageButton(skin, "button-notification");
		button.addListener(new ChangeListener() {
			@Override
			public final void changed(ChangeEvent event, Actor actor) {
				world.sound.click();
				// Each click focuses the next notification, wrapping around
				int n = notifications.size;
				if (n != 0) {
					int i = index;
					// With 3 notifications, clicks focus 0, 1 and 2, leaving index at 3. The next
					// click sees 3 >= 3 and starts again at 0.
					if (i >= n) {
						i = 0;
					}
					notifications.get(i).focus(world);
					index = i + 1;
				}
			}
		});
		
		icon = new Image();
		icon.setScaling(Scaling.fit);
		icon.setTouchable(Touchable.disabled);
		
		Table content = new Table(skin);
		content.add(icon).size(xDimension(90f), yDimension(90f));
		
		// Count overlay
		
		countLabel = new Label("", skin);
		countLabel.setTouchable(Touchable.disabled);
		
		Table overlay = new Table(skin);
		overlay.add(countLabel).expand().bottom().right();
		
		// Stack it
		
		stack(button, content, overlay).size(xDimension(120f), yDimension(120f));
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
	}
	
	@Override
	public boolean remove() {
		// The effect is reset, released and cleared, so a second remove call does not release it
		// again.
		if (effect != null) {
			effect.reset();
			effect.release();
			effect = null;
		}
		return super.remove();
	}
	
	private GameWorld getWorld(){
		return world;
	}
	
	private void setWorld(GameWorld world){
		this.world = world;
	}
	
	private void setEffect(String effectName){
		if (effectName != null) {
			// The effect comes from the per-name pool, and an EffectActor child draws it.
			effect = Pools2.particleEffectCache.getPool(effectName).obtainEffect();
			addActor(new EffectActor(effect));
		}
	}
	
	private void addNotification(Notification notification){
		// Checked by identity, so the same notification is never counted twice. The effect still
		// restarts either way.
		if (!notifications.contains(notification, true)){
			notifications.add(notification);
			updateCount();
		}
		if (effect != null) {
			effect.start();
		}
	}
	
	public final void updateCount(){
		final int size = notifications.size;
		// The count shows only when there is more than one: 1 hides the label, and 3 shows "3".
		if (size > 1) {
			countLabel.setVisible(true);
			countLabel.setText(Integer.toString(size));
		}
		else {
			countLabel.setVisible(false);
		}
	}
	
	private void setIcon(String iconName){
		icon.setDrawable(skin, iconName);
	}
	
	private boolean removeNotification(Notification notification){
		boolean removed = notifications.removeValue(notification, true);
		if (removed) {
			updateCount();
		}
		// Returns whether the bubble is now empty, not whether anything was removed.
		return notifications.size == 0;
	}
	
	private void playEffect(){
		if (effect != null) {
			effect.start();
		}
	}
}
